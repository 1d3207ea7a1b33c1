/*
 * Receives WeChat callbacks through the social SDK's callback activity and exposes partner id and
 * key constants.
 */
package com.ralraro.extractor.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	public static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
	public static final String WX_PARTNER_KEY = "YOUR_WX_PARTNER_KEY";

}
