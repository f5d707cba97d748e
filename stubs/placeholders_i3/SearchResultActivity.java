/*
 * Placeholder on branch i3 only (kept outside its package folder so the excludes do not catch it), so that the home and
 * specials screens compile while the real src/main/java/.../activity/search/SearchResultActivity.java is still excluded
 * (sort and search issue). Delete this file when that class comes into the build.
 */
package com.dratetec.android.winekee.activity.search;

import android.app.Activity;

public class SearchResultActivity extends Activity {
}
