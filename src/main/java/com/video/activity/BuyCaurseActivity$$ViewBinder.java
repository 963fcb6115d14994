/*
 * Binds the list_view_buy_course view into BuyCaurseActivity.mListView, failing with the field
 * description if the layout lacks it, and clears that reference on unbind.
 */
package com.video.activity;

import android.view.View;
import butterknife.ButterKnife;

import com.example.wordvideo.R;

public class BuyCaurseActivity$$ViewBinder<T extends BuyCaurseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_buy_course, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view_buy_course, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
