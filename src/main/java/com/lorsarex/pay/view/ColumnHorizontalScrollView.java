/*
 * Extends HorizontalScrollView with a setup call that binds an Activity, an offset and a left and
 * a right view, which onScrollChanged then tests against the horizontal scroll position. setup
 * must run before the first scroll callback, because that callback reads the activity without a
 * null check.
 */
package com.lorsarex.pay.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 自定义HorizontalScrollView
 * 
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;

    private int offset=0;                           //栏目移动多少，中间显示不同
    private View leftView, rightView;

    public ColumnHorizontalScrollView(Context context)
    {
        super(context);
    }

   
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        if( activity.isFinishing() && leftView==null && rightView==null) {
        } else if(l == 0) {
            
        }else if(leftView.getWidth()- l + rightView.getLeft() == offset) {
           
        }
    }
    
    public void setup(Activity bindActivity, int offSet, View leftV, View rightV) {
        activity = bindActivity;
        offset = offSet;
        leftView = leftV;
        rightView = rightV;
    }
}
