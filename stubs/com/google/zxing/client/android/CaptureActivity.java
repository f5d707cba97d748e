/*
 * Stand-in for the barcode scanner screen of zxing's Android app, which no registry serves. The
 * camera is a device: this screen takes one picture instead, from the intent's extra "PICTURE"
 * or the setting capture.picture (a file path), and decodes it with zxing's core library. It
 * answers RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT, or RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("PICTURE");
		if (path == null) {
			path = System.getProperty("capture.picture");
		}
		Bitmap picture = null;
		try {
			picture = BitmapFactory.decodeStream(new java.io.FileInputStream(path));
		} catch (Exception e) {
			// no picture
		}
		setResult(RESULT_CANCELED);
		if (picture != null) {
			int[] pixels = new int[picture.getWidth() * picture.getHeight()];
			picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
			try {
				Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels))));
				Intent data = new Intent("com.google.zxing.client.android.SCAN");
				data.putExtra("SCAN_RESULT", result.getText());
				data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
				setResult(RESULT_OK, data);
			} catch (Exception e) {
				// no code in the picture
			}
		}
		finish();
	}
}
