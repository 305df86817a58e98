package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - POP3 and IMAP related config details using PowerShell
 */
public class XchgCASProtocolDet_cf extends XchgClientAccessConfigBase
{
	// Constructor
	public XchgCASProtocolDet_cf(String[] pArgs)
	{
		// Seventeen measures in total, filled from two separately keyed POP3 and IMAP sections.
		super(pArgs);
		setMeasureCount(17); 
		setConfigInfoTestFlag(true);
	}
	
	/*
	POP3 Settings
	 
 	 i)   CAS - POP3 settings - ExternalConnectionSettings:  { localhost:999:SSL, localhost:1000:TLS }
     ii)  CAS - POP3 settings - ExternalConnectionSettings:   localhost:999:SSL
     iii) CAS - POP3 settings - ExternalConnectionSettings:   localhost:1000:TLS
     iv)  CAS - POP3 settings - InternalConnectionSettings:   { localhost:996:SSL, localhost:999:TLS }
     v)   CAS - POP3 settings - InternalConnectionSettings: localhost:996:SSL
     vi)  CAS - POP3 settings - InternalConnectionSettings: localhost:999:TLS
     vii) CAS - POP3 settings - LoginType:   SecureLogin
	 
	 */
	
	
	 /*
	IMAP Settings
	 
     i)    CAS - IMAP4 settings - ExternalConnectionSettings: { localhost:993:SSL }
     ii)   CAS - IMAP4 settings - ExternalConnectionSettings:  localhost:993:SSL
     iii)  CAS - IMAP settings -  InternalConnectionSettings: { localhost:144:TLS }
     iv)   CAS - IMAP4 settings - InternalConnectionSettings: localhost:143:TLS
     v)    CAS - IMAP settings -  LoginType:                  SecureLogin
	 
 	 */
	
	
	// compute measures
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// Both protocol sections come from the same "CASServerInformation" table.
			Hashtable confTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confTbl == null || confTbl.size() == 0) return;
			
			// Each call reports under its own section name, so a missing POP3 section does not
			// stop the IMAP values from being reported.
			addValueToMeasureList(confTbl, "CAS - POP3 settings");
			addValueToMeasureList(confTbl, "CAS - IMAP settings");
		}
		catch(Exception e)
		{
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
	//--------------------------------------------------------------------------
	
	private void addValueToMeasureList(Hashtable confTbl, String confName)
	{
		try
		{
			ArrayList measureValueList = new ArrayList();
			// A blank section name is ignored. The trimmed name is used both as the lookup key and
			// as the descriptor passed to addNewMeasure.
			if(confName == null || confName.trim().length() <= 0) return;
			confName = confName.trim();
			
			//--------------
			if(confTbl.containsKey(confName) )
			{
				ArrayList confList = (ArrayList)confTbl.get(confName);
				if(confList == null || confList.size() == 0) return;
				
				int size = confList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)confList.get(i);
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					// Values are taken after the first colon only. For example,
					// "ExternalConnectionSettings: localhost:999:SSL" gives "localhost:999:SSL".
					int idx = line.indexOf(":");
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value becomes "-" so the remaining settings keep their
						// positions.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			if(measureValueList == null || measureValueList.size() == 0) return;
			// Reported per section name, unlike the single-section tests that call addNewMeasure
			// without a name.
			addNewMeasure(confName, measureValueList);	
		}
		catch(Exception e)
		{
			// Caught here so that a failure in one section still lets the next section run.
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
	
}
