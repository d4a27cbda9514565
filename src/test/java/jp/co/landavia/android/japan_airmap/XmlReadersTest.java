/*
 * Feeds a UTF-8 XML string to one reader at a time, each bound to a Beginning that is not set up
 * and has a fresh AppData. Each test then checks the fields or list entries that reader filled,
 * and no screen runs in between to change them.
 */
package jp.co.landavia.android.japan_airmap;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The readers that no screen calls yet, each filling its list in Beginning's AppData. */
@RunWith(RobolectricTestRunner.class)
public class XmlReadersTest {
	private Beginning beginning;

	@Before
	public void setUp() {
		// get() without setup leaves onCreate unrun, so nothing else writes appData.
		beginning = Robolectric.buildActivity(Beginning.class).get();
		beginning.appData = new AppData();
	}

	private static InputStream xml(String body) {
		// The UTF-8 declaration matches the bytes, so the Japanese text survives parsing.
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void charactersAreReadIntoTheirList() throws Exception {
		// The list is given before reading, and the reader appends one entry per character
		// element.
		beginning.appData.characterDatas = new ArrayList<CharacterData>();
		new CharacterXMLParser(beginning).loadData(xml("<characters><character><characterID>3</characterID>"
				+ "<title>忍者</title><image>http://img/3.png</image></character><character><characterID>4</characterID>"
				+ "<title>侍</title><image>http://img/4.png</image></character></characters>"));

		assertEquals(2, beginning.appData.characterDatas.size());
		CharacterData second = beginning.appData.characterDatas.get(1);
		// Values stay strings: characterID is "4", not a number.
		assertEquals("4", second.characterID);
		assertEquals("侍", second.title);
		assertEquals("http://img/4.png", second.image);
	}

	@Test
	public void initialInfoImagesAreAddedToWhatIsThere() throws Exception {
		// One entry is already there, so a size of 2 afterwards shows the reader appends rather
		// than replaces.
		beginning.appData.articlesinitialinfo.add(new ArticleInitialInfo());
		new InitialInfoXMLParser(beginning).loadData(xml("<geoxmls><geoxml><image>http://img/top.png</image></geoxml></geoxmls>"));

		assertEquals(2, beginning.appData.articlesinitialinfo.size());
		assertEquals("http://img/top.png", beginning.appData.articlesinitialinfo.get(1).image);
	}

	@Test
	public void anAddressFillsCountCountryAddressAndElements() throws Exception {
		// Count, Country Code and Feature Address each fill one field, and each AddressElement
		// becomes one entry, in document order.
		new XMLParserAddress(beginning).loadData(xml("<ResultSet><Count>1</Count><Country><Code>JP</Code></Country>"
				+ "<Feature><Address>東京都千代田区丸の内</Address><AddressElement><Name>東京都</Name><Level>prefecture</Level>"
				+ "<Code>13</Code></AddressElement><AddressElement><Name>千代田区</Name><Level>city</Level>"
				+ "<Code>13101</Code></AddressElement></Feature></ResultSet>"));

		AppData appData = beginning.appData;
		assertEquals("1", appData.reverseGeoDataCount);
		assertEquals("JP", appData.countryCode);
		assertEquals("東京都千代田区丸の内", appData.address);
		assertEquals(2, appData.addressDatas.size());
		assertEquals("千代田区", appData.addressDatas.get(1).name);
		assertEquals("city", appData.addressDatas.get(1).level);
		assertEquals("13101", appData.addressDatas.get(1).code);
		// With no Error element, the error code is left as the empty string.
		assertEquals("", appData.reverseGeoErrorCode);
	}

	@Test
	public void anAddressErrorKeepsItsCode() throws Exception {
		// The Code inside Error goes to reverseGeoErrorCode and adds no address element.
		new XMLParserAddress(beginning).loadData(xml("<ResultSet><Error><Code>1001</Code><Message>no address</Message></Error></ResultSet>"));

		assertEquals("1001", beginning.appData.reverseGeoErrorCode);
		// An answer with only an Error element leaves the address list empty.
		assertEquals(0, beginning.appData.addressDatas.size());
	}
}
