/*
 * Runs the storage-pool listing command for the configured array version and parses its key =
 * value output into one record per pool. It then reports nine measures per pool through
 * addNewMeasure. Records are split on lines starting with name: each new name closes the pool
 * before it, and the last pool is closed after the loop. Pools whose health value is above zero
 * also get a detail string in vnxeStrPoolDDHT, which the detail class looks up later by pool name.
 * freeTest empties that table; collectMeasures only adds or replaces entries in it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeStrPoolsTest extends VNXeBase{
	
	/**
	 * Length of each pool's measure list and of the fallback list of -5 values. It must match the
	 * nine values added per pool, in this order: health, total, allocated, remaining, used
	 * percent, free percent, subscription, subscription percent, drive count.
	 */
	private static final int VNXE_STORAGEPOOLS_MEASURE_COUNT  = 9;
	
	/**
	 * Maps a pool name to a one-element list holding that pool's detail string. It is public
	 * because VNXeStrPoolsTest_DD reads it by pool name after a run.
	 */
	public Hashtable vnxeStrPoolDDHT = new Hashtable();

        public VNXeStrPoolsTest(String[] args) {
        	super(args);
        	setMeasureCount(VNXE_STORAGEPOOLS_MEASURE_COUNT);
    	}

	public void freeTest()  {
		// Drops the detail entries of earlier runs; collectMeasures never removes keys, so without
		// this a pool that no longer appears would keep its old detail line.
		vnxeStrPoolDDHT = new Hashtable();
	}
	public void computeMeasures(Hashtable stats) {
		debugComputeMeasures(stats, false);
	}

	public void debugComputeMeasures(Hashtable stats, boolean isDebug) {
		collectMeasures(stats, spaIP, isDebug);
	}

	/**
	 * Picks and runs the command, stops on missing output, walks the lines to build per-pool
	 * values, then hands each pool's list to addNewMeasure, or one unnamed list of -5 values when
	 * no pool was found. Any exception is logged and ends the run.
	 */
	public void collectMeasures(Hashtable stats, String sysname, boolean isDebug) {		
		try {			
		String cmdname = null;
		int cmdlen = 0;
		ArrayList cmdlineout = null;
		ArrayList outputlineout = null;
		// Maps a pool name to its nine-value measure list. It is filled while lines are parsed and
		// reported only after every line has been read.
		Hashtable hashtable = new Hashtable();
		// The command text comes from the version-specific table under the key storagePool; only
		// versions 1600 and 3200 are matched.
		if(vnxeVersion.equalsIgnoreCase("1600")){
			  cmdname = VNXE_1600_CMDS.get("storagePool");
		}else if(vnxeVersion.equalsIgnoreCase("3200")){
			  cmdname = VNXE_3200_CMDS.get("storagePool");
		}
		
			String tmpcmd = cmdPath + " "+cmdname;
			if(debug)
				printOut(cmdPathDebug + " " +cmdname);
			// The result is read as a list of two lists: element 0 holds the output lines and
			// element 1 the error lines. That is why a result with fewer than two elements ends
			// the run.
			cmdlineout = egu.getExecOutputLines(tmpcmd, tmp_timeout, tmpcmd, "UTF-16");
			if ( cmdlineout == null || cmdlineout.isEmpty()|| cmdlineout.size() < 2  ) {
	            		printOut("Error  outarraylist value is null");
	            		putErrorMessageToLogfile("Error  outarraylist value is null");
	            		return;
	        	}
			
			outputlineout = (ArrayList) cmdlineout.get(0);
			ArrayList cmdErrorLineout  = (ArrayList) cmdlineout.get(1);
			// Error lines are logged but do not stop the run, so parsing goes on with whatever
			// output came back. Only empty output with no error lines returns here.
			if(cmdErrorLineout != null && !cmdErrorLineout.isEmpty() && (cmdErrorLineout.size() > 0)){
					printOut("[Error] OutputArrayList error line " + cmdErrorLineout + " OutputArrayList lines " + outputlineout,debug);			
        				putErrorMessageToLogfile("[Error] OutputArrayList error line " +  cmdErrorLineout + " OutputArrayList lines " + outputlineout);
					printOut("Error in execute commands",debug);
					putErrorMessageToLogfile("Error in execute commands");
			}else if(outputlineout == null || outputlineout.isEmpty() || outputlineout.size() == 0){
					printOut("[Error] OutputArrayList error line " + cmdErrorLineout + " OutputArrayList lines " + outputlineout,debug);
                                	putErrorMessageToLogfile("[Error] OutputArrayList error line " +  cmdErrorLineout + " OutputArrayList lines " + outputlineout);
					printOut("Error in execute commands output null",debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
			}
			if ( outputlineout != null && !outputlineout.isEmpty() && outputlineout.size() > 0 ) {

		    	int outputlinelen = outputlineout.size();
			String OutputLine = null;
			String currentHealthState = null;
			String numDrive = null;
			String poolName = null;
			String poolID = null;
			String alertThreshold = null;
			String description = null;
			String raidType = null;
			String healthDetails = null;
			String tiered = null;
			// These hold the values of the pool being read, with sizes in GiB. Any of them is set
			// to -5 when its text fails to parse.
			double ts = 0.0;
			double ca = 0.0;
			double rs = 0.0;
			double fp = 0.0;
			double fp1 = 0.0;
			double ss = 0.0;
			String sp = null;
			double hs = 0.0;
			for(int i = 0 ; i < outputlinelen ; i++){
							OutputLine = (String) outputlineout.get(i);
							if(OutputLine == null || OutputLine.trim().length() == 0 ) continue;
							OutputLine = OutputLine.trim();  				
							String OutputTmpLine = OutputLine.toLowerCase();
							printOut("OutputLine-------> :" + OutputLine,debug);
							printOut("OutputTmpLine-------> :" + OutputTmpLine,debug);
							// Each of these four server messages ends the run at once, so neither
							// pool measures nor the -5 fallback list are added.
							if(OutputTmpLine.startsWith("the system was unable to connect to the storage server")){
								printOut(OutputLine);
								putErrorMessageToLogfile(OutputLine);
								return;
							}else if(OutputTmpLine.startsWith("you do not have access to perform the requested operation")){
                        	                        printOut("Error in Connection either user/pass incorrect : "+OutputLine);
                                	                putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+OutputLine);
                                        	        return;
                                		}else if(OutputTmpLine.startsWith("internal error on server side")){
                                        	        printOut("Error Internal error on server side : "+OutputLine);
                                                	putErrorMessageToLogfile("Error Internal error on server side : "+OutputLine);
	                                                return;
        	                                }else if(OutputTmpLine.startsWith("remote server is not available")){
                	                                printOut("Error Remote server is not available : "+OutputLine);
                        	                        putErrorMessageToLogfile("Error Remote server is not available : "+OutputLine);
                                	                return;
                                        		}
							// A name line starts a new pool. If a pool is already open, its
							// collected values are stored under the old name before poolName moves
							// on, so each attribute line must come after its own pool's name line.
							if(OutputTmpLine.startsWith("name")){
								String name =  getTokens(OutputLine, "=");
								if(poolName != null && poolName.trim().length() != 0) {
									double usedSize = -5;
									double freeSize = -5;
									// Each percentage needs both of its inputs to be valid. For
									// example, ca = 30 and ts = 120 give 100 * 30 / 120 = 25.0; if
									// either input is -5, the result stays -5.
									if(ca != -5 && ts!= -5){
									usedSize = (100 * ca) / ts;
									}
									if(rs != -5 && ts != -5){
									freeSize = (100 * rs) / ts;
									}
									usedSize = removeExpAndRound(usedSize);
									freeSize = removeExpAndRound(freeSize);
									printOut("usedSize "+usedSize);
									printOut("freeSize "+freeSize);
									ArrayList measureList = new ArrayList();
                							measureList.add(new Double(hs));
                							measureList.add(new Double(ts));
                							measureList.add(new Double(ca));
                							measureList.add(new Double(rs));
                							measureList.add(new Double(usedSize));
                							measureList.add(new Double(freeSize));
                							measureList.add(new Double(ss));
                							// Builds a Double from a string. If sp or numDrive is
                							// null, or is "-" (as numDrive is for "-5"), -5 is
                							// stored instead.
                							measureList.add(getValue(sp));
                							measureList.add(getValue(numDrive));
                							hashtable.put(poolName,measureList);

									// The detail string holds id, description, health details,
									// alert threshold, RAID level and fast cache flag in that
									// order, joined by fieldSep. The detail class adds it as a
									// single line.
									if(hs > 0){
                                                                                        String value = null;
                                                                                        value = poolID + fieldSep + description + fieldSep + healthDetails + fieldSep + alertThreshold + fieldSep + raidType + fieldSep + tiered;
                                                                                        ArrayList poolsList = new ArrayList();
                                                                                        poolsList.add(value);
                                                                                        vnxeStrPoolDDHT.put(poolName,poolsList);
                                                                                }
									
									poolName = name;
									//starts new pool
								}else{
									poolName = name;
								}
						
							}
						
							// Sizes arrive in bytes, sometimes followed by text in parentheses,
							// which is cut off. Dividing by 1024^3 gives GiB, so 3221225472
							// becomes 3.0. A -5 from getTokens leaves ts unchanged, while a parse
							// failure sets it to -5.
							if(OutputTmpLine.startsWith("total space")){
							
							String totalSpace =  getTokens(OutputLine, "=");
							if(!totalSpace.equalsIgnoreCase("-5")){
							if(totalSpace.indexOf("(") > -1)
							totalSpace = totalSpace.substring(0,totalSpace.indexOf("(")).trim();
							try{
							double convertedts = Double.parseDouble(totalSpace);
							convertedts = convertedts / (1024*1024*1024) ;
							ts = removeExpAndRound(convertedts);
							}catch(Exception e){
							ts = -5;
							e.printStackTrace();
							}
							}
							}
							if(OutputTmpLine.startsWith("current allocation")){
							String currentAllocation =  getTokens(OutputLine, "=");
							if(!currentAllocation.equalsIgnoreCase("-5")){
							if(currentAllocation.indexOf("(") > -1)
							currentAllocation = currentAllocation.substring(0,currentAllocation.indexOf("(")).trim();
							try{
							double convertedca = Double.parseDouble(currentAllocation);
							convertedca = convertedca / (1024*1024*1024) ;
							ca = removeExpAndRound(convertedca);
							}catch(Exception e){
							ca = -5;
							e.printStackTrace();
							}
							}
							}
							if(OutputTmpLine.startsWith("remaining space")){
							String remainingSpace =  getTokens(OutputLine, "=");
							if(!remainingSpace.equalsIgnoreCase("-5")){
							if(remainingSpace.indexOf("(") > -1)
							remainingSpace = remainingSpace.substring(0,remainingSpace.indexOf("(")).trim();
							try{
							double convertedrs = Double.parseDouble(remainingSpace);
							convertedrs = convertedrs / (1024*1024*1024) ;
							rs = removeExpAndRound(convertedrs);
							}catch(Exception e){
							rs = -5;
							e.printStackTrace();
							}
							}
							}
							
							// These print on every non-blank line, not only when a size changes.
							printOut("currentAllocation1 "+ca);
                                                        printOut("remainingSpace1 "+rs);
							printOut("totalSpace1 "+ts);
							// The second test is needed because subscription percent lines also
							// start with subscription and would otherwise be parsed as a byte
							// size.
							if(OutputTmpLine.startsWith("subscription") && !OutputTmpLine.startsWith("subscription percent")){
							String subscriptionSpace =  getTokens(OutputLine, "=");
							if(!subscriptionSpace.equalsIgnoreCase("-5")){
							if(subscriptionSpace.indexOf("(") > -1)
							subscriptionSpace = subscriptionSpace.substring(0,subscriptionSpace.indexOf("(")).trim();
							try{
							double convertedss = Double.parseDouble(subscriptionSpace);
							convertedss = convertedss / (1024*1024*1024) ;
							ss = removeExpAndRound(convertedss);
							}catch(Exception e){
							ss = -5;
							e.printStackTrace();
							}
							}
							}
							// Keeps only the text before %, so 85% becomes 85. The value stays a
							// string until the pool is stored.
							if(OutputTmpLine.startsWith("subscription percent")){
							String subscriptionPercent =  getTokens(OutputLine, "=");
							if(subscriptionPercent.indexOf("%") > -1)
							subscriptionPercent = subscriptionPercent.substring(0,subscriptionPercent.indexOf("%")).trim();	
							sp = subscriptionPercent;
							}
							if(OutputTmpLine.startsWith("number of drives")){
							numDrive = getTokens(OutputLine, "=");
							// A -5 from getTokens becomes - here and in the text fields below, so
							// the detail string shows - for each missing value.
							if(numDrive.equalsIgnoreCase("-5")) numDrive = "-";
							}
							if(OutputTmpLine.startsWith("health state")){
							String healthState = getTokens(OutputLine, "=");
							if(healthState.equalsIgnoreCase("-5")) healthState = "-";
							currentHealthState = healthState;
							// hs is the number checkState returns for the state text. It goes
							// first in the measure list and decides whether the pool gets a detail
							// entry.
							hs = checkState(currentHealthState);
							}
							if(OutputTmpLine.startsWith("description")){
							String tmpDesc = getTokens(OutputLine, "=");
							description = tmpDesc;
							if(description.equalsIgnoreCase("-5")) description = "-";
							}
							if(OutputTmpLine.startsWith("alert threshold")){
							String tmpThreshold = getTokens(OutputLine, "=");
							alertThreshold = tmpThreshold;
							if(alertThreshold.equalsIgnoreCase("-5")) alertThreshold = "-";
							}
							if(OutputTmpLine.startsWith("raid level")){
							String tmpRax = getTokens(OutputLine, "=");
							raidType = tmpRax;
							if(raidType.equalsIgnoreCase("-5")) raidType = "-";
							}
							if(OutputTmpLine.startsWith("health details")){
							String tmpHealth = getTokens(OutputLine, "=");
							healthDetails = tmpHealth;
							if(healthDetails.equalsIgnoreCase("-5")) healthDetails = "-";
							}
							if(OutputTmpLine.startsWith("fast cache enabled")){
							String tmpTiered = getTokens(OutputLine, "=");
							tiered = tmpTiered;
							if(tiered.equalsIgnoreCase("-5")) tiered = "-";


							}
							// The pool id line is one that has a whitespace-separated token
							// exactly equal to id. Lines containing idle or raid are set aside
							// before that token check.
							if(OutputTmpLine.indexOf("id") > -1){
								if(OutputTmpLine.indexOf("idle") == -1 && OutputTmpLine.indexOf("raid") == -1){
									StringTokenizer st = new StringTokenizer(OutputTmpLine);
									String token = null;
									boolean found = false;
									while (st.hasMoreTokens()) {
										token=st.nextToken();
										token = token.trim();
										if(token.equalsIgnoreCase("id")){
											found = true;
										}
									}
									if(found){
										poolID = getTokens(OutputLine, "=");
										if(poolID.equalsIgnoreCase("-5")) poolID = "-";
									}
								}
							}
						}
						// last pool
						double usedSize = -5;
						double freeSize = -5;
						if(ca != -5 && ts!= -5){
						usedSize = (100 * ca) / ts;
						}
						if(rs != -5 && ts != -5){
						freeSize = (100 * rs) / ts;
						}
				
						if(usedSize > 0){
						usedSize =  removeExpAndRound(usedSize);
						}
						if(freeSize > 0){
						freeSize = removeExpAndRound(freeSize);
						}
						printOut("usedSize "+usedSize);
                                                printOut("freeSize "+freeSize);
					
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(hs));
						measureList.add(new Double(ts));
						measureList.add(new Double(ca));
						measureList.add(new Double(rs));
						measureList.add(new Double(usedSize));
						measureList.add(new Double(freeSize));
						measureList.add(new Double(ss));
						measureList.add(getValue(sp));
						measureList.add(getValue(numDrive));
						
							if(poolName != null && poolName.trim().length() > 0 && !poolName.equalsIgnoreCase("-5")){	
								hashtable.put(poolName,measureList); 
							}
						if(hs > 0){
							String value = null;
							value = poolID + fieldSep + description + fieldSep + healthDetails + fieldSep + alertThreshold + fieldSep + raidType + fieldSep + tiered;
							ArrayList poolsList = new ArrayList();
							poolsList.add(value);
							if(poolName != null && poolName.trim().length() > 0 && !poolName.equalsIgnoreCase("-5")){
								 vnxeStrPoolDDHT.put(poolName,poolsList);
							}	
						}// Last pool DDHT creation
					}
					printOut("VNXE STORAGE POOLS Hashtable : " + hashtable ,debug);
					// When no pool was parsed, one unnamed list of nine -5 values is reported
					// instead.
					if (hashtable != null && ! hashtable.isEmpty() && hashtable.size() > 0)
					{
						for(Enumeration e = hashtable.keys(); e != null && e.hasMoreElements();) {
							String lunname = (String) e.nextElement();
					    		ArrayList measureArrayList = (ArrayList) hashtable.get(lunname);
							printOut("info "+ lunname +" measureArrayList "+measureArrayList,debug);
							// In debug mode nothing is added; each pool's list is only printed.
							if(!isDebug)
								addNewMeasure(lunname,measureArrayList);
							else {
			         				continue;
							}
						}
					} else {
            				    	   ArrayList measureArrayList = new ArrayList();
                        			   for (int i = 0 ; i < VNXE_STORAGEPOOLS_MEASURE_COUNT ; i++) {
                                			measureArrayList.add(new Double(-5));
                            			   }
            					   if (!isDebug) 
							addNewMeasure(measureArrayList); 
            				        	   printOut("Error : Measurelist value is empty.So adding default values");
            				    	   	   putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
        			        }
			}catch (Exception e) {
			    	printOut("Error in adding measure");
            			putErrorMessageToLogfile("Error in adding measure");
				e.printStackTrace();
			    return;
			}
	}
	
	public static void main(String[] args)
  	{
    		// Runs one collection, with the command-line arguments passed to the base class and an
    		// empty stats table.
    		VNXeStrPoolsTest spft = new VNXeStrPoolsTest(args);
    		Hashtable stats = new Hashtable();
   		spft.computeMeasures(stats);
  	}
}
