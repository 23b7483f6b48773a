package com.selmerex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class Amuse extends Application
{
	
	private static Amuse instance;
	private static DisplayMetrics displayMetrics = null;
	
	/**
	 * The framework constructs the Application before any other component, so every static helper
	 * below reaches the context through this instance. Calls made before that point get null.
	 */
	public Amuse()
	{
		instance = this;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	/**
	 * Get the current application context.
	 * @return The current application context.
	 */
	public static Context getContext()
	{
		return instance;
	}
	
	
	// Resource utils
	
	/**
	 * Returns a seed for encryption.
	 * 
	 * @return random seed word
	 */
	public static String getSeed()
	{
		return "SEED_PLACEHOLDER";
	}
	
	/**
	 * Check if the mobile storage can be writen
	 * 
	 * @return true if storage can be written, false otherwise
	 */
	public static boolean storageAvailable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Get the path to the media storage
	 * 
	 * @return path string
	 */
	public static String getStoragePath()
	{
		String ret = Environment.getExternalStorageDirectory().getPath();
		return ret + "/Amuse/";
	}
	
	/**
	 * Get the right background image for the artworks
	 * 
	 * @return resource id of the artwork background
	 */
	public static int getArtworkBGResource()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Order matters because the first matching bound wins. For example, a 480x800 screen fails
		// the first three checks (its height of 800 is over 350 and over 500) and gets the 500x815
		// image. A screen wider than 815, or taller than 500 and wider than 500, gets the default
		// image.
		if ((screenWidth <= 500) && (screenHeight <= 350))
		{
			return R.drawable.artwork_bg_500x350;
		}
		if ((screenWidth <= 350) && (screenHeight <= 500))
		{
			return R.drawable.artwork_bg_350x500;
		}
		if ((screenWidth <= 815) && (screenHeight <= 500))
		{
			return R.drawable.artwork_bg_815x500;
		}
		if ((screenWidth <= 500))
		{
			return R.drawable.artwork_bg_500x815;
		}
		return R.drawable.artwork_bg;
	}
	
	/**
	 * Converts a density independent pixel size into its integer size
	 * 
	 * @param dip
	 *            density independent pixel
	 * 
	 * @return converted integer value
	 */
	public static int convertDip(int dip)
	{
		// The metrics object is fetched once and then shared with convertSp. For example, at
		// density 1.5, convertDip(10) returns 15.
		if (displayMetrics == null)
		{
			displayMetrics = getContext().getResources().getDisplayMetrics();
		}
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics));
	}
	
	/**
	 * Converts a scaleable pixel size into its integer size
	 * 
	 * @param sp
	 *            scaleable pixel
	 * 
	 * @return converted integer value
	 */
	public static int convertSp(int sp)
	{
		// This reuses the metrics cached by convertDip, or fetches them here if convertSp is
		// called first. SP values also scale with the user's font size setting.
		if (displayMetrics == null)
		{
			displayMetrics = getContext().getResources().getDisplayMetrics();
		}
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics));
	}
	
	/**
	 * Delete a directory with its subdirectories and files
	 * 
	 * @param dir
	 *            directory
	 */
	public static void deleteRecursive(File dir)
	{
		// Children are removed first because File.delete fails on a non-empty directory. Failed
		// deletions are ignored, so some entries may remain.
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				File temp = new File(dir, children[i]);
				if (temp.isDirectory())
				{
					deleteRecursive(temp);
				}
				else
				{
					temp.delete();
				}
			}
		}
		// This removes the directory itself, or the plain file if dir is not a directory.
		dir.delete();
	}
	
	/**
	 * Delete the applications cache
	 */
	public static void deleteCache()
	{
		try
		{
			// The cache directory itself is deleted along with its contents.
			File dir = getContext().getCacheDir();
			if (dir != null && dir.isDirectory())
			{
				deleteRecursive(dir);
			}
		}
		catch (Exception e)
		{ /* thats alright if there is no cache or we cant delete it atm */}
	}
	
	/**
	 * Remove children views
	 * 
	 * @param view
	 *            top view
	 */
	public static void unlinkViews(View view)
	{
		if (view != null)
		{
			// AdapterView is skipped because its removeAllViews throws
			// UnsupportedOperationException, and its children belong to its adapter.
			if (view instanceof ViewGroup && !(view instanceof AdapterView<?>))
			{
				ViewGroup container = (ViewGroup) view;
				for (int x = 0; x < container.getChildCount(); x++)
				{
					unlinkViews(container.getChildAt(x));
				}
				// Children are emptied depth-first before their parent is cleared.
				container.removeAllViews();
			}
		}
	}
	
	/**
	 * Recycle all images within given view
	 * 
	 * @param view
	 *            top view
	 */
	public static void recycleImages(View view)
	{
		if (view != null)
		{
			if (view.getBackground() != null)
			{
				// Clearing the callback stops the drawable from holding a reference back to this
				// view.
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView<?>))
			{
				ViewGroup container = (ViewGroup) view;
				for (int x = 0; x < container.getChildCount(); x++)
				{
					recycleImages(container.getChildAt(x));
				}
			}
			else if (view instanceof ImageView)
			{
				recycleImageView((ImageView) view);
			}
		}
	}
	
	/**
	 * recycle image view
	 * 
	 * @param img
	 *            image view to recycle
	 */
	public static void recycleImageView(ImageView img)
	{
		if (img != null)
		{
			Drawable drawable = img.getDrawable();
			if (drawable != null)
			{
				drawable.setCallback(null);
			}
			img.setImageBitmap(null);
		}
	}
	
	/**
	 * Read the content of a stream into a string
	 * 
	 * @param is
	 *            input stream
	 * @return converted string
	 * @throws Exception
	 *             in case of an error
	 */
	public static String convertStreamToString(InputStream is) throws Exception
	{
		// Every line, including the last one, ends with "\n" whatever the original line ending
		// was. An empty stream gives "". Decoding uses the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
		{
			sb.append(line + "\n");
		}
		// This closes the caller's stream, but only when reading succeeds.
		is.close();
		return sb.toString();
	}
	
	/**
	 * Reads the content of a stream into a byte array
	 * 
	 * @param in
	 *            input stream
	 * @return byte array
	 * @throws IOException
	 *             in case of an error
	 */
	public static byte[] convertStreamToByteArray(InputStream in) throws IOException
	{
		// The input stream is left open, so the caller still owns it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read = 0;
		while (read != -1)
		{
			read = in.read(buffer);
			if (read != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		out.close();
		return out.toByteArray();
	}
	
	/**
	 * 
	 * @param rawResourceID
	 *            id pointing to a raw resource file
	 * @return contents of the resource file
	 */
	public static String readRawTextFile(int rawResourceID)
	{
		InputStream inputStream = getContext().getResources().openRawResource(rawResourceID);
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();
		try
		{
			// Each line gets a trailing '\n'. A read error returns null instead of partial text.
			while ((line = buffreader.readLine()) != null)
			{
				text.append(line);
				text.append('\n');
			}
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try { buffreader.close(); } catch (Exception e) {}
		}
		return text.toString();
	}
	
	/**
	 * Write out current heap allocation to log
	 */
	public static void logHeap()
	{
		// Dividing by 1048576 (bytes per MB) converts the sizes to MB. For example, 3145728 bytes
		// prints as 3.00MB.
		Double allocated = Debug.getNativeHeapAllocatedSize() / ((double) 1048576);
		Double available = Debug.getNativeHeapSize() / ((double) 1048576);
		Double free = Debug.getNativeHeapFreeSize() / ((double) 1048576);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		System.out.println("debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available)
		    + "MB (" + df.format(free) + "MB free)");
		// Integer division happens before wrapping in Double, so these figures are whole MB and
		// print as values like 12.00.
		System.out.println("debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of "
		    + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB ("
		    + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
		System.gc();
		System.gc();
	}
	
	// Page storage
	
	/**
	 * get the last used page number of a source
	 * 
	 * @param serviceID
	 *            service id
	 * @param sourceID
	 *            source id
	 * @return last used page or 1 if not found
	 */
	public static int getLastPage(int serviceID, int sourceID)
	{
		Config cfg = Config.getInstance();
		synchronized (cfg)
		{
			// Returns page 1 whenever remembering is switched off, without touching the database.
			if (!cfg.get("rememberLastPage").equals("1"))
			{
				return 1;
			}
			int ret = 1;
			// The key packs both ids into one value. For example, service 3 and source 42 give
			// 3042. Keys stay distinct only while sourceID is between 0 and 999.
			int entryID = serviceID * 1000 + sourceID;
			SQLiteDatabase db = cfg.getReadableDatabase();
			Cursor cur = db.rawQuery("select * from `pages` where `_id`=" + Integer.toString(entryID), new String[] {});
			if (cur.moveToFirst())
			{
				ret = cur.getInt(cur.getColumnIndex("page"));
			}
			if (!cur.isClosed())
			{
				cur.close();
			}
			db.close();
			return ret;
		}
	}
	
	/**
	 * 
	 * @param serviceID
	 *            service id
	 * @param sourceID
	 *            source id
	 * @param page
	 *            page number to store
	 */
	public static void setLastPage(int serviceID, int sourceID, int page)
	{
		// This uses the same 1000-based key as getLastPage. It stores the page even when
		// rememberLastPage is off.
		int entryID = serviceID * 1000 + sourceID;
		Config cfg = Config.getInstance();
		synchronized (cfg)
		{
			SQLiteDatabase db = cfg.getWritableDatabase();
			db.execSQL("replace into `pages` (`_id`, `page`) values (?, ?)", new String[] { Integer.toString(entryID), Integer.toString(page) });
			db.close();
		}
	}
	
	// Favourites storage
	
	/**
	 * Check if a service is marked as favourite
	 * 
	 * @param serviceID
	 *            service id
	 * @return true if it is a favourite, false otherwise
	 */
	public static boolean isFavourite(int serviceID)
	{
		boolean ret = false;
		Config cfg = Config.getInstance();
		// Locking on the Config singleton serializes this with every other database access in this
		// class.
		synchronized (cfg)
		{
			SQLiteDatabase db = cfg.getReadableDatabase();
			Cursor cur = db.rawQuery("select * from `favourites` where `_id`=" + Integer.toString(serviceID), new String[] {});
			// A row's presence alone marks a favourite.
			if (cur.moveToFirst())
			{
				ret = true;
			}
			if (!cur.isClosed())
			{
				cur.close();
			}
			db.close();
			return ret;
		}
	}
	
	/**
	 * mark a service as a favouriete
	 * 
	 * @param serviceID
	 *            service id
	 * @param fav
	 *            true to marke it as favourite, false otherwise
	 */
	public static void setFavourite(int serviceID, boolean fav)
	{
		Config cfg = Config.getInstance();
		synchronized (cfg)
		{
			SQLiteDatabase db = cfg.getWritableDatabase();
			if (!fav)
			{
				db.execSQL("delete from `favourites` where `_id`=" + Integer.toString(serviceID));
			}
			else
			{
				// "replace" makes marking an existing favourite a no-op.
				db.execSQL("replace into `favourites` (`_id`) values (?)", new String[] { Integer.toString(serviceID) });
			}
			db.close();
		}
	}
	
	// hidden websites storage
	
	/**
	 * Marke a website as hidden
	 * 
	 * @param serviceID
	 *            the website to mark
	 * @param visible
	 *            true of it is visible, false otherwise
	 */
	public static void setWebsiteVisible(int serviceID, boolean visible)
	{
		Config cfg = Config.getInstance();
		synchronized (cfg)
		{
			SQLiteDatabase db = cfg.getWritableDatabase();
			// The logic is inverted compared with favourites: a row means hidden, and no row means
			// visible.
			if (visible)
			{
				db.execSQL("delete from `hidden_websites` where `_id`=" + Integer.toString(serviceID));
			}
			else
			{
				db.execSQL("replace into `hidden_websites` (`_id`) values (?)", new String[] { Integer.toString(serviceID) });
			}
			db.close();
		}
	}
	
	// Advertisement broadcaster information
	
	/**
	 * Returns the advertisement publisher id
	 * @return the publisher id
	 */
	public static String getAdPublisherID()
	{
		return "AD_PUBLISHER_ID_PLACEHOLDER";
	}
	
	/**
	 * Returns the time to wait until a new advertisement may be shown
	 * @return the time in milliseconds
	 */
	public static long getAdTime()
	{
		// 2h
		return 7200000;
		
	}
	
	/**
	 * Returns the time duration to see an ad
	 * @return the time in milliseconds
	 */
	public static long getAdViewTime()
	{
		// Two seconds.
		return 2000;
	}
	
	/**
	 * Returns the URL to the website of the app
	 * @return the URL
	 */
	public static String getWebsiteURL()
	{
		return "http://appsite.example/";
	}
	
	/**
	 * Returns the FanPage ID
	 * @return the ID
	 */
	public static String getFanpageID()
	{
		return "FANPAGE_ID_PLACEHOLDER";
	}
	
	/**
	 * Returns the FanPage URL
	 * @return the URL
	 */
	public static String getFanpageURL()
	{
		return "http://www.facebook.com/examplepage";
	}
	
	/**
	 * Disable all Airpush networks dialog
	 */
	public static void fixNetworks()
	{
		SharedPreferences firstTime = Amuse.getContext().getSharedPreferences("firstTime", MODE_PRIVATE);
		SharedPreferences.Editor airpushEULA = firstTime.edit();
		airpushEULA.putBoolean("showDialog", false);
		// commit writes synchronously, so the flag is stored before this method returns.
		airpushEULA.commit();
	}
}
