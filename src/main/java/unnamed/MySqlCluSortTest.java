/*
 * Polls each available MySQL cluster node for four sort-related status counters and reports, per
 * host, the change since the previous poll passed through perSecCalc. The flow matches the
 * query-cache poller: collectMetrics, the node list from getData, one status fetch per node into
 * currHash, comparison with prevHash from the last call, then prevHash replaced by a clone of
 * currHash. Results are published from computeMeasures; main loops every three seconds with
 * writeToLog set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySqlCluSortTest extends EgMySQLCluBase {
	
	/**
	 * Raw per-host counters from the previous call; the instance must be reused across polls for
	 * any host to get real values instead of -5.
	 */
	public Hashtable prevHash = new Hashtable();	
        public MySqlCluSortTest (String[] args) {
                super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
        }

	public void debugComputeMeasures(Hashtable frameworkInfo, boolean writeToLog) {
		try {
                String program = "[debugComputeMeasures]:";
		double sortRows=0;
		double sortRange=0;
		double sortScan=0;
		double sortDwait=0;
		collectMetrics();
		Hashtable clustListHash = getData(reportingName + ":" + portNo + ":" + db);
		printOut(program + "clustListHash :" + clustListHash);	
 		Hashtable currHash = new Hashtable();
		// Null or empty cluster data skips everything, including the prevHash update, so nothing
		// is reported for this call.
		if(clustListHash!=null && clustListHash.size()>0) {
			if(clustListHash.containsKey("Available_Nodes")) {
				ArrayList hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
				printOut(program + "hostPortList :" + hostPortList);
				String hostName="", portNumber="";

				if (hostPortList != null && hostPortList.size()>0) {
					for (int i=0;i<hostPortList.size();i++) {
						ArrayList individualList =  (ArrayList) hostPortList.get(i); 
						printOut(program + "individualList :" + individualList);
						if(individualList != null && individualList.size()>0){
							hostName = (String) individualList.get(0); 
							portNumber = (String) individualList.get(1); 
						} 
						// The result must hold at least four values, read by position into
						// sortRows, sortRange, sortScan and sortDwait.
						ArrayList mySqlStatusList = getMySqlStatusMeasures(hostName, portNumber, db, userName, password, "sortTest" , measurePeriod);
		
						printOut(program + "Measure data from mysqlStatusMeasures :"+ mySqlStatusList);
			
						if(mySqlStatusList==null ) {
							// Each failing host reports its own four -5 values.
							ArrayList measList = new ArrayList();
							for (int j=0;j<4;j++)
								measList.add(new Double(-5));
							// This row is sent even when writeToLog is true; the host stays out of
							// currHash, so it is skipped on the next poll for lack of previous
							// values.
							addNewMeasure(hostName, measList);
						} else {
							sortRows=0;
							sortRange=0;
							sortScan=0;
							sortDwait=0;
							sortRows = ((Double)mySqlStatusList.get(0)).doubleValue();
							sortRange = ((Double)mySqlStatusList.get(1)).doubleValue();
							sortScan = ((Double)mySqlStatusList.get(2)).doubleValue();
							sortDwait = ((Double)mySqlStatusList.get(3)).doubleValue();
			
							ArrayList mySqlCluCalcMeasures = new ArrayList();
							mySqlCluCalcMeasures.add(new Double(sortRows));
							mySqlCluCalcMeasures.add(new Double(sortRange));
							mySqlCluCalcMeasures.add(new Double(sortScan));
							mySqlCluCalcMeasures.add(new Double(sortDwait));
							currHash.put(hostName, mySqlCluCalcMeasures);
						}
							printOut(program + "Currhash :" + currHash);	
							printOut(program + "prevhash :" + prevHash);	
					}
						
				}	
			
			}

			ArrayList prevList = new ArrayList(); 
			ArrayList currList = new ArrayList(); 
			if(currHash!=null&& currHash.size()>0){
				Enumeration hostKeys = currHash.keys();	
				while(hostKeys.hasMoreElements()){
					ArrayList measVec = new ArrayList();
					String hostName = (String) hostKeys.nextElement();
					// On the first poll, or after a poll where no node answered, prevHash is empty
					// and each host gets four -5 values.
					if(prevHash!=null && prevHash.size()>0)
					{
						sortRows=0;
						sortRange=0;
						sortScan=0;
						sortDwait=0;

						prevList = (ArrayList) prevHash.get(hostName);
						printOut(program + "prevList :" + prevList);	
						// Hosts absent from the previous poll are skipped entirely, without a row,
						// until they have two consecutive readings.
						if(prevList==null || prevList.size()==0) continue;
			
						currList = (ArrayList) currHash.get(hostName);
						printOut(program + "currList :" + currList);	
						if(currList==null || currList.size()==0) continue;

						//Adding to Arraylist				
						double sr = getDiff((Double)currList.get(0),(Double)prevList.get(0));
						double srg = getDiff((Double)currList.get(1),(Double)prevList.get(1));
						double ss = getDiff((Double)currList.get(2),(Double)prevList.get(2));
						double sd = getDiff((Double)currList.get(3),(Double)prevList.get(3));
						// All four slots are differenced with getDiff and then passed through
						// perSecCalc, unlike the mixed handling in the query-cache poller.
						sr = perSecCalc(sr);
						srg = perSecCalc(srg);
						ss = perSecCalc(ss);
						sd = perSecCalc(sd);
						// Emitted order is rows, scan, range, wait; the measure definitions must
						// follow this order, not the order the values are stored in.
						measVec.add(new Double(sr));
						measVec.add(new Double(ss));
						measVec.add(new Double(srg));
						measVec.add(new Double(sd));
					} else {
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
			
					}			
					if(!writeToLog)
						addNewMeasure(hostName, measVec);
					printOut(program + "Adding measure info " + hostName + ", measurelist "+measVec);
				}
			} else {
				// With no answering node a single unkeyed row of four -5 values is sent, and the
				// empty clone below clears the history.
				ArrayList measureVec=new ArrayList();
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				addNewMeasure(measureVec);
			}
			prevHash = (Hashtable) currHash.clone();
			printOut("After cloning prevhash :" + prevHash);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}
	}
        public void computeMeasures(Hashtable frameworkInfo) {
		debugComputeMeasures(frameworkInfo,false);
        }
	public static void main(String args[]) {
		MySqlCluSortTest mySqlCluSortTest = new MySqlCluSortTest(args);
		int count=0;
		while(true){
		count++;
		try {
			Thread.sleep(3000);	
		} catch (Exception e){
			
		}
		Hashtable frameworkInfo = new Hashtable();
		mySqlCluSortTest.debugComputeMeasures(frameworkInfo,true);
		}
	}
}
