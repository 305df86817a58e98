package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NetworkTest on a stand-in nfping (bin/nfping) that answers every packet.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NetworkJobTest {

	@Test
	void aTargetThatAnswersIsAvailableOnThisAgent(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path nfping = Files.createDirectories(dir.resolve("bin")).resolve("nfping");
		Files.writeString(nfping, "#!/bin/sh\necho 'Packets: Sent = 5, Received = 5, Lost = 0 (0% loss),'\n"
				+ "echo 'Minimum = 2ms, Maximum = 6ms, Average = 4ms'\n");
		nfping.toFile().setExecutable(true);
		NetworkTest test = new NetworkTest(new String[] {"-host", "127.0.0.1", "-targets", "local:127.0.0.1"});
		test.executeTest();

		// average and minimum delay in seconds, packet loss, availability
		String[] row = ((EgResultSet) test.results.get(test.siteName + test.siteAndInfoSeparator + test.infoFieldSeparator + "local")).values;
		assertArrayEquals(new String[] {"0.004", "0.002", "0", "100"}, row);
	}
}
