/*
 * Keeps one MyDatabaseAdapter for the whole process in a static field and opens it when the
 * application starts, closing it in onTerminate. Activities obtain it through
 * getDatabaseAdapterInstance.
 */
package com.dratetec.android.winekee;

import android.app.Application;

import com.android.pc.ioc.inject.Injector;
import com.dratetec.android.adapter.MyDatabaseAdapter;
import com.dratetec.android.winekee.entity.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	
	private static MyDatabaseAdapter mAdapter;
	private static MyApplication instance;

	/** The logged-in member; null for a guest. */
	public static User user;
	
	public static final String SERVER_BASE_PATH = "http://api.cellar.example";
	
	public static final boolean ENABLE_DEBUG = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Injector.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		
		getDatabaseAdapterInstance();
        mAdapter.open();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		mAdapter.close();
	}
	
	public static MyApplication getInstance() {
		return instance;
	}

	public MyDatabaseAdapter getDatabaseAdapterInstance() {
		// Created lazily on first call; later calls return the same instance.
		if (mAdapter == null) {
			mAdapter = new MyDatabaseAdapter(this);
		}
		
		return mAdapter;
	}
}
