/*
 * Holds four image references: card_front, card_back, card_hand and selfie_url. Only selfie_url
 * has a setter, so it is the only one a caller can replace after filling.
 */
package com.lorsarex.pay.bean;

public class User_authInfo {
    private String card_front;
    private String card_back;
    private String card_hand;
    private String selfie_url;

    public String getCard_front() {
        return card_front;
    }

    public String getCard_back() {
        return card_back;
    }

    public String getCard_hand() {
        return card_hand;
    }

    public String getSelfie_url() {
        return selfie_url;
    }

    public void setSelfie_url(String selfie_url) {
        this.selfie_url = selfie_url;
    }
}
