package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NSsslVpnTest_DD turning denied-access log entries into detail rows, as the test's detailed
 * diagnosis calls it, for entries whose values hold a hyphen.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NSsslVpnJobTest {

	@Test
	void aHyphenInAUserNameOrUrlKeepsTheRow(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		NSsslVpnTest test = new NSsslVpnTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-log_file_path", dir.toString(), "-search_string", "ns:", "-search_string_index", "0"});
		test.dd_nonHttpDenied.add("SSLVPN NONHTTP_RESOURCEACCESS_DENIED : User john-doe - Client_ip 10.0.0.5 - Nat_ip \"Mapped Ip\""
				+ " - Vserver 10.0.0.2:443 - Source 10.0.0.5:5000 - Destination 10.0.0.9:22 - Total_bytes_send 100"
				+ " - Total_bytes_recv 200 - Denied_by_policy \"deny\" - Group(s) \"staff\"");
		test.dd_httpDenied.add("SSLVPN HTTP_RESOURCEACCESS_DENIED : User john-doe - Vserver 10.0.0.2:443 - Total_bytes_send 100"
				+ " - Remote_host 10.0.0.5 - Denied_url GET /app/my-page - Denied_by_policy \"deny\" - Group(s) \"staff\"");
		NSsslVpnTest_DD dd = new NSsslVpnTest_DD("NSsslVpnTest");
		dd.non_http_denied_dd("NSsslVpnTest", "127.0.0.1", "NSsslVpnTest", "127.0.0.1", "NULL", "+", "-", "127.0.0.1",
				"01/01/2024 10:05:00", "1", test);
		dd.http_access_denied_dd("NSsslVpnTest", "127.0.0.1", "NSsslVpnTest", "127.0.0.1", "NULL", "+", "-", "127.0.0.1",
				"01/01/2024 10:05:00", "1", test);
		String rows = Files.readString(dir.resolve("agent/data/NSsslVpnTest_DD"));
		String sep = EgTest_DD.fieldSep;
		assertTrue(rows.contains(" john-doe" + sep + " 10.0.0.5" + sep), rows);
		assertTrue(rows.contains(" 10.0.0.5" + sep + " GET /app/my-page"), rows);
	}
}
