/*
 * Stand-in server (see StubServer): the paths of the main screen and its tabs: the ads of a place
 * (msg/adList), the financial services grid (index/index), a new head picture, one of the account's
 * uploads (user/profile_img), the merchant's receiving QR content (codePay/payCodeUrl), the pushed
 * messages (msg/pushList, msg/pullJpushMsg), feedback (msg/opinionAdd) and the update check
 * (version/upgrade). The pictures, pages and update files it links to are served under files/.
 */
package com.lorsarex.pay.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MainRoutes {
    /** version/upgrade's is_update values. */
    public static final String NO_UPDATE = "0", OPTIONAL = "1", FORCED = "2";

    private final StubServer server;
    private final Store store;
    /** Ads by place (adType): {url, image} as paths on this server; a blank url is an ad that opens nothing. */
    public final Map<String, List<Map<String, String>>> ads = new LinkedHashMap<>();
    /** The financial services grid (Main_Index_FinancialData keys: url, name, mark, icon), paths on this server. */
    public final List<Map<String, String>> services = new ArrayList<>();
    /** Messages the platform pushed, oldest first (PushMessage keys). */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** Feedback received: {usid, content, mobile, type}. */
    public final List<Map<String, String>> opinions = new ArrayList<>();
    /** The released version: code, kind (OPTIONAL or FORCED), notes (";" between lines), its update file's path. */
    private int versionCode;
    private String versionKind;
    private String versionDesc;
    private String versionFile;

    public MainRoutes(StubServer server) {
        this.server = server;
        store = server.store;
        release(1, false, "");
        ad("4", server.file("ad-1.png", StubServer.png(0xE53935)), server.file("activity.html", StubServer.page("活动", "新用户首笔收款免手续费")));
        ad("4", server.file("ad-2.png", StubServer.png(0x43A047)), "");
        service("信用卡申请", server.file("card.html", StubServer.page("信用卡申请", "在线申请信用卡")), "card", 0x1E88E5);
        service("银行服务", "", "bank", 0xFB8C00);
        service("小额贷款", "", "loan", 0x8E24AA);
        service("保险服务", "", "insurance", 0x00ACC1);
        server.route("api.php/msg/adList/", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", absolute(ads.get(req.require("adType")), "url", "image"));
            return data;
        });
        server.route("api.php/index/index/", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("financial", absolute(services, "url", "icon"));
            return data;
        });
        server.route("api.php/user/profile_img/", req -> {
            Store.Account a = req.requireUser();
            IdentifyRoutes.Upload picture = server.identify.upload(req.require("headpic"));
            if (picture == null || !picture.accountId.equals(a.id)) {
                throw new StubServer.Fail("图片不存在");
            }
            a.profile.put("headpic", req.require("headpic"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("headpic", a.profile.get("headpic"));
            return data;
        });
        server.route("api.php/codePay/payCodeUrl/", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            String id = req.requireUser().id;
            data.put("info", store.baseUrl + server.file("receive-" + id + ".html", StubServer.page("扫码付款", "向商户 " + id + " 付款")));
            return data;
        });
        server.route("api.php/msg/pushList/", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    list.add(0, m);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
        server.route("api.php/msg/pullJpushMsg/", req -> {
            String id = req.require("id");
            synchronized (messages) {
                for (Map<String, Object> m : messages) {
                    if (m.get("id").equals(id)) {
                        return m;
                    }
                }
            }
            throw new StubServer.Fail("消息不存在");
        });
        server.route("api.php/msg/opinionAdd/", this::opinionAdd);
        server.route("api.php/version/upgrade/", this::upgrade);
    }

    private void ad(String place, String image, String url) {
        Map<String, String> ad = new LinkedHashMap<>();
        ad.put("url", url);
        ad.put("image", image);
        ads.computeIfAbsent(place, k -> new ArrayList<>()).add(ad);
    }

    private void service(String name, String url, String mark, int color) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("url", url);
        s.put("name", name);
        s.put("mark", mark);
        s.put("icon", server.file("icon-" + mark + ".png", StubServer.png(color)));
        services.add(s);
    }

    /** Copies of the items with the given paths made full URLs on this server (a blank one stays blank). */
    private List<Map<String, String>> absolute(List<Map<String, String>> items, String... keys) {
        if (items == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> item : items) {
            Map<String, String> copy = new LinkedHashMap<>(item);
            for (String k : keys) {
                copy.put(k, item.get(k).isEmpty() ? "" : store.baseUrl + item.get(k));
            }
            list.add(copy);
        }
        return list;
    }

    /** Feedback types 0-4; the mobile must be 11 digits (the app falls back to the account's). */
    private Object opinionAdd(StubRequest req) {
        Store.Account a = req.requireUser();
        String mobile = req.require("mobile");
        String type = req.require("type");
        if (!mobile.matches("\\d{11}")) {
            throw new StubServer.Fail("手机号格式不正确");
        }
        if (!type.matches("[0-4]")) {
            throw new StubServer.Fail("反馈类型不存在");
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("usid", a.id);
        o.put("content", req.require("content"));
        o.put("mobile", mobile);
        o.put("type", type);
        synchronized (opinions) {
            opinions.add(o);
        }
        return null;
    }

    /** No update while the posted version code is at least the released one; else the release's kind. */
    private Object upgrade(StubRequest req) {
        int posted;
        try {
            posted = Integer.parseInt(req.require("version_code"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("版本号错误");
        }
        req.require("os");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            boolean newer = versionCode > posted;
            data.put("is_update", newer ? versionKind : NO_UPDATE);
            data.put("down_url", newer ? store.baseUrl + versionFile : "");
            data.put("version_desc", newer ? versionDesc : "");
        }
        return data;
    }

    /** Test control: releases a version (forced or optional) with its notes; its update file is served. */
    public synchronized void release(int code, boolean forced, String desc) {
        versionFile = server.file("pay-" + code + ".apk", apk(code));
        versionCode = code;
        versionKind = forced ? FORCED : OPTIONAL;
        versionDesc = desc;
    }

    /** An update file: a zip archive (as an APK is) holding the version code. */
    private static byte[] apk(int code) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(String.valueOf(code).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** Test control: the platform pushes a message; returns the custom push payload JSON MyReceiver gets
     * ({"title", "content": the id msg/pullJpushMsg answers to}). */
    public String push(String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        synchronized (messages) {
            m.put("id", String.valueOf(messages.size() + 1));
            m.put("type", 1);
            m.put("title", title);
            m.put("content", content);
            m.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            messages.add(m);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("title", title);
        payload.put("content", m.get("id"));
        return new Gson().toJson(payload);
    }
}
