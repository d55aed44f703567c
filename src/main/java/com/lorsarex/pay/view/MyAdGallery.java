/*
 * Runs a looping ad banner. setupGallery turns the ad list into full-width ImageViews loaded
 * through Glide and wraps them in an adapter that reports a near-endless count, then starts on a
 * middle position that maps to the first ad. A Timer thread posts to a Handler, which moves the
 * Gallery one item on the UI thread; a touch stops the timer, and lifting or cancelling restarts
 * it. Each selection, reduced modulo the ad count, moves the indicator highlight and sets the
 * index that clicks report.
 */
package com.lorsarex.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorsarex.pay.R;
import com.lorsarex.pay.bean.AD_DataInfo;
import com.lorsarex.pay.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyAdGallery extends Gallery implements View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private int currentPosition;
	private int lastPosition=0;
	private Context mContext;
	private Timer timer;// 定时器
	private ArrayList<AD_DataInfo> adList;// 数据源
	private int interval;// 自动滚动时间间隔interval
	private OnAdClickListener itemClickListener;// 点击回调
	private LinearLayout indicatorLayout; // 指示器父布局
	private int indicatorSelectedRes;
	private int indicatorNormalRes;

	public MyAdGallery(Context context) {
		super(context);
		currentPosition = 0;
		lastPosition=0;
	}

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentPosition = 0;
		lastPosition=0;
	}

	public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentPosition = 0;
		lastPosition=0;
	}

	/**
	 * 设置gallery 参数
	 * 
	 * @param context
	 * @param adDataInfoList
	 * @param interval
	 */
	public void setupGallery(Context context, ArrayList<AD_DataInfo> adDataInfoList,
			int interval, LinearLayout indicatorLayout,
			int indicatorSelectedRes, int indicatorNormalRes) {
		this.mContext = context;
		this.adList = adDataInfoList;
		this.interval = interval;
		this.indicatorLayout = indicatorLayout;
		this.indicatorSelectedRes = indicatorSelectedRes;
		this.indicatorNormalRes = indicatorNormalRes;
		loadImages();

		// gallery
		this.setAdapter(new AdAdapter());
		this.setOnItemClickListener(this);
		this.setOnTouchListener(this);
		this.setOnItemSelectedListener(this);
		this.setSoundEffectsEnabled(false);// 点击音
		this.setAnimationDuration(700);// 动画时间
		this.setUnselectedAlpha(1.0f);// 未选中项目的透明度
		this.setSpacing(0);// 图片之间的间距
		// Falling back to 1 keeps the next line from dividing by zero when there are no images.
		int pos = (imageViews==null || imageViews.size()==0) ? 1 : imageViews.size();
		// Picks a multiple of the image count near the middle, so the first ad shows with room to
		// scroll both ways. With 3 images, count Integer.MAX_VALUE halves to 1073741823, divides
		// to 357913941 and multiplies back to 1073741823, which is 0 modulo 3; with 0 or 1 image
		// the result is 0.
		this.setSelection(pos * (getCount()/2/pos));// 设置初始位置值
		this.setFocusableInTouchMode(true);

		this.updateIndicators();
		startAutoScroll();
	}

	List<ImageView> imageViews;

	private void loadImages() {
		if (adList != null) {
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < adList.size(); i++) {
				AD_DataInfo adDataInfo = adList.get(i);
				ImageView imageView = new ImageView(mContext);
				WindowManager wmManager = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				int picWidth = wmManager.getDefaultDisplay().getWidth();
				// Each banner is the full display width and a quarter of the display height, in
				// integer arithmetic, so height 1920 gives 480.
				int picHeight = wmManager.getDefaultDisplay().getHeight() * 8 / 32;
				imageView.setLayoutParams(new Gallery.LayoutParams(picWidth,
						picHeight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(mContext).load(UrlUtil.toFullUrl(adDataInfo.getImage())).placeholder(R.drawable.app_default_img).into(imageView);
				imageViews.add(imageView);
			}
		}
	}

	/**
	 * 设置指示器
	 */
	private void updateIndicators() {
		// With fewer than two ads the indicator strip collapses to zero height and no dots are
		// built.
		if (indicatorLayout != null && imageViews.size() < 2) { // 隐藏指示器
			indicatorLayout.getLayoutParams().height = 0;
		} else if (indicatorLayout != null) {
			// 默认使用指示器布局的0.7比例为宽高
			int indicatorWidth = (int) (indicatorLayout.getLayoutParams().height * 0.7);
			int indicatorMarginW = (int) (indicatorLayout.getLayoutParams().height * 0.2);
			LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorWidth,
					indicatorWidth);
			indicatorParams.setMargins(indicatorMarginW, 0, indicatorMarginW, 0);
			indicatorLayout.removeAllViews();
			for (int i = 0; i < imageViews.size(); i++) {
				View indicator = new View(mContext);
				indicator.setLayoutParams(indicatorParams);
				indicator.setBackgroundResource(indicatorNormalRes);
				indicatorLayout.addView(indicator);
			}
			// The first dot starts selected, which matches the initial selection of ad 0 and
			// lastPosition 0.
			indicatorLayout.getChildAt(0).setBackgroundResource(
					indicatorSelectedRes);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Turns any fling into a single d-pad step, so one swipe moves exactly one ad instead of
		// Gallery's momentum scroll; returning true consumes the fling.
		int keyCode;
		if (isSwipeRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT; // left
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;// right
		}
		this.onKeyDown(keyCode, null);
		return true;
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		// A swipe counts as rightward only past 50 pixels. From x 100 to 160 it shows the previous
		// ad, while 100 to 140, or any leftward move, shows the next one.
		return e2.getX() > e1.getX() + 50;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * 手势结束
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 当手指松开
		if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			// 启动自动播放
			startAutoScroll();
		} else {
			// 停止自动播放
			stopAutoScroll();
		}
		// Returning false lets the Gallery still receive the event for scrolling and item clicks.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the virtual position to an ad: position 1073741824 with 3 ads is ad 1.
		currentPosition = position % imageViews.size();
		if (indicatorLayout != null && imageViews.size() > 1) {
			indicatorLayout.getChildAt(lastPosition).setBackgroundResource(
					indicatorNormalRes);
			indicatorLayout.getChildAt(currentPosition).setBackgroundResource(
					indicatorSelectedRes);
			lastPosition = currentPosition;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (itemClickListener != null) {
			itemClickListener.onAdClicked(currentPosition);
		}
	}

	/**
	 * 设置事件监听
	 * 
	 * @param itemClickListener
	 */
	public void setMyOnItemClickListener(OnAdClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 执行一个Gallery动画:参照滑动事件
			MyAdGallery.this.onScroll(null, null, 1, 0);
			// 执行下一个动画
			MyAdGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	};

	// 自动播放定时器任务
	public void stopAutoScroll() {
		if (timer != null) {
			// A cancelled Timer cannot be rescheduled, so it is dropped, and startAutoScroll
			// builds a new one.
			timer.cancel();
			timer = null;
		}
	}

	public void startAutoScroll() {
		// The null check stops repeated ACTION_UP events from starting parallel timers.
		// Auto-scroll needs at least two ads and a positive interval, and the first tick comes one
		// interval after the start.
		if (timer == null && imageViews.size()>1 && interval>0) {
			// 设置一个定时器
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendMessage(handler.obtainMessage(1));
				}
			}, interval, interval);
		}
	}
	
	class AdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With zero or one ad the real count is used, so nothing repeats; otherwise
			// Integer.MAX_VALUE positions give the looping effect.
			return (imageViews.size()<2?imageViews.size():Integer.MAX_VALUE);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every lap reuses the same ImageView instances, ignoring convertView, by reducing the
			// position modulo the ad count.
			return imageViews.get(position % imageViews.size());
		}
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface OnAdClickListener {
		public void onAdClicked(int position);
	}
}
