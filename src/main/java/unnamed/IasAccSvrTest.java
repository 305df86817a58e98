/*
 * Reports eleven counters of the RADIUS accounting server object as a single measure row. It reads
 * "NPS Accounting Server", or "IAS Accounting Server" when the OS name contains "2003". Unlike the
 * client tests there is no instance discovery: one value array covers the whole object, read
 * locally for agent runs or over perfmon for agentless runs. The EgJNIUtil handle is cached
 * between calls, and stopTest releases it whenever a sample fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IasAccSvrTest extends GenericTest {

    private EgJNIUtil egPerfUtil = null;
    private String object = "NPS Accounting Server" ;
    private String object1 = "IAS Accounting Server";

    private static final String[] counters = {
            "Packets Sent / sec.",
            "Packets Received / sec.",
            "Dropped Packets / sec.",
            "Invalid Requests / sec.",
            "Malformed Packets / sec.",
            "Unknown Type / sec.",
            "No Record / sec.",
            "Accounting-Requests / sec.",
            "Accounting-Responses / sec.",
            "Duplicate Accounting-Requests / sec.",
            "Bad Authenticators / sec."

        };
    private boolean isNPS = true;

    public IasAccSvrTest(String[] args) {
        super(args);
        // Equals the length of counters, one measure per counter.
        setMeasureCount(11);
        // Agent runs check the local OS name once; agentless runs check alos on every
        // computeMeasures call.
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
        }


        // Separate from the handle setup above; if neither mode applies, vals stays null and the
        // check below stops the test.
        if(!meAgentless){
            vals = egPerfUtil.getCounterValue(object,counters);
        }else if(isPerfmon){
            vals = egPerfUtil.getCounterValue(object,counters,nbtName,"perfmon");
        }

        if(vals==null || vals.length ==0){
            setErrorMessage("No counter values are available in IasAccSvrTest for "+ targetHost);
            stopTest();
            return ;
        }
        ArrayList measures = new ArrayList();
        // Indexes up to counters.length, so vals is expected to hold one value per counter in the
        // same order.
        for(int i=0;i<counters.length;i++){
            // A negative reading becomes -5, for example -2.0 becomes -5.0; zero and positive
            // values pass through unchanged.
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
        new IasAccSvrTest(args).computeMeasures(new Hashtable());
    }
}
