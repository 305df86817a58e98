package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.management.MBeanServerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JVMGCTest in JMX mode against a JMX agent on a free 127.0.0.1 port, with two minor collections
 * handed to the repository as its GC notification listener hands them: per pool, the heap before
 * and after is the average over both collections, and each drill-down record has its own pause.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JVMGCJobTest {

	private static final long MB = 1048576L;

	/** A minor collection of the pool Eden as the listener records it. */
	private static ArrayList minorGc(String time, long millis, long before, long after) {
		Hashtable beforeGc = new Hashtable();
		beforeGc.put("Eden", Long.valueOf(before));
		Hashtable afterGc = new Hashtable();
		afterGc.put("Eden", Long.valueOf(after));
		return new ArrayList(Arrays.asList("M", time, Long.valueOf(millis), afterGc, beforeGc));
	}

	@Test
	void twoCollectionsInOnePollAreAveragedAndEachKeepsItsOwnPause(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		// an agent of its own, without this JVM's collectors, so only the collections below count
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(MBeanServerFactory.newMBeanServer())) {
			JVMGCTest test = new JVMGCTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(jmx.port),
					"-Jmx_Remote_Port", String.valueOf(jmx.port), "-Mode", "JMX"});
			test.egPrint = false;
			test.timeSinceLastTest = 60;
			JbJPAJobTest.poll(test);

			ArrayList batch = new ArrayList();
			batch.add(minorGc("10:00:00", 100, 4 * MB, 0));
			batch.add(minorGc("10:00:30", 200, 8 * MB, 2 * MB));
			JVMGCDataRepository.JVMSetRepository(test.reportingName + ":" + test.portNo, batch, 600000);
			Hashtable m = JbJPAJobTest.poll(test);

			assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0, -5.0, 6.0, 1.0), m.get("Minor GC:Eden"), m.toString());
			assertEquals(Arrays.asList("10:00:00,4(MB),0(MB),0.1(Secs)", "10:00:30,8(MB),2(MB),0.2(Secs)"),
					test.getDDMeasures("Minor GC:Total"));
		}
	}

	@Test
	void aLogIsReadWithTheJdkItNames(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		// a JDK 8 in a home of its own, whose java -version prints as such a JDK does
		Path java = Files.createDirectories(dir.resolve("jdk/bin")).resolve("java");
		Files.writeString(java, "#!/bin/sh\necho 'java version \"1.8.0_202\"' >&2\n");
		Files.setPosixFilePermissions(java, PosixFilePermissions.fromString("rwxr-xr-x"));
		Path log = dir.resolve("gc.log");
		Files.writeString(log, "12.345: [GC 4096K->1024K(8192K), 0.0123456 secs]\n20.000: [GC 6144K->2048K(8192K), 0.02 secs]\n");
		JVMGCTest test = new JVMGCTest(new String[] {"-host", "127.0.0.1", "-port", "8080", "-Mode", "Log File"});
		test.egPrint = false;
		test.timeSinceLastTest = 60;
		test.descMeasures = new Hashtable();
		Hashtable details = new Hashtable();
		details.put("JREHome", dir.resolve("jdk").toString());
		details.put("LogFileName", "app@" + log);
		test.computeMeasures(details);
		// one minor collection over 60 s, 4 MB before and 1 MB after; the last line waits for the next poll
		assertEquals(Arrays.asList(1.0, 0.0123456, 60.0, 0.0123456, 0.020576, 0.0123456, 4.0, 1.0),
				test.descMeasures.get("app[Minor GC]"), test.descMeasures.toString());
	}
}
