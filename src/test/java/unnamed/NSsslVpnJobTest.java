package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NSsslVpnTest reading its log file, and NSsslVpnTest_DD turning denied-access log entries into
 * detail rows, as the test's detailed diagnosis calls it, for entries whose values hold a hyphen.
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

	@Test
	void aTruncatedLogIsReadAgainNotANewerFileBesideIt(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path config = Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(config.resolve("eg_tests.ini"), "[NetScalerLogs]\nNSsslVpnTest:non_http_denied=yes\n"
				+ "NSsslVpnTest:http_access_denied=yes\nNSsslVpnTest:cs_check_sslvpn_fails=yes\nNSsslVpnTest:cs_expr_eval_fails=yes\n");
		Path logs = Files.createDirectories(dir.resolve("logs"));
		Path log = logs.resolve("ns.log");
		String denied = "a ns: SSLVPN NONHTTP_RESOURCEACCESS_DENIED one\n";
		Files.writeString(log, denied + denied + denied);
		Files.writeString(logs.resolve("other.log"), "b ns: SSLVPN HTTP_RESOURCEACCESS_DENIED two\n");
		NSsslVpnTest test = new NSsslVpnTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "truncated",
				"-log_file_path", log.toString(), "-search_string", "ns:", "-search_string_index", "0"});
		test.measurePeriod = 0;
		MariaJobTest.poll(test);
		// the log is truncated to one new entry while another file of the folder is written later
		Files.writeString(log, denied);
		long now = System.currentTimeMillis();
		log.toFile().setLastModified(now + 10000);
		logs.resolve("other.log").toFile().setLastModified(now + 20000);
		assertEquals("[1.0, 0.0, 0.0, 0.0]", String.valueOf(MariaJobTest.poll(test)));
	}
}
