package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IMSMsgQueueTest running a stand-in imsimta in its instance directory that prints the older
 * fixed-width queue summary, with a short line between two queue rows.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IMSMsgQueueJobTest {

	@Test
	void aShortLineLeavesTheOtherQueuesReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.writeString(dir.resolve("imsimta"), "#!/bin/sh\nprintf '%-32s%s\\n' tcp_local '3 1 2048'\n"
				+ "echo 'Queue'\n"
				+ "printf '%-32s%s\\n' tcp_intranet '5 0 4096'\n");
		dir.resolve("imsimta").toFile().setExecutable(true);
		IMSMsgQueueTest test = new IMSMsgQueueTest(new String[] {"-host", "127.0.0.1", "-port", "25",
				"-instanceDirectory", dir.toString(), "-version", "none"});
		Hashtable m = JbJPAJobTest.poll(test);
		// messages, second count, oldest / 1024
		assertEquals(Arrays.asList(3.0, 1.0, 2.0), m.get("tcp_local"), m.toString());
		assertEquals(Arrays.asList(5.0, 0.0, 4.0), m.get("tcp_intranet"), m.toString());
	}
}
