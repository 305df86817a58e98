/*
 * Reports eleven RADIUS authentication-client counters per client instance. It uses the "NPS
 * Authentication Clients" object, or its IAS variant when the OS name contains "2003".
 * computeMeasures discovers the instances first, then reads a matrix with one row per instance and
 * one column per counter, and adds one named measure row for each instance. Reads happen locally
 * for agent runs or over perfmon by NetBIOS name for agentless runs. stopTest clears both the
 * cached handle and the instance list.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IasAuthClientTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    private String object = "NPS Authentication Clients" ;
    private String object1 = "IAS Authentication Clients";

    private static final String[] counters = {
                "Packets Sent / sec.",
                "Packets Received / sec.",
                "Dropped Packets / sec.",
                "Malformed Packets / sec.",
                "Unknown Type / sec.",
                "Access-Accepts / sec.",
                "Access-Challenges / sec.",
                "Access-Rejects / sec.",
                "Access-Requests / sec.",
                "Bad Authenticators / sec.",
                "Duplicate Access-Requests / sec."

        };

    /**
     * Rediscovered on every call; the order of vals rows follows this array.
     */
    private String[] instances = null;

    private boolean isNPS = true;

    public IasAuthClientTest(String[] args) {
        super(args);
        setMeasureCount(11);
        isDynamicInfoTest=true;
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
        // Reset so that a call in neither mode reaches the empty check with null and stops, rather
        // than using the last call's instances.
        instances = null;
        if(!meAgentless){
            if(egPerfUtil == null){
                egPerfUtil=new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverInstances(object);
        }else if(isPerfmon){
            checkNbt();
            // No NetBIOS name means no remote target: the message is set, the handle released and
            // the call ends.
            if(nbtName==null){
                errorMsg="Failed to get the NETBios name for  "+ targetHost ;
    			setErrorMessage(errorMsg);
                stopTest();
                return ;
            }

            // Remote hosts whose OS string contains "2003" switch to the IAS object name for this
            // and all later calls.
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

        // Without instances the matrix read is skipped and no rows are added.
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
            setErrorMessage("No counter values are available in IasAuthClientTest for "+ targetHost);
            stopTest();
            return ;
        }


        for(int i=0;i<instances.length;i++){
            ArrayList measures = new ArrayList();
            for(int j=0;j<counters.length;j++){
                // Unreadable counters come back negative and are reported as -5, for example
                // vals[i][j] of -1.0 gives -5.0.
                if(vals[i][j]<0.0) measures.add(new Double(-5));
                else measures.add(new Double(vals[i][j]));
            }
            addNewMeasure(instances[i],measures);
        }



    }

    public void stopTest(){
        if(egPerfUtil!= null) egPerfUtil.stop();
        egPerfUtil=null;
        instances=null;
    }

    public static void main(String args[]){
        new IasAuthClientTest(args).computeMeasures(new Hashtable());
    }
}
