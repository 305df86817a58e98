/*
 * Gathers the SAS port configuration by running the VNXe SAS command and passing its output lines
 * to getCLIData with the names in ATTRIBUTES. Each returned list is reshaped into an instance name
 * and its remaining values, and these are added as one measure per entry unless running from the
 * command line. computeMeasures takes the adding path, while main takes the print-only path.
 * Errors reported by the command are logged, and parsing still goes on when standard output has
 * lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** Contains the logic to get the SAS port configuration of a VNXe system
 */

public class VNXeSAS_cf extends VNXeConfigBase {
    /**
     * Attribute names passed to getCLIData to pick fields out of the command output.
     */
    private String[] ATTRIBUTES = new String[] {
            "ID",
            "NAME",
            "SP",
            "SPEED",
            "CONNECTOR TYPE"
    };

    
    public VNXeSAS_cf(String[] str) {
        super(str);
    }

    /**
     * This method will be called 'n' times where 'n' is the Measures Per Run parameter
     * read in from the configuration file
     */
    @Override
    public void computeMeasures(Hashtable h) {
        debugComputeMeasures(h,false);
    }

    public void debugComputeMeasures(Hashtable h, boolean runningFromCommandLine) {
        String logPrefix = "[debugComputeMeasures] :";
        try {
            ArrayList measureList = null;
            String vnxeVersionCmd = null;

            // One command is used whatever the VNXe version, unlike the health test.
            vnxeVersionCmd = VNXE_CMDS.get("SAS");

            String cmd_final = cmdPath + " " + vnxeVersionCmd;
            // Printed on every run, not only when debug is set.
            printOut(logPrefix + "" + cmdPathDebug + " " + vnxeVersionCmd);

            ArrayList outputList = egu.getExecOutputLines(cmd_final, tmp_timeout, cmd_final, "UTF-16");

            // Element 0 must hold the standard output lines and element 1 the error lines.
            if (outputList != null && !outputList.isEmpty() && outputList.size() >= 2){

                ArrayList outputArrayList = (ArrayList) outputList.get(0);
                ArrayList errArrayList = (ArrayList) outputList.get(1);

                // Command reported errors
                if (errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0) {
                    printOut(logPrefix + "[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, debug);
                    putErrorMessageToLogfile(logPrefix + "[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);

                } else if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() == 0) {
                    printOut(logPrefix + "[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, debug);
                    putErrorMessageToLogfile(logPrefix + "[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);
                    // Only empty standard output stops the run; error lines alone do not.
                    return;
                }

                /* Checking outputArrayList is empty or not if exists then parsing output lines */
                if (outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0) {

                    Hashtable vnxeParsedDataHT = getCLIData(outputArrayList, ATTRIBUTES, null);
                    printOut( vnxeParsedDataHT +"Measure hash data : " + vnxeParsedDataHT);
                    if (vnxeParsedDataHT != null && !vnxeParsedDataHT.isEmpty() && vnxeParsedDataHT.size() != 0) {
                        Enumeration vnxeParsedDataEnum = vnxeParsedDataHT.keys();

                        while (vnxeParsedDataEnum != null && vnxeParsedDataEnum.hasMoreElements()) {
                            measureList = (ArrayList) vnxeParsedDataHT.get((String) vnxeParsedDataEnum.nextElement());
                            // Each list is changed in place: its first element is dropped, then
                            // the new first element becomes the instance name and is removed too;
                            // for example [a, b, c, d] gives instance b with measures [c, d].
                            measureList.remove(0);
                            String instanceName = measureList.get(0) +"";
                            measureList.remove(0);
                            printOut(logPrefix + "Adding measure info : " + instanceName + ", measureList : " + measureList);
                            if (!runningFromCommandLine)
                                addNewMeasure(instanceName, measureList);
                        }
                    }
                }
            } else {
                printOut(logPrefix + "Error  outarraylist value is null");
                putErrorMessageToLogfile(logPrefix + "Error  outarraylist value is null");
            }
        }catch(Exception e){
            // An exception part way through leaves earlier entries' measures added and skips the
            // rest.
            printOutStackTrace(logPrefix + "Error in adding measure", e);
            e.printStackTrace();
        }
    }

    public static void main(String str[]) {

        VNXeSAS_cf cf = new VNXeSAS_cf(str);
        Hashtable hash = new Hashtable();
        // Command-line mode: measure lists are printed but not added.
        cf.debugComputeMeasures(hash, true);
    }
}
