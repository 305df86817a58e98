package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BODSJobExeTest against a local job server's web service, answered by SOAP action: two
 * repositories hold a job of the same name, each with one run that ended a minute ago, its status
 * written "Succeeded".
 */
public class BODSJobExeJobTest {

	@Test
	void aJobNameHeldByTwoRepositoriesIsCountedForEach(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String run = "<jobDetail><runID>1</runID><ObjID>7</ObjID><StartTime>" + sdf.format(new Date(System.currentTimeMillis() - 120000))
				+ "</StartTime><EndTime>" + sdf.format(new Date(System.currentTimeMillis() - 60000)) + "</EndTime>"
				+ "<ExecutionTime>2</ExecutionTime><Status>Succeeded</Status><JobServerUsed>js1</JobServerUsed></jobDetail>";
		// A socket of its own: the probe asks for "//DataServices/...", which the JDK's HttpServer refuses.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread answering = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String line, action = "";
					int length = 0;
					while ((line = in.readLine()) != null && line.length() > 0) {
						if (line.toLowerCase().startsWith("soapaction:")) action = line;
						if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
					}
					in.skip(length);
					String body = "";
					if (action.contains("function=Logon")) {
						body = "<localtypes:session><SessionID>s1</SessionID></localtypes:session>";
					} else if (action.contains("Get_BatchJob_List")) {
						body = "<localtypes:ListOfBatchJobsResponse><jobName repo=\"repoA\">load</jobName>"
								+ "<jobName repo=\"repoB\">load</jobName></localtypes:ListOfBatchJobsResponse>";
					} else if (action.contains("Get_BatchJob_ExeDetail")) {
						body = run;
					}
					byte[] xml = ("<r xmlns:localtypes=\"urn:t\">" + body + "</r>").getBytes(StandardCharsets.UTF_8);
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + xml.length
							+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					s.getOutputStream().write(xml);
				} catch (Exception e) {
					// closed at the end of the test
				}
			}
		});
		answering.start();
		try {
			BODSJobExeTest test = new BODSJobExeTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-Web_Service_port", "" + server.getLocalPort(), "-CMS_System", "cms", "-Username", "u", "-Password", "p"});
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.timeSinceLastTest = 300;
			test.computeMeasures(new Hashtable());
			// succeeded, error, recovered, running, warning, longest run
			assertEquals("[1.0, 0.0, 0.0, 0.0, 0.0, 2.0]", String.valueOf(test.descMeasures.get("repoA/load")));
			assertEquals("[1.0, 0.0, 0.0, 0.0, 0.0, 2.0]", String.valueOf(test.descMeasures.get("repoB/load")));
		} finally {
			server.close();
		}
	}
}
