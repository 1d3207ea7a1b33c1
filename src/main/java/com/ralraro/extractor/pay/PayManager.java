/*
 * Builds a WeChat pay request from the wxPay data of a PayInfoBean and hands it to the given SDK
 * client. The single instance holds no state. Each call copies seven fields into a PayReq and
 * returns the SDK's send result.
 */
package com.ralraro.extractor.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.ralraro.extractor.mvp.model.bean.PayInfoBean;
import com.ralraro.extractor.utils.LogUtils;

/**
 *微信支付
 */
public class PayManager {

    private static PayManager pm;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PayManager getInstance() {
        if (pm == null) {
            pm = new PayManager();
        }
        return pm;
    }

    private PayManager() {

    }

    /**
     * The returned flag is api.sendReq's answer on whether the request was sent, not the result of
     * the payment itself.
     */
    public boolean wxPay(IWXAPI api, PayInfoBean.DataBean dataBean) {
        LogUtils.e("wxPay");
        PayReq req = new PayReq();
        // getWxPay() is called again for each field, so dataBean and its wxPay object must both be
        // non-null.
        req.appId = dataBean.getWxPay().getAppId();
        req.partnerId = dataBean.getWxPay().getPartnerId();
        req.prepayId = dataBean.getWxPay().getPrepayId();
        req.packageValue = dataBean.getWxPay().getPackageText();
        req.nonceStr = dataBean.getWxPay().getNoncestr();
        req.timeStamp = dataBean.getWxPay().getTimestamp();
        req.sign = dataBean.getWxPay().getSign();
        boolean flag = api.sendReq(req);
        return flag;
    }

}
