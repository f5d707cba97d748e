/*
 * Placeholder on branch i4 only (kept outside its package folder so the excludes do not catch it), so that the search
 * screens compile while the real src/main/java/.../activity/search/GoodInfoActivity.java is still excluded (product
 * page issue). Delete this file when that class comes into the build.
 */
package com.dratetec.android.winekee.activity.search;

import android.app.Activity;

public class GoodInfoActivity extends Activity {
}
