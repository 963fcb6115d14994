/*
 * Puts the view with id gridview from the bound layout into the activity's gridview field, and
 * sets that field back to null on unbind.
 */
package com.video.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.example.wordvideo.R;
public class PullZikechengActivity$$ViewBinder<T extends PullZikechengActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override public void unbind(T target) {
    target.gridview = null;
  }
}
