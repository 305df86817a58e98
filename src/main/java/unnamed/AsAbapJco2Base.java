package unnamed;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Base of the SAP ABAP tests that talk to the SAP system through the Java Connector 2.x
 * (com.sap.mw.jco). The connection settings come from the test parameters (sapuser, password,
 * clientname, sysnr, Application_server, router). All tests of one SAP component (reportingName
 * and port, kept in thisServer) share one JCo client pool and one repository, both named after
 * thisServer.
 *
 * Times handed around between the tests are the SAP system's own: a date as yyyyMMdd and a time
 * as HHmmss, or both joined as yyyyMMdd_HHmmss.
 */
public class AsAbapJco2Base extends GenericTest {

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

	private static final int MAX_CONNECTIONS = 5;
	private static String poolSync = new String("JCO2POOL");
	private static Hashtable poolProperties = new Hashtable();
	private static Hashtable repositories = new Hashtable();

	public SimpleDateFormat timestampSDF = new SimpleDateFormat("yyyyMMdd_HHmmss");
	protected SimpleDateFormat egSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	/**
	 * Name of the connection pool and of the SAP component: reportingName:port
	 */
	public String thisServer = null;
	public boolean isDebugOn = false;
	public String instanceName = null;

	protected String sapUser = null;
	protected String password = null;
	protected String clientName = null;
	protected String sysNo = null;
	protected String hostName = null;
	protected String router = null;

	private String errorMsgForValidation = null;
	private String instanceNameForValidation = null;

	public AsAbapJco2Base(String[] args) {
		super(args);
		isDebugOn = debug;

		sapUser = getValueForParam("sapuser");
		password = getValueForParam("password");
		clientName = getValueForParam("clientname");
		sysNo = getValueForParam("sysnr");
		if (sysNo == null) {	// the instance validator passes it as sysno
			sysNo = getValueForParam("sysno");
		}
		router = getValueForParam("router");
		hostName = getValueForParam("Application_server");
		if (hostName == null || hostName.trim().length() == 0 || hostName.equalsIgnoreCase("none")) {
			hostName = targetHost;
		}
		hostName = hostName == null ? null : hostName.trim();
		if (router != null && (router.trim().length() == 0 || router.equalsIgnoreCase("none"))) {
			router = null;
		}
		decryptPassword();

		thisServer = reportingName + ":" + portNo;

		if (ht_NumCPUs.get(thisServer) == null) {
			ht_NumCPUs.put(thisServer, new Integer(getNumCPUs()));
		}
	}

	/**
	 * Decrypts the password parameter (a plain password is left as it is) and cuts the ~EG~ marker
	 * the manager may add at its end.
	 */
	public void decryptPassword() {
		if (password == null) {
			return;
		}
		password = EgCrypt.decrypt(password);
		if (password != null && password.indexOf("~EG~") != -1) {
			password = password.substring(0, password.indexOf("~EG~"));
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
			JCO.Client client = getConnection();
			if (client != null) {
				executeCommand(client);
				releaseClient(client);
			}
		}
		return instanceNameForValidation;
	}

	private Properties getConnectionProperties() {
		return getConnectionProperties(sysNo == null ? "" : sysNo, hostName == null ? "" : hostName, router == null ? null : router.trim());
	}

	/**
	 * The JCo client properties for the test's client, user and password on the application
	 * server host with system number sysnr, through saprouter unless it is null.
	 */
	protected Properties getConnectionProperties(String sysnr, String host, String saprouter) {
		Properties prop = new Properties();
		prop.setProperty("jco.client.client", clientName == null ? "" : clientName);
		prop.setProperty("jco.client.user", sapUser == null ? "" : sapUser);
		prop.setProperty("jco.client.passwd", password == null ? "" : password);
		prop.setProperty("jco.client.lang", "en");
		prop.setProperty("jco.client.sysnr", sysnr);
		prop.setProperty("jco.client.ashost", host);
		if (saprouter != null) {
			prop.setProperty("jco.client.saprouter", saprouter);
		}
		return prop;
	}

