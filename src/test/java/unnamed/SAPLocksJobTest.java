package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SAPLocksTest against a local stand-in for the start service's SAPControl SOAP service, over two
 * polls whose cumulative enqueue counters grow.
 */
public class SAPLocksJobTest {

	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
			+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SAPControl=\"urn:SAPControl\"><SOAP-ENV:Body>";
	static final String TAIL = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	// enqueue-errors, backup-requests and lock-time of the current poll
	private static String[] counters;

	private static String statistic() {
		return HEAD + "<SAPControl:EnqGetStatisticResponse><owner-now>5</owner-now><owner-max>100</owner-max>"
				+ "<arguments-now>5</arguments-now><arguments-max>100</arguments-max><locks-now>5</locks-now>"
				+ "<locks-high>10</locks-high><locks-max>100</locks-max><enqueue-requests>1000</enqueue-requests>"
				+ "<enqueue-rejects>0</enqueue-rejects><enqueue-errors>" + counters[0] + "</enqueue-errors>"
				+ "<dequeue-requests>500</dequeue-requests><dequeue-errors>0</dequeue-errors>"
				+ "<backup-requests>" + counters[1] + "</backup-requests><lock-time>" + counters[2] + "</lock-time>"
				+ "<lock-wait-time>0</lock-wait-time><server-time>0</server-time></SAPControl:EnqGetStatisticResponse>" + TAIL;
	}

	@Test
	void enqueueErrorBackupAndLockTimeRatesComeFromTheDeltaOfTwoPolls(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String reply = request.indexOf("EnqGetLockTable") >= 0
					? HEAD + "<SAPControl:EnqGetLockTableResponse><lock><lock-mode>E</lock-mode>"
							+ "<use-count-owner-vb>1</use-count-owner-vb></lock></SAPControl:EnqGetLockTableResponse>" + TAIL
					: statistic();
			SMHttpJobTest.answer(exchange, 200, reply);
		});
		server.start();
		try {
			SAPLocksTest test = new SAPLocksTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-wsdl_port", "" + server.getAddress().getPort(), "-os_username", "none", "-os_password", "none"});
			test.egPrint = false;
			test.timeSinceLastTest = 300;

			counters = new String[] {"10", "100", "50"};
			test.computeMeasures(new Hashtable());
			ArrayList first = test.measures;
			// four lock table values, then the statistics; lock time % (index 24) has no delta yet
			assertEquals(-5.0, ((Double) first.get(24)).doubleValue(), 0.0, first.toString());

			counters = new String[] {"40", "400", "80"};
			test.computeMeasures(new Hashtable());
			ArrayList second = test.measures;
			// enqueue errors: 30 in 300 s
			assertEquals(0.1, ((Double) second.get(18)).doubleValue(), 0.0, second.toString());
			// backup requests: 300 in 300 s
			assertEquals(1.0, ((Double) second.get(23)).doubleValue(), 0.0, second.toString());
			// lock time: 30 in 300 s is 10 %
			assertEquals(10.0, ((Double) second.get(24)).doubleValue(), 0.0, second.toString());
		} finally {
			server.stop(0);
		}
	}
}
