package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The JEUS tests against a stand-in for the server's jeusadmin JSON command service on
 * 127.0.0.1: it answers each command, with its options, from a table of JSON results.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JEUSJobTest {

	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private HttpServer server;

	@BeforeEach
	void serve(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jsonCommand/command.json", exchange -> {
			String asked = "";
			try {
				JSONObject request = (JSONObject) ((JSONObject) new JSONParser()
						.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).get("jeusadmin");
				asked = request.get("command") + " " + String.join(",", (List<String>) request.get("options"));
			} catch (Exception e) {
				asked = e.toString();
			}
			String answer = answers.get(asked);
			if (answer == null) {
				SMHttpJobTest.answer(exchange, 500, "");
			} else {
				SMHttpJobTest.answer(exchange, 200, answer);
			}
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private String[] args() {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()),
				"-server_name", "server1", "-username", "administrator", "-password", "none"};
	}

	private static String json(Object value) {
		return value == null ? "null" : "\"" + value + "\"";
	}

	/** A result of one table per title; each table's rows are {row-key, value...}. */
	private static String result(String[] titles, String[][][] tables) {
		StringBuilder data = new StringBuilder();
		for (int t = 0; t < titles.length; t++) {
			data.append(t == 0 ? "" : ",").append("{\"title\":").append(json(titles[t])).append(",\"column-names\":[\"c\"],\"rows\":[");
			for (int r = 0; r < tables[t].length; r++) {
				String[] row = tables[t][r];
				data.append(r == 0 ? "" : ",").append("{\"row-key\":").append(json(row[0])).append(",\"values\":[");
				for (int v = 1; v < row.length; v++) {
					data.append(v == 1 ? "" : ",").append(json(row[v]));
				}
				data.append("]}");
			}
			data.append("]}");
		}
		return "{\"jeusadmin-result\":{\"data\":[" + data + "]}}";
	}

	private static String table(String[]... rows) {
		return result(new String[] {"t"}, new String[][][] {rows});
	}

	/** A destination's rows, labels and values as jeusadmin lists them. */
	private static String destination(String type, int processed, int delivered, int expired) {
		return table(new String[] {"1", "Export Name", "jms/" + type}, new String[] {"2", "Type", type},
				new String[] {"3", "Dead Letter Destination", "jms/dlq"}, new String[] {"4", "Consumer Count", "2"},
				new String[] {"5", "Processed Messages", "" + processed}, new String[] {"6", "Remaining Messages", "4"},
				new String[] {"7", "Dispatched Messages", "" + processed}, new String[] {"8", "Delivered Messages", "" + delivered},
				new String[] {"9", "Expired Messages", "" + expired}, new String[] {"10", "Moved Messages", "0"},
				new String[] {"11", "Production Suspended", "false"}, new String[] {"12", "Consumption Suspended", "false"});
	}

	/** jms/good of type, answering with its rows, and jms/bad, answering with no table. */
	private void destinations(String type) {
		answers.put("list-jms-destinations -server server1", table(new String[] {"jms/good", "jms/good", type},
				new String[] {"jms/bad", "jms/bad", type}));
		answers.put("list-jms-destinations -server server1,-name jms/good", destination(type, 10, 10, 0));
		answers.put("list-jms-destinations -server server1,-name jms/bad", "{\"jeusadmin-result\":{\"data\":[]}}");
	}

	@Test
	void aStandaloneServerWithNoClusterIsReported() {
		answers.put("server-info -server server1", table(new String[] {"server1", "server1", "RUNNING(10 min)", "node1",
				"4321", null, "2024-01-02 10:00", "false", "9736", "web"}));
		JEUSServerStTest test = new JEUSServerStTest(args());
		Hashtable m = JbJPAJobTest.poll(test);
		// running, no restart needed
		assertEquals("[0.0, 0.0]", String.valueOf(m.get("server1")), m.toString());
	}

	@Test
	void aStandaloneServerWithNoClusterIsInTheConfiguration() {
		answers.put("server-info -server server1", table(new String[] {"server1", "server1", "RUNNING(10 min)", "node1",
				"4321", null, "2024-01-02 10:00", "false", "9736", "web"}));
		JEUSServerSt_cf test = new JEUSServerSt_cf(args());
		JbJPAJobTest.poll(test);
		assertEquals("[server1, RUNNING, node1, 4321, null, 2024-01-02 10:00, false, 9736, web]", String.valueOf(test.measures));
	}

	@Test
	void anErrorStatusWithNoBodyEndsThePollAtOnce() {
		JEUSServerStTest test = new JEUSServerStTest(args());
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> JbJPAJobTest.poll(test));
		assertEquals("[-5.0, -5.0]", String.valueOf(test.measures));
	}

	@Test
	void aQueueWhoseDestinationGivesNoTableLeavesTheOthers() {
		destinations("Queue");
		JEUSQueueTest test = new JEUSQueueTest(args());
		Hashtable m = JbJPAJobTest.poll(test);
		// not suspended, consumers, the counts that need a second poll and their rates, remaining
		assertEquals("[0.0, 0.0, 2.0, -5.0, -5.0, 4.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0]",
				String.valueOf(m.get("jms/good")), m.toString());
	}

	@Test
	void aTopicWhoseDestinationGivesNoTableLeavesTheOthers() {
		destinations("Topic");
		JEUSTopicTest test = new JEUSTopicTest(args());
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals("[0.0, 0.0, 2.0, -5.0, -5.0, 4.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(m.get("jms/good")), m.toString());
	}

	@Test
	void aDecimalCommaLocaleStillReportsTheTopicRates() throws Throwable {
		answers.put("list-jms-destinations -server server1", table(new String[] {"jms/good", "jms/good", "Topic"}));
		answers.put("list-jms-destinations -server server1,-name jms/good", destination("Topic", 10, 10, 0));
		ESIndexingJobTest.inGerman(() -> {
			JEUSTopicTest test = new JEUSTopicTest(args());
			test.timeSinceLastTest = 2;
			JbJPAJobTest.poll(test);
			answers.put("list-jms-destinations -server server1,-name jms/good", destination("Topic", 15, 13, 1));
			Hashtable m = JbJPAJobTest.poll(test);
			// 5 processed, 3 delivered and 1 expired over 2 s
			assertEquals("[0.0, 0.0, 2.0, 5.0, 2.5, 4.0, 3.0, 1.5, 1.0, 0.5]", String.valueOf(m.get("jms/good")), m.toString());
		});
	}

	/** The application shop and the statistics of its context, which has no session. */
	private void application(int requests, int ms) {
		answers.put("application-info -server server1", table(new String[] {"shop", "1", "shop", "WEB", "RUNNING"}));
		answers.put("show-web-statistics -server server1", result(
				new String[] {"Standard session information", "Request information of contexts"},
				new String[][][] {{{"1", "shop", "0"}}, {{"1", "shop", "" + requests, "" + requests, ms + "ms"}}}));
	}

	@Test
	void anApplicationServingRequestsWithoutSessionsReportsThem() {
		application(10, 100);
		JEUSAppsTest test = new JEUSAppsTest(args());
		test.timeSinceLastTest = 5;
		JbJPAJobTest.poll(test);
		application(30, 400);
		Hashtable m = JbJPAJobTest.poll(test);
		// running; 20 requests, all successful, 15 ms each; no session; 4 requests a second
		assertEquals("[10.0, 20.0, 20.0, 0.0, 15.0, 0.0, 4.0, 4.0, 0.0]", String.valueOf(m.get("WEB/shop")), m.toString());
	}

	@Test
	void bothHttpListenersAreReported() {
		answers.put("show-web-engine-configuration -server server1", result(
				new String[] {"Http listener[http1] configuration for server1", "Http listener[ADMIN-HTTP] configuration for server1"},
				new String[][][] {{{"1", "name", "http1"}, {"2", "server-listener-ref", "BASE"}},
						{{"1", "name", "ADMIN-HTTP"}, {"2", "server-listener-ref", "ADMIN"}}}));
		JEUSHttplisten_cf test = new JEUSHttplisten_cf(args());
		Hashtable m = JbJPAJobTest.poll(test);
		List listeners = new ArrayList(m.keySet());
		Collections.sort(listeners);
		assertEquals("[ADMIN-HTTP, http1]", String.valueOf(listeners));
	}

	@Test
	void aJndiNameIsReportedWithItsModule() {
		answers.put("jndi-info -server server1", table(new String[] {"1", "jdbc/shop", "com.acme.ShopDataSource", "shop-ear"}));
		JEUSJNDIInfo_cf test = new JEUSJNDIInfo_cf(args());
		JbJPAJobTest.poll(test);
		assertEquals("[jdbc/shop, com.acme.ShopDataSource, shop-ear]", String.valueOf(test.measures));
	}
}
