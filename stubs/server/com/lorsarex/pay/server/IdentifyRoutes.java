/*
 * Stand-in server (see StubServer): identity and merchant verification. File upload (kept, served
 * back under GET files/<name>), the bank list, the three flows' submits (manual review "0": photos
 * and user_base; form "1": user_base_1; SDK steps "2": check_liveness, liveness_selfie_verification,
 * user_base_2) and the recognition paths. Everything submitted lands on the account's profile, so
 * the next login shows it. Recognition is a plain stand-in: it reads nothing from a picture and
 * says so ("未识别"); the face check passes when the selfie and the video it names are non-empty
 * files this account uploaded here.
 */
package com.lorsarex.pay.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IdentifyRoutes {
    public static final List<String> BANKS = Arrays.asList("工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "招商银行");
    /** What the recognizer answers for every field: it reads nothing. */
    public static final String NOT_READ = "未识别";

    /** An uploaded file: who sent it, as which type ("image"/"video"), its name and bytes. */
    public static class Upload {
        public final String accountId, type, filename;
        public final byte[] bytes;

        Upload(String accountId, String type, String filename, byte[] bytes) {
            this.accountId = accountId;
            this.type = type;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private final StubServer server;
    private final Store store;
    /** Uploads by their URL. */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();

    public IdentifyRoutes(StubServer server) {
        this.server = server;
        store = server.store;
        server.route("api.php/setting/bankList/", req -> bankList());
        server.route("api.php/file/upload/", this::upload);
        server.route("api.php/user/file_profile/", this::fileProfile);
        server.route("api.php/user/user_base/", this::userBase);
        server.route("api.php/user/user_base_1/", this::userBaseOne);
        server.route("api.php/user/user_base_2/", this::userBaseTwo);
        server.route("api.php/user/idcard/", this::idCard);
        server.route("api.php/user/bankCard/", this::bankCard);
        server.route("api.php/user/check_liveness/", this::checkLiveness);
        server.route("api.php/user/liveness_selfie_verification/", this::selfieVerification);
    }

    private Object bankList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : BANKS) {
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("name", name);
            list.add(bank);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private Object upload(StubRequest req) {
        Store.Account a = req.requireUser();
        Object[] file = req.files.get("file");
        if (file == null) {
            throw new StubServer.Fail("缺少参数 file");
        }
        String filename = (String) file[0];
        String name = uploadCount.incrementAndGet() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String url = server.baseUrl() + server.file(name, (byte[]) file[1]);
        uploads.put(url, new Upload(a.id, req.require("type"), filename, (byte[]) file[1]));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", url);
        return data;
    }

    /** Flow "0": the three ID photos (URLs of this account's uploads). */
    private Object fileProfile(StubRequest req) {
        Store.Account a = editable(req);
        Map<String, Object> auth = auth(a);
        for (String k : new String[]{"card_front", "card_back", "card_hand"}) {
            ownUpload(a, req.require(k));
            auth.put(k, req.require(k));
        }
        a.profile.put("is_file_check", 1);
        return a.loginData();
    }

    /** Flow "0": name and ID number for review; the bank card too unless it is on file. */
    private Object userBase(StubRequest req) {
        Store.Account a = editable(req);
        if (((Number) a.profile.get("is_file_check")).intValue() == 0) {
            throw new StubServer.Fail("请上传您的证件照片");
        }
        putIdentity(a, req);
        if (((Number) a.profile.get("is_base_check")).intValue() == 0) {
            putBank(a, req);
        }
        a.setStatus("0");
        return a.loginData();
    }

    /** Flow "1": identity and bank card in one form, no photos: both on file, then review. */
    private Object userBaseOne(StubRequest req) {
        Store.Account a = editable(req);
        putIdentity(a, req);
        putBank(a, req);
        a.profile.put("is_file_check", 1);
        a.setStatus("0");
        return a.loginData();
    }

    /** Flow "2", step 3: the bank card of the verified person; completes the verification. */
    private Object userBaseTwo(StubRequest req) {
        Store.Account a = req.requireUser();
        if (!"2".equals(a.profile.get("progress"))) {
            throw new StubServer.Fail("请先完成身份认证");
        }
        req.require("name");
        putBank(a, req);
        String front = req.param("bank_front");
        if (front != null && !front.isEmpty()) {
            ownUpload(a, front);
        }
        a.profile.put("progress", "3");
        a.profile.put("is_file_check", 1);
        a.setStatus("1");
        return null;
    }

    /** ID card recognition: the picture must be an upload of this account; nothing is read from it. */
    private Object idCard(StubRequest req) {
        ownUpload(req.requireUser(), req.require("url"));
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : new String[]{"name", "number", "authority", "timelimit"}) {
            info.put(k, NOT_READ);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        return data;
    }

    /** Bank card recognition: as idCard, nothing is read; the status tells the user to type it. */
    private Object bankCard(StubRequest req) {
        ownUpload(req.requireUser(), req.require("url"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", NOT_READ + "，请手动填写卡号");
        data.put("result", null);
        return data;
    }

    /** Flow "2", step 1: passes when selfie and video are non-empty uploads of this account. */
    private Object checkLiveness(StubRequest req) {
        Store.Account a = req.requireUser();
        String selfie = req.require("selfie_url");
        if (ownUpload(a, selfie).bytes.length == 0 || ownUpload(a, req.require("url")).bytes.length == 0) {
            throw new StubServer.Fail("活体检测未通过");
        }
        auth(a).put("selfie_url", selfie);
        a.profile.put("progress", "1");
        return check(1, "刷脸认证成功");
    }

    /** Flow "2", step 2: both ID sides uploaded, the selfie that passed step 1, a valid ID number. */
    private Object selfieVerification(StubRequest req) {
        Store.Account a = req.requireUser();
        String front = req.require("card_front"), back = req.require("card_back");
        ownUpload(a, front);
        ownUpload(a, back);
        String number = req.require("card_no");
        if (!"1".equals(a.profile.get("progress")) || !req.require("selfie_url").equals(auth(a).get("selfie_url"))) {
            a.profile.put("progress", "0");
            return check(0, "请先完成刷脸认证");
        }
        if (!validIdNumber(number)) {
            a.profile.put("progress", "0");
            return check(0, "身份证号码有误");
        }
        a.profile.put("name", req.require("name"));
        a.profile.put("card_no", number);
        auth(a).put("card_front", front);
        auth(a).put("card_back", back);
        a.profile.put("progress", "2");
        return check(1, "身份认证通过");
    }

    private Store.Account editable(StubRequest req) {
        Store.Account a = req.requireUser();
        if (!"2".equals(a.profile.get("status"))) {
            throw new StubServer.Fail("资料已提交，不可修改");
        }
        return a;
    }

    private static void putIdentity(Store.Account a, StubRequest req) {
        a.profile.put("name", req.require("name"));
        a.profile.put("card_no", req.require("card_no"));
    }

    private static void putBank(Store.Account a, StubRequest req) {
        String bank = req.require("bank");
        if (!BANKS.contains(bank)) {
            throw new StubServer.Fail("不支持该银行");
        }
        String cardNo = req.require("bank_no");
        if (!cardNo.matches("\\d{16,19}")) {
            throw new StubServer.Fail("银行卡号有误");
        }
        Map<String, Object> p = a.profile;
        p.put("bank", bank);
        p.put("bank_name", req.require("bank_name"));
        p.put("bank_no", cardNo);
        p.put("province_id", req.require("province"));
        p.put("city_id", req.require("city"));
        p.put("area_id", req.require("area"));
        p.put("is_base_check", 1);
    }

    private Upload ownUpload(Store.Account a, String url) {
        Upload u = uploads.get(url);
        if (u == null || !u.accountId.equals(a.id)) {
            throw new StubServer.Fail("文件不存在，请重新上传");
        }
        return u;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> auth(Store.Account a) {
        return (Map<String, Object>) a.profile.get("auth_file");
    }

    private static Map<String, Object> check(int status, String info) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("info", info);
        return data;
    }

    /** A resident ID number: 17 digits and the GB 11643 check character. */
    static boolean validIdNumber(String n) {
        if (!n.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (n.charAt(i) - '0') * weights[i];
        }
        return n.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    /** Test control: the file an upload URL names, or null. */
    public Upload upload(String url) {
        return uploads.get(url);
    }
}
