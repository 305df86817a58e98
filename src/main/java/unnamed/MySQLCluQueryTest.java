package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Check the various query types for the MySQL Cluster monitor
 */
public class MySQLCluQueryTest extends EgMySQLCluBase {

    /**
     * Raw per-node values from the previous call, keyed by host address; the next call diffs
     * against them. It holds one call's values only and is replaced at the end of each successful
     * pass.
     */
    public Hashtable prevHash = new Hashtable();

    public MySQLCluQueryTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        //Now testing everything in the new style
        isNewDynamicInfoTest = true;
    }

    /**
     * Collects the eight query values for every node, stores them per host and, from the second
     * call on, reports each one against the previous call's value. With testModeOn the per-host
     * results are only printed, but error rows are still added. hostPortHash is not read here.
     */
    public void debugComputeMeasures(Hashtable hostPortHash, boolean testModeOn) {

        try {

            // Make sure that the metrics have been collected
            String methodName = "[debugComputeMeasures]:";
            collectMetrics();
            /*! The clustListHash holds the nodes that need to be monitored under the key
             *  "Available_Nodes", as an ArrayList of {hostname address, port number} ArrayLists.
             */
            String monitorDescription = reportingName + ":" + portNo + ":" + db;
            Hashtable clustListHash = getData(monitorDescription);
            printOut(methodName+"clustListHash :"+clustListHash);
            Hashtable currHash = new Hashtable();

            //Error values added for a node whose measures could not be read
            ArrayList keyList = new ArrayList();


            // A null or empty cluster list skips everything, prevHash included, so the next call
            // still diffs against the last call that had nodes.
            if (clustListHash!=null && clustListHash.size()>0) {

                // Host addresses exists
                String db_name = this.db;
                if (clustListHash.containsKey("Available_Nodes")) {

                    // This is arraylist with all available nodes and ports.
                    ArrayList hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
                    printOut(methodName+"hostPortList :"+hostPortList);

                    // Cycle through all the hosts
                    String hostAddr = "";
                    String port="";
                    if ((hostPortList!=null) && (hostPortList.size() > 0)) {

                    // Get the host and port of each node
                    for (int i = 0; i < hostPortList.size(); i++) {

                        //An arrayList containing one host+port information, i.e. length=2
                        ArrayList individualList = (ArrayList) hostPortList.get(i);
                        printOut(methodName+"individualList :"+individualList);
                        // An empty or null entry leaves hostAddr and port at the previous node's
                        // values, so that node is queried again. An entry with one element fails
                        // on get(1) and ends the whole pass in the catch below.
                        if ((individualList!=null) && (individualList.size() > 0)) {

                            hostAddr = (String) individualList.get(0);
                            port= (String) individualList.get(1);
                        }
                        // The host address is used as the key of the results

                        ArrayList mysqlStatusMeasures = getMySqlStatusMeasures(hostAddr,port,db_name,userName,password,"queryTest",measurePeriod);
                        printOut(methodName+"Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);

                        // Check that the measure was taken
                        if (mysqlStatusMeasures == null) {
                            // Set measures to an error value
                            keyList = new ArrayList();
                            // Eight error values, one per query measure, with no host attached,
                            // unlike the per-host addNewMeasure call further down.
                            for(int mm=0;mm<8;mm++)
                                keyList.add(new Double(-5.0));
                            addNewMeasure(keyList);

                        } else {
                            double locking_deadlock_rate = 0.0;
                            double com_stmt_execute_rate=0.0;
                            double com_stmt_prepare_rate=0.0;
                            double Qcache_hits_rate=0.0;
                            double Qcache_inserts_rate=0.0;
                            double Qcache_not_cached_rate=0.0;
                            double Qcache_queries_in_cache_rate = 0.0;
                            double questionsPerSec_rate = 0.0;

                            //Now the order is critical as we know what is coming in there from mysqlStatusMeasures array
                            double locking_deadlock=((Double)mysqlStatusMeasures.get(0)).doubleValue();
                            double com_stmt_execute=((Double)mysqlStatusMeasures.get(1)).doubleValue();
                            double com_stmt_prepare=((Double)mysqlStatusMeasures.get(2)).doubleValue();
                            double Qcache_hits = ((Double)mysqlStatusMeasures.get(3)).doubleValue();
                            double Qcache_inserts = ((Double)mysqlStatusMeasures.get(4)).doubleValue();
                            double Qcache_not_cached = ((Double)mysqlStatusMeasures.get(5)).doubleValue();
                            double Qcache_queries_in_cache = ((Double)mysqlStatusMeasures.get(6)).doubleValue();
                            double questionsPerSec=((Double)mysqlStatusMeasures.get(7)).doubleValue();

                            // Store the raw values for this node
                            ArrayList tmpList=new ArrayList();
                            tmpList.add(new Double(locking_deadlock));
                            tmpList.add(new Double(com_stmt_execute));
                            tmpList.add(new Double(com_stmt_prepare));
                            tmpList.add(new Double(Qcache_hits));
                            tmpList.add(new Double(Qcache_inserts));
                            tmpList.add(new Double(Qcache_not_cached));
                            tmpList.add(new Double(Qcache_queries_in_cache));
                            tmpList.add(new Double(questionsPerSec));

                                // A host listed twice keeps only its last reading, since the host
                                // address is the key.
                                currHash.put(hostAddr,tmpList);
                        } // Measures calculated, all current measures stored in currHash

                        printOut(methodName+"Currhash :"+currHash);
                        printOut(methodName+"prevhash :"+prevHash);
                            }

                    }
                }

                    // Add the measure to the device now
                    if ((currHash != null) && (currHash.size() > 0)) {

                        // Check if there are previous values and add measure
                        Enumeration enum1=currHash.keys();
                        while (enum1.hasMoreElements()) {
                            String hostAddr=(String)enum1.nextElement();
                            ArrayList measureList=new ArrayList();

                            // Check if there is a previous hash values
                            if ((prevHash != null) && (prevHash.size() > 0)) {

                                // Add the new measures - [key=host,value=measurelist]
                                // Calculate the diff between curr and prev measures
                                double lockingDeadlocksDiffPerSec = 0.0;
                                double comStmtExecuteDiffPerSec = 0.0;
                                double comStmtPrepareDiffPerSec = 0.0;
                                double QcacheHitsDiff = 0.0;
                                double QcacheInsertsDiff = 0.0;
                                double QcacheNotCachedDiff = 0.0;
                                double QcacheQueriesPerSecDiff = 0.0;
                                double queriesPerSecDiff = 0.0;

                                // Get the previous values
                                ArrayList currList = new ArrayList();
                                ArrayList prevList = new ArrayList();
                                prevList = (ArrayList)prevHash.get(hostAddr);
                                printOut(methodName+"prevList :"+prevList);
                                if ((prevList == null) || (prevList.size() == 0)) {
                                    continue;
                                }
                                // Get the current values
                                currList=(ArrayList)currHash.get(hostAddr);
                                printOut(methodName+"currList :"+currList);
                                if ((currList == null) || (currList.size() == 0)) {
                                    continue;
                                }

                                //CALCULATE THE MEASURES
                                lockingDeadlocksDiffPerSec = getDiff(((Double)currList.get(0)).doubleValue(),(((Double)prevList.get(0)).doubleValue()));
                                comStmtExecuteDiffPerSec = getDiff(((Double)currList.get(1)).doubleValue(),(((Double)prevList.get(1)).doubleValue()));
                                comStmtPrepareDiffPerSec = getDiff(((Double)currList.get(2)).doubleValue(),(((Double)prevList.get(2)).doubleValue()));

                                QcacheHitsDiff = getDiff(((Double)currList.get(3)).doubleValue(),(((Double)prevList.get(3)).doubleValue()));
                                QcacheInsertsDiff = getDiff(((Double)currList.get(4)).doubleValue(),(((Double)prevList.get(4)).doubleValue()));
                                QcacheNotCachedDiff = getDiff(((Double)currList.get(5)).doubleValue(),(((Double)prevList.get(5)).doubleValue()));

                                QcacheQueriesPerSecDiff = getDiff(((Double)currList.get(6)).doubleValue(),(((Double)prevList.get(6)).doubleValue()));   
                                queriesPerSecDiff = getDiff(((Double)currList.get(7)).doubleValue(),(((Double)prevList.get(7)).doubleValue()));

                                //Only the deadlock count is converted to a per second rate
                                double lockingDeadlocksDiffPerSecRate = perSecCalc(lockingDeadlocksDiffPerSec);

                                //Adding the measures to the arraylist
                                measureList.add(new Double(lockingDeadlocksDiffPerSecRate));
                                measureList.add(new Double(comStmtExecuteDiffPerSec));
                                measureList.add(new Double(comStmtPrepareDiffPerSec));
                                measureList.add(new Double(QcacheHitsDiff));

                                measureList.add(new Double(QcacheInsertsDiff));
                                measureList.add(new Double(QcacheNotCachedDiff));
                                measureList.add(new Double(QcacheQueriesPerSecDiff));                               
                                measureList.add(new Double(queriesPerSecDiff));
                            }
                            else
                            {
                            // Store ERROR values since this is first measurement, cant do diff
                                measureList =new ArrayList();
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                                measureList.add(new Double(-5.0));
                            }

                            // Add test measure in the given order
                            if (!testModeOn)
                                addNewMeasure(hostAddr,measureList);
                            printOut(methodName+"Adding measure info "+hostAddr+", measurelist "+measureList);
                        }
                    }
                    else {
                        // No measurements taken, measured values must be in error
                        ArrayList measureList =new ArrayList();
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        measureList.add(new Double(-5.0));
                        addNewMeasure(measureList);
                    }

                    // save current device measurement to prev
                    prevHash = currHash;
                    printOut("After cloning prevhash :"+prevHash);

            }
        } // try
        catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    } //debugComputeMeasures

    /**
     * Computes the measures for all nodes of the cluster
     */
    @Override
    public void computeMeasures(Hashtable hostPortHash) {
        debugComputeMeasures(hostPortHash,false);
    }


    /**
	 * main method
	 *
	 */
	public static void main(String[] args)
	{

        MySQLCluQueryTest monitor = new MySQLCluQueryTest(args);

                    // Endless debug loop: one pass every 3 seconds in test mode, so per-host
                    // values go only to printOut.
                    for (int i=0; ;i++) {

                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            // do nothing, but pause at logging start
                        }
                        Hashtable hostPortHash=new Hashtable();
                        monitor.debugComputeMeasures(hostPortHash,true);
                    }

    }



}
