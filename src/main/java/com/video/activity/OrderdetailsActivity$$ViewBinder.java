/*
 * Connects the order detail screen's layout to its fields. bind looks up each required view by id
 * in the given source, casts it to the field's type and stores it on the target. It also routes
 * clicks on the pay bar to the target's onClick. unbind clears the same twelve fields. bind must
 * run after the layout is set and before any field is read, so the target holds no views once
 * unbind has run.
 */
package com.video.activity;

import android.view.View;
import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class OrderdetailsActivity$$ViewBinder<T extends com.video.activity.OrderdetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so a
    // layout lacking any of these views fails here at bind time rather than later with a null
    // field.
    view = finder.findRequiredView(source, R.id.Order_number, "field 'OrderNumber'");
    target.OrderNumber = finder.castView(view, R.id.Order_number, "field 'OrderNumber'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.receiver_name, "field 'receiverName'");
    target.receiverName = finder.castView(view, R.id.receiver_name, "field 'receiverName'");
    view = finder.findRequiredView(source, R.id.receiver_phone, "field 'receiverPhone'");
    target.receiverPhone = finder.castView(view, R.id.receiver_phone, "field 'receiverPhone'");
    view = finder.findRequiredView(source, R.id.receiver_address_name, "field 'receiverAddressName'");
    target.receiverAddressName = finder.castView(view, R.id.receiver_address_name, "field 'receiverAddressName'");
    view = finder.findRequiredView(source, R.id.payment_mode, "field 'paymentMode'");
    target.paymentMode = finder.castView(view, R.id.payment_mode, "field 'paymentMode'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    // This one view both fills a field and gets a click listener, so its description names both;
    // the listener is attached to the same view object stored in titleXiaoxi.
    view = finder.findRequiredView(source, R.id.title_xiaoxi, "field 'titleXiaoxi' and method 'onClick'");
    target.titleXiaoxi = finder.castView(view, R.id.title_xiaoxi, "field 'titleXiaoxi'");
    // The debouncing listener drops a click that follows a handled click too closely, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tongzhi, "field 'tongzhi'");
    target.tongzhi = finder.castView(view, R.id.tongzhi, "field 'tongzhi'");
    view = finder.findRequiredView(source, R.id.news_icon, "field 'mImageViewNewsIcon'");
    target.mImageViewNewsIcon = finder.castView(view, R.id.news_icon, "field 'mImageViewNewsIcon'");
    view = finder.findRequiredView(source, R.id.beizhu, "field 'beizhu'");
    target.beizhu = finder.castView(view, R.id.beizhu, "field 'beizhu'");
  }

  @Override public void unbind(T target) {
    // Fields are cleared in the same set that bind fills; a field added to bind needs a matching
    // line here.
    target.OrderNumber = null;
    target.state = null;
    target.receiverName = null;
    target.receiverPhone = null;
    target.receiverAddressName = null;
    target.paymentMode = null;
    target.listview = null;
    target.scrollview = null;
    target.titleXiaoxi = null;
    target.tongzhi = null;
    target.mImageViewNewsIcon = null;
    target.beizhu = null;
  }
}
