/*
 * Runs the command stored under the key storageDG for the configured array version. It turns each
 * group of key = value lines into five measures: drive size and capacity in GiB, number of drives,
 * unconfigured drives and recommended spares. A line holding the token id starts a new group and
 * stores the previous one under its id; the last group is stored after the loop. When no group is
 * found, one unnamed list of five -5 values is reported instead. Server error messages end the run
 * before anything is reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeSysCapaTest extends VNXeBase {

    /**
     * Length of each group's measure list and of the -5 fallback list; it must match the five
     * values added per group.
     */
    private static final int VNXE_SYSTEM_CAPACITY_MEASURE_COUNT = 5;

    public VNXeSysCapaTest(String[] args) {
        super(args);
        setMeasureCount(VNXE_SYSTEM_CAPACITY_MEASURE_COUNT);
    }

    public void computeMeasures(Hashtable stats) {
        debugComputeMeasures(stats, false);
    }

    public void debugComputeMeasures(Hashtable stats, boolean isDebug) {
        collectMeasures(stats, spaIP, isDebug);
    }

    /**
     * Picks and runs the command, stops on missing output, walks the lines collecting each group's
     * values keyed by id, then reports each group's list or the -5 fallback. Any exception is
     * logged and ends the run.
     */
    public void collectMeasures(Hashtable stats, String sysname, boolean isDebug) {
        try {
		String cmdname = null;
		int cmdlen = 0;
		ArrayList cmdlineout = null;
		ArrayList outputlineout = null;
		if(vnxeVersion.equalsIgnoreCase("1600")){
			  cmdname = VNXE_1600_CMDS.get("storageDG");
		}else if(vnxeVersion.equalsIgnoreCase("3200")){
			  cmdname = VNXE_3200_CMDS.get("storageDG");
		}
        	String tmpcmd = cmdPath + " "+cmdname;
		if(debug)
			printOut(cmdPathDebug + " " +cmdname);
		// Maps a group id to its five-value measure list, in the order drive size, capacity,
		// drives, unconfigured drives, spares.
		Hashtable hashtable = new Hashtable();
		// Element 0 of the result is read as the output lines and element 1 as the error lines, so
		// a result with fewer than two elements ends the run.
		cmdlineout = egu.getExecOutputLines(tmpcmd, tmp_timeout, tmpcmd, "UTF-16");
		if ( cmdlineout == null || cmdlineout.isEmpty()|| cmdlineout.size() < 2  ) {
            		printOut("Error  outarraylist value is null");
            		putErrorMessageToLogfile("Error  outarraylist value is null");
            		return;
        	}
		outputlineout = (ArrayList) cmdlineout.get(0);
		ArrayList cmdErrorLineout  = (ArrayList) cmdlineout.get(1);
		// Error lines are only logged and parsing continues; only empty output with no error lines
		// returns here.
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
		// These hold the values of the group being read, with sizes in GiB; any of them becomes -5
		// when its text fails to parse.
		double ds = 0.0;
		double c = 0.0;
		double nd = 0.0;
		double u = 0;
		double rs = 0;
		String UnconfiguredDrives = null;
		String spares = null;
		String tmpPoolid = null;
		for(int i = 0 ; i < outputlinelen ; i++){
						OutputLine = (String) outputlineout.get(i);
						if(OutputLine == null || OutputLine.trim().length() == 0 ) continue;
						OutputLine = OutputLine.trim();  				
						String OutputTmpLine = OutputLine.toLowerCase();
						printOut("OutputLine-------> :" + OutputLine,debug);
						printOut("OutputTmpLine-------> :" + OutputTmpLine,debug);
						// Each of these four server messages ends the run at once, without
						// measures and without the -5 fallback.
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
						// A line counts as an id line only when one whitespace-separated token is
						// exactly id. So "ID = 7" matches, while "ID=7" does not because it forms
						// a single token. Unlike the pool test, no idle or raid exclusion applies.
						if(OutputTmpLine.indexOf("id") > -1){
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
	                                                        String tmptestPid = getTokens(OutputLine, "=");
        	                                                // Closes the group before this one: its values are
        	                                                // stored under its id unless that id is -5, and the
        	                                                // new id becomes current. The first id line only
        	                                                // opens a group.
        	                                                if(tmpPoolid != null && tmpPoolid.trim().length() != 0) {
                	                                        	ArrayList measureList = new ArrayList();
                        	                                        measureList.add(new Double(ds));
                                	                                measureList.add(new Double(c));
                                        	                        measureList.add(new Double(nd));
                                                	                measureList.add(new Double(u));
                                                        	        measureList.add(new Double(rs));
                                                        	        if(tmpPoolid != null && tmpPoolid.trim().length() > 0 && !tmpPoolid.equalsIgnoreCase("-5")){
                                                                	        hashtable.put(tmpPoolid,measureList);
                                                        	        }
                	                                                tmpPoolid = tmptestPid;
        	                                                }else{
                	                                                tmpPoolid = tmptestPid;
                        	                                }
							}
						}
						// Text from the first parenthesis on is cut off, then bytes are divided by
						// 1024^3, so 536870912 becomes 0.5. A parse failure sets ds to -5.
						if(OutputTmpLine.startsWith("drive size")){
							String driveSize =  getTokens(OutputLine, "=");
								if(!driveSize.equalsIgnoreCase("-5")){
								if(driveSize.indexOf("(") > -1)
								driveSize = driveSize.substring(0,driveSize.indexOf("("));
								}
								try{
								double convertedds = Double.parseDouble(driveSize);
								convertedds = convertedds / (1024*1024*1024) ;
								ds = removeExpAndRound(convertedds);
								}catch(Exception e){
								ds = -5;
								e.printStackTrace();
								}
                                        	 }
						// Capacity is converted the same way as drive size; startsWith means a
						// line that mentions capacity only later in its text does not match.
						if(OutputTmpLine.startsWith("capacity")){
							String capacity =  getTokens(OutputLine, "=");
							if(!capacity.equalsIgnoreCase("-5")){
							if(capacity.indexOf("(") > -1)
							capacity = capacity.substring(0,capacity.indexOf("("));
							}
							try{
							double convertedcap = Double.parseDouble(capacity);
							convertedcap = convertedcap / (1024*1024*1024) ;
							c = removeExpAndRound(convertedcap);
							}catch(Exception e){
							c = -5;
							e.printStackTrace();
							}
					}
					// The three counts are matched anywhere in the line with indexOf and parsed as
					// plain numbers with no unit conversion. For example, "12" gives 12.0, and any
					// non-numeric text gives -5.
					if(OutputTmpLine.indexOf("number of drives") > -1){
							String tmpesp = getTokens(OutputLine, "=");
							try{
							nd = Double.parseDouble(tmpesp);
							}catch(Exception e){
							nd = -5;
							e.printStackTrace();
							}
					}
                                        if(OutputTmpLine.indexOf("unconfigured drives") > -1){
                                                        UnconfiguredDrives = getTokens(OutputLine, "=");
                                                        try{
                                                        u = Double.parseDouble(UnconfiguredDrives);
                                                        }catch(Exception e){
                                                        u = -5;
                                                        e.printStackTrace();
							}
                                        }
					if(OutputTmpLine.indexOf("recommended number of spares") > -1){
                                                        spares = getTokens(OutputLine, "=");
                                                        try{
                                                        rs = Double.parseDouble(spares);
                                                        }catch(Exception e){
                                                        rs = -5;
                                                        e.printStackTrace();
                                                        }
                                        }
				}
					// After the loop the last open group is stored, since no later id line closes
					// it; an id of -5 is skipped.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(ds));
					measureList.add(new Double(c));
					measureList.add(new Double(nd));
					measureList.add(new Double(u));
					measureList.add(new Double(rs));
					if(tmpPoolid != null && tmpPoolid.trim().length() > 0 && !tmpPoolid.equalsIgnoreCase("-5")){
						hashtable.put(tmpPoolid,measureList);									
					}
		}
					printOut("VNXE STORAGE capacityStr hashtable before adding measure" + hashtable ,debug);
					// When no group was parsed, one unnamed list of five -5 values is reported
					// instead.
					if ( hashtable != null && ! hashtable.isEmpty() && hashtable.size()> 0 ) {
						for(Enumeration e = hashtable.keys(); e != null && e.hasMoreElements();) {
								String lunname = (String) e.nextElement();
					    			ArrayList measureArrayList = (ArrayList) hashtable.get(lunname);
									printOut("info "+ lunname +" measureArrayList "+measureArrayList,debug);
									// In debug mode the lists are only printed and nothing is
									// added.
									if(!isDebug) { 
										addNewMeasure(lunname,measureArrayList); 
									} else { 
										continue; 
									}
						}
					}else{
           					   ArrayList measureArrayList = new ArrayList();
					           for (int i = 0 ; i < VNXE_SYSTEM_CAPACITY_MEASURE_COUNT ; i++) {
                                			measureArrayList.add(new Double(-5));
                        			   }
            					   if (!isDebug) addNewMeasure(measureArrayList);
            				        	   printOut("Error : Measurelist value is empty.So adding default values");
            				    	   	   putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
        			       }
			} catch (Exception ex) {
			    printOut("Error in adding measure");
            		    putErrorMessageToLogfile("Error in adding measure");
			    ex.printStackTrace();
			    return;
			}
	}

    public static void main(String[] args) {
        // Runs one collection, with the command-line arguments passed to the base class and an
        // empty stats table.
        VNXeSysCapaTest spft = new VNXeSysCapaTest(args);
        Hashtable stats = new Hashtable();
        spft.computeMeasures(stats);
    }
}
