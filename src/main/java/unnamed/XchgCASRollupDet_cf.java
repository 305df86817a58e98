package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - Rollup Details related config details using PowerShell
 *
 */
public class XchgCASRollupDet_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports four rollup values, in the order of the lines under "CAS - Server Rollup Details".
	 */
	public XchgCASRollupDet_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(4); 
		setConfigInfoTestFlag(true);
	}
	
	
	/*
     i)    CAS - Server Rollup Details - MajorVersion:                         RollupComponent
     ii)   CAS - Server Rollup Details - MinorVersion:                         RollupComponent
     iii)  CAS - Server Rollup Details - BuildVersion:                         RollupComponent
     iv)   CAS - Server Rollup Details - RolledUpComponents:                     RollupComponent[]
     */
	
	
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// Rollup details come from the "CASServerInformation" table.
			Hashtable confRollupTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confRollupTbl == null || confRollupTbl.size() == 0) return;
			
			String confRollupName = "CAS - Server Rollup Details";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confRollupTbl.containsKey(confRollupName) )
			{
				//add "CAS - Server Rollup Details" related values
				ArrayList configRollupDetList = (ArrayList)confRollupTbl.get(confRollupName);
				if(configRollupDetList == null || configRollupDetList.size() == 0) return;
				
				int size = configRollupDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configRollupDetList.get(i);
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					int idx = line.indexOf(":");
					// The value is everything after the first colon, trimmed. Lines without a
					// usable colon are skipped and shift later values up.
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value is stored as "-" so the four slots stay aligned.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// No measure is added when nothing was parsed.
			if(measureValueList == null || measureValueList.size() == 0) return;
			addNewMeasure(measureValueList);	
		}
		catch(Exception e)
		{
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
}
