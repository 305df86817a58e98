package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.Authenticator;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * ShareFileUDTest logging in to its ShareFile host through a proxy of the test's own on 127.0.0.1
 * with a proxy user and password, where the host answers the login with a request for a user and
 * password of its own.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class ShareFileUDJobTest {

	@Test
	void theHostsRequestForAPasswordGetsNotTheProxyPassword(@TempDir Path dir) throws Exception {
		List<String> logins = new ArrayList<>();
		HttpServer proxy = ShareFileConnJobTest.challengingProxy(dir, logins);
		try {
			JbJPAJobTest.poll(new ShareFileUDTest(ShareFileConnJobTest.args(proxy)));
			assertEquals("[null]", logins.toString());
		} finally {
			Authenticator.setDefault(null);
			proxy.stop(0);
		}
	}
}
