/*
 * Links a boxed Long value with the TextView it belongs to; a never-set miao reads as null, and
 * unboxing it throws.
 */
package com.dratetec.android.winekee.entity;

import android.widget.TextView;

/**
 * 倒计时的实体类
 */
public class CountdownBean {

	Long miao;
	TextView timeTv;
	
	public Long getMiao() {
		return miao;
	}
	public void setMiao(Long miao) {
		this.miao = miao;
	}
	public TextView getTimeTv() {
		return timeTv;
	}
	public void setTimeTv(TextView timeTv) {
		this.timeTv = timeTv;
	}
	
}
