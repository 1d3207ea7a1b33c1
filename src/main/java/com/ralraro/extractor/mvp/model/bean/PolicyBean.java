package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of /getSystemJsp: the addresses of the privacy policy and the user agreement pages.
 */
public class PolicyBean {

    private String privacyPolicy;
    private String userAgreement;

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }
}
