/*
 * Shows a detail page holding one text block and up to ten banner images, taken from the
 * fragment's arguments under the keys "text" and "imagelist". onCreateView inflates and binds the
 * layout once and keeps it in view; on later calls it only detaches that view from its previous
 * parent and binds it again, while onDestroyView unbinds it between those calls. The first
 * creation reads the screen width through the activity stored in onAttach, then hands the image
 * names to setimage, which prefixes each with User.imgurl and loads it with Glide into the
 * matching slot. Images_image is a separate helper that sizes an image view from a bitmap's aspect
 * ratio before loading.
 */
package com.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.User;
import com.video.view.BannerRectLayoutGJ;

import icss.android.network.http.VolleyHttp;

import java.util.ArrayList;

public class MallDetailsFragment1 extends Fragment{

    /**
     * Root view kept across onCreateView calls so the layout is inflated and filled only once per
     * fragment instance; it stays non-null after onDestroyView.
     */
    private View view;
    VolleyHttp volleyhttp = new VolleyHttp();
    @Bind(R.id.mall_fragmentcontent)
    TextView mallFragmentcontent;

    @Bind(R.id.Banner_image1)
    ImageView BannerImage1;
    @Bind(R.id.BannerRectLayoutGJ1)
    BannerRectLayoutGJ BannerRectLayoutGJ1;
    @Bind(R.id.Banner_image2)
    ImageView BannerImage2;
    @Bind(R.id.BannerRectLayoutGJ2)
    BannerRectLayoutGJ BannerRectLayoutGJ2;
    @Bind(R.id.Banner_image3)
    ImageView BannerImage3;
    @Bind(R.id.BannerRectLayoutGJ3)
    BannerRectLayoutGJ BannerRectLayoutGJ3;
    @Bind(R.id.Banner_image4)
    ImageView BannerImage4;
    @Bind(R.id.BannerRectLayoutGJ4)
    BannerRectLayoutGJ BannerRectLayoutGJ4;
    @Bind(R.id.Banner_image5)
    ImageView BannerImage5;
    @Bind(R.id.BannerRectLayoutGJ5)
    BannerRectLayoutGJ BannerRectLayoutGJ5;
    @Bind(R.id.Banner_image6)
    ImageView BannerImage6;
    @Bind(R.id.BannerRectLayoutGJ6)
    BannerRectLayoutGJ BannerRectLayoutGJ6;
    @Bind(R.id.Banner_image7)
    ImageView BannerImage7;
    @Bind(R.id.BannerRectLayoutGJ7)
    BannerRectLayoutGJ BannerRectLayoutGJ7;
    @Bind(R.id.Banner_image8)
    ImageView BannerImage8;
    @Bind(R.id.BannerRectLayoutGJ8)
    BannerRectLayoutGJ BannerRectLayoutGJ8;
    @Bind(R.id.Banner_image9)
    ImageView BannerImage9;
    @Bind(R.id.BannerRectLayoutGJ9)
    BannerRectLayoutGJ BannerRectLayoutGJ9;
    @Bind(R.id.Banner_image10)
    ImageView BannerImage10;
    @Bind(R.id.BannerRectLayoutGJ10)
    BannerRectLayoutGJ BannerRectLayoutGJ10;
    WindowManager wm;
    /**
     * Screen width in pixels, read only on the first view creation; Images_image uses it to size
     * images.
     */
    int width;

