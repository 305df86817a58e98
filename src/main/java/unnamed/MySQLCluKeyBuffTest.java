/*
 * Polls every available cluster node for status counters and turns them into per-host key-cache
 * figures. Each call reorders twelve of a node's counters into a list in currHash, then compares
 * each host's list with the one saved from the previous call in prevHash. The compared values give
 * interval counts, a cache usage figure and read and write hit ratios. Because differences need
 * two samples, a host's figures appear only from its second successful poll. Before that,
 * placeholder values are reported. The database version is fetched until a positive value arrives;
 * from version 5.5 four of the figures are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MySQLCluKeyBuffTest extends EgMySQLCluBase {
	
	/**
	 * Maps host to the twelve reordered counters from the last call. It is replaced as a whole at
	 * the end of each successful call, never merged.
	 */
	public Hashtable prevHash = new Hashtable();
	/**
	 * Stays 0 until getDatabaseVersion returns a positive value. A value of 0 never triggers the
	 * 5.5 override below.
	 */
	private double version = 0;
	private boolean isFirstTime = true;
	public MySQLCluKeyBuffTest(String[] allArgs){
		super(allArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * When debug is true, the comparison phase only prints its results. The -5 reports for a node
	 * without status data, or for missing cluster data, are still added.
	 */
	public void debugComputeMeasures(Hashtable allConnections, boolean debug) {
		
		try {
			String printPrefix = "[debugComputeMeasures]:";
			collectMetrics();
			// The cluster data is looked up under the key "reportingName:portNo:db".
			String url = reportingName+":"+portNo+":"+db;
			
			Hashtable clustListHash = getData(url);
			
			printOut("clustListHash :"+clustListHash);
			Hashtable currHash = new Hashtable();
			if(isFirstTime){
				// Retried on every call until a positive version is returned, so a server that is
				// down at first is detected later.
				version = getDatabaseVersion(targetHost, portNo, db, userName, password);
				if (version > 0){
					isFirstTime = false;
				}
				
			}
			
			
			if(clustListHash != null && clustListHash.size()> 0){
				if(clustListHash.containsKey("Available_Nodes")){
					
					ArrayList hostPortList = (ArrayList)clustListHash.get("Available_Nodes");
					printOut(printPrefix + "hostPortList :"+hostPortList);
					String host = "";
					String port = "";
					if(hostPortList != null && hostPortList.size()> 0){
						for(int i = 0;i<hostPortList.size();i++){
							ArrayList individualList = (ArrayList)hostPortList.get(i);
							printOut(printPrefix + "individualList :"+individualList);
							// An empty entry leaves host and port as set by the previous entry, or
							// as empty strings for the first entry.
							if(individualList != null && individualList.size() > 0){
								host = (String)individualList.get(0);
								port = (String)individualList.get(1);
								
							}
							ArrayList mysqlStatusMeasures = getMySqlStatusMeasures(host, port, db, userName, password, "MySQLCluKeyBufTest", measurePeriod);
							
							printOut(printPrefix + "Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);
							
							
							if(mysqlStatusMeasures == null){// no status metrics for this node, report -5 values instead
								ArrayList measureList = new ArrayList();
								// Nine values, matching the nine figures built for each host in
								// the comparison phase below.
								for(int c = 0; c <9;c++){
									
									measureList.add(new Double(-5));
								}
								addNewMeasure(host, measureList);
								
								
							}else{
								double measure1 = 0;
								double measure2 = 0;
								double measure3 = 0;
								double measure4 = 0;
								double measure5 = 0;
								double measure6 = 0;
								double measure7 = 0;
								double measure8 = 0;
								double measure9 = 0;
								double measure10 = 0;
								double measure11 = 0;
								double measure12 = 0;
								
								
								
								measure1 = ((Double)mysqlStatusMeasures.get(0)).doubleValue();
								measure2 = ((Double)mysqlStatusMeasures.get(1)).doubleValue();
								measure3 = ((Double)mysqlStatusMeasures.get(2)).doubleValue();
								measure4 = ((Double)mysqlStatusMeasures.get(3)).doubleValue();
								measure5 = ((Double)mysqlStatusMeasures.get(4)).doubleValue();
								measure6 = ((Double)mysqlStatusMeasures.get(5)).doubleValue();
								measure7 = ((Double)mysqlStatusMeasures.get(6)).doubleValue();
								measure8 = ((Double)mysqlStatusMeasures.get(7)).doubleValue();
								measure9 = ((Double)mysqlStatusMeasures.get(8)).doubleValue();
								measure10 = ((Double)mysqlStatusMeasures.get(9)).doubleValue();
								measure11 = ((Double)mysqlStatusMeasures.get(10)).doubleValue();
								measure12 = ((Double)mysqlStatusMeasures.get(11)).doubleValue();
								
								
								
								
								// Index order is counters 1, 8, 9, 4, 5, 6, 7, 2, 3, 10, 11, 12,
								// so indexes 3 to 6 become the key write, write request, read and
								// read request counters used below.
								ArrayList subList = new ArrayList();
								subList.add(new Double(measure1));
								subList.add(new Double(measure8));
								subList.add(new Double(measure9));
								subList.add(new Double(measure4));
								subList.add(new Double(measure5));
								subList.add(new Double(measure6));
								subList.add(new Double(measure7));
								subList.add(new Double(measure2));
								subList.add(new Double(measure3));
								subList.add(new Double(measure10));
								subList.add(new Double(measure11));
								subList.add(new Double(measure12));
								
								// Only nodes that returned status data enter currHash, and so only
								// they can be compared on the next call.
								currHash.put(host, subList);
							}
							
						}// for
						printOut(printPrefix +"Currhash :"+currHash);
						printOut(printPrefix +"prevhash :"+prevHash);
					}// hostPortList
					
				}
				if(currHash != null && currHash.size()>0){
					Enumeration keys = currHash.keys();
					while(keys.hasMoreElements()){
						String iteratedKey = (String)keys.nextElement();
						printOut("iteratedKey :"+iteratedKey);
						ArrayList emptyMeasures = new ArrayList();
						double machineKeyCacheUsage = 0;
						double machineKeyCacheEfficiency = 0;
						double machineKeyBlocksNotFlushedCount = 0;
						// An empty prevHash, as on the first call or after a call with no data,
						// gives six -5 placeholders followed by three zeros.
						if(prevHash != null && prevHash.size()> 0){
							double d_measure0 = 0;
							double d_measure1 = 0;
							double d_measure2 = 0;
							double d_keyWrite = 0;
							double d_keyWriteReq = 0;
							double d_keyReads = 0;
							double d_keyReadReq = 0;
							double d_measure7 = 0;
							double d_measure8 = 0;
							double d_writeHit = 0;
							double d_readHit = 0;
							
							ArrayList prevList = new ArrayList();
							ArrayList currList = new ArrayList();
							prevList = (ArrayList)prevHash.get(iteratedKey);
							printOut(printPrefix +"prevList :"+prevList);
							// A host missing from the previous sample is skipped entirely. Nothing
							// is reported for it this call, but its current list is kept for the
							// next one.
							if(prevList == null || prevList.size() == 0){
								continue;
							}
							currList = (ArrayList)currHash.get(iteratedKey);
							printOut(printPrefix +"currList :"+currList);
							if(currList == null || currList.size() == 0){
								continue;
							}
							// Indexes 0 to 8 are taken as differences since the last call through
							// getDiff. Indexes 10 and 11 are used as current raw values.
							d_measure0 = getDiff(((Double)currList.get(0)).doubleValue(),((Double)prevList.get(0)).doubleValue());
							d_measure1 = getDiff(((Double)currList.get(1)).doubleValue(),((Double)prevList.get(1)).doubleValue());
							d_measure2 = getDiff(((Double)currList.get(2)).doubleValue(),((Double)prevList.get(2)).doubleValue());
							d_keyWrite = getDiff(((Double)currList.get(3)).doubleValue(),((Double)prevList.get(3)).doubleValue());
							d_keyWriteReq = getDiff(((Double)currList.get(4)).doubleValue(),((Double)prevList.get(4)).doubleValue());
							d_keyReads = getDiff(((Double)currList.get(5)).doubleValue(),((Double)prevList.get(5)).doubleValue());
							d_keyReadReq = getDiff(((Double)currList.get(6)).doubleValue(),((Double)prevList.get(6)).doubleValue());
							d_measure7 = getDiff(((Double)currList.get(7)).doubleValue(),((Double)prevList.get(7)).doubleValue());
							d_measure8 = getDiff(((Double)currList.get(8)).doubleValue(),((Double)prevList.get(8)).doubleValue());
							
							((Double)currList.get(9)).doubleValue();
							double currValue10 = ((Double)currList.get(10)).doubleValue();
							double currValue11 = ((Double)currList.get(11)).doubleValue();
							
							printOut(printPrefix +"d_keyWriteReq :"+d_keyWriteReq);
							printOut(printPrefix +"d_keyReadReq :"+d_keyReadReq);
							
							
							// Hit ratio is the percentage of requests in the interval not needing a
							// physical read or write, for example 30 out of 120 gives 75. No activity counts as 100, and a
							// negative request difference gives -5.
							if(d_keyWriteReq == 0 && d_keyWrite == 0){
								d_writeHit = 100;
							}else if(d_keyWriteReq > 0){
								d_writeHit = (1 - (d_keyWrite / d_keyWriteReq))*100;
							}else{
								d_writeHit = -5;
							}
							
							
							if(d_keyReadReq == 0 && d_keyReadReq == 0){
								d_readHit = 100;
							}else if(d_keyReadReq > 0){
								d_readHit = (1 - (d_keyReads / d_keyReadReq))*100;
							}else{
								d_readHit = -5;
							}
							
							
							// With a difference at index 0 of 1000, and differences of 2 and 100
							// at indexes 7 and 8, usage is 1 - 200/1000 = 0.8. A zero or negative
							// base gives 0 instead of dividing.
							if(d_measure0 > 0){
								
								machineKeyCacheUsage =  1 - ((d_measure7 * d_measure8) / d_measure0); 
							}else{
								machineKeyCacheUsage = 0;
								
							}
							printOut(printPrefix +"writeHit :"+d_writeHit);
							printOut(printPrefix +"readHit :"+d_readHit);
							
							// For version 5.5 and later, the index 0 difference, the usage and
							// both hit ratios are all forced to -5.
							if(version >=5.5){
								d_measure0 = -5;
								machineKeyCacheUsage = -5;
								d_writeHit = -5;
								d_readHit = -5;
								
							}
							
							
							// Output order is index 0 difference, usage, write hit, read hit,
							// index 1 and 2 differences, raw index 11, raw index 10, efficiency.
							// Raw 11 comes before raw 10.
							emptyMeasures.add(new Double(d_measure0));
							emptyMeasures.add(new Double(machineKeyCacheUsage));
							emptyMeasures.add(new Double(d_writeHit));
							emptyMeasures.add(new Double(d_readHit));
							emptyMeasures.add(new Double(d_measure1));
							emptyMeasures.add(new Double(d_measure2));
							emptyMeasures.add(new Double(currValue11));
							emptyMeasures.add(new Double(currValue10));
							emptyMeasures.add(new Double(machineKeyCacheEfficiency));
							
						}else{
							
							
							
							
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(-5));
							emptyMeasures.add(new Double(machineKeyBlocksNotFlushedCount));
							emptyMeasures.add(new Double(machineKeyCacheUsage));
							emptyMeasures.add(new Double(machineKeyCacheEfficiency));
						}
						printOut(printPrefix+"Adding measure info " + iteratedKey + ", measurelist " + emptyMeasures);
						
						if (!debug){
							addNewMeasure( iteratedKey, emptyMeasures );
						}
						
					}// while
					
					
				}
			}else{
				// With no cluster data, one host-less set of nine -5 values is reported.
				ArrayList subMeasures = new ArrayList();
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				subMeasures.add(new Double(-5));
				addNewMeasure(subMeasures);
			}
			// Runs even when currHash is empty, so a poll that gets no data makes the next call
			// report placeholders. An exception skips this line and keeps the older sample.
			prevHash = currHash;
			
			printOut("After cloning prevhash :"+prevHash);
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading" + " targetHost:" );
		}
	}
	@Override
	public void computeMeasures(Hashtable allConnections){
		
		debugComputeMeasures(allConnections, false);
	}
	
	/**
	 * Runs forever, polling every 3 seconds in debug mode.
	 */
	public static void main(String args[]) {
		
		MySQLCluKeyBuffTest test = new MySQLCluKeyBuffTest(args);
		
		for (;;) {
			int i = 0;
			
			i++;
			try {
				Thread.sleep(3000);
			} catch (Exception ex) {
			}
			
			test.debugComputeMeasures(new Hashtable(), true);
			
		}
	}
	
}
