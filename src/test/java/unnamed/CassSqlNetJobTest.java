package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassSqlNetTest against a CQL port of 127.0.0.1 where no Cassandra listens.
 */
public class CassSqlNetJobTest {

	@Test
	void eachRunKeepsOnlyItsOwnConnectionFailureForTheDetails(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CassSqlNetTest test = new CassSqlNetTest(new String[] {"-host", "127.0.0.1", "-port", "" + MySqlDbUsaTestTest.freePort()});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		test.computeMeasures(new Hashtable());
		assertEquals(1, test.cassAvailDDList.size());
	}
}
