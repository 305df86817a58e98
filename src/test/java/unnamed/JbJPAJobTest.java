package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgJbJPATest polling a WildFly management interface of the test's own (product WildFly 11, whose
 * URIs eg_tests.ini's [WILDFLY_URI] names for version 10) twice: an entity that owns a collection
 * reports its own counters' changes, the optimistic failures among them.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbJPAJobTest {

	private static final String UNIT = "[{\"address\":[{\"deployment\":\"shop.war\"},{\"subsystem\":\"jpa\"}],\"outcome\":\"success\","
			+ "\"result\":{\"hibernate-persistence-unit\":{\"shop.war#pu\":{\"entity\":{\"com.acme.Order\":{\"entity-load-count\":%d,"
			+ "\"entity-insert-count\":%d,\"entity-fetch-count\":%d,\"entity-update-count\":%d,\"entity-delete-count\":%d,"
			+ "\"optimistic-failure-count\":%d}},\"collection\":{\"com.acme.Order.items\":{\"collection-load-count\":%d,"
			+ "\"collection-recreated-count\":0,\"collection-fetch-count\":0,\"collection-update-count\":0,\"collection-remove-count\":0}}}}}}]";

	@Test
	void anEntityOwningACollectionReportsItsOwnChangesAndFailures(@TempDir Path dir) throws Exception {
		String[] page = {String.format(UNIT, 100, 10, 20, 30, 40, 1, 7)};
		HttpServer server = wildfly(dir, "EgJbJPATest", "deployment/*/subsystem/jpa", page);
		try {
			EgJbJPATest test = new EgJbJPATest(args(server));
			poll(test);
			page[0] = String.format(UNIT, 105, 12, 23, 34, 49, 3, 9);
			Hashtable m = poll(test);
			assertEquals(Arrays.asList(5.0, 2.0, 3.0, 4.0, 9.0, 2.0, -5.0, -5.0, -5.0, -5.0, -5.0),
					m.get("deployment:shop.war#acme.Order"), m.toString());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * The install folder set up in dir, its eg_tests.ini naming uri as test's WildFly 10 URI, and a
	 * WildFly 11 management interface on 127.0.0.1, started: it answers uri with page[0].
	 */
	static HttpServer wildfly(Path dir, String test, String uri, String[] page) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[WILDFLY_URI]\n" + test + "#10=" + uri + "\n");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/management/", exchange -> {
			String asked = exchange.getRequestURI().toString().substring("/management/".length());
			if (asked.equals(uri)) {
				SMHttpJobTest.answer(exchange, 200, page[0]);
			} else {
				SMHttpJobTest.answer(exchange, 200, "{\"product-name\":\"WildFly Full\",\"product-version\":\"11.0.0.Final\","
						+ "\"release-version\":\"3.0.8.Final\"}");
			}
		});
		server.start();
		return server;
	}

	/** The arguments of a test of the WildFly server. */
	static String[] args(HttpServer server) {
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getAddress().getPort()), "-rptName", "wildfly"};
	}

	/** One poll of test; its measures per descriptor. */
	static Hashtable poll(GenericTest test) {
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.descMeasures;
	}
}
