package com.ralraro.extractor.token;

import com.alibaba.fastjson.JSONObject;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

/**
 * The ticket for the Aliyun speech services. The speech calls add their own app key, so the
 * ticket carries only "token": the one the app server issued to the logged-in user. Before login
 * it is empty, and NuiParams asks again on its next call.
 */
public class Auth {

    public static JSONObject getAliYunTicket() {
        JSONObject ticket = new JSONObject();
        String token = AlterUsetInfoUtils.getToken();
        ticket.put("token", token == null ? "" : token);
        return ticket;
    }
}
