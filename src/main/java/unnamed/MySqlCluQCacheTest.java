/*
 * Polls each available MySQL cluster node for query-cache and traffic status counters and reports
 * nine values per host, several of them as the change since the previous poll. Each call refreshes
 * metrics, reads the node list from getData, fetches every node's status list and keeps the raw
 * values per host in currHash. Those are then paired with prevHash, the raw values from the
 * previous call, and prevHash is replaced by a clone of currHash at the end. The same instance
 * must therefore be called repeatedly; computeMeasures publishes results, while main polls every
 * three seconds with writeToLog set, so computed rows are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySqlCluQCacheTest extends EgMySQLCluBase {
	
	/**
	 * Raw per-host lists from the previous poll; it is empty before the first poll, which makes
	 * the first pass report -5 for every host.
	 */
	public Hashtable prevHash = new Hashtable();	
        public MySqlCluQCacheTest (String[] args) {
                super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
        }

	public void debugComputeMeasures(Hashtable frameworkInfo, boolean writeToLog) {
		try {
                String program = "[debugComputeMeasures]:";
		double bytesSent=0;
		double bytesReceived=0;
		double connections=0;
		double threadsCreated=0;
		double qCacheHits=0;
		double qCacheTotalBlocks=0;
		double qCacheQueriesInCache=0;
		double qCacheFreeMemory=0;
		double queries=0;
		
		collectMetrics();
		Hashtable clustListHash = getData(reportingName + ":" + portNo + ":" + db);
		printOut(program + "clustListHash :" + clustListHash);	

 		Hashtable currHash = new Hashtable();
		
		// If getData gives null or an empty table the whole block is skipped: nothing is reported
		// and prevHash keeps the older values.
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
						// The status list is read by position below, so it must hold at least
						// eight values in the order bytes sent, bytes received, threads created,
						// cache hits, total blocks, queries in cache, free memory, queries.
						ArrayList mySqlStatusList = getMySqlStatusMeasures(hostName, portNumber, db, userName, password, "queryCacheTest" , measurePeriod);
						printOut(program + "Measure data from mysqlStatusMeasures :"+ mySqlStatusList);
						if(mySqlStatusList==null ) {
							// Nine -5 values match the nine measures, for each failing host.
							ArrayList measList = new ArrayList();
							for (int j=0;j<9;j++) {
								measList.add(new Double(-5));
							}
							// Failing hosts are reported at once, whatever writeToLog is, and are
							// left out of currHash, so on the next poll they have no previous
							// values and are skipped.
							addNewMeasure(hostName, measList);
						} else {
							bytesSent=0;
							bytesReceived=0;
							connections=0;
							threadsCreated=0;
							qCacheHits=0;
							qCacheTotalBlocks=0;
							qCacheQueriesInCache=0;
							qCacheFreeMemory=0;
							queries=0;
							bytesSent = ((Double)mySqlStatusList.get(0)).doubleValue();
							bytesReceived = ((Double)mySqlStatusList.get(1)).doubleValue();
							threadsCreated = ((Double)mySqlStatusList.get(2)).doubleValue();
							qCacheHits = ((Double)mySqlStatusList.get(3)).doubleValue();
							qCacheTotalBlocks = ((Double)mySqlStatusList.get(4)).doubleValue();
							qCacheQueriesInCache = ((Double)mySqlStatusList.get(5)).doubleValue();
							qCacheFreeMemory = ((Double)mySqlStatusList.get(6)).doubleValue();
							queries = ((Double)mySqlStatusList.get(7)).doubleValue();
							double totalQueries = bytesReceived+threadsCreated+qCacheTotalBlocks;
							
							ArrayList mySqlCluCalcMeasures = new ArrayList();
							mySqlCluCalcMeasures.add(new Double(bytesSent));
							mySqlCluCalcMeasures.add(new Double(bytesReceived));
							mySqlCluCalcMeasures.add(new Double(threadsCreated));
							mySqlCluCalcMeasures.add(new Double(qCacheHits));
							mySqlCluCalcMeasures.add(new Double(qCacheTotalBlocks));
							mySqlCluCalcMeasures.add(new Double(qCacheQueriesInCache));
							mySqlCluCalcMeasures.add(new Double(qCacheFreeMemory));
							mySqlCluCalcMeasures.add(new Double(queries));
							mySqlCluCalcMeasures.add(new Double(totalQueries));
							// Stored raw, not differenced, so the next poll can compare against
							// them; the ninth slot is the derived total.
							currHash.put(hostName, mySqlCluCalcMeasures);
						}	
						printOut(program + "currHash :" + currHash);	
						printOut(program + "prevHash :" + prevHash);	


					}
				}	
			}

			// An empty currHash, when no node answered or the node list was missing, leads to the
			// single unkeyed row of nine -5 values in the else branch.
			if(currHash!=null && currHash.size()>0){
				Enumeration hostKeys = currHash.keys();	
				while(hostKeys.hasMoreElements()){
					ArrayList measVec = new ArrayList();
					String hostName = (String) hostKeys.nextElement();
					if(prevHash!=null && prevHash.size()>0)
					{
						bytesSent=0;
						bytesReceived=0;
						connections=0;
						threadsCreated=0;
						qCacheHits=0;
						qCacheTotalBlocks=0;
						qCacheQueriesInCache=0;
						qCacheFreeMemory=0;
						queries=0;

						ArrayList prevList = new ArrayList(); 
						ArrayList currList = new ArrayList(); 
						prevList = (ArrayList) prevHash.get(hostName);
						printOut(program + "prevList :" + prevList);	
						// A host that was not in the last poll has no previous list and is
						// skipped, so it gets no row until the following poll.
						if(prevList==null || prevList.size()==0) continue;
			
						currList = (ArrayList) currHash.get(hostName);
						printOut(program + "currList :" + currList);	
						if(currList==null || currList.size()==0) continue;

						//Adding to Arraylist				
						double bs = ((Double)currList.get(0)).doubleValue();
						// Slots 1 to 4 and 8 go through getDiff of current and previous values;
						// slots 0, 5, 6 and 7 use the current reading alone.
						double br = getDiff((Double)currList.get(1),(Double)prevList.get(1));
						double tc = getDiff((Double)currList.get(2),(Double)prevList.get(2));
						double qch = getDiff((Double)currList.get(3),(Double)prevList.get(3));
						double qctb = getDiff((Double)currList.get(4),(Double)prevList.get(4));
						// bytes to MB
						double qcqc = ((Double)currList.get(5)).doubleValue()/1048576.0;
						double qcfm = ((Double)currList.get(6)).doubleValue();
						double q = ((Double)currList.get(7)).doubleValue();
						double tq = getDiff((Double)currList.get(8),(Double)prevList.get(8));
			
						measVec.add(new Double(bs));
						measVec.add(new Double(br));
						measVec.add(new Double(tc));
						measVec.add(new Double(qch));
						measVec.add(new Double(qctb));
						measVec.add(new Double(qcqc));
						measVec.add(new Double(qcfm));
						measVec.add(new Double(q));
						measVec.add(new Double(tq));
					} else {
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
						measVec.add(new Double(-5));
			
					}			
					// Computed rows are published only when writeToLog is false, as when called
					// from computeMeasures.
					if(!writeToLog)
						addNewMeasure(hostName, measVec);
					printOut(program + "Adding measure info " + hostName + ", measurelist "+measVec);
				}
			} else {
				ArrayList measureVec=new ArrayList();
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				measureVec.add(new Double(-5));
				addNewMeasure(measureVec);
			}
			// prevHash becomes a shallow copy of this poll's raw lists; an empty currHash
			// therefore clears the history and the next poll reports -5 for every host.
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
		MySqlCluQCacheTest mySqlCluQCacheTest = new MySqlCluQCacheTest(args);
		int count=0;
		// Runs forever, one poll every three seconds; an interrupted sleep is ignored and the loop
		// continues.
		while(true){
		count++;
		try {
			Thread.sleep(3000);	
		} catch (Exception e){
			
		}
		Hashtable frameworkInfo = new Hashtable();
		mySqlCluQCacheTest.debugComputeMeasures(frameworkInfo,true);
		}
	}
}
