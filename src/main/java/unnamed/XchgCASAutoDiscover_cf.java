package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - Autodiscover related config details using PowerShell
 *
 */
public class XchgCASAutoDiscover_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports three Autodiscover values, in the order of the lines under the "CAS - Autodiscover"
	 * key.
	 */
	public XchgCASAutoDiscover_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(3); 
		setConfigInfoTestFlag(true);
	}
	
	
	/*
     i)   CAS - Autodiscover - InternalUrl:         String
     ii)  CAS - Autodiscover - MobileEnabled:       Boolean
     iii) CAS - Autodiscover - AutoDiscoverEnabled: Boolean
     */
	
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// Reads the shared "CASServerInformation" table that collectMetrics fills for this
			// reporting name.
			Hashtable confAutoTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confAutoTbl == null || confAutoTbl.size() == 0) return;
			
			String confAutoName = "CAS - Autodiscover";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confAutoTbl.containsKey(confAutoName) )
			{
				//add "Autodiscover" related values
				ArrayList configAutoDetList = (ArrayList)confAutoTbl.get(confAutoName);
				if(configAutoDetList == null || configAutoDetList.size() == 0) return;
				
				int size = configAutoDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configAutoDetList.get(i);
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					// Values are taken after the first colon, so a URL value keeps its own colons.
					// A line with no colon is dropped and shifts the later values up.
					int idx = line.indexOf(":");
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value is reported as "-" so the three slots stay aligned.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// Nothing is reported unless at least one value was parsed.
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
