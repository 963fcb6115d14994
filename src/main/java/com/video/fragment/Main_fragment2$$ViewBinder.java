/*
 * Connects a Main_fragment2 instance to its layout. bind looks up the like and favourite text
 * views in the given source, stores them in the fragment's fields, and sends their clicks to
 * onClickLike and onClickFav. unbind clears both fields so the fragment stops holding the views.
 */
package com.video.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.wordvideo.R;

public class Main_fragment2$$ViewBinder<T extends Main_fragment2> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.zan_textview, "field 'mTextViewLike' and method 'onClickLike'");
        target.mTextViewLike = finder.castView(view, R.id.zan_textview, "field 'mTextViewLike'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession. castParam
        // turns the clicked view into the TextView the handler expects.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickLike(finder.<TextView>castParam(p0, "doClick", 0, "onClickLike", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.shoucang_textview, "field 'mTextViewFav' and method 'onClickFav'");
        target.mTextViewFav = finder.castView(view, R.id.shoucang_textview, "field 'mTextViewFav'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFav(finder.<TextView>castParam(p0, "doClick", 0, "onClickFav", 0));
            }
        });
    }

    @Override public void unbind(T target) {
        target.mTextViewLike = null;
        target.mTextViewFav = null;
    }
}
