/*
 * Reads four performance counters (an error flag and three error counts) and reports the flag plus
 * how much each count grew since the previous reading. Each computeMeasures call first decides
 * isExec, either from the Separate_process parameter or, when that is absent, none, null or auto,
 * from the detected OS name. It then reads the counters in process through egPerfUtil, either
 * locally or by NetBIOS name from the target host when isPerfmon is set. The first good reading
 * sets the baseline and reports -1 for the three counts. stopTest discards the reader so the next
 * read builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Tests the following parameters:
*  Found Errors Flag (I1)
*  No of Application Errors (I2)
*  No of Group Errors (I3)
*  No of Server Errors (I4)
*
*/
public class CtxDataStoreTest extends GenericTest
{
	/**
	 * Created lazily on the first read and reused by later calls; null again after stopTest.
	 */
	EgJNIUtil egPerfUtil = null;
	
    private static String object = "Citrix MetaFrame Presentation Server";
    /**
     * Order matters: computeMeasures reads dVal[0] as the flag and dVal[1..3] as the three counts
     * in this order.
     */
    private static String counters[] = {"DSCHECK Found Errors Flag", "DSCHECK Number of Application Errors",
    	"DSCHECK Number of Group Errors", "DSCHECK Number of Server Errors"};

    private double  isError;
    private double applicationErrors = -1;
    private double groupErrors = -1;
    private double serverErrors = -1;

    /**
     * Baselines for the deltas; each is overwritten on every successful reading, including the
     * first.
     */
    private double prevApplicationErrors = 0;
    private double prevGroupErrors = 0;
    private double prevServerErrors = 0;

    private double currApplicationErrors = -1;
    private double currGroupErrors = -1;
    private double currServerErrors = -1;
    
    /**
     * True until the first measure is added, which forces -1 deltas; early returns leave it true.
     */
    private boolean flag = true;
    
	private int checkCt = 0;
	private static int maxCheckCt = 18;
	private String execStr = null;

	private boolean isExec = false;

	private int noOfcount = 1;
	private int interval = 1;
	private String realCmd = "";

	private static String execCmd = "\"Citrix MetaFrame Presentation Server\" " +
    	"\"DSCHECK Found Errors Flag\" " +
    	"\"DSCHECK Number of Application Errors\" " +
    	"\"DSCHECK Number of Group Errors\" " +
    	"\"DSCHECK Number of Server Errors\"";
    
    
    public CtxDataStoreTest(String args[])
    {
        super(args);
        // Four values: the flag and the three deltas added in computeMeasures.
        setMeasureCount(4);
        isDynamicInfoTest = true;
        
    	// Read once here, but its value is re-evaluated on every computeMeasures call.
    	execStr =getValueForParam("Separate_process");
    	realCmd= EgInstallInfo.getInstallDir() +
 		"\\lib\\EgPerfmon.exe " + noOfcount + " " +interval + " " +execCmd ;

    }

        
    public void computeMeasures(Hashtable args)
    {
    	boolean isxp = false;
    	if(execStr ==null || execStr.equalsIgnoreCase("none")
    			|| execStr.equalsIgnoreCase("null")
    			|| execStr.equalsIgnoreCase("auto") ){
        	String osType = "";
        	if (meAgentless == false){
        		osType = new WindowsOsHelper(reportingName, meAgentless).setOs();
        	}else{
        		// checkNbt is expected to fill nbtName; isxp records that the lookup already ran
        		// so the agentless branch below does not repeat it.
        		checkNbt();isxp= true;
    			if (nbtName == null){
    				System.out.println("Failed to get NbtName for " + targetHost);
    				// On a failed name lookup the reportingName entry of
    				// WindowsOsHelper.osNameHash is removed before the test stops.
    				WindowsOsHelper.osNameHash.remove(reportingName);
    				stopTest();
    				return;
    			}
            	osType = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
        	}
        	// Example: an OS string containing 2003 gives isExec false and the counters are read
        	// here; a null or any other string gives isExec true.
        	if (osType != null && osType.indexOf("2003") > -1){
        		isExec = false;
        	}
        	else
        		isExec = true;
    	}else{
    		// Only true or yes, in any case, turn isExec on; every other value, such as false,
    		// turns it off.
    		if (execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes"))
    				isExec = true;
    			else   isExec = false;
    	}

        double dVal[] = null;
        String agent = null;
        if (meAgentless == false){
			// With isExec true this call returns without reading counters or adding a measure.
			if(isExec)return;      	
        	if(egPerfUtil == null ){
        		egPerfUtil = new EgJNIUtil();
        	}
        	dVal = egPerfUtil.getCounterValue(object, counters);
        }else{
			// In agentless mode counters are read only when isPerfmon is set; otherwise dVal stays
			// null and the check below stops the test.
			if (isPerfmon){
				if (isxp ==false){
					checkNbt();
					if (nbtName == null){
						System.out.println("Failed to get NbtName for " + targetHost);
						stopTest();
						return;
					}
				}
				if(isExec)return;   	
	        	if(egPerfUtil == null ){
	        		// EgJNIUtil.isHostAvailable is called with the NetBIOS name only when a new
	        		// reader is about to be created.
	        		EgJNIUtil.isHostAvailable(nbtName);
	        		egPerfUtil = new EgJNIUtil();
	        	}
				if (egPerfUtil != null){
					dVal = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
				}
			}
        }
        
        
        // A null or empty result sets an error and calls stopTest, so the next call builds a fresh
        // reader.
        if(dVal == null ||dVal.length == 0){
    		setErrorMessage("No counter values are available ..."+ targetHost );
    		stopTest();
    		return;
        }
        
        // print the output        
        ArrayList measures = new ArrayList();
        isError = dVal[0];
        
        applicationErrors = dVal[1];
        groupErrors = dVal[2];
        serverErrors = dVal[3];
        // Example: first reading 3 reports -1 and stores 3; a next reading of 5 reports 5 - 3 = 2.
        currApplicationErrors = flag ? -1 : applicationErrors - prevApplicationErrors;

        prevApplicationErrors = applicationErrors;

        currGroupErrors = flag ? -1 : groupErrors - prevGroupErrors;
        prevGroupErrors = groupErrors;

        currServerErrors = flag ? -1 : serverErrors - prevServerErrors;
        prevServerErrors = serverErrors;

        
        
        measures.add(new Double(isError));
        measures.add(new Double(currApplicationErrors));
        measures.add(new Double(currGroupErrors));
        measures.add(new Double(currServerErrors));
        
        	System.out.println(entity +" " + measures);
        addNewMeasure(measures);
        // Cleared only after a measure is added, so later calls report real deltas.
        flag = false;
    }

	/**
	 * Stops the current reader if there is one and drops it so the next read recreates it.
	 */
	public void stopTest(){
		if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}

    
    public static void main(String args[]) throws Exception
    {
        CtxDataStoreTest dpl = new CtxDataStoreTest(args);
        Hashtable argsHash = new Hashtable();
        // Polls once per second and never returns on its own.
        while (true)
        {
        	dpl.computeMeasures(argsHash);
            Thread.sleep(1000);
        }
    }
    
}
