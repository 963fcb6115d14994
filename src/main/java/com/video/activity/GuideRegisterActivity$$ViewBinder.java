/*
 * Connects a GuideRegisterActivity to its layout: bind looks up each view by resource id, casts it
 * into the matching activity field and attaches click listeners that forward to the activity's
 * handler methods, while unbind clears those fields again. bind must run before any handler or
 * field is used, since every field starts out null.
 */
package com.video.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class GuideRegisterActivity$$ViewBinder<T extends GuideRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the description, when the id is absent from source, so a
    // layout missing any of these views fails at bind time rather than at first use.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mImageViewLogo'");
    target.mImageViewLogo = finder.castView(view, R.id.profile_image, "field 'mImageViewLogo'");
    view = finder.findRequiredView(source, R.id.regisrer_nickname, "field 'mEditTextNickName'");
    target.mEditTextNickName = finder.castView(view, R.id.regisrer_nickname, "field 'mEditTextNickName'");
    view = finder.findRequiredView(source, R.id.regisrer_number, "field 'mEditTextPhone'");
    target.mEditTextPhone = finder.castView(view, R.id.regisrer_number, "field 'mEditTextPhone'");
    view = finder.findRequiredView(source, R.id.regisrer_yzm, "field 'mEditTextVeriCode'");
    target.mEditTextVeriCode = finder.castView(view, R.id.regisrer_yzm, "field 'mEditTextVeriCode'");
    view = finder.findRequiredView(source, R.id.regisrer_password, "field 'mEditTextPwd'");
    target.mEditTextPwd = finder.castView(view, R.id.regisrer_password, "field 'mEditTextPwd'");
    view = finder.findRequiredView(source, R.id.regisrer_cpm, "field 'mEditTextConfirmPwd'");
    target.mEditTextConfirmPwd = finder.castView(view, R.id.regisrer_cpm, "field 'mEditTextConfirmPwd'");
    view = finder.findRequiredView(source, R.id.register_xy, "field 'mImageButtonCheck' and method 'onClickCheck'");
    target.mImageButtonCheck = finder.castView(view, R.id.register_xy, "field 'mImageButtonCheck'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap runs onClickCheck once and the agreement toggle is not flipped twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCheck();
      }
    });
    view = finder.findRequiredView(source, R.id.regisrer_hqyzm, "field 'mTextViewVericode' and method 'onClickVericode'");
    target.mTextViewVericode = finder.castView(view, R.id.regisrer_hqyzm, "field 'mTextViewVericode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickVericode();
      }
    });
    // The agreement link, back and register views get only listeners and no field, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.register_yhxy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.register_register, "method 'onClickRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRegister();
      }
    });
  }

  /**
   * Only the eight bound fields are nulled; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mImageViewLogo = null;
    target.mEditTextNickName = null;
    target.mEditTextPhone = null;
    target.mEditTextVeriCode = null;
    target.mEditTextPwd = null;
    target.mEditTextConfirmPwd = null;
    target.mImageButtonCheck = null;
    target.mTextViewVericode = null;
  }
}
