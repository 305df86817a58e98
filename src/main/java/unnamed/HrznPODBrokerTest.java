/*
 * Counts enabled and disabled brokers from the lines computeValues stores in measureHash under
 * "PODBroker:" plus the reporting name, and reports both counts as a single measure row. Each
 * counted broker's host and address are also collected into the public enabled or disabled list,
 * which computeMeasures resets at the start of every run. main builds the test from command-line
 * arguments and runs it once with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznPODBrokerTest extends VMwareHrznPodBase {

    public ArrayList Enabled_dd_List = new ArrayList();
    public ArrayList Disabled_dd_List = new ArrayList();

    public HrznPODBrokerTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    // Frees all elements stored in data structures
    public void freeTest() {
        Enabled_dd_List = new ArrayList();
        Disabled_dd_List = new ArrayList();
    }

    public void computeMeasures(Hashtable theHash) {
        Enabled_dd_List = new ArrayList();
        Disabled_dd_List = new ArrayList();

        try {
            computeValues();

            if (measureHash == null || measureHash.size() == 0 || !measureHash.containsKey("PODBroker:" + reportingName)) {
                System.out.println("[HrznPODBrokerTest] measureHash table is empty so it will return !!!");
                return;
            }

            ArrayList healthList = (ArrayList) measureHash.get("PODBroker:" + reportingName);
            if (isDebugOn) System.out.println("[HrznPODBrokerTest] PODBroker List ===> " + healthList);

            if (healthList == null || healthList.size() <= 0) {
                return;
            }

            double enabled_n = 0;
            double disabled_n = 0;
            String information = "";

            int len = healthList.size();
            for (int i = 0; i < len; i++) {

                String line = (String) healthList.get(i);

                if (line == null || line.trim().length() == 0) {
                    continue;
                }

                line = line.trim();
                // The -1 limit keeps empty fields, so a blank host still sits at index 2 and field
                // positions stay fixed.
                String[] stk = line.split("#", -1);
                int noToken = stk.length;

                if (noToken < 5) {
                    System.out.println("[HrznPODBrokerTest] If token count is less than 5 so it will continue !!!");
                    continue;
                }

                String Broker_name = stk[0];
                String Uuid = stk[1];
                String Host = stk[2];
                String Address = stk[3];
                String Enabled = stk[4];

                if (Host == null || Host.trim().length() == 0) {
                    Host = "N/A";
                }

                if (Address == null || Address.trim().length() == 0) {
                    Address = "N/A";
                }
                // List entries read host~!~address, with "N/A" standing in for either part when it
                // is blank.
                String Host_address = Host + "~!~" + Address;

                // Lines with a blank enabled field are counted in neither total and add nothing to
                // either list.
                if (Enabled == null || Enabled.trim().length() == 0) {
                    continue;
                }

                if (Enabled.trim().equalsIgnoreCase("True")) {
                    enabled_n++;
                    Enabled_dd_List.add(Host_address);
                } else {
                    disabled_n++;
                    Disabled_dd_List.add(Host_address);
                }

                // The info key comes from the last counted line, so the row carries that broker's
                // name and id; if no line is counted it stays empty and both counts are 0.
                information = Broker_name + ":" + Uuid;
            }
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(enabled_n));
            measureList.add(new Double(disabled_n));
            if (isDebugOn) System.out.println("[HrznPODBrokerTest] Info ===> " + information + " measures ==> " + measureList);

            // Example: "B1#u1#h1#a1#True" and "B2#u2##a2#no" give [1.0, 1.0] under "B2:u2", with
            // "N/A~!~a2" in the disabled list.
            addNewMeasure(information, measureList);

        } catch (Exception e) {
            String errorMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, errorMsg);
        }
    }

    public static void main(String[] args) {
        Hashtable ttt = new Hashtable();

        HrznPODBrokerTest hz = new HrznPODBrokerTest(args);
        hz.computeMeasures(ttt);
    }

}
