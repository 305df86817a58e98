package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the IBM Integration Bus statistics tests. The integration node publishes its message
 * flow statistics (WMQIStatisticsAccounting snapshot records, XML) on
 * $SYS/Broker/<node>/StatisticsAccounting/#; EgJMSIIBConfigCreation defines the JMS objects for
 * them in the JNDI namespace described by <install dir>/lib/IIB/eG_IIB_CF.config: the topic
 * connection factory eG_TCF_<host>_<port> and the topic eG_Msg_Topic_<host>_<port>. One
 * subscriber per queue manager (host and port of the test) gathers the records as they come; each
 * run of a test takes what arrived since its last run (setData) and reads it with getData:
 * <ul>
 * <li>THREAD_STATS: "execution group/thread number" to [total elapsed time (microseconds), total
 * CPU time (microseconds), input messages, input KBytes];</li>
 * <li>INTERVAL_VALUE: "execution group/message flow" to [seconds covered by the records].</li>
 * </ul>
 */
public class IIBStatisticsAccountingBase extends GenericTest {

	/** the subscribers, per host_port */
	private static Hashtable subscribers = new Hashtable();
	private static String subscriberSync = new String("IIBStatisticsAccounting");

	private Hashtable dataTable = new Hashtable();

	public IIBStatisticsAccountingBase(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
	}

	public void printOut(String message) {
		if (debug) {
			System.out.println(entity + " : " + reportingName + " : " + message);
		}
	}

	/**
	 * Takes the statistics that arrived since the last run of this test.
	 */
	public void setData() {
		StatisticsSubscriber subscriber = getSubscriber();
		dataTable = new Hashtable();
		if (subscriber != null) {
			dataTable = subscriber.takeData(entity);
		}
	}

	public Object getData(String key) {
		return dataTable.get(key);
	}

	private StatisticsSubscriber getSubscriber() {
		String key = targetHost + "_" + portNo;
		synchronized (subscriberSync) {
			StatisticsSubscriber subscriber = (StatisticsSubscriber) subscribers.get(key);
			if (subscriber == null || !subscriber.isConnected()) {
				subscriber = new StatisticsSubscriber(key);
				if (!subscriber.connect()) {
					return null;
				}
				subscribers.put(key, subscriber);
			}
			return subscriber;
		}
	}

	/**
	 * The JMS subscriber of one queue manager; it keeps the records of each test separately until
	 * that test takes them.
	 */
	private class StatisticsSubscriber implements MessageListener {
		private String key;
		private TopicConnection connection = null;
		private boolean connected = false;
		/** test name to its THREAD_STATS and INTERVAL_VALUE tables */
		private Hashtable pending = new Hashtable();

		StatisticsSubscriber(String key) {
			this.key = key;
		}

		boolean isConnected() {
			return connected;
		}

