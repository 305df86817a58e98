package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * HybTaskEngDBTest over JMX against a local stand-in for the task engine's table-size beans,
 * served on a free 127.0.0.1 port (CassMsgDropJobTest.Jmx). Tenant master has both tables; the
 * tasks-table bean of tenant junit names its keys in another order, with the tenant not first.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HybTaskEngDBJobTest {

	private static void table(MBeanServer mbs, String name, double size) throws Exception {
		mbs.registerMBean(new CassMsgDropJobTest.Bean("Value", size), new ObjectName("hybris-metrics:" + name));
	}

	@Test
	void aTenantWithoutATasksTableReadGetsMinusFiveForIt(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		String engine = "extension=processing,module=taskEngine,name=db.table.";
		table(mbs, "tenant=master," + engine + "conditions.size", 5);
		table(mbs, "tenant=master," + engine + "tasks.size", 7);
		table(mbs, "tenant=junit," + engine + "conditions.size", 3);
		table(mbs, "extension=processing,tenant=junit,module=taskEngine,name=db.table.tasks.size", 4);
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(mbs)) {
			Hashtable m = JbJPAJobTest.poll(new HybTaskEngDBTest(jmx.args()));
			assertEquals(Arrays.asList(5.0, 7.0), m.get("master Tenant"), m.toString());
			assertEquals(Arrays.asList(3.0, -5.0), m.get("junit Tenant"), m.toString());
		}
	}
}
