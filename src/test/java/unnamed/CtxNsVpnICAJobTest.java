package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxNsVpnICATest against the NITRO stand-in of CtxNsIpv6JobTest, answering config resources too.
 */
public class CtxNsVpnICAJobTest {

	@Test
	void aSessionWithoutAnAddressStillLetsTheSessionsBeCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Map<String, String> config = new HashMap<>();
		config.put("vpnicaconnection", "[{\"domain\":\"d\",\"srcip\":\"10.0.0.5\",\"username\":\"ann\","
				+ "\"srcport\":\"5001\",\"destip\":\"10.0.0.9\",\"destport\":\"1494\"}]");
		// a session through a gateway, then one that went through none and has no address
		config.put("aaasession", "[{\"username\":\"ann\",\"privateip\":\"10.0.0.7\",\"privateport\":\"443\","
				+ "\"ipaddress\":\"10.0.0.5\",\"destip\":\"10.0.0.9\",\"destport\":\"443\"},"
				+ "{\"username\":\"bob\",\"privateport\":\"0\",\"destport\":\"0\"}]");
		HttpServer server = CtxNsIpv6JobTest.nitro(new HashMap<>());
		server.createContext("/nitro/v1/config/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String resource = path.substring(path.lastIndexOf('/') + 1);
			String object = config.get(resource);
			SMHttpJobTest.answer(exchange, 200, "{\"errorcode\":0" + (object == null ? "" : ",\"" + resource + "\":" + object) + "}");
		});
		try {
			String[] args = Arrays.copyOf(CtxNsIpv6JobTest.args(server), 8 + 2);
			args[8] = "-mCount";
			args[9] = "2";
			CtxNsVpnICATest test = new CtxNsVpnICATest(args);
			test.egPrint = false;
			test.initTest();
			test.computeMeasures(new Hashtable());
			assertNotNull(test.measures, "no measures were reported");
			assertEquals(1.0, ((Double) test.measures.get(0)).doubleValue(), String.valueOf(test.measures));
			assertEquals(1.0, ((Double) test.measures.get(1)).doubleValue(), String.valueOf(test.measures));
		} finally {
			server.stop(0);
		}
	}
}
