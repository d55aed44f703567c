/*
 * Shows a bitmap through an image matrix that the user can pan with one finger, pinch-zoom with
 * two and toggle with a double tap. setImageBitmap records the bitmap size, takes the base
 * matrix's scale as the initial scale and derives the minimum, double-tap and maximum scales from
 * it. onTouchEvent tracks one- or two-finger mode in touchMode, then hands every event to a
 * GestureDetector whose listener catches double taps. Panning and zooming both edit a copy of the
 * current image matrix and pass it through the offset clamps before applying it.
 */
package com.lorsarex.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ImageView{

	public ZoomImageView(Context context){
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	// 基本的Matrix
	private Matrix baseMatrix = new Matrix();
	// 屏幕刷新使用的Matrix
	private Matrix mMatrix = new Matrix();
	/**
	 * Snapshot of matrix values taken in setImageBitmap; centerImage reads it.
	 */
	private float[] mValues = new float[9];

	// 表示当前图片可以被缩放的最小比例
	private float minScale = 0;

	// 表示当前图片可以被缩放的最大比例
	private float maxScale = 0;
	// 界面上初始状态显示的图片比例
	private float initScale = 0;
	// 双击后放大的比例.
	private float zoomedScale = 0;

	// 双指捏合时,记录捏合的中心点
	private PointF centerPoint = new PointF();

	// 记录双指捏合时的距离
	private float pinchDistance;

	// 单指和双指的Touch模式
	private int touchMode = NONE;
	private static final int NONE = 0;
	private static final int SINGLE_TOUCH = 1;
	private static final int DOUBLE_TOUCH = 2;
	// 用在双击操作
	private GestureDetector gestureDetector = null;

	// 图片实际宽度. 和view的宽度做比较
	private int imageWidth = 0;
	// 图片实际高度. 和view的高度做比较
	private int imageHeight = 0;

	// 单指Touch状态时,记录单指的坐标
	private PointF lastTouch = new PointF();

	/**
	 * 单指和多指点击的处理
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		float distance;
		boolean handled = true;
		// Masking removes the pointer index, so a second finger going down or up matches the
		// POINTER cases.
		switch(ev.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			// 其他的模式都转换为单指点击模式
			touchMode = SINGLE_TOUCH;
			// 保存此时的Touch点的坐标
			lastTouch.set(ev.getX(), ev.getY());

			// Resets the zoom pivot to the view centre until a pinch or a double tap sets its own.
			centerPoint.set(this.getWidth() / 2, this.getHeight() / 2);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if(touchMode != 3){
				// 转换为双指点击模式.. 进行Zoom操作
				touchMode = DOUBLE_TOUCH;
				// 捏合时的双指距离
				pinchDistance = getFingerDistance(ev);
				// 捏合时的双指中心点
				calcMidPoint(centerPoint, ev);
				break;
			}
			return handled;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger of a pinch ends the gesture, and the remaining finger does not
			// pan until a fresh ACTION_DOWN.
			touchMode = NONE;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if(touchMode == SINGLE_TOUCH){
				// 单点Touch模式下
				float dx = ev.getX() - lastTouch.x;
				float dy = ev.getY() - lastTouch.y;
				// lastTouch only moves once the 10-pixel dead zone is passed, so small steps add
				// up. From x 100, a move to 106 is ignored, and a later move to 112 pans by 12.
				if(Math.sqrt(dx * dx + dy * dy) <= 10){
					break;		// 单指移动距离不超过10,则忽略
				}
				lastTouch.set(ev.getX(), ev.getY());
				mMatrix.set(getImageMatrix());
				// The current scale and translation are needed to clamp the move.
				float[] values = new float[9];
				mMatrix.getValues(values);

				dx = fixHorizontalOffset(values, dx);
				dy = fixVerticalOffset(values, dy);
				mMatrix.postTranslate(dx, dy);
				this.setImageMatrix(mMatrix);
			}else if(touchMode == DOUBLE_TOUCH){
				// 双点Touch模式下, 进行ZoomImageview的Zoom处理
				distance = getFingerDistance(ev);
				if(distance > 10f){
					// 双指头距离在10f以下时,忽略
					// 计算缩放率.然后根据缩放率进行图片缩放
					float offsetZoom = distance / pinchDistance;
					setZoom(offsetZoom);
					pinchDistance = distance;
				}
			}
			break;
		}

		// Every event, including those handled above, also goes to the detector, and its result is
		// returned. GestureListener.onDown returns true, so the rest of the gesture keeps
		// arriving.
		handled = gestureDetector.onTouchEvent(ev);

		return handled;
	}

	/**
	 * 检查并修正图片的横向和纵向上的移动辐度。 如果图片的横向或者纵向高度小于display的高度,
	 * 则中心对齐且不可移动.
	 */
	private float fixHorizontalOffset(float[] values, float dx){
		// Returns a delta for postTranslate, not a position. An image narrower than the view is
		// centred whatever dx is; otherwise neither edge may pull inside the view. With view 1080,
		// image 1000 at scale 2, translate -500 and dx -700, the result -1200 is beyond -920, so
		// dx becomes -420.
		float currentWidth = this.getWidth();
		// 图片可以整个hold入view中
		if(imageWidth * values[Matrix.MSCALE_X] < currentWidth){
			// 横向对齐到中心
			dx = (this.getWidth() - imageWidth * values[Matrix.MSCALE_X]) / 2 - values[Matrix.MTRANS_X];
		}else if(values[Matrix.MTRANS_X] + dx > 0){
			// 图片的左侧和view的左侧对齐,则不移动
			dx = -values[Matrix.MTRANS_X];
		}else if(values[Matrix.MTRANS_X] + dx < -(imageWidth * values[Matrix.MSCALE_X] - currentWidth)){
			// // 图片的宽度大于View的宽度
			dx = -(imageWidth * values[Matrix.MSCALE_X] - currentWidth) - values[Matrix.MTRANS_X];
		}
		return dx;
	}

	private float fixVerticalOffset(float[] values, float dy){
		// Applies the same three cases as fixHorizontalOffset to height, top and bottom.
		float height = this.getHeight();
		if(imageHeight * values[Matrix.MSCALE_Y] < height){
			// 竖向对齐到中心
			dy = (this.getHeight() - imageHeight * values[Matrix.MSCALE_Y]) / 2 - values[Matrix.MTRANS_Y];
		}else if(values[Matrix.MTRANS_Y] + dy > 0){
			// 顶部对齐,不移动
			dy = -values[Matrix.MTRANS_Y];
		}else if(values[Matrix.MTRANS_Y] + dy < -(imageHeight * values[Matrix.MSCALE_Y] - height)){
			// 图片的高度大于View的高度
			dy = -(imageHeight * values[Matrix.MSCALE_Y] - height) - values[Matrix.MTRANS_Y];
		}
		return dy;
	}

	/**
	 * 计算第一个手指和第二个手指的距离
	 */
	private float getFingerDistance(MotionEvent ev){
		// Uses pointer indexes 0 and 1, which exist whenever touchMode is DOUBLE_TOUCH, since a
		// pointer going up leaves that mode.
		float x = ev.getX(1) - ev.getX(0);
		float y = ev.getY(1) - ev.getY(0);

		return (float) Math.sqrt(x * x + y * y);
	}

	private void calcMidPoint(PointF point, MotionEvent ev){
		point.set((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
	}

	/**
	 * 设定Image的缩放
	 * @param offsetZoom
	 */
	private void setZoom(float offsetZoom){
		float[] values = new float[9];
		mMatrix.set(getImageMatrix());
		mMatrix.getValues(values);

		// 缩放操作进行时,进行控制.
		// 1.防止过度放大图片
		if(values[Matrix.MSCALE_X] * offsetZoom > maxScale){
			// Shrinks the factor so the result lands exactly on the limit: current 1.2 with limit
			// 1.5 and factor 1.5 becomes 1.25.
			offsetZoom = maxScale / values[Matrix.MSCALE_X];
		}

		// 2.防止过度缩小图片
		if(values[Matrix.MSCALE_X] * offsetZoom < minScale){
			offsetZoom = minScale / values[Matrix.MSCALE_X];
		}

		// After scaling about centerPoint, the translation is clamped with a zero delta. That
		// recentres a small image and closes any gap a zoom-out opened at an edge.
		if(offsetZoom != 1){
			mMatrix.postScale(offsetZoom, offsetZoom, this.centerPoint.x, this.centerPoint.y);
			// 修正图片的移动范围
			mMatrix.getValues(values);
			float dx = fixHorizontalOffset(values, 0);
			float dy = fixVerticalOffset(values, 0);
			mMatrix.postTranslate(dx, dy);
			this.setImageMatrix(mMatrix);
		}
	}

	/**
	 * 双击View时,进行ZoomImageView的座标适用Zoom操作，点击的地点为Zoom充当的中心. 再双击一次复原为原始的比例
	 * @param ev
	 */
	public void zoomAt(MotionEvent ev){
		float pos = 0;
		float[] values = new float[9];
		this.getImageMatrix().getValues(values);
		float scale = values[Matrix.MSCALE_X];

		// 在缩放率不大于初始比例时,进行放大显示.
		if(scale > initScale){
			pos = initScale / scale;
		}else{
			pos = zoomedScale / scale;
		}

		centerPoint.set(ev.getX(), ev.getY());
		setZoom(pos);
	}

	/**
	 * 双击功能Listener
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDown(MotionEvent ev){
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev){
			zoomAt(ev);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e){
			return super.onSingleTapUp(e);
		}

		@Override
		public void onLongPress(MotionEvent e){
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onShowPress(MotionEvent e){
			super.onShowPress(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e){
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e){
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * 初始化,设定Matrix缩放模式 和 DoubleTap的监听器
	 * @param context
	 */
	private void init(Context context){
		// The MATRIX scale type is needed for setImageMatrix to control drawing.
		this.setScaleType(ScaleType.MATRIX);
		// 初始化双击时进行的缩放处理
		this.gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 设置显示的bitmap. 用新的Bitmap取代现有的Bitmap
	 * @detail 根据View的大小计算出需要需要的各种缩放比例. Image的显示不同于ImageView, 必须先Display,然后才能进行缩放显示
	 * @see android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)
	 */

	@Override
	public void setImageBitmap(Bitmap bm){
		// A null bitmap leaves the current image and scales unchanged.
		if(bm == null){
			return;
		}

		super.setImageBitmap(bm);

		// 记下此时图片的大小
		imageWidth = bm.getWidth();
		imageHeight = bm.getHeight();

		// A new bitmap starts from the base matrix, not from what the previous bitmap's centring and
		// zoom left. The scale at this moment is the base. Min is 2/3 of it, double tap 2x, max 3x:
		// base 0.5 gives 0.333, 1.0 and 1.5.
		this.setImageMatrix(baseMatrix);
		mMatrix.set(this.getImageMatrix());
		mMatrix.getValues(mValues);

		baseMatrix.set(mMatrix);

		minScale = mValues[Matrix.MSCALE_X] * 2 / 3;
		initScale = mValues[Matrix.MSCALE_X];
		zoomedScale = mValues[Matrix.MSCALE_X] * 2;
		maxScale = mValues[Matrix.MSCALE_X] * 3;
		centerImage();
		// Starts the new image zoomed out to minScale, below initScale, so the first double tap
		// goes to zoomedScale.
		setZoom(minScale / initScale);
	}

	public void centerImage(){
		// Offsets come from mValues, the snapshot taken in setImageBitmap, not from the live
		// matrix. A view 1080 wide with image 1000 at scale 0.5 and translate 0 gives dx 290.
		float dx = (this.getWidth() - (imageWidth * mValues[Matrix.MSCALE_X])) / 2 - mValues[Matrix.MTRANS_X];
		float dy = (this.getHeight() - (imageHeight * mValues[Matrix.MSCALE_Y])) / 2 - mValues[Matrix.MTRANS_Y];

		mMatrix.postTranslate(dx, dy);
		this.setImageMatrix(mMatrix);
	}
}
