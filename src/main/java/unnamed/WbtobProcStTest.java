/*
 * Polls a WebtoB node's process table through the wswebadmin admin tool and turns it into
 * per-group measures plus two drill-down tables. Each run reads WEBTOBDIR and runs the "st -p"
 * command, through a generated shell script on non-Windows hosts and directly otherwise. It parses
 * the first output line as JSON, and getData groups the process rows by process name and server
 * name while diffing counters against prevTbl, which survives across runs. For each group the run
 * aggregates the rows, runs a "cfg -v" command to fetch maxproc, adds the row count and the
 * count-to-maxproc ratio, and reports the list. getData fills procTimeDDTbl and statusDDTbl as a
 * side effect, so both are reset before it runs; processDD afterwards replaces each with its top
 * five rows per group as separator-joined strings.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Collects WebtoB process status per server process group using wswebadmin.
 */
public class WbtobProcStTest extends GenericTest {
    /*eG PARAMETERS*/
	boolean isParamEligible = true;
	/**
	 * WebtoB node name passed to wswebadmin -n and to the scripts; a null or empty value is
	 * replaced by "None" and clears isParamEligible, so every later run logs an error and returns
	 * without running any command.
	 */
	String node_name = null;
    /* Object of eg utilities class, used to run commands */
    EgUtilities util = EgUtilities.createInstance();

    /*TIME FORMAT FOR eG*/
    protected static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
    /**
     * Shared formatter used by printOut to timestamp every console line.
     */
    protected static final SimpleDateFormat EG_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
    /**
     * Separator used both inside prevTbl keys and between the fields of each drill-down string
     * built by convertArrayToDDString.
     */
    public static String fieldSep = "~!~";

    Hashtable prevMeasTbl = new Hashtable();
    /**
     * Previous values per process, keyed by process name, server name and sequence
     */
    Hashtable prevTbl = new Hashtable();
    /**
     * Drill-down rows for every process, keyed by "processName*serverName"; each row is [sequence,
     * status text, CPU used, seventh value], with the two numbers diffed once the process has been
     * seen before. Rebuilt every run and then replaced by processDD's string form.
     */
    Hashtable procTimeDDTbl = new Hashtable();
    /**
     * Same rows as procTimeDDTbl, but only for processes whose status flag is above zero, that is,
     * neither READY nor RDY.
     */
    Hashtable statusDDTbl = new Hashtable();

    /*AGENT INTERNAL VARIABLES*/
    String webtobDir = null;
    /**
     * Set once in the constructor; true sends every command straight to wswebadmin instead of
     * through the generated scripts under /opt/egurkha/bin.
     */
    boolean isWin = false;

    /**
     * Constructor of the test class
     *
     * @param args command line arguments from eG Agent
     */
    public WbtobProcStTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        String method_name = methodNameTemplate("Constructor");
        /* 
         * read eg parameter value and take action 
         */
    	node_name = getValueForParam("node_name");
    	if(node_name == null || node_name.equals("")){
    		node_name = "None";
    		isParamEligible = false;
    		printOut(method_name + "Entered Node name is not valid or null" );
    		putErrorMessageToLogfile(method_name + "Entered Node name is not valid or null" );
    	}
    	printOut(method_name + "Node name :" + node_name );
    	
