package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IBMDb2WorkloadTest against the stand-in DB2 of Db2DPFBackupJobTest, which orders the statement
 * snapshot rows as each query's ORDER BY asks and keeps its FETCH FIRST rows: three statements,
 * each the top one of some measure.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IBMDb2WorkloadJobTest {

	/** agent, database, user CPU s, us, system CPU s, us, elapsed s, us, text, direct reads, writes, read rate, write rate */
	private static final Object[][] STATEMENTS = {
			{"11", "SAMPLE", 1, 500000, 4, 0, 2, 0, "select a", 10, 10, 0.5, 2.0},
			{"12", "SAMPLE", 3, 250000, 1, 0, 6, 0, "select b", 20, 5, 4.0, 0.25},
			{"13", "SAMPLE", 2, 0, 2, 0, 5, 0, "select c", 30, 8, 1.5, 1.0}};

	private static double time(Object[] r, int s) {
		return ((Number)r[s]).doubleValue() + ((Number)r[s + 1]).doubleValue() / 1000000;
	}

	/** The rows the query asks for, in its order; column 12 is the rate it computes. */
	static Object[][] answer(String sql) {
		Matcher m = Pattern.compile("order by (\\w+)( DESC)?.* FETCH FIRST (\\d+) ROWS").matcher(sql);
		if (!m.find()) return null;
		String by = m.group(1);
		ToDoubleFunction<Object[]> key = by.equals("STMT_USR_CPU_TIME_S") ? r -> time(r, 2)
				: by.equals("STMT_SYS_CPU_TIME_S") ? r -> time(r, 4)
				: by.equals("STMT_ELAPSED_TIME_S") ? r -> time(r, 6)
				: by.equals("direct_read_rate") ? r -> ((Number)r[11]).doubleValue() : r -> ((Number)r[12]).doubleValue();
		List<Object[]> sorted = new ArrayList<>(Arrays.asList(STATEMENTS));
		Comparator<Object[]> order = Comparator.comparingDouble(key);
		sorted.sort(m.group(2) == null ? order : order.reversed());
		List<Object[]> rows = new ArrayList<>();
		rows.add(new Object[0]);
		for (Object[] r : sorted.subList(0, Math.min(sorted.size(), Integer.parseInt(m.group(3))))) {
			Object[] row = Arrays.copyOf(r, 12);
			row[11] = key.applyAsDouble(r);
			rows.add(row);
		}
		return rows.toArray(new Object[0][]);
	}

	@Test
	void eachMeasureIsThatOfTheTopStatement(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Db2DPFBackupJobTest.Db2 db2 = new Db2DPFBackupJobTest.Db2();
		db2.answer = IBMDb2WorkloadJobTest::answer;
		DriverManager.registerDriver(db2);
		try {
			IBMDb2WorkloadTest test = new IBMDb2WorkloadTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-user", "u", "-password", "p", "-database", "SAMPLE",
					"-ddCount", "2"});
			JbJPAJobTest.poll(test);
			// user CPU, system CPU, elapsed time, direct read rate, direct write rate
			assertEquals(Arrays.asList(3.25, 4.0, 6.0, 4.0, 2.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(db2);
		}
	}
}
