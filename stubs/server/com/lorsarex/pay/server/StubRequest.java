/*
 * Stand-in server (see StubServer): one request's multipart/form-data parts, as AuthInterceptor
 * builds them (access_token, usid when logged in, appid, then the call's own parts), and who is
 * logged in.
 */
package com.lorsarex.pay.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubRequest {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final String path;
    private final Store store;
    private final List<String> names = new ArrayList<>();
    private final Map<String, List<String>> values = new LinkedHashMap<>();
    /** File parts: form field name -> {file name, bytes}. */
    public final Map<String, Object[]> files = new LinkedHashMap<>();

    StubRequest(Store store, String path, String contentType, byte[] body) {
        this.store = store;
        this.path = path;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so file bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - 2); // drop the CRLF before the boundary
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = FILENAME.matcher(headers);
            names.add(name.group(1));
            if (file.find()) {
                files.put(name.group(1), new Object[]{file.group(1), raw});
            } else {
                values.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                        .add(new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    /** Part names in the order they were sent. */
    public List<String> names() {
        return names;
    }

    /** First value of a text part, or null. */
    public String param(String name) {
        List<String> v = values.get(name);
        return v == null ? null : v.get(0);
    }

    /** A text part that must be present and non-blank. */
    public String require(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new StubServer.Fail("缺少参数 " + name);
        }
        return v.trim();
    }

    /** The account whose access_token and usid (profile id) came with this request, or null. */
    public Store.Account user() {
        Store.Account a = store.byToken(param("access_token"));
        return a != null && a.id.equals(param("usid")) ? a : null;
    }

    public Store.Account requireUser() {
        Store.Account a = user();
        if (a == null) {
            throw new StubServer.Fail("请先登录");
        }
        return a;
    }
}
