package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IveSvcTest walking the appliance's subtree, answered from a table: the rows IveHostTest reads
 * for CPU .10, memory .11, swap .24 and disk full .25, beside other rows .1, .2, .3 and .12.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IveSvcJobTest {

	@Test
	void theResourceMeasuresComeFromTheirOwnRows(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IveSvcTest test = new IveSvcTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, new String[] {"1.0", "80", "2.0", "25", "3.0", "3", "10.0", "45",
						"11.0", "60", "12.0", "28", "24.0", "10", "25.0", "70"});
			}
		};
		JbJPAJobTest.poll(test);
		// CPU, memory, swap, disk full
		assertEquals("[45.0, 60.0, 10.0, 70.0]", String.valueOf(test.measures.subList(0, 4)));
	}
}
