/*
 * Runs the app's launch without a device. The SiteServer serves the websites, SplashActivity
 * starts from a launcher intent, and a loop follows each screen that finishes after starting
 * another. Once no new screen has appeared for three seconds, the last screen's visible texts and
 * page text are printed and its decor view is drawn to a PNG. The server is stopped in finally, so
 * it goes down even if a step throws.
 */
package com.selmerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selmerex.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sites.SiteServer;

/**
 * The app's start under its host here (README: the start command). Starts the launcher activity
 * as Android would, with the site stand-in up, follows the screens the app opens by itself until
 * one stays, then prints that screen and writes target/screen.png. Not a test: surefire runs it
 * only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		SiteServer sites = new SiteServer(new File("src/test/resources/sites"));
		try
		{
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.selmerex", SplashActivity.class.getName());
			Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			// settled marks the last screen change, and the loop ends three seconds after it, so a
			// chain of hand-overs keeps it running.
			long settled = System.currentTimeMillis();
			while (System.currentTimeMillis() - settled < 3000)
			{
				// Idling runs what worker threads have posted, and the sleep lets them make
				// progress between rounds.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				Intent next = shadowOf(activity).getNextStartedActivity();
				// getNextStartedActivity removes the intent it returns. An intent from a screen
				// that stays open is therefore dropped, and that screen stays the final one.
				if (next != null && activity.isFinishing())
				{
					Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					activity = Robolectric.buildActivity(screen, next).setup().get();
					settled = System.currentTimeMillis();
				}
			}
			System.out.println("Screen: " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, and GraphicsMode NATIVE lets draw
			// produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// FileOutputStream needs the target directory to exist, and try-with-resources closes
			// the file even if compress throws.
			try (FileOutputStream out = new FileOutputStream("target/screen.png"))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: target/screen.png");
		}
		finally
		{
			sites.stop();
		}
	}

	private static void print(View view)
	{
		// Hidden views and everything under them are skipped, so only what a user would see gets
		// printed.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			System.out.println("  [page] " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		if (view instanceof ViewGroup)
			for (int x = 0; x < ((ViewGroup) view).getChildCount(); x++)
				print(((ViewGroup) view).getChildAt(x));
	}
}
