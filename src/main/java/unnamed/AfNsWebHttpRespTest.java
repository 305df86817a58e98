/*
 * Reports one measure per group from GroupMetricsByHRes and holds the diagnosis settings that
 * AfNsWebHttpRespTest_DD reads. The constructor parses Show_Top_N_in_DD, Top_N_DD_Limit and
 * Sort_DD_Data_by once. freeTest resets this test's entry in rspCode_dd to an empty table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AfNsWebHttpRespTest extends AfNsWebBase{
	
	/**
	 * The defaults are top-N on, 10 rows, sorted by hits.
	 */
	boolean showTopN_DD=true;
	int topNLimit_DD=10;
	boolean sortByHits_DD=true;
	
	public AfNsWebHttpRespTest(String[] args){
		super(args);
		this.needAgentlessDD=true;
		this.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest=true;
		this.fixedTestPeriod=true;
		String show_dd_str = this.getValueForParam("Show_Top_N_in_DD");
		// A missing parameter or anything but no or false (in any case) keeps top-N on.
		if(show_dd_str == null || (!show_dd_str.equalsIgnoreCase("no") && !show_dd_str.equalsIgnoreCase("false")))
		{
			// trim() runs only on a non-null value, so a missing parameter keeps the default.
			String topN_dd_str = this.getValueForParam("Top_N_DD_Limit");
			if(topN_dd_str != null) topN_dd_str = topN_dd_str.trim();
			
			// A blank value or "none" keeps 10. A value such as "abc" logs an error and also keeps
			// 10.
			if(topN_dd_str != null && topN_dd_str.length() > 0 && ! topN_dd_str.equalsIgnoreCase("none"))
			{
				try
				{
					topNLimit_DD = Integer.parseInt(topN_dd_str);
				}
				catch(NumberFormatException nfe)
				{
					logToErrorFile("Error:","[NetScalerWebAppFlow>"+reportingName+">WebHttpResTest]-","Invalid number entered in 'Top N DD Limit' input field! Proceeding with default value of 10");
				}
			}
		}
		else
		{
			showTopN_DD = false;
		}
		
		String sortDDBy = this.getValueForParam("Sort_DD_Data_by");
		if(sortDDBy != null) sortDDBy = sortDDBy.trim();
		// Only bw changes the sort, and this parameter is read even when top-N is off.
		if(sortDDBy != null && sortDDBy.length() > 0 && sortDDBy.equalsIgnoreCase("bw"))
		{
			sortByHits_DD = false;
		}


	}
	public void computeMeasures(Hashtable args)
	{
		// analyze runs outside the try, so its exceptions are not logged here.
		this.analyze();
		try{
			Hashtable<String, ArrayList> resStatus = GroupMetricsByHRes();
			if(resStatus == null || resStatus.size() <=0)
				return;
			String desc;
			for(Enumeration<String> eObj = resStatus.keys(); eObj.hasMoreElements();)
			{
				desc = eObj.nextElement();
				ArrayList<Double> aList = resStatus.get(desc);
				// Only groups with exactly three values become measures; others are skipped
				// without logging.
				if(aList !=null && aList.size() == 3)
				{
					addNewMeasure(desc, aList);
				}
			}
		}
		catch(Exception resException){
			logToErrorFile("Exception:","[NetScalerWebAppFlow>"+reportingName+">WebHttpResTest]-",resException.toString());
		}

	}
	
	public void freeTest()
	{
		// After this, Hits_dd in AfNsWebHttpRespTest_DD returns before uploading for this
		// reportingName.
		rspCode_dd.put(this.reportingName, new Hashtable<String, ArrayList>());
	}
	
}
