/*
 * Scrapes demotivationalpost.com, from the main list or the upcoming list, into image entries
 * through one lazily created instance. getData downloads a page and makes three passes over its
 * text. Picture blocks become entries whose id is the full post link, and then vote pairs and
 * titles are attached by position, so the k-th match goes to the k-th entry. Count mismatches and
 * odd values go to the caller's WebServiceLog, and an exception gives null. Because ids are
 * already absolute links, createItemUrl returns them unchanged.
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

public class DemotivationalPostCOM extends WebService
{
    /**
     * Shared by every getInstance call and created on the first one.
     */
    static DemotivationalPostCOM instance = null;

    private DemotivationalPostCOM()
    {
        // Nothing to do here
    }

    public static WebService getInstance()
    {
        if (instance == null)
        {
            instance = new DemotivationalPostCOM();
        }
        return instance;
    }

    @Override
    public int getServiceID()
    {
        return ID_DEMOTIVATORS;
    }

    @Override
    public int getLanguage()
    {
        return LANG_EN;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ws_demotivators;
    }

    @Override
    public String getHeaderName()
    {
        return "Demotivational Posters";
    }

    @Override
    public String getListName()
    {
        return "Demotivational Posters";
    }

    @Override
    public String getListDescription()
    {
        return "http://demotivationalpost.com/";
    }

    @Override
    public String getDirectoryName()
    {
        return "Demotivational Posters";
    }

    @Override
    public String createBaseUrl()
    {
        return "http://demotivationalpost.com/";
    }

    @Override
    public String createItemUrl(String id)
    {
        // getData stores the post's full href as the id, so no address has to be built here.
        return id;
    }

    @Override
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        // Indexes match getData: 0 is the main list, and any other sourceID is the upcoming list.
        ret.add( Amuse.getContext().getString(R.string.demotivators_main) );              // 0
        ret.add( Amuse.getContext().getString(R.string.demotivators_upcoming) );          // 1

        return ret;
    }

    @Override
    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            HttpGet query;
            String url;

            String pageNumTmp = Integer.toString(pageNum);
            if (pageNumTmp.equals("1"))
            {
                pageNumTmp = "";
            }
            
            if (sourceID == 0)
            {
                // Main page
                url = "http://demotivationalpost.com/" + pageNumTmp;
            }
            else
            {
                // Upcoming demotivational posters
                url = "http://demotivationalpost.com/upcoming/" + pageNum;
            }
            query = new HttpGet(url);
            HttpResponse response = httpClient.execute( query );
            HttpEntity resultEntity = response.getEntity();
            // Line breaks become spaces, so captured titles and vote counts contain none.
            String queryText = Amuse.convertStreamToString( resultEntity.getContent() ).replaceAll("\r", " ").replaceAll("\n", " ");

            // Extract images data
            ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

            //<div class="picture"><p></p><a href="http://demotivationalpost.com/ive-changed-my-mind-on-one-of-the-worst-necessities-of-life-you-could-at-least-get-up-while-it-is-rinsing.html"><img src="http://demotivationalpost.com/images/uploads/ive-changed-my-mind-on-one-of-the-worst-necessities-of-life-you-could-at-least-get-up-while-it-is-rinsing.jpg" 
            String basePattern = "<div class=\"picture\">(.*?)<a href=\"(.*?)\"><img src=\"(.*?)\"";
            // Group 2 is the post link and group 3 the image address of the first anchor after
            // each picture div; both are checked below as absolute addresses.
            Pattern pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(queryText);

            while (matcher.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = matcher.group(2);
                entry.imageUrl = matcher.group(3);

                // Failed checks are logged as errors, but the entry stays so that positions remain
                // aligned for the vote and title passes.
                if (isURL(entry.id)==false)
                {
                    log.errorList.add("Invalid ID - not absolute url");
                }
                if (isURL(entry.imageUrl)==false)
                {
                    log.errorList.add("Invalid image url");
                }

                ret.add(entry);
            }

            // Now, extract info about number of ups / downs
            // Note: We are expecting that ratings are returned in the same order!
            basePattern = "<div class=\"mot-rate-vote-center\"><span class=\"mot-rate-green\">(.*?)</span><span class=\"mot-rate-red\">(.*?)</span></div";
            // Group 1 is the green count and group 2 the red count inside each rating box; they
            // become the Cool and Boring numbers.
            pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            matcher = pattern.matcher( queryText );
            
            // ptr counts every rating match, so a rejected pair leaves that entry without info but
            // does not shift the entries after it.
            int ptr = 0;
            while (matcher.find())
            {
                if (ptr < ret.size())
                {
                    // Update parameters
                    if ( (containsHTML(matcher.group(1)) == true) || (containsHTML(matcher.group(2)) == true) 
                      || (containsDigits(matcher.group(1))==false) || (containsDigits(matcher.group(2))==false) )
                    {
                        log.warningList.add("Vote count isn't valid");
                    }
                    else
                    {
                        // Update parameters
                        WebServiceEntry entry = ret.get(ptr);
                        // Counts of 120 and 15 give Cool: 120 | Boring: 15.
                        entry.info = "Cool: " + matcher.group(1) + " | Boring: " + matcher.group(2);
                    }
                }
                else
                {
                    log.warningList.add("Extracted invalid number of votes");
                }
                ptr++;
            }

            // Reports too few ratings. Surplus ratings also trigger this warning a second time
            // because ptr ends above ret.size().
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of votes");
            }

            // Note: We are expecting that titles are returned in the same order.
            //<div class="mot-tilte"><h2 class=""><a 
            basePattern = "<div class=\"mot-tilte\">(.*?)class=\"mot-head\">(.*?)</a></h2>";
            // Group 2 is the text from the mot-head class up to the closing link and heading tags,
            // which is the title.
            pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            matcher = pattern.matcher( queryText );
            
            ptr = 0;
            while (matcher.find())
            {
                if (ptr < ret.size())
                {
                    // Update parameters
                    WebServiceEntry entry = ret.get(ptr);
                    entry.title = parseHTMLText(matcher.group(2));
                }
                else
                {
                    log.warningList.add("Extracted invalid number of IDs and titles");
                }
                ptr++;
            }
            // Applies the same count check to titles as to votes, so surplus or missing titles
            // both leave a warning.
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of IDs and titles");
            }

            // Done
            httpClient.getConnectionManager().shutdown();

            return ret;
        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            // The client is shut down here too, and the caller receives null instead of a partial
            // list.
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }
}
