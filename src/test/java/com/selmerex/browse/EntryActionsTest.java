/*
 * Checks the menu that a long press on a browse entry opens, by driving a BrowseActivity under
 * Robolectric and reading back the intents it starts, the clipboard and the toasts. longPress
 * gathers the shown menu items by title, and clipboard and shared read the results of the copy and
 * share items. Each action is reached through a fresh long press. The save-image tests also depend
 * on the external storage state set through ShadowEnvironment and on the served site fixtures
 * answering.
 */
package com.selmerex.browse;

import static com.selmerex.AppTestSupport.idleUntil;
import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.entries;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.selmerex.Amuse;
import com.selmerex.AppTestSupport;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;
import com.selmerex.webservices.WebService;
import com.selmerex.widgets.WContextMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A14: what a long press on an entry offers. */
@RunWith(RobolectricTestRunner.class)
public class EntryActionsTest extends SiteTestSupport
{

	/**
	 * Long-clicks the entry at the given index and maps each shown menu item by its title text.
	 * The TreeMap keeps the keys in alphabetical order, which is why the expected title lists are
	 * sorted, and a repeated title would keep only the last item.
	 */
	private static Map<String, WContextMenuItem> longPress(BrowseActivity browse, int entry)
	{
		entries(browse).get(entry).performLongClick();
		Map<String, WContextMenuItem> ret = new TreeMap<String, WContextMenuItem>();
		for (WContextMenuItem item : AppTestSupport.menuItems())
			ret.put(((TextView) item.findViewById(R.id.itemTitle)).getText().toString(), item);
		return ret;
	}

	/**
	 * Reads the text last placed on the clipboard through the legacy text ClipboardManager, so it
	 * expects a copy action to have run before it is called.
	 */
	private static String clipboard()
	{
		return ((ClipboardManager) Amuse.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/**
	 * Takes the next activity the browser started, requires it to be a chooser, and unwraps the
	 * intent the chooser carries so the caller can check its shared text.
	 */
	private static Intent shared(BrowseActivity browse)
	{
		Intent chooser = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void textEntryViewsCopiesAndSharesItsLink() throws Exception
	{
		// A text entry offers four actions and none of the image ones.
		BrowseActivity browse = browse(WebService.ID_BASHORGPL);
		assertEquals(List.of("Copy link", "Copy text", "Share link", "View in browser"), List.copyOf(longPress(browse, 0).keySet()));

		// Every action gets its own long press, so a menu is open when its item is clicked.
		longPress(browse, 0).get("View in browser").performClick();
		Intent view = shadowOf(browse).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://bash.org.pl/4861/", view.getDataString());
		longPress(browse, 0).get("Copy text").performClick();
		// The copied text is the entry's raw text, angle brackets included, and a toast confirms
		// the copy.
		assertEquals("<a> b", clipboard());
		assertEquals("Text copied.", ShadowToast.getTextOfLatestToast());
		longPress(browse, 0).get("Copy link").performClick();
		assertEquals("http://bash.org.pl/4861/", clipboard());
		longPress(browse, 0).get("Share link").performClick();
		assertEquals("http://bash.org.pl/4861/", shared(browse).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void imageEntrySharesAndSavesItsImage() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		// Index 1 is the image entry on this page (index 0 is the video), and image entries add
		// the save-image and share-image actions to the link actions.
		assertEquals(List.of("Copy link", "Save image", "Share image", "Share link", "View in browser"), List.copyOf(longPress(browse, 1).keySet()));
		longPress(browse, 1).get("Share image").performClick();
		// Sharing the image passes its address as text, not the image bytes.
		assertEquals("http://www.chamsko.pl/img/1.jpg", shared(browse).getStringExtra(Intent.EXTRA_TEXT));

		longPress(browse, 1).get("Save image").performClick();
		// While external storage is not mounted, saving stops at once with the unavailable toast.
		assertEquals("The storage is unavailable.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		longPress(browse, 1).get("Save image").performClick();
		// The save finishes asynchronously, so the test idles until the toast reports the path the
		// file was written to.
		idleUntil(20, () -> ShadowToast.getTextOfLatestToast().startsWith("Saved to: "));
		File saved = new File(ShadowToast.getTextOfLatestToast().substring("Saved to: ".length()));
		// The file lands in a per-site folder under external storage, and its bytes must equal the
		// served fixture exactly.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Amuse/Chamsko"), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/sites/www.chamsko.pl/img/1.jpg").toPath()), Files.readAllBytes(saved.toPath()));
		// The dialog shown during the save must be closed once the save is done.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// The file takes the image's own extension.
		browse.findViewById(R.id.btnNext).performClick();
		// Waits for the next page to load, then clears the toasts so the wait below is satisfied
		// only by this save's own toast.
		SiteTestSupport.waitForPage(browse);
		ShadowToast.reset();
		longPress(browse, 1).get("Save image").performClick();
		idleUntil(20, () -> ShadowToast.getTextOfLatestToast() != null);
		// The second page's image is a GIF, so the saved name ends in .gif rather than .jpg.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".gif"));
	}

	@Test
	public void savingAnImageTheSiteDoesNotServeSaysSo() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is mounted first, so the failure toast comes from the download failing against
		// the stopped sites and not from the storage check.
		sites.stop();
		longPress(browse, 1).get("Save image").performClick();
		idleUntil(20, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The download failed.", ShadowToast.getTextOfLatestToast());
	}
}
