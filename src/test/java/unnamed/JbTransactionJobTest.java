package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Authenticator;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * EgJbTransactionTest polling a WildFly 11 management interface of the test's own on 127.0.0.1
 * that asks for the management user and password: the job gets in with them, and the
 * authenticator it leaves installed gives them to no other host or port.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JbTransactionJobTest {

	@Test
	void theManagementServerGetsTheCredentialsAndNoOtherServerDoes(@TempDir Path dir) throws Exception {
		HttpServer server = JbServletJobTest.managementServer(dir, "EgJbTransactionTest", "subsystem/transactions",
				"{\"number-of-transactions\":7,\"number-of-committed-transactions\":5}");
		try {
			int port = server.getAddress().getPort();
			EgJbTransactionTest test = new EgJbTransactionTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-rptName", "wildfly", "-Management_user", "monitor", "-Management_password", "secret"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			assertEquals("[7.0, -5.0, -5.0, 5.0, -5.0, -5.0, -5.0, -5.0, -5.0]", String.valueOf(test.measures));
			JbServletJobTest.credentialsGoToNoOtherServer(port);
		} finally {
			Authenticator.setDefault(null);
			server.stop(0);
		}
	}
}
