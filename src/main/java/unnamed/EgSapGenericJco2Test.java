/*
 * Polls a remote system's monitoring tree over a JCo client and caches the results in static
 * tables keyed by server, so every test object for the same server shares one fetch. setData takes
 * a lock per target host and fetches only when most of the measure period has passed since the
 * last fetch for this server. A fetch logs on, lists the monitors of one fixed monitor set, and
 * has populateMonValuesFromTree walk each monitor's tree and publish performance, status and, when
 * due, text (config) values per monitor. Each stored entry is a string prefixed with an instance
 * segment and '#'. The getters copy a list under syncString2 and then filter it by instanceName or
 * by SID.
 */
package unnamed;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fields used here without a declaration, such as thisServer, targetHost, measurePeriod,
 * instanceName, entity and isDebugOn, are inherited from AsAbapTblJco2Base. The same base supplies
 * connection handling, createFunction, executeFunction and the logging helpers.
 */
public class EgSapGenericJco2Test extends AsAbapTblJco2Base {

	//Audit parameters
	private String XMIAuditLevel = "";
	private int AuditLevel = 0;

	/**
	 * getPerfValueForTID joins a date field and a time field with a space before parsing them, and
	 * this pattern matches that joined string.
	 */
	public final SimpleDateFormat  MTETimeStampSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	/**
	 * Maps server to the millisecond time of the last fetch. setData compares the time since then
	 * with perfCutoff to decide whether to fetch again.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps server to the time config values were last published. populateMonValuesFromTree stamps
	 * it, and setData reads it to decide whether config is due.
	 */
	private static Hashtable ht_confLastTime = new Hashtable();
	/**
	 * Maps server to the smallest measurePeriod registered by any config test. Config is refetched
	 * once 90% of this period has passed.
	 */
	private static Hashtable ht_minConfTestFreq = new Hashtable();
	/**
	 * Maps server to a table of monitor name to a list of "instance#object|shortName|value"
	 * strings.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Same shape as ht_ht_monValues, holding text-attribute (config) values.
	 */
	protected static Hashtable ht_ht_confValues = new Hashtable();
	/**
	 * Maps server to a table of monitor name to a list of "instance#statusText" strings.
	 */
	protected static Hashtable ht_ht_StatusValues = new Hashtable();
	protected static Hashtable ht_sapVersion = new Hashtable();
	/**
	 * Maps server to a Boolean that becomes true only after a successful logon. The end of setData
	 * copies it into isDynamicInfoTest.
	 */
	protected static Hashtable ht_testStatus = new Hashtable();
	/**
	 * Maps server to a table of element key to the Date of the last value seen. getPerfValueForTID
	 * uses it to drop values whose timestamp jumped too far.
	 */
	protected static Hashtable ht_ht_mteTimeStamps = new Hashtable();

	protected static Hashtable errCodeTbl;
	private IRepository rep;
	/**
	 * When true, tree rows for every instance are kept. Otherwise only rows whose instance segment
	 * equals instanceName are kept.
	 */
	private boolean isAbapSystemComp = false;
	/**
	 * The system-wide getters keep only entries whose instance prefix contains "_" + SID + "_". A
	 * null or empty SID keeps all entries.
	 */
	String SID = null;

	/**
	 * Holds one lock String per targetHost. setData creates the entries under syncString.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * new String makes each lock a distinct object, so it can never share a monitor with an
	 * interned literal used elsewhere. syncString guards syncHash, syncString2 guards the shared
	 * value tables, and syncString3 guards ht_minConfTestFreq.
	 */
	private static final String syncString = new String("SAP");
	private static final String syncString2 = new String("SAP2");
	private static final String syncString3 = new String("SAP3");
	/**
	 * Names of monitors whose class "100" rows are read as performance values. The static block
	 * fills it.
	 */
	private static final ArrayList perfAttrList =  new ArrayList();

	/**
	 * Copied into ht_sapVersion. populateMonValuesFromTree copies it only when it is non-empty.
	 */
	private String sapVersion = "";
	/**
	 * The monitor set passed to both the monitor list call and the tree call.
	 */
	private static final String MON_SET_NAME = "SAP CCMS Monitor Templates";
	
	/**
	 * 90% of measurePeriod, compared with millisecond differences. For example, 60000 gives 54000,
	 * so a test that fires slightly early still triggers a fetch.
	 */
	private long perfCutoff = 0;
	
	static {
		// The other monitors contribute only status and text values, never performance values.
		perfAttrList.add("Background Processing");
		perfAttrList.add("Buffers");
		perfAttrList.add("Communications");
		perfAttrList.add("Database");
		perfAttrList.add("Enqueue");
		perfAttrList.add("Entire System");
		perfAttrList.add("Spool System");
		perfAttrList.add("System Configuration");
	}

    /**
     * When true, setData registers this test's measurePeriod as a candidate config refresh period
     * for the server.
     */
    protected boolean isSapCCMSConfigTest = false;
	/**
	 * instanceName, SID and perfCutoff are read after super(args), because they depend on values
	 * the base sets up from the arguments.
	 */
	public EgSapGenericJco2Test(String args[]) {
		super(args);

		instanceName = getInstanceName();
		perfCutoff = (long)(0.9 * measurePeriod);
		SID = getSID();
	}

	protected void setIsSapCCMSConfigTest() {
		isSapCCMSConfigTest = true;
	}
	/**
	 * Sets isAbapSystemComp to true, so the tree walk keeps rows of all instances, and then runs a
	 * normal setData.
	 */
	protected void setDataForSystem(boolean isSysComp) {
		isAbapSystemComp = true;
		setData();
	}

