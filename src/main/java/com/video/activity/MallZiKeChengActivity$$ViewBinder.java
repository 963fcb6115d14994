/*
 * Binds MallZiKeChengActivity's gridview field to the view with id gridview when ButterKnife.bind
 * runs, and sets it back to null when ButterKnife.unbind runs.
 */
package com.video.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.example.wordvideo.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MallZiKeChengActivity$$ViewBinder<T extends com.video.activity.MallZiKeChengActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.<PullToRefreshGridView>castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override public void unbind(T target) {
    target.gridview = null;
  }
}
