/*
 * Reads attribute values from remote JMX MBeans and writes diagnostic messages, as a base class
 * for tests that inherit target host, timeout and logging from GenericTest. The constructor reads
 * a custom-log size limit from an ini file and the JMX port, user and password parameters, storing
 * "none" for any that are missing. getData opens a connection through connectToJVM, queries the
 * MBeans matching a name pattern, keeps the requested attributes of each, and closes the
 * connection through closeJVMConn in its finally block, so each call uses a fresh connection held
 * in shared instance fields. The remaining helpers turn the collected strings into doubles or
 * display strings, round numbers, and log to stdout, the error log and a size-capped custom log.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;

public class P6EPPMBase extends GenericTest
{


	// Constants that are used in variable declaration

	// Setting custom log location to log the errors/df to
	protected static final String P6EPPM_DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir() + "/agent/logs/P6EPPMLog";

	protected static final String TRUE	= "true";
	protected static final String FALSE	= "false";
	protected static final String ERROR	= "ERROR";
	protected static final String INFO	= "INFO";
	protected static final String DEBUG	= "DEBUG";
	protected static final String WARNING = "WARNING";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	/**
	 * Shared by every instance to stamp log lines in day/month/year order with 24-hour time.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
	protected static final String HYPHEN = "-";

	/**
	 * Divisor used by getKiloBytesToGBConverter, so one step of 1024.
	 */
	protected static final double KB_TO_MB 		= 1024;

	// Class Variable declarations
	protected	String			jndiName				= "jmxrmi";
	/**
	 * The constructor fills this and the next two fields, storing "none" for an absent value;
	 * connectToJVM compares the user name and password against that marker.
	 */
	protected	String			jvmPort					= "";
	protected	String			userName				= "";
	protected	String			password				= "";

	/**
	 * Supplies the thread on which connectWithTimeout runs each connect attempt.
	 */
	private final ThreadFactory daemonThreadFactory	= new DaemonThreadFactory(); 
	/**
	 * Set only when the plain connect in connectToJVM succeeds, whereas beanServerConnection is
	 * set by either the plain or the SSL path and is the field getData reads.
	 */
	private JMXConnector		jmxConnector			= null;
	protected MBeanServerConnection beanServerConnection	= null;


	// Global variable for log file limit
	String strP6EPPMLogSizeLimitInMB                = null;
	/**
	 * Holds bytes despite the name; the constructor replaces it, and 0 turns off every write to
	 * the custom log, since each logging method writes there only when it is above 0.
	 */
	protected double p6EPPMLogSizeLimitInMB = 5000000;  // 5 MB, Note : It is in bytes
	/**
	 * Scratch text shared by the methods; each builds a message here, logs it and resets it to "".
	 */
	protected String logMessage								= null;


	// ObjectNames to be used in getData(ObjectName, ArrayList) method
	protected static final String USER_SESSION			= "com.primavera.p6web.jmx:type=UserSession*";
	/**
	 * Names ending in '*' are patterns that queryMBeans in getData expands to every matching
	 * MBean; this prefix carries no wildcard.
	 */
	protected static final String JOB_SERVICE_INFO_PREFIX	= "com.primavera.p6web.jmx:type=JobService_";
	protected static final String JOB_SERVICE			= "com.primavera.p6web.jmx:type=JobService*";
	protected static final String OBJECT_QUANTITY_INFO	= "com.primavera.p6web.jmx:type=ObjectQuantityInfo*";
	protected static final String SQL_CONNECTION_POOL_INFO	= "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo*";
	protected static final String SQL_CONNECTION_POOL_PERFORMANCE_INFO_LONG_RUNNING	= "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_LongRunning*";
	protected static final String SQL_CONNECTION_POOL_PERFORMANCE_INFO_REGULAR	= "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_Regular*";
	protected static final String SQL_CONNECTION_POOL_PERFORMANCE_INFO_TRANSACTIONAL	= "com.primavera.p6web.jmx:type=SQLConnectionPoolPerformanceInfo_Transactional*";

	protected static final String INFO_LONG_RUNNING	= "Long Running";
	protected static final String INFO_REGULAR	= "Regular";
	protected static final String INFO_TRANSACTIONAL	= "Transactional";

	/**
	 * Without a wildcard this names a single MBean, so getData returns at most one entry for it.
	 */
	protected static final String APP_VERSION		= "com.primavera.p6web.jmx:type=AppVersion";
	protected static final String SCHEMA_VERSION	= "com.primavera.p6web.jmx:type=SchemaVersion*";
	
	protected static final String SQL_CONNECTION_POOL_INFO_LONG_RUNNING	= "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_LongRunning*";
	protected static final String SQL_CONNECTION_POOL_INFO_REGULAR	= "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_Regular*";
	protected static final String SQL_CONNECTION_POOL_INFO_TRANSACTIONAL = "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_Transactional*";

	/**
	 * Set only by the SSL path of connectToJVM and closed by closeJVMConn.
	 */
	private RMIConnector rmiConnector = null;
	private JMXServiceURL jmxService = null;
	

	/**
	 * Static so the separator is looked up once and reused by every instance.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Created with new String so the lock object is distinct from any interned "x" literal that
	 * other code might also lock on.
	 */
	protected static String sync0 = new String("x");

	// Arrays which hold the measure names of the p6eppm application MBeans
	String[] p6ServicesMeasureList							= {"UsedMemory", "MaxMemory", "NumRunningThisServer", "NumPendingSystemWide", "NumExecutedInLastHour", "NumExecutions", "NumFailedInLastHour", "AverageExecutionTime", "LongestRunningJobType", "ShortestRunningJobType"};
	/**
	 * Each of these arrays holds MBean attribute names; getData keeps an attribute only if its
	 * exact, case-sensitive name is in the list passed to it.
	 */
	String[] p6SessionMeasureList							= {"TotalSessions", "NumActiveUserSessions", "NumP6AnalyticsSessions", "UserListP6AnalyticsSessions", "NumAPISessions", "UserListAPISessions", "NumWebServicesSessions", "UserListWebServicesSessions", "NumPowerClientSessions", "UserListPowerClientSessions", "NumResourcesSessions", "UserListResourcesSessions", "NumTimesheetSessions", "UserListTimesheetsSessions", "NumProjectsSessions", "UserListProjectsSessions", "NumPortfoliosSessions", "UserListPortfolioSessions", "NumEnterpriseReportsSessions", "UserListEnterpriseReportsSessions", "NumTeamMemberSessions", "UserListTeamMemberSessions", "NumTeamMemberInterfacesSessions", "UserListTeamMemberInterfacesSessions"};
	String[] p6UsersMeasureList								= {"NumLoggedInUsers", "HistoricUniqueTotalLogins", "NumP6AnalyticsUsers", "NumAPIUsers", "NumWebServicesUsers", "NumPowerClientUsers", "NumResourcesUsers", "NumTimesheetUsers", "NumProjectsUsers", "NumPortfoliosUsers", "NumEnterpriseReportsUsers", "NumTeamMemberUsers", "NumTeamMemberInterfacesUsers", "ProfileUserCounts", "ProfileUserLists"};
	String[] p6QuantityInfoMeasureList						= {"NumProjects", "NumProjectCodes", "NumProjectCodeAssignments", "NumActivities", "NumActivityCodes", "NumActivityCodeAssignments", "NumActivityResourceAssignments", "NumResources", "NumUsers", "NumUDFs"};
	String[] p6ConnectionPoolPerformanceMeasureList			= {"AverageSQLTime", "AverageLeaseTime", "AverageLeaseWaitTime", "ConnectionsAllocated", "ConnectionsInUse", "WaitingForLease", "ConnectionsLeased", "ConnectionsRecycled", "ConnectionsRevoked", "SucceededLeaseRequests", "DeniedLeaseRequest", "SQLQueries"};
	String[] p6ConnectionPoolInfoMeasureList				= {"DatabaseId", "DatabaseName", "DatabaseType", "Driver", "URL", "Active", "AuthenticationMode", "CBOEnabled", "Schema","TableOwner", "Encoding", "FetchSize", "GroupId", "IsolationLevel", "LeaseRequestTimeout", "LotNumber", "MaintenanceFrequency", "MatchingSQLLogged", "MaxConcurrentLeases", "MaxConnections", "MaxLeaseDuration", "OptimalRefresh", "RenewableFreeLimit", "RenewableLeases", "ResizeRate", "TraceSQL"};
	String[] p6CAppVersionMeasureList						= {"AppVersion"};
	String[] p6SchemaVersionMeasureList						= {"P6SchemaVersion"};

	private JMXServiceURL createJMXServiceURL()
	{

		String methodName = methodNameTemplate("createJMXServiceURL");
		JMXServiceURL jmxService = null;

		try
		{

			jmxService = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + jvmPort + "/jmxrmi");

		}
		catch(MalformedURLException mue)
		{
			// The message repeats the URL text because jmxService is still null at this point.
			logMessage = methodName + " Failed to create JMXServiceURL(" + "service:jmx:rmi:///jndi/rmi://" + targetHost + ":" + jvmPort + "/jmxrmi" + ") , " + mue.toString();
			printOut(logMessage);
			printOutStackTrace(logMessage, mue);
			logMessage = "";

			mue.printStackTrace();
			// On a malformed URL the method returns null after closing any open connection.
			this.closeJVMConn();
			jmxService = null;
		}
		return jmxService;
	}
	
	
	
	/**
	 * All settings are read here, so they apply unchanged to every later getData call on this
	 * instance.
	 */
	public P6EPPMBase(String[] args)
	{
		super(args);
		String methodName				= methodNameTemplate("Constructor");
		IniFile	iniFile					= new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
		// The ini value is in megabytes and becomes bytes below.
		strP6EPPMLogSizeLimitInMB	= iniFile.getValue("AGENT_SETTINGS", "P6EPPMLogSizeLimitInMB");

		// A missing or empty ini entry sets the limit to 0, which disables the custom log; only a
		// present entry is parsed.
		if(strP6EPPMLogSizeLimitInMB != null && strP6EPPMLogSizeLimitInMB.length() > 0)
		{
			strP6EPPMLogSizeLimitInMB = strP6EPPMLogSizeLimitInMB.trim();
			
			try
			{
				p6EPPMLogSizeLimitInMB = Double.parseDouble(strP6EPPMLogSizeLimitInMB);
				// For example an ini value of 2 becomes 2 * 1024 * 1024 = 2097152 bytes.
				p6EPPMLogSizeLimitInMB = p6EPPMLogSizeLimitInMB * 1024 * 1024;
				printOut(methodName +"p6EPPMLogSizeLimitInMB value in bytes : "+p6EPPMLogSizeLimitInMB);	
				
			}
			catch (Exception e)
			{
				printOut(methodName +"Converion error for strP6EPPMLogSizeLimitInMB value to bytes : "+ strP6EPPMLogSizeLimitInMB +" ,exception :"+e.toString());	
				// An unparsable entry falls back to 5000000 bytes rather than disabling the log.
				p6EPPMLogSizeLimitInMB = 5000000; // 5MB
			}
		}
		else
			p6EPPMLogSizeLimitInMB = 0;  //No Logging
			
		// Blank text and the words "null" or "none" in any case all count as missing and are
		// stored as "none".
		jvmPort = getValueForParam("Jmx_Remote_Port");
		
		if (jvmPort == null || jvmPort.trim().length() == 0 || jvmPort.equalsIgnoreCase("null") || jvmPort.equalsIgnoreCase("none"))
		{
			logMessage = methodName + "JMX JVM Port  is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			// A "none" port makes Integer.parseInt in the SSL path of connectToJVM fail, which
			// that path catches and logs, so the connection attempt returns false.
			jvmPort = "none";
		}
		else
		{
			logMessage = methodName + "JMX JVM Port " + jvmPort ;
			printOut(logMessage);
		}
		
		userName 		= getValueForParam("Jmx_user");
		if (userName == null || userName.trim().length() == 0 || userName.equalsIgnoreCase("null") || userName.equalsIgnoreCase("none"))
		{
			logMessage = methodName + "JMX User  is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			userName = "none";
		}
		else
		{
			logMessage = methodName + "JMX User name " + userName ;
			printOut(logMessage);
		}
		
		password 		= getValueForParam("Jmx_password");
		if (password == null || password.trim().length() == 0 || password.equalsIgnoreCase("null") || password.equalsIgnoreCase("none"))
		{
			logMessage = methodName + "JMX Password  is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
			password = "none";
		}
		else
		{
			// The password value is never written to any log; only a masked placeholder is.
			logMessage = methodName + "JMX password  : *********" ;
			printOut(logMessage);
		}
		
		// Get the field separator once for all instances
		if( fieldSep.length() == 0 )
		{
			// Double-checked so only the first instance pays for the lookup, while the second
			// check inside the lock stops two concurrent constructors from both doing it.
			synchronized(sync0)
			{
				// Another thread may have filled the separator while this one waited for the lock.
				if( fieldSep.length() == 0 )
				{
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
	}
	

	// Stand-alone main method
	public static void main(String[] args)
	{
		// Only constructs the instance; all reading of settings happens in the constructor and
		// nothing else is invoked.
		new P6EPPMBase(args);
	}


	// Collects the listed attribute values of every MBean matching the given name,
	// keyed by the MBean's object name
	protected Hashtable getData(ObjectName objectName, ArrayList attributesList) 
	{
		String methodName = methodNameTemplate("getData");

		ObjectName obName = null;
		String appName = null;
		String attribName = null;
		String value = null;

		Hashtable mBeanHash = new Hashtable();
		MBeanInfo mbeanInfo = null;

		printOut(methodName +"Attribute List  :"+attributesList);

		// A null or empty list returns an empty table without opening a connection.
		if (attributesList == null || attributesList.isEmpty() || attributesList.size() == 0)
			return mBeanHash;

		// A failed connection returns null, unlike the empty table above, so callers can tell "no
		// connection" from "nothing requested".
		if (! this.connectToJVM(userName, password))
		{
			printOut(methodName +"Could not connect to JVM  , so returned with null ");
			return null;
		}

		try
		{
			// A null query means every MBean matching the name pattern is returned.
			Iterator itr = beanServerConnection.queryMBeans(objectName, null).iterator();
			while (itr != null && itr.hasNext()) 
			{
				Hashtable ht = new Hashtable();
				ObjectInstance obj = (ObjectInstance) itr.next();
				obName = null;
				appName = null;
				obName = obj.getObjectName();
				printOut(methodName +"ObjectName "+obName);
				appName = obName.toString();
				// Every attribute of the MBean is read and the list is checked afterwards, so
				// unrequested attributes are still fetched.
				mbeanInfo = beanServerConnection.getMBeanInfo(obName);
				MBeanAttributeInfo[] mBeanAttributes = mbeanInfo.getAttributes();
				printOut(methodName +"MbeanInfo "+mbeanInfo);
				printOut(methodName +"MbeanAttributes "+mBeanAttributes);

				for (int i = 0; i < mBeanAttributes.length; i++) 
				{

					attribName = mBeanAttributes[i].getName();
					// Concatenating with "" turns a null attribute into the text "null", which
					// validateString and convertToDouble later treat as missing.
					value = "" + beanServerConnection.getAttribute(obName, attribName);
					printOut(methodName +"Attribute name : "+attribName +" and value "+ value);			
					
					// An unreadable attribute throws into the catch below, which ends the loop for
					// all remaining MBeans while keeping the entries already collected.
					if(attributesList.contains(attribName))
						ht.put(attribName, value);

				} //end of for loop iterating on Mbean attributes info

				// An MBean with none of the requested attributes still gets an entry holding an
				// empty table.
				mBeanHash.put(appName, ht);
				printOut("MbeanData Hash : "+mBeanHash);

			} //end of while loop iterating on Mbeans

		} //end of try block getData

		catch (Exception e) 
		{
			logMessage = methodName + "Error while iterating mbeandata  " + e.toString();
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";

			e.printStackTrace();
		}

		finally
		{
			// Closing here means every call, successful or not, ends with the connection dropped.
			this.closeJVMConn();
			logMessage = methodName + "[Finally :]" + "Reached finally block " ;
			printOut(logMessage);
			logMessage = "";
		}

		return mBeanHash;

	}

	
	protected void closeJVMConn()
	{

		String methodName = methodNameTemplate("closeJVMConn");

	try
	{
		// The server connection itself has no close method; dropping the reference is the only
		// step, and connectToJVM relies on it being null to report failure.
		if (beanServerConnection != null)
			{
				beanServerConnection = null;
			}
	}
	catch (Exception ice)
	{
		logMessage = methodName + "Error in closing beanServerConnection " + ice.toString();
		printOut(logMessage);
		printOutStackTrace(logMessage, ice);
		logMessage = "";

		ice.printStackTrace();
		return;
	}

	try 
	{
		// The two connectors are closed in turn, and an exception in either step logs and returns
		// before any later step.
		if (jmxConnector != null)
		{
			jmxConnector.close();
		}
	} 
	catch (Exception ice) 
	{
		logMessage = methodName + "Error in closing connection in jmxConnector " + ice.toString();
		printOut(logMessage);
		printOutStackTrace(logMessage, ice);
		logMessage = "";

		ice.printStackTrace();
		return;
	}
	
	try 
	{
		if (rmiConnector != null)
		{
			rmiConnector.close();
		}
	} 
	catch (Exception ice) 
	{
		logMessage = methodName + "Error in closing connection in rmiConnector " + ice.toString();
		printOut(logMessage);
		printOutStackTrace(logMessage, ice);
		logMessage = "";

		ice.printStackTrace();
		return;
	}
}


	// Reusable method to keep reference to currently executing method. Useful for debugging (trace) purpose
	protected String methodNameTemplate(String methodName)
	{
		// For example "getData" becomes "[getData] :", which callers prefix to their messages.
		return "[" + methodName + "] :";
	}

	// Printing to stdout and, if enabled, to the custom log
	public void printOut(String logText)
	{
		// Always prints to stdout and copies the line to the custom log only when its size limit
		// is above 0.
		printOut(logText, true);
		if (p6EPPMLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+P6EPPMBase.DEBUG+" ] : >> "+logText, p6EPPMLogSizeLimitInMB);
		}
		
	}

	/**
	 * Passing false prints nothing.
	 */
	public void printOut(String logText, boolean printLog)
	{
		if(printLog)
		{
			System.out.println(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+P6EPPMBase.DEBUG+" ] : >> "+logText);

		}
	}

	// Printing to the error log and then to P6EPPMLog (Custom Log)
	public void putInfoMessageToLogfile(String logText)
	{
		// The same text goes to the inherited error log with an INFO tag and, when enabled, to the
		// custom log.
		logToErrorFile(INFO+" :",reportingName + " : " + entity, logText);
		if(p6EPPMLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+P6EPPMBase.INFO+" ] : >> "+logText, p6EPPMLogSizeLimitInMB);
		}

	}

	// Printing to the error log and then to P6EPPMLog (Custom Log)
	public void putWarningMessageToLogfile(String logText)
	{
		logToErrorFile(WARNING+" :",reportingName + " : " + entity, logText);
		if(p6EPPMLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+P6EPPMBase.WARNING+" ] : >> "+logText, p6EPPMLogSizeLimitInMB);
		}

	}

	// Printing to the error log and then to P6EPPMLog (Custom Log)
	public void putErrorMessageToLogfile(String logText)
	{
		logToErrorFile(ERROR+" :", reportingName + " : " + entity, logText);
		if(p6EPPMLogSizeLimitInMB > 0)
		{
			debugLogToFile(">> [ "+MY_SDF.format(new Date())+" ] : [ "+reportingName+" ] : [ "+entity+" ] : [ "+P6EPPMBase.ERROR+" ] : >> "+logText, p6EPPMLogSizeLimitInMB);
		}

	}

	// Logging stack trace to the error log & custom log
	public void printOutStackTrace(String msg, Exception e)
	{
		// The full stack trace is rendered into a string so it can be logged as one message.
		String str = "[StackTrace] :" + msg + " :";
		String exceptStr = null;

		try
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// If rendering the trace fails, the exception's own text is logged instead.
			e.printStackTrace(pw);
			exceptStr = sw.toString();
			pw.close();
			pw = null;
			sw = null;

		}
		catch (Exception ae)
		{
			exceptStr = e.toString();
		}

		// Routed through the ERROR level, so the trace also reaches the custom log when that log
		// is enabled.
		putErrorMessageToLogfile(str + exceptStr);
	}



	//Writing  custom ( P6EPPM Log file ) and
	// P6EPPMLogSizeLimitInMB will be given in eg_tests.ini
	public static synchronized void debugLogToFile(String str, double p6EPPMLogSizeLimitInBytes)
	{
		// Static and synchronized, so writes from all instances are serialised on the class and
		// share one file.
		try
		{
			PrintWriter output = null;
			String filename = P6EPPM_DEBUG_LOG_LOCATION;
			File f = new File(filename);

			// The size is checked before writing, so the file can exceed the limit by one line;
			// e.g. with a limit of 2097152, a 2100000-byte file is moved to ".1" and this line
			// starts a new file, keeping at most two files.
			if(f.exists() && f.length() >= p6EPPMLogSizeLimitInBytes)
			{
				// Rename old log to .1 if log size reaches p6EPPMLogSizeLimitInBytes
				String filename2 = filename+".1";
				File f2 = new File(filename2);

				if(f2.exists())
				{
					f2.delete();
				}

				// Any earlier ".1" file was deleted just above so the rename target is free.
				EgInstallInfo.fileRename(filename,filename2);
				f2 = null;
			}
			f = null;

			try
			{
				// Opened in append mode, which also creates the file after a rollover.
				output = new PrintWriter(new FileWriter(filename,true));
			}
			catch(Exception oe)
			{
				// If the file cannot be opened, the message is dropped without any output.
				if(output!=null)
				{
					output.close();
				}

				output = null;
				return;
			}

			output.println(str);
			output.close();
			output = null;
		}
		catch(Exception e)
		{
			System.out.println("[debugLogToFile] : Exception is : " + e.toString());
		}

	}


	// Replaces every run of the delimiter characters in src with replStr
	public String replaceAll(String src, String symbol, String replStr)
	{
		// Splits on any character of symbol, so runs of delimiters collapse and delimiters at
		// either end vanish; e.g. replaceAll("a,,b;c", ",;", "|") gives "a|b|c", and ",a," gives
		// "a".
		StringTokenizer strToken = new StringTokenizer(src, symbol);
		String tmpStr = "";
		try
		{
			tmpStr = strToken.nextToken();
		}
		catch (NoSuchElementException nse)
		{
			// A string that is empty or made only of delimiter characters has no token and is
			// returned unchanged.
			return src;
		}
		while(strToken.hasMoreTokens())
		{
			tmpStr = tmpStr + replStr + strToken.nextToken();
		}
		return tmpStr;

	}

	protected double convertToDouble(String meaval)
	{
		String methodName = methodNameTemplate("convertToDouble");
		double retValue = 0;
		// Null, blank, "null" and "none" give 0 without parsing.
		if(meaval!=null && meaval.trim().length()>0 && !meaval.equalsIgnoreCase("null") && !meaval.equalsIgnoreCase("none"))
		{
			meaval = validateString(meaval);
			// validateString has trimmed the text, and the placeholder "-" from getMeasureData
			// also counts as 0.
			if(meaval.equalsIgnoreCase(HYPHEN))
				return retValue;
			try
				{
					// Any parse failure also yields 0, so a missing value and an unparsable one
					// cannot be told apart.
					retValue = EgLangInfo.getDoubleValue(meaval);
				}
				catch(Exception nfe)
				{
					retValue = 	0;
				}

		}
		return retValue;
	}

	/**
	 * Looks up the key as text and converts it through convertToDouble, so an absent key,
	 * stringified to "null", becomes 0.
	 */
	protected double getMeasureData(Hashtable ht, String keyName,boolean isHtDealtAsDouble)         
	{
		String methodName = methodNameTemplate("getMeasureData_toBeConvertDouble");
		String meaval ="";
		double retVal = 0;
		try
		{
			// A null or empty table gives 0 without a lookup.
			if( ht == null || ht.isEmpty() || ht.size() == 0)
			{
				return retVal;
			}
			// The two-argument overload supplies the text, and convertToDouble turns it into a
			// number.
			meaval = getMeasureData(ht,keyName);
			retVal = convertToDouble(meaval);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName+"Exception : ", e);
		}
		return retVal;
	}
	
	/**
	 * Only a null or empty table gives "-"; a key that is absent from a filled table gives the
	 * text "null".
	 */
	protected String getMeasureData(Hashtable ht, String keyName)
	{
		String methodName = methodNameTemplate("getMeasureData");
		String meaval= HYPHEN;
		try
		{
			if( ht == null || ht.isEmpty() || ht.size() == 0)
			{
				return meaval;
			}

				// Hashtable rejects a null key with a NullPointerException, which the catch below
				// logs while the "-" placeholder is returned.
				meaval = ht.get(keyName)+"";

		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName+"Exception : ", e);
		}
		return meaval;
	}
	
	// Use this for keys where strings is expected as measure value ( Config tab )
	protected String getMeasureDataForConfig(Hashtable ht, String keyName)
	{
		// Suits text measures: an absent, blank, "null" or "none" value becomes "-", and anything
		// else is trimmed.
		String methodName = methodNameTemplate("getMeasureDataForConfig");

		String retVal = HYPHEN;
		try
		{
			retVal = getMeasureData(ht,keyName);
			retVal = validateString(retVal,HYPHEN);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			printOutStackTrace(methodName+"Exception : ", e);
		}
		return retVal;
	}


	// Divides the value by 1024 and rounds it to 2 decimal places
	protected double getKiloBytesToGBConverter(double kbtobeConverted)
	{

		// Divides by 1024 and rounds to two places, e.g. 1000 gives 0.9765625, then 0.98.
		String methodName = methodNameTemplate("getKiloBytesToGBConverter");
		printOut(methodName +" Value before :"+kbtobeConverted);
		// Zero and negative values are returned unchanged and unrounded.
		if (kbtobeConverted > 0)
		{
			kbtobeConverted = kbtobeConverted / KB_TO_MB;
			kbtobeConverted = roundDouble(kbtobeConverted,2);
		}
		printOut(methodName +" Value :"+kbtobeConverted);
		return kbtobeConverted;
	}



	// validating string or null value - returs "-" if str is not valid
	protected String validateString(String str)
	{
		return validateString(str,HYPHEN);
	}


