/*
 * Describes one image listing and delegates fetching and parsing of its pages to MemebaseHelper.
 * getInstance lazily creates the shared instance, and the getters return fixed labels. getData
 * builds the page URL, runs the helper with a client created here and then shuts that client down.
 * createItemUrl passes the id through unchanged, so the helper's ids act as item URLs.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ArtOfTrollingCOM extends WebService
{
 /**
  * Instance
  */
 static ArtOfTrollingCOM instance = null;

 private ArtOfTrollingCOM() {}

 /**
  * Returns instance
  * @return Instance
  */
 public static WebService getInstance()
 {
  // The instance is created on the first call, and later calls get the same object.
  if(instance==null)
   instance = new ArtOfTrollingCOM();

  return instance;
 }

 @Override
 public int getServiceID() { return ID_ARTOFTROLLING; }

 @Override
 public int getLanguage() { return LANG_EN; }

 @Override
 public int getIconResource() { return R.drawable.ws_unknown; }

 @Override
 public String getHeaderName() { return "Art of Trolling"; }

 @Override
 public String getListName() { return "Art of Trolling"; }

 @Override
 public String getListDescription() { return "http://artoftrolling.com/"; }

 @Override
 public String getDirectoryName() { return "Art of Trolling"; }

 @Override
 public String createBaseUrl() { return "http://artoftrolling.com/"; }

 @Override
 public String createItemUrl(String itemID) { return itemID; }

 @Override
 public ArrayList<String> getSources()
 {
  ArrayList<String> sources = new ArrayList<String>();

  // There is only one source, so getData ignores sourceID.
  sources.add( Amuse.getContext().getString(R.string.cheezburger_main) );

  return sources;
 }

 @Override
 public ArrayList<WebServiceEntry> getData(int sourceID, int curPage, WebServiceLog log)
 {
  DefaultHttpClient query = new DefaultHttpClient();
  ArrayList<WebServiceEntry> data = null;

  try
  {
   // Pages are fetched from a different host than the one createBaseUrl returns. curPage 3 fetches
   // .../page/3/.
   String url = "http://artoftrolling.memebase.com/page/" + curPage + "/";
   data = MemebaseHelper.getData(url, query, log);

   // The client created in this method is shut down whether the helper returns or throws.
   query.getConnectionManager().shutdown();
  }
  catch(Exception e)
  {
   Log.e(e.getClass().getName(), e.getMessage(), e);

   query.getConnectionManager().shutdown();
   // An exception yields null, which is distinct from an empty list.
   data = null;
  }

  return data;
 }
}
