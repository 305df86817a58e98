package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the Borland Enterprise Server (BES) partition tests. getTheMeasures reads the statistics
 * of the partition at the test's host and port through its JMX connector
 * (service:jmx:rmi:///jndi/rmi://host:port/jmxrmi; user and password from the parameters
 * JMXUser and JMXPassword when given) into the tables below. Each table maps
 * "host-port-name" (the name of the MBean: data source, bean, container or partition) to the
 * values of its counters joined by commas, in the order the tests read them:
 *   JDBC1Statistics (type=JDBC1): GetConnection, NewConnection, RegisterResource
 *   JDBC2Statistics (type=JDBC2): GetConnection, NewConnection, RegisterResource, NewXAConnection,
 *     XAStart, XAEnd
 *   cmpStatistics (type=CMP): EntityHome, Cmp, CmpInit, CmpQuery, CmpUpdate, CmpGetConnection,
 *     CmpPrepareStatement
 *   SFBeanStatistics (type=StatefulSessionBean): Activation, Passivation
 *   ejbTransactionStatistics (type=Transaction): Begin, Commit, Rollback
 *   ejbContainerStatistics (type=EJBContainer): DispatchPOA, DispatchHome, DispatchRemote,
 *     DispatchBean, ResourceCommit, Synchronization, LoadClass, OrbActivate, OrbDeactivate
 *   partitionStatistics (type=Partition): MaxMemory, TotalMemory, FreeMemory (bytes),
 *     ThreadCount, ThreadPoolSize
 * The tables are shared by all tests; a partition that cannot be reached keeps no entries.
 */
public class BaseClass4BESTests extends GenericTest
{
	public static Hashtable JDBC1Statistics = new Hashtable();
	public static Hashtable JDBC2Statistics = new Hashtable();
	public static Hashtable cmpStatistics = new Hashtable();
	public static Hashtable SFBeanStatistics = new Hashtable();
	public static Hashtable ejbTransactionStatistics = new Hashtable();
	public static Hashtable ejbContainerStatistics = new Hashtable();
	public static Hashtable partitionStatistics = new Hashtable();

	private static final Object[][] KINDS = {
		{ JDBC1Statistics, "JDBC1", new String[] { "GetConnection", "NewConnection", "RegisterResource" } },
		{ JDBC2Statistics, "JDBC2", new String[] { "GetConnection", "NewConnection", "RegisterResource", "NewXAConnection", "XAStart", "XAEnd" } },
		{ cmpStatistics, "CMP", new String[] { "EntityHome", "Cmp", "CmpInit", "CmpQuery", "CmpUpdate", "CmpGetConnection", "CmpPrepareStatement" } },
		{ SFBeanStatistics, "StatefulSessionBean", new String[] { "Activation", "Passivation" } },
		{ ejbTransactionStatistics, "Transaction", new String[] { "Begin", "Commit", "Rollback" } },
		{ ejbContainerStatistics, "EJBContainer", new String[] { "DispatchPOA", "DispatchHome", "DispatchRemote", "DispatchBean",
			"ResourceCommit", "Synchronization", "LoadClass", "OrbActivate", "OrbDeactivate" } },
		{ partitionStatistics, "Partition", new String[] { "MaxMemory", "TotalMemory", "FreeMemory", "ThreadCount", "ThreadPoolSize" } },
	};

	// "host-port" -> time of the last reading
	private static Hashtable lastTimes = new Hashtable();
	private static final String sync = new String("BES");

	public BaseClass4BESTests(String[] args)
	{
		super(args);
	}

	/**
	 * Reads the statistics of this test's partition into the tables, at most once per measure
	 * period for all tests of the partition.
	 */
	public void getTheMeasures()
	{
		String hostPort = targetHost + "-" + portNo;
		synchronized (sync) {
			Long last = (Long) lastTimes.get(hostPort);
			long now = System.currentTimeMillis();
			if (last != null && (now - last.longValue()) < 0.9 * measurePeriod) {
				return;
			}
			lastTimes.put(hostPort, new Long(now));

			// the entries of this partition are replaced by the new reading
			for (int k = 0; k < KINDS.length; k++) {
				Hashtable table = (Hashtable) KINDS[k][0];
				Iterator it = table.keySet().iterator();
				while (it.hasNext()) {
					if (((String) it.next()).startsWith(hostPort + "-")) {
						it.remove();
					}
				}
			}

			JMXConnector connector = null;
			try {
				JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + portNo + "/jmxrmi");
				Hashtable env = new Hashtable();
				String user = getValueForParam("JMXUser");
				if (user != null && user.trim().length() > 0 && !user.equalsIgnoreCase("none")) {
					String password = getValueForParam("JMXPassword");
					env.put(JMXConnector.CREDENTIALS, new String[] { user, password == null ? "" : EgCrypt.decrypt(password) });
				}
				connector = JMXConnectorFactory.connect(url, env);
				MBeanServerConnection mbsc = connector.getMBeanServerConnection();
				for (int k = 0; k < KINDS.length; k++) {
					readKind(mbsc, hostPort, (Hashtable) KINDS[k][0], (String) KINDS[k][1], (String[]) KINDS[k][2]);
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", entity + ":" + reportingName, "Could not read the statistics of the BES partition at " + targetHost + ":" + portNo + " : " + e.toString());
			} finally {
				try { if (connector != null) connector.close(); } catch (Exception e) { }
			}
		}
	}

	private void readKind(MBeanServerConnection mbsc, String hostPort, Hashtable table, String type, String[] attributes) throws Exception
	{
		Set names = mbsc.queryNames(new ObjectName("*:type=" + type + ",*"), null);
		Iterator it = names.iterator();
		while (it.hasNext()) {
			ObjectName on = (ObjectName) it.next();
			String name = on.getKeyProperty("name");
			if (name == null) {
				continue;
			}
			StringBuffer values = new StringBuffer();
			try {
				for (int i = 0; i < attributes.length; i++) {
					if (i > 0) {
						values.append(",");
					}
					values.append(String.valueOf(mbsc.getAttribute(on, attributes[i])));
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", entity + ":" + reportingName, "Could not read " + on + " : " + e.toString());
				continue;
			}
			table.put(hostPort + "-" + name, values.toString());
		}
	}

	/**
	 * Bytes as MB; -5 when the text is no number
	 */
	public double convertToMBs(String bytes)
	{
		double d = convertToDouble(bytes);
		return d < 0 ? d : d / (1024.0 * 1024.0);
	}

	/**
	 * The number in the text; -5 when there is none
	 */
	public double convertToDouble(String value)
	{
		if (value == null) {
			return -5;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return -5;
		}
	}
}
