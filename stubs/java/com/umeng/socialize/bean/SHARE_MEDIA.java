// Stand-in for Umeng social sign-in: the platforms the app signs in with.
package com.umeng.socialize.bean;

/**
 * SHARE_MEDIA here has only three of Umeng's many platforms.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, QQ
}