        /*
         * Checking OS 
         */
		String os_name = System.getProperty("os.name");
		// The lower-cased name is matched against "win" and several version substrings, and any
		// hit marks the host as Windows.
		String os = os_name != null ? os_name.trim().toLowerCase() : "";
		if (os.indexOf("win") >= 0 || os.indexOf("VISTA") >= 0 || os.indexOf("2008") >= 0 || os.indexOf("2012") >= 0
				|| os.indexOf(" 7") >= 0 || os.indexOf(" 8") >= 0 || os.indexOf(" 10") >= 0 || os.indexOf("2016") >= 0
				|| os.indexOf("2019") >= 0) {
			this.isWin = true;
		}
    }



    /**
     * Called by the eG agent on every schedule to collect the measures
     *
     * @param measures the measure group array which contains the measure name, comments
     */
    @Override
    public void computeMeasures(Hashtable measures) {
        // The agent path always reports measures; only main passes false.
        debugComputeMeasures(measures, true);
    }

    /**
     * The debugComputeMeasures function will be used to debug locally
     *
     * @param measures the measure group array which contains the measure name, comments
     * @param add      add the measures to the hashtable. If you want to debug locally make this as false
     */
    public void debugComputeMeasures(Hashtable measures, boolean add) {
        String method_name = methodNameTemplate("debugComputeMeasures");
        java.util.ArrayList _output_outputList;
        if(isParamEligible == true){
	    	// Read on every run rather than in the constructor, so the variable must be set in the
	    	// agent's environment; a missing or blank value ends the run before any command is
	    	// built.
	    	this.webtobDir = System.getenv("WEBTOBDIR");
	        printOut(method_name + "WEBTOBDIR value is " + webtobDir);
	        if( webtobDir == null || webtobDir.trim().length() == 0 ) {
	    		printOut(method_name + "Can't get webtobDir in this system....returning....... path parameter value is "+ webtobDir);
	    		logToErrorFile("ERROR", "Can't get webtobDir in this system for "+entity, "Path Parameter value is "+ webtobDir);
	    		return;
	    	} 
	        String command = null;
	        if (!isWin) {
	        	printOut(method_name + " webtobDir  value for non windows OS " + webtobDir);
	        	boolean isCreated = false;
	        	// The script is written only when absent, so after the first success this call
	        	// just checks the file; a false result falls back to calling wswebadmin directly
	        	// with the same "st -p" arguments.
	        	isCreated = this.createWebtoBProcessScript();
	        	if(isCreated == true) {
	        		// The script receives the WebtoB directory as $1 and the node as $2.
	        		command = "/opt/egurkha/bin/webtob_procst.sh "+webtobDir+ " "+ node_name;
	        	} else {
	        		printOut(method_name + " could not create the script ,so assingning command instead of script ");
	        		command =webtobDir+ "/bin/wswebadmin -n "+ node_name +" -s -C \"st -p\" -f wsconfig";
	        	}
	        } else {
	        	printOut(method_name + " webtobDir  value for windows OS " + webtobDir);
	        	command = webtobDir+ "/bin/wswebadmin -n "+ node_name +" -s -C \"st -p\" -f wsconfig";
	        }
	        
	        printOut(method_name + "Command  :" +command );	   
	        // The returned list holds the stdout lines at index 0, while the script writers read
	        // stderr from index 1; only the first stdout line is parsed, so the JSON must arrive
	        // on a single line.
	        _output_outputList = util.getExecOutputLines(command);
	        printOut(method_name +"Command output  : " +_output_outputList);
	        /* 
	         * convert json text to data 
	         */
	        ArrayList _outLines = _output_outputList == null ? null : (ArrayList)_output_outputList.get(0);
	        String jsonText = _outLines == null || _outLines.isEmpty() ? null : (String) _outLines.get(0);
	        // Both drill-down tables are reset before getData because getData appends rows into
	        // them; without this, rows from earlier runs would mix into the current drill-down.
	        procTimeDDTbl = new Hashtable();
	        statusDDTbl = new Hashtable();
	        Hashtable getDataTbl = getData(jsonText);
	        printOut(method_name + "getData output  from json text: "+getDataTbl);
	        /*
	         * process the data 
	         */
	        Enumeration serverProcessesItr = getDataTbl != null ? getDataTbl.keys() : null;
	        while (serverProcessesItr != null && serverProcessesItr.hasMoreElements()) {
	            String serverProcessName = (String) serverProcessesItr.nextElement();
	            ArrayList serverProcessList = (ArrayList) getDataTbl.get(serverProcessName);
	            // Row count of the group, used both as a measure and as the divisor for the
	            // average below.
	            int prsCnt = serverProcessList.size();
	           
	            // Yields [status flag, summed CPU used, summed seventh value rounded to three
	            // places]; the group list is never empty here because addValue creates it with one
	            // row.
	            ArrayList serverProcessCalList = getCalculatedList(serverProcessList) ;
	           
	            /*
	             * Average of the third value over the process count
	             */
	            double procTimeDDTblVal = ((Double) serverProcessCalList.get(2)).doubleValue();
	            // Example: three rows with seventh values 1.5, 2.0 and 2.5 sum to 6.0, and the
	            // group reports 2.0. A sum of zero or below reports 0 and drops the group's rows
	            // from procTimeDDTbl before processDD runs.
	            double procTimeDDTblFuncVal = -1.0D;
	            if(procTimeDDTblVal <= 0){
	            	procTimeDDTbl.remove(serverProcessName);
	            	procTimeDDTblFuncVal = 0.0D;
	            } else 
	            	procTimeDDTblFuncVal = procTimeDDTblVal / prsCnt;
	            serverProcessCalList.set(2,new Double(procTimeDDTblFuncVal));
	            
	            /*
	             * Inserting the process count
	             */
	            serverProcessCalList.add(1,new Double(prsCnt));
	           
            	// First "*"-separated token of the group key, which is element 0 of each process
            	// row, passed to "cfg -v". Once the process count has been inserted at index 1,
            	// the list reads [status, count, CPU used, average].
            	String serverName1 = new StringTokenizer(serverProcessName,"*").nextElement().toString();
            	String command_1 = null;
            	if (!isWin) {
    	        	printOut(" webtobDir value for non windows OS for webtob_proc_server_info.sh  : " + webtobDir);
    	        	boolean isCreatedServerInfoScript = false;
    	        	// Called for every group on every run, but it returns at once when the script
    	        	// file already exists.
    	        	isCreatedServerInfoScript = this.createWebtoBProcessServerInfoScript();
    	        	if(isCreatedServerInfoScript == true) {
    	        		command_1 = "/opt/egurkha/bin/webtob_proc_server_info.sh "+webtobDir+ " "+ node_name + " "+serverName1;
    	        	} else {
    	        		// Direct fallback that runs the same "cfg -v" query without the script's
    	        		// library and PATH setup.
    	        		command_1 =webtobDir+ "/bin/wswebadmin -n "+ node_name +" -s -C "+ "\"cfg -v "+serverName1+"\"" + " -f wsconfig";
    	        		printOut(method_name + " could not create the script ,so assingning command instead of script(webtob_proc_server_info.sh) and command is :" +command_1);
    	        	}
            	} else {
    	        	printOut(" webtobDir  value for windows OS for server info command  : " + webtobDir);
    	        	command_1 = webtobDir+ "/bin/wswebadmin -n "+ node_name +" -s -C "+ "\"cfg -v "+serverName1+"\"" + " -f wsconfig";
    	        }
            	
            	printOut(method_name + "Server info command  for server  [" + serverName1  + "]  :" +command_1 );	   
            	ArrayList _output_outputList_1 = util.getExecOutputLines(command_1);
    	        printOut(method_name +"Server info command output  :" +_output_outputList_1);
    	        // Same first-line parsing as the status command.
    	        ArrayList _outLines_1 = _output_outputList_1 == null ? null : (ArrayList)_output_outputList_1.get(0);
    	        String jsonText_1 = _outLines_1 == null || _outLines_1.isEmpty() ? null : (String) _outLines_1.get(0);
    	        // getProcessCount gives null for empty output, an empty table when parsing or
    	        // lookup fails, and otherwise minproc and maxproc as Doubles.
    	        Hashtable srvTempTbl =  getProcessCount(jsonText_1);
	            // -5 marks an unknown maxproc and is carried into both the maxproc measure and the
	            // ratio.
	            double maxProcVal = srvTempTbl == null || srvTempTbl.get("maxproc") == null ? -5 : ((Double)srvTempTbl.get("maxproc")).doubleValue();
	            /*
	             * Adding maxproc as another item in serverProcessCalList
	             */
	            serverProcessCalList.add(2,new Double(maxProcVal));
	            /*
	             * adding ratio value as another item in serverProcessCalList
	             */
	            double ratioDouble = maxProcVal < 0 ? -5 : prsCnt/maxProcVal;
	            // Example: 4 processes against maxproc 10 give 0.4. round returns a String, which
	            // the next line parses back into a Double.
	            String ratioStr = round(ratioDouble,3);
	            serverProcessCalList.add(3,new Double(ratioStr));
	            printOut(method_name + "Server process group : "+ serverProcessName + " and values : "+ serverProcessCalList);
	           if(add) {
	        	   
	        	   // Values are reported under the group key in the order [status flag, process
	        	   // count, maxproc, ratio, CPU used, average seventh value].
	        	   addNewMeasure(serverProcessName,serverProcessCalList);
	           	}
			}

	       /*
	        *Sort and limit the DD entries
	        */
    	   procTimeDDTbl=processDD(procTimeDDTbl);
    	   statusDDTbl = processDD(statusDDTbl);
    	   printOut(method_name + "Final process time DD : "+ procTimeDDTbl);
    	   printOut(method_name + "Final status DD : "+ statusDDTbl);
        }else{
            printOut(method_name + "Entered Node name is not valid or null");
    		putErrorMessageToLogfile(method_name + "Entered Node name is not valid or null" );
        	return;
        }
    	 
    }

	   /** freeTest clears all details locally cached in memory
	    */
	  @Override
	    public void freeTest() {
		   	// Only the drill-down tables are cleared; prevTbl keeps its entries, so the next run
		   	// still reports differences rather than raw counters.
		   	this.procTimeDDTbl =  new Hashtable();
		   	this.statusDDTbl =  new Hashtable();   	
	    }
	  /*
	   * get All the parameter values using json text
	   */
	  private Hashtable getData(String jsonText) {
		  // Returns null for blank text and an empty table when parsing fails; otherwise it maps
		  // each group key to a list of per-process value lists. Rows come from
		  // jArr[0].node[0].data.hth[0].process. Each row is an array with the process name at 0,
		  // the server name at 1, the sequence at 3, the status at 4, CPU used at 5 and a
		  // fractional value at 6; any other type at those positions throws a ClassCastException
		  // that the second catch absorbs.
		  String method_name = methodNameTemplate("getData");
		  Hashtable retTbl = null;
		  if(jsonText == null||jsonText.trim().length() == 0 || jsonText.equals("")){
			  printOut(method_name+"Json text is null or empty check...returning......");
			  return retTbl;
		  }
		  Hashtable _return = new Hashtable();
		  JSONArray jArr = new JSONArray();
		  JSONParser jParser = new JSONParser();
		  try {
			  jArr = (JSONArray) jParser.parse(jsonText);
		  	} catch(Exception e) {
		  		putErrorMessageToLogfile(method_name + "Exception occured in getData method while parsing json text");
	    		printOutStackTrace(method_name + "Exception occured in getData method while parsing json text",e);
	    		return _return;
		  	}
		  try{
	    	/*
	    	 * extract process information
	    	 */
	    	JSONArray procTbl = (JSONArray) ((JSONObject)((JSONArray) ((JSONObject) ((JSONObject) (((JSONArray)((JSONObject) jArr.get(0)).get("node")).get(0))).get("data")).get("hth")).get(0)).get("process");
			
			// If an exception stops this loop, the caller gets the groups built so far, and
			// prevTbl and the drill-down tables are updated only up to the failing row.
			for (int j = 0; j < procTbl.size(); j++) {
				ArrayList _returnList = new ArrayList();
				ArrayList measureList = new ArrayList();
				JSONArray pmDetl = (JSONArray)procTbl.get(j);
				printOut(method_name + "Final measure arrays are : " + pmDetl.toJSONString());
				String serverProcessname = ((String) pmDetl.get(0)).toString();
				String serverName = ((String) pmDetl.get(1)).toString();
				/*
	    		 * get sequence data 
	    		 */
	    		String sequence = ((Long) pmDetl.get(3)).toString();
	    		/*
				 * Hashtable groupName key
				 */
				String cnKey = serverProcessname+"*"+serverName;
				/*
				 * Create prev key
				 */
				String prevKey = serverProcessname+fieldSep+serverName+fieldSep+sequence;
				/*
				 * get status 
				 */
				String statusVal = ((String) pmDetl.get(4)).toString();
	    		/*
	    		 * Get CPU used value
	    		 */
	    		double cpuUsedVal = ((Long) pmDetl.get(5)).doubleValue();
				/*
	    		 * get the seventh value, rounded
	    		 */
	    		String cpuPerVal = round(((Double) pmDetl.get(6)).doubleValue(),3);
		    		
	    		// READY or RDY, in any case, map to 0 and every other status maps to 1, so the -5
	    		// start value is always replaced.
	    		double statusIntVal = -5.0D;
	    		if(statusVal.equalsIgnoreCase("READY") || statusVal.equalsIgnoreCase("RDY")) {
	    			statusIntVal = 0.0D;
	    		} else{
	    			statusIntVal = 1.0D;
	    		}
	    		/*
	    		 * Adding status, cpuUsedVal, cpuPerVal
	    		 */
	    		_returnList.add(new Double(statusIntVal));
	    		_returnList.add(new Double(cpuUsedVal));
	    		_returnList.add(new Double(cpuPerVal));
	    		/*
	    		 * values for the drill down
	    		 */
	    		measureList.add(sequence);
	    		// measureList stays [sequence, status text, CPU used, seventh value], and the same
	    		// list object is shared by both drill-down tables.
	    		measureList.add(statusVal);
	    		measureList.add(new Double(cpuUsedVal));
	    		measureList.add(new Double(cpuPerVal));

	    		// A process seen for the first time, by name, server and sequence, reports raw
	    		// counters because there is nothing yet to diff against.
	    		if(!prevTbl.containsKey(prevKey)) {
	    			addValue(_return,cnKey,_returnList);
	    			addValue(procTimeDDTbl,cnKey,measureList);
	    			// Only processes that are not ready enter statusDDTbl.
	    			if(((Double)_returnList.get(0)).doubleValue() > 0)
	    				addValue(statusDDTbl,cnKey,measureList);
	    		}else {
	    			// Example: previous [0, 100, 2.5] and current [1, 130, 2.0] give [1, 30, 0].
	    			// The status is taken as is, CPU used rises by 30, and the negative change of
	    			// the seventh value is clamped to 0; the drill-down row gets the same two
	    			// differences.
	    			ArrayList prevList = (ArrayList) prevTbl.get(prevKey);
	    			ArrayList diffList1 = getDiff(prevList,_returnList);
	    			double statusIntVal1 =((Double) diffList1.get(0)).doubleValue();
	    			double cpuVal1 =((Double) diffList1.get(1)).doubleValue();
	    			double memVal1 =((Double) diffList1.get(2)).doubleValue();
	    			measureList.set(2,new Double(cpuVal1));
	    			measureList.set(3,new Double(memVal1));
	    			addValue(_return,cnKey,diffList1);
	    			addValue(procTimeDDTbl,cnKey,measureList);
	    			if( statusIntVal1 > 0){
	    				addValue(statusDDTbl,cnKey,measureList);	  
	    			}		
	    		}
	    		// The raw current values, not the differences, are stored so that the next run
	    		// diffs against this sample.
	    		prevTbl.put(prevKey,_returnList);
	    	}
	    	return _return;
		  } catch(Exception e) {
		  		putErrorMessageToLogfile(method_name + "Exception occured in getData method while getting values");
	    		printOutStackTrace(method_name + "Exception occured in getData method while getting values",e);
	    		return _return;
	    	}
	  }
	  /*
	   * debug function 
	   */
	  public static void main(String arg[])throws InterruptedException{
		  	// Four runs three seconds apart with add false, so from the second run onward the
		  	// console shows differences without reporting any measures.
		  	WbtobProcStTest testObj = new WbtobProcStTest(arg);
		    testObj.debugComputeMeasures(new Hashtable(),false);
		    Thread.sleep(3000);
		    testObj.debugComputeMeasures(new Hashtable(), false);
		    Thread.sleep(3000);
		    testObj.debugComputeMeasures(new Hashtable(), false);
		    Thread.sleep(3000);
		    testObj.debugComputeMeasures(new Hashtable(), false);
		  }
	
	  /**
	    * Appends a list to the list of lists stored under the key
	    */
		 public void addValue(Hashtable prevTbl,String key,ArrayList prvList ) {
		 	// Appends prvList to the list held under key in whichever table is passed, creating
		 	// that list for a new key; the table parameter hides the prevTbl field.
		 	ArrayList list = null;
		 	if(prevTbl.containsKey(key)){
		 		list = (ArrayList) prevTbl.get(key);
		 		if(list == null)
		 			list = new ArrayList();
		 		list.add(prvList);
		 	} else{
		 		list = new ArrayList();
		 		list.add(prvList);
		 	}
		 	prevTbl.put(key,list);
		 } 
		 /*
		  * getCalculatedList 
		  */
		public ArrayList getCalculatedList(ArrayList list) {
			// Returns null for a null or empty list. The status result starts from the first row's
			// flag and is overwritten by each later row until it reaches 1, after which it stays;
			// with flags 0, 1, 0 the result is 1. CPU and seventh values are summed, and only the
			// latter sum is rounded.
			ArrayList retList = null;
			if(list == null ||list.size() <= 0 || list.isEmpty() ){
				return retList;
			}
			retList = new ArrayList();
			double statusCntVal = 0.0D;
			double cpuUsedVal = 0.0D;
			double memVal = 0.0D;
			for(int i=0; i <list.size(); i++) {
				ArrayList dataList = (ArrayList) list.get(i);
				double statusVal1 = ((Double) dataList.get(0)).doubleValue();
				if(statusCntVal != 1)
					statusCntVal = statusVal1;
				cpuUsedVal = cpuUsedVal + ((Double) dataList.get(1)).doubleValue();
				memVal = memVal + ((Double) dataList.get(2)).doubleValue();	
			}
			String memRound = round(memVal,3);
			retList.add(new Double(statusCntVal));
			retList.add(new Double(cpuUsedVal));
			retList.add(new Double(memRound));
			return retList;
		}
		 
		 /**
		  * Difference calulation between two ArrayList; the first value is taken from the current list
		  * @param prvTbl previous values
		  * @param cnTbl current values
		  * @return the differences, negative ones set to 0
		  */
		 public ArrayList getDiff(ArrayList prvTbl,ArrayList cnTbl) {
			 // Returns null if either list is null or empty. The output has as many entries as the
			 // previous list: element 0 is copied from the current list, and each later element is
			 // current minus previous through subtract, clamped at 0.
			 ArrayList retArList = null;
			 if(prvTbl == null || cnTbl == null || prvTbl.isEmpty() || cnTbl.isEmpty()) {
				 return retArList ;
			 }
			 retArList = new ArrayList();
			 retArList.add(((Double)cnTbl.get(0)));
			 for(int k=1; k <prvTbl.size();k++){
				 double prvVal = ((Double) prvTbl.get(k)).doubleValue();
				 double cnVal = ((Double) cnTbl.get(k)).doubleValue();
				 double firVal = subtract(prvVal,cnVal);
				 if(firVal < 0)
					 firVal = 0.0D;
				 retArList.add(new Double(firVal));
			 }
			 return retArList;
		 }
		 /**
		  * Called as subtract(previous, current) by getDiff, so despite the parameter names it
		  * returns the second argument minus the first; for example, subtract(100, 130) is 30. -5
		  * marks a missing value: when either argument is -5, the second argument is returned
		  * unchanged.
		  */
		 public double subtract(double first,double previous)
			{
				double result = -5;
				if (first == -5 && previous == -5)
					result = -5;
				else if (first == -5 && previous != -5)
					result = previous;
				else if (previous == -5 && first != -5)
					result = previous;
				else if (first != -5 && previous != -5)
				{
					result = previous - first;
				}
				return result;
			}
			/*
			 * Adding to SortedList for default DD setting 
			 */
			 protected void addToSortedList(ArrayList drillarr, int index, ArrayList list){
			    	// Default cap of three entries.
			    	addToSortedList(drillarr,index,list,3);
			    }		 
			 /*
			  * addToSortedList
			  */
			 protected void addToSortedList(ArrayList drillarr, int index, ArrayList list, int maxDrillDownArrayLen){
			    	// Inserts list so that drillarr stays in descending order of the Double at
			    	// index: the first entry with a smaller value is replaced, and the displaced
			    	// entry is reinserted recursively. Example with cap 3 and values [9, 5, 2]:
			    	// inserting 6 replaces 5, then 5 replaces 2, and 2 is dropped because the list
			    	// is full. A value equal to an existing one goes after it, and a cap of zero
			    	// or less means no limit.
			    	String method_name = methodNameTemplate("addToSortedList");
			    	try{
			    		int flag = 0;
						Double monValType1 = (Double)list.get(index);	
						int draarrlen = drillarr.size();	

						for (int i = 0; i < draarrlen; i++) {
							ArrayList sortedDrillDownData = (ArrayList)drillarr.get(i);
							Double monValType2 = (Double)sortedDrillDownData.get(index);

							if ((monValType1.doubleValue()) > (monValType2.doubleValue())) {
								drillarr.set(i,list);		
								flag = 1;
								addToSortedList(drillarr,index,sortedDrillDownData,maxDrillDownArrayLen);
								break;
							}
						}

						if (flag == 0) {
							if(maxDrillDownArrayLen > 0){
								if (drillarr.size() < maxDrillDownArrayLen)
									drillarr.add(list);
							} else {
								drillarr.add(list);	
							}
						}

						// Removes the single entry pushed past the cap by an insertion.
						if(maxDrillDownArrayLen > 0 && drillarr.size() > maxDrillDownArrayLen)
							drillarr.remove(maxDrillDownArrayLen);
						
			    	}catch(Exception e){
			    		// A non-Double at index, or any other failure, is logged, and the list is
			    		// left as it was at that point.
			    		putErrorMessageToLogfile(method_name + "Error in addToSortedList method :");
			    		printOutStackTrace(method_name+"Error in addToSortedList method :",e);
			    		e.printStackTrace();
			    	}
				}
			 /*
			  * processDD
			  */
			 public Hashtable processDD(Hashtable ddTbl) {
					// Returns null for a null or empty table. Each group's rows are sorted by
					// index 3, the seventh value or its difference, the five largest are kept, and
					// each is joined into a string; for example, [3, RDY, 30.0, 1.25] becomes
					// "3~!~RDY~!~30.0~!~1.25".
					Hashtable sortedTbl = null;
					if(ddTbl == null || ddTbl.isEmpty() ){
						return sortedTbl;
					}
					sortedTbl = new Hashtable();
					Enumeration ddkeys =	ddTbl.keys();
					while(ddkeys.hasMoreElements()){
						String ddKeyId = (String) ddkeys.nextElement();
						ArrayList msrValue = (ArrayList) ddTbl.get(ddKeyId);
						ArrayList sortedMsr = new ArrayList();
						for(int v=0; v < msrValue.size();v++) {
							ArrayList msrList =(ArrayList) msrValue.get(v);
							
							addToSortedList(sortedMsr,3, msrList,5);
						}
						ArrayList grpSortArray = convertArrayToDDString(sortedMsr);
						sortedTbl.put(ddKeyId,grpSortArray);
					}
					return sortedTbl;
				}			 
			 	/**
			 	 * This helper function converts each inner list to one string with its values joined by fieldSep
			 	 *
			 	 * @param ddStringsList - the given list of lists
			 	 */
	    protected ArrayList convertArrayToDDString(ArrayList ddStringsList) {
			// Returns null for a null or empty list; otherwise it joins each inner list's elements
			// by their string forms, with fieldSep between them and none at the end.
			ArrayList ddStringVals = null;

			if(ddStringsList == null || ddStringsList.isEmpty() || ddStringsList.size() <= 0) {
				return ddStringVals;
			}
			
			StringBuffer measure = null;
			ddStringVals = new ArrayList();

			for (int kp = 0 ; kp < ddStringsList.size() ; kp++)
			{
				ArrayList ddStringVal = (ArrayList) ddStringsList.get(kp);
				
				measure = new StringBuffer();
				for (int kv = 0 ; kv < ddStringVal.size() ; kv++)
				{
					measure.append (ddStringVal.get(kv));
					if (kv != ddStringVal.size()-1 )
					{
						measure.append (fieldSep);
					}
				}

				ddStringVals.add (measure.toString());
			}
			
			return (ddStringVals);	
			
		}
		/*
		 * Get minproc and maxproc of a server
		 */
	    private Hashtable getProcessCount(String jsonText) {
	    	// Reads minproc and maxproc from jArr[0].node[0].data.server[0]; both must be JSON
	    	// integers, which the parser yields as Long. Returns null for blank text and an empty
	    	// table on any parse or lookup failure, which the caller treats as a maxproc of -5.
	    	String method_name = methodNameTemplate("getProcessCount");
	    	Hashtable retTbl = null;
	    	if(jsonText == null||jsonText.trim().length() == 0 || jsonText.equals("")){
	    		printOut(method_name+"Json text is null or empty check...returning......");
	    		return retTbl;
	    	}
	    	Hashtable _return = new Hashtable();
	    	
	    	JSONArray jArr = new JSONArray();
	    	JSONParser jParser = new JSONParser();

	    	try{
	    		jArr = (JSONArray) jParser.parse(jsonText);
	    		printOut(method_name +"main array is : "+jArr.toString());
	    	}catch(Exception e){
	    		putErrorMessageToLogfile(method_name + "Exception occured in getData method while parsing json text");
	    		printOutStackTrace(method_name + "Exception occured in getData method while parsing json text",e);
	    		e.printStackTrace();
	    		return _return;
	    	}
	    	
	    	try{
	    		JSONObject serverPrcs = (JSONObject) ((JSONArray)((JSONObject)((JSONObject) ((JSONArray) ((JSONObject) jArr.get(0)).get("node")).get(0)).get("data")).get("server")).get(0);
	    		double minprocVal = ((Long) serverPrcs.get("minproc")).doubleValue();
		    	double maxprocVal = ((Long) serverPrcs.get("maxproc")).doubleValue();
		    	
		    	_return.put("minproc",new Double(minprocVal));
		    	_return.put("maxproc", new Double(maxprocVal));
	    		return _return;
	    	}catch(Exception e){
	    		putErrorMessageToLogfile(method_name + "Exception occured in getData method while getting values");
	    		printOutStackTrace(method_name + "Exception occured in getData method while getting values",e);
	    		return _return;
	    	}
	    	}
	    
	    /**
		 * Creating the process status script for non windows platforms
		 */
		private boolean createWebtoBProcessScript() {
			// An existing file is reused as is, so changes to the text below reach only hosts
			// where the script does not yet exist. The script takes the WebtoB directory as $1 and
			// the node as $2, sets LIBPATH on AIX or LD_LIBRARY_PATH elsewhere, adds $1/bin to
			// PATH and runs the "st -p" command. Returns false only when creating, writing or
			// chmod throws, which makes the caller run wswebadmin directly.
			final String method_name = methodNameTemplate("createWebtoBProcessScript");
			try {

				File webtobFile = new File("/opt/egurkha/bin/webtob_procst.sh");
				if (webtobFile.exists()) {
					return true;
				}

				PrintWriter out = null;
				try {
					webtobFile.createNewFile();
					out = new PrintWriter(new FileWriter("/opt/egurkha/bin/webtob_procst.sh"));
					String sc = "#!/bin/sh";
					out.println(sc);
					if(util.getOSName().equalsIgnoreCase("AIX")) {
						out.println("LIBPATH=.:/opt/egurkha/lib:$LIBPATH");
						out.println("export LIBPATH");
					} else {
						out.println("LD_LIBRARY_PATH=.:/opt/egurkha/lib:$LD_LIBRARY_PATH");
						out.println("export LD_LIBRARY_PATH");
					}
					
					out.println("WEBTOBDIR_FOR_EG=$1");
					out.println("export WEBTOBDIR_FOR_EG");
					out.println("PATH=$PATH" + ":$WEBTOBDIR_FOR_EG/bin/");
					out.println("export PATH");
					out.println("WEBTOB_NODE_FOR_EG=$2");
					out.println("export WEBTOB_NODE_FOR_EG");
					out.println("wswebadmin -n $2 -s -C \"st -p\" -f wsconfig");
					out.println("");
					out.close();

					// chmod errors arrive at index 1 of the result and are only logged; the method
					// still reports success.
					ArrayList file_perm = util.getExecOutputLines("chmod 755 /opt/egurkha/bin/webtob_procst.sh");
					if (file_perm != null) {

						ArrayList error = (ArrayList) file_perm.get(1);
						if (error != null && error.size() > 0) {
							putErrorMessageToLogfile(
									method_name + "webtob_procst.temp file permission error " + error);
						}
					}

				} catch (Exception e) {
					printOutStackTrace("webtob_procst.temp file permission error ", e);
					e.printStackTrace();
					return false;
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (Exception e) {
					}
				}
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		
		/**
		 * Creating the server info script for non windows platforms
		 */
		private boolean createWebtoBProcessServerInfoScript() {
			// Same layout as the status script, with the server token received as $3 and passed to
			// "cfg -v".
			final String method_name = methodNameTemplate("createWebtoBProcessServerInfoScript");
			try {

				File webtobFile = new File("/opt/egurkha/bin/webtob_proc_server_info.sh");
				if (webtobFile.exists()) {
					return true;
				}

				PrintWriter out = null;
				try {
					webtobFile.createNewFile();
					out = new PrintWriter(new FileWriter("/opt/egurkha/bin/webtob_proc_server_info.sh"));
					String sc = "#!/bin/sh";
					out.println(sc);
					if(util.getOSName().equalsIgnoreCase("AIX")) {
						out.println("LIBPATH=.:/opt/egurkha/lib:$LIBPATH");
						out.println("export LIBPATH");
					} else {
						out.println("LD_LIBRARY_PATH=.:/opt/egurkha/lib:$LD_LIBRARY_PATH");
						out.println("export LD_LIBRARY_PATH");
					}
					
					out.println("WEBTOBDIR_FOR_EG=$1");
					out.println("export WEBTOBDIR_FOR_EG");
					out.println("PATH=$PATH" + ":$WEBTOBDIR_FOR_EG/bin/");
					out.println("export PATH");
					out.println("WEBTOB_NODE_FOR_EG=$2");
					out.println("export WEBTOB_NODE_FOR_EG");
					out.println("SERVER_FOR_EG=$3");
					out.println("export SERVER_FOR_EG");
					out.println("wswebadmin -n $2 -s -C \"cfg -v $3\" -f wsconfig");
					out.println("");
					out.close();

					ArrayList file_perm = util.getExecOutputLines("chmod 755 /opt/egurkha/bin/webtob_proc_server_info.sh");
					if (file_perm != null) {

						ArrayList error = (ArrayList) file_perm.get(1);
						if (error != null && error.size() > 0) {
							putErrorMessageToLogfile(
									method_name + "webtob_proc_server_info.temp file permission error " + error);
						}
					}

				} catch (Exception e) {
					printOutStackTrace(method_name + "webtob_proc_server_info.temp file permission error ", e);
					e.printStackTrace();
					return false;
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (Exception e) {
					}
				}
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		
		
	    /*HELPER METHODS*/

    /**
     * Helper function to add method name template to the string for nice logging
     *
     * @param methodName - name of the method which will be used in the log
     * @return the formatted prefix
     */
    protected String methodNameTemplate(String methodName) {
        return "[" + methodName + "] :";
    }

    /**
     * Helper function to print string to stdout
     *
     * @param logMsg - message which has to be printed . A prefix will be added with timestamp and entity name.
     */
    public void printOut(String logMsg) {
        printOut(logMsg, true);
    }

    /**
     * Helper function to print string to stdout
     *
     * @param logMsg - message which has to be printed. A prefix will be added with timestamp and entity name.
     * @param print  if 'true' then it will print logMsg else it won't
     */
    public void printOut(String logMsg, boolean print) {
        if (print) {
            // Prefixes each line with the inherited reportingName and entity and the current time.
            System.out.println(" >> [ " + this.reportingName + " ] : [ " + this.entity + " ] : [ " + EG_SDF.format(new Date()) + " ] : >> " + logMsg);
        }
    }

    /**
     * Helper function to log errors to agent log file
     *
     * @param logMsg - message which has to be put to agent log
     */
    public void putErrorMessageToLogfile(String logMsg) {
        // All three log helpers route through logToErrorFile with a level label and "reportingName
        // : entity" as the source.
        logToErrorFile("ERROR :", this.reportingName + " : " + this.entity, logMsg);
    }

    /**
     * Helper function to log info to agent log file
     *
     * @param logMsg - message which has to be put to agent log
     */
    public void putInfoMessageToLogfile(String logMsg) {
        logToErrorFile("INFO :", this.reportingName + " : " + this.entity, logMsg);
    }

    /**
     * Helper function to log warnings to agent log file
     *
     * @param logMsg - message which has to be put to agent log
     */
    public void putWarningMessageToLogfile(String logMsg) {
        logToErrorFile("WARNING :", this.reportingName + " : " + this.entity, logMsg);
    }

    /**
     * Helper to print stacktrace to the agent log file and printOut
     *
     * @param functionName - function name of calling method
     * @param e            - exception to be printed
     */
    public void printOutStackTrace(String functionName, Exception e) {
        // The stack trace is captured into a string so it can go to both stdout and the error log;
        // if capturing fails, the exception's toString is used instead.
        String exceptionTrace = "[StackTrace] :" + functionName + " :";
        String exceptionString = null;
        StringWriter errors = null;
        PrintWriter pw = null;
        try {
            errors = new StringWriter();
            pw = new PrintWriter(errors);
            e.printStackTrace(pw);
            exceptionString = errors.toString();
            pw.close();
        } catch (Exception e1) {
            exceptionString = e.toString();
        }
        printOut(exceptionTrace + exceptionString);
        putErrorMessageToLogfile(exceptionTrace + exceptionString);
    }
}