	/**
	 * Fetches fresh values into the shared per-server tables when they are old enough. It always
	 * ends by setting isDynamicInfoTest from the last logon result cached for this server, whether
	 * or not this call fetched.
	 */
	protected void setData() {
		long diffseconds = 0;
		long now 		 = 0;
		long startTime   = System.currentTimeMillis();
		int mwErrorCode = 0;
		boolean getDataFromSAP = false;
		boolean getConfData = false;
		ArrayList measures = null;
		Hashtable confValues = null;
		JCO.Client client = null;
		
		// Config tests record their period before any fetch, so the config timeout used below
		// reflects the most frequent config test.
		if(isSapCCMSConfigTest) {
			printOut("CONF_DEBUG : Config test with measure period " + measurePeriod);
			// Double-checked initialisation: a lock-free read first, then a second read under
			// syncString3 so that only one thread stores the first period.
			Long minConfFreq = (Long) ht_minConfTestFreq.get(thisServer);
			if(minConfFreq == null) {
				synchronized(syncString3) {
					minConfFreq = (Long) ht_minConfTestFreq.get(thisServer);
					if(minConfFreq == null) {
						printOut("CONF_DEBUG : Setting min conf test freq for first time for " + thisServer);
						minConfFreq = new Long(0);
						ht_minConfTestFreq.put(thisServer, new Long(measurePeriod));
						printOut("CONF_DEBUG : Initialized minConfTestFreq for " + thisServer + " to " + minConfFreq.toString());
						
					}
				}
			}
			
			printOut("CONF_DEBUG : comparing measurePeriod " + measurePeriod + " for " + thisServer + " with minConfTestFreq " + minConfFreq.toString());
			// The stored period is only ever lowered. For example, a stored 600000 and this test's
			// 300000 leave 300000 stored.
			if(measurePeriod < minConfFreq) {
				synchronized(syncString3) {
					if (measurePeriod < minConfFreq) {
						// Changing the conf test freq depending on whichever test is scheduled most often
						printOut("CONF_DEBUG : Updating minConfTestFreq to " + measurePeriod + " for " + thisServer);
						Long tmp = new Long (measurePeriod);
						ht_minConfTestFreq.put(thisServer, tmp);
					}
				}
			}
		}

		Object caller = null;
		// Double-checked creation of the per-host lock. A fresh String per host gives a distinct
		// monitor, so tests for different hosts never block each other.
		Object lockObject = (String) syncHash.get(targetHost);
		if(lockObject == null) {
			synchronized(syncString) {
				lockObject = (String) syncHash.get(targetHost);
				if(lockObject == null) {
					syncHash.put(targetHost, new String(targetHost));
					lockObject = (String) syncHash.get(targetHost);
				}
			}
		}
		caller = lockObject;		
		// Tests sharing a target host run one at a time. A test that waits here usually finds a
		// recent ht_lastTime afterwards and only reads the cache.
		synchronized(caller) { // one lock per target host
			// Reset first, so a test that returns early through a failure path leaves it false.
			isDynamicInfoTest = false;
 			now = System.currentTimeMillis();
 			Long txnTime = null;
 			
 			try {
 				txnTime = (Long)ht_lastTime.get(thisServer);
 			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
 			long lastTime = 0;
 			// With no previous fetch, lastTime stays 0, so diff is huge and a fetch happens.
 			if (txnTime != null) {
 				lastTime = txnTime.longValue();
 			}
 			
			long diff = now - lastTime;
			if(isDebugOn) {
				printOut(entity + " diff " + diff + " perfCutoff " + perfCutoff);
			}
			// Example: with perfCutoff 54000, a second test 10000 ms after the first sees diff
			// 10000 and skips the fetch.
			if (diff >= perfCutoff) {
				getDataFromSAP = true;
				long time = now;
				synchronized(syncString2) {
					try {
						// Stamped at fetch start. It is stamped again once the fetch ends, so the
						// next window counts from completion.
						ht_lastTime.put(thisServer, new Long(time));
		 			} catch(Exception e) {
		 				e.printStackTrace();
		 				printOut("ERROR : ht_lasttime put exception " + e.toString());
		 				return;
		 			}
				} 
			}
			printOut("getDataFromSAP = " + getDataFromSAP);
			if(getDataFromSAP) { // Get Data From SAP Server
	 			try {
	 				txnTime = (Long)ht_confLastTime.get(thisServer);
	 			}
				catch(Exception e) {
					e.printStackTrace();
				}
	 			
				long confLastTime = 0;
				if (txnTime != null) {
					confLastTime = txnTime.longValue();
				}
	 			
				// If no config test has registered a period, confCacheTimeOut stays 0 and config
				// is fetched on every fetch. Example: period 600000 with the last config 550000 ms
				// ago gives 550000 >= 540000, so config is fetched.
				long confDiff = now - confLastTime;
				long confCacheTimeOut = 0;
				if(isDebugOn) {
					printOut(entity + " diff " + confDiff + " perfCutoff " + perfCutoff);
				}

				Long tmpConfCacheTimeOut  = (Long) ht_minConfTestFreq.get(thisServer);
				if(tmpConfCacheTimeOut != null) {
					confCacheTimeOut = tmpConfCacheTimeOut.longValue();
				}
				if (confDiff >= (0.9 * confCacheTimeOut)) {
					getConfData = true;
					printOut("CONF_DEBUG : get Conf Data From SAP = true");
				}
				
				long s = System.currentTimeMillis();
				// These new empty tables are published only on the failure paths below. On
				// success, populateMonValuesFromTree merges into the existing per-server tables
				// instead.
				Hashtable monValues = new Hashtable();
				 
				if(getConfData) {
					printOut("CONF_DEBUG: initializing conf HT");
					confValues = new Hashtable();
				}
				Hashtable statusValues = new Hashtable();
				// Monitor values : get from SAP Server
				try {
					client = getConnection();
					// If client is null, then probably pool couldn't be obtained. Store empty values.
					if(client == null) {
						synchronized(syncString2) { 
							try {
								ht_ht_monValues.put(thisServer, monValues);
								// Config
								if(getConfData) {
									printOut("CONF_DEBUG: Resetting conf HT for instance : " + thisServer);
									ht_ht_confValues.put(thisServer, confValues);
								}
								ht_ht_StatusValues.put(thisServer, statusValues);
								ht_sapVersion.put(thisServer, new String(sapVersion));
								ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
							}
							catch(Exception ex) {
								printOut("Exception while setting data values (after connection failure) : " + ex.toString());
							}
							releaseClient(client);
						}
						printOut("server:"+thisServer);
						// A false status makes isDynamicInfoTest stay false for every test of this
						// server until a logon succeeds.
						ht_testStatus.put(thisServer, new Boolean(false));
						return;
					}
                    long tmpErrgetCon = System.currentTimeMillis();

                    if(isDebugOn) {
                        printOut("Tracing - - getConnection method took " + (tmpErrgetCon-s) + " ms");
                    }
					
					// A logon failure gets the same treatment as a missing client: empty tables, a
					// fresh ht_lastTime and a false status. The client is also logged off and
					// released.
					if(!logonToXMI(client)) {
						synchronized(syncString2) { 
							try {
								ht_ht_monValues.put(thisServer, monValues);
								// Config
								if(getConfData) {
									ht_ht_confValues.put(thisServer, confValues);
								}
								ht_ht_StatusValues.put(thisServer, statusValues);
								ht_sapVersion.put(thisServer, new String(sapVersion));
								ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
							}
							catch(Exception ex) {
								printOut("Exception while setting data values (after logon error) : " + ex.toString());
								logToErrorFile("ERROR", entity, "Exception while setting data values (after logon error) : " + ex.toString());
							}
						}
						ht_testStatus.put(thisServer, new Boolean(false));
						logoffAndReleaseClient(client);
						return;
					}
					// Set before the monitors are read, so a later exception still leaves the
					// status true.
					ht_testStatus.put(thisServer, new Boolean(true));
					if(isDebugOn) {
						printOut("Tracing - - logged on to XMI " + (System.currentTimeMillis() - s));
					}
					// getMonitors positions the table at row 0, and the loop advances it with
					// nextRow after each row, including rows with an empty name.
					JCO.Table monitors = getMonitors(client);
					long tmp3 = System.currentTimeMillis();
					printOut("Tracing - Got Monitors in " + (tmp3 - s)); 
					if(monitors != null) {
						int n = monitors.getNumRows();
						for(int i = 0; i < n; i++) {
							String monitorName = monitors.getString("MONI_NAME");
							if(monitorName != null && monitorName.length() > 0) {
								if(isDebugOn) {
									printOut("Trying to get data from monitor  tree root : " + monitorName);
								}						
								// One tree call per monitor. Each call publishes its own monitor's
								// lists as soon as it finishes.
								populateMonValuesFromTree(monitorName, client, getConfData);
							}
							monitors.nextRow();
						}
					}
					// Released before the debug dump, because the dump reads only the cached
					// tables.
					logoffAndReleaseClient(client);
					Hashtable tHash = (Hashtable) ht_ht_monValues.get(thisServer);
					if(tHash != null){
						Enumeration eu = tHash.keys();
						while(eu.hasMoreElements()) {
							String key = (String)eu.nextElement();
							printOut("Monitor Values. key ( " + key +  " ) Value = " + (ArrayList)tHash.get(key));
						}
					}
					
					Hashtable tStatusHash = (Hashtable) ht_ht_StatusValues.get(thisServer);
					if(tStatusHash != null){
						Enumeration eu = tStatusHash.keys();
						while(eu.hasMoreElements()) {
							String key = (String)eu.nextElement();
							printOut("Status Values. key ( " + key +  " ) Value =  " + (ArrayList)tStatusHash.get(key));
						}
					}
					
					if(getConfData) {
						Hashtable tConfHash = (Hashtable) ht_ht_confValues.get(thisServer);
						if(tConfHash != null){
							Enumeration eu = tConfHash.keys();
							while(eu.hasMoreElements()) {
								String key = (String)eu.nextElement();
								printOut("Config Values. key ( " + key +  " ) Value = " + (ArrayList)tConfHash.get(key));
							}
						}
					}
				}
				catch(Exception e) {
					e.printStackTrace();
					try {
						logoffAndReleaseClient(client);
					}
					catch(Exception ee) {
						ee.printStackTrace();
					}
				}

				// Stamped after the fetch even if it failed, so the next attempt waits another
				// perfCutoff.
				synchronized(syncString2) { 
					try {
 						ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
					}
					catch(Exception e) {
						e.printStackTrace();
						return;
					}
				} 
			}// Get Data From SAP Server ends here			
			
			// Read from the cache, so a test that skipped the fetch still reflects the last logon
			// result for its server.
			Boolean testStatus = (Boolean) ht_testStatus.get(thisServer);
			if((testStatus != null) && (testStatus.booleanValue()) ) {
				isDynamicInfoTest = true;
			}
		}
		
		if(isDebugOn) {
			printOut("setData took " + (System.currentTimeMillis() - startTime) + "ms.");
		}
	}		
	

	// Gets the list of monitors of the CCMS monitor set
	private JCO.Table getMonitors(JCO.Client client) {
		// Returns null on any failure, and setData then simply reads no monitors.
		long timeStart = System.currentTimeMillis();
		JCO.Function getMon = null;
		try {
			
			// A failure to create the function is caught here and turned into a null result.
			getMon = createFunction("BAPI_SYSTEM_MON_GETLIST");
		} 
		catch (Exception e) {
			printOut("BAPI_SYSTEM_MON_GETLIST not found in SAP.");
            logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MON_GETLIST not found in SAP " + e.toString());
			e.printStackTrace();
			return null;
		}		
		JCO.ParameterList inputPara = getMon.getImportParameterList();
		// The external user name and the set name structure are the only inputs. A missing
		// structure yields null.
		inputPara.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
		JCO.Structure mon_exname = inputPara.getStructure("MONI_SET_NAME");

		if(mon_exname == null) {
			return null;
		}
		mon_exname.setValue(MON_SET_NAME, "NAME");
		try {
			executeFunction(getMon, client, true);			
			JCO.Table table = getMon.getTableParameterList().getTable("MONITOR_NAMES");
			if(table == null) {
				printOut("Could not obtain monitor_names table");
				return null;
			}
			// Positions the cursor on the first row, because the caller reads rows with getString
			// and nextRow starting from the current row.
			table.setRow(0);
			if(isDebugOn) {
				printOut("getMonitorsForSet [MON_GETLIST] for set 'SAP CCMS Monitor Templates' took " + (System.currentTimeMillis() - timeStart) + "ms.");
			}
			printOut("got monitor list table");
			return table;

		} 
		catch (Exception e) {
			printOut("Error getting monitors : " + e.toString());
            logToErrorFile("ERROR", entity, "Error getting monitors : " + e.toString());
			e.printStackTrace();
			return null;
		}
	}


	

	/**
	 * 		
	 * @param monitorName - top most monitor name from list passed into this test
	 * @param client - JCO client
	 * @param isConfData - whether config (text attribute) values are collected too
	 */
	private void populateMonValuesFromTree(String monitorName, JCO.Client client, boolean isConfData) {
		// Fetches one monitor's tree, turns each qualifying row into a value string by calling the
		// matching per-element function, and then replaces this monitor's lists in the shared
		// per-server tables.
		long timeStart = System.currentTimeMillis();
		JCO.Function function = null;
		ArrayList ret = null;
		ArrayList confRet = null;		

		// Input parameters
		function = createFunction("BAPI_SYSTEM_MON_GETTREE");
		// Nothing is published in this case, so the cached lists for this monitor stay as they
		// were.
		if(function == null) {
			return;
		}
		
		// Monitor Data
		ArrayList data = new ArrayList();
		//Config
		if(isConfData) {
			confRet = new ArrayList();
		}
		
		// Status Data
		ArrayList statusMsgs = new ArrayList();

		JCO.Table tree = null;
		JCO.Table table = null;
		boolean isPerformanceAttr = false;
		int size = 0;
		
		// If the call throws before size is set, size stays 0, the loop is skipped and empty lists
		// are published for this monitor.
		try {
			// Input parameters
			JCO.ParameterList parameterList = 	function.getImportParameterList();
			parameterList.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
			JCO.Structure structure = parameterList.getStructure("MONITOR_NAME");
			structure.setValue(monitorName, "MONI_NAME");
			structure.setValue(MON_SET_NAME, "MS_NAME");			
			executeFunction(function, client, true);			
			table = function.getTableParameterList().getTable("TREE_NODES");
			
			printOut("Time taken to get monitor tree [MON_GETTREE] for monitor " + monitorName + " is " + (System.currentTimeMillis() - timeStart) + "ms.");
			// Decides whether class "100" rows of this monitor are read at all.
			isPerformanceAttr = perfAttrList.contains(monitorName);
			size = table.getNumRows();
		} catch (Exception e) {
			printOut("Exception while trying to get monitor tree: " + e.toString());
            logToErrorFile("ERROR", entity, "Exception while trying to get monitor tree: " + e.toString());
			e.printStackTrace();
		}
		for(int i = 0; i < size; i++) {
			String mseg = table.getString("MSEGNAME");
			if(mseg == null) {
				table.nextRow();
				continue;
			}
			mseg = mseg.trim();
			
			// Names shorter than 10 characters are skipped. substring(9) drops the first nine
			// characters, so a 14-character name keeps its last 5 as the instance segment.
			if(mseg == null || mseg.length() < 10) {
				table.nextRow();
				continue;
			}
			String tmsN = mseg.substring(9);
			// Unless the object is a system component, only rows whose segment equals
			// instanceName, ignoring case, are kept.
			if(!isAbapSystemComp && !tmsN.equalsIgnoreCase(instanceName)) {
				table.nextRow();
				continue;
			}
			
			String objname2 = table.getString("OBJECTNAME");
			/*Performance Attributes*/
			String mtClass = table.getString("MTCLASS");
			String mtNameShort  = table.getString("MTNAMESHRT");
			String mtMcName  = table.getString("MTMCNAME");

			
			// Routing by class: "100" is read only for monitors in perfAttrList, "102" always, and
			// "110" or "111" only when config is due. Every other class is ignored.
			if(isPerformanceAttribute(mtClass)) {
				if(isPerformanceAttr) {
					//mtClass = "100" && PerformanceAttributes monitor name.
					String perfValue = getPerfValueForTID( table.getString("MTSYSID"),
								   mtMcName,
								   table.getString("MTNUMRANGE"),
								   table.getString("MTUID"),
								   table.getString("MTCLASS"),
								   table.getString("MTINDEX"),
								   table.getString("EXTINDEX"),
								   mtNameShort, monitorName, objname2, client);
					// Stored as instance#object|shortName|value. getMonData4AllInst later splits
					// on the last '|' to read the number.
					data.add(tmsN + "#"+objname2+"|"+table.getString("MTNAMESHRT")+"|"+perfValue);
				}
			}/*Performance Attributes*/
			else if(isStatusMessageAttribute(mtClass)) {
				//mtClass = "102"
				String statusMsgVal = getStatusMessageValue(table.getString("MTSYSID"),
								 mtMcName,
								 table.getString("MTNUMRANGE"),
								 table.getString("MTUID"),
								 table.getString("MTCLASS"),
								 table.getString("MTINDEX"),
								 table.getString("EXTINDEX"),
								 mtNameShort,
								 monitorName,
								 client);
				// The status entries carry no object name, only the instance prefix and the status
				// text.
				statusMsgs.add(tmsN+"#"+statusMsgVal);
			}
			else if(isConfData && isTextAttribute(mtClass)) { //Config
			//mtClass = "110"||mtClass = "111"
				String txtMsgVal = getTxtPropMessageValue(table.getString("MTSYSID"),
						 mtMcName,
						 table.getString("MTNUMRANGE"),
						 table.getString("MTUID"),
						 table.getString("MTCLASS"),
						 table.getString("MTINDEX"),
						 table.getString("EXTINDEX"),
						 mtNameShort,
						 monitorName,
						 client);
				// Uses the same instance#object|shortName|value shape as the performance entries.
				confRet.add(tmsN+"#"+objname2+"|"+table.getString("MTNAMESHRT")+"|"+txtMsgVal);
			}
			table.nextRow();
		}

		// Takes the existing per-server tables so that other monitors' lists survive, then
		// replaces only this monitor's entries.
		Hashtable local_Hashtbl  = null;
		Hashtable statusTable = null;
		Hashtable local_confHashtbl = null; //config
		try {
			local_Hashtbl = (Hashtable)ht_ht_monValues.get(thisServer);
			statusTable = (Hashtable)ht_ht_StatusValues.get(thisServer);
			local_confHashtbl = (Hashtable)ht_ht_confValues.get(thisServer);
		}
		catch(Exception ee) {
			printOut("Exception while setting data values. Resetting to null and initialized shortly : " + ee.toString());
			local_Hashtbl = null;
			statusTable = null;
			local_confHashtbl = null;
		}
		// The first monitor seen for a server creates its tables.
		if(local_Hashtbl == null) {
			local_Hashtbl = new Hashtable();
		}
		if(statusTable == null) {
			statusTable = new Hashtable();
		}
		
		if(local_confHashtbl == null) { // Config
			printOut("CONF_DEBUG : Initialized config values for " + thisServer);
			local_confHashtbl = new Hashtable();
		}	
		// Each list is replaced wholesale rather than appended to, so entries do not pile up
		// across fetches.
		local_Hashtbl.put(monitorName, data);
		
		statusTable.put(monitorName, statusMsgs);
		if(isConfData) {
			printOut("CONF_DEBUG : Setting confValues for monitor " + monitorName);
			printOut("CONF_DEBUG : confValues = " + confRet);
			local_confHashtbl.put(monitorName, confRet);
		}

		// Published under syncString2, the same lock every getter holds while copying.
		synchronized(syncString2) { 
			try {
				ht_ht_monValues.put(thisServer, local_Hashtbl);
				ht_ht_StatusValues.put(thisServer, statusTable);
				if(isConfData) {
					// Stamped on each monitor when config is collected. setData compares the next
					// fetch against this time.
					ht_confLastTime.put(thisServer, new Long(System.currentTimeMillis()));
					ht_ht_confValues.put(thisServer, local_confHashtbl);
					printOut("CONF_DEBUG : Updated config values for server " + thisServer);
				}
				printOut("Updated monitor, status values for server " + thisServer);
				if(sapVersion != null && sapVersion.length() > 0) {
					ht_sapVersion.put(thisServer, sapVersion);
				}
			}
			catch(Exception ee) {
				printOut("Exception while storing measures for " + thisServer + " : " + ee.toString());
                logToErrorFile("ERROR", "Exception while storing measures for " + thisServer, ee.toString());
			}
		}
	}

	/**
	 * Returns this instance's values for one monitor. It returns null when the server or monitor
	 * has no data, and an empty list when data exists but none of it belongs to this instance.
	 */
	protected ArrayList getData(String param) {
		Hashtable monValues = null;
		ArrayList data = new ArrayList();
		ArrayList retData = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_monValues == null) {
					return null;
				}
				monValues = (Hashtable)ht_ht_monValues.get(thisServer);
				if(monValues == null || monValues.size() == 0) {
					printOut("No data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)monValues.get(param);
				if(arr == null) {
					return null;
				}
				// The list is copied under the lock and parsed outside it, so a concurrent
				// replacement by the writer does not affect this loop.
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getData : " + e.toString());
			}
		}
		int size = data.size();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);

