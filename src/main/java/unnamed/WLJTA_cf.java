/*
 * Reports WebLogic domain JTA configuration attributes as configuration-info measures, one row per
 * key returned by xmlConfig. With no server name (null or "none") it reads every "Domain>JTA"
 * entry through getConfigListAll. Otherwise it reads data through getConfigList and trims each
 * key. computeValues must return true before either lookup runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLJTA_cf extends WebLogicConfigBase
{

	public WLJTA_cf(String args[]) {
		super(args);
		setMeasureCount(9);
		setConfigInfoTestFlag(true);
	}	
	
	public void computeMeasures(Hashtable params){
		
		String[] attributes={
				"Name", "AbandonTimeoutSeconds", "BeforeCompletionIterationLimit",
				"CheckpointIntervalSeconds", "ForgetHeuristics", "MaxTransactions",
				"MaxUniqueNameStatistics", "TimeoutSeconds"
		};
		
		ArrayList<String> result = new ArrayList<String>();

		try{
			if (strServerName==null || "none".equalsIgnoreCase(strServerName))
			{
				if ( computeValues(true) == false ) return;
				else
				{
					String[] tables={"Domain>JTA"};
					xmlConfig.setRequired(tables);
					Hashtable val = xmlConfig.getConfigListAll(xmlConfig.getDataAll("JTA"), "Domain>JTA", attributes);
					for (Enumeration e = val.keys(); e.hasMoreElements();)
					{
						String name = (String)e.nextElement();
						addNewMeasure(name,(ArrayList)val.get(name));
					}	
				}	
			}
			else
			{
				if ( computeValues(false) == false ) return;
				else
				{
					Hashtable val = xmlConfig.getConfigList(data, "Domain>JTA", attributes);
					String name = "";
					for (Enumeration e = val.keys(); e.hasMoreElements();)
					{
						name = (String)e.nextElement();
						ArrayList temp = (ArrayList)val.get(name);
						StringTokenizer st = new StringTokenizer(name, ">");
						// Keys are split on '>', and only the second segment is used as the row
						// name, e.g. "a>b" becomes "b".
						st.nextToken(); // skip the leading part of the key
						name = st.nextToken();
						addNewMeasure(name,temp);						
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs a single computeMeasures with an empty parameter table.
	 */
	public static void main(String args[]){
		WLJTA_cf test = new WLJTA_cf(args);
		test.computeMeasures(new Hashtable());
	
		
	}	
}
