/*
 * Scrapes dawniejdzisiaj.pl pages, from the main list or the waiting room, into image entries
 * through one lazily created instance. getData makes three passes over the same page text. The
 * first builds one entry per picture block with its numeric id and image address. The second
 * attaches vote text and the third attaches titles, both by position, so the k-th rating or title
 * goes to the k-th entry. Problems go into the caller's WebServiceLog instead of stopping the
 * parse; only an exception gives null. allowEmptyData marks the waiting room as a source that may
 * produce no entries.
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

public class DawniejDzisiajPL extends WebService
{
    /**
     * Shared by all getInstance calls and set on the first one.
     */
    static DawniejDzisiajPL instance = null;

    private DawniejDzisiajPL()
    {
        // Nothing to do here
    }

    public static WebService getInstance()
    {
        if (instance == null)
        {
            instance = new DawniejDzisiajPL();
        }
        return instance;
    }

    @Override
    public int getServiceID()
    {
        return ID_DAWNIEJDZISIAJ;
    }

    @Override
    public int getLanguage()
    {
        return LANG_PL;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ws_dawniejdzisiaj;
    }

    @Override
    public String getHeaderName()
    {
        return "Dawniej dzisiaj";
    }

    @Override
    public String getListName()
    {
        return "Dawniej dzisiaj";
    }

    @Override
    public String getListDescription()
    {
        return "http://dawniejdzisiaj.pl/";
    }

    @Override
    public String getDirectoryName()
    {
        return "Dawniej dzisiaj";
    }

    @Override
    public String createBaseUrl()
    {
        return "http://dawniejdzisiaj.pl/";
    }

    @Override
    public String createItemUrl(String id)
    {
        return "http://dawniejdzisiaj.pl/" + id + "/";
    }

    @Override
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        ret.add( Amuse.getContext().getString(R.string.dawniejdzisiaj_main) );         // 0
        ret.add( Amuse.getContext().getString(R.string.dawniejdzisiaj_waitroom) );     // 1

        return ret;
    }

    @Override
    public boolean allowEmptyData(int sourceID)
    {
        // Index 1 is the waiting room in getSources, and it is the only source reported as allowed
        // to be empty.
        if (sourceID == 1)
            return true;
        return false;
    }

    @Override
    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            HttpGet query;
            // Any sourceID other than 0 is treated as the waiting room.
            if (sourceID == 0)
            {
                query = new HttpGet( "http://dawniejdzisiaj.pl/page/" + pageNum );
            }
            else
            {
                query = new HttpGet( "http://dawniejdzisiaj.pl/poczekalnia/page/" + pageNum );
            }
            HttpResponse response = httpClient.execute( query );
            HttpEntity resultEntity = response.getEntity();
            // Line breaks become spaces so that extracted values such as titles stay on one line.
            String queryText = Amuse.convertStreamToString( resultEntity.getContent() ).replaceAll("\r", " ").replaceAll("\n", " ");

            // Extract images data
            ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

            // Group 2 is the run of digits after the domain in the picture link and group 4 is the
            // img src. ([0-9]*) may also match nothing, which leaves an empty id.
            String basePattern = " class=\"pictureImage\">(.*?)<a href=\"http://dawniejdzisiaj.pl/([0-9]*)(.*?)\"><img src=\"(.*?)\"";
            Pattern pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            Matcher matcher = pattern.matcher( queryText );
            
            while (matcher.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = matcher.group(2);
                entry.imageUrl = matcher.group(4);

                // An invalid image address is logged as an error, but the entry is still kept so
                // that positions stay aligned with the rating and title passes.
                if (isURL(entry.imageUrl) == false)
                {
                    log.errorList.add("Invalid image url");
                }
                ret.add(entry);
            }

            // Now, extract info about number of ups / downs
            // Note: We are expecting that ratings are returned in the same order!
            int ptr = 0;
            // ptr counts every rating match, valid or not. A rejected value therefore leaves its
            // entry without info but keeps the later ratings on their own entries.
            if (sourceID == 0)
            {
                // On the main list only the up-vote count is read, from the value span that
                // follows total_votes_up.
                basePattern = "<span class=\"total_votes_up\">(.*?)<span class=\"value\">(.*?)</span>";
                pattern = Pattern.compile(basePattern, Pattern.DOTALL);
                matcher = pattern.matcher( queryText );
                while (matcher.find())
                {
                    // Ratings beyond the entry count are only logged and never attached.
                    if (ptr < ret.size())
                    {
                        // Update parameters
                        if ( (containsHTML(matcher.group(2)) == true) || (containsDigits(matcher.group(2))==false) )
                        {
                            log.warningList.add("Vote count isn't valid");
                        }
                        else
                        {
                            // Update parameters
                            WebServiceEntry entry = ret.get(ptr);
                            entry.info = "Dobre: " + matcher.group(2);
                        }
                    }
                    else
                    {
                        log.warningList.add("Extracted invalid number of votes");
                    }
                    ptr++;
                }
            }
            else
            {
                // In the waiting room, group 2 is the score and group 5 is the vote count, taken
                // from the two value spans that follow the Ocena and vote labels.
                basePattern = "Ocena:(.*?)<span class=\"value\">(.*?)</span>(.*?)G\u0142os\u00f3w:(.*?)<span class=\"value\">(.*?)</span>\\)";
                pattern = Pattern.compile(basePattern, Pattern.DOTALL);
                matcher = pattern.matcher( queryText );
                while (matcher.find())
                {
                    if (ptr < ret.size())
                    {
                        // Update parameters
                        if ( (containsHTML(matcher.group(2)) == true) || (containsHTML(matcher.group(5)) == true) 
                          || (containsDigits(matcher.group(2))==false) || (containsDigits(matcher.group(5))==false) )
                        {
                            log.warningList.add("Vote count isn't valid");
                        }
                        else
                        {
                            // Update parameters
                            WebServiceEntry entry = ret.get(ptr);
                            // A score of 4 with 12 votes gives Ocena: 4 (Liczba głosów: 12).
                            entry.info = "Ocena: " + matcher.group(2) + " (Liczba głosów: " + matcher.group(5) + ")";
                        }
                    }
                    else
                    {
                        log.warningList.add("Extracted invalid number of votes");
                    }
                    ptr++;
                }
            }

            // Catches too few ratings. Surplus ratings were already logged inside the loop, and
            // they trigger this warning a second time because ptr ends above ret.size().
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of votes");
            }

            // Note: We are expecting that titles are returned in the same order.
            basePattern = "<h1 class=\"picture\">(.*?)</h1>";
            pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            matcher = pattern.matcher( queryText );
            
            ptr = 0;
            // Unlike the rating passes, surplus titles end the loop without a warning, and missing
            // titles go unreported.
            while (matcher.find())
            {
                if (ptr < ret.size())
                {
                    // Update parameters
                    WebServiceEntry entry = ret.get(ptr);
                    entry.title = parseHTMLText(matcher.group(1));
                    ptr++;
                }
                else
                {
                    break;
                }
            }
            
            // Done
            httpClient.getConnectionManager().shutdown();
            return ret;
        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            // The client is shut down here as well because the normal shutdown is skipped on an
            // exception; the caller then gets null.
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }
}
