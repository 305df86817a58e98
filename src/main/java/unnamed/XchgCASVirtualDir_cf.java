package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - Virtual Directories related config details using PowerShell
 */
public class XchgCASVirtualDir_cf extends XchgClientAccessConfigBase
{
	// Constructor
	public XchgCASVirtualDir_cf(String[] pArgs)
	{
		// Seven measures, shared by six virtual directory sections that are each reported under
		// their own name.
		super(pArgs);
		setMeasureCount(7); 
		setConfigInfoTestFlag(true);
	}
	
		
	/*
    Autodiscover Virtual Directory
	 
     i)   CAS - Autodiscover Virtual Directory -  InternalAuthenticationMethods:   Authentication method(s) in use
     ii)  CAS - Autodiscover Virtual Directory -  InternalUrl:                     Server Address
     iii) CAS - Autodiscover Virtual Directory -  WindowsAuthentication:           True / False    
	*/  
	
	/*
    ActiveSync Virtual Directory
    
    i)   CAS - ActiveSync Virtual Directory - InternalUrl:                   Server Address
    ii)  CAS - ActiveSync Virtual Directory - ExternalUrl:                   External server address
    iii) CAS - ActiveSync Virtual Directory - BasicAuthEnabled:              True / False       
    iv)  CAS - ActiveSync Virtual Directory - BasicAuthentication:           True / False    
    v)   CAS - ActiveSync Virtual Directory - WindowsAuthentication:         True / False    
    vi)  CAS - ActiveSync Virtual Directory - ExternalAuthenticationMethods: Authentication method(s) in use
    vii) CAS - ActiveSync Virtual Directory - InternalAuthenticationMethods: Authentication method(s) in use
    */
	
	/*
    ECP Virtual Directory

	 i)   CAS - ECP Virtual Directory - InternalAuthenticationMethods: Authentication method(s) in use
     ii)  CAS - ECP Virtual Directory - ExternalAuthenticationMethods: Authentication method(s) in use
     iii) CAS - ECP Virtual Directory - InternalUrl:                   Server Address 
     iv)  CAS - ECP Virtual Directory - ExternalUrl:                   External server address
     v)   CAS - ECP Virtual Directory - BasicAuthentication:           True / False    
     vi)  CAS - ECP Virtual Directory - WindowsAuthentication:         True / False 
	*/
	
	
	/*
    OAB Virtual Directory
    
    i)   CAS - OAB Virtual Directory - InternalClientAuthenticationMethod:   Authentication method(s) in use
    ii)  CAS - OAB Virtual Directory - ExternalClientAuthenticationMethod:   Authentication method(s) in use
    iii) CAS - OAB Virtual Directory - InternalUrl:  Server Address 
    iv)  CAS - OAB Virtual Directory - ExternalUrl:  External server address
    v)   CAS - ECP Virtual Directory - BasicAuthentication: True / False 
    vi)  CAS - OAB Virtual Directory - WindowsAuthentication:    True / False
    */
	 
	
	/*
    OWA Virtual Directory.
	 
     i)    CAS - OWA Virtual Directory - AllowCopyContactsToDeviceAddressBook: True    
     ii)   CAS - OWA Virtual Directory - InternalAuthenticationMethods:   Authentication method(s) in use
     iii)  CAS - OWA Virtual Directory - ExternalAuthenticationMethods:   Authentication method(s) in use
     iv)   CAS - OWA Virtual Directory - InternalUrl:                     Server address
     v)    CAS - OWA Virtual Directory - ExternalUrl:                     External server address
     vi)   CAS - OWA Virtual Directory - BasicAuthentication:             True / False 
     vii)  CAS - OWA Virtual Directory - WindowsAuthentication:           True / False
     viii) CAS - OWA Virtual Directory status    
	 */
	    
	
	/*
    WebServices Virtual Directory
    
    i)   CAS - WebServices Virtual Directory - InternalAuthenticationMethods:   Authentication method(s) in use
    ii)  CAS - WebServices Virtual Directory - ExternalAuthenticationMethods:   Authentication method(s) in use
    iii) CAS - WebServices Virtual Directory - InternalUrl:   Server Address 
    iv)  CAS - WebServices Virtual Directory - ExternalUrl:   External server address
    v)   CAS - WebServices Virtual Directory - BasicAuthentication:   True / False    
    vi)  CAS - WebServices Virtual Directory - WindowsAuthentication:   True / False 
    */
	

	// compute measures
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// All six virtual directory sections are read from the same "CASServerInformation"
			// table.
			Hashtable confTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confTbl == null || confTbl.size() == 0) return;
			
			// The sections are reported independently and in this order. A section that is
			// missing, empty or fails is skipped without affecting the others.
			addValueToMeasureList(confTbl, "CAS - Autodiscover Virtual Directory");
			addValueToMeasureList(confTbl, "CAS - ActiveSync Virtual Directory");
			addValueToMeasureList(confTbl, "CAS - ECP Virtual Directory");
			addValueToMeasureList(confTbl, "CAS - OAB Virtual Directory");
			addValueToMeasureList(confTbl, "CAS - OWA Virtual Directory");
			addValueToMeasureList(confTbl, "CAS - WebServices Virtual Directory");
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
			// A blank name is ignored. The trimmed name becomes both the lookup key and the
			// descriptor for the reported values.
			if(confName == null || confName.trim().length() <= 0) return;
			confName = confName.trim();
			
			//--------------
			if(confTbl.containsKey(confName) )
			{
				// The section entry is cast to ArrayList. An entry of any other type throws and is
				// logged by the catch below, skipping only this section.
				ArrayList confList = (ArrayList)confTbl.get(confName);
				if(confList == null || confList.size() == 0) return;
				
				int size = confList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)confList.get(i);
					// Blank lines are skipped and do not take a slot.
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					int idx = line.indexOf(":");
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value is reported as "-", keeping later values in position.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// A section whose lines all failed to parse reports nothing.
			if(measureValueList == null || measureValueList.size() == 0) return;
			// Values are tagged with the section name so that the six directories report
			// separately.
			addNewMeasure(confName, measureValueList);	
		}
		catch(Exception e)
		{
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
	
}
