/*
 * Screen shown after a barcode scan, with account and password fields. Its only wired action is
 * tapping tv_scan, which opens ScanerCodeActivity and finishes this screen, so a new scan replaces
 * this result instead of stacking over it. The injected Views holder declares no views.
 */
package com.dratetec.android.winekee.activity.scaner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;

@InjectLayer(value = R.layout.ac_result, parent = R.id.rl_body_main)
public class ResultActivity extends BaseActivity {

	@InjectView
	EditText et_account, et_pass;
	@InjectView
	TextView tv_scan;
	Bundle bundle;
	Context context;
	String card, pwd, oid, price;
	LoadingDialog dialog;

	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "clicks"))
	Views v;

	class Views {

	}

	@InjectInit
	private void init() {
		context = this;
		setTitle("条形码扫描");

		tv_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(ScanerCodeActivity.class);
				// Without finish, each rescan would leave another result screen on the back stack.
				finish();
			}
		});
	}

}
