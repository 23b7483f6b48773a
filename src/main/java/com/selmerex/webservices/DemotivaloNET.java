/*
 * Scrapes Hungarian demotivalo.net pages, from the newest or the top list, into image entries
 * through a single lazily built instance. getData reads one page and turns each view link with its
 * image into an entry, in page order. It then assigns heading titles to those entries by position.
 * Count mismatches are logged as warnings and any exception makes the result null. createItemUrl
 * rebuilds a view address from the numeric id that getData extracts.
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

public class DemotivaloNET extends WebService
{
    /**
     * Shared by every getInstance call and created on the first one.
     */
    static DemotivaloNET instance = null;

    private DemotivaloNET()
    {
        // Nothing to do here
    }

    public static WebService getInstance()
    {
        if (instance == null)
        {
            instance = new DemotivaloNET();
        }
        return instance;
    }

    @Override
    public int getServiceID()
    {
        return ID_DEMOTIVALO;
    }

    @Override
    public int getLanguage()
    {
        return LANG_HU;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ws_demotivalo;
    }

    @Override
    public String getHeaderName()
    {
        return "Demotiváló";
    }

    @Override
    public String getListName()
    {
        return "Demotiváló";
    }

    @Override
    public String getListDescription()
    {
        return "http://demotivalo.net/";
    }

    @Override
    public String getDirectoryName()
    {
        return "Demotivalo";
    }

    @Override
    public String createBaseUrl()
    {
        return "http://demotivalo.net/";
    }

    @Override
    public String createItemUrl(String id)
    {
        return "http://www.demotivalo.net/view/" + id + "/";
    }

    @Override
    public ArrayList<String> getSources()
    {
        ArrayList<String> ret = new ArrayList<String>();

        // List positions are the sourceID values getData handles: 0 is the newest list, and any
        // other value is the top list.
        ret.add( Amuse.getContext().getString(R.string.demotivalo_main) );     // 0
        ret.add( Amuse.getContext().getString(R.string.demotivalo_best) );     // 1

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

            if (sourceID == 0)
            {
                // Main page
                url = "http://www.demotivalo.net/page/" + pageNum;
            }
            else
            {
                // Top memes
                url = "http://www.demotivalo.net/top/" + pageNum;
            }
            query = new HttpGet(url);
            HttpResponse response = httpClient.execute( query );
            HttpEntity resultEntity = response.getEntity();
            // Carriage returns and line feeds become spaces, so titles captured later hold no line
            // breaks.
            String queryText = Amuse.convertStreamToString( resultEntity.getContent() ).replaceAll("\r", " ").replaceAll("\n", " ");

            // Extract images data
            ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

            // Group 1 is the digit run after /view/ and group 3 is the img src. The pattern
            // requires a space between the href's closing quote and the anchor's >, as in
            // href="..." >.
            String basePattern = "<a href=\"http://www.demotivalo.net/view/([0-9]*)(.*?)\" ><img src=\"(.*?)\"";
            Pattern pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(queryText);

            while (matcher.find())
            {
                WebServiceEntry entry = new WebServiceEntry();
                entry.type = WebServiceEntry.TYPE_IMAGE;
                entry.id = matcher.group(1);
                entry.imageUrl = matcher.group(3);

                // A bad image address is logged as an error, but the entry is kept so that title
                // positions still line up.
                if (isURL( matcher.group(3) )==false)
                {
                    log.errorList.add("Invalid image URL");
                }

                ret.add(entry);
            }

            // Now, extract info about titles
            // Note: We are expecting that titles are returned in the same order.
            // <div class="imagediv"><h1><a href="/view/183587/"  >Globalisation...</a></h1>
            basePattern = "<div class=\"imagediv\">(.*?)<h1><a href=\"/view/([0-9]*)([^\"]*)\"\\s*>(.*?)</a></h1>";
            // Spaces may stand before '>', as in the markup above. Group 4 is the title text.
            // Titles pair with entries in page order, so one missing
            // title shifts all later ones.
            pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            matcher = pattern.matcher( queryText );
            
            // ptr advances on every title match, so after the loop it equals the title count and
            // can be compared with ret.size().
            int ptr = 0;
            while (matcher.find())
            {
                if (ptr < ret.size())
                {
                    // Update parameters
                    WebServiceEntry entry = ret.get(ptr);
                    entry.title = parseHTMLText(matcher.group(4));
                }
                else
                {
                    // Surplus titles are dropped, and the check after the loop warns again because
                    // ptr then exceeds ret.size().
                    log.warningList.add("Extracted invalid number of titles");
                }
                ptr++;
            }

            // Also catches too few titles, which leave the last entries without a title.
            if (ptr != ret.size())
            {
                log.warningList.add("Extracted invalid number of titles");
            }

            // Done
            httpClient.getConnectionManager().shutdown();

            return ret;
        }
        catch (Exception e)
        {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            // The client is shut down on this path too, and the caller gets null rather than the
            // entries found so far.
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }
}
