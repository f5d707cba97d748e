/*
 * Opens the scanner as soon as the screen starts and, when it returns, opens ResultActivity only
 * on RESULT_OK; this screen finishes after any result, so cancelling the scan leaves it too.
 */
package com.dratetec.android.winekee.activity.scaner;

import android.content.Intent;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.google.zxing.client.android.CaptureActivity;

/**
 * Scans a barcode through the scanner screen and shows the result screen.
 */
@InjectLayer(value = R.layout.ac_scaner, parent = R.id.rl_body_main)
public class ScanerCodeActivity extends BaseActivity {

	@InjectInit
	private void init() {
		setTitle("条形码扫描");
		Intent scanner = new Intent(this, CaptureActivity.class);
		scanner.setAction("com.google.zxing.client.android.SCAN");
		// onActivityResult does not check request code 0, so any result arriving there is treated
		// as the scan's.
		startActivityForResult(scanner, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			startAc(ResultActivity.class);
		}
		finish();
	}
}
