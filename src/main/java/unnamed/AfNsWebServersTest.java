/*
 * Reports measures for each server. The constructor turns test parameters into top-N and ordering
 * settings. computeMeasures groups the analyzed metrics by server, optionally keeps only the first
 * topNLimit_info entries of sort's ranking, and adds a measure for each remaining server. The _DD
 * fields are not used here: AfNsWebServersTest_DD reads them from the running instance. freeTest
 * empties this report's slot in the shared servers_dd map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class AfNsWebServersTest extends AfNsWebBase {
	/**
	 * Measure-list settings: whether to trim to the top N, how many entries to keep (default 10),
	 * and the flag handed to sort, which the "bw" option turns false.
	 */
	boolean showTopN_info = true;
	int topNLimit_info = 10;
	boolean showByHits_info = true;

	/**
	 * Detail settings read by AfNsWebServersTest_DD; sortByHits_DD true selects sort index 8 there
	 * and false selects 9.
	 */
	boolean showTopN_DD = true;
	int topNLimit_DD = 10;
	boolean sortByHits_DD = true;
	
	public AfNsWebServersTest(String args[]) {
		super(args);
		needAgentlessDD = true;
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// Only "no" or "false" turn the top-N list off, matched case-insensitively and without
		// trimming; any other value, or none, leads to reading the limit and ordering below.
		String show_str = getValueForParam("Show_top_N_servers");
		if ((show_str != null)
				&& (show_str.equalsIgnoreCase("no") || show_str
						.equalsIgnoreCase("false"))) {
			showTopN_info = false;
		}

		else {
			String topN_str = getValueForParam("Top_N_servers_Limit");
			if (topN_str != null) topN_str = topN_str.trim();
			// A blank value or "none" keeps the default; "25" gives 25, while "ten" fails to
			// parse, is logged and leaves 10.
			if ((topN_str != null) && (topN_str.length() > 0)
					&& !topN_str.equalsIgnoreCase("none")) {
				try {
					topNLimit_info = Integer.parseInt(topN_str);
				} catch (NumberFormatException nfe) {
					logToErrorFile(
							"Error:",
							"[NetScalerWebAppFlow>" + reportingName
									+ ">WebServersTest]-",
							"Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
				}
			}

			String showBy = getValueForParam("Show_top_N_servers_by");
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
									+ ">WebServersTest]-",
							"Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}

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
			Hashtable<String, ArrayList> servers = GroupMetricsByServer();
			
			if(servers == null || servers.size() == 0){
                return;
            }
			
			if (showTopN_info) {
				// A limit above the entry count is lowered to it: 4 servers with limit 10 keep all
				// 4, while 14 servers keep the first 10 in sort's order.
				ArrayList<Map.Entry<String, Double>> sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sort(servers, showByHits_info));
				int availableRecords = sortedEntrySet.size();
				// Caps the limit at the number of entries so subList cannot throw; the configured
				// value is kept for later runs.
				int limit = topNLimit_info;
				if (limit > availableRecords)
					limit = availableRecords;
				sortedEntrySet = new ArrayList<Map.Entry<String, Double>>(
						sortedEntrySet.subList(0, limit));

				// Rebuilds the table from the kept keys only; a limit of 0 leaves it empty, so the
				// else branch returns with no measures.
				Hashtable<String, ArrayList> temp = new Hashtable<String, ArrayList>();
				for (Map.Entry<String, Double> topServersEntry : sortedEntrySet) {
					temp.put(topServersEntry.getKey(),
							servers.get(topServersEntry.getKey()));
				}
				servers = temp;
			}

			if (servers.size() > 0) {
				ArrayList aList;
				for (Enumeration<String> eObj = servers.keys(); eObj
						.hasMoreElements();) {
					String desc = eObj.nextElement();
					aList = servers.get(desc);
					// Exactly six values are required, which also keeps subList(0, 5) in range.
					if (aList == null || aList.size() != 6) {
						continue;
					}
					// only the first five values are reported
					addNewMeasure(desc, new ArrayList(aList.subList(0, 5)));
				}
			} else {
				return;
			}
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlow>"
					+ reportingName + ">" + "WebServersTest]-", e.toString());
		}
	}
	
	@Override
    public void freeTest(){
        // Swaps in an empty table rather than removing the key, so the detail handler finds it
        // empty and returns without uploading.
        AfNsWebServersTest.servers_dd.put(reportingName, new Hashtable());
    }
}
