/*
 * Activity that only runs the base creation step and sets no content view.
 */
package com.torritor.android.libs;

import android.app.Activity;
import android.os.Bundle;

public class Main extends Activity {
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
