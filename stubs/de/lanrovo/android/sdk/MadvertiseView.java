// Stand-in for the madvertise SDK (not available here): a view that shows no ad and reports
// "no ad" to its listener once one is set.
package de.lanrovo.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class MadvertiseView extends FrameLayout
{
	public interface MadvertiseViewCallbackListener
	{
		public void onLoaded(boolean success, MadvertiseView view);

		public void onError(Exception exception);

		public void onIllegalHttpStatusCode(int statusCode, String message);

		public void onAdClicked();

		public void onApplicationPause();

		public void onApplicationResume();
	}

	public MadvertiseView(Context context)
	{
		super(context);
	}

	public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener)
	{
		if (listener != null)
			listener.onLoaded(false, this);
	}
}