    /**
     * Image names from the arguments; setimage shows at most the first ten.
     */
    private ArrayList<String> listimage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.malldetailsfragment, container, false);
            ButterKnife.bind(this, view);

            // Arguments must be set before the view is created and must hold "text"; the image
            // list may be absent, in which case setimage shows nothing.
            Bundle bundle = getArguments();
            mallFragmentcontent.setText(bundle.getString("text"));
            listimage = bundle.getStringArrayList("imagelist");

            // activity is filled in by onAttach, which the fragment lifecycle runs before
            // onCreateView.
            wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            setimage();

        } else {
            // A cached view may still be attached to the container from an earlier creation. It
            // must be removed first, because a view can have only one parent and the new container
            // could not add it otherwise.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Binding again is needed on the reuse path because onDestroyView's unbind set every bound
        // field to null; on the first path it repeats the earlier bind.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible()) {

        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Activity activity) {
        //这时候fragment已经和一个activity建立了关联。
        super.onAttach(activity);
        // Stores the activity through getActivity rather than the argument; onCreateView and
        // Images_image read this field.
        this.activity = this.getActivity();
    }


    private Activity activity;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, while the cached view itself is kept for the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Walks the list by index and maps index i to slot i+1, making that slot's container visible
     * and loading User.imgurl plus the name. For example, a list of three names fills slots 1 to 3
     * and leaves the other slots as the layout defines them. Entries past index 9 match no branch
     * and are skipped, and a null or empty list changes nothing.
     */
    void setimage(){
        if(listimage != null && listimage.size() != 0)
        {
            for(int i = 0; i< listimage.size();i++){
                if(i == 0){
                    BannerRectLayoutGJ1.setVisibility(View.VISIBLE);
                    setImage(BannerImage1, User.imgurl+listimage.get(i));
                }else if(i == 1){
                    BannerRectLayoutGJ2.setVisibility(View.VISIBLE);
                    setImage(BannerImage2, User.imgurl+listimage.get(i));
                }else if(i == 2){
                    BannerRectLayoutGJ3.setVisibility(View.VISIBLE);
                    setImage(BannerImage3, User.imgurl+listimage.get(i));
                }else if(i == 3){
                    BannerRectLayoutGJ4.setVisibility(View.VISIBLE);
                    setImage(BannerImage4, User.imgurl+listimage.get(i));
                }else if(i == 4){
                    BannerRectLayoutGJ5.setVisibility(View.VISIBLE);
                    setImage(BannerImage5, User.imgurl+listimage.get(i));
                }else if(i == 5){
                    BannerRectLayoutGJ6.setVisibility(View.VISIBLE);
                    setImage(BannerImage6, User.imgurl+listimage.get(i));
                }else if(i == 6){
                    BannerRectLayoutGJ7.setVisibility(View.VISIBLE);
                    setImage(BannerImage7, User.imgurl+listimage.get(i));
                }else if(i == 7){
                    BannerRectLayoutGJ8.setVisibility(View.VISIBLE);
                    setImage(BannerImage8, User.imgurl+listimage.get(i));
                }else if(i == 8){
                    BannerRectLayoutGJ9.setVisibility(View.VISIBLE);
                    setImage(BannerImage9, User.imgurl+listimage.get(i));
                }else if(i == 9){
                    BannerRectLayoutGJ10.setVisibility(View.VISIBLE);
                    setImage(BannerImage10, User.imgurl+listimage.get(i));
                }
            }
        }


    }

    private void setImage(ImageView image, String url) {
        // Glide ties the request to this fragment's lifecycle and loads the image asynchronously
        // into the view.
        Glide.with(this).load(url).into(image);
    }

    // Fits the image view to the screen width minus a margin, keeping the bitmap's aspect ratio,
    // unless the bitmap is already wider than that.
    public void Images_image(Bitmap resource, ImageView image, String url){
        if(resource != null) {
            int bitmap_w = resource.getWidth();
            int bitmap_h = resource.getHeight();
            // The bitmap is recycled right after its size is read, so only those two numbers are
            // used below and the caller must not draw the bitmap afterwards.
            resource.recycle();
            int margin;
            // The margin is 40 px on screens wider than 1000 px, else 30 px.
            if (width > 1000){
                margin = 40;
            }else{
                margin = 30;
            }
            // When the bitmap is wider than the available space, the view keeps its layout size
            // and only the load happens; when activity is null nothing is loaded at all.
            if (bitmap_w > (width - margin) && activity != null) {
                Glide.with(this).load(url).into(image);
            } else if (activity != null) {
                // Example: width 1080, margin 40, bitmap 800x600 gives aspectRatio 1.333 and a view
                // of 1040 x 780.
                float aspectRatio = (float) bitmap_w / bitmap_h;
                image.getLayoutParams().width = width - margin;
                image.getLayoutParams().height = (int) ((width - margin) / aspectRatio);
                // Setting the params back makes the view request a new layout with the changed
                // size.
                image.setLayoutParams(image.getLayoutParams());
                // FIT_XY stretches the loaded image to the new view size, which already has the
                // bitmap's aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this).load(url).into(image);
            }
        }
    }

}
