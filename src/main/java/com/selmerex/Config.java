package com.selmerex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * This singleton keeps all settings as strings in memory. Changes reach the database only when
 * saveData is called.
 */
public class Config extends SQLiteOpenHelper
{
	/*****************************************************************************
	 * Constants
	 ****************************************************************************/
	
	public final static int	 dbVersion			 = 4;
	public final static String dbName			 = "Config";
	
	public final static int THEME_UNDEFINED = -1;
	public final static int THEME_CLASSIC_LIGHT = 0;
	public final static int THEME_CLASSIC_DARK = 1;
	public final static int THEME_MODERN = 2;
	
	
	/*****************************************************************************
	 * Action items for the database management
	 ****************************************************************************/
	private Config(Context context)
	{
		super(context, dbName, null, dbVersion);
		// Defaults load first, and stored rows then overwrite them, so a key missing from the
		// database keeps its default. Because defaults go through set, the first saveData writes
		// all of them.
		loadDefault();
		loadData();
	}
	
	private static Config instance = null;
	
	public synchronized static Config getInstance()
	{
		if (instance == null)
		{
			instance = new Config(Amuse.getContext());
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// A fresh install runs every upgrade step from version 0, so install and upgrade share one
		// path. A schema change needs a new step and a higher dbVersion.
		onUpgrade(db, 0, dbVersion);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		/*
		 * Upgrade methodology:
		 *
		 * if (oldVersion == X) { if (oldVersion + 1 <= newVersion) {
		 * ... db.execSQL($STATEMENT)
		 * ... oldVersion++;
		 * }
		 * }
		 *
		 * with $STATEMENT changing the database format or adding/removing/changing data to the new format.
		 */
		
		// upgrade from 0 to 1
		if (oldVersion == 0)
		{
			// Each step raises oldVersion, so the steps chain. For example, going from 1 to 4 runs
			// 1→2, 2→3 and 3→4 in that order.
			if (oldVersion + 1 <= newVersion)
			{
				db.execSQL("create table `config` (`key` text primary key, `value` text)");
				db.execSQL("create table `favourites` (`_id` integer primary key)");
				oldVersion++;
			}
		}
		
		// upgrade from 1 to 2
		if (oldVersion == 1)
		{
			if (oldVersion + 1 <= newVersion)
			{
				db.execSQL("create table `pages` (`_id` integer primary key, `page` integer)");
				db.execSQL("create table `hidden_websites` (`_id` integer primary key)");
				String tblEntries = "create table `webservice_entries` (";
				tblEntries += "`_id` integer primary key,";
				tblEntries += "`type` integer,";
				tblEntries += "`id` text,";
				tblEntries += "`title` text,";
				tblEntries += "`info` text,";
				tblEntries += "`text` text,";
				tblEntries += "`imageUrl` text,";
				tblEntries += "`videoUrl` text";
				tblEntries += ")";
				db.execSQL(tblEntries);
				oldVersion++;
			}
		}
		
		// Update from 2 to 3
		if (oldVersion == 2)
		{
			if (oldVersion + 1 <= newVersion)
			{
				// This only affects users upgrading from version 2, and only if the key has
				// already been saved.
				db.execSQL("update `config` set `value`='0' where `key`='gifWindow'");
				oldVersion++;
			}
		}
		
		// Update from 3 to 4
		if (oldVersion == 3)
		{
			if (oldVersion + 1 <= newVersion)
			{
				db.execSQL("create table `installations` (`_id` text primary key, `time` integer)");
				oldVersion++;
			}
		}
	}
	
	/*****************************************************************************
	 * Data arrays
	 ****************************************************************************/
	private Map<String, String>	mapData				  = new HashMap<String, String>();
	/**
	 * This holds keys set since the last save, and saveData writes only these.
	 */
	private Map<String, String>	updatedMapData	   = new HashMap<String, String>();
	
	
	/**
	 * Set the current application preferences to default.
	 */
	public synchronized void loadDefault()
	{
		// counters
		set("installTime", Long.toString(System.currentTimeMillis()));
		set("runCount", "0");
		set("eula", "0");
		
		// ads
		set("lastAd", Long.toString(System.currentTimeMillis()));
		set("lastAdClick", "0");
		
		// general
		set("splash", "1");
		set("fullScreen", "1");
		set("theme", Integer.toString(THEME_UNDEFINED));
		set("listMode", "0");
		set("listGroup", "1");
		set("swipeGesture", "1");
		set("rememberLastPage", "0");
		set("markGif", "1");
		
		// reminder
		set("contributeWindow", "0");
		set("contributeWindowReminder", "0");
		set("gifWindow", "0");
		set("adInfo", "0");
		set("nextRateDialog", Long.toString(System.currentTimeMillis() + 172800000));
		
		// Update
		set("updateVersion", "");
		set("updateTime", "0");
		set("updateLastCheck", "0");
		set("voted", "0");
	}
	
	/**
	 * Read the preferences from database.
	 */
	public synchronized void loadData()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The key is aliased as _id, and the loop below reads it under that name.
		Cursor cur = db.rawQuery("select `key` as `_id`, `value` from `config`", new String[] {});
		if (cur.moveToFirst())
		{
			do
			{
				set(cur.getString(cur.getColumnIndex("_id")), cur.getString(cur.getColumnIndex("value")));
			}
			while (cur.moveToNext());
		}
		if (!cur.isClosed())
		{
			cur.close();
		}
		db.close();
		
		// Fix LastAd in case of timewarps
		if (Long.parseLong(get("lastAd")) - 1000000 > System.currentTimeMillis())
		{
			set("lastAd", "0");
		}
	}
	
	
	/**
	 * Save current application preferences to the database.
	 */
	public synchronized void saveData()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		for (Map.Entry<String, String> entry : updatedMapData.entrySet())
		{
			db.execSQL("replace into `config` (`key`, `value`) values (?, ?)",
					new String[] { entry.getKey(), entry.getValue() });
		}
		db.close();
		// This is cleared only after every write succeeds. If one throws, the pending changes
		// remain for the next save.
		updatedMapData.clear();
	}
	
	/**
	 * Get a value from the currently loaded config data
	 *
	 * @param key identifier key for data
	 * @return data assigned to key
	 */
	public synchronized String get(String key)
	{
		// Returns null for a key that was never set.
		return mapData.get(key);
	}
	
	/**
	 * Set a value to the currently loaded config data
	 *
	 * @param key identifier key for data
	 * @param data data to set
	 */
	public synchronized void set(String key, String data)
	{
		mapData.put(key, data);
		updatedMapData.put(key, data);
	}
}
