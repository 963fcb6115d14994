/*
 * Caches the child views of one list row by id, so each id's findViewById runs on the row only
 * once. setText goes through that cache and returns the holder so calls can be chained.
 */
package icss.android.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 一行列表项的视图缓存。
 */
public class ViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getView(int viewId) {
		// On a miss the id is looked up on the row and the result is stored. An id that resolved
		// to null is looked up again on every call.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}
}
