package unnamed;

import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Work Process Stats - Provides the performance of the system down to the work process layer,
 * reading the work process table of the instance (TH_WPINFO) through the Java Connector 3.x.
 * The dispatcher queue statistics are not available through this connector, so the waiting
 * requests and queue measures are reported as not available (-5).
 *
 * Work process utilization based on CPU time used = (Sum of Normalized CPU Seconds) /
 * (Number-of-Processors * Total-observation-time) * 100
 */
public class AsAbapWorkJco3Test extends AsAbapTblJco3Base {
	
	
	static Hashtable typInfo=new Hashtable();
	public Hashtable onHoldDDHashtable = new Hashtable();
    public Hashtable stoppedDDHashtable = new Hashtable();
    public Hashtable totalDumpsDDHashtable = new Hashtable();
    public Hashtable cpuDDHashtable = new Hashtable();
    public Hashtable runningDDHashtable = new Hashtable();
    public Hashtable privmodeDDHashtable = new Hashtable();
    public Hashtable longRunningDDHashtable = new Hashtable();
    // Long running cutoff table
    public Hashtable cutoffTbl = new Hashtable();
    
    Hashtable prevCpuValues = new Hashtable();
    Hashtable prevDumpValues = new Hashtable();
    Hashtable cpuTable = new Hashtable();
    Hashtable dumpsTable = new Hashtable();
    private double totalProcCount =0;
    private double tot_CPUBusy = 0;
    private static final Double zeroDbl = new Double(0);
    private int numberOfProcessors = 1;
    
	Hashtable overallmeasureHash = new Hashtable();
	
	public static final Hashtable NAMeasTbl = new Hashtable();
	public static final ArrayList NAMeasList = new ArrayList();
	public static final ArrayList WPNAMeasList = new ArrayList();
	
    //  Constants for Dynamically calculated data items
    	private static Hashtable ht_getParamTimestamp = new Hashtable();
    	
    	/** measurement units */
    	protected static int WAIT_COUNT = 0;
    	protected static int WAIT_PERCENT = 1;
    	protected static int HOLD_COUNT = 2;
    	protected static int HOLD_PERCENT = 3;
    	protected static int PRIV_COUNT = 4;
    	protected static int PRIV_PERCENT = 5;
    	protected static int RUN_COUNT = 6;
    	protected static int STOP_COUNT = 7;
    	protected static int TOTAL_COUNT = 8;
    	protected static int DUMPS_COUNT = 9;
    	protected static int CPU_PERCENT = 10;
    	protected static int WAIT_REQ = 11;
    	protected static int QUEUE = 12;
    	protected static int LONGRUN_COUNT=13;
    	
    	/** additional work process measurement units */
    	protected static int CURR_ALLOWED = 14;
    	// from profile parameters
    		protected static int TOTAL_CONFIG = 15;
    	// 	Calculated in ABAPGetWPTable
    		protected static int USED_DYN = 16;
			protected static int FREE_DYN = 17;
			protected static int RESERVED = 18;
			// From total processes invoked by PI request - used dynamic
			protected static int USED_DYN_OTHER = 19;
			/* Static measurement */
			protected static int TOT_DYN = 20;
			/* Static measurement */
			protected static int MAX_CREATABLE = 21;
			/**
			 * wait_count plus reserved dynamic still available
			 */
			protected static int CONF_FREE = 22;
			/**
			 * Use reserved dynamic
			 */
			protected static int DYNRES_FREE = 23;
	
	private static int MEAS_CNT = 24;
    
	static {
		typInfo.put("BTC","Background");
		typInfo.put("DIA","Dialog");
		typInfo.put("ENQ","Enqueue");
		typInfo.put("NOWP","Dispatcher");
		typInfo.put("SPO","Spool");
		typInfo.put("UP2","Update 2");
		typInfo.put("UPD","Update");
		
		for ( int i=0; i<MEAS_CNT; i++)
		NAMeasList.add( new Double(-1));
		for ( int i=0; i<MEAS_CNT; i++)
		WPNAMeasList.add( new Double(-5));
		// Every slot holds -5 except TOTAL_CONFIG, which is 0. computeMeasures uses this list for
		// types that reported no work processes.
		WPNAMeasList.set(TOTAL_CONFIG,new Double(0));
		// All seven types share this one NAMeasList instance, so a change made through one entry
		// shows up in every other entry.
		NAMeasTbl.put("Background",NAMeasList);
		NAMeasTbl.put("Dialog",NAMeasList);
		NAMeasTbl.put("Enqueue",NAMeasList);
		NAMeasTbl.put("Spool",NAMeasList);
		NAMeasTbl.put("Update 2",NAMeasList);
		NAMeasTbl.put("Update",NAMeasList);
		NAMeasTbl.put("Dispatcher",NAMeasList);
	}
	ArrayList defaultList = new ArrayList();
	
	/**
	 * Constructor for the AsAbapWorkJco3Test object
	 *
	 * @param args  Command line arguments
	 */
	public AsAbapWorkJco3Test(String[] args) {
		super(args);
		
		// initialize the default list of measures for reinitialization
		for (int i = 0; i < measureCount; i++)
			defaultList.add(new Double(0));
		
		thisInst = reportingName + ":" + portNo;
		Integer numCPUs = (Integer) ht_NumCPUs.get(thisServer);
		if (numCPUs != null) {
			numberOfProcessors = numCPUs.intValue();
		}

		setMeasureCount(measureCount);

		
			// Cutoffs are stored in minutes, keyed by work process type. The multiplier turns the
			// parameter's own unit into minutes.
			parseAndUpdateCutoff("Long_running_DIA_step(mins)", "DIA", new Double(10.0), 1);
			// This parameter is given in hours, so it is multiplied by 60: 2 hrs becomes 120 mins.
			// The default of 24 * 60 is 1440 mins, which is one day.
			parseAndUpdateCutoff("Long_running_BGD_step(hrs)","BGD",new Double(24 * 60),60);
			parseAndUpdateCutoff("Long_running_ENQ_step(mins)","ENQ",new Double(60),1);
			parseAndUpdateCutoff("Long_running_SPO_step(mins)","SPO",new Double(5),1);
			parseAndUpdateCutoff("Long_running_UPD_step(mins)","UPD",new Double(5),1);
			parseAndUpdateCutoff("Long_running_UP2_step(mins)","UP2",new Double(5),1);
		
		// Read the time interval to query the profile parameters
		String val = getValueForParam("Parameter query frequency(mins)");
		//default value set to 1 hour
		double profileParamMinutes = 60;
		
		if (val == null) {
			profileParamMinutes = 60;			
			
		} else {
			try {
				// If parsing fails, the 60 minute default set above is kept.
				profileParamMinutes = Double.parseDouble(val);
				
			} catch (Exception ex) {
				printOut("Error parsing parameter value " + val + " for 'Parameter query frequency(mins)' : " + ex.toString());
				logToErrorFile("Error", reportingName + ":" + entity, "Error parsing parameter value " + val + " for 'Parameter query frequency(mins)' : " + ex.toString());
			}
		}
		//Convert from minutes to millis
		profileParamRefreshMillis = profileParamMinutes * 60 * 1000;
		printOut("profileParamRefreshMins = " + profileParamMinutes + " and profileParamRefreshMillis = " + profileParamRefreshMillis);
				
	}
	
	/**
	 * Field initializers run after super(args) and before the rest of the constructor body, so the
	 * value assigned in the constructor replaces this one.
	 */
	private double profileParamRefreshMillis = (double) (1000 * 60 * 60 * 1); // 1 hour;
	
