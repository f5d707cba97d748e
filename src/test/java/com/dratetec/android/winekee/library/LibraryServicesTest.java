/*
 * Exercises library services under Robolectric: location updates and the two-minute location wait,
 * weather preferences, image fetching, file upload, and the place record and XML decoder. Every
 * task goes through run, which hands it to TaskManager with a fresh Finished listener. After
 * settle(), that listener holds the result code, intent and extra data the task reported. Upload
 * tests post to a local StubServer started in the test and check the file texts gathered in
 * Upload.FILES.
 */
package com.dratetec.android.winekee.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.dratetec.android.winekee.AppTestCase;
import com.torritor.android.location.MyLocationManager;
import com.torritor.android.model.PlaceInfo;
import com.torritor.android.preference.WeatherPreferences;
import com.torritor.android.service.LocationManagerService;
import com.torritor.android.tasks.FetchImageTask;
import com.torritor.android.tasks.TaskManager;
import com.torritor.android.tasks.TaskManager.AsyncTask.ResultCode;
import com.torritor.android.tasks.UploadFileTask;
import com.torritor.android.util.xml.SAXXmlDecoder;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryServicesTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** What a task handed back on the main thread. */
	private static class Finished implements TaskManager.OnTaskFinishListener {
		/**
		 * -1 means onTaskFinish has not run yet, so a task that never reports leaves it unchanged.
		 */
		int result = -1;
		Intent data;
		Object extra;

		/**
		 * Stores only the latest call, so a second report would overwrite the first; run creates a
		 * new Finished for each task to keep results apart.
		 */
		public void onTaskFinish(int requestCode, int resultCode, Intent data, Object extraData) {
			this.result = resultCode;
			this.data = data;
			this.extra = extraData;
		}
	}

	/**
	 * Every task uses request code 1, which Finished ignores. The returned holder shows whatever
	 * onTaskFinish received by the time settle() returns, or -1 if nothing arrived.
	 */
	private static Finished run(TaskManager.AsyncTask.IAsyncTask task) {
		Finished f = new Finished();
		TaskManager.execute(1, task, f);
		settle();
		return f;
	}

	@Test
	public void aFixReachesTheListenerAndTheTimeOutEndsTheWait() {
		// The shadow lets the test feed a position to the system location service and see which
		// update listeners the manager currently has registered.
		ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		List<String> fixes = new ArrayList<String>();
		MyLocationManager manager = MyLocationManager.getInstance(app);
		// Each callback is recorded as "latitude,longitude,isRealTime", so both the order of calls
		// and the real-time flag can be compared as strings.
		manager.registerLocationListener((latitude, longitude, isRealTime) -> fixes.add(latitude + "," + longitude + "," + isRealTime));
		Location fix = new Location(manager.getBestProvider());
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		device.simulateLocation(fix);
		settle();
		// A simulated position reaches the listener once and is marked real-time.
		assertEquals("[31.25,121.5,true]", fixes.toString());
		wait(60000);
		// One minute in, the manager is still listening for updates.
		assertEquals(1, device.getLocationUpdateListeners().size());
		// at two minutes the wait ends with the last known place
		wait(60000);
		// The second entry repeats the last coordinates with isRealTime false, which tells a
		// timed-out answer apart from a live one.
		assertEquals("31.25,121.5,false", fixes.get(1));
		assertTrue(device.getLocationUpdateListeners().isEmpty());
		// A separately built LocationManagerService reports the same latitude as the last position
		// received.
		assertEquals(31.25, new LocationManagerService(app).getLocation().getLatitude(), 0);

		// with every provider switched off there is none to ask, and the wait still ends
		for (String provider : ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()) {
			device.setProviderEnabled(provider, false);
		}
		// If called, this listener would append "none". After a full two-minute wait the list
		// still has two entries and no update listener remains, so with no provider enabled the
		// wait ends without calling it.
		manager.registerLocationListener((latitude, longitude, isRealTime) -> fixes.add("none"));
		wait(120000);
		assertEquals(2, fixes.size());
		assertTrue(device.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void weatherPreferencesAreSavedAndReadBack() {
		WeatherPreferences prefs = WeatherPreferences.getInstance(app);
		// These are the defaults before anything is saved: this location code, with auto-locate
		// on.
		assertEquals("2151849", prefs.getLocation());
		assertTrue(prefs.isAutoLocate());
		prefs.setAccpetAgreement(true);
		prefs.setTimeUpdate(60);
		prefs.setTempFmt(false);
		prefs.setLocation("2151330");
		prefs.setLocationName("北京");
		prefs.setAutoLocate(false);
		prefs.setWeatherChangeFlag(WeatherPreferences.WEATHER_LOCATION_CHANGED);
		assertTrue(prefs.getAcceptAgreement());
		assertEquals(60, prefs.getTimeUpdate());
		assertFalse(prefs.getTempFmt());
		assertEquals("2151330", prefs.getLocation());
		// The argument to getLocationName is the fallback used when no name is stored.
		assertEquals("北京", prefs.getLocationName(""));
		assertFalse(prefs.isAutoLocate());
		assertEquals(WeatherPreferences.WEATHER_LOCATION_CHANGED, prefs.getWeatherChangeFlag());
		prefs.removeLocationName();
		prefs.resetWeatherChangeFlag();
		// After removeLocationName the fallback comes back, and resetWeatherChangeFlag makes the
		// flag read -1.
		assertEquals("", prefs.getLocationName(""));
		assertEquals(-1, prefs.getWeatherChangeFlag());
	}

	@Test
	public void imageTaskFetchesThePicture() {
		// A successful fetch reports OK, an intent whose action names the download, and the
		// decoded Bitmap as extra data (16 pixels wide for this picture).
		Finished f = run(new FetchImageTask(app, "http://mobile.shop.example/pic/1001.jpg"));
		assertEquals(ResultCode.OK, f.result);
		assertEquals("com.dratetec.android.tasks.DownloadImage", f.data.getAction());
		assertEquals(16, ((Bitmap) f.extra).getWidth());
		// A URL with no picture reports FAILED and leaves the extra data null.
		f = run(new FetchImageTask(app, "http://mobile.shop.example/pic/none"));
		assertEquals(ResultCode.FAILED, f.result);
		assertNull(f.extra);
	}

	@Test
	public void uploadPostsTheFileToTheServer() throws Exception {
		// StubServer.start() returns the port of the local server. Its /upload handler puts the
		// text of each received file into Upload.FILES.
		String url = "http://127.0.0.1:" + StubServer.start() + "/upload";
		File file = new File(app.getCacheDir(), "note.txt");
		Files.write(file.toPath(), "果香浓郁".getBytes(StandardCharsets.UTF_8));
		Finished f = run(new UploadFileTask(url, file));
		assertEquals(ResultCode.OK, f.result);
		// The task places the HTTP status and the response body in the result intent under
		// StatusCode and Content.
		assertEquals(200, f.data.getIntExtra("StatusCode", 0));
		assertEquals("{\"result\":\"1\",\"fileId\":\"1\"}", f.data.getStringExtra("Content"));
		assertEquals("[果香浓郁]", Upload.FILES.toString());
		// no file, nothing sent
		assertEquals(ResultCode.FAILED, run(new UploadFileTask(url, new File(file + ".gone"))).result);
		assertEquals(1, Upload.FILES.size());
	}

	@Test
	public void aClientHandedInStaysOpenForTheNextUpload() throws Exception {
		String url = "http://127.0.0.1:" + StubServer.start() + "/upload";
		File file = new File(app.getCacheDir(), "note.txt");
		Files.write(file.toPath(), "单宁柔顺".getBytes(StandardCharsets.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		UploadFileTask task = new UploadFileTask(url, file);
		// The same client is set on two tasks and used for three uploads. Each must succeed, so an
		// upload must leave a client it was handed usable; three files arrive.
		task.setHttpClient(client);
		assertEquals(ResultCode.OK, run(task).result);
		assertEquals(ResultCode.OK, run(task).result);
		UploadFileTask other = new UploadFileTask(url, file);
		other.setHttpClient(client);
		assertEquals(ResultCode.OK, run(other).result);
		assertEquals(3, Upload.FILES.size());
	}

	@Test
	public void placeInfoKeepsWhatItIsGivenAndTheXmlDecoderRuns() {
		// The getters return the constructor arguments unchanged, in this order: latitude,
		// longitude, name, place type, place type id, timezone, woeid.
		PlaceInfo p = new PlaceInfo("39.9", "116.4", "北京", "Town", "7", "Asia/Shanghai", "2151330");
		assertEquals("39.9 116.4 北京 Town 7 Asia/Shanghai 2151330", p.getLatitude() + " " + p.getLongitude() + " " + p.getName()
				+ " " + p.getPlaceType() + " " + p.getPlaceTypeId() + " " + p.getTimezone() + " " + p.getWoeid());
		// parse() is called only to check that it completes without throwing.
		new SAXXmlDecoder().parse();
	}
}
