package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HiVSPGxDriveStTest over one poll with the primary controller giving no rows: only the secondary
 * controller answers the index (.6.1.1), name (.5.1.2) and status (.7.1.5) walks.
 */
public class HiVSPGxDriveStJobTest {

	private static final String BASE = ".1.3.6.1.4.1.116.5.11.4.1.1.";

	static class Walked extends HiVSPGxDriveStTest {
		Hashtable secondary = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-snmpPort", "161", "-snmpCommunity", "public",
					"-secondary_controller_ip", "localhost"});
		}

		@Override
		public boolean runSnmpCmdForOid(String oid, String host) {
			return PEPAPGrpThptJobTest.walk(this, "localhost".equals(host) ? (String[])secondary.get(oid) : null);
		}
	}

	@Test
	void drivesAnsweredOnlyByTheSecondaryControllerAreReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.secondary.put(BASE + "6.1.1", new String[] {"1", "1", "2", "2"});
		test.secondary.put(BASE + "5.1.2", new String[] {"1", "Drive-1", "2", "Drive-2"});
		test.secondary.put(BASE + "7.1.5", new String[] {"1", "1", "2", "3"});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(1.0), m.get("Drive-1"), m.toString());
		assertEquals(Arrays.asList(0.0), m.get("Drive-2"), m.toString());
		assertEquals("3", test.ddDeviceSts.get("Drive-2"));
	}
}