	/**
	 * Reads a long running cutoff parameter and stores it in the cutoff table.
	 *
	 * @param paramName  name of the cutoff parameter
	 * @param paramVal   work process type used as key in the cutoff table
	 * @param def        default cutoff in minutes
	 * @param mul        multiplier converting the parameter value to minutes
	 */
	void parseAndUpdateCutoff(String paramName,String paramVal,Double def,int mul)
	{
	Double val=null;
		String lrVal = getValueForParam(paramName);
				if (lrVal == null) {
				    printOut("Warning : Value missing for cutoff param "+paramName+". using default "+def);
				    logToErrorFile("WARNING",entity,"Warning : Value missing for cutoff param  "+paramName+". using default "+def);
				    cutoffTbl.put(paramVal,def);
					return;
				} else 
				{
					double lrDbl = 0;
				    
				    try {
				        lrDbl = Double.parseDouble(lrVal);
				        
				        val = new Double(lrDbl * mul);
				        printOut("Got cutoff value "+val.toString()+" for param "+paramName);
				        cutoffTbl.put(paramVal,val);
				    }
				    catch (Exception ex) {
						printOut("ERROR : Error parsing long running cutoff value " + lrVal  + " for param "+paramName+". using default "+def);
						logToErrorFile("ERROR", entity, "ERROR : Error parsing long running cutoff value " + lrVal  + " for param "+paramName+". using default "+def);
                        cutoffTbl.put(paramVal,def);
                        
						return;
					}
				    
				}
	}
	
	/**
	 * Collects the work process measures. When collection fails all measures
	 * are reported as not available.
	 *
	 * @param contextTable  not used
	 */
	@Override
	public void computeMeasures(Hashtable contextTable) 
    {
		boolean status = collectMeasures();
		if(!status)
			overallmeasureHash = new Hashtable(NAMeasTbl);
		
        Enumeration measures = overallmeasureHash.keys();
        Object k = null;
		while(measures.hasMoreElements()) {
			k = measures.nextElement();
			info = (String)k;
			// A TOTAL_COUNT of 0 means the response had no process of this type. Such a type is
			// reported with the shared -5 list instead of zeros.
			if(((Double)((ArrayList)overallmeasureHash.get(info)).get(TOTAL_COUNT)).doubleValue() == 0) //If total count is zero then work process for that info are not available
			{	
				printOut("Debug : Setting 0 meas for unavailable work process info "+info);
				overallmeasureHash.put(info,WPNAMeasList);
			}
		}
		
		printMeasures();
		printOut("overall meas hash "+ overallmeasureHash+" success "+status);
			
	}
    //  Get static data from profile parameters
	private int PP_NUM_DIA=0;
	private int PP_NUM_BTC=0;
	private int PP_NUM_ENQ=0;
	private int PP_NUM_UP=0;
	private int PP_NUM_UP2=0;
	private int PP_NUM_SPO=0;
	private int PP_NUM_RES=0;
	private int PP_NUM_MAX=0;
    private int NUM_DYNAMIC=5;  // Default
    private int MAX_NUM_DIA=0;
    private int MAX_NUM_BTC=0;
    private int MAX_NUM_ENQ=0;
    private int MAX_NUM_UP=0;
    private int MAX_NUM_UP2=0;
    private int MAX_NUM_SPO=0;
    private int numFreeReserved=0; // Have to read this on each cycle
    
    // End static data items
    	 
    	 /** Current Thread's Reporting Name  */
    	String thisInst = null;
    //// End of dynamic items    
	
	/**
	 * Reads the work process profile parameters and sets the configured,
	 * maximum, dynamic and reserved measures of each work process type.
	 */
	private void populateProfileParams() {
		printOut("populating profile parameters");
		PP_NUM_DIA = getParamVal("rdisp/wp_no_dia");
		PP_NUM_BTC = getParamVal("rdisp/wp_no_btc");
		PP_NUM_ENQ = getParamVal("rdisp/wp_no_enq");
		PP_NUM_SPO = getParamVal("rdisp/wp_no_spo");
		PP_NUM_UP = getParamVal("rdisp/wp_no_vb");
		PP_NUM_UP2 = getParamVal("rdisp/wp_no_vb2");
		PP_NUM_RES = getParamVal("rdisp/wp_no_restricted");
		PP_NUM_MAX = getParamVal("rdisp/wp_max_no");
		// getParamVal maps 'DEFAULT' to 0, so 0 here means the maximum was left at its default.
		if (PP_NUM_MAX == 0) {
			// 'DEFAULT' value : configured processes plus 5 dynamic ones
			PP_NUM_MAX = PP_NUM_DIA + PP_NUM_BTC + PP_NUM_ENQ + PP_NUM_SPO + PP_NUM_UP + PP_NUM_UP2 + PP_NUM_RES + 5;
			printOut("Configured Params : num max has 'default' value. Calculated value " + PP_NUM_MAX);
		}
		printOut("Configured Params:  Dia = " + PP_NUM_DIA + ",Btc = " + PP_NUM_BTC + ",Enq = " + PP_NUM_ENQ + ",Spo = " + PP_NUM_SPO + ",Up = " + PP_NUM_UP + ",Up2 = " + PP_NUM_UP2 + ",Res = " + PP_NUM_RES + ",MAX = " + PP_NUM_MAX);
		
		// Whatever the maximum allows beyond the fixed counts is dynamic. In the example above
		// this is 25 - 20 = 5. A parameter that fails to parse counts as -1 in this sum.
		NUM_DYNAMIC = PP_NUM_MAX - PP_NUM_DIA - PP_NUM_BTC - PP_NUM_ENQ - PP_NUM_SPO - PP_NUM_UP - PP_NUM_UP2 - PP_NUM_RES;
		printOut("Derived param : Num Dynamic = " + NUM_DYNAMIC);
		
		// Dialog can grow into reserved and dynamic processes: 10 + 2 + 5 = 17 in the example.
		// Update and Update 2 can grow into dynamic processes only, while Background, Enqueue and
		// Spool stay fixed.
		MAX_NUM_DIA = PP_NUM_DIA + PP_NUM_RES + NUM_DYNAMIC;
		MAX_NUM_BTC = PP_NUM_BTC;
		MAX_NUM_ENQ = PP_NUM_ENQ;
		MAX_NUM_UP = PP_NUM_UP + NUM_DYNAMIC;
		MAX_NUM_UP2 = PP_NUM_UP2 + NUM_DYNAMIC;
		MAX_NUM_SPO = PP_NUM_SPO;
		
		// These lists must already exist for this cycle. collectMeasures creates them before
		// calling this method, and any missing type is skipped.
		ArrayList diaList = (ArrayList)overallmeasureHash.get("Dialog");
		if (diaList != null) {
			diaList.set(MAX_CREATABLE, new Double(MAX_NUM_DIA));
			diaList.set(TOTAL_CONFIG, new Double(PP_NUM_DIA));
			diaList.set(TOT_DYN, new Double(NUM_DYNAMIC));
			diaList.set(RESERVED, new Double(PP_NUM_RES));
		}
		
		ArrayList btcList = (ArrayList)overallmeasureHash.get("Background");
		if (btcList != null) {
			btcList.set(MAX_CREATABLE, new Double(MAX_NUM_BTC));
			btcList.set(TOTAL_CONFIG, new Double(PP_NUM_BTC));
			btcList.set(TOT_DYN, NaDbl);
			btcList.set(RESERVED, NaDbl);
			btcList.set(CURR_ALLOWED, new Double(PP_NUM_BTC));
		}
		
		ArrayList enqList = (ArrayList)overallmeasureHash.get("Enqueue");
		if (enqList != null) {
			enqList.set(MAX_CREATABLE, new Double(MAX_NUM_ENQ));
			enqList.set(TOTAL_CONFIG, new Double(PP_NUM_ENQ));
			enqList.set(TOT_DYN, NaDbl);
			enqList.set(RESERVED, NaDbl);
			enqList.set(CURR_ALLOWED, new Double(PP_NUM_ENQ));
		}
		
		ArrayList spoList = (ArrayList)overallmeasureHash.get("Spool");
		if (spoList != null) {
			spoList.set(MAX_CREATABLE, new Double(MAX_NUM_SPO));
			spoList.set(TOTAL_CONFIG, new Double(PP_NUM_SPO));
			spoList.set(TOT_DYN, NaDbl);
			spoList.set(RESERVED, NaDbl);
			spoList.set(CURR_ALLOWED, new Double(PP_NUM_SPO));
		}
		
		ArrayList updList = (ArrayList)overallmeasureHash.get("Update");
		if (updList != null) {
			updList.set(MAX_CREATABLE, new Double(MAX_NUM_UP));
			updList.set(TOTAL_CONFIG, new Double(PP_NUM_UP));
			updList.set(TOT_DYN, new Double(NUM_DYNAMIC));
			updList.set(RESERVED, NaDbl);
		}
		
		ArrayList upd2List = (ArrayList)overallmeasureHash.get("Update 2");
		if (upd2List != null) {
			upd2List.set(MAX_CREATABLE, new Double(MAX_NUM_UP2));
			upd2List.set(TOTAL_CONFIG, new Double(PP_NUM_UP2));
			upd2List.set(TOT_DYN, new Double(NUM_DYNAMIC));
			upd2List.set(RESERVED, NaDbl);
		}
		
		printOut("After populating max allowed and total_config, jco3 Measure Hashtable = ");
		printOut(overallmeasureHash.toString());
		// The timestamp is kept in a static table keyed by reporting name and port, so every
		// instance with the same key shares it.
		ht_getParamTimestamp.put(thisInst, new Long(System.currentTimeMillis()));
	}
	
