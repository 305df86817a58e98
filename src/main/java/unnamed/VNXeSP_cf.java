/*
 * Gathers the storage processor configuration. It runs the VNXe SP command, parses the output with
 * getCLIData using the ATTRIBUTES names, and adds one measure per returned list, named after one
 * of its values. Its steps match the SAS configuration class except for which element becomes the
 * instance name. computeMeasures adds the measures, while main runs in command-line mode and only
 * prints them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** Contains the logic to get the storage processor configuration of a VNXe system
 */

public class VNXeSP_cf extends VNXeConfigBase {
    /**
     * Attribute names passed to getCLIData to pick fields out of the command output.
     */
    private String[] ATTRIBUTES = new String[] {
            "ID",
            "DPE",
            "SLOT",
            "NAME",
            "MODE",
            "MODEL",
            "PART NUMBER",
            "SERIAL NUMBER",
            "MEMORY SIZE",
            "TEMPERATURE"
    };

    
    public VNXeSP_cf(String[] str) {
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

            // One command is used whatever the VNXe version.
            String vnxeVersionCmd = VNXE_CMDS.get("SP");
            String cmd_final = cmdPath + " " + vnxeVersionCmd;
            printOut(logPrefix + "" + cmdPathDebug + " " + vnxeVersionCmd);

            ArrayList outputList = egu.getExecOutputLines(cmd_final, tmp_timeout, cmd_final, "UTF-16");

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
                    // Only empty standard output stops the run; error lines alone are logged and
                    // parsing continues.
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
                            // After the first element is dropped, the element now at index 2
                            // becomes the instance name and is removed; for example [a, b, c, d,
                            // e] becomes [b, c, d, e], giving instance d with measures [b, c, e].
                            measureList.remove(0);
                            // A list with fewer than four elements throws
                            // IndexOutOfBoundsException here, which the catch below logs, skipping
                            // the remaining entries.
                            String instanceName = measureList.get(2) +"";
                            measureList.remove(2);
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
            // Measures already added for earlier entries stay added.
            printOutStackTrace(logPrefix + "Error in adding measure", e);
            e.printStackTrace();
        }
    }

    public static void main(String str[]) {

        VNXeSP_cf cf = new VNXeSP_cf(str);
        Hashtable hash = new Hashtable();
        // Command-line mode: measure lists are printed but not added.
        cf.debugComputeMeasures(hash, true);
    }
}
