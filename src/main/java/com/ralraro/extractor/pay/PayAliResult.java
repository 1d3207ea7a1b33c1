package com.ralraro.extractor.pay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" = paid; the order still has to
 * be confirmed by the server's notification) and result, the signed text to verify.
 */
public class PayAliResult {

    private String resultStatus;
    private String result;

    public PayAliResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
