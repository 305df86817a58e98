/*
 * Reports measures for each VIP. The constructor reads the measure-list top-N switch, limit and
 * ordering, and the detail settings that AfNsWebVIPTest_DD takes from the running instance.
 * computeMeasures groups the analyzed metrics by VIP, optionally trims them to the first
 * topNLimit_info entries of sort's ranking, and adds every four-value row whole. freeTest resets
 * this report's slot in the shared vip_dd map to an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class AfNsWebVIPTest extends AfNsWebBase {
	/**
	 * Measure-list settings: top-N switch, limit (default 10), and the ordering flag passed to
	 * sort, which "bw" sets false.
	 */
	boolean showTopN_info = true;
	int topNLimit_info = 10;
	boolean showByHits_info = true;

	/**
	 * Used by AfNsWebVIPTest_DD: sortByHits_DD true means sort index 8, false means 9.
	 */
	boolean showTopN_DD = true;
	int topNLimit_DD = 10;
	boolean sortByHits_DD = true;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AfNsWebVIPTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// Only "no" or "false" (any case, untrimmed) disable the list, in which case the limit and
		// "by" parameters are never read.
		String show_str = getValueForParam("Show_top_N_vip");
		if ((show_str != null)
				&& (show_str.equalsIgnoreCase("no") || show_str
						.equalsIgnoreCase("false"))) {
			showTopN_info = false;
		}

		else {
			String topN_str = getValueForParam("Top_N_vip_Limit");
			if (topN_str != null) topN_str = topN_str.trim();
			// "5" gives 5; a blank value or "none" keeps 10; "five" is logged and also keeps 10.
			if ((topN_str != null) && (topN_str.length() > 0)
					&& !topN_str.equalsIgnoreCase("none")) {
				try {
					topNLimit_info = Integer.parseInt(topN_str);
				} catch (NumberFormatException nfe) {
					logToErrorFile(
							"Error:",
							"[NetScalerWebAppFlow>" + reportingName
									+ ">WebVIPTest]-",
							"Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
				}
			}

			String showBy = getValueForParam("Show_top_N_vip_by");
			if (showBy != null) showBy = showBy.trim();
			if ((showBy != null) && (showBy.length() > 0)
					&& showBy.equalsIgnoreCase("bw")) {
				showByHits_info = false;
			}
		}

		String show_dd_str = getValueForParam("Show_Top_N_in_DD");
		if ((show_dd_str != null)
				&& (show_dd_str.equalsIgnoreCase("no") || show_dd_str
						.equalsIgnoreCase("false"))) {
			showTopN_DD = false;
		}

		else {
			String topN_dd_str = getValueForParam("Top_N_DD_Limit");
			if (topN_dd_str != null) topN_dd_str = topN_dd_str.trim();
			if ((topN_dd_str != null) && (topN_dd_str.length() > 0)
					&& !topN_dd_str.equalsIgnoreCase("none")) {
				try {
					topNLimit_DD = Integer.parseInt(topN_dd_str);
				} catch (NumberFormatException nfe) {
					logToErrorFile("Error:",
							"[NetScalerWebAppFlow>" + reportingName
									+ ">WebVIPTest]-",
							"Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}

		// Read independently of Show_Top_N_in_DD, because the detail handler uses the sort index
		// in both of its modes.
		String sortDDBy = getValueForParam("Sort_DD_Data_by");
		if (sortDDBy != null) sortDDBy = sortDDBy.trim();
		if (sortDDBy != null && sortDDBy.length() > 0
				&& sortDDBy.equalsIgnoreCase("bw")) {
			sortByHits_DD = false;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void computeMeasures(Hashtable args) {
		try {
			analyze();
			Hashtable<String, ArrayList> VIP = GroupMetricsByVIP();
			if(VIP == null || VIP.size() == 0){
                return;
            }
			if (showTopN_info) {
				// For example, 6 VIPs with a limit of 10 keep all 6, and 25 VIPs keep the first 10
				// in sort's order.
				ArrayList<Map.Entry<String, Double>> sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sort(VIP, showByHits_info));
				int availableRecords = sortedEntrySet.size();
				// Caps the limit at the entry count so subList cannot throw; the configured
				// value is kept for later runs.
				int topNLimit = topNLimit_info;
				if (topNLimit > availableRecords)
					topNLimit = availableRecords;
				sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sortedEntrySet.subList(0, topNLimit));

				// Only the kept keys are copied; a limit of 0 empties the table, and the else
				// branch then returns.
				Hashtable<String, ArrayList> temp = new Hashtable<String, ArrayList>();
				for (Map.Entry<String, Double> topVIPEntry : sortedEntrySet) {
					temp.put(topVIPEntry.getKey(),
							VIP.get(topVIPEntry.getKey()));
				}
				VIP = temp;
			}

			if (VIP.size() > 0) {
				for (Enumeration<String> eObj = VIP.keys(); eObj
						.hasMoreElements();) {
					String desc = eObj.nextElement();
					ArrayList aList = VIP.get(desc);
					// Unlike the server and URL tests, a VIP row must hold exactly four values,
					// and it is passed whole without a subList copy.
					if (aList == null || aList.size() != 4) {
						continue;
					}
					addNewMeasure(desc, aList);
				}
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlow>"
					+ reportingName + ">WebVIPTest]-", e.toString());
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public void freeTest(){
        // Leaves an empty table under reportingName, which makes Requests_dd return before
        // uploading.
        AfNsWebVIPTest.vip_dd.put(reportingName, new Hashtable());
    }

}
