package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * fetches Exchange CAS - RPCClientAccess related config details using PowerShell
 *
 */
public class XchgCASRPCClient_cf extends XchgClientAccessConfigBase{
	
	/**
	 * Reports five RPC client access values, in line order.
	 */
	public XchgCASRPCClient_cf(String[] pArgs)
	{
		super(pArgs);
		
		setMeasureCount(5); 
		setConfigInfoTestFlag(true);
	}
	
	
	/*
     i)   CAS - RPCClientAccess Information - MaxConnections: 5000 (Maximum number of RPC connections to the server)
     ii)  CAS - RPCClientAccess Information - ExternalClientAuthenticationMethod:      NTLM
     iii) CAS - RPCClientAccess Information - ExternalClientCertificateAuthentication: False
     iv)  CAS - RPCClientAccess Information - EncryptionRequired:                      False
     v)   CAS - RPCClientAccess Information - AllowLegacyClients:                      True
     */
	
	 public void computeMeasures(Hashtable hashtable) 
		{
			try
			{
				// First collect CAS Configuration Details
				collectMetrics();
							
				// Reads the shared "CASServerInformation" table for this reporting name.
				Hashtable confRPCTbl = (Hashtable)XchgClientAccessConfigBaseHash.get(reportingName +":" +"CASServerInformation");
				if(confRPCTbl == null || confRPCTbl.size() == 0) return;
				
				String confRPCName = "CAS - RPCClientAccess Information";
				
				ArrayList measureValueList = new ArrayList();
				//--------------
				
				if(confRPCTbl.containsKey(confRPCName) )
				{
					//add "CAS - RPCClientAccess Information" related values
					ArrayList configRPCDetList = (ArrayList)confRPCTbl.get(confRPCName);
					if(configRPCDetList == null || configRPCDetList.size() == 0) return;
					
					int size = configRPCDetList.size();
					
					for(int i=0; i<size; i++)
					{
						String line = (String)configRPCDetList.get(i);
						if(line == null || line.length() == 0) continue;
						line = line.trim();
						
						int idx = line.indexOf(":");
						// Splits at the first colon. A line without one, or one starting with a
						// colon, is dropped, which shifts the remaining values up.
						if(idx > 0)
						{
							String value = line.substring(idx +1, line.length());
							// An empty value is reported as "-" to hold its slot.
							if(value == null || value.length() == 0) value = "-"; //XXX possible unexpected value format
							measureValueList.add(value.trim());
						}
					}
				}
				
				// Reports only when at least one value was parsed.
				if(measureValueList == null || measureValueList.size() == 0) return;
				addNewMeasure(measureValueList);	
			}
			catch(Exception e)
			{
				// Any exception is logged, and no measure is added for this run.
				String cause = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, cause);
			}
		}
	
}
