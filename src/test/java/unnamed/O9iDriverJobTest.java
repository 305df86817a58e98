package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * O9iDriverTest polled twice in a JVM of its own, on an Oracle home whose bin/dmstool prints a dump
 * of one OC4J instance with one JDBC driver, whose counters move between the two polls.
 */
public class O9iDriverJobTest {

	/** The test class named first, made from the other args and polled twice, 1.1 s apart, a line between. */
	public static class Twice {
		public static void main(String[] args) throws Exception {
			GenericTest test = (GenericTest)Class.forName(args[0]).getConstructor(String[].class)
					.newInstance((Object)Arrays.copyOfRange(args, 1, args.length));
			test.egPrint = true;
			test.computeMeasures(new Hashtable());
			Thread.sleep(1100);
			System.out.println("-- second poll --");
			test.computeMeasures(new Hashtable());
		}
	}

	/** A DMS metric element with its value. */
	static String metric(String name, int value) {
		return "<metric name=\"" + name + "\">\n<value>" + value + "</value>\n</metric>\n";
	}

	/** A pdml block of the dump: the oc4j noun of the instance holding inOc4j, then the nouns after it. */
	static String pdml(String id, String instance, String inOc4j, String after) {
		return "<pdml name=\"" + id + "\" id=\"" + id + "\">\n<statistics>\n<noun name=\"oc4j\" type=\"oc4j\">\n"
				+ "<noun name=\"opmnInfo\" type=\"oc4j_opmn\">\n" + "<metric name=\"oc4j_instance.value\">\n<value>"
				+ instance + "</value>\n</metric>\n</noun>\n" + inOc4j + "</noun>\n" + after + "</statistics>\n</pdml>\n";
	}

	/**
	 * The output of Twice for test, with a measure period of 1 s and -homeDir an Oracle home in dir
	 * whose dmstool prints the first dump, then the second.
	 */
	static String twice(Path dir, String test, String first, String second) throws Exception {
		Files.createDirectories(dir.resolve("tmp"));
		Path bin = Files.createDirectories(dir.resolve("ora/bin"));
		Files.writeString(dir.resolve("dump1.xml"), first);
		Files.writeString(dir.resolve("dump2.xml"), second);
		ExcRepHealthJobTest.onPath(bin, "dmstool", "cd " + dir + "\nif [ -e ran ]; then cat dump2.xml; else touch ran; cat dump1.xml; fi\n");
		return HttpTestJobTest.runFromMain(dir, "unnamed.O9iDriverJobTest$Twice", test, "-host", "127.0.0.1",
				"-port", "7777", "-egMeasPeriod", "1", "-homeDir", dir.resolve("ora").toString(), "-request_port", "none");
	}

	/** A JDBC noun with one driver whose connections completed and time are the given counts. */
	static String driver(int completed, int time) {
		return "<noun name=\"JDBC\" type=\"oc4j_jdbc\">\n<noun name=\"drv\" type=\"JDBC_Driver\">\n"
				+ metric("ConnectionCreate.active", 2) + metric("ConnectionCreate.completed", completed)
				+ metric("ConnectionCreate.time", time) + metric("ConnectionCreate.maxTime", 1500)
				+ metric("ConnectionOpenCount.count", 40) + metric("ConnectionCloseCount.count", 30) + "</noun>\n</noun>\n";
	}

	@Test
	void theCreateTimeIsScaledLikeTheMaxTime(@TempDir Path dir) throws Exception {
		String out = twice(dir, "unnamed.O9iDriverTest", pdml("P1", "home", "", driver(10, 900)), pdml("P1", "home", "", driver(13, 1200)));
		// 300 more over 3 more connections is 100 per connection, scaled by 0.001 as max time 1500 is
		assertTrue(out.substring(out.indexOf("-- second poll --")).contains("DESCRIPTOR : home\nMEASURES   : [2.0, 0.1, 1.5, -1.0, -1.0]"), out);
	}
}
