/*
 * Produces one configuration measure from the SPN entries that collectMetrics leaves in the shared
 * XchgGeneralConfigBaseHash under "reportingName:ADConfig" with the key "Viewing SPN Information".
 * Non-empty entries are trimmed and joined with commas. If the table, the key or the list is
 * missing or empty, nothing is reported. Any exception is logged with its stack trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgSPNInfo_cf extends XchgGeneralConfigBase 
{

	public XchgSPNInfo_cf(String args[])
	{
		super(args);
		setMeasureCount(1);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable nmst)
	{
		try
		{
			collectMetrics();

			// Read after collectMetrics in the same call, so the lookup sees what that call
			// stored.
			Hashtable gConfigBaseFile_CG = (Hashtable)XchgGeneralConfigBaseHash.get(reportingName + ":"+ "ADConfig");

			if(gConfigBaseFile_CG == null || gConfigBaseFile_CG.size() == 0) return;

			String key = "Viewing SPN Information";
			ArrayList measures = new ArrayList();
			
			String spnValues = "";

			if(!gConfigBaseFile_CG.containsKey(key)) return;
			
			ArrayList spnSeVal = (ArrayList)gConfigBaseFile_CG.get(key);
			
			if(spnSeVal == null || spnSeVal.size() == 0) return;
			
			int size = spnSeVal.size();
			for(int j=0; j<size; j++)
			{
				String val = (String)spnSeVal.get(j);
				if(val == null || val.length() == 0) continue;
				
				val = val.trim();
				// Each entry gets a trailing comma, which is removed after the loop, e.g. entries
				// "a " and "b" give "a,b".
				spnValues = spnValues + val + ",";
			}
			if(spnValues == null || spnValues.trim().length()<=0) return;
			
			if(spnValues.endsWith(",")) spnValues = spnValues.substring(0, spnValues.length()-1);

			measures.add(spnValues);
			addNewMeasure(measures);
		}
		catch(Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}
}
