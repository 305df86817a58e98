/*
 * Reports per-protocol measures and holds the settings that AfNsWebProtTest_DD reads. The
 * constructor reads the top-N and sort parameters once. computeMeasures groups metrics by
 * protocol, optionally keeps only the top-N entries, and adds a measure for each row of eight
 * values. freeTest empties this test's entry in protocols_dd, so the diagnosis reader returns
 * early for it until that entry is filled again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class AfNsWebProtTest extends AfNsWebBase{
	/**
	 * Top-N settings for the measures. The defaults are on, 10 entries, ranked by hits.
	 */
	boolean showTopN_info=true;
	int topNLimit_info=10;
	boolean showByHits_info=true;	
	
	/**
	 * Top-N settings for diagnosis lines, read by AfNsWebProtTest_DD, with the same defaults.
	 */
	boolean showTopN_DD=true;
	int topNLimit_DD=10;
	boolean sortByHits_DD=true;

	public AfNsWebProtTest(String[] args){
		super(args);
		needAgentlessDD=true;
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;
		String show_str = this.getValueForParam("Show_top_N_protocols");
		// A missing parameter or any value other than no or false keeps top-N on. For example,
		// "Yes" or "" both leave it true.
		if(show_str == null || (!show_str.equalsIgnoreCase("no") && !show_str.equalsIgnoreCase("false")))
		{
			// trim() runs only on a non-null value, so a missing parameter keeps the default.
			String topN_str = this.getValueForParam("Top_N_protocols_Limit");
			if(topN_str != null) topN_str = topN_str.trim();
			// A blank value or "none" keeps 10, and "5" sets 5. A non-number logs an error and
			// keeps 10.
			if(topN_str != null && topN_str.length() > 0 && ! topN_str.equalsIgnoreCase("none"))
			{
				try
				{
					topNLimit_info = Integer.parseInt(topN_str);
				}
				catch(NumberFormatException nfe)
				{
					logToErrorFile("Error:","[NetScalerWebAppFlow>"+reportingName+">WebProtocolsTest]-","Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
				}
			}
			String showBy = this.getValueForParam("Show_top_N_protocols_by");
			if(showBy != null) showBy = showBy.trim();
			// Only bw changes the ranking. It is read only inside the top-N branch, so it has no
			// effect when top-N is off.
			if(showBy != null && showBy.length() > 0 && showBy.equalsIgnoreCase("bw"))
			{
				showByHits_info = false;
			}
		}
		else
		{
			showTopN_info = false;
		}
		
		String show_dd_str = this.getValueForParam("Show_Top_N_in_DD");
		// Same rule as above: anything but no or false keeps top-N in diagnosis on.
		if(show_dd_str == null || (!show_dd_str.equalsIgnoreCase("no") && !show_dd_str.equalsIgnoreCase("false")))
		{
			String topN_dd_str = this.getValueForParam("Top_N_DD_Limit");
			if(topN_dd_str != null) topN_dd_str = topN_dd_str.trim();
			
			if(topN_dd_str != null && topN_dd_str.length() > 0 && ! topN_dd_str.equalsIgnoreCase("none"))
			{
				try
				{
					topNLimit_DD = Integer.parseInt(topN_dd_str);
				}
				catch(NumberFormatException nfe)
				{
					logToErrorFile("Error:","[NetScalerWebAppFlow>"+reportingName+">WebProtocolsTest]-","Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}
		else
		{
			showTopN_DD = false;
		}
		
		// Read outside the top-N branch, so the sort order applies even when every row is shown.
		String sortDDBy = this.getValueForParam("Sort_DD_Data_by");
		if(sortDDBy != null) sortDDBy = sortDDBy.trim();
		if(sortDDBy != null && sortDDBy.length() > 0 && sortDDBy.equalsIgnoreCase("bw"))
		{
			sortByHits_DD = false;
		}

	}

	public void computeMeasures(Hashtable args) {
		this.analyze();
		// analyze and grouping run before the try, so their exceptions reach the caller instead of
		// the error log.
		Hashtable<String, ArrayList> htH = GroupMetricsByProtocol();
		try
		{	
			if(htH == null || htH.size() == 0)
			{	
				return;
			}
			
			if(showTopN_info){
				// Entries are ranked by hits or by the bw order. With 12 protocols and a limit of
				// 10, the first 10 are kept and their rows are copied from htH into a new table.
				ArrayList<Map.Entry<String, Double>> sList = new ArrayList<Map.Entry<String, Double>>(sort(htH, showByHits_info));

				int availableRecords = sList.size();
				int limit = topNLimit_info;
				if(limit > availableRecords){
					// Clamps so subList stays in range. Only this run's local limit is lowered;
					// the configured top-N is kept for later runs.
					limit = availableRecords;
				}
				sList = new ArrayList<Map.Entry<String, Double>>(sList.subList(0, limit));
				Hashtable<String, ArrayList> temp = new Hashtable<String, ArrayList>();
				for(Map.Entry<String, Double> curHHash : sList){
					temp.put(curHHash.getKey(), htH.get(curHHash.getKey()));
				}
				htH = temp;
			}
			
			// Enumeration follows Hashtable order, not rank. Rows whose size is not eight are
			// skipped.
			if(htH.size() > 0)
			{
				ArrayList aList;
				String desc;

				for(Enumeration<String> eObj = htH.keys(); eObj.hasMoreElements();)
				{
					desc=eObj.nextElement();
					aList=htH.get(desc);

					if(aList!= null && aList.size()==8)
					{
						addNewMeasure(desc,aList);
					}
				}
			}
		}
		catch(Exception protException){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebProtocolsTest]-",protException.toString() );
		}
	}
	
	public void freeTest()
	{
		// Hits_dd then finds an empty table for this reportingName and returns before uploading.
		protocols_dd.put(this.reportingName, new Hashtable<String, ArrayList>());
	}
	
	
}
