/*
 * Downloads listing pages of text quotes and turns each quote into a WebServiceEntry. getInstance
 * lazily creates one shared instance, and the getters return fixed labels and URLs. getData
 * fetches one page, flattens line breaks and extracts the rating, numeric id and quote text with a
 * single regex. Exceptions are logged and return null, while a page with no matches returns an
 * empty list.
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
import org.apache.http.util.EntityUtils;

/**
 * Support for ABash
 */
public class ABashAT extends WebService
{
    /**
     * Instance
     */
    static ABashAT instance = null;

    private ABashAT()
    {

    }

    /**
     * Returns instance
     *
     * @return Instance
     */
    public static WebService getInstance()
    {
        // The instance is created on the first call, and later calls return that same object.
        if (instance == null)
            instance = new ABashAT();

        return instance;
    }

    public int getServiceID()
    {
        return ID_ABASH;
    }

    public int getLanguage()
    {
        return LANG_DE;
    }

    public int getIconResource()
    {
        return R.drawable.ws_unknown;
    }

    public String getHeaderName()
    {
        return "Austrian Bash";
    }

    public String getListName()
    {
        return "Austrian Bash";
    }

    public String getListDescription()
    {
        return "http://abash.at/";
    }

    public String getDirectoryName()
    {
        return "Austrian Bash";
    }

    public String createBaseUrl()
    {
        return "http://abash.at/";
    }

    public String createItemUrl(String itemID)
    {
        // The itemID is the QUID number that getData captures as the entry id.
        return "http://abash.at/quotes.php?QUID=" + itemID;
    }

    public ArrayList<String> getSources()
    {
        ArrayList<String> sources = new ArrayList<String>();

        // There is only one source, so getData never reads sourceID.
        sources.add(Amuse.getContext().getString(R.string.abash_browse));

        return sources;
    }

    public ArrayList<WebServiceEntry> getData(int sourceID, int curPage, WebServiceLog log)
    {
        DefaultHttpClient query = new DefaultHttpClient();

        try
        {
            // The site's page index is zero-based: curPage 1 requests Site=0 and curPage 3
            // requests Site=2.
            String url = "http://abash.at/quotes.php?Site=" + Integer.toString(curPage - 1);

            HttpGet httpget = new HttpGet(url);

            HttpResponse response = query.execute(httpget);
            HttpEntity entity = response.getEntity();
            String strPage = EntityUtils.toString(entity).replaceAll("\r", " ").replaceAll("\n", " ");

            ArrayList<WebServiceEntry> data = new ArrayList<WebServiceEntry>();

            // Group 1 is the rating, group 2 is the digits of the rate-up link's QUID and group 5
            // is the text between the <br /> and the closing div. Groups 3 and 4 are not used.
            Pattern p = Pattern.compile("Rating: (.*?)&nbsp;<a href=\"quotes.php\\?rate=up&amp;QUID=([0-9]*)(.*?)\">(.*?)<br />(.*?)</div>", Pattern.DOTALL);
            Matcher m = p.matcher(strPage);

            while (m.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_TEXT;
                entry.id = m.group(2);
                entry.info = "Votes: " + m.group(1);
                entry.text = parseHTMLText(m.group(5));

                // The "Votes: " prefix has no digits, so the digit test depends only on the
                // rating. An invalid rating clears info but keeps the entry.
                if (containsHTML(entry.info) || !containsDigits(entry.info))
                {
                    entry.info = "";
                    log.warningList.add("Vote count is invalid");
                }

                // An empty text is logged as an error, but the entry is still added.
                if (entry.text.length() < 1)
                    log.errorList.add("Entry text is empty");

                data.add(entry);
            }

            // The client is shut down on both the success path and the exception path.
            query.getConnectionManager().shutdown();

            return data;

        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);

            query.getConnectionManager().shutdown();
        }

        return null;
    }
}
