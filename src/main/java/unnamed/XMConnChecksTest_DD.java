package unnamed;

import java.util.Hashtable;

public class XMConnChecksTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	public XMConnChecksTest_DD(String ddPath){
		super(ddPath);
	}
	
	public void status_dd(String property,
			String instKey, String instName, String intvl,
			String lodTime, String ntwkCond, String env,
			String action, String mode, String user, EgTest test)
	{
		try
		{
			String currMeasureKey = "";
			Hashtable EHdata = ((XMConnChecksTest)test).DDHash;			
			if(EHdata == null || EHdata.size() == 0 )
				return;
			
			if (env.startsWith("+"))
				currMeasureKey = env.substring(1);
			
			String specificMeasureDD = (String) EHdata.get(currMeasureKey);
			if (specificMeasureDD != null && specificMeasureDD.length() > 0 )
				addLine(specificMeasureDD);			
		}
		catch (Exception e)
		{
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",errStr);
		}
		try
		{
			uploadStatus = uploadResults(property,instKey,intvl,lodTime,ntwkCond,env,action,mode,user);
			if(uploadStatus)
				return;
		}
		catch (Exception e)
		{
			logToErrorFile("Error","Exception while uploading XMConnChecksTest");			
		}	
	}
}
