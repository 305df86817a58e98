/*
 * Fetches the logger rows from getLoggerMeasureData and submits each one as it stands through
 * addNewMeasure, printing it first, unless localDebug is set. A null or empty list only produces a
 * log line, and any exception is caught and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handling operation for JEUS Logger
 */
public class JEUSLogger_cf extends JEUSConfBase {
    private static final int MEASURE_COUNT = 4;

    public JEUSLogger_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {
            // JEUS Logger
            ArrayList loggerArrayList = getLoggerMeasureData();
            if (loggerArrayList != null && !loggerArrayList.isEmpty() && loggerArrayList.size() > 0) {
                for (int i = 0; i < loggerArrayList.size(); i++) {
                    // Elements are expected to be ArrayLists; a failed cast ends the loop in the
                    // catch block, leaving rows already submitted in place.
                    ArrayList measure = (ArrayList) loggerArrayList.get(i);
                    printOut(debugLogPrefix + "Measurelist " + measure);
                    if (!localDebug) {
                        addNewMeasure(measure);
                    }
                }
            } else {
                printOut(debugLogPrefix + "Jeus logger measure arraylist is null or empty " + loggerArrayList);
            }
        } catch (Exception e) {
            // The stack trace goes both to printOutStackTrace and to standard error.
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSLogger_cf aJEUSLogger_cf = new JEUSLogger_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSLogger_cf.debugComputeMeasures(tempTable, false);
    }
}
