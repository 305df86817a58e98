package unnamed;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.j2ee.statistics.BoundaryStatistic;
import javax.management.j2ee.statistics.CountStatistic;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base of the Oracle OC4J (10.1.3) tests: reads MBean attributes over the OC4J JMX connector
 * (service:jmx:rmi://host:port with Oracle's protocol provider) with the configured admin user.
 * JSR-77 "stats" attributes are flattened into statistic name -> value.
 */
public class OC4JBase extends GenericTest {

	protected String userName = null;
	protected String password = null;
	protected JMXConnector jmxConnector = null;
	protected MBeanServerConnection beanServerConnection = null;

	public OC4JBase(String[] args) {
		super(args);
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		password = getValueForParam("password");
		if (userName != null && (userName.equalsIgnoreCase("none") || userName.equalsIgnoreCase("null")))
			userName = null;
		if (password != null && (password.equalsIgnoreCase("none") || password.equalsIgnoreCase("null")))
			password = "";
	}

	/**
	 * Opens the JMX connection to the OC4J instance; false when it cannot be made.
	 */
	protected boolean connect() {
		try {
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + targetHost + ":" + portNo);
			Hashtable env = new Hashtable();
			env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "oracle.oc4j.admin.jmx.remote");
			if (userName != null) {
				env.put(JMXConnector.CREDENTIALS, new String[] { userName, password == null ? "" : password });
			}
			jmxConnector = JMXConnectorFactory.connect(url, env);
			beanServerConnection = jmxConnector.getMBeanServerConnection();
			return true;
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Could not connect to OC4J " + targetHost + ":" + portNo + " : " + e.toString());
			disconnect();
			return false;
		}
	}

	protected void disconnect() {
		if (jmxConnector != null) {
			try {
				jmxConnector.close();
			} catch (Exception e) {
			}
		}
		jmxConnector = null;
		beanServerConnection = null;
	}

	/**
	 * For every MBean matching the object name pattern, keyed by its "name" key property (its
	 * canonical name when it has none): the requested attributes, with JSR-77 statistics and
	 * composite values flattened to name -> value. Null when the connection fails.
	 */
	protected Hashtable getResults(String objName, List attrs) {
		if (objName == null || objName.length() == 0)
			return null;
		if (!connect())
			return null;
		Hashtable retHash = new Hashtable();
		try {
			Iterator it = beanServerConnection.queryNames(new ObjectName(objName), null).iterator();
			while (it.hasNext()) {
				ObjectName bean = (ObjectName) it.next();
				String name = bean.getKeyProperty("name");
				if (name == null)
					name = bean.getCanonicalName();
				Hashtable attrHash = new Hashtable();
				for (int i = 0; attrs != null && i < attrs.size(); i++) {
					String attrName = (String) attrs.get(i);
					try {
						Object value = beanServerConnection.getAttribute(bean, attrName);
						putValues(attrHash, attrName, value);
					} catch (Exception e) {
						if (debug)
							System.out.println("OC4JBase: attribute " + attrName + " of " + bean + " : " + e);
					}
				}
				retHash.put(name, attrHash);
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Exception in getResults with objectName " + objName + " : " + e.toString());
		} finally {
			disconnect();
		}
		return retHash;
	}

	private void putValues(Hashtable attrHash, String attrName, Object value) {
		if (value == null)
			return;
		if (value instanceof Stats) {
			Statistic[] statistics = ((Stats) value).getStatistics();
			for (int i = 0; statistics != null && i < statistics.length; i++) {
				Object statValue = getStatisticValue(statistics[i]);
				if (statValue != null)
					putStatistic(attrHash, statistics[i].getName(), statValue);
			}
		} else if (value instanceof CompositeData) {
			CompositeData cd = (CompositeData) value;
			Iterator keys = cd.getCompositeType().keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object item = cd.get(key);
				if (item instanceof CompositeData) {
					// a statistic given as composite data: its count, current or total time
					CompositeData stat = (CompositeData) item;
					Object statValue = null;
					String[] fields = { "count", "current", "totalTime", "upperBound" };
					for (int f = 0; f < fields.length && statValue == null; f++) {
						if (stat.containsKey(fields[f]))
							statValue = stat.get(fields[f]);
					}
					if (statValue != null)
						putStatistic(attrHash, key, statValue);
				} else if (item != null) {
					putStatistic(attrHash, key, item);
				}
			}
		} else if (value instanceof Map) {
			Iterator entries = ((Map) value).entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				if (entry.getKey() != null && entry.getValue() != null)
					putStatistic(attrHash, entry.getKey().toString(), entry.getValue());
			}
		} else {
			attrHash.put(attrName, value);
		}
	}

	/**
	 * Stores the value under the statistic name and, when different, under its joined form
	 * ("processRequest.time" also as "ProcessRequestTime").
	 */
	private void putStatistic(Hashtable attrHash, String name, Object value) {
		if (name == null)
			return;
		attrHash.put(name, value);
		StringBuffer joined = new StringBuffer();
		String[] parts = name.split("[.\\s_]+");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() == 0)
				continue;
			joined.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
		}
		if (joined.length() > 0 && !joined.toString().equals(name))
			attrHash.put(joined.toString(), value);
	}

	private Object getStatisticValue(Statistic statistic) {
		if (statistic instanceof CountStatistic)
			return new Long(((CountStatistic) statistic).getCount());
		if (statistic instanceof TimeStatistic)
			return new Long(((TimeStatistic) statistic).getTotalTime());
		if (statistic instanceof RangeStatistic)
			return new Long(((RangeStatistic) statistic).getCurrent());
		if (statistic instanceof BoundaryStatistic)
			return new Long(((BoundaryStatistic) statistic).getUpperBound());
		return null;
	}

	/**
	 * Returns -5.0 when the value is null or not numeric.
	 */
	public double convertToDouble(String value) {
		double val = -5.0;
		try {
			val = Double.parseDouble(value);
		} catch (Exception e) {
			val = -5.0;
		}
		return val;
	}
}
