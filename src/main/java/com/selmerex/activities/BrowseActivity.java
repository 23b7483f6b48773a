/*
 * Shows one page of entries from a web service chosen by the "serviceID" intent extra, with
 * paging, source selection, per-entry context actions and a banner ad. Paging, source choice,
 * retries and the jump dialog all set currentPageNum and sourceID, call setSourceID to refresh the
 * source button title, then call loadPage. loadPage clears the old views and fetches on a worker
 * thread, which also checks and stores the non-text entries in the webservice_entries table. It
 * then adds one view per entry on the UI thread, waiting for each view before queuing the next.
 * ImageActivity reports back through onActivityResult, which uses loadPreview to turn to the
 * neighbouring page and reopen its first or last image.
 */
package com.selmerex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmerex.Amuse;
import com.selmerex.Analytics;
import com.selmerex.Config;
import com.selmerex.ImageLoader;
import com.selmerex.R;
import com.selmerex.dialogs.DownloadDialog;
import com.selmerex.webservices.WebService;
import com.selmerex.webservices.WebServiceEntry;
import com.selmerex.webservices.WebServiceLog;
import com.selmerex.widgets.WActivity;
import com.selmerex.widgets.WAlertDialog;
import com.selmerex.widgets.WBarItem;
import com.selmerex.widgets.WContextMenu;
import com.selmerex.widgets.WContextMenuItem;
import com.selmerex.widgets.WEntryImage;
import com.selmerex.widgets.WEntryText;
import com.selmerex.widgets.WEntryYoutube;
import com.selmerex.widgets.WMenuBar;
import com.selmerex.widgets.WProgressDialog;
import com.selmerex.widgets.WSwipeScrollView;
import com.selmerex.widgets.WWindowDialog;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements AdListener only so that onLeaveApplication can record when the user left through an
 * ad; initAds reads that time on the next resume.
 */
public class BrowseActivity extends WActivity implements AdListener {
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog, onPrepareDialog and
	 * onSaveInstanceState.
	 */
	public static final int DIALOG_SOURCE = 1;
	/**
	 * These three values are both states of loadPreview and the result codes ImageActivity returns
	 * under request code 1337.
	 */
	public static final int LOAD_PREVIEV_DISABLED = 0;
	public static final int LOAD_PREVIEV_FIRST = 1;
	public static final int LOAD_PREVIEV_LAST = 2;

	/**
	 * Zero means no service was passed; onCreate then finishes at once without building the page
	 * controls.
	 */
	public int serviceID = 0;
	/**
	 * Index into the service's getSources() list, so it must stay within that list for setSourceID
	 * and onPrepareDialog.
	 */
	public int sourceID = 0;
	public int currentPageNum = 1;
	public WProgressDialog progressDialog = null;
	public WAlertDialog alertDialog = null;
	public WAlertDialog invalidDialog = null;
	public WAlertDialog maintenanceDialog = null;
	public WAlertDialog overloadDialog = null;

