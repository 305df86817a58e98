package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TrexPerfTest against a local stand-in for the SAPControl SOAP service whose alert tree holds
 * the performance section with the memory and disk in MB.
 */
public class TrexPerfJobTest {

	private static String item(String name, String description) {
		return "<item><Name>" + name + "</Name><ActualValue>SAPControl-GREEN</ActualValue><Description>" + description
				+ "</Description><Time>2016 01 22 15:34:15</Time></item>";
	}

	@Test
	void memoryAndDiskInMbAreReportedInGb(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = SapWasCachesJobTest.serve(() -> "<SAPControl:GetAlertTreeResponse><tree>"
				+ item("Performance", "") + item("Memory Used", "3072 MB") + item("Disk Used", "10240 MB")
				+ "</tree></SAPControl:GetAlertTreeResponse>");
		try {
			TrexPerfTest test = new TrexPerfTest(SapWasCachesJobTest.args(server));
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			ArrayList measures = test.measures;
			// memory used, then disk used
			assertEquals(Arrays.asList(3.0, 10.0), measures.subList(13, 15), measures.toString());
		} finally {
			server.stop(0);
		}
	}
}
