/*
 * Runs the request classes against the server, recording each callback in a Calls object; await
 * blocks until the call completes and then gives the events in order and the data. The expected
 * lists fix the contract: success gives finish true then success, a server error gives finish
 * false then the message, and a network failure gives the error before finish false. Requests made
 * after signIn carry the token and user id, which are read back from the server's last request.
 */
package com.lorsarex.pay.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lorsarex.pay.ServerTestBase;
import com.lorsarex.pay.api.CustomRequest;
import com.lorsarex.pay.api.DynamicUrlRequest;
import com.lorsarex.pay.api.LoginRequest;
import com.lorsarex.pay.api.RateRequest;
import com.lorsarex.pay.api.RegisterRequest;
import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.bean.RegisterParams;
import com.lorsarex.pay.server.Store;
import com.lorsarex.pay.server.StubRequest;
import com.lorsarex.pay.util.Md5Utils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's ApiClient / RequestManager / ForwardingCallback against the server stand-in. */
public class RequestPipelineTest extends ServerTestBase {

    @Test
    public void loginAnswersLoginDataForTheRightPasswordAndTheServerMessageForAWrongOne() {
        Store.Account account = server.store.addAccount(newPhone(), "secret1");

        Calls<LoginData> ok = new Calls<>();
        // The account holds "secret1", so only this salted form matches; the next login sends
        // "secret2".
        new LoginRequest(ok).login(account.mobile, Store.salted("secret1"));
        assertEquals(Arrays.asList("finish:true", "success"), ok.await().events);
        assertEquals(account.token, ok.data.getAccess_token());
        assertEquals(account.id, ok.data.getProfile().getId());
        assertEquals(account.mobile, ok.data.getProfile().getMobile());
        // A new account starts at level "1", the id the rate request sends below.
        assertEquals("1", ok.data.getProfile().getLevel().getId());

        Calls<LoginData> wrong = new Calls<>();
        new LoginRequest(wrong).login(account.mobile, Store.salted("secret2"));
        assertEquals(Arrays.asList("finish:false", "error:密码错误"), wrong.await().events);
    }

    @Test
    public void authInterceptorAddsTokenAndUsidOnlyWhenLoggedIn() {
        Calls<LoginData> anonymous = new Calls<>();
        new LoginRequest(anonymous).login(newPhone(), "x");
        anonymous.await();
        // Parameter names in order: without a login there is no access_token or usid.
        assertEquals(Arrays.asList("appid", "mobile", "password"), server.lastRequest("api.php/user/login/").names());

        LoginData login = signIn("secret");
        Calls<RateData> rate = new Calls<>();
        new RateRequest(rate).loadRate(login.getProfile().getLevel().getId());
        assertEquals(Arrays.asList("finish:true", "success"), rate.await().events);
        StubRequest req = server.lastRequest("api.php/levelFee/rate/");
        // Token and usid are placed before the request's own parameters.
        assertEquals(Arrays.asList("access_token", "usid", "appid", "lfid"), req.names());
        assertEquals(login.getAccess_token(), req.param("access_token"));
        assertEquals(login.getProfile().getId(), req.param("usid"));
        assertEquals("1", req.param("appid"));
    }

    @Test
    public void smsCodeIsSignedChecksOnRegisterAndATooFrequentRepeatSkipsOnError() throws Exception {
        String phone = newPhone();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is characters 8 to 23 of the MD5 hex of prefix, phone, time and suffix: the
        // middle 16 of its 32 hex digits.
        String sign = Md5Utils.md5("SIGN_PREFIX" + phone + time + "SIGN_SUFFIX").substring(8, 24);
        Calls<Object> first = new Calls<>();
        new DynamicUrlRequest("api.php/user/regsms_app/", first).postToUrl(phone, time, sign);
        assertEquals(Arrays.asList("finish:true", "success"), first.await().events);
        Calls<Object> again = new Calls<>();
        // The same phone and time again at once gives only finish false, with no error callback.
        new DynamicUrlRequest("api.php/user/regsms_app/", again).postToUrl(phone, time, sign);
        assertEquals(Arrays.asList("finish:false"), again.await().events);

        String inviter = server.store.addAccount(newPhone(), "x").mobile;
        // The code the server issued for this phone, so registration can present it.
        String code = server.accounts.lastSmsCode("reg", phone);
        Calls<Object> register = new Calls<>();
        new RegisterRequest(register).register(new RegisterParams(phone, Store.salted("pw"), code, inviter, "1", "1"));
        assertEquals(Arrays.asList("finish:true", "success"), register.await().events);
        // The new account's inviterId points at the inviting account.
        assertEquals(inviter, server.store.accountById(server.store.account(phone).inviterId).mobile);
    }

    @Test
    public void networkErrorsReachOnErrorBeforeOnFinishThroughNetworkErrorHandler() {
        Calls<Object> notFound = new Calls<>();
        // A path the server does not serve.
        new CustomRequest(notFound).submitCustom("api.php/nowhere/", "1", "1", "1", " ");
        assertEquals(Arrays.asList("error:网络异常！", "finish:false"), notFound.await().events);

        ConnectivityManager cm = (ConnectivityManager) CurrentApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app reports the missing connection without reaching the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        Calls<Object> offline = new Calls<>();
        new CustomRequest(offline).submitCustom("api.php/nowhere/", "1", "1", "1", " ");
        assertEquals(Arrays.asList("error:无网络连接！", "finish:false"), offline.await().events);
    }
}
