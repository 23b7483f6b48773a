/*
 * Defines the shared contract for the app's content services and the static registry around them.
 * getService looks a service up by numeric ID. getServiceList collects the listed services, and
 * getAllSorted and getFavouritesSorted sort that list for display. Subclasses supply identity,
 * display strings, URLs, source names and getData, which returns one page of WebServiceEntry items
 * and reports problems into a WebServiceLog. Favourites are read from the `favourites` table of
 * the database obtained from Config, while holding a lock on that Config instance. Static helpers
 * classify or clean strings taken from pages.
 */
package com.selmerex.webservices;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.selmerex.Config;
import com.selmerex.R;
import com.selmerex.comparators.NatSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

abstract public class WebService {
	/**
	 * Language codes returned by getLanguage; getLanguageFlag maps each one to a flag drawable.
	 */
	public static final int LANG_EN = 0;
	public static final int LANG_PL = 1;
	public static final int LANG_DE = 2;
	public static final int LANG_HU = 3;
	
	/**
	 * Service IDs used by getService and matched against `_id` values in the favourites table, so
	 * a value must not change once users have saved it; no constant uses 32.
	 */
	public static final int ID_DEMOTYWATORY = 1;
	public static final int ID_ANALIZERSI = 2;
	public static final int ID_ATAKKLONOW = 3;
	public static final int ID_DAWNIEJDZISIAJ = 4;
	public static final int ID_KOMIXXY = 5;
	public static final int ID_KOTBURGER = 6;
	public static final int ID_MACHINACZASU = 7;
	public static final int ID_MISTRZOWIE = 8;
	public static final int ID_NOTOLU = 9;
	public static final int ID_PIEKIELNI = 10;
	public static final int ID_STUDENTPOTRAFI = 11;
	public static final int ID_WEZSIETATO = 12;
	public static final int ID_WYCIAGAMYKARTECZKI = 13;
	public static final int ID_RODZYNKI = 14;
	public static final int ID_KWEJK = 15;
	public static final int ID_BASHORGPL = 16;
	public static final int ID_WIOCHA = 17;
	public static final int ID_KRETYN = 18;
	public static final int ID_PERELKI = 19;
	public static final int ID_KIEP = 20;
	public static final int ID_YAFUD = 21;
	public static final int ID_WYKRESY = 22;
	public static final int ID_CHAMSKO = 23;
	public static final int ID_NIECHAMSKO = 24;
	public static final int ID_FMYLIFE = 25;
	public static final int ID_ROFLCOPTER = 26;
	public static final int ID_BASHORG = 27;
	public static final int ID_VERYDEMOTIVATIONAL = 28;
	public static final int ID_COMIXED = 29;
	public static final int ID_DERP = 30;
	public static final int ID_FAILBLOG = 31;
	public static final int ID_DEMOTIVALO = 33;
	public static final int ID_MYLIFEISAVERAGE = 34;
	public static final int ID_TEXTSFROMLASTNIGHT = 35;
	public static final int ID_QDB = 36;
	public static final int ID_GERMANBASH = 37;
	public static final int ID_IBASH = 38;
	public static final int ID_ABASH = 39;
	public static final int ID_SCHOOLBASH = 40;
	public static final int ID_SMSVONGESTERNNACHT = 41;
	public static final int ID_FAILBOOK = 42;
	public static final int ID_WSPANIALI = 43;
	public static final int ID_WSZECHPOLSKA = 44;
	public static final int ID_DEMOTIVATORS = 45;
	public static final int ID_MEMEBASE = 46;
	public static final int ID_GRAPHJAM = 47;
	public static final int ID_RAGECOMICS = 48;
	public static final int ID_GOCRYEMOKID = 49;
	public static final int ID_ARTOFTROLLING = 50;
	public static final int ID_SVEZ = 51;
	public static final int ID_UJARANI = 52;
	public static final int ID_9GAG = 53;
	public static final int ID_DAILYSQUEE = 54;
	public static final int ID_BRONIES = 55;
	public static final int ID_FANDOM = 56;
	public static final int ID_ENGRISHFUNNY = 57;
	public static final int ID_THISISPHOTOBOMB = 58;
	public static final int ID_THEREIFIXEDIT = 59;
	public static final int ID_SUCHARRY = 60;
	public static final int ID_POKEMEMES = 61;
	public static final int ID_SUPERHEROES = 62;
	public static final int ID_BESTY = 63;
	public static final int ID_LOLCATS = 64;
	public static final int ID_ICANHASCHEEZBURGER = 65;
	public static final int ID_IHASAHOTDOG = 66;
	public static final int ID_LOVELYLISTING = 67;
	public static final int ID_MYFOODLOOKSFUNNY = 68;
	public static final int ID_ROFLRAZZI = 69;
	public static final int ID_SOMUCHPUN = 70;
	public static final int ID_WEDINATOR = 71;
	public static final int ID_ANIMALCAPSHUNZ = 72;
	public static final int ID_ANIMALMEMES = 73;
	public static final int ID_HISTORICLOLS = 74;
	public static final int ID_MUSTHAVECUTE = 75;
	public static final int ID_PUNDITKITCHEN = 76;
	public static final int ID_SETPHASERSTOLOL = 77;
	public static final int ID_TOTALLYLOOKSLIKE = 78;
	public static final int ID_VIDEOGAMES = 79;
	public static final int ID_JEBZDZIDY = 80;
	public static final int ID_RYJBUK = 81;
	public static final int ID_REDU = 82;
	
	
	/**
	 * Reachable only through getService, because getServiceList never adds the test service.
	 */
	public static final int ID_TESTSERVICE = 1337;
	
