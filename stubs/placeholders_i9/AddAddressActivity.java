/*
 * Placeholder on branch i9 only (kept outside its package folder so the excludes do not catch it), so that the order screens compile while the real
 * src/main/java/.../activity/member/AddAddressActivity.java is still excluded (addresses issue).
 * Delete this file when that class comes into the build.
 */
package com.dratetec.android.winekee.activity.member;

import android.app.Activity;

public class AddAddressActivity extends Activity {
}
