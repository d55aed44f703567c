/*
 * Stand-in server (see StubServer): the wallet's paths: balances, bills, withdrawals with their fees
 * and discount quota, profit splits, members and their split rates, rates and authorization. All is
 * computed from the paid orders in store.orders (the account's own and those of its members: the
 * accounts registered with its phone as referrer), the withdrawals and split rates kept here, and
 * the level rates AccountRoutes answers. Lists come in pages of PAGE rows ("p" from 1).
 */
package com.lorsarex.pay.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillRoutes {
    public static final int PAGE = 20;
    /** Discount quota per level above "1"; withdrawals under it cost half the channel rate, at least 2. */
    public static final BigDecimal QUOTA_PER_LEVEL = new BigDecimal("5000");
    private static final String UPGRADE = "capped_upgrade";

    /** A withdrawal: of pay-type income (cash) or of split income (ptid "-1"). */
    public static class Withdrawal {
        public String sn, accountId, ptid, ctid, ctName;
        public BigDecimal money, fee, received;
        public boolean split, discounted;
        public long addtime = System.currentTimeMillis() / 1000;
    }

    private final StubServer server;
    private final Store store;
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    /** Member id -> the split rate its referrer set (fraction); unset: the range's fee_rate. */
    private final Map<String, String> increments = new ConcurrentHashMap<>();
    private final Set<String> authorized = new HashSet<>();
    /** The split-rate range (BranchRataConfigData keys, fractions). */
    private final Map<String, Object> range = new LinkedHashMap<>();

    public BillRoutes(StubServer server) {
        this.server = server;
        store = server.store;
        range.put("fee_rate", "0.0005");
        range.put("fee_rate_name", "直属推荐费");
        range.put("add_fee_rate", "0.0005");
        range.put("add_fee_rate_name", "分店推荐费");
        range.put("min_fee_rate", "0.0001");
        range.put("max_fee_rate", "0.0018");
        range.put("max_fee_rate_name", "代理推荐费");
        server.route("api.php/user/account/", this::account);
        server.route("api.php/index/accountList/", this::bills);
        server.route("api.php/user/split_detail/", this::splits);
        server.route("api.php/user/childUser/", this::members);
        server.route("api.php/levelFee/child_rate/", req -> childRates(member(req, "child_id")));
        server.route("api.php/index/increment_fee_range/", req -> {
            req.requireUser();
            return map("config", range);
        });
        server.route("api.php/levelFee/increase_the_rate/", this::increaseRate);
        server.route("api.php/levelFee/authorize/", this::authorize);
        server.route("api.php/account/cash/", req -> withdraw(req, false));
        server.route("api.php/account/splitCash/", req -> withdraw(req, true));
        server.route("api.php/account/reduce_level/", this::reduceLevel);
    }

    // ---- balances

    private Object account(StubRequest req) {
        Store.Account a = req.requireUser();
        BigDecimal income = income(a, null), cashed = withdrawn(a, false, null);
        BigDecimal split = splitTotal(a), splitUsable = split.subtract(withdrawn(a, true, null));
        Map<String, Object> total = map("id", a.id, "usid", a.id, "shop_total", "0.00", "ftf_total", money(income),
                "split_total", money(split), "split_usable", money(splitUsable),
                "pt_total", money(income), "pt_usable", money(income.subtract(cashed)),
                "total", money(income.add(split)), "usable", money(income.subtract(cashed).add(splitUsable)));
        for (String k : new String[]{"commission", "other", "rebate"}) {
            total.put(k + "_total", "0.00");
            total.put(k + "_usable", "0.00");
        }
        List<Map<String, Object>> paytype = new ArrayList<>();
        for (String[] pt : store.payTypes) {
            paytype.add(map("ptid", pt[0], "pt_name", pt[1], "icon", "",
                    "money", money(income(a, pt[0]).subtract(withdrawn(a, false, pt[0])))));
        }
        BigDecimal quota = quota(a);
        return map("total", total, "paytype", paytype,
                "right", map("own", quota.signum() > 0 ? 1 : 0, "limit", quota.intValue()));
    }

    private BigDecimal splitTotal(Store.Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> s : splitsOf(a)) {
            sum = sum.add(new BigDecimal((String) s.get("split_money")));
        }
        return sum;
    }

    /** Paid orders of the account that are income (an upgrade is the account paying, not income). */
    private BigDecimal income(Store.Account a, String ptid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Order o : store.ordersOf(a.id)) {
            if (o.status.equals("1") && !o.kind.equals(UPGRADE) && (ptid == null || ptid.equals(o.ptid))) {
                sum = sum.add(new BigDecimal(o.money));
            }
        }
        return sum;
    }

    private synchronized BigDecimal withdrawn(Store.Account a, boolean split, String ptid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Withdrawal w : withdrawals) {
            if (w.accountId.equals(a.id) && w.split == split && (ptid == null || ptid.equals(w.ptid))) {
                sum = sum.add(w.money);
            }
        }
        return sum;
    }

    private BigDecimal quota(Store.Account a) {
        return QUOTA_PER_LEVEL.multiply(new BigDecimal(Integer.parseInt(a.levelId()) - 1));
    }

    private synchronized BigDecimal quotaLeft(Store.Account a) {
        BigDecimal left = quota(a);
        for (Withdrawal w : withdrawals) {
            if (w.accountId.equals(a.id) && w.discounted) {
                left = left.subtract(w.money);
            }
        }
        return left;
    }

    // ---- withdrawals

    /** The clearing channel of the account's level rates, or a refusal. */
    private Map<String, Object> channel(Store.Account a, String ptid, String ctid) {
        for (Object row : (List<?>) server.accounts.rates(a.levelId()).get("list")) {
            Map<?, ?> r = (Map<?, ?>) row;
            if (r.get("ptid").equals(ptid) && r.get("ctid").equals(ctid)) {
                @SuppressWarnings("unchecked") Map<String, Object> channel = (Map<String, Object>) r;
                return channel;
            }
        }
        throw new StubServer.Fail("结算通道不存在");
    }

    private static BigDecimal num(Map<String, Object> channel, String key) {
        return new BigDecimal((String) channel.get(key));
    }

    private Object withdraw(StubRequest req, boolean split) {
        Store.Account a = req.requireUser();
        String ptid = req.require("ptid");
        if (split != ptid.equals("-1")) {
            throw new StubServer.Fail("结算类型错误");
        }
        Map<String, Object> channel = channel(a, ptid, req.require("ctid"));
        BigDecimal money;
        try {
            money = new BigDecimal(req.require("money"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("金额错误");
        }
        if (money.compareTo(num(channel, "min")) < 0) {
            throw new StubServer.Fail("结算金额必须大于" + channel.get("min") + "元");
        }
        if (money.compareTo(num(channel, "max")) > 0) {
            throw new StubServer.Fail("单笔结算金额上限" + channel.get("max") + "元");
        }
        Withdrawal w = new Withdrawal();
        synchronized (this) {
            BigDecimal usable = split ? splitTotal(a).subtract(withdrawn(a, true, null))
                    : income(a, ptid).subtract(withdrawn(a, false, ptid));
            if (money.compareTo(usable) > 0) {
                throw new StubServer.Fail("结算金额超过可结算金额");
            }
            w.discounted = !split && "1".equals(req.param("doRight")) && money.compareTo(quotaLeft(a)) <= 0;
            BigDecimal fee;
            if (w.discounted) {
                fee = money.multiply(halfRate(channel)).max(new BigDecimal(2));
            } else {
                BigDecimal fixed = money.multiply(num(channel, "fee_static_rate"))
                        .max(num(channel, "fee_static_min")).min(num(channel, "fee_static_max"));
                fee = money.multiply(num(channel, "fee_rate")).add(fixed);
            }
            w.sn = "W" + (withdrawals.size() + 1);
            w.accountId = a.id;
            w.ptid = ptid;
            w.ctid = (String) channel.get("ctid");
            w.ctName = (String) channel.get("ct_name");
            w.split = split;
            w.money = money;
            w.fee = fee.setScale(2, RoundingMode.HALF_UP);
            w.received = money.subtract(w.fee);
            withdrawals.add(w);
        }
        return map("sn", w.sn, "money", money(w.money), "fee", money(w.fee), "received", money(w.received));
    }

    private static BigDecimal halfRate(Map<String, Object> channel) {
        return num(channel, "fee_rate").divide(new BigDecimal(2), 4, RoundingMode.HALF_UP);
    }

    /** The discount quota (PreferenceInfo): only for pay-type income of levels above "1". */
    private Object reduceLevel(StubRequest req) {
        Store.Account a = req.requireUser();
        String ptid = req.require("ptid");
        if (quota(a).signum() <= 0 || ptid.equals("-1")) {
            throw new StubServer.Fail("没有优惠额度");
        }
        Map<String, Object> channel = channel(a, ptid, req.require("ctid"));
        return map("surplus_money", money(quotaLeft(a)), "money", money(quota(a)),
                "fee_static_rate", halfRate(channel).toPlainString());
    }

    // ---- bills

    private Object bills(StubRequest req) {
        Store.Account a = req.requireUser();
        String status = req.require("status");
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (this) {
            for (int i = withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal w = withdrawals.get(i);
                // 普通结算 (T1) arrives the next day; until then it is in progress.
                boolean pending = w.ctid.equals("1") && now - w.addtime < 86400;
                if (w.accountId.equals(a.id) && (status.equals("0") || status.equals("3") || status.equals("2") && pending)) {
                    rows.add(bill(w.split ? "分润提现" : "提现-" + ptName(w.ptid), w.money, pending ? "结算中" : "已到账",
                            w.addtime, "3", "提现金额：" + money(w.money) + "元", "手续费：" + money(w.fee) + "元",
                            "实际到账：" + money(w.received) + "元", "结算方式：" + w.ctName));
                }
            }
        }
        if (status.equals("0") || status.equals("1")) {
            for (Store.Order o : store.ordersOf(a.id)) {
                if (o.status.equals("1") && !o.kind.equals(UPGRADE)) {
                    rows.add(bill("收款-" + ptName(o.ptid), new BigDecimal(o.money), "已收入", o.addtime, "1",
                            "订单号：" + o.sn, "收款金额：" + money(new BigDecimal(o.money)) + "元", "支付方式：" + ptName(o.ptid)));
                }
            }
            for (Map<String, Object> s : splitsOf(a)) {
                rows.add(bill("分润-" + s.get("from_name"), new BigDecimal((String) s.get("split_money")), "已收入",
                        (Long) s.get("addtime"), "2", "来源商户：" + s.get("from_name") + " " + s.get("from_mobile"),
                        "营业额：" + s.get("split_order_money") + "元", "分润：" + s.get("split_money") + "元"));
            }
        }
        rows.sort((x, y) -> Long.compare(Long.parseLong((String) y.get("addtime")), Long.parseLong((String) x.get("addtime"))));
        return map("list", page(rows, req));
    }

    private static Map<String, Object> bill(String title, BigDecimal money, String statusDesc, long addtime,
                                            String orderType, String... goods) {
        List<String> lines = new ArrayList<>(java.util.Arrays.asList(goods));
        lines.add("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(addtime * 1000)));
        return map("title", title, "money", money(money), "status_desc", statusDesc, "addtime", String.valueOf(addtime),
                "order_type", orderType, "goods", lines);
    }

    private String ptName(String ptid) {
        for (String[] pt : store.payTypes) {
            if (pt[0].equals(ptid)) {
                return pt[1];
            }
        }
        return ptid;
    }

    // ---- splits

    /** Split rows (SplitList keys + type, addtime): each paid order of a direct member at its split rate, newest first. */
    private List<Map<String, Object>> splitsOf(Store.Account a) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account m : directMembers(a)) {
            BigDecimal rate = new BigDecimal(increment(m.id));
            for (Store.Order o : store.ordersOf(m.id)) {
                if (o.status.equals("1")) {
                    BigDecimal orderMoney = new BigDecimal(o.money);
                    rows.add(map("logo", m.profile.get("headpic"), "lf_name", levelName(m), "from_name", name(m),
                            "from_mobile", m.mobile, "split_order_money", money(orderMoney),
                            "split_money", money(orderMoney.multiply(rate)),
                            "type", o.kind.equals(UPGRADE) ? "2" : "1", "addtime", o.addtime));
                }
            }
        }
        rows.sort((x, y) -> Long.compare((Long) y.get("addtime"), (Long) x.get("addtime")));
        return rows;
    }

    private Object splits(StubRequest req) {
        Store.Account a = req.requireUser();
        String type = req.require("type");
        String keyword = keyword(req.param("keyword"));
        List<Map<String, Object>> rows = new ArrayList<>();
        BigDecimal orderTotal = BigDecimal.ZERO, splitTotal = BigDecimal.ZERO;
        for (Map<String, Object> s : splitsOf(a)) {
            if ((type.equals("0") || type.equals(s.get("type"))) && ((String) s.get("from_name")).contains(keyword)) {
                rows.add(s);
                orderTotal = orderTotal.add(new BigDecimal((String) s.get("split_order_money")));
                splitTotal = splitTotal.add(new BigDecimal((String) s.get("split_money")));
            }
        }
        return map("count", String.valueOf(rows.size()), "order_money_total", money(orderTotal),
                "money_total", money(splitTotal), "list", page(rows, req));
    }

    // ---- members

    private List<Store.Account> directMembers(Store.Account a) {
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account m : store.accounts()) {
            if (a.id.equals(m.inviterId)) {
                list.add(0, m);
            }
        }
        return list;
    }

    private int indirectCount(Store.Account a) {
        int n = 0;
        for (Store.Account m : directMembers(a)) {
            n += directMembers(m).size();
        }
        return n;
    }

    /** The posted id's account, which must be a direct member of the caller. */
    private Store.Account member(StubRequest req, String part) {
        Store.Account a = req.requireUser();
        Store.Account m = store.accountById(req.require(part));
        if (m == null || !a.id.equals(m.inviterId)) {
            throw new StubServer.Fail("该用户不是您的下级");
        }
        return m;
    }

    private Object members(StubRequest req) {
        Store.Account a = req.requireUser();
        String status = req.require("status"), lfid = req.require("lfid");
        String keyword = keyword(req.param("keywords"));
        List<Store.Account> direct = directMembers(a);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Account m : direct) {
            if ((status.equals("-1") || status.equals(m.profile.get("status"))) && (lfid.equals("-1") || lfid.equals(m.levelId()))
                    && (name(m).contains(keyword) || m.mobile.contains(keyword))) {
                rows.add(map("id", m.id, "headpic", m.profile.get("headpic"), "child_name", name(m),
                        "child_mobile", m.mobile, "z_child", String.valueOf(directMembers(m).size()),
                        "j_child", String.valueOf(indirectCount(m)), "increment_fee", increment(m.id),
                        "authorized", authorized(m.id) ? "1" : "0", "lf_name", levelName(m)));
            }
        }
        List<Map<String, Object>> levels = new ArrayList<>();
        for (String id : store.levels.keySet()) {
            int n = 0;
            for (Store.Account m : direct) {
                n += m.levelId().equals(id) ? 1 : 0;
            }
            levels.add(map("name", store.levels.get(id), "lf_id", id, "count", String.valueOf(n)));
        }
        int indirect = indirectCount(a);
        return map("count", rows.size(), "total", rows.size(), "child_z_total", direct.size(), "child_j_total", indirect,
                "child_z_j_total", direct.size() + indirect, "lf_total", levels, "list", page(rows, req));
    }

    private void requireLevel2(Store.Account a, String msg) {
        if (Integer.parseInt(a.levelId()) < 2) {
            throw new StubServer.Fail(msg);
        }
    }

    private Object increaseRate(StubRequest req) {
        requireLevel2(req.requireUser(), "当前等级没有设置费率权限");
        Store.Account m = member(req, "uc_id");
        BigDecimal rate;
        try {
            rate = new BigDecimal(req.require("fee_rate"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("费率错误");
        }
        BigDecimal min = new BigDecimal((String) range.get("min_fee_rate")), max = new BigDecimal((String) range.get("max_fee_rate"));
        if (rate.compareTo(min) < 0 || rate.compareTo(max) > 0) {
            throw new StubServer.Fail("分润费率需在" + percent(min) + "%至" + percent(max) + "%之间");
        }
        increments.put(m.id, rate.setScale(4, RoundingMode.HALF_UP).toPlainString());
        return null;
    }

    /** Makes a direct member a partner (level "2" at least), once. */
    private synchronized Object authorize(StubRequest req) {
        requireLevel2(req.requireUser(), "当前等级没有授权权限");
        Store.Account m = member(req, "uc_id");
        if (!authorized.add(m.id)) {
            throw new StubServer.Fail("该下级已授权");
        }
        if (Integer.parseInt(m.levelId()) < 2) {
            m.profile.put("level", map("id", "2", "name", store.levels.get("2")));
        }
        return null;
    }

    /** The member's rates: its level's, each raised by the split rate its referrer set. */
    private Object childRates(Store.Account m) {
        Map<String, Object> data = server.accounts.rates(m.levelId());
        BigDecimal add = new BigDecimal(increment(m.id));
        for (Object row : (List<?>) data.get("list")) {
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) row;
            r.put("fee_rate", new BigDecimal((String) r.get("fee_rate")).add(add).toPlainString());
        }
        return data;
    }

    // ---- helpers

    private static String name(Store.Account m) {
        String name = (String) m.profile.get("name");
        return name == null || name.isEmpty() ? m.mobile : name;
    }

    private String levelName(Store.Account m) {
        return store.levels.get(m.levelId());
    }

    private static String keyword(String posted) {
        return posted == null ? "" : posted.trim();
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, StubRequest req) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(req.require("p")));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("页码错误");
        }
        return new ArrayList<>(rows.subList(Math.min(rows.size(), (p - 1) * PAGE), Math.min(rows.size(), p * PAGE)));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String percent(BigDecimal fraction) {
        return fraction.movePointRight(2).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- test control

    /** Does what a customer's payment does: a paid order (status "1") of the account. */
    public Store.Order pay(Store.Account a, String ptid, String money, String kind) {
        Store.Order o = new Store.Order();
        synchronized (store) {
            o.sn = "P" + (store.orders.size() + 1) + "-" + a.id;
            o.accountId = a.id;
            o.cOrderSn = o.sn;
            o.ptid = ptid;
            o.money = money;
            o.kind = kind;
            o.status = "1";
            store.orders.add(o);
        }
        return o;
    }

    /** The account's withdrawals, oldest first. */
    public synchronized List<Withdrawal> withdrawals(Store.Account a) {
        List<Withdrawal> list = new ArrayList<>();
        for (Withdrawal w : withdrawals) {
            if (w.accountId.equals(a.id)) {
                list.add(w);
            }
        }
        return list;
    }

    /** The split rate set for a member (fraction), or the default. */
    public String increment(String memberId) {
        return increments.getOrDefault(memberId, (String) range.get("fee_rate"));
    }

    public synchronized boolean authorized(String memberId) {
        return authorized.contains(memberId);
    }
}
