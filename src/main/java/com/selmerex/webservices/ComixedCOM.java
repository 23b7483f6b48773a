/*
 * Exposes comixed.com as a single-source English service and hands page parsing to MemebaseHelper.
 * getInstance keeps one lazily built object and getSources offers one label. getData ignores
 * sourceID, builds the page address from pageNum, and returns whatever the helper extracts, or
 * null if anything throws. createItemUrl returns the id unchanged, so ids from the helper serve
 * directly as item addresses.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;
import com.selmerex.webservices.helpers.MemebaseHelper;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ComixedCOM extends WebService
{
    static ComixedCOM instance = null;

    private ComixedCOM()
    {
        // Nothing to do here
    }

    public static WebService getInstance()
    {
        if (instance == null)
        {
            instance = new ComixedCOM();
        }
        return instance;
    }

    @Override
    public int getServiceID()
    {
        return ID_COMIXED;
    }

    @Override
    public int getLanguage()
    {
        return LANG_EN;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ws_comixed;
    }

    @Override
    public String getHeaderName()
    {
        return "Comixed";
    }

    @Override
    public String getListName()
    {
        return "Comixed";
    }

    @Override
    public String getListDescription()
    {
        return "http://comixed.com/";
    }

    @Override
    public String getDirectoryName()
    {
        return "Comixed";
    }

    @Override
    public String createBaseUrl()
    {
        return "http://comixed.com/";
    }

    @Override
    public String createItemUrl(String id)
    {
        return id;
    }

    @Override
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        ret.add( Amuse.getContext().getString(R.string.cheezburger_main) );

        return ret;
    }

    @Override
    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        // The client is created per call and shut down on both the success and the exception path,
        // so the helper must finish its requests before it returns.
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            String url = "http://comixed.memebase.com/page/" + pageNum + "/";
            ArrayList<WebServiceEntry> ret = MemebaseHelper.getData( url, httpClient, log );

            // Done
            httpClient.getConnectionManager().shutdown();

            return ret;
        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }
}
