/*
 * Lets the user rate and review a purchased item. It shows the item's name, details, quantity and
 * total price, takes a rating of 1 to 5 stars and a text, and posts them to the goods comment API.
 * The item arrives as a serialized DingDan inside the intent's Dingdan bundle, along with the
 * order id. Both are kept across recreation, together with the current rating and text. The rating
 * lives in xingji and is drawn by onXingji1 to onXingji5, which the bindings, the xingji_bt
 * buttons and onCreate all call. A successful post returns RESULT_OK and closes the screen.
 */
package com.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.video.uitl.DingDan;
import com.video.uitl.User;

import icss.android.network.linstener.TextLinstener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QueRenShouHuoActivity extends MyFragmentActivity {

    @Bind(R.id.pinlun_EditText)
    EditText pinlun_EditText;
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.shuliang)
    TextView shuliang;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.dd_name)
    TextView dd_name;
    @Bind(R.id.dd_cotent)
    TextView dd_cotent;
    /**
     * The item under review. Its id is sent as goodsId, and its price and count give the total
     * shown.
     */
    private DingDan dingdan;
    /**
     * The five xingji_bt star buttons in order, filled in onCreate. Index i is star i+1.
     */
    List<ImageButton> list_imagebutton=new ArrayList<ImageButton>();
    /**
     * Current rating from 1 to 5, sent as point. It starts at 5, so all stars are lit at first.
     */
    int xingji=5;
    /**
     * Text restored from saved state. It is put back into the edit field only when it is not
     * empty.
     */
    String content_pl="";
    String orderId="";
    DecimalFormat decimalFormat=new DecimalFormat("0.00");
    @Override
    protected int getLayoutResID() {
        return R.layout.qrsh_layout;
    }

    @Override
    protected String gettitle() {
        return "商品评价";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("dingdan", dingdan);
        outState.putInt("xingji", xingji);
        // The text currently in the field is saved, not content_pl, so unsent typing survives
        // recreation.
        outState.putString("content_pl", pinlun_EditText.getText().toString());
        outState.putString("orderId", orderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dingdan = (DingDan) savedInstanceState.getSerializable("dingdan");
            xingji = savedInstanceState.getInt("xingji", 5);
            content_pl = savedInstanceState.getString("content_pl", "");
            orderId = savedInstanceState.getString("orderId", "");
        } else {
            // Without saved state, the DingDan is read from the bundle extra Dingdan under the key
            // dingdan, so both must be present.
            dingdan = (DingDan) getIntent().getBundleExtra("Dingdan").getSerializable("dingdan");
            orderId = getIntent().getStringExtra("orderId");
        }
        if(!content_pl.equals("")){
            pinlun_EditText.setText(content_pl);
        }

        dd_name.setText(dingdan.getName());
        dd_cotent.setText(dingdan.getContent());
        // The total is unit price times count with two decimals. Price "12.5" and count "3" give
        // 37.5, shown as ￥37.50.
        price.setText("￥"+decimalFormat.format(Float.parseFloat(dingdan.getPrice())*Integer.parseInt(dingdan.getGeshu())));
        shuliang.setText("x"+dingdan.getGeshu());



        // The list must be filled before the rating is drawn below, because onXingji1 to onXingji5
        // only change buttons already in it.
        list_imagebutton.add((ImageButton)findViewById(R.id.xingji_bt1));
        list_imagebutton.add((ImageButton)findViewById(R.id.xingji_bt2));
        list_imagebutton.add((ImageButton)findViewById(R.id.xingji_bt3));
        list_imagebutton.add((ImageButton)findViewById(R.id.xingji_bt4));
        list_imagebutton.add((ImageButton)findViewById(R.id.xingji_bt5));
        Glide.with(this).load(User.imgurl+dingdan.getImgurl()).into(image);
        // Redraws the stars for the restored or default rating. A value outside 1 to 5 matches no
        // branch and leaves the buttons as the layout set them.
        if(xingji==1){
            onXingji1();
        }else if(xingji==2){
            onXingji2();
        }else if(xingji==3){
            onXingji3();
        }else if(xingji==4){
            onXingji4();
        }else if(xingji==5){
            onXingji5();
        }
        setonclick();
    }

    @OnClick(R.id.fabiaopinglun)
    void onclicks(){
        // Length is checked on the trimmed text: "  abcd " trims to 4 characters and is rejected.
        // The request itself carries the untrimmed text.
        if(pinlun_EditText.getText().toString().trim().length()<5){
            Toast.makeText(this,"请输入不少于5字的评价！",Toast.LENGTH_SHORT).show();
        }else{
            HttpPost_fbpj(dingdan.getId(),orderId);
        }
    }

       /**
        * Connects the five xingji_bt buttons to the same drawing methods as the bound xingji
        * views, so either set of views changes the rating.
        */
       void setonclick(){
        list_imagebutton.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                xingji=1;
                onXingji1();
            }
        });
        list_imagebutton.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                xingji=2;
                onXingji2();
            }
        });
        list_imagebutton.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                xingji=3;
                onXingji3();
            }
        });
        list_imagebutton.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                xingji=4;
                onXingji4();
            }
        });
        list_imagebutton.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                xingji=5;
                onXingji5();
            }
        });
    }
    @OnClick(R.id.xingji1)
    public void onXingji1(){
        xingji=1;
        // Each onXingji method lights the first N buttons and dims the rest, N being its star
        // count. Here only index 0 is lit.
        for(int i=0;i<list_imagebutton.size();i++){
            if(i<1){
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
            }else{
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_off);
            }
        }
    }
    @OnClick(R.id.xingji2)
    public void onXingji2(){
        xingji=2;
        for(int i=0;i<list_imagebutton.size();i++){
            if(i<2){
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
            }else{
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_off);
            }
        }
    }
    @OnClick(R.id.xingji3)
    public void onXingji3(){
        xingji=3;
        // With 3 stars, indexes 0, 1 and 2 are lit, and indexes 3 and 4 are dimmed.
        for(int i=0;i<list_imagebutton.size();i++){
            if(i<3){
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
            }else{
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_off);
            }
        }
    }
    @OnClick(R.id.xingji4)
    public void onXingji4(){
        xingji=4;
        for(int i=0;i<list_imagebutton.size();i++){
            if(i<4){
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
            }else{
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_off);
            }
        }
    }
    @OnClick(R.id.xingji5)
    public void onXingji5(){
        xingji=5;
        for(int i=0;i<list_imagebutton.size();i++){
            // With five buttons every index is below 5, so all of them are lit.
            if(i<5){
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
            }else{
                list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_off);
            }
        }
    }
    void setlist(List<ImageButton> list_imagebutton){
        for(int i=0;i<list_imagebutton.size();i++){
            list_imagebutton.get(i).setBackgroundResource(R.drawable.comment_star_on);
        }
    }

    private void HttpPost_fbpj(String goodsId, final String orderid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", User.id);
        map.put("token", User.token);
        map.put("orderId", orderid);
        map.put("goodsId", goodsId);
        // The rating and text are read when the request is built, so it carries whatever is on
        // screen when submit is pressed.
        map.put("point", xingji+"");
        map.put("comment", pinlun_EditText.getText().toString());
        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=goods&op=comment", new TextLinstener(this) {
            @Override
            public void onresponse(String text) {
                try {
                    JSONObject obj = new JSONObject(text);
                    // The server's message is shown either way. Only code "1" sets RESULT_OK and
                    // closes the screen; any other code keeps it open so the user can edit and
                    // send again.
                    if (obj.getString("code").equals("1")) {
                        Toast.makeText(QueRenShouHuoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(QueRenShouHuoActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks code or message, lands here and
                    // keeps the screen open.
                    Toast.makeText(QueRenShouHuoActivity.this,"服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onerrorResponse(Call call, Exception e, int id) {
                // A network failure keeps the screen and its input, so the user can try again.
                Toast.makeText(QueRenShouHuoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

        }, map, "", "提交中");
    }
}
