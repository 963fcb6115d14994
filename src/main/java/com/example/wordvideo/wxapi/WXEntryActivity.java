/*
 * WXEntryActivity adds no members of its own, so all its behavior comes from WXCallbackActivity.
 */
package com.example.wordvideo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


  
}
