/*
 * Collects RAM-disk activity metrics for every live HDFS data node and reports them as rates
 * between consecutive runs. computeMeasures reads the NameNode's JMX page and uses getNameNodeData
 * to map each live node to its infoAddr. It then fetches each node's JMX page, and getDataNodeData
 * turns it into a host-keyed list of counters. Those lists are compared against the snapshot kept
 * from the previous call, and each difference is turned into a rate by measurePerSecCalc. The
 * snapshot must exist before real values can be produced, so the first call after start-up reports
 * -5 placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpDatNodMemTest extends HadoopBase{


	/**
	 * Snapshot of the last run's per-host metric lists, keyed by the host name at index 0 of each
	 * list. Each computeMeasures call replaces it whenever at least one live node was found, so a
	 * diff always spans exactly one call interval.
	 */
	private Hashtable prevDataNodeDetHash = new Hashtable();

	public HdpDatNodMemTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measureHash) {
		String logPrefix = "[computeMeasures] : ";
		try {

			String responseString = getJSONDataFromURL("jmx", targetHost, nameNodeWebPortNo, this.userNameNN);
			if (responseString == null || responseString.trim().length() == 0) {
				logMessage = logPrefix
						+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			// Maps each LiveNodes key to its infoAddr.
			Hashtable dataNodeJMXURLHT = new Hashtable();
			// Per-node metric lists keyed by the host name from each node's own JMX bean, not by
			// the LiveNodes key.
			Hashtable dataNodeDataHash = new Hashtable();
			System.out.println(entity + "responseString::" + responseString);
			dataNodeJMXURLHT = getNameNodeData(responseString);
			if (dataNodeJMXURLHT != null && !dataNodeJMXURLHT.isEmpty() && dataNodeJMXURLHT.size() != 0) {
				Enumeration enum1 = dataNodeJMXURLHT.keys();

				while (enum1.hasMoreElements()) {
					try {
						String nodeKey  =(String)enum1.nextElement();
						String urlString =(String)dataNodeJMXURLHT.get(nodeKey);
						// The infoAddr (host:port) is passed as the URL target, so each data
						// node's own web port is queried.
						responseString = getJSONDataFromURL("jmx", urlString, this.userNameNN);
						// An empty data node response skips only that node; the other nodes are
						// still read and reported.
						if (responseString == null || responseString.trim().length() == 0) {
							logMessage = logPrefix
									+ "Response for method is null or empty ,So skipping this DataNode";
							printOut(logMessage, debug);
							putWarningMessageToLogfile(logMessage);
							logMessage = "";
							continue;
						}
						System.out.println(entity + " ::responseDataNodeString::" + responseString);
						// The list is null only for a blank response and empty when no
						// DataNodeActivity bean was found or parsing failed; both cases leave the
						// node out of this run.
						ArrayList dataNodeDetList = getDataNodeData(responseString);
						if(dataNodeDetList != null && dataNodeDetList.size()> 0){
							// Two nodes reporting the same tag.Hostname would share one key, and
							// the later one read replaces the earlier.
							dataNodeDataHash.put((String)dataNodeDetList.get(0), dataNodeDetList);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if(dataNodeDataHash != null && dataNodeDataHash.size()> 0){
					Enumeration enum2 = dataNodeDataHash.keys();
					while(enum2.hasMoreElements()){
						String hostKey = (String)enum2.nextElement();
						ArrayList currList  =(ArrayList)dataNodeDataHash.get(hostKey) ;
						if(currList != null && currList.size() != 0){
							// A host appears in the output only when the previous snapshot exists
							// and holds that host too. A host that is new since the last run gets
							// no measures now and is diffed on the next run.
							if(prevDataNodeDetHash != null && prevDataNodeDetHash.size()> 0){
								ArrayList prevList = (ArrayList)prevDataNodeDetHash.get(hostKey);
								if(prevList != null && prevList.size() != 0){

									// Index 0 holds the host name, the metrics follow from index 1 in the order filled by getDataNodeData
									double ramDiskBlocksWriteCur = 0.0;
									double ramDiskBlocksWriteFallbackCur = 0.0;
									double ramDiskBytesWriteCur =0.0;
									double ramDiskBlocksReadHitsCur = 0.0;
									double ramDiskBlocksEvictedCur = 0.0;
									double ramDiskBlocksEvictedWithoutReadCur = 0.0;
									double ramDiskBlocksEvictionWindowMsAvgTimeCur                               = 0.0;
									double ramDiskBlocksDeletedBeforeLazyPersistedCur                               = 0.0;
									double ramDiskBytesLazyPersistedCur    = 0.0;
									double ramDiskBlocksLazyPersistWindowMsNumOpsCur    = 0.0;
									double ramDiskBlocksLazyPersistWindowMsAvgTimeCur = 0.0;
									double ramDiskBlocksWritePrev = 0.0;
									double ramDiskBlocksWriteFallbackPrev = 0.0;
									double ramDiskBytesWritePrev =0.0;
									double ramDiskBlocksReadHitsPrev = 0.0;
									double ramDiskBlocksEvictedPrev = 0.0;
									double ramDiskBlocksEvictedWithoutReadPrev = 0.0;
									double ramDiskBlocksDeletedBeforeLazyPersistedPrev                               = 0.0;
									double ramDiskBytesLazyPersistedPrev    = 0.0;
									double ramDiskBlocksLazyPersistWindowMsNumOpsPrev    = 0.0;


									System.out.println(entity + "INFO::"+hostKey +" ::currList::" + currList );
									System.out.println(entity + "INFO::"+hostKey +" ::prevList::" + prevList );


									ramDiskBlocksWriteCur = (Double)currList.get(1); // Start with 1
									ramDiskBlocksWriteFallbackCur = (Double)currList.get(2);
									ramDiskBytesWriteCur =  (Double)currList.get(3);
									ramDiskBlocksReadHitsCur = (Double)currList.get(4);
									ramDiskBlocksEvictedCur =  (Double)currList.get(5);
									ramDiskBlocksEvictedWithoutReadCur =  (Double)currList.get(6);
									ramDiskBlocksEvictionWindowMsAvgTimeCur                                =  (Double)currList.get(7);
									ramDiskBlocksDeletedBeforeLazyPersistedCur                                =  (Double)currList.get(8);
									ramDiskBytesLazyPersistedCur     =  (Double)currList.get(9);
									ramDiskBlocksLazyPersistWindowMsNumOpsCur     =  (Double)currList.get(10);
									ramDiskBlocksLazyPersistWindowMsAvgTimeCur  =  (Double)currList.get(11);
									// PREVIOUS DataNodeActivity METRIC VALUES
									ramDiskBlocksWritePrev = (Double)prevList.get(1);
									ramDiskBlocksWriteFallbackPrev  = (Double)prevList.get(2);
									ramDiskBytesWritePrev  =   (Double)prevList.get(3);
									ramDiskBlocksReadHitsPrev = (Double)prevList.get(4);
									ramDiskBlocksEvictedPrev = (Double)prevList.get(5);
									ramDiskBlocksEvictedWithoutReadPrev =  (Double)prevList.get(6);
									ramDiskBlocksDeletedBeforeLazyPersistedPrev                              =  (Double)prevList.get(8);
									ramDiskBytesLazyPersistedPrev     =  (Double)prevList.get(9);
									ramDiskBlocksLazyPersistWindowMsNumOpsPrev     =  (Double)prevList.get(10);


									// Nine counters are diffed, current against previous, through
									// getDiff. Each result is then turned into a rate below.
									double RamDiskBlocksWriteDiff          =  getDiff(ramDiskBlocksWriteCur,  ramDiskBlocksWritePrev);
									double RamDiskBlocksWriteFallbackDiff  = getDiff(ramDiskBlocksWriteFallbackCur, ramDiskBlocksWriteFallbackPrev);
									double RamDiskBytesWriteDiff           =  getDiff(ramDiskBytesWriteCur, ramDiskBytesWritePrev );
									double RamDiskBlocksReadHitsDiff       = getDiff(ramDiskBlocksReadHitsCur, ramDiskBlocksReadHitsPrev);
									double RamDiskBlocksEvictedDiff        = getDiff(ramDiskBlocksEvictedCur, ramDiskBlocksEvictedPrev);
									double RamDiskBlocksEvictedWithoutReadDiff   =  getDiff(ramDiskBlocksEvictedWithoutReadCur,ramDiskBlocksEvictedWithoutReadPrev  );


									double RamDiskBlocksDeletedBeforeLazyPersistedDiff = getDiff(ramDiskBlocksDeletedBeforeLazyPersistedCur,ramDiskBlocksDeletedBeforeLazyPersistedPrev );
									double RamDiskBytesLazyPersistedDiff    =  getDiff(ramDiskBytesLazyPersistedCur,    ramDiskBytesLazyPersistedPrev   );
									double RamDiskBlocksLazyPersistWindowMsNumOpsDiff    = getDiff(ramDiskBlocksLazyPersistWindowMsNumOpsCur,    ramDiskBlocksLazyPersistWindowMsNumOpsPrev );

									// METRIC VALUES
									// 1. Each counter difference is divided by timeSinceLastTest to make the metric per sec
									// 	  if the value is not greater than zero , then just pass the value as it is .
									// 	  The average times are passed on as read.
									double ramDiskBlocksWritePerSec                                      =  measurePerSecCalc(RamDiskBlocksWriteDiff);
									double ramDiskBlocksWriteFallbackPerSec                               =  measurePerSecCalc(RamDiskBlocksWriteFallbackDiff);
									double ramDiskBytesWriteCurPerSec                                     =  measurePerSecCalc(RamDiskBytesWriteDiff);
									double ramDiskBlocksReadHitsPerSec                                    =  measurePerSecCalc(RamDiskBlocksReadHitsDiff);
									double ramDiskBlocksEvictedPerSec                                     =  measurePerSecCalc(RamDiskBlocksEvictedDiff);
									double ramDiskBlocksEvictedWithoutReadPerSec                          =  measurePerSecCalc(RamDiskBlocksEvictedWithoutReadDiff);
									double ramDiskBlocksDeletedBeforeLazyPersistedPerSec                  =  measurePerSecCalc(RamDiskBlocksDeletedBeforeLazyPersistedDiff);
									double ramDiskBytesLazyPersistedPerSec                                =  measurePerSecCalc(RamDiskBytesLazyPersistedDiff);
									double ramDiskBlocksLazyPersistWindowMsNumOpsPerSec                   =  measurePerSecCalc(RamDiskBlocksLazyPersistWindowMsNumOpsDiff);

									// Eleven values in the order above. Position 6 and position 10
									// hold the current averages, and the rest hold rates.
									ArrayList measureList = new ArrayList();
									measureList.add(new Double(ramDiskBlocksWritePerSec)); // START MEASURE ARRAY INDEX FROM 0
									measureList.add(new Double(ramDiskBlocksWriteFallbackPerSec));
									measureList.add(new Double(ramDiskBytesWriteCurPerSec));
									measureList.add(new Double(ramDiskBlocksReadHitsPerSec));
									measureList.add(new Double(ramDiskBlocksEvictedPerSec));
									measureList.add(new Double(ramDiskBlocksEvictedWithoutReadPerSec));
									measureList.add(new Double(ramDiskBlocksEvictionWindowMsAvgTimeCur));
									measureList.add(new Double(ramDiskBlocksDeletedBeforeLazyPersistedPerSec));
									measureList.add(new Double(ramDiskBytesLazyPersistedPerSec));
									measureList.add(new Double(ramDiskBlocksLazyPersistWindowMsNumOpsPerSec));
									measureList.add(new Double(ramDiskBlocksLazyPersistWindowMsAvgTimeCur));

									System.out.println(entity + "INFO::"+hostKey +" ::MeasureLsit::" + measureList );
									// Reported under the host name so each data node gets its own
									// row.
									addNewMeasure(hostKey, measureList);
								}
							}else{
								// With no snapshot yet, every host gets measureCount values of -5
								// to mark that no rate can be computed. The real values from this
								// run still go into the snapshot below.
								ArrayList measureList = new ArrayList();
								for (int j = 0; j < measureCount; j++) {
									measureList.add(new Double(-5));
								}
								addNewMeasure(hostKey, measureList );
							}

						}
					}
				}

				// The snapshot is replaced even when no node returned data. In that case it
				// becomes empty, and the next run reports -5 placeholders again.
				prevDataNodeDetHash = (Hashtable) dataNodeDataHash.clone();

			} else {

				// No live node could be listed, so one host-less list of -5 placeholders is
				// reported. The snapshot is left unchanged.
				ArrayList measureList = new ArrayList();
				for (int j = 0; j < measureCount; j++) {
					measureList.add(new Double(-5));
				}
				addNewMeasure(measureList);

				logMessage = logPrefix + "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName +" Port :"+portNo , e.toString());
		}
	}

	/**
	 * Pulls the live data node addresses out of the NameNode JMX JSON. It returns null for blank
	 * input. Otherwise it returns a table mapping each LiveNodes key to its infoAddr. The table is
	 * empty when the NameNodeInfo bean is absent or parsing fails, and in the failure case it
	 * keeps any entries added before the exception.
	 */
	private Hashtable getNameNodeData(String json) {
		if (json == null ||json.trim().length() == 0) {
			return null;
		}

		Hashtable urlHashTable = new Hashtable();

		String logPrefix = "[getNameNodeData] : ";
		JSONObject object = null;
		try {
			JSONParser parser = new JSONParser();

			object = (JSONObject) parser.parse(json);
			JSONArray array = (JSONArray) object.get("beans");
			JSONObject beansObject = null;
			String nameKey = "";
			for (int i = 0; i < array.size(); i++) {
				beansObject = (JSONObject) array.get(i);
				nameKey = getValueFromJSONObject(beansObject, "name");
				// Only the first bean with this exact name, ignoring case, is used; the break
				// below stops the scan after it.
				if(nameKey.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeInfo")){
					// LiveNodes holds a JSON object keyed by data node, each entry carrying its infoAddr (host:port)
					String liveDataNodes =  getValueFromJSONObject(beansObject, "LiveNodes").trim();
					System.out.println("liveDataNodes::"+liveDataNodes);

					// The LiveNodes value arrives as a string of JSON text, so it has to be parsed
					// a second time before its entries can be walked.
					JSONObject nodesDetJSond = (JSONObject) parser.parse(liveDataNodes);

					Set keys = nodesDetJSond.keySet();
					System.out.println("KEY::"+keys);
					for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
						String key = (String) iterator.next();
						JSONObject jsonObj = (JSONObject)nodesDetJSond.get(key);
						String infoAddr = getValueFromJSONObject(jsonObj, "infoAddr");
						System.out.println("infoAddr::"+infoAddr);
	 					urlHashTable.put(key, infoAddr); // CREATING URL TABLE
					}
					break;
				}
			}

		}catch(Exception e){
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(logPrefix + "  Output Hashtable :" + urlHashTable);
		return urlHashTable;
	}

	/**
	 * Reads the first bean whose name contains DataNodeActivity. It returns twelve entries: the
	 * host name followed by eleven Doubles in a fixed order, which computeMeasures reads by index.
	 * Blank input gives null. If no matching bean is found, or any value fails before the appends,
	 * the list stays empty because entries are added only after every value has been read.
	 */
	private ArrayList getDataNodeData(String json) {
		if (json == null ||json.trim().length() == 0) {
			return null;
		}

		ArrayList dataNodeDetList = new ArrayList();

		String logPrefix = "[getDataNodeData] : ";
		JSONObject object = null;
		try {
			JSONParser parser = new JSONParser();

			object = (JSONObject) parser.parse(json);
			JSONArray array = (JSONArray) object.get("beans");
			JSONObject beansObject = null;
			String nameKey = "";
			double ramDiskBlocksWrite = 0.0;
			double ramDiskBlocksWriteFallback = 0.0;
			double ramDiskBytesWrite = 0.0;
			double ramDiskBlocksReadHits = 0.0;
			double ramDiskBlocksEvicted = 0.0;
			double ramDiskBlocksEvictedWithoutRead = 0.0;
			double ramDiskEvictionWindowMsAvgTime = 0.0;
			double ramDiskBlocksDeletedBeforeLazyPersisted = 0.0;
			double ramDiskBytesLazyPersisted = 0.0;
			double ramDiskLazyPersistWindowMsNumOps = 0.0;
			double ramDiskLazyPersistWindowMsAvgTime = 0.0;


			// The break after the first match means any later DataNodeActivity bean in the same
			// response is ignored.
			for (int i = 0; i < array.size(); i++) {
				beansObject = (JSONObject) array.get(i);
				nameKey = getValueFromJSONObject(beansObject, "name");
				if(nameKey.indexOf("DataNodeActivity")> -1 ){
					String hostName = getValueFromJSONObject(beansObject, "tag.Hostname").trim();
					ramDiskBlocksWrite        = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksWrite")); // NO NEED TO COVRET TO MB
					ramDiskBlocksWriteFallback= getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksWriteFallback"));
					ramDiskBytesWrite         = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBytesWrite"));
					ramDiskBlocksReadHits     = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksReadHits"));
					ramDiskBlocksEvicted      = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksEvicted"));
					ramDiskBlocksEvictedWithoutRead  = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksEvictedWithoutRead"));
					ramDiskEvictionWindowMsAvgTime                               = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksEvictionWindowMsAvgTime"));
					ramDiskBlocksDeletedBeforeLazyPersisted                      = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksDeletedBeforeLazyPersisted"));
					ramDiskBytesLazyPersisted  				                     = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBytesLazyPersisted"));
					ramDiskLazyPersistWindowMsNumOps         					 = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksLazyPersistWindowMsNumOps"));
					ramDiskLazyPersistWindowMsAvgTime    						 = getDoubleValue(getValueFromJSONObject(beansObject,"RamDiskBlocksLazyPersistWindowMsAvgTime"));

					// Bytes to MB conversion
					if (ramDiskBytesWrite > 0)
						ramDiskBytesWrite = (ramDiskBytesWrite / (1024 * 1024));
					// Only the two byte counters are scaled, and only when positive. For example,
					// 5242880 bytes become 5.0, while zero and negative values pass through
					// unchanged.
					if (ramDiskBytesLazyPersisted > 0)
						ramDiskBytesLazyPersisted = (ramDiskBytesLazyPersisted / (1024 * 1024));

					// This order must match the indexes read in computeMeasures: host at 0, block
					// writes at 1, write fallbacks at 2, and so on up to the lazy-persist average
					// at 11.
					dataNodeDetList.add(hostName);
	 				dataNodeDetList.add(new Double(ramDiskBlocksWrite)); // START MEASURE ARRAY INDEX FROM 1
					dataNodeDetList.add(new Double(ramDiskBlocksWriteFallback));
	 				dataNodeDetList.add(new Double(ramDiskBytesWrite));
	 				dataNodeDetList.add(new Double(ramDiskBlocksReadHits));
					dataNodeDetList.add(new Double(ramDiskBlocksEvicted));
	 				dataNodeDetList.add(new Double(ramDiskBlocksEvictedWithoutRead));
	 				dataNodeDetList.add(new Double(ramDiskEvictionWindowMsAvgTime));
					dataNodeDetList.add(new Double(ramDiskBlocksDeletedBeforeLazyPersisted));
	 				dataNodeDetList.add(new Double(ramDiskBytesLazyPersisted));
					dataNodeDetList.add(new Double(ramDiskLazyPersistWindowMsNumOps));
	 				dataNodeDetList.add(new Double(ramDiskLazyPersistWindowMsAvgTime));
					break;
				}

			}
		}catch(Exception e){
			logMessage = logPrefix + "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			e.printStackTrace();
		}
		printOut(logPrefix + "  dataNodeDetList:" + dataNodeDetList);
		return dataNodeDetList;

	}

	/**
	 * Turns a counter difference into a rate by dividing by timeSinceLastTest. It divides only
	 * when both the interval and the value are positive. A zero or negative diff, or a
	 * non-positive interval, is returned unchanged, so a diff of -40 stays -40 and a diff of 0
	 * stays 0.
	 */
	private double measurePerSecCalc(double value){
		double perSecValueDbl = 0;
		if (timeSinceLastTest > 0) {
			if (value > 0) {
				perSecValueDbl = value / timeSinceLastTest;
			} else {
				perSecValueDbl = value;
			}
		} else {
			perSecValueDbl = value;
		}
		return perSecValueDbl;
	}

	/**
	 * Runs five measurement cycles 30 seconds apart. The first cycle can only report placeholders,
	 * so rates appear from the second cycle on; exceptions are silently dropped.
	 */
	public static void main(String[] args) {
		HdpDatNodMemTest test = new HdpDatNodMemTest(args);
		Hashtable hash;
		for (int i = 0; i < 5; i++) { 
			try {
				hash = new Hashtable();
				test.computeMeasures(hash);
				Thread.sleep(30000);
			}catch(Exception ex){}
		}
	}
}
