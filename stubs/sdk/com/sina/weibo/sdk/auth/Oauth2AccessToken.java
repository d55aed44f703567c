// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth): uid, token and
// absolute expiry time (ms); valid while a token is set and the expiry lies ahead.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    /**
     * From an authorization result: "uid", "access_token" and "expires_in" (seconds from now, as
     * text); null for a null bundle.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(values.getString("uid", ""));
        accessToken.setToken(values.getString("access_token", ""));
        try {
            long seconds = Long.parseLong(values.getString("expires_in", "0"));
            accessToken.setExpiresTime(seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0);
        } catch (NumberFormatException e) {
            accessToken.setExpiresTime(0);
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
