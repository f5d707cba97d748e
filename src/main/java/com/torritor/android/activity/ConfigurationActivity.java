package com.torritor.android.activity;

import android.app.Activity;
import android.content.Intent;

import com.torritor.android.tasks.TaskManager;

/**
 * Base of the screens that load through tasks: addTask runs a task off the main thread and
 * onTaskFinish receives its result on the main thread.
 */
public class ConfigurationActivity extends Activity implements TaskManager.OnTaskFinishListener {

	protected void addTask(int requestCode, TaskManager.AsyncTask.IAsyncTask task, TaskManager.OnTaskFinishListener listener) {
		TaskManager.execute(requestCode, task, listener);
	}

	@Override
	public void onTaskFinish(int requestCode, int resultCode, Intent data, Object extraData) {
	}
}
