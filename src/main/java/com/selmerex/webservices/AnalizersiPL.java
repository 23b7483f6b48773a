/*
 * Scrapes image posts from one of two listings into WebServiceEntry lists. Source 0 uses the main
 * listing, and any other sourceID uses the second path. getData runs three regex passes over the
 * same page. The first creates one image entry per match, and the second and third attach rating
 * text and titles by position, so the nth rating and the nth title go to the nth image. Count
 * mismatches are logged as warnings instead of failing, and exceptions are logged and return null.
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

/**
 * Support for analizersi.pl
 */
public class AnalizersiPL extends WebService
{
    /**
     * Instance
     */
    static AnalizersiPL instance = null;

    private AnalizersiPL()
    {

    }

    /**
     * Returns instance
     *
     * @return Instance
     */
    public static WebService getInstance()
    {
        // The instance is created on the first call and shared by later calls.
        if (instance == null)
            instance = new AnalizersiPL();

        return instance;
    }

    public int getServiceID()
    {
        return ID_ANALIZERSI;
    }

    public int getLanguage()
    {
        return LANG_PL;
    }

    public int getIconResource()
    {
        return R.drawable.ws_analizersi;
    }

    public String getHeaderName()
    {
        return "Analizersi";
    }

    public String getListName()
    {
        return "Analizersi";
    }

    public String getListDescription()
    {
        return "http://analizersi.pl";
    }

    public String getDirectoryName()
    {
        return "Analizersi";
    }

    public String createBaseUrl()
    {
        return "http://analizersi.pl";
    }

    public String createItemUrl(String itemID)
    {
        // The numeric id becomes one path segment followed by a trailing slash.
        return "http://analizersi.pl/" + itemID + "/";
    }

    public ArrayList<String> getSources()
    {
        ArrayList<String> sources = new ArrayList<String>();

        sources.add(Amuse.getContext().getString(R.string.analizersi_main));
        sources.add(Amuse.getContext().getString(R.string.analizersi_waitroom));

        return sources;
    }

    public boolean allowEmptyData(int sourceID)
    {
        // This is true only for sourceID 1, the second of the two entries that getSources returns.
        return sourceID==1;
    }

    public ArrayList<WebServiceEntry> getData(int sourceID, int curPage, WebServiceLog log)
    {
        DefaultHttpClient query = new DefaultHttpClient();

        try
        {
            String url;

            // curPage goes into the path unchanged. Every sourceID other than 0 falls into the
            // second branch.
            if (sourceID == 0)
                url = "http://analizersi.pl/page/" + curPage;
            else
                url = "http://analizersi.pl/poczekalnia/page/" + curPage;

            HttpGet httpget = new HttpGet(url);

            HttpResponse response = query.execute(httpget);
            HttpEntity entity = response.getEntity();
            String strPage = Amuse.convertStreamToString(entity.getContent()).replaceAll("\r", " ").replaceAll("\n", " ");

            ArrayList<WebServiceEntry> data = new ArrayList<WebServiceEntry>();

            // Group 2, the digits after the slash in the link, becomes the entry id. Group 4, the
            // img src, becomes the image path.
            Pattern p = Pattern.compile(" class=\"picFoto\">(.*?)<a href=\"/([0-9]*)(.*?)\"><img src=\"(.*?)\"", Pattern.DOTALL);
            Matcher m = p.matcher(strPage);

            while (m.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = m.group(2);
                entry.imageUrl = "http://analizersi.pl/" + m.group(4);
                data.add(entry);
            }

            // Group 1 holds the points and group 2 the vote count. Both go into info only if both
            // contain digits and neither contains markup.
            p = Pattern.compile("<div class=\"ocenaBarArea\">Ocena: <span class=\"points\">(.*?)</span> \\(Głosów: <span class=\"count\">(.*?)</span>", Pattern.DOTALL);
            m = p.matcher(strPage);

            int ptr = 0;

            while (m.find())
            {
                // Ratings beyond the entry count only add warnings. ptr advances on every match,
                // so the positions stay aligned with the images.
                if (ptr < data.size())
                {
                    // A rejected rating leaves that entry's info unset but still uses up its
                    // position.
                    if (containsHTML(m.group(1)) || containsHTML(m.group(2)) || !containsDigits(m.group(1)) || !containsDigits(m.group(2)))
                    {
                        log.warningList.add("Vote count isn't valid");
                    }
                    else
                    {
                        WebServiceEntry entry = data.get(ptr);
                        entry.info = "Ocena: " + m.group(1) + " (Liczba głosów: " + m.group(2) + ")";
                    }
                }
                else
                    log.warningList.add("Extracted invalid number of votes");

                ptr++;
            }

            // For example, 10 images and 12 ratings give two warnings inside the loop and one
            // here. 10 images and 8 ratings give only this warning and leave the last two entries
            // without info.
            if (ptr != data.size()) /* invalid number of entries */
                log.warningList.add("Extracted invalid number of votes");

            // Titles use the same positional matching and warnings as the ratings, passing through
            // parseHTMLText.
            p = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
            m = p.matcher(strPage);

            ptr = 0;

            while (m.find())
            {
                if (ptr < data.size())
                {
                    WebServiceEntry entry = data.get(ptr);
                    entry.title = parseHTMLText(m.group(1));
                }
                else
                    log.warningList.add("Extracted invalid number of titles");

                ptr++;
            }

            if (ptr != data.size()) /* invalid number of entries */
                log.warningList.add("Extracted invalid number of titles");

            query.getConnectionManager().shutdown();

            return data;

        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);

            query.getConnectionManager().shutdown();
        }

        // Null marks a failed fetch or parse, which is distinct from an empty list.
        return null;
    }
}
