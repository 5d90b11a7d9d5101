/*
 * Tests code lookup and validation on module "demo", which CodeExample.load wires before each test
 * from the module XML and a temporary copy of the system codes, plus a dated provider added under
 * "dated". Because the test extends BocImp, it uses the inherited codeProviderFactory field and
 * validate methods directly, as a business class would. The temporary copy lets a test rewrite the
 * system codes and check that refreshAll reloads them, while the original resource stays
 * untouched.
 */
package com.ssm.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ssm.common.boc.imp.BocImp;
import com.ssm.common.code.dao.imp.ModuleCodeProvider;
import com.ssm.common.code.dao.imp.SystemCodeProvider;
import com.ssm.common.code.imp.GenericDateRangeRefCode;
import com.ssm.common.code.imp.GenericRefCode;
import com.ssm.common.example.CodeExample;
import com.ssm.common.exception.BocException;
import com.ssm.common.util.DateUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Module "demo" from codes/module-codes.xml: "colour" and "city" (groups A and B) from a copy of
 * codes/system-codes.xml, "rate" from a dated provider. The test is itself a business class.
 */
public class CodeProviderFactoryTest extends BocImp {

	/**
	 * The folder is deleted after each test, so every test starts from an unmodified copy of the
	 * system codes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is the path given to the factory, and refreshAllPicksUpAChangedFile overwrites it.
	 */
	private File systemXml;

	/** The application's dated provider, e.g. one over a table of dated codes. */
	static class RateProvider implements CodeProvider, DateRangeCodeProvider {
		/**
		 * An undated lookup returns the whole dated list, which is why getCode with no dates gives
		 * all three entries.
		 */
		public List getCode(String codeId) {
			return getDateRangeCode(codeId);
		}

		/**
		 * Dates are day/month/year. X has two ranges that meet: "old X" runs from 01/01/2020 to
		 * 01/02/2020, and "new X" runs from 01/02/2020 with no expiry. Y runs from 01/01/2020 to
		 * 15/01/2020. A new list is built on every call, which the refresh test uses to tell a
		 * reloaded list from the cached one.
		 */
		public List getDateRangeCode(String codeId) {
			return Arrays.asList(new Object[] {
					new GenericDateRangeRefCode(new Integer(1), "X", "old X", date("01/01/2020"), date("01/02/2020"), null),
					new GenericDateRangeRefCode(new Integer(2), "X", "new X", date("01/02/2020"), null, null),
					new GenericDateRangeRefCode(new Integer(3), "Y", "Y", date("01/01/2020"), date("15/01/2020"), null) });
		}
	}

	/**
	 * Turns the checked parse failure into an unchecked one that carries the text, so the static
	 * provider can call it.
	 */
	static Date date(String text) {
		try {
			return DateUtil.toDate(text);
		} catch (Exception e) {
			throw new IllegalArgumentException(text);
		}
	}

	@Before
	public void wire() throws Exception {
		systemXml = tmp.newFile("system-codes.xml");
		FileUtils.writeStringToFile(systemXml, read("system-codes.xml"), "UTF-8");
		codeProviderFactory = CodeExample.load("demo", "codes/module-codes.xml", systemXml.getPath());
		// The provider is added after load; every "demo.rate" lookup below goes through it.
		codeProviderFactory.addProvider("dated", new RateProvider());
	}

	private static String read(String name) throws Exception {
		return IOUtils.toString(CodeProviderFactoryTest.class.getResourceAsStream("/codes/" + name), "UTF-8");
	}

