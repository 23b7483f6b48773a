/*
 * Gives the app's Robolectric tests shared setup and navigation helpers. resetApp must run before
 * each test, since the app keeps state in static fields, which the reflective setStatic clears.
 * The other helpers start activities, walk view trees with findAll, and drive the main looper
 * while worker threads finish.
 */
package com.selmerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmerex.widgets.WBarItem;
import com.selmerex.widgets.WContextMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
		// These calls go through the old loader instance, so they have to come before its field is
		// cleared below.
		ImageLoader.getInstance().clearQueue();
		ImageLoader.getInstance().killThreads();
		setStatic(ImageLoader.class, "instance", null);
		setStatic(Config.class, "instance", null);
		setStatic(UpdateManager.class, "instance", null);
		setStatic(Analytics.class, "sessionActive", false);
		setStatic(Analytics.class, "referenceCount", 0);
		setStatic(Amuse.class, "displayMetrics", null);
		setStatic(com.selmerex.activities.MainActivity.class, "reloadList", false);
		setStatic(com.selmerex.activities.MainActivity.class, "dialogRateShowing", false);
	}

	/** Stores settings as the app does (Config, then saveData). */
	public static void set(String... keysAndValues)
	{
		// Arguments come in key and value pairs: set("theme", "2", "listMode", "1") stores two
		// settings. An odd count makes the last key read past the end of the array, which throws.
		for (int x = 0; x < keysAndValues.length; x += 2)
			Config.getInstance().set(keysAndValues[x], keysAndValues[x + 1]);
		// saveData runs once, after all pairs are set.
		Config.getInstance().saveData();
	}

	/** Records this version as installed, as the first run does, so the launcher skips the changelog. */
	public static void recordInstallation()
	{
		Config.getInstance().getWritableDatabase().execSQL("replace into `installations` (`_id`, `time`) values (?, ?)", new String[] { "3.10", "0" });
	}

	/** Creates, starts and resumes an activity from its intent, as Android does. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent)
	{
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the activity started last, from the intent it started it with. */
	public static Activity follow(Activity from) throws Exception
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class name in the intent's component is loaded and narrowed to an Activity subclass,
		// so start receives the same intent the app sent.
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Every view of the given type under root, in layout order. */
	public static <T> List<T> findAll(View root, Class<T> type)
	{
		List<T> ret = new ArrayList<T>();
		// The root itself counts, and children are searched depth first, which yields layout
		// order.
		if (type.isInstance(root))
			ret.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int x = 0; x < ((ViewGroup) root).getChildCount(); x++)
				ret.addAll(findAll(((ViewGroup) root).getChildAt(x), type));
		return ret;
	}

	/** The items of the context menu that shows last, in menu order. */
	public static List<WContextMenuItem> menuItems()
	{
		// Searches the decor view of the latest dialog, so it only finds a menu while that menu is
		// the last dialog shown.
		return findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WContextMenuItem.class);
	}

	/** The bar button with the given title in the latest dialog, as a user finds it. */
	public static View dialogButton(String title)
	{
		for (WBarItem item : findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WBarItem.class))
			if (((TextView) item.findViewById(R.id.barTitle)).getText().toString().equals(title))
				return item;
		throw new AssertionError("no button " + title);
	}

	/** Idles the main looper until the condition holds, failing after the given seconds. */
	public static void idleUntil(int seconds, Callable<Boolean> condition) throws Exception
	{
		// Multiplying by a long keeps large second counts from overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			// Each round runs what the workers have posted so far, then sleeps briefly to give
			// them time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One more idle runs the tasks still queued when the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception
	{
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		// A null receiver works because these fields are static, and setAccessible lets private
		// fields be reset.
		f.set(null, value);
	}
}
