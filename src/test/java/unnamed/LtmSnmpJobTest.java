package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BIG-IP SNMP tests polled once against a local snmpd that serves their tables, with one row
 * short of a column or holding text where a number belongs.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class LtmSnmpJobTest {

	/** Serves the rows, polls the test built from its arguments once and gives its measures by descriptor. */
	private static TreeMap poll(Path dir, String rows, Class test) throws Exception {
		EgSnmpGenericTest ltm = (EgSnmpGenericTest)test.getConstructor(String[].class).newInstance((Object)McfeeJobTest.args(dir));
		McfeeJobTest.poll(ltm, dir, rows);
		return new TreeMap(ltm.descMeasures);
	}

	@Test
	void aCpuWithoutItsValueLeavesTheOtherCpusReported(@TempDir Path dir) throws Exception {
		String cpu = "override .1.3.6.1.4.1.3375.2.1.3.1.2.1.";
		TreeMap m = poll(dir, cpu + "1.1 octet_str 0\n" + cpu + "1.2 octet_str 1\n"
				+ cpu + "4.1 octet_str cpu1\n" + cpu + "4.2 octet_str cpu2\n"
				+ cpu + "2.2 integer 35\n" + cpu + "3.1 integer 0\n" + cpu + "3.2 integer 1\n", LtmCpuTest.class);
		assertEquals("{cpu2=[35.0, 1.0]}", String.valueOf(m));
	}

	@Test
	void aCpuReadingThatIsNotANumberIsReportedAsNoValue(@TempDir Path dir) throws Exception {
		String cpu = "override .1.3.6.1.4.1.3375.2.1.7.5.2.1.";
		TreeMap m = poll(dir, cpu + "2.1 octet_str cpu1\n" + cpu + "2.2 octet_str cpu2\n"
				+ cpu + "11.1 octet_str n/a\n" + cpu + "11.2 octet_str 40\n", LtmCpuUsageTest.class);
		// the reading that is not a number counts as 0 in the summary
		assertEquals("{CPU - cpu1=[-5.0], CPU - cpu2=[40.0], Summary=[20.0]}", String.valueOf(m));
	}

	@Test
	void aRowWithoutNumbersDoesNotTakeThePreviousRowsFigures(@TempDir Path dir) throws Exception {
		String vip = "override .1.3.6.1.4.1.3375.2.1.7.3.2.1.";
		TreeMap m = poll(dir, vip + "1.1 octet_str vipA\n" + vip + "1.2 octet_str vipB\n"
				+ vip + "2.1 octet_str n/a\n" + vip + "2.2 integer 1048576\n"
				+ vip + "3.1 octet_str n/a\n" + vip + "3.2 integer 2\n"
				+ vip + "4.1 octet_str n/a\n" + vip + "4.2 integer 1\n", LtmDiscTest.class);
		// vipB: 2 MB in, 1 MB out, 1 MB discarded, 50 % of what came in went out
		assertEquals(Arrays.asList(2.0, 1.0, 1.0, 50.0), m.get("vipB"), String.valueOf(m));
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0), m.get("vipA"), String.valueOf(m));
	}

	@Test
	void aVolumeWithoutAnInstallStatusIsStillListed(@TempDir Path dir) throws Exception {
		String vol = "override .1.3.6.1.4.1.3375.2.1.9.4.2.1.";
		String rows = "";
		for (int i = 1; i <= 2; i++) {
			rows += vol + "1." + i + " octet_str HD1." + i + "\n" + vol + "2." + i + " octet_str 11.6." + i + "\n"
					+ vol + "3." + i + " octet_str 0.0.1\n" + vol + "4." + i + " octet_str Release\n"
					+ vol + "5." + i + " octet_str 2024-01-01\n";
		}
		TreeMap m = poll(dir, rows + vol + "6.2 integer 1\n", LtmSysSwTest_cf.class);
		assertEquals("{11.6.1-HD1.1=[11.6.1, 0.0.1, Release, 2024-01-01, -], 11.6.2-HD1.2=[11.6.2, 0.0.1, Release, 2024-01-01, Active]}",
				String.valueOf(m));
	}

	@Test
	void aMemberIsReportedOnlyUnderItsOwnPool(@TempDir Path dir) throws Exception {
		// pool "a" has the index 1.97; pool "aaaaaaaaaaa" has 11.97.97..., which holds 1.97 after its first digit
		String big = "11" + ".97".repeat(11);
		String member = big + ".1.4.127.0.0.1.80";
		TreeMap m = poll(dir, "override .1.3.6.1.4.1.3375.2.2.5.2.3.1.1.1.97 octet_str a\n"
				+ "override .1.3.6.1.4.1.3375.2.2.5.2.3.1.1." + big + " octet_str aaaaaaaaaaa\n"
				+ "override .1.3.6.1.4.1.3375.2.2.5.6.2.1.5." + member + " integer 1\n"
				+ "override .1.3.6.1.4.1.3375.2.2.5.6.2.1.6." + member + " integer 1\n"
				+ "override .1.3.6.1.4.1.3375.2.2.5.3.2.1.19." + member + " octet_str web\n", LtmPoolMemberTest.class);
		assertEquals("[aaaaaaaaaaa#web:80]", String.valueOf(m.keySet()));
	}
}
