package unnamed;

import java.util.Hashtable;

public class AzrSrvcQueueTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	AzrSrvcQueueTest azureObj = null;
	public AzrSrvcQueueTest_DD(String templateName)
	{
		super(templateName);
	}

	public void Status_dd(String catTxt, String srcTxt,String resrc_nme, String vlt_nme, String evnt_id,String ky_id,String ky_enbld,String enbld_from,String enbld_to,String ple_wtngCnt,EgTest obj)
	{
		try 
		{
			azureObj = (AzrSrvcQueueTest)obj;
			Hashtable details = azureObj.ddHash;
			if(details == null || details.size() == 0) 
			{
				if(((AzrSrvcQueueTest)azureObj).isDebugOn)
					System.out.println("[AzrSrvcQueueTest_DD] details is null so return!");
				return;
			}

			String keyValue = ky_id;
			// A leading "+" on the key id is dropped so it matches the keys stored in ddHash.
			if(keyValue.startsWith("+")) 
			{
				keyValue = keyValue.substring(1);
			}

			final String line = (String)details.get(keyValue);
			if(line == null || line.trim().length() == 0) 
			{
				return;
			}

			if(((AzrSrvcQueueTest)azureObj).isDebugOn)
				System.out.println("[AzrSrvcQueueTest_DD] Provisioning_state_dd line==>"+line);
			addLine(line);
		} catch(Exception e) 
		{
			e.printStackTrace();
		}

		// This upload also runs when the first block throws. It does not run when no detail line
		// was found, because that path returns early.
		try 
		{
			// the resource name is not passed on to the upload
			uploadStatus = uploadResults(catTxt,srcTxt,vlt_nme,evnt_id,ky_id,ky_enbld,enbld_from,enbld_to,ple_wtngCnt);
		} catch(Exception e) 
		{
			logToErrorFile("Error","Exception while uploading");
		}

	}

}
