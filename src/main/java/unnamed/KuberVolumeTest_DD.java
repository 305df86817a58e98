/*
 * Adds the stored detail line for a volume measure, taken from KuberVolumeTest's persisVol_DDHash,
 * and then uploads the result.
 */
package unnamed;

import java.util.Hashtable;

public class KuberVolumeTest_DD extends EgTest_DD 
{
	
	/**
	 * Holds the outcome of the most recent uploadResults call.
	 */
	public boolean uploadStatus = false;
	
	public KuberVolumeTest_DD(String args) 
	{
		super(args);	
	}
	
	/**
	 * Adds the detail line stored for the given volume and uploads the results.
	 **/
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg) 
	{
		String Line = null;
		String infoKey = info;
		
		try
		{				
			// The leading + is removed only for the lookup key. uploadResults still receives the
			// original info.
			if(infoKey.startsWith("+"))
			infoKey = infoKey.substring(1);
			// eg must be the KuberVolumeTest instance. Any other type throws ClassCastException,
			// which the outer catch prints.
			Hashtable persisVol_DDHash = ((KuberVolumeTest)eg).persisVol_DDHash;
			// When there are no detail lines at all, the method returns before uploading anything.
			if(persisVol_DDHash == null || persisVol_DDHash.size() == 0)
			return;
			Line = (String)persisVol_DDHash.get(infoKey);
			
			if(Line != null && Line.trim().length() > 0)
			{
				addLine(Line.trim());
				
			}
			
			
			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(!uploadStatus)
				{
					return;
				}	
			}
			catch (Exception ex)
			{
				logToErrorFile("Error", "Exception while uploading");
			}		
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}	
}
