package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDAdmin_cf extends CtxXDConfigTestBase
{
	public CtxXcXDAdmin_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable collectedHash)
	{
		try
		{
			collectMetrics();
			ArrayList list = (ArrayList)outputHash.get(reportingName + ":Administrators");
			if(list == null || list.size() == 0) return;
			int cnt = list.size();
			for(int i=0 ; i<cnt ; i++)
			{
				String value = (String)list.get(i);
				if(value == null) continue;
				ArrayList valueList = myTokenizer(value.trim(),"#~#");
				if(valueList == null || valueList.size() == 0) continue;
				String name = (String)valueList.get(0);
				if(name == null || name.trim().length() == 0) continue;
				// Entries with no name are skipped entirely, so they produce no measure.
				name = name.trim();
				
				ArrayList newValList = new ArrayList();
				int size = valueList.size();
				for(int j=1 ; j<size ; j++)
				{
					value = (String)valueList.get(j);
					if(value == null || value.trim().length() == 0 ) 
						value = "-";
					else
					{
						value = value.trim();
						// For example, "true," loses its comma and, as the first value, becomes
						// "Enabled".
						if(value.endsWith(","))
							value = value.substring(0,value.length()-1);
						if(j==1)
						{
							if(value.equalsIgnoreCase("true"))
								value = "Enabled";
							else if(value.equalsIgnoreCase("false"))
								value = "Disabled";
						}
					}
					newValList.add(value);
				}
				addNewMeasure(name,newValList);
			}
		}
		catch (Exception e) 
		{
			// Any exception ends the loop, so later administrators get no measure; the stack trace
			// goes to the error log.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,errStr);
		}
	}

		
	public static void main(String[] args) 
	{
		Hashtable collectedHash = new Hashtable();
		new CtxXcXDAdmin_cf(args).computeMeasures(collectedHash);
	}

}
