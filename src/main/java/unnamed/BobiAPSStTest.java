/*
 * Collects status figures for each adaptive processing server whose name starts with the node
 * name. Each pass queries the attributes in attrArrayList and reports four values per server:
 * health, running state, enabled state and busy threads. For servers whose health value is below
 * 3, it also builds one separator-joined string of PID and JVM details and stores it in
 * aPServerHealthStHT under the server name. That table keeps its entries across passes until
 * freeTest replaces it, and the field separator is fetched lazily on first construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test to collect status metrics for (Adaptive Processing Server)
 */

public class BobiAPSStTest extends BobiBase 
{
    /**
     * Four status values per server, matching dataArrayList and dummymeasureArrayList.
     */
    private static final int ADAPTIVE_PROCESSING_SERVER_STATUS_MEASURE_COUNT = 4;
	private static final String SERVER_TYPE 				= "aps";
    /**
     * Maps server name to a one-element list holding the detail string; it is written only for
     * servers with health below 3, and a later healthy pass does not remove an existing entry.
     */
    public   Hashtable aPServerHealthStHT 			= new Hashtable();

    private static final String HEALTH_STATE 				= "Health State";
    private static final String SERVER_RUNNING_STATE		= "Server Running State";
    private static final String SERVER_ENABLED_STATE 		= "Server Enabled State";
    private static final String BUSY_SERVER_THREADS 		= "Busy Server Threads";
    private static final String PID 						= "PID";
    private static final String JVM_DEBUG_INFO  			= "JVM Debug Info";
    private static final String JVM_TRACE_FLAGS 			= "JVM Trace Flags";	    
    private static final String JVM_VERSION_INFO 			= "JVM Version Info";	    
    private static final String SERVICES 					= "Services";	    

    /**
     * The last five attributes are read only for the detail string and are not reported as
     * measures.
     */
    private static final ArrayList attrArrayList             = new ArrayList();
    private static final ArrayList dummymeasureArrayList  = new ArrayList();

    /**
     * Empty until a constructor fills it, so an empty value means not yet fetched; syncLock is the
     * shared object locked while fetching.
     */
    private static String fieldSep;
    private static String syncLock;

    static
    {
        attrArrayList.add (HEALTH_STATE	  				);
        attrArrayList.add (SERVER_RUNNING_STATE  		);
        attrArrayList.add (SERVER_ENABLED_STATE 		);
        attrArrayList.add (BUSY_SERVER_THREADS  		);
        attrArrayList.add (PID 						    );
        attrArrayList.add (JVM_DEBUG_INFO  				);
        attrArrayList.add (JVM_TRACE_FLAGS  			);
        attrArrayList.add (JVM_VERSION_INFO  			);
        attrArrayList.add (SERVICES 				    );

        for (int count = 0; count < ADAPTIVE_PROCESSING_SERVER_STATUS_MEASURE_COUNT; count++)
            dummymeasureArrayList.add(new Double(-5));

        fieldSep = new String("");
        syncLock = new String("x");
    }

    public BobiAPSStTest(String[] args) {
        super(args);
        setMeasureCount(ADAPTIVE_PROCESSING_SERVER_STATUS_MEASURE_COUNT);
        // Checked again inside the lock so constructors that race past the first check do not both
        // fetch the separator.
        if (fieldSep.length()==0) {
			synchronized (syncLock) {
            	if (fieldSep.length()==0) {
                		EgTesterInfo etInfo = new EgTesterInfo("agent");
                		fieldSep = etInfo.getDDSeparator1();
            	}
			}
        }
        isDynamicInfoTest = true;
    }

    /**
     * The hash argument is not read; when debug is true, measures are printed but addNewMeasure is
     * skipped, while the detail table is still updated.
     */
    public void debugComputeMeasures(Hashtable hash, boolean debug)
    {
        String queryFilter = null;
 
        printOut("Node name :" + nodeName);

        queryFilter = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
        printOut("Query Filter :" + queryFilter);

        Hashtable dataHash =  getAttrs (queryFilter, attrArrayList);

        if (dataHash == null || dataHash.size() == 0 || dataHash.isEmpty())
        {
            logToErrorFile("WARNING", reportingName + ":" +entity, "Attributes data hashtable value is null");
            // Reports four -5 placeholders as one measure without a server name; this happens even
            // on a debug run.
            addNewMeasure(dummymeasureArrayList);
            return;
        }
        else
        {
            Enumeration serverNames = dataHash.keys();
            while (serverNames.hasMoreElements())
            {
                double healthState    					= -5;
                double serverRunningState				= -5;
                double serverEnabledState			 	= -5;
                double busyThreads 						= -5;
				String ddData							= null;
				
                ArrayList dataArrayList =  new ArrayList();
                String serverName = (String)serverNames.nextElement();
                printOut("Info :" + serverName);

                Hashtable dataHT = (Hashtable)(dataHash.get(serverName));

                healthState 		= getHashtableData (dataHT, HEALTH_STATE);
                serverRunningState  = getHashtableData (dataHT, SERVER_RUNNING_STATE);
                // The raw running state is passed through getServerRunningState before it is
                // reported.
                serverRunningState  = getServerRunningState(serverRunningState);
                serverEnabledState 	= getHashtableData (dataHT, SERVER_ENABLED_STATE);
                busyThreads 		= getHashtableData (dataHT, BUSY_SERVER_THREADS);

                dataArrayList.add(new Double (healthState));
                dataArrayList.add(new Double (serverRunningState));
                dataArrayList.add(new Double (serverEnabledState));
                dataArrayList.add(new Double (busyThreads));

                // A missing health value reads as -5, which is also below 3, so detail data is
                // gathered in that case too.
                if( healthState < 3)    
                {
					double cPID = getHashtableData(dataHT, PID);
					String debugPids = getHashtableDataForDD(dataHT, JVM_DEBUG_INFO );
					String trFlags = getHashtableDataForDD(dataHT, JVM_TRACE_FLAGS );
					String vInfo = getHashtableDataForDD(dataHT, JVM_VERSION_INFO );
					String services = getHashtableDataForDD(dataHT, SERVICES );
					String pidStr = "-";
					// A negative PID, including the -5 missing marker, becomes "-"; otherwise the
					// double is concatenated, so PID 4120 appears as 4120.0.
					if(cPID>=0)
						pidStr = cPID+"";
					ddData =pidStr+fieldSep+debugPids+fieldSep+trFlags+fieldSep+vInfo+fieldSep+services;
				}   
					// ddData stays null for servers with health of 3 or more, so nothing is stored
					// for them.
					if(ddData != null && ddData.trim().length()>0) {
						ArrayList pidList = new ArrayList();
						pidList.add(ddData);
						aPServerHealthStHT.put(serverName,pidList);
						printOut("Info  :"+serverName+"  ,DD ArrayList  :"+pidList);
                	}

					if(!debug) {
                    	addNewMeasure(serverName, dataArrayList);
					}	
                    printOut("Info  :"+serverName+"  ,Measure ArrayList  :"+dataArrayList);
												
            }
        }
    }

    /**
     * Discards all stored detail strings by swapping in a new table.
     */
    public void freeTest()
    {
       	aPServerHealthStHT = new Hashtable();
    }
    
    public void computeMeasures(Hashtable hash)
    {
        debugComputeMeasures(hash, false);
    }
		
	/**
	 * Runs a single debug pass.
	 */
	public static void main(String args[])
    {
        BobiAPSStTest st = new BobiAPSStTest(args);
        st.debugComputeMeasures(new Hashtable(), true);
    }
}
