/*
 * Reports resource usage for user-named groups of Windows processes, either locally or through
 * perfmon on a remote host. The constructor parses the "process" parameter, a comma-separated list
 * of name:pattern pairs, into parallel procNames and procNamePatterns arrays. It drops DFS entries
 * when the DFS service is found missing. Each computeMeasures call fetches one '|'-separated row
 * per process through CpuUtil and matches each name against every pattern. It adds one measure
 * list per group and stores the matching rows in ddHash for the detail upload.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WinProcessTest extends GenericTest
{
    private static String object = "Process";

    /**
     * Inside this class only counters.length is read, to size each mvalues row; the order matches
     * columns 0 to 10 filled while parsing.
     */
    private static String counters[] = {
        "ID Process",
        "Handle Count",
        "IO Data Bytes/sec",
        "IO Data Operations/sec",
        "IO Read Bytes/sec",
        "IO Write Bytes/sec",
        "Page Faults/sec",
        "Thread Count",
        "Virtual Bytes",
        "Working Set",
        "Creating Process ID"
    };
    
    private String  processesString=null;
    private ArrayList list=new ArrayList();
    /**
     * Parallel arrays: procNames[i] is the measure name and procNamePatterns[i] its lower-cased
     * pattern; an entry without ':' leaves both null at index i.
     */
    private String[] procNames=null;
    private String[] procNamePatterns=null;
    
    //DD process information
    public ArrayList ddList = null;
    /**
     * Maps a group name from procNames to the list of '^'-joined detail rows of its matching
     * processes; computeMeasures rebuilds it on each call and WinProcessTest_DD reads it.
     */
    public Hashtable ddHash = null;
    /**
     * Four decimal places, so format(1.5) gives "1.5000".
     */
    DecimalFormat df = new DecimalFormat("0.0000");
    
	/**
	 * Resets the detail data to empty collections.
	 */
	public void freeTest(){
       	ddList = new ArrayList();
       	ddHash = new Hashtable();  
        
    }

    /**
     * BYTES turns byte rates into KB (2048 becomes 2.0); MEG turns byte sizes into MB (52428800
     * becomes 50.0).
     */
    private static double BYTES = 1024.0;
    private static double MEG = 1024.0 * 1024.0;
    
    /**
     * When true, ".exe" stays in patterns and process and user names are taken from the pid maps.
     */
    boolean wide = false;

  	public WinProcessTest(String[] args)
  	{	
      	super(args);
      	try{ 
      	  	isDynamicInfoTest=true;
      	  	String value = getValueForParam("Hyperv");
      	  	if( value != null )
      	  	{
	        	// "yes" or "true" in any case turns on needAgentlessDD; any other value or a
	        	// missing parameter leaves it unchanged.
	        	if( value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")) needAgentlessDD=true;
        	}
      	  	
        	processesString=(getValueForParam("process")); //returns comma separated list of argements specified in method spec
        	String wideStr = getValueForParam("wide");
	        if( wideStr == null )
        		wideStr = "false";
		if( wideStr.equalsIgnoreCase("yes") || wideStr.equalsIgnoreCase("true"))
			wide=true;
      	  
    		ArrayList temp;
        
    		StringTokenizer ps=new StringTokenizer(processesString, ","); //tokenise the list into 
        	int tokens = ps.countTokens();
	        boolean dfsService = false, dfsServiceNotFound = false;
        	for(int ix = 0; ix < tokens; ix++)
        	{
        		String tmpName = ps.nextToken();
        		// Any entry whose lower-cased text contains dfsrs or dfssvc triggers the DFS
        		// service check. dfsService makes the check run once, and later DFS entries reuse
        		// its outcome.
        		if( tmpName.toLowerCase().indexOf("dfsrs") > -1 || tmpName.toLowerCase().indexOf("dfssvc") > -1 )
        		{
        			if( dfsService == false )
        			{
        				ArrayList servicesList = null;
        				EgUtilities egUtilObj = EgUtilities.createInstance();
        				String strCmd = "sc query DFS Namespace";
        				
        				temp = new ArrayList();
        				
        				if((servicesList == null) || (servicesList.size() == 0))
        				{
        					temp = new ArrayList();
        					// Locally the check reads the service table through isSeviceExists,
        					// and a missing "dfs" service marks these entries for removal.
        					if(meAgentless==false){
        						if(isSeviceExists() == false)
        							dfsServiceNotFound = true;
        					}
        					else if(isPerfmon==true) {
        						checkNbt();
        						// This continue skips the entry before dfsService is set, so the
        						// next DFS entry tries the remote check again.
        						if(nbtName == null)
        							continue;
        						XCmdGeneric execCmdObj = new XCmdGeneric(nbtName);
        						// The remote "sc query" output is read only when the result has at
        						// least two elements; its first element is the list of output
        						// lines.
        						ArrayList finalList = execCmdObj.executeRemoteCommand(strCmd);
        						if( finalList != null )
        						{
        							int msize = finalList.size();
        							if( msize >= 2 )
        							{
        								ArrayList tlist = (ArrayList)finalList.get(0);
        								if( tlist != null && tlist.size() > 0 )
        								{
        									msize = tlist.size();
        									for(int lix=0; lix < msize; lix++)
        									{
        										String lineStr = (String)tlist.get(lix);
        										if( lineStr != null && lineStr.length() > 0 )
        										{
        											lineStr = lineStr.trim();
        											/*
        											 * [SC] EnumQueryServicesStatus:OpenService FAILED 4294967295:
        											 */
        											if( lineStr.equalsIgnoreCase("[SC] EnumQueryServicesStatus:OpenService FAILED ") || lineStr.indexOf("OpenService FAILED ") > -1 )
        											{
        												// Any line containing "OpenService FAILED " means
        												// the service query failed, so the DFS entries are
        												// dropped.
        												dfsServiceNotFound = true;
        												break;
        											}
        										}
        									}
        								}
        							}
        						}
        					}
        				}
        				dfsService = true;
        			}
        			// Applies to the entry that ran the check and to every later DFS entry.
        			if( dfsServiceNotFound == true )
        				continue;
        		}
        		list.add(tmpName);
        	}
      	  
        	int procNamesSize = list.size();
        	
        	if( procNamesSize > 0 )
        	{
        		procNames = new String[procNamesSize];
        		procNamePatterns = new String[procNamesSize];
      		
        		for(int i = 0; i < procNamesSize; i++){
        			String procInfo = (String)list.get(i);
        			if(procInfo!=null){
                		// Splits at the first ':', so "IIS:W3WP.exe" gives the name "IIS" and the
                		// pattern "w3wp.exe".
                		int len = procInfo.indexOf(":");
                		if(len >= 0){
                			String proc1 = procInfo.substring(0, len);
                			String proc2 = procInfo.substring(len + 1); 
        			//proc1 is a process name in the process list, proc2 is the pattern specified by the user
                			proc2.toLowerCase();
             				procNames[i] = proc1;
            				procNamePatterns[i] = proc2.toLowerCase(); //converting to lower case for matching 
            				// Without wide, everything from the first ".exe" on is cut: "w3wp.exe"
            				// becomes "w3wp", and "svc*.exe" becomes "svc*".
            				if( wide == false )
            				{
            					int lastIdx = procNamePatterns[i].indexOf(".exe");
            					if( lastIdx >= 0 )
            					{
            						String tpattern = procNamePatterns[i].substring(0, lastIdx);
            						procNamePatterns[i] = tpattern;
            					}
            				}
        			}
      			}
      		}
      	}
	} catch(Exception ex){
		ex.printStackTrace();
   	  }
    }

  	public void computeMeasures(Hashtable pErrorHash)
  	{
  		double[][] values	=	null;
		String[] resources	=	null; 
		// Fresh collections on every call, so detail rows from the previous cycle are never
		// uploaded again.
		ddList = new ArrayList();
		ddHash = new Hashtable();
		Hashtable pidHash = null;
		ArrayList arrval = new ArrayList();
		try {
        		Hashtable uidHash = new Hashtable();
			// If either array is empty, no measures are added this cycle.
			if(!(procNames.length==0 || procNamePatterns.length==0)){
				//Start getting counter values
				if(!meAgentless){
					String osStr = System.getProperty("os.name");
					if( wide == true )
					{
						// In wide mode CpuUtil also yields pid maps: pidHash and uidHash map a pid
						// string to a process name and to a user name. execute(false) reads
						// locally, and execute(true) reads the remote host.
						CpuUtil agentObj = new CpuUtil(true);
						agentObj.setOS(osStr);
						arrval = agentObj.execute(false);
						pidHash = agentObj.getPidMap("localhost");
						uidHash = agentObj.getUserMap("localhost");
					}
					else
					{
						CpuUtil agentObj = new CpuUtil();
						agentObj.setOS(osStr);	
						arrval = agentObj.execute(false);
					}
				}
    				else if(isPerfmon==true) {
    					checkNbt();
    					if(nbtName == null){
    						// Without a NetBIOS name there is nothing to query, so the error is
    						// recorded and no measures are added.
    						errorMsg="Failed to get the NETBios name for  "+targetHost;
    						setErrorMessage(errorMsg);
    						stopTest();
    						return;
    					}
    					if( wide == true )
    					{
    						CpuUtil agentObj = new CpuUtil(nbtName, true);
    						agentObj.setOS(alos);
    						arrval = agentObj.execute(true);
    						pidHash = agentObj.getPidMap(nbtName);
    						uidHash = agentObj.getUserMap(nbtName);
    					}
    					else
    					{
    						CpuUtil agentObj = new CpuUtil(nbtName);
    						agentObj.setOS(alos);
    						arrval = agentObj.execute(true);
    					}
    
				}
	    			if( wide == true )
	    			{
	    				// Empty maps keep the later lookups from failing. With wide on, an empty
	    				// pidHash still makes the method return at the first parsed row without
	    				// adding any measures.
	    				if( pidHash == null )
	    					pidHash = new Hashtable();
	    				if( uidHash == null )
	    					uidHash = new Hashtable();
	    			}
				// No process rows means no measures at all this cycle, not even the placeholder
				// values for unmatched groups.
				if( arrval == null || arrval.size() == 0 )
				{
        				stopTest();
					return;
				}
        			// arr[ix] holds the name from row ix, and mvalues[ix] its 11 numbers in the
        			// order of counters.
        			String arr[] = new String[arrval.size()]; 
        			double mvalues[][] = new double[arrval.size()][counters.length];
        			for (int ix = 0; ix < arrval.size(); ix++)
        			{
        				String line = (String)arrval.get(ix);
        				StringTokenizer stz = new StringTokenizer(line, "|");
        				int len = stz.countTokens();
        				// Rows with fewer than 17 fields leave arr[ix] null, and the match loop
        				// skips them.
        				if( len >= 17 )
					{
        					// Exactly 17 fields are read in this order: name, two skipped, pid,
        					// handles, five IO and fault rates, threads, virtual bytes, three
        					// skipped, working set, creating pid. Any extra fields are ignored,
        					// and a field that does not parse becomes -5.0.
        					arr[ix] = stz.nextToken();
        					String tmp = stz.nextToken();/// pri class 
        					tmp = stz.nextToken();///Elapsed time 
        					tmp = stz.nextToken();/// ID Process
        					mvalues[ix][0] = getDouble(tmp);
        					tmp = stz.nextToken(); /// Handle count
        					mvalues[ix][1] = getDouble(tmp);
        					tmp = stz.nextToken(); /// IO data bytes
        					mvalues[ix][2] = getDouble(tmp);
        					tmp = stz.nextToken(); /// IO operations /sec
        					mvalues[ix][3] = getDouble(tmp);
        					tmp = stz.nextToken(); /// IO read bytes/sec
        					mvalues[ix][4] = getDouble(tmp);
        					tmp = stz.nextToken(); /// IO write bytes/sec
        					mvalues[ix][5] = getDouble(tmp);
        					tmp = stz.nextToken(); /// page faults/sec
        					mvalues[ix][6] = getDouble(tmp);
        					tmp = stz.nextToken(); /// thread count
        					mvalues[ix][7] = getDouble(tmp);
        					tmp = stz.nextToken(); /// virtual bytes
        					mvalues[ix][8] = getDouble(tmp);
        					tmp = stz.nextToken(); /// elapsed time 
        					tmp = stz.nextToken(); /// priority class
        					tmp = stz.nextToken(); /// priority
        					tmp = stz.nextToken(); /// working set
        					mvalues[ix][9] = getDouble(tmp);
        					tmp = stz.nextToken(); /// creating process ID
        					mvalues[ix][10] = getDouble(tmp);
					}
        			}
        			// Totals reset for each group. A process that matches several patterns counts
        			// toward each of those groups.
        			for(int i = 0; i < procNames.length; i++)
        			{
        				double workingSet=0.0; 
        				double virtualBytes=0.0; 
        				double threadCount=0.0; 
        				double ioWriteBPSec=0.0;
        				double ioReadBPSec=0.0;
        				double ioOpsPSec=0.0; 
        				double ioBPSec=0.0; 
        				double pageFaultsPSec=0.0;
        				long processId=0; 
					int count = 0, copy_count = 0;
        				// A new list per group, so each ddHash entry keeps only its own group's
        				// rows.
        				ddList = new ArrayList();
        				// A null pattern (an entry without ':') gets no measure at all.
        				if( procNamePatterns[i] == null )
        					continue;
        				//searching for the process in the list of processes , get the corresponding row of values
        				for(int j = 0; j < arr.length; j++)
        				{
        					if(arr[j]!=null)
        					{
        						String psName = arr[j], uname = null;
        						// The pid comes from column 0; an unparsable pid is stored as -5.0
        						// and becomes -5.
        						processId = (new Double(mvalues[j][0])).longValue();
        						if( wide == true )
        						{
	        						// This return leaves the whole method, so groups not yet
	        						// handled get no measures this cycle.
	        						if(pidHash == null || pidHash.size() == 0)
	        							return;
	        						String pname = (String)pidHash.get(""+processId);
	        						String uid = (String)uidHash.get(""+processId);
	        						if( pname != null && pname.length() > 0 )
	        							psName = pname;
	        						if( uid != null && uid.length() > 0 )
	        							uname = uid;
        						}
        						// The name is lower-cased to meet the already lower-cased pattern.
        						// In wide mode the name comes from the pid map when it has one.
        						if(patternMatch(psName.toLowerCase(), procNamePatterns[i]))
        						{
        								//set the values of the measures for this process
        							double procId =	(mvalues[j][0] < 0) ? -5.0 : mvalues[j][0];
        							// Negative values become -5.0 for counts and sizes and 0.0 for
        							// rates, so the positive-only sums below ignore them.
        							double procHandles =	(mvalues[j][1] < 0) ? -5.0: mvalues[j][1];
        							double procIoBytes 	=	(mvalues[j][2] < 0) ?  0.0: mvalues[j][2];
        							double procIoOps 	=	(mvalues[j][3] < 0) ?  0.0 : mvalues[j][3];
        							double procIoRead =	(mvalues[j][4] < 0) ? 0.0 : mvalues[j][4];
        							double procIoWrite=	(mvalues[j][5] < 0) ? 0.0 : mvalues[j][5];
        							double procPageFaults=	(mvalues[j][6] < 0) ? 0.0 : mvalues[j][6];
        							double procThreads	=	(mvalues[j][7] < 0) ? -5.0 :  mvalues[j][7];
        							double procVirtual=	(mvalues[j][8] < 0) ? -5.0 : mvalues[j][8];
        							double procWorkingSet	=	(mvalues[j][9] < 0) ? -5.0 : mvalues[j][9];
        							double creationProcId = (mvalues[j][10] < 0) ? -5.0 : mvalues[j][10];
        							if( procHandles > 0.0 )
        								copy_count += procHandles;
        							if( procIoBytes > 0.0 )
        							{
        								// Bytes per second to KB per second: 3072 becomes 3.0. The
        								// converted value is also what goes into the detail row.
        								procIoBytes = (procIoBytes)/(BYTES);
        								ioBPSec +=  procIoBytes;
        							}
        							// Zero is also added here; this makes no difference to the
        							// sum.
        							if( procIoOps >= 0.0 )
        								ioOpsPSec += procIoOps;
        							if( procIoRead > 0.0 )
        							{
        								procIoRead = (procIoRead)/(BYTES);
        								ioReadBPSec +=  procIoRead;
        							}
        							if( procIoWrite > 0.0 )
        							{
        								procIoWrite = (procIoWrite)/(BYTES);
        								ioWriteBPSec +=  procIoWrite;
        							}
        							if( procPageFaults > 0.0 )
        								pageFaultsPSec +=  procPageFaults;
        							if( procThreads > 0.0 )
        								threadCount +=  procThreads;
        							if( procVirtual > 0.0 )
        							{
        								// Bytes to MB; the working set below is converted the same
        								// way.
        								procVirtual = (procVirtual)/(MEG);
        								virtualBytes += procVirtual;
        							}
        							if( procWorkingSet > 0.0 )
        							{
        								procWorkingSet = (procWorkingSet)/(MEG);
        								workingSet +=  procWorkingSet;
        							}
        							// The row order is name, pid, handles, threads, virtual MB, IO
        							// KB/s, IO ops, read KB/s, write KB/s, page faults and working
        							// set MB. Then come the creating pid and the user, which is
        							// "null" unless wide mode found one. Values of -5.0 print as
        							// "-5.0" through round.
        							String tmpDD = psName + "^" + (int)procId + "^" + procHandles + "^" + procThreads + "^" + round(procVirtual, 2) + "^" + round(procIoBytes, 2) + "^" +	round(procIoOps, 2) + "^" + round(procIoRead, 2) + "^" + round(procIoWrite, 2) + "^" + round(procPageFaults, 2) + "^" + round(procWorkingSet, 2) + "^" + (int)creationProcId + "^" + uname;
	        								ddList.add(tmpDD);
        							 	count++;
        						}
        					}
        				}
        				
        				// With no match, the first value is -5.0 for a passive test and 0.0
        				// otherwise, and every other value is -5.0. No detail rows are stored.
        				if (count <= 0)
        				{	
						arrval = new ArrayList();
						//for valid process names do not set measure value to invalid when both isPassive==-5
						if(isPassive==true) arrval.add(new Double(-5.0));
						else arrval.add(new Double(0.0));
        					arrval.add(new Double(-5.0));//Handle Count
        					arrval.add(new Double(-5.0));//Thread Count
        					arrval.add(new Double(-5.0));//Virtual Bytes
        					arrval.add(new Double(-5.0));//IO Data 
        					arrval.add(new Double(-5.0));//IO Operations
        					arrval.add(new Double(-5.0));//IO Read
        					arrval.add(new Double(-5.0));//IO Write
        					arrval.add(new Double(-5.0));//Page Faults
        					// The working set is appended only when measureCount is above 9, so
        					// each list has 9 or 10 values in the same order in both branches.
        					if( measureCount > 9 )
        						arrval.add(new Double(-5.0));//Working set
        						
        					addNewMeasure(procNames[i], arrval);
        				}
        				else
        				{
        					arrval = new ArrayList();
        					// The first value is the number of matching processes, and the rest
        					// are the sums across them.
        					arrval.add(new Double((double)count));
        					arrval.add(new Double((double)copy_count));//Handle Count
        					arrval.add(new Double(threadCount));//Thread Count
        					arrval.add(new Double(virtualBytes));//Virtual Bytes
        					arrval.add(new Double(ioBPSec));//IO Data 
        					arrval.add(new Double(ioOpsPSec));//IO Operations
        					arrval.add(new Double(ioReadBPSec));//IO Read
        					arrval.add(new Double(ioWriteBPSec));//IO Write
        					arrval.add(new Double(pageFaultsPSec));//Page Faults
        					if( measureCount > 9 )
        						arrval.add(new Double(workingSet));//Working set
                    				addNewMeasure(procNames[i], arrval);
        					// Only groups with at least one match get a ddHash entry.
        					ddHash.put(procNames[i], ddList);// process details    
       				}
        			}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
    	return;
	}
	
	/**
	 * Formats a non-negative value to a fixed number of decimals; a negative value returns "-5.0".
	 * Example with round(2.345, 2): adding 0.005 gives 2.35, the integer part 2 is emitted, and
	 * the remaining 0.35 becomes (1.35*100) = 135. Dropping the leading 1 leaves "35", so the
	 * result is "2.35".
	 */
	public String round( double value, int decimals_in)
        {
        	if( value < 0.0 )
        		return("-5.0");
                if(decimals_in<=0){
                        // With decimals_in of zero or less it rounds to the nearest integer: 2.6
                        // becomes 3.
                        value = value + ( (value >0) ? 0.5d : -0.5d);
                        return "" + (int)value;
                }
                String output_str = "";
                // deal with the sign
                if ( value < 0 ) {
                        output_str += "-";
                        value = -value;
                }
                // add the rounding correction of 0.5 * 10^(-decimals) to the value
                double rounded = value + 0.5 * Math.pow( 10.0, -decimals_in );
                // add up integer segment of the value and keep only the fractional part
                if ( rounded >= 1.0 ) {
                        int int_part = (int) rounded;
                        output_str += int_part;
                        rounded -= int_part;
                } else {
                        output_str += "0";
                }
                // convert the fractional part to a string
                if( rounded > 0 ) {
                        output_str +=  ".";
                        // Adding 1 before scaling keeps leading zeros: 0.05 becomes 105, printed
                        // as "05".
                        String tmp_str = (int)((rounded + 1) * Math.pow(10,decimals_in)) + "";
                        output_str += tmp_str.substring(1);
                }
        
                return ( output_str );
        	
        }
	
	/**
	 * Glob-style match in which '*' stands for any run of characters. "*" alone matches
	 * everything, and a pattern with no '*' must equal the name, ignoring case. Otherwise the
	 * pattern is cut at '*' into literal pieces. The first piece must be a prefix unless the
	 * pattern starts with '*', and the last must be a suffix unless it ends with '*'. Every piece
	 * must then occur in order. Example: "w3*svc" against "w3wpsvc" finds "w3" at 0, leaves
	 * "wpsvc", then finds "svc", so it matches.
	 */
	private boolean patternMatch(String processInfo, String pattern)
	{
		if( pattern.equals("*") )
		{
				return true;
		}
		if( pattern.indexOf("*") < 0 )
		{
			return( processInfo.equalsIgnoreCase(pattern) );
		}
		boolean retVal = false;
		boolean startChkReq = false, endChkReq = false;
		if( pattern.startsWith("*") == false )
			startChkReq = true;
		if( pattern.endsWith("*") == false )
			endChkReq = true;
		StringTokenizer tokenizer = new StringTokenizer(pattern, "*");
		int tcount = tokenizer.countTokens();
		String finalPattern = new String(processInfo);
		String token = "";
		String[] pattArray = new String[tcount];
		// A pattern made only of '*' characters, other than "*" itself, yields no pieces and never
		// matches.
		if( tcount <= 0 )
			return false;
		for(int ix=0; ix < tcount; ix++)
		{
			pattArray[ix] = tokenizer.nextToken();
		}
		if( startChkReq == true )
		{
			if( finalPattern.startsWith(pattArray[0]) == false )
				return false;
		}
		if( endChkReq == true )
		{
			if( finalPattern.endsWith(pattArray[tcount-1]) == false )
				return false;
		}
		token = null;
		for(int ix=0; ix < tcount; ix++)
		{
			token = pattArray[ix];
			
			int idx = token.lastIndexOf(".");
			// Without wide, a piece ending in one of these extensions loses everything from its
			// last '.', but only for the ordered search; the prefix and suffix checks above use
			// the full piece.
			if( idx >= 0 && wide == false )
			{
				if(token.endsWith(".exe") || token.endsWith(".scr") || token.endsWith(".com") || token.endsWith(".bat") ||  token.endsWith(".pl") || token.endsWith(".vbs") || token.endsWith(".wsf") || token.endsWith(".wav") || token.endsWith(".prn") )
				{
					token = token.substring(0, idx);
				}
			}
			int index = finalPattern.indexOf(token);
			if( index == -1 )
				return false;
			retVal = true;
			int tlen = token.length();
			int lastIdx = index + tlen;
			// The search continues after the match, so each later piece must appear further right
			// in the name.
			token = finalPattern.substring(lastIdx);
			finalPattern = new String(token);
		}
		return retVal;
	}

	/**
	 * Does nothing, though computeMeasures calls it on its failure paths.
	 */
	public void stopTest()
	{

	}
	/**
	 * Reads the service states with a limit of six times EgConfigInfo.msecPerMin and looks for the
	 * "dfs" service. A null or empty table counts as not found.
	 */
	private boolean isSeviceExists()
	{
		String serviceName = "dfs";
	        boolean serviceExists = false;
	        EgServiceStates serviceStatesObj = new EgServiceStates();
	        serviceStatesObj.execute(6l*EgConfigInfo.msecPerMin);
	        Hashtable servicesList = serviceStatesObj.getServiceStates();
	        if (servicesList == null || servicesList.size() == 0)
		{		
			return serviceExists;
	        }
		serviceExists = isWindowsServiceExists(serviceName, servicesList);
		
		return serviceExists;
	}
	/**
	 * Returns -5.0 when the text is null or not a number, so missing fields get the same marker as
	 * invalid ones.
	 */
	private double getDouble(String var)
	{
		try{
			return( Double.parseDouble(var));
		}catch( Exception ex )
		{
		}
		return( -5.0 );
	}
	public String format(double svalue)
        {
                String strNew = null;
                strNew=df.format(svalue);
                return strNew;
        }

}