	/**
	 * Maps a service ID to its service object through a chain of comparisons; a new service needs
	 * a constant, a branch here and an entry in getServiceList to be both resolvable and listed.
	 */
	static public WebService getService( int serviceID )
	{
		// Stays null when serviceID matches no branch, so callers get null for unknown IDs such as
		// 0 or 32.
		WebService ret = null;
		
		if( serviceID == ID_TESTSERVICE )
			ret = TestService.getInstance();
		else if( serviceID == ID_DEMOTYWATORY)
			ret = DemotywatoryPL.getInstance(); 
		else if( serviceID == ID_ANALIZERSI)
			ret = AnalizersiPL.getInstance(); 
		else if( serviceID == ID_ATAKKLONOW)
			ret = AtakKlonowPL.getInstance(); 
		else if( serviceID == ID_DAWNIEJDZISIAJ)
			ret = DawniejDzisiajPL.getInstance();
		else if( serviceID == ID_KOMIXXY)
			ret = KomixxyPL.getInstance();
		else if( serviceID == ID_KOTBURGER)
			ret = KotburgerPL.getInstance();
		else if( serviceID == ID_MACHINACZASU)
			ret = MachinaCzasuPL.getInstance();
		else if( serviceID == ID_MISTRZOWIE)
			ret = MistrzowieORG.getInstance();
		else if( serviceID == ID_NOTOLU)
			ret = NoToLu.getInstance();
		else if( serviceID == ID_PIEKIELNI)
			ret = PiekielniPL.getInstance();
		else if( serviceID == ID_STUDENTPOTRAFI)
			ret = StudentPotrafiPL.getInstance();
		else if( serviceID == ID_WEZSIETATO)
			ret = WezSieTatoPL.getInstance();
		else if( serviceID == ID_WYCIAGAMYKARTECZKI)
			ret = WyciagamyKarteczkiPL.getInstance();
		else if( serviceID == ID_RODZYNKI)
			ret = RodzynkiNET.getInstance();
		else if( serviceID == ID_KWEJK)
			ret = KwejkPL.getInstance();
		else if( serviceID == ID_BASHORGPL)
			ret = BashOrgPL.getInstance();
		else if( serviceID == ID_WIOCHA)
			ret = WiochaPL.getInstance();
		else if( serviceID == ID_KRETYN)
			ret = KretynCOM.getInstance();
		else if( serviceID == ID_PERELKI)
			ret = PerelkiNET.getInstance();
		else if( serviceID == ID_KIEP)
			ret = KiepPL.getInstance();
		else if( serviceID == ID_YAFUD)
			ret = YafudPL.getInstance();
		else if( serviceID == ID_WYKRESY )
			ret = WykresyPL.getInstance();
		else if( serviceID == ID_CHAMSKO )
			ret = ChamskoPL.getInstance();
		else if( serviceID == ID_NIECHAMSKO)
			ret = NieChamskoPL.getInstance();
		else if( serviceID == ID_FMYLIFE)
			ret = FMyLifeCOM.getInstance();
		else if( serviceID == ID_ROFLCOPTER)
			ret = RoflcopterPL.getInstance();
		else if( serviceID == ID_BASHORG)
			ret = BashORG.getInstance();
		else if( serviceID == ID_VERYDEMOTIVATIONAL)
			ret = VeryDemotivationalCOM.getInstance();
		else if( serviceID == ID_COMIXED)
			ret = ComixedCOM.getInstance();
		else if( serviceID == ID_DERP)
			ret = DerpCOM.getInstance();
		else if( serviceID == ID_FAILBLOG)
			ret = FailblogORG.getInstance();
		else if( serviceID == ID_DEMOTIVALO)
			ret = DemotivaloNET.getInstance();
		else if( serviceID == ID_MYLIFEISAVERAGE)
			ret = MyLifeIsAverageCOM.getInstance();
		else if( serviceID == ID_TEXTSFROMLASTNIGHT)
			ret = TextsFromLastNightCOM.getInstance();
		else if( serviceID == ID_QDB)
			ret = QDBUS.getInstance();
		else if( serviceID == ID_GERMANBASH)
			ret = GermanBashORG.getInstance();
		else if( serviceID == ID_IBASH)
			ret = IBashDE.getInstance();
		else if( serviceID == ID_ABASH)
			ret = ABashAT.getInstance();
		else if( serviceID == ID_SCHOOLBASH)
			ret = SchoolBashORG.getInstance();
		else if( serviceID == ID_SMSVONGESTERNNACHT)
			ret = SVGNDE.getInstance();
		else if( serviceID == ID_FAILBOOK)
			ret = FailbookCOM.getInstance();
		else if( serviceID == ID_WSPANIALI)
			ret = WspanialiPL.getInstance();
		else if( serviceID == ID_WSZECHPOLSKA)
			ret = WszechpolskaPL.getInstance();
		else if( serviceID == ID_DEMOTIVATORS)
			ret = DemotivationalPostCOM.getInstance();
		else if( serviceID == ID_MEMEBASE)
			ret = MemebaseCOM.getInstance();
		else if( serviceID == ID_GRAPHJAM)
			ret = GraphjamCOM.getInstance();
		else if( serviceID == ID_RAGECOMICS)
			ret = RagecomicsMemebaseCOM.getInstance();
		else if( serviceID == ID_GOCRYEMOKID)
			ret = GoCryEmoKidCOM.getInstance();
		else if( serviceID == ID_ARTOFTROLLING)
			ret = ArtOfTrollingCOM.getInstance();
		else if( serviceID == ID_SVEZ)
			ret = SvezDE.getInstance();
		else if( serviceID == ID_UJARANI)
			ret = UjaraniPL.getInstance();
		else if( serviceID == ID_9GAG)
			ret = ninegagCOM.getInstance();
		else if( serviceID == ID_DAILYSQUEE)
			ret = DailySqueeCOM.getInstance();
		else if( serviceID == ID_BRONIES)
			ret = BroniesMemebaseCOM.getInstance();
		else if( serviceID == ID_FANDOM)
			ret = FandomBaseCOM.getInstance();
		else if( serviceID == ID_ENGRISHFUNNY)
			ret = EngrishFunnyCOM.getInstance();
		else if( serviceID == ID_THISISPHOTOBOMB)
			ret = ThisIsPhotobombCOM.getInstance();
		else if( serviceID == ID_THEREIFIXEDIT)
			ret = ThereIFixedItCOM.getInstance();
		else if( serviceID == ID_SUCHARRY)
			ret = SucharryPL.getInstance();
		else if( serviceID == ID_POKEMEMES)
			ret = PokememesCOM.getInstance();
		else if( serviceID == ID_SUPERHEROES)
			ret = SuperheroesMemebaseCOM.getInstance();
		else if( serviceID == ID_BESTY)
			ret = BestyPL.getInstance();
		else if( serviceID == ID_LOLCATS)
			ret = LolCats.getInstance();
		else if( serviceID == ID_ICANHASCHEEZBURGER)
			ret = ICanHasCheezburgerCOM.getInstance();
		else if( serviceID == ID_IHASAHOTDOG)
			ret = IHasAHotDog.getInstance();
		else if( serviceID == ID_LOVELYLISTING)
			ret = LovelyListing.getInstance();
		else if( serviceID == ID_MYFOODLOOKSFUNNY)
			ret = MyFoodLooksFunny.getInstance();
		else if( serviceID == ID_ROFLRAZZI)
			ret = RoflRazzi.getInstance();
		else if( serviceID == ID_SOMUCHPUN)
			ret = SoMuchPun.getInstance();
		else if( serviceID == ID_WEDINATOR)
			ret = Wedinator.getInstance();
		else if( serviceID == ID_ANIMALCAPSHUNZ)
			ret = AnimalCapshunz.getInstance();
		else if( serviceID == ID_ANIMALMEMES)
			ret = AnimalMemes.getInstance();
		else if( serviceID == ID_HISTORICLOLS)
			ret = HistoricLols.getInstance();
		else if( serviceID == ID_MUSTHAVECUTE)
			ret = MustHaveCute.getInstance();
		else if( serviceID == ID_PUNDITKITCHEN)
			ret = PunditKitchen.getInstance();
		else if( serviceID == ID_SETPHASERSTOLOL)
			ret = SetPhasersToLol.getInstance();
		else if( serviceID == ID_TOTALLYLOOKSLIKE)
			ret = TotallyLooksLike.getInstance();
		else if( serviceID == ID_VIDEOGAMES)
			ret = VideoGames.getInstance();
		else if( serviceID == ID_JEBZDZIDY)
			ret = JebZDzidyPL.getInstance();
		else if( serviceID == ID_RYJBUK)
			ret = RyjbukPL.getInstance();
		else if( serviceID == ID_REDU)
			ret = ReduPL.getInstance();
		
		
		return ret;
	}
	
