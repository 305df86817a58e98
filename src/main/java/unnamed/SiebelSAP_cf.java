/*
 * Publishes the measures found under the SAP key. debugComputeMeasures reloads the data with
 * setData, fetches it with getData and picks that group out with getMeasureData. Every key is then
 * passed to addNewMeasure with its value list. computeMeasures runs it with debug false; main runs
 * with debug true and only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelSAP_cf extends SiebelConfigBase {
    public SiebelSAP_cf(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable hashValues) {
        // Debug false means each selected entry is added as a measure.
        debugComputeMeasures(hashValues, false);
    }

    public void debugComputeMeasures(Hashtable hashValues, boolean debug_flag) {
        String methodName = methodNameTemplate("debugComputeMeasures");
        setData();
        Hashtable measureHash = getData();
        // A null or empty hash only produces a log message; processing continues.
        if (measureHash == null || measureHash.isEmpty() || measureHash.size() == 0) {
            printOut(methodName+"Siebel measure data hash is empty or null "+measureHash);
            putInfoMessageToLogfile(methodName+"Siebel measure data hash is empty or null "+measureHash);
		}
        printOut(methodName+"Siebel MeasureHash "+measureHash);
        Hashtable measureConfilgurations = getMeasureData(measureHash, SAP);
        if (measureConfilgurations == null || measureConfilgurations.isEmpty() || measureConfilgurations.size() == 0) {
            printOut(methodName+"Siebel result data hash is empty or null "+measureConfilgurations);
            putInfoMessageToLogfile(methodName+"Siebel result data hash is empty or null "+measureConfilgurations);
		}
        // Each key is added together with its value list, in unspecified Hashtable key order.
        Enumeration e = measureConfilgurations.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            ArrayList al = (ArrayList) measureConfilgurations.get(key);
            printOut(methodName+"Adding measure info "+key+" measureList "+al);
            // In debug mode entries are only printed, never added.
            if (!debug_flag) {
                addNewMeasure(key, al);
            }
        }

    }

    /**
     * Prints the SAP entries without adding any measure, using a null table and debug true.
     */
    public static void main(String args[]) {
        SiebelSAP_cf sap = new SiebelSAP_cf(args);
        sap.debugComputeMeasures(null, true);
    }

}
