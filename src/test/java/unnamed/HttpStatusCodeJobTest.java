package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.eg.apm.APMComponentIDRepository;
import com.eg.apm.APMStatusCodeDataRepository;
import com.eg.apm.ApmTestAgent;
import com.eg.apm.JavaAPMStatusCodeObject;

/**
 * HttpStatusCodeTest over one five-minute period of the status-code records that the agent's
 * socket server files under the JVM's component: a 200, a 101 informational response, and a 404
 * (tracked by code) whose request was error-redirected. The socket servers run as ApmTestAgent
 * starts them, on 127.0.0.1.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HttpStatusCodeJobTest {

	@Test
	void anInformationalCodeAndATrackedRedirectedCodeAreCountedOnce() throws Exception {
		ApmTestAgent.start();
		com.eg.EgInstallInfo.setInstallDir(ApmTestAgent.getInstallDir().getAbsolutePath());
		HttpStatusCodeTest test = new HttpStatusCodeTest(new String[] {"-host", "127.0.0.1", "-port", "8080",
				"-trgtHost", "127.0.0.1", "-Specific_Status_Code_List", "404"});
		test.jvmGUID = "status-code-job-test";
		APMComponentIDRepository.registerJavaComponent(test.jvmGUID, test.entity);
		APMStatusCodeDataRepository codes = APMComponentIDRepository.getJavaAPMComponent(test.jvmGUID)
				.getApmRepositoryForStatusCode();
		codes.addStatusCodes(new JavaAPMStatusCodeObject("r1#~#t1", "/home", "200", "OK", false));
		codes.addStatusCodes(new JavaAPMStatusCodeObject("r2#~#t2", "/upload", "101", "Switching Protocols", false));
		codes.addStatusCodes(new JavaAPMStatusCodeObject("r3#~#t3", "/gone", "404", "Not Found", true));

		Hashtable m = JbJPAJobTest.poll(test);
		// 3 requests, 3 / 5 per minute, 1 of them redirected
		assertEquals(Arrays.asList(3.0, 0.6, 1.0), ((List)m.get("All Responses")).subList(0, 3), m.toString());
		assertEquals(Arrays.asList(1.0, 0.2, 1.0), ((List)m.get("HTTP 4xx Status:404 status")).subList(0, 3), m.toString());
	}
}