	/**
	 * Reads a numeric profile parameter.
	 *
	 * @param paramName  name of the profile parameter
	 * @return  the value, 0 for 'DEFAULT' and -1 when it cannot be parsed
	 */
	int getParamVal(String paramName) {
		String paramValue = getParamValue(paramName);
		// 'DEFAULT' is matched case-insensitively and becomes 0. A null value fails
		// Integer.parseInt and ends up as -1.
		if (paramValue != null && paramValue.equalsIgnoreCase("DEFAULT"))
			return 0;
		
		int val;
		try {
			val = Integer.parseInt(paramValue);
		} catch (Exception ex) {
			printOut("Exception while parsing value for parameter " + paramName + ", with value " + paramValue);
			logToErrorFile("ERROR", entity + ":" + reportingName, "Exception while parsing value for parameter " + paramName + ", with value " + paramValue);
			// -1 marks a value that could not be read. Callers still add it into the totals.
			val = -1;
		}
		return val;
	}
	
	/**
	 * Runs one collection cycle: it rebuilds the per-type lists, optionally refreshes profile
	 * parameters, reads the work process table, derives dynamic and reserved usage, and then reads
	 * the queue statistics. It returns false on any failure, and computeMeasures then reports the
	 * shared -1 lists.
	 */
	public boolean collectMeasures() {
		String s;
		 // Each type gets a fresh copy of the zero list. This has to happen before
		 // populateProfileParams, which writes into these lists, and before the row loop, which
		 // increments their counters.
		 overallmeasureHash.put("Dialog",new  ArrayList(defaultList));
		 overallmeasureHash.put("Background",new  ArrayList(defaultList));
		 overallmeasureHash.put("Enqueue",new  ArrayList(defaultList));
		 overallmeasureHash.put("Dispatcher",new  ArrayList(defaultList));
		 overallmeasureHash.put("Spool",new  ArrayList(defaultList));
		 overallmeasureHash.put("Update 2",new  ArrayList(defaultList));
		 overallmeasureHash.put("Update",new  ArrayList(defaultList));
		 
		int loop=0;
		String index = "";
		String info = "";
		String type = "";
		String status = "";
		String reason = "";
		String start = "";
		String error = "";
		String sem = "";
		String cpu = "";
		String time = "";
		String user ="";
		String program ="";
		String clientNo = "";
		String action ="";
		String table="";
		
		
		double dumps = 0.0;
		double cpuVal = 0;
		double elapsedTimeMins = 0;
		// Clears the per-cycle totals. doCpuCalc and doDumpsCalc add into cpuTable and dumpsTable,
		// so those must start empty each cycle.
		freeTest();
		// The count of "Standby" processes is rebuilt from the rows of this cycle.
		numFreeReserved = 0;
		
		// Profile parameters are currently re-read on every cycle.
		
		boolean refreshparams = true;
		// refreshparams starts out true, so this check never prevents a refresh.
		Long prevtimeL = (Long)ht_getParamTimestamp.get(thisInst);
		if (prevtimeL == null) {
			refreshparams = true;
		} else {
		    long prevtime = prevtimeL.longValue();
			long currtime = System.currentTimeMillis();
			if (currtime - prevtime > profileParamRefreshMillis)
				refreshparams = true;
		}
		
		if(refreshparams)
			populateProfileParams();
		// the CPU count is read again while it is not known (0)
		if (((Integer) ht_NumCPUs.get(thisServer)).intValue() == 0)
			ht_NumCPUs.put(thisServer, new Integer(getNumCPUs()));
		numberOfProcessors = ((Integer) ht_NumCPUs.get(thisServer)).intValue();
		
			try
			{
				JCoFunction function = getFunction("TH_WPINFO");
				if (function == null) {
					return false;
				}
				try {
					setSessID();
					executeFunction(function, false);
				} catch (Exception e) {
					printOut("Error AsAbapWorkJco3Test : exception while executing TH_WPINFO : " + e.toString());
					logToErrorFile("Error",entity,"AsAbapWorkJco3Test : exception while executing TH_WPINFO : " + e.toString());
					endSession();
					return false;
				}
				endSession();
				JCoTable wpTable = function.getTableParameterList().getTable("WPLIST");
				printOut("Got " + wpTable.getNumRows() + " work processes");
				
				for (  loop=0; loop<wpTable.getNumRows(); loop++)
				{
					boolean isLongRunningIdentified = false;
					wpTable.setRow(loop);
					{
						index   =   wpValue(wpTable, "WP_INDEX"); //index
						type    =   wpValue(wpTable, "WP_TYP"); //type
						info    =   wpValue(wpTable, "WP_PID"); //info
						status  =   wpStatus(wpValue(wpTable, "WP_STATUS")); //status
						reason  =   wpValue(wpTable, "WP_WAITING"); //reason
						start   =   wpValue(wpTable, "WP_RESTART"); //start
						error   =   wpValue(wpTable, "WP_DUMPS"); //error
						sem     =   wpValue(wpTable, "WP_SEM"); //sem
						cpu     =   wpValue(wpTable, "WP_CPU"); //cpu
						time    =   wpValue(wpTable, "WP_ELTIME"); //time
						program =   wpValue(wpTable, "WP_REPORT"); //program
						clientNo  =   wpValue(wpTable, "WP_MANDT"); //client
						user    =   wpValue(wpTable, "WP_BNAME"); //user
						action  =   wpValue(wpTable, "WP_ACTION"); //action
						table   =   wpValue(wpTable, "WP_TABLE"); //table
						
						// The elapsed time arrives in seconds. A blank value or "-" counts as 0
						// minutes, so that process can never be long running.
						if (time == null || time.length() == 0 || time.equals("-")) {
						    s = "Not Available";
						    elapsedTimeMins = 0;
						} else {
						    try {
						        double timeSecs = Double.parseDouble(time);
								// Example: 900 secs / 60 = 15 mins.
								elapsedTimeMins=timeSecs / 60;
						    }
						    catch (Exception ex) {
						        printOut("Error while parsing elapsed time " + time + " for work process " + type + "_" + index + " : " + ex.toString());
						        logToErrorFile("ERROR", entity, "Error while parsing elapsed time " + time + " for work process " + type + "_" + index + " : " + ex.toString());
                               	s = "Not Available";
                                elapsedTimeMins = 0;
						    }
						}
						printOut("DEEP_DEBUG: Got elapsed time "+elapsedTimeMins+" minutes ( "+elapsedTimeMins * 60+" seconds) for info "+type+"_"+index);
						
						// Calculate for long running processes
						Double lrCutoff = (Double)cutoffTbl.get(type);
						
						if (lrCutoff != null){ 
							// The comparison is inclusive, so a process that has run exactly the
							// cutoff time counts as long running. Types with no entry in cutoffTbl
							// are never long running.
							if (elapsedTimeMins >= lrCutoff.doubleValue()) {
								isLongRunningIdentified = true;
								printOut ("DEEP_DEBUG: Got long running process "+type+"_"+index+" with elapsed minutes "+elapsedTimeMins);
							}
						}
						
						// Updating CPU
						cpuVal = doCpuCalc(type, index, cpu);
						
						// Updating Dumps
						dumps = doDumpsCalc(type, index, error);
						
						
						
						StringBuffer sb=new StringBuffer();
						
						// Detail line fields in order: pid, cpu percent, dumps delta, user,
						// program, action, table, elapsed minutes. updateMeasureHash sorts on
						// field positions 1 and 2.
						sb.append(info).append(fieldSep).append(new Double(cpuVal)).append(fieldSep).append(new Double(dumps)).append(fieldSep).append(user).append(fieldSep).append(program).append(fieldSep).append(action).append(fieldSep).append(table).append(fieldSep).append(elapsedTimeMins);
						
						// A type not found in typInfo fails the whole cycle, not just this row.
						if (overallmeasureHash.get(typInfo.get(type)) == null) {
						    printOut("Error : " + entity + " Predefined Type does not contain the current Type = " + type + " Predefined Types are = " + typInfo);
							logToErrorFile("Error",entity," Predefined Type does not contain the current Type = " + type + " Predefined Types are = " + typInfo);
							return false;
						}
						
						updateMeasureHash((ArrayList)overallmeasureHash.get(typInfo.get(type)), type , status,reason,sb.toString(),cpuVal,dumps,isLongRunningIdentified);
					} 
					
				} //End of For-Loop
				
				// Reserved processes that are not on standby are counted as used.
				double numUsedreservedProcesses = PP_NUM_RES - numFreeReserved;
				printOut("Used reserved processes = "+numUsedreservedProcesses);
				
				double totDiff=0;
				/*
				 * Variables to hold the excess over fixed configured values of processes for various process types
				 */
				double dialogDyn;
				double updateDiff;
				double update2Diff;
				
				Double totalCount;
				Double totalConfig;
				
				// Enqueue, spool and background have no dynamic processes
				ArrayList enqueueListArray = (ArrayList)overallmeasureHash.get("Enqueue");
				enqueueListArray.set(USED_DYN, NaDbl);
			    enqueueListArray.set(FREE_DYN, NaDbl);
			    enqueueListArray.set(RESERVED, NaDbl);
			    enqueueListArray.set(USED_DYN_OTHER, NaDbl);
			    ArrayList spoolListArray = (ArrayList)overallmeasureHash.get("Spool");
				spoolListArray.set(USED_DYN, NaDbl);
				spoolListArray.set(FREE_DYN, NaDbl);
				spoolListArray.set(RESERVED, NaDbl);
				spoolListArray.set(USED_DYN_OTHER, NaDbl);
			    ArrayList backgroundListArray = (ArrayList)overallmeasureHash.get("Background");
				backgroundListArray.set(USED_DYN, NaDbl);
				backgroundListArray.set(FREE_DYN, NaDbl);
				backgroundListArray.set(RESERVED, NaDbl);
				backgroundListArray.set(USED_DYN_OTHER, NaDbl);
			    
			       ArrayList dialogListArray = (ArrayList)overallmeasureHash.get("Dialog");
			      if (dialogListArray != null) {
			      	totalCount = (Double)dialogListArray.get(TOTAL_COUNT);
			    	totalConfig = (Double)dialogListArray.get(TOTAL_CONFIG);
			      
			    	// Dialog processes beyond the configured and reserved counts are dynamic ones.
			    	// Example: 14 - 2 - 10 = 2.
			    	dialogDyn = totalCount.doubleValue() - (double)PP_NUM_RES - totalConfig.doubleValue();
			    	if (dialogDyn > 0) {
			    		printOut("Used dialog dynamic = " + dialogDyn);
			    		totDiff += dialogDyn;
			    	} else if (dialogDyn < 0) {
			    	    logToErrorFile("ERROR:","Normal Jco Mode:Operation mode is set,we getting negative value for dialog   :",String.valueOf(dialogDyn)+"Arraylist value for dialog "+((ArrayList)overallmeasureHash.get("Dialog")));
                        // Negative excess is logged and clamped to 0, so it never reduces totDiff.
                        dialogDyn = zeroDbl;
			    	}
			      	dialogListArray.set(USED_DYN, new Double(dialogDyn));
			      	dialogListArray.set(FREE_DYN, zeroDbl);
			    }
			    
			    ArrayList updateListArray = (ArrayList)overallmeasureHash.get("Update");
				  if (updateListArray != null) {
				  	totalCount = (Double)updateListArray.get(TOTAL_COUNT);
				  	totalConfig = (Double)updateListArray.get(TOTAL_CONFIG);
				  	// Update has no reserved processes, so only the configured count is
				  	// subtracted.
				  	updateDiff = totalCount.doubleValue() - totalConfig.doubleValue();
				  	if (updateDiff > 0) {
				  		printOut("Used Update dynamic = " + updateDiff);
				  		totDiff += updateDiff;
				  	} else if (updateDiff < 0) {
				  	    logToErrorFile("ERROR:","Normal Jco Mode:Operation mode is set,we getting negative value for update   :",String.valueOf(updateDiff)+"Arraylist value for update "+((ArrayList)overallmeasureHash.get("Update")));
                        updateDiff = zeroDbl;
				  	}
				  	updateListArray.set(USED_DYN, new Double(updateDiff));
				  	updateListArray.set(FREE_DYN, zeroDbl);
				  }
				  
				  ArrayList update2ListArray = (ArrayList)overallmeasureHash.get("Update 2");
				  if (update2ListArray != null) {
				    	totalCount = (Double)update2ListArray.get(TOTAL_COUNT);
				  		totalConfig = (Double)update2ListArray.get(TOTAL_CONFIG);
				  		update2Diff = totalCount.doubleValue() - totalConfig.doubleValue();
				  		if (update2Diff > 0) {
				  			printOut("Used Update2 dynamic = " + update2Diff);
				  			totDiff += update2Diff;
				  		} else if (update2Diff < 0) {
				  		    logToErrorFile("ERROR:","Normal Jco Mode:Operation mode is set,we getting negative value for update 2   :",String.valueOf(update2Diff)+"Arraylist value for update 2 "+((ArrayList)overallmeasureHash.get("Update 2")));
                            update2Diff = zeroDbl;
				  		}
				  		update2ListArray.set(USED_DYN, new Double(update2Diff));
				  		update2ListArray.set(FREE_DYN, zeroDbl);
				  }
				
				printOut("Total used dynamic processes = " + totDiff);
				// Dynamic processes not used by any type. Example: 5 - 2 = 3.
				double totFreeDyn=NUM_DYNAMIC - totDiff;
				printOut("Total free dynamic processes = "+totFreeDyn);
				
				// When the free count is negative, DYNRES_FREE, FREE_DYN and CURR_ALLOWED keep the
				// values they had earlier in this cycle.
				if (totFreeDyn >= 0) {
					
					ArrayList diaListArray = (ArrayList)overallmeasureHash.get("Dialog");
					
					if (diaListArray != null) {
					    Double waitcount = (Double)diaListArray.get(WAIT_COUNT);
                        double waitcountdbl = waitcount.doubleValue();
						// Free dialog capacity also counts reserved processes on standby. Example:
						// wait 4 + standby 1 + free dyn 3 = 8.
						waitcountdbl += numFreeReserved + totFreeDyn;
						diaListArray.set(DYNRES_FREE, new Double(numFreeReserved + totFreeDyn));
						printOut("Increasing free DIA work processes from " + waitcount.toString() + " to " + waitcountdbl);
						diaListArray.set(WAIT_COUNT, new Double(waitcountdbl));
		    			diaListArray.set(FREE_DYN, new Double(totFreeDyn));
		    			
		    			Double usedDyn = (Double)diaListArray.get(USED_DYN);
		    			// This is the part of the dynamic pool used by other types. Example: 5 - 3
		    			// - 2 = 0.
		    			double free_dyn_oth = NUM_DYNAMIC - totFreeDyn - usedDyn.doubleValue();
		    			diaListArray.set(USED_DYN_OTHER, new Double(free_dyn_oth));
		    			
		    			// Example: configured 10 + used dyn 2 + free dyn 3 + reserved 2 = 17.
		    			double currAllowedDbl = ((Double)diaListArray.get(TOTAL_CONFIG)).doubleValue() + usedDyn.doubleValue() + totFreeDyn + PP_NUM_RES;
		    			printOut ("currAllowed = "+currAllowedDbl);
		    			diaListArray.set(CURR_ALLOWED, new Double(currAllowedDbl));
					}
					
					ArrayList updArrayList = (ArrayList)overallmeasureHash.get("Update");
					
					if (updArrayList != null) {
					    Double waitcount = (Double)updArrayList.get(WAIT_COUNT);
                        double waitcountdbl = waitcount.doubleValue();
                        updArrayList.set(DYNRES_FREE, new Double(totFreeDyn));
						waitcountdbl += totFreeDyn;
						printOut("Increasing free UPD work processes from " + waitcount.toString() + " to " + waitcountdbl);
						updArrayList.set(WAIT_COUNT, new Double(waitcountdbl));
		    			updArrayList.set(FREE_DYN, new Double(totFreeDyn));
		    			
		    			Double usedDyn = (Double)updArrayList.get(USED_DYN);
		    			double free_dyn_oth = NUM_DYNAMIC - totFreeDyn - usedDyn.doubleValue();
		    			updArrayList.set(USED_DYN_OTHER, new Double(free_dyn_oth));
		    			
		    			// Update types do not add reserved processes to what they may currently
		    			// use.
		    			double currAllowedDbl = ((Double)updArrayList.get(TOTAL_CONFIG)).doubleValue() + usedDyn.doubleValue() + totFreeDyn;
		    			updArrayList.set(CURR_ALLOWED, new Double(currAllowedDbl));
					}
					
					ArrayList upd2ArrayList = (ArrayList)overallmeasureHash.get("Update 2");
					
					if (upd2ArrayList != null) {
					    Double waitcount = (Double)upd2ArrayList.get(WAIT_COUNT);
                        double waitcountdbl = waitcount.doubleValue();
                        upd2ArrayList.set(DYNRES_FREE, new Double(totFreeDyn));
						waitcountdbl += totFreeDyn;
						printOut("Increasing free UP2 work processes from " + waitcount.toString() + " to " + waitcountdbl);
						upd2ArrayList.set(WAIT_COUNT, new Double(waitcountdbl));
		    			upd2ArrayList.set(FREE_DYN, new Double(totFreeDyn));
		    			
		    			Double usedDyn = (Double)upd2ArrayList.get(USED_DYN);
		    			double free_dyn_oth = NUM_DYNAMIC - totFreeDyn - usedDyn.doubleValue();
		    			upd2ArrayList.set(USED_DYN_OTHER, new Double(free_dyn_oth));
		    			
		    			double currAllowedDbl = ((Double)upd2ArrayList.get(TOTAL_CONFIG)).doubleValue() + usedDyn.doubleValue() + totFreeDyn;
		    			upd2ArrayList.set(CURR_ALLOWED, new Double(currAllowedDbl));
					}
					
					ArrayList spoArrayList = (ArrayList)overallmeasureHash.get("Spool");
					if (spoArrayList != null) {
					    spoArrayList.set(DYNRES_FREE, NaDbl);
					}
					
					ArrayList btcArrayList = (ArrayList)overallmeasureHash.get("Background");
					if (btcArrayList != null) {
					    btcArrayList.set(DYNRES_FREE, NaDbl);
					}
					
					ArrayList enqArrayList = (ArrayList)overallmeasureHash.get("Enqueue");
					if (enqArrayList != null) {
					    enqArrayList.set(DYNRES_FREE, NaDbl);
					}
				}
				
				// recalculate the percentage measures based on the currently allowed
				// processes of each type.
				
				Enumeration enumer = overallmeasureHash.keys();
				Object hashKey = null;
				double currAllowed = 0;
				double thisVal = 0;
				while (enumer.hasMoreElements()) {
				    hashKey = enumer.nextElement();
                    ArrayList thisList = (ArrayList)overallmeasureHash.get(hashKey);
                    currAllowed = ((Double)thisList.get(CURR_ALLOWED)).doubleValue();
                    printOut("processing mappedInfo " + hashKey + ". curr allowed = " + currAllowed);
                    // NaDbl marks a not-applicable value, so that type is skipped. Comparing the
                    // double values also covers any other Double that holds the same number.
                    if (currAllowed == NaDbl.doubleValue()) {
				        continue;
				    }
                    thisVal = ((Double)thisList.get(WAIT_COUNT)).doubleValue();
					double waitpercent = 0;
					// If currAllowed is 0, as with Dispatcher's untouched zero list, the
					// percentage is reported as 0 instead of dividing by zero.
					if (currAllowed > 0) {
						// This replaces the percentage updateMeasureHash computed from
						// TOTAL_COUNT. Example: 8 / 17 * 100 is about 47.1.
						waitpercent = thisVal/currAllowed * 100;
					}
					thisList.set(WAIT_PERCENT, new Double(waitpercent));
					thisVal = ((Double)thisList.get(PRIV_COUNT)).doubleValue();
					double privPercent = 0;
					if (currAllowed > 0) {
						privPercent = thisVal/currAllowed * 100;
					}
					thisList.set(PRIV_PERCENT, new Double(privPercent));
					thisVal = ((Double)thisList.get(HOLD_COUNT)).doubleValue();
					double holdPercent = 0;
					if (currAllowed > 0) {
						holdPercent = thisVal/currAllowed * 100;
					}
					thisList.set(HOLD_PERCENT, new Double(holdPercent));
				}
				
				// Additional work process details
				printOut("Previous Dump values : "+prevDumpValues);
				printOut("Previous CPU values : "+prevCpuValues);
				printOut("onHoldDDHashtable :"+onHoldDDHashtable);
				printOut("stoppedDDHashtable  :"+stoppedDDHashtable);
				printOut("totalDumpsDDHashtable   :"+totalDumpsDDHashtable);
				printOut("cpuDDHashtable  :"+cpuDDHashtable);
				printOut("longRunningDDHashtable  :"+longRunningDDHashtable);
				
				printOut("End of collect work process measures only : overallmeasureHash = " + overallmeasureHash);
				
				//WP stats over....Now Get Queue Statistics
				boolean qstatus = GetQueueStatistics(overallmeasureHash);
			  	
			    if(!qstatus)
			  		return false;
			    
			    printOut("overall measur eHash ==>"+getMeasureHashtable());
			    printOut("totalDumps DD Hashtable ==>"+totalDumpsDDHashtable);
			    printOut("runningDDHashtable ==>"+runningDDHashtable);
			    printOut("onHoldDDHashtable ==>"+onHoldDDHashtable);
			    printOut("stoppedDDHashtable ==>"+stoppedDDHashtable);
			    printOut("cpuDDHashtable ==>"+cpuDDHashtable);
			    printOut("privmodeDDHashtable ==>"+privmodeDDHashtable);
			    printOut("longRunningDDHashtable ==>"+longRunningDDHashtable);
			    
			    
			}
			catch(Exception e)
			{
				// Any runtime error in the steps above, such as a missing list, ends up here and
				// the cycle returns false.
				printOut("ERROR : Exception "+entity+":"+e.toString());
				logToErrorFile("ERROR",entity,"Exception : "+e.toString());
				return false;
			}
			printOut("overallmeasureHash 4: " + overallmeasureHash);
		return true;
	}

