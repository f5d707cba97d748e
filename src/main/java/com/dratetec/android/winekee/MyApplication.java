/*
 * Keeps one MyDatabaseAdapter for the whole process in a static field and opens it when the
 * application starts, closing it in onTerminate. Activities obtain it through
 * getDatabaseAdapterInstance.
 */
package com.dratetec.android.winekee;

import android.app.Application;

import com.dratetec.android.adapter.MyDatabaseAdapter;

public class MyApplication extends Application {
	
	private static MyDatabaseAdapter mAdapter;
	
	public static final String SERVER_BASE_PATH = "http://api.cellar.example";
	
	public static final boolean ENABLE_DEBUG = true;

	@Override
	public void onCreate() {
		super.onCreate();
		
		getDatabaseAdapterInstance();
        mAdapter.open();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		mAdapter.close();
	}
	
	public MyDatabaseAdapter getDatabaseAdapterInstance() {
		// Created lazily on first call; later calls return the same instance.
		if (mAdapter == null) {
			mAdapter = new MyDatabaseAdapter(this);
		}
		
		return mAdapter;
	}
}
