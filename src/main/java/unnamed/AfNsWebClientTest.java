/*
 * Reports per-client measures and holds the settings that AfNsWebClientTest_DD reads. The
 * constructor reads the top-N and sort parameters once. computeMeasures runs analyze, groups
 * metrics by client, optionally keeps only the top-N clients, and adds one measure per client row.
 * freeTest empties this test's entry in clients_dd, so the diagnosis reader finds nothing for it
 * until that entry is filled again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class AfNsWebClientTest extends AfNsWebBase{
	/**
	 * Top-N settings for the measures themselves. The defaults are on, 10 entries, ranked by hits.
	 */
	boolean showTopN_info=true;
	int topNLimit_info=10;
	boolean showByHits_info=true;	
	
	/**
	 * Top-N settings that AfNsWebClientTest_DD reads when building diagnosis lines, with the same
	 * defaults.
	 */
	boolean showTopN_DD=true;
	int topNLimit_DD=10;
	boolean sortByHits_DD=true;
	
	public AfNsWebClientTest(String[] args){
		super(args);
		this.needAgentlessDD=true;
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;

		String show_str = this.getValueForParam("Show_top_N_clients");
		// A missing parameter or any value other than no or false (in any case) keeps top-N on.
		// For example, "yes" and "" both leave showTopN_info true.
		if(show_str == null || (!show_str.equalsIgnoreCase("no") && !show_str.equalsIgnoreCase("false")))
		{
			// trim() runs only on a non-null value, so a missing parameter keeps the default.
			String topN_str = this.getValueForParam("Top_N_Clients_Limit");
			if(topN_str != null) topN_str = topN_str.trim();
			
			// A blank value or "none" keeps the limit at 10, and "25" sets it to 25. A value such
			// as "ten" logs an error and keeps 10.
			if(topN_str != null && topN_str.length() > 0 && ! topN_str.equalsIgnoreCase("none"))
			{
				try
				{
					topNLimit_info = Integer.parseInt(topN_str);
				}
				catch(NumberFormatException nfe)
				{
					logToErrorFile("Error:","[NetScalerWebAppFlow>"+reportingName+">WebClientsTest]-","Invalid number entered in 'Top N Limit' input field! Proceeding with default value of 10");
				}
			}
			String showBy = this.getValueForParam("Show_top_N_clients_by");
			if(showBy != null) showBy = showBy.trim();
			// Only bw changes the ranking; any other value, or none at all, ranks by hits. This
			// parameter is read only when top-N is on.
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
					logToErrorFile("Error:","[NetScalerWebAppFlow>"+reportingName+">WebClientsTest]-","Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}
		else
		{
			showTopN_DD = false;
		}

		// Read whether or not top-N in diagnosis is on, so the sort order still applies when all
		// rows are shown.
		String sortDDBy = this.getValueForParam("Sort_DD_Data_by");
		if(sortDDBy != null) sortDDBy = sortDDBy.trim();
		if(sortDDBy != null && sortDDBy.length() > 0 && sortDDBy.equalsIgnoreCase("bw"))
		{
			sortByHits_DD = false;
		}

		
		
	}
	public void computeMeasures(Hashtable params)
	{

		try{
			// analyze must run before grouping. An exception from either is written to the error
			// log, not thrown.
			analyze();

			Hashtable<String, ArrayList> htH = GroupMetricsByClient();

			if(htH == null || htH.size() == 0){	
				return;
			}

			if(showTopN_info){
				// sort ranks the client entries by the chosen order. With 25 clients and a limit
				// of 10, the first 10 entries are kept and their full rows are copied from htH
				// into a new table.
				ArrayList<Map.Entry<String, Double>> sList = new ArrayList<Map.Entry<String, Double>>(sort(htH, showByHits_info));

				int availableRecords = sList.size();
				int limit = topNLimit_info;
				if(limit > availableRecords){
					// Clamps the limit for this run only so subList cannot overrun.
					limit = availableRecords;
				}
				sList = new ArrayList<Map.Entry<String, Double>>(sList.subList(0, limit));
				Hashtable<String, ArrayList> temp = new Hashtable<String, ArrayList>();
				for(Map.Entry<String, Double> curHHash : sList){
					temp.put(curHHash.getKey(), htH.get(curHHash.getKey()));
				}
				htH = temp;
			}

			// Rows are added in Hashtable key order, not ranked order. Only rows of exactly five
			// values become measures.
			if(htH.size() > 0){
				Enumeration<String> eObj = htH.keys();
				String desc;
				while (eObj.hasMoreElements()) {
					desc=eObj.nextElement();
					ArrayList aList=htH.get(desc);

					if((aList !=null) && (aList.size()==5)){
						addNewMeasure(desc,aList);
					}
				}
			}
		}
		catch(Exception clientException){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebClientsTest]-",clientException.toString() );
		}
	}
	
	public void freeTest()
	{
		// After this, Requests_dd returns early for this reportingName, because the looked-up
		// table is empty.
		clients_dd.put(this.reportingName, new Hashtable<String, ArrayList>());
	}
	
	
	
	
}
