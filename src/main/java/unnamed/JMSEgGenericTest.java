/*
 * Monitors one JMS queue on a WebSphere MQ, WebLogic, WebSphere AS, JBoss 7 or WildFly server and
 * reports two measures per cycle: the total number of messages and the number that arrived since
 * the previous cycle. The constructor reads and checks the parameters once, picks a JNDI context
 * factory and builds the provider URL. Each call to debugComputeMeasures then creates an
 * InitialContext, looks up the connection factory and queue, and browses the queue twice: once
 * without a selector for the total, and once with a JMSTimestamp selector for recent messages. For
 * up to topNMessages recent messages it builds one separator-joined detail record each into
 * mqJMSDDArrayList, then closes session, connection and context. freeTest clears the detail list
 * between cycles.
 */
package unnamed;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSEgGenericTest extends GenericTest {

	// Initial context factories per application server vendor
	private static final String WEBLOGIC_INITIAL_CONTEXT_FACTORY = "weblogic.jndi.WLInitialContextFactory";

	/**
	 * Class names of the JNDI context factories used for WebSphere MQ, chosen by the
	 * jndi_Namespace_Location parameter: FILE or blank selects the file-based one, any other value
	 * the LDAP one.
	 */
	private static final String WEBSPHERE_MQ_FILE_BASED_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.fscontext.RefFSContextFactory";
	private static final String WEBSPHERE_MQ_LDAP_BASED_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String WEBSPHERE_WAS_INITIAL_CONTEXT_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";
	
	private static final String JBOSS_INITIAL_CONTEXT_FACTORY = "org.jboss.naming.remote.client.InitialContextFactory";

	/**
	 * Two values are reported per cycle, in this order: total messages, then recent messages. The
	 * same count limits the cycles run by main.
	 */
	private static final int JMS_MEASURE_COUNT = 2;

	/**
	 * Holds the context built by the latest getInitialContext() call so the finally block of
	 * debugComputeMeasures can close it and reset it to null; a fresh context is therefore made
	 * every cycle.
	 */
	private InitialContext INITIAL_CONTEXT = null;
	// test first time to avoid the comparison of recent message count.
	private boolean isFirstTime = true;

	private String initialContextFactory = null;
	/**
	 * Connection and session are fields, not locals, so the finally block can close them whichever
	 * step failed.
	 */
	private Connection connection;
	private Session session;

	// Mandatory parameters
	protected String providerURL = null;
	protected String connectionFactory = null;
	protected String destinationName = null;
	/**
	 * Number of newest recent messages turned into detail records; falls back to 5 when the
	 * parameter is blank, "default" or not an integer.
	 */
	protected int topNMessages = 5;
	/**
	 * Only the parameter value "No" (any case) turns this off; the body is then replaced by a
	 * fixed text in each record.
	 */
	protected boolean showJMSMessageInDD = true;
	protected String userName = "";
	protected String password = "";
	protected String jmsPortNo = null;

	// Application server vendor Name
	protected String mqServer = null;

	// LDAP parameters
	protected boolean isWMQLDAP = false;
	protected String user_DN = null;
	protected String user_DN_Password = null;

	protected boolean isSSL = false;

	// Formater
	/** The date pattern. */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";

	/** The my sdf. */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	/** The Constant pad. */
	public static String[] pad = { "", "0", "00", "000", "0000" };

	/** The error message. */
	private String errorMessage = "";

	/** The info message. */
	private String infoMessage = "";

	/** The field sep. */
	private static String fieldSep = new String("");

	/** The field sep lock. */
	private static String fieldSepLock = new String("x");

	/** Detail descriptor for messages. */
	public ArrayList mqJMSDDArrayList = new ArrayList();

	/**
	 * Cleared by any failed required-parameter check in the constructor. debugComputeMeasures
	 * checks it first and returns without measures while it is false.
	 */
	private boolean validParams = true;

	/**
	 * Receives the result of Security.addProvider, which is the provider's position or -1 when a
	 * provider of that name is already installed.
	 */
	public static int providerStatus = -1;
	public static String tlsVersion = "SSLv3,TLSv1,TLSv1.1,TLSv1.2";
	public static String keyMgrFactory = "IbmX509";
	public static String securityProvider = "com.ibm.jsse2.IBMJSSEProvider2";
	public static String protocolHandler = "com.ibm.net.ssl.www2.protocol";
	boolean isSSLFirstTime = true;

	/**
	 * Constructor.
	 * 
	 * @param params
	 *            the params
	 */
	public JMSEgGenericTest(String[] params) {
		// The superclass constructor runs first and supplies portNo, targetHost, reportingName and
		// entity, which are read below.
		super(params);

		setMeasureCount(JMS_MEASURE_COUNT);

		// required parameters
		String tempValue = "";

		// Port Number

		tempValue = getValueForParam("jms_Port");
		// Without an explicit jms_Port the agent's port is used, e.g. portNo "7001" gives
		// jmsPortNo "7001".
		if (tempValue == null || tempValue.trim().length() == 0) {
			jmsPortNo = portNo;
		} else {
			jmsPortNo = tempValue;
		}
		mqServer = getValueForParam("application_Server");

		// The vendor name must match one of five values, ignoring case; a blank or unknown name
		// stops the test and leaves initialContextFactory and providerURL null.
		if ((mqServer == null || mqServer.trim().length() <= 0)
				|| !(mqServer.equalsIgnoreCase("WebSphereMQ")
						|| mqServer.equalsIgnoreCase("WebLogic")
						|| mqServer.equalsIgnoreCase("WebSphereAS")
						|| mqServer.equalsIgnoreCase("JBoss7") || mqServer
							.equalsIgnoreCase("JBossWildFly"))) {
			validParams = false;
			errorMessage = "Please provide the application server vendor(Example : WebSphereMQ or WebLogic or WebSphereAS or JBoss7 or JBossWildFly) ";
			printOut(errorMessage);
			putErrorMessageToLogfile(errorMessage);
		} else {
			if (mqServer.equalsIgnoreCase("WebSphereMQ")) {
				tempValue = getValueForParam("jndi_Namespace_Location");
				// A blank or "FILE" namespace location selects the file-system JNDI store, where
				// providerURL is the file location; every other value is treated as LDAP.
				if (tempValue == null || tempValue.trim().length() == 0
						|| tempValue.equalsIgnoreCase("FILE")) {
					initialContextFactory = WEBSPHERE_MQ_FILE_BASED_INITIAL_CONTEXT_FACTORY;
					isWMQLDAP = false;
					providerURL = getValueForParam("provider_URL");
					if (providerURL == null
							|| providerURL.trim().length() == 0) {
						errorMessage = "Please provide the  providerURL for File ";
						printOut(errorMessage);
						putErrorMessageToLogfile(errorMessage);
						validParams = false;
					}
				} else {
					initialContextFactory = WEBSPHERE_MQ_LDAP_BASED_INITIAL_CONTEXT_FACTORY;
					isWMQLDAP = true;
					printOut("Is IBM WMQ monitored throw LDAP ? :"
							+ isWMQLDAP);
					providerURL = getValueForParam("provider_URL");
					if (providerURL == null
							|| providerURL.trim().length() == 0) {
						errorMessage = "Please provide the  providerURL for LDAP ";
						printOut(errorMessage);
						putErrorMessageToLogfile(errorMessage);
						validParams = false;
					}
					user_DN = getValueForParam("user_DN");
					user_DN_Password = getValueForParam("user_DN_Password");

					tempValue = getValueForParam("ssl");

					// For LDAP both the DN and its password are required, and the literal "NONE"
					// counts as missing. Each failed check overwrites errorMessage, so only the
					// last one survives.
					if (user_DN == null || user_DN.trim().length() == 0
							|| user_DN.equalsIgnoreCase("NONE")) {
						validParams = false;
						errorMessage = " Please provide a valid User DN";
						printOut(errorMessage);
						putErrorMessageToLogfile(errorMessage);
					}
					if (user_DN_Password == null
							|| user_DN_Password.trim().length() == 0
							|| user_DN_Password.equalsIgnoreCase("NONE")) {
						validParams = false;
						errorMessage = " Please provide a valid password";
						printOut(errorMessage);
						putErrorMessageToLogfile(errorMessage);
					}
					// Any value other than blank or "FALSE" enables SSL, e.g. "true" or "yes".
					if (tempValue == null || tempValue.trim().length() == 0
							|| tempValue.equalsIgnoreCase("FALSE")) {
						isSSL = false;
					} else {
						isSSL = true;
					}

					printOut("WebSphereMQ user_DN   :" + user_DN);
					// The DN password is printed only in its EgCrypt.encrypt form; the plain value
					// is later given unchanged to the LDAP context.
					String tmpString = EgCrypt.encrypt(user_DN_Password);
					printOut("WebSphereMQ user_DN_Password(encrypted)  :"
							+ tmpString);
					printOut("WebSphereMQ isSSL  :" + isSSL);
				}
			} else if (mqServer.equalsIgnoreCase("WebLogic")) {
				initialContextFactory = WEBLOGIC_INITIAL_CONTEXT_FACTORY;
				providerURL = "t3://" + targetHost + ":" + jmsPortNo;
			} else if (mqServer.equalsIgnoreCase("WebSphereAS")) {
				initialContextFactory = WEBSPHERE_WAS_INITIAL_CONTEXT_FACTORY;
				providerURL = "iiop://" + targetHost + ":" + jmsPortNo;
			} else if (mqServer.equalsIgnoreCase("JBoss7")) {
				initialContextFactory = JBOSS_INITIAL_CONTEXT_FACTORY;
				providerURL = "remote://" + targetHost + ":" + jmsPortNo;
			} else if (mqServer.equalsIgnoreCase("JBossWildFly")) {
				initialContextFactory = JBOSS_INITIAL_CONTEXT_FACTORY;
				providerURL = "http-remoting://" + targetHost + ":" + jmsPortNo;
			}
			printOut("Monitored application server :" + mqServer);

		}
		printOut("Provider URL  :" + providerURL);

		// The connection factory and destination are JNDI names; under LDAP both are later looked
		// up with a "cn=" prefix.
		connectionFactory = getValueForParam("connection_Factory");
		if (connectionFactory == null || connectionFactory.trim().length() == 0) {
			errorMessage = "Please provide the  connection factory name ";
			printOut(errorMessage);
			putErrorMessageToLogfile(errorMessage);
			validParams = false;
		}
		printOut("Connection factory :" + connectionFactory);

		destinationName = getValueForParam("destination_Name");

		if (destinationName == null || destinationName.trim().length() == 0) {
			errorMessage = "Please provide the destination  name ";
			printOut(errorMessage);
			putErrorMessageToLogfile(errorMessage);
			validParams = false;
		}
		printOut("Destination name :" + destinationName);

		// optional parameters

		tempValue = getValueForParam("top_N_Messages");
		if (tempValue == null || tempValue.trim().length() == 0
				|| tempValue.equalsIgnoreCase("default")) {
			topNMessages = 5;
		} else {
			try {
				topNMessages = Integer.parseInt(tempValue);
			} catch (Exception exe) {
				topNMessages = 5;
			}
		}

		// Show JMS Message In DD
		tempValue = getValueForParam("show_JMS_Message_In_DD");
		if (tempValue == null || tempValue.trim().length() <= 0
				|| !tempValue.equalsIgnoreCase("No")) {
			showJMSMessageInDD = true;
		} else {
			showJMSMessageInDD = false;
		}

		// username

		userName = getValueForParam("user");
		// "NULL" and "none" (any case) mean no user, so an empty name and password are sent to the
		// connection factory and JNDI.
		if (userName == null || userName.equalsIgnoreCase("NULL")
				|| userName.equalsIgnoreCase("none")) {
			userName = "";
		}
		printOut("User name :" + userName);
		// password
		password = getValueForParam("password");

		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none")) {
			password = "";
		}

		infoMessage = "Reporting Name :" + reportingName;
		printOut(infoMessage);

		// fieldSep is static and shared by all instances, so only the first constructor fetches
		// the detail separator. The second length check inside the lock stops two threads from
		// both fetching it. The lock is a separate String instance, not an interned literal, so no
		// other code can hold it.
		if (fieldSep.length() == 0) {
			synchronized (fieldSepLock) {
				if (fieldSep.length() == 0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}
		}

	}

	public void printOut(String infMessage) {

		printOut(infMessage, true);
	}

	/**
	 * Writes to standard output only when debugMode is true. The one-argument form always prints,
	 * while calls passing the inherited debug flag print only in debug mode.
	 */
	public void printOut(String infMessage, boolean debugMode) {
		if (debugMode) {
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> "
					+ infMessage);
		}
	}

	/**
	 * These three helpers differ only in the level prefix given to logToErrorFile. Each tags the
	 * line with reportingName and entity.
	 */
	public void putErrorMessageToLogfile(String infoMessage) {

		logToErrorFile("ERROR :", reportingName + " : " + entity, infoMessage);
	}

	public void putInfoMessageToLogfile(String infoMessage) {

		logToErrorFile("INFO :", reportingName + " : " + entity, infoMessage);
	}

	public void putWarningMessageToLogfile(String infoMessage) {

		logToErrorFile("WARNING :", reportingName + " : " + entity, infoMessage);
	}

	/**
	 * The agent calls this entry point. It runs a normal cycle with isFreeTest false, so
	 * timeSinceLastTest comes from the superclass and the measures are added.
	 */
	@Override
	public void computeMeasures(Hashtable paramsTable) {

		debugComputeMeasures(params,false);
	}

	/**
	 * Runs two cycles one minute apart with isFreeTest true: each uses a fixed 60-second window
	 * and adds no measures. The sleep is skipped after the last cycle, when count has reached 2.
	 */
	public static void main(String arg[]) {

		JMSEgGenericTest mqjmst = new JMSEgGenericTest(arg);
		int count = 0;
		while (count++ < JMS_MEASURE_COUNT) {
			Hashtable paramsTable = new Hashtable();
		
			mqjmst.debugComputeMeasures(paramsTable,true);
			if (count < JMS_MEASURE_COUNT) {
				try {
					Thread.sleep(60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs one monitoring cycle. A null context or connection returns from inside the try, so the
	 * finally block still closes resources but no measures are added. A JMSException is caught
	 * instead, and the cycle goes on to report the counts reached so far, which may be zero.
	 */
	public void debugComputeMeasures(Hashtable paramsTable, boolean isFreeTest) {

		if (!validParams) {
			errorMessage = "Test returned due to required parameter(s) missing  ";
			printOut(errorMessage);
			putErrorMessageToLogfile(errorMessage);

			return;
		}
		
		isSSLFirstTime = false;
		
		// For WebSphere AS, this installs the named security provider by reflection and sets the
		// JVM-wide java.protocol.handler.pkgs property. Failures are printed and do not stop the
		// cycle.
		if(mqServer.equalsIgnoreCase("WebSphereAS") ){	
			if(isSSLFirstTime){
			  try{
				if (securityProvider != null && securityProvider.length() > 0) {
					providerStatus = Security
							.addProvider((Provider) Class.forName(
									securityProvider).getConstructor()
									.newInstance());
				}
								
				if (protocolHandler != null && protocolHandler.length() > 0) {
					System.setProperty("java.protocol.handler.pkgs",
							protocolHandler);
				}
			  }catch (Exception ex) {
				  ex.printStackTrace();
			  }
			
			
			 isSSLFirstTime = false;
			}
		 }
		
		
		
		long startTime = System.currentTimeMillis();
		printOut("eG MQ JMS monitoring  started.", debug);
		ArrayList mqJMSTempDDArrayList = new ArrayList();
		// total messages in queue
		int totalMessages = 0;
		// recent messages in Queue
		int recentMessagesCount = 0;
		// Connection _connection
		connection = null;

		boolean transacted = false;
		javax.jms.Message objMessage = null;
		try {
			InitialContext initialContext = getInitialContext();

			if (initialContext == null) {
				printOut("Context is null ,and not process the Queue monitoring ,Please check the IntialContext  ");
				return;
			}

			connection = getConnection(initialContext);
			if (connection == null) {
				printOut("Connection is null ,and not process the Queue monitoring ,Please check the connection parameters  ");
				return;
			}
			// The session is non-transacted with auto-acknowledge. Browsing reads messages without
			// removing them, so the counts do not change the queue.
			session = connection.createSession(transacted,
					Session.AUTO_ACKNOWLEDGE);
			// start the _connection
			connection.stop();
			// The connection is started before the browsers are created below.
			connection.start();

			Queue destination = null;
			// FileBased

			try {
				// LDAP-held objects are named by their cn entry, so "Q1" is looked up as "cn=Q1".
				// A failed lookup is only printed, and destination then stays null.
				if (isWMQLDAP) {
					// LDAP Based
					destination = (Queue) initialContext
							.lookup("cn=" + destinationName);
				} else {
					destination = (Queue) initialContext
							.lookup(destinationName);
				}
			} catch (NamingException e1) {
				e1.printStackTrace();
			}

			TimeZone tz = TimeZone.getDefault();
			printOut("TimeZone DisplayName  " + tz.getDisplayName(), debug);
			printOut("TimeZone ID  " + tz.getID(), debug);

			// Offset of the default time zone from UTC at startTime, in milliseconds, including
			// daylight saving. It is used only to shift the WebSphere MQ cutoff.
			long offSetInMillis = tz.getOffset(startTime);
			printOut("TimeZone Offset  " + offSetInMillis, debug);

			long newTime = 0;

			if (isFreeTest) {
				// A run from main has no previous cycle, so a fixed 60-second window stands in for
				// the time since the last test.
				timeSinceLastTest = 60;
			}
			printOut("timeSinceLastTest  :" + timeSinceLastTest);// like 60

			// Cast to long before multiplying so large intervals cannot overflow int, e.g. 300 s
			// gives 300000 ms.
			long timeOutFromLastTest = (long) timeSinceLastTest * 1000L;

			// newTime is the JMSTimestamp cutoff for recent messages. While timeSinceLastTest is
			// not positive it stays 0, and the selector then matches every message with a positive
			// timestamp.
			if (mqServer.equalsIgnoreCase("WebSphereMQ")) {

				/*
				 * For IBM CMM-WMQ we have take less or greater than zero for
				 * offSetInMillis.
				 */

				if (timeSinceLastTest > 0) {

					// Both branches move the cutoff back by the absolute offset. With a 60000 ms
					// window and offset +19800000 the cutoff is start − 19860000; with offset
					// −18000000 it is start − 18060000; with offset 0 it is start − 60000.
					if (offSetInMillis > 0) {
						newTime = startTime
								- (timeOutFromLastTest + offSetInMillis);
						printOut("Offset  is greater than zero :"
								+ offSetInMillis);
					} else {
						newTime = startTime + offSetInMillis
								- (timeOutFromLastTest);
						printOut("Offset  is less than zero :" + offSetInMillis);
					}

				}

			} else {
				if (timeSinceLastTest > 0) {
					// Other servers use a plain window, e.g. start 1000000000 and 60 s give cutoff
					// 999940000.
					newTime = startTime - timeOutFromLastTest;

				}
			}
			printOut("Current time in milli seconds :" + startTime);
			QueueBrowser _browser = null;

			// Browser for total messages
			_browser = session.createBrowser(destination);
			// The whole enumeration is copied into a list just to count it, so the total costs one
			// pass over every message in the queue.
			ArrayList tempArrayList = Collections
					.list(_browser.getEnumeration());
			totalMessages = tempArrayList.size();
			printOut("Total messages in queue :" + totalMessages);
			_browser = null;
			// Browser for recent messages
			String messageSelector = "JMSTimestamp > " + newTime;

			if (messageSelector == null) {
				_browser = session.createBrowser(destination);
			} else {
				_browser = session.createBrowser(destination,
						messageSelector);
			}

			printOut("Qname : " + _browser.getQueue());
			printOut("Message selector :" + _browser.getMessageSelector());

			ArrayList msgRecentListObjectArray = Collections.list(_browser
					.getEnumeration());

			// recent _messages from queue .
			if (isFirstTime) {
				recentMessagesCount = 0;
				printOut("Very first time sending recent message count as zero ,because agent restarted ");
				isFirstTime = false;
			} else {
				recentMessagesCount = msgRecentListObjectArray.size();
			}

			ArrayList topMessages = null;
			// getting top _messages if recent message is greater than zero
			if (msgRecentListObjectArray != null
					&& !msgRecentListObjectArray.isEmpty()
					&& msgRecentListObjectArray.size() > 0) {

				topMessages = new ArrayList();
				printOut("Top " + topNMessages + " message details :");
				// Takes messages from the end of the browsed list backwards. With 7 recent and
				// topNMessages 5, indexes 6, 5, 4, 3 and 2 are taken. With 3 recent, the else
				// branch takes 2, 1 and 0.
				if (recentMessagesCount >= topNMessages) {
					int k = recentMessagesCount - 1;
					for (int i = 0; i < topNMessages; i++) {
						topMessages.add(msgRecentListObjectArray.get(k));
						k--;
					}
				} else {
					printOut("recentMessagesCount is less than topNMessages ");
					for (int i = (recentMessagesCount - 1); i >= 0; i--) {
						topMessages.add(msgRecentListObjectArray.get(i));
					}

				}

			}

			printOut("Recent messages in queue  :" + recentMessagesCount);
			if (recentMessagesCount > 0) {
				if (recentMessagesCount >= topNMessages) {
					printOut("Top " + topNMessages
							+ " message  DD information from recent messages ");
				} else {
					printOut("Recent message(s) "
							+ recentMessagesCount
							+ " only ,So displaying  DD information from recent message(s) ");
				}

				printOut("----------------------------------------------");
			} else {
				printOut("There is no recent messages in queue  ");
			}
			// Fetching message information
			if (topMessages != null && !topMessages.isEmpty()
					&& topMessages.size() > 0) {
				// Each record joins twelve fields with fieldSep in a fixed order: message type,
				// JMSType, message ID, destination, redelivered flag, minutes in queue, delivery
				// mode, time to live, priority, JMSXAppID, JMSXDeliveryCount and body. Each field
				// has its own try block, so a failure there writes "-" and the rest of the record
				// is still built.
				StringBuffer mqJMSConnections = new StringBuffer();
				for (int ii = 0; ii < topMessages.size(); ii++) {
					StringBuffer mqJMSTempDDRecord = new StringBuffer();
					String jmsObjectType = "";
					objMessage = (javax.jms.Message) topMessages.get(ii);
					Enumeration temp = null;

					/*
					 * ****************Message Type(TextMessage ,BytesMessage
					 * ,.....)**********************
					 */
					try {
						jmsObjectType = messageType(objMessage);
						printOut("messageType :" + jmsObjectType, debug);

					} catch (Exception e1) {
						jmsObjectType = "-";
						printOut("messageType exception :" + e1.toString());

					}
					mqJMSTempDDRecord.append(jmsObjectType);

					/*
					 * *****************JMS Type******************
					 * Provider-defined type of the message.
					 */

					String jmsType = "-";
					try {
						jmsType = objMessage.getJMSType();
						printOut("jmsType :" + jmsType, debug);
					} catch (Exception exe) {
						jmsType = "-";
						printOut("jmsType exception :" + exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(jmsType);

					/*
					 * **********JMS Message ID
					 * *******************************
					 * Mandatory JMS header field, a string value starting
					 * with 'ID:'.
					 */

					String jmsMessageID = "-";
					try {
						jmsMessageID = objMessage.getJMSMessageID();
						printOut("jmsMessageID :" + jmsMessageID, debug);
					} catch (Exception exe) {
						jmsMessageID = "-";
						printOut("jmsMessageID exception :" + exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(jmsMessageID);

					/*
					 * ****************Destination
					 * *************************************
					 * Set by the send or publish method
					 */

					String jmsDestination = "-";
					try {
						// returns the destination to which the message is
						// addressed
						jmsDestination = objMessage.getJMSDestination()
								.toString();
						printOut("jmsDestination :" + jmsDestination, debug);
					} catch (Exception exe) {
						jmsDestination = "-";
						printOut("jmsDestination exception :" + exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(jmsDestination);

					/*
					 * *****************Redelivered
					 * enabled*****************************************
					 * Set by the provider when the message is delivered again
					 */

					String jmsRedeliveredEnabled = "-";
					try {
						if (objMessage.getJMSRedelivered()) {
							jmsRedeliveredEnabled = "Yes";
						} else {
							jmsRedeliveredEnabled = "No";
						}
						printOut("jmsRedeliveredEnabled :"+ jmsRedeliveredEnabled,
								debug);

					} catch (Exception exe) {
						jmsRedeliveredEnabled = "-";
						printOut("jmsRedeliveredEnabled exception :"
								+ exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(
							jmsRedeliveredEnabled);

					/*
					 * ****Time the message has been in the queue***********
					 * Based on the time the message was handed off to the
					 * JMS provider (jmsTimeStamp)
					 */
					String jmsMessageQueueDuration = "-";

					try {
						// time the message was handed off to the JMS provider
						long jmsTimeStamp = objMessage.getJMSTimestamp();
						// Age is measured from this cycle's start to the send timestamp and
						// truncated to whole minutes, e.g. 150000 ms gives "2". A zero or negative
						// age, as with clock skew between hosts, leaves "-".
						long jmsMessageQueueDurationMillis = (startTime - jmsTimeStamp);
						long jmsMessageQueueDurationInMins = 0;
						if (jmsMessageQueueDurationMillis > 0) {
							// convert to mins
							jmsMessageQueueDurationInMins = (jmsMessageQueueDurationMillis / (60 * 1000));
							jmsMessageQueueDuration = ""
									+ jmsMessageQueueDurationInMins;
						}

						printOut("jmsMessageQueueDurationInMins :"
								+ jmsMessageQueueDuration, debug);

					} catch (Exception exe) {
						jmsMessageQueueDuration = "-";
						printOut("jmsMessageQueueDuration exception :"
								+ exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(
							jmsMessageQueueDuration);

					/*
					 * *****************Delivery Mode****************************
					 * PERSISTENT or NON_PERSISTENT
					 */
					String jmsDeliveryMode = "unknown";
					// -1 is kept when the getter throws, and the mode then stays "unknown", as
					// does any value other than the two DeliveryMode constants.
					int jmsDeliveryModeNumber = -1;
					try {
						jmsDeliveryModeNumber = objMessage.getJMSDeliveryMode();

					} catch (JMSException dmexe) {
						printOut("deliveryMode exception :" + dmexe.toString());
					}

					if (jmsDeliveryModeNumber == DeliveryMode.NON_PERSISTENT) {
						jmsDeliveryMode = "non_persistent";
					} else if (jmsDeliveryModeNumber == DeliveryMode.PERSISTENT) {
						jmsDeliveryMode = "persistent";
					}
					
					printOut("jmsDeliveryMode :" + jmsDeliveryMode, debug);
					
					mqJMSTempDDRecord.append(fieldSep).append(jmsDeliveryMode);

					/*
					 * *****************Expiration time***************************************
					 * set by send and publish methods
					 */

					String jmsTimeToLive = "-";
					try {
						long jmsExpiration = objMessage.getJMSExpiration();

						printOut("JMSExpiration :" + jmsExpiration, debug);
						// expiration time is set to 0 if no expiration is
						// specified
						if (jmsExpiration == 0) {
							jmsTimeToLive = "-";
						} else if (startTime >= jmsExpiration) {
							jmsTimeToLive = "Expired";

						} else {
							jmsTimeToLive = "" + (jmsExpiration - startTime);

						}

						printOut("jmsTimeToLive :" + jmsTimeToLive, debug);
						printOut("Message.DEFAULT_TIME_TO_LIVE :"
								+ Message.DEFAULT_TIME_TO_LIVE, debug);

					} catch (Exception exe) {
						jmsTimeToLive = "-";
						printOut("jmsTimeToLive exception :" + exe.toString());

					}
					mqJMSTempDDRecord.append(fieldSep).append(jmsTimeToLive);

					/*
					 * ***************JMS priority levels************************
					 * 1)standard between 0-9(lowest to highest)
					 * 2)0 - 4(normal delivery)
					 * 3)5 - 9(expedited delivery)
					 */
					String jmsPriority = "-";
					try {
						int jmsPriorityNumber = objMessage.getJMSPriority();

						// Message.DEFAULT_PRIORITY is 4, so 0–3 map to Low, 4 to Default and 5–9
						// to High. Values outside 0–9 give Unknown.
						if (jmsPriorityNumber == Message.DEFAULT_PRIORITY) {
							jmsPriority = "Default";
						} else if (jmsPriorityNumber > 4
								&& jmsPriorityNumber <= 9) {
							jmsPriority = "High";
						} else if (jmsPriorityNumber >= 0
								&& jmsPriorityNumber < 4) {
							jmsPriority = "Low";
						} else {
							jmsPriority = "Unknown";
						}

						printOut("jmsPriority :" + jmsPriority, debug);

					} catch (Exception exe) {
						jmsPriority = "-";
						printOut("jmsPriority exception :" + exe.toString());
					}
					mqJMSTempDDRecord.append(fieldSep).append(jmsPriority);

					/*
					 * *****************Application ID***************************
					 * set by the sending client
					 */
					String jmxAppId = "-";
					String jmsXDeliveryCount = "-";

					// Property names are scanned case-insensitively for the two JMSX properties.
					// If a name appears without a value it stays "-" in the record.
					temp = objMessage.getPropertyNames();

					while (temp.hasMoreElements()) {
						String val = temp.nextElement().toString();
						// jmxAppId
						if (val.equalsIgnoreCase("JMSXAppID")) {
							jmxAppId = objMessage.getObjectProperty(val)
									.toString();

						}
						// jmsXDeliveryCount
						if (val.equalsIgnoreCase("JMSXDeliveryCount")) {
							jmsXDeliveryCount = objMessage.getObjectProperty(
									val).toString();
						}
					}
					printOut("jmxAppId :" + jmxAppId, debug);
					printOut("jmsXDeliveryCount :" + jmsXDeliveryCount, debug);
					mqJMSTempDDRecord.append(fieldSep).append(jmxAppId)
							.append(fieldSep).append(jmsXDeliveryCount);

					/*
					 * ****************JMS Message body******************
					 */
					String jmsMessage = "User requested to eG to hide this message";

					// The body text goes into the record unchanged, so a body that contains
					// fieldSep shifts the fields that follow it.
					if (showJMSMessageInDD) {
						jmsMessage = jmsMsgBodyAsString(objMessage);
					}
					printOut("jmsMessage :" + jmsMessage, debug);
					mqJMSTempDDRecord.append(fieldSep).append(jmsMessage);

					String dd = mqJMSTempDDRecord.toString();
					printOut("DD String "+dd);					
					// Records pile up in mqJMSDDArrayList across cycles until freeTest replaces
					// the list.
					mqJMSDDArrayList.add(dd);

					printOut("----------------------------------------------");
				}
			}

			// Only the second browser is closed here; the session close in the finally block also
			// closes any browsers it created.
			if (_browser != null) {
				_browser.close();
			}

			// Closing session as well as connection
		} catch (JMSException exception) {

			printOut("Error: " + exception.getMessage());
			exception.printStackTrace();
		}

		finally {

			// The session closes before the connection, and the connection is stopped before it is
			// closed. A JMSException here is printed, and the context below is still closed.
			try {
				if (session != null) {
					session.close();
				}
				if (connection != null) {
					connection.stop();
					connection.close();
				}
			} catch (JMSException e) {

				e.printStackTrace();
			}
			if (INITIAL_CONTEXT != null) {
				try {
					INITIAL_CONTEXT.close();
				} catch (NamingException e) {
					e.printStackTrace();
				}
				INITIAL_CONTEXT = null;
			}
			printOut("eG MQ JMS monitoring  stopped.", debug);
		}

		// Measures are added only when the try block ran to its end or ended in a caught
		// JMSException, never after the early returns above.
		ArrayList valueList = new ArrayList();
		valueList.add(new Double(totalMessages));
		valueList.add(new Double(recentMessagesCount));

		// skipped when run from the main method
		if (!isFreeTest) {
			addNewMeasure(valueList);
		}

		long timeTaken = System.currentTimeMillis();
		printOut("Total time took to complete the test cycle (in milliseconds) "
				+ (timeTaken - startTime));
	}

	@Override
	public void freeTest() {

		mqJMSDDArrayList = new ArrayList();
	}

	/**
	 * Type of JMS Message.
	 * 
	 * @param m
	 *            the message
	 * 
	 * @return Java Message Type as string
	 */
	private String messageType(Message m) {
		// Checks run from the most specific body types down to plain Message. A null message
		// passes every check and throws at getClass, which the caller turns into "-".
		if (m instanceof TextMessage)
			return "TextMessage";
		if (m instanceof BytesMessage)
			return "BytesMessage";
		if (m instanceof MapMessage)
			return "MapMessage";
		if (m instanceof ObjectMessage)
			return "ObjectMessage";
		if (m instanceof StreamMessage)
			return "StreamMessage";
		if (m instanceof Message) // matches every non-null message
			return "Message";
		String classname = (m.getClass()).getName(); // for debugging
		StringTokenizer str = new StringTokenizer(classname, ".");
		String tmp = null;
		while (str.hasMoreElements()) {
			tmp = str.nextToken();
		}
		return tmp;
	}

	/**
	 * Jms bytes body as string.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @return the string
	 */
	private static String jmsBytesBodyAsString(Message msg) {
		// Reads at most the first 1024 bytes of a bytes or stream body. reset() is needed first
		// because a browsed message may already have its read position moved. readBytes returns -1
		// on an empty body or at its end, which gives "-".
		int len = 0;
		byte[] data = new byte[1024];
		if (msg instanceof BytesMessage) {
			try {
				((BytesMessage) msg).reset();
				len = ((BytesMessage) msg).readBytes(data);
			} catch (JMSException exe) {
				return exe.toString();
			}
		} else if (msg instanceof StreamMessage) {
			try {
				((StreamMessage) msg).reset();
				len = ((StreamMessage) msg).readBytes(data);
			} catch (JMSException exe) {
				return exe.toString();
			}
		}
		if (len <= 0) {
			return "-";
		}
		// Exactly 1024 bytes read means the body may be longer, so a trailing ". . ." marks the
		// cut.
		return toHexDump(data, len) + ((len >= data.length) ? "\n. . ." : "");
	}

	/**
	 * Jms msg body as string.
	 * 
	 * @param msg
	 *            the msg
	 * 
	 * @return the string
	 */
	private static String jmsMsgBodyAsString(Message msg) {
		// Turns the body into text per message type. Map bodies become a HashMap string such as
		// "{a=1, b=x}" whose entry order is not fixed. JMS errors come back as the exception text,
		// not thrown.
		if (msg instanceof TextMessage) {
			try {
				return ((TextMessage) msg).getText();
			} catch (JMSException exe) {
				return exe.toString();
			}
		} else if (msg instanceof BytesMessage) {
			return jmsBytesBodyAsString(msg);
		} else if (msg instanceof MapMessage) {
			MapMessage mapMsg = (MapMessage) msg;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				Enumeration mapNames = mapMsg.getMapNames();
				String name;
				while (mapNames.hasMoreElements()) {
					name = mapNames.nextElement().toString();
					map.put(name, mapMsg.getObject(name).toString());
				}
				return map.toString();
			} catch (JMSException exe) {
				return exe.toString();
			}

		} else if (msg instanceof ObjectMessage) {
			ObjectMessage objMsg = (ObjectMessage) msg;
			Serializable ser = null;
			try {
				ser = objMsg.getObject();
				return (ser == null) ? "null" : ser.toString();
			} catch (Exception exe) {
				return exe.toString();
			}
		} else if (msg instanceof StreamMessage) {
			return jmsBytesBodyAsString(msg);
		} else if (msg instanceof Message) {
			return "Can't get body for message of type Message";
		} else {
			return "Unknown message type " + msg;
		}
	}

	/**
	 * To hex dump.
	 * 
	 * @param data
	 *            the data
	 * @param length
	 *            the length
	 * 
	 * @return the string
	 */
	private static String toHexDump(byte[] data, int length) {
		// The bytes are printed in 2-byte groups, so the buffer length must be even. The 1024-byte
		// buffer used by the caller always is.
		if (data.length % 2 != 0) {
			throw new IllegalArgumentException();
		}
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int ii = 0; ii < data.length; ii += 2) {
			if (ii >= length) {
				break;
			}
			// Combines two bytes big-endian, and the masks undo sign extension. 0x0A and 0x1B give
			// 0x0a1b, whose hex text "a1b" is padded with pad[1] to "0a1b".
			int halfword = data[ii + 1] & 0xff;
			halfword = halfword | ((data[ii] << 8) & 0xff00);
			String hexString = Integer.toHexString(halfword);
			sb.append(pad[4 - hexString.length()]);
			sb.append(hexString);
			// A new line starts after every 16 bytes, i.e. after the 8th group, when ii is 14, 30
			// and so on; other groups are separated by a space.
			if (((ii + 2) % 16) == 0) {
				sb.append("\n");
			} else {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Pad.
	 * 
	 * @param input
	 *            the input
	 * @param length
	 *            the length
	 * 
	 * @return the string
	 */
	private String pad(String input, int length) {
		// Left-pads with spaces to the given width, e.g. "42" with width 5 gives "   42". Input as
		// long as or longer than the width is returned unchanged.
		StringBuffer data = new StringBuffer();
		int number = length - input.length();
		if (number <= 0)
			return input;
		for (int ii = number; ii > 0; --ii) {
			data.append(" ");
		}
		data.append(input);
		return data.toString();
	}

	/**
	 * Gets the connection.
	 * 
	 * @param ic
	 *            the ic
	 * 
	 * @return the connection
	 */
	public Connection getConnection(InitialContext ic) {
		ConnectionFactory _connectionFactory = null;
		try {
			printOut("Connection Factory name :" + connectionFactory);
			// LDAP entries are looked up as "cn=<name>"; file and server JNDI use the name as
			// given. A failed lookup is only logged and leaves the factory null.
			if (isWMQLDAP)
				_connectionFactory = (ConnectionFactory) ic.lookup("cn="
						+ connectionFactory);
			else
				_connectionFactory = (ConnectionFactory) ic
						.lookup(connectionFactory);
		} catch (NamingException e1) {
			putErrorMessageToLogfile("Please check the TopicConnectionFactory name "
					+ e1.toString());
			e1.printStackTrace();
		}

		// use userName & password to create _connection

		Connection tempConnection = null;
		try {
			// The stored password is passed through EgCrypt.decrypt before use, so the password
			// parameter is held in its encrypted form.
			String pwd = EgCrypt.decrypt(password);
			if (mqServer.equalsIgnoreCase("WebSphereMQ")) {
				tempConnection = _connectionFactory.createConnection(userName,
						pwd);
			} else {
				// username and password
				tempConnection = _connectionFactory.createConnection(userName,
						pwd);

			}
		} catch (JMSException e) {

			e.printStackTrace();
		}

		// Returns null when createConnection throws a JMSException; debugComputeMeasures then ends
		// the cycle without measures.
		return tempConnection;
	}

	/**
	 * Gets the _context.
	 * 
	 * @return InitialContext
	 */
	protected InitialContext getInitialContext() {
		long startTime = System.currentTimeMillis();
		// The new context is kept in INITIAL_CONTEXT as well as returned, so the cycle's finally
		// block can close it.
		INITIAL_CONTEXT = getInitialContext(true);
		long timeTaken = System.currentTimeMillis();
		printOut("Total time took to  establish the initial context (in milliseconds)"
				+ (timeTaken - startTime));
		return INITIAL_CONTEXT;
	}

	protected InitialContext getInitialContext(boolean newConnection) {
		InitialContext initialContext = null;

		Hashtable environment = new Hashtable();
		// The LDAP case logs in with the user DN using simple bind and follows referrals; the
		// other cases send the JMS user name and decrypted password as the JNDI principal and
		// credentials.
		if (isWMQLDAP) {

			if (isSSL) {
				String JAVA_HOME = System.getProperty("java.home");
				// Sets the trust store for the whole JVM to the JRE's default cacerts file, which
				// affects every later SSL connection in the process.
				System.setProperty("javax.net.ssl.trustStore", JAVA_HOME
						+ "/lib/security/cacerts");
				environment.put(Context.SECURITY_PROTOCOL, "ssl");
			}

			environment.put(Context.INITIAL_CONTEXT_FACTORY,
					initialContextFactory);

			environment.put(Context.PROVIDER_URL, providerURL);

			environment.put(Context.SECURITY_PRINCIPAL, user_DN);
			environment.put(Context.SECURITY_CREDENTIALS, user_DN_Password);

			environment.put(Context.SECURITY_AUTHENTICATION, "simple");
			environment.put("javax.security.sasl.qop", "auth-int");
			environment.put(Context.REFERRAL, "follow");
		} else {
			// set server and port for TopicConnectionFactory
			environment.put(Context.INITIAL_CONTEXT_FACTORY,
					initialContextFactory);
			environment.put(Context.PROVIDER_URL, providerURL);
			// username and password
			environment.put(Context.SECURITY_PRINCIPAL, userName);
			environment.put(Context.SECURITY_CREDENTIALS,
					EgCrypt.decrypt(password));
		}

		try {
			// create initial context
			initialContext = new InitialContext(environment);
			printOut("Successfully  created  initial context");

		} catch (NamingException e1) {
			String errorMessage = "Failed to create initial context";
			printOut(errorMessage);
			putErrorMessageToLogfile(errorMessage);
			e1.printStackTrace();

		}

		// Returns null when creation fails; the error is logged and the caller skips the cycle.
		return initialContext;
	}

	/**
	 * Gets the hex number of the MD5 hash of &lt;username&gt;:ApplicationRealm:
	 * &lt;password&gt;
	 * 
	 * @param username
	 *            the username
	 * @param password
	 *            the password
	 * 
	 * @return the hex hash
	 **/

	private String getHexHash(String username, String password) {
		// Builds the string "<user>:ApplicationRealm:<password>". Its MD5 digest is returned as 32
		// lowercase hex characters, or null if encoding or hashing fails.
		String toConvert = username + ":" + "ApplicationRealm" + ":" + password;
		String realmPasswordHash = "";

		byte[] encodedPassword = null;
		try {
			// The platform's file.encoding is tried first and UTF-8 only if that throws; non-ASCII
			// credentials can therefore hash differently on hosts with different default
			// encodings.
			encodedPassword = toConvert.getBytes(System
					.getProperty("file.encoding"));
		} catch (Exception exe) {
			printOut("DEBUG: Exception while getting credential bytes : "
					+ exe.toString());
			exe.printStackTrace();
			try {
				encodedPassword = toConvert.getBytes("UTF-8");
			} catch (Exception exe2) {
				printOut("DEBUG Exception while getting credential bytes for UTF-8 also : "
						+ exe2.toString());
				exe2.printStackTrace();
				return null;
			}
		}
		printOut("DEBUG Obtained bytes");
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(encodedPassword);
			printOut("DEBUG Digested bytes");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				sb.append(byteToHex(digest[i]));
			}
			realmPasswordHash = sb.toString();
			printOut("DEBUG Hex value of hash is " + realmPasswordHash);
		} catch (Exception exe) {
			printOut("DEBUG: Exception while creating digest : "
					+ exe.toString());
			exe.printStackTrace();
			return null;
		}
		return realmPasswordHash;
	}

	/** our hex digits */
	static char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Byte to hex.
	 * 
	 * @param b
	 *            the b
	 * 
	 * @return the string
	 */
	private String byteToHex(byte b) {
		// The mask after the shift removes sign extension: byte 0xA5 shifted right gives
		// 0xFFFFFFFA, masked to 0xA → 'a', and the low nibble gives '5', so the result is "a5".
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0xf] };
		return new String(array);
	}

}
