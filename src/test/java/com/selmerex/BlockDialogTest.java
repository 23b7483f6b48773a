/*
 * Shows a BlockDialog over a started MenuActivity and checks its window attributes, and that a
 * back press and an outside touch leave it showing.
 */
package com.selmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selmerex.activities.MenuActivity;
import com.selmerex.dialogs.BlockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: the block dialog shows fully transparent and can't be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class BlockDialogTest
{
	@Before
	public void setUp() throws Exception
	{
		AppTestSupport.resetApp();
	}

	@Test
	public void showsTransparentAndCannotBeCancelled()
	{
		BlockDialog dialog = new BlockDialog(AppTestSupport.start(MenuActivity.class, new Intent()));
		dialog.show();
		// An alpha and a dimAmount of 0 mean the window is fully transparent and doesn't darken
		// what lies behind it.
		assertEquals(0f, dialog.getWindow().getAttributes().alpha, 0f);
		assertEquals(0f, dialog.getWindow().getAttributes().dimAmount, 0f);
		// onBackPressed dismisses a cancelable dialog, so a dialog that is still showing
		// afterwards proves it isn't cancelable.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertTrue(!shadowOf(dialog).isCancelableOnTouchOutside());
	}
}
