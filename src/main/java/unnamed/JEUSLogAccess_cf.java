/*
 * Reads the access-log settings table from getLogAccessMeasureData and submits one two-column row,
 * the enable flag and the log format, through addNewMeasure unless localDebug is set. Missing keys
 * become "-", and any exception is caught and logged rather than thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handling operation for access logging
 */
public class JEUSLogAccess_cf extends JEUSConfBase {

    
    private static final int MEASURE_COUNT = 2;

    public JEUSLogAccess_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {
            // Log Access ..
            Hashtable logAccessTable = getLogAccessMeasureData();
            if (logAccessTable != null && !logAccessTable.isEmpty() && logAccessTable.size() > 0) {

                ArrayList measure = new ArrayList();
                // Concatenation turns the stored object into text, so a Boolean true becomes
                // "true"; without the key the entry is "-".
                String enable = logAccessTable.containsKey("enable") ? "" + logAccessTable.get("enable") : "-";
                String accessLogFormat = logAccessTable.containsKey("format") ? "" + logAccessTable.get("format") : "-";
                String useParentHandlerst = logAccessTable.containsKey("use-parent-handlerst") ? ""
                        + logAccessTable.get("use-parent-handlerst") : "-";
                String formatterClass = logAccessTable.containsKey("formatter-class") ? ""
                        + logAccessTable.get("formatter-class") : "-";
                // The row holds enable first, then format, e.g. [true, -] when the table has no
                // "format" key.
                measure.add(enable);
                measure.add(accessLogFormat);
                printOut(debugLogPrefix + "Measurelist " + measure);
                // With localDebug true the row is only printed.
                if (!localDebug) {
                    addNewMeasure(measure);
                }
            } else {
                printOut(debugLogPrefix + "Jeus Log access measure hashtable is null or empty " + logAccessTable);
            }
        } catch (Exception e) {
            // logMessage is filled for printOutStackTrace, then reset to an empty string
            // afterwards.
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSLogAccess_cf aJEUSLogAccess_cf = new JEUSLogAccess_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSLogAccess_cf.debugComputeMeasures(tempTable, false);
    }
}
