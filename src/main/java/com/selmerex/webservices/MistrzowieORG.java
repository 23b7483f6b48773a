/*
 * Scrapes mistrzowie.org listing pages into image entries for a lazily created singleton
 * WebService with a main source and a waiting-room source. getData downloads the chosen page and
 * flattens its line breaks. It then makes three regex passes over the same text: picture matches
 * create the entries, and rating and title matches are attached to them by position. Each later
 * pass logs warnings when its match count differs from the picture count instead of failing. Any
 * exception is logged, the client is shut down and null is returned.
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

public class MistrzowieORG
    extends WebService
{
    /**
     * Single instance, created by the first getInstance call.
     */
    static MistrzowieORG instance = null;

    private MistrzowieORG()
    {
    }

    public static WebService getInstance()
    {
        if (instance == null)
            instance = new MistrzowieORG();

        return instance;
    }

    public int getServiceID()
    {
        return ID_MISTRZOWIE;
    }

    public int getLanguage()
    {
        return LANG_PL;
    }

    public int getIconResource()
    {
        return R.drawable.ws_mistrzowie;
    }

    public String getHeaderName()
    {
        return "Mistrzowie";
    }

    public String getListName()
    {
        return "Mistrzowie";
    }

    public String getListDescription()
    {
        return "http://mistrzowie.org/";
    }

    public String getDirectoryName()
    {
        return "Mistrzowie";
    }

    public String createBaseUrl()
    {
        return "http://mistrzowie.org/";
    }

    public String createItemUrl(String id)
    {
        return "http://mistrzowie.org/" + id + "/";
    }

    /**
     * Index 0 is the main list and index 1 is the waiting room. getData chooses both the URL and
     * the rating format from this index.
     */
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        ret.add(Amuse.getContext().getString(R.string.mistrzowie_main));
        ret.add(Amuse.getContext().getString(R.string.mistrzowie_waitroom));

        return ret;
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
                url = "http://mistrzowie.org/page/" + pageNum;
            }
            else
            {
                url = "http://mistrzowie.org/poczekalnia/page/" + pageNum;
            }

            HttpGet query = new HttpGet(url);
            HttpResponse queryResponse = httpClient.execute(query);
            HttpEntity queryEntity = queryResponse.getEntity();
            String queryText = Amuse.convertStreamToString(queryEntity.getContent());
            // Line breaks become spaces, so matched values such as titles come out on one line.
            queryText = queryText.replaceAll("\r", " ");
            queryText = queryText.replaceAll("\n", " ");

            ret = new ArrayList<WebServiceEntry>();

            // pictures
            Pattern pattern = Pattern.compile(" class=\"pictureImage\">(.*?)<a href=\"/([0-9]*)(.*?)\">(.*?)<img src=\"(.*?)\"", Pattern.DOTALL);
            // The pattern takes the numeric id from a site-relative link as group 2 and the img
            // src as group 5.
            Matcher matcher = pattern.matcher(queryText);
            while (matcher.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = matcher.group(2);
                if (isURL(matcher.group(5)))
                    log.errorList.add("Invalid image url");
                entry.imageUrl = "http://mistrzowie.org/" + matcher.group(5);
                ret.add(entry);
            }

            // One position counter pairs the nth rating match and the nth title match with the nth
            // picture.
            int ptr;

            // rating
            ptr = 0;
            // The main list shows only an up-vote count, while other sources show a rating plus a
            // vote count. Each case therefore has its own pattern and its own info text.
            if (sourceID == 0)
            {
                Pattern pattern2 = Pattern.compile("<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>", Pattern.DOTALL);
                Matcher matcher2 = pattern2.matcher(queryText);
                while (matcher2.find())
                {
                    if (ptr < ret.size())
                    {
                        // A value is used only if it holds no markup and at least one digit.
                        // Otherwise the entry's info stays unset and a warning is logged. For
                        // example, 42 yields the info Dobre: 42.
                        if (!containsHTML(matcher2.group(2)) && containsDigits(matcher2.group(2)))
                        {
                            WebServiceEntry entry =  ret.get(ptr);
                            entry.info = "Dobre: " + matcher2.group(2);
                        }
                        else
                        {
                            log.warningList.add("Vote count isn't valid");
                        }
                    }
                    else
                    {
                        log.warningList.add("Extracted invalid number of votes");
                    }
                    // ptr counts every rating match, including matches past the end of the list,
                    // so the check after the loop also reports too few ratings.
                    ptr++;
                }
            }
            else
            {
                Pattern pattern2 = Pattern.compile("Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)G\u0142os\u00f3w:(.*?)<span class=\"value\">(.*?)</span>\\)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                // Group 2 holds the rating and group 5 the vote count. The match ignores case.
                Matcher matcher2 = pattern2.matcher(queryText);
                while (matcher2.find())
                {
                    if (ptr < ret.size())
                    {
                        // Both values must pass the markup and digit checks. For example, rating 4
                        // and count 10 give Ocena: 4 followed by the count 10 in parentheses.
                        if (!containsHTML(matcher2.group(2)) && !containsHTML(matcher2.group(5)) && containsDigits(matcher2.group(2)) && containsDigits(matcher2.group(5)))
                        {
                            WebServiceEntry entry =  ret.get(ptr);
                            entry.info = "Ocena: " + matcher2.group(2) + " (Liczba g\u0142os\u00f3w: " + matcher2.group(5) + ")";
                        }
                        else
                        {
                            log.warningList.add("Vote count isn't valid");
                        }
                    }
                    else
                    {
                        log.warningList.add("Extracted invalid number of votes");
                    }
                    ptr++;
                }
            }

            // Runs after either branch. For example, 10 pictures and 7 ratings leave ptr at 7 and
            // log one warning.
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of votes");
            }

            // title
            ptr = 0;
            // Titles restart the counter at 0 and are again assigned by order.
            Pattern pattern3 = Pattern.compile("<h1 class=\"picture\">(.*?)</h1>", Pattern.DOTALL);
            Matcher matcher3 = pattern3.matcher(queryText);
            while (matcher3.find())
            {
                if (ptr < ret.size())
                {
                    WebServiceEntry entry =  ret.get(ptr);
                    entry.title = parseHTMLText(matcher3.group(1));
                    // Here ptr advances only when a title was stored. Surplus titles are therefore
                    // reported inside the loop, and the check below reports only missing titles.
                    ptr++;
                }
                else
                {
                    log.warningList.add("Extracted invalid number of titles");
                }
            }

            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of titles");
            }

            httpClient.getConnectionManager().shutdown();
        }
        catch (Exception ex)
        {
            // The exception class name is the tag, and null replaces any partially built list.
            Log.e(ex.getClass().getName(), ex.getMessage(), ex);
            httpClient.getConnectionManager().shutdown();
            ret = null;
        }

        return ret;
    }
}
