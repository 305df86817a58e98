package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to check the Resource test MySQL Cluster monitor
 */
public class MySQLCluResrcTest extends EgMySQLCluBase {


    /**
     * Raw per-node values from the last call with data, keyed by host address. They give the base
     * for the diffs.
     */
    public Hashtable prevHash = new Hashtable();

    //Constructor
    public MySQLCluResrcTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        //Now testing everything in the new style
        isNewDynamicInfoTest = true;
    }

    /**
     * Reads the three resource values per node and reports each as a diff against the previous
     * call. With testModeOn the per-host results are only printed.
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


            // With no cluster data, prevHash is left as it was, so the next diffs span more than
            // one interval.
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
                        // An empty entry reuses the previous node's host and port. A one-element
                        // entry throws on get(1) and aborts the pass.
                        if ((individualList!=null) && (individualList.size() > 0)) {

                            hostAddr = (String) individualList.get(0);
                            port= (String) individualList.get(1);
                        }
                        // The host address is used as the key of the results

                        ArrayList mysqlStatusMeasures = getMySqlStatusMeasures(hostAddr,port,db_name,userName,password,"ResourceTest",measurePeriod);
                        printOut(methodName+"Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);

                        // Check that the measure was taken
                        if (mysqlStatusMeasures == null) {
                            // Set measures to an error value
                            keyList = new ArrayList();
                            // Three error values, one per resource measure, added without a host.
                            for(int mm=0;mm<3;mm++)
                                keyList.add(new Double(-5.0));
                            addNewMeasure(keyList);

                        } else {
                            double connsPerCPUSec = 0.0;
                            double Innodb_data_read_rate=0.0;
                            double Innodb_data_written_rate=0.0;

                            //Now the order is critical as we know what is coming in there from mysqlStatusMeasures array
                            double connsPerCPUSec1 = ((Double)mysqlStatusMeasures.get(0)).doubleValue();
                            double Innodb_data_read=((Double)mysqlStatusMeasures.get(1)).doubleValue();
                            double Innodb_data_written=((Double)mysqlStatusMeasures.get(2)).doubleValue();


                            // Store the raw values for this node
                            ArrayList tmpList=new ArrayList();
                            tmpList.add(new Double(connsPerCPUSec1));
                            tmpList.add(new Double(Innodb_data_read));
                            tmpList.add(new Double(Innodb_data_written));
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
                                double connsPerCPUSecPerNode = 0.0;
                                double DataRead = 0.0;
                                double DataWritten = 0.0;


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
                                connsPerCPUSecPerNode = getDiff(((Double)currList.get(0)).doubleValue(),(((Double)prevList.get(0)).doubleValue()));
                                DataRead= getDiff(((Double)currList.get(1)).doubleValue(),(((Double)prevList.get(1)).doubleValue()));
                                DataWritten= getDiff(((Double)currList.get(2)).doubleValue(),(((Double)prevList.get(2)).doubleValue()));


                                //Adding the measures to the arraylist
                                measureList.add(new Double(connsPerCPUSecPerNode));
                                measureList.add(new Double(DataRead));
                                measureList.add(new Double(DataWritten));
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
    public static void main(String[] args)
    {

        MySQLCluResrcTest monitor = new MySQLCluResrcTest(args);

        // Debug loop: one pass every 3 seconds in test mode, never ending.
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
