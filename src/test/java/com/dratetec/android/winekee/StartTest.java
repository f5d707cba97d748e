/*
 * Checks the start sequence: the loader opens the guide, the guide leads to the main screen, and a
 * second start in the same test goes straight to the main screen.
 */
package com.dratetec.android.winekee;

import android.content.Intent;
import android.view.View;

import com.dratetec.android.winekee.activity.GuideActivity;
import com.dratetec.android.winekee.activity.LoadingActivity;
import com.dratetec.android.winekee.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartShowsTheGuideThenTheMainScreenAndTheNextStartSkipsIt() throws Exception {
		launch(LoadingActivity.class);
		// The loader starts nothing at once; its next screen is asked for only after 1.5 seconds
		// of main-thread time.
		assertNull(nextStarted());
		wait(1500);
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = follow(guide);
		click(g.findViewById(R.id.nav_1_img_click));
		click(g.findViewById(R.id.nav_3_hide));
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity m = follow(main);
		assertEquals(View.VISIBLE, m.findViewById(R.id.fl_content).getVisibility());

		// Nothing is reset between the two launches, so what the first pass left behind sends the
		// loader past the guide.
		launch(LoadingActivity.class);
		wait(1500);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
