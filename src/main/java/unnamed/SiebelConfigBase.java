/*
 * Runs the server manager command "list parameters for server" for one configured server and
 * caches the parsed result per reporting name for tests that extend this class. setData takes a
 * per-host lock and skips collection when the last run for the same reporting name is too recent.
 * Otherwise it runs the command, either as a cmd.exe line on Windows or through a temporary shell
 * script elsewhere. It reads the header line with getOrderList to learn column positions and turns
 * each data line into a row with getMeasureDataforBase. The rows go into static tables shared by
 * every instance in the JVM; getData returns them and getMeasureData selects the rows named in one
 * of the alias lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelConfigBase extends GenericTest {

	/**
	 * Maps reportingName to the Long millisecond time of the last collection for it; setData
	 * compares against this to decide whether to collect again.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps reportingName to a Hashtable of parameter alias to row list, as built by setData; every
	 * read and write in this class happens inside synchronized (syncString2).
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps targetHost to the String object used as that host's monitor in setData, so collections
	 * against one host run one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Built with new String so it is an object of its own rather than the shared literal; it
	 * guards the creation of syncHash entries, while syncString2 guards the two data tables.
	 */
	private static final String syncString = new String("SiebelConfObj1");
	private static final String syncString2 = new String("SiebelConfObj2");
	/**
	 * Receives the previous cached table for this reportingName when setData starts a new
	 * collection and drops it from the cache.
	 */
	Hashtable measureData = new Hashtable();
	
	/**
	 * Each ArrayList constant like this one holds parameter aliases of one group; getMeasureData
	 * takes such a list, trims each alias and returns the rows whose alias key matches exactly,
	 * case included.
	 */
	protected static final ArrayList Communications_Outbound_Manager = new ArrayList(
			Arrays.asList(new String[] {

					"ActivityId", "AddressList", "AppendOrigMsg",
					"AttachFileList", "AttachNameList", "Charset",
					"ChildRecipSearchSpec", "CommProfile",
					"CommProfileOverride", "CommRequestId",
					"CommRequestParentId", "Comments", "DefinedComponent",
					"ForwardFlag", "KeepSuccessMessage", "MessageObjectId",
					"MessageTracking", "MessageType", "MsgBccList",
					"MsgBody", "MsgCcList", "MsgFrom", "MsgHTMLBody",
					"MsgReplyToAddressList", "MsgSubject", "MsgToList",
					"NumRecipients", "NumTasks", "OrigMsgFile",
					"PackageNameList", "ProcessMode", "RecipSearchSpec",
					"RecipientBusComp", "RecipientGroup", "RequestBodyTemplate",
					"RequestDefaultMedium", "RequestLanguageCode",
					"RequestLocaleCode", "RequestName", "RequestSendFlag",
					"RequestSubjectTemplate", "RequestTimeZone", "SourceBusObj",
					"SourceIdList", "TaskRecipMin", "TaskStartDate",
					"TestAddress", "WebServer" }));

	protected static final ArrayList EAI = new ArrayList(
			Arrays.asList(new String[] { "BusObjCacheSize",
					"EnableEAIMemoryMetrics", "EnableNewOutboundDispatcher",
					"JVMsubsys", "MaxEAIInstanceSize", "MaximumPageSize" }));

	protected static final ArrayList EAI_File_Transport_Folder_Configuration = new ArrayList(
			Arrays.asList(new String[] { "EAIFileTransportFolders" }));

	protected static final ArrayList Security_Manager = new ArrayList(
			Arrays.asList(new String[] { "SecAdptMode", "SecAdptName" }));

	protected static final ArrayList Web_Collaboration_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "WebCollabEnable",
					"WebCollabEnableSimulation", "WebCollabLangCodeMap",
					"WebCollabLogFile", "WebCollabLogLevel",
					"WebCollabServer", "WebCollabType",
					"WebCollabUseSiebelSessionId", "WebCollabUseSiebelUQ" }));

	protected static final ArrayList Assignment_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "CheckIfCandidateActive",
					"CopyCandSpecData", "CopyPersonSpecData", "DynCandParam",
					"RegularAsgn", "RptMode", "UseKeyVal" }));

	protected static final ArrayList SARM_Response_Measurement = new ArrayList(
			Arrays.asList(new String[] { "SARMLevel" }));

	protected static final ArrayList Categorization_Manager = new ArrayList(
			Arrays.asList(new String[] { "CacheCategoryId", "CatMgrType",
					"KBName", "KBWriteInterval", "LoadAtStart", "MaxNumCat",
					"UpdateInterval" }));

	protected static final ArrayList Infrastructure_Datacleansing_subsystem = new ArrayList(
			Arrays.asList(new String[] { "DataCleansingType" }));

	protected static final ArrayList Event_Logging = new ArrayList(
			Arrays.asList(new String[] { "LogArchiveDir", "LogDir",
					"LogMaxSegments", "LogSegmentSize" }));

	protected static final ArrayList SAP = new ArrayList(
			Arrays.asList(new String[] { "SAPReceiverPrtnrNum",
					"SAPRfcConnectString", "SAPRfcDestEntry", "SAPRfcPassword",
					"SAPRfcUserName", "SAPSenderPrtnrNum" }));

	protected static final ArrayList Testing_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "TestExecutableSearchPath",
					"TestExecuteMethodName", "TestExecuteServiceName",
					"TestInputDataSearchPath", "TestResultsSearchPath",
					"TestScriptSearchPath", "TestSuiteFileName",
					"TestSuiteTestName", "TestSuiteWriteResults" }));

	protected static final ArrayList OrderManagement = new ArrayList(
			Arrays.asList(new String[] { "EnableAssetBasedOrdering" }));

	protected static final ArrayList Universal_Customer_Master_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "UCMBatchObjectType", "UCMBatchSize",
					"UCMCDMCleanseFlag", "UCMCDMExactMatchFlag",
					"UCMCDMMatchFlag", "UCMPubSubFlag", "UCMSearchSpec",
					"UCMSleepTime", "UCMSortSpec", "UCMSurvivorshipEngineFlag" }));

	protected static final ArrayList Datasources_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "DSChartImageFormat", "DSChartServer",
					"DSUseNativeDbConnPooling", "RestrictPrimaryJoin" }));

	protected static final ArrayList SMQ_Transport_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "SmqAlwaysAuthenticate",
					"SmqCompression", "SmqEncryption" }));

	protected static final ArrayList Networking = new ArrayList(
			Arrays.asList(new String[] { "CACertFileName", "CertFileName",
					"KeyFileName", "KeyFilePassword", "PeerAuth",
					"PeerCertValidation" }));

	protected static final ArrayList Rules_Engine = new ArrayList(
			Arrays.asList(new String[] { "BizRuleUseLIC" }));

	/**
	 * "SRB ReqId" contains an inner space; getMeasureData trims only the ends, so it matches only
	 * an alias key with that same space.
	 */
	protected static final ArrayList Infrastructure_Core = new ArrayList(
			Arrays.asList(new String[] { "Lang", "SRB ReqId" }));

	/**
	 * The trailing comma inside the array initializer is legal Java and adds no element, so this
	 * list holds seven aliases.
	 */
	protected static final ArrayList Database_Access = new ArrayList(
			Arrays.asList(new String[] { "Connect", "Password", "Repository",
					"TableOwnPass", "TableOwner", "TblSpace", "Username", }));

	protected static final ArrayList Infrastructure_Objmgr_configuration_subsystem = new ArrayList(
			Arrays.asList(new String[] { "CFGAccessDir", "CFGClientRootDir",
					"CFGCorrespODBCDatasource", "CFGDatasource",
					"CFGDocumentIntegrator", "CFGEnableBizRule",
					"CFGEnableMsgBrdcstCache", "CFGEnableOLEAutomation",
					"CFGEnableScripting", "CFGEnableTrainingQueue",
					"CFGJTCHelpURL", "CFGJseCorbaConnector",
					"CFGMsgBrdcstCacheSize", "CFGOLEAutomationDLL",
					"CFGReportsDir", "CFGScriptingDLL",
					"CFGServerODBCDatasource", "CFGShowMessageBar" }));

	protected static final ArrayList Multi_Threading = new ArrayList(
			Arrays.asList(new String[] { "MemoryBasedRecycle", "MemoryLimit",
					"MemoryLimitPercent" }));

	protected static final ArrayList Communications_Inbound_Processor = new ArrayList(
			Arrays.asList(new String[] { "MaxThreads" }));

	protected static final ArrayList Infrastructure_Pricingcache_subsystem = new ArrayList(
			Arrays.asList(new String[] { "PriceListCacheLifeTime",
					"PriceListItemCacheLifeTime", "PricerMappingCacheSize",
					"PricerPriceItemCacheSize", "PricerPriceListCacheSize",
					"PricerPriceModelCacheSize", "PricerVolDisCacheSize" }));

	protected static final ArrayList Data_Dictionary_Manager = new ArrayList(
			Arrays.asList(new String[] { "DDDSN", "DDPWD", "DDTABLEID",
					"DDTABLENAME", "DDTABLEOWNER", "DDUID", }));

	protected static final ArrayList RTS_Sub_System = new ArrayList(
			Arrays.asList(new String[] { "RTSSleepTime" }));

	protected static final ArrayList EAI_Xml_Conversion = new ArrayList(
			Arrays.asList(new String[] { "XmlTempFilePath" }));

	protected static final ArrayList Recovery = new ArrayList(
			Arrays.asList(new String[] { "NumRetries", "RetryInterval",
					"RetryUpTime" }));

	protected static final ArrayList Infrastructure_XMLP_Reports_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "XMLPReportDataDir",
					"XMLPReportOutputDir", "XMLPReportWaitTime",
					"XMLPReportXdoDir" }));

	protected static final ArrayList SMTP_subsystem = new ArrayList(
			Arrays.asList(new String[] { "DefaultAdminAddress",
					"DefaultFromAddress", "SMTPServer", "SMTPServerPort" }));

	protected static final ArrayList External_DB_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "ExtDBODBCDataSource",
					"ExtDBPassword", "ExtDBTableOwner", "ExtDBUserName",
					"ORCLBatchSize", "ORCLGroupSize", "ORCLQueueName" }));

	protected static final ArrayList eDoc_Sub_System = new ArrayList(
			Arrays.asList(new String[] { "ProposalReportTimeoutInSecond" }));

	protected static final ArrayList Infrastructure_Notification = new ArrayList(
			Arrays.asList(new String[] { "DisableNotification",
					"NotifyHandler", "NotifyTimeOut", }));

	protected static final ArrayList Infrastructure_DeDuplication_subsystem = new ArrayList(
			Arrays.asList(new String[] { "DeDupTypeType" }));

	protected static final ArrayList Infrastructure_Shopping_Service_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "AnonymousQuote",
					"EnableTransferCart", "PersistentShoppingCart",
					"PostAddToCartLogic", "ProductDetailView" }));

	protected static final ArrayList PIMSI_Engine = new ArrayList(
			Arrays.asList(new String[] { "EngineID" }));

	protected static final ArrayList Infrastructure_EAI_Outbound_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "EAIOutboundWaitTime", "EAISSLCertFile",
					"EAISSLEnabled", "EAISSLHostVerification", "EAISSLKeyFile",
					"EAISSLTrustStore", "EAISSLTrustStorePass" }));

	protected static final ArrayList LoyEngineBatch = new ArrayList(
			Arrays.asList(new String[] { "LOYEngineMemberSync",
					"LOYEngineNumberOfRuns", "LOYEngineNumberofTasks",
					"LOYEngineQueueObjects", "LOYEngineSearchSpec",
					"LOYEngineSleepTime", }));

	protected static final ArrayList Email_Client_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "EmailDebugLevel",
					"EmailDefaultClient", "EmailExtMailClientAttDir",
					"EmailLotusForm", "EmailOutlookForm" }));

	protected static final ArrayList Messaging_Client_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "MsgClientAddInCacheRefreshInterval",
					"MsgClientAddInCommModule", "MsgClientAddInEAIUrl",
					"MsgClientAddInLinkHistory" }));

	protected static final ArrayList Client_Uses_Session_Manager = new ArrayList(
			Arrays.asList(new String[] { "EnableVirtualHosts",
					"VirtualHostsFile" }));

	protected static final ArrayList Object_Manager = new ArrayList(
			Arrays.asList(new String[] { "AssetBasedOrderingEnabled",
					"BusinessServiceQueryAccessList", "CompressedFileDownload",
					"ConfigFile", "DataSource", "ISSCtxtNumSignals",
					"ISSCtxtNumVarMaps", "ISSCtxtSignalSnapshot",
					"ISSCtxtVarMapSnapshot", "LocaleCode",
					"PrePickCompatibilityEnabled", "ResourceLanguage",
					"SearchInstallDir", "SearchRemoteServer",
					"SearchRemoteServerPath", "eProdCfgKeepAliveTime",
					"eProdCfgMaxNumbOfWorkerReuses",
					"eProdCfgNumbOfCachedFactories", "eProdCfgRemote",
					"eProdCfgServer", "eProdCfgWorkerMemReleaseFlg" }));

	protected static final ArrayList FDR_Flight_Data_Recorder = new ArrayList(
			Arrays.asList(new String[] { "FDRAppendFile", "FDRBufferSize" }));

	protected static final ArrayList Vertical = new ArrayList(
			Arrays.asList(new String[] { "Industries", "Vertical" }));

	protected static final ArrayList Marketing_Server_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "DefaultAnalyticsWebServer",
					"DefaultLeadListFormat", "DefaultResponseListFormat",
					"EmailPersonalizationFormat", "ImportBatchSize",
					"MarketingFileSystem", "MarketingFileSystemForCommOutboundMgr",
					"MarketingWorkflowProcessManager", "MarketingWorkflowServer",
					"RtdApplicationName", "RtdSessionCookieName",
					"RtdSoapURL", "RtdWebServiceTimeout",
					"StageAllocationThreshold", "WaveBatchSize" }));

	protected static final ArrayList Infrastructure_Actuate_Reports_Subsystem = new ArrayList(
			Arrays.asList(new String[] { "ActuateReportCastDomain",
					"ActuateReportCastLang" }));

	protected static final ArrayList PSP_Engine = new ArrayList(
			Arrays.asList(new String[] { "EligibilityDisplayMode",
					"PSPCacheMaxItemCntLevel1", "PSPCacheMaxItemCntLevel2" }));

	protected static final ArrayList LoyEngineInteractive = new ArrayList(
			Arrays.asList(new String[] { "LOYIPNumOfObjPerTask",
					"LOYIPParaMemberTxn", "LOYIPSleepTime" }));

	protected static final ArrayList Server = new ArrayList(
			Arrays.asList(new String[] { "Host", "RootDir", "Server",
					"UpgComponent" }));

	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

	private static final int ASCII_CODE_FOR_SPACE = 32;

	private static final String SPACE = new String(" ");

	// SIEBEL commands and other string constants
	private static final String SIEBEL_COMMAND_DELIMITER = "*#";

	/**
	 * Pattern for the timestamp in printOut: two-digit day, month and year, a 12-hour clock and an
	 * AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";

	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;

	/**
	 * Starts at 60 seconds from DEFAULT_CMD_TIME_OUT_SECONDS; subclasses can change it because it
	 * is protected.
	 */
	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

	private String path = null;

	private String host = null;

	private String entSvr = null;

	private String user = null;

	private String pwd = null;

	private String serverName = null;

	ArrayList tempAl = new ArrayList();

	/**
	 * Set by the constructor; it decides whether setData builds a cmd.exe command or writes and
	 * runs a shell script.
	 */
	boolean isWin = false;

	/**
	 * Supplies egTokenizer, which setData uses to split each output line on the delimiter.
	 */
	private EgTestInfo testInfo = new EgTestInfo("agent");

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Replaced with a new table at the start of each collection; getMeasureDataforBase adds one
	 * row per data line, and that same object is then stored in ht_ht_monValues.
	 */
	Hashtable siebelMeasureHash = new Hashtable();

	public SiebelConfigBase(String[] args) {

		super(args);
		methodNameTemplate("Constructor");

		// Parameters are read once here, so later changes to them are not seen by an instance that
		// already exists.
		isDynamicInfoTest = true;
		path = getValueForParam("InstallDirectory");
		host = getValueForParam("GateWayServer");
		entSvr = getValueForParam("EnterpriseServer");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		serverName = getValueForParam("SiebelServerName");


		// The OS name is trimmed and lowercased, and any one substring match sets isWin; for
		// example "windows server 2019" matches on "win" alone.
		String osname = System.getProperty("os.name");
		osname = (osname != null ? osname.trim().toLowerCase() : "");
		if (osname.indexOf("win") >= 0 || osname.indexOf("VISTA") >= 0
				|| osname.indexOf("2008") >= 0
				|| osname.indexOf("2012") >= 0 || osname.indexOf(" 7") >= 0 
				|| osname.indexOf(" 8") >= 0 || osname.indexOf(" 10") >= 0
				|| osname.indexOf("2016") >= 0 || osname.indexOf("2019") >= 0 ) {
			isWin = true;
			System.out.println("SiebelObjTest : OS name is " + osname);
		}

		// Only "true" or "yes", in any case, turn debug on; a missing or different value leaves
		// debug as the superclass set it.
		String debugString = getValueForParam("debug");
		if (debugString != null
				&& (debugString.equalsIgnoreCase("true") || debugString
						.equalsIgnoreCase("yes")) ) {

			debug = true;
		}

	}

	protected void setData() {
		String methodName = methodNameTemplate("setData");

		try {

			long startTime = System.currentTimeMillis();
			boolean status = false;

			// Agentless mode returns before any lock or cache change, so getData then finds only
			// what earlier runs stored.
			if (meAgentless) {
				printOut(methodName
						+ "This test only support agent based ");
				return;
			}

			// reportingName is the key for both static tables, so a null or blank value stops the
			// run before anything is read or written.
			if ((reportingName == null)
					|| (reportingName.trim().length() == 0)) {
				printOut(methodName
						+ "Reporting name value is empty or null ,so test returning  ");
				return;
			}

			printOut(methodName + "Entered in setData() block");

			String mySync = "";

			// Retrieves the sync object defined for the target host.
			mySync = (String) syncHash.get(targetHost);

			// The first lookup takes no lock, which keeps the usual path cheap. Inside syncString
			// the lookup is repeated, so two threads that both missed cannot each store a
			// different object and then lock different monitors.
			if (mySync == null || mySync.trim().length() == 0) {
				synchronized (syncString) {
					mySync = (String) syncHash.get(targetHost);
					// If the target host wasn't found in the hash, its added
					// there
					if (mySync == null) {
						// A new String gives each host a monitor object of its own instead of the
						// targetHost reference itself, which other code could also lock.
						syncHash.put(targetHost, new String(targetHost));
						// retrieve the sync object for this host
						mySync = (String) syncHash.get(targetHost);
						printOut(methodName + "mySync value is :"
								+ mySync);
					}
				}

			}

			// Everything below runs under the per-host monitor, so two reporting names that share
			// a host also wait for each other.
			synchronized (mySync) {
				// If time from the last run is less than measure period, we
				// don't collect the data again.
				long currentTime = System.currentTimeMillis();
				Long lastTimea = null;
				try
				{
					lastTimea =  ((Long) ht_lastTime.get(reportingName));
				}
				catch(Exception err)
				{
					printOut(methodName + "Error " + err);
					lastTimea = null;
				}
				
				// A reporting name with no stored time counts as last run at 0, so its first run
				// always passes the interval check below.
				long lastTimeIn = 0;
				if(lastTimea != null)
				{
					lastTimeIn = lastTimea;
				}
				
				// Collects when at least 90% of measurePeriod has passed. With measurePeriod
				// 300000 the threshold is 270000.0: a gap of 280000 collects and a gap of 200000
				// leaves status true and skips. A run that fires a little early therefore still
				// collects.
				if ((currentTime - lastTimeIn) >= 0.9 * measurePeriod) {
					status = false;

					long currentTime2 = currentTime;
					// synchronized block to set the lastTime and data values in
					// the hash Tables;
					synchronized (syncString2) {
						try {
							if (ht_ht_monValues != null) {
								measureData = (Hashtable) ht_ht_monValues
										.get(reportingName);
								if (measureData != null) {
									ht_ht_monValues.remove(reportingName);
								}
							} else {
								ht_ht_monValues = new Hashtable();
							}

							ht_lastTime.put(reportingName, new Long(currentTime2));
						} catch (Exception err) {
							printOutStackTrace(methodName + "Error ", err);
							// If clearing or stamping fails, the run stops here without
							// collecting.
							return;
						}
					}

				} else {
					status = true;
				}

				printOut(methodName + " data status : " + status);

				if (!status) {


					// A fresh table keeps rows from the previous run out of this one.
					siebelMeasureHash = new Hashtable();

					try {
						
						String command = "";
						String exeCmd = "";

						// The path to srvrmgr.exe is quoted inside an outer cmd /c pair of quotes
						// so that an install directory with spaces still resolves. exeCmd is the
						// same line with the password shown as *** and is used only for logging.
						if (isWin) {

							command = "cmd.exe /c \"\""
									+ path
									+ "\\bin\\srvrmgr.exe\" /g "
									+ host + " /e " + entSvr + " /u " + user
									+ " /p " + pwd + " /l ENU /k \""
									+ SIEBEL_COMMAND_DELIMITER  + "\" /c " + "\""
									+ "list parameters for server " + serverName
									+ "\"\"";

							exeCmd = "cmd.exe /c "
									+ path
									+ "\\bin\\srvrmgr.exe /g "
									+ host + " /e " + entSvr + " /u " + user
									+ " /p *** /l ENU  /k \"" + SIEBEL_COMMAND_DELIMITER
									+ "\" /c  " + "\"" + "list parameters for server "
									+ serverName + "\"";

						} else {

							// On non-Windows systems the password and other arguments go into a
							// script file. If the script cannot be written, the command falls back
							// to a plain srvrmgr line with the arguments inline.
							if (createStatsScript()) {
								command = "/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr_config.sh";

							} else {
								command = path + "/bin/srvrmgr -g " + host
										+ " -e " + entSvr + " -u " + user + " -p "
										+ pwd + " -l ENU -k \"" + SIEBEL_COMMAND_DELIMITER
										+ "\" -c " + "\""
										+ "list parameters for server "
										+ serverName + "\"";
							
								exeCmd = path + "/bin/srvrmgr -g " + host
									+ " -e " + entSvr + " -u " + user
									+ " -p *** -l ENU -k \""
									+ SIEBEL_COMMAND_DELIMITER + "\" -c "
									+ "\"" + "list parameters for server "
									+ serverName + "\"";
									
							}//end else

						}
                        
						printOut(methodName + "  command is " + exeCmd);

						ArrayList out = null;
						// getExecCmd returns the standard output lines, or null when the runner
						// gives back no usable result.
						out = getExecCmd(command);
						
						
						// The script is removed after every run on non-Windows systems, whichever
						// branch built the command, so createStatsScript writes it again next
						// time. If no file exists, nothing happens.
						if (!isWin) 
						{
							deleteScript();
						}

						printOut(methodName + " output is :" + out);

						ArrayList outputLineDataInArrayList = new ArrayList();

						
						Hashtable positionHT = new Hashtable();
								
						if (out != null && !out.isEmpty() && out.size() > 0) {

							for (int k = 0; k < out.size(); k++) {

								String outputLine = (String) out.get(k);

								// Only lines containing the delimiter are parsed; banner, prompt
								// and summary lines lack it and are only logged.
								if (outputLine != null
										&& outputLine
												.indexOf(SIEBEL_COMMAND_DELIMITER) >= 0) {

									outputLine = outputLine.trim();

									// A line naming both PA_ALIAS and PA_NAME is the column
									// header, and its token indices replace positionHT for the
									// data lines that follow.
									if (outputLine.indexOf("PA_ALIAS") > -1 && outputLine
													.indexOf("PA_NAME") > -1) {

										// Everything from the last delimiter onward is cut off, so
										// the trailing delimiter produces no empty last token:
										// "A*#B*#" becomes "A*#B". A line that does not end with
										// the delimiter loses its last column: "A*#B*#C" becomes
										// "A*#B".
										outputLine = outputLine
												.substring(
														0,
														outputLine
																.lastIndexOf(SIEBEL_COMMAND_DELIMITER));

										outputLineDataInArrayList = testInfo.egTokenizer(outputLine,SIEBEL_COMMAND_DELIMITER);
										positionHT = getOrderList(outputLineDataInArrayList);

										printOut(methodName
												+ "positionHT "
												+ positionHT);
									} else {
										
										outputLine = outputLine
												.substring(
														0,
														outputLine
																.lastIndexOf(SIEBEL_COMMAND_DELIMITER));

										printOut(methodName
												+ "Output line after removed last delimiter : "
												+ outputLine);

										
										outputLineDataInArrayList = testInfo.egTokenizer(outputLine,SIEBEL_COMMAND_DELIMITER);

										printOut(methodName
												+ "outputLineDataInArrayList "
												+ outputLineDataInArrayList);
										
										// Each data row is read using the column positions from
										// the most recent header line.
										getMeasureDataforBase(
												outputLineDataInArrayList,
												positionHT);
									}
								} else if (outputLine != null) {

									printOut(methodName
											+ " Command header or footer information  :"
											+ outputLine);

								}
							}

							printOut(methodName + "SiebelMeasureHash " + siebelMeasureHash);

						} else {

							printOut(methodName
									+ "There is no command output for the command  "
									+ exeCmd);
						}

					} catch (Exception e) {
						// Rows parsed before the exception stay in siebelMeasureHash and are still
						// cached by the block below.
						printOutStackTrace(
								methodName
										+ "Error while collecting data or error while processing the data ",
								e);
					}

					// synchronized block to set the data values in the hash
					// Tables;
					synchronized (syncString2) {
						try {
							if (ht_ht_monValues == null) {
								ht_ht_monValues = new Hashtable();
							}

							// The table is stored even when empty; getData treats an empty table
							// as no data. Stamping the time again makes the next interval count
							// from the end of this collection.
							ht_ht_monValues.put(reportingName, siebelMeasureHash);
							ht_lastTime.put(reportingName, new Long(
									System.currentTimeMillis()));
						} catch (Exception err) {
							printOutStackTrace(methodName
									+ " Exception while setting data values  ",
									err);
						}
					}

				}
				printOut(methodName + "setData took "
						+ (System.currentTimeMillis() - startTime) + "ms.");
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

		return;
	}

	/**
	 * Returns the cached table object itself, not a copy; a null table, a missing entry or an
	 * empty entry all give null.
	 */
	protected Hashtable getData() {
		String methodName = methodNameTemplate("getData");
		Hashtable retHt = null;

		printOut(methodName + "ht_ht_monValues " + ht_ht_monValues);

		synchronized (syncString2) {

			try {

				if (ht_ht_monValues == null) {
					return null;
				}
				retHt = (Hashtable) ht_ht_monValues.get(reportingName);
				if (retHt == null || retHt.size() == 0) {
					
					printOut(methodName + "No data for " + entity);
					return null;
				}

			} catch (Exception e) {
				printOutStackTrace(methodName + "Exception in getData : ", e);
				return null;
			}
		}
		return retHt;
	}

	/**
	 * Maps each of the seven known column names (trimmed, case ignored) to its token index. Header
	 * tokens [PA_ALIAS, PA_NAME, X, PA_VALUE] give PA_ALIAS=0, PA_NAME=1 and PA_VALUE=3; other
	 * columns are ignored, a repeated name keeps its later index, and a null or empty list returns
	 * null.
	 */
	Hashtable getOrderList(ArrayList outputLineDataInArrayList) {

		if (outputLineDataInArrayList == null
				|| outputLineDataInArrayList.size() == 0) {
			return null;
		}

		Hashtable positionHT = new Hashtable();

		String methodName = methodNameTemplate("getOrderList");

		try {
			for (int k = 0; k < outputLineDataInArrayList.size(); k++) {
				String tmpMeasures = outputLineDataInArrayList.get(k).toString();

				tmpMeasures = tmpMeasures.trim();

				if (tmpMeasures.equalsIgnoreCase("PA_ALIAS")) {
					positionHT.put("PA_ALIAS", new Integer(k));

				} else if (tmpMeasures.equalsIgnoreCase("PA_NAME")) {
					positionHT.put("PA_NAME", new Integer(k));

				} else if (tmpMeasures.equalsIgnoreCase("PA_VALUE")) {
					positionHT.put("PA_VALUE", new Integer(k));
				} else if (tmpMeasures.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {
					positionHT.put("PA_EFF_NEXT_TASK", new Integer(k));
				} else if (tmpMeasures.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {
					positionHT.put("PA_EFF_CMP_RSTRT", new Integer(k));
				} else if (tmpMeasures.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {
					positionHT.put("PA_EFF_SRVR_RSTRT", new Integer(k));
				} else if (tmpMeasures.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {
					positionHT.put("PA_REQ_COMP_RCFG", new Integer(k));
				}
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

		return positionHT;
	}

	/**
	 * Builds one row from a tokenized data line using positionHT and stores it in
	 * siebelMeasureHash under the PA_ALIAS value, so a later line with the same alias replaces an
	 * earlier one. A column missing from the header leaves its field as "". A position past the
	 * end of the token list throws, and setData's catch then ends parsing.
	 */
	void getMeasureDataforBase(ArrayList outputLineDataInArrayList,
			Hashtable positionHT) {
		String methodName = methodNameTemplate("getMeasureDataforBase");

		Enumeration keysEnumeration = positionHT.keys();

		String tmp_PA_ALIAS = "";
		String tmp_PA_NAME = "";
		String tmp_PA_VALUE = "";
		String tmp_PA_REQ_COMP_RCFG = "";
		String tmp_PA_EFF_CMP_RSTRT = "";
		String tmp_PA_EFF_SRV_RSTRT = "";
		String tmp_PA_EFF_NEXT_TASK = "";
		ArrayList tmpArrayList = new ArrayList();

		while (keysEnumeration != null && keysEnumeration.hasMoreElements()) {
			String key = (String) keysEnumeration.nextElement();
			int position = ((Integer) positionHT.get(key)).intValue();

			String infrticValue = (String) outputLineDataInArrayList.get(position);
			// A blank cell is stored as "-" so the row never carries an empty value for a column
			// that was present.
			if (infrticValue == null || infrticValue.trim().length() == 0) {
				infrticValue = "-";
			} else {
				infrticValue = infrticValue.trim();
			}

			if (key.equalsIgnoreCase("PA_ALIAS")) {
				tmp_PA_ALIAS = infrticValue;
			} else if (key.equalsIgnoreCase("PA_NAME")) {
				tmp_PA_NAME = infrticValue;
			} else if (key.equalsIgnoreCase("PA_VALUE")) {
				tmp_PA_VALUE = infrticValue;

			} else if (key.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {
				tmp_PA_REQ_COMP_RCFG = infrticValue;
				
				
			} else if (key.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {
				tmp_PA_EFF_CMP_RSTRT = infrticValue;
			} else if (key.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {
				tmp_PA_EFF_SRV_RSTRT = infrticValue;
			} else if (key.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {
				tmp_PA_EFF_NEXT_TASK = infrticValue;
			}
			printOut(methodName + "  Key :" + key
					+ " value in posHt :" + position
					+ "  ,Value in al :" + infrticValue);
		}

		// The row order is fixed: name, value, next-task, component-restart, server-restart and
		// component-reconfigure flags. getMeasureData relies on the name being at index 0.
		tmpArrayList.add(tmp_PA_NAME);
		// check Y and N values replace to show Yes and No
		if(tmp_PA_VALUE.trim().length() == 1 && ( tmp_PA_VALUE.equalsIgnoreCase("Y") || tmp_PA_VALUE.equalsIgnoreCase("N") ) )
		{
			tmp_PA_VALUE = checkYesAndNo(tmp_PA_VALUE);
		} 
		
		
		tmpArrayList.add(tmp_PA_VALUE);

		tmpArrayList.add(checkYesAndNo(tmp_PA_EFF_NEXT_TASK));
		tmpArrayList.add(checkYesAndNo(tmp_PA_EFF_CMP_RSTRT));
		tmpArrayList.add(checkYesAndNo(tmp_PA_EFF_SRV_RSTRT));
		tmpArrayList.add(checkYesAndNo(tmp_PA_REQ_COMP_RCFG));

		siebelMeasureHash.put(tmp_PA_ALIAS, tmpArrayList);

		printOut(methodName + "  Key :" + tmp_PA_ALIAS
				+ " tmpArrayList  :" + tmpArrayList);

		printOut(methodName
				+ "------------------------------------------------------------------------------------------------------------------");

	}
	/**
	 * Null or blank input is returned unchanged; only a single "Y" or "N", in any case, is mapped,
	 * so "yes" or "-" come back as they were.
	 */
	protected String checkYesAndNo(String value) {
		if (value == null || value.trim().length() <= 0) {
			return value;
		}
		if (value.equalsIgnoreCase("Y")) {
			value = "Yes";
		} else if (value.equalsIgnoreCase("N")) {
			value = "No";
		}
		return value;
	}

	/**
	 * For each trimmed alias found in MeasureHT, the row's first element (the parameter name)
	 * becomes the result key and the rest of the row becomes the value. Row [LogDir, v, Yes, No,
	 * No, No] becomes LogDir -> [v, Yes, No, No, No]. Aliases with no row are only logged, and any
	 * exception returns the results built up to that point.
	 */
	Hashtable getMeasureData(Hashtable MeasureHT, ArrayList metricInfoNameArrayList) {

		Hashtable resultHT = new Hashtable();

		String methodName = methodNameTemplate("getMeasureData");

		printOut(methodName
				+ "Measure Names Key ArrayList From child test "
				+ metricInfoNameArrayList);

		printOut(methodName + "MeasureHT after collected information : "
				+ MeasureHT);

		try {
			for (int i = 0; i < metricInfoNameArrayList.size(); i++) {

				String measure = (String) metricInfoNameArrayList.get(i);

				printOut(methodName + "Measure Name " + measure);

				measure = measure.trim();
				if (MeasureHT.containsKey(measure)) {
					ArrayList MeasureDataArrayList = (ArrayList) MeasureHT
							.get(measure);

					printOut(methodName
							+ "MeasureDataArrayList "
							+ MeasureDataArrayList);

					String info = (String)(MeasureDataArrayList.get(0));

					printOut(methodName
						+ "info "
						+ info);

					printOut(methodName + "Info name for resultHT :" + info
							+ ", MeasureDataArrayList " + MeasureDataArrayList);
					// remove(0) changes the row list held in the cached table itself, so a second
					// call over the same table would use the former value as its key.
					MeasureDataArrayList.remove(0);
					resultHT.put(info, MeasureDataArrayList);
				} else {
					printOut(methodName
							+ "Measure Name "
							+ measure
							+ "  metrics not found !!!!!!!!!!!!");

				}
			}

			printOut(methodName + "resultHT " + resultHT);

		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

		return resultHT;
	}

	/**
	 * Replaces the argument after the first "-password" (case ignored) with its EgCrypt.decrypt
	 * result before the constructor reads parameters; "-password" as the last argument throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		//  decrypt password
		for (int i = 0; i < args.length; i++)
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		SiebelConfigBase base = new SiebelConfigBase(args);
		base.setData();

	}


	/**
	 * The runner's result is read with standard output lines at index 0 and error lines at index
	 * 1. Error lines are only logged; the method returns the output list, or null when the result
	 * is missing, has fewer than two entries or its output list is null.
	 */
	private ArrayList getExecCmd(String command)
	{

		String methodName = methodNameTemplate("getExecCmd");

		ArrayList out = new ArrayList();
		out = egutil.getExecOutputLines(command, 120L, command, false);

		if (out != null && out.size() >=2)
		{

			ArrayList output = (ArrayList) out.get(0);
			ArrayList error = (ArrayList) out.get(1);

			if (error != null)
			{
				printOut(methodName + " Error arrayList : " + error );
			}


			if (output != null)
			{
				return output;

			}
			printOut(methodName + " OutArrayList :" + output);

		}


		return null;
	}

	/**
	 * Removes the script file at the same path that createStatsScript builds; the boolean result
	 * of delete is not checked.
	 */
	private void deleteScript()
	{

		String methodName = methodNameTemplate("deleteScript");
		PrintWriter out = null;

		try
		{

			File tmpFile = new File ("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr_config.sh");

			if (tmpFile.exists())
			{
				tmpFile.delete();

			}
			tmpFile = null;
			out = null;
		}catch(Exception err)
		{
			printOutStackTrace(methodName + "Error", err);
			out = null;

		}
	}
	/**
	 * Writes a shell script that sets the library path, sources siebenv.sh from the install
	 * directory and runs srvrmgr. The path includes reportingName and portNo, so each test
	 * instance has its own file. An existing file is reused without rewriting, an error while
	 * writing returns false so setData falls back to an inline command, and an error outside that
	 * block still returns true.
	 */
	private boolean createStatsScript()
	{

		PrintWriter out = null;
		File tmpFile  = null;

		try
		{

			tmpFile = new File ("/opt/egurkha/tmp/"+reportingName+"_"+portNo+"_objmgr_config.sh");

			if (tmpFile.exists())
			{

				return true;
			}

			try
			{
				tmpFile.createNewFile();
				// Read and write rights are first removed for everyone, then given back to the
				// owner only, before the password is written into the file.
				tmpFile.setReadable(false, false);
				tmpFile.setWritable(false, false);
				tmpFile.setReadable(true, true);
				tmpFile.setWritable(true, true);
				// FileWriter reopens the file just created, which empties it and keeps the
				// owner-only permissions set above.
				out = new PrintWriter(new FileWriter("/opt/egurkha/tmp/" +reportingName +"_"+  portNo+"_objmgr_config.sh"));
				out.println("#!/bin/sh");


				// AIX reads its shared library search path from LIBPATH, while other Unix systems
				// use LD_LIBRARY_PATH.
				if (EgUtilities.getOSName().equalsIgnoreCase("AIX"))
				{

					// The quoted install path and the unquoted "/lib" sit next to each other, so
					// the shell joins them into one word even if the path contains spaces.
					out.println("LIBPATH=.:"+ shellQuote(path)+"/lib:/opt/egurkha/lib:$LIBPATH");
					out.println("export LIBPATH");
					out.println(". " + shellQuote(path+"/siebenv.sh"));
				}else
				{
					out.println("LD_LIBRARY_PATH=.:"+ shellQuote(path)+"/lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
					out.println("export LD_LIBRARY_PATH");

					out.println(". " + shellQuote(path+"/siebenv.sh"));
				}


				// Each argument is single-quoted. The -k delimiter is double-quoted so the shell
				// does not expand the asterisk as a filename pattern.
				out.println(shellQuote(path + "/bin/srvrmgr") + " -g " + shellQuote(host)
						+ " -e " + shellQuote(entSvr) + " -u " + shellQuote(user) + " -p "
						+ shellQuote(pwd) + " -l ENU -k \"" + SIEBEL_COMMAND_DELIMITER
						+ "\" -c "
						+ shellQuote("list parameters for server "
						+ serverName));
				
				
				out.println("");
				out.close();
				// chmod 700 adds execute permission for the owner so setData can run the script by
				// its path; errors reported by chmod are logged but do not change the return
				// value.
				String fileName = "chmod 700 /opt/egurkha/tmp/" +reportingName+"_"+ portNo+"_objmgr_config.sh";
				ArrayList fileOutPut = egutil.getExecOutputLines(fileName);

				if (fileOutPut != null)
				{
					ArrayList fErr = (ArrayList) fileOutPut.get(1);

					if (fErr != null && fErr.size() > 0)
					{

						putErrorMessageToLogfile("Siebel objmgr_config File permission  Temp script File permission error " + fErr);
					}
				}

			} catch (Exception err) {
				printOutStackTrace("Siebel  objmgr_config File permission , Temp script File permission error ", err);
				return false;
			}finally
			{
				try
				{
					if (out != null)
						out.close();
				}catch(Exception err){}
			}

		}catch(Exception err)
		{
			printOutStackTrace("General  error ", err);
			return true;
		}finally
		{
			try
			{

				tmpFile= null;
				out = null;

			}catch(Exception err){}
		}
		return true;
	}



	/**
	 * Wraps the value in single quotes and rewrites each inner quote as '\'' (close the quote, add
	 * an escaped quote, reopen). For example, it's becomes 'it'\''s'. A null value becomes the
	 * text null through String.valueOf.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Always prints, because it passes true; the debug flag does not limit this output.
	 */
	public  void printOut(String log) {
		printOut(log, true);
	}

	/**
	 * Prints only when forceDebug is true, prefixing the message with the reporting name, the
	 * entity and the current time from mySDF.
	 */
	public  void printOut(String log, boolean forceDebug) {

		if (forceDebug) {
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> " + log);
		}
	}

	/**
	 * Each of these three helpers passes its level prefix and a "reportingName : entity" source to
	 * logToErrorFile.
	 */
	public  void putErrorMessageToLogfile(String errorMsg) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, errorMsg);
	}

	public  void putInfoMessageToLogfile(String infoMsg) {
		logToErrorFile("INFO :", reportingName + " : " + entity, infoMsg);
	}

	public void putWarningMessageToLogfile(String warnMsg) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, warnMsg);
	}

	/**
	 * Wraps a method name as "[name] :", the prefix used in front of every log line in this class.
	 */
	protected static String methodNameTemplate(String methodName) {

		return new String("[" + methodName + "] :");
	}

	/**
	 * Captures the full stack trace as text through a StringWriter, falling back to err.toString()
	 * if that fails. The same text goes both to standard output and to the error log file.
	 */
	public  void printOutStackTrace(String med, Exception err) {
		String methodName = "[StackTrace] :" + med + " :";
		StringWriter sw = null;
		PrintWriter pw = null;
		String stackTrace = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			err.printStackTrace(pw);
			stackTrace = sw.toString();
			pw.close();
		} catch (Exception ae) {
			stackTrace = err.toString();
		}
		printOut(methodName + stackTrace);
		putErrorMessageToLogfile(methodName + stackTrace);
	}

}
