/*
 * Connects the three third-party login image views of a LoginActivity. bind finds each required
 * view in the source and stores it, cast, in the target's field. It then attaches a debouncing
 * click listener that passes the clicked view, cast to ImageView, to the matching thirdPartyLogin
 * handler. unbind clears the three fields so the activity stops holding the views.
 */
package com.video.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using the quoted description, if the id is absent, so the layout
    // must contain dsf_qq, dsf_wx and dsf_wb.
    view = finder.findRequiredView(source, R.id.dsf_qq, "field 'mImageViewQQ' and method 'thirdPartyLoginQQ'");
    target.mImageViewQQ = finder.castView(view, R.id.dsf_qq, "field 'mImageViewQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.thirdPartyLoginQQ(finder.<ImageView>castParam(p0, "doClick", 0, "thirdPartyLoginQQ", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.dsf_wx, "field 'mImageViewWechat' and method 'thirdPartyLoginWechat'");
    target.mImageViewWechat = finder.castView(view, R.id.dsf_wx, "field 'mImageViewWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.thirdPartyLoginWechat(finder.<ImageView>castParam(p0, "doClick", 0, "thirdPartyLoginWechat", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.dsf_wb, "field 'mImageViewWB' and method 'thirdPartyLoginSina'");
    target.mImageViewWB = finder.castView(view, R.id.dsf_wb, "field 'mImageViewWB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.thirdPartyLoginSina(finder.<ImageView>castParam(p0, "doClick", 0, "thirdPartyLoginSina", 0));
      }
    });
  }

  /**
   * Reached through ButterKnife.unbind in LoginActivity.onDestroy. It only nulls the fields; the
   * click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mImageViewQQ = null;
    target.mImageViewWechat = null;
    target.mImageViewWB = null;
  }
}
