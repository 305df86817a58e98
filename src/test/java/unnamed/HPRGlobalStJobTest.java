package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * HPRGlobalStTest over two polls, its SNMP gets answered from a table of OID suffix to value:
 * blades .1, active blades .2, agents .3, processes .4, received bytes .9, sent bytes .10, frames .11.
 */
public class HPRGlobalStJobTest {

	private static final String BASE = ".1.3.6.1.4.1.25506.2.30.1.3.";

	static class Walked extends HPRGlobalStTest {
		Hashtable values = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-port", "161"});
		}

		void set(int suffix, long value) {
			values.put(BASE + suffix, String.valueOf(value));
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, new String[] {"0", (String)values.get(oid)});
		}
	}

	@Test
	void receivedAndSentDataComeFromTheirOwnCounters() {
		Walked test = new Walked();
		test.set(1, 4);
		test.set(2, 3);
		test.set(3, 10);
		test.set(4, 20);
		test.set(9, 5 * 1048576L);
		test.set(10, 1048576L);
		test.set(11, 100);
		MariaJobTest.poll(test);

		test.set(9, 8 * 1048576L);
		test.set(10, 2 * 1048576L);
		test.set(11, 150);
		assertEquals(Arrays.asList(4.0, 3.0, 0.0, 0.0, 1.0, 1048576.0, 50.0), MariaJobTest.poll(test));
	}
}