	@Test
	public void looksUpCodesGroupsLocalesAndValues() throws Exception {
		CodeProviderFactory f = codeProviderFactory;
		// Expected counts: colour has 2 codes; city has 3, two of them in group A.
		assertEquals(2, f.getCode("demo.colour").size());
		assertEquals(3, f.getCodeAsSet("demo.city").size());
		assertEquals("Rouge", f.getDesc("demo.colour", "R", "fr"));
		// "fr_FR" falls back to the "fr" description, and the empty locale falls back to the
		// default one.
		assertEquals("Rouge", f.getDesc("demo.colour", "R", "fr_FR"));
		assertEquals("Red", f.getDesc("demo.colour", "R", ""));
		assertNull(f.getDesc("demo.colour", "Z", "fr"));
		assertEquals("Avon-fr", f.getDesc("demo.city", "01", "A", "fr"));
		// Code 01 has a French description in group A but not in group B, so group B gives the
		// default "Bath".
		assertEquals("Bath", f.getDesc("demo.city", "01", "B", "fr"));
		assertEquals("FF0000", f.getValues("demo.colour", "R")[0]);
		assertEquals("GB", f.getValues("demo.city", "01", "B")[0]);
		assertEquals(2, f.getCodeWithGrp("demo.city", "A").size());
		assertEquals(1, f.getCodeWithGrps("demo.city", Collections.singletonList("B")).size());
		// The argument is an Object array of type names and a locale; the unknown type "demo.none"
		// is left out of the map.
		Map map = f.getListCodeTypeAsMap(new Object[] {new String[] {"demo.colour", "demo.none"}, Locale.FRENCH});
		assertEquals(Collections.singleton("demo.colour"), map.keySet());
	}

	@Test
	public void datedLookupKeepsCodesValidOnTheDates() throws Exception {
		CodeProviderFactory f = codeProviderFactory;
		// On 20/01/2020 only "old X" is valid: "new X" has not started and Y expired on 15/01, so
		// the list has 1 entry.
		List jan20 = f.getCode("demo.rate", new Date[] {date("20/01/2020")});
		assertEquals(1, jan20.size());
		assertEquals("old X", ((RefCode) jan20.get(0)).getDesc_());
		// On 01/02/2020 both X entries touch the date, and the expected description is "new X".
		assertEquals("new X", f.getDesc("demo.rate", "X", null, new Date[] {date("01/02/2020")}));
		// X is valid on 20/01 through the old entry and on 05/02 through the new one; the expected
		// description is still "new X".
		assertEquals("new X", f.getDesc("demo.rate", "X", null, new Date[] {date("20/01/2020"), date("05/02/2020")}));
		// An empty date array applies no date filter, so all 3 entries come back.
		assertEquals(3, f.getCode("demo.rate", new Date[0]).size());
	}

	@Test
	public void validatesCodesAndGroupCodes() throws Exception {
		codeProviderFactory.validateGrpCode("01", "B", "demo.city");
		validateCode("G", "demo.colour");
		// An empty code is expected to pass validation.
		validateCode("", "demo.colour");
		// With several code types, a code passes if any one of them holds it; 02 is a city code.
		validateCode("02", "demo.colour", "demo.city");
		validateGrpCode("02", "A", "demo.city");
		validateCode("G", codeProviderFactory.getCode("demo.colour"));
		try {
			validateCode("Z", "demo.colour");
			fail();
		} catch (BocException e) {
			assertEquals("err.invalid.code.value", e.getErrCode());
			// The error arguments are the code and then the type.
			assertEquals(Arrays.asList(new Object[] {"Z", "demo.colour"}), Arrays.asList(e.getObject()));
		}
		try {
			validateGrpCode("02", "B", "demo.city");
			fail();
		} catch (BocException e) {
			assertEquals("err.invalid.grp.code.value", e.getErrCode());
		}
		try {
			validateCode("Z", "demo.colour", "demo.city");
			fail();
		} catch (BocException e) {
			// With several types, the second error argument joins them with ", ".
			assertEquals("demo.colour, demo.city", e.getObject()[1]);
		}
		try {
			validateCode("Z", codeProviderFactory.getCode("demo.colour"));
			fail();
		} catch (BocException e) {
			assertEquals("err.invalid.code.value", e.getErrCode());
		}
	}

	@Test
	public void validatesDateRanges() throws Exception {
		Date today = DateUtil.getCurrentDate();
		Date yesterday = new Date(today.getTime() - 86400000L);
		// The third argument turns on the start-not-before-today check: yesterday passes with
		// false, and case 0 fails only because it passes true. Case 1 fails because expiry is
		// before today, and case 2 because start is after expiry.
		validateDateRange(today, today, true);
		validateDateRange(yesterday, today, false);
		String[] expected = {"err.start.dt.before.current.dt", "err.expiry.dt.before.current.dt", "err.start.dt.after.expiry.dt"};
		Date[][] ranges = {{yesterday, today}, {today, yesterday}, {new Date(today.getTime() + 86400000L), today}};
		for (int i = 0; i < ranges.length; i++) {
			try {
				validateDateRange(ranges[i][0], ranges[i][1], i == 0);
				fail(expected[i]);
			} catch (BocException e) {
				assertEquals(expected[i], e.getErrCode());
			}
		}
	}

