/*
 * Tints an Activity's system status bar. On Lollipop and above, the window draws its own bar
 * background and the color is set on the window directly. On KitKat, the status bar is made
 * translucent and a StatusBarView the height of the status bar is kept as the last child of the
 * decor view, with the decor view set to fit system windows. Every color first goes through
 * blendColorAlpha, which darkens it by the alpha amount and makes it fully opaque. Below KitKat
 * nothing changes.
 */
package com.lorsarex.pay.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 应用系统状态栏工具类
 */
public class StatusBarUtil {
	public static void setStatusBarColor(Activity activity, int statusColor) {
		// The default darkening is 255 × 0.44 = 112.2, truncated to 112.
		StatusBarUtil.setStatusBarColor(activity, statusColor,
				(int) (255 * 0.44f));
	}

	/**
	 * 改变系统状态栏背景
	 */
	public static void setStatusBarColor(Activity activity, int statusColor,
			int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 由窗口绘制系统栏背景
			// setStatusBarColor only takes effect while the window draws system bar backgrounds
			// and the translucent status flag is cleared, hence the flag changes before it.
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().setStatusBarColor(
					StatusBarUtil.blendColorAlpha(statusColor, alpha));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 将view替换状态栏
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			View statusView = null;
			int count = decorView.getChildCount();
			// Only the last child is checked, so repeated calls recolor the view added earlier
			// instead of stacking new ones; if another view has been added after it, a second
			// StatusBarView is added.
			if (count > 0
					&& decorView.getChildAt(count - 1) instanceof StatusBarView) {
				statusView = decorView.getChildAt(count - 1);
				statusView.setBackgroundColor(StatusBarUtil.blendColorAlpha(
						statusColor, alpha));
			} else {
				decorView.addView(StatusBarUtil.createStatusBarView(activity,
						statusColor, alpha));
			}
			StatusBarUtil.fitDecorView(activity);
		}
	}

	/**
	 * 创建状态栏视图
	 */
	private static StatusBarView createStatusBarView(Activity activity,
			int statusColor, int alpha) {
		StatusBarView statusView = new StatusBarView(activity);// 高度为状态栏的高度
		statusView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				StatusBarUtil.getStatusBarHeight(activity)));
		statusView.setBackgroundColor(StatusBarUtil.blendColorAlpha(
				statusColor, alpha));// 设置颜色
		return statusView;
	}

	/**
	 * 设置 DecorView
	 */
	@TargetApi(14)
	private static void fitDecorView(Activity activity) {
		// A NullPointerException here is printed and ignored, leaving the tint view in place
		// without the decor view fit.
		try {
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.setFitsSystemWindows(true);
			decorView.setClipToPadding(true);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Stays -1 when the platform's status_bar_height dimen is not found. createStatusBarView
		// passes it as the view height, where -1 equals MATCH_PARENT.
		int statusBarHeight = -1;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0)
			statusBarHeight = context.getResources().getDimensionPixelSize(
					resourceId);
		return statusBarHeight;
	}

	/**
	 * 混合颜色
	 */
	private static int blendColorAlpha(int color, int alpha) {
		// Each channel is scaled by a = 1 − alpha/255 and rounded with +0.5. For 0x3F51B5 with
		// alpha 112, a = 0.5608, giving red 63→35, green 81→45 and blue 181→102, so the result is
		// 0xFF232D66. Alpha 0 keeps the color, alpha 255 gives black, and the input's own alpha
		// byte is ignored.
		float a = 1 - alpha / 255f;
		int red = color >> 16 & 0xff;
		int green = color >> 8 & 0xff;
		int blue = color & 0xff;
		red = (int) (red * a + 0.5);
		green = (int) (green * a + 0.5);
		blue = (int) (blue * a + 0.5);
		int targetColor = 0xff << 24 | red << 16 | green << 8 | blue;
		return targetColor;
	}

	public static class StatusBarView extends View {
		public StatusBarView(Context context) {
			super(context);
		}
	};

}
