/*
 * Reports processor counts and CPU load for the host from two measureHashTable lists that
 * collectMeasures fills. Counts come from "VMBoxHostInfo:<reportingName>" lines and load averages
 * from "VMBoxHostDetails:<reportingName>" lines, parsed by getCpuValues. Lines containing
 * "Processor#" are also kept in proc_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVBoxProcTest
    extends OraVdiVMBoxTestBase {

    /**
     * Lines with "Processor#" are appended on every poll, so the list keeps growing until freeTest
     * replaces it.
     */
    ArrayList proc_DD = new ArrayList();

    public OraVBoxProcTest(String[] args) {
        super(args);
        setMeasureCount(6);
    }

    public void freeTest() {
        proc_DD = new ArrayList();
    }

    public void computeMeasures(Hashtable prop_Bag) {
        double proc_conut = -5.0;
        double proc_onl_count = -5.0;
        double cpu_usage = -5.0;
        double user_mode = -5.0;
        double kernel_mode = -5.0;
        double idle_mode = -5.0;

        try {
            collectMeasures();
            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }
            // Without the host-info entry it returns before reading the CPU details, and no
            // measures are added.
            if (! measureHashTable.containsKey("VMBoxHostInfo:" +
                                                 this.reportingName)) {
                return;
            }

            ArrayList values = (ArrayList) measureHashTable.get("VMBoxHostInfo:" +
                this.reportingName);
            if (values == null || values.size() == 0) {
                return;
            }
            // This list is optional: when it is absent, only the processor counts get values.
            ArrayList values_det = (ArrayList) measureHashTable.get(
                "VMBoxHostDetails:" + this.reportingName);

            int vsize = values.size();
            for (int i = 0; i < vsize; i++) {
                String val = (String) values.get(i);
                if (val == null || val.trim().length() == 0) {
                    continue;
                }
                val = val.trim();
                if (val.indexOf("Processor online count:") > -1) {
                    proc_onl_count = getDoubleValue(val);
                }
                else if (val.indexOf("Processor count:") > -1) {
                    proc_conut = getDoubleValue(val);
                }
                else if (val.indexOf("Processor#") > -1) {
                    this.proc_DD.add(val);
                }
            }
            Hashtable cpu_usage_hash = null;
            if (values_det != null && values_det.size() > 0) {
                cpu_usage_hash = getCpuValues(values_det);
                if (cpu_usage_hash != null && cpu_usage_hash.size() > 0) {
                    // Only the ":avg" keys are used. A value that getCpuValues could not parse
                    // arrives here as -5.0.
                    if (cpu_usage_hash.containsKey("CPU/Load/User:avg")) {
                        user_mode = (Double) cpu_usage_hash.get("CPU/Load/User:avg");
                    }
                    if (cpu_usage_hash.containsKey("CPU/Load/Kernel:avg")) {
                        kernel_mode = (Double) cpu_usage_hash.get("CPU/Load/Kernel:avg");
                    }
                    if (cpu_usage_hash.containsKey("CPU/Load/Idle:avg")) {
                        idle_mode = (Double) cpu_usage_hash.get("CPU/Load/Idle:avg");
                    }
                }
            }
            // CPU usage is user plus kernel, e.g. 12.5 + 3.0 = 15.5. If either one is -5.0, it
            // stays -5.0.
            if (user_mode != -5.0 && kernel_mode != -5.0) {
                cpu_usage = user_mode + kernel_mode;
            }
            ArrayList mlist = new ArrayList();
            mlist.add(new Double(proc_onl_count));
            mlist.add(new Double(proc_conut));
            mlist.add(new Double(cpu_usage));
            mlist.add(new Double(user_mode));
            mlist.add(new Double(kernel_mode));
            mlist.add(new Double(idle_mode));
            addNewMeasure(mlist);
        }
        catch (Exception ex) {
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, errmsg);
        }

    }

    /**
     * Builds a map from the second token of each line to its third token as a Double. It skips
     * blank lines, lines starting with "--" or "Object", and lines with fewer than three tokens. A
     * trailing "%" is stripped, so "x CPU/Load/User:avg 12.50%" maps that key to 12.5, and
     * unparseable values are stored as -5.
     */
    private Hashtable getCpuValues(ArrayList values) {
        Hashtable ret_hash = new Hashtable();
        try {

            int vsize = values.size();
            for (int i = 0; i < vsize; i++) {
                String temp = (String) values.get(i);
                if (temp == null || temp.trim().length() == 0) {
                    continue;
                }
                if (temp.startsWith("--") || temp.startsWith("Object")) {
                    continue;
                }
                temp = temp.trim();
                StringTokenizer str_token = new StringTokenizer(temp);
                if (str_token.countTokens() < 3) {
                    continue;
                }
                String name = str_token.nextToken();
                name = str_token.nextToken().trim();
                String value = str_token.nextToken().trim();
                double value_put = -5;
                // A lone "-" is left unchanged, so it fails parsing and is stored as -5.
                if ((! value.equals("-")) && value.endsWith("%")) {
                    value = value.substring(0, value.length() - 1);
                }
                try {
                    value_put = Double.parseDouble(value);
                }
                catch (Exception ex) {
                }
                ret_hash.put(name, new Double(value_put));

            }
            return ret_hash;
        }
        catch (Exception ex) {
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, errmsg);
        }
        return ret_hash;

    }

    /**
     * Runs a single poll with an empty property bag.
     */
    public static void main(String[] args) {
        OraVBoxProcTest test = new OraVBoxProcTest(args);

        Hashtable prop_bag = new Hashtable();
        test.computeMeasures(prop_bag);
    }

}
