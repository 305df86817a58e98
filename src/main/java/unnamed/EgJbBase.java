/*
 * Gathers JBoss and WildFly monitoring data for agent tests over three channels: JMX queries on an
 * inherited bean server connection, a POST to a servlet under /egjboss, and GETs to the server's
 * management REST interface. The first constructor probes the server's major version over JMX, and
 * the version field then chooses attribute names, list operations and whether the version 7
 * readers run at all. Each JMX reader calls connect, queries the MBeans that match an object name
 * pattern, reads every attribute of each one, keeps only the requested ones in Properties, and
 * calls disconnect in a finally block. Queue readers also invoke listing operations and flatten
 * the returned message rows into strings delimited by #~# and $**$ through getDDResult and
 * prepareDD. getWildFlyURIAndServerType reads product details from the REST interface and maps
 * them to a WildFly version and URI using tester configuration.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgCheckConnUtil;
import com.egurkha.util.EgUtilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.net.ssl.SSLSocketFactory;

import org.jboss.mq.ConnectionToken;
import org.jboss.mq.MessageStatistics;
import org.jboss.mq.SpyTextMessage;
import org.jboss.mq.Subscription;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The JMX connection (connect, disconnect, beanServerConnection) and the target settings
 * (targetHost, portNo, entity, timeout, dateInfo) that the methods read are not declared here and
 * come from the superclass chain.
 */
public abstract class EgJbBase extends EgJMXBase {

	/**
	 * Bytes in one megabyte, 1024 * 1024.
	 */
	double BtoMB=1048576.00;
	protected Double D_minusOne = new Double(-1);
	/**
	 * Last path segment of the servlet URL that getHTTPConnection builds. It is protected and not
	 * final, so a subclass can replace it before calling encrypt.
	 */
	protected String s_servletName = "EgJBossGetData";
	String ssl = null;
	/**
	 * Set to true the first time getHTTPConnection sees ssl as true or yes, and never cleared
	 * after that, so later calls keep using https.
	 */
	boolean isSsl = false;
	/**
	 * Guards the one-time install of the default HTTPS socket factory and hostname verifier. Both
	 * HTTP paths share this flag, so whichever runs first installs them, and the defaults then
	 * apply JVM-wide.
	 */
	private boolean ssl_enabled = false;
	/**
	 * Off by default, so logErrorStackToErrorLog writes nothing until a subclass or caller turns
	 * this on.
	 */
	protected boolean b_printStack = false;
	/**
	 * True when measurement_mode is no or false. getHTTPConnection then returns null, so encrypt
	 * returns null without any network call.
	 */
	protected boolean viaJmx;
	/**
	 * Major server version from getJBossVersion: -1 when no MBean answered, 4 for old or
	 * unparsable values, otherwise the parsed number. Code below branches on >= 6 and >= 7.
	 */
	protected int version;
	String jbUser = null;
	String jbPass = null;
	/**
	 * Source of the VERSION_DETAILS settings and the per-test WildFly URIs used by
	 * getWildFlyURIAndServerType and getServerVersion.
	 */
	unnamed.EgTesterInfo testerInfo = new unnamed.EgTesterInfo("agent");
	
	/**
	 * Reads the mode parameter and then runs two JMX version probes, so building an instance
	 * already opens and closes the JMX connection twice.
	 */
	public EgJbBase(String args[]) {
		super(args);
		// A zero timeout becomes two minutes here. checkForTimeout later forces the same value on
		// every call anyway.
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;
		// Set before getJBossVersion opens the first JMX connection, so the setting is already in
		// place for that connection.
		System.setProperty("jboss.remoting.pooled-buffers", "false");

		String measurement_mode = getValueForParam("measurement_mode");
		if (measurement_mode != null && (measurement_mode.equalsIgnoreCase("no") || measurement_mode.equalsIgnoreCase("false")))
			viaJmx = true;

		// Older servers expose Version on a jboss.system Server MBean. When this gives less than 6
		// (including -1 for no match and 4 for old values), the management-root MBean is tried
		// instead. Its result replaces the first one in every case, including -1 when nothing
		// matches.
		version = getJBossVersion("jboss.system:type=Server,*", "Version");
		if (version < 6){
			version = getJBossVersion("jboss.as:management-root=server", "releaseVersion");
		}
		

	}

	/**
	 * Skips both the version probe and the measurement_mode check, leaving version at 0 and viaJmx
	 * false. The bypass value itself is never read.
	 */
	public EgJbBase(String args[], boolean bypass) {
		super(args);
		if (timeout == 0)
			timeout = 2 * EgConfigInfo.msecPerMin;
		System.setProperty("jboss.remoting.pooled-buffers", "false");
	}

