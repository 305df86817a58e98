/*
 * Collects logical-partition details for guests that pass the isOperatingSystem(4) check. It runs
 * the command from VmCommands.getLparInfoCommand through VmHelper when esx is set, or through
 * EsxHelper otherwise, and parseAixOutput splits each output line at its first colon into a
 * key/value table. Named keys are turned into numbers by convertDouble and reported with a
 * running/stopped status as 18 values per descriptor. The partition number, type and mode strings
 * go into lparinfo_DD, which LparinfoTest_DD reads later and freeTest clears. Each powered-off
 * guest found by getVMNames then gets a row of 0 followed by seventeen -5 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class LparinfoTest extends VmgTestBase {

    /**
     * Maps a descriptor to a three-element list of partition number, type and mode. parseAixOutput
     * replaces the entry on each run, and LparinfoTest_DD.Virtualcpu_dd reads it by index 0, 1 and
     * 2, so the element order must stay as written.
     */
    Hashtable lparinfo_DD = new Hashtable();

    public LparinfoTest(String aragrs[]) {

        super(aragrs);
        isNewDynamicInfoTest = true;
        // 18 matches the length of every list this class gives to addNewMeasure: one status value
        // plus seventeen numeric fields.
        setMeasureCount(18);
    }

    public void freeTest() {
        // Drops every descriptor's partition details; LparinfoTest_DD returns without adding a
        // line or uploading while the table is empty.
        lparinfo_DD.clear();
    }

    public void computeMeasuresFor(VmGuest vmg) {
        Hashtable data = new Hashtable();
        data.put("vmg", vmg);
        ArrayList output = null;
        // 4 identifies an AIX guest
        if (vmg.isOperatingSystem(4)) {
            CommandInfo commandinfo = VmCommands.getLparInfoCommand(vmg);
            // esx takes precedence: EsxHelper with esxi is used only when esx is null.
            if (esx != null) {
                output = VmHelper.getVmHelper().getCommandOutput(esx, vmg, commandinfo);
            } else {
                output = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, commandinfo);
            }
            parseAixOutput(output, data);


            // Runs only for guests passing the check above; a null name list gives size 0, so no
            // placeholder rows are added.
            Vector ght3 = getVMNames();
            int size = 0;
            if (ght3 != null) {
                size = ght3.size();
            }
            for (int i = 0; i < size; i++) {
                String desc = (String) ght3.get(i);
                ArrayList al = new ArrayList();
                // Placeholder row for a stopped guest: status 0, then -5 in each of the seventeen
                // value slots, matching the layout built in parseAixOutput.
                al.add(new Double(0));
                for (int j = 0; j < 17; j++) {
                    al.add(new Double(-5));
                }
                addNewMeasure(desc, al);
            }
        }
    }

    public boolean parse(ArrayList output, Hashtable data) {
        boolean success = true;

        return success;
    }

    private void parseAixOutput(ArrayList output, Hashtable data) {
        VmGuest vmg = (VmGuest) data.get("vmg");
        String desc = getDescriptorToReport(vmg);
        Hashtable sothp = new Hashtable();
        ArrayList valueStore = new ArrayList();

        String partNum = "";
        String type = "";
        String lparmode = "";
        double onlineVirtualCPU = -5;
        double maximumVirtualCPU = -5;
        double minimumVirtualCPU = -5;
        double onlineMemory = -5;
        double maximumMemory = -5;
        double minimumMemory = -5;
        double capacityIncrement = -5;
        double maximumCapacity = -5;
        double minimumCapacity = -5;
        double activePhysicalCPUinSystem = -5;
        double maximumPhysicalCPUinSystem = -5;
        double activeCPUinPool = -5;
        double sharedPhysicalCPUinSystem = -5;
        double entitledCapacityofPool = -5;
        double maximumCapacityofPool = -5;
        double unallocatedCapacity = -5;
        double unallocatedWeight = -5;

        // Status is 1 only for the state VM_EXECUTION_STATE_ON (case ignored) and 0 for any other
        // state.
        double status = 0;
        if (vmg.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON")) {
             status = 1;
        }

       // With null or empty output nothing is stored or reported for this guest, not even the
       // status.
       if ((output != null) && (output.size() > 0)) {
            int size = output.size();
            for (int i = 0; i < size; i++) {
                String line = (String) output.get(i);
                if ((line == null) || (line.length() == 0)) {
                    continue;
                }
                line = line.trim();
                int pointer = -1;
                // Splits at the first colon only, so "Online Memory : 2048 MB" gives key "Online
                // Memory" and value "2048 MB"; a value holding further colons stays whole.
                pointer = line.indexOf(":");
                String key = "";
                String value = "";
                if (pointer > -1) {
                    key = line.substring(0, pointer).trim();
                    value = line.substring(pointer + 1).trim();
                    // A repeated key keeps the last value seen; a line without any colon is
                    // dropped.
                    sothp.put(key, value);
                    continue;
                }

           }//end of for                    
            // Keys missing from the output leave these strings null, and the null is stored as it
            // is in lparinfo_DD.
            partNum = (String) sothp.get("Partition Number");
            type = (String) sothp.get("Type");
            lparmode = (String) sothp.get("Mode");
            try {
                // convertDouble returns -5 for a missing key, so each absent field is reported as
                // -5 and the rest of the row is still sent.
                onlineVirtualCPU = convertDouble(((String) sothp.get("Online Virtual CPUs")));
                maximumVirtualCPU = convertDouble(((String) sothp.get("Maximum Virtual CPUs")));
                minimumVirtualCPU = convertDouble(((String) sothp.get("Minimum Virtual CPUs")));
                onlineMemory = convertDouble(((String) sothp.get("Online Memory")));
                maximumMemory = convertDouble(((String) sothp.get("Maximum Memory")));
                minimumMemory = convertDouble(((String) sothp.get("Minimum Memory")));
                capacityIncrement = convertDouble(((String) sothp.get("Capacity Increment")));
                maximumCapacity = convertDouble(((String) sothp.get("Maximum Capacity")));
                minimumCapacity = convertDouble(((String) sothp.get("Minimum Capacity")));
                activePhysicalCPUinSystem = convertDouble(((String) sothp.get("Active Physical CPUs in system")));
                maximumPhysicalCPUinSystem = convertDouble(((String) sothp.get("Maximum Physical CPUs in system")));
                activeCPUinPool = convertDouble(((String) sothp.get("Active CPUs in Pool")));
                sharedPhysicalCPUinSystem = convertDouble(((String) sothp.get("Shared Physical CPUs in system")));
                entitledCapacityofPool = convertDouble(((String) sothp.get("Entitled Capacity of Pool")));
                maximumCapacityofPool = convertDouble(((String) sothp.get("Maximum Capacity of Pool")));
                unallocatedCapacity = convertDouble(((String) sothp.get("Unallocated Capacity")));
                unallocatedWeight = convertDouble(((String) sothp.get("Unallocated Weight")));


                valueStore.add(partNum);
                valueStore.add(type);
                valueStore.add(lparmode);
                lparinfo_DD.put(desc, valueStore);

                // Layout of the 18 values: status first, then the seventeen converted fields in
                // the order read above. Any change must keep the length at 18 and match the
                // placeholder rows built in computeMeasuresFor.
                ArrayList al = new ArrayList();
                al.add(new Double(status));
                al.add(new Double(onlineVirtualCPU));
                al.add(new Double(maximumVirtualCPU));
                al.add(new Double(minimumVirtualCPU));
                al.add(new Double(onlineMemory));
                al.add(new Double(maximumMemory));
                al.add(new Double(minimumMemory));
                al.add(new Double(capacityIncrement));
                al.add(new Double(maximumCapacity));
                al.add(new Double(minimumCapacity));
                al.add(new Double(activePhysicalCPUinSystem));
                al.add(new Double(maximumPhysicalCPUinSystem));
                al.add(new Double(activeCPUinPool));
                al.add(new Double(sharedPhysicalCPUinSystem));
                al.add(new Double(entitledCapacityofPool));
                al.add(new Double(maximumCapacityofPool));
                al.add(new Double(unallocatedCapacity));
                al.add(new Double(unallocatedWeight));
                addNewMeasure(desc, al);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }//end of if output
    }//end of method

    /**
     * Returns -5 for null, blank, negative-looking, NaN/NANQ or unparsable input. Sizes are
     * normalized to MB: "2 GB" becomes 2048 and "1024 KB" becomes 1. Percentages keep the
     * number only, so "45%" becomes 45.
     */
    private double convertDouble(String value) {
        double num = -5;
        if (value == null) {
            return num;
        }
        try {
            value = value.trim();
            if ((value.length() == 0) || (value.startsWith("-"))) {
                return num;
            }

            if ((value.equalsIgnoreCase("NANQ")) || (value.equalsIgnoreCase("NAN"))) {
                System.out.println("[LparinfoTest] command output having NANQ");
                return num;
            }
            // Unit detection is case-sensitive and matches anywhere in the string, so "2 gb" falls
            // to the plain branch, fails to parse and returns -5.
            if ((value.indexOf("MB") > -1) || (value.indexOf("KB") > -1) || (value.indexOf("GB") > -1)) {
                int space = value.indexOf(" ");
                String number = "";
                String unit = "";
                // Number and unit must be separated by a space: "512MB" has none, so number stays
                // empty, parseDouble fails and the result stays -5. An "MB" unit leaves the number
                // unchanged, so "512 MB" gives 512.
                if (space > 0) {
                    number = value.substring(0, space).trim();
                    unit = value.substring(space + 1).trim();
                }
                try {
                    num = Double.parseDouble(number);
                    if (unit.equalsIgnoreCase("KB")) {
                        // Dividing by 1024 takes KB to MB: 1024 KB gives 1. GB values are
                        // multiplied by 1024, giving MB.
                        num = num / 1024;
                    } else if (unit.equalsIgnoreCase("GB")) {
                        num = num * 1024;
                    }
                } catch (Exception ign) {
                }
            } else if (value.indexOf("%") > -1) {
                int percentValue = value.indexOf("%");
                // A "%" at index 0 leaves the string untouched, so parsing fails and -5 is
                // returned.
                if (percentValue > 0) {
                    value = value.substring(0, percentValue).trim();
                }
                try {
                    num = Double.parseDouble(value);

                } catch (Exception e) {
                }
            } else {
                try {
                    // Anything else must be a plain number such as "0.50"; a failed parse prints
                    // the stack trace and keeps -5.
                    num = Double.parseDouble(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return num;
    }

    /**
     * Lists the names of registered guests whose state is exactly VM_EXECUTION_STATE_OFF, in the
     * helper's order and without duplicates. It returns null when the helper returns null, an
     * empty Vector when no guests are registered, and the names gathered so far if an exception is
     * thrown partway through the loop.
     */
    private Vector getVMNames() {
        Vector vm = new Vector();
        try {
            ArrayList al = EsxHelper.getEsxHelper().getRegisteredVmGuests(esxi);
            if (al == null) {
                return null;
            }
            if (al.size() == 0) {
                return vm;
            }
            for (int i = 0; i < al.size(); i++) {
                VmGuest vmg = (VmGuest) al.get(i);
                String name = vmg.getVmName();
                if (vmg.getState().equals("VM_EXECUTION_STATE_OFF")) {
                    if (!vm.contains(name)) {
                        vm.add(name);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vm;
    }
}// end of class