	/**
	 * Set once onCreateDialog has built the source dialog, so onSaveInstanceState calls
	 * dismissDialog only for a dialog that exists.
	 */
	private boolean hadSourceDialog = false;
	private AdView adView = null;
	/**
	 * True only from the end of onCreate until loadPage runs, so the first onResume loads the page
	 * and later resumes, for example returning from ImageActivity, do not reload it.
	 */
	private boolean forceReload = false;
	/**
	 * Read and reset by the worker in loadPage to decide whether to reopen ImageActivity once the
	 * new page is built.
	 */
	private int loadPreview = LOAD_PREVIEV_DISABLED;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse);

		// Back on the loading dialog abandons the load: it drops queued image requests and closes
		// the whole activity instead of leaving an empty page behind.
		this.progressDialog = new WProgressDialog(this) {
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean ret = false;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					BrowseActivity.this.progressDialog.dismiss();
					ImageLoader.getInstance().clearQueue();
					BrowseActivity.this.finish();
					ret = true;
				} else {
					ret = super.onKeyDown(keyCode, event);
				}

				return ret;
			}
		};
		this.progressDialog.setText(R.string.browse_loading);

		// Shown when getData returns null; Retry runs loadPage again with the same source and
		// page, Cancel closes the activity.
		this.alertDialog = new WAlertDialog(this);
		this.alertDialog.getDialogBar().setTitle(R.string.browse_failed_header);
		this.alertDialog.getDialogBar().setIcon(R.drawable.icon_info);
		this.alertDialog.setIcon(R.drawable.iconc_failed);
		this.alertDialog.setText(R.string.browse_failed_text);

		WBarItem btnRetry = new WBarItem(Amuse.getContext());
		btnRetry.setTitle(R.string.browse_failed_retry);
		btnRetry.setIcon(R.drawable.icon_refresh);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.alertDialog.dismiss();
				BrowseActivity.this.loadPage();
			}
		});

		WBarItem btnCancel = new WBarItem(Amuse.getContext());
		btnCancel.setTitle(R.string.browse_failed_cancel);
		btnCancel.setIcon(R.drawable.icon_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.alertDialog.dismiss();
				BrowseActivity.this.finish();
			}
		});

		this.alertDialog.addButton(btnRetry);
		this.alertDialog.addButton(btnCancel);

		// Shown when the service logged errors or the source looks empty; its only button closes
		// the activity.
		this.invalidDialog = new WAlertDialog(this);
		this.invalidDialog.getDialogBar().setTitle(R.string.browse_invalid_header);
		this.invalidDialog.getDialogBar().setIcon(R.drawable.icon_info);
		this.invalidDialog.setText(R.string.browse_invalid_text);

		WBarItem btnContinue = new WBarItem(Amuse.getContext());
		btnContinue.setTitle(R.string.browse_invalid_continue);
		btnContinue.setIcon(R.drawable.icon_ok);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.invalidDialog.dismiss();
				BrowseActivity.this.finish();
			}
		});

		this.invalidDialog.addButton(btnContinue);

		// Shown when the log reports maintenance; offers the same Retry or Cancel choice as the
		// failure dialog.
		this.maintenanceDialog = new WAlertDialog(this);
		this.maintenanceDialog.getDialogBar().setTitle(R.string.browse_maintenance_header);
		this.maintenanceDialog.getDialogBar().setIcon(R.drawable.icon_info);
		this.maintenanceDialog.setText(R.string.browse_maintenance_text);

		WBarItem btnMaintenanceRetry = new WBarItem(Amuse.getContext());
		btnMaintenanceRetry.setTitle(R.string.browse_maintenance_retry);
		btnMaintenanceRetry.setIcon(R.drawable.icon_refresh);
		btnMaintenanceRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.maintenanceDialog.dismiss();
				BrowseActivity.this.loadPage();
			}
		});

		WBarItem btnMaintenanceCancel = new WBarItem(Amuse.getContext());
		btnMaintenanceCancel.setTitle(R.string.browse_maintenance_cancel);
		btnMaintenanceCancel.setIcon(R.drawable.icon_cancel);
		btnMaintenanceCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.maintenanceDialog.dismiss();
				BrowseActivity.this.finish();
			}
		});

		this.maintenanceDialog.addButton(btnMaintenanceRetry);
		this.maintenanceDialog.addButton(btnMaintenanceCancel);


		// Shown when the log reports overload; offers the same Retry or Cancel choice.
		this.overloadDialog = new WAlertDialog(this);
		this.overloadDialog.getDialogBar().setTitle(R.string.browse_overload_header);
		this.overloadDialog.getDialogBar().setIcon(R.drawable.icon_info);
		this.overloadDialog.setText(R.string.browse_overload_text);

		WBarItem btnOverloadRetry = new WBarItem(Amuse.getContext());
		btnOverloadRetry.setTitle(R.string.browse_overload_retry);
		btnOverloadRetry.setIcon(R.drawable.icon_refresh);
		btnOverloadRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.overloadDialog.dismiss();
				BrowseActivity.this.loadPage();
			}
		});

		WBarItem btnOverloadCancel = new WBarItem(Amuse.getContext());
		btnOverloadCancel.setTitle(R.string.browse_overload_cancel);
		btnOverloadCancel.setIcon(R.drawable.icon_cancel);
		btnOverloadCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrowseActivity.this.overloadDialog.dismiss();
				BrowseActivity.this.finish();
			}
		});

		this.overloadDialog.addButton(btnOverloadRetry);
		this.overloadDialog.addButton(btnOverloadCancel);


		// Without extras serviceID stays 0 and the check below finishes the activity.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.serviceID = extras.getInt("serviceID");
		}

		// Also finishes when the id is unknown to WebService, because every later step calls
		// getService(serviceID) and uses its result.
		if ((this.serviceID == 0) || (WebService.getService(this.serviceID) == null)) {
			finish();
		} else {
			WMenuBar menu = (WMenuBar) findViewById(R.id.menuBar);
			menu.setIcon(WebService.getService(this.serviceID).getIconResource());
			menu.setTitle(WebService.getService(this.serviceID).getHeaderName());

			WBarItem btnSource = (WBarItem) findViewById(R.id.btnSource);
			btnSource.setTitleSize(10);
			btnSource.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BrowseActivity.this.showDialog(BrowseActivity.DIALOG_SOURCE);
				}
			});

			// Browsing starts on source 0 at the last page stored for it; the page is set first
			// because setSourceID prints it in the button title.
			this.currentPageNum = Amuse.getLastPage(this.serviceID, 0);
			setSourceID(0);
			
			WBarItem btnPrev = (WBarItem) findViewById(R.id.btnPrevious);
			btnPrev.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadPreviousPage();
				}
			});

			WBarItem btnNext = (WBarItem) findViewById(R.id.btnNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadNextPage();
				}
			});

			WSwipeScrollView swipe = (WSwipeScrollView) findViewById(R.id.browseScroll);
			swipe.setOnSwipeEvent(new WSwipeScrollView.OnSwipeEvent() {
				@Override
				public void onSwipePrevious() {
					// Swipes change the page only while the "swipeGesture" setting is exactly "1";
					// the Previous and Next buttons always work.
					if (Config.getInstance().get("swipeGesture").equals("1")) {
						loadPreviousPage();
					}
				}

				@Override
				public void onSwipeNext() {
					if (Config.getInstance().get("swipeGesture").equals("1")) {
						loadNextPage();
					}
				}
			});

			// Makes the first onResume call loadPage; the finish branch above leaves it false, so
			// nothing is fetched for a missing service.
			this.forceReload = true;
		}
	}

    /**
     * Paired with onStop so the Analytics reference count rises and falls once per visible period.
     */
    public void onStart() {
        super.onStart();
        Analytics.increaseReferenceCount();
    }

    public void onStop() {
        super.onStop();
        Analytics.decreaseReferenceCount();
    }

    /**
     * Page numbers start at 1, so on page 1 only a toast is shown and nothing reloads.
     */
    public void loadPreviousPage() {
		if (currentPageNum > 1) {
			currentPageNum--;
			setSourceID(sourceID);
			loadPage();
		} else {
			Toast.makeText(Amuse.getContext(), R.string.action_impossible, 1337).show();
		}
    }

    /**
     * The empty view is visible only after a loaded page had zero entries, so paging forward stops
     * at the first empty page.
     */
    public void loadNextPage() {
		LinearLayout empty = (LinearLayout) findViewById(R.id.browseEmpty);
		if (empty.getVisibility() == View.VISIBLE) {
			Toast.makeText(Amuse.getContext(), R.string.action_impossible, 1337).show();
		} else {
			currentPageNum++;
			setSourceID(sourceID);
			loadPage();
		}
    }

	/**
	 * Stops image loading before views are torn down, so no loader thread writes into an image
	 * view after it has been cleared.
	 */
	public void clearBrowseData() {
		ImageLoader.getInstance().clearQueue();
		ImageLoader.getInstance().killThreads();

		LinearLayout data = (LinearLayout) findViewById(R.id.browseData);
		// Skips the teardown when the browseData container cannot be found.
		if (data != null) {
			for (int x = 0; x < data.getChildCount(); x++) {
				View child = data.getChildAt(x);
				if (child instanceof WEntryImage) {
					((WEntryImage) child).clearImage();
				}
			}
			Amuse.recycleImages(data);
			Amuse.unlinkViews(data);
			System.gc();
		}
	}

	/**
	 * The title combines the source name and the page, e.g. source "Top" on page 3 reads "Top
	 * (3)"; callers change currentPageNum first and call this afterwards to refresh it.
	 */
	public void setSourceID(final int id) {
		this.sourceID = id;
		WBarItem btnSource = (WBarItem) findViewById(R.id.btnSource);
		ArrayList<String> src = WebService.getService(this.serviceID).getSources();
		String sourceStr = src.get(this.sourceID) + " (" + Integer.toString(currentPageNum) + ")";
		btnSource.setTitle(sourceStr);
	}

	/**
	 * Every outcome of the worker dismisses the progress dialog, ends the menu bar progress job
	 * and re-enables the three buttons that are disabled here, so a new path must do the same.
	 */
	public void loadPage() {
		this.forceReload = false;

		clearBrowseData();
		ImageLoader.getInstance().clearQueue();
		ImageLoader.getInstance().clearCache();
		// Both views stay hidden until the worker knows whether the page has entries.
		findViewById(R.id.browseEmpty).setVisibility(View.GONE);
		findViewById(R.id.browseScroll).setVisibility(View.GONE);

		Amuse.deleteCache();
		// Stores the page for this service and source before fetching, so a later start or source
		// switch returns to it through getLastPage.
		Amuse.setLastPage(this.serviceID, this.sourceID, this.currentPageNum);

		final WebService srv = WebService.getService(this.serviceID);
		Analytics.getInstance().trackPageView("/Browse/" + srv.getListName() + "/" + this.sourceID + "/" + this.currentPageNum);

		// Disabling Previous, Next and Source keeps a second loadPage from starting while this
		// worker is still running.
		progressDialog.show();
		((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(false);
		((WBarItem) findViewById(R.id.btnNext)).setEnabled(false);
		((WBarItem) findViewById(R.id.btnSource)).setEnabled(false);

		final WMenuBar menu = (WMenuBar) findViewById(R.id.menuBar);
		Thread workerThread = new Thread(new Runnable() {
			public void run() {
				try {
					final Config cfg = Config.getInstance();
					// Each database access in the worker locks the Config instance, and rows from
					// the previous page are removed before the new ones are fetched.
					synchronized (cfg) {
						SQLiteDatabase db = cfg.getWritableDatabase();
						db.execSQL("delete from `webservice_entries`");
						db.close();
					}

					final WebServiceLog log = new WebServiceLog();
					final ArrayList<WebServiceEntry> data = WebService.getService(serviceID).getData(sourceID, currentPageNum, log);

					// Null from getData is treated as a fetch failure and offers a retry, unlike
					// an empty list, which goes through the validity checks below.
					if (data == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									menu.finishProgressJob();
									progressDialog.dismiss();
									alertDialog.show();
									((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(true);
									((WBarItem) findViewById(R.id.btnNext)).setEnabled(true);
									((WBarItem) findViewById(R.id.btnSource)).setEnabled(true);
								} catch (Exception ex) {
								}
							}
						});
					} else {
						// Maintenance is checked before overload, so if both flags are set only
						// the maintenance dialog appears.
						if (log.downForMaintenance) {
							Analytics.getInstance().trackPageView("/Maintenance/" + WebService.getService(serviceID).getListName());
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										menu.finishProgressJob();
										progressDialog.dismiss();
										maintenanceDialog.show();
										((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(true);
										((WBarItem) findViewById(R.id.btnNext)).setEnabled(true);
										((WBarItem) findViewById(R.id.btnSource)).setEnabled(true);
									} catch (Exception ex) {
									}
								}
							});
						} else if (log.downDueToOverload) {
							Analytics.getInstance().trackPageView("/Overload/" + WebService.getService(serviceID).getListName());
							runOnUiThread(new Runnable() {
								public void run() {
									try {
										menu.finishProgressJob();
										progressDialog.dismiss();
										overloadDialog.show();
										((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(true);
										((WBarItem) findViewById(R.id.btnNext)).setEnabled(true);
										((WBarItem) findViewById(R.id.btnSource)).setEnabled(true);
									} catch (Exception ex) {
									}
								}
							});
						} else {
							boolean valid = true;
							// set when the first page of the source is empty as well
							boolean recovered = false;

							// Any logged error makes the page invalid even if entries were
							// returned.
							if (log.errorList.size() > 0) {
								valid = false;
							}

							// An empty list is accepted without further checks when the service
							// allows empty data for this source.
							if (valid && (data.size() == 0)) {
								if (!WebService.getService(serviceID).allowEmptyData(sourceID)) {
									// On page 1 the result already is the first page, so its
									// emptiness counts as recovered without another request.
									if (currentPageNum == 1) {
										recovered = true;
									}

									// On a later page, page 1 is fetched to tell the end of the
									// list apart from a broken source: if page 1 has entries,
									// recovered stays false and the empty page is shown as the end
									// of the list.
									if (!recovered) {
										final WebServiceLog log2 = new WebServiceLog();
										final ArrayList<WebServiceEntry> data2 = WebService.getService(serviceID).getData(sourceID, 1, log2);

										// A null page 1 leaves both flags unchanged, so the empty
										// page is accepted.
										if (data2 != null) {
											if (data2.size() == 0) {
												recovered = true;
											}

											if (log2.errorList.size() > 0) {
												valid = false;
											}
										}
									}

									// an empty first page is only invalid if the second page is empty too
									if (recovered && valid) {
										final WebServiceLog log3 = new WebServiceLog();
										// Example: page 1 empty and page 2 empty makes the source
										// invalid; page 1 empty but page 2 with entries keeps it
										// valid, and the empty view is shown.
										final ArrayList<WebServiceEntry> data3 = WebService.getService(serviceID).getData(sourceID, 2, log3);

										if (data3 != null) {
											if (data3.size() == 0) {
												valid = false;
											}

											if (log3.errorList.size() > 0) {
												valid = false;
											}
										}
									}
								}
							}

							if (!valid) {
								Analytics.getInstance().trackPageView("/Error/" + WebService.getService(serviceID).getListName());
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											menu.finishProgressJob();
											progressDialog.dismiss();
											invalidDialog.show();
											((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(true);
											((WBarItem) findViewById(R.id.btnNext)).setEnabled(true);
											((WBarItem) findViewById(R.id.btnSource)).setEnabled(true);
										} catch (Exception ex) {
										}
									}
								});
							} else {
								// Copied into a final local so the UI runnable can show either the
								// empty view or the scroll view.
								final int tmpSize = data.size();
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											findViewById(R.id.browseEmpty).setVisibility((tmpSize == 0 ? View.VISIBLE : View.GONE));
											findViewById(R.id.browseScroll).setVisibility((tmpSize > 0 ? View.VISIBLE : View.GONE));
										} catch (Exception ex) {
										}
									}
								});

								// Positions start at 1 and advance only for non-text entries, so
								// text entries get no rows in webservice_entries.
								int entryPos = 1;

								// The inserts for the page run in one transaction and are
								// committed only after every entry has been written.
								synchronized (cfg) {
									SQLiteDatabase db = cfg.getWritableDatabase();
									db.beginTransaction();

									Iterator<WebServiceEntry> dataIt = data.iterator();
									while (dataIt.hasNext()) {
										final WebServiceEntry entry = dataIt.next();

										if (entry.type != WebServiceEntry.TYPE_TEXT) {
											db.execSQL(entry.buildQuery(entryPos++));
										}
									}

									db.setTransactionSuccessful();
									db.endTransaction();
								}

								// imgPos counts non-text entries the same way entryPos did, so
								// each image or video view refers to its own row. Example: text,
								// image, video, image gives positions 0, 1, 2, 3, and the text
								// entry's 0 is never used.
								int imgPos = 0;
								Iterator<WebServiceEntry> dataIt = data.iterator();
								while (dataIt.hasNext()) {
									final WebServiceEntry entry = dataIt.next();

									if (entry.type != WebServiceEntry.TYPE_TEXT) {
										imgPos++;
									}
									
									final int tmpImgPos = imgPos;
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												View newEntry = null;

												// If setEntry throws, the runnable returns before
												// addView, so that entry is left out while the rest
												// of the page still loads.
												if (entry.type == WebServiceEntry.TYPE_TEXT) {
													newEntry = new WEntryText(Amuse.getContext());
													try {
														WEntryText t = (WEntryText) newEntry;
														t.setEntry(entry);
													} catch (Exception err) {
														return;
													}
												} else if (entry.type == WebServiceEntry.TYPE_IMAGE) {
													newEntry = new WEntryImage(Amuse.getContext());

													try {
														((WEntryImage) newEntry).setEntry(entry);
														// ImageActivity gets the page and the entry's
														// position, and its result comes back to
														// onActivityResult under the same request code.
														newEntry.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																Intent i = new Intent(Amuse.getContext(), ImageActivity.class);
																i.putExtra("currentPage", currentPageNum);
																i.putExtra("imagePosition", tmpImgPos);
																startActivityForResult(i, 1337);
															}
														});
													} catch (Exception err) {
														return;
													}
												} else {
													// Every entry that is neither text nor image is
													// shown as a video view.
													newEntry = new WEntryYoutube(Amuse.getContext());
													try {
														((WEntryYoutube) newEntry).setEntry(entry);
														final WEntryYoutube videoView = (WEntryYoutube) newEntry;
														newEntry.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																Intent videoIntent = videoView.getVideoIntent();
																// Nothing starts when the view has no video intent.
																if (videoIntent != null) {
																	startActivity(videoIntent);
																}
															}
														});
													} catch (Exception err) {
														return;
													}
												}

												newEntry.setOnLongClickListener(new View.OnLongClickListener() {
													public boolean onLongClick(View v) {
														// The menu is built on each long press, so its items
														// always match the pressed entry's type and the
														// current service.
														final WContextMenu dialog = new WContextMenu(BrowseActivity.this);

														WContextMenuItem itView = new WContextMenuItem(Amuse.getContext());
														itView.setTitle(R.string.browse_context_view);
														itView.setIcon(R.drawable.icon_forward);
														itView.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																dialog.dismiss();
																Intent browserIntent = new Intent(Intent.ACTION_VIEW);
																String url = WebService.getService(serviceID).createItemUrl(entry.id);
																if ((url != null) && (url.length() != 0)) {
																	// This service gets the not-available toast even
																	// when it returns a URL, so it never opens the
																	// browser from here.
																	if (serviceID == WebService.ID_TEXTSFROMLASTNIGHT) {
																		Toast.makeText(Amuse.getContext(), R.string.action_not_available, 1337).show();
																	} else {
																		browserIntent.setData(Uri.parse(url));
																		startActivity(browserIntent);
																	}
																} else {
																	Toast.makeText(Amuse.getContext(), R.string.action_not_available, 1337).show();
																}
															}
														});

														dialog.addMenuItem(itView);

														if (entry.type == WebServiceEntry.TYPE_TEXT) {
															WContextMenuItem itCopyText = new WContextMenuItem(Amuse.getContext());
															itCopyText.setTitle(R.string.browse_context_copy);
															itCopyText.setIcon(R.drawable.icon_copy);
															itCopyText.setOnClickListener(new View.OnClickListener() {
																public void onClick(View v) {
																	dialog.dismiss();
																	ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
																	cm.setText(entry.text);
																	Toast.makeText(Amuse.getContext(), R.string.browse_context_copy_ok, 1337).show();
																}
															});

															dialog.addMenuItem(itCopyText);
														}

														WContextMenuItem itLink = new WContextMenuItem(Amuse.getContext());
														itLink.setTitle(R.string.browse_context_link);
														itLink.setIcon(R.drawable.icon_copy);
														itLink.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																dialog.dismiss();
																String url = WebService.getService(serviceID).createItemUrl(entry.id);
																if ((url != null) && (url.length() != 0)) {
																	ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
																	cm.setText(url);
																	Toast.makeText(Amuse.getContext(), R.string.browse_context_link_ok, 1337).show();
																} else {
																	Toast.makeText(Amuse.getContext(), R.string.action_not_available, 1337).show();
																}
															}
														});

														dialog.addMenuItem(itLink);

														WContextMenuItem itShareLink = new WContextMenuItem(Amuse.getContext());
														itShareLink.setTitle(R.string.browse_context_share_link);
														itShareLink.setIcon(R.drawable.icon_share);
														itShareLink.setOnClickListener(new View.OnClickListener() {
															public void onClick(View v) {
																dialog.dismiss();
																String url = WebService.getService(serviceID).createItemUrl(entry.id);
																if ((url != null) && (url.length() != 0)) {
																	Intent sendIntent = new Intent(Intent.ACTION_SEND);
																	sendIntent.setType("text/plain");
																	sendIntent.putExtra(Intent.EXTRA_TEXT, url);
																	startActivity(Intent.createChooser(sendIntent, getString(R.string.browse_context_share_link)));
																} else {
																	Toast.makeText(Amuse.getContext(), R.string.action_not_available, 1337).show();
																}
															}
														});

														dialog.addMenuItem(itShareLink);

														if (entry.type == WebServiceEntry.TYPE_IMAGE) {
															WContextMenuItem itShareImage = new WContextMenuItem(Amuse.getContext());
															itShareImage.setTitle(R.string.browse_context_share_image);
															itShareImage.setIcon(R.drawable.icon_share);
															itShareImage.setOnClickListener(new View.OnClickListener() {
																public void onClick(View v) {
																	dialog.dismiss();
																	// The image is shared as its URL in plain text, not
																	// as the image data.
																	Intent sendIntent = new Intent(Intent.ACTION_SEND);
																	sendIntent.setType("text/plain");
																	sendIntent.putExtra(Intent.EXTRA_TEXT, entry.imageUrl);
																	startActivity(Intent.createChooser(sendIntent, getString(R.string.browse_context_share_image)));
																}
															});

															dialog.addMenuItem(itShareImage);
														}

														if (entry.type == WebServiceEntry.TYPE_IMAGE) {
															WContextMenuItem itSave = new WContextMenuItem(Amuse.getContext());
															itSave.setTitle(R.string.browse_context_save);
															itSave.setIcon(R.drawable.icon_save);
															itSave.setOnClickListener(new View.OnClickListener() {
																public void onClick(View v) {
																	dialog.dismiss();

																	if (!Amuse.storageAvailable()) {
																		Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 1337).show();
																	} else {
																		try {
																			// The extension defaults to jpg, and later checks
																			// override earlier ones on the lower-cased URL.
																			// Example: "x.apng" matches ".png" first and then
																			// ".apng", so it is saved as apng; "x.PNG?s=1"
																			// becomes png.
																			String ext = "jpg";
																			String url = entry.imageUrl.toLowerCase();
																			if ((url.endsWith(".gif")) || (url.contains(".gif?"))) {
																				ext = "gif";
																			}
																			if ((url.endsWith(".png")) || (url.contains(".png?"))) {
																				ext = "png";
																			}
																			if ((url.endsWith(".apng")) || (url.contains(".apng?"))) {
																				ext = "apng";
																			}
																			if ((url.endsWith(".bmp")) || (url.contains(".bmp?"))) {
																				ext = "bmp";
																			}
																			if ((url.endsWith(".tif")) || (url.contains(".tif?"))) {
																				ext = "tif";
																			}
																			if ((url.endsWith(".tiff")) || (url.contains(".tiff?"))) {
																				ext = "tiff";
																			}

																			// Images go into a per-service folder under the
																			// storage path, and both folders are created if
																			// missing.
																			File amuseDir = new File(Amuse.getStoragePath());
																			amuseDir.mkdirs();

																			File serviceDir = new File(amuseDir, WebService.getService(serviceID).getDirectoryName());
																			serviceDir.mkdirs();

																			// The file name is the current time in milliseconds,
																			// so repeated saves of the same image do not
																			// overwrite each other.
																			File imgFile = new File(serviceDir, Long.toString(System.currentTimeMillis()) + "." + ext);

																			DownloadDialog dlg = new DownloadDialog(BrowseActivity.this);
																			dlg.startDownload(entry.imageUrl, imgFile);
																		} catch (Exception ex) {
																			Log.e(ex.getClass().getName(), ex.getMessage(), ex);
																			Toast.makeText(Amuse.getContext(), R.string.storage_unavailable, 1337).show();
																		}
																	}
																}
															});

															dialog.addMenuItem(itSave);
														}

														dialog.show();

														return true;
													}
												});

												// Views are appended in list order because the
												// worker waits for each entry before queuing the
												// next.
												LinearLayout data = (LinearLayout) findViewById(R.id.browseData);
												data.addView(newEntry);
											} catch (Exception err) {
											}
										}
									});

									// wait until the UI thread has processed the queued entry view
									synchronized (BrowseActivity.this) {
										runOnUiThread(new Runnable() {
											public void run() {
												try {
													synchronized (BrowseActivity.this) {
														BrowseActivity.this.notify();
													}
												} catch (Exception err) {
												}
											}
										});

										// The monitor is held while the notify runnable is queued,
										// so notify cannot run until wait has released it. The UI
										// thread runs runnables in order, so the entry view above
										// is added before the worker continues.
										BrowseActivity.this.wait();
									}
								}

								// A preview request is cleared even when the page has no image
								// entries, so a stale request never opens an image on a later
								// load.
								int tmpLoadPreviewPage = 0;
								if (loadPreview != LOAD_PREVIEV_DISABLED) {
									if (imgPos > 0) {
										if (loadPreview == LOAD_PREVIEV_FIRST) {
											// Example: after turning forward, preview page 1 opens
											// the first entry; after turning back, imgPos opens
											// the last one, e.g. 3 for text, image, video, image.
											tmpLoadPreviewPage = 1;
										} else if (loadPreview == LOAD_PREVIEV_LAST) {
											tmpLoadPreviewPage = imgPos;
										}
									}
									loadPreview = LOAD_PREVIEV_DISABLED;
								}
								final int loadPreviewPage = tmpLoadPreviewPage;
								
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											menu.finishProgressJob();
											progressDialog.dismiss();
											((WBarItem) findViewById(R.id.btnPrevious)).setEnabled(true);
											((WBarItem) findViewById(R.id.btnNext)).setEnabled(true);
											((WBarItem) findViewById(R.id.btnSource)).setEnabled(true);

											if (loadPreviewPage > 0) {
												Intent i = new Intent(Amuse.getContext(), ImageActivity.class);
												i.putExtra("currentPage", currentPageNum);
												i.putExtra("imagePosition", loadPreviewPage);
												startActivityForResult(i, 1337);
											}
										} catch (Exception err) {
										}
									}
								});
							}
						}
					}
				} catch (Exception ex) {
				}
			}
		});

		menu.startProgressJob();
		workerThread.start();
	}

	/**
	 * Runs on every resume. A recorded ad click counts only if the user stayed away at least
	 * getAdViewTime; either way it is reset to 0 so it is handled once.
	 */
	public void initAds() {
		long curTime = System.currentTimeMillis();

		long lastClick = Long.parseLong(Config.getInstance().get("lastAdClick"));

		if (lastClick > 0) {
			if ((curTime - lastClick) >= Amuse.getAdViewTime()) {
                Analytics.trackAdvertisement("BrowseActivity");
				Config.getInstance().set("lastAd", Long.toString(System.currentTimeMillis()));
			}
			Config.getInstance().set("lastAdClick", "0");
			Config.getInstance().saveData();
		}

		long lastAd = Long.parseLong(Config.getInstance().get("lastAd"));
		long hideTime = Amuse.getAdTime();

		// While less than getAdTime has passed since lastAd, the banner is removed; otherwise it
		// is created only if none exists, so repeated resumes do not add a second banner.
		if (((curTime - lastAd) < hideTime)) {
			destroyAds();
		} else if (adView == null) {
			adView = new AdView(this, AdSize.BANNER, Amuse.getAdPublisherID());
			((LinearLayout) findViewById(R.id.browseMenuAd)).addView(adView);
			AdRequest ar = new AdRequest();
			adView.setAdListener(this);
			adView.loadAd(ar);
		}
	}

	/**
	 * Detaches the banner from its parent before destroying it and clears the field so initAds can
	 * build a new one later.
	 */
	public void destroyAds() {
		if (adView != null) {
			LinearLayout parent = (LinearLayout) adView.getParent();
			parent.removeView(adView);
			adView.stopLoading();
			adView.destroy();
			adView = null;
			System.gc();
		}
	}

    /**
     * Result 1 turns back a page and asks for its last image, but on page 1 the request is dropped
     * because loadPreviousPage only shows a toast; result 2 turns forward and asks for the first
     * image.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1337) {
        	if (resultCode == LOAD_PREVIEV_FIRST) {
				loadPreview = currentPageNum > 1 ? LOAD_PREVIEV_LAST : LOAD_PREVIEV_DISABLED;
        		loadPreviousPage();
        	} else if (resultCode == LOAD_PREVIEV_LAST) {
				loadPreview = LOAD_PREVIEV_FIRST;
        		loadNextPage();
        	}
        }
    }

	public void onResume() {
		super.onResume();
		initAds();
		// True only on the first resume after onCreate, because loadPage resets it.
		if (this.forceReload == true) {
			loadPage();
		}
	}

	public void onPause() {
		super.onPause();

		// Runs only when the activity is closing: entry views are released and only the exit view
		// stays visible.
		if (isFinishing()) {
			clearBrowseData();
			findViewById(R.id.browseEmpty).setVisibility(View.GONE);
			findViewById(R.id.browseScroll).setVisibility(View.GONE);
			findViewById(R.id.browseExit).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Images are recycled before super.onDestroy and views unlinked after it, with dialog
	 * references dropped so they are not kept alive.
	 */
	public void onDestroy() {
		clearBrowseData();
		this.progressDialog = null;
		this.alertDialog = null;
		this.invalidDialog = null;
		this.maintenanceDialog = null;
		this.overloadDialog = null;
		Amuse.recycleImages(findViewById(R.id.browseContainer));
		System.gc();
		super.onDestroy();
		Amuse.unlinkViews(findViewById(R.id.browseContainer));
		System.gc();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		WContextMenu dialog = null;

		// Returns null for any other id.
		if (id == DIALOG_SOURCE) {
			this.hadSourceDialog = true;
			dialog = new WContextMenu(this);
		}

		return dialog;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing, so the list is rebuilt from scratch and the checked box
		// follows the current sourceID.
		if (id == DIALOG_SOURCE) {
			ArrayList<String> src = WebService.getService(this.serviceID).getSources();
			final WContextMenu menu = (WContextMenu) dialog;
			menu.setAnchor(findViewById(R.id.btnSource));
			menu.clearMenuItems();

			for (int x = 0; x < src.size(); x++) {
				WContextMenuItem it = new WContextMenuItem(Amuse.getContext());
				it.setTitle(src.get(x));
				it.setIcon(this.sourceID == x ? R.drawable.checkbox_on : R.drawable.checkbox_off);
				final int curID = x;
				it.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						menu.dismiss();
						BrowseActivity.this.hadSourceDialog = false;

						// Switching to another source resumes at that source's stored page;
						// choosing the current source keeps the page and just reloads it.
						if (BrowseActivity.this.sourceID != curID) {
							BrowseActivity.this.currentPageNum = Amuse.getLastPage(BrowseActivity.this.serviceID, curID);
						}

						setSourceID(curID);
						loadPage();
					}
				});

				menu.addMenuItem(it);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// dismissDialog throws for a dialog id that was never shown, hence the flag guard.
		if (this.hadSourceDialog) {
			dismissDialog(BrowseActivity.DIALOG_SOURCE);
		}

		super.onSaveInstanceState(outState);
		outState.putInt("sourceID", this.sourceID);
		outState.putInt("currentPageNum", this.currentPageNum);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before onResume, so loadPage fetches the saved page; the page is set first so
		// the button title shows it.
		this.currentPageNum = savedInstanceState.getInt("currentPageNum");
		setSourceID(savedInstanceState.getInt("sourceID"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		// The menu key opens a small menu with Jump and Reload instead of the default options
		// menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			final WContextMenu dialog = new WContextMenu(this);

			WContextMenuItem itJump = new WContextMenuItem(Amuse.getContext());
			itJump.setIcon(R.drawable.icon_forward);
			itJump.setTitle(R.string.browse_context_jump);
			itJump.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					final WWindowDialog win = new WWindowDialog(BrowseActivity.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
					View layout = inflater.inflate(R.layout.dialog_page, null);
					win.getWindowContent().addView(layout);
					win.setCancelable(true);
					win.getDialogBar().setTitle(R.string.jump_header);
					win.getDialogBar().setIcon(R.drawable.icon_forward);

					final EditText rowPage = (EditText) win.findViewById(R.id.rowPage);

					win.findViewById(R.id.btnJump).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The trimmed text is written back into the field, so " 12 " becomes
							// "12" and then page 12.
							rowPage.setText(rowPage.getText().toString().trim());

							try {
								int newPageNum = Integer.parseInt(rowPage.getText().toString());

								// This exact number opens DebugActivity instead of jumping to a
								// page.
								if (newPageNum == 133769) {
									win.dismiss();
									Intent i = new Intent(Amuse.getContext(), DebugActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(i);
								} else if ((newPageNum < 1) || (newPageNum >= 1000000)) {
									Toast.makeText(Amuse.getContext(), R.string.jump_page_invalid, 1337).show();
								} else {
									currentPageNum = newPageNum;
									setSourceID(sourceID);
									loadPage();
									win.dismiss();
								}
							} catch (Exception ex) {
								Toast.makeText(Amuse.getContext(), R.string.jump_page_invalid, 1337).show();
							}
						}
					});

					win.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							win.dismiss();
						}
					});

					win.show();
				}
			});

			WContextMenuItem itReload = new WContextMenuItem(Amuse.getContext());
			itReload.setIcon(R.drawable.icon_refresh);
			itReload.setTitle(R.string.browse_context_reload);
			itReload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					loadPage();
				}
			});

			dialog.addMenuItem(itJump);
			dialog.addMenuItem(itReload);

			dialog.show();

			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}

		return ret;
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Records when the user left the app through an ad; initAds compares it on the next resume
		// to decide whether to hide the banner.
		Config.getInstance().set("lastAdClick", Long.toString(System.currentTimeMillis()));
		Config.getInstance().saveData();
	}
}
