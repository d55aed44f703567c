/*
 * Stand-in server (see StubServer): the in-memory state shared by all route files. Accounts keep
 * their profile under the User_profile JSON keys; an area keeps its own state with state(key, init).
 */
package com.lorsarex.pay.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public class Store {
    /** Level id -> name; "1" is the level new accounts get. */
    public final Map<String, String> levels = new LinkedHashMap<>();
    /** Pay types: {ptid, pt_name, base fee rate}. */
    public final List<String[]> payTypes = new ArrayList<>();
    /** The company data index/oem answers (CompanyData keys). */
    public final Map<String, Object> company = new LinkedHashMap<>();
    /** The server's own base URL, for links it hands out. */
    public volatile String baseUrl = "";

    /** Payment orders of every account (made by the pay paths; bills and balances read them). */
    public final List<Order> orders = new ArrayList<>();

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Object> areaState = new LinkedHashMap<>();

    public Store() {
        levels.put("1", "普通商户");
        levels.put("2", "合伙人");
        levels.put("3", "代理商");
        payTypes.add(new String[]{"1", "快捷支付", "0.0060"});
        payTypes.add(new String[]{"2", "扫码支付", "0.0038"});
        company.put("logo", "");
        company.put("app_name", "收款");
        company.put("slogon", "轻松收款，安全到账");
        company.put("tel", "400-000-0000");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", "邀请你一起收款");
        share.put("content", "注册即可开通收款");
        company.put("share", share);
    }

    public static class Account {
        public final String id;
        public final String mobile;
        /** As the app sends it: md5(md5(password) + salt). */
        public String password;
        public String token;
        /** Id of the account whose mobile was given as invite_mobile, or null. */
        public String inviterId;
        /** User_profile JSON keys -> values; LoginData.profile. */
        public final Map<String, Object> profile = new LinkedHashMap<>();

        Account(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }

        public void setStatus(String status) {
            profile.put("status", status);
            profile.put("status_desc", STATUS_DESC.get(status));
        }

        public String levelId() {
            return (String) ((Map<?, ?>) profile.get("level")).get("id");
        }

        /** The LoginData JSON: access_token and profile. */
        public Map<String, Object> loginData() {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", token);
            data.put("profile", profile);
            return data;
        }
    }

    /** A payment order: what the merchant charged a customer, and whether it was paid. */
    public static class Order {
        public String sn;
        public String accountId;
        /** The app's own order number (c_order_sn). */
        public String cOrderSn;
        public String ptid;
        public String money;
        /** Which path made it: "addNew", "addfd", "addLowrates" or "capped_upgrade". */
        public String kind;
        /** "0" unpaid, "1" paid, "2" failed. */
        public String status = "0";
        public String payError = "";
        public long addtime = System.currentTimeMillis() / 1000;
    }

    /** The account's orders, newest first. */
    public synchronized List<Order> ordersOf(String accountId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.accountId.equals(accountId)) {
                list.add(0, o);
            }
        }
        return list;
    }

    public synchronized Order order(String sn) {
        for (Order o : orders) {
            if (o.sn.equals(sn)) {
                return o;
            }
        }
        return null;
    }

    private static final Map<String, String> STATUS_DESC = new LinkedHashMap<>();

    static {
        STATUS_DESC.put("-1", "账户已冻结");
        STATUS_DESC.put("0", "资料审核中");
        STATUS_DESC.put("1", "已认证");
        STATUS_DESC.put("2", "请完善资料");
        STATUS_DESC.put("3", "初审通过");
    }

    public synchronized Account account(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountById(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        for (Account a : accounts) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    /** Test control: an account with this plain password at level "1". */
    public Account addAccount(String mobile, String plainPassword) {
        return create(mobile, salted(plainPassword), "1", null);
    }

    /** A new account with the profile a fresh merchant has: nothing verified, no card yet. */
    public synchronized Account create(String mobile, String password, String levelId, String inviterId) {
        Account a = new Account(String.valueOf(accounts.size() + 1), mobile);
        a.password = password;
        a.inviterId = inviterId;
        Map<String, Object> p = a.profile;
        p.put("id", a.id);
        p.put("mobile", mobile);
        p.put("name", "");
        a.setStatus("2");
        p.put("verification", "0");
        p.put("progress", "0");
        for (String k : new String[]{"province_id", "city_id", "area_id"}) {
            p.put(k, "0");
        }
        for (String k : new String[]{"bank", "bank_name", "bank_no", "card_no", "headpic"}) {
            p.put(k, "");
        }
        p.put("invite_reg_url", baseUrl + "register?invite=" + mobile);
        p.put("status_split", "1");
        p.put("outside", "0");
        p.put("outside_rate", "0");
        p.put("capped", "0");
        p.put("is_file_check", 0);
        p.put("is_base_check", 0);
        Map<String, Object> auth = new LinkedHashMap<>();
        for (String k : new String[]{"card_front", "card_back", "card_hand", "selfie_url"}) {
            auth.put(k, "");
        }
        p.put("auth_file", auth);
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("id", levelId);
        level.put("name", levels.get(levelId));
        p.put("level", level);
        accounts.add(a);
        return a;
    }

    /** Gives the account a new access_token. */
    public synchronized String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** An area's own state, created on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> init) {
        return (T) areaState.computeIfAbsent(key, k -> init.get());
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password as the app posts it (Md5Utils.md5Salted). */
    public static String salted(String plain) {
        return md5(md5(plain) + "SALT_PLACEHOLDER");
    }
}
