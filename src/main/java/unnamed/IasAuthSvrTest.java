/*
 * Reports twelve counters of the RADIUS authentication server object as one measure row per call.
 * It reads "NPS Authentication Server", or the IAS variant when the OS name contains "2003". One
 * value array covers the whole object, with no instance discovery. Values come locally for agent
 * runs or over perfmon for agentless runs. The cached EgJNIUtil handle is reused across calls
 * until stopTest releases it after a failure.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IasAuthSvrTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    private String object = "NPS Authentication Server" ;
    private String object1 = "IAS Authentication Server";

    private static final String[] counters = {
            "Packets Sent / sec.",
            "Packets Received / sec.",
            "Dropped Packets / sec.",
            "Invalid Requests / sec.",
            "Malformed Packets / sec.",
            "Unknown Type / sec.",
            "Access-Accepts / sec.",
            "Access-Challenges / sec.",
            "Access-Rejects / sec.",
            "Access-Requests / sec.",
            "Bad Authenticators / sec.",
            "Duplicate Access-Requests / sec."
        };
    private boolean isNPS = true;

    public IasAuthSvrTest(String[] args) {
        super(args);
        // Equals the length of counters, one measure per counter.
        setMeasureCount(12);
        // Agent runs check the local OS name once; agentless runs rely on alos inside
        // computeMeasures.
        if(! meAgentless){
            String osName = System.getProperty("os.name");
            if (osName != null && osName.indexOf("2003") > -1) {
                isNPS = false;
                object = object1;
            }
        }
    }

    public void computeMeasures(Hashtable userInput) {
        double[] vals=null;

        if(!meAgentless){
            if(egPerfUtil == null){
                egPerfUtil=new EgJNIUtil();
            }
        }else if(isPerfmon){
            checkNbt();
            if(nbtName==null){
                errorMsg="Failed to get the NETBios name for  "+ targetHost ;
    			setErrorMessage(errorMsg);
                stopTest();
                return ;
            }

            // Once alos contains "2003" the object name stays on the IAS variant for all later
            // calls.
            if(alos != null){
            	if(alos.indexOf("2003")>-1){
            		isNPS = false;
            		object=object1;
            	}
            }

            if(egPerfUtil == null){
                EgJNIUtil.isHostAvailable(nbtName);
                egPerfUtil=new EgJNIUtil();
            }
        }

        // Reads happen in a second pass after the handle setup; in neither mode vals stays null
        // and the test stops below.
        if(!meAgentless){
            vals = egPerfUtil.getCounterValue(object,counters);
        }else if(isPerfmon){
            vals = egPerfUtil.getCounterValue(object,counters,nbtName,"perfmon");
        }

        if(vals==null || vals.length ==0){
            setErrorMessage("No counter values are available in IasAuthSvrTest for "+ targetHost);
            stopTest();
            return ;
        }
        ArrayList measures = new ArrayList();
        // Each of the twelve counters maps to vals[i] in order; a negative value becomes -5, so
        // -1.0 is reported as -5.0.
        for(int i=0;i<counters.length;i++){
            if(vals[i]<0.0) measures.add(new Double(-5));
            else measures.add(new Double(vals[i]));
        }
        addNewMeasure(measures);
    }

    public void stopTest(){
        if(egPerfUtil!= null) egPerfUtil.stop();
        egPerfUtil=null;
    }

    public static void main(String args[]){
        new IasAuthSvrTest(args).computeMeasures(new Hashtable());
    }
}
