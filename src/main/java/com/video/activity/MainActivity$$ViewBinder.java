/*
 * Attaches the main screen's layout views to the MainActivity fields and click methods, and
 * detaches the fields again. bind looks up each required view by id, casts it to the field's type
 * and stores it on the target. For the shopping and mall image buttons and the title_xiaoxi area
 * it also installs a debouncing click listener that calls cnclick_shopping, onclick_mall or
 * onClickNewsList. unbind sets the same seven fields back to null.
 */
package com.video.activity;

import android.view.View;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the id is not in the layout, and its error names the field or method
   * from the description string, so every listed id must exist in the activity's layout. One view
   * variable is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shopping_imageButton, "field 'shoppingImageButton' and method 'cnclick_shopping'");
    target.shoppingImageButton = finder.castView(view, R.id.shopping_imageButton, "field 'shoppingImageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cnclick_shopping();
      }
    });
    view = finder.findRequiredView(source, R.id.shopping_textview, "field 'shoppingTextview'");
    target.shoppingTextview = finder.castView(view, R.id.shopping_textview, "field 'shoppingTextview'");
    view = finder.findRequiredView(source, R.id.shopping, "field 'shopping'");
    target.shopping = finder.castView(view, R.id.shopping, "field 'shopping'");
    view = finder.findRequiredView(source, R.id.mall_imageButton, "field 'mall_imageButton' and method 'onclick_mall'");
    target.mall_imageButton = finder.castView(view, R.id.mall_imageButton, "field 'mall_imageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick_mall();
      }
    });
    view = finder.findRequiredView(source, R.id.mall, "field 'mall'");
    target.mall = finder.castView(view, R.id.mall, "field 'mall'");
    view = finder.findRequiredView(source, R.id.mall_textview, "field 'mall_textview'");
    target.mall_textview = finder.castView(view, R.id.mall_textview, "field 'mall_textview'");
    view = finder.findRequiredView(source, R.id.tongzhi, "field 'mTextViewRightBar'");
    target.mTextViewRightBar = finder.castView(view, R.id.tongzhi, "field 'mTextViewRightBar'");
    // This view gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_xiaoxi, "method 'onClickNewsList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNewsList();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.shoppingImageButton = null;
    target.shoppingTextview = null;
    target.shopping = null;
    target.mall_imageButton = null;
    target.mall = null;
    target.mall_textview = null;
    target.mTextViewRightBar = null;
  }
}
