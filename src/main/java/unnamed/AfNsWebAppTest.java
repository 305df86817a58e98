/*
 * Reports per-application web traffic metrics, optionally keeping only the top N applications. The
 * constructor reads parameters that decide whether to limit the list, the limit (default 10) and
 * whether ranking uses hits or bandwidth ("bw"). It reads the same three settings for DD data.
 * computeMeasures calls analyze and groups the metrics by application name. When limiting is on,
 * it keeps the keys of the first N entries that sort returns, then adds a measure for each
 * application whose list has exactly eight values. freeTest replaces this test's entry in
 * applaunches_dd with an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AfNsWebAppTest extends AfNsWebBase {

    boolean showTopN_info = true;
    int topNLimit_info = 10;
    boolean showByHits_info = true;
    boolean showTopN_DD = true;
    int topNLimit_DD = 10;
    boolean sortByHits_DD = true;

    public AfNsWebAppTest(String args[]) {
        super(args);
        this.needAgentlessDD = true;
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        this.fixedTestPeriod = true;
        /* Initialization starts */
        String show_str = getValueForParam("Show_top_N_applications");
        // Only "no" or "false" (case-insensitive) turns limiting off; a missing or other value
        // keeps it on and reads the limit and ranking settings.
        if (show_str != null
                && (show_str.equalsIgnoreCase("no") || show_str.equalsIgnoreCase("false"))) {
            showTopN_info = false;
        } else {
            // trim() runs only on a non-null value, so a missing parameter keeps the default.
            String topN_str = getValueForParam("Top_N_applications_Limit");
            if (topN_str != null) topN_str = topN_str.trim();
            // An empty value or "none" keeps the default of 10. Example: "25" sets 25, while "abc"
            // logs an error and keeps 10.
            if (topN_str != null && topN_str.length() > 0 && !topN_str.equalsIgnoreCase("none")) {
                try {
                    topNLimit_info = Integer.parseInt(topN_str);
                } catch (NumberFormatException nfe) {
                    logToErrorFile("Error:", "[NetScalerWebAppFlow>" + this.reportingName
                            + ">WebAppsTest]-",
                            "Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
                }
            }
            String showBy = getValueForParam("Show_top_N_applications_by");
            if (showBy != null) showBy = showBy.trim();
            // Only "bw" switches the ranking to bandwidth; any other value keeps ranking by hits.
            if (showBy != null && showBy.length() > 0 && showBy.equalsIgnoreCase("bw")) {
                showByHits_info = false;
            }
        }
        // The DD settings follow the same rules as the info settings above.
        String show_dd_str = getValueForParam("Show_Top_N_in_DD");
        if (show_dd_str != null
                && (show_dd_str.equalsIgnoreCase("no") || show_dd_str.equalsIgnoreCase("false"))) {
            showTopN_DD = false;
        } else {
            String topN_dd_str = getValueForParam("Top_N_DD_Limit");
            if (topN_dd_str != null) topN_dd_str = topN_dd_str.trim();
            if (topN_dd_str != null && topN_dd_str.length() > 0
                    && !topN_dd_str.equalsIgnoreCase("none")) {
                try {
                    topNLimit_DD = Integer.parseInt(topN_dd_str);
                } catch (NumberFormatException nfe) {
                    logToErrorFile("Error:", "[NetScalerWebAppFlow>" + this.reportingName
                            + ">WebAppsTest]-",
                            "Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
                }
            }
        }
        // Read whether or not DD limiting is on, so the sort choice is always set.
        String sortDDBy = getValueForParam("Sort_DD_Data_by");
        if (sortDDBy != null) sortDDBy = sortDDBy.trim();
        if (sortDDBy != null && sortDDBy.length() > 0 && sortDDBy.equalsIgnoreCase("bw")) {
            sortByHits_DD = false;
        }

        /* Initialization ends */
    }

    @Override
    public void computeMeasures(Hashtable ht) {
        analyze();
        Hashtable<String, ArrayList> temp = null;
        Hashtable<String, ArrayList> appdetails = GroupMetricsByAppname();
        try {
            // With no grouped applications, no measure is added for this run.
            if (appdetails == null || appdetails.size() == 0)
                return;
            if (showTopN_info) {
                // The entries are taken in the order that sort returns them, and their keys are
                // looked up again in the grouped table.
                ArrayList aList = new ArrayList(sort(appdetails, showByHits_info));
                int aListSize = aList.size();
                // Limit for this run only, so the configured value is kept for later runs
                int topNLimit = topNLimit_info;
                // Example: with a limit of 10, four applications keep all four and thirty keep the
                // first ten. A negative limit makes subList throw, which is caught below, and no
                // measures are added.
                if (topNLimit > aListSize) {
                    topNLimit = aListSize;
                }
                aList = new ArrayList(aList.subList(0, topNLimit));
                temp = new Hashtable<>();
                Iterator iterator = aList.iterator();
                Map.Entry me;
                String key;
                ArrayList values;
                while (iterator.hasNext()) {
                    me = (Map.Entry)iterator.next();
                    key = (String) me.getKey();
                    values = appdetails.get(key);
                    temp.put(key, values);
                }
                // From here on only the kept applications are reported.
                appdetails = temp;
            }
            if (appdetails.size() > 0) {
                Enumeration<String> eObj = appdetails.keys();
                while (eObj.hasMoreElements()) {
                    String desc = eObj.nextElement();
                    ArrayList aList = appdetails.get(desc);
                    // A list with any size other than eight is skipped without a log entry.
                    if (aList != null && aList.size() == 8)
                        addNewMeasure(desc, aList);
                }
            }
        } catch (Exception appException) {
            logToErrorFile("Exception:", "[NetScalerWebAppFlow>" + this.reportingName
                    + ">WebAppsTest]-", appException.toString());
        }
    }

    @Override
    public void freeTest() {
        // Leaves an empty table for this reportingName in applaunches_dd, replacing whatever was
        // held there.
        applaunches_dd.put(reportingName, new Hashtable());
    }
}
