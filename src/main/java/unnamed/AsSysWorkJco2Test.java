/*
 * Collects work-process activity from every application-server instance of an ABAP system over JCo
 * and turns it into per-type counts, percentages and memory totals. The constructor discovers the
 * instances with TH_SERVER_LIST, then builds one client pool and one repository per instance;
 * repositories are index-aligned with instanceHostList, and pool names are looked up by instance
 * entry in poolsTable. computeMeasures clears the measure table and calls getWPInfo, which borrows
 * a pooled client per instance, runs STUM_WP_SERVER_ACTIVITY and folds each WP_INFO row into a
 * 12-slot list keyed by the expanded work-process type, keeping detail rows for processes that use
 * memory. Borrows through getPooledConnection and releases through the two-argument releaseClient
 * move a per-entity counter in connTracker.
 */
package unnamed;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class AsSysWorkJco2Test extends AsAbapJco2Base { 
    
    private static DecimalFormat dformat = new DecimalFormat("#");
    
	/**
	 * Static, so the separator loaded by the constructor is shared by every object of this class
	 * in the JVM; an empty value means it has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Entries have the form instanceNo_host, for example 00_hostA; createPool and getWPInfo split
	 * them at the first underscore, and their order must stay the same between those two methods
	 * because repository slots are matched by position.
	 */
	private ArrayList instanceHostList = new ArrayList();
	private String myPool = null;
	/**
	 * Used both as the size given to JCO.addClientPool and as the pool's maximum connection count.
	 */
	private static final int MAX_CONNECTIONS = 2;
	private Properties poolProperties = new Properties();
    /**
     * Maps each instanceHostList entry to the name of the pool createPool built for it.
     */
    private Hashtable poolsTable = new Hashtable();
    /**
     * Keyed by entity rather than by pool, so it holds the number of clients currently borrowed by
     * this entity across all of its pools.
     */
    private Hashtable connTracker = new Hashtable();
    /**
     * Slot ii holds the repository of the pool for instanceHostList entry ii; getWPInfo reads it
     * with the same index.
     */
    private IRepository [] repository;
	private String fieldSepLock = new String("x");
	private String poolLock = new String("CON_POOL");
	private String client = null;	
	private String sapuser = null;	
	private String password = null;	
	private String sysnr = null;	
	private String appSrvr = null;
	
	/**
	 * Map a work-process type description to the detail rows of processes with non-zero extended
	 * memory; replaced at the start of each getWPInfo run.
	 */
	Hashtable extMemDDTbl = new Hashtable();
	/**
	 * Same as extMemDDTbl, but for rows with non-zero private memory.
	 */
	Hashtable privMemDDTbl = new Hashtable();
	
	/**
	 * Slot indexes into each 12-entry measure list: 0 to 5 are counts, 6 to 9 are percentages of
	 * CREATE_COUNT, and 10 and 11 are memory sums in millions of bytes.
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
	
	private static final String max_concurrent1 = "2";
	private static final String max_idle_conns1 = "1";
	   
	
	/**
	 * Maps a work-process type description to its 12-entry measure list; totals from all instances
	 * go into the same list.
	 */
	protected Hashtable jco2MeasureHashtable = new Hashtable();   
	
	/**
	 * Template of MEAS_CNT zeros; every measure list is a copy of it, so each starts with all
	 * slots at 0.0.
	 */
	ArrayList defaultList = new ArrayList();
	private static int MEAS_CNT = 12;
	
	/**
	 * Translates the WP_TYP abbreviation from WP_INFO into the key used in jco2MeasureHashtable;
	 * BGD and BTC both map to Background, so their rows are added together.
	 */
	public static final Hashtable WPTypExpansionTbl = new Hashtable();
	static {
		WPTypExpansionTbl.put("BGD","Background");
		WPTypExpansionTbl.put("BTC","Background");
		WPTypExpansionTbl.put("DIA","Dialog");
		WPTypExpansionTbl.put("ENQ","Enqueue");
		WPTypExpansionTbl.put("NOWP","Dispatcher");
		WPTypExpansionTbl.put("SPO","Spool");
		WPTypExpansionTbl.put("UP2","Update 2");
		WPTypExpansionTbl.put("UPD","Update");
	}
   
    /**
     * Reads the connection parameters, loads the separator, discovers the instances and creates
     * their pools; if discovery fails, no pools are built and later runs find nothing to process.
     */
    public AsSysWorkJco2Test (String [] args) {
        super(args);
        client = getValueForParam("clientname");
        sapuser = getValueForParam("sapuser");
        password = getValueForParam("password");
        sysnr = getValueForParam("sysnr");
        appSrvr = getValueForParam("Application_server"); 
        
               
        // Checked again inside the lock so that only a caller who still sees it empty loads the
        // separator.
        if (fieldSep.length() == 0) {
            synchronized(fieldSepLock) {
                if (fieldSep.length() == 0) {
                    // get the DD table separator
                    EgTesterInfo eti = new EgTesterInfo("agent");
                    fieldSep = eti.getDDSeparator1();
                }
            }            
        }
        // Runs TH_SERVER_LIST through a base-class connection; the result is null only when a step
        // of the discovery failed, since an empty server list falls back to the configured
        // instance.
        instanceHostList = getInstancesList();
        for (int ii = 0; ii < MEAS_CNT; ii++) 
            defaultList.add(new Double(0.0));
        
        // Returning here leaves repository and poolsTable unset; getWPInfo then skips everything
        // because its loop checks instanceHostList for null and size.
        if (instanceHostList == null || instanceHostList.size() == 0) {
            printOut("ERROR : " + entity +" Cannot get Instance names from the sap system");
            logToErrorFile("ERROR : ", entity , " Cannot get Instance names from the sap system");
            return;
        }
        // Sized to the instance count before createPool, which fills slot ii while it builds the
        // pool for entry ii.
        repository = new IRepository[instanceHostList.size()];
        printOut("DEBUG : In synchronization block. Creating connection pool");
        createPool();
   }
	
    /**
     * Walks every instance, reads its WP_INFO table and updates jco2MeasureHashtable, extMemDDTbl
     * and privMemDDTbl; it must run after the constructor has built pools and repositories.
     */
    private void getWPInfo() {
        printOut("About to get WP info :");
                
        ArrayList wpRec;
        Hashtable wpTbl = new Hashtable();
	    // Seeds six types with fresh zero lists so totals restart each run; the NOWP mapping to
	    // Dispatcher has no seeded list, so such rows fail the lookup below and are skipped.
	    jco2MeasureHashtable.put("Background", new ArrayList(defaultList));				                		
		jco2MeasureHashtable.put("Dialog", new ArrayList(defaultList));				                		
		jco2MeasureHashtable.put("Enqueue", new ArrayList(defaultList));				                		
		jco2MeasureHashtable.put("Spool", new ArrayList(defaultList));				                		
		jco2MeasureHashtable.put("Update 2", new ArrayList(defaultList));				                		
		jco2MeasureHashtable.put("Update", new ArrayList(defaultList));				                		
		extMemDDTbl = new Hashtable();
		privMemDDTbl = new Hashtable();
		ArrayList measureList;
		ArrayList rowList;		
		ArrayList wpMemList;
		ArrayList privMemList;
		String wpType_desc = new String();
		String wpTypeAbbrev = new String();
		Object values = null;		
		double
		cruntime = 0,
		ever_run_pct = 0,
		last_run_pct = 0,
		last_conn_pct = 0,
		last_conn_cruntime = 0,
		ever_conn_pct = 0,
		db_calls = 0,
		net_call_time = 0;
		
		Object wp_list_text = null;
		String dbstat_rec = "";
		String ddStat = "";
		String currentMonth="";
		String currentDate = "";
		String currentYear = "";
		String currentTime="";
		String status = "";
		String wpStatus = "";
		String wpNo = "";
		String wpKey = "";
		String wpActionTxt = "";	
		String wpDumps = "";
		String currentDayMonth = ""; 
		String currentDayYear = "";
	    String outputStr = "";			
	    double wpEltime = 0.0;
	    String wpIstatus="";
	    String wpAction = "";
    	String hdr = "";
    	
    	double privPermMemory = 0.0;
    	double privHeapMemory = 0.0;

    	double totalConfgdMem = 0.0; 
    	ArrayList currentList;
    	
		// Totals are not reset between instances, so each measure list ends up summing rows from
		// all instances.
		for (int jj = 0; instanceHostList != null && jj < instanceHostList.size(); jj++) {
		    String instanceEntry = instanceHostList.get(jj).toString();
			// The instance number is the text before the first underscore and the host is the
			// rest, so a host containing underscores stays whole.
			String instanceNo = instanceEntry.substring(0,instanceEntry.indexOf("_"));
			String host = instanceEntry.substring(instanceEntry.indexOf("_")+1,instanceEntry.length());
            printOut("Processing instance " + host + " with number " + instanceNo);
            String hostAlias = instanceNo;
            String instanceNoAlias = instanceNo;
            // The entry must be present in poolsTable, which createPool fills for every instance.
            String poolName = poolsTable.get(instanceEntry).toString();
            JCO.Client jclient = null;
            try {
	            jclient = getPooledConnection(poolName);	           
            }
            catch (Exception ee) {
                printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + ee.toString());
                logToErrorFile("ERROR", entity + "  " + thisServer , "Exception while getting connection from pool " + thisServer + " : " + ee.toString());
                releaseClient(jclient, poolName);    
                continue;
            }
            // Relies on repository slot jj belonging to the same instance as entry jj.
            printOut("DEBUG : " + entity + " Creating function with repository = " + repository[jj].getName());
			JCO.Function function = createFunction("STUM_WP_SERVER_ACTIVITY",repository[jj]);
			// Returning here stops processing of all remaining instances, unlike the connection
			// failure above.
			if (function == null) {
			    releaseClient(jclient); 
			    return;
			}
			long tStamp = System.currentTimeMillis();
            try {
                executeFunction(function,jclient, false);                
            }
            catch (Exception e) {
                printOut("Error : Exception while executing STUM_WP_SERVER_ACTIVITY : " + e.toString());
                releaseClient(jclient, poolName);
                logToErrorFile("ERROR", entity , "Exception while executing STUM_WP_SERVER_ACTIVITY : " + e.toString());
                return;
            }

            // A missing system timestamp aborts the whole run after releasing this instance's
            // client.
            if (getSystemTimestamp() == null) {
                printOut("ERROR: Unable to get system time stamp. Will not be able to determine active users");
                releaseClient(jclient, poolName);
                return;
            }
			JCO.Table wpTbl1 = null;
			try {
				wpTbl1 = function.getTableParameterList().getTable("WP_INFO");				
			}
			catch (Exception e) {
                printOut("Exception while trying to get WP_INFO table. : " + e.toString());
                return;
            }
			// Each row describes one work process; skipped rows do not touch any counter.
			for (int i = 0; i < wpTbl1.getNumRows() ; i++) {
				wpRec = new ArrayList();
				wpTbl1.setRow(i);
				wpStatus = "";
				wpIstatus = "";
    		    wpType_desc = "";
                cruntime = 0.0;
                StringBuffer orgDate = new StringBuffer();
    			// Rows without a type cannot be keyed and are skipped.
    			wpTypeAbbrev = wpTbl1.getString("WP_TYP");
    			if (wpTypeAbbrev == null || wpTypeAbbrev.trim().length() == 0) {
    				printOut ("Error : work process type is null or empty!");
    				logToErrorFile("Error", entity , "work process type is null or empty!");
    				continue;
    			}
    			// An abbreviation without a mapping is used as its own key and gets a new zero
    			// list the first time it appears.
    			wpType_desc = (String)WPTypExpansionTbl.get(wpTypeAbbrev);
                if (wpType_desc == null) {
                	printOut("Warning : could not find mapping for work process type abbreviation : " + wpTypeAbbrev);
                	wpType_desc = wpTypeAbbrev;
                	if ((ArrayList)jco2MeasureHashtable.get(wpType_desc) == null)
                	    jco2MeasureHashtable.put(wpType_desc, new ArrayList(defaultList));
                }
                printOut("Mapped info is " + wpType_desc);                
                
    			// Rows whose list is missing, or whose size differs from measureCount, are skipped
    			// without being counted.
    			measureList = (ArrayList)jco2MeasureHashtable.get(wpType_desc);
    			if (measureList == null || measureList.size() != measureCount) { 
    				printOut("Error :  Measure List for info " + wpType_desc + " is null or its size is less than the measures count: " + measureList);
    				continue;
    			}

    			wpNo = wpTbl1.getString("WP_NO");
    			// Combines type and number, for example Dialog_3, and is used only in log messages
    			// here.
    			wpKey = wpType_desc + "_" + wpNo;   
    			String wpPid = wpTbl1.getString("WP_PID").trim();
    			if (wpPid == null || wpPid.trim().length() == 0)
    			    wpPid = "Not Available";

    			wpDumps = wpTbl1.getString("WP_DUMPS");
    			if (wpDumps == null || wpDumps.trim().length() == 0)
    			    wpDumps = "0";

    			String wpBname = wpTbl1.getString("WP_BNAME").trim();
    			if (wpBname == null || wpBname.trim().length() == 0)
    			    wpBname = "Not Available";

    			String mandt = wpTbl1.getString("WP_MANDT").trim();
    			if (mandt == null || mandt.trim().length() == 0)
    			    mandt = "Not Available";

    			String wpReport = wpTbl1.getString("WP_REPORT");
    			if (wpReport == null || wpReport.trim().length() == 0)
    			    wpReport = "Not Available";

    			String wpTable = wpTbl1.getString("WP_TABLE").trim();
    			if (wpTable == null || wpTable.trim().length() == 0)
    			    wpTable = "Not Available";

                // WP_ELTIME arrives in seconds and is stored in minutes, so 90 becomes 1.5; a
                // value that does not parse is shown as Not Available with 0.0 minutes.
                String wpTime = wpTbl1.getString("WP_ELTIME").trim();
                double dcpu = 0.0;
                if (wpTime == null || wpTime.length() == 0) {
                    wpTime = "Not Available";
                }
                else {
                	try {
	                    dcpu = Double.parseDouble(wpTime);
	                    // wpTime is in seconds, convert it into minutes
	                    dcpu = dcpu/60;                    
                	}
                	catch (Exception ee) {
                		printOut("Error while parsing elapsed time " + wpTime + " for work process " + wpType_desc + " : " + ee.toString());
                		logToErrorFile("ERROR", entity , "Error while parsing elapsed time " + wpTime + " for work process " + wpKey + " : " + ee.toString());                		
                		wpTime = "Not Available";
                		dcpu = 0.0;
                	}			
                	
                } 
                printOut("DEEP_DEBUG: Got elapsed time " + dcpu + " minutes ( " + (dcpu*60) + " seconds) for info " + wpKey);
                
    			wpAction = wpTbl1.getString("WP_ACTION").trim();
    			status = wpTbl1.getString("WP_STATUS").trim();
    			if (status == null)
    				status = "UNKNOWN";				
    			status = status.trim().toUpperCase();
                wpIstatus = wpTbl1.getString("WP_ISTATUS").trim();
                if (wpIstatus == null)
                    wpIstatus = "UNKNOWN CODE";
                String wpWaiting = wpTbl1.getString("WP_WAITING").trim();
    			if (wpWaiting == null || wpWaiting.length() == 0)
    			    wpWaiting = "Not Available";

    			// Every row that reaches this point adds one to CREATE_COUNT, which is the
    			// denominator of all four percentages.
    			double dValue= Double.parseDouble(measureList.get(CREATE_COUNT).toString());
    			dValue = dValue + 1;
    			measureList.set(CREATE_COUNT, new Double(dValue));
    			
				// The first matching branch wins, and the status text or the numeric WP_ISTATUS
				// code can select a branch; starting processes are counted as running.
				if (status.equalsIgnoreCase("STARTIN") || status.equalsIgnoreCase("STARTING") || wpIstatus.equals("128")) {
					double dVal = Double.parseDouble(measureList.get(RUN_COUNT).toString());
					dVal = dVal + 1;
					measureList.set(RUN_COUNT, new Double(dVal));
					printOut("WARNING : Found 'starting' work process. Clubbing it with running measure ");
				}
				else if (status.equalsIgnoreCase("RUNNING") || wpIstatus.equals("4")) {
					double dVal = Double.parseDouble(measureList.get(RUN_COUNT).toString());
					dVal = dVal + 1;
					measureList.set(RUN_COUNT, new Double(dVal));
				}
				else if (status.equalsIgnoreCase("WAITING") || wpIstatus.equals("2")) {
					double dVal = Double.parseDouble(measureList.get(WAIT_COUNT).toString());
					dVal = dVal + 1;
					measureList.set(WAIT_COUNT, new Double(dVal));
				}
				else if (status.equalsIgnoreCase("ON HOLD") || wpIstatus.equals("8")) {
					double dVal = Double.parseDouble(measureList.get(HOLD_COUNT).toString());
					dVal = dVal + 1;
					measureList.set(HOLD_COUNT, new Double(dVal));
					if (wpWaiting != null && wpWaiting.trim().equalsIgnoreCase("PRIV")) {
						double dVl = Double.parseDouble(measureList.get(PRIV_COUNT).toString());
						dVl = dVl + 1;
						measureList.set(PRIV_COUNT, new Double(dVl));						
					}
				}
				
	        	// Everything not running, waiting or on hold becomes OTHER_COUNT; with 5 rows, 2
	        	// running, 1 waiting and 1 on hold, it is 5 - 2 - 1 - 1 = 1.
	        	double create_count =  ((Double) measureList.get(CREATE_COUNT)).doubleValue(); 
	        	double run_count =  ((Double) measureList.get(RUN_COUNT)).doubleValue(); 
	        	double wait_count =  ((Double) measureList.get(WAIT_COUNT)).doubleValue(); 
	        	double hold_count =  ((Double) measureList.get(HOLD_COUNT)).doubleValue();
	        	double otherCount = create_count - run_count - wait_count - hold_count;  // other counts include debug, restart etc				
	        	measureList.set(OTHER_COUNT, new Double(otherCount));
	        	    			
    			double priv_count = ((Double) measureList.get(PRIV_COUNT)).doubleValue(); 
        			
    			// Recomputed after every row from the running totals, so the values left at the
    			// end cover all rows of the type; create_count is at least 1 here, so there is no
    			// division by zero. With 4 rows and 2 running, RUN_PCT is 50.
    			double run_per = (run_count/create_count) * 100 ;
    			double wait_per = (wait_count/create_count) * 100 ;
    			double hold_per = (hold_count/create_count) * 100 ;
    			double priv_per = (priv_count/create_count) * 100 ;
        				
    			measureList.set(RUN_PCT, new Double(run_per));	
    			measureList.set(WAIT_PCT, new Double(wait_per));	
    			measureList.set(HOLD_PCT, new Double(hold_per));	
    			measureList.set(PRIV_PCT, new Double(priv_per));
    			
    			if (wpAction == null || wpAction.trim().length() == 0)
			        wpAction = "Not Available"; 
    			
    			String tcode = wpTbl1.getString("TCODE");    			
    			
    			// MEMSUM is divided by 1,000,000, so 52,428,800 becomes 52.4288; a value that does
    			// not parse counts as 0.
    			String memsum = wpTbl1.getString("MEMSUM");
    			double extMemSum = 0;
    			try {
    			    extMemSum = Double.parseDouble(memsum);
    			    extMemSum = extMemSum / (1000*1000);
    			} 
    			catch (Exception ee) {
    			    printOut("Got exception while parsing MEMSUM value '" + memsum + "' : " + ee.toString());
    			    extMemSum = 0;
    			}
    			// Adds this process's extended memory to the type total in slot EXT_MEM.
    			double extMemTotal = extMemSum + ((Double) measureList.get(EXT_MEM)).doubleValue();
    			
    			measureList.set(EXT_MEM, new Double(extMemTotal));
    			
    			// PRIVSUM is scaled the same way as MEMSUM and adds to slot PRIV_MEM.
    			String privsum = wpTbl1.getString("PRIVSUM");
    			double privMemSum = 0;
    			try {
    			    privMemSum = Double.parseDouble(privsum);
    			    privMemSum = privMemSum / (1000*1000);
    			}
    			catch (Exception ee) {
                    printOut("Got exception while parsing MEMSUM value '" + privsum + "' : " + ee.toString());
    			    privMemSum = 0;
                }
    			Double extMemDouble = new Double(extMemSum);
    			Double privMemDouble = new Double(privMemSum);
    			
    			double privMemTotal = privMemSum + ((Double) measureList.get(PRIV_MEM)).doubleValue();
    			    			
    			measureList.set(PRIV_MEM, new Double(privMemTotal));
    			
    			String startDate = wpTbl1.getString("STARTDATE");
    			String startTime = wpTbl1.getString("STARTTIME");
    			String instSvr = wpTbl1.getString("WP_SERVER");
        					
                // Column order matters: index 5 holds the extended memory, index 6 the private
                // memory and index 8 the elapsed minutes.
                rowList = new ArrayList();
        	    rowList.add(instSvr);
        		rowList.add(host);
        		rowList.add(wpTypeAbbrev);
        		rowList.add(status);
        		rowList.add(wpDumps);
        		rowList.add(extMemDouble);
        		rowList.add(privMemDouble);
        		rowList.add(startDate + " " + startTime);					
        		rowList.add(new Double(dcpu));
        		rowList.add(mandt);
        		rowList.add(wpBname);
        		rowList.add(wpReport);
        		rowList.add(wpAction);
        		rowList.add(tcode);
        		rowList.add(wpActionTxt);
                	
                // Detail lists are created the first time a type appears in this run and are
                // stored in the table at once, so later rows add to the same list.
                wpMemList = (ArrayList)extMemDDTbl.get(wpType_desc);
                if (wpMemList == null) {
                	wpMemList = new ArrayList();
                	extMemDDTbl.put(wpType_desc,wpMemList);
                }
                privMemList = (ArrayList)privMemDDTbl.get(wpType_desc);
                if (privMemList == null) {
                	privMemList = new ArrayList();
                	privMemDDTbl.put(wpType_desc,privMemList);
                }
        		// Only processes using memory become detail rows; the second argument is the
        		// rowList column that holds the value, 5 for extended and 6 for private memory.
        		if (extMemSum > 0)
        		    addToSortedList(wpMemList, 5, rowList, 5);
        		if (privMemSum > 0)
        		    addToSortedList(privMemList, 6, rowList, 5);        					
	        }
		    // The client is returned to its pool only after all rows of the instance have been
		    // read.
		    releaseClient(jclient, poolName); 	
	    }    
	            
	    printOut ("DEBUG : jco2MeasureHashtable  = " + jco2MeasureHashtable);
	    printOut ("DEBUG : extMemDDTbl  = " + extMemDDTbl);
	    printOut ("DEBUG : privMemDDTbl  = " + privMemDDTbl);
	    return ;
    }
    
    /**
     * Returns the client to its pool and then lowers the entity's counter in connTracker; a null
     * client is ignored and leaves the counter unchanged.
     */
    protected void releaseClient(JCO.Client jclient, String poolName) {
        if (jclient != null) {
            try {
                JCO.releaseClient(jclient);    
                printOut("Released the client connection. Timestamp = " + System.currentTimeMillis());
            }
            catch (Exception e1) {
                printOut("Exception while disconnecting client " + e1.toString());
                logToErrorFile("ERROR", entity , "Error disconnecting client : " + e1.toString());
            }    
            // Locks on the pool name string, the same object getPooledConnection locks on for that
            // pool.
            synchronized (poolName) {
                Integer  connCountObj = null;
                connCountObj = (Integer)connTracker.get(entity);
                if (connCountObj == null) {
                    printOut("Error :  Should not occur. While releasing conn, # conn null for entity " + entity);
                }
                else {
                    int connCount = connCountObj.intValue();
                    connCount--;
                    connCountObj = new Integer(connCount);
                }
                connTracker.put(entity,connCountObj);                
                printOut("DEBUG : RELEASE : debug conn tracker is " + connTracker.toString());        
            }    
        }    	
    }
    
    /**
     * Borrows a client from the named pool and counts it in connTracker only when it is both alive
     * and valid; otherwise it logs the problem and returns null.
     */
    public JCO.Client getPooledConnection(String poolName) {
        JCO.Client jclient = null;
        jclient = JCO.getClient(poolName);            
        if (jclient == null) {
            printOut("Error : Could not get client");
            logToErrorFile("ERROR", entity , "Could not get client");
            return null;
        }
        if (jclient.isAlive() && jclient.isValid()) {
            synchronized (poolName) {
                Integer connCountObj = null;
                int connCount = 0;
                connCountObj = (Integer)connTracker.get(entity);
                if (connCountObj == null) {
                    connCount = 1;
                    connCountObj = new Integer(1);
                } 
                else {
                    connCount = connCountObj.intValue();
                    connCount++;
                    connCountObj = new Integer(connCount);                    
                }
                connTracker.put(entity,connCountObj);
                printOut("DEBUG : OBTAIN : debug conn tracker is " + connTracker.toString());        
            }
            
            // myPool holds the name of the last pool createPool built, so these stats come from
            // that pool.
            JCO.Pool pool = JCO.getClientPoolManager().getPool(myPool);
            if (pool != null) {
                printOut ("Pool stats : Num Used : " + pool.getNumUsed() + ", Num waiting threads : " + pool.getNumWaitingThreads() + ", Max used : " + pool.getMaxUsed());                 
            }    
        }
        else {
            printOut("ERROR : Connection obtained from pool has issues. isAlive? " + jclient.isAlive() + " isValid? " + jclient.isValid());
            logToErrorFile("ERROR", entity , "Connection obtained from pool has issues. isAlive? " + jclient.isAlive() + " isValid? " + jclient.isValid());
            jclient = null;
        }          
        return jclient;
    }
	/**
	 * Builds one pool per discovered instance with the shared logon values plus that instance's
	 * number and host, then records the pool name in poolsTable and its repository in the matching
	 * slot.
	 */
	public void createPool() {		
		JCO.PoolManager pmgr = null;
		Properties prop = null;
		for (int ii = 0; ii < instanceHostList.size(); ii++){
		// get properties for JCO connection pool			
			poolProperties = new Properties();
			poolProperties.setProperty("jco.client.client", client);
			poolProperties.setProperty("jco.client.user", sapuser);
			poolProperties.setProperty("jco.client.passwd", password);
			poolProperties.setProperty("jco.client.lang", "en");
			String instanceHostEntry = instanceHostList.get(ii).toString();
			String instanceNo = instanceHostEntry.substring(0,instanceHostEntry.indexOf("_"));
			String host = instanceHostEntry.substring(instanceHostEntry.indexOf("_")+1,instanceHostEntry.length());
			printOut(("DEBUG : " + entity + " System details >>> Host " + host + ", instance no " + instanceNo));
			poolProperties.setProperty("jco.client.sysnr", instanceNo);
			poolProperties.setProperty("jco.client.ashost", host);
			// The name ends with the current time in milliseconds, so each call normally yields a
			// new name and the lookup below normally finds no pool.
			myPool = hostName + ":" + portNo + "_" + instanceHostEntry + "_" + System.currentTimeMillis();
		    printOut("INFO : Getting pool details for " + myPool);
			try {
			    pmgr = JCO.getClientPoolManager();
			}
			catch (Exception e) {
			    printOut("Exception while getting pool manager : " + e.toString());
            	logToErrorFile("ERROR", reportingName + " : " + entity, "Exception while getting pool manager : " + e.toString());
            	e.printStackTrace();
			}
			if (pmgr.getPool(myPool) == null) {
			    printOut("DEBUG : No conn pool found for " + myPool + ", so creating pool");
			    JCO.addClientPool(myPool, MAX_CONNECTIONS, poolProperties);
			    JCO.Pool pool = JCO.getClientPoolManager().getPool(myPool);				
			    // Times are in milliseconds: a 5000 ms connection timeout, a 500 ms wait when
			    // every connection is in use, and a check every 5000 ms.
			    pool.setConnectionTimeout(5000L);
			    pool.setMaxConnections(MAX_CONNECTIONS);
			    // If pool is full,what should be the wait time
			    pool.setMaxWaitTime(500L);
			    // How often the pool checks for timed-out connections
				pool.setTimeoutCheckPeriod(5000L);				
			    pool.setMaxPoolSize(10);
			    
			    // The repository takes its metadata through this pool; getWPInfo uses it to build
			    // functions for this instance.
			    repository[ii] = JCO.createRepository(myPool,myPool);
			    printOut("DEBUG : Connection pool is created");
			}
			else
			    printOut("DEBUG : conn pool found for " + myPool);
			// Keyed by the same entry object that getWPInfo later reads from instanceHostList.
			poolsTable.put(instanceHostList.get(ii),myPool);			
		}
		printOut("DEBUG : Total no of connection pools  created are = " + Arrays.asList(pmgr.getPoolNames()));
	}
	/**
	 * Asks the connected server for all application servers and returns instanceNo_host entries,
	 * falling back to the configured sysnr and Application_server when the table has no rows; it
	 * returns null on any failed step.
	 */
	private ArrayList getInstancesList() {        
        JCO.Client jclient = null;
        try {
            jclient = getConnection();
        }
        catch (Exception ee) {
            printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + ee.toString());
            logToErrorFile("ERROR", entity + "  " + thisServer , "Exception while getting connection from pool " + thisServer + " : " + ee.toString());
            releaseClient(jclient);        
            return null;
        }
        JCO.Client serversClient = null;
        JCO.Function function = createFunction("TH_SERVER_LIST");
        if (function == null) {
            releaseClient(jclient); 
            return null;
        }
        long sTime = System.currentTimeMillis();
        
        try {
            executeFunction(function, jclient, false);
        }
        catch (Exception e) {
            printOut ("Error : " + entity + "Exception while executing TH_SERVER_LIST : " + e.toString());
            logToErrorFile("ERROR : ", entity, "Exception while executing TH_SERVER_LIST : " + e.toString());
            releaseClient(jclient); 
            return null;            
        }
        printOut("DEBUG : " + entity + "TH_SERVER_LIST successfully executed in "  + (System.currentTimeMillis() - sTime) + " ms." );
        
        ArrayList al = new ArrayList();
               
        boolean isIPv6 = false;
        JCO.Table lTbl = null;
        // LIST is tried first; a failure to read it or an empty result switches to LIST_IPV6.
        try {
            lTbl = function.getTableParameterList().getTable("LIST");                            
        }
        catch (Exception e) {
            printOut ("ERROR : " + entity + "Exception while trying to get LIST table. : " + e.toString() + ". Trying LIST_IPV6 table instead");
            logToErrorFile("ERROR", entity , "Exception while trying to get LIST table. : " + e.toString() + ". Trying LIST_IPV6 table instead");
            isIPv6 = true;
        }
        if (lTbl != null && lTbl.getNumRows() == 0) {
            printOut ("ERROR : main LIST table entity while trying to get instance list. Trying LIST_IPV6 table instead");
            logToErrorFile("ERROR", entity ,"main LIST table entity while trying to get instance list. Trying LIST_IPV6 table instead");
            isIPv6 = true;
        }
        
        // In the LIST_IPV6 case the host is read from HOSTADDR_V4_STR instead of HOST.
        if (isIPv6) {
            printOut ("ERROR : " + entity + "Trying LIST_IPV6 table instead");
            try {
                lTbl = function.getTableParameterList().getTable("LIST_IPV6");                
                isIPv6 = true;
                        
            }
            catch (Exception e) {
                printOut ("ERROR : " + entity + "Exception while trying to get LIST_IPV6 table too. : " + e.toString() + ". Could not find instances");
                logToErrorFile("ERROR", entity , "Exception while trying to get LIST_IPV6 table too. : " + e.toString() + ". Could not find instances");
                        
                releaseClient(jclient);
                return null;                
            }
        }
        String serv;
        String host;
        
        if (lTbl.getNumRows() == 0 ) {
            printOut("ERROR: list table is still empty. Could not discover instances");
            logToErrorFile("ERROR", entity , "list table is still empty. Could not discover instances");
            releaseClient(jclient);
        }
            
        for (int i = 0; i < lTbl.getNumRows(); i++) {
        	lTbl.setRow(i);         	                        
            serv = lTbl.getString("SERV");                        
            String instance=null;
            if (isIPv6)
                host = lTbl.getString("HOSTADDR_V4_STR");
            else
                host = lTbl.getString("HOST");                                    
            // Takes the last two characters of SERV as the instance number, so a SERV ending in
            // _00 with host hostA gives 00_hostA; SERV must have at least two characters.
            instance = serv.substring(serv.length()-2, serv.length());                            
            String instHostKey = instance + "_" + host;
            if (instHostKey == null || instHostKey.trim().length() == 0) {
                printOut("ERROR : " + entity + " Instance no is null or empty ");
                logToErrorFile("ERROR : ", entity , "Instance no is null or empty");
            }
            al.add(instHostKey);
        }
        releaseClient(jclient); 
        // Reached when the table had no rows, so the run still covers the instance given in the
        // parameters.
        if (al.size() == 0) {
            printOut("Could not find rest of the instances, if any. Using only the instance configured for the test");
            al.add(sysnr + "_" + appSrvr);
        }
        printOut("Final discovered instances list is : " + al);
        return al;
    }
	
    /**
     * Splits a line on fieldSep into a string, two doubles and any further strings; fewer than
     * three tokens or a non-numeric second or third token throws. Each character of fieldSep acts
     * as a delimiter, and empty tokens are dropped.
     */
    private ArrayList ddLineToArrayList(String ddLine) {
        ArrayList rec = new ArrayList();        
        StringTokenizer s1 = new StringTokenizer(ddLine, fieldSep);
        rec.add(s1.nextToken());
        // the next two tokens are numeric values
        double dValue = Double.parseDouble(s1.nextToken()) ; 
        rec.add(new Double(dValue));
        dValue = Double.parseDouble(s1.nextToken());
        rec.add(new Double(dValue));
        while (s1.hasMoreTokens())
            rec.add(s1.nextToken());
        return rec;
    }
	
	/**
	 * Only the code 2 maps to connected; every other value maps to pooled, and a null input
	 * throws.
	 */
	public String getStatMapping(String inStr) {		
		if (inStr.equals("2"))
			return "connected";
		else
			return "pooled";
	}

    @Override
    public void computeMeasures(Hashtable dummyHashtable) {
        freeTest();
        getWPInfo();
    }

    @Override
    public void freeTest()  {
        jco2MeasureHashtable = new Hashtable();    
    }
  
    /**
     * Returns null instead of an empty table, so callers can tell that no run has filled it.
     */
    public Hashtable getMeasureHashtable() {
        if (jco2MeasureHashtable == null || jco2MeasureHashtable.size() <= 0)
            return null;
        return jco2MeasureHashtable;
    }
     
   /**
    * Expects the value after -password to be encrypted and replaces it with its decrypted form
    * before the constructor reads the parameters.
    */
   public static void main(String[] args) {
        // decrypt the value passed after -password
        for (int ii = 0; ii < args.length; ii++) {
            if (args[ii].equalsIgnoreCase("-password")) {
                args[ii+1] = EgCrypt.decrypt(args[ii+1]);
                break;
            }
        }
        // Construction already discovers the instances and builds the pools, so a single
        // computeMeasures call runs one full collection.
        AsSysWorkJco2Test asSystem = new AsSysWorkJco2Test(args);
        asSystem.computeMeasures(null); 
   }
   
}
