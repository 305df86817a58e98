package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SapWasClusMsgTest against a local stand-in for the start service's SAPControl SOAP service, over
 * two polls of a service whose maximum message length the server gives as N/A.
 */
public class SapWasClusMsgJobTest {

	private static String count;

	@Test
	void aMaximumLengthOfNAStillGivesTheMessagesSinceTheLastPoll(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = SapWasCachesJobTest.serve(() -> "<SAPControl:J2EEGetClusterMsgListResponse><msg><service>cache</service>"
				+ "<id>1</id><count>" + count + "</count><length>5000</length><avg-length>50</avg-length><max-length>N/A</max-length>"
				+ "<count-p2p-msg>0</count-p2p-msg><count-p2p-request>0</count-p2p-request><count-p2p-reply>0</count-p2p-reply>"
				+ "<count-broadcast-msg>0</count-broadcast-msg><count-broadcast-request>0</count-broadcast-request></msg>"
				+ "</SAPControl:J2EEGetClusterMsgListResponse>");
		try {
			SapWasClusMsgTest test = new SapWasClusMsgTest(SapWasCachesJobTest.args(server));
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			count = "100";
			test.computeMeasures(new Hashtable());
			count = "160";
			test.computeMeasures(new Hashtable());
			// 60 messages since the first poll
			assertEquals(60.0, ((Double) ((java.util.ArrayList) test.descMeasures.get("cache")).get(0)).doubleValue(), 0.0,
					test.descMeasures.toString());
		} finally {
			server.stop(0);
		}
	}
}
