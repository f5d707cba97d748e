/*
 * Tests the older search screen's keyword search and barcode lookups, the missing-wine report
 * form, and the newer scanner screen. scan draws a real barcode with ZXing, saves it as a PNG and
 * names it in the capture.picture system property. It then follows the SCAN request the app made
 * and feeds the capture screen's result back to the screen that asked. The @After hook clears the
 * property so one test's picture does not carry into the next.
 */
package com.dratetec.android.winekee.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.SearchActivity;
import com.dratetec.android.winekee.SearchNoResultActivity;
import com.dratetec.android.winekee.SearchResultActivity;
import com.dratetec.android.winekee.activity.scaner.ResultActivity;
import com.dratetec.android.winekee.activity.scaner.ScanerCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap keep real pixels and write a real PNG, which the scanned
 * picture needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldSearchTest extends AppTestCase {

	@After
	public void noPicture() {
		System.clearProperty("capture.picture");
	}

	/** Waits for the search thread to hand its answer to the main thread. */
	private static Intent started() {
		// A one-element array lets the lambda store the intent it found, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	/** Scans the barcode picture the way the app asks for it, and hands the answer back. */
	private static void scan(Activity from, String code) throws Exception {
		if (code != null) {
			// Thirteen digits are drawn as EAN-13 and anything else as Code 128, at 300 by 120.
			// For example, "MVW-2002" has letters and a dash, so it becomes Code 128.
			BitMatrix m = new MultiFormatWriter().encode(code, code.matches("\\d{13}") ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128, 300, 120);
			Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					// Set modules become opaque black and the rest opaque white.
					b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
				}
			}
			File f = File.createTempFile("barcode", ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The picture's path goes into the property. A null code clears it instead, so the
			// capture has no picture, which the last test relies on.
			System.setProperty("capture.picture", f.getPath());
		} else {
			System.clearProperty("capture.picture");
		}
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
		Activity capture = follow(request.intent);
		ShadowActivity sc = shadowOf(capture);
		// The capture screen's result code and intent are delivered back to the asking screen, as
		// Android would.
		shadowOf(from).receiveResult(request.intent, sc.getResultCode(), sc.getResultIntent());
		settle();
	}

	@Test
	public void aKeywordSearchOpensTheWineListAndAnEmptyOneIsRefused() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.editTextSearch);
		click(search.findViewById(R.id.btnDoSearch));
		// An empty box is refused with an error on the field itself.
		assertEquals(search.getString(R.string.search_condition_can_not_be_null), box.getError().toString());
		box.setText("chateau");
		click(search.findViewById(R.id.btnDoSearch));
		Intent list = started();
		assertEquals(SearchResultActivity.class.getName(), list.getComponent().getClassName());
		// A keyword search is marked with Flag 1 and lists the two matches.
		assertEquals(1, list.getIntExtra("Flag", 0));
		assertEquals(2, ((ListView) follow(list).findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void aScannedBarcodeFindsItsWineAndAnUnknownOneOpensTheReport() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		click(search.findViewById(R.id.relativeLayoutBarCode));
		assertEquals("com.google.zxing.client.android.SCAN", nextStarted().getAction());
		scan(search, "6901234510065");
		Intent list = started();
		// A found 13-digit code is reported with Type "2" and the wine's data in SearchResult.
		assertEquals("2", list.getStringExtra("Type"));
		assertTrue(list.getStringExtra("SearchResult").contains("奔富BIN389干红"));

		click(search.findViewById(R.id.relativeLayoutBarCode));
		// Takes the started SCAN intent off so that started() then sees the lookup's screen.
		nextStarted();
		scan(search, "MVW-2002");
		assertTrue(started().getStringExtra("SearchResult").contains("黄尾袋鼠西拉礼盒"));

		click(search.findViewById(R.id.relativeLayoutBarCode));
		nextStarted();
		scan(search, "6901234599992");
		Intent report = started();
		// An unknown code opens the report form, with the scanned code passed in the Barcode
		// extra.
		assertEquals(SearchNoResultActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("6901234599992", report.getStringExtra("Barcode"));
	}

	@Test
	public void aBarcodeScannedOfflineIsToldSo() throws Exception {
		SearchActivity search = launch(SearchActivity.class);
		click(search.findViewById(R.id.relativeLayoutBarCode));
		nextStarted();
		// The network is removed after the SCAN screen starts but before its result arrives, so
		// the lookup runs without a connection.
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		scan(search, "6901234510065");
		waitFor(() -> lastToast() != null);
		assertEquals(search.getString(R.string.network_error), lastToast());
	}

	@Test
	public void theMissingWineReportChecksEachFieldAndReachesTheServer() throws Exception {
		SearchNoResultActivity report = launch(SearchNoResultActivity.class);
		EditText barcode = (EditText) report.findViewById(R.id.editTextBarcode);
		EditText phone = (EditText) report.findViewById(R.id.editTextPhoneNumber);
		EditText email = (EditText) report.findViewById(R.id.editTextEmail);
		// Fields are checked in turn, one error at a time: a one-character barcode, then an
		// invalid phone number, then a malformed email.
		barcode.setText("6");
		click(report.findViewById(R.id.btnSubmit));
		assertEquals(report.getString(R.string.barcode_length_must_larger_than_1), barcode.getError().toString());
		barcode.setText("6901234599992");
		phone.setText("12345678901");
		click(report.findViewById(R.id.btnSubmit));
		assertEquals(report.getString(R.string.phone_number_condition), phone.getError().toString());
		phone.setText("13912345678");
		email.setText("not-an-email");
		click(report.findViewById(R.id.btnSubmit));
		assertEquals(report.getString(R.string.illeagal_email_address), email.getError().toString());
		email.setText("fan@example.com");
		((EditText) report.findViewById(R.id.editTextProductName)).setText("山间小酒");
		click(report.findViewById(R.id.btnSubmit));
		waitFor(report::isFinishing);
		assertEquals(report.getString(R.string.submit_success), lastToast());
		// The newest logged request carries the product name in its name field.
		assertEquals("山间小酒", StubServer.LOG.get(StubServer.LOG.size() - 1).get("name"));
	}

	@Test
	public void theNewScannerShowsItsResultAndScansAgain() throws Exception {
		ScanerCodeActivity scanner = launch(ScanerCodeActivity.class);
		// Launching the scanner starts a scan at once, and that intent is taken off here.
		nextStarted();
		scan(scanner, "6901234510010");
		assertEquals(ResultActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A found code opens the result screen and closes the scanner.
		assertTrue(scanner.isFinishing());
		ResultActivity result = launch(ResultActivity.class);
		click(result.findViewById(R.id.tv_scan));
		assertEquals(ScanerCodeActivity.class.getName(), nextStarted().getComponent().getClassName());

		ScanerCodeActivity nothing = launch(ScanerCodeActivity.class);
		nextStarted();
		scan(nothing, null);
		// A scan that brings back no picture starts nothing.
		assertNull(nextStarted());
	}
}