	/**
	 * Synchronized so that two callers' start and end markers and stack traces do not interleave
	 * in the shared error file. Any failure while writing is swallowed, so logging never throws
	 * back to the caller.
	 */
	public synchronized void logErrorStackToErrorLog(String caller,
			Exception ex) {
		PrintStream errStream = null;
		String timestamp = dateInfo.egetDate();
		if (b_printStack) {
			try {
				// Opens the error file in append mode with autoflush on each call and closes it
				// again, so no stream stays open between calls.
				errStream = new PrintStream(new FileOutputStream(
						EgConfigInfo.egAgentErrorFile, true), true);
				errStream.println(timestamp + " ERROR STACK " + caller
						+ ": Starts here");
				ex.printStackTrace(errStream);
				errStream.println(timestamp + " ERROR STACK " + caller
						+ ": Ends here");
				errStream.close();
				errStream = null;
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Builds the servlet URL and returns an unconnected HttpURLConnection, or null when viaJmx is
	 * set or when setup throws (the exception is logged).
	 */
	private HttpURLConnection getHTTPConnection() {
		HttpURLConnection con = null;
		if (!viaJmx) {
			ssl = getValueForParam("ssl");
			String url = getValueForParam("url");
			if ((ssl != null) && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes"))) {
				isSsl = true;
			}
			String jbossURL = "";
			// A url parameter that is present, non-empty and not "none" is used as given.
			// Otherwise the scheme and host are built from ssl, targetHost and an optional portNo,
			// where the literal string "null" counts as no port.
			if (url != null && url.length() > 0 && !url.equalsIgnoreCase("none")) {
				jbossURL = url;
			} else {
				if (isSsl) {
					jbossURL = "https://" + targetHost;
				} else {
					jbossURL = "http://" + targetHost;
				}
				if (portNo!=null && !portNo.equalsIgnoreCase("null")) {
					jbossURL = jbossURL + ":" + portNo;
				}
			}
			jbossURL = jbossURL + "/egjboss/" + s_servletName;
			jbossURL = IPV6Helper.getIPv6FormatURL(jbossURL);
			System.out.println("URI = " + jbossURL);
			try {
				/** SSL DEPLOYMENT **/
				if (isSsl && !ssl_enabled) {
					// ENABLING SSL
					com.eg.EgSSL.getInstance();
					com.eg.EgSSL.enableSSL();
					SSLSocketFactory sslFactory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();
					MyX509TrustManager myTsm = new MyX509TrustManager();
					// SET UP NEW TRUST MANAGER FOR SSL AUTHORIZATION
					javax.net.ssl.KeyManager[] keyManagers = null;
					javax.net.ssl.TrustManager[] trustManager = new javax.net.ssl.TrustManager[] { myTsm };
					javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("SSL");
					ctx.init(keyManagers, trustManager, new java.security.SecureRandom());
					javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
					javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
					ssl_enabled = true;
				}

				// openConnection only creates the connection object. encrypt sets the method and
				// output flags and then connects.
				URL host = new URL(jbossURL);
				con = (HttpURLConnection) host.openConnection();
			} catch (Exception e) {
				logErrorStackToErrorLog("EgJbBase", e);
			}
		}
		return con;
	}

	/**
	 * Posts a two-line form (ID=eg_jb and WHOAMI= the request text) to the servlet and returns the
	 * first response object if it is a Properties. It returns null on any of these: no connection,
	 * timeout, a non-200 status, an empty response list, a first element of another type, or an
	 * exception.
	 */
	public Properties encrypt(String str_requestedData) {
		PrintWriter pw = null;
		HttpURLConnection httpCon = null;
		try {
			httpCon = getHTTPConnection();
			if (httpCon == null)
				return null;
			httpCon.setRequestMethod("POST");
			httpCon.setUseCaches(false);
			httpCon.setDefaultUseCaches(false);
			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);
			httpCon.connect();
			// The writer is flushed and closed before the response is read, so the servlet has the
			// whole request body before it starts answering.
			pw = new PrintWriter(httpCon.getOutputStream());
			pw.println("ID=eg_jb");
			pw.println("WHOAMI=" + str_requestedData);
			pw.flush();
			pw.close();
			int code = 0;
			ArrayList dataList = null;

			EgCheckConnUtil conThread = new EgCheckConnUtil(
					httpCon, true);
			// The helper reads the response while checkForTimeout waits up to timeout
			// milliseconds. Its code and data are only read when it finished in time.
			boolean done = EgUtilities.createInstance().checkForTimeout(
					conThread, timeout);
			if (done) {
				code = conThread.code;
				dataList = conThread.data;
			}
			conThread = null;
			// Disconnects before the result checks, so every return path below has already
			// released the connection.
			httpCon.disconnect();
			if (!done)
				return null;
			if (code != HttpURLConnection.HTTP_OK)
				return null;
			if ((dataList == null) || (dataList.size() == 0))
				return null;
			if (!(dataList.get(0) instanceof Properties))
				return null;
			return (Properties) dataList.get(0);
		} catch (Exception ex) {
			logErrorStackToErrorLog("EgJbBase", ex);
			try {
				if (pw != null)
					pw.close();
				pw = null;
			} catch (Exception e1) {
			}
			return null;
		}
	}

	/**
	 * Returns one nested Properties per matching MBean, keyed by server name, holding the
	 * requested attributes as strings. It never returns null; if getResults fails, the result is
	 * empty.
	 */
	public Properties getJbConnServerDetails(String objectName, String[] attributes) {
		Properties props = new Properties();
		String str_connObjName = objectName;
		try {
			ObjectName connObjectName = new ObjectName(str_connObjName);
			Hashtable resultSet = getResults(connObjectName, attributes);
			if (resultSet != null && resultSet.size() > 0) {
				Iterator iterator = resultSet.keySet().iterator();

				while (iterator.hasNext()) {
					String serverName = (String) iterator.next();

					Hashtable serverDetailsTable = (Hashtable) resultSet
							.get(serverName);
					if (serverDetailsTable != null
							&& serverDetailsTable.size() > 0) {
						// Keys from getResults are the name property on version 6 and later, which
						// has no name= in it, so they stay as they are. On older servers the full
						// ObjectName is cut to everything after name=, which includes any key
						// properties that follow.
						int iNameLastIdx = serverName.indexOf("name=");
						if (iNameLastIdx != -1) {
							serverName = serverName
									.substring(iNameLastIdx + 5);
						}

						Properties serverPropTemp = new Properties();

						for (int i = 0; i < attributes.length; i++) {

							Object value = serverDetailsTable
									.get(attributes[i]);

							if (value != null) {
								// Dates are stored as epoch milliseconds so that the values can be
								// parsed back as numbers.
								if (value instanceof Date) {
									serverPropTemp.setProperty(attributes[i],
											String.valueOf(((Date) value)
													.getTime()));
								} else {
									serverPropTemp.setProperty(attributes[i],
											value.toString());
								}
							}
						}
						props.put(serverName, serverPropTemp);
					}
				}

			}

		} catch (Exception e) {
			System.out
					.println("Exception occur in getJbConnPoolDetails...");
			e.printStackTrace();
		}
		return props;
	}

	/**
	 * Flattens the four JVM attributes of all matching MBeans into one Properties. If several
	 * MBeans match, the one visited last wins for each attribute.
	 */
	public Properties getJbJVMDetails(String objectName) {
		String[] attributes = { "MaxMemory", "FreeMemory", "TotalMemory",
				"ActiveThreadCount" };
		Properties props = new Properties();
		String str_jvmObjName = objectName;
		try {
			ObjectName jvmObjectName = new ObjectName(str_jvmObjName);
			Hashtable resultSet = getResults(jvmObjectName, attributes);
			if (resultSet != null && resultSet.size() > 0) {
				Iterator iterator = resultSet.keySet().iterator();

				while (iterator.hasNext()) {
					String jvmName = (String) iterator.next();
					Hashtable serverDetailsTable = (Hashtable) resultSet
							.get(jvmName);
					if (serverDetailsTable != null
							&& serverDetailsTable.size() > 0) {

						jvmName = jvmName.substring(jvmName.indexOf("type=") + 5);

						for (int i = 0; i < attributes.length; i++) {
							Object value = serverDetailsTable
									.get(attributes[i]);
							if (value != null)
								props.setProperty(attributes[i],
										value.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception occur in getJbJVMDetails...");
			e.printStackTrace();
		}
		return props;
	}

	/* Method getMQTestDetails starts */
	public Properties getMQTestDetails(String objectName) {
		Properties props = new Properties();
		String str_mqQueueobjName = objectName;
		String[] attributes = null;
		if (entity.equals("JbMQTopicTest")) {
			if (version >= 6) {
				attributes = new String[] { "Name", "DurableMessageCount",
						"NonDurableMessageCount", "DurableSubscriptionCount",
						"MessageCount", "NonDurableSubscriptionCount",
						"SubscriptionCount" };
			} else {
				attributes = new String[] { "JNDIName",
						"DurableMessageCount", "NonDurableMessageCount",
						"NonDurableSubscriptionsCount",
						"DurableSubscriptionsCount", "AllMessageCount",
						"MessageStatistics", "MaxDepth",
						"AllSubscriptionsCount" };
			}
		} else {
			if (version >= 6) {
				attributes = new String[] { "Name", "ConsumerCount",
						"DeliveringCount", "MessageCount", "MessagesAdded",
						"ScheduledCount", "ID" };
			} else {
				attributes = new String[] { "Name", "JNDIName",
						"ScheduledMessageCount", "ReceiversCount",
						"MessageStatistics", "MaxDepth", "QueueDepth",
						"SubscribersCount" };
			}
		}

		try {
			ObjectName mqQueueObjectName = new ObjectName(str_mqQueueobjName);
			Hashtable resultSet = getResults(mqQueueObjectName, attributes);
			if (resultSet != null && resultSet.size() > 0) {
				Iterator iterator = resultSet.keySet().iterator();

				while (iterator.hasNext()) {
					Hashtable serverDetailsTable = (Hashtable) resultSet
							.get(iterator.next());
					if (serverDetailsTable != null
							&& serverDetailsTable.size() > 0) {
						// The name attribute must be a String. Any other type throws a
						// ClassCastException, which ends the whole scan through the catch below.
						Object value = serverDetailsTable.get(attributes[0]);
						String mqName = (String) value;
						if (mqName != null) {
							Properties mqPropTemp = new Properties();
							for (int i = 1; i < attributes.length; i++) {
								value = serverDetailsTable.get(attributes[i]);
								if (value != null) {
									// Pre-6 servers return an array of message statistics. Each
									// element overwrites the same three keys, so only the last
									// element's count, depth and update time remain.
									if (value instanceof MessageStatistics[]) {
										MessageStatistics[] msgStatistics = (MessageStatistics[]) value;
										if (msgStatistics != null) {
											for (int j = 0; j < msgStatistics.length; j++) {
												msgStatistics[j]
														.getTimeLastUpdate();
												mqPropTemp
														.setProperty(
																"Total_msg_added",
																new String(
																		new Integer(
																				msgStatistics[j]
																						.getCount())
																				.toString()));
												mqPropTemp
														.setProperty(
																"QueueDepth",
																new String(
																		new Integer(
																				msgStatistics[j]
																						.getDepth())
																				.toString()));
												mqPropTemp
														.setProperty(
																"Last_msg_time",
																new String(
																		new Long(
																				msgStatistics[j]
																						.getTimeLastUpdate())
																				.toString()));

											}
										}
									} else {
										// In the pre-6 queue list, QueueDepth comes after
										// MessageStatistics, so the attribute's own QueueDepth
										// value overwrites the depth that was taken from the
										// statistics.
										mqPropTemp.setProperty(attributes[i],
												value.toString());
									}
								}
							}
							// These drill-down strings are not MBean attributes. getResults adds
							// them only for JbMQQueueTest, and they are copied here only when
							// non-empty.
							Object DD_value = serverDetailsTable.get("QueueDepth_DD_Result");
							String jbMQQueueDDResult = (String) DD_value;

							DD_value = serverDetailsTable.get("Scheduled_DD_Result");
							String jbMQScheduledDDResult = (String) DD_value;

							DD_value = serverDetailsTable.get("Subscribers_DD_Result");
							String jbMQSubscribersDDResult = (String) DD_value;

							DD_value = serverDetailsTable.get("Receivers_DD_Result");
							String jbMQReceiversDDResult = (String) DD_value;

							if (jbMQQueueDDResult != null && jbMQQueueDDResult.length() > 0) {
								mqPropTemp.setProperty("QueueDepth_DD_Result",jbMQQueueDDResult.toString());
							}
							if (jbMQScheduledDDResult!= null && jbMQScheduledDDResult.length() > 0) {
								mqPropTemp.setProperty("Scheduled_DD_Result",jbMQScheduledDDResult.toString());
							}
							if (jbMQSubscribersDDResult!= null && jbMQSubscribersDDResult.length() > 0) {
								mqPropTemp.setProperty("Subscribers_DD_Result",jbMQSubscribersDDResult.toString());
							}
							if (jbMQReceiversDDResult != null && jbMQReceiversDDResult.length() > 0) {
								mqPropTemp.setProperty("Receivers_DD_Result",jbMQReceiversDDResult.toString());
							}

							props.put(mqName, mqPropTemp);
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in getMQQueueDetails...");
			e.printStackTrace();
		}
		return props;
	}

	/* Method getMQTestDetails Ends */

	/* Method getMQTestDetails starts */
	public Properties getMQTestDetails(String objectName, List asneededattributes) {
		Properties props = new Properties();
		String str_mqQueueobjName = objectName;
		List attributes = asneededattributes;
		try {
			if (version >= 7) {
				if (connect()) {
					try {
						ObjectName connObjectName = new ObjectName(str_mqQueueobjName);
						Set set = beanServerConnection.queryMBeans(connObjectName, null);
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							ObjectInstance instance = (ObjectInstance) iterator.next();
							ObjectName name = instance.getObjectName();
							String mqName = "";
							String temp = name.toString();
							Properties mqPropTemp = new Properties();
							MBeanInfo info = beanServerConnection.getMBeanInfo(name);
							MBeanAttributeInfo[] attrInfoArray = info.getAttributes();
							for (int i = 0; i < attrInfoArray.length; i++) {
								String attrInfoName = attrInfoArray[i].getName();
								Object attrInfoValue = null;
								try {
									attrInfoValue = beanServerConnection.getAttribute(name, attrInfoName);
								} catch (Exception e) {
									// An attribute whose read throws is skipped, so one unreadable
									// attribute does not drop the rest of the MBean.
									continue;
								}
								if (attributes.contains(attrInfoName)) {
									if (attrInfoValue != null) {
										mqPropTemp.setProperty(attrInfoName, attrInfoValue.toString());
									}
								}
							}
							props.put(temp, mqPropTemp);
						}
					} catch (Exception e) {
						// The message text is the same as in getThreadPoolDetails, so log lines
						// alone do not show which method failed.
						System.err
								.println("Exception occur in getThreadPoolDetails method of EgJbBase class: "
										+ e.toString());
						e.printStackTrace();
					} finally {
						disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}

	/* Method getMQTestDetails Ends */
	private Hashtable getResults(ObjectName objectName, String[] attributes) {
		Hashtable resultSet = new Hashtable();
		try {
			if (connect()) {
				Set set = beanServerConnection.queryMBeans(objectName, null);
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					ObjectInstance instance = (ObjectInstance) iterator.next();
					ObjectName name = instance.getObjectName();
					String str_connName = "";
					String str_objectname = "";
					// On version 6 and later the key is the name property. If that property is
					// missing, the key is null and the MBean is left out below. MBeans sharing a
					// name overwrite one another.
					if (version >= 6) {
						str_objectname = name.getKeyProperty("name");
					} else {
						str_objectname = name.toString();
					}
					String messageID = "";

					Hashtable resultSetTable = new Hashtable();

					MBeanInfo info = beanServerConnection.getMBeanInfo(name);
					MBeanAttributeInfo[] attrInfoArray = info.getAttributes();

					for (int i = 0; i < attrInfoArray.length; i++) {
						String attrInfoName = attrInfoArray[i].getName();
						Object attrInfoValue = null;
						try {
							attrInfoValue = beanServerConnection.getAttribute(name, attrInfoName);
						} catch (Exception e) {
							continue;
						}
						// The ID attribute is captured whether or not it was requested, because
						// prepareDD writes it into every drill-down row.
						if (attrInfoValue != null
								&& attrInfoName.equals("ID")) {
							messageID = attrInfoValue.toString();
						}
						List checker = Arrays.asList(attributes);
						if (checker.contains(attrInfoName)) {
							if (attrInfoValue != null) {
								resultSetTable.put(attrInfoName, attrInfoValue);
							}
						} else {
							// Composite attributes can be requested item by item as
							// "attribute:item". For example, "HeapMemoryUsage:used" stores the
							// used item under that combined key.
							if (attrInfoValue instanceof CompositeData) {
								Set keySet = ((CompositeData) attrInfoValue).getCompositeType().keySet();
								Iterator iterator2 = keySet.iterator();
								while (iterator2.hasNext()) {
									String attr = (String) iterator2.next();
									if (checker.contains(attrInfoName + ":" + attr)) {
										Object result = ((CompositeData) attrInfoValue).get(attr);
										if (result != null) {
											resultSetTable.put(attrInfoName + ":" + attr, result);
										}
									}
								}
							}
						}
					}
					// Only queue tests pay for the list operations below, which can return whole
					// message lists.
					if (entity.equals("JbMQQueueTest")) {
						Map[] mapArray = null;
						Map[] schMapArray = null;
						ArrayList mqMessages = null;
						ArrayList scheduledMessages = null;
						ArrayList subscribers = null;
						ArrayList receivers = null;
						if (version >= 6) {
							try {
								// A failed or missing operation leaves the array null, and the
								// matching drill-down key is then simply not added.
								mapArray = (Map[]) beanServerConnection.invoke(name, "listMessages",new Object[] { new String("") }, new String[] { "java.lang.String" });
							} catch (Exception e) {
							}

							try {
								schMapArray = (Map[]) beanServerConnection.invoke(name, "listScheduledMessages",new Object[] {}, new String[] {});
							} catch (Exception e) {
							}

							if (mapArray != null && mapArray.length > 0) {
								StringBuffer ddResult = new StringBuffer(prepareDD(mapArray, messageID));
								// prepareDD always ends its string with lastMsgSentTime=N, so the
								// text after the last '=' is that N. The stored drill-down string
								// keeps this suffix.
								if (ddResult.indexOf("lastMsgSentTime=") > -1) {
									String lastSentTime = ddResult.substring(ddResult.lastIndexOf("=") + 1);
									resultSetTable.put("Last_msg_time", lastSentTime);
								}
								resultSetTable.put("QueueDepth_DD_Result",ddResult.toString());
							}
							if (schMapArray != null && schMapArray.length > 0) {
								String scheduledSId = messageID;
								StringBuffer ddResult = new StringBuffer(prepareDD(schMapArray, scheduledSId));
								resultSetTable.put("Scheduled_DD_Result",ddResult.toString());
							}
						} else {
							// Pre-6 JBoss MQ operations return collections of SpyTextMessage or
							// Subscription objects for getDDResult. If an operation returns null,
							// the ArrayList copy throws, the exception is swallowed, and that list
							// stays null.
							try {
								mqMessages = new ArrayList((List) beanServerConnection.invoke(name, "listMessages", new Object[] {}, new String[] {}));
							} catch (Exception e) {
							}
							try {
								scheduledMessages = new ArrayList(
										(List) beanServerConnection
												.invoke(name,
														"listScheduledMessages",
														new Object[] {},
														new String[] {}));
							} catch (Exception e) {
							}
							try {
								subscribers = new ArrayList(
										(Collection) beanServerConnection
												.invoke(name,
														"listSubscribers",
														new Object[] {},
														new String[] {}));
							} catch (Exception e) {
							}
							try {
								receivers = new ArrayList(
										(List) beanServerConnection.invoke(
												name, "listReceivers",
												new Object[] {},
												new String[] {}));
							} catch (Exception e) {
							}
							if (mqMessages != null && mqMessages.size() > 0) {
								resultSetTable.put("QueueDepth_DD_Result",
										getDDResult("QueueDepth_DD_Result",
												mqMessages));
							}
							if (scheduledMessages != null
									&& scheduledMessages.size() > 0) {
								resultSetTable.put("Scheduled_DD_Result",
										getDDResult("Scheduled_DD_Result",
												scheduledMessages));
							}
							if (subscribers != null && subscribers.size() > 0) {
								resultSetTable.put("Subscribers_DD_Result",
										getDDResult("Subscribers_DD_Result",
												subscribers));
							}
							if (receivers != null && receivers.size() > 0) {
								resultSetTable.put("Receivers_DD_Result",
										getDDResult("Receivers_DD_Result",
												receivers));
							}
						}
					}

					// Adds the key itself as "name" unless the MBean already supplied a name
					// attribute.
					if (str_objectname != null) {
						if (!resultSetTable.containsKey("name")) {
							resultSetTable.put("name", str_objectname);
						}
					}
					if (str_objectname != null) {
						resultSet.put(str_objectname, resultSetTable);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in getResults Method....");
			e.printStackTrace();
		} finally {
			disconnect();
		}

		return resultSet;
	}

	/**
	 * The local version hides the field. Each matching MBean overwrites the result, so the last
	 * one read wins. The result is -1 when connect fails or nothing matches.
	 */
	public int getJBossVersion(String strObjectName, String strAttr) {
		int version = -1;
		int tempversion=-1;
		try {
			if (connect()) {
				ObjectName query = new ObjectName(strObjectName);
				Set set = beanServerConnection.queryMBeans(query, null);
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					ObjectInstance instance = (ObjectInstance) iterator.next();
					ObjectName name = instance.getObjectName();
					String attrValue = "";
					try {
						if (beanServerConnection != null) {
							attrValue = (String) beanServerConnection.getAttribute(name, strAttr);
						}
						if (attrValue != null && attrValue.length() > 0) {
							// The regex keeps only the leading digits. "5.1.0.GA" becomes 5 and
							// "4.2.3" becomes 4. Text with no leading digit is not replaced,
							// parseInt throws, and the catch sets 4. A non-String value also ends
							// in 4.
							tempversion=Integer.parseInt(attrValue.replaceFirst("(?s)^(\\d+).*$", "$1"));
							if(tempversion>=5)	version=tempversion;
							else version = 4;
						}
					} catch (Exception e) {
						version = 4;
					}
				}
			}
		} catch (Exception e) {
			version = 4;
		} finally {
			disconnect();
		}
		return version;
	}

	/**
	 * Splits on a literal, possibly multi-character delimiter, trims each token and keeps empty
	 * ones. "a, b,,c" with "," gives [a, b, "", c], and a trailing delimiter adds a final "". The
	 * delimiter must be non-empty, since an empty one is found again at the same index and the
	 * loop never advances.
	 */
	public static ArrayList myTokenizer(String sequence, String delimeter) {
		if (sequence == null || sequence.length() == 0)
			return new ArrayList();

		ArrayList resultTable = new ArrayList();

		String nextToken = null;
		int idx = 0;
		int idxDelm = sequence.indexOf(delimeter);

		while (idxDelm >= 0) {
			nextToken = sequence.substring(idx, idxDelm);
			resultTable.add(nextToken.trim());
			idx = idxDelm + delimeter.length();
			idxDelm = sequence.indexOf(delimeter, idx);
		}

		// Add the token after the last delimeter
		nextToken = sequence.substring(idx);
		resultTable.add(nextToken.trim());

		return resultTable;
	}
	
	/**
	 * Turns a pre-6 listing into a drill-down string. The type name selects whether the entries
	 * are read as subscriptions or as text messages. A null or empty list gives "".
	 */
	public static String getDDResult(String type,ArrayList columns){
        StringBuffer res = new StringBuffer();
        String value = null;
        String jms_type = null;
        if(columns!= null && columns.size()>0){
            // For subscribers and receivers, only the part of each client ID after the first ':'
            // is appended, with no separator between entries. IDs without ':' add nothing.
            if ((type.equals("Subscribers_DD_Result")) || (type.equals("Receivers_DD_Result"))){
            	for (int i = 0; i < columns.size(); i++) {
            		Subscription subscription = (Subscription) columns.get(i);
					ConnectionToken connectionToken = subscription.connectionToken;
					int sub_id = subscription.subscriptionId;
					if (connectionToken != null) {
						String clientID = connectionToken.getClientID();
	                     if(clientID != null){
	                    	 if(clientID.indexOf(":") >-1){
	                    		 clientID=clientID.substring(clientID.indexOf(":")+1);
	                    		 res.append(clientID);
	                    	 }
	                     }
	                 }
	            }
            }else{
            	for(int i=0;i<columns.size();i++){
            		try{
            			SpyTextMessage spyMessage = (SpyTextMessage) columns.get(i);
            			if ( spyMessage != null ){
            				jms_type= spyMessage.getJMSType();
            				// Only messages whose JMS type is exactly java.lang.String have their
            				// body text shown. Others get a "Cannot read ...type" placeholder.
            				if("java.lang.String".equals(jms_type)){
            					value = spyMessage.getText();
            				}else{
            					value = "Cannot read "+jms_type+"type";
            				}
            				String jmsMessageId = spyMessage.getJMSMessageID();
            				// For "ID:12-345", the scheduled id is "12" (between the ':' and the
            				// '-') and the message id becomes "345". For "ID:7", the scheduled id
            				// is "7" and the message id stays "ID:7".
            				String scheduledId= jmsMessageId.indexOf("-")>-1 ? jmsMessageId.substring(jmsMessageId.indexOf(":")+1, jmsMessageId.indexOf("-")) : jmsMessageId.substring(jmsMessageId.indexOf(":")+1);
            				if (jmsMessageId.indexOf("-")>-1){
            					int idx = jmsMessageId.indexOf("-");
            					jmsMessageId = jmsMessageId.substring(idx+1);
            				}
            				int priority = spyMessage.getJMSPriority();
            				long timeStamp = spyMessage.getJMSTimestamp();
            				java.util.Date requiredDate = new java.util.Date(timeStamp);
            				// The date uses the JVM's default time zone. A new formatter per
            				// message avoids sharing a SimpleDateFormat, which is not thread-safe.
            				SimpleDateFormat dtformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            				String formatteddate = dtformat.format(requiredDate);
            				// Each row is id, priority, date, scheduled id and text, separated by
            				// #~# and ended by $**$. The appends come after all reads, so a
            				// message that throws adds nothing.
            				res.append(jmsMessageId + "#~#");
            				res.append(priority + "#~#");
            				res.append(formatteddate+ "#~#");
            				res.append(scheduledId+ "#~#");
            				res.append(value+ "$**$");
            			}
            		}catch(Exception ex){
            			ex.printStackTrace();
            		}
            	}
            }
        }

        return res.toString();
    } 

	/**
	 * Drill-down builder for version 6 and later. Each map row is written in the same column
	 * layout as getDDResult, but every row carries pid as its scheduled id and "-" as its text.
	 */
	private static String prepareDD(Map[] map,String pid){
        StringBuffer dd = new StringBuffer();
        long lastMsgSentTime = 0;
        String scheduledId = pid;
        for(int rows=0; rows< map.length; rows++){
           try{
        	   Iterator it1 = map[rows].entrySet().iterator();
        	   Hashtable rowData = new Hashtable();
        	   String formattedDate = "";
        	   String messID = "";
        	   int prio = 0;
               while(it1.hasNext()){
            	   Map.Entry pairs1 = (Map.Entry) it1.next();
            	   Object key1 = pairs1.getKey();
            	   Object value1 = pairs1.getValue();
            	   // lastMsgSentTime takes the timestamp of the last row that has one, whatever
            	   // the row order. A timestamp of 0 leaves the date column empty.
            	   if(key1.equals("timestamp")){
            		   long timeStamp = Long.parseLong(value1.toString());
            		   lastMsgSentTime = timeStamp;
            		   if (timeStamp > 0) {
            			   java.util.Date requiredDate = new java.util.Date(timeStamp);
            			   SimpleDateFormat dtformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            			   formattedDate = dtformat.format(requiredDate);
            		   }
            	   }
            	   if(key1.equals("messageID")){
            		   messID = value1.toString();
            	   }
            	   if(key1.equals("priority")){
            		   prio = Integer.parseInt(value1.toString());
            	   }
               }
               // With messageID m1, priority 4, timestamp 0 and pid P, the row is
               // "m1#~#4#~##~#P#~#-$**$". A row that throws during parsing is skipped.
               dd.append(messID + "#~#");
               dd.append(prio + "#~#");
               dd.append(formattedDate + "#~#");
               dd.append(scheduledId + "#~#");
               dd.append("-$**$");
           } catch(Exception ex){}
        }
        // Always appended, even when every row failed, so getResults can always find the '='.
        dd.append("lastMsgSentTime=" + lastMsgSentTime);
        return dd.toString();
    }
	
	/**
	 * Returns -5 when the text is null or not a number. A real input of -5 cannot be told apart
	 * from a failure.
	 */
	public double convertToDouble(String name){ 
		double returnValue = -5; 
		try{ 
			returnValue = Double.parseDouble(name); 
		}
		catch(Exception e){ 
			System.out.println("Exception occur in parseDouble"+name); 
			e.printStackTrace(); 
		} 
		return returnValue;
	}
	
	/**
	 * Same per-MBean filter as the version 7 queue reader, but with no version check. Each MBean's
	 * readable, non-null requested attributes go into a Properties keyed by its full ObjectName
	 * string. A failed connect gives an empty result, and an exception mid-scan keeps the MBeans
	 * already added.
	 */
	public Properties getThreadPoolDetails(String objectName, List asneededattributes) {
		Properties props = new Properties();

		if (connect()) {
			try {
				ObjectName connObjectName = new ObjectName(objectName);
				Set set = beanServerConnection.queryMBeans(connObjectName, null);
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					ObjectInstance instance = (ObjectInstance) iterator.next();
					ObjectName name = instance.getObjectName();
					String mqName = "";
					String temp = name.toString();
					Properties mqPropTemp = new Properties();
					MBeanInfo info = beanServerConnection.getMBeanInfo(name);
					MBeanAttributeInfo[] attrInfoArray = info.getAttributes();
					for (int i = 0; i < attrInfoArray.length; i++) {
						String attrInfoName = attrInfoArray[i].getName();
						Object attrInfoValue = null;
						try {
							attrInfoValue = beanServerConnection.getAttribute(name, attrInfoName);
						} catch (Exception e) {
							continue;
						}
						if (asneededattributes.contains(attrInfoName)) {
							if (attrInfoValue != null) {
								mqPropTemp.setProperty(attrInfoName, attrInfoValue.toString());
							}
						}
					}
					props.put(temp, mqPropTemp);
				}
			} catch (Exception e) {
				System.err.println("Exception occur in getThreadPoolDetails method of EgJbBase class: " + e.toString());
				e.printStackTrace();
			} finally {
				disconnect();
			}
		}
		return props;
	}
	
	/**
	 * Takes the attribute names as an array and otherwise works exactly like getThreadPoolDetails.
	 */
	public Properties getJbServerDetails(String objectName, String[] attributes) {

		List asneededattributes = Arrays.asList(attributes);
		Properties props = new Properties();

		if (connect()) {
			try {
				ObjectName connObjectName = new ObjectName(objectName);
				Set set = beanServerConnection.queryMBeans(connObjectName, null);
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					ObjectInstance instance = (ObjectInstance) iterator.next();
					ObjectName name = instance.getObjectName();
					String mqName = "";
					String temp = name.toString();
					Properties mqPropTemp = new Properties();
					MBeanInfo info = beanServerConnection.getMBeanInfo(name);
					MBeanAttributeInfo[] attrInfoArray = info.getAttributes();
					for (int i = 0; i < attrInfoArray.length; i++) {
						String attrInfoName = attrInfoArray[i].getName();
						Object attrInfoValue = null;
						try {
							attrInfoValue = beanServerConnection.getAttribute(name, attrInfoName);
						} catch (Exception e) {
							continue;
						}
						if (asneededattributes.contains(attrInfoName)) {
							if (attrInfoValue != null) {
								mqPropTemp.setProperty(attrInfoName, attrInfoValue.toString());
							}
						}
					}
					props.put(temp, mqPropTemp);
				}
			} catch (Exception e) {

				System.err.println("Exception occur in getThreadPoolDetails method of EgJbBase class: " + e.toString());
				e.printStackTrace();

			} finally {

				disconnect();
			}
		}
		return props;
	}
	
	/**
	 * Gated on version 7 and later. It returns the same shape as the queue reader that takes a
	 * List: one Properties of requested attributes per MBean, keyed by the full ObjectName.
	 */
	public Properties getMQTopicDetails(String objectName, List asneededattributes) {
		Properties props = new Properties();
		String str_mqQueueobjName = objectName;
		List attributes = asneededattributes;
		try {
			if (version >= 7) {
				if (connect()) {
					try {
						ObjectName connObjectName = new ObjectName(str_mqQueueobjName);
						Set set = beanServerConnection.queryMBeans(connObjectName, null);
						Iterator iterator = set.iterator();
						while (iterator.hasNext()) {
							ObjectInstance instance = (ObjectInstance) iterator.next();
							ObjectName name = instance.getObjectName();
							String mqName = "";
							String temp = name.toString();
							Properties mqPropTemp = new Properties();
							MBeanInfo info = beanServerConnection.getMBeanInfo(name);
							MBeanAttributeInfo[] attrInfoArray = info.getAttributes();
							for (int i = 0; i < attrInfoArray.length; i++) {
								String attrInfoName = attrInfoArray[i].getName();
								Object attrInfoValue = null;
								try {
									attrInfoValue = beanServerConnection.getAttribute(name, attrInfoName);
								} catch (Exception e) {
									continue;
								}
								if (attributes.contains(attrInfoName)) {
									if (attrInfoValue != null) {
										mqPropTemp.setProperty(attrInfoName, attrInfoValue.toString());
									}
								}
							}
							props.put(temp, mqPropTemp);
						}
					} catch (Exception e) {
						System.err.println("Exception occur in getThreadPoolDetails method of EgJbBase class: " + e.toString());
						e.printStackTrace();
					} finally {
						disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return props;
	}
	
	/**
	 * Sends a GET to the management REST interface and returns the response body joined into one
	 * string. It returns "" when the read timed out and null when any step throws.
	 */
	public String getDataFromUrlConnection(String contextPath) {

		jbUser = getValueForParam("Management_user");
		jbPass = getValueForParam("Management_password");
		String strIsSSL = getValueForParam("ssl");
		String strIsDomainMode = getValueForParam("jboss_domain_mode");
		String strDomainHostName = getValueForParam("jboss_host_name");
		String strJbossSrvInstanceName = getValueForParam("jboss_server_instance");
		String domainController = getValueForParam("Domain_controller");
		
		boolean bIsDomainMode = false;
		if (strIsDomainMode != null
				&& (strIsDomainMode.equalsIgnoreCase("true") || strIsDomainMode.equalsIgnoreCase("yes"))) {
			bIsDomainMode = true;
		}
		
		boolean bIsSSLEnable = false;
		if (strIsSSL != null
				&& (strIsSSL.equalsIgnoreCase("true") || strIsSSL.equalsIgnoreCase("yes"))) {
			bIsSSLEnable = true;
		}
		String protocol = "";
		if (bIsSSLEnable) {
			protocol = "https://";
		} else {
			protocol = "http://";
		}
		String str_jbossURL = "";
		// When a domain controller is given, it replaces host and port entirely, so its value must
		// include any port it needs.
		if (domainController != null && !domainController.equalsIgnoreCase("null")) {
			str_jbossURL = protocol + domainController;
		} else {
			str_jbossURL = protocol + targetHost;
			if (portNo!=null && !portNo.equalsIgnoreCase("null")) {
				str_jbossURL = str_jbossURL + ":" + portNo;
			}
		}

		if (!bIsDomainMode) {
			str_jbossURL = str_jbossURL + "/management/" + contextPath;
		} else {
			str_jbossURL = str_jbossURL + "/management/host/"
					+ strDomainHostName + "/" + "server/"
					+ strJbossSrvInstanceName + "/" + contextPath;
		}
		HttpURLConnection con = null;
		try {
			// SSL Deployment
			if (bIsSSLEnable && !ssl_enabled) {
				com.eg.EgSSL.getInstance();
				com.eg.EgSSL.enableSSL();
				javax.net.ssl.SSLSocketFactory sslFactory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory
						.getDefault();
				MyX509TrustManager myTsm = new MyX509TrustManager();
				// SET UP NEW TRUST MANAGER FOR SSL AUTHORIZATION
				javax.net.ssl.KeyManager[] keyManagers = null;
				javax.net.ssl.TrustManager[] trustManager = new javax.net.ssl.TrustManager[] { myTsm };
				javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext
						.getInstance("SSL");
				ctx.init(keyManagers, trustManager,
						new java.security.SecureRandom());

				javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ctx
						.getSocketFactory());
				javax.net.ssl.HttpsURLConnection
						.setDefaultHostnameVerifier(new MyHostnameVerifier());
				ssl_enabled = true;
			}

			URL host = new URL(str_jbossURL);
			con = (HttpURLConnection) host.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			// The 500 ms limit covers only opening the socket. Waiting for the response is bounded
			// by checkForTimeout.
			con.setConnectTimeout(500);
			// Installs a JVM-wide default Authenticator, only when a management user is set,
			// before connecting so that the credentials are in place for the server's
			// authentication challenge.
			if (jbUser != null && jbUser.length() > 0) {
				Authenticator.setDefault(new EgJbBaseClosure(this, host));
			}
			con.connect();
			unnamed.ConnectionThread conThread = new unnamed.ConnectionThread(con, false);
			int code = 0;
			String res = "";
			StringBuilder responseStr = new StringBuilder();
			boolean done = checkForTimeout(conThread);

			if (done) {
				code = conThread.code;
				// A non-200 status is only logged. Whatever data the helper collected is still
				// joined and returned.
				if (code != HttpURLConnection.HTTP_OK) {
					System.err.println("Error in Jboss rest url connection ..."
							+ code + " & URL :" + str_jbossURL);
				}
				ArrayList dataList = conThread.data;

				for (int i = 0; i < dataList.size(); i++) {
					String response = "";
					response = (String) dataList.get(i);
					responseStr.append(response);
				}
			}
			res = responseStr.toString();
			conThread = null;
			con = null;
			return res;

		} catch (Exception e) {
			System.err.println("Exception in getDataFromUrlConnection ..."
					+ e.getMessage());
			logErrorStackToErrorLog("EgJbBase", e);
			e.printStackTrace();
		} finally {
			con = null;
		}
		return null;
	}
	
	/**
	 * Polls the helper's done flag after each sleep until the time is used up. If time runs out,
	 * it interrupts and stops the helper thread and returns false.
	 */
	private boolean checkForTimeout(unnamed.ConnectionThread conThread) {
		long actualAmtSlept = 0;
		long amtToSuspend = 250;
		// Resets the shared timeout field to two minutes on every call, which also changes the
		// timeout that encrypt uses afterwards.
		timeout = 2 * EgConfigInfo.msecPerMin;

		do {
			// The step is never below EgAgentCommon.minimumSleep. With a 250 ms step, a two-minute
			// timeout allows up to 480 polls.
			if (amtToSuspend < EgAgentCommon.minimumSleep) {
				amtToSuspend = EgAgentCommon.minimumSleep;
			}
			suspendForPeriod(amtToSuspend);
			if (conThread.done)
				return true;

			actualAmtSlept += amtToSuspend;
			// Compared against the summed requested sleep time, not the wall clock.
			if (actualAmtSlept >= timeout) {
				conThread.interrupt();
				Thread.currentThread().yield();
				conThread.stop();
				return false;
			} else {
				// Shortens the last step so the total sleep does not pass the timeout.
				if (timeout - actualAmtSlept < amtToSuspend) {
					amtToSuspend = timeout - actualAmtSlept;
				}
				if (amtToSuspend <= 0) {
					conThread.interrupt();
					Thread.currentThread().yield();
					conThread.stop();
					return false;
				}
			}

		} while (true);
	}

	/**
	 * Sleeps until an absolute stop time, going back to sleep for the remainder after an early
	 * wake-up. The total wait is therefore at least the requested amount.
	 */
	private void suspendForPeriod(long amtToSuspend) {
		long stopTime = System.currentTimeMillis() + amtToSuspend;
		while (amtToSuspend > 0) {
			try {
				Thread.sleep(amtToSuspend);
			} catch (Exception err) {
				System.out.println(err);
			}
			// An interrupt is printed and then ignored. The next pass sleeps again for whatever
			// time is left.
			amtToSuspend = stopTime - System.currentTimeMillis();
		}
	}
	
	/**
	 * Reads product-version (or release-version when that is absent) and product-name from the
	 * root management resource and maps them to a WildFly version. It returns an empty table when
	 * no version text is found. Otherwise the table holds ServerType and, when a version was
	 * resolved, the test's URI.
	 */
	public Hashtable getWildFlyURIAndServerType(){
		String result = getDataFromUrlConnection("?operation*");
		JSONObject jsonObject = null;
		String productVersion = null;
		String releaseVersion = null;
		String productName = null;
		if(result!=null && result.length()>0){
			Object parsed = JSONValue.parse(result);
			if (parsed instanceof JSONObject) {
				jsonObject = (JSONObject) parsed;
				productVersion = (String)jsonObject.get("product-version");
				releaseVersion = (String)jsonObject.get("release-version");
				productName = (String) jsonObject.get("product-name");
			}
		}
		Hashtable result1 = new Hashtable();
		int iversion = -1;
		if(productVersion == null){
			productVersion = releaseVersion;
		}
		if(productVersion!=null && productVersion.length()>0){
			iversion = -1;
			StringTokenizer stVersion = new StringTokenizer(productVersion,".");
			// The major version is the text before the first '.': "7.4.0.GA" gives 7. A
			// non-numeric major leaves iversion at -1.
			String majorVerison = stVersion.nextToken(".");
			if(majorVerison != null){
				try{
					iversion = Integer.parseInt(majorVerison);
				}catch(Exception ex){}
				String[] versionDetails = testerInfo.getAllVars("VERSION_DETAILS");
				int wflyVersion = -1;
				// Without VERSION_DETAILS settings, only two pairs resolve: a product name
				// containing eap with major 7, and one containing wildfly with major 11. Both give
				// 10; every other case stays -1.
				if(versionDetails==null){
					if(productName!=null && !productName.equalsIgnoreCase("")){
						productName = productName.toLowerCase();
						if(productName.contains("eap")){
							if(iversion == 7){
								wflyVersion = 10;
							}
						}else if(productName.contains("wildfly")){
							if(iversion == 11){
								wflyVersion = 10;
							}
						}
					}
				}else{
					if(productName!=null && !productName.equalsIgnoreCase("")){
						productName = productName.toLowerCase();
					} 
					wflyVersion = getServerVersion(productName, iversion, versionDetails);
				}
				// A resolved version picks the test's URI, except that EgJbConnectorTest gets none
				// for version 8. Versions of 8 and up are reported as WildFly, and everything
				// else, including -1, as JBoss_AS_server.
				if(wflyVersion>0){
					// EgJbConnectorTest gets no URI for WildFly 8
					if(entity.equalsIgnoreCase("EgJbConnectorTest")){
						if(wflyVersion!=8){
							result1.put("URI", testerInfo.getCorrectWildFlyURI(entity,wflyVersion));
						}
					}else{
						result1.put("URI", testerInfo.getCorrectWildFlyURI(entity,wflyVersion));
					}
				}
				if(wflyVersion>=8){
					result1.put("ServerType", "WildFly");
				}else{
					result1.put("ServerType", "JBoss_AS_server");
				}
			}
		}
		return result1;
	}
	
	/**
	 * Walks the VERSION_DETAILS entries and returns the first lookup value that parses as an
	 * integer, or -1. A value that fails to parse is logged, and the walk continues.
	 */
	private int getServerVersion(String productName, int majorVersion, String[] allVersion){
		int res =-1;
		for (int i = 0; i < allVersion.length; i++) {
			String pname_version = allVersion[i];
			String wflyVersion = null;
			int idx = pname_version.indexOf("#");
			// With no product name, only entries with no '#' (or with '#' first) count. For each
			// of them, the lookup key is just the major version, such as "7".
			if (productName == null) {
				if (idx>0) {
					continue;
				} else {
					String pmajorVersion = String.valueOf(majorVersion);
					wflyVersion = testerInfo.getValueFor("VERSION_DETAILS", pmajorVersion);
				}
			} else {
				if (idx<0) {
					continue;
				} else {
					 // With a product name, the text before '#' must occur in the lowercased name.
					 // The lookup key is that prefix plus "#" and the major version. For example,
					 // entry "eap#7" with product "jboss eap" and major 7 looks up "eap#7", and a
					 // value of "10" returns 10.
					 String substr = pname_version.substring(0, idx);
					 if (productName.indexOf(substr) > -1) {
							wflyVersion = testerInfo.getValueFor("VERSION_DETAILS", substr+"#"+majorVersion);
						}
				}
			}
			if (wflyVersion != null && wflyVersion.length() > 0) {
				try {
					res=Integer.parseInt(wflyVersion);
					System.out.println("Found right version of JBoss EAP / WildFly : " + productName+ " & major version is "+majorVersion+" . Result :" + res);
					break;
				} catch (Exception ex) {
					System.out.println("Exception occured while converting version of JBoss EAP / WildFly : " + productName+ " & major version is "+majorVersion+" . Result :" + wflyVersion);
				}
				
			}
		}
		return res;	
	}
	
}
