package com.selmerex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: a fresh start for the app's singletons (Robolectric keeps statics
 * between tests) and waiting for worker threads that post to the paused main looper.
 */
public final class AppTestSupport
{
	private AppTestSupport()
	{
	}

	/** Forgets the singletons and counters that the previous test's application left behind. */
	public static void resetApp() throws Exception
	{
		setStatic(Config.class, "instance", null);
		setStatic(UpdateManager.class, "instance", null);
		setStatic(Analytics.class, "sessionActive", false);
		setStatic(Analytics.class, "referenceCount", 0);
		setStatic(Amuse.class, "displayMetrics", null);
		setStatic(com.selmerex.activities.MainActivity.class, "reloadList", false);
		setStatic(com.selmerex.activities.MainActivity.class, "dialogRateShowing", false);
	}

	/** Idles the main looper until the condition holds, failing after the given seconds. */
	public static void idleUntil(int seconds, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception
	{
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