// validating string or null value - returs provided string  of default value if str is not valid
	protected String validateString(String str,String defaultStr)
	{
		// Blank text and "null" or "none" in any case count as invalid; anything else is returned
		// trimmed.
		String retVal = defaultStr;
		if (str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("none"))
		{
			retVal = defaultStr;
		}
		else
		{
			try
			{
				retVal = str.trim();
			}
			catch (Exception ge)
			{
				retVal = defaultStr;
			}
		}
		return retVal;
	}

/* Rounds the double value
* Example: input of 6.7353 would round to 6.74
*
* @param double value the number to be rounded
* rounds the double value to 2 decimal places
*/
protected double roundDouble(double value)
{
	double returnVal = 0;
	returnVal = roundDouble(value, 2);
	return(returnVal);
}


/** Rounds the double value
*  Example: input of 6.7353 would round to 6.74
*
* @param double value the number to be rounded
* @param int decimalPlace to which round the naumber value upto
* @return double rounds the double value to @param int decimalPlace
*/
protected double roundDouble(double value, int decimalPlace)
{

	// Builds the rounded number as text and parses it back, e.g. 6.7353 with 2 places becomes
	// 6.7403 after adding 0.005, splits into "6" and 0.7403, and (int)(1.7403 * 100) = 174 gives
	// the digits "74", so "6.74".
	String methodName = methodNameTemplate("roundDouble");
	
	printOut(methodName +" Before value :"+value);
	double ret = 0;

	try
	{
		String dep = "";

		// Adding half away from zero before the int cast rounds halves outward, e.g. 2.5 gives 3
		// and -2.5 gives -3.
		if(decimalPlace <= 0)
		{
			// round to the nearest whole number
			value = value + ((value > 0) ? 0.5 : -0.5);
			ret = (int) value;
		}
		else
		{
			// round to the nearest decimal place
			String rounded = "";

			String sign = "";
			// The sign is removed here and put back as text, so the digit arithmetic below works
			// on a non-negative value.
			if(value < 0)
			{

				value = -value;
				sign = sign + "-";
			}

			// Adding half a unit in the last kept place makes the truncation below round to
			// nearest, e.g. 0.005 for two places.
			double rounded_val = value + (0.5*Math.pow(10, -decimalPlace));
			if(rounded_val >= 1)
			{
				// Integer portion is >= 1 so don't lose any digits by stripping integer
				// portion from there
				int r_int = (int)rounded_val;
				// Only the fraction is left for the digit step below.
				rounded = sign + r_int;
				rounded_val = rounded_val - r_int;
			}
			else
			{
				// Integer portion is 0, we need to preserve it otherwise we'll lose
				// valuable digits of fractional portion by scooting them to its left
				rounded = sign + "0";
			}

			if(rounded_val > 0)
			{
				// The added 1 keeps the leading zeros of the fraction; it is cut off again by substring(1)
				int to_int = (int) ((rounded_val + 1) * (Math.pow(10,
						decimalPlace)));
				// The leading "1" of the integer is cut off, keeping zeros such as the "05" in
				// 0.05.
				dep = rounded + "." + (to_int + "").substring(1);
			}
			else
			{

				dep = rounded;
			}
			// The text is passed through EgDbInfo.formatValue, and an empty result falls back to
			// the text built here.
			String formatval = EgDbInfo.formatValue(dep);
			if(formatval==null || formatval.trim().length()==0)
				formatval = dep;
			// Text that is not a number throws here and is caught below, so the method returns 0.
			Double valdbl = new Double(formatval);
			if(valdbl.isNaN())
				ret=0;
			else
				ret = valdbl.doubleValue();
		}

	}
	catch(Exception e)
	{

		logMessage = methodName + "Error :";
		printOut(logMessage);
		printOutStackTrace(logMessage, e);
		logMessage = "";
	}

	printOut(methodName +" Return value :"+ret);
	return (ret);
}



