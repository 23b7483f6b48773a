/*
 * Lists the per-site rows for the second half of the parsers, plus the test service, in the same
 * four-value shape as SitesAToLTest. Each row becomes its own test instance that opens the browser
 * on that service and compares the shown entries and the first stored media address. Text-only
 * sites carry an empty media string, so only their shown entries are compared. A change to a
 * parser or to its fixture page shows up as a mismatch in that site's row alone.
 */
package com.selmerex.webservices;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

/** Websites M to Z, 9gag and the test service: each parser's browse job (see SiteBrowseCase), one row a website. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SitesMToZTest extends SiteBrowseCase
{
	/**
	 * "{1}" names each generated test after the site column.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> sites()
	{
		// Expected strings keep the parsers' exact output, including embedded newlines such as
		// "Title\nDesc" and trailing spaces after ratings, so whitespace changes fail the row. The
		// TestService row expects five images, matching the count ImageLoadingTest relies on, and
		// its prefix runs up to "&t=", so only the address before that point is fixed. The
		// ninegagCOM row fixes the first page's image, while SiteDownPagesTest checks the later
		// pages.
		return Arrays.asList(new Object[][] {
			{ 7, "MachinaCzasuPL", "Image|Title & more|", "http://img.machinaczasu.pl/1.jpg" },
			{ 46, "MemebaseCOM", "Image|Memebase|", "http://i.chzbgr.com/1.jpg" },
			{ 8, "MistrzowieORG", "Image|Title|Dobre: 42", "http://mistrzowie.org/uploads/1.jpg" },
			{ 75, "MustHaveCute", "Image|MustHaveCute|", "http://i.chzbgr.com/1.jpg" },
			{ 68, "MyFoodLooksFunny", "Image|MyFoodLooksFunny|", "http://i.chzbgr.com/1.jpg" },
			{ 34, "MyLifeIsAverageCOM", "Text||Today I did X. MLIA|Average: 10 | Meh: 2 ", "" },
			{ 24, "NieChamskoPL", "Image|Title| ; Youtube|Vid|", "http://nie-chamsko.pl/img/1.jpg" },
			{ 9, "NoToLu", "Image|Title| ; Youtube|Vid|", "http://noto.lu/i/1.jpg" },
			{ 19, "PerelkiNET", "Text||Joke text|Ocena: 5.5 ", "" },
			{ 10, "PiekielniPL", "Text|Title|Story text|Ocena: 4.5 (Liczba głosów: 12) ", "" },
			{ 61, "PokememesCOM", "Image|Pokememes|", "http://i.chzbgr.com/1.jpg" },
			{ 76, "PunditKitchen", "Image|PunditKitchen|", "http://i.chzbgr.com/1.jpg" },
			{ 36, "QDBUS", "Text||Quote line 1\nline 2|", "" },
			{ 48, "RagecomicsMemebaseCOM", "Image|Ragecomics|", "http://i.chzbgr.com/1.jpg" },
			{ 82, "ReduPL", "Image|Title| ; Youtube|Vid|", "http://redu.pl/i/1.jpg" },
			{ 14, "RodzynkiNET", "Text|Title|Joke text|Punkty: 42 ", "" },
			{ 69, "RoflRazzi", "Image|RoflRazzi|", "http://i.chzbgr.com/1.jpg" },
			{ 26, "RoflcopterPL", "Text||Funny text|Głosów: 42 ", "" },
			{ 81, "RyjbukPL", "Image|| ; Youtube|| ; Youtube||", "http://ryjbuk.pl/i/1.jpg" },
			{ 41, "SVGNDE", "Text||[22:15]Message text|", "" },
			{ 40, "SchoolBashORG", "Text||Q|", "" },
			{ 77, "SetPhasersToLol", "Image|SetPhasersToLol|", "http://i.chzbgr.com/1.jpg" },
			{ 70, "SoMuchPun", "Image|SoMuchPun|", "http://i.chzbgr.com/1.jpg" },
			{ 11, "StudentPotrafiPL", "Image|Title|Dobre: 42 ; Youtube|Vid|Dobre: 7", "http://studentpotrafi.pl/uploads/1.jpg" },
			{ 60, "SucharryPL", "Text|Title|Joke text| ; Text|T2|Question? \n\nAnswer|", "" },
			{ 62, "SuperheroesMemebaseCOM", "Image|Superheroes|", "http://i.chzbgr.com/1.jpg" },
			{ 51, "SvezDE", "Image||", "http://svez.de/img/42.jpg" },
			{ 35, "TextsFromLastNightCOM", "Text||(555): Text message here|", "" },
			{ 59, "ThereIFixedItCOM", "Image|ThereIFixedIt|", "http://i.chzbgr.com/1.jpg" },
			{ 58, "ThisIsPhotobombCOM", "Image|ThisIsPhotobomb|", "http://i.chzbgr.com/1.jpg" },
			{ 78, "TotallyLooksLike", "Image|TotallyLooksLike|", "http://i.chzbgr.com/1.jpg" },
			{ 52, "UjaraniPL", "Image|Title| ; Youtube|Vid|", "http://ujarani.pl/i/1.jpg" },
			{ 28, "VeryDemotivationalCOM", "Image|VeryDemotivational|", "http://i.chzbgr.com/1.jpg" },
			{ 79, "VideoGames", "Image|VideoGames|", "http://i.chzbgr.com/1.jpg" },
			{ 71, "Wedinator", "Image|Wedinator|", "http://i.chzbgr.com/1.jpg" },
			{ 12, "WezSieTatoPL", "Text||Text|Ocena: 42 ", "" },
			{ 17, "WiochaPL", "Image|Title\nDesc|Ocena: 42 ; Youtube|Vid\nD2|Ocena: 7", "http://img.wiocha.pl/images/a/1.jpg" },
			{ 43, "WspanialiPL", "Text|Title|Text of the entry|Ocena: 42 ", "" },
			{ 44, "WszechpolskaPL", "Image|Title|Ocena: 4.5 (Liczba głosów: 12) ; Youtube|Vid|Ocena: 4 (Liczba głosów: 3)", "http://wszechpolska.pl/uploads/1.jpg" },
			{ 13, "WyciagamyKarteczkiPL", "Image|Title|Dobre: 42", "http://wyciagamykarteczki.pl/uploads/1.jpg" },
			{ 22, "WykresyPL", "Image||Ocena: 4.5 (Liczba głosów: 12)", "http://wykresy.pl/uploads/1.jpg" },
			{ 21, "YafudPL", "Text||Entry text|Ocena: +5 (Liczba głosów: 10) ", "" },
			{ 53, "ninegagCOM", "Image|Title| ; Youtube|Vid| ; Image|Gif|", "http://img-9gag-lol.9cache.com/photo/aAbB1_700b.jpg" },
			{ 1337, "TestService", "Image|| ; Image|| ; Image|| ; Image|| ; Image||", "http://images.example/2011/08/img_1821.jpg?asd=0&t=" },
		});
	}

	/**
	 * Takes the row values in column order, and the site name is not passed on.
	 */
	public SitesMToZTest(int serviceID, String site, String shown, String media)
	{
		super(serviceID, shown, media);
	}
}
