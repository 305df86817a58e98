package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IfxLngRunQryTest over two runs against the stand-in Informix 11.70 of IfxBufferJobTest: between
 * them, one traced statement with no prepared name ran 30 s, 12.5 s on average.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IfxLngRunQryJobTest {

	@Test
	void aStatementWithNoPreparedNameIsCounted(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IfxBufferJobTest.Ifx ifx = new IfxBufferJobTest.Ifx();
		String[] finished = {"1000"};
		ifx.answer = sql -> sql.contains("DBINFO") ? new Object[][] {{}, {"11", "70"}}
				: sql.contains("max(sql_finishtime)") ? new Object[][] {{}, {finished[0]}}
				: sql.contains("syssqltrace st") ? new Object[][] {{},
						{"17", "42", "app", "stores", "12.5", "20.0", "30.0", "3", null, "select * from orders"}}
				: null;
		DriverManager.registerDriver(ifx);
		try {
			String[] args = IfxBufferJobTest.args();
			args = Arrays.copyOf(args, args.length + 2);
			args[args.length - 2] = "-mCount";
			args[args.length - 1] = "2";
			IfxLngRunQryTest test = new IfxLngRunQryTest(args);
			JbJPAJobTest.poll(test);

			finished[0] = "2000";
			JbJPAJobTest.poll(test);
			// long running queries, the longest one's run time
			assertEquals(Arrays.asList(1.0, 30.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(ifx);
		}
	}
}
