package unnamed;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Base of the SAP ABAP tests that talk to the SAP system through the Java Connector 3.x
 * (com.sap.conn.jco). The connection settings come from the test parameters (sapuser, password,
 * clientname, sysno, Application_server, router) and are handed to JCo as a destination named
 * destName (reportingName:port, also kept in thisServer) through the one destination data
 * provider of the agent, DestDataPrvdr.
 *
 * Times handed around between the tests are the SAP system's own: a date as yyyyMMdd and a time
 * as HHmmss, or both joined as yyyyMMdd_HHmmss.
 */
public class AsAbapJco3Base extends GenericTest {

	/**
	 * The detailed diagnosis field separator, shared by all SAP tests and filled by the subclasses
	 * from the agent settings.
	 */
	public static String fieldSep = "";

	/**
	 * Marks a measure value that is not available. It is compared by reference, so only this
	 * object counts as "not available".
	 */
	public static final Double NaDbl = new Double(-5);

	/**
	 * The external user name passed to the CCMS (XMI) BAPIs.
	 */
	public static final String eGSapXMIUser = "eGAgent";

	protected static final String XMI_COMPANY = "eG Innovations";
	protected static final String XMI_PRODUCT = "eG Enterprise";

	/**
	 * thisServer -> number of CPUs of the application server
	 */
	public static Hashtable ht_NumCPUs = new Hashtable();

	/**
	 * transaction code -> "tcode - description", filled by the OData tests under TCodeMapSync
	 */
	public static Hashtable ht_TCodeMap = new Hashtable();
	public static final String TCodeMapSync = new String("TCodeMap");

	/**
	 * The destination data provider registered with JCo for all SAP tests of the agent.
	 */
	protected static EgDestinationDataProvider DestDataPrvdr = new EgDestinationDataProvider();
	private static String registerSync = new String("JCO3DEST");

	private static final String max_concurrent = "5";
	private static final String max_idle_conns = "2";

	public SimpleDateFormat timestampSDF = new SimpleDateFormat("yyyyMMdd_HHmmss");
	protected SimpleDateFormat egSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	/**
	 * Name of the destination and of the SAP component: reportingName:port
	 */
	public String thisServer = null;
	protected String destName = null;
	protected String sessID = null;
	public boolean isDebugOn = false;
	public String instanceName = null;

	protected String user = null;
	protected String pass = null;
	protected String clt = null;
	protected String sysnr = null;
	protected String hostName = null;
	protected String saprouter = null;

	// destination pool settings, in milliseconds
	protected String idle_close_time = "60000";
	protected String idle_chk_period = "60000";
	protected String max_conn_wait = "30000";

	private boolean contextBegun = false;
	private String errorMsgForValidation = null;
	private String instanceNameForValidation = null;

	public AsAbapJco3Base(String[] args) {
		super(args);
		isDebugOn = debug;

		user = getValueForParam("sapuser");
		pass = getValueForParam("password");
		clt = getValueForParam("clientname");
		sysnr = getValueForParam("sysno");
		saprouter = getValueForParam("router");
		hostName = getValueForParam("Application_server");
		if (hostName == null || hostName.trim().length() == 0 || hostName.equalsIgnoreCase("none")) {
			hostName = targetHost;
		}
		hostName = hostName == null ? null : hostName.trim();
		if (saprouter == null || saprouter.trim().length() == 0 || saprouter.equalsIgnoreCase("none")) {
			saprouter = "";
		}
		decryptPassword();

		thisServer = reportingName + ":" + portNo;
		destName = thisServer;

		synchronized (registerSync) {
			try {
				if (!Environment.isDestinationDataProviderRegistered()) {
					Environment.registerDestinationDataProvider(DestDataPrvdr);
				}
			} catch (Exception e) {
				printOut("ERROR : Could not register the destination data provider : " + e.toString());
				logToErrorFile("ERROR", entity + "  " + thisServer, "Could not register the destination data provider : " + e.toString());
			}
		}
		updateDestination();

		if (ht_NumCPUs.get(thisServer) == null) {
			ht_NumCPUs.put(thisServer, new Integer(getNumCPUs()));
		}
	}

