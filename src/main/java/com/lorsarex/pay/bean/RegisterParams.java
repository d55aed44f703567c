/*
 * Immutable bundle of the six registration inputs (mobile, password, code, invite_mobile, lfid,
 * type), all of them strings. The constructor is the only way to set them, and the getters return
 * them unchanged; nothing is checked, so empty or null values pass straight through.
 */
package com.lorsarex.pay.bean;

public class RegisterParams {
    private String mobile;
    private String password;
    private String code;
    private String invite_mobile;
    private String lfid;
    private String type;

    /**
     * Arguments follow the field order; swapping two string arguments still compiles but mixes up
     * the values.
     */
    public RegisterParams(String mobile, String password, String code, String invite_mobile, String lfid,
                          String type) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.invite_mobile = invite_mobile;
        this.lfid = lfid;
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getInvite_mobile() {
        return invite_mobile;
    }

    public String getLfid() {
        return lfid;
    }

    public String getType() {
        return type;
    }
}
