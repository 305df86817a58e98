/*
 * Reports, for each configured SAP monitor set, the sorted names of the monitors it contains,
 * using JCo 2. The constructor turns the monitor_sets parameter into MonsetList, fetching every
 * set name from BAPI_SYSTEM_MS_GETLIST when the value mentions ALL or NONE. getMeasures then runs
 * BAPI_SYSTEM_MON_GETLIST once per set over the shared clientConn field and returns a hashtable
 * keyed by set name. prepConn opens that connection and the XMI logon, and getAllSets leaves it
 * open on success. getMeasures reuses it while it is still valid, then releases and clears it at
 * the end.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class SapMonsJco2_cf extends AsAbapJco2Base{
	private String MonSet = "";
	/**
	 * Sorted, duplicate-free set names built in the constructor; getMeasures makes one hashtable
	 * entry per element.
	 */
	ArrayList MonsetList;
	/**
	 * Connection shared by prepConn, getAllSets, getMeasures and addMonsToMeasHT; getMeasures
	 * prepares a new one when it is null or invalid.
	 */
	JCO.Client clientConn = null;
	
	public SapMonsJco2_cf(String[] args){
		super(args);
		this.setConfigInfoTestFlag(true);
		MonSet = getValueForParam("monitor_sets");
        TreeSet monitorSets;
        String upperCaseMonitorSet = MonSet.toUpperCase();
        monitorSets = new TreeSet();
        // This is a substring test on the upper-cased value, so "all", "None" or a list that
        // merely contains either word takes this branch.
        if(upperCaseMonitorSet.indexOf("ALL")!=-1 || upperCaseMonitorSet.indexOf("NONE")!=-1)
            /*
             * If 'ALL' option is selected, obtain names of all the monitor
             * sets from BAPI_SYSTEM_MS_GETLIST
             */
        {
            monitorSets = getAllSets();
            if(monitorSets==null){
            	printOut("ERROR : Error while getting the list of all sets");
            	// A failed lookup yields an empty list, so getMeasures later returns an empty
            	// hashtable.
            	monitorSets = new TreeSet();
            }
        } else
        {
            // Tokens are split on commas without trimming and empty tokens are skipped, e.g.
            // "A,,B, C" gives A, B and " C".
            StringTokenizer setTokens = new StringTokenizer(MonSet, ",");
            while(setTokens.hasMoreTokens()) 
            {
            	String thisSet = setTokens.nextToken();
            	try{
            		monitorSets.add(thisSet);
            	}catch(Exception ex){
					printOut("ERROR : Exception while adding String "+thisSet+" to treeset : "+ex.toString());
	            	logToErrorFile("ERROR",thisServer,"Exception while adding String "+thisSet+" to treeset : "+ex.toString());
            	}
            }
        }
        MonsetList = new ArrayList(monitorSets);
        printOut("Parsed monitor set list : " + MonsetList.toString());
		this.setMeasureCount(2);
	}
	
	/**
	 * Returns true only with a valid client logged on to XMI, left in clientConn for the caller to
	 * release; on either failure the client is released here.
	 */
	public boolean prepConn(){
		printOut("DEBUG : Going to prepare connection");
		clientConn = getConnection();
		if(clientConn == null || !clientConn.isValid()){
			printOut("ERROR : Could not get all monitor sets due to unavailability of connection");
			logToErrorFile("ERROR",thisServer,"Could not get all monitor sets due to unavailability of connection");
			releaseClient(clientConn);
			return false;
		}

		if (!logonToXMI(clientConn)){
			printOut("ERROR : Could not logon to XMI interface");
			logToErrorFile("ERROR",thisServer,"Could not logon to XMI interface");
			releaseClient(clientConn);
			return false;
		}
		printOut("Obtained connection and logged onto XMI");
		return true;
	}
	
	/**
	 * Returns null when the connection, function creation or execution fails, but an empty set
	 * when the table has zero rows; on success clientConn stays open.
	 */
	public TreeSet getAllSets(){
		if (!prepConn()){
			return null;
		}
		JCO.Function function = createFunction("BAPI_SYSTEM_MS_GETLIST");
		if (function == null){
			printOut("ERROR : Could not get all sets due to JCO Error");
			releaseClient(clientConn);
			return null;
		}
			
		function.getImportParameterList().setValue(eGSapXMIUser, "EXTERNAL_USER_NAME");

		try{
			executeFunction(function,clientConn, true);
		}catch(Exception ex){
			printOut("ERROR : Exception while executing BAPI_SYSTEM_MS_GETLIST : "+ex.toString());
			printOut("ERROR : "+EgInstallInfo.getStackTraceAsString(ex));
			logToErrorFile("ERROR",thisServer,"Exception while executing BAPI_SYSTEM_MS_GETLIST : "+ex.toString());
			logToErrorFile("ERROR",thisServer,EgInstallInfo.getStackTraceAsString(ex));
			releaseClient(clientConn);
			return null;
		}
		JCO.Table monSetTable = function.getTableParameterList().getTable("MONITOR_SETS");
		int nrows = monSetTable.getNumRows();
		TreeSet setNames = new TreeSet();
		printOut("INFO : Obtained "+nrows + " monitor sets");
		if( nrows > 0){
			printOut("INFO : Obtained "+nrows + " monitor sets");
			for(int curRow=0;curRow<nrows;curRow++){
				setNames.add(monSetTable.getString("NAME"));
				monSetTable.nextRow();
			}
		}
		return setNames;
		
	}
	public Hashtable getMeasures(){
		String result = "";
		Hashtable finalHash = new Hashtable();
		
		// Reuses the connection left open by getAllSets or an earlier step when it is still valid.
		if(clientConn == null || !clientConn.isValid()){
			if (!prepConn()){
				/*
				Monitors could not be obtained due to lack of connection.
				Record - against all sets being monitored
				*/
				ArrayList tmpList = new ArrayList();
				// One shared list holding "-" is stored under every monitored set, so each set
				// still gets an entry.
				tmpList.add("-");
				for(int i = 0; i < MonsetList.size(); i++){
					finalHash.put((String)MonsetList.get(i),tmpList);
				}
				releaseClient(clientConn);
				return finalHash;
			}			
		}
		int size = MonsetList.size();
		for(int i = 0; i < size; i++){			
			addMonsToMeasHT(finalHash,(String)MonsetList.get(i));
		}
		// Clearing the field makes the next call prepare a fresh connection.
		releaseClient(clientConn);
		clientConn = null;
		return finalHash;
	}//end of getMeasures		
	
	/**
	 * Stores an entry under MonSetName on every path: the joined monitor names, or "-" when
	 * function setup or execution fails, the table is empty, or anything throws.
	 */
	public void addMonsToMeasHT(Hashtable finalHash,String MonSetName) {
		ArrayList measuresList = new ArrayList();		
		try {
			printOut("INFO : Trying to get monitors for set " + MonSetName);
			// These checks only log and do not stop the call.
			if(clientConn == null){
				printOut("ERROR! clientConn is null");
			}
			if(!clientConn.isValid()){
				printOut("ERROR! clientConn is not valid!");
			}
			JCO.Function function = createFunction("BAPI_SYSTEM_MON_GETLIST");
			if (function == null) {
				printOut("Error : Could not create function BAPI_SYSTEM_MON_GETLIST");
				measuresList.add("-");
				finalHash.put(MonSetName,measuresList);		
				return;
			}
			function.getImportParameterList().setValue(eGSapXMIUser,"EXTERNAL_USER_NAME");

			JCO.Structure monSetStruct = function.getImportParameterList().getStructure("MONI_SET_NAME");
			if (monSetStruct == null) {
				printOut("Error : Could not get structure MONI_SET_NAME");
				measuresList.add("-");
				finalHash.put(MonSetName,measuresList);		
				return;
			}

			// The set name goes into the NAME field of the MONI_SET_NAME import structure; JCo 2
			// setValue takes the value first.
			monSetStruct.setValue(MonSetName, "NAME");
			try{
				executeFunction(function, clientConn, true);
			}catch(Exception e){
				printOut("ERROR : Exception while executing BAPI_SYSTEM_MON_GETLIST function : "+e.toString());
				logToErrorFile("ERROR",entity,"Exception while executing BAPI_SYSTEM_MON_GETLIST function : "+e.toString());
				measuresList.add("-");
				finalHash.put(MonSetName,measuresList);	
				return;
			}
			JCO.Table monNameTable = function.getTableParameterList().getTable("MONITOR_NAMES");
			int nrows = monNameTable.getNumRows();
			if(nrows == 0){
				measuresList.add("-");
				finalHash.put(MonSetName,measuresList);
				return;
			}
			
			// Sorted and de-duplicated, e.g. monitors B, A give " [ A ] , [ B ] ".
			TreeSet monNames = new TreeSet();
			StringBuffer monitorNames = new StringBuffer();
			for(int curRow=0; curRow < nrows; curRow++) {
				monNames.add(monNameTable.getString("MONI_NAME"));
				monNameTable.nextRow();
			}
			Iterator iter;			
		    String tmpMonitor;
		    iter = monNames.iterator();
		    if(iter.hasNext()){
		    	tmpMonitor = (String)iter.next();
		    	monitorNames.append(" [ " + tmpMonitor + " ] " );
			}
			while(iter.hasNext()){
		    	tmpMonitor = (String)iter.next();		    	
				monitorNames.append(",");
		    	monitorNames.append(" [ " + tmpMonitor + " ] ");
		    }
			measuresList.add(monitorNames.toString());			
			printOut("INFO : SapMons_cf] MonSetName "+MonSetName+" "+measuresList+". List size = "+measuresList.size());
			finalHash.put(MonSetName,measuresList);
		} catch (Exception e) {
			measuresList.add("-");
			finalHash.put(MonSetName,measuresList);
			printOut("ERROR : Exception while trying to get montiors in set "+MonSetName+" : "+e.toString());
			logToErrorFile("ERROR",entity,thisServer+" : "+"Exception while trying to get montiors in set "+MonSetName+" : "+e.toString());
			logToErrorFile("ERROR",thisServer,EgInstallInfo.getStackTraceAsString(e));
		}
	}
        
	public static void main(String args[]){
		for(int i = 0; i < args.length; i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{	
				// Replaces the value after -password with EgCrypt.decrypt's result; the
				// constructor below may already query the server when monitor_sets names ALL or
				// NONE.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}

		SapMonsJco2_cf sm2 = new SapMonsJco2_cf(args);
		sm2.decryptPassword();
	
		System.out.println("Measures = " + sm2.getMeasures().toString());
	}
}
