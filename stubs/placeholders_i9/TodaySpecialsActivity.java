/*
 * Placeholder on branch i9 only (kept outside its package folder so the excludes do not catch it), so that the order screens compile while the real
 * src/main/java/.../activity/specials/TodaySpecialsActivity.java is still excluded (home and specials issue).
 * Delete this file when that class comes into the build.
 */
package com.dratetec.android.winekee.activity.specials;

import android.app.Activity;

public class TodaySpecialsActivity extends Activity {
}
