package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SapWasProcessTest against a local stand-in for the start service's SAPControl SOAP service, over
 * two polls in which the process has run on and logged two more errors.
 */
public class SapWasProcessJobTest {

	private static String[] poll;

	@Test
	void theSecondPollReportsTheStatusAndTheNewErrorsSinceTheFirst(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = SapWasCachesJobTest.serve(() -> "<SAPControl:J2EEGetProcessListResponse><process><telnetPort>50008</telnetPort>"
				+ "<name>server0</name><pid>4242</pid><type>J2EE</type><restart>yes</restart><exitCode>0</exitCode>"
				+ "<state>SAPControl-GREEN</state><statetext>Running</statetext><startTime>2024 01 01 08:00:00</startTime>"
				+ "<elapsedTime>" + poll[0] + "</elapsedTime><restartCount>0</restartCount><errorCount>" + poll[1]
				+ "</errorCount><cpu>0:00:10</cpu><debug>no</debug></process></SAPControl:J2EEGetProcessListResponse>");
		try {
			SapWasProcessTest test = new SapWasProcessTest(SapWasCachesJobTest.args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			poll = new String[] {"0:05:00", "3"};
			test.computeMeasures(new Hashtable());
			poll = new String[] {"0:10:00", "5"};
			test.computeMeasures(new Hashtable());
			// state Running, status 1 (elapsed time grew), no CPU used, 2 new errors
			assertEquals("[5.0, 1.0, 0.0, 2.0]", String.valueOf(test.descMeasures.get("server0")));
		} finally {
			server.stop(0);
		}
	}
}
