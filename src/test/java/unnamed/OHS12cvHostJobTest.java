package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * OHS12cvHostTest polled twice, a minute apart, against a DMS page of the test's own on 127.0.0.1
 * that lists one virtual host whose counters grow between the polls.
 */
public class OHS12cvHostJobTest {

	@Test
	void sizeAndServiceTimeComeFromTheirOwnCounters(@TempDir Path dir) throws Exception {
		int[] poll = {0};
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dms/", exchange -> {
			int n = poll[0]++;
			SMHttpJobTest.answer(exchange, 200, "<DMSDUMP version='11.0'>\n<statistics>\n/OHS/vhosts [type=ohs_vhostSet]\n"
					+ "/OHS/vhosts/a [type=ohs_virtualHost]\n  request.completed: " + (10 + 10 * n) + " ops\n  responseSize.value: "
					+ (10000 + 50000 * n) + " bytes\n  request.time: " + (5000 + 60000 * n) + " msecs\n  vhostName.value: a\n"
					+ " request.active: 1 ops\n");
		});
		server.start();
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			OHS12cvHostTest test = new OHS12cvHostTest(new String[] {"-host", "127.0.0.1", "-port", "80",
					"-Admin_port", String.valueOf(server.getAddress().getPort()), "-ssl", "false"});
			test.measurePeriod = 0;
			test.timeSinceLastTest = 60;
			JbJPAJobTest.poll(test);
			// 50000 bytes over 10 requests in KB, 10 requests a minute, 60000 ms a minute in seconds
			assertEquals(List.of(5.0, 0.17, 1.0), JbJPAJobTest.poll(test).get("a"));
		} finally {
			server.stop(0);
		}
	}
}
