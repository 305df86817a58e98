/*
 * Builds the detail line for a changed file by looking up the old and new checksums that
 * AppChecksumTest stored under the measure's name, then uploads it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppChecksumTest_DD extends EgTest_DD 
{
	boolean uploadStatus 	= false;
	AppChecksumTest obj		= null;	

	public AppChecksumTest_DD( String aTestName )
	{		
		super( aTestName );
	}
	
	/**
	 * info, minus one leading "+", must equal a key of the test's checkSumDD_Ht. With no such key,
	 * or fewer than two values, the method returns before uploading. Otherwise it adds one line
	 * "old<fieldSep>new", showing blanks as N/A, and uploads. An exception while building the line
	 * still lets the upload run.
	 */
	public void ChecksumMod_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest anEgTest )
	{
		String instName= info;
		
		try
		{
			if(instName.startsWith("+"))
			{
				instName = instName.substring(1);
			}
			obj = (AppChecksumTest)anEgTest;
			Hashtable checkSumDD_Ht = obj.checkSumDD_Ht;
			
			if((checkSumDD_Ht == null) || (checkSumDD_Ht.size() == 0))
					return;
			ArrayList dataList = (ArrayList)checkSumDD_Ht.get(instName);
			if((dataList == null) || (dataList.size() < 2))
				return;
			String oldChecksum = (String)dataList.get(0);
			if((oldChecksum == null) ||(oldChecksum.length() == 0))
			{
				oldChecksum = "N/A";
			}
			else
			{
				oldChecksum = oldChecksum.trim();
			}
			String newChecksum = (String)dataList.get(1);
			if((newChecksum == null) || (newChecksum.length() == 0))
			{
				newChecksum = "N/A";
			}
			else
			{
				newChecksum = newChecksum.trim();
			}
			StringBuffer strBuff = new StringBuffer();
			strBuff.append(oldChecksum).append(fieldSep).append(newChecksum);
			String userInfo = strBuff.toString();
			System.out.println("[AppChecksumTest_DD] ChecksumMod_dd==>"+userInfo);
			addLine( userInfo );
		}catch(Exception e) {e.printStackTrace();}

		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		
			if ( uploadStatus )
			{
			            
			}
       		}
       		catch ( Exception exception )
       		{
			String error = "Exception while uploading";
			logToErrorFile( "Error",error );
		}
		

		
	}


}
