/*
 * Supplies drill-down lines for SapWasAliasesTest. It reads the test's measureDDHash under the key
 * named by the info string, adds each app-name/cookie line, and then uploads. The test must have
 * run before this is called so the hash holds the current rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapWasAliasesTest_DD extends EgTest_DD 
{
	private SapWasAliasesTest obj = null;
	boolean uploadStatus = false;
  
	public SapWasAliasesTest_DD(String name)
	{
		super(name);
	}

	/**
	 * Emits the stored inactive app/cookie rows for the key named by info minus a leading
	 * "+", then uploads.
	 */
	public void inactive_aliases_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest)
	{		
		try
		{
			
			// The cast fails for any other test type; the exception is logged and the upload below
			// still runs.
			obj = (SapWasAliasesTest) objTest; 
			Hashtable measuresHash = obj.measureDDHash;
			System.out.println("DEBUG : SapWasAliasesTest_DD >> Measure Hash = "+measuresHash);
			if (measuresHash == null || measuresHash.isEmpty() || measuresHash.size() == 0 )
			{
				return;
			}
			String portionString="";
			// Keys are patterns or "All" and are never empty, so info without a leading "+" finds
			// no rows and returns before uploading.
			if (info.startsWith("+")) {
				portionString=info.substring(1,info.length());
			}
			ArrayList ddRows = (ArrayList)measuresHash.get(portionString);
			//------measures of drill down is present------//
			if(ddRows == null) 
			{ 
				return;
			}

			for (int i = 0; i < ddRows.size(); i++)
			{
				String ddRow= (String) ddRows.get(i);
			
				// A null or empty line ends the method at that point, which skips the upload even
				// if earlier lines were added.
				if(ddRow==null || ddRow.length() < 1)
				{
					System.out.println("DEBUG : SapWasAliasesTest_DD >> ddLine is null for = "+ddRows.get(i));
					return;
				}
				else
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
			// Also reached after an exception in the block above, uploading whatever lines were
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
