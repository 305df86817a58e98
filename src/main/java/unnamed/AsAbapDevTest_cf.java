/*
 * Reads UNAME and ACCESSKEY from DEVACCESS and reports one measure per user, with the access key
 * as its value. Each read that returns rows replaces previousMeasTbl. A null or empty read reports
 * the stored entries again instead. main runs the same path without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapDevTest_cf extends AsAbapTblBase
{
	Hashtable previousMeasTbl = new Hashtable();

	public AsAbapDevTest_cf(String[] argv)
    {
		super(argv);
		setMeasureCount(1);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable results)
    {
		debugComputeMeasures(results,true);
	}

	public void debugComputeMeasures(Hashtable results,boolean addMeasToEnterprise)
    {
		try
        {
			String uname = null;
			String devId = null;
			String newAccessKey = null;
			String freshNames = null;
			ArrayList rsLine = null;
			ArrayList tableData = null;

			ArrayList searchCriteria = new ArrayList();
			// An empty criteria list is passed, so every row of the table is requested.
			tableData = getTblData("DEVACCESS", "UNAME,ACCESSKEY", searchCriteria);

			if (tableData == null || tableData.size() == 0)
            {
				printOut("No config measures Got from base............so looking for previous measure..........");					
				// On a first run with no data there is nothing stored, so the call returns without
				// reporting.
				if(previousMeasTbl==null || previousMeasTbl.isEmpty())
				{
					printOut("No previous measures exist for this component "+reportingName+" ......... so not calling addNewMeasure()......returning........");
					return;
				}
				Enumeration previousNames = previousMeasTbl.keys();
				while (previousNames.hasMoreElements())
                {
					ArrayList prevMeasList =  new ArrayList();
					freshNames = (String) previousNames.nextElement();
					prevMeasList = (ArrayList) previousMeasTbl.get(freshNames);
					if(addMeasToEnterprise)
						addNewMeasure(freshNames, prevMeasList);
				}
				return;
			}
			// Rebuilt from scratch; if UNAME repeats, each row is still reported, but the table
			// keeps only the last key for that user.
			previousMeasTbl = new Hashtable();
			for(int i = 0;i < tableData.size();i++)
            {
				ArrayList measuredValue = new ArrayList();
				rsLine = (ArrayList) tableData.get(i);
				uname = (String) rsLine.get(0);
				newAccessKey = (String) rsLine.get(1);
				measuredValue.add(newAccessKey);
				previousMeasTbl.put(uname,measuredValue);
				printOut("SAP registered ABAP developers ::::: " +uname+" and its measureList : " + measuredValue);
				if(addMeasToEnterprise)
				{
					addNewMeasure(uname, measuredValue);
				}
			}
		}
		catch (Exception e)
        {
			printOut("Got exception in debugComputeMeasures()..." + e.toString());
			// An exception after the table was rebuilt leaves it holding only the rows handled
			// before the failure.
			logToErrorFile(entity, reportingName, "Got exception in debugComputeMeasures()..." + e.toString());
		}
	}

	public static void main(String[] argv)
	{
		AsAbapDevTest_cf obj = new AsAbapDevTest_cf(argv);
		Hashtable ht = new Hashtable();
		obj.debugComputeMeasures(ht,false);
	}
}
