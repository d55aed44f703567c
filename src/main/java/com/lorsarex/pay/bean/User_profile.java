/*
 * Profile of one user: id, mobile and name, status and verification texts, progress, region ids,
 * bank and card details, head picture, invite link, split and outside-rate values, a cap, two int
 * check flags, the nested auth_file images and a Level. Nearly every value is a string, so callers
 * must parse any number or flag themselves. Only is_file_check and is_base_check are ints, and
 * they start at 0. Only progress, headpic and capped have setters, so those three are the only
 * fields that can be changed in place after filling.
 */
package com.lorsarex.pay.bean;

public class User_profile {
    private String id;
    private String mobile;
    private String name;
    private String status;
    private String verification;
    private String progress;
    /**
     * Region ids are strings, the same kind of value that CityPicker's getProvinceId, getCityId
     * and getAreaId return.
     */
    private String province_id;
    private String city_id;
    private String area_id;
    private String bank;
    private String bank_name;
    private String bank_no;
    private String card_no;
    private String status_desc;
    private String headpic;
    private String invite_reg_url;
    private String status_split;
    private String outside;
    private String outside_rate;
    private String capped;
    private int is_file_check;
    private int is_base_check;
    /**
     * A nested object that stays null when nothing fills it, so check for null before reading its
     * images.
     */
    private User_authInfo auth_file;
    private Level level;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getVerification() {
        return verification;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getInvite_reg_url() {
        return invite_reg_url;
    }

    public String getStatus_split() {
        return status_split;
    }

    public String getOutside() {
        return outside;
    }

    public String getOutside_rate() {
        return outside_rate;
    }

    public String getCapped() {
        return capped;
    }

    public void setCapped(String capped) {
        this.capped = capped;
    }

    public int getIs_file_check() {
        return is_file_check;
    }

    public int getIs_base_check() {
        return is_base_check;
    }

    public User_authInfo getAuth_file() {
        return auth_file;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Nested id-and-name pair for the level; because it is static, it needs no enclosing
     * User_profile to exist.
     */
    public static class Level {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
