/*
 * Reports measures for each URL. The constructor reads the top-N switch, limit and ordering for
 * the measure list, plus the detail settings used by AfNsWebURLsTest_DD. computeMeasures groups
 * the analyzed metrics by URL, optionally trims them to the first topNLimit_info entries of sort's
 * ranking, and adds the first four values of each six-value row. freeTest resets this report's
 * slot in the shared urls_dd map to an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class AfNsWebURLsTest extends AfNsWebBase {
	/**
	 * Measure-list settings: top-N on or off, limit (default 10), and the flag passed to sort,
	 * cleared by the "bw" option.
	 */
	boolean showTopN_info = true;
	int topNLimit_info = 10;
	boolean showByHits_info = true;

	/**
	 * Read by AfNsWebURLsTest_DD; sortByHits_DD picks sort index 8 when true and 9 when false.
	 */
	boolean showTopN_DD = true;
	int topNLimit_DD = 10;
	boolean sortByHits_DD = true;
	
	public AfNsWebURLsTest(String args[]) {
		super(args);
		
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// Only an untrimmed "no" or "false" (any case) disables the list; the limit and "by"
		// parameters are then not read at all.
		String show_str = getValueForParam("Show_top_N_urls");
		if ((show_str != null)
				&& (show_str.equalsIgnoreCase("no") || show_str
						.equalsIgnoreCase("false")))
			showTopN_info = false;

		else {
			String topN_str = getValueForParam("Top_N_urls_Limit");
			if (topN_str != null) topN_str = topN_str.trim();
			// For example, " 15 " trims to "15" and gives 15; "none" or blank keeps 10; unparsable
			// text is logged and keeps 10.
			if ((topN_str != null) && (topN_str.length() > 0)
					&& !topN_str.equalsIgnoreCase("none")) {
				try {
					topNLimit_info = Integer.parseInt(topN_str);
				} catch (NumberFormatException nfe) {
					logToErrorFile(
							"Error:",
							"[NetScalerWebAppFlow>" + reportingName
									+ ">WebURLsTest]-",
							"Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
				}
			}

			String showBy = getValueForParam("Show_top_N_urls_by");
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
									+ ">WebURLsTest]-",
							"Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}

		// Read even when the detail top-N is switched off, because the full sorted detail list
		// uses the same sort index.
		String sortDDBy = getValueForParam("Sort_DD_Data_by");
		if (sortDDBy != null) sortDDBy = sortDDBy.trim();
		if (sortDDBy != null && sortDDBy.length() > 0
				&& sortDDBy.equalsIgnoreCase("bw")) {
			sortByHits_DD = false;
		}
		
	}

	@Override
    public void computeMeasures(Hashtable args) {
		try {
			analyze();
			Hashtable<String, ArrayList> url = GroupMetricsByURL();
			
			if(url == null || url.size() == 0){
                return;
            }
			
			if (showTopN_info) {
				// For example, 3 URLs with a limit of 10 keep all 3, and 30 URLs keep the first 10
				// in sort's order.
				ArrayList<Map.Entry<String, Double>> sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sort(url, showByHits_info));
				int availableRecords = sortedEntrySet.size();
				// Caps the limit at the entry count so subList cannot throw; the configured value
				// is kept for later runs.
				int limit = topNLimit_info;
				if (limit > availableRecords)
					limit = availableRecords;
				sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sortedEntrySet.subList(0, limit));

				// Only the kept keys are copied over; a limit of 0 leaves the table empty, so the
				// else branch returns.
				Hashtable<String, ArrayList> temp = new Hashtable<String, ArrayList>();
				for (Map.Entry<String, Double> topUrlEntry : sortedEntrySet) {
					temp.put(topUrlEntry.getKey(),
							url.get(topUrlEntry.getKey()));
				}
				url = temp;
			}

			if (url.size() > 0) {
				ArrayList aList;
				for (Enumeration<String> eObj = url.keys(); eObj
						.hasMoreElements();) {
					String desc = eObj.nextElement();
					aList = url.get(desc);
					// Rows must hold six values, but only indexes 0 to 3 become the measure.
					if (aList == null || aList.size() != 6) {
						continue;
					}
					addNewMeasure(desc, new ArrayList(aList.subList(0, 4)));
				}
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlow>"
					+ reportingName + ">WebURLsTest]", e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
    public void freeTest(){
        // An empty table, not a removed key, is left so the detail handler sees it empty and skips
        // the upload.
        AfNsWebURLsTest.urls_dd.put(reportingName, new Hashtable());
    }
}