	private void updateDestination() {
		try {
			DestDataPrvdr.checkAndUpdateDestination(destName, user, pass, sysnr, clt, hostName, saprouter, max_concurrent,
					idle_close_time, idle_chk_period, max_idle_conns, max_conn_wait);
		} catch (Exception e) {
			printOut("ERROR : Exception in checkAndUpdateDestination for " + destName + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception in checkAndUpdateDestination : " + e.toString());
		}
	}

	/**
	 * Decrypts the password parameter (a plain password is left as it is) and cuts the ~EG~ marker
	 * the manager may add at its end.
	 */
	public void decryptPassword() {
		if (pass == null) {
			return;
		}
		pass = EgCrypt.decrypt(pass);
		if (pass != null && pass.indexOf("~EG~") != -1) {
			pass = pass.substring(0, pass.indexOf("~EG~"));
		}
		if (destName != null) {
			updateDestination();
		}
	}

	public void printOut(String st) {
		System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + egSDF.format(new Date()) + " ] : >> " + st);
	}

	/**
	 * The SAP instance name configured for the test (instancename), or else the one the system
	 * reports (host_SID_nr); null when neither can be had.
	 */
	public String getInstanceName() {
		String name = getValueForParam("instancename");
		if (name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("none") && !name.equalsIgnoreCase("default")) {
			return name.trim();
		}
		if (instanceNameForValidation == null) {
			executeCommand();
		}
		return instanceNameForValidation;
	}

