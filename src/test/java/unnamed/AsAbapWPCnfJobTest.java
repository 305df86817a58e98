package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsAbapWPCnfTest_cf reading the work process table through the start service's SAPControl SOAP
 * service (use_sapcontrol), against a local stand-in of it.
 */
public class AsAbapWPCnfJobTest {

	@Test
	void aFaultAnswerReportsNoWorkProcessCounts(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = SapWasCachesJobTest.serve(() -> "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>"
				+ "<faultstring>Permission denied</faultstring></SOAP-ENV:Fault>");
		try {
			String[] args = SapWasCachesJobTest.args(server);
			String[] sapcontrol = new String[args.length + 2];
			System.arraycopy(args, 0, sapcontrol, 0, args.length);
			sapcontrol[args.length] = "-use_sapcontrol";
			sapcontrol[args.length + 1] = "true";
			AsAbapWPCnfTest_cf test = new AsAbapWPCnfTest_cf(sapcontrol);
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			// the counts are unknown, not seven zeros
			assertNull(test.measures);
		} finally {
			server.stop(0);
		}
	}
}
