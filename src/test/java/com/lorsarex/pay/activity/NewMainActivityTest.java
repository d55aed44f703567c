/*
 * Drives the screen a merchant reaches after logging in, using the test server's store to create
 * accounts and Robolectric to tap tabs, the keypad, the financial tab, the my tab and the
 * receiving QR code screen. logInToMain goes through LoginActivityTest's launch and logIn helpers,
 * so the login screen stays alive behind the main screen. Two pieces of state span each test: the
 * spinner selection property, which is set before each test and cleared after it, and the
 * galleries list, which financeTab fills and the After method stops. Most waits poll with
 * waitUntil because views fill in only after server replies arrive.
 */
package com.lorsarex.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorsarex.pay.R;
import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.storage.AppStoragePaths;
import com.lorsarex.pay.view.MyAdGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorsarex.pay.activity.LoginActivityTest.tapForToast;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a login: tabs and Back, the collection tab, the financial tab, the receiving QR code. */
public class NewMainActivityTest extends ServerTestBase {
    /**
     * selectedTabs walks this array in order, so its result lists tabs in this order, and every id
     * must exist in the layout or isSelected is called on null.
     */
    private static final int[] TABS = {R.id.cashier, R.id.shop, R.id.finance, R.id.home_page, R.id.me};
    /** Keypad keys: digits, "." , "<" delete, "D" double zero. */
    private static final String KEYS = "0123456789.<D";
    /**
     * Indexed by each key's position in KEYS, so both must keep the same length and order: '.' is
     * index 10 in KEYS and picks tx_point, 'D' is index 12 and picks tx_double_zero; a character
     * missing from KEYS gives index -1 and an ArrayIndexOutOfBoundsException.
     */
    private static final int[] KEY_IDS = {R.id.tx_zero, R.id.tx_one, R.id.tx_two, R.id.tx_three, R.id.tx_four,
            R.id.tx_five, R.id.tx_six, R.id.tx_seven, R.id.tx_eight, R.id.tx_nine, R.id.tx_point, R.id.tx_delete,
            R.id.tx_double_zero};

    /**
     * Each call adds a new account with a fresh phone number; logInToMain and the login tests type
     * this same password back.
     */
    static Store.Account merchant() {
        return server.store.addAccount(newPhone(), "123456");
    }

    /** The merchant logs in on the login screen the launcher leads to; the main screen it opens. */
    static NewMainActivity logInToMain(Store.Account account) {
        // The launched login activity is not finished here, which lets the first test check that
        // confirming exit also finishes it.
        return main(LoginActivityTest.logIn(LoginActivityTest.launch().get(), account.mobile, "123456"));
    }

    static NewMainActivity main(Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so views exist and
        // can be clicked right away.
        return Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        // The null check covers ids that the current fragment lacks; isShown also needs every
        // ancestor visible, so views of a hidden fragment report false.
        return v != null && v.isShown();
    }

