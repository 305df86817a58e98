package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

/**
 * SolFireAcETest against a local HTTPS Element API with one account whose compression is 1.5,
 * deduplication 2.0 and thin provisioning 3.25: the overall efficiency is their product, 9.75.
 */
public class SolFireAcEJobTest {

	@Test
	void overallEfficiencyIsTheProductOfTheThreeRatios(@TempDir Path dir) throws Exception {
		HttpsServer server = PureArrPerfJobTest.trustedServer(dir);
		server.createContext("/json-rpc/8.0", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (request.contains("ListAccounts")) {
				SMHttpJobTest.answer(exchange, 200, "{\"id\": 1, \"result\": {\"accounts\": [{\"accountID\": 12,"
						+ " \"username\": \"tenant1\", \"status\": \"active\", \"volumes\": [1, 2]}]}}");
			} else {
				SMHttpJobTest.answer(exchange, 200, "{\"id\": 1, \"result\": {\"compression\": 1.5, \"deduplication\": 2.0,"
						+ " \"thinProvisioning\": 3.25, \"missingVolumes\": []}}");
			}
		});
		server.start();
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			SolFireAcETest test = new SolFireAcETest(new String[] {"-host", "127.0.0.1",
					"-API_Port", String.valueOf(server.getAddress().getPort()), "-username", "admin"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());

			ArrayList measures = (ArrayList) test.descMeasures.get("tenant1");
			assertEquals("[0.0, 2.0, 0.0, 1.5, 2.0, 3.25, 9.75]", String.valueOf(measures), test.descMeasures.toString());
		} finally {
			PureArrPerfJobTest.stop(server);
		}
	}
}