	/**
	 * Must return one of the ID_ constants; getFavouritesSorted compares it with favourites `_id`
	 * values to decide membership.
	 */
	public abstract int getServiceID();
	
	/**
	 * Should be one of the LANG_ constants, since getLanguageFlag only recognises those.
	 */
	public abstract int getLanguage();
	public abstract int getIconResource();
	
	public abstract String getHeaderName();
	public abstract String getListName();
	public abstract String getListDescription();
	public abstract String getDirectoryName();
	
	public abstract String createBaseUrl();
	public abstract String createItemUrl( String id );
	
	public abstract ArrayList< String > getSources();
	/**
	 * Wedinator returns null when fetching throws, so callers of getData must check for null.
	 */
	public abstract ArrayList< WebServiceEntry > getData( int sourceID, int pageNum, WebServiceLog log );
	
	/**
	 * Orders promoted services first, then by list name.
	 */
	public static class ListComparator implements Comparator< WebService >
	{
		public int compare(WebService first, WebService second )
		{
			int ret;
			// If exactly one of the two is promoted, it sorts first: promoted versus not gives -1,
			// not versus promoted gives +1; equal promotion falls through to name order.
			if( first.isPromoted() != second.isPromoted() )
				ret = first.isPromoted() ? -1 : +1;
			else
			{
				// A new NatSortComparator is built for every comparison rather than shared.
				Comparator<String> c = new NatSortComparator();
				
				ret = c.compare( first.getListName(), second.getListName() );
			}
			
			return ret;
		}
	}
	
