/*
 * Reads the Running counter of the SQL Server replication agents performance object for each
 * discovered instance and reports it as that instance's only measure. The first computeMeasures
 * call fixes the object name. Later calls discover instances and read counters through EgJNIUtil,
 * either locally or, in perfmon mode, via the host's NetBIOS name. Every failure path releases the
 * EgJNIUtil helper through stopTest, and the next call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlRepAgentsTest extends GenericTest {

    private String object = "SQLServer:Replication Agents";
    private static final String[] counters = {"Running"};
    private EgJNIUtil egutil = null;
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Replication Agents";
    private String instance = "";
    private boolean isvalidTest = false;

    public MsSqlRepAgentsTest(String[] args) {
        super(args);
        instance = getValueForParam("instance");
        setMeasureCount(measureCount);
    }

    @Override
    public void stopTest() {
        // Dropping the helper forces the next computeMeasures call to create a new one.
        if (egutil != null) {
            egutil.stop();
            egutil = null;
        }
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        
        // check for None and Default cases
        if (!isvalidTest) {
            // A named instance X turns the object into 'MSSQL$X:Replication Agents', while default
            // or none keeps the base name. This runs only once per test object.
            if (instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
                // do nothing
            } else {
                object = firstobj + instance + restobj;
            }
            isvalidTest = true;
        }
        ArrayList list = new ArrayList();
        double values[][] = null;
        String instances[] = null;
        // When neither local nor perfmon mode applies, values stays null and the no-values branch
        // below reports the error.
        if (!meAgentless) {
            if (egutil == null) {
                egutil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverInstances(object);
            if (instances == null) {
                if (isPassive) {
                    isDynamicInfoTest = true;
                }
                stopTest();
                return;
            }
            values = egutil.getCounterValue(object, instances, counters);
        } else if (isPerfmon) {

            checkNbt();
            if (nbtName == null) {
                errorMsg = "Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                if (isPassive) {
                    // A passive test reports -5.0 for every measure, with no instance name
                    // attached.
                    for (int i = 0; i < measureCount; i++) {
                        list.add(new Double(-5.0));
                    }
                    addNewMeasure(list);
                }
                stopTest();
                return;
            }

            if (egutil == null) {
                EgJNIUtil.isHostAvailable(nbtName);
                egutil = new EgJNIUtil();
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
            if (instances == null) {
                if (isPassive) {
                    isDynamicInfoTest = true;
                }
                stopTest();
                return;
            }

            values = egutil.getCounterValue(object, instances, counters, nbtName, "perfmon");
        }
        if (values == null || values.length == 0) {
            setErrorMessage("No counter values are available in MsSqlRepAgentsTest for " + targetHost);
            if (isPassive) {
                for (int i = 0; i < measureCount; i++) {
                    list.add(new Double(-5.0));
                }
                addNewMeasure(list);
            }
            stopTest();
            return;
        }
        double sgv = 0;
        // values holds one row per discovered instance and one column per entry of counters, in
        // the same order.
        for (int i = 0; i < instances.length; i++) {
            list = new ArrayList();
            for (int j = 0; j < counters.length; j++) {
                sgv = values[i][j];
                list.add(new Double(sgv));
            }
            addNewMeasure(instances[i], list);
        }
    }
}
