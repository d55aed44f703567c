/*
 * Builds shares for WeChat, plus a parameter Bundle for a QQ-style share and a plain-text share
 * Intent. shareToWeixin checks that the WeChat package is installed and registers the app id. It
 * then wraps the URL in a webpage message, picks title and description by scene, attaches a
 * 100×100 thumbnail from the launcher icon or a local file, and sends the request.
 * buildQqShareBundle saves a scaled bitmap through ImageSaver and puts its path in the bundle.
 * getInstance hands out one shared instance, though the public constructor still allows others,
 * and wxApi is replaced on every share.
 */
package com.lorsarex.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorsarex.pay.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;

public class WeixinShare {
	public String APP_ID = "YOUR_WECHAT_APP_ID";
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;
	private static WeixinShare instance;
	
	public WeixinShare(){}
	
	public static WeixinShare getInstance(){
		if(null == instance){
			synchronized (WeixinShare.class) {
				if(null == instance){
					synchronized (WeixinShare.class) {
						instance = new WeixinShare();
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * 
	 * @param scene
	 *            分享场景（0：使用标题和内容，其他：使用截断后的内容）
	 * @param url
	 *            分享的URL地址
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param pic_path
	 *            缩略图的本地路径，为 APP_IMG 时使用应用图标
	 * @param activity
	 *            当前 Activity
	 */
	public void shareToWeixin(int scene, String url, String title,
			String content, String pic_path, Activity activity) {
		Logger.error("wx分享内容：  "+content);
		Boolean is_weixin_installed = PackageUtils.isPackageInstalled(
				activity, "com.tencent.mm");
		if (!is_weixin_installed) // 如果未安装微信
			Toast.makeText(activity, "未安装微信,请先安装微信", Toast.LENGTH_SHORT).show();
		else {
			// 分享设置-----开始----
			wxApi = WXAPIFactory.createWXAPI(activity, APP_ID, true);
			wxApi.registerApp(APP_ID);
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (scene == 0) {
				msg.title = title;
				msg.description = content;
			} else {
				
				String sharIntro;
				// content must be non-null because its length is read first. Over 200 characters
				// it is cut to its first 190 (a 250-character text keeps 190), and empty content
				// falls back to the title.
				if(content.length() > 200){
					sharIntro=content.substring(0,190);
				}else {
					sharIntro = content;
				}
				if(sharIntro == null || sharIntro.length() == 0){
					sharIntro = title;
				}
				msg.title =sharIntro;
				msg.description = sharIntro;
			}
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// scene 0 is sent as 0 and any other value as 1, the same split that chose the title
			// and description.
			req.scene = scene == 0 ? 0 : 1;
			// 分享图片初始化
			if (pic_path.equals("APP_IMG")) {
				msg.thumbData = Util.bmpToByteArray(
						Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.ic_launcher),
								100, 100, true), true);
			} else {
				Log.e("pic_path\t", "pic+" + pic_path);
				Bitmap bdemo = BitmapFactory.decodeFile(pic_path);
				Log.e("pic_path", pic_path);
				// A missing or unreadable file decodes to null: the share goes without a thumbnail.
				if (bdemo != null) {
					msg.thumbData = Util.bmpToByteArray(
							Bitmap.createScaledBitmap(bdemo, 100, 100, true),
							true);
					// The full-size decoded bitmap is released once the scaled copy has been
					// encoded, and the true argument asks bmpToByteArray to recycle the scaled
					// copy.
					bdemo.recycle();
				}
			}
			// 调用api接口发送数据到微信
			wxApi.sendReq(req);
		}
	}
	
	public Bundle buildQqShareBundle(String targetUrl,Bitmap bit,String title,String content,String shopName){
		Logger.error("QQ分享内容：  "+content);
		Logger.error("bit" + bit);
		Bundle params=new Bundle();
		// 这条分享消息被好友点击后的跳转URL。
		params.putString("targetUrl",targetUrl);
		// 分享的标题。
		params.putString("title", title);
		// 分享的图片路径
		File file = ImageSaver.saveBitmapAsPng("/share", Bitmap.createScaledBitmap(bit, 100, 100, true));
		Logger.error("fiel="+file.getAbsolutePath());
		params.putString("imageUrl", file.getAbsolutePath());
		// 分享的消息摘要
		params.putString("summary",content);
		// 应用名称
		params.putString("appName",shopName);
		return params;
	}
	
	public Intent buildTextShareIntent(String subject,String shareText){
		// Only builds the text/plain send intent; starting it is left to the caller.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		return intent;
	}
	
}
