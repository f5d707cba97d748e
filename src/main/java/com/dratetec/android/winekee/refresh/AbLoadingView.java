/*
 * Loading footer built entirely in code, with no layout resource. Both constructors call initView,
 * which places one default-style ProgressBar inside a centered horizontal LinearLayout. That
 * layout is then added to fill this view. getFooterProgressBar returns the stored bar.
 */
package com.dratetec.android.winekee.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 滚动到底部自动加载更多时的loading布局
 */
public class AbLoadingView extends LinearLayout{
	
	/**进度条*/
	private ProgressBar loadingProgressBar;  

	/**上下文*/
	private Context mContext;
	
	/**进度条父容器*/
	private LinearLayout loadingView;


    public AbLoadingView(Context context) {
        super(context);
        initView(context);
    }
	    
    public AbLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context){
    	
    	mContext = context;
    	
    	// 创建进度条
		loadingView = new LinearLayout(context);
		loadingView.setOrientation(LinearLayout.HORIZONTAL);
		loadingView.setGravity(Gravity.CENTER);
		// Passing progressBarStyle as the default style attribute gives the platform's standard
		// indeterminate spinner.
		loadingProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyle);
		LayoutParams layoutParamsWW = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsWW.gravity = Gravity.CENTER;
		loadingView.addView(loadingProgressBar,layoutParamsWW);
		// The inner container matches the parent in both directions, so its CENTER gravity keeps
		// the spinner in the middle of whatever size the footer is given.
		addView(loadingView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	  
    }
    public ProgressBar getFooterProgressBar() {
		return loadingProgressBar;
	}
    
    /**
	 * 设置进度条
	 */
	public void setLoadingProgressBar(ProgressBar loadingProgressBar) {
		// Only the stored reference changes; the view hierarchy keeps the bar that initView added.
		this.loadingProgressBar = loadingProgressBar;
	}
}
