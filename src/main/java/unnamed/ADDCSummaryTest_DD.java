/*
 * Writes the DC names stored in ADDCSummaryTest's ddHash under the key taken from info, one detail
 * line each, and then uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ADDCSummaryTest_DD extends EgTest_DD
{
	boolean uploadStatus =false;
	public ADDCSummaryTest_DD(String parseParam)
	{
		super(parseParam);
	}

	public void No_of_dcs_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObject )
	{
		 
		try
		{
		Hashtable	ddHash	=	( ( ADDCSummaryTest )testObject ).ddHash;

		if (ddHash == null || ddHash.size() == 0)
		{
			return;
		}

		// The first character of info is cut off to get the ddHash key, e.g. "Sites:Site1".
		ArrayList		dcList	=	(ArrayList)ddHash.get(info.substring(1));

		if (dcList == null || dcList.size() == 0)
		{
			return;
		}

		int		size	=	dcList.size();

		for ( int i = 0; i < size; i++ )
		{
			String	one	=	(String)dcList.get(i);
			if (one == null || one.trim().length() == 0)
			{
				continue;
			}
			// Only non-blank names are written.
			addLine(one);
		}
		}
		catch(Exception e)
     {
     }
		
		// An exception in the block above still falls through to the upload, but the early returns
		// skip it.
		try
					{
						uploadStatus	=	uploadResults(methodName, measureName, reportingName,portNo, siteName, info, msmtHost, msmtTime, state);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						logToErrorFile("Error", "Exception while uploading");
					}   
	}
}
