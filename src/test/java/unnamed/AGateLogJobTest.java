package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AGate log tests, run on two log files in one test: the first run takes the sizes, the
 * second reads the lines appended since.
 */
public class AGateLogJobTest {

	private static void append(Path file, String text) throws Exception {
		Files.writeString(file, text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** Runs computeMeasures once and gives the measures per log name. */
	private static Hashtable run(GenericTest test) {
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		return test.descMeasures;
	}

	private static GenericTest make(Class<? extends GenericTest> type, Path dir, Path a, Path b) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null;
		String[] args = {"-host", "127.0.0.1", "-logfilepath", "one=" + a + ",two=" + b};
		return type.getConstructor(String[].class).newInstance((Object)args);
	}

	@Test
	void serverLogWithoutNewRecordReportsNoValues(@TempDir Path dir) throws Exception {
		Path a = dir.resolve("a.log"), b = dir.resolve("b.log");
		append(a, "start\n");
		append(b, "start\n");
		GenericTest test = make(AGateServerTest.class, dir, a, b);
		run(test);
		append(a, "d t x 20 100 5 25 1 2 3 e f g h\n");
		append(b, "short line\n");
		Hashtable m = run(test);
		assertEquals(80.0, ((ArrayList)m.get("one")).get(0));
		assertEquals(-5.0, ((ArrayList)m.get("two")).get(0), m.toString());
	}

	@Test
	void statusLogWithoutNewLinesReportsZero(@TempDir Path dir) throws Exception {
		Path a = dir.resolve("a.log"), b = dir.resolve("b.log");
		append(a, "start\n");
		append(b, "start\n");
		GenericTest test = make(AGateStatusTest.class, dir, a, b);
		run(test);
		append(a, "[x] 10:00 y, z, first\n[x] 10:01 y, z, second\n");
		Hashtable m = run(test);
		assertEquals(2.0, ((ArrayList)m.get("one")).get(0));
		assertEquals(0.0, ((ArrayList)m.get("two")).get(0), m.toString());
	}

	@Test
	void accessLogKeepsGoodLinesAroundOneWithoutTime(@TempDir Path dir) throws Exception {
		Path a = dir.resolve("a.log"), b = dir.resolve("b.log");
		append(a, "start\n");
		append(b, "start\n");
		GenericTest test = make(AGateAccessTest.class, dir, a, b);
		run(test);
		append(a, "2024-01-01 10:00,u,-> /a,200,/b,GET\n2024-01-01,u,-> /a,200,/b,GET\n2024-01-01 10:01,u,-> /c,200,/d,GET\n");
		Hashtable m = run(test);
		assertEquals(2.0, ((ArrayList)m.get("one")).get(0), m.toString());
	}

	@Test
	void transLogWithoutRequestLineReportsNoValues(@TempDir Path dir) throws Exception {
		Path a = dir.resolve("a.log"), b = dir.resolve("b.log");
		append(a, "start\n");
		append(b, "start\n");
		GenericTest test = make(AGateTransTest.class, dir, a, b);
		run(test);
		append(a, "req# Total 42: count=150\n");
		append(b, "other\n");
		Hashtable m = run(test);
		assertEquals(42.0, ((ArrayList)m.get("one")).get(0));
		assertEquals(-5.0, ((ArrayList)m.get("two")).get(0), m.toString());
	}
}
