/*
 * Reads host memory statistics from the "VMBoxHostDetails:<reportingName>" lines that
 * collectMeasures puts in measureHashTable, and reports eight measures. Each line is matched to a
 * measure by a metric-path substring, and its value comes from parseValue. Measures with no
 * matching line stay -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVBoxMemTest
    extends OraVdiVMBoxTestBase {

    public OraVBoxMemTest(String[] args) {
        super(args);
        // Eight, matching the eight values added to mlist.
        setMeasureCount(8);
    }

    public void computeMeasures(Hashtable prop_Bag) {
        double total = -5.0;
        double used = -5.0;
        double free = -5.0;
        double used_pct = -5.0;
        double vmm_used = -5.0;
        double vmm_free = -5.0;
        double vmm_ballooned = -5.0;
        double shared = -5.0;

        try {
            collectMeasures();
            if (measureHashTable == null || measureHashTable.size() == 0) {
                return;
            }
            // If the host's entry is missing, it returns without adding any measure for this poll.
            if (! measureHashTable.containsKey("VMBoxHostDetails:" +
                                                 this.reportingName)) {
                return;
            }

            ArrayList values = (ArrayList) measureHashTable.get("VMBoxHostDetails:" +
                this.reportingName);
            if (values == null || values.size() == 0) {
                return;
            }

            int vsize = values.size();
            for (int i = 0; i < vsize; i++) {
                String val = (String) values.get(i);
                if (val == null || val.trim().length() == 0) {
                    continue;
                }
                val = val.trim();
                // These are checked in order with else-if, so each line sets at most one measure.
                if (val.indexOf("RAM/Usage/Total") > -1) {
                    total = parseValue(val);
                }
                else if (val.indexOf("RAM/Usage/Used") > -1) {
                    used = parseValue(val);
                }
                else if (val.indexOf("RAM/Usage/Free") > -1) {
                    free = parseValue(val);
                }
                else if (val.indexOf("RAM/VMM/Used") > -1) {
                    vmm_used = parseValue(val);
                }
                else if (val.indexOf("RAM/VMM/Free") > -1) {
                    vmm_free = parseValue(val);
                }
                else if (val.indexOf("RAM/VMM/Ballooned") > -1) {
                    vmm_ballooned = parseValue(val);
                }
                else if (val.indexOf("RAM/VMM/Shared") > -1) {
                    shared = parseValue(val);
                }
            }
            // Needs both total and used. For example, total 4096 and used 1024 give 25.0.
            if (total != -5.0 && used != -5.0) {
                used_pct = (used * 100.0) / total;
            }
            ArrayList mlist = new ArrayList();
            mlist.add(new Double(total));
            mlist.add(new Double(used));
            mlist.add(new Double(free));
            mlist.add(new Double(used_pct));
            mlist.add(new Double(vmm_used));
            mlist.add(new Double(vmm_free));
            mlist.add(new Double(vmm_ballooned));
            mlist.add(new Double(shared));
            addNewMeasure(mlist);
        }
        catch (Exception ex) {
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, errmsg);
        }

    }

    /**
     * Takes the third whitespace-separated token as an int and divides it by 1024 in integer
     * arithmetic, so "3072" gives 3 and "3500" also gives 3. A line with fewer than three tokens,
     * or a third token that is not an int, yields -5.
     */
    private double parseValue(String val) {
        double ret_val = -5;
        try {
            if (val == null || val.trim().length() == 0) {
                return ret_val;
            }
            val = val.trim();
            StringTokenizer str_token = new StringTokenizer(val);
            if (str_token.countTokens() <3) {
                return ret_val;
            }
            String temp = str_token.nextToken();
            temp = str_token.nextToken();
            temp = str_token.nextToken();
            if (temp == null) {
                return ret_val;
            }
            temp = temp.trim();
            try {
                int value = Integer.parseInt(temp);
                return (value/1024);
            }
            catch(Exception ex) {
            }
        }
        catch (Exception ex) {
            String errmsg = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("Error", entity, errmsg);
        }
        return ret_val;
    }

    /**
     * Runs a single poll with an empty property bag.
     */
    public static void main(String[] args) {
        OraVBoxMemTest test = new OraVBoxMemTest(args);

        Hashtable prop_bag = new Hashtable();
        test.computeMeasures(prop_bag);
    }

}
