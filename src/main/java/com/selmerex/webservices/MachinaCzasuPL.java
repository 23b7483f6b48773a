/*
 * Scrapes machinaczasu.pl listing pages into image entries for a lazily created singleton
 * WebService with two sources. getData picks the main path or the waiting-room path by sourceID,
 * downloads the page with a fresh DefaultHttpClient and flattens its line breaks. It then runs two
 * regex passes over the text: the first creates one entry per picture block, and the second fills
 * in titles on those entries by position. Count mismatches are written to log as warnings rather
 * than failing the call; any exception is logged and yields null.
 */
package com.selmerex.webservices;

import android.util.Log;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MachinaCzasuPL
    extends WebService
{
    /**
     * Single shared instance, created lazily by getInstance.
     */
    static MachinaCzasuPL instance = null;

    private MachinaCzasuPL()
    {
    }

    public static WebService getInstance()
    {
        if (instance == null)
            instance = new MachinaCzasuPL();

        return instance;
    }

    public int getServiceID()
    {
        return ID_MACHINACZASU;
    }

    public int getLanguage()
    {
        return LANG_PL;
    }

    public int getIconResource()
    {
        return R.drawable.ws_machinaczasu;
    }

    public String getHeaderName()
    {
        return "Machina czasu";
    }

    public String getListName()
    {
        return "Machina czasu";
    }

    public String getListDescription()
    {
        return "http://machinaczasu.pl/";
    }

    public String getDirectoryName()
    {
        return "Machina czasu";
    }

    public String createBaseUrl()
    {
        return "http://machinaczasu.pl/";
    }

    public String createItemUrl(String id)
    {
        return "http://machinaczasu.pl/" + id + "/";
    }

    /**
     * Index order matters: 0 is the main list and 1 is the waiting room. The sourceID checks in
     * getData and allowEmptyData depend on this order.
     */
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        ret.add(Amuse.getContext().getString(R.string.machinaczasu_main));
        ret.add(Amuse.getContext().getString(R.string.machinaczasu_waitroom));

        return ret;
    }

    /**
     * Returns true only for source 1, the waiting room.
     */
    public boolean allowEmptyData(int sourceID)
    {
        return (sourceID == 1);
    }

    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        ArrayList<WebServiceEntry> ret;
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            String url;

            if (sourceID == 0)
            {
                url = "http://machinaczasu.pl/page/" + pageNum;
            }
            else
            {
                url = "http://machinaczasu.pl/poczekalnia/page/" + pageNum;
            }

            HttpGet query = new HttpGet(url);
            HttpResponse queryResponse = httpClient.execute(query);
            HttpEntity queryEntity = queryResponse.getEntity();
            String queryText = Amuse.convertStreamToString(queryEntity.getContent());
            // Carriage returns and newlines are turned into spaces, so each matched title and URL
            // comes out on a single line.
            queryText = queryText.replaceAll("\r", " ");
            queryText = queryText.replaceAll("\n", " ");

            ret = new ArrayList<WebServiceEntry>();

            // pictures
            Pattern pattern = Pattern.compile(" class=\"pic_image\">(.*?)<a href=\"http://machinaczasu.pl/([0-9]*)(.*?)\"><img src=\"(.*?)\"", Pattern.DOTALL);
            // Group 2 is the digits that follow the site root in the link, and group 4 is the img
            // src. Because the digit group can match nothing, an id may be an empty string.
            Matcher matcher = pattern.matcher(queryText);
            while (matcher.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = matcher.group(2);
                entry.imageUrl = matcher.group(4);
                // An invalid image URL is logged as an error, but the entry is still kept.
                if (!isURL(entry.imageUrl))
                    log.errorList.add("Invalid image url");
                ret.add(entry);
            }

            // titles
            int ptr = 0;
            // Titles are paired with pictures purely by order: the nth h1 goes to the nth entry.
            Pattern pattern3 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
            Matcher matcher3 = pattern3.matcher(queryText);
            while (matcher3.find())
            {
                if (ptr < ret.size())
                {
                    WebServiceEntry entry =  ret.get(ptr);
                    entry.title = parseHTMLText(matcher3.group(1));
                }
                else
                {
                    log.warningList.add("Extracted invalid number of titles");
                }
                // ptr advances even past the list size, so after the loop it equals the number of
                // titles found.
                ptr++;
            }

            // Also catches too few titles. For example, 10 pictures and 8 titles leave ptr at 8,
            // and one warning is logged.
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of titles");
            }

            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception ex)
        {
            // The exception class name is the log tag. The client is closed on this path as well,
            // and null replaces any list built so far.
            Log.e(ex.getClass().getName(), ex.getMessage(), ex);
            httpClient.getConnectionManager().shutdown();
            ret = null;
        }

        return ret;
    }
}
