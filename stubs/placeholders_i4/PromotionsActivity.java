/*
 * Placeholder on branch i4 only (kept outside its package folder so the excludes do not catch it), so that the search
 * entry compiles while the real src/main/java/.../activity/specials/PromotionsActivity.java is still excluded (home and
 * specials issue). Delete this file when that class comes into the build.
 */
package com.dratetec.android.winekee.activity.specials;

import android.app.Activity;

public class PromotionsActivity extends Activity {
}
