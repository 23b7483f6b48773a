/*
 * Drives BrowseActivity against test websites served by SiteTestSupport. browse opens a site by
 * its id and waits for the first page; shown gives the rendered entries as bar-separated type,
 * title and text; stored gives the parsed entries. Buttons, swipes, the source picker and the MENU
 * key's context menu all start a page load, and waitForPage blocks until the load is done before
 * the assertions read the source title and entries. Stopping the server produces the failed
 * dialog, and particular sources produce the invalid, maintenance and overload dialogs. The xhdpi
 * qualifier fixes the density at 2.
 */
package com.selmerex.browse;

import static com.selmerex.AppTestSupport.dialogButton;
import static com.selmerex.AppTestSupport.menuItems;
import static com.selmerex.AppTestSupport.set;
import static com.selmerex.SiteTestSupport.browse;
import static com.selmerex.SiteTestSupport.chooseSource;
import static com.selmerex.SiteTestSupport.shown;
import static com.selmerex.SiteTestSupport.stored;
import static com.selmerex.SiteTestSupport.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.AdView;
import com.selmerex.AppTestSupport;
import com.selmerex.R;
import com.selmerex.SiteTestSupport;
import com.selmerex.activities.BrowseActivity;
import com.selmerex.activities.DebugActivity;
import com.selmerex.webservices.WebService;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.widgets.WContextMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A13: browsing a website's pages, sources and the dialogs for what can go wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BrowseTest extends SiteTestSupport
{

	/**
	 * Reads the source button's bar title, which combines the source name with the page number,
	 * for example "Main page (2)".
	 */
	private static String source(BrowseActivity browse)
	{
		return ((TextView) browse.findViewById(R.id.btnSource).findViewById(R.id.barTitle)).getText().toString();
	}

	/**
	 * Clicks a button and then waits for the page load it started, so the callers' assertions see
	 * the new page.
	 */
	private static void click(BrowseActivity browse, int button) throws Exception
	{
		browse.findViewById(button).performClick();
		waitForPage(browse);
	}

	private static String title(WContextMenuItem item)
	{
		return ((TextView) item.findViewById(R.id.itemTitle)).getText().toString();
	}

	@Test
	public void pageOfEntriesThenNextAndPrevious() throws Exception
	{
		set("lastAd", "0");
		// lastAd 0 makes the ad due, so the browse menu's ad slot is filled.
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		assertEquals(List.of("Youtube|Film|", "Image|Obrazek|"), shown(browse));
		// The video entry is stored as TYPE_YOUTUBE with its video id in videoUrl, while the image
		// entry carries its image address in imageUrl.
		assertEquals(WebServiceEntry.TYPE_YOUTUBE, stored().get(0).type);
		assertEquals("VIDEOID2", stored().get(0).videoUrl);
		assertEquals("http://www.chamsko.pl/img/1.jpg", stored().get(1).imageUrl);
		assertEquals("Main page (1)", source(browse));
		// The source button's 10 sp title at density 2.
		assertEquals(20f, ((TextView) browse.findViewById(R.id.btnSource).findViewById(R.id.barTitle)).getTextSize(), 0.01f);
		assertTrue(((android.view.ViewGroup) browse.findViewById(R.id.browseMenuAd)).getChildAt(0) instanceof AdView);

		click(browse, R.id.btnNext);
		assertEquals(List.of("Image|Druga|", "Image|Gif|"), shown(browse));
		assertEquals("Main page (2)", source(browse));
		click(browse, R.id.btnPrevious);
		assertEquals(List.of("Youtube|Film|", "Image|Obrazek|"), shown(browse));
		// Previous on page 1 is refused with a toast, and the page stays at 1.
		click(browse, R.id.btnPrevious);
		assertEquals("This action is not possible here.", ShadowToast.getTextOfLatestToast());
		assertEquals("Main page (1)", source(browse));
	}

	@Test
	public void sourcePickerOpensTheChosenSource() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		browse.findViewById(R.id.btnSource).performClick();
		// menuItems returns the open context menu's items in order, so index 2 is the third
		// source.
		List<WContextMenuItem> items = menuItems();
		assertEquals(List.of("Main page", "Top", "Waiting room"), items.stream().map(BrowseTest::title).toList());
		items.get(2).performClick();
		waitForPage(browse);
		assertEquals(List.of("Image|Poczekalnia|"), shown(browse));
		assertEquals("Waiting room (1)", source(browse));
	}

	/**
	 * Drags right to left across browseScroll, with down at x 280, move to 160 and up at 20 over
	 * 40 ms, all at y 100, then waits for any page load.
	 */
	private static void swipeLeft(BrowseActivity browse) throws Exception
	{
		View scroll = browse.findViewById(R.id.browseScroll);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 100, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 20, 100, 0));
		waitForPage(browse);
	}

	@Test
	public void swipeTurnsThePageWhenTheSettingIsOn() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		// After a reset swipeGesture is on, so the swipe turns to page 2.
		swipeLeft(browse);
		assertEquals("Main page (2)", source(browse));
		set("swipeGesture", "0");
		// With swipeGesture 0 the same gesture leaves the page at 2.
		swipeLeft(browse);
		assertEquals("Main page (2)", source(browse));
	}

	/**
	 * Opens the MENU context menu, expects exactly "Jump to page" and "Reload", types the page
	 * text into the jump dialog and presses Jump.
	 */
	private static void jump(BrowseActivity browse, String page) throws Exception
	{
		browse.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		List<WContextMenuItem> items = menuItems();
		assertEquals(List.of("Jump to page", "Reload"), items.stream().map(BrowseTest::title).toList());
		items.get(0).performClick();
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) window.findViewById(R.id.rowPage)).setText(page);
		window.findViewById(R.id.btnJump).performClick();
		waitForPage(browse);
	}

	@Test
	public void menuJumpsToAPageOrTheDebugScreenAndReloads() throws Exception
	{
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		// A non-number, 0 and 1000000 are all refused with a toast. Resetting the toasts first
		// makes sure each message comes from its own attempt.
		for (String bad : new String[] { "x", "0", "1000000" })
		{
			ShadowToast.reset();
			jump(browse, bad);
			assertEquals("Invalid page number.", ShadowToast.getTextOfLatestToast());
		}
		// Surrounding spaces are trimmed, so " 2 " jumps to page 2.
		jump(browse, " 2 ");
		assertEquals("Main page (2)", source(browse));
		assertEquals(List.of("Image|Druga|", "Image|Gif|"), shown(browse));
		// The page number 133769 opens DebugActivity instead of loading a page.
		jump(browse, "133769");
		assertEquals(DebugActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

		// Reload must create new entry views: the first view from before is not the same object
		// afterwards, although the content is unchanged.
		View first = SiteTestSupport.entries(browse).get(0);
		browse.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		menuItems().get(1).performClick();
		waitForPage(browse);
		assertNotSame(first, SiteTestSupport.entries(browse).get(0));
		assertEquals(List.of("Image|Druga|", "Image|Gif|"), shown(browse));
	}

	@Test
	public void lastPageIsRememberedPerSourceWhenTheSettingIsOn() throws Exception
	{
		set("rememberLastPage", "1");
		// With rememberLastPage 1, going to page 2 and opening the site again resumes at page 2.
		// With 0, the site starts again at page 1.
		click(browse(WebService.ID_CHAMSKO), R.id.btnNext);
		BrowseActivity again = browse(WebService.ID_CHAMSKO);
		assertEquals("Main page (2)", source(again));
		assertEquals(List.of("Image|Druga|", "Image|Gif|"), shown(again));
		set("rememberLastPage", "0");
		assertEquals("Main page (1)", source(browse(WebService.ID_CHAMSKO)));
	}

	@Test
	public void failedDialogRetriesOrCancels() throws Exception
	{
		// With the server stopped, the first load fails and alertDialog shows. After the server
		// restarts, Retry loads page 1; on the next failure, Cancel finishes the activity.
		sites.stop();
		BrowseActivity browse = browse(WebService.ID_CHAMSKO);
		assertTrue(browse.alertDialog.isShowing());
		sites = SiteTestSupport.startSites();
		dialogButton("Retry").performClick();
		waitForPage(browse);
		assertEquals(List.of("Youtube|Film|", "Image|Obrazek|"), shown(browse));

		sites.stop();
		click(browse, R.id.btnNext);
		assertTrue(browse.alertDialog.isShowing());
		dialogButton("Cancel").performClick();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void invalidDialogForALoggedErrorOrTwoEmptyPagesAndTheEmptyPageView() throws Exception
	{
		// This site's first source renders a text entry, and its second source yields an entry
		// error that shows invalidDialog; Continue then finishes the activity.
		BrowseActivity bash = browse(WebService.ID_BASHORGPL);
		assertEquals(List.of("Text||<a> b|"), shown(bash));
		chooseSource(bash, 1);
		assertTrue(bash.invalidDialog.isShowing());
		dialogButton("Continue").performClick();
		assertTrue(bash.isFinishing());

		// Page 3 is empty while page 1 is not: the page shows as empty.
		BrowseActivity chamsko = browse(WebService.ID_CHAMSKO);
		// Page 3 has no entries while page 1 does, so browseEmpty is shown in place of the scroll
		// view.
		jump(chamsko, "3");
		assertEquals(View.VISIBLE, chamsko.findViewById(R.id.browseEmpty).getVisibility());
		assertEquals(View.GONE, chamsko.findViewById(R.id.browseScroll).getVisibility());
		// Next from an empty page is refused with the same toast.
		chamsko.findViewById(R.id.btnNext).performClick();
		assertEquals("This action is not possible here.", ShadowToast.getTextOfLatestToast());

		// The top list has no entries on page 1 and none on page 2.
		chooseSource(chamsko, 1);
		assertTrue(chamsko.invalidDialog.isShowing());
	}

	@Test
	public void maintenanceAndOverloadDialogs() throws Exception
	{
		// On this site the second source reports maintenance. Retry reloads and the dialog comes
		// back, and Cancel finishes the activity.
		BrowseActivity qdb = browse(WebService.ID_QDB);
		chooseSource(qdb, 1);
		assertTrue(qdb.maintenanceDialog.isShowing());
		dialogButton("Retry").performClick();
		waitForPage(qdb);
		assertTrue(qdb.maintenanceDialog.isShowing());
		dialogButton("Cancel").performClick();
		assertTrue(qdb.isFinishing());

		// On this site the second source reports overload, and Cancel finishes the activity.
		BrowseActivity ninegag = browse(WebService.ID_9GAG);
		chooseSource(ninegag, 1);
		assertTrue(ninegag.overloadDialog.isShowing());
		dialogButton("Cancel").performClick();
		assertTrue(ninegag.isFinishing());
	}
}
