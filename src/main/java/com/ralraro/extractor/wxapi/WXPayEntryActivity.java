/*
 * Takes WeChat callbacks delivered by intent and hands them to the SDK, which calls onReq or
 * onResp here. onCreate builds the API object that onNewIntent reuses, so a new intent depends on
 * onCreate having run first. A pay-type response with error code 0 broadcasts
 * "message_type_recharge" app-wide.
 */
package com.ralraro.extractor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final int PAY_TYPE_WX = 5;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("wxzf--onCreate");
		api = WXAPIFactory.createWXAPI(this, null, true);
		try {
			boolean s = api.handleIntent(getIntent(), this);
			LogUtils.i("wxzf--s:" + s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.i("wxzf--onNewIntent");
		// Stores the new intent so later getIntent calls return it, not the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtils.i("onReq--" + JSON.toJSONString(baseReq));
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtils.i("wxzf--onResp: " + baseResp.errCode);
		// Only responses of type 5 close the activity; any other type leaves it open.
		if (baseResp.getType() == PAY_TYPE_WX) {
			if (0 == baseResp.errCode) {
				MyApplication.getInstance()
						.sendBroadcast(new Intent("message_type_recharge"));
			}
			// Runs on failure or cancel too, so the screen closes whatever the payment result.
			finish();
		}
	}
}
