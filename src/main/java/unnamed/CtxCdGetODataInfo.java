/*
 * Runs an external executable that writes delivery group, catalog, machine, session, connection
 * and failure rows to a log file, then parses that file into a report grouped by delivery group
 * name and stores it in parsedOutputHash under reportingName. The constructor loads settings and
 * this reportingName's carried-over state. getExecData runs the command and passes its lines to
 * fillData, which parses the sections, keys rows by id in the set* methods and builds the report
 * lists in the get* methods. Static tables keyed by reportingName carry the last connection ids
 * and the pending and completed connection ids between runs, so a connection whose logon data is
 * unfinished is held back and checked again on later runs.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class CtxCdGetODataInfo
{
	/**
	 * Report for each reportingName. fillData replaces it whole at its end, and clearData replaces
	 * it with an empty Hashtable. Its keys are Delivery Groups, Machines, Desktop Machines, Server
	 * Machines, Sessions, Logon Performance, All Connections and Connection Failures. Delivery
	 * Groups maps group id to a list; every other key maps a delivery group name to a list of
	 * positional row lists. Being static, it is shared by every instance, with one entry per
	 * reportingName.
	 */
	public static Hashtable parsedOutputHash = new Hashtable();

	/**
	 * Connection id sent as -LastConnectionID on the next run. It is seeded to 0, set from the
	 * output line naming the last connection id, overwritten by setConnections with the largest
	 * parsed connection id, and pulled back by the constructor to one below the smallest pending
	 * id.
	 */
	protected static Hashtable lastConnIdHash = new Hashtable();
	/**
	 * Value sent as -LastConnectionIdInSessions. It is seeded to 0 and updated only from the
	 * output line naming the last current connection ID in Sessions.
	 */
	protected static Hashtable lastConnIdInSessionsHash = new Hashtable();
	
	/**
	 * Connection ids per reportingName that getConnections left pending at the end of the previous
	 * run. The constructor copies this set into prevIncompletedSet and uses its smallest id to
	 * rewind lastConnIdHash.
	 */
	private static Hashtable prevIncompletedHash = new Hashtable();
	/**
	 * Connection ids per reportingName that getConnections counted as done: reported, expired, or
	 * lacking a usable delivery group. Ids older than the smallest pending id are pruned. The set
	 * keeps an already reported complete connection from being reported again.
	 */
	private static Hashtable prevCompleteHash = new Hashtable();
	/**
	 * Loaded into prevFailedConnSet by the constructor in the same way as the other two sets.
	 */
	private static Hashtable prevFailedConnHash = new Hashtable();

	/**
	 * For each reportingName, a table from connection id text to the time in milliseconds when
	 * that id was first recorded as pending. getConnections compares these times with
	 * maxLogonDuration, updateIncompleteSetHash rebuilds the table after each run, and clearData
	 * empties it.
	 */
	private static Hashtable incompleteConnIdTimeStampHash = new Hashtable();

	/**
	 * Per-instance working copies of the static sets above, loaded in the constructor.
	 * getConnections removes ids from prevIncompletedSet as connections finish and reads
	 * prevCompletedSet. At its end the sets it builds replace the static entries.
	 */
	private TreeSet prevIncompletedSet = new TreeSet();
	private TreeSet prevCompletedSet = new TreeSet();
	private TreeSet prevFailedConnSet = new TreeSet();

	/**
	 * These static settings are assigned by every constructor call, so the values from the most
	 * recently constructed instance apply to all reportingNames. clientInfo and maxSessionDays are
	 * copied onto the command line.
	 */
	protected static boolean clientInfo = true;
	protected static long maxSessionDays = 15;
	/**
	 * Read from the ini file in seconds, but after the constructor it holds half that value in
	 * milliseconds. The default 900 seconds becomes 450000 ms, the age at which getConnections
	 * stops waiting for a pending connection.
	 */
	private static long maxLogonDuration = 15 * 60;

	// Separates the values within an exe output line.
	private static final String VALUE_SEPARATOR = "#~#";

	/**
	 * Constructor values passed unchanged into the command line; the secure client path is the
	 * only value wrapped in quotes.
	 */
	private String customerId = "";
	private String secureClientPath = "";
	protected String reportingName = "";

	/**
	 * Proxy settings appended to every command. The constructor's documentation asks for "none"
	 * when a value is absent; no other defaulting is done here.
	 */
	private String proxyHost = "none";
	private String proxyPort = "none";
	private String proxyUserName = "none";
	private String proxyPassword = "none";
	private boolean isProxySsl = false;

	/**
	 * Set from the second ini file only when that key holds non-blank text; otherwise it keeps
	 * whatever an earlier instance set. When true, user names in machines, sessions, connections
	 * and failures are lowercased.
	 */
	private static boolean reportUserNameWithLowerCase = false;

	/**
	 * Shared parser for the output's UTC timestamps: a date, a literal T, then the time with
	 * milliseconds. The constructor sets its zone to UTC, and convertUTCtoLocalTime pairs it with
	 * currentTimeFormat.
	 */
	private static SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	/**
	 * Shared formatter for displayed dates: month/day/year, 12-hour time and an AM/PM marker, in
	 * the JVM default zone set by the constructor. Both formatters are static, so all instances
	 * share them.
	 */
	private static SimpleDateFormat currentTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

	/**
	* Constructor
	* @param customerId
	* @param secureClientPath - Path of the secure client file
	* @param reportingName - Unique name for this particular domain
	* @param proxyHost		- Proxy Host. Pass "none" when no proxy
	* @param proxyPort		- Proxy port
	* @param proxyUserName	- Proxy username. Pass "none" when no username
	* @param proxyPassword	- Proxy password. Pass "none" when no password
	* @param isProxySsl		- Is it a SSL Proxy. True for SSL, else false
	*/
	public CtxCdGetODataInfo(String customerId, String secureClientPath, String reportingName, String proxyHost, String proxyPort, String proxyUserName, String proxyPassword, boolean isProxySsl)
	{
		this.customerId = customerId;
		this.secureClientPath = secureClientPath;
		this.reportingName = reportingName;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUserName = proxyUserName;
		this.proxyPassword = proxyPassword;
		this.isProxySsl = isProxySsl;

		// Every path in this class is built from this install directory: two ini files under
		// agent/config, and the executable and its log under lib.
		String sInstDir = EgInstallInfo.getInstallDir();
		IniFile egCdOdataIni = new IniFile(sInstDir + "/agent/config/eg_cdodata.ini");

		if (egCdOdataIni != null)
		{
			// ClientInfo: "true" or "yes" in any case gives true, and any other non-blank text
			// gives false. A missing or blank value also gives false, so the field's initial true
			// is replaced on every construction.
			String strClientInfo = egCdOdataIni.getValue("SETTINGS", "ClientInfo");
			
			if (strClientInfo != null && strClientInfo.trim().length() > 0)
			{
				if (strClientInfo.equalsIgnoreCase("true") || strClientInfo.equalsIgnoreCase("yes"))
					this.clientInfo = true;
				else
					this.clientInfo = false;
			}
			else
			{
				this.clientInfo = false;
			}

			// MaxSessionDays is the trimmed value parsed as an int, so " 30 " gives 30. Blank,
			// missing or non-numeric text falls back to 15. There is no range check, so 0 or a
			// negative number is passed on as given.
			String strMaxSessionDays = egCdOdataIni.getValue("SETTINGS", "MaxSessionDays");
			
			if (strMaxSessionDays != null && strMaxSessionDays.trim().length() > 0)
			{
				try
				{
					this.maxSessionDays = Integer.parseInt(strMaxSessionDays.trim());
				}
				catch (Exception e)
				{
					this.maxSessionDays = 15;
				}
			}
			else
			{
				//set max session days to 15 by default
				this.maxSessionDays = 15;
			}
		}

		// The logon-duration limit and the lowercase flag come from a second ini file, section
		// AGENT_SETTINGS.
		IniFile egTestsIni = new IniFile(sInstDir + "/agent/config/eg_tests.ini");
		String tempMaxLogonDuration = egTestsIni.getValue("AGENT_SETTINGS", "CitrixEuemMaxLogonDuration");

		// A missing key gives 900 seconds. A present but blank or non-numeric value fails parseInt
		// and also gives 900.
		if (tempMaxLogonDuration != null)
		{
			try
			{
				this.maxLogonDuration = Integer.parseInt(tempMaxLogonDuration.trim());
			}
			catch (Exception e)
			{
				this.maxLogonDuration = 15 * 60;
			}
		}
		else
		{
			this.maxLogonDuration = 15 * 60;
		}

		//Millisconds
		this.maxLogonDuration = this.maxLogonDuration / 2;
		this.maxLogonDuration = this.maxLogonDuration * 1000;

		// Accepts yes, true or y in any case after trimming; other non-blank text sets false.
		String strTemp = egTestsIni.getValue("AGENT_SETTINGS", "CitrixUsersToReportLowerCase");

		if(strTemp != null && strTemp.trim().length() > 0)
		{
			strTemp = strTemp.trim();

			if (strTemp.equalsIgnoreCase("yes") || strTemp.equalsIgnoreCase("true") || strTemp.equalsIgnoreCase("y"))
			{
				this.reportUserNameWithLowerCase = true;
			}
			else
			{
				this.reportUserNameWithLowerCase = false;
			}
		}

		//If any Entry is not in this hash, then add it with initial value zero
		if (lastConnIdHash.get(reportingName) == null)
		{
			Long initialId = (long) 0;
			lastConnIdHash.put(reportingName, initialId);
		}

		if (lastConnIdInSessionsHash.get(reportingName) == null) //OverALL
		{
			Long initialId = (long) 0;
			lastConnIdInSessionsHash.put(reportingName, initialId);
		}
		// The static sets are taken by reference, so when getConnections removes ids from
		// prevIncompletedSet it also changes the stored set. A missing entry is replaced by an
		// empty set, which is not stored back here.
		prevIncompletedSet = (TreeSet) prevIncompletedHash.get(reportingName);
		prevCompletedSet = (TreeSet) prevCompleteHash.get(reportingName);
		prevFailedConnSet = (TreeSet) prevFailedConnHash.get(reportingName);

		if (prevIncompletedSet == null)
		{
			prevIncompletedSet = new TreeSet();
		}

		if (prevCompletedSet == null)
		{
			prevCompletedSet = new TreeSet();
		}

		if (prevFailedConnSet == null)
		{
			prevFailedConnSet = new TreeSet();
		}

		// TreeSet keeps Long ids in ascending order, so next() is the smallest pending id. With
		// pending ids {120, 135}, lastConnIdHash becomes 119, and the next command sends that
		// instead of the highest id already seen. A smallest id of 0 leaves the value unchanged.
		if (prevIncompletedSet != null && prevIncompletedSet.size() > 0)
		{
			Long initialId = (Long) prevIncompletedSet.iterator().next();

			if (initialId != null)
			{
				long incompleteId = initialId.longValue();
				if (incompleteId > 0)
				{
					incompleteId = incompleteId -1;
					lastConnIdHash.put(reportingName, new Long(incompleteId));
				}
			}
		}
	
		//Let us change the utcTime, and currentTime timeZone for Converting UTC
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		TimeZone tz = Calendar.getInstance().getTimeZone();

		currentTimeFormat.setTimeZone(TimeZone.getTimeZone(tz.getID()));
	}

	/*######################################
	/* A generic method to get the exec data.
	/######################################*/
	public void getExecData()
	{
		Runtime rt = null;
		try
		{
			// Null entries give 0; that happens only if the constructor never ran for this
			// reportingName.
			long lastConnectionId = 0;
			long lastConnectionIdInSessions = 0;
			Long idLong = (Long) lastConnIdHash.get(reportingName);
			Long idLongSessions = (Long) lastConnIdInSessionsHash.get(reportingName);
			
			if (idLong != null)
			{
				lastConnectionId = idLong.longValue();
			}
			
			if (idLongSessions!= null)
			{
				lastConnectionIdInSessions = idLongSessions.longValue();
			}

			// The log file sits in the lib directory beside the executable. Its name embeds
			// reportingName, so different reporting names in the same install write separate
			// files.
			String logFilePath = EgInstallInfo.getInstallDir() + "/lib";
			 
			// Spaces are replaced only in the path passed on the command line
			String exeLogFilePath = findAndReplaceInfoString(logFilePath, " ", "~$~");

			String logFileName = this.reportingName + "_CtxCloudData.log"; 
			String completeLogFilePath = logFilePath + "/" + logFileName;

			// The previous run's log is deleted first. If the executable then writes nothing,
			// readFromLogFile finds no file and returns null, which leads to clearData instead of
			// a reparse of stale rows.
			File logFile = new File(completeLogFilePath);

			if (logFile != null && logFile.exists())
			{
				logFile.delete();
			}
			
			String exeFile = EgInstallInfo.getInstallDir() + "/lib/CtxCloudDirectorData.exe";

			// Arguments are joined with single spaces and only the secure client path is quoted;
			// the booleans print as true or false.
			String commandParams = " -CustomerId " + this.customerId + " -SecureClientFile "
					+ "\"" + this.secureClientPath + "\"" + " -LastConnectionID " + lastConnectionId
					+ " -MaxSessionDays " + this.maxSessionDays + " -ClientInfo " + this.clientInfo
					+ " -LastConnectionIdInSessions " + lastConnectionIdInSessions
					+ " -LogFilePath " + exeLogFilePath + " -LogFileName " + logFileName;

			// Proxy arguments are always added; their values are "none" when the caller passed
			// that.
			commandParams = commandParams + " " + " -ProxyHost " + proxyHost + " -ProxyPort "
					+ proxyPort + " -ProxyUser " + proxyUserName + " -ProxyPwd " + proxyPassword
					+ " -IsProxySsl " + isProxySsl;
			
			String execCmd = exeFile + " " + commandParams;

			// The proxy password is masked in the log
			System.out.println("[CtxCdGetODataInfo] execCmd for " + reportingName + " is "
					+ execCmd.replace(" -ProxyPwd " + proxyPassword + " ", " -ProxyPwd ******** "));

			// A generic method to execute the exe and collecting the data from stdout.
			// There is no sample data in stdout. It was already writing to logFilePath.
			EgUtilities.createInstance().getExecOutputLines(execCmd);

			// The log is read only after the exec call returns; the exec call's own return value
			// is discarded.
			ArrayList exeOutputLines = readFromLogFile(completeLogFilePath);

			// Null means the file was missing or unreadable. clearData stores empty tables so this
			// reportingName's report does not keep the previous run's data.
			if (exeOutputLines == null || exeOutputLines.size() == 0)
			{
				clearData();
				return;
			}

			// The second line of the log (index 1) is checked for two error markers, matched
			// case-insensitively by lowercasing the line. Either marker clears the report and
			// skips parsing.
			String siteAccessMsg = (String) exeOutputLines.get(1);

			if ((siteAccessMsg.toLowerCase()).indexOf("~@~ error: site not reachable") > -1 || (siteAccessMsg.toLowerCase()).indexOf("~@~ error: failed to get bearer token") > -1)
			{
				clearData();
				return;
			}
			
			//fill data to hashtable. 
			// Parsing all the exe Output lines to Parsed Hashtable line by line, values separated by VALUE_SEPARATOR.
			fillData(exeOutputLines);
		}
		catch (Exception e)
		{
			// Any exception is printed, and the report for this reportingName keeps its previous
			// content.
			e.printStackTrace();
		}
	}

	/**
	 * Clear data when 1) No output was read
	 				   2) Site Not reachable
	 				   3) Failed to get bearer Token
	 */
	protected void clearData()
	{
		// Only the report and the pending-id timestamps are emptied; the last connection ids and
		// the pending and completed sets remain. With the timestamps gone, ids still pending on
		// the next run are recorded with that run's time as their first-seen time.
		parsedOutputHash.put(reportingName, new Hashtable());
		incompleteConnIdTimeStampHash.put(reportingName, new Hashtable());
	}

	//############################
	//Filling data Method
	//#############################
	protected void fillData(ArrayList exeOutputLines)
	{
		try
		{
			//Formatted and filter the exe output lines. And put it into hashtable like parsedOutputHash.
			Hashtable parsedOutputList = getParsedData(exeOutputLines);

			/*--DeliveryGroups-----*/
			Hashtable deliveryGroups = setDeliveryGroups(parsedOutputList);
			// setDeliveryGroups returns the session-support map inside the same table, so it is
			// taken out and removed here. The map is itself a Hashtable, and later loops over the
			// group table would otherwise read it as a group with no fields.
			Hashtable dgSessionSupportMap = new Hashtable();

			if (deliveryGroups != null)
			{
				dgSessionSupportMap = (Hashtable) deliveryGroups.get("DgSessSupportMap");

				if (dgSessionSupportMap == null)
				{
					dgSessionSupportMap = new Hashtable();
				}

				deliveryGroups.remove("DgSessSupportMap");
			}

			Hashtable catalogs = setCatalogs(parsedOutputList);

			/*--Machines----*/
			// It will filter the parsed output line and add that to following new object.
			// -- DgMachineList, machineListFromExcludedDGs and MachineFailureList
			// -- Parsed Machines line into Machines hash, for the rows with a valid machine Id.
			// -- It merges the Machines rows with the Machine Details using the MachineDetails key.
			Hashtable machines = setMachines(parsedOutputList);

			ArrayList dgMachineList = new ArrayList();
			ArrayList machineListFromExcludedDGs = new ArrayList();
			ArrayList machineFailureList = new ArrayList();

			if (machines != null)
			{
				dgMachineList = (ArrayList) machines.get("dgMachineList");

				if (dgMachineList == null)
				{
					dgMachineList = new ArrayList();
				}

				machineListFromExcludedDGs = (ArrayList) machines.get("excludedMachineList");

				if (machineListFromExcludedDGs == null)
				{
					machineListFromExcludedDGs = new ArrayList();
				}

				machineFailureList = (ArrayList) machines.get("machineFailureList");

				if (machineFailureList == null)
				{
					machineFailureList = new ArrayList();
				}

				// Removing the three lists leaves machines mapping only machine ids to tables.
				// setConnectionFailures and getFailureMachines test machines.size(), which then
				// counts machines only.
				machines.remove("dgMachineList");
				machines.remove("excludedMachineList");
				machines.remove("machineFailureList");
			}

			/*--Sessions-*/
			// Parsed Sessions list and formatted this into new sessions object. And perform some checks.
			Hashtable sessions = setSessions(parsedOutputList);

			/*--Connections----*/
			// Parsed Connections list and formatted this into new Connections object.
			Hashtable connections = setConnections(parsedOutputList, sessions, machines);

			/*--Connection Failures--*/
			// Parsed ConnectionFailures list and formatted this into new ConnectionFailures object.
			Hashtable connectionFailures = setConnectionFailures(parsedOutputList, machines, deliveryGroups);

			//#############################
			/* Main logic starts
			/* Here iterating the delivery groups, After check the validations.
			/* Add them inside the new main object "reportData".
			/#############################*/

			Hashtable reportData = new Hashtable();

			//DeliverGroups PART.........................................................
			Hashtable delivGroups = getDeliveryGroups(deliveryGroups);
	
			// delivGroups maps group id to the positional list from getDeliveryGroups, whose index
			// 1 is the group name; the two padding loops below rely on that index.
			if (delivGroups == null)
			{
				delivGroups = new Hashtable();
			}

			reportData.put("Delivery Groups", delivGroups);

			//Failure Machines PART.............................................................

			Hashtable failureMachines = getFailureMachines(machines, machineFailureList, deliveryGroups);

			if (failureMachines == null)
			{
				failureMachines = new Hashtable();
			}

			// Gives every delivery group name a Machines entry, an empty list when none of its
			// machines failed. Groups that share a name share one entry.
			Enumeration delivGroupsEnum = delivGroups.keys();
			
			while (delivGroupsEnum.hasMoreElements())
			{
				String groupId = (String) delivGroupsEnum.nextElement();
			
				if (groupId == null)
				{
					continue;
				}
			
				ArrayList groupData = (ArrayList) delivGroups.get(groupId);
				
				if (groupData == null || groupData.size() < 2)
				{
					continue;
				}
			
				String deliveryGroupName = (String) groupData.get(1);
				ArrayList failureMachs = (ArrayList) failureMachines.get(deliveryGroupName);
				
				if (failureMachs == null)
				{
					failureMachs = new ArrayList();
				}

				failureMachines.put(deliveryGroupName, failureMachs);
			}
			//Add the Machines Node Inside the Report Data.
			reportData.put("Machines", failureMachines);

			/*----DesktopMachines----ServerMachines-----*/
			/* Here Iterate the delivery group machines, Check the condition, and put them into the report data*/
			Hashtable deliverGrpsAndServerMachineData = getDesktopAndServerMachines(machines, dgMachineList, catalogs, dgSessionSupportMap, deliveryGroups);

			if (deliverGrpsAndServerMachineData == null)
			{
				deliverGrpsAndServerMachineData = new Hashtable();
			}

			reportData.putAll(deliverGrpsAndServerMachineData);

			//SESSIONS PART...................................................................

			Hashtable sessionData = getSessions(sessions, machines, deliveryGroups, connections);
	
			if (sessionData == null)
			{
				sessionData = new Hashtable();
			}

			// Same padding as for Machines: each delivery group name gets a Sessions list, empty
			// if the group has no sessions.
			Enumeration deliverGroupsEnum = delivGroups.keys();

			while (deliverGroupsEnum.hasMoreElements())
			{
				String deliverGroupId = (String) deliverGroupsEnum.nextElement();
				
				if (deliverGroupId == null)
				{
					continue;
				}
				
				ArrayList deliverGroupData = (ArrayList) delivGroups.get(deliverGroupId);
				
				if (deliverGroupData == null || deliverGroupData.size() < 2)
				{
					continue;
				}
				
				String deliverGroupName = (String) deliverGroupData.get(1);
				ArrayList sessionDataList = (ArrayList) sessionData.get(deliverGroupName);
				
				if (sessionDataList == null)
				{
					sessionDataList = new ArrayList();
				}

				sessionData.put(deliverGroupName, sessionDataList);
			}

			reportData.put("Sessions", sessionData);

			//CONNECTIONS PART..................................................................

			Hashtable connectionData = getConnections(connections, machines, deliveryGroups);
	
			if (connectionData == null)
			{
				connectionData = new Hashtable();
			}

			reportData.putAll(connectionData);
			
			//Connection Failures PART.................................................................
			Hashtable connFailureData = getConnectionFailures(connectionFailures);
	
			if (connFailureData == null)
			{
				connFailureData = new Hashtable();
			}

			reportData.put("Connection Failures", connFailureData);

			// The report is published with one put at the end, so an exception escaping any step
			// above leaves the previous report in place. Most steps catch their own exceptions and
			// return what they built, so a bad section usually shows up as an empty or partial
			// table.
			parsedOutputHash.put(reportingName, reportData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//##########################################################'
	//The following methods are used for the formatting purpose
	//##########################################################'

	/**
	 * It is used to-get the parsed data.
	 * Collecting all the exe output data key wise. Example "Machines", "Sessions", "Catalogs", "Connections", "-
	 * "ConnectionFailures" etc.
	 * And they will return parsedOutputList hash.
	 *  
	 * @param exeOutputLines - Comes from exe stdout lines.
	 * 
	 * @return parsedOutputList
	 */
	private Hashtable getParsedData(ArrayList exeOutputLines)
	{
		Hashtable parsedOutputList = new Hashtable();

		try
		{
			// Each section is cut out between its start and end marker lines, and rows with fewer
			// fields than the given count are dropped. The counts are 8 for delivery groups and
			// catalogs, 33 for machines, 14 for sessions, 45 for connections and 18 for connection
			// failures. Every section is stored, even when empty.
			ArrayList deliverGroups = getParsedList(exeOutputLines, "~@~ Delivery groups enumeration starts", "~@~ Delivery groups enumeration ends", 8);
	
			if (deliverGroups == null)
			{
				deliverGroups = new ArrayList();
			}

			//Start Delivery Groups
			// exe stdout lines will come, similar format of delivery Group lines. and stored into this parsedOutputList Hash) 
			// Put this that we called deliver Group Key
			parsedOutputList.put("DeliverGroups", deliverGroups);

			ArrayList catalogs = getParsedList(exeOutputLines, "~@~ Catalog enumeration starts", "~@~ Catalog enumeration ends", 8);
	
			if (catalogs == null)
			{
				catalogs = new ArrayList();
			}

			//Start Catalogs
			// exe stdout lines will come, similar format of catalogs lines. and stored into this parsedOutputList Hash) 
			parsedOutputList.put("Catalogs", catalogs);

			ArrayList machines = getParsedList(exeOutputLines, "~@~ Machine enumeration starts", "~@~ Machine enumeration ends", 33);
			
			if (machines == null)
			{
				machines = new ArrayList();
			}

			//Start Machines
			// exe stdout lines will come, similar format of Machines lines. and stored into this parsedOutputList Hash) 
			parsedOutputList.put("Machines", machines);

			// MachineDetails is derived from the same 33-field machine rows, reduced to a 22-entry
			// list per machine id; setMachines joins the two by id.
			Hashtable machineDetails = getParsedHash(machines,33);
			
			if (machineDetails == null)
			{
				machineDetails = new Hashtable();
			}

			//Start Machine Details
			// Formatting the Machines lines into Hashtable, and this would be machineDetails object.
			// And put this object into parsedOutputList Hash. That means Machine details root node we added into this hash
			parsedOutputList.put("MachineDetails", machineDetails);

			ArrayList sessions = getParsedList(exeOutputLines, "~@~ Sessions enumeration starts", "~@~ Sessions enumeration ends", 14);
		
			if (sessions == null)
			{
				sessions = new ArrayList();
			}		

			//After Formatting the parsedOutputList hash
			//Added Sessions node then return that values parsedOutputList hash.
			parsedOutputList.put("Sessions", sessions);

			ArrayList connections = getParsedList(exeOutputLines, "~@~ Connection and Session enumeration starts", "~@~ Connection and Session enumeration ends", 45);
		
			if (connections == null)
			{
				connections = new ArrayList();
			}

			parsedOutputList.put("Connections", connections);

			ArrayList connectionFailures = getParsedList(exeOutputLines, "~@~ Connection Failure enumeration starts", "~@~ Connection Failure enumeration ends", 18);
	
			if (connectionFailures == null)
			{
				connectionFailures = new ArrayList();
			}

			parsedOutputList.put("ConnectionFailures", connectionFailures);

			//Setting LastConnectionId using SetLastConnectionId
			setLastConnectionId(exeOutputLines, "~@~ Connection and Session enumeration starts", "~@~ Connection and Session enumeration ends");
		
			// Like the call above, this reads its id from a marker section after every section has
			// been stored. A number that fails to parse therefore loses only the id update, and
			// the filled table is still returned. The in-sessions id is searched for from the
			// Connection Failure start marker onward.
			setLastConnectionIdInSessions(exeOutputLines, "~@~ Connection Failure enumeration starts", "~@~ Connection Failure enumeration ends");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return parsedOutputList;
	}

	/**
	 * Formatted the machines from getParsedList method, remove redundancy, turn list to hashtable.
	 * If there are any duplicates, They will be replace with latest row.
	 *
	 * @param results
	 * @param noOfColumns
	 *
	 * @return filteredMachinesList
	 */
	private Hashtable getParsedHash(ArrayList results, int noOfColumns)
	{
		// Keyed by trimmed machine id, so a repeated id keeps its last row. Each list holds the id
		// at index 0, fields 18 to 32 of the row at indexes 1 to 15, and six "-" placeholders at
		// 16 to 21, for 22 entries. setMachines reads indexes 3 to 21 by these positions.
		Hashtable filteredMachinesList = new Hashtable();

		try
		{
			int machinesListSize = results.size();

			for (int i = 0; i < machinesListSize; i++)	
			{
				ArrayList machinesRows = (ArrayList) results.get(i);

				if (machinesRows != null && machinesRows.size() >= noOfColumns)
				{
					String machineId = (String) machinesRows.get(0);
				
					// Blank ids are skipped here, but "-" is kept; setMachines drops such rows
					// anyway.
					if (machineId == null || machineId.trim().length() == 0)
					{
						continue;
					}
				
					machineId = machineId.trim();

					String lifecycleState = (String) machinesRows.get(18);

					String hostedMachineId = (String) machinesRows.get(19);

					String inMaintenanceMode = (String) machinesRows.get(20);

					String isPendingUpdate = (String) machinesRows.get(21);

					String currentRegistrationState = (String) machinesRows.get(22);

					String registrationStateChangeDate = (String) machinesRows.get(23);

					String lastDeregisteredCode = (String) machinesRows.get(24);

					String currentPowerState = (String) machinesRows.get(25);

					String currentSessionCount = (String) machinesRows.get(26);

					String poweredOnDate = (String) machinesRows.get(27);

					String powerStateChangeDate = (String) machinesRows.get(28);

					String failureDate = (String) machinesRows.get(29);

					String windowsConnectionSetting = (String) machinesRows.get(30);

					String isPreparing = (String) machinesRows.get(31);

					String faultState = (String) machinesRows.get(32);

					// Nothing here fills these six placeholders. The load index, cpu, memory, disk
					// and session count that setMachines copies are therefore "-", and
					// getDesktopAndServerMachines turns them into 0.
					String effectiveLoadIndex = "-";

					String cpu = "-";

					String memory = "-";

					String disk = "-";

					String diskUtilization = "-";

					String sessionCount = "-";

					ArrayList machinesRowList = new ArrayList();

					machinesRowList.add(machineId);
					machinesRowList.add(lifecycleState);
					machinesRowList.add(hostedMachineId);
					machinesRowList.add(inMaintenanceMode);
					machinesRowList.add(isPendingUpdate);
					machinesRowList.add(currentRegistrationState);
					machinesRowList.add(registrationStateChangeDate);
					machinesRowList.add(lastDeregisteredCode);
					machinesRowList.add(currentPowerState);
					machinesRowList.add(currentSessionCount);
					machinesRowList.add(poweredOnDate);
					machinesRowList.add(powerStateChangeDate);
					machinesRowList.add(failureDate);
					machinesRowList.add(windowsConnectionSetting);
					machinesRowList.add(isPreparing);
					machinesRowList.add(faultState);
					machinesRowList.add(effectiveLoadIndex);
					machinesRowList.add(cpu);
					machinesRowList.add(memory);
					machinesRowList.add(disk);
					machinesRowList.add(diskUtilization);
					machinesRowList.add(sessionCount);
					filteredMachinesList.put(machineId, machinesRowList);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return filteredMachinesList;
	}

	/**
	 * Extract and store the last connection ID.
	 * And this LastConnectionId used for next exe run.
	 *
	 * @param response
	 * @param startLine
	 * @param endLine
	 *
	 */
	private void setLastConnectionId(ArrayList response, String startLine, String endLine)
	{
		// indexOf compares whole list elements for equality, so the start marker must be a line of
		// its own with no extra spaces. If it is absent, the stored id is left unchanged.
		int startIndex = response.indexOf(startLine);

		if (startIndex == -1)
		{
			return;
		}

		String resultLine = "";

		int responseSize = response.size();

		// The scan runs from the marker to the end of the output and stops at the first line
		// containing the id text; reaching the end marker does not stop it.
		for (int i = startIndex; i < responseSize; i++)
		{
			String line = (String) response.get(i);

			if (line == null || line.trim().length() == 0)
			{
				continue;
			}

			if (line.indexOf("~@~ Format:") > -1)
			{
				//Its prefixed format
				continue;
			}
			
			line = line.trim();

			if (line.indexOf("The last connection id is :") > -1)
			{
				// Takes everything after the first colon, so "The last connection id is : 4521"
				// yields 4521. Text that is not a whole number makes new Long throw;
				// lastConnIdHash is then left unchanged and the exception reaches the catch in
				// getParsedData.
				String idStr = line.substring(line.indexOf(":")+ 1);

				if (idStr != null && idStr.trim().length() > 0)
				{
					lastConnIdHash.put(reportingName, new Long(idStr.trim()));
				}

				break;
			}
		}
	}

	/**
	 * Extract and store the last current connection ID in sessions.
	 * And this value is used for next exe run.
	 *
	 * @param response
	 * @param startLine
	 * @param endLine
	 *
	 */
	private void setLastConnectionIdInSessions(ArrayList response, String startLine, String endLine)
	{
		// Same scan as setLastConnectionId, but it looks for the in-sessions id line.
		int startIndex = response.indexOf(startLine);

		if (startIndex == -1)
		{
			return;
		}

		String resultLine = "";

		int responseSize = response.size();

		for (int i = startIndex; i < responseSize; i++)
		{
			String line = (String) response.get(i);

			if (line == null || line.trim().length() == 0)
			{
				continue;
			}

			if (line.indexOf("~@~ Format:") > -1)
			{
				//Its prefixed format
				continue;
			}
			
			line = line.trim();

			if (line.indexOf("The last current connection ID in Sessions is :") > -1)
			{
				// Takes the text after the first colon, so "... in Sessions is : 88" gives 88,
				// which is stored for -LastConnectionIdInSessions.
				String idStr = line.substring(line.indexOf(":")+ 1);

				if (idStr != null && idStr.trim().length() > 0)
				{
					lastConnIdInSessionsHash.put(reportingName, new Long(idStr.trim()));
				}

				break;
			}
		}
	}

	/**
	 * Filter the exe Output Lines based on Start line and end line.
	 * Extracted exe lines added into list.
	 *
	 * @param discoveryLines
	 * @param startLine
	 * @param endLine
	 * @param noOfColumns
	 *
	 * @return parsedDataList
	 */
	private ArrayList getParsedList(ArrayList discoveryLines, String startLine, String endLine, int noOfColumns)
	{
		// The result is never null. It is an empty list when the start marker is missing, and when
		// parsing fails partway it holds the rows gathered so far.
		ArrayList parsedDataList = new ArrayList();
		try
		{
			// The start marker must equal a whole line exactly, while the end marker only needs to
			// appear somewhere in a trimmed line.
			int startIndex = discoveryLines.indexOf(startLine);

			if (startIndex == -1)
			{
				return parsedDataList;
			}

			int size = discoveryLines.size();

			// The loop starts on the marker line itself, which has no separator, so it becomes a
			// single field and fails the column check. Without an end marker, reading continues to
			// the last line, and rows from later sections that have enough fields are included.
			for (int i = startIndex; i < size; i++)
			{
				String line = (String) discoveryLines.get(i);

				if (line == null || line.trim().length() == 0)
				{
					continue;
				}

				// Lines containing the format header are skipped before the end check, so they are
				// never counted as data.
				if (line.indexOf("~@~ Format:") > -1)
				{
					//Its prefix format
					continue;
				}
				
				line = line.trim();

				if (line.indexOf(endLine) > -1)
				{
					break;
				}

				ArrayList lineData = myTokenizer(line, VALUE_SEPARATOR);
				
				// Rows shorter than noOfColumns are dropped. Longer rows are kept whole, and the
				// readers ignore the extra fields.
				if (lineData != null && lineData.size() >= noOfColumns)
				{
					parsedDataList.add(lineData);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
			return parsedDataList;
	}

	/**
	 * Collecting the Deliver Group lines, and formatting.
	 *
	 * @param parsedOutputList
	 *
	 * @return deliveryGroups
	 */
	private Hashtable setDeliveryGroups(Hashtable parsedOutputList)
	{
		// Builds a table from trimmed group id to a detail table, plus one extra entry,
		// "DgSessSupportMap", mapping group id to session-support text. fillData removes that
		// entry before anything iterates the table. A repeated id keeps its last row.
		Hashtable deliveryGroups = new Hashtable();

		try
		{
			deliveryGroups = new Hashtable();
			
			// An empty input returns without the DgSessSupportMap entry, and fillData then falls
			// back to an empty map.
			if (parsedOutputList == null || parsedOutputList.size() == 0)
			{
				return deliveryGroups;
			}

			ArrayList deliveryGroupList = (ArrayList) parsedOutputList.get("DeliverGroups");
				
			if (deliveryGroupList == null)
			{
				deliveryGroupList = new ArrayList();
			}
			
			// Session support per delivery group id
			Hashtable dgSessSupMap = new Hashtable();
			
			int size = deliveryGroupList.size();
			
			for (int i = 0; i < size; i++)
			{
				ArrayList deliveryGroupRow = (ArrayList) deliveryGroupList.get(i);
	
				if (deliveryGroupRow == null || deliveryGroupRow.size() < 8)
				{
					continue;
				}

				String id = (String) deliveryGroupRow.get(0);
				String name = (String) deliveryGroupRow.get(1);

				if (id == null || name == null)
				{
					continue;
				}

				// Rows with a blank or "-" id or name are skipped, so every stored group has a
				// usable name for the grouping done later.
				if (id.trim().length() == 0 || name.trim().length() == 0 || name.trim().equals("-") || id.trim().equals("-"))
				{
					continue;
				}
				id = id.trim();
				name = name.trim();
				String isRemotePC = (String) deliveryGroupRow.get(2);
				String desktopKind = (String) deliveryGroupRow.get(3);
				String lifecycleState = (String) deliveryGroupRow.get(4);
				String createdTicks = (String) deliveryGroupRow.get(5);
				String lastModifiedTicks = (String) deliveryGroupRow.get(6);
				String sessionSupport = (String) deliveryGroupRow.get(7);
	
				if (sessionSupport == null)
				{
					continue;
				}
				// Creation and modification timestamps are converted here to local month/day/year
				// text with 12-hour time; values that fail to parse become an empty string.
				String createdDate = convertUTCtoLocalTime(createdTicks);
				String modifiedDate = convertUTCtoLocalTime(lastModifiedTicks);
				
				Hashtable details = new Hashtable();
				details.put("Id", id);
				details.put("Name", name);
				details.put("IsRemotePC", isRemotePC);
				details.put("DesktopKind", desktopKind);
				details.put("LifecycleState", lifecycleState);
				details.put("SessionSupport", sessionSupport);
				details.put("CreatedDate", createdDate);
				details.put("ModifiedDate", modifiedDate);
				deliveryGroups.put(id, details);
				dgSessSupMap.put(id, sessionSupport);
			}

			deliveryGroups.put("DgSessSupportMap", dgSessSupMap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return deliveryGroups;
	}

	/**
	 * Used to Collect catalog details, and formatting them.
	 *
	 * @param parsedOutputList
	 *
	 * @return catalogs
	 */
	private Hashtable setCatalogs(Hashtable parsedOutputList)
	{
		// Catalog details are keyed by the id as read, with no blank check, so among rows with a
		// "-" id only the last is kept. Values stay as text; getDesktopAndServerMachines converts
		// them.
		Hashtable catalogs = new Hashtable();
	
		try
		{
			if (parsedOutputList == null)
			{
				return catalogs;
			}

			ArrayList catalogList = (ArrayList) parsedOutputList.get("Catalogs");
			
			if (catalogList == null || catalogList.size() == 0)
			{
				return catalogs;
			}

			int size = catalogList.size();

			for (int i = 0; i < size; i++)
			{
				ArrayList catalogRow = (ArrayList) catalogList.get(i);
				
				if (catalogRow == null || catalogRow.size() < 8)
				{
					continue;
				}

				String id = (String) catalogRow.get(0);
				String name = (String) catalogRow.get(1);
				String lifecycleState = (String) catalogRow.get(2);
				String provisioningType = (String) catalogRow.get(3);
				String persistentUserChanges = (String) catalogRow.get(4);
				String isMachinePhysical = (String) catalogRow.get(5);
				String allocationType = (String) catalogRow.get(6);
				String sessionSupport = (String) catalogRow.get(7);

				Hashtable catalogData = new Hashtable();
				catalogData.put("Id", id);
				catalogData.put("Name", name);
				catalogData.put("ProvisioningType", provisioningType);
				catalogData.put("PersistentUserChanges", persistentUserChanges);
				catalogData.put("AllocationType", allocationType);
				catalogData.put("SessionSupport", sessionSupport);
				catalogData.put("IsMachinePhysical", isMachinePhysical);
				catalogData.put("LifecycleState", lifecycleState);
				catalogs.put(id, catalogData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return catalogs;
	}
	
	/**
	 * Collecting the machine details, and start formatting them.
	 * 
	 * And check the logic for dgMachineList, excludedMachineList, machineFailureList
	 *
	 * @param parsedOutputList
	 *
	 * @return machines
	 */
	private Hashtable setMachines(Hashtable parsedOutputList)
	{
		// Joins each machine row (fields 0 to 17) with its MachineDetails list. The result holds
		// one table per machine id plus three id lists: machines with a delivery group, machines
		// without one, and failed machines.
		Hashtable machines = new Hashtable();
		Hashtable cleanMachines = new Hashtable();
		ArrayList dgMachineList = new ArrayList();
		ArrayList machineListFromExcludedDGs = new ArrayList();
		ArrayList machineFailureList = new ArrayList();

		try
		{
			ArrayList machineList = (ArrayList) parsedOutputList.get("Machines");
				
			if (machineList == null)
			{
				machineList = new ArrayList();
			}

			Hashtable machineDetailsList = (Hashtable) parsedOutputList.get("MachineDetails");
		
			if (machineDetailsList == null)
			{
				machineDetailsList = new Hashtable();
			}

			int size = machineList.size();
	
			for (int i = 0; i < size; i++)
			{
				ArrayList machineRow = (ArrayList) machineList.get(i);
		
				// getParsedList already guarantees at least 33 fields; this check only protects
				// the reads of fields 0 to 17.
				if (machineRow == null || machineRow.size() < 18)
				{
					continue;
				}

				String machineId		= (String) machineRow.get(0);
				String machineName		= (String) machineRow.get(1);
				String dnsName			= (String) machineRow.get(2);

				if (machineId == null || machineId.trim().length() == 0 || machineId.trim().equals("-"))
				{
					continue;
				}

				String lifecycleState		= (String) machineRow.get(3);
				String ipAddress			= (String) machineRow.get(4);
				String associatedUserId		= (String) machineRow.get(5);
				String hostingServerName	= (String) machineRow.get(6);
				String hostedMachineName	= (String) machineRow.get(7);
				String isAssigned			= (String) machineRow.get(8);
				String agentVersion			= (String) machineRow.get(9);
				String associatedUserNames	= (String) machineRow.get(10);
				String controllerDnsName	= (String) machineRow.get(11);
				String functionalLevel 		= (String) machineRow.get(12);
				String osType				= (String) machineRow.get(13);
				String catalogId 			= (String) machineRow.get(14);
				String desktopGroupId 		= (String) machineRow.get(15);
				String desktopGroupName 	= (String) machineRow.get(16);
				String creationTicks			= (String) machineRow.get(17);

				if (reportUserNameWithLowerCase)
				{
					associatedUserNames = convertToLowerCase(associatedUserNames);
				}
				
				
				Hashtable values = new Hashtable();
				
				values.put("FunctionalLevel", functionalLevel);
				values.put("CreatedDate", creationTicks);
				values.put("LifecycleState", lifecycleState);
				values.put("Id", machineId);
				values.put("Name", getStringValue(machineName));
				values.put("DnsName", getStringValue(dnsName));
				values.put("HostingServerName", getStringValue(hostingServerName));
				values.put("HostedMachineName", getStringValue(hostedMachineName));
				values.put("IsAssigned", getStringValue(isAssigned));
				values.put("IPAddress", getStringValue(ipAddress));
				values.put("OSType", getStringValue(osType));
				values.put("AgentVersion", getStringValue(agentVersion));
				values.put("AssociatedUserNames", getStringValue(associatedUserNames));
				values.put("ControllerDnsName", getStringValue(controllerDnsName));
				values.put("CatalogId", catalogId);

				// A blank or "-" group id puts the machine on the excluded list and leaves
				// DesktopGroupId out of its table, so later group lookups for that machine find
				// nothing.
				if (desktopGroupId == null || desktopGroupId.trim().length() == 0 || desktopGroupId.equals("-"))
				{
					machineListFromExcludedDGs.add(machineId);
				}
				else
				{
					values.put("DesktopGroupId", desktopGroupId);
					dgMachineList.add(machineId);
				}

				// A machine without a 22-entry details list is still counted in the id lists above
				// but is not put into the result, so lookups by its id return null.
				ArrayList machineDetails = (ArrayList) machineDetailsList.get(machineId);

				if (machineDetails == null || machineDetails.size() < 22)
				{
					continue;
				}

				String isInMaintenanceMode				= (String) machineDetails.get(3);
				String isPendingUpdate					= (String) machineDetails.get(4);
				String currentRegistrationState			= (String) machineDetails.get(5);
				// Date fields are converted to local display text; codes and counts stay as text.
				String registrationStateChangeDate		= convertUTCtoLocalTime((String) machineDetails.get(6));
				String lastDeregisteredCode				= (String) machineDetails.get(7);
				String currentPowerState				= (String) machineDetails.get(8);
				String currentSessionCount				= (String) machineDetails.get(9);
				String poweredOnDate					= convertUTCtoLocalTime((String) machineDetails.get(10));
				String powerStateChangeDate				= convertUTCtoLocalTime((String) machineDetails.get(11));
				String failureDate						= convertUTCtoLocalTime((String) machineDetails.get(12));
				String windowsConnectionSetting			= (String) machineDetails.get(13);
				String isPreparing						= (String) machineDetails.get(14);
				String faultState						= (String) machineDetails.get(15);
				String lastModifiedTicks				= convertUTCtoLocalTime((String) machineDetails.get(14));
				String lastDeregisteredDate				= convertUTCtoLocalTime((String) machineDetails.get(15));

				String effectiveLoadIndex				= (String) machineDetails.get(16);
				String cpu				= (String) machineDetails.get(17);
				String memory			= (String) machineDetails.get(18);
				String disk				= (String) machineDetails.get(19);
				String diskUtilization	= (String) machineDetails.get(20);
				String sessionCount		= (String) machineDetails.get(21);

				values.put("ModifiedDate", lastModifiedTicks);
				values.put("IsInMaintenanceMode", getStringValue(isInMaintenanceMode));
				values.put("IsPendingUpdate", getStringValue(isPendingUpdate));
				values.put("CurrentRegistrationState", getStringValue(currentRegistrationState));
				values.put("RegistrationStateChangeDate", registrationStateChangeDate);
				values.put("LastDeregisteredCode", lastDeregisteredCode);
				values.put("LastDeregisteredDate", lastDeregisteredDate);
				values.put("CurrentPowerState", currentPowerState);
				values.put("CurrentSessionCount", currentSessionCount);
				values.put("PoweredOnDate", poweredOnDate);
				values.put("PowerStateChangeDate", powerStateChangeDate);
				values.put("FailureDate", failureDate);
				values.put("IsPreparing", isPreparing);
				values.put("WindowsConnectionSetting", windowsConnectionSetting);
				values.put("EffectiveLoadIndex", effectiveLoadIndex);
				values.put("Cpu", cpu);
				values.put("Memory", memory);
				values.put("Disk", disk);
				values.put("SessionCount", sessionCount);

				// A machine is listed as failed when its power state is 3 or 9 (On or Unmanaged in
				// getPowerState) and its fault state is 2 to 5 (FailedToStart, StuckOnBoot,
				// Unregistered or MaxCapacity in getFaultState). If either value does not parse as
				// an integer, parseInt throws and the catch ends the loop. Later machines and the
				// three lists are then missing from the result.
				if (faultState != null && currentPowerState != null)
				{
					values.put("FaultState", faultState);
	
					int fault_State = Integer.parseInt(faultState);
	
					int power_State = Integer.parseInt(currentPowerState);
	
					if ((power_State == 3 || power_State == 9) && (fault_State == 2 || fault_State == 3 || fault_State == 4 || fault_State == 5))
					{
						machineFailureList.add(machineId);
					}
				}
				cleanMachines.put(machineId, values);
			}

			// The three lists share the table with the machine entries under fixed keys; fillData
			// takes them out.
			cleanMachines.put("dgMachineList", dgMachineList);
			cleanMachines.put("excludedMachineList", machineListFromExcludedDGs);
			cleanMachines.put("machineFailureList", machineFailureList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return cleanMachines;
	}

	/**
	 * setSessions method doesn't require any other object.
	 * All its values come from the exe lines.
	 * 
	 * @param parsedOutputList
	 *
	 * @return sessions
	 */
	private Hashtable setSessions(Hashtable parsedOutputList)
	{
		// Session details are keyed by session key. Rows with a blank or "-" key or connection
		// state are skipped, a repeated key keeps its last row, and dates are converted to local
		// display text.
		Hashtable sessions = new Hashtable();

		try
		{
			if (parsedOutputList == null)
			{
				return sessions;
			}

			ArrayList sessionsList = (ArrayList) parsedOutputList.get("Sessions");
			
			if (sessionsList == null)
			{
				return sessions;
			}

			int size = sessionsList.size();

			for (int i = 0; i < size; i++)
			{
				ArrayList sessionRow = (ArrayList) sessionsList.get(i);

				if (sessionRow == null || sessionRow.size() < 14)
				{
					continue;
				}

				String sessionKey = (String) sessionRow.get(0);

				if (sessionKey == null || sessionKey.trim().length() == 0 || sessionKey.trim().equals("-"))
				{
					continue;
				}

				String connectionState = (String) sessionRow.get(1);

				if (connectionState == null || connectionState.trim().length() == 0 || connectionState.trim().equals("-"))
				{
					continue;
				}

				String logOnDuration = (String) sessionRow.get(2);

				String exitCode = (String) sessionRow.get(3);

				String failureDate = convertUTCtoLocalTime((String) sessionRow.get(4));

				String startDate = convertUTCtoLocalTime((String) sessionRow.get(5));

				String connectionstateChangeDate = convertUTCtoLocalTime((String) sessionRow.get(6));

				String machineId = (String) sessionRow.get(7);

				String currentConnectionId = (String) sessionRow.get(8);

				String userNameWithDomain = (String) sessionRow.get(9);

				String hostResolvedDate = convertUTCtoLocalTime((String) sessionRow.get(10));

				String clientName = (String) sessionRow.get(11);

				String clientAddress = (String) sessionRow.get(12);

				String clientVersion = (String) sessionRow.get(13);

				// When lowercasing is on, a blank user name or the literal text "null" becomes
				// "-".
				if (this.reportUserNameWithLowerCase)
				{
					userNameWithDomain = convertToLowerCase(userNameWithDomain);
				}

				Hashtable details = new Hashtable();
				details.put("SessionKey", sessionKey);
				details.put("ConnectionState", connectionState);

				// Fields are put only when non-null because Hashtable.put throws on a null value.
				if (logOnDuration != null)
					details.put("LogOnDuration", logOnDuration);

				if (exitCode != null)
					details.put("ExitCode", exitCode);

				details.put("FailureDate", failureDate);
				details.put("StartDate", startDate);
				details.put("ConnectionStateChangeDate", connectionstateChangeDate);

				if (machineId != null)
					details.put("MachineId", machineId);

				if (currentConnectionId != null)
					details.put("CurrentConnectionId", currentConnectionId);

				if (userNameWithDomain != null)
					details.put("UserWithDomain", userNameWithDomain);

				if (clientName != null)
					details.put("ClientName", clientName);

				if (clientAddress != null)
					details.put("ClientAddress", clientAddress);

				if (clientVersion != null)
					details.put("ClientVersion", clientVersion);

				sessions.put(sessionKey, details);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return sessions;
	}
	
	/**
	 * setConnections() method used to parse the data and extract the data from exe output lines..
	 *
	 * @param parsedOutputList
	 * @param sessions
	 * @param machines
	 *
	 * @return connectionList
	 */
	private Hashtable setConnections(Hashtable parsedOutputList, Hashtable sessions, Hashtable machines)
	{
		// Parses each 45-field connection row into a detail table keyed by the connection id text.
		// Phase durations are computed in milliseconds from paired UTC timestamps, and at the end
		// the highest parsed id is stored in lastConnIdHash.
		Hashtable connectionList = new Hashtable();

		TreeSet lastConnectionIdSet = new TreeSet();
	
		try
		{
			if (parsedOutputList == null)
			{
				return connectionList;
			}
			
			ArrayList connectionData = (ArrayList) parsedOutputList.get("Connections");

			if (connectionData == null || connectionData.size() == 0)
			{
				return connectionList;
			}	
			
			int size = connectionData.size();

			for (int i = 0; i < size; i++)
			{
				ArrayList connectionRow = (ArrayList) connectionData.get(i);

				if (connectionRow == null || connectionRow.size() < 45)
				{
					continue;
				}

				// Ids that are blank, "-", non-numeric or negative are skipped. getLongValue
				// returns -5 for text it cannot parse, and the negative check below catches that.
				String connectionIdStr = (String) connectionRow.get(0);

				if (connectionIdStr == null || connectionIdStr.trim().length() == 0 || connectionIdStr.trim().equals("-"))
				{
					continue;
				}

				long connectionId = getLongValue(connectionIdStr);
				
				if (connectionId < 0)
				{
					continue;
				}

				// Every accepted id goes into this sorted set, so its last element is the highest
				// id of the run.
				lastConnectionIdSet.add(new Long(connectionId));
				
				String clientName = (String) connectionRow.get(1);

				String clientAddress = (String) connectionRow.get(2);

				String clientVersion = (String) connectionRow.get(3);

				String protocol = (String) connectionRow.get(4);

				String connectedViaHostName = (String) connectionRow.get(5);

				String connectedViaIpAddress = (String) connectionRow.get(6);

				String launchedViaHostName = (String) connectionRow.get(7);

				String launchedViaIpAddress = (String) connectionRow.get(8);

				String isReconnect = (String) connectionRow.get(9);

				String isSecureIca  = (String) connectionRow.get(10);

				String logonStartTicks = (String) connectionRow.get(11);

				String logonEndTicks = (String) connectionRow.get(12);

				String vmStartTicks = (String) connectionRow.get(13);

				String vmEndTicks = (String) connectionRow.get(14);

				String hdxStartTicks = (String) connectionRow.get(15);

				String hdxEndTicks = (String) connectionRow.get(16);

				String gpoStartTicks = (String) connectionRow.get(17);

				String gpoEndTicks = (String) connectionRow.get(18);

				String logonScriptStartTicks = (String) connectionRow.get(19);

				String logonScriptEndTicks = (String) connectionRow.get(20);

				String profileLoadStartTicks = (String) connectionRow.get(21);

				String profileLoadEndTicks = (String) connectionRow.get(22);

				String interactiveStartTicks = (String) connectionRow.get(23);

				String interactiveEndTicks = (String) connectionRow.get(24);

				String logonPreparationEndTicks = (String) connectionRow.get(25);

				String logonPreparationStartTicks = (String) connectionRow.get(26);

				String clientSessionValidateStartTicks = (String) connectionRow.get(27);

				String brokeringDurationStr = (String) connectionRow.get(28);

				String authenticationDurationStr = (String) connectionRow.get(29);

				String sessionKey = (String) connectionRow.get(30);

				String exitCode = (String) connectionRow.get(31);

				String sessionLogOnDuration = (String) connectionRow.get(32);

				// Columns 33, 34 and 35 hold the start, end and failure dates; they are read out
				// of column order.
				String failureDate = (String) connectionRow.get(35);

				String startDate = (String) connectionRow.get(33);

				String endDate = (String) connectionRow.get(34);

				String connectionState = (String) connectionRow.get(36);

				String userName = (String) connectionRow.get(37);

				String userNameWithDomain = (String) connectionRow.get(38);

				String machineId = (String) connectionRow.get(39);

				String sessionType = (String) connectionRow.get(40);

				String isAnonymous = (String) connectionRow.get(41);

				String sessionIdle = (String) connectionRow.get(42);

				String userInitStartTicks = (String) connectionRow.get(43);

				String shellStartTicks = (String) connectionRow.get(44);

				if (reportUserNameWithLowerCase)
				{
					userNameWithDomain = convertToLowerCase(userNameWithDomain);
				}
				isReconnect = getStringValue(isReconnect);
				// Durations default to 0 when either timestamp of a pair is missing, because
				// getUTCTimeInMillis returns -1 for it and the >= 0 checks fail. The user-init and
				// shell durations default to -5 instead.
				long logonDuration = 0;
				long vmDuration = 0;
				long hdxDuration = 0;
				long gpoDuration = 0;
				long logonScriptDuration = 0;
				long profileLoadDuration = 0;
				long interactiveDuration = 0;
				long brokeringDuration = 0;
				long authenticateDuration = 0;
				long tempLogonDuration = 0;
				long exc_userInitDuration = -5;
				long exc_shellDuration = -5;
				long logonDurationStartTicks = getUTCTimeInMillis(logonStartTicks);
				long logonDurationEndTicks = getUTCTimeInMillis(logonEndTicks);

				// A logon start of 10:00:00.000 and an end of 10:00:42.500 on the same day give
				// 42500 ms. An end earlier than the start gives a negative value, which is kept.
				if (logonDurationStartTicks >= 0 && logonDurationEndTicks >= 0)
				{
					logonDuration = logonDurationEndTicks - logonDurationStartTicks;
				}
				 long vmDurationStartTicks = getUTCTimeInMillis(vmStartTicks);
				 long vmDurationEndTicks = getUTCTimeInMillis(vmEndTicks);

				if (vmDurationStartTicks >= 0 && vmDurationEndTicks >= 0)
				{
					vmDuration = vmDurationEndTicks - vmDurationStartTicks;
				}

				long hdxDurationStartTicks = getUTCTimeInMillis(hdxStartTicks);
				long hdxDurationEndTicks = getUTCTimeInMillis(hdxEndTicks);

				if (hdxDurationStartTicks >= 0 && hdxDurationEndTicks >= 0)
				{
					hdxDuration = hdxDurationEndTicks - hdxDurationStartTicks;
				}

				long gpoDurationStartTicks = getUTCTimeInMillis(gpoStartTicks);
				long gpoDurationEndTicks = getUTCTimeInMillis(gpoEndTicks);
				if (gpoDurationStartTicks >= 0 && gpoDurationEndTicks >= 0)
				{
					gpoDuration = gpoDurationEndTicks - gpoDurationStartTicks;
				}

				long logonScriptDurationStartTicks = getUTCTimeInMillis(logonScriptStartTicks);
				long logonScriptDurationEndTicks = getUTCTimeInMillis(logonScriptEndTicks);
				
				if (logonScriptDurationStartTicks >= 0 && logonScriptDurationEndTicks >= 0)
				{
					logonScriptDuration = logonScriptDurationEndTicks - logonScriptDurationStartTicks;
				}

				long profileLoadDurationStartTicks = getUTCTimeInMillis(profileLoadStartTicks);
				long profileLoadDurationEndTicks = getUTCTimeInMillis(profileLoadEndTicks);
				if (profileLoadDurationStartTicks >= 0 && profileLoadDurationEndTicks >= 0)
				{
					profileLoadDuration = profileLoadDurationEndTicks - profileLoadDurationStartTicks;
				}

				long interactionDurationStartTicks = getUTCTimeInMillis(interactiveStartTicks);
				long interactionDurationEndTicks = getUTCTimeInMillis(interactiveEndTicks);

				if (interactionDurationStartTicks >= 0 && interactionDurationEndTicks >= 0)
				{
					interactiveDuration = interactionDurationEndTicks - interactionDurationStartTicks;
				}

				long userInitDurationStartTicks = getUTCTimeInMillis(userInitStartTicks);
				long shellDurationStartTicks = getUTCTimeInMillis(shellStartTicks);
				// User-init duration is shell start minus user-init start and is not clamped.
				// Shell duration is interactive end minus shell start, and a negative result is
				// replaced by -5.
				if (userInitDurationStartTicks >= 0 && shellDurationStartTicks >= 0)
				{
					exc_userInitDuration = shellDurationStartTicks - userInitDurationStartTicks;
				}

				if (interactionDurationEndTicks >= 0 && shellDurationStartTicks >= 0)
				{
					exc_shellDuration = interactionDurationEndTicks - shellDurationStartTicks;
					if (exc_shellDuration < 0)
					{
						exc_shellDuration = -5;
					}
				}
				// Brokering and authentication durations arrive as numbers and are parsed
				// directly. "-" leaves 0, while other non-numeric text throws and ends the loop
				// through the catch.
				brokeringDurationStr = getStringValue(brokeringDurationStr);
				authenticationDurationStr = getStringValue(authenticationDurationStr);
				if (!brokeringDurationStr.equals("-"))
				{
					brokeringDuration = Long.parseLong(brokeringDurationStr);
				}
				if (!authenticationDurationStr.equals("-"))
				{
					authenticateDuration = Long.parseLong(authenticationDurationStr);
				}
				// Interactive end minus logon start, with negatives set to -5. If only the
				// interactive end is missing, -1 minus a real start is negative, so the result is
				// -5; if both are missing, -1 minus -1 gives 0.
				tempLogonDuration = interactionDurationEndTicks - logonDurationStartTicks;
				if (tempLogonDuration < 0)
				{
					tempLogonDuration = -5;
				}
				// The session's own logon duration (column 32) is -5 when absent. When it is known
				// but below the interactive duration, it is raised to the larger of two spans:
				// interactive end minus start date, and interactive end minus
				// client-session-validate start, each clamped to -5 if negative. A reported 20000,
				// an interactive duration of 30000 and spans of 45000 and 40000 give 45000.
				long sessLogOnDuration = getLongValue(sessionLogOnDuration);
				long tempDuration = 0;
				if (sessLogOnDuration >= 0 && sessLogOnDuration < interactiveDuration)
				{
					long startTicks = getUTCTimeInMillis(startDate);
					long sessStartTicks = getUTCTimeInMillis(clientSessionValidateStartTicks);
					long tempStartDur = 0;
					long tempSessStartDur = 0;
					if (startTicks >= 0 && interactionDurationEndTicks >= 0)
					{
						tempStartDur = interactionDurationEndTicks - startTicks;
					}
					if (sessStartTicks >= 0 && interactionDurationEndTicks >= 0)
					{
						tempSessStartDur = interactionDurationEndTicks - sessStartTicks;
					}
					if (tempStartDur < 0)
					{
						tempStartDur = -5;
					}
					if (tempSessStartDur < 0)
					{
						tempSessStartDur = -5;
					}
					if (tempStartDur >= tempSessStartDur)
					{
						tempDuration = tempStartDur;
					}
					else
					{
						tempDuration = tempSessStartDur;
					}
					if (tempDuration > sessLogOnDuration)
					{
						sessLogOnDuration = tempDuration;
					}
				}
				// Stored as text; an absent value is the string "-5", which getConnections treats
				// as having no session logon duration.
				sessionLogOnDuration = sessLogOnDuration + "";

				Hashtable details = new Hashtable();

				if (clientName != null)
					details.put("ClientName", clientName);

				if (clientAddress != null)
					details.put("ClientAddress", clientAddress);

				if (clientVersion != null)
					details.put("ClientVersion", clientVersion);

				if (protocol != null)
					details.put("Protocol", protocol);

				if (connectedViaHostName != null)
					details.put("ConnectedViaHostName", connectedViaHostName);

				if (connectedViaIpAddress != null)
					details.put("ConnectedViaIPAddress", connectedViaIpAddress);

				if (launchedViaHostName != null)
					details.put("LaunchedViaHostName", getStringValue(launchedViaHostName));

				if (launchedViaIpAddress != null)
					details.put("LaunchedViaIPAddress", getStringValue(launchedViaIpAddress));

				if (isReconnect != null)
					details.put("IsReconnect", isReconnect);

				if (isSecureIca != null)
					details.put("IsSecureIca", isSecureIca);

				details.put("LogOnDuration", new Long(logonDuration));

				if (brokeringDurationStr != null)
					details.put("BrokeringDuration", new Long(brokeringDuration));

				details.put("VMDuration", new Long(vmDuration));
				details.put("HDXDuration", new Long(hdxDuration));
				details.put("AuthenticationDuration", new Long(authenticateDuration));
				details.put("GPODuration", new Long(gpoDuration));
				details.put("LogOnScriptsDuration", new Long(logonScriptDuration));
				details.put("ProfileLoadDuration", new Long(profileLoadDuration));
				details.put("InteractiveDuration", new Long(interactiveDuration));
				// The arithmetic above used the raw UTC strings; only these stored copies are
				// converted to local display text.
				details.put("LogOnStartDate", convertUTCtoLocalTime(logonStartTicks));
				details.put("LogOnEndDate", convertUTCtoLocalTime(logonEndTicks));
				details.put("InteractiveEndDate", convertUTCtoLocalTime(interactiveEndTicks));
				details.put("ClientSessionValidateDate", convertUTCtoLocalTime(clientSessionValidateStartTicks));
				details.put("SessionKey", sessionKey);
				details.put("TempLogonDuration", new Long(tempLogonDuration));
				details.put("ExitCode", exitCode);
				details.put("StartDate", convertUTCtoLocalTime(startDate));
				details.put("EndDate", convertUTCtoLocalTime(endDate));
				details.put("FailureDate", convertUTCtoLocalTime(failureDate));
				details.put("ConnectionState", connectionState);
				details.put("UserWithDomain", userNameWithDomain);
				details.put("MachineId", machineId);
				details.put("SessionType", sessionType);
				details.put("IsAnonymous", isAnonymous);
				details.put("SessionIdle", sessionIdle);
				details.put("SessionLogOnDuration", sessionLogOnDuration);
				details.put("UserInitDuration", new Long(exc_userInitDuration));
				details.put("ShellDuration", new Long(exc_shellDuration));
				// A repeated connection id keeps its last row.
				connectionList.put(connectionIdStr, details);
			}

			// last() gives the highest id. It throws on an empty set, which happens only when no
			// row passed the id checks; the catch then returns the empty table, and lastConnIdHash
			// keeps the value read from the output line.
			Long lastConnectionId = (Long) lastConnectionIdSet.last();
			if (lastConnectionId != null)
			{
				lastConnIdHash.put(reportingName, lastConnectionId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return connectionList;
	}

	private Hashtable setConnectionFailures(Hashtable parsedOutputList, Hashtable machines, Hashtable deliveryGroups)
	{
		// Builds failure detail tables keyed by session key, each merged with a summary of its
		// machine and that machine's delivery group name. dgDetails caches the summary per machine
		// id, so repeated failures on one machine reuse it.
		Hashtable connectionFailures = new Hashtable();
		Hashtable dgDetails = new Hashtable();
		try
		{
			// Returns an empty table unless the parsed output, the machines and the delivery
			// groups all have entries.
			if (parsedOutputList == null || parsedOutputList.size() == 0)
			{
				return connectionFailures;
			}

			if (machines == null || machines.size() == 0)
			{
				return connectionFailures;
			}

			if (deliveryGroups == null || deliveryGroups.size() == 0)
			{
				return connectionFailures;
			}

			ArrayList connFailuresData = (ArrayList) parsedOutputList.get("ConnectionFailures");

			if (connFailuresData == null || connFailuresData.size() == 0)
			{
				return connectionFailures;
			}

			int size = connFailuresData.size();

			for (int i = 0; i < size; i++)
			{
				ArrayList connFailureRow = (ArrayList) connFailuresData.get(i);

				if (connFailureRow == null || connFailureRow.size() < 18)
				{
					continue;
				}

				String sessionKey = (String) connFailureRow.get(0);

				String exitCode = (String) connFailureRow.get(1);

				String machineId = (String) connFailureRow.get(2);

				String sessiontype = (String) connFailureRow.get(3);

				String startDate = convertUTCtoLocalTime((String) connFailureRow.get(4));

				String failureDate =  convertUTCtoLocalTime((String) connFailureRow.get(5));

				String connectionFailureEnumValue = (String) connFailureRow.get(6);

				// ConnectionFailure category
				String category = (String) connFailureRow.get(7);

				String connectionId = (String) connFailureRow.get(8);

				String clientName = (String) connFailureRow.get(9);

				String clientAddress = (String) connFailureRow.get(10);

				String clientVersion = (String) connFailureRow.get(11);

				String protocol = (String) connFailureRow.get(12);

				String connectedViaHostName = (String) connFailureRow.get(13);

				String connectedViaIpAddress = (String) connFailureRow.get(14);

				String launchedViaHostName = (String) connFailureRow.get(15);

				String launchedViaIpAddress = (String) connFailureRow.get(16);

				String isReconnect = (String) connFailureRow.get(17);

				String isSecureIca = (String) connFailureRow.get(18);

				String userId = (String) connFailureRow.get(19);

				String userNameWithDomain = (String) connFailureRow.get(20);

				if (this.reportUserNameWithLowerCase)
				{
					userNameWithDomain = convertToLowerCase(userNameWithDomain);
				}

				// Failures are skipped when their machine is unknown, the machine's group is
				// unknown or the group name is blank. Every stored entry therefore carries
				// DeliveryGroupName for getConnectionFailures to group by.
				Hashtable machine = (Hashtable) dgDetails.get(machineId);
	
				if (machine == null || machine.size() == 0)
				{
					machine = new Hashtable();

					Hashtable machineDetails = (Hashtable) machines.get(machineId);

					if (machineDetails == null)
					{
						continue;
					}

					Hashtable deliveryGroup = (Hashtable) deliveryGroups.get((String) machineDetails.get("DesktopGroupId"));

					if (deliveryGroup == null)
					{
						continue;
					}

					String deliveryGroupName = (String) deliveryGroup.get("Name");

					if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0)
					{
						continue;
					}

					machine.put("DeliveryGroupName", deliveryGroupName);
					machine.put("Name", (String) machineDetails.get("Name"));
					machine.put("DnsName", (String) machineDetails.get("DnsName"));
					machine.put("IPAddress", (String) machineDetails.get("IPAddress"));
					machine.put("OSType", (String) machineDetails.get("OSType"));
					machine.put("AgentVersion", (String) machineDetails.get("AgentVersion"));
					machine.put("ControllerDnsName", (String) machineDetails.get("ControllerDnsName"));

					dgDetails.put(machineId, machine);
				}

				Hashtable connectionFailureData = new Hashtable();
				connectionFailureData.put("SessionKey", sessionKey);
				connectionFailureData.put("ExitCode", exitCode);
				connectionFailureData.put("StartDate", startDate);
				connectionFailureData.put("FailureDate", failureDate);
				connectionFailureData.put("MachineId", machineId);
				connectionFailureData.put("SessionType", sessiontype);
				connectionFailureData.put("ConnectionFailureEnumValue", connectionFailureEnumValue);
				connectionFailureData.put("Category", category);
				connectionFailureData.put("ConnectionId", connectionId);
				connectionFailureData.put("ClientName", clientName);
				connectionFailureData.put("ClientAddress", clientAddress);
				connectionFailureData.put("ClientVersion", clientVersion);
				connectionFailureData.put("Protocol", protocol);
				connectionFailureData.put("ConnectedViaHostName", connectedViaHostName);
				connectionFailureData.put("ConnectedViaIPAddress", connectedViaIpAddress);
				connectionFailureData.put("LaunchedViaHostName", launchedViaHostName);
				connectionFailureData.put("LaunchedViaIPAddress", launchedViaIpAddress);
				connectionFailureData.put("IsReconnect", isReconnect);
				connectionFailureData.put("IsSecureIca", isSecureIca);
				connectionFailureData.put("UserId", userId);
				connectionFailureData.put("UserWithDomain", userNameWithDomain);

				// putAll adds DeliveryGroupName plus the machine's name, DNS name, IP address, OS
				// type, agent version and controller DNS name.
				connectionFailureData.putAll(machine);

				// Keyed by session key, so when one session has several failures only the last is
				// kept.
				connectionFailures.put(sessionKey, connectionFailureData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return connectionFailures;
	}

	private Hashtable getDeliveryGroups(Hashtable deliveryGroups)
	{
		// Turns each group's detail table into an 8-entry list: id, name, Boolean IsRemotePC,
		// Integer DesktopKind, Integer LifecycleState, Integer SessionSupport, created date and
		// modified date. getBoolean and getInteger turn missing values into false and -1.
		Hashtable deliverGroupData = new Hashtable();

		try
		{
			if (deliveryGroups == null)
			{
				return deliverGroupData;
			}

			Enumeration deliveryGroupKeys = deliveryGroups.keys();
	
			while (deliveryGroupKeys.hasMoreElements())
			{
				String id = (String) deliveryGroupKeys.nextElement();
	
				if (id == null || id.trim().length() == 0 || id.trim().equals("-"))
				{
					continue;
				}

				Hashtable deliverGroup = (Hashtable) deliveryGroups.get(id);

				if (deliverGroup == null)
				{
					continue;
				}
	
				String isRemotePC = getBoolean((String) deliverGroup.get("IsRemotePC"));
				String desktopKind = getInteger((String) deliverGroup.get("DesktopKind"));
				String lifeCycleState = getInteger((String) deliverGroup.get("LifecycleState"));
				String supportedSession = getInteger((String) deliverGroup.get("SessionSupport"));
				String createdDate = (String) deliverGroup.get("CreatedDate");
				String modifiedDate = (String) deliverGroup.get("ModifiedDate");
				String name = (String) deliverGroup.get("Name");

				ArrayList permittedList = new ArrayList();
				permittedList.add(id);
				permittedList.add(name);
				// new Boolean(text) is true only for "true" in any case, so "1" gives false. new
				// Integer(text) throws on non-numeric text, which ends the loop through the catch.
				permittedList.add(new Boolean(isRemotePC));
				permittedList.add(new Integer(desktopKind));
				// Adding STATE Routine method Parameter lifecycle
				permittedList.add(new Integer(lifeCycleState));
				// Adding SessionSupport Routine method Parameter intSessionSupported
				permittedList.add(new Integer(supportedSession));
				permittedList.add(createdDate);
				permittedList.add(modifiedDate);

				deliverGroupData.put(id, permittedList);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return deliverGroupData;
	}

	/**
	 * @param machines
	 * @param dgMachineList
	 * @param catalogs
	 * @param sessionSupportInfos
	 * @param deliveryGroups
	 * @return DG DesktopAndServerMachineData
	 */
	private Hashtable getDesktopAndServerMachines(Hashtable machines, ArrayList dgMachineList, Hashtable catalogs, Hashtable sessionSupportInfos, Hashtable deliveryGroups)
	{
		// Walks the machines that have a delivery group and sorts them by the group's session
		// support: 1 gives a desktop row and 2 a server row, both grouped by delivery group name.
		// Other values, and machines with neither a name nor a DNS name, are left out.
		Hashtable desktopMachinesList = new Hashtable();
		Hashtable serverMachinesList = new Hashtable();
		Hashtable deliverGrpsAndServerMachineData = new Hashtable();

		try
		{
			int size = dgMachineList.size();
	
			for (int i = 0; i < size; i++)
			{
				String machineId = (String) dgMachineList.get(i);
		
				if (machineId == null)
					continue;

				Hashtable machine = (Hashtable) machines.get(machineId);
	
				if (machine == null)
					continue;

				String desktopGroupId = (String) machine.get("DesktopGroupId");
			
				if (desktopGroupId == null || desktopGroupId.trim().length() == 0 || desktopGroupId.trim().equals("-"))
					continue;

				// Session support comes from the DgSessSupportMap that setDeliveryGroups built,
				// keyed by group id.
				String sessionSupport = (String) sessionSupportInfos.get(desktopGroupId);
		
				if (sessionSupport == null || sessionSupport.trim().length() == 0 || sessionSupport.trim().equals("-"))
					continue;
		
				Hashtable deliveryGroup = (Hashtable) deliveryGroups.get(desktopGroupId);
		
				if (deliveryGroup == null)
					continue;

				String name = (String) machine.get("Name");
				String dnsName = (String) machine.get("DnsName");
				
				if ((name == null || name.trim().length() == 0 || name.trim().equals("-")) && (dnsName == null || dnsName.trim().length() == 0 || dnsName.trim().equals("-")))
					continue;

				String hostingServerName = (String) machine.get("HostingServerName");
				String hostedMachineId = (String) machine.get("HostedMachineName");
				String isAssigned = getBoolean((String) machine.get("IsAssigned"));
				String isInMaintenanceMode = getBoolean((String) machine.get("IsInMaintenanceMode"));
				String isPendingUpdate = getBoolean((String) machine.get("IsPendingUpdate"));
				String ipAddress = (String) machine.get("IPAddress");
				String osType = (String) machine.get("OSType");
				String agentVersion = (String) machine.get("AgentVersion");
				String associatedUserNames = (String) machine.get("AssociatedUserNames");
				String currentRegistrationState = getInteger((String) machine.get("CurrentRegistrationState"));
				String registrationStateChangeDate = (String) machine.get("RegistrationStateChangeDate");
				String lastDeregistedCode = getInteger((String) machine.get("LastDeregisteredCode"));
				String lastDeregistedDate = (String) machine.get("LastDeregisteredDate");
				String currentPowerState = getInteger((String) machine.get("CurrentPowerState"));
				String currentSessionCount = getInteger((String) machine.get("CurrentSessionCount"));
				String controllerDnsName = (String) machine.get("ControllerDnsName");
				String poweredOnDate = (String) machine.get("PoweredOnDate");
				String powerStateChangeDate = (String) machine.get("PowerStateChangeDate");
				String failureDate = (String) machine.get("FailureDate");
				String isPreparing = getBoolean((String) machine.get("IsPreparing"));
				String faultState = getInteger((String) machine.get("FaultState"));
				String windowsConnectionSetting = getInteger((String) machine.get("WindowsConnectionSetting"));

				String dgName = (String) deliveryGroup.get("Name");
				getBoolean((String) deliveryGroup.get("IsRemotePC"));

				String dgDesktopKind = getInteger((String) deliveryGroup.get("DesktopKind"));

				String catalogId = (String) machine.get("CatalogId");

				// Without a catalog, the name stays "-" and the other catalog values become -1
				// through getInteger and getIntValue, with false for IsMachinePhysical.
				String catalogName = "-";
				String provisioningType = "";
				String persistentUserChanges = "";
				String allocateType = "";
				String isMachinePhysial = "";

				Hashtable cat = new Hashtable();
				if (catalogId != null)
				{
					cat = (Hashtable) catalogs.get(catalogId);
					if (cat != null)
					{
						//Get Value from Catalogs hashTable
						catalogName	= (String) cat.get("Name");
						provisioningType = (String) cat.get("ProvisioningType");
						persistentUserChanges = (String) cat.get("PersistentUserChanges");
						allocateType = (String) cat.get("AllocationType");	
						isMachinePhysial = (String) cat.get("IsMachinePhysical");
					}
				}
				provisioningType = getInteger(provisioningType);
				persistentUserChanges = getInteger(persistentUserChanges);
				allocateType = getInteger(allocateType);
				isMachinePhysial = getBoolean(isMachinePhysial);

				// The first 23 entries are shared by both row kinds. They are names and hosting
				// fields, Boolean flags, user names, Integer registration, deregistration, power
				// and session-count codes with their dates, controller name, failure date,
				// preparing flag and Integer fault state.
				ArrayList values = new ArrayList();
				values.add(name);
				values.add(dnsName);
				values.add(hostingServerName);
				values.add(hostedMachineId);
				values.add(new Boolean(isAssigned));
				values.add(new Boolean(isInMaintenanceMode));
				values.add(new Boolean(isPendingUpdate));
				values.add(ipAddress);
				values.add(osType);
				values.add(agentVersion);
				values.add(associatedUserNames);
				values.add(new Integer(currentRegistrationState));
				values.add(registrationStateChangeDate);
				values.add(new Integer(lastDeregistedCode));
				values.add(lastDeregistedDate);
				values.add(new Integer(currentPowerState));
				values.add(new Integer(currentSessionCount));
				values.add(controllerDnsName);
				values.add(poweredOnDate);
				values.add(powerStateChangeDate);
				values.add(failureDate);
				values.add(new Boolean(isPreparing));
				values.add(new Integer(faultState));

				// getIntValue turns "-1" into -1 and unparsable text into -5.
				int provisionType = getIntValue(provisioningType);
				int persistentUserChanges_Ops = getIntValue(persistentUserChanges);					 
				int allocateType_Ops = getIntValue(allocateType);
				int session_supported = getIntValue(sessionSupport);
				// Desktop rows add 7 entries, for 30 in all: group name, desktop kind, catalog
				// name, provisioning type, persistent user changes, allocation type and physical
				// flag.
				if (session_supported == 1)
				{
					values.add(dgName);
					values.add(new Integer(dgDesktopKind));
					// Description : Get Value From Catalogs
					values.add(catalogName);

					// Description : Get Value From Catalogs
					values.add(new Integer(provisionType));
					// Description : Get Value From Catalogs
					values.add(new Integer(persistentUserChanges_Ops));
					// Description : Get Value From Catalogs
					values.add(new Integer(allocateType_Ops));
					// Description : Get Value From Catalogs
					values.add(new Boolean(isMachinePhysial));

					ArrayList desktopMachineList = (ArrayList) desktopMachinesList.get(dgName);
	
					if (desktopMachineList == null)
					{
						desktopMachineList = new ArrayList();
					}
					desktopMachineList.add(values);
					desktopMachinesList.put(dgName, desktopMachineList);
				}
				else if (session_supported == 2)
				{
					// Server rows add the connection-setting text, the same 7 group and catalog
					// entries, then 5 load values, for 36 in all.
					values.add(getWindowsConnectionSetting(windowsConnectionSetting));
					values.add(dgName);
					values.add(new Integer(dgDesktopKind));
					// Description : Get Values From Catalogs
					values.add(catalogName);
					
					// <Add> Get Values From Catalogs
					values.add(new Integer(provisionType));
					// <Add> Get Values From Catalogs
					values.add(new Integer(persistentUserChanges_Ops));
					// <Add> Get Values From Catalogs
					values.add(new Integer(allocateType_Ops));
					// <Add> Get Values From Catalogs
					values.add(new Boolean(isMachinePhysial));

					String effectiveLoadIndex = null;
					String cpu = null;
					String memory = null;
					String disk = null;
					String sessionCount = null;
					
					// The load values come from the same machine table. getParsedHash fills them
					// with "-", so each becomes 0 below.
					Hashtable	machineServerInfo = (Hashtable) machines.get(machineId);

					if (machineServerInfo != null)
					{
						effectiveLoadIndex = (String) machineServerInfo.get("EffectiveLoadIndex");
						cpu = (String) machineServerInfo.get("Cpu");
						memory = (String) machineServerInfo.get("Memory");
						disk = (String) machineServerInfo.get("Disk");
						sessionCount = (String) machineServerInfo.get("SessionCount");
					}

					// Missing values default to 0
					if (effectiveLoadIndex == null || effectiveLoadIndex.equals("-"))
					{
						effectiveLoadIndex = "0";
					}

					if (cpu == null || cpu.equals("-"))
					{
						cpu = "0";
					}

					if (memory == null || memory.equals("-"))
					{
						memory = "0";
					}

					if (disk == null || disk.equals("-"))
					{
						disk = "0";
					}

					if (sessionCount == null || sessionCount.equals("-"))
					{
						sessionCount = "0";
					}

					// new Integer throws on text that is not a whole number, which would end the
					// loop through the catch.
					values.add(new Integer(effectiveLoadIndex));
					values.add(new Integer(cpu));
					values.add(new Integer(memory));
					values.add(new Integer(disk));
					values.add(new Integer(sessionCount));

					ArrayList serverMachineList = (ArrayList) serverMachinesList.get(dgName);

					if (serverMachineList == null)
					{
						serverMachineList = new ArrayList();
					}

					serverMachineList.add(values);

					serverMachinesList.put(dgName, serverMachineList);
				}
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();				
		}
		
		//Here, we just adjust accordingly this "Desktop Machines" and "Server Machines". And initilize this two hashtable.
		deliverGrpsAndServerMachineData.put("Desktop Machines", desktopMachinesList);
		deliverGrpsAndServerMachineData.put("Server Machines", serverMachinesList);

		// Both tables are returned even after an exception, holding the rows built before it.
		return deliverGrpsAndServerMachineData;
	}

	/**
	 * getFailureMachines() method, iterating the failureMachineList based on Failure Machine Id
	 *
	 * @param machines
	 * @param machineFailureList
	 * @param deliveryGroups
	 *
	 * @return failureMachinesList
	 */
	private Hashtable getFailureMachines(Hashtable machines, ArrayList machineFailureList, Hashtable deliveryGroups)
	{
		// Builds a 31-entry row for each failed machine and groups the rows by delivery group
		// name. Machines with neither a name nor a DNS name, or without a known group, are
		// skipped.
		Hashtable failureMachinesList = new Hashtable();

		try
		{
			if (machineFailureList == null || machineFailureList.size() == 0)
			{
				return failureMachinesList;
			}

			if (machines == null || machines.size() == 0)
			{
				return failureMachinesList;
			}
	
			int size = machineFailureList.size();
			
			for (int i = 0; i < size; i++)
			{
				String machineId = (String) machineFailureList.get(i);

				if (machineId == null || machineId.trim().length() == 0 || machineId.trim().equals("-"))
				{
					continue;
				}

				Hashtable machine = (Hashtable) machines.get(machineId);

				if (machine == null)
				{
					continue;
				}

				String name = (String) machine.get("Name");
				String dnsName = (String) machine.get("DnsName");

				if ((name == null || name.trim().length() == 0 || name.trim().equals("-")) && (dnsName == null || dnsName.trim().length() == 0 || dnsName.trim().equals("-")))
				{
					continue;
				}

				String hostingServerName = (String) machine.get("HostingServerName");
				String hostedMachineId = (String) machine.get("HostedMachineName");
				String lifecycleState = getInteger((String) machine.get("LifecycleState"));
				String isAssigned = getBoolean((String) machine.get("IsAssigned"));
				String isInMaintenanceMode = getBoolean((String) machine.get("IsInMaintenanceMode"));
				String isPendingUpdate = getBoolean((String) machine.get("IsPendingUpdate"));
				String ipAddress = (String) machine.get("IPAddress");
				String osType = (String) machine.get("OSType");
				String agentVersion = (String) machine.get("AgentVersion");
				String associatedUserNames = (String) machine.get("AssociatedUserNames");
				String currentRegistrationState = getInteger((String) machine.get("CurrentRegistrationState"));
				String registrationStateChangeDate = (String) machine.get("RegistrationStateChangeDate");
				String lastDeregistedCode = getInteger((String) machine.get("LastDeregisteredCode"));
				String lastDeregistedDate = (String) machine.get("LastDeregisteredDate");
				String currentPowerState = getInteger((String) machine.get("CurrentPowerState"));
				String currentSessionCount = getInteger((String) machine.get("CurrentSessionCount"));
				String controllerDnsName = (String) machine.get("ControllerDnsName");
				String poweredOnDate = (String) machine.get("PoweredOnDate");
				String powerStateChangeDate = (String) machine.get("PowerStateChangeDate");
				String functionalLevel = getInteger((String) machine.get("FunctionalLevel"));
				String failureDate = (String) machine.get("FailureDate");
				String isPreparing = getBoolean((String) machine.get("IsPreparing"));
				String faultState = getInteger((String) machine.get("FaultState"));
				// CreatedDate holds field 17 of the machine row as read, not converted, while
				// ModifiedDate was converted in setMachines.
				String createdDate = (String) machine.get("CreatedDate");
				String modifiedDate = (String) machine.get("ModifiedDate");

				// Adding a name property called DeliveryGroupName to each machine object before adding the machine object to failure machine list.
				String deliveryGroupName = "-";
				String desktopKind = "";
				String sessionSupport = "";
				String desktopGroupId = (String) machine.get("DesktopGroupId");

				if (desktopGroupId != null)
				{
					Hashtable deliveryGroup = (Hashtable) deliveryGroups.get(desktopGroupId);
					if (deliveryGroup != null)
					{
						desktopKind	= (String) deliveryGroup.get("DesktopKind");
						deliveryGroupName = (String) deliveryGroup.get("Name");
						sessionSupport = (String) deliveryGroup.get("SessionSupport");
					}
				}

				desktopKind = getInteger(desktopKind);
				sessionSupport = getInteger(sessionSupport);

				if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0 || deliveryGroupName.trim().equals("-"))
				{
					continue;
				}

				ArrayList failureMachineData = new ArrayList();
				// Row order: id, names and hosting fields, Integer lifecycle, Boolean flags,
				// network and agent fields, then registration, deregistration, power and session
				// codes with their dates. After the controller name come Integer functional level,
				// failure date, preparing flag, Integer fault state, created and modified dates,
				// group name, Integer desktop kind and Integer session support.
				failureMachineData.add(machineId);
				failureMachineData.add(name);
				failureMachineData.add(dnsName);
				failureMachineData.add(hostingServerName);
				failureMachineData.add(hostedMachineId);
				failureMachineData.add(new Integer(lifecycleState));
				failureMachineData.add(new Boolean(isAssigned));
				failureMachineData.add(new Boolean(isInMaintenanceMode));
				failureMachineData.add(new Boolean(isPendingUpdate));
				failureMachineData.add(ipAddress);
				failureMachineData.add(osType);
				failureMachineData.add(agentVersion);
				failureMachineData.add(associatedUserNames);
				failureMachineData.add(new Integer(currentRegistrationState));
				failureMachineData.add(registrationStateChangeDate);
				failureMachineData.add(new Integer(lastDeregistedCode));
				failureMachineData.add(lastDeregistedDate);
				failureMachineData.add(new Integer(currentPowerState));
				failureMachineData.add(new Integer(currentSessionCount));
				failureMachineData.add(controllerDnsName);
				failureMachineData.add(poweredOnDate);
				failureMachineData.add(powerStateChangeDate);
				failureMachineData.add(new Integer(functionalLevel));
				failureMachineData.add(failureDate);
				failureMachineData.add(new Boolean(isPreparing));
				failureMachineData.add(new Integer(faultState));
				failureMachineData.add(createdDate);
				failureMachineData.add(modifiedDate);
				failureMachineData.add(deliveryGroupName);
				failureMachineData.add(new Integer(desktopKind));
				failureMachineData.add(new Integer(sessionSupport));

				ArrayList values = (ArrayList) failureMachinesList.get(deliveryGroupName);

				if (values == null)
				{
					values = new ArrayList();
				}

				values.add(failureMachineData);

				failureMachinesList.put(deliveryGroupName, values);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return failureMachinesList;
	}

	/**
	 * getSessions() logic is here, using sessionStates, data array lists
	 * 
	 * @param sessions
	 * @param machines
	 * @param deliveryGroups
	 * @param connections
	 *
	 * @return sessionStates
	 */
	private Hashtable getSessions(Hashtable sessions, Hashtable machines, Hashtable deliveryGroups, Hashtable connections)
	{
		// Builds a 19-entry row for each session whose machine belongs to a known delivery group,
		// grouped by that group's name.
		Hashtable sessionStates = new Hashtable();
		try
		{
			Enumeration sessionKeys = sessions.keys();
			
			while (sessionKeys.hasMoreElements())
			{
				String sessionKey = (String) sessionKeys.nextElement();
				Hashtable session_Detail = (Hashtable) sessions.get(sessionKey);
	
				if (session_Detail == null || session_Detail.size() == 0)
				{
					continue;
				}
				Hashtable session = (Hashtable) sessions.get(sessionKey);
	
				if (session == null)
				{
					continue;
				}

				String startDate = (String) session.get("StartDate");
				String connectionStateChangeTime = (String) session.get("ConnectionStateChangeDate");

				String connectionState = (String) session.get("ConnectionState");
		
				if (connectionState == null || connectionState.trim().length() == 0 || connectionState.trim().equals("-"))
				{
					continue;
				}

				String exitCode = getInteger((String) session.get("ExitCode"));
				String currentConnectionId = (String) session.get("CurrentConnectionId");
				String genericFailureDateTime = (String) session.get("FailureDate");
				String userNameWithDomain = (String) session.get("UserWithDomain");
				String sessionClientName = (String) session.get("ClientName");
				String sessionClientAddress = (String) session.get("ClientAddress");
				String sessionClientVersion = (String) session.get("ClientVersion");
				String machineId = (String) session.get("MachineId");

				String machineName = "-";
				String desktopGroupId = "-";
				String dnsName = "-";
				String ipAddress = "-";
				String operatingSystemType = "-";
				String agentVersion = "-";
				String hostingServerName = "-";
				String hostedMachineName = "-";
				String associatedUserNames = "-";
				String controllerDnsName = "-";

				// A session on an unknown machine keeps desktopGroupId "-", and a machine without
				// a group has no DesktopGroupId. Both fail the group lookup below and are skipped.
				if (machineId != null)
				{
					Hashtable machineDetails = (Hashtable) machines.get(machineId);
						
					if (machineDetails != null)
					{
						desktopGroupId = (String) machineDetails.get("DesktopGroupId");
						
						machineName = (String) machineDetails.get("Name");

						dnsName = (String) machineDetails.get("DnsName");
						
						ipAddress = (String) machineDetails.get("IPAddress");	
						
						operatingSystemType = (String) machineDetails.get("OSType");

						agentVersion = (String) machineDetails.get("AgentVersion");

						hostingServerName = (String) machineDetails.get("HostingServerName");
							
						hostedMachineName = (String) machineDetails.get("HostedMachineName");

						associatedUserNames = (String) machineDetails.get("AssociatedUserNames");
	
						controllerDnsName = (String) machineDetails.get("ControllerDnsName");
					}
				}	
				
				String deliveryGroupName;
				String desktopKind = "";
				String sessionSupport = "";
				deliveryGroupName = "";

				if (desktopGroupId != null)
				{
					Hashtable deliveryGroups1 = (Hashtable) deliveryGroups.get(desktopGroupId);	

					if (deliveryGroups1 != null)
					{
						deliveryGroupName = (String) deliveryGroups1.get("Name");	

						desktopKind = (String) deliveryGroups1.get("DesktopKind");

						sessionSupport = (String) deliveryGroups1.get("SessionSupport");
					}
				}

				desktopKind = getInteger(desktopKind);
				sessionSupport = getInteger(sessionSupport);

				if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0 || deliveryGroupName.trim().equals("-"))
				{
					continue;
				}

				String clientName = "-";
				String clientAddress = "-";
				String clientBuild = "-";
				boolean clientExist = false;

				// Client details come from the connection whose id is the session's
				// CurrentConnectionId, when setConnections kept that connection. Otherwise the
				// session's own client fields are used.
				if (currentConnectionId != null)
				{
					Hashtable currentConnectionDetails = (Hashtable) connections.get(currentConnectionId);
	
					if (currentConnectionDetails != null)
					{
						clientName = (String) currentConnectionDetails.get("ClientName");
						clientAddress = (String) currentConnectionDetails.get("ClientAddress");

						clientBuild = (String) currentConnectionDetails.get("ClientVersion");
						clientExist = true;
					}
				}

				if (!clientExist)
				{
					clientName = sessionClientName;
					clientAddress = sessionClientAddress;
					clientBuild = sessionClientVersion;
				}

				// new Integer throws on non-numeric state text, which ends the loop through the
				// catch.
				connectionState = getInteger(connectionState);

				ArrayList resultList = new ArrayList();
				// Row order: user, Integer state, start, state-change time, client name, address
				// and version, machine name, DNS, IP, OS, agent version, hosted machine name,
				// hosting server name, associated users, controller DNS name and group name. It
				// ends with desktop kind and session support as text from getDesktopKind and
				// getSessionSupport.
				resultList.add(userNameWithDomain);
				resultList.add(new Integer(connectionState));
				resultList.add(startDate);
				resultList.add(connectionStateChangeTime);
				resultList.add(getStringValue(clientName));
				resultList.add(getStringValue(clientAddress));
				resultList.add(getStringValue(clientBuild));
				resultList.add(machineName);
				resultList.add(getStringValue(dnsName));
				resultList.add(getStringValue(ipAddress));
				resultList.add(getStringValue(operatingSystemType));
				resultList.add(getStringValue(agentVersion));
				resultList.add(getStringValue(hostedMachineName));
				resultList.add(getStringValue(hostingServerName));
				resultList.add(associatedUserNames);
				resultList.add(controllerDnsName);
				resultList.add(deliveryGroupName);
				resultList.add(getDesktopKind(desktopKind));
				resultList.add(getSessionSupport(sessionSupport));

				ArrayList actualValues = (ArrayList) sessionStates.get(deliveryGroupName);

				if (actualValues == null)
				{
					actualValues = new ArrayList();
				}

				actualValues.add(resultList);
	
				sessionStates.put(deliveryGroupName, actualValues);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sessionStates;
	}

	/**
	 * The following method are cleanup the data.
	 * And format data, and create new hash list within.
	 * 
	 * @param connections
	 * @param machines
	 * @param deliveryGroups
	 *
	 * @return connData
	 */
	private Hashtable getConnections(Hashtable connections, Hashtable machines, Hashtable deliveryGroups)
	{
		// Decides for each connection whether it is complete, still pending or expired, using the
		// previous run's pending and completed sets and the first-seen times. It fills Logon
		// Performance and All Connections grouped by delivery group name, then saves the new sets
		// and times for the next run.
		Hashtable logonPerformance = new Hashtable();
		Hashtable connData = new Hashtable();

		//as per Connection count Methods following names has been used.
		Hashtable allConnections = new Hashtable();

		TreeSet incompleteSet = new TreeSet();

		// accomodateSet collects ids treated as done in this run; incompleteSet collects ids still
		// pending.
		TreeSet accomodateSet = new TreeSet();

		// In case the export file is wiped out, during the max logon duration window, the code below still 
		//has the ability to carry forward the same connection id from the previous iteration and still export it.
		Hashtable tempIncompleteSetHash = (Hashtable) incompleteConnIdTimeStampHash.get(reportingName);

		// First-seen times from the previous run, mapping id text to milliseconds; the table is
		// empty after clearData or when nothing was pending.
		if (tempIncompleteSetHash == null)
		{
			tempIncompleteSetHash = new Hashtable();
		}

		try
		{
			// fillData always passes a table, so in practice this branch is not taken; it would
			// only log the stored id.
			if (connections == null)
			{
				Long actualId = (Long) lastConnIdHash.get(reportingName);

				if (actualId == null)
				{
					actualId = new Long(0);
				}
				System.out.println("[CtxCdGetODataInfo] LastConnectionId : " + actualId);
				return connData;
			}
			else
			{
				Enumeration connectionIdKeys = connections.keys();
	
				while (connectionIdKeys.hasMoreElements())
				{
					String id = (String) connectionIdKeys.nextElement();
	
					Hashtable connectionDetails  = (Hashtable) connections.get(id);
	
					if (connectionDetails == null)
					{
						System.out.println("[CtxCdGetODataInfo] connectionDetails is null. So continue!");
						continue;
					}
					// Keys are connection ids that setConnections already checked as numeric.
					long longId = Long.parseLong(id);
		
					Long connectionId = new Long(longId);
	
					String clientName = (String) connectionDetails.get("ClientName");
					String clientAddress = (String) connectionDetails.get("ClientAddress");
					String clientVersion = (String) connectionDetails.get("ClientVersion");
					String protocol	= (String) connectionDetails.get("Protocol");

					String connViaHostName = (String) connectionDetails.get("ConnectedViaHostName");
					String connViaIpAddress = (String) connectionDetails.get("ConnectedViaIPAddress");

					String launchedViaHostName = (String) connectionDetails.get("LaunchedViaHostName");
					String launchedViaIpAddress = (String) connectionDetails.get("LaunchedViaIPAddress");

					String isReconnect = getBoolean((String) connectionDetails.get("IsReconnect"));
					String isSecureIca = getBoolean((String) connectionDetails.get("IsSecureIca"));
					String logonStartDate = (String) connectionDetails.get("LogOnStartDate");
					String logonEndDate = (String) connectionDetails.get("LogOnEndDate");
					String interactiveEndDate = (String) connectionDetails.get("InteractiveEndDate");
					String clientSessionValidateDate = (String) connectionDetails.get("ClientSessionValidateDate");
					Long logonDuration = (Long) connectionDetails.get("LogOnDuration");
					Long vmDuration = (Long) connectionDetails.get("VMDuration");
					Long hdxDuration = (Long) connectionDetails.get("HDXDuration");
					Long gpoDuration = (Long) connectionDetails.get("GPODuration");
					Long logonScriptsDuration = (Long) connectionDetails.get("LogOnScriptsDuration");
					Long profileLoadDuration = (Long) connectionDetails.get("ProfileLoadDuration");
					Long interactiveDuration = (Long) connectionDetails.get("InteractiveDuration");
					Long brokeringDuration = (Long) connectionDetails.get("BrokeringDuration");
					Long authenticationDuration = (Long) connectionDetails.get("AuthenticationDuration");
					Long tempLogonDuration = (Long) connectionDetails.get("TempLogonDuration");
					Long userInitDuration = (Long) connectionDetails.get("UserInitDuration");
					Long shellDuration = (Long) connectionDetails.get("ShellDuration");
					String exitCode = getInteger((String) connectionDetails.get("ExitCode"));
					String startDate = (String) connectionDetails.get("StartDate");
					String endDate = (String) connectionDetails.get("EndDate");
					String failureDate = (String) connectionDetails.get("FailureDate");
					String sessionLogOnDuration = getStringValue((String) connectionDetails.get("SessionLogOnDuration"));

					// "-5" marks a missing session logon duration, so it is treated as absent.
					if (sessionLogOnDuration == null || sessionLogOnDuration.trim().equals("-5"))
					{
						sessionLogOnDuration = null;
					}
					String connectionState = (String) connectionDetails.get("ConnectionState");
					String userNameWithDomain = (String) connectionDetails.get("UserWithDomain");
					String sessionKey = (String) connectionDetails.get("SessionKey");
					String machineId = (String) connectionDetails.get("MachineId");
	
					String machineName = "-";
					String dnsName = "-";
					String ipAddress = "-";
					String operatingSystemInfo = "-";
					String agentVersion = "-";
					String controllerDnsName = "-";
					String desktopGroupId = "-";
					
					if (machineId != null)
					{ 
						Hashtable machineDetails = (Hashtable) machines.get(machineId);
	
						if (machineDetails != null)
						{
							desktopGroupId = (String) machineDetails.get("DesktopGroupId");
	
							machineName = (String) machineDetails.get("Name");
	
							dnsName = (String) machineDetails.get("DnsName");
	
							ipAddress = (String) machineDetails.get("IPAddress");
	
							operatingSystemInfo	= (String) machineDetails.get("OSType");
	
							agentVersion = (String) machineDetails.get("AgentVersion");
	
							controllerDnsName = (String) machineDetails.get("ControllerDnsName");
						}
					}

					String deliveryGroupName = "";
					String sessionSupport = "";

					if (desktopGroupId != null)
					{
						Hashtable deliveryGroup = (Hashtable) deliveryGroups.get(desktopGroupId);

						if (deliveryGroup != null)
						{
							deliveryGroupName = (String) deliveryGroup.get("Name");

							String sessionSupportStr = (String) deliveryGroup.get("SessionSupport");

							sessionSupport = sessionSupportStr;
						}
					}

					// A connection without a delivery group name or session support is marked done
					// and no longer pending, so it is neither reported nor held.
					if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0 || deliveryGroupName.trim().equals("-")) 
					{
						System.out.println("[CtxCdGetODataInfo] deliveryGroupName is null for  " + connectionId + "  So continue!");
						accomodateSet.add(connectionId);
						prevIncompletedSet.remove(connectionId);
						continue;
					}

					if (sessionSupport == null || sessionSupport.trim().length() == 0 || sessionSupport.trim().equals("-"))
					{
						System.out.println("[CtxCdGetODataInfo] sessionSupport is null for  " + connectionId + "  So continue!");
						accomodateSet.add(connectionId);
						prevIncompletedSet.remove(connectionId);
						continue;
					}

					userNameWithDomain = getStringValue(userNameWithDomain);
					clientName = getStringValue(clientName);
					clientAddress = getStringValue(clientAddress);
					clientVersion = getStringValue(clientVersion);
					protocol = getStringValue(protocol);
					connViaHostName = getStringValue(connViaHostName);
					connViaIpAddress = getStringValue(connViaIpAddress);
					launchedViaHostName = getStringValue(launchedViaHostName);
					launchedViaIpAddress = getStringValue(launchedViaIpAddress);
					machineName = getStringValue(machineName);
					dnsName	= getStringValue(dnsName);
					ipAddress = getStringValue(ipAddress);
					operatingSystemInfo = getStringValue(operatingSystemInfo);
					agentVersion = getStringValue(agentVersion);
					controllerDnsName = getStringValue(controllerDnsName);
					logonStartDate = getStringValue(logonStartDate);
					logonEndDate = getStringValue(logonEndDate);
					clientSessionValidateDate = getStringValue(clientSessionValidateDate);
					interactiveEndDate = getStringValue(interactiveEndDate);
					// getInteger has already turned a missing exit code into "-1", so new Integer
					// never sees "-"; other non-numeric text still throws.
					Integer exitCodeInt = new Integer(exitCode);
					Integer sessionLogOnDurationInt = null;

					// When the session logon duration is present, it replaces the computed
					// LogOnDuration as the reported logon time.
					if (sessionLogOnDuration != null)
					{
						sessionLogOnDurationInt = new Integer(sessionLogOnDuration);
					}
					boolean isComplete = true;

					boolean expired = false;

					long logOnDurationMs = 0;

					if (logonDuration != null)
					{
						logOnDurationMs = logonDuration;
					}

					if (sessionLogOnDurationInt != null)
					{
						logOnDurationMs = sessionLogOnDurationInt.intValue();
					}

					long brokeringDurationMs = 0;

					if (brokeringDuration != null)
					{
						brokeringDurationMs = brokeringDuration;
					}
					long currentTime = System.currentTimeMillis();

					// First-seen time from the previous run for this id, or null if none was
					// recorded.
					Long identifiedTiming = (Long) tempIncompleteSetHash.get(connectionId + "");

					// Session logon duration missing: an id not pending last run becomes pending
					// now. A pending id with a first-seen time expires once now minus that time
					// reaches maxLogonDuration (460000 ms against 450000, for example) and
					// otherwise stays pending. A pending id with no recorded time falls through as
					// complete.
					if (sessionLogOnDurationInt == null)
					{
						if (!prevIncompletedSet.contains(connectionId))
						{
							isComplete = false;
						}
						else
						{
							if (identifiedTiming != null)
							{
								long diff = currentTime - identifiedTiming;
			
								if (diff >= this.maxLogonDuration)
								{
									expired = true;
									isComplete = true;
								}
								else
								{
									isComplete = false;
								}
							}
						}

						// Pending connections get a session logon duration of 0 so the later steps
						// have a value.
						if (!isComplete)
						{
							incompleteSet.add(connectionId);
							sessionLogOnDurationInt = new Integer(0);
						}
					}

					// Expired connections are marked done but not reported, because both report
					// blocks below require !expired.
					if (isComplete)
					{
						if (expired)
						{
							prevIncompletedSet.remove(connectionId);
							isComplete = true;
							accomodateSet.add(connectionId);
						}
						else
						{
							// getStringValue has already turned missing values into "-". A missing
							// protocol, logon start or end, client-validate date or
							// interactive-end date holds a connection back. On first sighting it
							// becomes pending; a pending one is released and reported once its
							// wait reaches maxLogonDuration, and otherwise it stays pending.
							if (protocol == null || logonStartDate == null || logonEndDate == null || clientSessionValidateDate == null || interactiveEndDate == null || protocol.trim().equals("-") || logonStartDate.trim().equals("-") || logonEndDate.trim().equals("-") || clientSessionValidateDate.trim().equals("-") || interactiveEndDate.trim().equals("-"))
							{
								if (prevIncompletedSet.contains(connectionId))
								{
									if (identifiedTiming != null)
									{
										long diff = currentTime - identifiedTiming;

										if (diff >= this.maxLogonDuration)
										{
											prevIncompletedSet.remove(connectionId);
											isComplete = true;
											accomodateSet.add(connectionId);
										}
										else
										{
											isComplete = false;
										}
									}
								}
								else
								{
									incompleteSet.add(connectionId);
									isComplete = false;
								}
							}
							else if (prevCompletedSet.contains(connectionId))
							{
								// A complete connection already in the completed set was reported
								// on an earlier run, so it is not reported again.
								isComplete = false;
							}
							else
							{
								// First time seen complete: the connection is marked done, removed
								// from pending and reported below.
								accomodateSet.add(connectionId);
								prevIncompletedSet.remove(connectionId);
								isComplete = true;
							}
						}
					}

					// Complete connections without a session logon duration, such as ones released
					// after waiting, get 0 so the report row holds a number.
					if (sessionLogOnDurationInt == null)
					{
						sessionLogOnDurationInt = new Integer(0);
					}
					// Logon Performance takes only complete, non-expired connections with exit
					// code 1; All Connections below takes them with any exit code.
					if (isComplete && exitCodeInt != null && exitCodeInt.intValue() == 1 && !expired)
					{
						// The 35-entry row holds user, exit code, start date, session logon
						// duration, logon and brokering ms, and the VM, HDX, authentication, GPO,
						// logon-script, profile-load and interactive durations. Then come client
						// and connection-path fields, machine fields, group name, Integer session
						// support, logon start date, Boolean reconnect and session key. It ends
						// with GPO plus logon-script time (1200 + 800 gives 2000) and the
						// user-init and shell durations.
						ArrayList lst = new ArrayList();
						lst.add(userNameWithDomain);
						lst.add(exitCodeInt);
						lst.add(startDate);
						lst.add(sessionLogOnDurationInt);
						lst.add(new Long(logOnDurationMs));
						lst.add(new Long(brokeringDurationMs));

						// A VM duration longer than the reported logon time is replaced by -5, so
						// 50000 against 42500 becomes -5.
						if (vmDuration != null)
						{
							if (vmDuration > logOnDurationMs)
							{
								vmDuration = new Long(-5);
							}
						}

						lst.add(vmDuration);
						lst.add(hdxDuration);
						lst.add(authenticationDuration);
						lst.add(gpoDuration);
						lst.add(logonScriptsDuration);
						lst.add(profileLoadDuration);
						lst.add(interactiveDuration);
						lst.add(clientName);
						lst.add(clientAddress);
						lst.add(clientVersion);
						lst.add(protocol);
						lst.add(connViaHostName);
						lst.add(connViaIpAddress);
						lst.add(launchedViaHostName);
						lst.add(launchedViaIpAddress);
						lst.add(machineName);
						lst.add(dnsName);
						lst.add(ipAddress);
						lst.add(operatingSystemInfo);
						lst.add(agentVersion);
						lst.add(controllerDnsName);
						lst.add(deliveryGroupName);
						lst.add(new Integer(sessionSupport));
						lst.add(logonStartDate);
						lst.add(new Boolean(isReconnect));
						lst.add(sessionKey);

						// GPO + logon scripts duration
						lst.add(new Long(gpoDuration.longValue() + logonScriptsDuration.longValue()));
						lst.add(userInitDuration);
						lst.add(shellDuration);
				
						ArrayList data = (ArrayList) logonPerformance.get(deliveryGroupName);

						if (data == null)
						{
							data = new ArrayList();
						}
						
						data.add(lst);
						logonPerformance.put(deliveryGroupName, data);
					}

					// Never null for rows from setConnections, which always stores
					// BrokeringDuration; here -5 would stand for a missing value.
					if (brokeringDuration == null)
					{
						brokeringDuration = new Long(-5);
					}

					if (isComplete && !expired)
					{
						// The 24-entry row: user, exit code, start and failure dates, client and
						// connection-path fields, Boolean reconnect and IsSecureIca flags,
						// brokering duration, machine fields, group name, Integer session support
						// and session key.
						ArrayList lst = new ArrayList();
						lst.add(userNameWithDomain);
						lst.add(exitCodeInt);
						lst.add(startDate);
						lst.add(failureDate);
						lst.add(clientName);
						lst.add(clientAddress);
						lst.add(clientVersion);
						lst.add(protocol);
						lst.add(connViaHostName);
						lst.add(connViaIpAddress);
						lst.add(launchedViaHostName);
						lst.add(launchedViaIpAddress);
						lst.add(new Boolean(isReconnect));
						lst.add(new Boolean(isSecureIca));
						lst.add(brokeringDuration);
						lst.add(machineName);
						lst.add(dnsName);
						lst.add(ipAddress);
						lst.add(operatingSystemInfo);
						lst.add(agentVersion);
						lst.add(controllerDnsName);
						lst.add(deliveryGroupName);
						lst.add(new Integer(sessionSupport));
						lst.add(sessionKey);

						ArrayList data = (ArrayList) allConnections.get(deliveryGroupName);

						if (data == null)
						{
							data = new ArrayList();
						}

						data.add(lst);
						allConnections.put(deliveryGroupName, data);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs even after an exception. Earlier completed ids stay completed, and earlier pending
		// ids not removed above stay pending, including ones whose connections were absent from
		// this output.
		accomodateSet.addAll(prevCompletedSet);
		incompleteSet.addAll(prevIncompletedSet);

		// Skip the completed entries that are older than the oldest incomplete one.
		if (accomodateSet != null && accomodateSet.size() > 0 && incompleteSet != null && incompleteSet.size() > 0)
		{
			// When the smallest pending id is above the smallest done id, done ids below the
			// smallest pending one are dropped. Done {100, 105, 130} with pending {120} leaves
			// done {130}, and the constructor then rewinds the next request to 119.
			Long minCompletedOne = (Long) accomodateSet.iterator().next();

			Long minInCompleteOne = (Long) incompleteSet.iterator().next();

			if (minCompletedOne != null && minInCompleteOne != null)
			{
				long longMinCompletedOne = minCompletedOne.longValue();
				long longMinInCompleteOne = minInCompleteOne.longValue();

				if (longMinInCompleteOne > longMinCompletedOne)
				{
					// Iterates a clone because removing from accomodateSet while iterating over it
					// directly would throw ConcurrentModificationException.
					TreeSet completedSetClone = (TreeSet) accomodateSet.clone();

					Iterator completedSetCloneIt = completedSetClone.iterator();
					
					while (completedSetCloneIt.hasNext())
					{
						Long id = (Long) completedSetCloneIt.next();

						if (id != null)
						{
							if (id < longMinInCompleteOne)
							{
								accomodateSet.remove(id);
							}
						}
					}
				}
			}
		}

		// New set objects replace the stored ones, and the next constructor loads them.
		prevIncompletedHash.put(reportingName, incompleteSet);
		prevCompleteHash.put(reportingName, accomodateSet);

		connData.put("Logon Performance", logonPerformance);
		connData.put("All Connections", allConnections);

		// Records first-seen times for the ids still pending after this run.
		updateIncompleteSetHash(incompleteSet);

		return connData;
	}


	/**
	 * Connection Failures
	 * Here iterating the connection failures and grouping them by delivery group name.
	 * 
	 * @param connectionFailures
	 * 
	 * @return reportData
	 */
	private Hashtable getConnectionFailures(Hashtable connectionFailures)
	{
		// Builds a 27-entry row per failure and groups the rows by the DeliveryGroupName merged in
		// by setConnectionFailures. Codes are converted to Integer, with -1 for missing values.
		Hashtable reportData = new Hashtable();

		try
		{
			if (connectionFailures == null)
			{
				return reportData;
			}

			Enumeration sessionKeys = connectionFailures.keys();

			while (sessionKeys.hasMoreElements())
			{
				String sessionKey = (String) sessionKeys.nextElement();
	
				if (sessionKey == null || sessionKey.trim().length() == 0 || sessionKey.trim().equals("-"))
				{
					continue;
				}

				Hashtable connection  = (Hashtable) connectionFailures.get(sessionKey);

				if (connection == null)
				{
					continue;
				}

				String deliveryGroupName = (String) connection.get("DeliveryGroupName");

				if (deliveryGroupName == null || deliveryGroupName.trim().length() == 0 || deliveryGroupName.trim().equals("-"))
				{
					System.out.println("[CtxCdGetODataInfo] getConnectionFailures() deliveryGroupName is empty. so Contiune! " +deliveryGroupName);
					continue;
				}				

				String exitCode = getInteger((String) connection.get("ExitCode"));
				String userId = getInteger((String) connection.get("UserId"));
				String machineId = (String) connection.get("MachineId");
				String sessionType = getInteger((String) connection.get("SessionType"));
				String connectionFailureEnumValue = getInteger((String) connection.get("ConnectionFailureEnumValue"));
				String category = getInteger((String) connection.get("Category"));
				String connectionId = getInteger((String) connection.get("ConnectionId"));
				String clientName = (String) connection.get("ClientName");
				String clientAddress = (String) connection.get("ClientAddress");
				String clientVersion = (String) connection.get("ClientVersion");
				String protocol = (String) connection.get("Protocol");
				String connViaHostName = (String) connection.get("ConnectedViaHostName");
				String connViaIpAddress = (String) connection.get("ConnectedViaIPAddress");
				String launchedViaHostName = (String) connection.get("LaunchedViaHostName");
				String launchedViaIpAddress = (String) connection.get("LaunchedViaIPAddress");
				String isReconnect = getBoolean((String) connection.get("IsReconnect"));
				String isSecureIca = getBoolean((String) connection.get("IsSecureIca"));
				String machineName = (String) connection.get("Name");
				String dnsName = (String) connection.get("DnsName");
				String ipAddress = (String) connection.get("IPAddress");
				String operatingSystemInfo = (String) connection.get("OSType");
				String agentVersion = (String) connection.get("AgentVersion");
				String controllerDnsName = (String) connection.get("ControllerDnsName");
				String userNameWithDomain = (String) connection.get("UserWithDomain");
				String startDate = (String) connection.get("StartDate");
				String failureDate = (String) connection.get("FailureDate");

				// Row order: session key, exit code, user id, machine id, session type, failure
				// reason value, category and connection id. Then come client and connection-path
				// fields, Boolean reconnect and secure flags, machine name, DNS, IP, OS, agent and
				// controller names, and finally the user, start and failure dates.
				ArrayList lst = new ArrayList();
				lst.add(sessionKey);
				lst.add(new Integer(exitCode));
				lst.add(new Integer(userId));
				lst.add(machineId);
				lst.add(new Integer(sessionType));
				lst.add(new Integer(connectionFailureEnumValue));
				lst.add(new Integer(category));
				lst.add(new Integer(connectionId));
				lst.add(clientName);
				lst.add(clientAddress);
				lst.add(clientVersion);
				lst.add(protocol);
				lst.add(connViaHostName);
				lst.add(connViaIpAddress);
				lst.add(launchedViaHostName);
				lst.add(launchedViaIpAddress);
				lst.add(new Boolean(isReconnect));
				lst.add(new Boolean(isSecureIca));
				lst.add(machineName);
				lst.add(dnsName);
				lst.add(ipAddress);
				lst.add(operatingSystemInfo);
				lst.add(agentVersion);
				lst.add(controllerDnsName);
				lst.add(userNameWithDomain);
				lst.add(startDate);
				lst.add(failureDate);

				ArrayList data = (ArrayList) reportData.get(deliveryGroupName);

				if (data == null)
				{
					data = new ArrayList();
				}
				data.add(lst);

				reportData.put(deliveryGroupName, data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return reportData;
	}

	/**
	 * Rebuilds the first-seen table for this reportingName from the pending ids. An id keeps its
	 * earlier time, a new id gets the current time, and ids no longer pending drop out: previous
	 * {"120": t0} with pending {120, 140} gives {"120": t0, "140": now}. An empty set removes the
	 * reportingName entry.
	 */
	private void updateIncompleteSetHash(TreeSet incompleteSet)
	{
		try
		{
			// Keeps the first seen time of each incomplete connection id, so that data is not lost if the output file got deleted before it was read.
			if (incompleteConnIdTimeStampHash == null)
			{
				incompleteConnIdTimeStampHash = new Hashtable();
			}

			Hashtable previousIncompleteConnIDHash = (Hashtable) incompleteConnIdTimeStampHash.get(reportingName);

			if (previousIncompleteConnIDHash == null)
			{
				previousIncompleteConnIDHash = new Hashtable();
			}
			long currentTime = System.currentTimeMillis();

			Hashtable currentIncompleteConnIDHash = new Hashtable();
			if(incompleteSet == null || incompleteSet.size() == 0)
			{
				incompleteConnIdTimeStampHash.remove(reportingName);
				return;
			}

			Iterator incompleteIT = incompleteSet.iterator();

			while (incompleteIT.hasNext())
			{
				Long idLong = (Long) incompleteIT.next();

				if (idLong == null)
				{
					continue;
				}
				String idStr = idLong.longValue() + "";

				long identifiedTime = currentTime;

				Long identifiedTimeLong = (Long) previousIncompleteConnIDHash.get(idStr);

				if (identifiedTimeLong != null)
				{
					identifiedTime = identifiedTimeLong.longValue();
				}

				currentIncompleteConnIDHash.put(idStr, new Long(identifiedTime));
			}
			incompleteConnIdTimeStampHash.put(reportingName, currentIncompleteConnIDHash);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns -5 for null, the same marker used for missing values elsewhere.
	 */
	protected int getIntValue(Integer value)
	{
		int res = -5;

		if (value != null)
		{
			try
			{
				res = value.intValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Returns -5 for null, blank, "-" or unparsable text, while "-1" parses to -1. The check trims
	 * but parseInt does not, so " 7" gives -5.
	 */
	private int getIntValue(String value)
	{
		int res = -5;

		if (value == null || value.trim().length() == 0 || value.trim().equals("-"))
		{
			return res;
		}

		try
		{
			res = Integer.parseInt(value);
		}
		catch (Exception e)
		{
			res = -5;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Returns -5 for null; otherwise it returns the value through intValue, widened to long.
	 */
	protected long getLongValue(Long value)
	{
		long res = -5L;

		if (value != null)
		{
			try
			{
				res = value.intValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Trims before parsing; null, blank, "-" or unparsable text give -5, which setConnections
	 * treats as missing through its < 0 and >= 0 checks.
	 */
	private long getLongValue(String value)
	{
		long res = -5L;

		if (value == null || value.trim().length() == 0 || value.trim().equals("-"))
		{
			return res;
		}

		try
		{
			res = Long.parseLong(value.trim());
		}
		catch (Exception e)
		{
			res = -5L;
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * Null, blank or "-" give "false"; any other text is returned unchanged, so "1" or "yes" reach
	 * new Boolean and become false.
	 */
	private String getBoolean(String value)
	{
		String val = "false";

		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-"))
		{
			return val;
		}
		return value;
	}

	/**
	 * Null, blank or "-" give "-1"; any other text is returned unchanged, so callers that wrap it
	 * in new Integer still throw on non-numeric text.
	 */
	private String getInteger(String value)
	{
		String val = "-1";
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("-"))
		{
			return val;
		}
		return value;	
	}

	/**
	 * Text 1 gives SingleSession and 2 gives MultiSession. Other numbers, unparsable text and null
	 * give "-", which is also where getInteger's "-1" for missing values ends up.
	 */
	private static String getSessionSupport(String sessionSupport)

	{
		String result = "-";
		if (sessionSupport == null)
		{
			return result;
		}
		try
		{
			int val = Integer.parseInt(sessionSupport);
			if (val == 1)
			{
				result = "SingleSession";
			}
			else if (val == 2)
			{
				result = "MultiSession";
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Text 0 gives Private and 1 gives Shared; anything else, including "-1", gives "-".
	 */
	private static String getDesktopKind(String desktopKindStr)
	{
		String result = "-";
		if (desktopKindStr == null)
		{
			return result;
		}
		try
		{
			int val = Integer.parseInt(desktopKindStr);
			if (val == 0)
			{
				result = "Private";
			}
			else if (val == 1)
			{
				result = "Shared";
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Turns null, blank and "-" into "-" and trims everything else, so later checks only need to
	 * compare against "-".
	 */
	private static String getStringValue(String str)
	{
		if (str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("-"))
		{
			return "-";
		}
		return str.trim();
	}

	/**
	 * Maps power state codes 0 to 9; null or other codes give "-". Code 3 is On and 9 is
	 * Unmanaged, the two states setMachines treats as able to fail.
	 */
	protected String getPowerState(Integer state)
	{
		String result = "-";
		
		if (state == null)
		{
			return result;
		}

		try
		{
			int val = state.intValue();

			if (val == 0)
			{
				result = "Unknown";
			}
			else if (val == 1)
			{
				result = "Unavailable";
			}
			else if (val == 2)
			{
				result = "Off";
			}
			else if (val == 3)
			{
				result = "On";
			}
			else if (val == 4)
			{
				result = "Suspended";
			}
			else if (val == 5)
			{
				result = "TurningOn";
			}
			else if (val == 6)
			{
				result = "TurningOff";
			}
			else if (val == 7)
			{
				result = "Suspending";
			}
			else if (val == 8)
			{
				result = "Resuming";
			}
			else if (val == 9)
			{
				result = "Unmanaged";
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Fault states 2 to 5, which mark a machine as failed in setMachines, map to FailedToStart,
	 * StuckOnBoot, Unregistered and MaxCapacity; null or other codes give "-".
	 */
	protected String getFaultState(Integer state)
	{
		String result = "-";

		if (state == null)
		{
			return result;
		}

		try
		{
			int val = state.intValue();

			if (val == 0)
			{
				result = "Unknown";
			}
			else if (val == 1)
			{
				result = "None";
			}
			else if (val == 2)
			{
				result = "FailedToStart";
			}
			else if (val == 3)
			{
				result = "StuckOnBoot";
			}
			else if (val == 4)
			{
				result = "Unregistered";
			}
			else if (val == 5)
			{
				result = "MaxCapacity";
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * 0 is Unknown, 1 Registered and 2 Unregistered; null or any other code gives "-".
	 */
	protected String getRegistrationState(Integer state)
	{
		String result = "-";

		if (state == null)
		{
			return result;
		}

		try
		{
			int val = state.intValue();

			if (val == 0)
			{
				result = "Unknown";
			}
			else if (val == 1)
			{
				result = "Registered";
			}
			else if (val == 2)
			{
				result = "Unregistered";
			}
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Null gives -1; otherwise the int value is returned unchanged.
	 */
	protected int getSessionState(Integer state)
	{
		int result = -1;
		
		if (state == null)
		{
			return result;
		}
		try
		{
			result = state.intValue();
		}
		catch (Exception e)
		{

		}
		return result;
	}

	/**
	 * Integer form of the static text mapper: 0 gives Private, 1 gives Shared, and anything else
	 * gives "-".
	 */
	protected String getDesktopKind(Integer ddk)
	{
		String result = "-";

		if (ddk == null)
		{
			return result;
		}

		try
		{
			int val = ddk.intValue();

			if (val == 0)
			{
				result = "Private";
			}
			else if (val == 1)
			{
				result = "Shared";
			}
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	/**
	 * 1 gives Static and 2 gives Random; null or other codes give "-".
	 */
	protected String getAllocationType(Integer allocType)
	{
		String result = "-";

		if (allocType == null)
		{
			return result;
		}

		try
		{
			int val = allocType.intValue();

			if (val == 1)
			{
				result = "Static";
			}
			else if (val == 2)
			{
				result = "Random";
			}
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	/**
	 * 1, 2 and 3 map to the three persistence labels; null or other codes give "-".
	 */
	protected String getPersistentUserChange(Integer persistUserChange)
	{
		String result = "-";

		if (persistUserChange == null)
		{
			return result;
		}

		try
		{
			int val = persistUserChange.intValue();

			if (val == 1)
			{
				result = "On Local Disk";
			}
			else if (val == 2)
			{
				result = "Discard";
			}
			else if (val == 3)
			{
				result = "Personal vDisk";
			}
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	/**
	 * 1, 2 and 3 map to the three provisioning labels; null or other codes give "-".
	 */
	protected String getProvisiongType(Integer provisiongType)
	{
		String result = "-";
		
		if (provisiongType == null)
		{
			return result;
		}
		try
		{
			int val = provisiongType.intValue();

			if (val == 1)
			{
				result = "Machine Creation Service";
			}
			else if (val == 2)
			{
				result = "Provisiong Server";
			}
			else if (val == 3)
			{
				result = "Manual";
			}
		}
		catch (Exception e)
		{
		
		}
		return result;
	}

	/**
	 * Deregistration codes fall in bands: 0 to 2, 100 to 113, 200 to 208, 300 to 301 and 1000 to
	 * 1002. Codes outside these bands, such as 114, give "-".
	 */
	protected String getLastDeregisteredReason(Integer deregCode)
	{
		String result = "-";
		
		if (deregCode == null)
		{
			return result;
		}

		try
		{
			int val = deregCode.intValue();

			if (val == 0)
			{
				result = "AgentShutdown";
			}
			else if (val == 1)
			{
				result = "AgentSuspended";
			}
			else if (val == 2)
			{
				result = "AgentRequested";
			}
			else if (val == 100)
			{
				result = "IncompatibleVersion";
			}
			else if (val == 101)
			{
				result = "AgentAddressResolutionFailed";
			}
			else if (val == 102)
			{
				result = "AgentNotContactable";
			}
			else if (val == 103)
			{
				result = "AgentWrongActiveDirectoryOU";
			}
			else if (val == 104)
			{
				result = "EmptyRegistrationRequest";
			}
			else if (val == 105)
			{
				result = "MissingRegistrationCapabilities";
			}
			else if (val == 106)
			{
				result = "MissingAgentVersion";
			}
			else if (val == 107)
			{
				result = "InconsistentRegistrationCapabilities";
			}
			else if (val == 108)
			{
				result = "NotLicensedForFeature";
			}
			else if (val == 109)
			{
				result = "UnsupportedCredentialSecurityVersion";
			}
			else if (val == 110)
			{
				result = "InvalidRegistrationRequest";
			}
			else if (val == 111)
			{
				result = "SingleMultiSessionMismatch";
			}
			else if (val == 112)
			{
				result = "FunctionalLevelTooLowForCatalog";
			}
			else if (val == 113)
			{
				result = "FunctionalLevelTooLowForDesktopGroup";
			}
			else if (val == 200)
			{
				result = "PowerOff";
			}
			else if (val == 201)
			{
				result = "DesktopRestart";
			}
			else if (val == 202)
			{
				result = "DesktopRemoved";
			}
			else if (val == 203)
			{
				result = "AgentRejectedSettingsUpdate";
			}
			else if (val == 204)
			{
				result = "SendSettingsFailure";
			}
			else if (val == 205)
			{
				result = "SessionAuditFailure";
			}
			else if (val == 206)
			{
				result = "SessionPrepareFailure";
			}
			else if (val == 207)
			{
				result = "ContactLost";
			}
			else if (val == 208)
			{
				result = "SettingsCreationFailure";
			}
			else if (val == 300)
			{
				result = "UnknownError";
			}
			else if (val == 301)
			{
				result = "BrokerRegistrationLimitReached";
			}
			else if (val == 1000)
			{
				result = "HardRegistrationPending";
			}
			else if (val == 1001)
			{
				result = "SoftRegistered";
			}
			else if (val == 1002)
			{
				result = "Unknown";
			}
		}
		catch (Exception e)
		{
		
		}
		return result;
	}
	
	/**
	 * Groups failure reason codes into categories 1 to 5 and returns 0 for null or unlisted codes.
	 * For example, 13 and 100 (SessionLimitReached and NoMachineAvailable in
	 * getConnectionFailureReason) both give 3, while 0, 1 and 12 give 0.
	 */
	protected int getConnectionFailureCategory(Integer failureReason)
	{
		int category = 0;
		
		if (failureReason == null)
		{
			return category;
		}

		try
		{
			switch (failureReason.intValue())
			{
				case 4:
				case 6:
				case 7:
				case 8:
				{
					category = 1;
					break;
				}
				case 2:
				case 3:
				case 17:
				case 18:
				case 19:
				case 20:
				case 101:
				{
					category = 2;
					break;
				}
				case 13:
				case 100:
				{
					category = 3;
					break;
				}
				case 5:
				case 11:
				{
					category = 4;
					break;
				}
				case 9:
				case 10:
				case 14:
				case 15:
				case 16:
				{
					category = 5;
					break;
				}
			}
		}
		catch (Exception e)
		{
			
		}
		return category;
	}

	/**
	 * Maps reason codes 0 to 20 and 100 to 101 to names; null or other codes give "-".
	 */
	protected String getConnectionFailureReason(Integer value)
	{
		String result = "-";
		
		if (value == null)
		{
			return result;
		}

		try
		{
			int val = value.intValue();

			if (val == 0)
			{
				result = "Unknown";
			}
			else if (val == 1)
			{
				result = "None";
			}
			else if (val == 2)
			{
				result = "SessionPreparation";
			}
			else if (val == 3)
			{
				result = "RegistrationTimeout";
			}
			else if (val == 4)
			{
				result = "ConnectionTimeout";
			}
			else if (val == 5)
			{
				result = "Licensing";
			}
			else if (val == 6)
			{
				result = "Ticketing";
			}
			else if (val == 7)
			{
				result = "Other";
			}
			else if (val == 8)
			{
				result = "GeneralFail";
			}
			else if (val == 9)
			{
				result = "MaintenanceMode";
			}
			else if (val == 10)
			{
				result = "ApplicationDisabled";
			}
			else if (val == 11)
			{
				result = "LicenseFeatureRefused";
			}
			else if (val == 12)
			{
				result = "NoDesktopAvailable";
			}
			else if (val == 13)
			{
				result = "SessionLimitReached";
			}
			else if (val == 14)
			{
				result = "DisallowedProtocol";
			}
			else if (val == 15)
			{
				result = "ResourceUnavailable";
			}
			else if (val == 16)
			{
				result = "ActiveSessionReconnectDisabled";
			}
			else if (val == 17)
			{
				result = "NoSessionToReconnect";
			}
			else if (val == 18)
			{
				result = "SpinUpFailed";
			}
			else if (val == 19)
			{
				result = "Refused";
			}
			else if (val == 20)
			{
				result = "ConfigurationSetFailure";
			}
			else if (val == 100)
			{
				result = "NoMachineAvailable";
			}
			else if (val == 101)
			{
				result = "MachineNotFunctional";
			}
		}
		catch (Exception e)
		{
	
		}
		return result;
	}

	/**
	 * Splits on the literal separator, not a regular expression, keeping empty fields and trimming
	 * each, so "a #~##~#b#~#" gives ["a", "", "b", ""]. A line with n separators gives n + 1
	 * fields, and an empty line gives an empty list.
	 */
	private static ArrayList myTokenizer(String line, String separator)
	{
		if (line == null || line.length() == 0)
		{
			return new ArrayList();
		}

		ArrayList list = new ArrayList();
		String part = null;
		int startindex = 0;
		int index = line.indexOf(separator);

		while (index >= 0)
		{
			part = line.substring(startindex, index);
			list.add(part.trim());
			startindex = index + separator.length();
			index = line.indexOf(separator, startindex);
		}
		part = line.substring(startindex);
		list.add(part.trim());
		return list;
	}

	/**
	 * Codes 0 to 3 map to logon and draining labels, other integers to "Unknown", and null or
	 * unparsable text to "-".
	 */
	protected String getWindowsConnectionSetting(String windowsConnectionSetting)
	{
		String result = "-";
		
		if (windowsConnectionSetting == null)
		{
			return result;
		}

		try
		{
			int val = Integer.parseInt(windowsConnectionSetting);

			if (val == 0)
			{
				result = "Logon Enabled";
			}
			else if (val == 1)
			{
				result = "Draining";
			}
			else if (val == 2)
			{
				result = "Draining Until Restart";
			}
			else if (val == 3)
			{
				result = "Logon Disabled";
			}
			else
			{
				result = "Unknown";
			}
		}
		catch (Exception e)
		{
	
		}
		return result;
	}

	//#################################
	// The following methods are used date formats.
	//#################################

	private long getUTCTimeInMillis(String tempStr)
	{
		// Parses a UTC timestamp to epoch milliseconds with a new US-locale formatter on each
		// call. Null, blank, "-" or unparsable text give -1, which the duration code treats as
		// missing; two stamps 42.5 seconds apart differ by 42500.
		long tempDate = -1;
		
		if (tempStr == null || tempStr.trim().length() == 0 || tempStr.trim().equals("-"))
		{
			return tempDate;
		}

		try
		{
			Locale locale = Locale.US;
			
			SimpleDateFormat	dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", locale);
			dtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date date = dtFormat.parse(tempStr);
			tempDate = date.getTime();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return tempDate;
	}

	/**
	 * Convert UTC Time to Local Time.
	 *  
	 * @param utcString
	 * @return
	 */
	private String convertUTCtoLocalTime(String utcString)
	{
		// Missing input gives "-", but a parse failure gives the empty string. The shared UTC
		// parser and local formatter carry the time zones set in the constructor.
		String localDateStr = "";

		if (utcString == null || utcString.trim().length() == 0 || utcString.trim().equals("-"))
		{
			return "-";
		}

		try
		{
			Date date = utcFormat.parse(utcString.trim());
			
			localDateStr = currentTimeFormat.format(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return localDateStr;
	}

	/**
	 * Reads every line of a file into a list. A file that cannot be opened gives an empty list,
	 * because the list is created before the reader is opened.
	 */
	private ArrayList getSampleOutput(String filePath)
	{
		ArrayList data = null;

		try
		{
			data = new ArrayList();

			BufferedReader bReader = new BufferedReader(new FileReader(filePath));
			String line = "";

			while ((line = bReader.readLine()) != null)
			{
				data.add(line);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Null, blank or the literal text "null" in any case give "-". Other text is lowercased whole
	 * with the default locale, domain part included.
	 */
	private String convertToLowerCase(String str)
	{
		String convertedStr = "-";

		try
		{
			if (str == null || str.trim().length() == 0 || str.trim().equalsIgnoreCase("null"))
			{
				return convertedStr;
			}
			convertedStr = str.toLowerCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertedStr;
	}

	/**
	 * Returns null when the file is missing or reading throws, and getExecData treats that like
	 * empty output. The reader is constructed with 0L and "UTF-8".
	 */
	public ArrayList readFromLogFile(String logFilePath)
	{
		ArrayList exeOutputLines = null;
		LogFileReader logReader = null;

		File fileObj = new File(logFilePath);

		if ( fileObj != null && fileObj.exists())
		{		
			try
			{
				logReader = new LogFileReader(logFilePath, 0L, "UTF-8");
				
				exeOutputLines = logReader.readAllLines();				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return exeOutputLines;
	}

	/**
	 * Replaces every non-overlapping occurrence from left to right, so "a b c" with " " replaced
	 * by "~$~" gives "a~$~b~$~c", and "aaa" with "aa" replaced by "X" gives "Xa". Null or empty
	 * search text, or a null replacement, returns the input unchanged.
	 */
	public static String findAndReplaceInfoString(String str, String s, String replace)
	{
		if ((str == null) || (s == null) || (s.length() == 0) || (replace == null))
		{
			return str;
		}

		int argumentsStartIndex = 0;
		int ind = str.indexOf(s, argumentsStartIndex);

		if (ind < 0)
		{
			return str;
		}

		int elementLength = s.length();
		int replacestrlen = replace.length() - elementLength;

		if (replacestrlen < 0)
		{
			replacestrlen = 0;
		}
		// The starting capacity leaves room for 16 replacements that lengthen the string;
		// StringBuilder grows further when needed.
		StringBuilder buf = new StringBuilder(str.length() + replacestrlen * 16);

		while (ind >= 0)
		{
			buf.append(str, argumentsStartIndex, ind);
			buf.append(replace);

			argumentsStartIndex = ind + elementLength;
			ind = str.indexOf(s, argumentsStartIndex);
		}

		buf.append(str, argumentsStartIndex, str.length());
		return buf.toString();
	}
}
