/*
 * Reads TPFET rows for the profile named by the profile_name parameter and keeps only the rows
 * carrying the highest VERSNR. For each named parameter it reports one measure: the value followed
 * by details taken from a matching "#old_value:" row. The results are kept in previousValTbl and
 * reported again when a later query returns nothing. max_versnr and orgFormVers persist across
 * calls, so each later query asks only for versions at or above the highest one seen so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapDefProfTest_cf extends AsAbapTblBase
{
	ArrayList valuesList = null;
	String fields = "PARNAME,PVALUE,PARNR,VERSNR";
	String fileName = null;
	/**
	 * Together with orgFormVers, this raises the minimum version in the query after every
	 * successful call and is never lowered.
	 */
	double max_versnr = 0.0;
	String orgFormVers = "00000";
	Hashtable previousValTbl = new Hashtable();

	public AsAbapDefProfTest_cf(String[] argv)
    {
		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(5);
		fileName = getValueForParam("profile_name");
		if (fileName != null)
         {
		  // Uppercased so that it matches the PFNAME value used in the query.
		  fileName = fileName.toUpperCase();
         }

		if (fieldSep.length() == 0)
         {
		 // fieldSep joins the parameter name and number into one key, so it must not be empty.
		 fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	     }
	}

	public void computeMeasures(Hashtable results)
    {
       debugComputeMeasures(results,true);
    }

	public void debugComputeMeasures(Hashtable results, boolean addMeasToEnterprise)
    {
		try
        {

			Hashtable valTable = new Hashtable();
			Hashtable parNameTable = new Hashtable();
			ArrayList previousSearchCriteria = new ArrayList();
			previousSearchCriteria.add("PFNAME = '" + fileName + "'");
			previousSearchCriteria.add("AND VERSNR >= '" + orgFormVers + "'");
			valuesList = getTblData("TPFET", fields, previousSearchCriteria);

			if (valuesList == null || valuesList.size() == 0)
            {
				printOut("No config measures Got from base............so try to add previous Measure.........");					
				// previousValTbl is replaced only after a query returns rows, so this fallback
				// repeats the last non-empty result.
				if(previousValTbl.isEmpty())
				{
					printOut("No config measures Got from base............can't add previous measure.........");					
					return;
				}
				else
				{
					Enumeration previousParamNames=previousValTbl.keys();
					while(previousParamNames.hasMoreElements())
					{
						String previousParamName=(String)previousParamNames.nextElement();
						ArrayList previousValTblValueList=(ArrayList)previousValTbl.get(previousParamName);
						addNewMeasure(previousParamName,previousValTblValueList);
					}
					return;
				}
			}
			previousValTbl = new Hashtable();
			for (int i = 0; i < valuesList.size(); i++)
            {
				ArrayList rsLine = (ArrayList) valuesList.get(i);
				String rowparnr = (String) rsLine.get(3);
				// A non-numeric VERSNR throws NumberFormatException, which ends the call in the
				// catch below.
				double rowparNrInt = Double.parseDouble(rowparnr);
				// With rows at 00003, 00005 and 00004, max_versnr becomes 5 and orgFormVers
				// becomes "00005"; using <= means an equal version also sets the string.
				if (max_versnr <= rowparNrInt)
                {
					max_versnr = rowparNrInt;
					orgFormVers = rowparnr;
				}
			}
			
			for (int i = 0; i < valuesList.size(); i++)
            {
				ArrayList rsLine = (ArrayList) valuesList.get(i);
				String pvalue = (String) rsLine.get(1);
				String pvalueWithNoCommand = (String) rsLine.get(0);
				String parName = (String) rsLine.get(2);
				String orgnlFormVer = (String) rsLine.get(3);
				// The comparison is on the exact text, so only rows whose VERSNR string equals the
				// maximum row's are kept.
				if (!orgnlFormVer.equals(orgFormVers))
                {
				   continue;
				}
				// Rows with an empty PARNAME whose PVALUE contains "#old_value:" are stored under
				// their PARNR, for lookup below.
				if (pvalueWithNoCommand == null || pvalueWithNoCommand.length() == 0)
                {
				   if (pvalue.indexOf("#old_value:") > -1)
				   valTable.put(parName, pvalue);
				}
				if (pvalueWithNoCommand == null || pvalueWithNoCommand.length() == 0)
                {
				}
				else
                {
				   // The key joins the name, the separator and PARNR, so the same name under two
				   // numbers gives two entries.
				   parNameTable.put(pvalueWithNoCommand + ""+ fieldSep + parName, pvalue);
				}
			}

			printOut("max_vers : " + max_versnr);
			printOut("max_vers : " + orgFormVers);
			Enumeration parNames = parNameTable.keys();
			while (parNames.hasMoreElements())
            {
				ArrayList measureList = new ArrayList();
				String parNamePlusName = (String) parNames.nextElement();
				// Splitting on the separator recovers the name and the number; a name that itself
				// contains the separator character would shift the tokens.
				StringTokenizer parValue = new StringTokenizer(parNamePlusName, ""+fieldSep);
				String paramName = (String) parValue.nextElement();
				String trueParName = (String) parValue.nextElement();
				ArrayList valueMeasurement = new ArrayList();
				valueMeasurement.add((String)(parNameTable.get(parNamePlusName)));
				// Old-value details are found through PARNR; without a match, three "-"
				// placeholders are used.
				if (valTable.containsKey(trueParName))
                {
				   measureList = getOldValsDetails((String) valTable.get(trueParName));
				}
				else
                {
				   measureList.add("-");
				   measureList.add("-");
				   measureList.add("-");
				}
				// The final list is the value followed by the old-value entries, such as [value,
				// -, -, -].
				valueMeasurement.addAll(measureList);
				printOut("Param Name : " + paramName + " and it's values : " + valueMeasurement);
				previousValTbl.put(paramName, valueMeasurement);
				if(addMeasToEnterprise)
				{
					addNewMeasure(paramName, valueMeasurement);
				}
			}
		}
		catch (Exception e)
        {
			printOut("Got exeception :::: " + e.toString());
		}
	}

	public static void main(String argv[])
    {
		AsAbapDefProfTest_cf obj = new AsAbapDefProfTest_cf(argv);
		Hashtable ht = new Hashtable();
		obj.debugComputeMeasures(ht,false);
	}

	/**
	 * Splits on spaces, drops the first three tokens and keeps the rest, so the count is not
	 * fixed: "#old_value: 1 2 v1 v2" gives [v1, v2]. Text without "old_value" and null input both
	 * give three "-".
	 */
	public ArrayList getOldValsDetails(String oldValURLorg)
    {
		ArrayList oldValDetailsList = new ArrayList();
		if (oldValURLorg != null)
        {
			if (oldValURLorg.indexOf("old_value") > -1)
            {
				int i = 1;
				StringTokenizer oldValTokens = new StringTokenizer(oldValURLorg, " ");
				while (oldValTokens.hasMoreElements())
                {
					if (i == 1 || i == 2 || i == 3)
                    {
						oldValTokens.nextElement();
					}
					else
                    {
						String oldValEntries = (String) oldValTokens.nextElement();
						if (oldValEntries == null)
                        {
							oldValEntries = "-";
                        }
						oldValDetailsList.add(oldValEntries);
					}
					i = i + 1;
				}
		    }
		    else
            {
			  oldValDetailsList.add("-");
			  oldValDetailsList.add("-");
			  oldValDetailsList.add("-");
			}
		}
		else
        {
			oldValDetailsList.add("-");
			oldValDetailsList.add("-");
			oldValDetailsList.add("-");
		}
		return oldValDetailsList;
	}

}