	/**
	 * Updates the measure list of a work process type with the state of one work process.
	 */
	public boolean updateMeasureHash(ArrayList li, String type , String status,String reason,String varDisp, double cpuVal,double dumps,boolean isLongRunning) {
				String key = "";
		
		if (typInfo.get(type) == null) {
			printOut("ERROR : " + entity + ": The Info " + type + " is not available in predefined Infos table "+ typInfo);
			logToErrorFile("ERROR ", entity, ": The Info " + type + " is not available in predefined Infos table "+  typInfo);
			return false;
		}

		if (li.size() != measureCount) {
			printOut("ERROR : " + entity + ": The measure list for info " + type  + " having less no of measures " + li);
			logToErrorFile("ERROR", entity, " The measure list for info " + type  + " having less no of measures " + li);
			return false;
		}

		key = typInfo.get(type).toString();
		
			double deb=Double.parseDouble(li.get(TOTAL_COUNT).toString());
			li.set(TOTAL_COUNT,new Double(deb+1));
			
			if (status.equalsIgnoreCase("wait")) {
				double wait = ((Double)li.get(WAIT_COUNT)).doubleValue() + 1;
				li.set(WAIT_COUNT, new Double(wait));
				// THIS IS ONGOING CONFIGURED FREE (without reserved)
				li.set(CONF_FREE, new Double(wait));
			}
			// This percentage is relative to the processes counted so far. collectMeasures
			// recomputes it against CURR_ALLOWED after all rows are read.
			double wp_wait_pc = calcPercentMeasure(li, type, WAIT_COUNT);
			li.set(WAIT_PERCENT, new Double(wp_wait_pc));
			
			if (status.equalsIgnoreCase("run")) {
				double run = ((Double)li.get(RUN_COUNT)).doubleValue() + 1;
				li.set(RUN_COUNT, new Double(run));
				ArrayList arrli = (ArrayList)runningDDHashtable.get(key);
					
				if(arrli  == null){
					arrli = new ArrayList();
					runningDDHashtable.put(key,arrli);
				}	
				arrli.add(varDisp);
			}
			
			// Processes still starting are counted and listed as running.
			if (status.equalsIgnoreCase("new")) {
				double run = ((Double)li.get(RUN_COUNT)).doubleValue() + 1;
				li.set(RUN_COUNT, new Double(run));
				ArrayList arrli = (ArrayList)runningDDHashtable.get(key);
					
				if(arrli  == null){
					arrli = new ArrayList();
					runningDDHashtable.put(key,arrli);
				}	
				arrli.add(varDisp);
				printOut("WARNING : Found 'starting'/'new' work process. Clubbing it with running measure");
			}
			if (status.equalsIgnoreCase("Standby")) {
			    // The standby count is tracked per cycle and not per type. collectMeasures uses it
			    // only for dialog.
			    numFreeReserved += 1;
			}
			if (isLongRunning) {
			    double longrun = ((Double)li.get(LONGRUN_COUNT)).doubleValue() + 1;
			    li.set(LONGRUN_COUNT, new Double(longrun));
			    // Long-running processes are also added to the running detail list, so a running
			    // long process appears there twice.
			    ArrayList arrli = (ArrayList)runningDDHashtable.get(key);
					
				if(arrli  == null){
					arrli = new ArrayList();
					runningDDHashtable.put(key,arrli);
				}	
				arrli.add(varDisp);
			}
			
			
			if (status.equalsIgnoreCase("hold")) {
				double onHold = ((Double)li.get(HOLD_COUNT)).doubleValue() + 1;
				li.set(HOLD_COUNT, new Double(onHold));
				 ArrayList holdlist = (ArrayList)onHoldDDHashtable.get(key);
					
				if(holdlist == null){
					holdlist = new ArrayList();
					onHoldDDHashtable.put(key,holdlist);
				}	
				
					//If reason is Privileged : Priv count and percentage increases
				if(reason.equalsIgnoreCase("priv")){
					double priv = ((Double)li.get(PRIV_COUNT)).doubleValue() + 1;
					li.set(PRIV_COUNT, new Double(priv));
					ArrayList privlist = (ArrayList)privmodeDDHashtable.get(key);
					
					if(privlist == null){
						privlist = new ArrayList();
						privmodeDDHashtable.put(key,privlist);
					}	
					privlist.add(varDisp);
				}
				holdlist.add(varDisp);
			}
			
			double wp_hold_pc = calcPercentMeasure(li, type, HOLD_COUNT);
			li.set(HOLD_PERCENT, new Double(wp_hold_pc));
			
			double wp_priv_pc = calcPercentMeasure(li, type, PRIV_COUNT);
			li.set(PRIV_PERCENT, new Double(wp_priv_pc));
			
			if (status.equalsIgnoreCase("stop")) {
				double stop = ((Double)li.get(STOP_COUNT)).doubleValue()+1;
				li.set(STOP_COUNT, new Double(stop));
				 ArrayList stoplist = (ArrayList)stoppedDDHashtable.get(key);
					
					if(stoplist == null){
						stoplist = new ArrayList();
						stoppedDDHashtable.put(key,stoplist);
					}	
					stoplist.add(varDisp);
			}
			
			if(dumps > 0){
				double sum= 0;
				if(dumpsTable.get(type) != null && dumpsTable.containsKey(type))
				{
					sum = Double.parseDouble(dumpsTable.get(type).toString());
					
				}
			// Sets the running total for the type from dumpsTable, not the delta of this process.
			// The last process with dumps fixes the value.
			li.set(DUMPS_COUNT, new Double(sum));
			 ArrayList dumplist = (ArrayList)totalDumpsDDHashtable.get(key);
				
				if(dumplist == null){
					dumplist = new ArrayList();
					totalDumpsDDHashtable.put(key,dumplist);
				}	
				ArrayList list = ddLineToArrayList(varDisp,fieldSep);
				ArrayList copylist = new ArrayList(list);
				copylist.add(status);
				// Sorts on field 2, the dumps delta, descending, and keeps at most 1000 entries.
				addToSortedList(dumplist,2,copylist,1000); // sort descending
			}
			
		if(cpuVal > 0){
			double sum= 0;
			if(cpuTable.get(type) != null && cpuTable.containsKey(type))
			{
				sum = Double.parseDouble(cpuTable.get(type).toString());
					
			}
		// Like dumps, this holds the per-type total of CPU percentages from doCpuCalc.
		li.set(CPU_PERCENT, new Double(sum));
		 ArrayList cpulist = (ArrayList)cpuDDHashtable.get(key);
			
			if(cpulist == null){
				cpulist = new ArrayList();
				cpuDDHashtable.put(key,cpulist);
			}	
			ArrayList list1 = ddLineToArrayList(varDisp,fieldSep);
			ArrayList copylist1 = new ArrayList(list1);
			copylist1.add(status);
			// Sorts on field 1, the CPU percentage.
			addToSortedList(cpulist,1,copylist1,1000); // sort descending too
		}
				
		// li is already the stored list, so this put only keeps the same mapping.
		overallmeasureHash.put(key, li);
		return true;
	}

		
		/**
		 * Prints the measures of one work process type.
		 *
		 * @param descriptor  the work process type
		 */
	void printMeasuresForDescriptor(String descriptor)
	{
		StringBuffer sb = new StringBuffer();
		// Assumes the descriptor has a list; printMeasures calls this for all seven types.
		ArrayList list = (ArrayList)overallmeasureHash.get(descriptor);
		sb.append(descriptor).append("\t");
		sb.append(((Double)list.get(WAIT_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(WAIT_PERCENT)).toString()).append("\t");
		sb.append(((Double)list.get(HOLD_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(HOLD_PERCENT)).toString()).append("\t");
		sb.append(((Double)list.get(PRIV_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(PRIV_PERCENT)).toString()).append("\t");
		sb.append(((Double)list.get(RUN_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(STOP_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(TOTAL_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(DUMPS_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(CPU_PERCENT)).toString()).append("\t");
		sb.append(((Double)list.get(WAIT_REQ)).toString()).append("\t");
		sb.append(((Double)list.get(QUEUE)).toString()).append("\t");
		sb.append(((Double)list.get(LONGRUN_COUNT)).toString()).append("\t");
		sb.append(((Double)list.get(CURR_ALLOWED)).toString()).append("\t");
		sb.append(((Double)list.get(TOTAL_CONFIG)).toString()).append("\t");
		sb.append(((Double)list.get(USED_DYN)).toString()).append("\t");
		sb.append(((Double)list.get(FREE_DYN)).toString()).append("\t");
		sb.append(((Double)list.get(RESERVED)).toString()).append("\t");
		sb.append(((Double)list.get(USED_DYN_OTHER)).toString()).append("\t");
		sb.append(((Double)list.get(TOT_DYN)).toString()).append("\t");
		sb.append(((Double)list.get(MAX_CREATABLE)).toString());
		
		sb.append("\n");
		printOut(sb.toString());
	}
	
	void printMeasures()
	{
		printOut("----------------------------------------------------------------------------");
		StringBuffer sb = new StringBuffer();
		sb.append("WP_TYPE").append("\t");
		sb.append("WAIT_COUNT").append("  ");
		sb.append("WAIT_PERCENT").append("  ");
		sb.append("HOLD_COUNT").append("  ");
		sb.append("HOLD_PERCENT").append("  ");
		sb.append("PRIV_COUNT").append("  ");
		sb.append("PRIV_PERCENT").append("  ");
		sb.append("RUN_COUNT").append("  ");
		sb.append("STOP_COUNT").append("  ");
		sb.append("TOTAL_COUNT").append("  ");
		sb.append("DUMPS_COUNT").append("  ");
		sb.append("CPU_PERCENT").append("  ");
		sb.append("WAIT_REQ").append("  ");
		sb.append("QUEUE").append("  ");
		sb.append("LONGRUN_COUNT").append("  ");
		sb.append("CURR_ALLOWED").append("  ");
		sb.append("TOTAL_CONFIG").append("  ");
		sb.append("USED_DYN").append("  ");
		sb.append("FREE_DYN").append("  ");
		sb.append("RESERVED").append("  ");
		sb.append("USED_DYN_OTHER").append("  ");
		sb.append("TOT_DYN").append("  ");
		sb.append("MAX_CREATABLE").append("\n");
		
		printOut(sb.toString());
		
		printMeasuresForDescriptor("Background");
		printMeasuresForDescriptor("Dialog");
		printMeasuresForDescriptor("Dispatcher");
		printMeasuresForDescriptor("Enqueue");
		printMeasuresForDescriptor("Spool");
		printMeasuresForDescriptor("Update");
		printMeasuresForDescriptor("Update 2");
		printOut("----------------------------------------------------------------------------");
	}
	
	
	/**
	 * Returns the measure at measInd as a percentage of TOTAL_COUNT. On any error it logs and
	 * returns 0.
	 */
	protected double calcPercentMeasure(ArrayList list, String wpType, int measInd)
	{
		double retVal = 0, totalVal = 0;
		try {
			retVal = ((Double)list.get(measInd)).doubleValue();
			totalVal = ((Double)list.get(TOTAL_COUNT)).doubleValue();
			// updateMeasureHash increments TOTAL_COUNT before calling this, so totalVal is at
			// least 1. Example: 3 of 12 gives 25.
			retVal = (retVal/totalVal) * 100;
		} catch (Exception e) {
			printOut("ERROR : " + entity + " " + e.getMessage().toString());
			logToErrorFile("ERROR : ", entity, e.getMessage().toString());
			retVal = 0;
		}
		return retVal;
	}

	
	    
    /**
     * Reads the queue statistics and sets the waiting requests and queue
     * percentage measures of each work process type.
     */
protected boolean GetQueueStatistics(Hashtable measureHash)
    {
		// The dispatcher queue statistics cannot be read through the Java Connector, so the
		// waiting requests and queue measures are marked as not available.
		Enumeration types = measureHash.keys();
		while (types.hasMoreElements()) {
			ArrayList arr = (ArrayList) measureHash.get(types.nextElement());
			if (arr != null && arr.size() == measureCount) {
				arr.set(WAIT_REQ, NaDbl);
				arr.set(QUEUE, NaDbl);
			}
		}
		return true;
    }
    /**
     * Resets the detail tables collected in each cycle.
     */
    @Override
    public void freeTest() {
    	// New tables replace the old ones, so any reference held to a previous table keeps that
    	// cycle's data.
    	onHoldDDHashtable = new Hashtable();
        
    	runningDDHashtable = new Hashtable();
    	
    	stoppedDDHashtable = new Hashtable();
		
        totalDumpsDDHashtable  = new Hashtable();
        
        cpuDDHashtable = new Hashtable();
        
        privmodeDDHashtable = new Hashtable();
        
		dumpsTable= new Hashtable();
		
		cpuTable = new Hashtable();
		
		longRunningDDHashtable = new Hashtable();
	}
		

	public Hashtable getMeasureHashtable()
	{
		return overallmeasureHash;
	}
	
	/**
	 * Returns the CPU use of one process since the previous cycle, as a percentage of the CPU
	 * seconds available in one measure period, and adds it into cpuTable for the type. The first
	 * sighting only records a baseline and returns 0.
	 */
	public double doCpuCalc(String type, String index, String cpu){
		
	// WP CPU calculation
	double cpuVal=0;
	Double Cpuobj = null ;
	double cpusecs = 50.0;
	double prevCpu = -1;
	// Previous values are keyed per process, as type_index, across cycles.
	String key = type+"_"+index;
		
		//Calculate CPU for each process	
			if(cpu == null || cpu.trim().length() == 0)
				cpu = "0";
			cpusecs = convertTimetoSecs(cpu);
		
		if (prevCpuValues.get(key) != null && prevCpuValues.containsKey(key))
			Cpuobj = (Double)prevCpuValues.get(key);
		
		if(Cpuobj != null)
			prevCpu = Cpuobj.doubleValue();
		
		// Negative values are reset to zero.
		if (cpusecs < 0)
			cpusecs = 0;
		
		// 0 is returned when there is no baseline yet, or when the counter went backwards, for
		// example because the process restarted.
		if (prevCpu < 0 || cpusecs < prevCpu)
			cpuVal = 0;
		else { 
			double deltacpu = cpusecs - prevCpu;
			// Ensure usable value
			if (numberOfProcessors == 0)
				numberOfProcessors = 1;
			if (measurePeriod == 0)
				// Default to five minutes
				measurePeriod = 60*5*1000; 
			// Example: 300000 ms and 4 processors give 1200 secs. A delta of 60 secs is then 5%.
			double maxCPUsecsPossible = (measurePeriod/1000) * numberOfProcessors;
			cpuVal = (deltacpu / maxCPUsecsPossible) * 100.00;
		}
		
		prevCpuValues.put(key,new Double(cpusecs));
		
		//Put each wp type total in the hashtable....
		if(cpuTable.get(type) != null && cpuTable.containsKey(type))
		{
			tot_CPUBusy = Double.parseDouble(cpuTable.get(type).toString());
			
			tot_CPUBusy += cpuVal;
			
			cpuTable.put(type ,new Double(tot_CPUBusy));
		}
		else
		{
			tot_CPUBusy = 0 ;
			tot_CPUBusy += cpuVal;
			cpuTable.put(type ,new Double(tot_CPUBusy));
		}
		
		return cpuVal;
}

/**
 * Returns the growth in the error count of one process since the previous cycle and adds it into
 * dumpsTable for the type. The first sighting returns 0, and a smaller count returns a negative
 * value.
 */
public double doDumpsCalc(String type, String index, String error){
			double diffVal = 0;
	
	try {
		
		if(error == null || error.trim().length() == 0 || error.equals("-"))
			error = "0";
		double errtemp = Double.parseDouble(error);
		
		// Difference to the previous error count of this work process
		if (prevDumpValues.get(type+"_"+index)  != null && prevDumpValues.size() > 0)
		{
		Double dpObj =(Double) prevDumpValues.get(type+"_"+index) ;
			double prevVal;
			if(dpObj != null)
				prevVal = dpObj.doubleValue();
			else
				prevVal =0.0;
			diffVal = errtemp - prevVal;
		}
		
		// The baseline is updated on every call, so each delta covers exactly one cycle.
		prevDumpValues.put(type+"_"+index,new Double(errtemp));
		
		if(dumpsTable.get(type)  != null && dumpsTable.containsKey(type))
		{
			totalProcCount = Double.parseDouble(dumpsTable.get(type).toString());
			
		totalProcCount +=diffVal;
			
			dumpsTable.put(type ,new Double(totalProcCount));
		}
		else
		{
			totalProcCount = 0 ;
			totalProcCount +=diffVal;
			dumpsTable.put(type ,new Double(totalProcCount));
		}
		
		return diffVal;
	}catch (Exception ex) {
			diffVal = 0;
			printOut("ERROR : " + entity + " " + ex.getMessage().toString());
			logToErrorFile("ERROR : ", entity, ex.getMessage().toString());
	}
		return diffVal;
}
	
	/**
	 * The trimmed value of a work process table field, "-" when it is empty.
	 */
	private String wpValue(JCoTable wpTable, String field) {
		String value = wpTable.getString(field);
		if (value == null || value.trim().length() == 0) {
			return "-";
		}
		return value.trim();
	}

	/**
	 * Maps the work process status text of TH_WPINFO (Waiting, Running, On hold, Stopped, ...)
	 * to the short status names counted by updateMeasureHash.
	 */
	private String wpStatus(String status) {
		String st = status.toLowerCase();
		if (st.startsWith("wait")) return "Wait";
		if (st.startsWith("run")) return "Run";
		if (st.indexOf("hold") != -1) return "Hold";
		if (st.startsWith("stop") || st.startsWith("end") || st.startsWith("complete")) return "Stop";
		if (st.startsWith("new") || st.startsWith("start")) return "New";
		if (st.startsWith("standby")) return "Standby";
		return status;
	}

	/**
	 * The value of one profile parameter, or null when it cannot be read.
	 */
	String getParamValue(String paramName) {
		Hashtable values = getParamValues(paramName);
		if (values == null) {
			return null;
		}
		return (String) values.get(paramName);
	}

	/**
	 * Seconds of a CPU time given as seconds, mm:ss or hh:mm:ss; 0 when it cannot be read.
	 */
	private double convertTimetoSecs(String cpu) {
		try {
			StringTokenizer st = new StringTokenizer(cpu.trim(), ":");
			double secs = 0;
			while (st.hasMoreTokens()) {
				secs = secs * 60 + Double.parseDouble(st.nextToken().trim());
			}
			return secs;
		} catch (Exception e) {
			printOut("Error while parsing cpu time " + cpu + " : " + e.toString());
		}
		return 0;
	}

	/**
	 * Splits a detail line at the separator into the pid, the CPU percentage and the dumps delta
	 * (as Doubles) and the remaining fields.
	 */
	private ArrayList ddLineToArrayList(String line, String sep) {
		ArrayList valueList = new ArrayList();
		StringTokenizer st = new StringTokenizer(line, sep);
		valueList.add(st.nextToken());
		valueList.add(new Double(Double.parseDouble(st.nextToken())));
		valueList.add(new Double(Double.parseDouble(st.nextToken())));
		while (st.hasMoreTokens()) {
			valueList.add(st.nextToken());
		}
		return valueList;
	}

	/**
	 * Main program
	 *
	 * @param argv  Command line arguments
	 */
	public static void main(String[] argv)
	{
		for (int i = 0; i < argv.length; i++) {
			if (argv[i].equalsIgnoreCase("-password")) {
				argv[i + 1] = EgCrypt.decrypt(argv[i + 1]);
				break;
			}
		}
        AsAbapWorkJco3Test gabap = new AsAbapWorkJco3Test(argv);
        
        // Three cycles, 2 seconds apart. The first cycle always reports 0 for CPU and dumps,
        // because it only records baselines.
        for(int i=0;i<3;i++)
        {

        	try{
        	gabap.computeMeasures(null);
        	
        	System.out.println("Measures : "+gabap.getMeasureHashtable());
        	Thread.sleep(2*1000);
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        }
	}

}
