/*
 * Runs docker info, with a sudo prefix when info.isSudo() is set, and turns its 'key: value' lines
 * into a table. When the storage driver is devicemapper, it reports data and metadata space used,
 * total and percentage utilisation. For any other driver, all six values are -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockInfoTest extends DockerBase
{
	public DockInfoTest(String[] args)
	{
    		super(args);
				isNewDynamicInfoTest = true;
    		setMeasureCount(measureCount);
	}

	//This function carries all the Computations of measures
	public void computeMeasures(Hashtable absolute)
	{
		String command = "docker info";

		if(info.isSudo())
		{
			command = "sudo "+command;
		}

		ArrayList strInfo = executeCommand(command);

		Hashtable info_Tab = new Hashtable();
		String StorageDriver = null;
		if(strInfo == null || strInfo.size() == 0 )
		{
				System.out.println("[DockInfoTest] Command returns null, so return");
				return;
		}

		for(String str_value : (ArrayList<String>)strInfo)
		{
			// Tokens are split on ':' and empty ones are skipped. The first token is the key, the
			// second is the value, and a third is joined back on with ':', while any further
			// tokens are dropped. For example, 'A: b:c:d' stores key 'A' with value 'b:c', and a
			// later line with the same key replaces it.
			StringTokenizer strTok = new StringTokenizer(str_value,":");
			int pos = 1;
			String key_val = "";
			String val = "";
			while(strTok.hasMoreTokens())
			{
				String temp_val = strTok.nextToken();
				if(pos == 1)
				{
					key_val = temp_val;
				}
				if(pos == 2)
				{
					val = temp_val;
				}
				if(pos == 3)
				{
					val = val + ":" + temp_val;
				}
				pos++;
			}
				info_Tab.put(key_val.trim(), val.trim() );
		}

		boolean isDeviceMapper = false;

		if(info_Tab.containsKey("Storage Driver"))
		{
			 String sVal = (String)info_Tab.get("Storage Driver");
			 if(sVal != null)
			 {
				 sVal = sVal.trim();
				 if(sVal.equalsIgnoreCase("devicemapper") )
				 {
						isDeviceMapper = true;
				 }
			}
		}
                double DS_Used =  0;
                double DS_Total =  0;
                double DS_Util = 0;

                double MD_Used =  0;
                double MD_Total =  0;
                double MD_Util = 0;
		if(isDeviceMapper)
		{
			// If any step throws, the values not yet assigned stay 0. A total of 0 does not throw,
			// since double division gives infinity or NaN.
			try
			{
				// For example, used '1.5 GB' and total '100 GB' give a utilisation of 1.5.
				DS_Used = valueTokenize((String)info_Tab.get("Data Space Used"));
				DS_Total = valueTokenize((String)info_Tab.get("Data Space Total"));
				DS_Util = (DS_Used/DS_Total)*100;

				MD_Used = valueTokenize((String)info_Tab.get("Metadata Space Used"));
				MD_Total = valueTokenize((String)info_Tab.get("Metadata Space Total"));
				MD_Util = (MD_Used/MD_Total)*100;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
                	DS_Used =  -5;
               		DS_Total =  -5;
               		DS_Util = -5;

               		MD_Used =  -5;
               		MD_Total =  -5;
               		MD_Util = -5;
		}

		ArrayList values = new ArrayList(); //creating a list to hold values
		values.add(new Double(DS_Used));
		values.add(new Double(DS_Total));
		values.add(new Double(DS_Util));
		values.add(new Double(MD_Used));
		values.add(new Double(MD_Total));
		values.add(new Double(MD_Util));
		addNewMeasure(values);
	}

	/**
	 * Reads text of the form 'number unit'. It returns the number divided by 1024 when the unit is
	 * MB, so '512 MB' gives 0.5, and leaves it unchanged for other units such as GB. It returns -5
	 * when there are fewer than two space-separated tokens or the number does not parse.
	 */
	public double valueTokenize(String value_with_units)
	{
		 String dVal = "";
		 double dv = -5;

		 StringTokenizer strTok = new StringTokenizer(value_with_units," ");
		 int count = strTok.countTokens();

		 if(count >= 2)
		 {
			 String val = strTok.nextToken();

			 if(val != null)
			 {
				 try
				 {
				 	dv = Double.parseDouble(val.trim());
				 }
				 catch(Exception e)
				 {
					dv = -5;
				 }
			}
			val = strTok.nextToken();
			if(val != null)
			{
					val = val.trim();
					if(val.equalsIgnoreCase("MB"))
				 	{
				 		dv = dv /1024;
				 	}
			}
		}
		return dv;
	}
};
