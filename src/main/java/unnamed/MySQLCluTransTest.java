package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test for  MySQL CLuster Transactions monitor
 */
public class MySQLCluTransTest extends EgMySQLCluBase {

    /**
     * Per-host raw transaction values from the previous call that had data.
     */
    public Hashtable prevHash = new Hashtable();

    public MySQLCluTransTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        //Now testing everything in the new style
        isNewDynamicInfoTest = true;
    }

    /**
     * Reports, per node, the transaction diff, the commit diff and the commit share of their sum.
     * With testModeOn the per-host results are only printed.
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
            printOut("clustListHash :"+clustListHash);
            Hashtable currHash = new Hashtable();

            //Error values added for a node whose measures could not be read
            ArrayList keyList = new ArrayList();


            if (clustListHash!=null && clustListHash.size()>0) {

                // Host addresses exists
                String db_name = this.db;
                if (clustListHash.containsKey("Available_Nodes")) {

                    // This is arraylist with all available nodes and ports.
                    ArrayList hostPortList = (ArrayList) clustListHash.get("Available_Nodes");
                    printOut("hostPortList :"+hostPortList);

                    // Cycle through all the hosts
                    String hostAddr = "";
                    String port="";
                    if ((hostPortList!=null) && (hostPortList.size() > 0)) {

                    // Get the host and port of each node
                    for (int i = 0; i < hostPortList.size(); i++) {

                        //An arrayList containing one host+port information, i.e. length=2
                        ArrayList individualList = (ArrayList) hostPortList.get(i);
                        printOut("individualList :"+individualList);
                        // An empty entry reuses the previous host and port. A one-element entry
                        // throws on get(1).
                        if ((individualList!=null) && (individualList.size() > 0)) {

                            hostAddr = (String) individualList.get(0);
                            port= (String) individualList.get(1);
                        }
                        // The host address is used as the key of the results

                        ArrayList mysqlStatusMeasures = getMySqlStatusMeasures(hostAddr,port,db_name,userName,password,"TransTest",measurePeriod);
                        printOut("Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);

                        // Check that the measure was taken
                        if (mysqlStatusMeasures == null) {
                            // Set measures to an error value
                            keyList = new ArrayList();
                            // Three error values: the two diffs plus the derived ratio.
                            for(int mm=0;mm<3;mm++)
                                keyList.add(new Double(-5.0));
                            addNewMeasure(keyList);

                        } else {
                            double trans_rate=0.0;
                            double commit_chance_per_trans = 0.0;

                            //Now the order is critical as we know what is coming in there from mysqlStatusMeasures array
                            double trans = ((Double)mysqlStatusMeasures.get(0)).doubleValue();
                            double commit_chance=((Double)mysqlStatusMeasures.get(1)).doubleValue();

                            // Store the raw values for this node
                            ArrayList tmpList=new ArrayList();
                            tmpList.add(new Double(trans));
                            tmpList.add(new Double(commit_chance));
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
                                double transPerSecPerNode = 0.0;
                                double commitChancePerTrans = 0.0;


                                // Get the previous values
                                ArrayList currList = new ArrayList();
                                ArrayList prevList = new ArrayList();
                                prevList = (ArrayList)prevHash.get(hostAddr);
                                printOut("prevList :"+prevList);
                                // A host with no previous values is skipped and reports nothing
                                // this round.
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
                                transPerSecPerNode= getDiff(((Double)currList.get(0)).doubleValue(),(((Double)prevList.get(0)).doubleValue()));
                                commitChancePerTrans= getDiff(((Double)currList.get(1)).doubleValue(),(((Double)prevList.get(1)).doubleValue()));

                                //Avoid dividing by zero
                                double commitRatio;
                                // The ratio is commitDiff/(transDiff+commitDiff). For example,
                                // diffs 30 and 10 give 10/40 = 0.25. A zero sum gives 0.0. The sum
                                // can also be zero when the two diffs cancel, such as -5 and 5.
                                if ((transPerSecPerNode+commitChancePerTrans)!=0.0)
                                    commitRatio=commitChancePerTrans/(transPerSecPerNode+commitChancePerTrans);
                                else
                                    commitRatio=0.0;


                                measureList.add(new Double(transPerSecPerNode));
                                measureList.add(new Double(commitChancePerTrans));
                                measureList.add(new Double(commitRatio));
                            }
                            else
                            {
                            // Store ERROR values since this is first measurement, cant do diff
                                measureList =new ArrayList();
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
                        addNewMeasure(measureList);
                    }

                    // save current device measurement to prev
                    prevHash=(Hashtable)currHash.clone();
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
    public static void main(String[] args) {

        MySQLCluTransTest monitor = new MySQLCluTransTest(args);

        // Debug loop: one pass in test mode every 3 seconds.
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
