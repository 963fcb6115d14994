/*
 * Connects a MallActivity to its inflated layout. bind looks up each id through the Finder and
 * casts the view into the matching activity field. For the three sort tabs it also attaches a
 * click listener that forwards to the activity's onClick. unbind drops those field references, so
 * it belongs after bind has run.
 */
package com.video.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class MallActivity$$ViewBinder<T extends MallActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is absent, and the quoted string
    // names the field and method in that failure message.
    view = finder.findRequiredView(source, R.id.xinping, "field 'xinping' and method 'onClick'");
    target.xinping = finder.castView(view, R.id.xinping, "field 'xinping'");
    // The debouncing listener drops rapid repeat taps before forwarding, so a double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changxiao, "field 'changxiao' and method 'onClick'");
    target.changxiao = finder.castView(view, R.id.changxiao, "field 'changxiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.jiage, "field 'jiage' and method 'onClick'");
    target.jiage = finder.castView(view, R.id.jiage, "field 'jiage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last three views only get fields; the activity sets mallJqqd's click handling itself.
    view = finder.findRequiredView(source, R.id.mall_jqqd, "field 'mallJqqd'");
    target.mallJqqd = finder.castView(view, R.id.mall_jqqd, "field 'mallJqqd'");
    view = finder.findRequiredView(source, R.id.mall_jqqdlin, "field 'mallJqqdlin'");
    target.mallJqqdlin = finder.castView(view, R.id.mall_jqqdlin, "field 'mallJqqdlin'");
    view = finder.findRequiredView(source, R.id.mall_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.mall_listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.xinping = null;
    target.changxiao = null;
    target.jiage = null;
    target.mallJqqd = null;
    target.mallJqqdlin = null;
    target.listview = null;
  }
}
