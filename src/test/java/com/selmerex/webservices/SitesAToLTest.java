/*
 * Lists the per-site rows for the first half of the parsers. ParameterizedRobolectricTestRunner
 * builds one instance per row of sites() and passes the row's four values to the constructor, and
 * each instance runs the inherited browseShowsTheSitesEntries. A row holds the service ID, the
 * site name, the expected shown entries joined with " ; ", and the media prefix, or "" for
 * text-only sites, where only the shown text is checked. Several rows expect the same placeholder
 * image address because their fixture pages are alike.
 */
package com.selmerex.webservices;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

/** Websites A to L: each parser's browse job (see SiteBrowseCase), one row a website. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SitesAToLTest extends SiteBrowseCase
{
	/**
	 * The name pattern "{1}" takes the second row value, so a failing row is reported by its site
	 * name rather than its index.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> sites()
	{
		// For example, the BashOrgPL row expects one text entry with an empty title and the text
		// "<a> b", the same text EntryActionsTest copies. Its media is "", so the stored addresses
		// are not checked.
		return Arrays.asList(new Object[][] {
			{ 39, "ABashAT", "Text||Foo: bar|Votes: 12 ", "" },
			{ 2, "AnalizersiPL", "Image|Tytuł|Ocena: 4.5 (Liczba głosów: 10)", "http://analizersi.pl/img/1.jpg" },
			{ 72, "AnimalCapshunz", "Image|AnimalCapshunz|", "http://i.chzbgr.com/1.jpg" },
			{ 73, "AnimalMemes", "Image|AnimalMemes|", "http://i.chzbgr.com/1.jpg" },
			{ 50, "ArtOfTrollingCOM", "Image|ArtOfTrolling|", "http://i.chzbgr.com/1.jpg" },
			{ 3, "AtakKlonowPL", "Image|T|Dobre: 15", "http://atakklonow.pl/i/1.jpg" },
			{ 27, "BashORG", "Text||<Cthon98> hey|Rate: 123 ", "" },
			{ 16, "BashOrgPL", "Text||<a> b|", "" },
			{ 63, "BestyPL", "Youtube|| ; Image||", "VIDEOID1" },
			{ 55, "BroniesMemebaseCOM", "Image|Bronies|", "http://i.chzbgr.com/1.jpg" },
			{ 23, "ChamskoPL", "Youtube|Film| ; Image|Obrazek|", "VIDEOID2" },
			{ 29, "ComixedCOM", "Image|Comixed|", "http://i.chzbgr.com/1.jpg" },
			{ 54, "DailySqueeCOM", "Image|DailySquee|", "http://i.chzbgr.com/1.jpg" },
			{ 4, "DawniejDzisiajPL", "Image|T|Dobre: 15", "http://dawniejdzisiaj.pl/i/1.jpg" },
			{ 33, "DemotivaloNET", "Image|First| ; Image|Second|", "http://www.demotivalo.net/i/183587.jpg" },
			{ 45, "DemotivationalPostCOM", "Image|Title A|Cool: 10 | Boring: 3", "http://demotivationalpost.com/images/uploads/a.jpg" },
			{ 1, "DemotywatoryPL", "Youtube||Ocena: 15 (Liczba głosów: 20) ; Image||Ocena: 15 (Liczba głosów: 20) ; Image||", "VIDEOID3" },
			{ 30, "DerpCOM", "Image|Derp|", "http://i.chzbgr.com/1.jpg" },
			{ 57, "EngrishFunnyCOM", "Image|EngrishFunny|", "http://i.chzbgr.com/1.jpg" },
			{ 25, "FMyLifeCOM", "Text||Today, I wrote a test. FML|Your life sucks: 100 | You deserved it: 20 ", "" },
			{ 31, "FailblogORG", "Image|Failblog|", "http://i.chzbgr.com/1.jpg" },
			{ 42, "FailbookCOM", "Image|Failbook|", "http://i.chzbgr.com/1.jpg" },
			{ 56, "FandomBaseCOM", "Image|FandomBase|", "http://i.chzbgr.com/1.jpg" },
			{ 37, "GermanBashORG", "Text||<a> hallo|Votes: 42 ", "" },
			{ 49, "GoCryEmoKidCOM", "Image|GoCryEmoKid|", "http://i.chzbgr.com/1.jpg" },
			{ 47, "GraphjamCOM", "Image|Graphjam|", "http://i.chzbgr.com/1.jpg" },
			{ 74, "HistoricLols", "Image|HistoricLols|", "http://i.chzbgr.com/1.jpg" },
			{ 38, "IBashDE", "Text||<a> hallo|Votes: 42 ", "" },
			{ 65, "ICanHasCheezburgerCOM", "Image|Cheezburger|", "http://i.chzbgr.com/1.jpg" },
			{ 66, "IHasAHotDog", "Image|IHasAHotDog|", "http://i.chzbgr.com/1.jpg" },
			{ 80, "JebZDzidyPL", "Image|| ; Youtube||", "http://jebzdzidy.pl/i/1.jpg" },
			{ 20, "KiepPL", "Youtube|| ; Image||", "VIDEOID5" },
			{ 5, "KomixxyPL", "Image|Tytul|Mocne: 12", "http://komixxy.pl/i/1.jpg" },
			{ 6, "KotburgerPL", "Image|Kot|Ocena: 4.5 (Liczba głosów: 10)", "http://kotburger.pl/img/1.jpg" },
			{ 18, "KretynCOM", "Text||Tekst & cytat|", "" },
			{ 15, "KwejkPL", "Image|| ; Youtube||", "http://i.kwejk.pl/1.jpg" },
			{ 64, "LolCats", "Image|LolCats|", "http://i.chzbgr.com/1.jpg" },
			{ 67, "LovelyListing", "Image|LovelyListing|", "http://i.chzbgr.com/1.jpg" },
		});
	}

	/**
	 * The site name serves only as the display name; the other three values are passed to
	 * SiteBrowseCase.
	 */
	public SitesAToLTest(int serviceID, String site, String shown, String media)
	{
		super(serviceID, shown, media);
	}
}
