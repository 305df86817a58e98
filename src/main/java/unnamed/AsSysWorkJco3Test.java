/*
 * Collects per-type work process statistics for every application server of an SAP system through
 * JCo 3. The constructor asks the base destination for the server list with TH_SERVER_LIST,
 * registers one pooled destination per "instNo_host" entry and keeps the names in destTable.
 * computeMeasures clears the results, then getWPInfo calls STUM_WP_SERVER_ACTIVITY on each
 * destination. It folds every returned row into a 12-slot measure list per expanded work process
 * type in jco3MeasureHashtable, and keeps per-row detail lists keyed by type in extMemDDTbl and
 * privMemDDTbl. getMeasureHashtable hands the result out, or null when nothing is held.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class fetches work process information for all instances of an SAP system
 * using Java Connector(JCO) 3.0 
 */
public class AsSysWorkJco3Test extends AsAbapJco3Base
{

	private static DecimalFormat dformat = new DecimalFormat("#");
	/**
	 * Shared by all instances and empty until the first constructor loads it under syncLock;
	 * ddLineToArrayList splits detail lines on it.
	 */
	private static String fieldSep = new String("");
	/**
	 * Monitor for the double-checked fill of fieldSep, so only one thread calls EgTesterInfo even
	 * when several tests are built at once.
	 */
	private static String syncLock = new String("x");
	
	/**
	 * Holds the instances list
	 */
	private ArrayList instanceHostList = new ArrayList();
	
	
	/**
	 * Maps each discovered "instNo_host" entry to the destination name registered for it; entries
	 * whose registration threw have no mapping.
	 */
	private Hashtable destTable;
	
	private String sysnr = null;
	private String appSrvr = null;
	
	
	
	/**
	 * Detail rows per mapped type name, filled by getWPInfo for work processes with non-zero
	 * extended or private memory.
	 */
	Hashtable extMemDDTbl = new Hashtable();
	Hashtable privMemDDTbl = new Hashtable();

	/**
	 * Slot indexes into each 12-entry measure list: five counts, the PRIV count, four percentages
	 * of CREATE_COUNT, and two memory sums in MB.
	 */
	protected static int CREATE_COUNT = 0;
	protected static int RUN_COUNT = 1;
	protected static int WAIT_COUNT = 2;
	protected static int HOLD_COUNT = 3;
	protected static int OTHER_COUNT = 4;
	protected static int PRIV_COUNT = 5;
	protected static int RUN_PCT = 6;
	protected static int WAIT_PCT = 7;
	protected static int HOLD_PCT = 8;
	protected static int PRIV_PCT = 9;
	protected static int EXT_MEM = 10;
	protected static int PRIV_MEM = 11;
	
	
	/**
	 * Holds the last name built in the constructor loop; the millisecond suffix makes names differ
	 * between runs for the same instance.
	 */
	String destName1 = null;
	
	/**
	 * Pool settings passed as strings to checkAndUpdateDestination for every per-instance
	 * destination.
	 */
	private static final String max_concurrent1 = "2";
	private static final String max_idle_conns1 = "1";

	/**
	 * Hashtable holding the final list of measures
	 */
	protected Hashtable jco3MeasureHashtable = new Hashtable();
	
	/**
	 * The default list used for resetting/repopulating the measures hashtable
	 */
	ArrayList defaultList = new ArrayList();	

	static ArrayList WPNAMeasList = new ArrayList();
	 
	/**
	 * Sizes defaultList and WPNAMeasList; the slot constants above run from 0 to 11, so it must
	 * stay at 12 while they do.
	 */
	private static int MEAS_CNT = 12;
	
	// This static map is needed to get the expansion for work process types (BGD=Background, DIA=Dialog etc) 

	public static final Hashtable WPTypExpansionTbl = new Hashtable();


	static {
		// BGD and BTC both expand to Background, so their rows are summed into one list; codes
		// missing from this table are used as their own key in getWPInfo.
		WPTypExpansionTbl.put( "BGD" , "Background" );
		WPTypExpansionTbl.put( "BTC" , "Background" );
		WPTypExpansionTbl.put( "DIA" , "Dialog" );
        WPTypExpansionTbl.put( "ENQ" , "Enqueue" );
        WPTypExpansionTbl.put( "NOWP" , "Dispatcher" );
        WPTypExpansionTbl.put( "SPO" , "Spool" );
        WPTypExpansionTbl.put( "UP2" , "Update 2" );
        WPTypExpansionTbl.put( "UPD" , "Update" );
	}

	
	static {

		// Fills the shared list once at class load with twelve entries of -5.0.
		for (int k=0 ; k<MEAS_CNT; k++) {
			WPNAMeasList.add(new Double(-5));
		}
    }	
	
	
	