    /** The dialog on top once it has this title. */
    static Dialog dialog(String title) {
        // The title must match exactly, so an earlier dialog with another title keeps the wait
        // going; the latest dialog is fetched again after the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_tv) != null
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    /** The list's row views as the list shows them (laid out on a 480x2000 screen). */
    static View row(ListView list, int position) {
        // A list that is not attached has no child rows until it is measured and laid out; the
        // exact 2000-pixel height lets the first rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children are counted from the first visible position, so a position beyond the laid-out
        // rows returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Robolectric's AbsSpinner shadow reports a selection at once; Android reports it after layout. */
    @Before
    public void realSpinnerSelection() {
        // Set before the activity is built, so the spinners the screen creates see it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Galleries left auto-scrolling would fling forever on Robolectric's still clock. */
    @After
    public void stopCarousels() {
        // Cleared so the setting does not leak into other test classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        for (MyAdGallery gallery : galleries) {
            gallery.stopAutoScroll();
        }
    }

    /**
     * An instance field, so each test method starts with an empty list; financeTab adds to it.
     */
    private final List<MyAdGallery> galleries = new ArrayList<>();

    /** Opens the financial tab and waits for its ads and services; the carousel is then held still. */
    private MyAdGallery financeTab(NewMainActivity home) {
        home.findViewById(R.id.finance).performClick();
        // The gallery is inflated only after the financial fragment is shown, so the lookup must
        // wait.
        waitUntil(() -> home.findViewById(R.id.gallery_ad) != null);
        MyAdGallery gallery = (MyAdGallery) home.findViewById(R.id.gallery_ad);
        galleries.add(gallery);
        // Two children in linear_ad and an adapter on the grid show that both the ad and the
        // service replies have been applied.
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.linear_ad)).getChildCount() == 2
                && ((GridView) home.findViewById(R.id.main_finance_gv)).getAdapter() != null);
        gallery.stopAutoScroll();
        return gallery;
    }

    private static List<Integer> selectedTabs(Activity a) {
        List<Integer> selected = new ArrayList<>();
        for (int tab : TABS) {
            if (a.findViewById(tab).isSelected()) {
                selected.add(tab);
            }
        }
        return selected;
    }

    private static void keys(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // For example "12.5" taps tx_one, tx_two, tx_point and tx_five in that order.
            a.findViewById(KEY_IDS[KEYS.indexOf(c)]).performClick();
        }
    }

    @Test
    public void tabsShowTheirFragmentAndBackClosesEveryScreen() {
        Store.Account account = merchant();
        LoginActivity login = LoginActivityTest.launch().get();
        NewMainActivity home = main(LoginActivityTest.logIn(login, account.mobile, "123456"));
        // The cashier tab is selected on arrival, and its keypad amount is the view that marks it
        // as shown.
        assertEquals(singletonList(R.id.cashier), selectedTabs(home));
        assertTrue(shown(home, R.id.amount_money_tv));

        financeTab(home);
        assertTrue(shown(home, R.id.main_finance_gv));
        assertFalse(shown(home, R.id.amount_money_tv));
        assertEquals(singletonList(R.id.finance), selectedTabs(home));
        home.findViewById(R.id.home_page).performClick();
        assertEquals(singletonList(R.id.home_page), selectedTabs(home));
        home.findViewById(R.id.me).performClick();
        waitUntil(() -> shown(home, R.id.my_logout_tv));
        assertFalse(shown(home, R.id.main_finance_gv));
        assertEquals(singletonList(R.id.me), selectedTabs(home));
        home.findViewById(R.id.cashier).performClick();
        waitUntil(() -> shown(home, R.id.amount_money_tv));
        assertFalse(shown(home, R.id.my_logout_tv));

        // Back is consumed (true) but only opens the confirmation dialog; the activity keeps
        // running until confirm is tapped.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(home.isFinishing());
        assertEquals("确定退出吗？", ((TextView) ((ViewGroup) dialog("退出应用").findViewById(R.id.content_ll)).getChildAt(0)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertTrue(home.isFinishing());
        // Confirming exit also finishes the login screen that opened the main screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void collectionTabKeypadOpensPayCenterAndAPushRaisesTheNewMessageDialog() {
        NewMainActivity home = logInToMain(merchant());
        keys(home, "12.5");
        // The amount is shown exactly as typed, with no padding to two decimals; the extra passed
        // on carries the same string, currency sign included.
        assertEquals("¥12.5", text(home, R.id.amount_money_tv));
        home.findViewById(R.id.tx_confirm).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayCenterActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("¥12.5", pay.getStringExtra("amount"));

        View dot = home.findViewById(R.id.head_img_right_point);
        // The red dot stays hidden until a push arrives.
        assertEquals(View.GONE, dot.getVisibility());
        home.sendBroadcast(MessageCenterActivityTest.push(server.main.push("费率调整", "下月起费率下调"), 3));
        // The dialog title joins a fixed first line and the pushed title with a newline.
        Dialog news = dialog("新消息\n费率调整");
        assertEquals(View.VISIBLE, dot.getVisibility());
        news.findViewById(R.id.confirm_tv).performClick();
        assertEquals(MessageCenterActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void keypadAmountRules() {
        // Signing in first lets the main screen be built with no intent at all.
        signIn("123456");
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity home = main.get();
        View point = home.findViewById(R.id.tx_point);
        // With an empty amount the point key is disabled and confirm only shows the invalid-amount
        // toast.
        assertFalse(point.isEnabled());
        tapForToast(home, R.id.tx_confirm, "请输入正确的金额");
        keys(home, "0");
        assertTrue(point.isEnabled());
        keys(home, ".");
        // After one point the key is disabled again, so an amount holds at most one point.
        assertFalse(point.isEnabled());
        tapForToast(home, R.id.tx_confirm, "请输入正确的金额");
        keys(home, "D");
        // "D" appends two zeros: "0." becomes "0.00", which confirm still rejects as zero.
        assertEquals("¥0.00", text(home, R.id.amount_money_tv));
        tapForToast(home, R.id.tx_confirm, "请输入正确的金额");
        // Deleting both zeros leaves "0.", which still holds a point, so the key stays disabled
        // until the point itself is deleted.
        keys(home, "<<");
        assertFalse(point.isEnabled());
        keys(home, "<");
        assertTrue(point.isEnabled());
        // The delete clears "0", then "1.239" is typed but the 9 is dropped because only two
        // decimals are kept, giving "¥1.23".
        keys(home, "<1.239");
        assertEquals("¥1.23", text(home, R.id.amount_money_tv));
        // Four deletes clear "1.23", then ten digits are typed and the tenth is dropped, so the
        // integer part is capped at nine digits.
        keys(home, "<<<<1234567899");
        assertEquals("¥123456789", text(home, R.id.amount_money_tv));
        // Pausing and resuming clears the amount to just the currency sign, and typing works again
        // afterwards.
        main.pause().resume();
        assertEquals("¥", text(home, R.id.amount_money_tv));
        keys(home, "7");
        assertEquals("¥7", text(home, R.id.amount_money_tv));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void financialTabAdsServicesAndTheBankDirectory() {
        Store.Account account = merchant();
        // The merchant's bank is checked again in the bank directory, where its own row shows this
        // bank's name and icon.
        account.profile.put("bank", "招商银行");
        NewMainActivity home = logInToMain(account);
        MyAdGallery ads = financeTab(home);
        GridView grid = (GridView) home.findViewById(R.id.main_finance_gv);
        // The default top image is hidden once ads have loaded.
        assertEquals(View.GONE, home.findViewById(R.id.img_top_default).getVisibility());
        assertShows(0xE53935, (ImageView) ads.getSelectedView());
        // getView renders the ad after the selected one without scrolling the carousel.
        assertShows(0x43A047, (ImageView) ads.getAdapter().getView(ads.getSelectedItemPosition() + 1, null, ads));
        ads.performItemClick(ads.getSelectedView(), ads.getSelectedItemPosition(), 0);
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(server.baseUrl() + "files/activity.html", ad.getStringExtra("url"));
        assertEquals("详情", ad.getStringExtra("title"));

        assertEquals(4, grid.getAdapter().getCount());
        waitUntil(() -> grid.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Each of the four service cards ends within the grid's height, so all of them fit on
            // screen without scrolling.
            assertTrue(grid.getChildAt(i).getBottom() <= grid.getHeight());
        }
        View card = grid.getAdapter().getView(0, null, grid);
        assertEquals("信用卡申请", text(card, R.id.newfinancial_item_tv));
        assertShows(0x1E88E5, (ImageView) card.findViewById(R.id.newfinancial_item_img));
        card.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        // The started intent is fed to a real web view screen, which proves its title and url
        // extras are read.
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, web).setup().get();
        assertEquals("信用卡申请", text(page, R.id.head_text_title));
        assertEquals(server.baseUrl() + "files/card.html", shadowOf((WebView) page.findViewById(R.id.mywebview)).getLastLoadedUrl());
        View loan = grid.getAdapter().getView(2, null, grid);
        assertShows(0x8E24AA, (ImageView) loan.findViewById(R.id.newfinancial_item_img));
        // The third card's text is grey, and tapping it starts nothing.
        assertEquals(home.getResources().getColor(R.color.gray), ((TextView) loan.findViewById(R.id.newfinancial_item_tv)).getCurrentTextColor());
        loan.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        grid.getAdapter().getView(1, null, grid).performClick();
        FinancielBankActivity bank = Robolectric.buildActivity(FinancielBankActivity.class, next(home)).setup().get();
        ListView banks = (ListView) bank.findViewById(R.id.list_yighang);
        assertEquals(6, banks.getAdapter().getCount());
        View icbc = row(banks, 0);
        assertEquals("工商银行", text(icbc, R.id.listview_yinghangitem_tv));
        // The bank's icon is checked by the resource id its background drawable was created from.
        assertEquals(R.drawable.bank_icbc, shadowOf(icbc.findViewById(R.id.listview_yinghangitem_img).getBackground()).getCreatedFromResId());
        assertEquals("招商银行", text(bank, R.id.listview_yinghangitem_tv_i));
        assertEquals(R.drawable.bank_cmb, shadowOf(bank.findViewById(R.id.listview_yinghangitem_img_i).getBackground()).getCreatedFromResId());
        bank.findViewById(R.id.goodswebview_tos_yinhang_ll).performClick();
        assertEquals("招商银行", text(bank, R.id.head_text_title));
        View hotline = row((ListView) bank.findViewById(R.id.list_yighang_content), 0);
        assertEquals("客服热线 95555", text(hotline, R.id.contact_item_name_tv) + " " + text(hotline, R.id.contact_item_tel_tv));
        // Back on the detail view returns to the bank list instead of finishing; only the head's
        // left button finishes the screen.
        bank.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("银行服务", text(bank, R.id.head_text_title));
        assertTrue(shown(bank, R.id.goodswebview_tos_yinhang_ll));
        bank.findViewById(R.id.head_img_left).performClick();
        assertTrue(bank.isFinishing());
    }

    /** What the wallet's pie chart draws: each slice's sweep and colour. */
    private static List<String> slices(View pie) throws Exception {
        // Each drawArc call is recorded as the rounded sweep plus the paint colour as six hex
        // digits with alpha masked off, for example a single full circle gives "360 #F9B81C";
        // other drawing goes to the 200x200 bitmap.
        List<String> slices = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                slices.add(Math.round(sweep) + String.format(" #%06X", paint.getColor() & 0xFFFFFF));
            }
        };
        // Reflection is needed because onDraw is protected; getDeclaredMethod looks only at the
        // pie's own class, so it throws NoSuchMethodException if that class does not declare
        // onDraw.
        Method onDraw = pie.getClass().getDeclaredMethod("onDraw", Canvas.class);
        onDraw.setAccessible(true);
        onDraw.invoke(pie, canvas);
        return slices;
    }

    /** Picks a photo in the head picture's bottom sheet (album) and returns it to the app. */
    private static void pickHeadPicture(NewMainActivity home, File photo) {
        home.findViewById(R.id.my_info_head_iv).performClick();
        // The album choice starts an activity for a result; receiveResult then hands the file's
        // Uri back as if a photo had been picked. The my tab must already be showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_from_alum_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void myTabProfileWalletPullToRefreshAndHeadPicture() throws Exception {
        Store.Account account = merchant();
        account.profile.put("name", "张三");
        // A second account whose parent is the merchant, so its payments can feed the merchant's
        // wallet.
        Store.Account member = server.store.create(newPhone(), Store.salted("123456"), "1", account.id);
        NewMainActivity home = logInToMain(account);
        home.findViewById(R.id.me).performClick();
        waitUntil(() -> shown(home, R.id.my_balance_tv));
        settle();
        assertEquals("0.00", text(home, R.id.my_balance_tv));
        assertEquals("张三", text(home, R.id.my_info_phone_tv));
        assertEquals("普通商户", text(home, R.id.my_info_level_name_tv));
        View pie = home.findViewById(R.id.wallet_pie_chart);
        // An empty wallet draws one full circle in a single colour.
        assertEquals(singletonList("360 #F9B81C"), slices(pie));

        server.bills.pay(account, "1", "30.00", "addNew");
        // The merchant's own 30.00 and the member's 20000.00 payment are recorded before the
        // refresh.
        server.bills.pay(member, "2", "20000.00", "addNew");
        account.profile.put("name", "张三丰");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly stands for the pull gesture without touch events.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        // Refreshing is switched on first so the later check proves the screen switched it off
        // when the reply came.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        waitUntil(() -> "40.00".equals(text(home, R.id.my_balance_tv)) && "张三丰".equals(text(home, R.id.my_info_phone_tv)));
        // After the refresh the balance and amount are 40.00, split 10.00 and cash 30.00.
        assertEquals("40.00 10.00 30.00", text(home, R.id.my_amount_tv) + " " + text(home, R.id.my_split_tv) + " " + text(home, R.id.my_cash_tv));
        assertFalse(swipe.isRefreshing());
        // The slices follow split and cash over the amount: 10/40 of 360 gives 90 and 30/40 gives
        // 270.
        assertEquals(Arrays.asList("90 #7229FF", "270 #FF6766"), slices(pie));
        Object[][] links = {{R.id.wallet_withdrawal_bt, IncomeActivity.class}, {R.id.wallet_bill_bt, BillFragmentActivity.class},
                {R.id.my_rate_ll, FeeRateInfoActivity.class}, {R.id.my_share_ll, AddBusicessPhoneActivity.class},
                {R.id.my_member_ll, MyBranchOfficeActivity.class}, {R.id.my_message_center_ll, MessageCenterActivity.class},
                {R.id.my_contact_us_ll, ContactUsActivity.class}};
        // Each click's intent is taken off the queue by getNextStartedActivity, so every row
        // checks only its own start.
        for (Object[] link : links) {
            home.findViewById((Integer) link[0]).performClick();
            assertEquals(((Class<?>) link[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        File photo = new File(home.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64x64 PNG in the cache directory is the photo the album returns.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickHeadPicture(home, photo);
        // The progress dialog is captured at once, before the upload reply closes it.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertEquals("正在上传头像...", text(uploading.getWindow().getDecorView(), R.id.hint_content_tv));
        waitUntil(() -> ShadowToast.showedToast("更换头像成功"));
        String url = LoginActivityTest.prefs().getLoginData().getProfile().getHeadpic();
        assertEquals(url, account.profile.get("headpic"));
        // The head picture url saved in the app's login data matches the server profile, and the
        // server holds non-empty bytes for it.
        assertTrue(server.identify.upload(url).bytes.length > 0);
        assertFalse(uploading.isShowing());

        // A new token on the server makes the app's stored one stale, so the second upload is
        // rejected, its dialog closes and the head picture stays unchanged.
        server.store.newToken(account);
        pickHeadPicture(home, photo);
        Dialog failing = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowToast.showedToast("请先登录"));
        assertFalse(failing.isShowing());
        assertEquals(url, account.profile.get("headpic"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myReceivingQrCodeIsDrawnAndSavedToTheAlbum() throws Exception {
        Store.Account account = merchant();
        account.profile.put("name", "张三");
        NewMainActivity home = logInToMain(account);
        home.findViewById(R.id.me).performClick();
        waitUntil(() -> shown(home, R.id.my_cash_qrimg_ll));
        home.findViewById(R.id.my_cash_qrimg_ll).performClick();
        MyPayQRImageActivity screen = Robolectric.buildActivity(MyPayQRImageActivity.class, next(home)).setup().get();
        ImageView code = (ImageView) screen.findViewById(R.id.qr_iv);
        waitUntil(() -> code.getDrawable() != null);
        assertEquals("张三", text(screen, R.id.my_pay_qrimg_name_tv));
        // The phone is shown split 3-4-rest with dashes.
        assertEquals(account.mobile.substring(0, 3) + "-" + account.mobile.substring(3, 7) + "-" + account.mobile.substring(7),
                text(screen, R.id.my_pay_qrimg_phone_tv));
        assertEquals(server.store.company.get("slogon"), text(screen, R.id.my_pay_qrimg_slogo_tv));
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The drawn bitmap's pixels are decoded with ZXing, which needs the native graphics mode
        // so real pixels exist; the content must be the receive page for this account's id.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(server.baseUrl() + "files/receive-" + account.id + ".html", content);

        // Block counts are registered for external storage, so a free-space query on that
        // directory reports space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        File saved = new File(AppStoragePaths.rootDir, "邀请二维码.jpg");
        // Deleted first so the length check proves that this save wrote the file.
        saved.delete();
        tapForToast(screen, R.id.head_right_tv, "保存到相册成功");
        assertTrue(saved.length() > 0);
    }
}