	/**
	 * Returns a client from the pool of thisServer, creating the pool (again, when the settings
	 * changed) as needed; null when no client could be had. The client goes back with
	 * releaseClient.
	 */
	public JCO.Client getConnection() {
		JCO.Client client = null;
		try {
			synchronized (poolSync) {
				Properties prop = getConnectionProperties();
				JCO.PoolManager pmgr = JCO.getClientPoolManager();
				if (pmgr.getPool(thisServer) != null && !prop.equals(poolProperties.get(thisServer))) {
					printOut("Connection settings changed, recreating the pool " + thisServer);
					JCO.removeClientPool(thisServer);
					repositories.remove(thisServer);
				}
				if (pmgr.getPool(thisServer) == null) {
					JCO.addClientPool(thisServer, MAX_CONNECTIONS, prop);
					poolProperties.put(thisServer, prop);
				}
			}
			client = JCO.getClient(thisServer);
			errorMsgForValidation = "SUCCESS";
		} catch (Exception e) {
			errorMsgForValidation = e.toString();
			printOut("ERROR : Could not get a connection from pool " + thisServer + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Could not get a connection from pool " + thisServer + " : " + e.toString());
			client = null;
		}
		return client;
	}

	public void releaseClient(JCO.Client client) {
		if (client == null) {
			return;
		}
		try {
			JCO.releaseClient(client);
		} catch (Exception e) {
			printOut("Exception while releasing client : " + e.toString());
		}
	}

	private IRepository getRepository() {
		synchronized (poolSync) {
			IRepository repository = (IRepository) repositories.get(thisServer);
			if (repository == null) {
				try {
					if (JCO.getClientPoolManager().getPool(thisServer) == null) {
						JCO.Client client = getConnection();
						releaseClient(client);
						if (client == null) {
							return null;
						}
					}
					repository = JCO.createRepository(thisServer, thisServer);
					repositories.put(thisServer, repository);
				} catch (Exception e) {
					printOut("ERROR : Could not create the repository for " + thisServer + " : " + e.toString());
					logToErrorFile("ERROR", entity + "  " + thisServer, "Could not create the repository : " + e.toString());
					return null;
				}
			}
			return repository;
		}
	}

	/**
	 * Returns a new function object for the function module name, or null when SAP does not have
	 * it or cannot be reached.
	 */
	public JCO.Function createFunction(String name) {
		IRepository repository = getRepository();
		if (repository == null) {
			return null;
		}
		return createFunction(name, repository);
	}

	public JCO.Function createFunction(String name, IRepository repository) {
		try {
			IFunctionTemplate template = repository.getFunctionTemplate(name.toUpperCase());
			if (template == null) {
				printOut("ERROR : Function " + name + " not found in SAP");
				logToErrorFile("ERROR", entity + "  " + thisServer, "Function " + name + " not found in SAP");
				return null;
			}
			return template.getFunction();
		} catch (Exception e) {
			printOut("ERROR : Exception while creating function " + name + " : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while creating function " + name + " : " + e.toString());
		}
		return null;
	}

	/**
	 * Runs the function on the client. With checkReturn, a RETURN structure of type E or A (as the
	 * BAPIs report their errors) is thrown as an exception carrying its message.
	 */
	public void executeFunction(JCO.Function function, JCO.Client client, boolean checkReturn) throws Exception {
		long start = System.currentTimeMillis();
		client.execute(function);
		if (isDebugOn) {
			printOut("Executed " + function.getName() + " in " + (System.currentTimeMillis() - start) + " ms");
		}
		if (checkReturn) {
			JCO.Structure ret = null;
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
	 * Runs RFC_SYSTEM_INFO to check the connection; the instance name the system reports is kept.
	 */
	public boolean executeCommand(JCO.Client client) {
		JCO.Function function = createFunction("RFC_SYSTEM_INFO");
		if (function == null) {
			errorMsgForValidation = "RFC_SYSTEM_INFO could not be created";
			return false;
		}
		try {
			executeFunction(function, client, false);
			JCO.Structure info = function.getExportParameterList().getStructure("RFCSI_EXPORT");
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
		JCO.Client client = getConnection();
		if (client == null) {
			return numCPUs;
		}
		JCO.Function function = createFunction("GET_CPU_SINGLE");
		if (function != null) {
			try {
				executeFunction(function, client, false);
				JCO.Table cpus = function.getTableParameterList().getTable("TF_CPU_SINGLE");
				if (cpus.getNumRows() > 0) {
					numCPUs = cpus.getNumRows();
				}
			} catch (Exception e) {
				printOut("Could not get the number of CPUs : " + e.toString());
			}
		}
		releaseClient(client);
		printOut("Number of CPUs of " + thisServer + " : " + numCPUs);
		return numCPUs;
	}

	public boolean logonToXMI(JCO.Client client) {
		return logonToXMI("XAL", "1.0", client);
	}

	/**
	 * Logs on to the XMI interface (BAPI_XMI_LOGON) on this client; false when it fails.
	 */
	public boolean logonToXMI(String xmiInterface, String version, JCO.Client client) {
		if (client == null) {
			return false;
		}
		JCO.Function function = createFunction("BAPI_XMI_LOGON");
		if (function == null) {
			return false;
		}
		try {
			JCO.ParameterList imports = function.getImportParameterList();
			imports.setValue(XMI_COMPANY, "EXTCOMPANY");
			imports.setValue(XMI_PRODUCT, "EXTPRODUCT");
			imports.setValue(xmiInterface, "INTERFACE");
			imports.setValue(version, "VERSION");
			executeFunction(function, client, true);
			if (isDebugOn) {
				printOut("XMI logon " + xmiInterface + " session : " + function.getExportParameterList().getString("SESSIONID"));
			}
			return true;
		} catch (Exception e) {
			printOut("ERROR : XMI logon failed : " + e.toString());
			logToErrorFile("ERROR", entity + "  " + thisServer, "XMI logon failed : " + e.toString());
		}
		return false;
	}

	/**
	 * Logs off from the XMI interface XAL (BAPI_XMI_LOGOFF) and gives the client back to the pool.
	 */
	public void logoffAndReleaseClient(JCO.Client client) {
		if (client == null) {
			return;
		}
		JCO.Function function = createFunction("BAPI_XMI_LOGOFF");
		if (function != null) {
			try {
				function.getImportParameterList().setValue("XAL", "INTERFACE");
				executeFunction(function, client, true);
			} catch (Exception e) {
				printOut("ERROR : XMI logoff failed : " + e.toString());
			}
		}
		releaseClient(client);
	}

	/**
	 * Sets the XMI audit level of the XAL session (BAPI_XMI_SET_AUDITLEVEL).
	 */
	public void setXMIAuditLevel(String auditLevel, JCO.Client client) {
		if (auditLevel == null || auditLevel.trim().length() == 0 || client == null) {
			return;
		}
		JCO.Function function = createFunction("BAPI_XMI_SET_AUDITLEVEL");
		if (function == null) {
			return;
		}
		try {
			JCO.ParameterList imports = function.getImportParameterList();
			imports.setValue("XAL", "INTERFACE");
			imports.setValue(Integer.parseInt(auditLevel.trim()), "AUDITLEVEL");
			imports.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
			executeFunction(function, client, true);
		} catch (Exception e) {
			printOut("ERROR : Could not set XMI audit level " + auditLevel + " : " + e.toString());
		}
	}

	public int getIntFromStruct(JCO.Structure struct, String field) {
		try {
			return struct.getInt(field);
		} catch (Exception e) {
			printOut("Could not read " + field + " : " + e.toString());
		}
		return -5;
	}

	public int getIntFromTable(JCO.Table table, String field) {
		return getIntFromTable(table, field, -5);
	}

	/**
	 * The int value of the field in the current row, defaultValue when it cannot be read.
	 */
	public int getIntFromTable(JCO.Table table, String field, int defaultValue) {
		try {
			return table.getInt(field);
		} catch (Exception e) {
			printOut("Could not read " + field + " : " + e.toString());
		}
		return defaultValue;
	}

	/**
	 * The trimmed value of the field in the current row, "-" when it is empty or cannot be read.
	 */
	public String getDDStringFromTable(JCO.Table table, String field) {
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
		JCO.Client client = getConnection();
		if (client == null) {
			return null;
		}
		ArrayList timestamp = null;
		JCO.Function function = createFunction("MSS_GET_SY_DATE_TIME");
		if (function != null) {
			try {
				executeFunction(function, client, false);
				String date = removeString(removeString(function.getExportParameterList().getString("SAPDATE").trim(), "-"), "/");
				String time = removeString(function.getExportParameterList().getString("SAPTIME").trim(), ":");
				timestamp = new ArrayList();
				timestamp.add(date);
				timestamp.add(time);
			} catch (Exception e) {
				printOut("ERROR : Could not get the SAP system time : " + e.toString());
				logToErrorFile("ERROR", entity + "  " + thisServer, "Could not get the SAP system time : " + e.toString());
			}
		}
		releaseClient(client);
		return timestamp;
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
}
