package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The Meraki tests (application traffic, uplink status, switch clients, organisations) against a
 * local stand-in for the dashboard API, where one organisation, network or access point refuses
 * its request (403, as for an API key without access to it) or a switch has no recent clients.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MerakiJobTest {

	private static final String UPLINK = "[{\"interface\":\"wan1\",\"status\":\"Active\",\"usingStaticIp\":false}]";

	@Test
	void trafficIsReportedWhenAnotherOrganisationRefusesItsNetworks(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"}]",
				"/api/v0/organizations/2/networks", "[{\"id\":\"N2\",\"name\":\"Branch\"}]",
				"/api/v0/networks/N2/traffic", "[{\"application\":\"Web\",\"destination\":\"site\",\"port\":443,"
						+ "\"protocol\":\"TCP\",\"sent\":2048,\"recv\":1024,\"numClients\":3,\"activeTime\":60}]"));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			MkiNwAppTrafficTest test = new MkiNwAppTrafficTest(args(server, "mkiTraffic",
					"-report_with_destination", "false", "-report_by_total", "true"));
			// sent and received in MB, clients, rows of the application
			assertEquals(Arrays.asList(2.0, 1.0, 3.0, 1.0), JbJPAJobTest.poll(test).get("Branch/Web"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void uplinksAreReportedWhenAnotherNetworkRefusesItsDevices(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"}]",
				"/api/v0/organizations/1/networks", "[{\"id\":\"N1\",\"name\":\"Branch\"},{\"id\":\"N2\",\"name\":\"Depot\"}]",
				"/api/v0/networks/N1/devices", "[{\"serial\":\"Q1\",\"name\":\"ap1\",\"model\":\"MR33\",\"networkId\":\"N1\"}]",
				"/api/v0/networks/N1/devices/Q1/uplink", UPLINK));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			// status active, static IP not in use
			assertEquals(Arrays.asList(1.0, 0.0),
					JbJPAJobTest.poll(new MkiWrUplinkStatTest(args(server, "mkiUplinkNetworks"))).get("Branch:ap1/wan1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void uplinksAreReportedWhenAnotherAccessPointRefusesItsUplink(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"}]",
				"/api/v0/organizations/1/networks", "[{\"id\":\"N1\",\"name\":\"Branch\"}]",
				"/api/v0/networks/N1/devices", "[{\"serial\":\"Q1\",\"name\":\"ap1\",\"model\":\"MR33\",\"networkId\":\"N1\"},"
						+ "{\"serial\":\"Q2\",\"name\":\"ap2\",\"model\":\"MR33\",\"networkId\":\"N1\"}]",
				"/api/v0/networks/N1/devices/Q1/uplink", UPLINK));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			assertEquals(Arrays.asList(1.0, 0.0),
					JbJPAJobTest.poll(new MkiWrUplinkStatTest(args(server, "mkiUplinkDevices"))).get("Branch:ap1/wan1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void aSwitchWithoutClientsIsCountedAsNone(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"}]",
				"/api/v0/organizations/1/networks", "[{\"id\":\"N1\",\"name\":\"Branch\"}]",
				"/api/v0/networks/N1/devices", "[{\"serial\":\"S1\",\"name\":\"sw1\",\"model\":\"MS220\",\"networkId\":\"N1\"}]",
				"/api/v0/devices/S1/clients", "[]"));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			assertEquals(Arrays.asList(0.0), JbJPAJobTest.poll(new MkiSwClientsTest(args(server, "mkiClients"))).get("Branch:sw1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void clientsAreCountedWhenAnotherOrganisationRefusesItsNetworks(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"}]",
				"/api/v0/organizations/2/networks", "[{\"id\":\"N2\",\"name\":\"Branch\"}]",
				"/api/v0/networks/N2/devices", "[{\"serial\":\"S1\",\"name\":\"sw1\",\"model\":\"MS220\",\"networkId\":\"N2\"}]",
				"/api/v0/devices/S1/clients", "[{\"id\":\"k1\",\"description\":\"laptop\",\"switchport\":\"3\","
						+ "\"usage\":{\"sent\":10,\"recv\":20}}]"));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			assertEquals(Arrays.asList(1.0), JbJPAJobTest.poll(new MkiSwClientsTest(args(server, "mkiClientsOrgs"))).get("Branch:sw1"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void organisationsAreReportedWhenOneRefusesItsNetworks(@TempDir Path dir) throws Exception {
		HttpServer server = api(Map.of(
				"/api/v0/organizations", "[{\"id\":\"1\",\"name\":\"A\"},{\"id\":\"2\",\"name\":\"B\"}]",
				"/api/v0/organizations/2/networks", "[]"));
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Hashtable organisations = JbJPAJobTest.poll(new MkiOrgInfoTest_cf(args(server, "mkiOrganisations")));
			assertEquals(Arrays.asList("A"), organisations.get("1"), String.valueOf(organisations));
			assertEquals(Arrays.asList("B"), organisations.get("2"), String.valueOf(organisations));
		} finally {
			server.stop(0);
		}
	}

	/** A stand-in for the dashboard API that answers the given paths and refuses every other one with 403. */
	static HttpServer api(Map<String, String> answers) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = answers.get(exchange.getRequestURI().getPath());
			SMHttpJobTest.answer(exchange, body == null ? 403 : 200, body == null ? "{\"errors\":[\"Forbidden\"]}" : body);
		});
		server.start();
		return server;
	}

	/** The arguments of a test of the dashboard behind server, reported as rptName, then more. */
	static String[] args(HttpServer server, String rptName, String... more) {
		String[] given = {"-host", "127.0.0.1:" + server.getAddress().getPort(), "-port", "NULL",
				"-api_key", "key", "-ssl", "false", "-rptName", rptName};
		String[] all = Arrays.copyOf(given, given.length + more.length);
		System.arraycopy(more, 0, all, given.length, more.length);
		return all;
	}
}
