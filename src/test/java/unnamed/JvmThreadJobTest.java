package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JvmThreadTest in JMX mode over two polls against this JVM, served on a free 127.0.0.1 port by a
 * JMX agent whose threads all come without a stack trace (as the JVM's own Signal Dispatcher
 * does), while this thread uses CPU between the polls.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JvmThreadJobTest {

	@Test
	void theCpuOfThreadsWithoutAStackIsOtherCpu(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		ThreadMXBean stackless = (ThreadMXBean)Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {ThreadMXBean.class}, (p, m, a) -> {
					if (m.getName().equals("getThreadInfo") && a != null && a.length == 2 && a[0] instanceof long[]) {
						a[1] = 0;
					}
					try {
						return m.invoke(threads, a);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		MBeanServer beans = MBeanServerFactory.newMBeanServer();
		beans.registerMBean(stackless, new ObjectName(ManagementFactory.THREAD_MXBEAN_NAME));
		beans.registerMBean(ManagementFactory.getRuntimeMXBean(), new ObjectName(ManagementFactory.RUNTIME_MXBEAN_NAME));
		beans.registerMBean(ManagementFactory.getOperatingSystemMXBean(), new ObjectName(ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME));

		List m;
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(beans)) {
			JvmThreadTest test = new JvmThreadTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(jmx.port),
					"-Jmx_Remote_Port", String.valueOf(jmx.port), "-mCount", "19"});
			JbJPAJobTest.poll(test);
			long end = System.currentTimeMillis() + 500;
			while (System.currentTimeMillis() < end) {
				Math.sqrt(end);
			}
			JbJPAJobTest.poll(test);
			m = test.measures;
		}
		// low, medium and high CPU threads' shares, then web, RMI, other and GC thread shares
		double banded = (Double)m.get(12) + (Double)m.get(13) + (Double)m.get(14);
		assertTrue(banded > 0, m.toString());
		assertEquals(0.0, m.get(15), m.toString());
		assertEquals(0.0, m.get(16), m.toString());
		assertEquals(banded, (Double)m.get(17), 1e-9, m.toString());
	}
}
