/*
 * Reports network counters for each VM. Once getData succeeds, get_VM_Net_Data supplies a table
 * per VM of counter lists per instance, and every non-empty list becomes one measure row named
 * VM:instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMNetTest extends VMWarePerfBase {
    //  Returns key as VM name and value as 
    //  Hash Table with key as the instance name and value as array list
    //  of perf counter values corresponding to the counter list

    public VMNetTest(String[] argArray) {
        super(argArray);
        setMeasureCount(2);
        isDynamicInfoTest = true;
    }

    /**
     * Nothing is added when data collection fails or returns no data; blank VM names and empty
     * lists are skipped. The table argument is not read.
     */
    public void computeMeasures(Hashtable adtable) {
        if (getData() == false) {
            return;
        }

        Hashtable perfData = get_VM_Net_Data();

        if (perfData == null || perfData.size() == 0) {
            return;
        }

        Enumeration e = perfData.keys();
        while (e.hasMoreElements()) {
            String iname = (String) e.nextElement();
            if (iname == null || iname.trim().length() == 0) {
                continue;
            }

            Hashtable vmPerfData = (Hashtable) perfData.get(iname);
            if (vmPerfData == null || vmPerfData.size() == 0) {
                continue;
            }

            Enumeration vme = vmPerfData.keys();
            while (vme.hasMoreElements()) {
                String cname = (String) vme.nextElement();
                ArrayList values = (ArrayList) vmPerfData.get(cname);
                if (values == null || values.size() == 0) {
                    continue;
                }

                // For example VM "vm1" with instance "nic0" is reported as "vm1:nic0".
                addNewMeasure(iname + ":" + cname, values);
            }
        }
    }

    public static void main(String[] args) {

        VMNetTest vt = new VMNetTest(args);
        // Repeats a measurement every 10 seconds until the process is stopped, ignoring any
        // exception.
        while (true) {
            try {
                Hashtable cTable = new Hashtable();
                vt.computeMeasures(cTable);
                Thread.sleep((long) 10000);
            } catch (Exception e) {
            }

        }
    }

}// End of Class
