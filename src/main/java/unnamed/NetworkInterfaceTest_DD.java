/*
 * Drill-down for bandwidth used, built only when the test's showDetails flag is on. It looks up
 * per-interface detail rows in a static table from NetFlowTest, falling back to
 * TopConverTestHelper, keyed by subgroup and then by a sender key taken from start_time. It sorts
 * the flat list of six-field rows and emits one line per row, then uploads. Any early return skips
 * the upload entirely.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drilldown class for NetworkInterfaceTest
 *
 ******************************************************************************
 */

public class NetworkInterfaceTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    /**
     * Constructor of this class. Passes the test name to the parent.
     *
     * @param classname: name of the test
     */
    public NetworkInterfaceTest_DD(String classname) {
        super(classname);
    }

    public void Pct_bandwidth_used_dd(String entity_name, String test_name, String group, String subgroup,
            String metric_name, String e_time, String start_time, String measure_name, String dd_info, String target_name, EgTest egTest) {
        String sender = null;
        try {
            NetworkInterfaceTest obj = (NetworkInterfaceTest) egTest;

            // skip unless details are enabled for the test
            boolean dd_flag = obj.showDetails;
            // Returns without uploading, so nothing is sent for this measure.
            if (!dd_flag) {
                return;
            }

            //Drop the leading character to get the sender key
            String s = start_time.substring(1);
            sender = s;

            // The NetFlowTest table is used unless it is null or empty; only then is the helper's
            // table tried.
            Hashtable interfaceDetails = NetFlowTest.htDD_networkinterface;
            if (interfaceDetails == null || interfaceDetails.size() == 0) {
                //Check the details of the TopConverTestHelper
                interfaceDetails = TopConverTestHelper.htDD_networkinterface;

                if (interfaceDetails == null || interfaceDetails.size() == 0) {
                    return;
                }
            }
            // The outer table maps a subgroup to an inner table, and the inner table maps a sender
            // to a flat list of row values.
            interfaceDetails = (Hashtable) interfaceDetails.get(subgroup);

            // The aggregate "Total" sender, matched case-insensitively, gets no details.
            if (interfaceDetails == null || interfaceDetails.size() == 0 || sender.equalsIgnoreCase("Total")) {
                return;
            }

            ArrayList topInformation = (ArrayList) interfaceDetails.get(sender);
            // Lists with fewer than five entries return early, with no lines and no upload.
            if (topInformation == null || topInformation.size() < 5) {
                return;
            }

            ArrayList topFiveList = new ArrayList();
            if (topInformation != null) {
                EgSorter sorter = new EgSorter(topInformation, 6); //6 is the number of parms per row
                topFiveList = (ArrayList) sorter.sort(5, "Double", "desc");
            }//end of if
            //Generate the DD information.
            for (int i = 0; i < topFiveList.size(); i += 6) {
                String socket = (String) topFiveList.get(i);
                String protocol = (String) topFiveList.get(i + 1);
                double in = ((Double) topFiveList.get(i + 2)).doubleValue();
                double out = ((Double) topFiveList.get(i + 3)).doubleValue();
                double total = ((Double) topFiveList.get(i + 4)).doubleValue();
                String dns = (String) topFiveList.get(i + 5);

                // Each row becomes one line joined by fieldSep, with the three numbers rounded to
                // four decimal places.
                addLine(socket + fieldSep + protocol + fieldSep + round(in, 4) + fieldSep + round(out, 4) + fieldSep + round(total, 4) + fieldSep + dns);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the loop finishes or after an exception in the block above.
        try {
            uploadStatus = uploadResults(entity_name, test_name, subgroup, metric_name, e_time, start_time, measure_name, dd_info, target_name);
            if (uploadStatus) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
