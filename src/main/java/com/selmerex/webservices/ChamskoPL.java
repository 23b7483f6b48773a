/*
 * Scrapes listing pages of chamsko.pl into WebServiceEntry items for one of three sources, through
 * a single lazily created instance. getSources returns the source labels in the order whose
 * indexes getData takes as sourceID, and createItemUrl turns an id extracted by getData back into
 * an item address. getData downloads one page and cuts it into post blocks, each running from a
 * demot div to the fb_share field. It keeps each block as a YouTube clip or an image, or drops it.
 * Warnings go into the caller's WebServiceLog, and any exception makes the result null.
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

public class ChamskoPL extends WebService
{
    /**
     * Shared by every getInstance call; it stays null until the first call.
     */
    static ChamskoPL instance = null;

    private ChamskoPL()
    {
        // Nothing to do here
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves no other way to build one.
     */
    public static WebService getInstance()
    {
        if (instance == null)
        {
            instance = new ChamskoPL();
        }
        return instance;
    }

    @Override
    public int getServiceID()
    {
        return ID_CHAMSKO;
    }

    @Override
    public int getLanguage()
    {
        return LANG_PL;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ws_unknown;
    }

    @Override
    public String getHeaderName()
    {
        return "Chamsko";
    }

    @Override
    public String getListName()
    {
        return "Chamsko";
    }

    @Override
    public String getListDescription()
    {
        return "http://chamsko.pl/";
    }

    @Override
    public String getDirectoryName()
    {
        return "Chamsko";
    }

    @Override
    public String createBaseUrl()
    {
        return "http://chamsko.pl/";
    }

    @Override
    public String createItemUrl(String id)
    {
        return "http://chamsko.pl/" + id + "/";
    }

    @Override
    public ArrayList<String> getSources()
    {
        // Each label's position is the sourceID that getData expects, as the trailing index
        // comments show.
        ArrayList<String> ret = new ArrayList<String>();

        ret.add( Amuse.getContext().getString(R.string.chamsko_main) );             // 0
        ret.add( Amuse.getContext().getString(R.string.chamsko_top) );              // 1
        ret.add( Amuse.getContext().getString(R.string.chamsko_waitroom) );         // 2

        return ret;
    }

    @Override
    public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
    {
        // A fresh client is made for every call, and its connection manager is shut down on both
        // the success path and the exception path.
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try
        {
            HttpGet query;
            // Any sourceID other than 0 or 1, negatives included, falls through to the waiting
            // room; pageNum is appended as is.
            if (sourceID == 0)
            {
                // Main page
                query = new HttpGet( "http://www.chamsko.pl/page/" + pageNum );
            }
            else if (sourceID == 1)
            {
                // Top memes
                query = new HttpGet( "http://www.chamsko.pl/top/opinion/" + pageNum );
            }
            else
            {
                // Waiting room
                query = new HttpGet( "http://www.chamsko.pl/poczekalnia/" + pageNum );
            }
            HttpResponse response = httpClient.execute( query );
            HttpEntity resultEntity = response.getEntity();
            // Carriage returns and line feeds become spaces, so no captured group, such as a
            // title, carries a line break.
            String queryText = Amuse.convertStreamToString( resultEntity.getContent() ).replaceAll("\r", " ").replaceAll("\n", " ");

            // Extract images data
            ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();

            // <div class="demot">
            // <span id='im45405'></span>
            // <div class="title"><a href="LINK" id="fm45405">TITLE</a></div>
            // <script type='text/javascript'>
            // <a href="javascript:fFbShare"><img src="..\font_icons\share.png" alt="facebook" /></a>
            // <script type="text/javascript">document.write('<a href="javascript:fFacebookWall_TEMP(\'45405\',\'demot\',\'1\');"><img src="../img/icon/facebook.png" width="16" height="16" alt="facebook" /></a>');</script>
            // </script>
            // <div class="image">
            // <a href="IMAGE_LINK.jpg" rel="prettyPhoto[one]"><img src="IMAGE_LINK.jpg" border="0" alt="DESCRIPTION" /></a>
            // </small>
            // <input type='hidden' value='OBJ_ID' name='fb_id' />
            // <input type='hidden' value='URL' name='fb_url' />
            // <input type='hidden' value='NAME' name='fb_name' />
            // <input type='hidden' value='DESCRIPTION' name='fb_description' />
            // <input type='hidden' value='URL_TO_image' name='fb_picture' />
            // <input type='hidden' value='URL' name='fb_share' />
            // </div><div class="shdr"></div></div>

            String basePattern = "<div class=\"demot\">(.*?)name=\"fb_share\"";
            // Because of the lazy (.*?) with DOTALL, each match ends at the nearest following
            // fb_share marker, so one match is one post block and find() walks the blocks in page
            // order.
            Pattern pattern = Pattern.compile(basePattern, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(queryText);
            while (matcher.find())
            {
                String src = matcher.group(1);
                WebServiceEntry entry = new WebServiceEntry();

                // Group 1 is the href text up to its first slash and group 4 is the link text, so
                // an href of 45405/some-title gives the id 45405. A block without this link is
                // left without id and title, but it is still classified below.
                basePattern = "<div class=\"title\"><a href=\"(.*?)/(.*?)\"(.*?)>(.*?)</a></div>";
                pattern = Pattern.compile(basePattern, Pattern.DOTALL);
                Matcher entryMatcher = pattern.matcher( src );

                if (entryMatcher.find())
                {
                    entry.id = entryMatcher.group(1);
                    entry.title = entryMatcher.group(4);
                }
                else
                {
                    log.warningList.add("Failed to extract ID and title");
                }

                // 2. Find YouTube movie
                basePattern = "value=\"http://www.youtube.com/v/(.*?)&";
                // The YouTube id runs from /v/ to the first ampersand and becomes videoUrl. This
                // check runs before the image check, so a block that holds both is kept as a clip.
                pattern = Pattern.compile(basePattern, Pattern.DOTALL);
                entryMatcher = pattern.matcher(src);
                if (entryMatcher.find())
                {
                    entry.type = WebServiceEntry.TYPE_YOUTUBE;
                    entry.videoUrl = entryMatcher.group(1);

                    ret.add(entry);
                    continue;
                }

                // 3. Check, if we have an image
                basePattern = "<img width='(.*?)' height='(.*?)' src='(.*?)'";
                // Group 3 is the src of an image tag whose width, height and src attributes are
                // single-quoted and appear in that order.
                pattern = Pattern.compile(basePattern, Pattern.DOTALL);
                entryMatcher = pattern.matcher(src);
                if (entryMatcher.find())
                {
                    entry.type = WebServiceEntry.TYPE_IMAGE;
                    entry.imageUrl = entryMatcher.group(3);
                    ret.add(entry);
                    continue;
                }

                // Blocks that match neither pattern are dropped. Only blocks that still name a
                // YouTube address leave a warning, since the clip pattern needs an ampersand after
                // the id.
                if (src.contains("http://www.youtube.com/v/"))
                {
                    log.warningList.add("Most likely failed to extract YouTube movie");
                }
            }

            // Done
            httpClient.getConnectionManager().shutdown();

            return ret;
        }
        catch (Exception e)
        {
            // Any failure, whether network or parsing, is logged and turns into null rather than a
            // partial list.
            Log.e(e.getClass().getName(), e.getMessage(), e);
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }
}
