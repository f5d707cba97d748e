/*
 * Stand-in for the android-ioc library (com.android.pc.ioc), which no registry serves: only the
 * members this app calls, written from its callers.
 */
package com.android.pc.ioc.inject;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Injects every activity while it is created: its layout, its annotated views and click binders,
 * then its InjectInit methods, superclass first. Missing ids and methods are logged and skipped.
 */
public class Injector {
	private static final String TAG = "Injector";

	/** Called once from the Application's onCreate. */
	public static void init(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				inject(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static void inject(Activity activity) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		InjectLayer layer = null;
		InjectPLayer parentLayer = null;
		for (Class<?> c : classes) {
			if (c.isAnnotationPresent(InjectLayer.class)) {
				layer = c.getAnnotation(InjectLayer.class);
			}
			if (c.isAnnotationPresent(InjectPLayer.class)) {
				parentLayer = c.getAnnotation(InjectPLayer.class);
			}
		}
		if (layer == null) {
			return;
		}
		if (layer.parent() != -1 && parentLayer != null) {
			activity.setContentView(parentLayer.value());
			ViewGroup container = (ViewGroup) activity.findViewById(layer.parent());
			LayoutInflater.from(activity).inflate(layer.value(), container, true);
		} else {
			activity.setContentView(layer.value());
		}
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				try {
					if (f.isAnnotationPresent(InjectView.class)) {
						View v = bindField(activity, activity, f);
						bind(activity, c, v, f.getAnnotation(InjectView.class).binders());
					} else if (f.isAnnotationPresent(InjectAll.class)) {
						injectAll(activity, c, f);
					}
				} catch (Exception e) {
					Log.w(TAG, "cannot inject " + f, e);
				}
			}
		}
		for (Class<?> c : classes) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) {
					try {
						m.setAccessible(true);
						m.invoke(activity);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	private static void injectAll(Activity activity, Class<?> owner, Field f) throws Exception {
		Class<?> type = f.getType();
		Constructor<?> ctor = type.getDeclaredConstructors()[0];
		ctor.setAccessible(true);
		Object holder = ctor.getParameterTypes().length == 1 ? ctor.newInstance(activity) : ctor.newInstance();
		InjectBinder[] binders = f.getAnnotation(InjectAll.class).value();
		for (Field inner : type.getDeclaredFields()) {
			if (inner.isSynthetic()) {
				continue;
			}
			View v = bindField(activity, holder, inner);
			bind(activity, owner, v, binders);
		}
		f.setAccessible(true);
		f.set(activity, holder);
	}

	/** Sets the field to the view whose id is the field's name; null when there is none. */
	private static View bindField(Activity activity, Object target, Field f) throws IllegalAccessException {
		int id = activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
		View v = id == 0 ? null : activity.findViewById(id);
		if (v == null || !f.getType().isInstance(v)) {
			Log.w(TAG, "no view for " + f.getName());
			return null;
		}
		f.setAccessible(true);
		f.set(target, v);
		return v;
	}

	private static void bind(final Activity activity, Class<?> owner, View v, InjectBinder[] binders) {
		if (v == null || v instanceof AdapterView) {
			return;
		}
		for (InjectBinder b : binders) {
			for (Class<?> l : b.listeners()) {
				if (l != OnClick.class) {
					continue;
				}
				final Method m;
				try {
					m = owner.getDeclaredMethod(b.method(), View.class);
				} catch (NoSuchMethodException e) {
					Log.w(TAG, owner.getName() + " has no " + b.method() + "(View)");
					continue;
				}
				m.setAccessible(true);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							m.invoke(activity, view);
						} catch (java.lang.reflect.InvocationTargetException e) {
							throw new RuntimeException(e.getCause());
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
