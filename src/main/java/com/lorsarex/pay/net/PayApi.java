/*
 * Declares the Retrofit service calls, each returning an RxJava 1 Observable of a ResultEntity
 * that wraps the expected data type, which RequestManager.request subscribes to. Every method
 * posts to the same path. Methods marked @Multipart send each argument as one named form part, and
 * those without it declare no parameters. AuthInterceptor then rebuilds every body, putting
 * access_token and usid (when login data is stored) and appid ahead of these parts.
 */
package com.lorsarex.pay.net;

import rx.Observable;

import com.lorsarex.pay.bean.AD_Data;
import com.lorsarex.pay.bean.Account_Data;
import com.lorsarex.pay.bean.BankCardInfo;
import com.lorsarex.pay.bean.BankData;
import com.lorsarex.pay.bean.BillData;
import com.lorsarex.pay.bean.BranchRataConfigResult;
import com.lorsarex.pay.bean.CheckBankCardImgInfo;
import com.lorsarex.pay.bean.CheckLivenessInfo;
import com.lorsarex.pay.bean.CompanyData;
import com.lorsarex.pay.bean.GetCodeInfo;
import com.lorsarex.pay.bean.HistoryBank;
import com.lorsarex.pay.bean.IdCardInfo;
import com.lorsarex.pay.bean.IntroduceData;
import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.bean.Main_Index_DateList;
import com.lorsarex.pay.bean.MessageData;
import com.lorsarex.pay.bean.MyBranchOfficeData;
import com.lorsarex.pay.bean.MyPayQRCodeData;
import com.lorsarex.pay.bean.OrderStatusInfo;
import com.lorsarex.pay.bean.Pay_typeInfo;
import com.lorsarex.pay.bean.PhotoData;
import com.lorsarex.pay.bean.PreferenceInfo;
import com.lorsarex.pay.bean.PushMessageData;
import com.lorsarex.pay.bean.QR_QueryResult;
import com.lorsarex.pay.bean.RateData;
import com.lorsarex.pay.bean.ResultUrl;
import com.lorsarex.pay.bean.SplitData;
import com.lorsarex.pay.bean.StatusInfo;
import com.lorsarex.pay.bean.Top38FeeInfo;
import com.lorsarex.pay.bean.updataData;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PayApi {
    /**
     * 获取公告
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<MessageData>> fetchMessage(@Part("id") RequestBody type);


    /**
     * 检查更新
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<updataData>> checkUpdate(@Part("version_code") RequestBody version_code,
                                              @Part("os") RequestBody os);


    /**
     * 重置密码
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> resetPassword(@Part("mobile") RequestBody mobile,
                                       @Part("code") RequestBody code,
                                       @Part("password") RequestBody password);


    /**
     * 下单
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<OrderStatusInfo>> submitOrder(@Part("money") RequestBody money,
                                                        @Part("c_order_sn") RequestBody c_order_sn,
                                                        @Part("ptid") RequestBody ptid,
                                                        @Part("payment") RequestBody payment);


    /**
     * 验证短信码
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<StatusInfo>> verifyCardCode(@Part("mobile") RequestBody mobile,
                                                 @Part("order_sn") RequestBody order_sn,
                                                 @Part("order_type") RequestBody order_type,
                                                 @Part("code") RequestBody code,
                                                 @Part("card_id") RequestBody card_id);


    /**
     * Takes the same parts as resetPassword, followed by invite_mobile, lfid and type in that order.
     * When no login data is stored, AuthInterceptor adds only appid to these parts.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> register(@Part("mobile") RequestBody mobile,
                                                 @Part("code") RequestBody code,
                                                 @Part("password") RequestBody password,
                                                 @Part("invite_mobile") RequestBody invite_mobile,
                                                 @Part("lfid") RequestBody lfid,
                                                 @Part("type") RequestBody type);


    /**
     * Sends seven text parts: card_no, name, IdCard_issued, IdCard_is_valid, card_front, card_back
     * and selfie_url. Even the card and selfie fields are plain RequestBody values, not file parts
     * like uploadFile's image. It returns the same CheckLivenessInfo type as checkLiveness, which
     * takes only selfie_url and url. Passing null for any argument drops that part from the body
     * rather than sending it empty.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<CheckLivenessInfo>> checkIdCardLiveness(@Part("card_no") RequestBody card_no,
                                                             @Part("name") RequestBody name,
                                                             @Part("IdCard_issued") RequestBody IdCard_issued,
                                                             @Part("IdCard_is_valid") RequestBody IdCard_is_valid,
                                                             @Part("card_front") RequestBody card_front,
                                                             @Part("card_back") RequestBody card_back,
                                                             @Part("selfie_url") RequestBody selfie_url);


    /**
     * 获取信用卡申请短信
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<GetCodeInfo>> requestCreditCode(@Part("mobile") RequestBody mobile,
                                                     @Part("order_sn") RequestBody order_sn,
                                                     @Part("order_type") RequestBody order_type,
                                                     @Part("credit_no") RequestBody credit_no,
                                                     @Part("credit_time") RequestBody credit_time,
                                                     @Part("credit_cvv") RequestBody credit_cvv,
                                                     @Part("card_no") RequestBody card_no,
                                                     @Part("name") RequestBody name);


    /**
     * 信用卡支付前获取费用信息
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Top38FeeInfo>> queryCreditFee(@Part("mobile") RequestBody mobile,
                                                   @Part("order_sn") RequestBody order_sn,
                                                   @Part("order_type") RequestBody order_type,
                                                   @Part("credit_no") RequestBody credit_no,
                                                   @Part("credit_time") RequestBody credit_time,
                                                   @Part("credit_cvv") RequestBody credit_cvv,
                                                   @Part("card_no") RequestBody card_no,
                                                   @Part("name") RequestBody name,
                                                   @Part("bank") RequestBody bank);

    /**
     * 信用卡支付
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<StatusInfo>> confirmCreditPayment(@Part("mobile") RequestBody mobile,
                                                       @Part("order_sn") RequestBody order_sn,
                                                       @Part("order_type") RequestBody order_type,
                                                       @Part("credit_no") RequestBody credit_no,
                                                       @Part("credit_time") RequestBody credit_time,
                                                       @Part("credit_cvv") RequestBody credit_cvv,
                                                       @Part("card_no") RequestBody card_no,
                                                       @Part("name") RequestBody name,
                                                       @Part("code") RequestBody code,
                                                       @Part("bank") RequestBody bank);


    /**
     * 保存图片
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<ResultUrl>> uploadFile(@Part("type") RequestBody type,
                                            @Part MultipartBody.Part image);

    /**
     * 费率
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<RateData>> fetchRate(@Part("lfid") RequestBody lfid);


    /**
     * 登录
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<LoginData>> login(@Part("mobile") RequestBody mobile,
                                       @Part("password") RequestBody password);


    /**
     * 验证签名
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> verifySign(@Part("mobile") RequestBody mobile,
                                         @Part("time") RequestBody time,
                                         @Part("md5Str") RequestBody md5Str);


    /**
     * 发起绑定银行卡
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<GetCodeInfo>> requestCardCode(@Part("mobile") RequestBody mobile,
                                                   @Part("order_sn") RequestBody order_sn,
                                                   @Part("order_type") RequestBody order_type,
                                                   @Part("card_id") RequestBody card_id);

    /**
     * 绑定银行卡
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<LoginData>> bindBankCard(@Part("name") RequestBody name,
                                              @Part("card_no") RequestBody card_no,
                                              @Part("bank") RequestBody bank,
                                              @Part("bank_name") RequestBody bank_name,
                                              @Part("bank_no") RequestBody bank_no,
                                              @Part("province") RequestBody province,
                                              @Part("city") RequestBody city,
                                              @Part("area") RequestBody area);

    /**
     * Sends the same parts as bindBankCard in the same order, with bank_address added between
     * bank_no and province, and returns LoginData in the same way. Both calls put their parts
     * after the interceptor's token, usid and appid. Adding or moving a parameter changes the
     * position of that part in the body.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<LoginData>> bindBankCardWithAddress(@Part("name") RequestBody name,
                                                         @Part("card_no") RequestBody card_no,
                                                         @Part("bank") RequestBody bank,
                                                         @Part("bank_name") RequestBody bank_name,
                                                         @Part("bank_no") RequestBody bank_no,
                                                         @Part("bank_address") RequestBody bank_address,
                                                         @Part("province") RequestBody province,
                                                         @Part("city") RequestBody city,
                                                         @Part("area") RequestBody area);


    /**
     * 获取子账号费率
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<RateData>> fetchChildRate(@Part("child_id") RequestBody lfid);


    /**
     * 获取广告数据
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<AD_Data>> fetchAdData(@Part("adType") RequestBody adType,
                                           @Part("class") RequestBody adClass);


    /**
     * 意见反馈
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> sendFeedback(@Part("content") RequestBody content,
                                           @Part("mobile") RequestBody mobile,
                                           @Part("type") RequestBody type);


    /**
     * 获取绑卡手续费
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Top38FeeInfo>> queryCardFee(@Part("mobile") RequestBody mobile,
                                                 @Part("order_sn") RequestBody order_sn,
                                                 @Part("order_type") RequestBody order_type,
                                                 @Part("card_id") RequestBody card_id);


    /**
     * Takes six parts that bindBankCard also sends (bank, bank_name, bank_no, province, city,
     * area), then bank_front, with name last here rather than first. It returns
     * CheckBankCardImgInfo, unlike ocrBankCard, which takes only a url part and returns
     * BankCardInfo. The trailing parenthesis on its own line closes the parameter list and does
     * not change the request.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<CheckBankCardImgInfo>> recognizeBankCard(@Part("bank") RequestBody bank,
                                                              @Part("bank_name") RequestBody bank_name,
                                                              @Part("bank_no") RequestBody bank_no,
                                                              @Part("province") RequestBody province,
                                                              @Part("city") RequestBody city,
                                                              @Part("area") RequestBody area,
                                                              @Part("bank_front") RequestBody bank_front,
                                                              @Part("name") RequestBody name
    );


    /**
     * 获取公司介绍列表
     */
    @POST(" ")
    Observable<ResultEntity<CompanyData>> fetchCompanyData();


    /**
     * 获取推送消息
     */
    @POST(" ")
    Observable<ResultEntity<PushMessageData>> fetchPushMessages();


    /**
     * 获取用户账号
     */
    @POST(" ")
    Observable<ResultEntity<Account_Data>> fetchAccount();


    /**
     * 获取支付列表
     */
    @POST(" ")
    Observable<ResultEntity<ArrayList<Pay_typeInfo>>> fetchPayTypes();


    /**
     * 收款码
     */
    @POST(" ")
    Observable<ResultEntity<MyPayQRCodeData>> fetchPayQrCode();


    /**
     * 首页刷新数据
     */
    @POST(" ")
    Observable<ResultEntity<Main_Index_DateList>> fetchMainIndex();


    /**
     * 获取所有银行
     */
    @POST(" ")
    Observable<ResultEntity<BankData>> fetchBanks();


    /**
     * 拉取费率配置
     */
    @POST(" ")
    Observable<ResultEntity<BranchRataConfigResult>> fetchBranchRateConfig();


    /**
     * Sends status, lfid, keywords and p. The plural keywords here and the singular keyword in
     * searchSplits are different part names in the body. The p part also appears in fetchBills and
     * searchSplits. When login data is stored, the interceptor adds the user's usid beside this
     * lfid.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<MyBranchOfficeData>> searchBranchOffice(@Part("status") RequestBody status,
                                                             @Part("lfid") RequestBody lfid,
                                                             @Part("keywords") RequestBody keywords,
                                                             @Part("p") RequestBody p);

    /**
     * 更新订单
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> updateOrder(@Part("order_sn") RequestBody order_sn);


    /**
     * 提交付款码
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<String>> submitPayCode(@Part("sn") RequestBody sn,
                                            @Part("itemid") RequestBody itemid);


    /**
     * 提交审核资料
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<LoginData>> uploadIdCard(@Part("card_front") RequestBody card_front,
                                              @Part("card_back") RequestBody card_back,
                                              @Part("card_hand") RequestBody card_hand);


    /**
     * 图片上传
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<PhotoData>> uploadHeadPic(@Part("headpic") RequestBody headpic);


    /**
     * 查询个人流水
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<BillData>> fetchBills(@Part("status") RequestBody status,
                                           @Part("p") RequestBody p);


    /**
     * 查询分润
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<SplitData>> searchSplits(@Part("type") RequestBody type,
                                              @Part("keyword") RequestBody keyword,
                                              @Part("p") RequestBody p);


    /**
     * Sends ptid, ctid, money and doRight in that order and declares its data as Object, so
     * onSuccess gets an untyped value and the caller must check its type. The same ptid and ctid
     * pair is sent by fetchPreference, and submitOrder and queryQrResult send ptid alone. The
     * result code is checked in RequestManager before any data is used.
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> submitPayment(@Part("ptid") RequestBody ptid,
                                            @Part("ctid") RequestBody ctid,
                                            @Part("money") RequestBody money,
                                            @Part("doRight") RequestBody doRight);


    /**
     * 授权下级
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> authorizeLevel(@Part("uc_id") RequestBody uc_id);


    /**
     * 设置费率
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<Object>> setFeeRate(@Part("uc_id") RequestBody uc_id,
                                         @Part("fee_rate") RequestBody fee_rate);


    /**
     * 菜单详情
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<IntroduceData>> fetchIntroduce(@Part("id") RequestBody id
    );


    /**
     * 主动查询订单
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<QR_QueryResult>> queryQrResult(@Part("ptid") RequestBody ptid,
                                                    @Part("order_sn") RequestBody order_sn);


    /**
     * 获取历史银行
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<HistoryBank>> fetchHistoryBanks(@Part("usid") RequestBody usid);


    /**
     * 获取费率
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<PreferenceInfo>> fetchPreference(@Part("ptid") RequestBody ptid,
                                                      @Part("ctid") RequestBody ctid);


    /**
     * 认证-身份证识别
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<IdCardInfo>> recognizeIdCard(@Part("url") RequestBody url);

    /**
     * 删除银行卡
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<String>> bankCardDel(@Part("id") RequestBody id,
                                              @Part("usid") RequestBody usid
    );


    /**
     * 银行卡识别
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<BankCardInfo>> ocrBankCard(@Part("url") RequestBody url);

    /**
     * 认证-活体检测
     */
    @Multipart
    @POST(" ")
    Observable<ResultEntity<CheckLivenessInfo>> checkLiveness(@Part("selfie_url") RequestBody selfie_url,
                                                       @Part("url") RequestBody url);
}