	/**
	 * The destination of that name, or null when JCo cannot give it.
	 */
	public JCoDestination getDestination(String name) {
		try {
			return JCoDestinationManager.getDestination(name);
		} catch (Exception e) {
			printOut("ERROR : Exception while getting destination with name " + name + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while getting destination with name " + name + " : " + e.toString());
		}
		return null;
	}

	/**
	 * Checks that the SAP system can be reached and logged on to through the destination.
	 */
	public boolean getConnection() {
		try {
			JCoDestination destination = JCoDestinationManager.getDestination(destName);
			destination.ping();
			errorMsgForValidation = "SUCCESS";
			return true;
		} catch (Exception e) {
			errorMsgForValidation = e.toString();
			printOut("ERROR : Could not connect through destination " + destName + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Could not connect through destination " + destName + " : " + e.toString());
		}
		return false;
	}

	/**
	 * Returns a new function object for the function module name from the repository of the
	 * destination, or null when SAP does not have it or cannot be reached.
	 */
	public JCoFunction getFunction(String name) {
		try {
			JCoDestination destination = JCoDestinationManager.getDestination(destName);
			JCoFunction function = destination.getRepository().getFunction(name.toUpperCase());
			if (function == null) {
				printOut("ERROR : Function " + name + " not found in SAP");
				logToErrorFile("ERROR", entity + "  " + thisServer, "Function " + name + " not found in SAP");
			}
			return function;
		} catch (Exception e) {
			printOut("ERROR : Exception while getting function " + name + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting function " + name + " : " + e.toString());
		}
		return null;
	}

	public void executeFunction(JCoFunction function, boolean checkReturn) throws Exception {
		executeFunction(function, checkReturn, destName);
	}

	/**
	 * Runs the function through the named destination. With checkReturn, a RETURN structure of
	 * type E or A (as the BAPIs report their errors) is thrown as an exception carrying its
	 * message.
	 */
	public void executeFunction(JCoFunction function, boolean checkReturn, String dest) throws Exception {
		long start = System.currentTimeMillis();
		function.execute(JCoDestinationManager.getDestination(dest));
		if (isDebugOn) {
			printOut("Executed " + function.getName() + " on " + dest + " (session " + sessID + ") in " + (System.currentTimeMillis() - start) + " ms");
		}
		if (checkReturn) {
			JCoStructure ret = null;
			try {
				ret = function.getExportParameterList().getStructure("RETURN");
			} catch (Exception e) {
				ret = null;
			}
			if (ret != null) {
				String type = ret.getString("TYPE");
				if (type != null && (type.equals("E") || type.equals("A"))) {
					throw new Exception(function.getName() + " : " + ret.getString("MESSAGE"));
				}
			}
		}
	}

	/**
	 * Starts a new unit of work on the destination; its calls are identified by sessID until
	 * endSession.
	 */
	public void setSessID() {
		sessID = destName + "_" + Thread.currentThread().getId() + "_" + System.currentTimeMillis();
	}

	/**
	 * Ends the unit of work begun by setSessID, ending a stateful context that is still open.
	 */
	public void endSession() {
		if (contextBegun) {
			try {
				JCoContext.end(JCoDestinationManager.getDestination(destName));
			} catch (Exception e) {
				printOut("Error ending context of session " + sessID + " : " + e.toString());
			}
			contextBegun = false;
		}
		sessID = null;
	}

	/**
	 * Runs the step named what, in the calling thread so that a stateful context it begins or ends
	 * applies to the calls that follow; a failure of a ContextManager step is thrown.
	 */
	public void runThread(Runnable step, String what) {
		long start = System.currentTimeMillis();
		step.run();
		if (isDebugOn) {
			printOut(what + " took " + (System.currentTimeMillis() - start) + " ms");
		}
		if (step instanceof ContextManager && ((ContextManager) step).error != null) {
			throw new RuntimeException(what + " failed : " + ((ContextManager) step).error.toString());
		}
	}

	/**
	 * Begins (mode 1) or ends (mode 2) a stateful JCo context on a destination, so that calls made
	 * in between (such as an XMI logon and the BAPIs that need it) use the same SAP session.
	 */
	public static class ContextManager implements Runnable {
		private AsAbapJco3Base test;
		private String sessionId;
		private String destinationName;
		private int mode;
		Exception error = null;

		public ContextManager(AsAbapJco3Base test, String sessionId, String destinationName, int mode) {
			this.test = test;
			this.sessionId = sessionId;
			this.destinationName = destinationName;
			this.mode = mode;
		}

		public void run() {
			try {
				JCoDestination destination = JCoDestinationManager.getDestination(destinationName);
				if (mode == 1) {
					JCoContext.begin(destination);
					test.contextBegun = true;
				} else if (mode == 2) {
					JCoContext.end(destination);
					test.contextBegun = false;
				}
			} catch (Exception e) {
				error = e;
				test.printOut("Error in context step " + mode + " of session " + sessionId + " : " + e.toString());
			}
		}
	}

	/**
	 * Runs RFC_SYSTEM_INFO to check the connection; the instance name the system reports is kept.
	 */
	public boolean executeCommand() {
		JCoFunction function = getFunction("RFC_SYSTEM_INFO");
		if (function == null) {
			if (errorMsgForValidation == null || errorMsgForValidation.equals("SUCCESS")) {
				errorMsgForValidation = "RFC_SYSTEM_INFO could not be created";
			}
			return false;
		}
		try {
			executeFunction(function, false);
			JCoStructure info = function.getExportParameterList().getStructure("RFCSI_EXPORT");
			instanceNameForValidation = info.getString("RFCDEST").trim();
			errorMsgForValidation = "SUCCESS";
			return true;
		} catch (Exception e) {
			errorMsgForValidation = e.toString();
			printOut("ERROR : Exception while executing RFC_SYSTEM_INFO : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while executing RFC_SYSTEM_INFO : " + e.toString());
		}
		return false;
	}

	public String getErrorMsgForValidation() {
		return errorMsgForValidation;
	}

	public String getInstanceNameForValidation() {
		return instanceNameForValidation;
	}

	/**
	 * Number of CPUs of the application server, one row per CPU in GET_CPU_SINGLE; 0 when it
	 * cannot be had (not known: read again on a later run).
	 */
	protected int getNumCPUs() {
		int numCPUs = 0;
		JCoFunction function = getFunction("GET_CPU_SINGLE");
		if (function != null) {
			try {
				executeFunction(function, false);
				JCoTable cpus = function.getTableParameterList().getTable("TF_CPU_SINGLE");
				if (cpus.getNumRows() > 0) {
					numCPUs = cpus.getNumRows();
				}
			} catch (Exception e) {
				printOut("Could not get the number of CPUs : " + e.toString());
			}
		}
		printOut("Number of CPUs of " + thisServer + " : " + numCPUs);
		return numCPUs;
	}

	/**
	 * Logs on to the XMI interface (BAPI_XMI_LOGON) within the current context; false when it
	 * fails.
	 */
	public boolean logonToXMI(String xmiInterface, String version) {
		JCoFunction function = getFunction("BAPI_XMI_LOGON");
		if (function == null) {
			return false;
		}
		try {
			JCoParameterList imports = function.getImportParameterList();
			imports.setValue("EXTCOMPANY", XMI_COMPANY);
			imports.setValue("EXTPRODUCT", XMI_PRODUCT);
			imports.setValue("INTERFACE", xmiInterface);
			imports.setValue("VERSION", version);
			executeFunction(function, true);
			return true;
		} catch (Exception e) {
			printOut("ERROR : XMI logon failed : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "XMI logon failed : " + e.toString());
		}
		return false;
	}

	/**
	 * Logs off from the XMI interface XAL (BAPI_XMI_LOGOFF); false when it fails.
	 */
	public boolean logoffFromXMI() {
		JCoFunction function = getFunction("BAPI_XMI_LOGOFF");
		if (function == null) {
			return false;
		}
		try {
			function.getImportParameterList().setValue("INTERFACE", "XAL");
			executeFunction(function, true);
			return true;
		} catch (Exception e) {
			printOut("ERROR : XMI logoff failed : " + e.toString());
		}
		return false;
	}

	public int getIntFromStruct(JCoStructure struct, String field) {
		try {
			return struct.getInt(field);
		} catch (Exception e) {
			printOut("Could not read " + field + " : " + e.toString());
		}
		return -5;
	}

	public int getIntFromTable(JCoTable table, String field) {
		try {
			return table.getInt(field);
		} catch (Exception e) {
			printOut("Could not read " + field + " : " + e.toString());
		}
		return -5;
	}

	/**
	 * The trimmed value of the field in the current row, "-" when it is empty or cannot be read.
	 */
	public String getDDStringFromTable(JCoTable table, String field) {
		try {
			String value = table.getString(field);
			if (value != null && value.trim().length() > 0) {
				return value.trim();
			}
		} catch (Exception e) {
			printOut("Could not read " + field + " : " + e.toString());
		}
		return "-";
	}

	/**
	 * The SAP system's current date (yyyyMMdd) and time (HHmmss), or null when they cannot be had.
	 */
	public ArrayList getSystemTimestamp() {
		JCoFunction function = getFunction("MSS_GET_SY_DATE_TIME");
		if (function == null) {
			return null;
		}
		try {
			executeFunction(function, false);
			String date = removeString(removeString(function.getExportParameterList().getString("SAPDATE").trim(), "-"), "/");
			String time = removeString(function.getExportParameterList().getString("SAPTIME").trim(), ":");
			ArrayList timestamp = new ArrayList();
			timestamp.add(date);
			timestamp.add(time);
			return timestamp;
		} catch (Exception e) {
			printOut("ERROR : Could not get the SAP system time : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Could not get the SAP system time : " + e.toString());
		}
		return null;
	}

	/**
	 * Whether a user whose last activity was at userTime (HHmmss or HH:mm:ss, SAP time of the
	 * current day) was active within cutoffMins minutes of the system time systemTimeStamp (as
	 * given by getSystemTimestamp). A time after the system time is taken as the previous day.
	 */
	public boolean isClassifiedActive(ArrayList systemTimeStamp, String userTime, long cutoffMins) {
		if (systemTimeStamp == null || systemTimeStamp.size() < 2 || userTime == null) {
			return false;
		}
		try {
			String sysTime = removeString((String) systemTimeStamp.get(1), ":");
			String usrTime = removeString(userTime.trim(), ":");
			long sysSecs = toSeconds(sysTime);
			long usrSecs = toSeconds(usrTime);
			long diff = sysSecs - usrSecs;
			if (diff < 0) {
				diff += 24 * 60 * 60;
			}
			return diff <= cutoffMins * 60;
		} catch (Exception e) {
			printOut("Could not classify activity time " + userTime + " : " + e.toString());
		}
		return false;
	}

	private long toSeconds(String hhmmss) {
		return Integer.parseInt(hhmmss.substring(0, 2)) * 3600L + Integer.parseInt(hhmmss.substring(2, 4)) * 60L
				+ Integer.parseInt(hhmmss.substring(4, 6));
	}

	public ArrayList getEndAndStartTimestamps() {
		return getEndAndStartTimestamps(measurePeriod);
	}

	/**
	 * [end date, end time, start date, start time]: the end is the SAP system time, the start is
	 * period milliseconds before it. Null when the system time cannot be had.
	 */
	public ArrayList getEndAndStartTimestamps(long period) {
		ArrayList now = getSystemTimestamp();
		if (now == null) {
			return null;
		}
		String end = (String) now.get(0) + "_" + (String) now.get(1);
		long endMillis = timeStampToMillsecond(end);
		if (endMillis <= 0) {
			return null;
		}
		String start = timestampSDF.format(new Date(endMillis - period));
		ArrayList list = new ArrayList();
		list.add(now.get(0));
		list.add(now.get(1));
		list.add(start.substring(0, 8));
		list.add(start.substring(9));
		return list;
	}

	/**
	 * Milliseconds of a yyyyMMdd_HHmmss timestamp; 0 when it cannot be parsed.
	 */
	public long timeStampToMillsecond(String tstamp) {
		return timeStampToMillsecond(tstamp, timestampSDF);
	}

	public long timeStampToMillsecond(String tstamp, SimpleDateFormat sdf) {
		try {
			synchronized (sdf) {
				return sdf.parse(tstamp.trim()).getTime();
			}
		} catch (Exception e) {
			printOut("Can't parse this timestamp : " + tstamp + " " + e.toString());
		}
		return 0;
	}

	/**
	 * yyyyMMdd_HHmmss -> MM/dd/yyyy HH:mm:ss; the input as it is when it cannot be parsed.
	 */
	public String convertTimeStampForEG(String tstamp) {
		long millis = timeStampToMillsecond(tstamp);
		if (millis <= 0) {
			return tstamp;
		}
		return egSDF.format(new Date(millis));
	}

	/**
	 * yyyyMMdd_HHmmss -> HH:mm:ss
	 */
	public String convertTimeOnlyFormatEG(String t) {
		long millis = timeStampToMillsecond(t);
		if (millis <= 0) {
			return t;
		}
		return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
	}

	/**
	 * yyyyMMdd -> MM/dd/yyyy
	 */
	public String convertDateOnlyFormatEG(String dt) {
		try {
			return new SimpleDateFormat("MM/dd/yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(dt.trim()));
		} catch (Exception e) {
			printOut("Can't parse this date : " + dt + " " + e.toString());
		}
		return dt;
	}

	public String removeString(String input, String toRemove) {
		return replaceAll(input, toRemove, "");
	}

	/**
	 * Replaces every occurrence of the text from (not a pattern) with to.
	 */
	public String replaceAll(String input, String from, String to) {
		if (input == null || from == null || from.length() == 0) {
			return input;
		}
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int idx = input.indexOf(from);
		while (idx != -1) {
			sb.append(input.substring(start, idx)).append(to);
			start = idx + from.length();
			idx = input.indexOf(from, start);
		}
		sb.append(input.substring(start));
		return sb.toString();
	}

	public double roundDouble(double d, int places) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		return new BigDecimal(Double.toString(d)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public double roundDouble(Double d, int places) {
		if (d == null) {
			return -5;
		}
		return roundDouble(d.doubleValue(), places);
	}

	/**
	 * Puts row into list, which is kept sorted on the Double in column sortColumn (largest first)
	 * and holds at most maxRows rows.
	 */
	protected void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows) {
		double value = ((Double) row.get(sortColumn)).doubleValue();
		int pos = list.size();
		for (int i = 0; i < list.size(); i++) {
			double other = ((Double) ((ArrayList) list.get(i)).get(sortColumn)).doubleValue();
			if (value > other) {
				pos = i;
				break;
			}
		}
		list.add(pos, row);
		while (list.size() > maxRows) {
			list.remove(list.size() - 1);
		}
	}

	public String getTCodeDesc(String tcode) {
		return (String) ht_TCodeMap.get(tcode);
	}

	/**
	 * Gives JCo the connection properties of the destinations the SAP tests set up, and tells JCo
	 * when those of a destination changed.
	 */
	public static class EgDestinationDataProvider implements DestinationDataProvider {
		private Hashtable destinations = new Hashtable();
		private DestinationDataEventListener eventListener = null;

		public Properties getDestinationProperties(String destinationName) {
			return (Properties) destinations.get(destinationName);
		}

		public void setDestinationDataEventListener(DestinationDataEventListener eventListener) {
			this.eventListener = eventListener;
		}

		public boolean supportsEvents() {
			return true;
		}

		/**
		 * Stores the connection properties of the destination; when they differ from the stored
		 * ones JCo is told, so that it drops connections made with the old ones.
		 */
		public synchronized void checkAndUpdateDestination(String destinationName, String user, String password, String sysnr,
				String client, String host, String saprouter, String peakLimit, String expirationTime,
				String expirationCheckPeriod, String poolCapacity, String maxGetClientTime) {
			Properties prop = new Properties();
			prop.setProperty("jco.client.ashost", host == null ? "" : host);
			prop.setProperty("jco.client.sysnr", sysnr == null ? "" : sysnr);
			prop.setProperty("jco.client.client", client == null ? "" : client);
			prop.setProperty("jco.client.user", user == null ? "" : user);
			prop.setProperty("jco.client.passwd", password == null ? "" : password);
			prop.setProperty("jco.client.lang", "en");
			if (saprouter != null && saprouter.trim().length() > 0) {
				prop.setProperty("jco.client.saprouter", saprouter.trim());
			}
			prop.setProperty("jco.destination.peak_limit", peakLimit);
			prop.setProperty("jco.destination.pool_capacity", poolCapacity);
			prop.setProperty("jco.destination.expiration_time", expirationTime);
			prop.setProperty("jco.destination.expiration_check_period", expirationCheckPeriod);
			prop.setProperty("jco.destination.max_get_client_time", maxGetClientTime);

			Properties old = (Properties) destinations.get(destinationName);
			destinations.put(destinationName, prop);
			if (old != null && !old.equals(prop) && eventListener != null) {
				eventListener.updated(destinationName);
			}
		}
	}
}
