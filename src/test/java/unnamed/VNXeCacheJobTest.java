package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VNXeCacheTest against a stand-in for the storage's command line tool: a script in the configured
 * CLI folder that answers each command with what the tool prints (UTF-16, as the test reads it).
 */
public class VNXeCacheJobTest {

	@Test
	void aPageCommandThatOnlyFailsLeavesTheOtherValuesInTheirPlaces(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File cli = dir.resolve("uemcli").toFile();
		Files.writeString(cli.toPath(), "#!/bin/sh\n"
				+ "u() { iconv -f UTF-8 -t UTF-16; }\n"
				+ "case \"$*\" in\n"
				+ "*'/env/sp show'*) printf '1:    ID = spa\\n' | u ;;\n"
				+ "*dirtyPages*) printf 'Operation failed. Error code: 0x6000003\\n' | u >&2; exit 1 ;;\n"
				+ "*cleanPages*) printf 'Timestamp | SP | Clean pages\\n2024-05-02 10:00:00 | spa | 100\\n' | u ;;\n"
				+ "*flushedBlocksRate*) printf '2024-05-02 10:00:00 | spa | 3\\n' | u ;;\n"
				+ "*flushesRate*) printf '2024-05-02 10:00:00 | spa | 4\\n' | u ;;\n"
				+ "*freePages*) printf '2024-05-02 10:00:00 | spa | 500\\n' | u ;;\n"
				+ "*maxPages*) printf '2024-05-02 10:00:00 | spa | 1000\\n' | u ;;\n"
				+ "*) printf 'Summary\\n' | u ;;\n"
				+ "esac\n");
		cli.setExecutable(true);
		VNXeCacheTest test = new VNXeCacheTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vnxe-a", "-unisphere_cli_path", dir.toString(), "-vnxe_Version", "1600",
				"-timeout", "30"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// clean, dirty, flushed blocks, flushes, free pages, five maximums, five averages, free %, dirty %
		assertEquals("[100.0, -5.0, 3.0, 4.0, 500.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0, -5.0,"
				+ " 50.0, -5.0]", String.valueOf(test.descMeasures.get("SPA")));
	}
}
