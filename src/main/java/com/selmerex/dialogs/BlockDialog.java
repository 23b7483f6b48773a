package com.selmerex.dialogs;

import android.content.Context;

import com.selmerex.widgets.WDialog;

/**
 * Simple strict dialog which blocks remaining part of the screen
 */
public class BlockDialog extends WDialog
{
    /**
     * Constructor
     * @param context Context
     */
    public BlockDialog(Context context)
    {
        super(context);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show()
    {
        // Fully transparent window with no dimming, so the screen behind stays visible while input
        // and cancel are still blocked.
        getWindow().getAttributes().alpha    = 0.0f;
        getWindow().getAttributes().dimAmount = 0.0f;

        super.show();
    }
}
