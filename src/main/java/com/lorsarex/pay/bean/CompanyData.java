/*
 * Company data that WelcomeActivity saves through PrefsStore at launch: logo, app_name, slogon and
 * tel strings, plus a nested Main_Index_ShareData holding a share title and content.
 */
package com.lorsarex.pay.bean;

public class CompanyData {
    private String logo;
    private String app_name;
    private String slogon;
    private String tel;
    private Main_Index_ShareData share;

    public String getLogo() {
        return logo;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getSlogon() {
        return slogon;
    }

    public String getTel() {
        return tel;
    }

    public Main_Index_ShareData getShare() {
        return share;
    }
}
