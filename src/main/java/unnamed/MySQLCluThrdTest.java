package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test for Cluster Monitor's new style Dynamic Info handler
 */
public class MySQLCluThrdTest extends EgMySQLCluBase {

    /**
     * Per-host raw thread values from the previous pass, used as the diff base.
     */
    public Hashtable prevHash = new Hashtable();

    public MySQLCluThrdTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);
        //Now testing everything in the new style                                       
        isNewDynamicInfoTest = true;
    }


    /**
     * Reads five thread values per node. Two are diffed against the previous call and three are
     * reported as they are. Results depend on timeSinceLastTest being positive.
     */
    public void debugComputeMeasures(Hashtable hostPortHash, boolean testModeOn) {

        try{

            String methodName="[debugComputeMeasures]:";
            // Make sure that the metrics have been collected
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

            // An empty or null cluster list leaves prevHash untouched.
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
                        // An empty entry reuses the prior host and port, so that node is read
                        // twice. A one-element entry throws.
                        if ((individualList!=null) && (individualList.size() > 0)) {

                            hostAddr = (String) individualList.get(0);
                            port= (String) individualList.get(1);
                        }
                        // The host address is used as the key of the results

                        ArrayList mysqlStatusMeasures = getMySqlStatusMeasures(hostAddr,port,db_name,userName,password,"ThreadTest",measurePeriod);
                        printOut(methodName+"Measure data from mysqlStatusMeasures :"+mysqlStatusMeasures);

                        // Check that the measure was taken
                        if (mysqlStatusMeasures == null) {
                            // Set measures to an error value
                            keyList = new ArrayList();
                            // Five error values, matching the five thread measures.
                            for(int mm=0;mm<5;mm++)
                                keyList.add(new Double(-5.0));
                            addNewMeasure(keyList);

                        } else {
                            double threadsCachedPerMin = 0.0;
                            double connectionsPerSec=0.0;
                            double abortedConnsPerMin=0.0;
                            double abortedClientsPerMin = 0.0;
                            double threadsRunning = 0.0;

                            //Now the order is critical as we know what is coming in there from mysqlStatusMeasures array
                            double threadsCachedPerMin1 = ((Double)mysqlStatusMeasures.get(0)).doubleValue();
                            double connectionsPerSec1=((Double)mysqlStatusMeasures.get(1)).doubleValue();
                            double abortedConnsPerMin1=((Double)mysqlStatusMeasures.get(2)).doubleValue();
                            double abortedClientsPerMin1 = ((Double)mysqlStatusMeasures.get(3)).doubleValue();
                            double threadsRunning1 = ((Double)mysqlStatusMeasures.get(4)).doubleValue();

                            // Store the raw values for this node
                            ArrayList tmpList=new ArrayList();
                            tmpList.add(new Double(threadsCachedPerMin1));
                            tmpList.add(new Double(connectionsPerSec1));
                            tmpList.add(new Double(abortedConnsPerMin1));
                            tmpList.add(new Double(abortedClientsPerMin1));
                            tmpList.add(new Double(threadsRunning1));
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
                                double threadsCachedPerMinPerNode = 0.0;
                                double connectionsPerSecPerNode = 0.0;
                                double abortedConnsPerMinPerNode=0.0;
                                double abortedClientsPerMinPerNode=0.0;
                                double threadsRunningPerNode=0.0;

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

                                //CALCULATE THE MEASURES ONLY IF THE TIMESINCE LAST TEST IS POSITIVE
                                if(timeSinceLastTest>0)
                                {
                                    // Values 0, 2 and 4 are the current readings. Only values 1
                                    // and 3 are diffed against the previous call.
                                    threadsCachedPerMinPerNode = ((Double)currList.get(0)).doubleValue();
                                    connectionsPerSecPerNode = getDiff(((Double)currList.get(1)).doubleValue(),(((Double)prevList.get(1)).doubleValue()));
                                    abortedConnsPerMinPerNode= ((Double)currList.get(2)).doubleValue();
                                    abortedClientsPerMinPerNode = getDiff(((Double)currList.get(3)).doubleValue(),(((Double)prevList.get(3)).doubleValue()));
                                    threadsRunningPerNode = ((Double)currList.get(4)).doubleValue();

                                    measureList.add(new Double(threadsCachedPerMinPerNode));
                                    measureList.add(new Double(connectionsPerSecPerNode));
                                    measureList.add(new Double(abortedConnsPerMinPerNode));
                                    measureList.add(new Double(abortedClientsPerMinPerNode));
                                    measureList.add(new Double(threadsRunningPerNode));
                                }
                                else //Time since last test is 0 or -ve !!!!
                                {
                                    // Store ERROR values since time since last test is <=0
                                    measureList =new ArrayList();
                                    measureList.add(new Double(-5.0));
                                    measureList.add(new Double(-5.0));
                                    measureList.add(new Double(-5.0));
                                    measureList.add(new Double(-5.0));
                                    measureList.add(new Double(-5.0));
                                }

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

    }//debugComputeMeasures


    @Override
    public void computeMeasures(Hashtable hostPortHash) {
        debugComputeMeasures(hostPortHash,false);
    }

    /**
     * main method
     *
     */
    public static void main(String[] args) {

        MySQLCluThrdTest monitor = new MySQLCluThrdTest(args);
        // Debug loop in test mode, every 3 seconds.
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
