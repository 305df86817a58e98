/*
 * Fetches the JNDI rows through getJNDIMeasureData and passes each row, unchanged, to
 * addNewMeasure after logging it through printOut. computeMeasures and main both run
 * debugComputeMeasures with localDebug false, so rows are submitted on those paths. Any exception
 * is caught, logged and not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handling operation for JEUS JNDI info
 */
public class JEUSJNDIInfo_cf extends JEUSConfBase {
    private static final int MEASURE_COUNT = 3;

    public JEUSJNDIInfo_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {
            // JNDI info
            ArrayList jeusJNDIInfoResult = getJNDIMeasureData();
            if (jeusJNDIInfoResult != null && !jeusJNDIInfoResult.isEmpty() && jeusJNDIInfoResult.size() > 0) {
                for (int i = 0; i < jeusJNDIInfoResult.size(); i++) {
                    // Each element must itself be an ArrayList; a ClassCastException here jumps to
                    // the catch block, and rows handed over before it stay added.
                    ArrayList measure = (ArrayList) jeusJNDIInfoResult.get(i);
                    printOut(debugLogPrefix + "Measurelist " + measure);
                    // With localDebug true a row is only printed, never submitted.
                    if (!localDebug) {
                        addNewMeasure(measure);
                    }
                }
            } else {
                printOut(debugLogPrefix + "Jeus JNDI info ArrayList is null or empty " + jeusJNDIInfoResult);
            }
        } catch (Exception e) {
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSJNDIInfo_cf aJEUSJNDIInfo_cf = new JEUSJNDIInfo_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSJNDIInfo_cf.debugComputeMeasures(tempTable, false);
    }
}
