/*
 * Lets the user report a product the search did not find, by submitting a barcode, name, phone
 * number and email. onCreate pre-fills the barcode from the "Barcode" extra. onClickEvent
 * validates barcode, then phone, then email, stopping at the first failure, and then sends the
 * request on a new thread. The reply is checked back on the UI thread: success shows a toast and
 * closes the screen.
 */
package com.dratetec.android.winekee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torritor.android.http.HttpRequestHandler;
import com.torritor.android.http.HttpResponseContent;
import com.torritor.android.util.RegexUtils;
import com.torritor.android.util.StringUtils;
import com.torritor.android.util.ToastUtils;

public class SearchNoResultActivity extends Activity {
	private EditText mEditTextBarcode, mEditTextProductName, mEditTextPhone,
					mEditTextEmail;
	private static final String SUBMIT_URL = "http://mobile.store.example/iosnewWine.html?barcode=%1$s&name=%2$s&mobile=%3$s&email=%4$s";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_no_result_activity);
		findViews();
		// The extra is absent after keyword searches, which leaves the field empty.
		String barcode = getIntent().getStringExtra("Barcode");
		mEditTextBarcode.setText(barcode);
		
	}
	
	private void findViews() {
		mEditTextBarcode = (EditText)findViewById(R.id.editTextBarcode);
		mEditTextProductName = (EditText)findViewById(R.id.editTextProductName);
		mEditTextPhone = (EditText)findViewById(R.id.editTextPhoneNumber);
		mEditTextEmail = (EditText)findViewById(R.id.editTextEmail);
		
	}

	public void onClickEvent(View view) {
		switch(view.getId()) {
		case R.id.btnBack: {
			finish();
			break;
		}
		case R.id.btnSubmit: {
			String barcode = mEditTextBarcode.getEditableText().toString();
			// The product name is not checked and may be empty.
			if (verifyBarcode(barcode)){
				String productName = mEditTextProductName.getEditableText().toString();
				String phone = mEditTextPhone.getEditableText().toString();
				if (verifyPhoneNumber(phone)){
					String email = mEditTextEmail.getEditableText().toString();
					// Each failed email check sets an inline error, moves focus there and leaves
					// the switch without submitting.
					if ("".equals(email)) {
						mEditTextEmail.setError(getString(R.string.email_can_not_be_null));
						mEditTextEmail.requestFocus();
						break;
					} 
					if (!RegexUtils.isValidEmail(email)) {
						mEditTextEmail.setError(getString(R.string.illeagal_email_address));
						mEditTextEmail.requestFocus();
						break;
					} 
					
					// The four field values are put into the submit URL template through
					// StringUtils.format2UTF8.
					final String requestUrl = StringUtils.format2UTF8(SUBMIT_URL, barcode,productName,phone,email);
					// Android refuses network calls on the main thread, so the post runs on its own.
					new Thread(new Runnable() {
						public void run() {
							final HttpResponseContent response = HttpRequestHandler.executePost(requestUrl);
							runOnUiThread(new Runnable() {
								public void run() {
					int statusCode = response.getStatusCode();
					// Success needs status 200 and a body that contains the text "true" anywhere;
					// otherwise the form stays open and a failure toast is shown.
					if (statusCode == 200 && response.getContent().contains("true")) {
						ToastUtils.shortShow(SearchNoResultActivity.this, R.string.submit_success);
						finish();
					} else {
						ToastUtils.shortShow(SearchNoResultActivity.this, R.string.submit_fail);
					}
								}
							});
						}
					}).start();
				}
			}
		}
		
		} // end of switch 
	}


	
	/**
	 * Rejects empty and one-character barcodes with an inline error; two or more characters pass,
	 * for example "12".
	 */
	private boolean verifyBarcode(String barcode) {
		boolean result = false;
		if (StringUtils.isNullOrEmpty(barcode)) {
			mEditTextBarcode.setError(getString(R.string.barcode_can_not_be_null));
			return result;
		}
		if (barcode.length() == 1) {
			mEditTextBarcode.setError(getString(R.string.barcode_length_must_larger_than_1));
			return result;
		}
		result = true;
		
		return result;
	}
	
	/**
	 * Needs at least 11 characters and a 13, 15 or 18 prefix. "15000000000" passes, "1500000000"
	 * (10 characters) fails on length, and "12000000000" fails on prefix, with the same message in
	 * both failure cases.
	 */
	private boolean verifyPhoneNumber(String phoneNumber) {
		boolean result = false;
		if (StringUtils.isNullOrEmpty(phoneNumber)) {
			mEditTextPhone.setError(getString(R.string.phone_can_not_be_null));
			mEditTextPhone.requestFocus();
			return result;
		} 
		if (phoneNumber.length() < 11) {
			mEditTextPhone.setError(getString(R.string.phone_number_condition));
			mEditTextPhone.requestFocus();
			return result;
		}
		if (!isPhoneNumberFormat(phoneNumber)) {
			mEditTextPhone.setError(getString(R.string.phone_number_condition));
			mEditTextPhone.requestFocus();
			return result;
		} 
		result = true;
		return result;
	}
	
	/**
	 * Only the leading two characters are checked; the rest may be any text.
	 */
	private boolean isPhoneNumberFormat(String phoneNumber) {
		return phoneNumber.startsWith("13") ||
			phoneNumber.startsWith("15") ||
			phoneNumber.startsWith("18");
	}
		
}