	/**
	 * Constructor 
	 * @param args
	 */
	public AsSysWorkJco3Test(String args[]) {
		// The base constructor takes the raw arguments; sysno and Application_server are read
		// afterwards because getInstancesList falls back to them when discovery returns no rows.
		super(args);
		instanceName=getInstanceName();
		
		sysnr = getValueForParam("sysno");
		appSrvr = getValueForParam("Application_server");
		
		// Double-checked test: the outer check avoids locking once the separator is set, and the
		// inner one stops a second thread that waited on the lock from loading it again.
		if (fieldSep.length()==0){
			synchronized(syncLock){
				if (fieldSep.length()==0){
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
		
		destTable = new Hashtable();
		
		// Needs the base destination to exist already; returns null when the destination, the
		// function or both list tables cannot be obtained.
		instanceHostList =  getInstancesList();
		
		// initialize the default measure values

		for(int t=0; t<MEAS_CNT; t++) {
			// Zero template; getWPInfo copies it per type so the types never share a list object.
			defaultList.add(new Double(0));
		}
		
		if (instanceHostList==null || instanceHostList.size()==0){
			printOut("ERROR : "+entity+ " Cannot get any Instances from the sap system.");
			logToErrorFile ("ERROR : ",entity," Cannot get any Instances from the sap system."); 
		}	
		else {
			
						
			for (int i = 0; i < instanceHostList.size(); i++) {
				String instHost = instanceHostList.get(i).toString();
				// Splits at the first underscore, so "00_app01" gives instNo "00" and host
				// "app01", and a host name that itself contains underscores stays whole.
				String instNo = instHost.substring(0,instHost.indexOf("_"));
				String hostName = instHost.substring(instHost.indexOf("_")+1,instHost.length());

				printOut ("DEBUG : "+entity+ " Creating destination for Host " +hostName+ " with instance no "+instNo);
				// With reportingName "PRD", portNo 3300 and entry "00_app01", the name becomes
				// "PRD:3300_00_app01_" followed by the current milliseconds.
				destName1 = reportingName+":"+portNo+"_"+instHost + "_" +System.currentTimeMillis();
				
				try{
					DestDataPrvdr.checkAndUpdateDestination(destName1, user, pass, instNo, clt, hostName, saprouter,max_concurrent1, idle_close_time, idle_chk_period, max_idle_conns1, max_conn_wait);
				}
				catch(Exception ex){
					printOut ("ERROR : "+entity+ " Exception in checkandupdateDestination = "+ex.toString());
					logToErrorFile ("ERROR : ",entity," Exception in checkandupdateDestignation = "+ex.toString());
					// Skips the destTable.put, so getWPInfo later finds no destination name for
					// this instance.
					continue;
				}
								
				destTable.put(instanceHostList.get(i), destName1); 
				
				
			} // for (int i = 0; i < instanceHostList.size(); i++)
			
			printOut("DEBUG : Destinations hashtable in AsSysWorkJco3Test >> ===>" + destTable);
			
		}
	
	}
	
	/**
	 * Uses STUM_WP_SERVER_ACTIVITY function to get various work process information for each instance of this SAP system
	 */	
	private void getWPInfo() {
		
		// Rebuilds all per-type results from scratch on each call; nothing from a previous
		// collection carries over.
		printOut("About to get WP info :");

		    //Fill hashtables for various measures records
		    jco3MeasureHashtable.put("Background", new ArrayList(defaultList));
		    // Seeds the six expected types with fresh zero lists so they appear in the result even
		    // when an instance reports none of them.
		    jco3MeasureHashtable.put("Dialog", new ArrayList(defaultList));
		    jco3MeasureHashtable.put("Enqueue", new ArrayList(defaultList));
		    jco3MeasureHashtable.put("Spool", new ArrayList(defaultList));
		    jco3MeasureHashtable.put("Update 2", new ArrayList(defaultList));
		    jco3MeasureHashtable.put("Update", new ArrayList(defaultList));
		    // Replaced rather than cleared, so a reference held from the previous call keeps its
		    // old contents.
		    extMemDDTbl = new Hashtable();
		    privMemDDTbl = new Hashtable();

			String blank = "";

			// The null check covers a constructor whose discovery failed, leaving the loop without
			// any pass.
			for (int i = 0; instanceHostList != null && i < instanceHostList.size(); i++) {
				String instHost = instanceHostList.get(i).toString();
				String instNo = instHost.substring(0,instHost.indexOf("_"));
				String hostName = instHost.substring(instHost.indexOf("_")+1,instHost.length());

				printOut ("Processing instance "+hostName + " with number "+instNo);
				String instanceNoValue = instNo;
				
				String destname = (String) destTable.get(instHost);

				printOut ("destname = "+destname);
				if (instanceNoValue==null || instanceNoValue.trim().length()==0) {
					printOut("ERROR : "+entity+ "Instance no is null or empty");
					logToErrorFile ("ERROR : ",entity,"Instance no is null or empty"); 
				}
				else{
					
					JCoDestination myData = null;

					try {
						myData = JCoDestinationManager.getDestination(destname);
					} catch (Exception e) {
						printOut ("ERROR : Exception while getting destination with name "+destname+ " : "+e.toString());
						logToErrorFile("ERROR",entity,"Exception while getting destination with name "+destname+ " : "+e.toString());
						// Continuing here moves on to the remaining instances for this collection.
						continue;
					}
					
					JCoFunction function = null;
					try {
						function = myData.getRepository().getFunction("STUM_WP_SERVER_ACTIVITY");
					} catch (Exception e) {
						printOut ("ERROR : Exception while getting STUM_WP_SERVER_ACTIVITY function for destination name "+destname+ " : "+e.toString());
						// Unlike the destination failure above, this return ends the whole pass,
						// so instances later in the list are not counted.
						return;
					}
					if (function==null) {
						return;
					}
					
						try {
							// Each execution is bracketed by setSessID and endSession; every exit
							// after the call, success or failure, reaches an endSession.
							setSessID();
							executeFunction(function,false,destname);
						} catch (Exception e) {
							printOut ("Error : Exception while executing STUM_WP_SERVER_ACTIVITY : "+e.toString());
							endSession();
							logToErrorFile("ERROR",entity,"Exception while executing STUM_WP_SERVER_ACTIVITY : "+e.toString());
							return;
						}
					
						// A missing system timestamp aborts the pass after closing the session,
						// leaving only rows gathered from earlier instances.
						if (getSystemTimestamp() == null) {
							printOut("ERROR: Unable to get system time stamp. Will not be able to determine active users");
							endSession();
							return;	
						}
						endSession(); // the connection we have to the SAP system is no longer needed.
						
						JCoTable WPTable;
						try {
							WPTable = function.getTableParameterList().getTable("WP_INFO");
						} catch (Exception e) {
							printOut ("Exception while trying to get WP_INFO table. : "+e.toString());
							return;
						}
						
						// Each row describes one work process on the current instance.
						for(int ii=0; ii<WPTable.getNumRows(); ii++) //Loop through all table entries
						{
							WPTable.setRow(ii);

							String wpType = WPTable.getString("WP_TYP");
							if (wpType == null || wpType.trim().length() == 0) {
								printOut("Error : work process type is null or empty!");
								logToErrorFile("Error",entity,"work process type is null or empty!");
								continue;
							}

							// An unmapped code such as "XYZ" becomes its own key with a fresh zero
							// list, so it is counted like the mapped types.
							String info = (String) WPTypExpansionTbl.get(wpType);
							if (info == null) {
								printOut("Warning : could not find mapping for work process type abbreviation : "+wpType);
								info = wpType;
								if ((ArrayList) jco3MeasureHashtable.get(info) == null) {
									jco3MeasureHashtable.put(info, new ArrayList(defaultList));
								}
							}
							printOut("Mapped info is "+info);

							ArrayList measList = (ArrayList) jco3MeasureHashtable.get(info);
							// measureCount comes from the base class; when it is not 12 every row
							// is skipped here.
							if (measList == null || measList.size() != measureCount) {
								printOut("Error :  Measure List for info "+info+" is null or its size is less than the measures count: "+measList);
								continue;
							}

							String wpNo = WPTable.getString("WP_NO");
							// For a Dialog row with WP_NO "3" this gives "Dialog_3", used only in
							// the log text.
							String wpName = info+"_"+wpNo;

							String pid = WPTable.getString("WP_PID").trim();
							if (pid == null || pid.trim().length() == 0) {
								pid = "Not Available";
							}

							String dumps = WPTable.getString("WP_DUMPS");
							if (dumps == null || dumps.trim().length() == 0) {
								dumps = "0";
							}

							String userName = WPTable.getString("WP_BNAME").trim();
							if (userName == null || userName.trim().length() == 0) {
								userName = "Not Available";
							}

							String client = WPTable.getString("WP_MANDT").trim();
							if (client == null || client.trim().length() == 0) {
								client = "Not Available";
							}

							String report = WPTable.getString("WP_REPORT");
							if (report == null || report.trim().length() == 0) {
								report = "Not Available";
							}

							String tableName = WPTable.getString("WP_TABLE").trim();
							if (tableName == null || tableName.trim().length() == 0) {
								tableName = "Not Available";
							}

							// elapsed time is reported in seconds, measure is in minutes
							String elTimeStr = WPTable.getString("WP_ELTIME").trim();
							double elapsedTime;
							// A value of "90" becomes 1.5 minutes; an unparsable value is logged
							// and counted as 0.
							if (elTimeStr != null && elTimeStr.length() != 0) {
								try {
									elapsedTime = Double.parseDouble(elTimeStr) / 60.0;
								} catch (Exception e) {
									printOut("Error while parsing elapsed time "+elTimeStr+" for work process "+info+" : "+e.toString());
									logToErrorFile("ERROR",entity,"Error while parsing elapsed time "+elTimeStr+" for work process "+wpName+" : "+e.toString());
									elapsedTime = 0.0;
								}
							} else {
								elapsedTime = 0.0;
							}
							printOut("DEEP_DEBUG: Got elapsed time "+elapsedTime+" minutes ( "+elapsedTime * 60.0+" seconds) for info "+wpName);

							String action = WPTable.getString("WP_ACTION").trim();

							String status = WPTable.getString("WP_STATUS").trim();
							if (status == null) {
								status = "UNKNOWN";
							}
							status = status.trim().toUpperCase();

							String iStatus = WPTable.getString("WP_ISTATUS").trim();
							if (iStatus == null) {
								iStatus = "UNKNOWN CODE";
							}

							String waiting = WPTable.getString("WP_WAITING").trim();
							if (waiting == null || waiting.length() == 0) {
								waiting = "Not Available";
							}

							// Every row raises CREATE_COUNT before it is classified, so the
							// percentages below always divide by at least 1.
							double newCreateCount = Double.parseDouble(measList.get(CREATE_COUNT).toString()) + 1.0;
							measList.set(CREATE_COUNT, new Double(newCreateCount));

							// Only the first matching branch counts a row: status text is compared
							// ignoring case, the numeric code exactly, and starting processes are
							// added to RUN_COUNT.
							if (status.equalsIgnoreCase("STARTIN") || status.equalsIgnoreCase("STARTING") || iStatus.equals("128")) {
								double runCount = Double.parseDouble(measList.get(RUN_COUNT).toString()) + 1.0;
								measList.set(RUN_COUNT, new Double(runCount));
								printOut("WARNING : Found 'starting' work process. Clubbing it with running measure ");
							} else if (status.equalsIgnoreCase("RUNNING") || iStatus.equals("4")) {
								double runCount = Double.parseDouble(measList.get(RUN_COUNT).toString()) + 1.0;
								measList.set(RUN_COUNT, new Double(runCount));
							} else if (status.equalsIgnoreCase("WAITING") || iStatus.equals("2")) {
								double waitCount = Double.parseDouble(measList.get(WAIT_COUNT).toString()) + 1.0;
								measList.set(WAIT_COUNT, new Double(waitCount));
							} else if (status.equalsIgnoreCase("ON HOLD") || iStatus.equals("8")) {
								double holdCount = Double.parseDouble(measList.get(HOLD_COUNT).toString()) + 1.0;
								measList.set(HOLD_COUNT, new Double(holdCount));
								// PRIV_COUNT counts only on-hold rows whose waiting reason is
								// PRIV, so it never exceeds HOLD_COUNT.
								if (waiting != null && waiting.trim().equalsIgnoreCase("PRIV")) {
									double privCount = Double.parseDouble(measList.get(PRIV_COUNT).toString()) + 1.0;
									measList.set(PRIV_COUNT, new Double(privCount));
								}
							}

							double runCount = (Double) measList.get(RUN_COUNT);
							double createCount = (Double) measList.get(CREATE_COUNT);
							double waitCount = (Double) measList.get(WAIT_COUNT);
							double holdCount = (Double) measList.get(HOLD_COUNT);
							// Recomputed after each row from the running totals: with 5 created, 2
							// running, 1 waiting and 1 on hold, OTHER is 1 and RUN_PCT is 40.
							measList.set(OTHER_COUNT, new Double(createCount - runCount - waitCount - holdCount));
							double privCount = (Double) measList.get(PRIV_COUNT);

							double runPct = runCount / createCount * 100.0;
							double waitPct = waitCount / createCount * 100.0;
							double holdPct = holdCount / createCount * 100.0;
							double privPct = privCount / createCount * 100.0;
							measList.set(RUN_PCT, new Double(runPct));
							measList.set(WAIT_PCT, new Double(waitPct));
							measList.set(HOLD_PCT, new Double(holdPct));
							measList.set(PRIV_PCT, new Double(privPct));

							if (action == null || action.trim().length() == 0) {
								action = "Not Available";
							}

							String tCode = WPTable.getString("TCODE");

							// memory values are converted to MB
							String extMemStr = WPTable.getString("MEMSUM");
							double extMem;
							try {
								// Dividing by 1E06 turns 2500000 into 2.5; a null or non-numeric
								// value throws and is counted as 0.0, which also keeps the row out
								// of the detail lists.
								extMem = Double.parseDouble(extMemStr) / 1E06;
							} catch (Exception e) {
								printOut("Got exception while parsing MEMSUM value '"+extMemStr+"' : "+e.toString());
								extMem = 0.0;
							}
							// Memory sums accumulate over all instances of the same type within
							// this pass.
							double totalExtMem = (Double) measList.get(EXT_MEM) + extMem;
							measList.set(EXT_MEM, new Double(totalExtMem));

							String privMemStr = WPTable.getString("PRIVSUM");
							double privMem;
							try {
								privMem = Double.parseDouble(privMemStr) / 1E06;
							} catch (Exception e) {
								printOut("Got exception while parsing PRIVSUM value '"+privMemStr+"' : "+e.toString());
								privMem = 0.0;
							}
							double totalPrivMem = (Double) measList.get(PRIV_MEM) + privMem;
							measList.set(PRIV_MEM, new Double(totalPrivMem));

							String startDate = WPTable.getString("STARTDATE");
							String startTime = WPTable.getString("STARTTIME");
							String server = WPTable.getString("WP_SERVER");

							// Column order of a detail row: extMem sits at index 5 and privMem at
							// index 6, matching the column numbers passed to addToSortedList
							// below.
							ArrayList ddList = new ArrayList();
							ddList.add(server);
							ddList.add(hostName);
							ddList.add(wpType);
							ddList.add(status);
							ddList.add(dumps);
							ddList.add(new Double(extMem));
							ddList.add(new Double(privMem));
							ddList.add(startDate+" "+startTime);
							ddList.add(new Double(elapsedTime));
							ddList.add(client);
							ddList.add(userName);
							ddList.add(report);
							ddList.add(action);
							ddList.add(tCode);
							// Trailing empty column keeps the row at fifteen entries.
							ddList.add(blank);

							// The detail lists are kept per mapped type name. getWPInfo replaces
							// extMemDDTbl and privMemDDTbl at its start, so they do not carry over
							// between calls.
							ArrayList extList = (ArrayList) extMemDDTbl.get(info);
							if (extList == null) {
								extList = new ArrayList();
								extMemDDTbl.put(info, extList);
							}
							ArrayList privList = (ArrayList) privMemDDTbl.get(info);
							if (privList == null) {
								privList = new ArrayList();
								privMemDDTbl.put(info, privList);
							}

							// Rows with zero or unparsable memory are left out of the detail lists
							// entirely.
							if (extMem > 0.0) {
								addToSortedList(extList, 5, ddList, 5);
							}
							if (privMem > 0.0) {
								addToSortedList(privList, 6, ddList, 5);
							}
						}
				}
			}

		printOut("DEBUG : jco3MeasureHashtable  = "+jco3MeasureHashtable);
		printOut("DEBUG : extMemDDTbl  = "+extMemDDTbl);
		printOut("DEBUG : privMemDDTbl  = "+privMemDDTbl);
	}
		
	/**
	 * Uses TH_SERVER_LIST function to get the list of  instances of this SAP system
	 * @return
	 */
	private ArrayList getInstancesList() {
	    
		JCoDestination destination = null;
		printOut("Getting instances list");
		//First get the destination
		try {
			// Uses the base destination named by destName, not one of the per-instance
			// destinations, which do not exist yet.
			destination = JCoDestinationManager.getDestination(destName);
		} catch (Exception e) {
			printOut ("ERROR : "+entity+ "Exception while getting destination with name "+destName+ " : "+e.toString());
			logToErrorFile("ERROR",entity,"Exception while getting destination with name "+destName+ " : "+e.toString());
			return null;
		}
		printOut("DEBUG : Got destination "+destName);
		JCoFunction function = null;
		try {
			function = destination.getRepository().getFunction("TH_SERVER_LIST");
		} catch (Exception e) {
			printOut ("ERROR : "+entity+ "Exception while getting TH_SERVER_LIST function for destination name "+destName+ " : "+e.toString());
			return null;
		}
		if (function==null) {
			return null;
		}
		long startTime = System.currentTimeMillis();
		try {
			setSessID();
			// Unlike getWPInfo, this call passes no destination name, so it runs against the base
			// destination.
			executeFunction(function,false);	
		} catch (Exception e) {
			printOut ("Error : "+entity+ "Exception while executing TH_SERVER_LIST : "+e.toString());
			logToErrorFile("ERROR : ",entity,"Exception while executing TH_SERVER_LIST : "+e.toString());
			endSession();
			return null;
		}
		
		endSession();
		
		printOut("DEBUG : "+entity + "TH_SERVER_LIST successfully executed in "+(System.currentTimeMillis()-startTime)+" ms.");

		ArrayList instancelList = new ArrayList();
		
		
		
		// Set when the LIST table is missing or empty; it also selects the HOSTADDR_V4_STR column
		// as host in the loop below.
		boolean assIpv6List = false; 
		JCoTable listTbl = null;
		try {
			listTbl = function.getTableParameterList().getTable("LIST");
		}
		catch(Exception e) {
			printOut ("ERROR : "+entity+ "Exception while trying to get LIST table. : "+e.toString()+". Trying LIST_"+"IPV6"+" table instead");
			logToErrorFile("ERROR",entity,"Exception while trying to get LIST table. : "+e.toString()+". Trying LIST_"+"IPV6"+" table instead"); 
			assIpv6List = true;
		}
		if (listTbl != null && listTbl.getNumRows() == 0) { // means its empty try out the next one
			printOut("ERROR : main LIST table entity while trying to get instance list. Trying LIST_IPV6 table instead");
			logToErrorFile("ERROR",entity,"main LIST table entity while trying to get instance list. Trying LIST_IPV6 table instead");
			assIpv6List = true;
		}

		if (assIpv6List) {//means failed to get the main list table ... lets try with LIST_IPV6
			printOut ("ERROR : "+entity+ "Trying LIST_"+"IPV6"+" table instead");
			try {
				listTbl = function.getTableParameterList().getTable("LIST_"+"IPV6");
			} catch(Exception e) {
				printOut ("ERROR : "+entity+ "Exception while trying to get LIST_"+"IPV6"+" table too. : "+e.toString()+". Could not find instances");
				logToErrorFile("ERROR",entity,"Exception while trying to get LIST_IPV6 table too. : "+e.toString()+". Could not find instances");
				return null;
			}
		}
		// Only logged; the loop then runs zero times and the sysno/Application_server fallback
		// below supplies the single entry.
		if(listTbl.getNumRows() == 0) {
			printOut("ERROR: list table is still empty. Could not discover instances");
			logToErrorFile("ERROR",entity,"list table is still empty. Could not discover instances"); 
		}
		
		printOut("DEBUG : listTbl is "+listTbl);
		for (int i = 0; i < listTbl.getNumRows(); i++) {
			listTbl.setRow(i);
			String serv = listTbl.getString("SERV");
			String hostrep = null;
			String hostName = null;
			
			if (assIpv6List) {
				// Rows from the LIST_IPV6 table are read by their HOSTADDR_V4_STR column instead
				// of HOST.
				hostrep = "HOSTADDR_V4_STR";
				hostName = listTbl.getString(hostrep);
			}
			else {hostName = listTbl.getString("HOST");}
			
			// the instance number is the last two characters of the service name
			String instNo = serv.substring(serv.length()-2,serv.length());
					
			// Builds the "instNo_host" key that the constructor and getWPInfo split again at the
			// first underscore; e.g. service "app01_PRD_00" on host "app01" gives "00_app01".
			String instHost = new StringBuffer().append(instNo).append("_").append(hostName).toString();
			if (instHost==null || instHost.trim().length()==0) {
				printOut("ERROR : "+entity+ " Instance no is null or empty ");
				logToErrorFile ("ERROR : ",entity,"Instance no is null or empty"); 
			}
			instancelList.add(instHost);
		}
		if (instancelList.size()==0) {
			printOut("Could not find rest of the instances, if any. Using only the instance configured for the test");
			// With sysno "00" and Application_server "app01" this adds "00_app01"; a missing
			// parameter appears as the text "null".
			instancelList.add(new StringBuffer().append(sysnr).append("_").append(appSrvr).toString());
		}
		printOut ("Final discovered instances list is : "+instancelList);
		
		return instancelList;
		}

/**
 * Splits a separator-delimited line into a list: the first token stays a String, the second and
 * third are parsed to Double and the rest stay Strings. StringTokenizer treats each character of
 * fieldSep as a delimiter and drops empty fields. With ";" as separator, "a;1.5;2;b" gives [a,
 * 1.5, 2.0, b]; fewer than three tokens throws NoSuchElementException and a non-numeric second or
 * third token throws NumberFormatException.
 */
private ArrayList ddLineToArrayList(String line) {
	ArrayList retVal = new ArrayList();

	StringTokenizer tokenizer = new StringTokenizer(line, fieldSep); 
	String val = tokenizer.nextToken();
	retVal.add(val);
	val = tokenizer.nextToken();
	double doubleval = Double.parseDouble(val);
	retVal.add(new Double(doubleval));
	val = tokenizer.nextToken();
	doubleval = Double.parseDouble(val);
	retVal.add(new Double(doubleval));
	while (tokenizer.hasMoreTokens()) {
		val = tokenizer.nextToken();
		retVal.add(val);
	}
	
	return retVal;
	
}



	
	public String getStatMapping(String iStatus)
	{
		// Only "2" maps to connected; every other code, including an empty one, maps to pooled,
		// and a null argument throws NullPointerException.
		if (iStatus.equals("2"))
		{
			return "connected";
		}
		
		
		return "pooled";
	}
	
	
	
	
	/**
	 * Resets the measures and collects the work process information
	 * @param collectedMeasures
	 */
	
	public void computeMeasures(Hashtable collectedMeasures)
	{
		// The argument is not used; results go to jco3MeasureHashtable, which freeTest replaces
		// before getWPInfo refills it.
		freeTest();
		getWPInfo();
	}
	
	public void freeTest()
	{
		// A new empty table; callers still holding the previous one keep its contents.
		jco3MeasureHashtable = new Hashtable();
	
	}
	
	public Hashtable getMeasureHashtable()
	{
		
		// Null before any collection; after getWPInfo has run, the six seeded types keep the table
		// non-empty.
		if (jco3MeasureHashtable ==null || jco3MeasureHashtable.size()<=0)
		
		return null;
	
	
		
		return jco3MeasureHashtable;
		
	}
	
	
	/**
	 * This is the main method needed for testing.
	 */
	public static void main(String[] args) {
		// Only the first "-password" is handled: the value that follows is replaced by its
		// decrypted form before the arguments reach the constructor.
		for(int i1=0; i1<args.length; i1++) {
			if(args[i1].equalsIgnoreCase("-password")) {
			   args[i1+1] = EgCrypt.decrypt(args[i1+1]);
			   break;
			}	    	
		}
		AsSysWorkJco3Test p = new AsSysWorkJco3Test(args);
		// Null is acceptable since computeMeasures ignores its argument.
		p.computeMeasures(null);
	}
	
	
}
