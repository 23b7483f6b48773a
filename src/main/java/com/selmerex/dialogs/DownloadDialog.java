/*
 * Shows a progress window that the user cannot cancel and downloads a URL into a file on a
 * background thread. startDownload creates the file if needed, shows the dialog and starts a
 * worker that streams the HTTP body into the file. The worker calls updateProgress no more than
 * about once every 50 ms; each call posts the bar change to the creating activity's UI thread and
 * blocks until that runnable has run. When the download ends or fails, the worker posts a toast
 * and dismisses the dialog on the UI thread.
 */
package com.selmerex.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WWindowDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class responsible for downloading stuff
 */
public class DownloadDialog extends WWindowDialog
{
    /**
     * Practical lock dialog
     */
    private BlockDialog     blockDialog;
   /**
    * Reference to the dialog context (where it was created)
    */
    private WActivity dialogContext = null;

    /**
     * Default constructor
     */
    public DownloadDialog(Context context)
    {
        super(context);

        // The cast requires the context to be a WActivity, and any other Context throws here. The
        // worker thread reaches the UI thread only through this field.
        dialogContext = (WActivity) context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflatedView = inflater.inflate(R.layout.dialog_download, null);
        // The inflated layout has to contain the ProgressBar with id rowBar, because
        // updateProgress looks it up on every call.
        getWindowContent().addView(inflatedView);

        // Neither the back key nor a touch outside closes the dialog, so only the worker's own
        // dismiss calls end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        getDialogBar().setTitle(R.string.download_header);
        getDialogBar().setIcon(R.drawable.icon_save);

    }

    /**
     * Updates the download progress bar
     * @param curProgress Current progress
     * @param maxProgress Maximal progress
     */
    public void updateProgress(final long curProgress, final long maxProgress)
    {
        try
        {
            // The caller holds the dialog's monitor before posting, so the UI runnable cannot
            // enter its synchronized block until wait() below releases that monitor. Because of
            // this, the notify cannot arrive before the worker is waiting.
            synchronized(this)
            {
                dialogContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            synchronized(DownloadDialog.this)
                            {
                                ProgressBar progressBar = (ProgressBar) findViewById(R.id.rowBar);

                                // With a known length the bar shows percent: 512 of 2048 bytes
                                // gives 51200 / 2048 = 25. The product is computed in long, so it
                                // does not overflow for large files.
                                if(maxProgress>0)
                                {
                                    progressBar.setMax(100);
                                    progressBar.setProgress((int)Math.ceil(curProgress*100/maxProgress));
                                }
                                else
                                {
                                    // With an unknown length the bar wraps every 102400 bytes. For
                                    // example, 150000 bytes received shows as 47600 of 102400.
                                    progressBar.setMax(1024*100);
                                    progressBar.setProgress((int)(curProgress%(1024*100)));
                                }

                                // This wakes the worker, which is blocked in wait() inside
                                // updateProgress.
                                DownloadDialog.this.notify();
                            }
                        }
                        catch(Exception e)
                        {
                        }

                    }
                });

                // Wait until the UI thread has applied the update
                wait();
            }

        }
        catch(Exception e)
        {
        }


    }

    /**
     * Starts downloading the specified URL to the specified file
     * @param url URL to download
     * @param file File (where to store) to download
     */
    public void startDownload(final String url, final File file)
    {
        try
        {
            // An existing file is left alone here, and the FileOutputStream opened later truncates
            // it.
            if(!file.exists())
                file.createNewFile();
        }
        catch(Exception e)
        {
            // If the file cannot be created, the method returns before show(), so no dialog
            // appears and no thread starts.
            Log.e(e.getClass().getName(), e.getMessage(), e);
            Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 2000).show();
            return;
        }



        // The dialog is shown before the worker starts, so the first progress update has a view to
        // find.
        show();

        Thread workerThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                OutputStream stream = null;
                InputStream is = null;

                try
                {
                    HttpGet httpget = new HttpGet(url);
                    long totalTransferred = 0;
                    long lastTime         = System.currentTimeMillis();

                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity   entity   = response.getEntity();

                    // HttpEntity reports a negative length when the server sends none, and that
                    // selects the wrapping mode in updateProgress.
                    long totalBytes       = entity.getContentLength();

                    stream = new FileOutputStream(file);

                    // This first update sets the bar's maximum and a zero position before any
                    // bytes arrive.
                    updateProgress(totalTransferred, totalBytes);

                    is = new BufferedInputStream(entity.getContent());

                    byte[] b  = new byte[1024*10];
                    int cnt = 0;

                    // Each read asks for at most b.length - 10 bytes and may return fewer. Only
                    // cnt bytes are counted and written, and -1 ends the loop at end of stream.
                    while ((cnt = is.read(b, 0, b.length-10)) != -1)
                    {
                        totalTransferred += cnt;

                        // At most one blocking round trip to the UI thread happens per 50 ms.
                        // Bytes read in between still add to totalTransferred, so the next update
                        // catches up.
                        if(System.currentTimeMillis()-lastTime>50)
                        {
                            // Throttle progress updates
                            updateProgress(totalTransferred, totalBytes);
                            lastTime = System.currentTimeMillis();
                        }

                        stream.write(b, 0, cnt);
                    }

                    is.close();

                    stream.flush();
                    stream.close();

                    // The toast and dismiss touch views, so they are posted to the UI thread. The
                    // toast text is the download_ok string followed by the file's absolute path.
                    dialogContext.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String text  = DownloadDialog.this.getContext().getResources().getString(R.string.download_ok);
                                   text += file.getAbsolutePath();

                            Toast.makeText(Amuse.getContext(), text, Toast.LENGTH_LONG).show();

                            DownloadDialog.this.dismiss();
                        }
                    });
                }
                catch (Exception e)
                {
                    // Any network, HTTP or write exception from the try block lands here and ends
                    // in a failure toast and dismissal.
                    Log.e(e.getClass().getName(), e.getMessage(), e);

                    try
                    {
                        dialogContext.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(Amuse.getContext(), R.string.download_failed, 1337).show();

                                DownloadDialog.this.dismiss();
                            }
                        });
                    }
                    catch(Exception ee)
                    { }
                }

                // After a success both streams are already closed. These calls matter when an
                // exception left them open, and their own exceptions are ignored.
                try { if(is != null) is.close(); } catch(Exception e) {}
                try { if(stream != null) stream.close(); } catch(Exception e) {}

                // Shut down the connection
                httpclient.getConnectionManager().shutdown();
            }
        });

        // startDownload returns right away, while the transfer continues on this thread.
        workerThread.start();
    }
}
