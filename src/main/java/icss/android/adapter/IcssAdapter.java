/*
 * BaseAdapter that inflates one layout per row, caches a ViewHolder in the row's tag and then
 * calls the subclass's getview with only the position. The subclass reaches the current row
 * through the protected viewholder field, so it must use that field during the call only, because
 * the next getView replaces it.
 */
package icss.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类在 getview(position) 中通过 viewholder 填充第 position 行。
 */
public abstract class IcssAdapter<T> extends BaseAdapter {
	private Context context;
	protected List<T> list;
	protected ViewHolder viewholder;
	private int layoutResId;

	public IcssAdapter(Context context, List<T> list, int layoutResId) {
		this.context = context;
		this.list = list;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			// The holder is created once per inflated view and reused each time that view is
			// recycled.
			convertView.setTag(new ViewHolder(convertView));
		}
		viewholder = (ViewHolder) convertView.getTag();
		getview(position);
		return convertView;
	}

	public abstract void getview(int position);
}
