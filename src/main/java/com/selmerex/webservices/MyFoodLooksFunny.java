/*
 * Supplies the My Food Looks Funny feed as a lazily created singleton WebService with fixed names
 * and one source, delegating the scraping of each page to MemebaseHelper. getData forms the page
 * URL from pageNum and hands it, with a new DefaultHttpClient, to the helper. The helper's list is
 * returned unchanged. The client's connection manager is closed whether the call succeeds or
 * throws, and an exception is logged and produces null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyFoodLooksFunny
        extends WebService
{
    /**
     * Created by the first getInstance call and returned unchanged by all later ones.
     */
    static MyFoodLooksFunny instance = null;

    private MyFoodLooksFunny()
    {
    }

    public static WebService getInstance()
    {
        if (instance == null)
            instance = new MyFoodLooksFunny();

        return instance;
    }

    public int getServiceID()
    {
        return ID_MYFOODLOOKSFUNNY;
    }

    public int getLanguage()
    {
        return LANG_EN;
    }

    public int getIconResource()
    {
        return R.drawable.ws_unknown;
    }

    public String getHeaderName()
    {
        return "My Food Looks Funny";
    }

    public String getListName()
    {
        return "My Food Looks Funny";
    }

    public String getListDescription()
    {
        return "http://noms.icanhascheezburger.com/";
    }

    public String getDirectoryName()
    {
        return "My Food Looks Funny";
    }

    public String createBaseUrl()
    {
        return "http://noms.icanhascheezburger.com/";
    }

    /**
     * The id becomes the item URL as is, with no prefix.
     */
    public String createItemUrl(String id)
    {
        return id;
    }

    /**
     * Only one source is offered, which fits getData not reading sourceID.
     */
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        ret.add(Amuse.getContext().getString(R.string.cheezburger_main));

        return ret;
    }

    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        ArrayList<WebServiceEntry> data = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            String url = "http://noms.icanhascheezburger.com/page/" + pageNum + "/";

            data = MemebaseHelper.getData(url, httpClient, log);

            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception ex)
        {
            // The tag is the exception class name. The client is shut down on this path too, so a
            // failed fetch still releases its connections before null is returned.
            Log.e(ex.getClass().getName(), ex.getMessage(), ex);
            httpClient.getConnectionManager().shutdown();
            data = null;
        }

        return data;
    }
}
