package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiCluCapactyTest, its SNMP walks answered from a table, on an agent whose default locale writes
 * a decimal comma.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiCluCapactyJobTest {

	@Test
	void fractionalTerabytesAreReportedUnderACommaLocale(@TempDir Path dir) throws Throwable {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Map<String, String> bytes = Map.of(".1.3.6.1.4.1.12124.1.3.1.0", "10995116277760",
				".1.3.6.1.4.1.12124.1.3.2.0", "2748779069440", ".1.3.6.1.4.1.12124.1.3.4.0", "8246337208320");
		IsiCluCapactyTest test = new IsiCluCapactyTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, new String[] {"0", bytes.get(oid)});
			}
		};
		ESIndexingJobTest.inGerman(() -> JbJPAJobTest.poll(test));
		assertEquals(Arrays.asList(10.0, 2.5, 7.5, 25.0, 75.0), test.measures);
	}
}
