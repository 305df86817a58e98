package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is responsible for giving SAP Profile parameters and their old Values as measures
**/

public class AsAbapSrtProTest_cf extends AsAbapTblJco2Base
{
	/**
	 * Reports SAP profile parameters from table TPFET along with the old values recorded in the
	 * newest version.
	 */
	ArrayList valuesList = null;
	String fields = "PARNAME,PVALUE,PARNR,VERSNR";
	String fileName = null;
	/**
	 * max_versnr and orgFormVers are kept across runs, so each query asks only for versions at or
	 * above the newest already seen.
	 */
	double max_versnr = 0.00;
	String orgFormVers = "00000";

	/* Last measures, reused when the table returns no rows */
	Hashtable previousValTbl = new Hashtable();

	public AsAbapSrtProTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(5);
		fileName = getValueForParam("profile_name");
		// fieldSep joins parameter name and PARNR into one key below; it must not occur in either
		// part or the split fails.
		if(fieldSep.length() == 0)
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		
	}

	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures,true);
	}

	public void debugComputeMeasures(Hashtable measures,boolean enableSendConfig)
	{
		try
		{
			ArrayList previousList = null;
			Hashtable old_NewValue = new Hashtable();
			Hashtable finalValueTbl = new Hashtable();
			ArrayList data = new ArrayList();

			ArrayList conditionList = new ArrayList();
			// fileName is put into the condition with no quoting, so a quote character in the
			// profile name changes the query.
			conditionList.add("PFNAME = '"+fileName+"'");
			conditionList.add("AND VERSNR >= '"+orgFormVers+"'");

			String tableOrig = null;
			valuesList = getTblData("TPFET",fields,conditionList);

			// With no rows, the measures from the last successful run are resent; this path
			// ignores enableSendConfig.
			if(valuesList == null || valuesList.size() == 0)
			{
				printOut("No config measures Got from base............so try to add previous Measure.........");
				/* Fall back to the previous measures */
				if(!previousValTbl.isEmpty())
				{
					Enumeration enu = previousValTbl.keys();
					while(enu.hasMoreElements())
					{
						String key = (String)enu.nextElement();
						previousList = (ArrayList)previousValTbl.get(key);
						addNewMeasure(key,previousList);
					}
				}
				else
				{
					printOut("No config measures Got from base............can't add previous measure.........");
				}

				return;
			}
			String formVersStr = "00000";

			// First pass finds the highest VERSNR; values are parsed as numbers, so "00010" ranks
			// above "00009". A version that does not parse ends the run through the catch below.
			for(int i = 0;i<valuesList.size();i++)
			{
				data = (ArrayList)valuesList.get(i);

				formVersStr = (String)data.get(3);
				double formVers = Double.parseDouble(formVersStr);
				if(max_versnr <= formVers)
				{
					max_versnr = formVers;
					orgFormVers = formVersStr;
				}
			}


			for(int i = 0;i<valuesList.size();i++)
			{
				data = (ArrayList)valuesList.get(i);
				String param = (String)data.get(0);
				String value = (String)data.get(1);
				String key = (String)data.get(2);
				formVersStr = (String)data.get(3);


				/**
				Now we have all the required filds with us from the versn > 'org_from_vers'
				So all we need to do is if the value is null then it means that it is old
				value of the parameter so do not put that in the table insted we need to snap
				it and put the whole parameter information later on. And if the parameter name is
				not null so put this param name and param value in the hash table.
				**/
				if(formVersStr.equals(orgFormVers))
				{
					if(param == null || param.length() == 0)
					{
						if(value.indexOf("#old_value:")>-1)
							old_NewValue.put(key,value);
						else
							continue;
					}
					if(param != null && param.length() != 0)
					finalValueTbl.put(param+fieldSep+key,value);


				}
		}

		printOut("max_vers : "+max_versnr);
		printOut("max_vers : "+orgFormVers);

		/**
		Here we are geting key and corresponding value from the hash table
		Then by taking key as abase we will newParam value and old_value of the parameters...
		.....which are part of old_value field of the latest paramenter
		**/


		Enumeration enu = finalValueTbl.keys();
		while(enu.hasMoreElements())
		{
			ArrayList oldNewValues = new ArrayList();
			String key = (String)enu.nextElement();
			// Splits the combined key back into parameter name and PARNR.
			StringTokenizer fieldSt = new StringTokenizer(key,fieldSep);
			String parameter = (String)fieldSt.nextElement();
			String keyVal = (String)fieldSt.nextElement();
			ArrayList valList = new ArrayList();

			valList.add((String)finalValueTbl.get(key));


			// The list always holds four entries: the current value, then three old-value fields
			// or "-".
			if(old_NewValue.containsKey(keyVal))
			{
				oldNewValues = getOldValsDetails((String)old_NewValue.get(keyVal));
			}
			else
			{
				oldNewValues.add("-");
				oldNewValues.add("-");
				oldNewValues.add("-");
			}

			valList.addAll(oldNewValues);

			printOut("Param Name : "+parameter+" and it's values : "+valList);

			previousValTbl.put(parameter,valList);
			if(enableSendConfig)
				addNewMeasure(parameter, valList);
		}


	} catch(Exception ex){printOut("Got exeception :::: "+ex.toString());ex.printStackTrace();}

	}

	public static void main(String args[])
	{

		AsAbapSrtProTest_cf obj = new AsAbapSrtProTest_cf(args);
		obj.debugComputeMeasures(new Hashtable(),false);
		obj.debugComputeMeasures(new Hashtable(),false);

	}

	/**
	 * Skips the first three space-separated tokens and returns every token after them; the count
	 * is not limited to three. A null input or one without "old_value" gives three "-".
	 */
	public ArrayList getOldValsDetails(String tmpOldVer)
	{
		ArrayList temp = new ArrayList();
		if(tmpOldVer != null)
		{
			if(tmpOldVer.indexOf("old_value") >-1)
			{
				StringTokenizer st = new StringTokenizer(tmpOldVer," ");
				int token_cnt = 1;
				String newtmpOldVer = null;
				while(st.hasMoreElements())
				{
					if(token_cnt == 1 || token_cnt == 2 || token_cnt == 3)
					{
						st.nextElement();
						token_cnt++;
						continue;
					}
					newtmpOldVer = (String)st.nextElement();
					if(newtmpOldVer == null)
						newtmpOldVer = "-";
					temp.add(newtmpOldVer);
					token_cnt++;
				}
			}
			else
			{
				temp.add("-");
				temp.add("-");
				temp.add("-");
			}
		}
		else
		{
			temp.add("-");
			temp.add("-");
			temp.add("-");
		}
		return temp;
	}


}
