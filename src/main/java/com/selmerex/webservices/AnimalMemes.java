/*
 * Describes a single image listing whose pages are fetched and parsed by MemebaseHelper.
 * getInstance hands out one lazily created instance, and the getters return fixed labels. getData
 * builds the page URL, passes it to the helper along with a client created here, and shuts the
 * client down afterward. createItemUrl returns the id as given, so the helper's ids double as item
 * URLs.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class AnimalMemes extends WebService
{
 /**
  * Instance
  */
 static AnimalMemes instance = null;

 private AnimalMemes() {}

 /**
  * Returns instance
  * @return Instance
  */
 public static WebService getInstance()
 {
  // The instance is created on the first call and reused afterward.
  if(instance==null)
   instance = new AnimalMemes();

  return instance;
 }

 @Override
 public int getServiceID() { return ID_ANIMALMEMES; }

 @Override
 public int getLanguage() { return LANG_EN; }

 @Override
 public int getIconResource() { return R.drawable.ws_unknown; }

 @Override
 public String getHeaderName() { return "Animal Memes"; }

 @Override
 public String getListName() { return "Animal Memes"; }

 @Override
 public String getListDescription() { return "http://memes.icanhascheezburger.com/"; }

 @Override
 public String getDirectoryName() { return "Animal Memes"; }

 @Override
 public String createBaseUrl() { return "http://memes.icanhascheezburger.com/"; }

 @Override
 public String createItemUrl(String itemID) { return itemID; }

 @Override
 public ArrayList<String> getSources()
 {
  ArrayList<String> sources = new ArrayList<String>();

  // This is the only source, so the sourceID argument of getData is not read.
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
   // curPage is placed in the path, so curPage 5 fetches .../page/5/.
   String url = "http://memes.icanhascheezburger.com/page/" + curPage + "/";
   data = MemebaseHelper.getData(url, query, log);

   // The client belongs to this call and is shut down on both the success path and the exception
   // path.
   query.getConnectionManager().shutdown();
  }
  catch(Exception e)
  {
   Log.e(e.getClass().getName(), e.getMessage(), e);

   query.getConnectionManager().shutdown();
   // Any exception from the helper or the client yields null.
   data = null;
  }

  return data;
 }
}