	@Test
	public void refreshAllPicksUpAChangedFile() throws Exception {
		assertEquals(2, codeProviderFactory.getCode("demo.colour").size());
		// Inserting a Blue entry before the G entry raises colour from 2 codes to 3 once
		// refreshAll rereads the file.
		FileUtils.writeStringToFile(systemXml, read("system-codes.xml").replaceFirst("<codeDet code=\"G\"", "<codeDet code=\"B\" desc=\"Blue\"/><codeDet code=\"G\""), "UTF-8");
		codeProviderFactory.refreshAll();
		assertEquals(3, codeProviderFactory.getCode("demo.colour").size());
		codeProviderFactory.validateCode("B", "demo.colour");
		List rates = codeProviderFactory.getCode("demo.rate");
		// Repeated lookups return the same cached list until refresh reloads it from RateProvider.
		assertSame(rates, codeProviderFactory.getCode("demo.rate"));
		codeProviderFactory.refresh("demo.rate");
		assertNotSame(rates, codeProviderFactory.getCode("demo.rate"));
	}

	@Test
	public void descComparatorSortsCodesWithoutDescriptionFirst() throws Exception {
		// The constructor is opened with setAccessible, so the comparator can be built from
		// outside its package.
		Constructor constructor = Class.forName("com.ssm.common.code.imp.DescComparator").getDeclaredConstructor(new Class[0]);
		constructor.setAccessible(true);
		Comparator byDesc = (Comparator) constructor.newInstance(new Object[0]);
		RefCode red = new GenericRefCode("R", "Red", null), blue = new GenericRefCode("B", "Blue", null);
		RefCode none = new GenericRefCode("X", null, null);
		List codes = new ArrayList(Arrays.asList(new Object[] {red, none, blue}));
		Collections.sort(codes, byDesc);
		// A code with no description sorts first, then codes sort by description, Blue before Red;
		// two codes with no description compare as equal.
		assertEquals(Arrays.asList(new Object[] {none, blue, red}), codes);
		assertEquals(0, byDesc.compare(none, new GenericRefCode("Y", null, null)));
	}

	@Test
	public void listsModulesAndTheirCodeTypes() throws Exception {
		ModuleCodeProvider modules = new ModuleCodeProvider();
		// The factory is set before addCode.
		modules.setCodeProviderFactory(codeProviderFactory);
		modules.addCode("demo", "codes/module-codes.xml");
		// Module "demo" has 3 code types, and an unknown module gives null rather than an empty
		// list.
		assertEquals(3, modules.toRefCode().size());
		assertEquals("demo", ((RefCode) modules.toRefGrp().get(0)).getCode_());
		assertNull(modules.getCodes("none"));
	}

	@Test
	public void moduleRegisteredTwiceAtOneLevelKeepsTheFirstFile() throws Exception {
		SystemCodeProvider system = (SystemCodeProvider) codeProviderFactory.getCodeProvider("system");
		File other = tmp.newFile("other.xml");
		FileUtils.writeStringToFile(other, "<codeHdrs><codeHdr name=\"extra\"><codeDet code=\"E\"/></codeHdr>"
				+ "<codeHdr name=\"colour\"><codeDet code=\"K\" desc=\"Black\"/></codeHdr></codeHdrs>", "UTF-8");
		// Registering the same module again at the default level keeps the first file, so "extra"
		// stays empty.
		system.addCode("demo", other.getPath());
		assertTrue(system.getCode("demo.extra").isEmpty());
		// At level 2 the second file is taken in on refresh. Colour gains K and city keeps its 3
		// codes, because other.xml has no city entry.
		system.addCode("demo", other.getPath(), 2);
		codeProviderFactory.refreshAll();
		assertEquals(1, system.getCode("demo.extra").size());
		assertEquals("Black", codeProviderFactory.getDesc("demo.colour", "K", null));
		assertEquals(3, codeProviderFactory.getCode("demo.city").size());
	}
}
