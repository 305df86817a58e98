/*
 * Reports ten RADIUS accounting-client counters for each client instance from Windows performance
 * data. It uses the "NPS Accounting Clients" object, or the IAS variant when the OS name contains
 * "2003". Each computeMeasures call discovers instances, reads a value matrix indexed by instance
 * and counter, and adds one measure row per instance. Agent runs read locally, while agentless
 * perfmon runs read from the target by NetBIOS name. stopTest drops the cached handle and the
 * instance list, so the next call starts again from discovery.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IasAccClientTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    private String object = "NPS Accounting Clients" ;
    private String object1 = "IAS Accounting Clients";

    private static final String[] counters = {
            "Packets Sent / sec.",
            "Packets Received / sec.",
            "Dropped Packets / sec.",
            "Malformed Packets / sec.",
            "Unknown Type / sec.",
            "No Record / sec.",
            "Accounting-Requests / sec.",
            "Accounting-Responses / sec.",
            "Duplicate Accounting-Requests / sec.",
            "Bad Authenticators / sec."

        };

    /**
     * Rediscovered on every call; row i of the counter matrix belongs to instances[i].
     */
    private String[] instances = null;

    private boolean isNPS = true;

    public IasAccClientTest(String[] args) {
        super(args);
        setMeasureCount(10);
        isDynamicInfoTest=true;
        // Only an agent run can check the local OS name here; agentless runs decide from alos
        // inside computeMeasures.
        if(! meAgentless){
            String osName = System.getProperty("os.name");
            if (osName != null && osName.indexOf("2003") > -1) {
                isNPS = false;
                object = object1;
            }
        }
    }

    public void computeMeasures(Hashtable userInput) {
        double[][] vals=null;
        // Cleared so that, when neither branch runs, the empty check below stops the test instead
        // of reusing the previous call's list.
        instances = null;
        if(!meAgentless){
            if(egPerfUtil == null){
                egPerfUtil=new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverInstances(object);
        }else if(isPerfmon){
            checkNbt();
            if(nbtName==null){
                errorMsg="Failed to get the NETBios name for  "+ targetHost ;
    			setErrorMessage(errorMsg);
                stopTest();
                return ;
            }

            // Switches to the IAS object name for a remote host whose OS string contains "2003";
            // once switched it is never switched back.
            if(alos!= null){
            	if(alos.indexOf("2003")>-1){
            		isNPS = false;
            		object=object1;
            	}
            }
            if(egPerfUtil == null){
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil=new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
        }

        // With no instances there is nothing to read, so the handle is released and no rows are
        // added.
        if(instances==null || instances.length==0){
            stopTest();
            return ;
        }

        if(! meAgentless){
            vals = egPerfUtil.getCounterValue(object,instances,counters);
        }else if(isPerfmon){
            vals = egPerfUtil.getCounterValue(object,instances,counters,nbtName,"perfmon");
        }

        if(vals==null || vals.length ==0){
            setErrorMessage("No counter values are available in IasAccClientTest for "+ targetHost);
            stopTest();
            return ;
        }

        for(int i=0;i<instances.length;i++){
            ArrayList measures = new ArrayList();
            for(int j=0;j<counters.length;j++){
                // A negative reading marks an unreadable counter and becomes -5: for example -1.0
                // is reported as -5.0, while 0.0 is kept.
                if(vals[i][j]<0.0) measures.add(new Double(-5));
                else measures.add(new Double(vals[i][j]));
            }
            // Each row is tied to its instance name, so one call may add several rows.
            addNewMeasure(instances[i],measures);
        }
    }

    public void stopTest(){
        if(egPerfUtil!= null) egPerfUtil.stop();
        egPerfUtil=null;
        instances=null;
    }

    public static void main(String args[]){
        new IasAccClientTest(args).computeMeasures(new Hashtable());
    }
}
