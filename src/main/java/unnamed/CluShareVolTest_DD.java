/*
 * Supplies the detail line for a cluster shared volume measure by looking up the volume in the
 * ddHash that CluShareVolTest.computeMeasures filled, then uploads the result.
 */
package unnamed;

import java.util.Hashtable;

public class CluShareVolTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	

	public static void main(String args[])
	{
		new CluShareVolTest_DD("trr");
	}
	

	
	public CluShareVolTest_DD(String val)
	{
		super(val);
		
	}
	
	
	public void Total_space_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
			String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		
		CluShareVolTest clu = (CluShareVolTest)obj;
		// The first character of info is stripped before the lookup in the test's
		// ddHash.
		String sharedVol = info.substring(1,info.length());
		Hashtable ddHash = clu.ddHash;
		// With no discovery data the method returns without uploading.
		if (ddHash == null || ddHash.size() == 0)
		{
			return;
		}
		
		// The stored value joins the volume name, coordinator owner, partition name and friendly
		// name with "~!~". An unknown volume adds no line but is still uploaded.
		if(ddHash.containsKey(sharedVol))
		{
			String value = (String)ddHash.get(sharedVol);
			addLine(value);
		}
		
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus)
			{
				return;
			}			
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading [CluShareVolTest_DD]");
		}				
	}
}
