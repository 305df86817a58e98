/*
 * Supplies drill-down rows for SapWasAcsPntTest. It takes a measure's info string, looks up the
 * matching key in the test's measureHash, adds each stored address/port line, then uploads them.
 * The test must have run debugComputeMeasures first so the hash holds the current rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapWasAcsPntTest_DD extends EgTest_DD 
{
	private SapWasAcsPntTest obj = null;
	boolean uploadStatus = false;
  
	public SapWasAcsPntTest_DD(String name)
	{
		super(name);
	}

	/**
	 * Emits the inactive address/port rows for one key, then uploads them; the key comes from
	 * info minus a leading "+".
	 */
	public void InactiveAcsPnts_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest)
	{		
		try
		{
			
			// objTest must be a SapWasAcsPntTest; if the cast throws, it is logged and the upload
			// below still runs.
			obj = (SapWasAcsPntTest) objTest; 
			Hashtable measuresHash = obj.measureHash;
			System.out.println("DEBUG : SapWasAcsPntTest_DD >> Measure Hash = "+measuresHash);
			// When no row was inactive, the method returns without uploading.
			if (measuresHash == null || measuresHash.isEmpty() || measuresHash.size() == 0 )
			{
				return;
			}
			String portionString="";
			// Keys always contain "#", so info without a leading "+" looks up "" and finds
			// nothing, which returns before the upload.
			if (info.startsWith("+")) {
				portionString=info.substring(1,info.length());
			}
			ArrayList ddRows = (ArrayList)measuresHash.get(portionString);
			//------measures of drill down is present------//
			if(ddRows == null || ddRows.size() < 1) 
			{ 
				return;
			}

			for (int i = 0; i < ddRows.size(); i++)
			{
				String ddRow= (String) ddRows.get(i);
				this.addLine(ddRow);				
			}
			
		} 
		catch(Exception e)
		{

			logToErrorFile("Error", "SapWasAcsPntTest_DD "+ e.toString());
			e.printStackTrace();
		}

		try
		{
			// Runs even after an exception in the block above, uploading whatever lines were
			// already added.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			System.out.println("Upload status :: "+uploadStatus);
			if(!uploadStatus)
			{ 
				return;
			}

		} catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