		boolean connect() {
			String configFile = EgInstallInfo.getInstallDir() + File.separator + "lib" + File.separator + "IIB" + File.separator + "eG_IIB_CF.config";
			FileInputStream in = null;
			try {
				Properties config = new Properties();
				in = new FileInputStream(configFile);
				config.load(in);
				Hashtable env = new Hashtable();
				putSetting(env, config, "INITIAL_CONTEXT_FACTORY", Context.INITIAL_CONTEXT_FACTORY);
				putSetting(env, config, "PROVIDER_URL", Context.PROVIDER_URL);
				putSetting(env, config, "SECURITY_AUTHENTICATION", Context.SECURITY_AUTHENTICATION);
				putSetting(env, config, "PROVIDER_USERDN", Context.SECURITY_PRINCIPAL);
				putSetting(env, config, "PROVIDER_PASSWORD", Context.SECURITY_CREDENTIALS);
				String prefix = config.getProperty("NAME_PREFIX", "");

				InitialContext context = new InitialContext(env);
				TopicConnectionFactory factory = (TopicConnectionFactory) context.lookup(prefix + "eG_TCF_" + key);
				Topic topic = (Topic) context.lookup(prefix + "eG_Msg_Topic_" + key);
				connection = factory.createTopicConnection();
				TopicSession session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				TopicSubscriber subscriber = session.createSubscriber(topic);
				subscriber.setMessageListener(this);
				connection.start();
				connected = true;
				System.out.println("IIBStatisticsAccountingBase : subscribed to the statistics of " + key);
				return true;
			} catch (Exception e) {
				logToErrorFile("Error", "IIBStatisticsAccountingBase.connect", "Unable to subscribe to the statistics of " + key + " (" + configFile + ") : " + e);
				close();
				return false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}

		private void putSetting(Hashtable env, Properties config, String name, String key) {
			String value = config.getProperty(name);
			if (value != null && value.trim().length() > 0) {
				env.put(key, value.trim());
			}
		}

		void close() {
			connected = false;
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
			connection = null;
		}

		/**
		 * The records gathered for the test since it last took them.
		 */
		synchronized Hashtable takeData(String testName) {
			Hashtable data = (Hashtable) pending.remove(testName);
			// the test collects from now on
			Hashtable fresh = new Hashtable();
			fresh.put("THREAD_STATS", new Hashtable());
			fresh.put("INTERVAL_VALUE", new Hashtable());
			pending.put(testName, fresh);
			return data == null ? new Hashtable() : data;
		}

		public void onMessage(Message message) {
			try {
				String xml = null;
				if (message instanceof TextMessage) {
					xml = ((TextMessage) message).getText();
				} else if (message instanceof BytesMessage) {
					BytesMessage bytesMessage = (BytesMessage) message;
					byte[] bytes = new byte[(int) bytesMessage.getBodyLength()];
					bytesMessage.readBytes(bytes);
					xml = new String(bytes, "UTF-8");
				}
				if (xml == null || xml.indexOf("WMQIStatisticsAccounting") < 0) {
					return;
				}
				addRecord(xml);
			} catch (Exception e) {
				System.out.println("IIBStatisticsAccountingBase : unable to read a statistics record of " + key + " : " + e.getMessage());
			}
		}

		private synchronized void addRecord(String xml) throws Exception {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			NodeList flows = doc.getElementsByTagName("MessageFlow");
			if (flows.getLength() == 0) {
				return;
			}
			Element flow = (Element) flows.item(0);
			String execGroup = flow.getAttribute("ExecutionGroupName");
			String flowName = flow.getAttribute("MessageFlowName");
			double interval = getInterval(flow);

			for (java.util.Iterator it = pending.values().iterator(); it.hasNext();) {
				Hashtable data = (Hashtable) it.next();
				Hashtable intervals = (Hashtable) data.get("INTERVAL_VALUE");
				Hashtable threads = (Hashtable) data.get("THREAD_STATS");

				String intervalKey = execGroup + "/" + flowName;
				ArrayList intervalList = (ArrayList) intervals.get(intervalKey);
				if (intervalList == null) {
					intervalList = new ArrayList();
					intervalList.add(new Double(0));
					intervals.put(intervalKey, intervalList);
				}
				intervalList.set(0, new Double(((Double) intervalList.get(0)).doubleValue() + interval));

				NodeList threadStats = doc.getElementsByTagName("ThreadStatistics");
				for (int i = 0; i < threadStats.getLength(); i++) {
					Element thread = (Element) threadStats.item(i);
					String threadKey = execGroup + "/" + thread.getAttribute("Number");
					double[] values = {
							getNumber(thread, "TotalElapsedTime"),
							getNumber(thread, "TotalCPUTime"),
							getNumber(thread, "TotalNumberOfInputMessages"),
							getNumber(thread, "TotalSizeOfInputMessages") / 1024.0};
					ArrayList threadList = (ArrayList) threads.get(threadKey);
					if (threadList == null) {
						threadList = new ArrayList();
						for (int v = 0; v < values.length; v++) {
							threadList.add(new Double(0));
						}
						threads.put(threadKey, threadList);
					}
					for (int v = 0; v < values.length; v++) {
						threadList.set(v, new Double(((Double) threadList.get(v)).doubleValue() + values[v]));
					}
				}
			}
		}

		private double getNumber(Element element, String attribute) {
			try {
				return Double.parseDouble(element.getAttribute(attribute).trim());
			} catch (Exception e) {
				return 0;
			}
		}

		/**
		 * Seconds between the GMT start and end of the record.
		 */
		private double getInterval(Element flow) {
			String start = flow.getAttribute("GMTStartTime");
			String end = flow.getAttribute("GMTEndTime");
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
				long startTime = format.parse(start.substring(0, 19)).getTime();
				long endTime = format.parse(end.substring(0, 19)).getTime();
				return (endTime - startTime) / 1000.0;
			} catch (Exception e) {
				return 0;
			}
		}
	}
}
