package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.mw.jco.JCO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsAbapIcmJco2Test fed with an ICM_GET_INFO answer, without an SAP system.
 */
public class AsAbapIcmJobTest {

	private static JCO.Function icmInfo() throws Exception {
		Constructor c = JCO.Function.class.getDeclaredConstructor(String.class);
		c.setAccessible(true);
		JCO.Function f = (JCO.Function) c.newInstance("ICM_GET_INFO");
		JCO.Structure info = new JCO.Structure();
		String[] names = {"STATUS", "MAX_THR", "CUR_THR", "MAX_QUEUE", "CUR_QUEUE", "MAX_CONN", "CUR_CONN"};
		int[] values = {2, 10, 4, 50, 5, 200, 20};
		for (int i = 0; i < names.length; i++) {
			info.setValue(values[i], names[i]);
		}
		Method put = JCO.Record.class.getDeclaredMethod("put", Object.class, String.class);
		put.setAccessible(true);
		put.invoke(f.getExportParameterList(), info, "INFO_DATA");
		f.getTableParameterList().setValue(new JCO.Table(), "THRLIST");
		f.getTableParameterList().setValue(new JCO.Table(), "SERVLIST");
		return f;
	}

	private static AsAbapIcmJco2Test test(JCO.Function f, boolean[] down) {
		return new AsAbapIcmJco2Test(new String[] {"-host", "127.0.0.1", "-port", "3200",
				"-sysnr", "00", "-client", "000", "-user", "none", "-password", "none"}) {
			@Override
			public JCO.Client getConnection() {
				return null;
			}

			@Override
			public JCO.Function createFunction(String name) {
				return f;
			}

			@Override
			public void executeFunction(JCO.Function function, JCO.Client client, boolean checkReturn) {
				if (down[0]) {
					throw new JCO.Exception("RFC_ERROR_COMMUNICATION", "down");
				}
			}
		};
	}

	@Test
	void queueAndConnectionCountsComeBeforeTheirPercentages(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		AsAbapIcmJco2Test t = test(icmInfo(), new boolean[] {false});
		t.computeMeasures(new Hashtable());
		assertEquals("[[100.0, 4.0, 6.0, 40.0, 0.0, 5.0, 10.0, 20.0, 10.0, 0.0]]", String.valueOf(t.getMeasureArrayList()));
	}

	@Test
	void aFailedCallReportsNoRowOfAnEarlierRun(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		boolean[] down = {false};
		AsAbapIcmJco2Test t = test(icmInfo(), down);
		t.computeMeasures(new Hashtable());
		down[0] = true;
		t.computeMeasures(new Hashtable());
		assertEquals("[]", String.valueOf(t.getMeasureArrayList()));
	}
}
