/*
 * Stand-in server (see StubServer): the payment paths. The pay types the pay center lists (card,
 * QR, and the remark "7"/"8" on-site types), orders (into store.orders), the capped-channel
 * upgrade, saved cards, card payments confirmed with the SMS code sent for that order and card, QR
 * codes and pay pages that stay unpaid until the customer acts (test control: pay, fail), and the
 * banks a card may belong to.
 */
package com.lorsarex.pay.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayRoutes {
    public static final List<String> BANKS = Arrays.asList("工商银行", "农业银行", "中国银行", "建设银行", "交通银行", "招商银行");

    private final StubServer server;
    private final Store store;
    private final Random random = new Random();
    /** The pay types payType_2 lists, under the Pay_typeInfo keys. */
    public final List<Map<String, String>> payTypes = new CopyOnWriteArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    /** Order sn -> {code, card} of the last SMS code sent for it. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** QR code or pay page url -> order sn. */
    private final Map<String, String> payUrls = new HashMap<>();
    private int seq;

    /** A card saved by a paid new-card payment. */
    public static class Card {
        public String id, accountId, bank, bankNo, holder;
    }

    public PayRoutes(StubServer server) {
        this.server = server;
        store = server.store;
        payType("1", "快捷支付", "银联快捷，短信验证", "yeepay::ftf", "0");
        payType("2", "扫码支付", "微信、支付宝扫码", "scanCodePay::request_url", "0");
        payType("3", "封顶快捷", "单笔手续费封顶38元", "fdyeepay::ftf", "7");
        payType("4", "D0快捷", "费率0.38%，D0到账", "fdyeepay::d0", "8");
        server.route("api.php/paySetting/payType_2/", req -> {
            req.requireUser();
            return payTypes;
        });
        server.route("api.php/orderFtf/addNew/", req -> addOrder(req, "addNew"));
        server.route("api.php/orderFtf/addfd/", req -> addOrder(req, "addfd"));
        server.route("api.php/orderFtf/addLowrates/", req -> addOrder(req, "addLowrates"));
        server.route("api.php/user/capped_upgrade/", req -> addOrder(req, "capped_upgrade"));
        server.route("api.php/orderFtf/update/", req -> {
            unpaid(req, "addNew");
            return null;
        });
        server.route("api.php/codePay2/payCode/", this::payCode);
        server.route("api.php/codePay/query_result/", this::queryResult);
        server.route("api.php/user/bank_card/", this::bankCards);
        server.route("api.php/user/bank_card_del/", this::deleteCard);
        server.route("api.php/setting/bankListPay/", req -> list(BANKS.stream().map(b -> row("name", b)).toArray()));
        server.route("api.php/yeepay/yeesms/", req -> sendCode(req, "addNew", "capped_upgrade"));
        server.route("api.php/yeepay/yeesubmit/", req -> submit(req, "addNew", "capped_upgrade"));
        server.route("api.php/fdyeepay/yeesms/", req -> sendCode(req, "addfd"));
        server.route("api.php/fdyeepay/yeesubmit/", req -> submit(req, "addfd"));
        server.route("api.php/fdyeepay/yeesms_d0/", this::payPage);
    }

    private void payType(String id, String name, String title, String api, String remark) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("name", name);
        t.put("title", title);
        t.put("img", "");
        t.put("api", api);
        t.put("itemid", "item" + id);
        t.put("remark", remark);
        payTypes.add(t);
    }

    private Map<String, String> payType(String ptid) {
        for (Map<String, String> t : payTypes) {
            if (t.get("id").equals(ptid)) {
                return t;
            }
        }
        throw new StubServer.Fail("支付方式不存在");
    }

    /** addNew takes plain types, addfd remark "7", addLowrates "8", the upgrade either of those. */
    private Object addOrder(StubRequest req, String kind) {
        Store.Account a = req.requireUser();
        String remark = payType(req.require("ptid")).get("remark");
        boolean onSite = remark.equals("7") || remark.equals("8");
        boolean fits;
        switch (kind) {
            case "addNew":
                fits = !onSite;
                break;
            case "addfd":
                fits = remark.equals("7");
                break;
            case "addLowrates":
                fits = remark.equals("8");
                break;
            default:
                fits = onSite;
        }
        if (!fits) {
            throw new StubServer.Fail("支付方式不可用");
        }
        boolean capped = "1".equals(a.profile.get("capped"));
        if (kind.equals("capped_upgrade") && capped) {
            throw new StubServer.Fail("已开通快捷封顶通道");
        }
        if (onSite && !kind.equals("capped_upgrade") && !capped) {
            throw new StubServer.Fail("请先开通快捷封顶通道");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(req.require("money")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            throw new StubServer.Fail("金额错误");
        }
        Store.Order o = newOrder(a, kind, req.require("ptid"), money.toPlainString());
        o.cOrderSn = req.require("c_order_sn");
        Map<String, Object> data = row("sn", o.sn);
        data.put("order_sn", o.sn);
        return data;
    }

    /** The user's order named by order_sn, of one of the kinds, not yet paid or failed. */
    private Store.Order unpaid(StubRequest req, String... kinds) {
        Store.Order o = store.order(req.require("order_sn"));
        if (o == null || !o.accountId.equals(req.requireUser().id) || !Arrays.asList(kinds).contains(o.kind)) {
            throw new StubServer.Fail("订单不存在");
        }
        if (!o.status.equals("0")) {
            throw new StubServer.Fail(o.status.equals("1") ? "订单已支付" : "订单已关闭");
        }
        return o;
    }

    /** The QR code of a QR pay type's order: a url on the stand-in that the customer scans. */
    private Object payCode(StubRequest req) {
        Store.Order o = store.order(req.require("sn"));
        if (o == null || !o.accountId.equals(req.requireUser().id) || !o.status.equals("0")) {
            throw new StubServer.Fail("订单不存在");
        }
        Map<String, String> t = payType(o.ptid);
        if (!t.get("api").endsWith("::request_url") || !t.get("itemid").equals(req.param("itemid"))) {
            throw new StubServer.Fail("支付通道错误");
        }
        return handOut("scan-", o);
    }

    /** A page on the stand-in for the customer to pay the order on; its url. */
    private synchronized String handOut(String prefix, Store.Order o) {
        String url = store.baseUrl + server.file(prefix + o.sn + ".html", StubServer.page("付款", "订单 " + o.sn + " 金额 ￥" + o.money));
        payUrls.put(url, o.sn);
        return url;
    }

    /** QR_QueryResult of the order; amounts in cents. */
    private Object queryResult(StubRequest req) {
        Store.Order o = store.order(req.require("order_sn"));
        if (o == null || !o.accountId.equals(req.requireUser().id) || !o.ptid.equals(req.param("ptid"))) {
            throw new StubServer.Fail("订单不存在");
        }
        String cents = new BigDecimal(o.money).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
        Map<String, Object> data = row("payStatus", o.status);
        data.put("payError", o.payError);
        data.put("tradeSnOri", o.sn);
        data.put("appOrderNo", o.cOrderSn);
        data.put("orderAmount", cents);
        data.put("payAmount", cents);
        return data;
    }

    private synchronized Object bankCards(StubRequest req) {
        List<Object> list = new ArrayList<>();
        for (Card c : cardsOf(req.requireUser().id)) {
            Map<String, Object> row = row("id", c.id);
            row.put("name", c.bank);
            row.put("cardholder", c.holder);
            row.put("bank_no", c.bankNo);
            row.put("icon", "");
            list.add(row);
        }
        return list(list.toArray());
    }

    private synchronized Object deleteCard(StubRequest req) {
        Card c = card(req.requireUser(), req.require("id"));
        cards.remove(c);
        return "删除成功";
    }

    private synchronized Card card(Store.Account a, String id) {
        for (Card c : cards) {
            if (c.id.equals(id) && c.accountId.equals(a.id)) {
                return c;
            }
        }
        throw new StubServer.Fail("银行卡不存在");
    }

    /**
     * The card a request pays with: a saved card ("id:" + card_id) or a new one ("no:" + number),
     * whose holder must be the account's verified name and ID number.
     */
    private String card(StubRequest req, Store.Account a) {
        if (req.param("card_id") != null) {
            return "id:" + card(a, req.param("card_id")).id;
        }
        String no = req.require("credit_no");
        if (!no.matches("\\d{12,19}")) {
            throw new StubServer.Fail("银行卡号错误");
        }
        if (!req.require("credit_time").matches("\\d{4}") || !req.require("credit_cvv").matches("\\d{3}")) {
            throw new StubServer.Fail("有效期或CVV2错误");
        }
        if (!req.require("card_no").equals(a.profile.get("card_no")) || !req.require("name").equals(a.profile.get("name"))) {
            throw new StubServer.Fail("持卡人与实名信息不符");
        }
        if (req.names().contains("bank") && !BANKS.contains(req.param("bank"))) {
            throw new StubServer.Fail("请选择开户银行");
        }
        return "no:" + no;
    }

    private Object sendCode(StubRequest req, String... kinds) {
        Store.Order o = unpaid(req, kinds);
        String card = card(req, req.requireUser());
        String mobile = req.require("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Fail("手机号错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        synchronized (this) {
            codes.put(o.sn, new String[]{code, card});
        }
        // No text message goes out here: the code is only written to the log and read back through
        // lastCode, whereas the real yeesms path sends it to the given mobile.
        StubServer.log("SMS to " + mobile + ": 订单 " + o.sn + " 验证码 " + code);
        return row("payUrl", "");
    }

    /** Pays the order when the code is the one sent for this order and card; saves a new card. */
    private Object submit(StubRequest req, String... kinds) {
        Store.Account a = req.requireUser();
        Store.Order o = unpaid(req, kinds);
        String card = card(req, a);
        synchronized (this) {
            String[] sent = codes.get(o.sn);
            if (sent == null || !sent[0].equals(req.require("code")) || !sent[1].equals(card)) {
                throw new StubServer.Fail("验证码错误");
            }
            codes.remove(o.sn);
            if (card.startsWith("no:") && cardsOf(a.id).stream().noneMatch(c -> c.bankNo.equals(req.param("credit_no")))) {
                saveCard(a, req.param("bank"), req.param("credit_no"));
            }
        }
        settle(o, "1", "");
        return new LinkedHashMap<>();
    }

    /** D0 payment: the order is paid on a pay page on the stand-in (test control: pay). */
    private Object payPage(StubRequest req) {
        Store.Order o = unpaid(req, "addLowrates");
        card(req, req.requireUser());
        Map<String, Object> data = row("payUrl", handOut("paypage-", o));
        data.put("message", "请在支付页面完成付款");
        return data;
    }

    private Store.Order settle(Store.Order o, String status, String error) {
        synchronized (store) {
            o.status = status;
            o.payError = error;
        }
        if (status.equals("1") && o.kind.equals("capped_upgrade")) {
            store.accountById(o.accountId).profile.put("capped", "1");
        }
        return o;
    }

    private static Map<String, Object> row(String key, Object value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(key, value);
        return row;
    }

    private static Map<String, Object> list(Object[] rows) {
        return row("list", Arrays.asList(rows));
    }

    /** Test control: the customer scans the QR code (or completes the pay page) at url and pays. */
    public Store.Order pay(String url) {
        return settle(handedOut(url), "1", "");
    }

    /** Test control: the customer's payment at url fails with this message. */
    public Store.Order fail(String url, String error) {
        return settle(handedOut(url), "2", error);
    }

    private synchronized Store.Order handedOut(String url) {
        Store.Order o = payUrls.containsKey(url) ? store.order(payUrls.get(url)) : null;
        if (o == null || !o.status.equals("0")) {
            throw new IllegalStateException("no unpaid order behind " + url);
        }
        return o;
    }

    /** Test control: the SMS code last sent for an order, or null once used. */
    public synchronized String lastCode(String sn) {
        String[] sent = codes.get(sn);
        return sent == null ? null : sent[0];
    }

    /** Test control: an account's saved cards, oldest first. */
    public synchronized List<Card> cardsOf(String accountId) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.accountId.equals(accountId)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Test control: a card saved for the account, as a paid new-card payment saves it. */
    public synchronized Card saveCard(Store.Account a, String bank, String bankNo) {
        Card c = new Card();
        c.id = String.valueOf(++seq);
        c.accountId = a.id;
        c.bank = bank;
        c.bankNo = bankNo;
        c.holder = (String) a.profile.get("name");
        cards.add(c);
        return c;
    }

    /** Test control: an unpaid order made as the add paths make it (kind: addNew, addfd, ...). */
    public Store.Order newOrder(Store.Account a, String kind, String ptid, String money) {
        Store.Order o = new Store.Order();
        o.accountId = a.id;
        o.kind = kind;
        o.ptid = ptid;
        o.money = money;
        synchronized (store) {
            o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", store.orders.size() + 1);
            o.cOrderSn = "NO" + o.sn;
            store.orders.add(o);
        }
        return o;
    }
}
