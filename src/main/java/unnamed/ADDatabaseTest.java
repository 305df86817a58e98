/*
 * Reads four counters of the performance object named by `object` for the lsass process and
 * reports them as one measure row per process name. When not agentless, a lazily created EgJNIUtil
 * reads the counters locally. When isPerfmon is set, checkNbt must yield an nbtName before the
 * utility reads the same counters from targetHost, and that read replaces any local result. If no
 * process list or no values are obtained, stopTest ends the run and drops the utility, so the next
 * call builds a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADDatabaseTest extends GenericTest {
    
    private EgJNIUtil egutil 		= null;

    /**
     * Object whose counters are queried; the four counter names below, in this order, fill the
     * four measures declared by setMeasureCount(4), so adding a name needs that count raised too.
     */
    private static final String object ="Database";

    private static final String[] counters = {
                    "Database Cache % Hit",
                    "Table Open Cache % Hit",
                    "Log Record Stalls/sec",
                    "Log Threads Waiting"
                    };

    public ADDatabaseTest(String[] params) {
	super(params);
       setMeasureCount(4);
        isDynamicInfoTest = true;
    }

    public void computeMeasures( Hashtable pQueryResult ) { 
        double[][] counterVal = null;
        String[] proceses = null;
        if (!meAgentless) {

            if(egutil == null) {
                egutil = new EgJNIUtil();
            }

	    proceses = new String[]{"lsass"};
            if(proceses != null) {
                counterVal = egutil.getCounterValue(object, proceses, counters);
            }
        }
	if (isPerfmon) { 
	    checkNbt();
            // Without a resolved nbtName the remote read cannot run, so the utility is released
            // and this cycle reports nothing.
            if( nbtName == null ) {
                System.out.println("Failed to get NbtName for "+ targetHost );
                stopTest();
                return;
            }

	    if(egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();

            }
	    if(egutil != null) {
                proceses = new String[]{"lsass"};
                if(proceses != null) {
                    counterVal = egutil.getCounterValue(object, proceses, counters, targetHost, "perfmon");
                }   
            }

        }
	if (proceses == null || proceses.length == 0) {
            stopTest();
            return;
        }
        if (counterVal == null) {
            stopTest();
            return;
        }

        int nCount = proceses.length;
        for (int index = 0; index < nCount; index++ ) {
            String processname = proceses[index];
            if (processname == null || processname.length() == 0) {
                continue;
            }
            processname = processname.trim();
            if(processname.equalsIgnoreCase("svchost")) {
                continue;
            }
            ArrayList measureList = new ArrayList();
            // counterVal is indexed as [process][counter], row order following proceses, so each
            // row copies straight into one measure list.
            int counterBySize = counterVal[index].length;
            for(int j=0; j< counterBySize; j++) {
                measureList.add(new Double(counterVal[index][j]));
            }
            addNewMeasure(processname, measureList);
        }
    }
    public void stopTest(){
        if(egutil != null ) {
            egutil.stop();
            egutil = null;
        }
    }
}
