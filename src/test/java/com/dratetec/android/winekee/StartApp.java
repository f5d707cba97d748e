package com.dratetec.android.winekee;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dratetec.android.winekee.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the launcher activity as Android would, against the server stand-in, lets
 * the splash run and saves a picture of each screen reached under target/screens. Run it with
 * mvn -B -ntp test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
	private int shot;
	private ActivityController<? extends Activity> shown;

	@Test
	public void start() throws Exception {
		if (startLauncher() instanceof GuideActivity) {
			click(shown.get().findViewById(R.id.nav_3_hide));
			open(nextStarted());
			System.out.println("Started again:");
			// a new process: the screens and the fragments kept in statics are gone
			shown.destroy();
			shown = null;
			clearSingletons();
			startLauncher();
		}
	}

	private Activity startLauncher() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		save(Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get());
		wait(1500);
		return open(nextStarted());
	}

	/** Shows the screen the app asked for in place of the one shown before, and saves its picture. */
	private Activity open(Intent intent) throws Exception {
		if (shown != null) {
			shown.destroy();
		}
		shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
		// pictures arrive on the image loader's own threads
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			wait(100);
		}
		save(shown.get());
		return shown.get();
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.getClass().getName() + " -> " + file);
	}
}