	/**
	 * Base services are not promoted; an override returning true moves a service ahead of all
	 * others in LIST_COMPARATOR order.
	 */
	public boolean isPromoted()
	{
		return false;
	}
	
	/**
	 * Subclasses may override this per sourceID; the base answer is false for every source.
	 */
	public boolean allowEmptyData( int sourceID )
	{
		return false;
	}
	
	public static final ListComparator LIST_COMPARATOR = new ListComparator(); 
	
	/**
	 * Orders by list name only and ignores isPromoted, so promoted favourites get no priority.
	 */
	public static class FavouriteComparator implements Comparator< WebService >
	{
		public int compare(WebService first, WebService second )
		{
			Comparator<String> c = new NatSortComparator();
			
			return  c.compare( first.getListName(), second.getListName() );
		}
	}
	
	public static final FavouriteComparator FAVOURITE_COMPARATOR = new FavouriteComparator(); 
	
	/**
	 * Builds a new list on every call, so callers may sort or filter it freely. getService
	 * resolves some IDs this list leaves out, such as the test service, PerelkiNET and BashORG.
	 * Those services never appear in getAllSorted or getFavouritesSorted, even if marked
	 * favourite.
	 */
	static public ArrayList< WebService > getServiceList()
	{
		ArrayList< WebService > ret = new ArrayList< WebService >();
		
		ret.add( DemotywatoryPL.getInstance() );
		ret.add( AnalizersiPL.getInstance() );
		ret.add( AtakKlonowPL.getInstance() );
		ret.add( DawniejDzisiajPL.getInstance() );
		ret.add( KomixxyPL.getInstance() );
		ret.add( KotburgerPL.getInstance() );
		ret.add( MachinaCzasuPL.getInstance() );
		ret.add( MistrzowieORG.getInstance() );
		ret.add( NoToLu.getInstance() );
		ret.add( PiekielniPL.getInstance() );
		ret.add( StudentPotrafiPL.getInstance() );
		ret.add( WezSieTatoPL.getInstance() );
		ret.add( WyciagamyKarteczkiPL.getInstance() );
		ret.add( RodzynkiNET.getInstance() );
		ret.add( KwejkPL.getInstance() );
		ret.add( BashOrgPL.getInstance() );
		ret.add( WiochaPL.getInstance() );
		ret.add( KretynCOM.getInstance() );
		ret.add( KiepPL.getInstance() );
		ret.add( YafudPL.getInstance() );
		ret.add( WykresyPL.getInstance() );
		ret.add( ChamskoPL.getInstance() );
		ret.add( NieChamskoPL.getInstance() );		
		
		ret.add( FMyLifeCOM.getInstance() );
		ret.add( RoflcopterPL.getInstance() );
		ret.add( VeryDemotivationalCOM.getInstance() );
		ret.add( ComixedCOM.getInstance() );
		ret.add( DerpCOM.getInstance() );		
		ret.add( FailblogORG.getInstance() );
		ret.add( DemotivaloNET.getInstance() );
		ret.add( MyLifeIsAverageCOM.getInstance() );
		ret.add( TextsFromLastNightCOM.getInstance() );
		ret.add( QDBUS.getInstance() );

		ret.add( GermanBashORG.getInstance() );
		ret.add( IBashDE.getInstance() );
		ret.add( SchoolBashORG.getInstance() );	
		ret.add( FailbookCOM.getInstance() );	
		
		ret.add( WspanialiPL.getInstance() );
		ret.add( WszechpolskaPL.getInstance() );
		ret.add( DemotivationalPostCOM.getInstance() );			
		ret.add( MemebaseCOM.getInstance() );
		ret.add( GraphjamCOM.getInstance() );
		ret.add( RagecomicsMemebaseCOM.getInstance() );
		ret.add( GoCryEmoKidCOM.getInstance() );
		ret.add( ArtOfTrollingCOM.getInstance() );
		ret.add( UjaraniPL.getInstance() );			
		ret.add( ninegagCOM.getInstance() );			
		ret.add( DailySqueeCOM.getInstance() );
		ret.add( BroniesMemebaseCOM.getInstance() );
		ret.add( ThisIsPhotobombCOM.getInstance() );
		ret.add( ThereIFixedItCOM.getInstance() );
		ret.add( SucharryPL.getInstance() );	
	
		ret.add( PokememesCOM.getInstance() );
		ret.add( SuperheroesMemebaseCOM.getInstance() );
		ret.add( BestyPL.getInstance() );
		ret.add( LolCats.getInstance() );
		ret.add( ICanHasCheezburgerCOM.getInstance() );
		ret.add( IHasAHotDog.getInstance() );
		ret.add( LovelyListing.getInstance() );
		ret.add( MyFoodLooksFunny.getInstance() );
		ret.add( RoflRazzi.getInstance() );
		ret.add( SoMuchPun.getInstance() );
		ret.add( Wedinator.getInstance() );
		ret.add( AnimalCapshunz.getInstance() );
		ret.add( AnimalMemes.getInstance() );
		ret.add( HistoricLols.getInstance() );
		ret.add( MustHaveCute.getInstance() );
		ret.add( PunditKitchen.getInstance() );
		ret.add( SetPhasersToLol.getInstance() );
		ret.add( TotallyLooksLike.getInstance() );
		ret.add( VideoGames.getInstance() );
		
		ret.add( JebZDzidyPL.getInstance() );
		ret.add( RyjbukPL.getInstance() );
		
		ret.add( ReduPL.getInstance() );
		
		return ret;
	}
	
