package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * EgRESTWebServiceConnector as EgRESTTest drives it (setWSParams, then getResponseForRestURL)
 * against a local service behind basic authentication whose URL holds a port and a path: the
 * credentials are offered for the URL's host and port, so the answer is the service's JSON.
 */
public class RESTWsConnJobTest {

	@Test
	void signsInToAServiceWhoseUrlHoldsAPortAndAPath() throws Exception {
		String expected = "Basic " + Base64.getEncoder().encodeToString("monitor:secret".getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/stats", exchange -> {
			if (expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				SMHttpJobTest.answer(exchange, 200, "{\"load\":7}");
			} else {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"stats\"");
				SMHttpJobTest.answer(exchange, 401, "");
			}
		});
		server.start();
		try {
			String port = String.valueOf(server.getAddress().getPort());
			Hashtable params = new Hashtable();
			params.put("ExtrnalDataSource_restWS_URL", "http://127.0.0.1:" + port + "/api/stats");
			params.put("ExtrnalDataSource_restWS_Port", port);
			params.put("ExtrnalDataSource_ws_username", "monitor");
			params.put("ExtrnalDataSource_ws_pwd", "secret");
			params.put("ExtrnalDataSource_httpMethod", "GET");
			EgRESTWebServiceConnector connector = new EgRESTWebServiceConnector();
			connector.setWSParams(params);
			assertEquals("{\"load\":7}", connector.getResponseForRestURL());
		} finally {
			server.stop(0);
		}
	}
}
