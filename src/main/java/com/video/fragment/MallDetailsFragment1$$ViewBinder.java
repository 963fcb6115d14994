/*
 * Connects a MallDetailsFragment1 instance to its inflated layout: bind looks up twenty-one views
 * by resource id in the given source and stores each one, cast to the field's type, in the
 * matching field of the target, and unbind clears those same fields. The fragment triggers bind
 * through ButterKnife.bind after inflating or reusing its layout, and triggers unbind when its
 * view is destroyed, so the fields hold views only between those two calls. The description string
 * passed with each id names the target field and is used in the error message when a required view
 * is absent.
 */
package com.video.fragment;

import android.view.View;
import butterknife.ButterKnife;

import com.example.wordvideo.R;
public class MallDetailsFragment1$$ViewBinder<T extends MallDetailsFragment1> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: findRequiredView throws, naming the field, if the id is not found
   * under source. So the layout must contain the text view, all ten banner images and their ten
   * containers. Source is the root view passed to ButterKnife.bind, and each element must also
   * match its field's type for castView to succeed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single reused local only carries each lookup result to the cast that follows it.
    view = finder.findRequiredView(source, R.id.mall_fragmentcontent, "field 'mallFragmentcontent'");
    target.mallFragmentcontent = finder.castView(view, R.id.mall_fragmentcontent, "field 'mallFragmentcontent'");
    // Each banner slot n binds its image view first and then its BannerRectLayoutGJn container;
    // the fragment's setimage uses both fields of a slot together.
    view = finder.findRequiredView(source, R.id.Banner_image1, "field 'BannerImage1'");
    target.BannerImage1 = finder.castView(view, R.id.Banner_image1, "field 'BannerImage1'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ1, "field 'BannerRectLayoutGJ1'");
    target.BannerRectLayoutGJ1 = finder.castView(view, R.id.BannerRectLayoutGJ1, "field 'BannerRectLayoutGJ1'");
    view = finder.findRequiredView(source, R.id.Banner_image2, "field 'BannerImage2'");
    target.BannerImage2 = finder.castView(view, R.id.Banner_image2, "field 'BannerImage2'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ2, "field 'BannerRectLayoutGJ2'");
    target.BannerRectLayoutGJ2 = finder.castView(view, R.id.BannerRectLayoutGJ2, "field 'BannerRectLayoutGJ2'");
    view = finder.findRequiredView(source, R.id.Banner_image3, "field 'BannerImage3'");
    target.BannerImage3 = finder.castView(view, R.id.Banner_image3, "field 'BannerImage3'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ3, "field 'BannerRectLayoutGJ3'");
    target.BannerRectLayoutGJ3 = finder.castView(view, R.id.BannerRectLayoutGJ3, "field 'BannerRectLayoutGJ3'");
    view = finder.findRequiredView(source, R.id.Banner_image4, "field 'BannerImage4'");
    target.BannerImage4 = finder.castView(view, R.id.Banner_image4, "field 'BannerImage4'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ4, "field 'BannerRectLayoutGJ4'");
    target.BannerRectLayoutGJ4 = finder.castView(view, R.id.BannerRectLayoutGJ4, "field 'BannerRectLayoutGJ4'");
    view = finder.findRequiredView(source, R.id.Banner_image5, "field 'BannerImage5'");
    target.BannerImage5 = finder.castView(view, R.id.Banner_image5, "field 'BannerImage5'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ5, "field 'BannerRectLayoutGJ5'");
    target.BannerRectLayoutGJ5 = finder.castView(view, R.id.BannerRectLayoutGJ5, "field 'BannerRectLayoutGJ5'");
    view = finder.findRequiredView(source, R.id.Banner_image6, "field 'BannerImage6'");
    target.BannerImage6 = finder.castView(view, R.id.Banner_image6, "field 'BannerImage6'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ6, "field 'BannerRectLayoutGJ6'");
    target.BannerRectLayoutGJ6 = finder.castView(view, R.id.BannerRectLayoutGJ6, "field 'BannerRectLayoutGJ6'");
    view = finder.findRequiredView(source, R.id.Banner_image7, "field 'BannerImage7'");
    target.BannerImage7 = finder.castView(view, R.id.Banner_image7, "field 'BannerImage7'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ7, "field 'BannerRectLayoutGJ7'");
    target.BannerRectLayoutGJ7 = finder.castView(view, R.id.BannerRectLayoutGJ7, "field 'BannerRectLayoutGJ7'");
    view = finder.findRequiredView(source, R.id.Banner_image8, "field 'BannerImage8'");
    target.BannerImage8 = finder.castView(view, R.id.Banner_image8, "field 'BannerImage8'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ8, "field 'BannerRectLayoutGJ8'");
    target.BannerRectLayoutGJ8 = finder.castView(view, R.id.BannerRectLayoutGJ8, "field 'BannerRectLayoutGJ8'");
    view = finder.findRequiredView(source, R.id.Banner_image9, "field 'BannerImage9'");
    target.BannerImage9 = finder.castView(view, R.id.Banner_image9, "field 'BannerImage9'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ9, "field 'BannerRectLayoutGJ9'");
    target.BannerRectLayoutGJ9 = finder.castView(view, R.id.BannerRectLayoutGJ9, "field 'BannerRectLayoutGJ9'");
    view = finder.findRequiredView(source, R.id.Banner_image10, "field 'BannerImage10'");
    target.BannerImage10 = finder.castView(view, R.id.Banner_image10, "field 'BannerImage10'");
    view = finder.findRequiredView(source, R.id.BannerRectLayoutGJ10, "field 'BannerRectLayoutGJ10'");
    target.BannerRectLayoutGJ10 = finder.castView(view, R.id.BannerRectLayoutGJ10, "field 'BannerRectLayoutGJ10'");
  }

  /**
   * Nulls exactly the fields that bind set, so the fragment drops its references to the destroyed
   * view hierarchy; reading any of them before the next bind gives a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mallFragmentcontent = null;
    target.BannerImage1 = null;
    target.BannerRectLayoutGJ1 = null;
    target.BannerImage2 = null;
    target.BannerRectLayoutGJ2 = null;
    target.BannerImage3 = null;
    target.BannerRectLayoutGJ3 = null;
    target.BannerImage4 = null;
    target.BannerRectLayoutGJ4 = null;
    target.BannerImage5 = null;
    target.BannerRectLayoutGJ5 = null;
    target.BannerImage6 = null;
    target.BannerRectLayoutGJ6 = null;
    target.BannerImage7 = null;
    target.BannerRectLayoutGJ7 = null;
    target.BannerImage8 = null;
    target.BannerRectLayoutGJ8 = null;
    target.BannerImage9 = null;
    target.BannerRectLayoutGJ9 = null;
    target.BannerImage10 = null;
    target.BannerRectLayoutGJ10 = null;
  }
}
