package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VNXeSASTest on the SAS port listing of a stand-in uemcli (UTF-16, as the test reads it).
 */
public class VNXeSASJobTest {

	static String port(String id, String name) {
		return "1:    ID               = " + id + "\n      Name             = " + name + "\n      SP               = spa\n"
				+ "      Connector type   = Mini-SAS HD\n      Health state     = OK (5)\n"
				+ "      Health details   = \"The port is operating normally.\"\n\n";
	}

	/** The arguments of a test whose uemcli is the stand-in in dir. */
	static String[] args(Path dir) {
		return new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-unisphere_cli_path", dir.toString(), "-username", "admin", "-password", "pw", "-vnxe_Version", "1600"};
	}

	/** A stand-in uemcli in dir that prints listing (in UTF-16) for every command; the arguments of a test that uses it. */
	static String[] uemcli(Path dir, String listing) throws Exception {
		Files.writeString(dir.resolve("listing"), listing, StandardCharsets.UTF_16);
		Path cli = dir.resolve("uemcli");
		Files.writeString(cli, "#!/bin/sh\ncat " + dir.resolve("listing") + "\n");
		cli.toFile().setExecutable(true);
		return args(dir);
	}

	@Test
	void eachPortsDetailNamesItsOwnId(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VNXeSASTest test = new VNXeSASTest(uemcli(dir,
				port("spa_sas0", "SP A SAS Port 0") + port("spa_sas1", "SP A SAS Port 1")));
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		String first = (String)((ArrayList)test.vnxESASDDHT.get("SP A SAS Port 0")).get(0);
		String second = (String)((ArrayList)test.vnxESASDDHT.get("SP A SAS Port 1")).get(0);
		assertEquals("spa_sas0", first.substring(0, first.indexOf(EgTest_DD.fieldSep)));
		assertEquals("spa_sas1", second.substring(0, second.indexOf(EgTest_DD.fieldSep)));
	}
}
