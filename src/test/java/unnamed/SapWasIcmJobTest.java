package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SapWasIcmTest against a local stand-in for the SAPControl SOAP service, over two polls whose
 * cumulative request count of one ICM thread grows.
 */
public class SapWasIcmJobTest {

	private static String requests;

	@Test
	void theRequestRateComesFromTheDeltaOfTwoPolls(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = SapWasCachesJobTest.serve(() -> "<SAPControl:ICMGetThreadListResponse><thread><item><name>Thread1</name>"
				+ "<id>1</id><requests>" + requests + "</requests><status>Running</status><requesttype>NOP</requesttype></item>"
				+ "</thread></SAPControl:ICMGetThreadListResponse>");
		try {
			SapWasIcmTest test = new SapWasIcmTest(SapWasCachesJobTest.args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			requests = "100";
			test.computeMeasures(new Hashtable());
			assertEquals("[0.0, 0.0, 0.0]", String.valueOf(test.descMeasures.get("Thread1")));

			// 300 more requests in the default five-minute period
			test.descMeasures = new Hashtable();
			requests = "400";
			test.computeMeasures(new Hashtable());
			assertEquals("[0.0, 0.0, 1.0]", String.valueOf(test.descMeasures.get("Thread1")));
		} finally {
			server.stop(0);
		}
	}
}
