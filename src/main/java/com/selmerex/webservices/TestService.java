/*
 * Fake service that returns generated image entries without network access, for exercising the
 * list and image pipeline. Its one source is a fixed label, and its base URL is built from the
 * app's package name.
 */
package com.selmerex.webservices;

import com.selmerex.Amuse;
import com.selmerex.R;

import java.util.ArrayList;

public class TestService extends WebService
{
	static TestService instance = null;
	private TestService()
	{
	}
	
	public static WebService getInstance()
	{
		if(instance == null)
		{
			instance = new TestService();
		}
		
		return instance;
	}
	
	public int getServiceID()
	{
		return ID_TESTSERVICE;
	}
	
	public int getLanguage()
	{
		return LANG_PL;
	}
	
	public int getIconResource()
	{
		return R.drawable.ws_unknown;
	}
	
	public String getHeaderName()
	{
		return "[ Test service ]";
	}
	
	@Override
	public String getListName()
	{
		return "[ Test service ]";
	}
	
	public String getListDescription()
	{
		return "Fake Amuse website";
	}
	
	public String getDirectoryName()
	{
		return "Amuse";
	}
	
	public String createBaseUrl()
	{
		return "https://market.android.com/details?id=" + Amuse.getContext().getPackageName();
	}
	
	public String createItemUrl(String itemID)
	{
		return itemID;
	}
	
	public ArrayList<String> getSources()
	{
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("Experimental");
		
		return ret;
	}

	/**
	 * Returns five image entries whatever sourceID and pageNum are. Each URL carries the loop
	 * index and the current time, so repeated calls produce distinct URLs. The entries have no id.
	 */
	public ArrayList<WebServiceEntry> getData(int sourceID, int pageNum, WebServiceLog log)
	{
    	ArrayList<WebServiceEntry> ret = new ArrayList<WebServiceEntry>();
    	for(int x=0; x<5; x++)
    	{
        	WebServiceEntry entry = new WebServiceEntry();
        	entry.type = WebServiceEntry.TYPE_IMAGE;
        	entry.imageUrl = "http://images.example/2011/08/img_1821.jpg?asd=" + x + "&t=" + Long.toString(System.currentTimeMillis());
        	ret.add(entry);
    	}
    	return ret;
	}
}
