package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RZDApInfoTest over two polls, its SNMP walks of the access point table answered from tables of
 * rows {index, value}.
 */
public class RZDApInfoJobTest {

	private static final String BASE = ".1.3.6.1.4.1.25053.1.2.2.1.1.2.1.1.";

	/** The test with its walks answered from a table of column to rows {index, value}. */
	static class Walked extends RZDApInfoTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
			egPrint = false;
			timeSinceLastTest = 1;
		}

		void column(int col, String... indexValue) {
			walks.put(BASE + col, indexValue);
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}

		Hashtable poll(long rxMb, long txMb, int frames) {
			column(27, "1", String.valueOf(rxMb * 1048576L), "2", "0");
			column(28, "1", String.valueOf(txMb * 1048576L), "2", "0");
			column(52, "1", String.valueOf(100 + frames));
			column(49, "1", String.valueOf(200 + 2 * frames));
			column(51, "1", String.valueOf(300 + 3 * frames));
			column(48, "1", String.valueOf(10 + frames / 2));
			column(61, "1", String.valueOf(5 + frames / 4));
			column(62, "1", String.valueOf(400 + 6 * frames));
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	@Test
	void ratesComeFromTheByteAndFrameCounters(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(1, "1", "ap1", "2", "ap2");
		test.column(13, "1", "20");
		test.column(15, "1", "512");
		test.column(3, "1", "1");
		test.column(29, "1", "100");
		test.column(25, "1", "12");
		test.column(21, "1", "30");
		test.column(26, "1", "300");
		test.column(22, "1", "25");
		test.poll(2, 1, 0);
		Hashtable m = test.poll(6, 3, 20);
		// cpu, memory, status, free virtual memory, rx/tx %, KB out/s, KB in/s, MB out/s, MB in/s,
		// then the six frame rates
		assertEquals(Arrays.asList(20.0, 512.0, 100.0, 300.0, 200.0, 2048.0, 4096.0, 2.0, 4.0,
				20.0, 40.0, 60.0, 10.0, 5.0, 120.0), m.get("ap1"), m.toString());
		// no bytes sent: the percentage is unavailable, not NaN
		assertEquals(-5.0, ((ArrayList)m.get("ap2")).get(4), m.toString());
	}
}