// Connects to JVM
protected boolean connectToJVM(String user, String pwd)
	{
		// Tries a plain JMX connect first and, only if that throws IOException, an SSL RMI
		// registry lookup; true means beanServerConnection is set.
		String methodName = methodNameTemplate("connectToJVM");

		int retryCount = 0;

		// Cleared first so a stale connection from an earlier call cannot make this call report
		// success.
		beanServerConnection = null;

		try
		{
			jmxService = this.createJMXServiceURL();

			Map env = new HashMap();
			// A fifth of the inherited timeout with a floor of 30000 ms, e.g. 300000 gives 60000
			// while 100000 gives 20000 and is raised to 30000.
			long timeOut = (int) timeout / 5;

			// Ensure a minimum timeout
			if (timeOut < 30000)
			{
				timeOut = 30000;
			}

			env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "com.sun.jmx.remote.protocol");
			if (timeOut > 0)
			{
				env.put("jmx.remote.x.request.waiting.timeout", Long.toString(timeOut));
			}
			int invokeRMISSL = 0;
				// Credentials are sent only when both user and password are set, since the
				// constructor stores "none" for a missing value.
				if (!user.equalsIgnoreCase("none") && !pwd.equalsIgnoreCase("none"))
				{
					String[] credentials =
					{
					user, pwd
					};
					env.put(JMXConnector.CREDENTIALS, credentials);
					try
					{
						jmxConnector = this.connectWithTimeout(jmxService, timeOut, TimeUnit.MILLISECONDS, env);
					}
					catch (IOException ioce) 
					{
						// An IOException, which includes a timeout from connectWithTimeout,
						// selects the SSL path below.
						invokeRMISSL = 1;
						logMessage = methodName + " - jmxService :" + jmxService +" Exception occured with credentials :";
						printOut(logMessage);
						printOutStackTrace(logMessage, ioce);
						logMessage = "";
					}
				}
				else
				{
					try
					{
						jmxConnector = this.connectWithTimeout(jmxService, timeOut, TimeUnit.MILLISECONDS, env);
					}
					catch (IOException ioce) 
					{
						invokeRMISSL = 1;
						logMessage = methodName + " - jmxService :" + jmxService+" Exception occured :";
						printOut(logMessage);
						printOutStackTrace(logMessage, ioce);
						logMessage = "";
					}
				}
				// call via SSL
				if(invokeRMISSL == 1)
				{
					// Looks up jndiName in the registry through an SSL socket factory and connects
					// an RMIConnector to the stub found there.
					try
					{
						//if SSL is enabled , we can use below line to connect with RMI JVM Server connection
						EgSslRMIClientSocketFactory clientSocketFactory = new EgSslRMIClientSocketFactory(targetHost, Integer.parseInt(jvmPort), (int)timeOut);
						Registry registry = LocateRegistry.getRegistry(targetHost, Integer.parseInt(jvmPort), clientSocketFactory);
						RMIServer stub = (RMIServer) registry.lookup(jndiName);
						rmiConnector = new RMIConnector(stub, env);
						rmiConnector.connect(env);
						beanServerConnection = rmiConnector.getMBeanServerConnection();
					}
					catch(Exception e2)
					{
						logMessage = methodName + " - jmxService :" + jmxService +" Exception occured SSL Block :";
						printOut(logMessage);
						printOutStackTrace(logMessage, e2);
						logMessage = "";
					}
				}
				else
				{
					// Reached only when connectWithTimeout returned normally, so jmxConnector is
					// set.
					beanServerConnection = jmxConnector.getMBeanServerConnection();

				}

			// A failed SSL attempt leaves the connection null, which closes everything and returns
			// false.
			if (beanServerConnection != null)
				return true;
			else
				{
					logMessage = methodName +"  Connection to JVM is not established ";
					printOut(logMessage);
					logMessage = "" ;
					this.closeJVMConn();
					return false;
				}
		}
		catch (Exception e)
		{
			logMessage = methodName + " - jmxService :" + jmxService + " Exception occured due to :";
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";

			this.closeJVMConn();
			return false;
		}

	}

	/**
	 * Runs the connect on a worker thread, and a one-slot queue carries either the connector or
	 * the Throwable back to the caller, which waits no longer than the timeout.
	 */
	private JMXConnector connectWithTimeout(final JMXServiceURL jmxService, long timeout, TimeUnit unit, final Map<String, ?> env)
	throws IOException 
	{

		String methodName = methodNameTemplate("connectWithTimeout");
		
		// The single slot lets the caller and the worker settle which of them owns a late
		// connection.
		final BlockingQueue<Object> mailbox = new ArrayBlockingQueue<Object>(1);
		ExecutorService executor = Executors.newSingleThreadExecutor(daemonThreadFactory);
		executor.submit(new Runnable() 
		{

			public void run() 
			{
				try 
				{
					// Runs on the worker thread and may block past the caller's wait.
					JMXConnector connection = JMXConnectorFactory.connect(jmxService, env);
					// If the caller has already filled the slot after timing out, the worker
					// closes its own connection so it is not leaked.
					if (!mailbox.offer(connection)) 
					{
						connection.close();
					}
				} 
				catch (Throwable t) 
				{
					// A failure arriving after the timeout finds the slot full and is dropped.
					mailbox.offer(t);
				}

			}

		});
		Object result = null;
		try 
		{
			// A null result means nothing arrived within the timeout.
			result = mailbox.poll(timeout, unit);
			if (result == null) 
			{
				// Filling the slot marks the timeout for the worker; if the slot is already full,
				// the worker delivered just now and its result is taken instead.
				if (! mailbox.offer("")) 
				{
					result = mailbox.take();
				}
			}
		} 
		catch (InterruptedException e) 
		{
			// Carry on with the result obtained so far
		} 
		finally 
		{
			// Shutdown does not interrupt the worker, so a connect still blocked keeps running and
			// the wait below can add up to one more timeout.
			executor.shutdown();

			try 
			{
				executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			} 
			catch (InterruptedException e) 
			{
			}
		}
		
		// Both a timeout and an interrupt before any result end here.
		if (result == null) 
		{
			logMessage = methodName + "JMX Connection timed out: " + jmxService;
			printOut(logMessage);
			logMessage = "";
			throw new IOException("JMX Connection timed out: " + jmxService);
		}
		// Any other result is a Throwable from the worker, never the "" marker, because the marker
		// is only placed into an empty slot.
		if (result instanceof JMXConnector) 
		{
			return (JMXConnector) result;
		}
		try 
		{
			// Rethrows the worker's failure keeping IOException, RuntimeException and Error as
			// they are, and wraps any other checked Throwable in an IOException.
			throw (Throwable) result;
		} 
		catch (IOException e) 
		{
			throw e;
		} 
		catch (RuntimeException e) 
		{
			throw e;
		} 
		catch (Error e) 
		{
			throw e;
		} 
		catch (Throwable e) 
		{
			// In principle this can't happen but we wrap it anyway
			throw new IOException(e.toString());
		}
	}

	
	}
