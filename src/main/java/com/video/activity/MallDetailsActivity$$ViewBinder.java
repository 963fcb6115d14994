/*
 * Binds MallDetailsActivity's fields to views in source, looking each one up by resource id and
 * casting it to the field's declared type. For the six clickable views, it also attaches debounced
 * listeners that forward clicks to the activity's onClick handlers. unbind clears every field set
 * here. bind therefore has to run before the activity touches any bound field.
 */
package com.video.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class MallDetailsActivity$$ViewBinder<T extends MallDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails if the id is not found in source. The description string
   * names the field, and the method where there is one, so the failure points to the binding that
   * caused it. castView converts the found View to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.jianjian, "field 'jianjian' and method 'onClick'");
    target.jianjian = finder.castView(view, R.id.jianjian, "field 'jianjian'");
    // Clicks on jianjian go to onClick(View). That method switches on the view's id, which is why
    // one shared handler can serve all six views that pass the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shuliang, "field 'shuliang'");
    target.shuliang = finder.castView(view, R.id.shuliang, "field 'shuliang'");
    view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = finder.castView(view, R.id.add, "field 'add'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.dd_name, "field 'ddName'");
    target.ddName = finder.castView(view, R.id.dd_name, "field 'ddName'");
    view = finder.findRequiredView(source, R.id.dd_cotent, "field 'ddCotent'");
    target.ddCotent = finder.castView(view, R.id.dd_cotent, "field 'ddCotent'");
    view = finder.findRequiredView(source, R.id.mall_kcjj, "field 'mallKcjj' and method 'onClick'");
    target.mallKcjj = finder.castView(view, R.id.mall_kcjj, "field 'mallKcjj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mall_pinglun, "field 'mallPinglun' and method 'onClick'");
    target.mallPinglun = finder.castView(view, R.id.mall_pinglun, "field 'mallPinglun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mall_view1, "field 'mallView1'");
    // mallView1 and mallView2 are declared as plain View, so they are assigned without castView.
    target.mallView1 = view;
    view = finder.findRequiredView(source, R.id.mall_view2, "field 'mallView2'");
    target.mallView2 = view;
    view = finder.findRequiredView(source, R.id.mall_viewpager, "field 'pager'");
    target.pager = finder.castView(view, R.id.mall_viewpager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.mall_jrgwc, "field 'mallJrgwc' and method 'onClick'");
    target.mallJrgwc = finder.castView(view, R.id.mall_jrgwc, "field 'mallJrgwc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mall_ljgm, "field 'mallLjgm' and method 'onClick'");
    target.mallLjgm = finder.castView(view, R.id.mall_ljgm, "field 'mallLjgm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tykc, "field 'tykc' and method 'onClick'");
    target.tykc = finder.castView(view, R.id.tykc, "field 'tykc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // tykc forwards to the no-argument onClick overload, unlike the other listeners, which
        // pass the clicked view.
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.news_icon, "field 'newsIcon'");
    target.newsIcon = finder.castView(view, R.id.news_icon, "field 'newsIcon'");
    view = finder.findRequiredView(source, R.id.title_xiaoxi, "field 'titleXiaoxi'");
    target.titleXiaoxi = finder.castView(view, R.id.title_xiaoxi, "field 'titleXiaoxi'");
    view = finder.findRequiredView(source, R.id.shichangjia, "field 'shichangjia'");
    target.shichangjia = finder.castView(view, R.id.shichangjia, "field 'shichangjia'");
  }

  /**
   * Nulls each field that bind assigned, in the same order, so the activity holds no view
   * references afterwards. The click listeners remain attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.jianjian = null;
    target.shuliang = null;
    target.add = null;
    target.price = null;
    target.ddName = null;
    target.ddCotent = null;
    target.mallKcjj = null;
    target.mallPinglun = null;
    target.mallView1 = null;
    target.mallView2 = null;
    target.pager = null;
    target.mallJrgwc = null;
    target.mallLjgm = null;
    target.tykc = null;
    target.newsIcon = null;
    target.titleXiaoxi = null;
    target.shichangjia = null;
  }
}
