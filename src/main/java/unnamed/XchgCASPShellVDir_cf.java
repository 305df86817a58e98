package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - Powershell Virtual Directory related config details using PowerShell
 *
 */
public class XchgCASPShellVDir_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports eight values for the PowerShell virtual directory, in line order.
	 */
	public XchgCASPShellVDir_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(8); 
		setConfigInfoTestFlag(true);
	}
	
	/*
    i)   CAS - Powershell Virtual Directory - InternalAuthenticationMethods:   Authentication method(s) in use
    ii)  CAS - Powershell Virtual Directory - ExternalAuthenticationMethods:   Authentication method(s) in use
    iii) CAS - Powershell Virtual Directory - InternalUrl:   Server Address 
    iv)  CAS - Powershell Virtual Directory - ExchangeVersion: Version of Exchange on server
    v)   CAS - Powershell Virtual Directory - AdminDisplayVersion:   Exchange version in use
    vi)  CAS - Powershell Virtual Directory - ExternalUrl:  External server address
    vii) CAS - Powershell Virtual Directory - BasicAuthentication:  True / False
    viii) CAS - Powershell Virtual Directory - WindowsAuthentication: True / False
    */
	
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// Reads the "CASServerInformation" table built by collectMetrics for this reporting
			// name.
			Hashtable confPShellTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confPShellTbl == null || confPShellTbl.size() == 0) return;
			
			String confPShellName = "CAS - Powershell Virtual Directory";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confPShellTbl.containsKey(confPShellName) )
			{
				//add "Powershell Virtual Directory" related values
				ArrayList configPShellDetList = (ArrayList)confPShellTbl.get(confPShellName);
				// An empty section returns immediately and reports nothing.
				if(configPShellDetList == null || configPShellDetList.size() == 0) return;
				
				int size = configPShellDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configPShellDetList.get(i);
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					int idx = line.indexOf(":");
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value keeps its slot as "-".
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// Nothing is reported if no value was parsed.
			if(measureValueList == null || measureValueList.size() == 0) return;
			addNewMeasure(measureValueList);	
		}
		catch(Exception e)
		{
			// Any failure is logged, and no measure is added for this run.
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
}