	static public ArrayList< WebService > getAllSorted()
	{
		 ArrayList< WebService > services = WebService.getServiceList();
		 // Sorts the fresh list in place, putting promoted services first and ordering each group
		 // by list name.
		 Collections.sort( services, LIST_COMPARATOR );
		 
		 return services;
	}
	
	static public ArrayList< WebService > getFavouritesSorted()
	{
		// Used as a set of favourite service IDs; duplicate rows collapse to one key.
		HashMap< Integer, Boolean > favMap = new HashMap< Integer, Boolean >();
		
		Config config = Config.getInstance();
		// Database work is serialised on the shared Config instance, and both cursor and database
		// are closed before the lock is released.
		synchronized( config )
		{
			SQLiteDatabase db = config.getReadableDatabase();
		
			// Reads every favourites row, although only the `_id` column is used.
			Cursor cur = db.rawQuery( "select * from `favourites`", new String[] {} );
			// moveToFirst returns false on an empty table, which skips the loop and leaves favMap
			// empty, so the method returns an empty list.
			if( cur.moveToFirst() )
			{
				do
				{
					favMap.put( cur.getInt( cur.getColumnIndex( "_id" ) ), true );					
				} while( cur.moveToNext() );
			}
			if( ! cur.isClosed() ) 
				cur.close();
			
			db.close();
		}
		
		// Filters in getServiceList order, so a favourite ID with no listed service is dropped
		// without notice.
		ArrayList< WebService > all = WebService.getServiceList();
		ArrayList< WebService > ret = new ArrayList< WebService >();
		for( int x = 0; x < all.size(); x++ )
		{
			if( favMap.containsKey( all.get( x ).getServiceID() ) )
				ret.add( all.get( x ) );
		}
		
		 Collections.sort( ret, FAVOURITE_COMPARATOR );
		 
		 return ret;
	}
	
