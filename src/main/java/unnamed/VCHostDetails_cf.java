/*
 * Builds per-host measures from the table returned by the base class's getVCHostDetails. For each
 * host key it scales and rounds the first two values, copies the next two as text, and registers
 * the four strings with addNewMeasure. When no data was collected or the table is empty, it only
 * sets configError. round overrides the base formatter with a fixed-decimal string builder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCHostDetails_cf extends VCConfigBase {

    /**
     * Passes the arguments to the base class and marks this run as a configuration-info test
     * before setting the measure count.
     */
    public VCHostDetails_cf(String[] args) {

        super(args);
        setConfigInfoTestFlag(true);
        setMeasureCount(measureCount);

    }

    @Override
    public void computeMeasures(Hashtable ere) {

        Hashtable curr_m = new Hashtable();
        boolean dataCollected = isDataCollected();

        ArrayList vResults = null;

        if (dataCollected) {

            Hashtable vc_config_data = getVCHostDetails();

            if (vc_config_data != null && vc_config_data.size() > 0) {

                // converting into double to get proper format

                Enumeration keys1 = vc_config_data.keys();
                String host_mem_used1 = "";
                String host_mem_size1 = "";
                String host_cpu_cores1 = "";
                String host_power_state = "";
                String uptime = "";
                String vmotion = "";
                String host = "";
                ArrayList list = null;
                int hostId = 0;
                while (keys1.hasMoreElements()) {
                    vResults = new ArrayList();
                    list = new ArrayList();
                    host = (String) keys1.nextElement();
                    list = (ArrayList) vc_config_data.get(host);

                    if (list != null && list.size() > 0) {

                        // Positions 0 to 3 of the list are read, so each non-empty list needs at
                        // least four items. Example: "8192" / 1000 is 8.192, printed as "8.2";
                        // 17179869184 / (1024*1024) is 16384.0, printed as "16384.0".
                        host_mem_used1 = "" + Double.parseDouble(list.get(0).toString()) / 1000.0;
                        host_mem_size1 = "" + Double.parseDouble(list.get(1).toString()) / (1024 * 1024);
                        host_cpu_cores1 = list.get(2).toString();
                        host_power_state = list.get(3).toString();

                        vResults.add(new String(round(Double.parseDouble(host_mem_used1), 1)));
                        vResults.add(new String(round(Double.parseDouble(host_mem_size1), 1)));
                        vResults.add(new String(host_cpu_cores1));
                        vResults.add(new String(host_power_state));

                    }
                    // A host with a null or empty list is still added, with an empty value list.
                    addNewMeasure(host, vResults);

                }

            }

            else {
                configError = true;
            }

        } else {
            configError = true;

        }

    }

    /**
     * Rounds half away from zero. With precision 0 or below it returns a whole number. Otherwise
     * it formats 1 + fraction and drops the leading "1" to keep leading zeros. Example: 2.06 at
     * precision 1 becomes 2.11, integer part 2, then (1.11)*10 gives 11, so "2.1"; 5.03 at
     * precision 2 gives 103 and "5.03".
     */
    @Override
    public String round(double d, int precision) {

        if (precision <= 0) {

            return "" + (int) (d + (d > 0 ? 0.5 : -0.5));
        }

        String str = "";

        if (d < 0) {
            str += "-";
            d = -d;
        }

        d += 0.5 * Math.pow(10.0, -precision);
        if (d >= 1) {
            int i = (int) d;
            str += i;
            d -= i;
        } else {
            str += "0";
        }
        if (d > 0) {
            String post = "" + (int) ((1 + d) * Math.pow(10.0, precision));
            str += "." + post.substring(1);
        }

        return str;

    }

    /**
     * Runs one collection with an empty table.
     */
    public static void main(String[] args) {
        VCHostDetails_cf p = new VCHostDetails_cf(args);
        p.computeMeasures(new Hashtable());
    }
}
