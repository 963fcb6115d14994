/*
 * Registers a new account from a guide screen and then logs straight into it. The screen is
 * prefilled from the launching intent's nickName and userIcon extras. A toggle flag records
 * agreement acceptance, and a sixty-second countdown throttles SMS code requests. The register
 * handler checks the form before posting it. A successful register response calls doLogin, which
 * posts the same phone and password, stores the session in shared preferences and static User
 * fields, and finishes with RESULT_OK; the countdown timer belongs to the activity and is
 * cancelled in onDestroy.
 */
package com.video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.example.wordvideo.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.utils.Log;
import com.video.model.bean.ResponseBean;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;
import com.video.view.CircleImageView;

import icss.android.network.linstener.TextLinstener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideRegisterActivity extends BaseActivity {
    @Bind(R.id.profile_image)
    CircleImageView mImageViewLogo;
    @Bind(R.id.regisrer_nickname)
    EditText mEditTextNickName;
    @Bind(R.id.regisrer_number)
    EditText mEditTextPhone;
    @Bind(R.id.regisrer_yzm)
    EditText mEditTextVeriCode;
    @Bind(R.id.regisrer_password)
    EditText mEditTextPwd;
    @Bind(R.id.regisrer_cpm)
    EditText mEditTextConfirmPwd;
    @Bind(R.id.register_xy)
    ImageButton mImageButtonCheck;
    @Bind(R.id.regisrer_hqyzm)
    TextView mTextViewVericode;

    /**
     * Agreement state, flipped only by onClickCheck and required to be true by onClickRegister; it
     * starts false, so a fresh screen cannot register until the toggle is pressed.
     */
    boolean mark_xy = false;
    /**
     * Seconds shown on the code button; onTick reads and decrements this field instead of using
     * millisUntilFinished, and onFinish resets it to 60.
     */
    int timer = 60;

    /**
     * Kept so onDestroy can cancel a running countdown, which would otherwise go on updating the
     * button after the activity is gone.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nickName = getIntent().getStringExtra("nickName");
        String logoUrl = getIntent().getStringExtra("userIcon");
        // The nickName extra prefills an editable field, so the user can change it before
        // registering.
        Glide.with(this).load(logoUrl).into(mImageViewLogo);
        mEditTextNickName.setText(nickName);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code request, so it is null if none was made.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.guide_register_layout;
    }

    @OnClick(R.id.register_xy)
    public void onClickCheck() {
        // Swaps the drawable and the flag together, so the image always matches the current
        // mark_xy value.
        if (mark_xy) {
            mImageButtonCheck.setBackgroundResource(R.drawable.radio_off);
            mark_xy = false;
        } else {
            mImageButtonCheck.setBackgroundResource(R.drawable.radio_on);
            mark_xy = true;
        }
    }

    @OnClick(R.id.register_yhxy)
    public void onClick() {
        Intent intent = new Intent(this, WebviewActivity.class);
        // Opens the agreement page in WebviewActivity, passing its URL under the server base
        // User.url and a title as extras.
        intent.putExtra("url", User.url + "/useragreement.html");
        intent.putExtra("title", "注册协议");
        startActivity(intent);
    }

    @OnClick(R.id.back)
    public void onBack() {
        finish();
    }

    @OnClick(R.id.regisrer_hqyzm)
    public void onClickVericode() {
        // Only the length is checked: exactly 11 characters, whatever their content.
        if (mEditTextPhone.getText().length() != 11) {
            Toast.makeText(this, "手机号长度为11位", Toast.LENGTH_SHORT).show();
        } else {
            // Counts down timer*1000 ms, ticking each second. It starts before the request is
            // sent, so the button is disabled even if the request fails. Example: with timer at
            // 60, the first tick shows 60 and each later tick shows one less, until onFinish
            // restores the clickable orange button and resets timer to 60.
            mCountDownTimer = new CountDownTimer(timer * 1000L, 1000) {
                @Override
                public void onFinish() {
                    mTextViewVericode.setText("获取验证码");
                    mTextViewVericode.setClickable(true);
                    mTextViewVericode.setBackgroundColor(0xffef5829);
                    timer = 60;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    mTextViewVericode.setText("重新发送(" + timer + ")");
                    mTextViewVericode.setTextColor(Color.WHITE);
                    mTextViewVericode.setBackgroundColor(0xffcacaca);
                    // Clickable is cleared on every tick, so taps during the countdown are ignored
                    // until onFinish.
                    mTextViewVericode.setClickable(false);
                    timer--;
                }
            }.start();

            Map<String, String> map = new HashMap<>();
            map.put("mobile", mEditTextPhone.getText().toString());
            voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=getSMSVerifyCode", new TextLinstener(this) {
                @Override
                public void onresponse(String text) {
                    Gson gson = new GsonBuilder().create();
                    ResponseBean responseBean = gson.fromJson(text, ResponseBean.class);
                    // Only code 1 gets feedback; any other code leaves the user with just the
                    // running countdown.
                    if (responseBean.getCode() == 1){
                        Toast.makeText(GuideRegisterActivity.this, "获取验证码成功，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onerrorResponse(Call call, Exception e, int id) {
                    // Transport failures land here; the countdown keeps running either way.
                    Toast.makeText(GuideRegisterActivity.this, "网路错误...", Toast.LENGTH_SHORT).show();
                }
            }, map);
        }
    }

    @OnClick(R.id.register_register)
    public void onClickRegister() {
        // Checks run in this order and stop at the first failure, so only one toast appears; for
        // example, an unaccepted agreement is reported even if the phone number is also wrong.
        if (!mark_xy) {
            Toast.makeText(this, "请同意用户协议！", Toast.LENGTH_SHORT).show();
        } else if (mEditTextPhone.getText().toString().length() != 11) {
            Toast.makeText(this, "手机号码长度不对！！", Toast.LENGTH_SHORT).show();
        } else if (mEditTextVeriCode.getText().toString().length() != 4) {
            // Reached when the code is not exactly 4 characters long.
            Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
        } else if (mEditTextPwd.getText().toString().length() < 6) {
            // Reached for passwords under 6 characters; no upper length is checked.
            Toast.makeText(this, "密码应该是6位或6位以上至30位的数字+字符！", Toast.LENGTH_SHORT).show();
        } else if (!mEditTextConfirmPwd.getText().toString().equals(mEditTextPwd.getText().toString())) {
            Toast.makeText(this, "请保持密码输入一致！", Toast.LENGTH_SHORT).show();
        } else {
            Map<String,String> map = new HashMap<>();
            // registerType and openid are passed on as the intent holds them, while nickname and
            // avatar fall back to an empty string when the extra is absent.
            map.put("registerType",getIntent().getStringExtra("registerType"));
            map.put("mobile",mEditTextPhone.getText().toString());
            map.put("code",mEditTextVeriCode.getText().toString());
            map.put("password",mEditTextPwd.getText().toString());
            map.put("deviceCode", User.deviceId);
            map.put("openid",getIntent().getStringExtra("openid"));
            map.put("nickname", getIntent().getStringExtra("nickName") == null ? "" :getIntent().getStringExtra("nickName"));
            map.put("avatar",getIntent().getStringExtra("userIcon") == null? "" :getIntent().getStringExtra("userIcon"));

            voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=register", new TextLinstener(this) {
                @Override
                public void onresponse(String text) {
                    Gson gson = new GsonBuilder().create();
                    ResponseBean responseBean = gson.fromJson(text, ResponseBean.class);
                    // Login starts only on code 1; the server message is shown in either case.
                    if (responseBean.getCode() == 1) {
                        doLogin();
                    }
                    Toast.makeText(GuideRegisterActivity.this, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onerrorResponse(Call call, Exception e, int id) {
                    Toast.makeText(GuideRegisterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                }
            }, map, "", "请稍候");
        }
    }

    // Logs in with the newly registered account and stores the session data.
    private void doLogin() {
        // Session values are written to the preferences file named login.
        final SharedPreferences_operate operate = new SharedPreferences_operate("login",this);
        final Map<String,String> map = new HashMap<>();
        map.put("mobile",mEditTextPhone.getText().toString());
        map.put("password",mEditTextPwd.getText().toString());
        map.put("deviceCode",User.deviceId);

        voleyhttp.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=login", new TextLinstener(this) {
            @Override
            public void onresponse(String text) {
                try {
                    JSONObject object = new JSONObject(text);
                    // The code is compared as text, so a JSON value of 1 and one of "1" both
                    // match.
                    if (object.getString("code").equals("1")) {
                        operate.addint("islogin", 1);
                        operate.addString("username", mEditTextPhone.getText().toString());
                        Log.i("username", operate.getString("username"));
                        JSONObject object_result = object.getJSONObject("result");
                        operate.addString("token", object_result.getString("token"));
                        User.token = object_result.getString("token");
                        // mobile and password come from the map built above, which holds the
                        // values actually sent.
                        User.mobile = map.get("mobile");
                        User.password = map.get("password");
                        JSONObject object_user = object_result.getJSONObject("user");
                        User.id = object_user.getString("id");
                        User.avatar = object_user.getString("avatar");
                        User.qqName = object_user.getString("qqName");
                        User.weixinName = object_user.getString("weixinName");
                        User.weiboName = object_user.getString("weiboName");
                        User.nickname = object_user.getString("nickname");
                        User.hasUnRead = object_result.getString("hasUnRead");
                        User.login = true;
                        // RESULT_OK tells the caller that registration and login both succeeded
                        // before this screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                    Toast.makeText(GuideRegisterActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A missing key or a non-JSON body ends up here, which skips the message toast
                    // and leaves the screen open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onerrorResponse(Call call, Exception e, int id) {
                Toast.makeText(GuideRegisterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }, map, "", "请稍候");
    }
}
