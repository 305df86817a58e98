/*
 * Runs the fan command from VNXE_CMDS, passes its standard output to getCLIData with the
 * ATTRIBUTES keys, and reshapes each returned row into a named configuration measure. Error lines
 * are logged but do not stop parsing; only missing or empty output ends the run early. With replay
 * true, as main uses, rows are parsed and printed but not added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeFan_cf extends VNXeConfigBase{

    /**
     * Key list that getCLIData receives for picking fields out of the CLI output.
     */
    private String[] ATTRIBUTES = new String[] { "ID","DPE", "SLOT", "NAME",
            "MANUFACTURER", "MODEL", "PART NUMBER", "SERIAL NUMBER" };

    public VNXeFan_cf(String[] cmdOptions) {
        super(cmdOptions);
    }

    @Override
    public void computeMeasures(Hashtable columnHashtable) {
        debugComputeMeasures(columnHashtable, false);
    }

    public void debugComputeMeasures(Hashtable columnHashtable, boolean replay) {

        String debugInfo = "[debugComputeMeasures] :";
        try {

            ArrayList measureList = null;
            String measureName = null;
            String vnxeStatusMessage = null;

            // Unlike VNXeFanTest, the command comes from one table with no version check.
            vnxeStatusMessage = VNXE_CMDS
                    .get("fan");
            printOut(debugInfo + "" + cmdPathDebug + " "
                    + vnxeStatusMessage);
            String command = cmdPath + " "
                    + vnxeStatusMessage;

            // Element 0 of the result holds standard output lines and element 1 error lines; with
            // fewer than two elements the method returns without measures.
            ArrayList outputArrayList = egu.getExecOutputLines(command,
                    tmp_timeout, command, "UTF-16");

            if (outputArrayList == null || outputArrayList.isEmpty()
                    || outputArrayList.size() < 2) {
                printOut(debugInfo + "Error  outarraylist value is null");
                putErrorMessageToLogfile(debugInfo
                        + "Error  outarraylist value is null");
                return;
            }

            ArrayList tmpOutputArrayList = (ArrayList) outputArrayList.get(0);
            ArrayList tmpErrorArrayList = (ArrayList) outputArrayList.get(1);

            // An empty error list with empty output returns; error lines alongside output are only
            // logged, and parsing goes ahead.
            if (tmpErrorArrayList == null || tmpErrorArrayList.isEmpty()
                    || !(tmpErrorArrayList.size() > 0)) {

                if (tmpOutputArrayList == null
                        || tmpOutputArrayList.isEmpty()
                        || tmpOutputArrayList.size() == 0) {
                    printOut(debugInfo + "[Error] OutputArrayList error line "
                            + tmpErrorArrayList + " OutputArrayList lines "
                            + tmpOutputArrayList, debug);
                    putErrorMessageToLogfile(debugInfo
                            + "[Error] OutputArrayList error line "
                            + tmpErrorArrayList
                            + " OutputArrayList lines "
                            + tmpOutputArrayList);
                    return;
                }

            } else {
                printOut(debugInfo + "[Error] OutputArrayList error line "
                        + tmpErrorArrayList + " OutputArrayList lines "
                        + tmpOutputArrayList, debug);
                putErrorMessageToLogfile(debugInfo
                        + "[Error] OutputArrayList error line "
                        + tmpErrorArrayList + " OutputArrayList lines "
                        + tmpOutputArrayList);
            }

            if (tmpOutputArrayList != null && !tmpOutputArrayList.isEmpty()
                    && tmpOutputArrayList.size() > 0) {

                Hashtable measureHash = getCLIData(tmpOutputArrayList,
                        ATTRIBUTES, null);

                printOut(measureHash + "Measure hash data : " + measureHash);

                if (measureHash != null && !measureHash.isEmpty()
                        && !(measureHash.size() == 0)) {

                    Enumeration enumkey = measureHash.keys();

                    while (enumkey != null && enumkey.hasMoreElements()) {
                        String key = (String) enumkey.nextElement();
                        measureList = (ArrayList) measureHash.get(key);
                        // remove shifts later elements left, so the two removals must stay in this
                        // order. Example: [a, b, c, d, e] becomes [b, c, d, e] here; get(2) then
                        // yields d as the measure name, and removing index 2 leaves [b, c, e] as
                        // the values.
                        measureList.remove(0);

                        // Concatenating with "" turns the element into text, so a null element
                        // gives the name "null".
                        measureName = measureList.get(2) + "";
                        measureList.remove(2);

                        printOut(debugInfo + "Adding measure info : "
                                + measureName + ", measureList : " + measureList);

                        if (!replay) {
                            addNewMeasure(measureName, measureList);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a row with fewer than four elements, is logged with its stack
            // trace and ends the loop.
            printOutStackTrace(debugInfo + "Error in adding measure", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Replay mode: output is parsed and printed, but no measure is added.
     */
    public static void main(String[] args) {
        VNXeFan_cf test = new VNXeFan_cf(args);
        test.debugComputeMeasures(new Hashtable(), true);
    }
}
