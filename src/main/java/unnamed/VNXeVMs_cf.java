/*
 * Lists virtual machines through the storage CLI and turns each one into a measure.
 * debugComputeMeasures runs the VM listing command and parses its lines into a table keyed by one
 * value per VM. For each key it then runs a per-VM device detail command and appends the parsed
 * NAME, TYPE, CAPACITY and DATASTORE values to that VM's list before registering it.
 * computeMeasures runs this path for real, while main runs it as a dry run that only logs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeVMs_cf extends VNXeConfigBase {
    /**
     * Column names handed to getCLIData when parsing the VM listing output.
     */
    private String[] ATTRIBUTES = {"ID", "NAME", "DESCRIPTION", "VCENTER", "ESX SERVER", "STATE", "OS"};
    public VNXeVMs_cf(String[] args) {
        super(args);
    }

    @Override
    public void computeMeasures(Hashtable properties) {
        debugComputeMeasures(properties, false);
    }

    @SuppressWarnings("unchecked")
	public void debugComputeMeasures(Hashtable properties, boolean dryRun) {
        String tag = "[debugComputeMeasures] :";
        ArrayList outarraylist = null;
        ArrayList errarraylist = null;
        long start_time = System.currentTimeMillis();
        try {
            // The command suffix comes from the shared VNXE_CMDS table and is appended to cmdPath,
            // while the log line uses cmdPathDebug in its place.
            String cmdServicePath = VNXE_CMDS.get("VM");
            printOut(tag + "" + cmdPathDebug + " " + cmdServicePath);
            String cmdToRun = cmdPath + " " + cmdServicePath;
            ArrayList results = egu.getExecOutputLines(cmdToRun, tmp_timeout, cmdToRun, "UTF-16");

            // A missing result, or one without both an output list and an error list, leaves
            // nothing to parse, so the method stops.
            if (results == null || results.isEmpty() || results.size() < 2) {
                printOut(tag + "Error  outarraylist value is null");
                putErrorMessageToLogfile(tag + "Error  outarraylist value is null");
                return;
            }
            outarraylist = (ArrayList) results.get(0);
            errarraylist = (ArrayList) results.get(1);
            // Error lines are only logged here; control still falls through to parsing whatever
            // output lines came back.
            if (errarraylist != null && !errarraylist.isEmpty() && errarraylist.size() > 0) {
                printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist, debug);
                putErrorMessageToLogfile(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);

            } else {
                if (outarraylist == null || outarraylist.isEmpty() || outarraylist.size() == 0) {
                    printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist, debug);
                    putErrorMessageToLogfile(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);
                    return;
                }
            }
            if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() > 0) {
                Hashtable hash = getCLIData(outarraylist, ATTRIBUTES, null);
                printOut(hash + "Measure hash data : " + hash);
                if (hash != null && !hash.isEmpty() && hash.size() != 0) {
                    // Each key of the parsed table is passed as the -vm argument of the detail
                    // command below.
                    Enumeration<String> enu = hash.keys();
                    while (enu != null && enu.hasMoreElements()) {
                        String key = enu.nextElement();
                        ArrayList measureArrayList = (ArrayList) hash.get(key);
                        // The first value is dropped before any device data is appended, so the
                        // list now starts with the element that was second.
                        measureArrayList.remove(0);
                        String cmdServicePath1 = cmdPath + " /virt/vmw/vmdevice -vm " + key + " show -detail";
                        printOut(tag + "" + cmdPathDebug + " /virt/vmw/vmdevice -vm " + key + " show -detail");
                        ArrayList results1 = egu.getExecOutputLines(cmdServicePath1, tmp_timeout, cmdServicePath1, "UTF-16");
                        // When the detail command returns nothing usable, no device data is
                        // appended, but the VM is still registered with its listing values.
                        if (results1 == null || results1.isEmpty() || results1.size() < 2) {
                        } else {
                            outarraylist = (ArrayList) results1.get(0);
                            errarraylist = (ArrayList) results1.get(1);
                            if (errarraylist != null && !errarraylist.isEmpty() && errarraylist.size() > 0) {
                                printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist, debug);
                                putErrorMessageToLogfile(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);

                            } else {
                                if (outarraylist == null || outarraylist.isEmpty() || outarraylist.size() == 0) {
                                    printOut(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist, debug);
                                    putErrorMessageToLogfile(tag + "[Error] OutputArrayList error line " + errarraylist + " OutputArrayList lines " + outarraylist);
                                    // An empty detail output skips this VM entirely, so no measure
                                    // is added for it.
                                    continue;
                                }
                            }
                            if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() > 0) {
                                // Passing key asks getCLIData to file the device fields under this
                                // VM's key; if that key is absent from the result, the VM is
                                // skipped without a measure.
                                Hashtable tmpHash = getCLIData(outarraylist, new String[]{"NAME", "TYPE", "CAPACITY", "DATASTORE"}, key);
                                if (!tmpHash.containsKey(key)) {
                                    continue;
                                }
                                measureArrayList.addAll((ArrayList) tmpHash.get(key));
                            }
                        }
                        // The first remaining element becomes the measure name and is removed, so
                        // addNewMeasure gets only the rest. Example: listing values [a, b, c]
                        // become [b, c] after the earlier removal; device values [d, e] then give
                        // [b, c, d, e]; the name is b and the measure list is [c, d, e].
                        String name = "" + measureArrayList.get(0);
                        measureArrayList.remove(0);
                        printOut(tag + "Adding measure info : " + name + ", measureList : " + measureArrayList);
                        if (!dryRun) {
                            addNewMeasure(name, measureArrayList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            printOutStackTrace(tag + "Error in adding measure", e);
            e.printStackTrace();
            return;
        }
        printOut("Start time " + start_time);
        printOut("End time " + System.currentTimeMillis());
    }

    /**
     * Runs one dry pass with an empty properties table, so the parsed values can be checked in the
     * logs without adding measures.
     */
    public static void main(String[] args) {
        VNXeVMs_cf obj = new VNXeVMs_cf(args);
        obj.debugComputeMeasures(new Hashtable(), true);
    }
}
