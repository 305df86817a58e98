package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - Certificate Details related config details using PowerShell
 *
 */
public class XchgCASCertDet_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports fourteen certificate values, in the order of the lines under "CAS - Exchange
	 * Certificates".
	 */
	public XchgCASCertDet_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(14); 
		setConfigInfoTestFlag(true);
	}
	
	
	/*
   	i)     CAS - Exchange Certificate - CertificateDomains
    ii)    CAS - Exchange Certificate - IsSelfSigned:        False
    iii)   CAS - Exchange Certificate - LastChanceToRenewUTC
    iv)    CAS - Exchange Certificate - NotBefore
    v)     CAS - Exchange Certificate - NotAfter
    vi)    CAS - Exchange Certificate - PrivateKey:           True
    vii)   CAS - Exchange Certificate - Issuer
    viii)  CAS - Exchange Certificate - Subject
    ix)    CAS - Exchange Certificate - Thumbprint
    x)     CAS - Exchange Certificate - Services
    xi)    CAS - Exchange Certificate - AccessRules:         
    xii)   CAS - Exchange Certificate - Status:               Valid
    xiii)  CAS - Exchange Certificate - IsValid:              True
    xiv)   CAS - Exchange Certificate - CertificateEnrollment: False
   */
	
	public void computeMeasures(Hashtable hashtable) 
	{
		try
		{
			// First collect CAS Configuration Details
			collectMetrics();
						
			// Certificate lines share the "CASServerInformation" table with the other server-level
			// tests.
			Hashtable confTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
			if(confTbl == null || confTbl.size() == 0) return;
			
			String confName = "CAS - Exchange Certificates";
			
			ArrayList measureValueList = new ArrayList();
			//--------------
			
			if(confTbl.containsKey(confName) )
			{
				//add "CAS - Certificate Details" related values
				ArrayList configDetList = (ArrayList)confTbl.get(confName);
				if(configDetList == null || configDetList.size() == 0) return;
				
				int size = configDetList.size();
				
				for(int i=0; i<size; i++)
				{
					String line = (String)configDetList.get(i);
					if(line == null || line.length() == 0) continue;
					line = line.trim();
					
					// Splitting at the first colon keeps colons that occur inside a value, such as
					// time-of-day parts of a date. A line with no usable colon is dropped, which
					// moves later values into earlier slots.
					int idx = line.indexOf(":");
					if(idx > 0)
					{
						String value = line.substring(idx +1, line.length());
						// An empty value, such as AccessRules with nothing after the colon,
						// becomes "-" and still fills its slot.
						if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
						measureValueList.add(value.trim());
					}
				}
			}
			
			// An absent section or an all-dropped list reports nothing.
			if(measureValueList == null || measureValueList.size() == 0) return;
			addNewMeasure(measureValueList);	
		}
		catch(Exception e)
		{
			// Errors are logged with the full stack trace and nothing is reported for this run.
			String cause = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, cause);
		}
	}
	
}
