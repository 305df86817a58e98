package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProgressDbValidator where no connection can be made: the OpenEdge JDBC driver is not on the
 * class path.
 */
public class ProgressDbValidatorJobTest {

	@Test
	void noConnectionIsNotReportedAsOk(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (ServerSocket port = new ServerSocket(0)) {
			ProgressDbValidator validator = new ProgressDbValidator(new String[] {"-host:127.0.0.1",
					"-port:" + port.getLocalPort(), "-database_name:sampledb", "-username:sysprogress"}, Boolean.FALSE);

			assertFalse(validator.isConnectivityOk);
			assertFalse(validator.getValidationMsgs().contains("Progress Database Connectivity$#$OK"),
					String.valueOf(validator.getValidationMsgs()));
		}
	}
}
