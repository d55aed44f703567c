/*
 * Shares text, an image and a webpage card to Weibo through the Sina SDK, and handles
 * authorization first. The constructor builds the AuthInfo and registers the share API.
 * shareToWeibo checks the token that WeiboTokenStore keeps in SharedPreferences; when it is not a
 * valid session, it starts SSO authorization instead of sharing, so the share has to be requested
 * again once authorization succeeds. AuthResultListener and the send callback both save valid
 * tokens through the same store, which isAuthorized reads on every call. ssoHandler is public and
 * static, so each startSsoAuth call replaces the handler for all instances.
 */
package com.lorsarex.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare{
	private final int thumbSize = 150;
	
	/** 认证后的信息，如 AccessToken */
	private Oauth2AccessToken accessToken;
	/** 微博分享的接口实例 */
	public IWeiboShareAPI shareApi=null;
	/** 微博授权信息 */
	private AuthInfo weiboAuth;
	private Activity activity;
	private WeiboTokenStore tokenStore;
	
	public WeiboShare(Activity activity){
		super();
		this.activity = activity;
		tokenStore = new WeiboTokenStore();
		//1,初始化授权信息
		weiboAuth = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		//2,初始化微博APi接口
		shareApi = WeiboShareSDK.createWeiboAPI(activity,"YOUR_WEIBO_APP_KEY");
		// Registers the app key with the Weibo client before any request is sent.
		shareApi.registerApp();
	}
	
	
	
	/** SSO 授权处理 */
	public  static SsoHandler ssoHandler;
	
	public void startSsoAuth(){
		// The authorization result arrives in AuthResultListener, which saves a valid token for
		// later isAuthorized checks.
		ssoHandler = new SsoHandler(activity, weiboAuth);
		ssoHandler.authorize(new AuthResultListener());
	}
	
	/**
	 * 
	 * @param activity
	 *            当前 Activity
	 * @param imagePath 图片路径
	 * @param shareTitle 分享标题
	 * @param shareText 分享内容
	 * @param shopUrl 商品url
	 * @param scene 图片来源（0：读取 imagePath，其他：使用应用图标）
	 */
	public void shareToWeibo(Activity activity, String imagePath,String shareTitle,String shareText,String shopUrl,int scene){
		if(isAuthorized()){//判断有无登陆
			// A fresh API instance bound to the activity argument replaces the one created in the
			// constructor.
			shareApi = WeiboShareSDK.createWeiboAPI(activity,"YOUR_WEIBO_APP_KEY");
			
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			
			//纯文本
			weiboMessage.textObject = buildTextObject(shareText);
			
			Bitmap bitmap;
			// scene 0 decodes imagePath, which yields null for a missing or unreadable file, and
			// that bitmap is used for both the image and the card thumbnail. Any other scene value
			// uses the launcher icon's bitmap.
			if(scene == 0){
				bitmap=BitmapFactory.decodeFile(imagePath);
			}else{
				Drawable iconDra = activity.getResources().getDrawable(R.drawable.ic_launcher);
				bitmap=((BitmapDrawable)iconDra).getBitmap();
			}
			
			//微博图片
			weiboMessage.imageObject = buildImageObject(bitmap);
			
			//微博网页 
			weiboMessage.mediaObject = buildWebpageObject(shareTitle, shareText, bitmap,shopUrl);
			
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the transaction id that tags this
			// request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			Oauth2AccessToken accessToken=tokenStore.readToken(activity);
			String token="";
			// readToken returns a token for any non-null activity, and when nothing is stored the
			// token defaults to an empty string.
			if(accessToken != null)
				token=accessToken.getToken();
			// Rebuilt with the same key, redirect URL and scopes as in the constructor, then
			// passed to sendRequest together with the stored token.
			weiboAuth = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://open.weibo.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			shareApi.sendRequest(activity, request,  weiboAuth,token, new WeiboAuthListener(){
				
				@Override
				public void onWeiboException(WeiboException e) {
					Logger.error("e="+e.toString());
				}

				@Override
				public void onComplete(Bundle bundle) {
					// Stores a valid token returned by the send flow, so an authorization done
					// during sharing is kept and a result without one keeps the stored token.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					if (newToken != null && newToken.isSessionValid())
						tokenStore.saveToken(activity, newToken);
				}

				@Override
				public void onCancel() {
				}
			});
		}else{
			startSsoAuth();
		}
	}
	
	/**
	 * readToken returns null only for a null context. An empty stored token never counts as a
	 * valid session, so a first share always goes to startSsoAuth.
	 */
	public boolean isAuthorized(){
		return tokenStore.readToken(activity).isSessionValid();
	}
	
	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject buildTextObject(String text) {
		TextObject textObject = new TextObject();
		textObject.text=text;
		return textObject;
	}
	
	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private ImageObject buildImageObject(Bitmap bpmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bpmap);
		return imageObject;
	}
	
	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject buildWebpageObject(String shareTitle,String shareText,Bitmap bpmap,String shareUrl) {
		WebpageObject mediaObject = new WebpageObject();
		// A new GUID on every call identifies each card separately.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareTitle;
		mediaObject.description = shareText;
		mediaObject.setThumbImage(bpmap);
		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText =shareText;
		return mediaObject;
	}

	/**
	 * Persists uid, access token and expiry time under the "sina_weibo_android" preferences file,
	 * which is read back on each authorization check.
	 */
	class WeiboTokenStore {
		public  void saveToken(Context context, Oauth2AccessToken token) {
			// A null context or token is ignored without writing anything; commit writes the
			// values synchronously.
			if (context == null || token == null) {
				return ;
			}
			SharedPreferences pref = context.getSharedPreferences("sina_weibo_android", Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("uid", token.getUid());
			editor.putString("access_token",token.getToken());
			editor.putLong("expires_in", token.getExpiresTime());
			editor.commit();
		}
		
		public  Oauth2AccessToken readToken(Context context) {
			if (context == null) {
				return null;
			}

			// Never null for a non-null context: missing keys give an empty uid and token and an
			// expiry time of 0.
			Oauth2AccessToken token = new Oauth2AccessToken();
			SharedPreferences pref = context.getSharedPreferences("sina_weibo_android", Context.MODE_APPEND);
			token.setUid(pref.getString("uid", ""));
			token.setToken(pref.getString("access_token", ""));
			token.setExpiresTime(pref.getLong("expires_in", 0));
			return token;
		}

	}
	/**
	 * Handles the SSO result: a valid token is kept in the accessToken field, saved to the store
	 * and confirmed with a toast, and any other result shows a failure toast.
	 */
	class AuthResultListener implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				tokenStore.saveToken(activity, accessToken);
				Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
			}else {
				// The bundle's "code" value, when present, is appended to the failure message.
				String code = values.getString("code");
				String message = "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
		}
		
	}
}
