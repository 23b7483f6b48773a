/*
 * Checks every source of every web service on a worker thread each time the screen resumes, and
 * prints the results into a scrolling text log. Each source fills a WebServiceLog, and the run
 * tallies connection errors, heuristic findings, warnings and errors, ending with a summary. The
 * worker hands every line to the UI thread and blocks until it is shown. onPause interrupts the
 * worker, which ends the run at its next wait.
 */
package com.selmerex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selmerex.Analytics;
import com.selmerex.R;
import com.selmerex.webservices.WebService;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.webservices.WebServiceLog;
import com.selmerex.widgets.WActivity;

import java.util.ArrayList;

public class DebugActivity extends WActivity
{
	/**
	 * Worker of the current run; onPause interrupts it and drops the reference.
	 */
	Thread workerThread = null;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    	Analytics.increaseReferenceCount();
    }

    @Override
    public void onStop()
    {
    	super.onStop();
    	Analytics.decreaseReferenceCount();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		((TextView)findViewById(R.id.debugLog)).setText("");

		workerThread = new Thread(new Runnable()
    	{
			public void writeLog(final String x) throws Exception
			{
				System.out.println("----> Debug thread: " + x);
				// The worker posts while holding the activity's monitor, and wait() then releases
				// it. Only then can the UI runnable enter its block, append the line and call
				// notify(), so lines appear one at a time and in order.
				synchronized (DebugActivity.this)
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							try
							{
								synchronized (DebugActivity.this)
								{
									TextView log = (TextView)findViewById(R.id.debugLog);
									String txt = log.getText().toString();
									txt += x + "\n";
									log.setText(txt);

									((ScrollView)findViewById(R.id.debugScroll)).fullScroll(View.FOCUS_DOWN);
									DebugActivity.this.notify();
								}
							}
							catch (Exception e)
							{
							}
						}
					});
					// If the thread is interrupted, wait() throws InterruptedException, which
					// leaves writeLog and ends run() through its catch.
					DebugActivity.this.wait();
				}
			}

			@Override
			public void run()
			{
				System.out.println("===== Debug thread started =====");
				int connectionErrors = 0;
				int errors = 0;
				int warnings = 0;
				try
				{
					int heur = 0;
					ArrayList<WebService> services = WebService.getAllSorted();
					for (WebService service: services)
					{
						writeLog("===== Service " + service.getListName() + " =====");
						final ArrayList<String> sources = service.getSources();
						for (int curSource = 0; curSource < sources.size(); curSource++)
						{
							writeLog("---> Source: " + sources.get(curSource));

							WebServiceLog log = new WebServiceLog();
							final ArrayList<WebServiceEntry> data = service.getData(curSource, 1, log);
							// A null result counts as a connection error. The maintenance and
							// overload flags are checked in that order, and when either is set,
							// that source's warnings and errors are not counted.
							if (data == null)
							{
								writeLog("- Connection error");
								connectionErrors++;
							}
							else
							{
								if (log.downForMaintenance)
								{
									writeLog("- [Heuristic] Website is down for maintenance");
									heur++;
								}
								else
								{
									if (log.downDueToOverload)
									{
										writeLog("- [Heuristic] Website is down due to increased server load");
										heur++;
									}
									else
									{
										warnings += log.warningList.size();
										errors += log.errorList.size();

										for (String x: log.warningList)
											writeLog("- [Warning] " + x);
										for (String x: log.errorList)
											writeLog("- [Error] " + x);

										// An empty result is an error unless the service allows
										// empty data for this source, in which case it only counts
										// as heuristic.
										if (data.size() == 0)
										{
											if (service.allowEmptyData(curSource) == false)
											{
												writeLog("- [Error] No entries found");
												errors++;
											}
											else
											{
												writeLog("- [Heuristic] No entries found");
												heur++;
											}
										}
									}
								}
							}
						}
						writeLog("\n");
					}

					writeLog("===== Summary =====");
					writeLog("Warnings: " + warnings);
					writeLog("Errors: " + errors);
					writeLog("Heuristic: " + heur);
					writeLog("Connection errors: " + connectionErrors);
				}
				catch (Exception e)
				{
					// no-op
				}
				System.out.println("===== Debug thread suspended =====");
			}
		});
		workerThread.start();
	}

	@Override
	public void onPause()
	{
		try
		{
			if (workerThread != null)
				workerThread.interrupt();
			workerThread = null;
		}
		catch (Exception e)
		{
			// no-op
		}

		super.onPause();
	}
}
