package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VDAccessTest on a desktop put in the shared table as the controller script leaves it, pinged by a
 * stand-in bin/fping that answers as fping does for a host that gives no reply.
 */
public class VDAccessJobTest {

	@Test
	void aDesktopThatAnswersNoPingIsLeftOutWhenUnavailabilityIsNotReported(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path fping = Files.createDirectories(dir.resolve("bin")).resolve("fping");
		Files.writeString(fping, "#!/bin/sh\necho '127.0.0.1 : xmt/rcv/%loss = 10/0/100%'\n");
		fping.toFile().setExecutable(true);
		VDAccessTest test = new VDAccessTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vdaccess-a", "-reportUnavailability", "false"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no controller script is run, the tables below are read
		XenDDCTestBase.hostNameHash.put("vdaccess-a", "ddc1");
		Hashtable desktops = new Hashtable();
		desktops.put("ddc1", new ArrayList(Arrays.asList("CORP\\vd1$;localhost;group1;catalog1;on;x;Registered")));
		XenDDCTestBase.virtualDesktopHash.put("vdaccess-a", desktops);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("{}", String.valueOf(test.descMeasures));
	}
}