	/**
	 * Converts HTML markup to plain text and trims surrounding whitespace.
	 */
	public static String parseHTMLText( String s )
	{
	    // Html.fromHtml drops tags and decodes entities before trimming; for example "  <b>a &amp;
	    // b</b> " becomes "a & b".
	    String ret = Html.fromHtml( s ).toString().trim();
		return ret;
	}
	
	static public int getLanguageFlag( int languageID )
	{
		// Stays 0 for any languageID other than the four LANG_ constants, so callers get 0 instead
		// of a drawable ID.
		int ret = 0;
		
		if( languageID == LANG_EN )
			ret = R.drawable.flag_en;
		else if( languageID == LANG_PL )
			ret = R.drawable.flag_pl;
		else if( languageID == LANG_DE )
			ret = R.drawable.flag_de;
		else if( languageID == LANG_HU )
			ret = R.drawable.flag_hu;
		
		return ret;
	}
	
	static public boolean containsHTML( String s )
	{
		// Jest to metoda bardzo uproszczona - traktuje ona kazdy tekst zawierajacy > lub < jako html;
		boolean ret = s.contains( ">" ) || s.contains( "<" );
		
		return ret;
	}
	
	static public boolean containsDigits( String s )
	{
		// Returns at the first digit found; an empty string returns false. Character.isDigit also
		// accepts non-ASCII digits.
		for( int x = 0; x < s.length(); x++ )
		{
			if( Character.isDigit( s.charAt( x ) ) )
				return true;
		}
		
		return false;
	}
	
	static public boolean isURL( String url )
	{
		boolean ret = false;
		
		if( url.toLowerCase().startsWith( "http://" ) || 
				url.toLowerCase().startsWith( "https://" ) ||
				url.toLowerCase().startsWith( "ftp://" ) )
			ret = true;
		
		return ret;
	}

}
