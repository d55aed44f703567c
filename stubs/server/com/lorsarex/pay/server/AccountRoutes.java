/*
 * Stand-in server (see StubServer): the account paths that login and registration post to: login,
 * register (with invite), password reset, the two SMS-code paths (signed as RegisterActivity signs
 * them; the code is printed to this log), the level's fee rates, the company data and the content
 * items (agreements, about-us text) by id.
 */
package com.lorsarex.pay.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AccountRoutes {
    /** The message RequestManager treats as 'too frequent' (no onError). */
    public static final String TOO_FREQUENT = "操作太过频繁，请稍后再试";
    public static final long SMS_INTERVAL_MS = 60_000;

    private final Store store;
    private final Random random = new Random();
    /** "reg:mobile" / "reset:mobile" -> {code, sent at ms}. */
    private final Map<String, Object[]> smsCodes = new LinkedHashMap<>();
    /** index/content items by id (IntroduceData keys): "1" service and "2" registration agreement (HTML), "3" about-us text (plain). */
    public final Map<String, Map<String, String>> contents = new LinkedHashMap<>();

    public AccountRoutes(StubServer server) {
        store = server.store;
        server.route("api.php/user/login/", this::login);
        server.route("api.php/user/register/", this::register);
        server.route("api.php/user/resetpwd/", this::resetPassword);
        server.route("api.php/user/regsms_app/", req -> sendSms(req, "reg"));
        server.route("api.php/user/resetpwdsms/", req -> sendSms(req, "reset"));
        server.route("api.php/levelFee/rate/", this::rate);
        server.route("api.php/index/oem/", req -> store.company);
        content("1", "服务协议", "<p>使用" + store.company.get("app_name") + "的服务，即表示您同意按约定费率结算。</p>");
        content("2", "注册协议", "<p>注册即表示您同意提供真实资料并妥善保管账号和密码。</p>");
        content("3", "关于我们", store.company.get("app_name") + "：" + store.company.get("slogon") + "。客服电话 " + store.company.get("tel"));
        server.route("api.php/index/content/", req -> {
            Map<String, String> item = contents.get(req.require("id"));
            if (item == null) {
                throw new StubServer.Fail("内容不存在");
            }
            return item;
        });
    }

    private void content(String id, String stitle, String svalue) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("stitle", stitle);
        item.put("svalue", svalue);
        contents.put(id, item);
    }

    private Object login(StubRequest req) {
        Store.Account a = existing(req.require("mobile"));
        if (!a.password.equals(req.require("password"))) {
            throw new StubServer.Fail("密码错误");
        }
        // A session lasts until a password reset: the My tab logs in again while other requests of the
        // same session are under way.
        if (a.token == null) {
            store.newToken(a);
        }
        return a.loginData();
    }

    private Object register(StubRequest req) {
        String mobile = req.require("mobile");
        if (store.account(mobile) != null) {
            throw new StubServer.Fail("该手机号已注册");
        }
        checkCode("reg", mobile, req.require("code"));
        Store.Account inviter = store.account(req.require("invite_mobile"));
        if (inviter == null) {
            throw new StubServer.Fail("推荐人不存在");
        }
        String level = req.require("lfid");
        if (!store.levels.containsKey(level)) {
            throw new StubServer.Fail("等级不存在");
        }
        store.create(mobile, req.require("password"), level, inviter.id);
        useCode("reg", mobile);
        return null;
    }

    private Object resetPassword(StubRequest req) {
        String mobile = req.require("mobile");
        Store.Account a = existing(mobile);
        checkCode("reset", mobile, req.require("code"));
        a.password = req.require("password");
        a.token = null;
        useCode("reset", mobile);
        return null;
    }

    /** Signature: md5("SIGN_PREFIX" + mobile + time + "SIGN_SUFFIX") without its first and last 8 chars. */
    private Object sendSms(StubRequest req, String purpose) {
        String mobile = req.require("mobile");
        String md5 = Store.md5("SIGN_PREFIX" + mobile + req.require("time") + "SIGN_SUFFIX");
        if (!md5.substring(8, 24).equals(req.param("md5Str"))) {
            throw new StubServer.Fail("签名错误");
        }
        if (purpose.equals("reg") && store.account(mobile) != null) {
            throw new StubServer.Fail("该手机号已注册");
        }
        if (purpose.equals("reset")) {
            existing(mobile);
        }
        synchronized (smsCodes) {
            Object[] last = smsCodes.get(purpose + ":" + mobile);
            if (last != null && System.currentTimeMillis() - (Long) last[1] < SMS_INTERVAL_MS) {
                throw new StubServer.Fail(StubServer.FAIL, TOO_FREQUENT);
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(purpose + ":" + mobile, new Object[]{code, System.currentTimeMillis()});
            StubServer.log("SMS to " + mobile + ": 验证码 " + code);
        }
        return null;
    }

    private Object rate(StubRequest req) {
        req.requireUser();
        String lfid = req.require("lfid");
        if (!store.levels.containsKey(lfid)) {
            throw new StubServer.Fail("等级不存在");
        }
        return rates(lfid);
    }

    /**
     * The level's RateData: fee rate per pay type (and ptid "-1", settling split income) and clearing,
     * as GetMoneyActivity and MyRateAdapter read them: ctid "2" 即时结算 (T0, costs 0.0002 more),
     * ctid "1" 普通结算 (T1); higher levels pay less.
     */
    public Map<String, Object> rates(String lfid) {
        int discount = Integer.parseInt(lfid) - 1;
        List<String[]> types = new ArrayList<>(store.payTypes);
        types.add(new String[]{"-1", "分润", "0.0030"});
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] pt : types) {
            for (int t = 0; t < 2; t++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ptid", pt[0]);
                row.put("pt_name", pt[1]);
                row.put("ctid", String.valueOf(2 - t));
                row.put("ct_name", t == 0 ? "即时结算" : "普通结算");
                double fee = Double.parseDouble(pt[2]) + (t == 0 ? 0.0002 : 0) - 0.0005 * discount;
                row.put("fee_rate", String.format(Locale.ROOT, "%.4f", fee));
                row.put("fee_static_rate", t == 0 ? "2" : "0");
                row.put("fee_static_min", "0");
                row.put("fee_static_max", "2");
                row.put("min", "10");
                row.put("max", "50000");
                row.put("logo", "");
                list.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private Store.Account existing(String mobile) {
        Store.Account a = store.account(mobile);
        if (a == null) {
            throw new StubServer.Fail("该手机号未注册");
        }
        return a;
    }

    private void checkCode(String purpose, String mobile, String code) {
        synchronized (smsCodes) {
            Object[] sent = smsCodes.get(purpose + ":" + mobile);
            if (sent == null || !code.equals(sent[0])) {
                throw new StubServer.Fail("验证码错误");
            }
        }
    }

    private void useCode(String purpose, String mobile) {
        synchronized (smsCodes) {
            smsCodes.get(purpose + ":" + mobile)[0] = null;
        }
    }

    /** Test control: the last SMS code sent to a phone for "reg" or "reset", or null. */
    public String lastSmsCode(String purpose, String mobile) {
        synchronized (smsCodes) {
            Object[] sent = smsCodes.get(purpose + ":" + mobile);
            return sent == null ? null : (String) sent[0];
        }
    }
}
