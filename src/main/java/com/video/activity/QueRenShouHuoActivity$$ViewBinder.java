/*
 * Connects the review screen's layout to its activity. Six views are stored in fields, and the
 * submit view and the five views xingji1 to xingji5 get click listeners that call onclicks and
 * onXingji1 to onXingji5. unbind clears only the six view fields and leaves the listeners on their
 * views.
 */
package com.video.activity;

import android.view.View;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class QueRenShouHuoActivity$$ViewBinder<T extends QueRenShouHuoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so every id looked up here
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.pinlun_EditText, "field 'pinlun_EditText'");
    target.pinlun_EditText = finder.castView(view, R.id.pinlun_EditText, "field 'pinlun_EditText'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.shuliang, "field 'shuliang'");
    target.shuliang = finder.castView(view, R.id.shuliang, "field 'shuliang'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.dd_name, "field 'dd_name'");
    target.dd_name = finder.castView(view, R.id.dd_name, "field 'dd_name'");
    view = finder.findRequiredView(source, R.id.dd_cotent, "field 'dd_cotent'");
    target.dd_cotent = finder.castView(view, R.id.dd_cotent, "field 'dd_cotent'");
    view = finder.findRequiredView(source, R.id.fabiaopinglun, "method 'onclicks'");
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so a quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclicks();
      }
    });
    // Each star view calls the method that lights the same number of stars, so xingji3 calls
    // onXingji3.
    view = finder.findRequiredView(source, R.id.xingji1, "method 'onXingji1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXingji1();
      }
    });
    view = finder.findRequiredView(source, R.id.xingji2, "method 'onXingji2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXingji2();
      }
    });
    view = finder.findRequiredView(source, R.id.xingji3, "method 'onXingji3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXingji3();
      }
    });
    view = finder.findRequiredView(source, R.id.xingji4, "method 'onXingji4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXingji4();
      }
    });
    view = finder.findRequiredView(source, R.id.xingji5, "method 'onXingji5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onXingji5();
      }
    });
  }

  /**
   * Only field references are cleared here. The listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.pinlun_EditText = null;
    target.image = null;
    target.shuliang = null;
    target.price = null;
    target.dd_name = null;
    target.dd_cotent = null;
  }
}
