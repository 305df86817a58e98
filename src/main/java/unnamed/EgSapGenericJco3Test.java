package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 *  Collects CCMS monitor values from SAP through the XMI/XAL BAPIs over JCo3<br>
 *	and caches them per server for the tests built on this class.
 */
public class EgSapGenericJco3Test extends AsAbapTblJco3Base {

	// whether the current BAPI session has logged on to the XMI interface
	private boolean isBapiLoggedIn = false;

	private boolean isAbapSystemComp = false;

	/**
	 * This pattern must match the date and time built from ALRELVALDT and ALRELVALTI in
	 * getPerfValueForTID.
	 */
	public final SimpleDateFormat MTETimeStampSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Hashtable ht_lastTime = new Hashtable();
	private static Hashtable ht_confLastTime = new Hashtable();
	private static Hashtable ht_minConfTestFreq = new Hashtable();
	protected static Hashtable ht_ht_monValues = new Hashtable();
	protected static Hashtable ht_ht_confValues = new Hashtable();
	protected static Hashtable ht_ht_StatusValues = new Hashtable();
	protected static Hashtable ht_sapVersion = new Hashtable();
	protected static Hashtable ht_testStatus = new Hashtable();
	protected static Hashtable ht_ht_mteTimeStamps = new Hashtable();
	protected static Hashtable errCodeTbl = null;
	private static Hashtable syncHash = new Hashtable();

	// synchronizing on a constant string
	private final static String syncString = new String("SAP");
	private final static String syncString2 = new String("SAP2");
	private final static String syncString3 = new String("SAP3");

	// Monitors for which we query both the current performance value 
	// and the MTE properties function modules of CCMS
	private final static ArrayList perfAttrList = new ArrayList();

	static {
		perfAttrList.add("Background Processing");
		perfAttrList.add("Buffers");
		perfAttrList.add("Communications");
		perfAttrList.add("Database");
		perfAttrList.add("Enqueue");					
		perfAttrList.add("Entire System");
		perfAttrList.add("Spool System");
		perfAttrList.add("System Configuration");
	}

	private String sapVersion = "";

