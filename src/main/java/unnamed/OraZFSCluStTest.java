/*
 * Reports one measure, the appliance cluster state returned as a double by the inherited
 * getOracleZFSClusterState, through addNewMeasure; in debug mode it only prints it. main runs one
 * debug collection after replacing the -password value with the result of EgCrypt.decrypt.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is used to monitor Oracle ZFS Storage Appliance Cluster Status
 */
public class OraZFSCluStTest extends OracleZFSStorageBase {

    private String logMessage = "";
    private static final int ORACLE_ZFS_STORAGE_CLUSTER_STATUS_MEASURE_COUNT = 1;

    public OraZFSCluStTest(String args[]) {
        super(args);
    }

    public void computeMeasures(Hashtable conf) {
        debugComputeMeasures(conf, false);
    }

    @Override
    public void debugComputeMeasures(Hashtable conf, boolean isDebug) {

        try {
            double clusterState = getOracleZFSClusterState();
            printOut("[debugComputeMeasures] :Data :" + clusterState, debug);
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(clusterState));
            // Debug runs print the measure list but do not report it.
            if (!isDebug) {
                addNewMeasure(measureList);
            }
            printOut("[debugComputeMeasures] :MeasureArrayList :" + measureList);
            printOut("[debugComputeMeasures] :measureList size= " + measureList.size());

            return;
        } catch (Exception exception) {

            // A failing query ends here with a logged stack trace, and nothing is reported for
            // this run.
            logMessage = "[debugComputeMeasures] :Exception occured ";
            printOutStackTrace(logMessage, exception);
            logMessage = "";
        }
    }

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        OraZFSCluStTest obj = new OraZFSCluStTest(args);
        Hashtable conf = new Hashtable();
        obj.debugComputeMeasures(conf, true);
    }
}