			// Entries without '#' are kept whole. Prefixed entries are kept only for this
			// instance, with the prefix removed. Example: "DB01#Obj|Short|12.5" with instanceName
			// "db01" gives "Obj|Short|12.5".
			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			else {
				String iName = tmp.substring(0,idx);
				if(instanceName.equalsIgnoreCase(iName)) {
					retData.add(tmp.substring(idx+1));
				}
			}
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + param + " : " + retData);
		}
		return retData;
	}
	
	/**
	 * Like getData, but filters by SID instead of by instance name.
	 */
	protected ArrayList getSystemWideData(String param) {
		Hashtable monValues = null;
		ArrayList data = new ArrayList();
		ArrayList retData = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_monValues == null) {
					return null;
				}
				monValues = (Hashtable)ht_ht_monValues.get(thisServer);
				if(monValues == null || monValues.size() == 0) {
					printOut("No data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)monValues.get(param);
				if(arr == null) {
					printOut("No data for : " + param);
					return null;
				}
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getData : " + e.toString());
			}
		}
		int size = data.size();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);

			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			else {
				String iName = tmp.substring(0,idx);
				// Example: SID "PRD" keeps prefix "host_PRD_00" and drops "host_QAS_00". A null or
				// empty SID keeps every prefixed entry.
				if(SID == null || SID.equals("") || iName.indexOf("_"+SID+"_") != -1) {
					retData.add(tmp.substring(idx+1));
				}
	
			}
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " Got systemwide data for monitor " + param + " : " + retData);
		}
		return retData;
	}


	/**
	 * Builds a table of instance prefix to a table of attribute to Double, for the instances
	 * matching SID.
	 */
	protected Hashtable getMonData4AllInst(String param, boolean stripGroupPrefix) {
		Hashtable monValues = null;
		String iName = null;
		ArrayList data = null;
		Hashtable retHash = new Hashtable();
		synchronized(syncString2) {
			try {
				if(ht_ht_monValues == null) {
					return null;
				}
				monValues = (Hashtable)ht_ht_monValues.get(thisServer);
				if(monValues == null || monValues.size() == 0) {
					printOut("No data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)monValues.get(param);
				if(arr == null) {
					printOut("No data for : " + param);
					return null;
				}
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, "Exception in getSystemWideDataByInst : " + e.toString());
			}
		}

		int size = data.size();
		Hashtable hte = new Hashtable();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);

			int idx = tmp.indexOf("#");
			// Entries without '#' or without '|' are skipped, unlike the list getters, which keep
			// entries without '#'.
			if(idx == -1)
				continue;
			iName = tmp.substring(0,idx);
			
			if(SID != null && !SID.equals("") && iName.indexOf("_"+SID+"_") == -1)
				continue;
					
			int lix = tmp.lastIndexOf("|");
			if(lix == -1)
				continue;
				
			// Example: "inst#Obj|Short|42" gives v "Obj|Short" and valStr "42". With
			// stripGroupPrefix set, v becomes "Short".
			String v = tmp.substring(idx+1,lix);
			//remove group prefix if flag set and prefix exists
			if(stripGroupPrefix)
			{
				idx = v.indexOf("|");
				if(idx != -1)
					v = v.substring(idx+1);
			}
			
			String valStr = tmp.substring(lix+1);
			Double val = null;
			try {
				val = new Double(valStr);
			}
			catch(NumberFormatException e) {
				// A value that does not parse, including the empty string returned for dropped
				// values, maps to NaDbl rather than being skipped.
				val = NaDbl;
			}
			retHash = (Hashtable) hte.get(iName);
			if(retHash == null) {
				retHash = new Hashtable();
				hte.put(iName,retHash);
			}
			// If the same attribute appears twice for one instance, the later entry wins.
			retHash.put(v,val);
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " getMonData4AllInst for monitor " + param + " : " + hte);
		}
		return hte;
	}
	

	/**
	 * The status version of getSystemWideData. It uses the same SID filter on the status table and
	 * logs its result even when debug is off.
	 */
	protected ArrayList getSystemWideStatusMessage(String param) {
		Hashtable monValues = null;
		ArrayList retData = new ArrayList();
		ArrayList data = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_StatusValues == null) {
					return null;
				}
				monValues = (Hashtable)ht_ht_StatusValues.get(thisServer);
				if(monValues == null || monValues.size() == 0) {
					printOut("No data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)monValues.get(param);
				if(arr == null) {
					return null;
				}
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getData : " + e.toString());
			}
		}
		int size = data.size();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);
			
			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			else {
				String iName = tmp.substring(0,idx);
				if(SID != null && !SID.equals("") && iName.indexOf("_"+SID+"_") == -1) {
					continue;
				}
				retData.add(tmp.substring(idx+1));

			}
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + param + " : " + retData);
		}
		printOut("Got system specific values : " + retData);

		return retData;
	}
	
	/**
	 * Builds a new table with the same keys. Each value, which must be an ArrayList of Strings,
	 * becomes a new list filtered to this instance with the prefix removed, as in getData.
	 */
	public Hashtable cloneHashtable(Hashtable h) {
		Hashtable cloned = new Hashtable();

		Enumeration e = h.keys();
		while(e.hasMoreElements())
		{
			String key = (String) e.nextElement();
 			ArrayList al = (ArrayList) h.get(key);
    		ArrayList clist = new ArrayList(); 

			int size = al.size();
			for(int ii=0; ii < size; ii++) {
				String tmp = (String) al.get(ii);
 
				int idx = tmp.indexOf("#");
				if(idx < 0) {
					clist.add(tmp);
				}
				else {
					String iName = tmp.substring(0,idx);
					if(instanceName.equalsIgnoreCase(iName)) {
						clist.add(tmp.substring(idx+1));
					}
				}
			}		
			cloned.put(key, clist);
		}
		return cloned;
	}
	
	/**
	 * Returns this instance's status lists for every monitor. The filtering runs inside
	 * syncString2, so the source lists cannot be swapped during the walk.
	 */
	protected Hashtable getStatus() {
		synchronized(syncString2) {
			if(ht_ht_StatusValues == null) {
				return null;
			}
			// When this server has no stored status yet, an empty table is returned rather than
			// cloning a missing entry.
			if(ht_ht_StatusValues.get(thisServer) == null) {
				return new Hashtable();
			}
			return cloneHashtable((Hashtable)ht_ht_StatusValues.get(thisServer));
		}
	}
	
	/**
	 * Returns this instance's status list for one monitor, or null when nothing is stored.
	 */
	public ArrayList getValue(String param) {
		Hashtable retHash = null;
		ArrayList retData = new ArrayList();
		ArrayList data = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_StatusValues == null) {
					return null;
				}
				retHash = (Hashtable)ht_ht_StatusValues.get(thisServer);
				if(retHash == null || retHash.size() == 0) {
					printOut("No value");
					return null;
				}
				ArrayList arrVal = null;
				try {
					arrVal = (ArrayList)retHash.get(param);
					if(arrVal == null) {
						return null;
					}
					data = (ArrayList)arrVal.clone();
				}
				catch(Exception e) {
					printOut("Exception in getValue(): " + e.toString());
				}
			}
			catch(Exception e) {
				printOut("Exception in getValue() : " + e.toString());
			}
		}
		int size = data.size();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);

			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			else {
				String iName = tmp.substring(0,idx);
				if(instanceName.equalsIgnoreCase(iName)) {
					retData.add(tmp.substring(idx+1));
				}
			}
		}		
		return retData;
			
	}


	/**
	 * Config related method. Gets data related to the passed in config monitor, for THIS instance. 
	 * @param param config monitor name
	 * @return the config values of this instance, or null if none are available
	 */
	protected ArrayList getConfigData(String param) {
		// The two try blocks mirror the other getters: a lookup failure leaves data empty, so an
		// empty list is returned.
		Hashtable confValues = null;
		ArrayList data = new ArrayList();
		ArrayList retData = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_confValues == null) {
					return null;
				}
				confValues = (Hashtable)ht_ht_confValues.get(thisServer);	
				if(confValues == null || confValues.size() == 0) {
					printOut("No config data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)confValues.get(param);
				if(arr == null) {
					return null;
				}
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, "Exception in getData : " + e.toString());
			}
		}
		int size = data.size();
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);
			
			// This instance's filtering is the same as in getData.
			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			
			else {
				String iName = tmp.substring(0,idx);
				if(instanceName.equalsIgnoreCase(iName)) {
					retData.add(tmp.substring(idx+1));
				}
			}
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + param + " : " + retData);
		}
		return retData;
	}
	
	/**
	 * Returns null when no version has been stored for this server.
	 */
	protected String getSapVersion() {
		synchronized (syncString2) {
			printOut("htsapversion: '" + ht_sapVersion + "'");
			if(ht_sapVersion == null) {
				return null;
			}
			return (String)ht_sapVersion.get(thisServer);
		}
	}
	
	/**
	 * Inserts a decimal point dec places from the right, padding with zeros when needed. Examples:
	 * ("12345", "2") gives "123.45", and ("5", "3") pads to "005", so highBound is 0 and the
	 * result is "0.005". A dec of 0 or less leaves val unchanged, and a dec that is not numeric
	 * throws NumberFormatException.
	 */
	private String formatValue(String val, String dec) {
		String retVal = val;
		int highBound;
		
		if(val == null || dec == null) {
			return null;
		}	

		int decimals = Integer.parseInt(dec);
		if(decimals > 0) {
			int l = retVal.length();
			if(decimals > l) {			
				for(int i=0; i<(decimals - l); i++) {
					retVal = "0"+retVal;
				}	
			}
			highBound = retVal.length()-decimals;
			if(highBound == 0) {
				retVal = "0." + retVal;
			}
			else {
				retVal = retVal.substring(0,highBound) + "." +
					 retVal.substring(highBound);
			}

		}
		return retVal;
	}

	/**
	 * Reads one element's current value, drops it when its timestamp jumped too far, and formats
	 * it with the element's DECIMALS property. It returns "" on most failures.
	 */
	private String getPerfValueForTID(String mtSysID, String mtMcName,String mtNumRange,
					   String mtUID, String mtClass, String mtIndex,
					   String extIndex,String mtNameShort,String monitorName, String objectName,JCO.Client client) {
		//BAPI_SYSTEM_MTE_GETPERFCURVAL
		//PerfomanceAttributes
		String ret = "";
		long s = System.currentTimeMillis();
		JCO.Function perfCurVal = createFunction("BAPI_SYSTEM_MTE_GETPERFCURVAL");

		if(perfCurVal == null) {
			printOut("BAPI_SYSTEM_MTE_GETPERFCURVAL not found in SAP.");
			logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETPERFCURVAL not found in SAP");
			return "";
		}
		JCO.ParameterList inputPara = perfCurVal.getImportParameterList();
		inputPara.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");

		// These seven TID fields identify the element. Every per-element call in this class fills
		// them from the same tree row columns.
		JCO.Structure tid = inputPara.getStructure("TID");

		tid.setValue(mtSysID, "MTSYSID");
		tid.setValue(mtMcName, "MTMCNAME");
		tid.setValue(mtNumRange, "MTNUMRANGE");
		tid.setValue(mtUID, "MTUID");
		tid.setValue(mtClass, "MTCLASS");
		tid.setValue(mtIndex, "MTINDEX");
		tid.setValue(extIndex, "EXTINDEX");

		try {
			executeFunction(perfCurVal, client, true);			
		}
		catch(Exception ee){
			printOut("Exception while executing getPerfValueForTID : " + ee.toString());
			return "";
		}

		try {
			JCO.Structure output = perfCurVal.getExportParameterList().getStructure("CURRENT_VALUE");
			
			//ALRELEVVAL
			ret = output.getString("ALRELEVVAL");

			String date = output.getString("ALRELVALDT").trim();
			String time = output.getString("ALRELVALTI").trim();
			// A value with no date or time is dropped as "".
			if(date.length() == 0 || time.length() == 0) {
				return "";
			}

			String mteTimeStamp = date + " " + time;
			
			// Includes the monitor and object names, so the same element seen under different
			// monitors gets separate timestamp history.
			String key = monitorName + "|" + objectName + "|" + mtMcName + "|" + mtNameShort;
			Date currDate = null;
			try {
				currDate = MTETimeStampSDF.parse(mteTimeStamp);
			}
			catch(Exception e) {
				printOut("Exception while parsing MTE timestamp " + mteTimeStamp + " : " + e.toString());
			}
			if(currDate != null) {
				Hashtable prevDateTbl = (Hashtable) ht_ht_mteTimeStamps.get(thisServer);
				if(prevDateTbl == null) {
					prevDateTbl = new Hashtable();
					ht_ht_mteTimeStamps.put(thisServer, prevDateTbl);
				}
				Date prevDate = (Date) prevDateTbl.get(key);
				if(prevDate != null) {
					long prevDateLong = prevDate.getTime();
					long diff = currDate.getTime() - prevDateLong;
					// The difference is taken in seconds. Example: with timeSinceLastTest 300, a
					// timestamp more than 900 s past the recorded one returns "". That return
					// skips the put below, so the next call still compares against the older date.
					if(diff > 0 && diff / 1000 > (3.0 * timeSinceLastTest)) {
						printOut("Stale measure found " + key + ". prevDate " + prevDate.toString() + ", currDate " + currDate.toString());
						return "";
					}
				}
				prevDateTbl.put(key, currDate);
			}
			// Only the DECIMALS property is used to format the value
			String[] props = getPerfPropsForTID(mtSysID,mtMcName,mtNumRange,mtUID,mtClass,mtIndex,extIndex,mtNameShort, client);
			if(props != null) {
				// A failure while formatting is caught below and the raw value is returned.
				ret = formatValue(ret, props[9]);
			}
		}
		catch(Exception e) {
			printOut("BAPI_SYSTEM_MTE_GETPERFCURVAL : " + e.toString());
            logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETPERFCURVAL : " + e.toString());
			e.printStackTrace();
		}			
		if(isDebugOn) {
			printOut("getPerfValueForTID for monitor name " + monitorName +
			" and mtNameshrt "+ mtNameShort + "  returning " + ret + " and took " + (System.currentTimeMillis() - s) + "ms.");
		}
		return ret;
	}

	private String[] getPerfPropsForTID(String mtSysID, String mtMcName,String mtNumRange,
					   String mtUID, String mtClass, String mtIndex,
					   String extIndex,String mtNameShort,JCO.Client client) {
		//BAPI_SYSTEM_MTE_GETPERFPROP
		//PerfomanceAttributes - mtClass = "100"
		long s = System.currentTimeMillis();
		// Slots 0 to 9 hold the ten property fields in the order read below. getPerfValueForTID
		// reads slot 9.
		String[] props = new String[10];

		JCO.Function perfCurVal = createFunction("BAPI_SYSTEM_MTE_GETPERFPROP");

		if(perfCurVal == null) {
			printOut("BAPI_SYSTEM_MTE_GETPERFPROP not found in SAP.");
			logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETPERFPROP not found in SAP");
			return null;
		}
		
		// Input parameters
		JCO.ParameterList inputPara = perfCurVal.getImportParameterList();
		inputPara.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");

		JCO.Structure tid = inputPara.getStructure("TID");

		tid.setValue(mtSysID, "MTSYSID");
		tid.setValue(mtMcName, "MTMCNAME");
		tid.setValue(mtNumRange, "MTNUMRANGE");
		tid.setValue(mtUID, "MTUID");
		tid.setValue(mtClass, "MTCLASS");
		tid.setValue(mtIndex, "MTINDEX");
		tid.setValue(extIndex, "EXTINDEX");

		try {
			executeFunction(perfCurVal, client, true);			
		}
		catch(Exception ee) {
			printOut("Exception while executing getPerfPropsForTID " + ee.toString());
			return null;
		}			
			
		try {
			JCO.Structure properties = perfCurVal.getExportParameterList().getStructure("PROPERTIES");
			//RELVALTYPE
			props[0] = properties.getString("RELVALTYPE");

			//THRESHDIR
			props[1] = properties.getString("THRESHDIR");
			
			//TRESHG2Y			
			props[2] = properties.getString("TRESHG2Y");
			
			//TRESHY2R
			props[3] = properties.getString("TRESHY2R");
			
			//TRESHY2G
			props[4] = properties.getString("TRESHY2G");
			
			//TRESHR2Y
			props[5] = properties.getString("TRESHR2Y");
			
			//MSGCLASS
			props[6] = properties.getString("MSGCLASS");

			//MSGID
			props[7] = properties.getString("MSGID");
			
			//VALUNIT
			props[8] = properties.getString("VALUNIT");
			
			//DECIMALS
			props[9] = properties.getString("DECIMALS");
						
		}
		catch(Exception e) {
			printOut("BAPI_SYSTEM_MTE_GETPERFPROP : " + e.toString());
            logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETPERFPROP : " + e.toString());
			e.printStackTrace();
			return null;
		}			
		return props;
	}

	/**
	 * Builds the status string from MSG, then appends "Ok" when SMSGVALUE is "1" or "0". Example:
	 * an empty MSG with value "1" gives "Ok", and MSG "abc" with value "0" gives "abcOk".
	 */
	private String getStatusMessageValue(String mtSysID, String mtMcName,String mtNumRange,
					   String mtUID, String mtClass, String mtIndex,
					   String extIndex,String mtNameShort, String monitorName,JCO.Client client) {
		//BAPI_SYSTEM_MTE_GETSMVALUE
		//Status message attributes
		String ret = "";
		String msg = "";
		String val = "";
		
		long s = System.currentTimeMillis();
		JCO.Function statusMsgValue = createFunction("BAPI_SYSTEM_MTE_GETSMVALUE");

		if(statusMsgValue == null) {
			return "";
		}
		// Input parameters
		JCO.ParameterList inputPara =  statusMsgValue.getImportParameterList();
		inputPara.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
		
		JCO.Structure tid = inputPara.getStructure("TID");

		if(tid == null) {
			return "";
		}
		
		tid.setValue(mtSysID, "MTSYSID");
		tid.setValue(mtMcName, "MTMCNAME");
		tid.setValue(mtNumRange, "MTNUMRANGE");
		tid.setValue(mtUID, "MTUID");
		tid.setValue(mtClass, "MTCLASS");
		tid.setValue(mtIndex, "MTINDEX");
		tid.setValue(extIndex, "EXTINDEX");

		try {
			executeFunction(statusMsgValue, client, true);			
		} catch (Exception e) {
			printOut("Exception while executing executeFunction : " + e.toString());
			return "";
		}

		try {
			JCO.Structure aln = statusMsgValue.getExportParameterList().getStructure("VALUE");			
			if (aln == null) {
				return "";
			}

			val = aln.getString("SMSGVALUE");
			msg = aln.getString("MSG");
		} catch(Exception e) {
			printOut("BAPI_SYSTEM_MTE_GETSMVALUE : " + e.toString());
            logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETSMVALUE : " + e.toString());
			e.printStackTrace();
			return "";
		}

		if(msg != null && msg.length() != 0) {
			ret = msg;
		}

		if (val != null && ( val.equals("1") || val.equals("0") )) {
			ret += "Ok";
		}
		if(isDebugOn) {
			printOut("getStatusMessageValue [MTE_GETSMVALUE] for monitor name " + monitorName +
			" and mtNameShrt "+ mtNameShort + " returning " + ret + " and took " + (System.currentTimeMillis() - s) + "ms.");
		}

		return ret;
	}
	
	// Config related method	
	private String getTxtPropMessageValue(String mtSysID, String mtMcName,String mtNumRange,
					   String mtUID, String mtClass, String mtIndex,
					   String extIndex,String mtNameShort, String monitorName,JCO.Client client) {
		//BAPITXTPRP
		//Config
		long s = System.currentTimeMillis();
		String ret = "";
		printOut("Starting getTxtPropMessageValue [BAPITXTPRP] for monitor name " + monitorName + " and mtNameShrt "+ mtNameShort);
		// Returns the element's TEXT property, or "" when the function, the TID structure, the
		// call or the export structure fails.
		JCO.Function getTxtMsg = createFunction("BAPI_SYSTEM_MTE_GETTXTPROP");

		if(getTxtMsg == null) {
			return "";
		}
		// Input parameters
		JCO.ParameterList inputPara =  getTxtMsg.getImportParameterList();
		inputPara.setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");
		JCO.Structure tid = inputPara.getStructure("TID");

		if(tid == null) {
			return "";
		}
	
		tid.setValue(mtSysID, "MTSYSID");
		tid.setValue(mtMcName, "MTMCNAME");
		tid.setValue(mtNumRange, "MTNUMRANGE");
		tid.setValue(mtUID, "MTUID");
		tid.setValue(mtClass, "MTCLASS");
		tid.setValue(mtIndex, "MTINDEX");
		tid.setValue(extIndex, "EXTINDEX");

		try {
			executeFunction(getTxtMsg, client, true);			
		} catch (Exception e) {
			printOut("Exception while executing executeFunction : " + e.toString());
			return "";
		}

		try {
			JCO.Structure aln = getTxtMsg.getExportParameterList().getStructure("PROPERTIES");			
			if (aln == null) {
				return "";
			}
			ret = aln.getString("TEXT");
			
		} catch(Exception e) {
			printOut("BAPI_SYSTEM_MTE_GETTXTPROP : " + e.toString());
			logToErrorFile("ERROR", entity, "BAPI_SYSTEM_MTE_GETTXTPROP : " + e.toString());
			e.printStackTrace();
			return "";
		}
		if(isDebugOn) {
			printOut("getTxtPropMessageValue [BAPITXTPRP] for monitor name " + monitorName + " and mtNameShrt "+ mtNameShort + " returning " + ret + " and took " + (System.currentTimeMillis() - s) + "ms.");
		}

		return ret;
	}

	/**
	 * Exact string comparison. A null or empty class never matches, and the same holds for the
	 * three checks below.
	 */
	private boolean isPerformanceAttribute(String mtClass) {
		if(mtClass == null || mtClass.length() == 0) {
			return false;
		}
		return mtClass.equals("100") ? true: false;
	}
	
	private boolean isMessageLogAttribute(String mtClass) {
		if(mtClass == null || mtClass.length() == 0) {
			return false;
		}

		return mtClass.equals("101") ? true: false;
	}
	
	private boolean isStatusMessageAttribute(String mtClass) {
		if(mtClass == null || mtClass.length() == 0) {
			return false;
		}

		return mtClass.equals("102") ? true: false;
	}
	// Config related method
	private boolean isTextAttribute(String mtClass) {
		if(mtClass == null || mtClass.length() == 0) {
			return false;
		}

		return (mtClass.equals("110") || mtClass.equals("111")) ? true: false;
	}

    /**
     * The argument following -password is decrypted in place before the constructor sees the
     * arguments.
     */
    public static void main(String []args) {
		for(int idx=0; idx<args.length; idx++) {
			if(args[idx].equalsIgnoreCase("-password")) {
				args[idx+1] = EgCrypt.decrypt(args[idx+1]);
				break;
			}
		}
		EgSapGenericJco2Test sci = new EgSapGenericJco2Test(args);
		// The loop runs a single setData pass, waits 3 seconds and breaks. main then prints the
		// cached config for the "System Configuration" monitor.
		while(true) {
			sci.setData();
			sci.printOut("Waiting 3 seconds");

			try {
				Thread.sleep(3000);
			}
			catch(InterruptedException e) {
				//ignore
			}

			// a single pass only
			boolean test = true;
			if(test)
				break;
		}
		sci.printOut("Getting config data for System Configuration : ");
		ArrayList a = sci.getConfigData("System Configuration");
		if(a != null)
			sci.printOut(a.toString());
		else
			sci.printOut("Null");
    }
	
	/**
	 * Returns the data of the given monitor for all instances having the current SID,
	 * keyed by instance segment name.
	 * <p>Structure of a stored list element = Instance#attr_name|numeric_value;
	 * the returned lists hold the part after the '#'.</p>
	 */
	protected Hashtable getSystemData(String param) {
		// retData collects values only for the debug print. Entries without '#' go into that print
		// but never into the returned table. Example: "x_PRD_01#Obj|Short|3" with SID "PRD" adds
		// "Obj|Short|3" under "x_PRD_01".
		Hashtable monValues = null;
		Hashtable mHash = null;
		ArrayList data = new ArrayList();
		ArrayList retData = new ArrayList();
		synchronized(syncString2) {
			try {
				if(ht_ht_monValues == null) {
					return null;
				}
				monValues = (Hashtable)ht_ht_monValues.get(thisServer);
				if(monValues == null || monValues.size() == 0) {
					printOut("No System data for " + entity);
					return null;
				}
				ArrayList arr = (ArrayList)monValues.get(param);
				if(arr == null) {
					return null;
				}
				data = (ArrayList)arr.clone();
			}
			catch(Exception e) {
				printOut("Exception in getSystemData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, "Exception in getData : " + e.toString());
			}
		}
		int size = data.size();
		
		Hashtable retHt = new Hashtable();
		String val = "";
		for(int ii=0; ii < size; ii++) {
			String tmp = (String) data.get(ii);
			
			int idx = tmp.indexOf("#");
			if(idx < 0) {
				retData.add(tmp);
			}
			else {
				String iName = tmp.substring(0,idx);
				if(SID != null && !SID.equals("") && iName.indexOf("_"+SID+"_") == -1) {
					continue;
				}
				val = tmp.substring(idx+1);
				retData.add(val);
				addValue(retHt, iName, val);
			}
		}
		if(isDebugOn) {
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + param + " : " + retData);
		}
		return retHt;
	}
			
	/**
	* Adds the value to the ArrayList stored under the key, creating the list if needed.
	*/
	public void addValue(Hashtable ht, String key, String value)
	{
		// A key that maps to null is treated like a missing key. Putting the list back is harmless
		// when it was already stored.
		ArrayList values = null;
		if (ht.containsKey(key))
			values = (ArrayList)ht.get(key);
		else
			values = null;
		if (values == null)
			values=new ArrayList();
		values.add(value);
		ht.put(key, values);
	}
}