	private static final String MON_SET_NAME = "SAP CCMS Monitor Templates";

	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);	

	private Properties connProps;

	// Set the SID of this system if used for filtering out performance
	// data of other systems
	String SID = null;

	// the minimum time (in ms) between two collections of data from SAP
	// for a server; set to 90% of the measure period
	private long perfCutoff = 0;

	// Set when this instance is used for configuration testing; setData then
	// also keeps track of the minimum configuration test frequency per server
	protected boolean isSapCCMSConfigTest = false;

	public EgSapGenericJco3Test(String args[]){
		super(args);

		// to make sure that we're always doing fixed period tests
		fixedTestPeriod = true;

		printOut("INFO : SAP connection identifying string, thisServer = " + thisServer);
		printOut("INFO : Log name of ExampleProduct user in SAP, eGSapXMIUser = " + eGSapXMIUser);

		instanceName = getInstanceName();

		// Data is fetched again only after 90% of the measure period. For example, a 300000 ms
		// period gives a cutoff of 270000 ms, so a run that starts a little early still fetches.
		perfCutoff = (long)(0.9 * measurePeriod);

		SID = getSID();
	}

	// Lets a configuration test mark this instance as being used for configuration testing
	protected void setIsSapCCMSConfigTest() {
		isSapCCMSConfigTest = true;
	}

	// Logs on to the XMI interface through BAPI_XMI_LOGON.
	// Returns false if there is no destination, no such function, or the logon fails.
	//
	boolean logonToXMI(){

		if (getDestination(destName) == null) {
			return false;
		}

		JCoFunction fnBapiXmiLogon = getFunction("BAPI_XMI_LOGON");
		if(fnBapiXmiLogon == null) {
			return false;
		}	

		try {
			fnBapiXmiLogon.getImportParameterList().setValue("EXTCOMPANY","ExampleVendor");
			fnBapiXmiLogon.getImportParameterList().setValue("EXTPRODUCT","ExampleProduct");
			fnBapiXmiLogon.getImportParameterList().setValue("INTERFACE","XAL");
			fnBapiXmiLogon.getImportParameterList().setValue("VERSION","1.0");

			// run this function SYNCHRONOUSLY
			executeFunction(fnBapiXmiLogon, true);

			printOut("INFO : Logged onto XAL interface");
			
			return true;
		}
		catch(Exception e){
			printOut("Exception while trying to logon to XMI interface : " + e.toString());
			logToErrorFile("ERROR",entity, "Exception while trying to logon to XMI interface : "+ e.toString());
			printOut(com.eg.EgInstallInfo.getStackTraceAsString(e));
		}

		return false;

	}//logonToXMI()


	protected void setDataForSystem(boolean sysOnly) {
		isAbapSystemComp = true;
		setData();
	}

	protected void setData(){

		long start = System.currentTimeMillis();

		// This flag determines whether it is time to collect data from SAP for this server
		boolean getDataFromSAP = false;

		// This flag determines whether we need to test/update the Config values
		boolean getConfData = false;

		// the table for config values
		Hashtable confValues = null;

		Long lastTimeL = null;

		if(isSapCCMSConfigTest){
			printOut("CONF_DEBUG : Config test with measure period " + measurePeriod);

			// The smallest measure period of all configuration tests on this server is kept per
			// server. The configuration fetch in the shared collection is paced by the test that
			// runs most often.
			lastTimeL = (Long)ht_minConfTestFreq.get(thisServer);
			if(lastTimeL==null){
				// initialize
				synchronized(syncString3){
					lastTimeL = (Long)ht_minConfTestFreq.get(thisServer);
					if(lastTimeL==null){
						printOut("CONF_DEBUG : Setting min conf test freq for first time for " + thisServer);
						// On first use the local value stays 0 while the stored value is the
						// measure period. The following comparison therefore only lowers the
						// stored value on a later call.
						lastTimeL = new Long(0);
						ht_minConfTestFreq.put(thisServer, new Long(measurePeriod));
						printOut("CONF_DEBUG : Initialized minConfTestFreq for " + thisServer + " to " + lastTimeL.toString());
					}
				}
			}

			printOut("CONF_DEBUG : comparing measurePeriod " + measurePeriod + " for " + thisServer + " with minConfTestFreq " + lastTimeL.toString());

			// lower the stored minimum if this test runs more often
			if(measurePeriod < lastTimeL){
				synchronized(syncString3){
					if(measurePeriod < lastTimeL){
						printOut("CONF_DEBUG : Updating minConfTestFreq to " + measurePeriod + " for " + thisServer);
						lastTimeL = new Long(measurePeriod);
						ht_minConfTestFreq.put(thisServer, lastTimeL);
					}
				}
			}
		}

		// synchronize so that we do not have multiple tests go to a 
		// server  
		String dummy = (String)syncHash.get(targetHost);
		if(dummy==null) {
			synchronized(syncString)
			{
				dummy = (String)syncHash.get(targetHost);
				if(dummy==null) {
					syncHash.put(targetHost, new String(targetHost));
					dummy = (String)syncHash.get(targetHost);
				}
			}
		}

		// Everything below runs under the per-host lock. Global tables are written only inside
		// syncString2 blocks, so readers in the getters see a consistent map.
		synchronized(dummy)
		{
			isDynamicInfoTest=false;
			long now = System.currentTimeMillis();

			Long lastTime = null;

			try {
				lastTime = (Long)ht_lastTime.get(thisServer);
			}
			catch(Exception e){
				e.printStackTrace();
			}

			long l = 0;
			if(lastTime != null){
				l = lastTime.longValue();
			}

			long diff = now - l; 

			if(isDebugOn){
				printOut(entity + " diff " + diff  + " perfCutoff " + perfCutoff);
			}

			if(diff >= perfCutoff){

				getDataFromSAP = true;

				long now1 = now;

				// Need to update ht_lastTime in another syncString2 block
				synchronized(syncString2)
				{
					try {
						ht_lastTime.put(thisServer, new Long(now1));
					}
					catch(Exception e){
						e.printStackTrace();
						printOut("ERROR : ht_lasttime put exception " + e.toString());
						return;
					}
				}//end of block synchronized on syncString2

			}//end of if cutoff check

			printOut("getDataFromSAP = "+getDataFromSAP);

			if(getDataFromSAP){

				try {
					lastTime = (Long)ht_confLastTime.get(thisServer);
				}
				catch(Exception e){
					e.printStackTrace();
				}

				l = 0;
				if(lastTime != null){
					l = lastTime.longValue();
				}

				diff = now - l; 

				if(isDebugOn){
					printOut(entity + " diff " + diff  + " perfCutoff " + perfCutoff);
				}

				// if it's time for configuration test
				lastTimeL = (Long)ht_minConfTestFreq.get(thisServer);
				l = 0;
				if(lastTimeL != null){
					l = lastTimeL.longValue();
				}
				// Configuration data is fetched once at least 90% of the smallest configuration
				// test period seen for this server has passed since the last configuration fetch.
				// With no stored period, l is 0 and the fetch always happens.
				if(diff >= (0.9*l)){
					getConfData = true;
					printOut("CONF_DEBUG : get Conf Data From SAP = true");
				}

				long step1_2 = System.currentTimeMillis();

				Hashtable monThresholds = new Hashtable();
			
				if(getConfData){
					printOut("CONF_DEBUG: initializing conf HT");
					confValues = new Hashtable();
				}

				Hashtable statusValues = new Hashtable();

				// In the following try block, we try to get the performance 
				// data from SAP
				try{
					// The flag is reset before each session, because the instance is reused
					// between runs.
					isBapiLoggedIn = false;
					
					long stepDummy = System.currentTimeMillis();
					
					setSessID();

					// A stateful context is opened before logon so that the XMI logon and the
					// later BAPI calls run in the same session. It is ended on both the failure
					// and the success path.
					runThread(
							new AsAbapJco3Base.ContextManager(this, sessID, destName, 1),
							"Begin Context");
					
					if(!logonToXMI()) {
						
						// On logon failure empty tables are stored for this server. Getters then
						// return no values instead of the previous run's data, and the time is
						// stamped so the failed fetch waits out the cutoff.
						synchronized(syncString2) 
						{
							try{
								ht_ht_monValues.put(thisServer, monThresholds);
								if(getConfData){
									ht_ht_confValues.put(thisServer, confValues);
								}
								ht_ht_StatusValues.put(thisServer, statusValues);
								ht_sapVersion.put(thisServer, new String(sapVersion));
								ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
							}
							catch(Exception e){
								printOut("Exception while setting data values (after logon error) : " + e.toString());
								logToErrorFile("ERROR", entity, "Exception while setting data values (after logon error) : " + e.toString());
							}
						}//end of block synchronized on syncString2 (for setting the ht with empty values)

						// final status of test
						ht_testStatus.put(thisServer, new Boolean(false));
						
						runThread(
							new AsAbapJco3Base.ContextManager(this, sessID, destName, 2),
							"End Context");
						
						endSession();
						
						// no point getting data if we couldn't login
						return;
					}
					
					ht_testStatus.put(thisServer, new Boolean(true));

					if(isDebugOn) {
						printOut("Tracing - - after export param list " + (System.currentTimeMillis() - step1_2) + " ms.");
						printOut("Repository creation and BAPI_XMI_LOGON took "+(System.currentTimeMillis()-stepDummy)+"ms.");
					}

					// a table which contains the monitor names and descriptions
					// for the CCMS monitor set named MON_SET_NAME
					JCoTable monitorsTbl = getMonitors();

					printOut("Tracing - - after getMonitors CCMS Monitor set " + (System.currentTimeMillis() - step1_2) + " ms.");

					if(monitorsTbl != null){

						int numRows = monitorsTbl.getNumRows();
					
						String monitorName = null;

						// Process each of the monitor templates
						for(int i=0;i<numRows;i++, monitorsTbl.nextRow()){

							monitorName = monitorsTbl.getString("MONI_NAME");

							if(monitorName != null && monitorName.length() > 0){

								if(isDebugOn){
									printOut("Trying to get data from monitor  tree root : " + monitorName);
								}

								populateMonValuesFromTree(monitorName, getConfData);

							}//end of if check for a monitor name

						}//end of for through each of the rows in the monitor list table

					}//end of if check for monitorsTbl != null

					// Now all done. Logoff
					printOut("Logging off from XMI status : " + logoffFromXMI());

					// done with XMI. release
					runThread(
							new AsAbapJco3Base.ContextManager(this, sessID, destName, 2),
							"End Context");
					endSession();

					if(isDebugOn){
						printOut("Tracing - - after CCMS Monitor set " + (System.currentTimeMillis() - step1_2));
					}

					if(isDebugOn){
						printOut("Tracing - - after release " + (System.currentTimeMillis() - step1_2));
						printOut("Tracing printing mon values for instance ..." + thisServer + " " + instanceName);
					}//end of if check for isDebugOn

					// print out all values collected for this server
					Hashtable ht = (Hashtable)ht_ht_monValues.get(thisServer);
					if(ht != null){
						Enumeration enum_h = ht.keys();
						String keyNum;

						while(enum_h.hasMoreElements()){
							keyNum = (String)enum_h.nextElement();
							printOut("Monitor Values. key ( " + keyNum + " ) Value = " + (ArrayList)ht.get(keyNum));					
						}//end of while through the hashtable of instances
					}//end of if check for ht != null

					ht = (Hashtable)ht_ht_StatusValues.get(thisServer);
					if(ht != null){
						Enumeration enum_h = ht.keys();
						String keyNum;

						while(enum_h.hasMoreElements()){
							keyNum = (String)enum_h.nextElement();
							printOut("Status Values. key ( " + keyNum + " ) Value =  " + (ArrayList)ht.get(keyNum));
						}//end of while through the hashtable of instances
					}//end of if check for ht != null
					
					if(getConfData){
						ht = (Hashtable)ht_ht_confValues.get(thisServer);
						if(ht != null){
							Enumeration enum_h = ht.keys();
							String keyNum;
	
							while(enum_h.hasMoreElements()){
								keyNum = (String)enum_h.nextElement();
								printOut("Config Values. key ( " + keyNum + " ) Value = " + (ArrayList)ht.get(keyNum));					
							}//end of while through the hashtable of instances
						}//end of if check for ht != null
					}//end of if getConfData

				}//end of try block to get data from SAP
				catch(Exception e){
					e.printStackTrace();
				}

				//Now set the data for this machine
				synchronized(syncString2) 
				{
					try{
						// The time is stamped again after the fetch, so the cutoff counts from the
						// end of a possibly long collection rather than its start.
						ht_lastTime.put(thisServer, new Long(System.currentTimeMillis()));
					}
					catch(Exception e){
						e.printStackTrace();
						return;
					}
				}//end of block synchronized on syncString2

			}//end of if check for diff >= perfCutoff
			
			// The status is read even when this call did not fetch, so tests that reuse cached
			// data report the outcome of the last fetch.
			Boolean testStatus = (Boolean)ht_testStatus.get(thisServer);
			if(testStatus != null && testStatus.booleanValue()){
				isDynamicInfoTest = true;
			}

		}//end of block synchronized on the per-host lock

		if(isDebugOn){
			printOut("setData took " + (System.currentTimeMillis() - start) + "ms.");
		}
	}//end of setData()


	/**
	 * Gets the list of monitors of the monitor set MON_SET_NAME.
	 * @return	The MONITOR_NAMES table of BAPI_SYSTEM_MON_GETLIST, positioned
	 *			at its first row, or null on error.
	 */
	private JCoTable getMonitors(){

		long start = System.currentTimeMillis();

		JCoFunction fnMsTree = null;
		JCoTable monitors = null;
		try {
			fnMsTree = getFunction("BAPI_SYSTEM_MON_GETLIST");
		}
		catch(Exception e){
			printOut("BAPI_SYSTEM_MON_GETLIST not found in SAP.");
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MON_GETLIST not found in SAP " + e.toString());
			e.printStackTrace();
			return null;
		}

		fnMsTree.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

		JCoStructure ms_name = fnMsTree.getImportParameterList().getStructure("MONI_SET_NAME");

		if(ms_name == null) {
			printOut("ERROR : MONI_SET_NAME structure null");
			return null;
		}

		ms_name.setValue("NAME",MON_SET_NAME);

		try{
			executeFunction(fnMsTree, true);

			monitors = fnMsTree.getTableParameterList().getTable("MONITOR_NAMES");
			if(monitors == null){
				printOut("Could not obtain monitor_names table");
				return null;
			}

			//To get rows properly, call setRow() or nextRow(), at least once
			monitors.setRow(0);

			if(isDebugOn){
				long diff = System.currentTimeMillis() - start;
				printOut("getMonitorsForSet [MON_GETLIST] for set '"
						+ MON_SET_NAME + "' took " + diff + "ms.");
			}

			printOut("got monitor list table");

			return monitors;
		}
		catch(Exception e){
			printOut("Error getting monitors : " + e.toString());
			logToErrorFile("ERROR",entity, "Error getting monitors : " + e.toString());
			e.printStackTrace();
			return null;
		}

	}//end of method for getting monitors for a monitor set

	/**
	 * This method is used to get the monitor values from the table returned by BAPI_SYSTEM_MON_GETTREE.
	 * This table -> TREE_NODES, contains the nodes of the monitor tree
	 * @param	monitorName		The name of the monitor for which we need to get values.
	 *			The name is the name of a single monitor template in the CCMS monitoring
	 * @param	withConfig		set this to true if we are to get configuration data when parsing
	 *			the table for monitor values.
	 */
	private void populateMonValuesFromTree(String monitorName, boolean withConfig){
		long step = System.currentTimeMillis();
		JCoFunction fnMsTree = null;
		String cString;
		ArrayList conf = null;

		String error = "BAPI_SYSTEM_MON_GETTREE not found in SAP.";

		// we assume we're already logged on
		//
		try{
			fnMsTree = getFunction("BAPI_SYSTEM_MON_GETTREE");
		}
		catch(Exception e){
			printOut("Error while executing BAPI_SYSTEM_MON_GETTREE : " + e.toString());
			logToErrorFile("ERROR",entity, "Error while executing BAPI_SYSTEM_MON_GETTREE : " + e.toString());
			e.printStackTrace();
			return;
		}

		if(fnMsTree == null){
			error = "Error : Could not create function BAPI_SYSTEM_MON_GETTREE";
			printOut(error);
			return;
		}

		// performance values of this monitor
		ArrayList values = new ArrayList();

		if(withConfig){
			conf = new ArrayList();
		}

		ArrayList statusVal = new ArrayList();
		JCoTable trNodes = null;
		int numRows=0;
		String mtSysId = null;
		String mtMcName = null;
		String mtNumRange = null;
		String mtUid = null;
		String mtClass = null;
		String mtIndex = null;
		String extIndex = null;

		String mtsegName = "";
		String mtNameShrt = "";
		String value = "";
		boolean isNeededPerfAttrib = false;

		try{

			fnMsTree.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

			JCoStructure mon_name = fnMsTree.getImportParameterList().getStructure("MONITOR_NAME");

			mon_name.setValue("MONI_NAME",monitorName);

			mon_name.setValue("MS_NAME", MON_SET_NAME);

			executeFunction(fnMsTree, true);

			trNodes = fnMsTree.getTableParameterList().getTable("TREE_NODES");

			long diff = System.currentTimeMillis() - step;

			printOut("Time taken to get monitor tree [MON_GETTREE] for monitor " + monitorName 
			+ " is " + diff + "ms.");

			isNeededPerfAttrib = perfAttrList.contains(monitorName);

			numRows = trNodes.getNumRows();

		}
		catch(Exception e){
			error = "Exception while trying to get monitor tree: " + e.toString();
			printOut(error);
			logToErrorFile("ERROR",entity, "Exception while trying to get monitor tree: " + e.toString());
			e.printStackTrace();
		}//end of catch

		// If the tree call failed, numRows stays 0 and the loop is skipped. Empty lists are still
		// stored for this monitor below.
		for(int i=0;i < numRows; i++){

			// Every path through the loop must call nextRow exactly once, or the table cursor and
			// the counter fall out of step.
			mtsegName = trNodes.getString("MSEGNAME");

			if(mtsegName == null){
				trNodes.nextRow();
				continue;
			}

			mtsegName = mtsegName.trim();

			if(mtsegName==null || mtsegName.length() < 10){
				trNodes.nextRow();
				continue;
			}

			// The instance name part of the segment name
			String instanceOfRow = mtsegName.substring(9);

			// For a system component every row is kept, whatever its instance. Otherwise only rows
			// whose instance matches this test's instance name, ignoring case, are kept.
			if(!isAbapSystemComp && !instanceOfRow.equalsIgnoreCase(instanceName)){
				// Not the instance for which this test collects data
				trNodes.nextRow();
				continue;
			}

			mtNameShrt = trNodes.getString("MTNAMESHRT");				

			mtSysId = trNodes.getString("MTSYSID");
			mtMcName = trNodes.getString("MTMCNAME");
			mtNumRange = trNodes.getString("MTNUMRANGE");
			mtUid = trNodes.getString("MTUID");
			mtClass = trNodes.getString("MTCLASS");
			mtIndex = trNodes.getString("MTINDEX");
			extIndex = trNodes.getString("EXTINDEX");

			//Performance attribute
			if(isPerformanceAttribute(mtClass)){ // by class
				if(isNeededPerfAttrib){ // by name
					value = getPerfValueForTID(mtSysId, mtMcName, mtNumRange, mtUid, mtClass, mtIndex, extIndex, mtNameShrt, monitorName, trNodes.getString("OBJECTNAME"));
					// Entries are stored as "instance#objectName|shortName|value". The getters
					// split on the first "#" and on the last "|" to get the instance and the value
					// back.
					values.add(instanceOfRow + "#" + 
						trNodes.getString("OBJECTNAME") + "|" + 
						trNodes.getString("MTNAMESHRT") + "|" +
						value);
				}//end of if check for monitors whose performance values are needed
			}//end of if block for class 100 values
			
			else if(isStatusMessageAttribute(mtClass)){ 
				//for Status Message Attributes
				value = getStatusMessageValue(mtSysId, mtMcName, mtNumRange, mtUid, mtClass, mtIndex, extIndex, mtNameShrt, monitorName);
				
				statusVal.add(instanceOfRow + "#" + value);
			}//for class 102 values

			else{
				if(withConfig){
					// Text attributes of classes 110 and 111 are kept as configuration values, and
					// only when a configuration fetch is due.
					if(isTextAttribute(mtClass)){// for classes 110 - 111
						cString = getTxtPropMessageValue(mtSysId, mtMcName, mtNumRange, mtUid, mtClass, mtIndex, extIndex, mtNameShrt, monitorName);
						conf.add(instanceOfRow + "#" + 
							trNodes.getString("OBJECTNAME") + "|" + 
							trNodes.getString("MTNAMESHRT") + "|" +
							cString);
					}//classes 110 and 111 are configuration values
				}//if config stuff needed
			}//end of if block to handle other classes 

			trNodes.nextRow();
		}//end of for through rows of trNodes

		Hashtable ht_values = null;
		Hashtable statVal_ht = null;

		Hashtable confValues_ht = null;

		try {
			ht_values = (Hashtable)ht_ht_monValues.get(thisServer);
			statVal_ht = (Hashtable)ht_ht_StatusValues.get(thisServer);
			confValues_ht = (Hashtable)ht_ht_confValues.get(thisServer);
		}
		catch(Exception e){
			printOut("Exception while setting data values. Resetting to null and initialized shortly : " + e.toString());
			ht_values = null;
			statVal_ht = null;
			confValues_ht = null;
		}

		if(ht_values == null){
			ht_values = new Hashtable();
		}

		if(statVal_ht == null){
			statVal_ht = new Hashtable();
		}

		if(confValues_ht == null){
			printOut("CONF_DEBUG : Initialized config values for " + thisServer);
			confValues_ht = new Hashtable();
		}

		// Each monitor replaces only its own key in the server's tables. Monitors that were not in
		// this run keep their earlier values.
		ht_values.put(monitorName, values);
		statVal_ht.put(monitorName, statusVal);

		if(withConfig){
			printOut("CONF_DEBUG : Setting confValues for monitor " + monitorName);
			printOut("CONF_DEBUG : confValues = " + conf);
			confValues_ht.put(monitorName, conf);
		}

		// Finally set the data as we have all the values needed
		synchronized(syncString2) 
		{
			// The values in the arraylist are formatted as : 
			// instanceName#<stuff>

			try{
				ht_ht_monValues.put(thisServer, ht_values);
				ht_ht_StatusValues.put(thisServer, statVal_ht);
				
				if(withConfig){
					// The configuration timestamp is set per monitor as soon as any monitor stores
					// configuration. setData compares against it on the next run.
					ht_confLastTime.put(thisServer, new Long(System.currentTimeMillis()));

					ht_ht_confValues.put(thisServer, confValues_ht);
					printOut("CONF_DEBUG : Updated config values for server " + thisServer);
				}

				printOut("Updated monitor, status values for server " + thisServer);

				// set sap version if necessary
				if(sapVersion!=null && sapVersion.length() > 0)
					ht_sapVersion.put(thisServer, sapVersion);
			}
			catch(Exception e){
				printOut("Exception while storing measures for " + thisServer + " : " + e.toString());
				logToErrorFile("ERROR","Exception while storing measures for " + thisServer, e.toString());
			}
		}//end of block synchronized on syncString2 (for setting the ht with values)
	}//end of populateMonValuesFromTree

	/**
	 * This method returns monitor data for the instance for which this test is run.
	 * @param 	monitorName 	the name of the monitor
	 * @return	An arraylist with the values of the monitor for this instance
	 *			(and values without an instance prefix), or null if there is no data.
	 */
	protected ArrayList getData(String monitorName){

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2){

			try{
				if(ht_ht_monValues == null){
					return null;
				}

				Hashtable ht_values = (Hashtable)ht_ht_monValues.get(thisServer);

				if(ht_values==null || ht_values.size()==0){

					printOut("No data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)ht_values.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					return null;
				}

				// The list is copied under the lock. Filtering then runs without the lock and is
				// not affected by a concurrent store.
				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getData : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;

		int size = unFilteredValues.size();

		int hashIndex = -1;

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			// Entries without "#" have no instance, so every instance receives them.
			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			// And if hashIndex >= 0, we need to check the instance
			String instanceName1 = str.substring(0, hashIndex);
			
			if(instanceName.equalsIgnoreCase(instanceName1)){
				// checking instance
				values.add( str.substring(hashIndex+1));
			}

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + monitorName
				+ " : " + values);
		}

		return values;

	}//end of getData()

	// Like getData(), but returns the values of all instances whose name
	// contains "_" + SID + "_" (of all instances if no SID is set),
	// with the instance prefix removed.
	protected ArrayList getSystemWideData(String monitorName){

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2){

			try{

				if(ht_ht_monValues == null){
					return null;
				}

				Hashtable ht_values = (Hashtable)ht_ht_monValues.get(thisServer);

				if(ht_values==null || ht_values.size()==0){

					printOut("No data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)ht_values.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					printOut("No data for : " + monitorName);
					return null;
				}

				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getData : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;

		int size = unFilteredValues.size();

		int hashIndex = -1;

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			String instanceName1 = str.substring(0, hashIndex);

			// With no SID set, values of every instance are kept. Otherwise an instance is kept
			// only when "_" + SID + "_" occurs in its name.
			if(SID == null || SID.equals("")){
				// no SID set: don't filter
			}
			else if(instanceName1.indexOf("_" + SID + "_") == -1){
				// instance name does not contain this system's ID
				continue;
			}

			String str1 = str.substring(hashIndex+1); 

			printOut(entity + " Instance is " + instanceName + " systemwide : Got rest '" + str1 + "' for monitor " + monitorName);
			
			values.add(str1);

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName + " Got systemwide data for monitor " + monitorName
				+ " : " + values);
		}

		return values;

	}//end of getSystemWideData

	/**
	 * The same as getSystemWideData, except it returns a 
	 * Hashtable (instances as keys) of Hashtables (data item name as key) of Double values.
	 */
	protected Hashtable getMonData4AllInst(String monitorName, boolean skipHiddenObject){

		ArrayList unFilteredValues = null;

		// this will hold intances vs data items vs data values
		Hashtable retValues = new Hashtable();

		// needed to synchronize on the ht
		synchronized(syncString2){

			try{

				if(ht_ht_monValues == null){
					return null;
				}

				Hashtable ht_values = (Hashtable)ht_ht_monValues.get(thisServer);

				if(ht_values==null || ht_values.size()==0){

					printOut("No data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)ht_values.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					printOut("No data for : " + monitorName);
					return null;
				}

				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, 
					"Exception in getSystemWideDataByInst : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;
		int size = unFilteredValues.size();
		int hashIndex = -1;

		for(int i=0; i<size; i++){

			// This string is of the format :
			// instanceID#objectName|dataItemName|dataValue
			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			// Entries without "#" are skipped here, unlike in the other getters, because an
			// instance key is needed for the result table.
			if(hashIndex == -1){
				// needs to be instanceID#objectName|dataItemName|dataValue
				// this is invalid data, go to the next measure
				continue;
			}

			String instanceName1 = str.substring(0, hashIndex);

			if(SID == null || SID.equals("")){
				// no SID set: don't filter
			}
			else if(instanceName1.indexOf("_" + SID + "_") == -1){
				// instance name does not contain this system's ID
				continue;
			}

			// we know that a # exists. check for a |
			int barIndex = str.lastIndexOf("|");

			if(barIndex == -1){
				// needs to be instanceID#objectName|dataItemName|dataValue
				// this is invalid data, go to the next measure
				continue;
			}

			String objectName_dataItemName = str.substring(hashIndex+1, barIndex); 

			// With skipHiddenObject the object name before the first "|" is dropped. The item name
			// alone becomes the key, so items with the same name under different objects overwrite
			// each other.
			if(skipHiddenObject){
				int underDIndex = objectName_dataItemName.indexOf("|");
				if(underDIndex!=-1){
					objectName_dataItemName = objectName_dataItemName.substring(underDIndex+1);
				}
			}

			String dataValue = str.substring(barIndex + 1);

			Double netDataValue = null;

			// use NaDbl if the value is not a number
			try {
				netDataValue = new Double(dataValue);
			}
			catch(NumberFormatException nfe){ 
				// Values that cannot be parsed as a number are reported as NaDbl rather than
				// dropped.
				netDataValue = NaDbl;
			} 

			Hashtable itemNameVsVals = (Hashtable)retValues.get(instanceName1);
			if(itemNameVsVals == null){
				itemNameVsVals = new Hashtable();
				retValues.put(instanceName1, itemNameVsVals);
			}

			itemNameVsVals.put(
				objectName_dataItemName,
				netDataValue);

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName 
				+ " getMonData4AllInst"
				+ " for monitor " + monitorName
				+ " : " + retValues);
		}

		return retValues;

	}//end of getMonData4AllInst()

	// Like getSystemWideData(), but for the status values: returns the status
	// values of all instances whose name contains "_" + SID + "_"
	// (of all instances if no SID is set).
	protected ArrayList getSystemWideStatusMessage(String monitorName){

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2){

			try{
				if(ht_ht_StatusValues == null){
					return null;
				}

				Hashtable statusValues = (Hashtable)ht_ht_StatusValues.get(thisServer);

				if(statusValues==null || statusValues.size()==0){

					printOut("No data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)statusValues.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					return null;
				}

				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getData : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;

		int size = unFilteredValues.size();

		int hashIndex = -1;

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			// And if hashIndex >= 0, we need to check the instance
			String instanceName1 = str.substring(0, hashIndex);

			if(SID == null || SID.equals("")){
				// no SID set: don't filter
			}
			else if(instanceName1.indexOf("_" + SID + "_") == -1){
				// instance name does not contain this system's ID
				continue;
			}

			values.add(str.substring(hashIndex+1));

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + monitorName
				+ " : " + values);
		}

		printOut("Got system specific values : " + values);

		return values;

	}//end of getSystemWideStatusMessage

	// Copies the passed table, keeping for each key only the values of this
	// instance (without the instance prefix) and the values without a prefix
	public Hashtable cloneHashtable(Hashtable ht_values){

		Hashtable ht_newValues = new Hashtable();

		Enumeration enum_h = ht_values.keys();
		String key = null;

		while(enum_h.hasMoreElements()){
			key = (String)enum_h.nextElement();
			ArrayList unFilteredValues = (ArrayList)ht_values.get(key);
			ArrayList values = new ArrayList();

			// Now filter out values for particular systems
			String str = null;
			int size = unFilteredValues.size();
			int hashIndex = -1;

			for(int i=0; i<size; i++){

				str = (String)unFilteredValues.get(i);

				hashIndex = str.indexOf("#");			

				if(hashIndex < 0){
					// no # means that it was systemwide
					values.add(str);
					continue;
				}

				// And if hashIndex >= 0, we need to check the instance
				String instanceName1 = str.substring(0, hashIndex);
			
				if(instanceName.equalsIgnoreCase(instanceName1)){
					// checking instance
					values.add(str.substring(hashIndex+1));
				}

			}//end of for through each of the values for the monitor

			ht_newValues.put(key, values);
		}//end of enumeration

		return ht_newValues;

	}//end of cloneHashtable(Hashtable)

	/** 
	 * Gets the status values of all monitors for this instance.
	 */
	protected Hashtable getStatus(){

		synchronized(syncString2) 
		{
			if(ht_ht_StatusValues == null){
				return null;
			}

			// When this server has no stored status yet, an empty table is returned rather than
			// cloning a missing entry.
			if(ht_ht_StatusValues.get(thisServer) == null){
				return new Hashtable();
			}

			return cloneHashtable((Hashtable)ht_ht_StatusValues.get(thisServer));
		}

	}//end of getStatus()

	public ArrayList getValue(String key){

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2) 
		{
			try {
				if(ht_ht_StatusValues == null){
					return null;
				}

				Hashtable statusValues = (Hashtable)ht_ht_StatusValues.get(thisServer);

				if(statusValues == null || statusValues.size() == 0) {
					printOut("No value");
					return null;
				}

				try{
					if( (unFilteredValues = (ArrayList)statusValues.get(key)) == null){
						return null;
					}

					unFilteredValues = (ArrayList)unFilteredValues.clone();
				}
				catch(Exception e){
					printOut("Exception in getValue(): " + e.toString());
				}
			}
			catch(Exception e) {
				printOut("Exception in getValue() : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;
		int size = unFilteredValues.size();
		int hashIndex = -1;

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			// And if hashIndex >= 0, we need to check the instance
			String instanceName1 = str.substring(0, hashIndex);
		
			if(instanceName.equalsIgnoreCase(instanceName1)){
				// checking instance
				values.add( str.substring(hashIndex+1));
			}

		}//end of for through each of the values for the monitor

		return values;

	}//end of getValue/1	

	/** 
	 * This method returns configuration data for the instance for which
	 * this test is run.
	 * @param monitorName the name of the monitor
	 * @return An arraylist of the configuration values of the monitor for the
	 * instance that is represented by this test object, or null if there is no
	 * configuration data for the monitor.
	 */
	protected ArrayList getConfigData(String monitorName) {

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2) 
		{
			try{
				if(ht_ht_confValues == null){
					return null;
				}

				Hashtable confValues = (Hashtable)ht_ht_confValues.get(thisServer);

				if(confValues==null || confValues.size()==0){

					printOut("No config data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)confValues.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					return null;
				}

				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, 
					"Exception in getData : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;
		int size = unFilteredValues.size();
		int hashIndex = -1;

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			// And if hashIndex >= 0, we need to check the instance
			String instanceName1 = str.substring(0, hashIndex);
		
			if(instanceName.equalsIgnoreCase(instanceName1)){
				// checking instance
				values.add( str.substring(hashIndex+1));
			}

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + monitorName
				+ " : " + values);
		}

		return values;

	}//end of getConfigData/1	

	/**
	 * Get the SAP version stored for this server
	 */
	protected String getSapVersion(){

		synchronized(syncString2) 
		{
			printOut("htsapversion: '" + ht_sapVersion + "'");

			if(ht_sapVersion == null){
				return null;
			}	

			return (String)ht_sapVersion.get(thisServer);
		}

	}//end of getSAPVersion()

	// adds the 0s as required and adds the . at the correct position
	private String formatValue(String str, String field){

		String ret_str = str;

		if(str==null || field==null){
			return null;
		}

		// DECIMALS holds the number of implied decimal places. For example, "5" with 2 decimals
		// becomes "0.05": padded to "05", then the point goes at position 0. "1234" with 2
		// decimals becomes "12.34". A value of 0 or less returns the string unchanged.
		int decimal = Integer.parseInt(field);

		if(decimal > 0){
			// Add leading 0s as necessary
			int strLen = ret_str.length();
			if(decimal > strLen){ 
				for(int j=0;j<decimal - strLen; j++){
					ret_str = "0" + ret_str;
				}//end of for through additionally needed positions
			}//end of if check that we need to add leading 0s

			// Now put the . at the correct position
			int pointPos = ret_str.length() - decimal;

			if(pointPos == 0){
				ret_str = "0." + ret_str;
			}
			else { 
				ret_str = ret_str.substring(0, pointPos) + "." + ret_str.substring(pointPos);
			}			
		}//end of if check that decimal is > 0

		return ret_str;
	}//end of formatValue()

	// Executes BAPI_SYSTEM_MTE_GETPERFCURVAL. This should be called by setData
	// Calls getPerfPropsForTID()
	//
	private String getPerfValueForTID(String mtSysId, String mtMcName, String mtNumRange, String mtUid, String mtClass, String mtIndex, String extIndex, String mtNameShrt, String monitorName, String objectName){

		String value = "";

		long start = System.currentTimeMillis();

		JCoFunction fnBapiGetPerfVal = getFunction("BAPI_SYSTEM_MTE_GETPERFCURVAL");

		if(fnBapiGetPerfVal == null){
			printOut("BAPI_SYSTEM_MTE_GETPERFCURVAL not found in SAP.");
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETPERFCURVAL not found in SAP");
			return "";
		}

		// put the parameters 
		fnBapiGetPerfVal.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

		// TID is a structure
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTSYSID", mtSysId);
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTMCNAME",mtMcName);
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTNUMRANGE",mtNumRange);
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTUID",mtUid);

		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTCLASS",mtClass);
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("MTINDEX",mtIndex);
		fnBapiGetPerfVal.getImportParameterList().getStructure("TID").setValue("EXTINDEX",extIndex);

		try{
			executeFunction(fnBapiGetPerfVal, true);
		}
		catch(Exception e){
			printOut("Exception while executing getPerfValueForTID : " + e.toString());
			return "";
		}

		try{

			// CURRENT_VALUE is a structure
			JCoStructure valStr = fnBapiGetPerfVal.getExportParameterList().getStructure("CURRENT_VALUE");
			value = valStr.getString("ALRELEVVAL");

			// Now, check whether the date is sufficiently recent

			String rvDate = valStr.getString("ALRELVALDT").trim();
			String rvTime = valStr.getString("ALRELVALTI").trim();

			// A value without a reporting date or time is treated as no value.
			if(rvDate.length()==0 || rvTime.length()==0){
				return "";
			}

			String rvDateTime = rvDate + " " + rvTime;

			// the key identifying this MTE when tracking its timestamps
			String newKey = monitorName + "|" + objectName + "|" + mtMcName + "|" + mtNameShrt;			

			Date currDate = null;

			try {
				currDate = MTETimeStampSDF.parse(rvDateTime);
			}
			catch(Exception e) {
				printOut("Exception while parsing MTE timestamp "+rvDateTime+" : " + e.toString());
			}

			if(currDate != null){

				Hashtable rvDatesForInstance = (Hashtable)ht_ht_mteTimeStamps.get(thisServer);

				if(rvDatesForInstance == null){
					rvDatesForInstance = new Hashtable();
					ht_ht_mteTimeStamps.put(thisServer, rvDatesForInstance);
				}

				Date prevDate = (Date) rvDatesForInstance.get(newKey);

				if(prevDate != null){

					long prevDateL = prevDate.getTime();
					long currDateL = currDate.getTime();

					long diff = currDateL - prevDateL;

					if(diff > 0){ 
						// A value whose timestamp moved forward by more than three times the time
						// since the last test is reported as empty. It is not stored as the new
						// reference timestamp.
						if((diff/1000) > (3.0*timeSinceLastTest)){
							// too far from the previous timestamp
							printOut("Stale measure found " + newKey + ". prevDate " + prevDate.toString() + ", currDate " 
								+ currDate.toString());
							return "";
						}
					} 
				}//end of if check prevdate is not null

				// date is valid. put
				rvDatesForInstance.put(newKey, currDate);

			}//end of if check currdate is not null

			// Format value accordingly now
			String[] perfProps = getPerfPropsForTID(mtSysId, mtMcName, mtNumRange, mtUid, mtClass, mtIndex, extIndex, mtNameShrt);

			if(perfProps != null){
				// apply the number of decimals reported in the MTE properties
				value = formatValue(value, perfProps[9]);
			}

		}
		catch(Exception e){
			printOut("BAPI_SYSTEM_MTE_GETPERFCURVAL : " + e.toString());
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETPERFCURVAL : " + e.toString());
			e.printStackTrace();
		}

		if(isDebugOn){
			printOut("getPerfValueForTID for monitor name " + monitorName 
				+ " and mtNameshrt " + mtNameShrt 
				+ "  returning " + value
				+ " and took " 
				+ (System.currentTimeMillis() - start) + " ms.");
		}

		return value;

	}//end of getPerfValueForTID


	// Executes BAPI_SYSTEM_MTE_GETPERFPROP.
	// Other than getPerfValueForTID(), nobody should be calling this function
	//
	private String[] getPerfPropsForTID(String mtSysId, String mtMcName, String mtNumRange, String mtUid, String mtClass, String mtIndex, String extIndex, String mtNameShrt){

		// The properties are returned by position: 0 RELVALTYPE through 9 DECIMALS.
		String[] perfProperties = new String[10];

		JCoFunction fnBapiGetPerfProp = getFunction("BAPI_SYSTEM_MTE_GETPERFPROP");

		if(fnBapiGetPerfProp == null){
			printOut("BAPI_SYSTEM_MTE_GETPERFPROP not found in SAP.");
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETPERFPROP not found in SAP");
			return null;
		}

		// put the parameters 
		fnBapiGetPerfProp.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

		// TID is a structure
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTSYSID", mtSysId);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTMCNAME",mtMcName);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTNUMRANGE",mtNumRange);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTUID",mtUid);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTCLASS",mtClass);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("MTINDEX",mtIndex);
		fnBapiGetPerfProp.getImportParameterList().getStructure("TID").setValue("EXTINDEX",extIndex);

		try{
			executeFunction(fnBapiGetPerfProp, true);
		}
		catch(Exception e){
			printOut("Exception while executing getPerfPropsForTID " + e.toString());
			return null;
		}

		try{

			// PROPERTIES is a structure
			JCoStructure valStr = fnBapiGetPerfProp.getExportParameterList().getStructure("PROPERTIES");

			perfProperties[0] = valStr.getString("RELVALTYPE");
			perfProperties[1] = valStr.getString("THRESHDIR");
			perfProperties[2] = valStr.getString("TRESHG2Y");
			perfProperties[3] = valStr.getString("TRESHY2R");
			perfProperties[4] = valStr.getString("TRESHY2G");
			perfProperties[5] = valStr.getString("TRESHR2Y");
			perfProperties[6] = valStr.getString("MSGCLASS");
			perfProperties[7] = valStr.getString("MSGID");
			perfProperties[8] = valStr.getString("VALUNIT");
			perfProperties[9] = valStr.getString("DECIMALS");
		}
		catch(Exception e){
			printOut("BAPI_SYSTEM_MTE_GETPERFPROP : " + e.toString());
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETPERFPROP : " + e.toString());
			e.printStackTrace();
			return null;
		}

		return perfProperties;

	}//end of getPerfPropsForTID


	private String getStatusMessageValue(String mtSysId, String mtMcName, String mtNumRange, String mtUid, String mtClass, String mtIndex, String extIndex, String mtNameShrt, String monitorName){

		long start = System.currentTimeMillis();

		String stringValue = "";
		String smsgValue = "";
		String msgValue = "";

		JCoFunction fnBapiGetSMValue = getFunction("BAPI_SYSTEM_MTE_GETSMVALUE");

		if(fnBapiGetSMValue == null){
			return "";
		}

		// put the parameters 
		fnBapiGetSMValue.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

		// TID is a structure
		JCoStructure tidStruct = fnBapiGetSMValue.getImportParameterList().getStructure("TID");

		if(tidStruct==null){
			return "";
		}

		tidStruct.setValue("MTSYSID", mtSysId);
		tidStruct.setValue("MTMCNAME",mtMcName);
		tidStruct.setValue("MTNUMRANGE",mtNumRange);
		tidStruct.setValue("MTUID",mtUid);
		tidStruct.setValue("MTCLASS",mtClass);
		tidStruct.setValue("MTINDEX",mtIndex);
		tidStruct.setValue("EXTINDEX",extIndex);

		try{
			executeFunction(fnBapiGetSMValue, true);
		}
		catch(Exception e){
			printOut("Exception while executing executeFunction : " + e.toString());
			return "";
		}

		try{
			JCoStructure valStr = fnBapiGetSMValue.getExportParameterList().getStructure("VALUE");

			if(valStr==null){
				return "";
			}

			// VALUE is a structure
			smsgValue = valStr.getString("SMSGVALUE");
			msgValue = valStr.getString("MSG");

			// msgValue contains the status message, need to store 
			if(msgValue != null && msgValue.length() != 0){
				stringValue = msgValue;
			}

			// SMSGVALUE "0" or "1" appends "Ok" to the message text. Any other value returns the
			// message alone.
			if((smsgValue != null ) && (smsgValue.equals("1") || smsgValue.equals("0"))){
				stringValue += "Ok";
			}

		}
		catch(Exception e){
			printOut("BAPI_SYSTEM_MTE_GETSMVALUE : " + e.toString());
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETSMVALUE : " + e.toString());
			e.printStackTrace();
			return "";
		}

		if(isDebugOn){

			printOut("getStatusMessageValue [MTE_GETSMVALUE] for monitor name " + monitorName 
				+ " and mtNameShrt " + mtNameShrt + " returning " + stringValue
				+ " and took " 
				+ (System.currentTimeMillis() - start) + "ms.");

		}

		return stringValue;


	}


	private String getTxtPropMessageValue(String mtSysId, String mtMcName, String mtNumRange, String mtUid, String mtClass, String mtIndex, String extIndex, String mtNameShrt, String monitorName){

		long start = System.currentTimeMillis();

		String txt = "";
		String txtString = "";

		printOut("Starting getTxtPropMessageValue [BAPITXTPRP] for monitor name " + monitorName 
			+ " and mtNameShrt " + mtNameShrt);

		JCoFunction fnBapiTxtProp = getFunction("BAPI_SYSTEM_MTE_GETTXTPROP");

		if(fnBapiTxtProp == null){
			return "";
		}

		fnBapiTxtProp.getImportParameterList().setValue("EXTERNAL_USER_NAME",eGSapXMIUser);

		// TID is a structure
		JCoStructure tidStruct = fnBapiTxtProp.getImportParameterList().getStructure("TID");

		if(tidStruct==null){
			return "";
		}

		tidStruct.setValue("MTSYSID", mtSysId);
		tidStruct.setValue("MTMCNAME",mtMcName);
		tidStruct.setValue("MTNUMRANGE",mtNumRange);
		tidStruct.setValue("MTUID",mtUid);
		tidStruct.setValue("MTCLASS",mtClass);
		tidStruct.setValue("MTINDEX",mtIndex);
		tidStruct.setValue("EXTINDEX",extIndex);

		try{
			executeFunction(fnBapiTxtProp, true);
		}
		catch(Exception e){
			printOut("Exception while executing executeFunction : " + e.toString());
			return "";
		}

		try{

			// PROPERTIES is a structure
			JCoStructure valStr = fnBapiTxtProp.getExportParameterList().getStructure("PROPERTIES");

			if(valStr==null){
				return "";
			}

			txt = valStr.getString("TEXT");

			txtString = txt;

		}

		catch(Exception e){
			printOut("BAPI_SYSTEM_MTE_GETTXTPROP : " + e.toString());
			logToErrorFile("ERROR",entity, "BAPI_SYSTEM_MTE_GETTXTPROP : " + e.toString());
			e.printStackTrace();
			return "";
		}


		if(isDebugOn){

			printOut("getTxtPropMessageValue [BAPITXTPRP] for monitor name " + monitorName 
				+ " and mtNameShrt " + mtNameShrt + " returning " + txtString
				+ " and took " 
				+ (System.currentTimeMillis() - start) + "ms.");

		}

		return txtString;

	}

	// MTE class 100: performance attribute
	private boolean isPerformanceAttribute(String mtClass)
	{
		
		// Only class "100" counts as a performance attribute. Null or empty classes are not.
		if(mtClass == null ||mtClass.length() == 0)
			return false;
		else if(mtClass.equals("100"))
			return true;
    else 
	   return false;
   }

	private boolean isMessageLogAttribute(String mtClass)
	{
		
		if(mtClass == null ||mtClass.length() == 0)
			return false;
		else if(mtClass.equals("101"))
			return true;
    else 
	   return false;

	}

	private boolean isStatusMessageAttribute(String mtClass)
	{
		
		if(mtClass == null ||mtClass.length() == 0)
			return false;
		else if(mtClass.equals("102"))
			return true;
    else 
	   return false;

	}

	private boolean isTextAttribute(String mtClass)
	{
		
		if(mtClass == null ||mtClass.length() == 0)
			return false;
		else if(mtClass.equals("110") || mtClass.equals("111"))
			return true;
    else 
	   return false;

	}


	public static void main(String args[]){

		for(int i=0; i<args.length; i++){
			if(args[i].equalsIgnoreCase("-password")){
				// The value after "-password" is decrypted in place before the arguments reach the
				// constructor.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		EgSapGenericJco3Test test = new EgSapGenericJco3Test(args);

		test.setData();

		test.printOut("getMonData4AllInst(Entire System) = " + 
			test.getMonData4AllInst("Entire System", true));

	}//end of main()

	// Like getSystemWideData(), but returns the values grouped by instance name
	// (instance name as key, list of values as value)
	protected Hashtable getSystemData(String monitorName) {

		ArrayList unFilteredValues = new ArrayList();

		ArrayList values = new ArrayList();

		// needed to synchronize on the ht
		synchronized(syncString2) 
		{
			try{
				if(ht_ht_monValues == null){
					return null;
				}

				Hashtable ht_values = (Hashtable)ht_ht_monValues.get(thisServer);

				if(ht_values==null || ht_values.size()==0){

					printOut("No System data for " + entity);

					return null; 
				}

				if( (unFilteredValues = (ArrayList)ht_values.get(monitorName)) == null){
					// no point returning filtered values, since there are none
					return null;
				}

				unFilteredValues = (ArrayList)unFilteredValues.clone();
			}
			catch(Exception e){
				printOut("Exception in getSystemData : " + e.toString());
				logToErrorFile("ERROR", reportingName + ":" + entity, 
					"Exception in getData : " + e.toString());
			}
		}//end of block synchronized on syncString2

		// Now filter out values for particular systems
		String str = null;
		int size = unFilteredValues.size();
		int hashIndex = -1;

		Hashtable instValues = new Hashtable();

		for(int i=0; i<size; i++){

			str = (String)unFilteredValues.get(i);

			hashIndex = str.indexOf("#");			

			// Values without an instance go to the list used for the debug output only. The
			// returned table holds only values that have an instance.
			if(hashIndex < 0){
				// no # means that it was systemwide
				values.add(str);
				continue;
			}

			String instanceName1 = str.substring(0, hashIndex);

			if(SID == null || SID.equals("")){
				// no SID set: don't filter
			}
			else if(instanceName1.indexOf("_" + SID + "_") == -1){
				// instance name does not contain this system's ID
				continue;
			}

			String str1 = str.substring(hashIndex+1);

			values.add(str1);

			addValue(instValues, instanceName1, str1);

		}//end of for through each of the values for the monitor

		if(isDebugOn){
			printOut(entity + " Instance is " + instanceName + " Got data for monitor " + monitorName
				+ " : " + values);
		}

		return instValues;

	}//end of getSystemData()

	// Appends value to the list stored under key, creating the list if needed
	public void addValue(Hashtable ht, String key, String value) {

		ArrayList list;

		// A key that maps to null gets a new list, so a value is never lost.
		if(ht.containsKey(key)){
			list = (ArrayList)ht.get(key);
			if(list == null){
				list = new ArrayList();
			}
			list.add(value);
		}
		else{
			list = new ArrayList();
			list.add(value);
		}

		ht.put(key, list);

	}//end of addValue()
	
}//end of EgSapGenericJco3Test
