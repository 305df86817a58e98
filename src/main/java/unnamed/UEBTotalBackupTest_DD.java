/*
 * Writes the detail lines that UEBTotalBackupTest stored for one backup instance, then uploads
 * them. Total_backups_dd casts the given test to UEBTotalBackupTest and takes the instance name
 * from info after a leading "+". It adds one line per stored string, then always tries
 * uploadResults, even if building the lines threw.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UEBTotalBackupTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	private UEBTotalBackupTest obj=null;
	public UEBTotalBackupTest_DD(String basePath)
	{
		super(basePath);
		
	}
	
	public void Total_backups_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{
		String value1 ="";
		
		try
		{
			obj=(UEBTotalBackupTest)egTest;
			Hashtable ddHash = obj.ddHash;
			
			String noOfDD1="";
			// Without a leading "+" the name stays empty, which never matches a stored instance
			// name, so only the upload runs.
			if(info.startsWith("+"))
			{
				noOfDD1 =info.substring(1,info.length());
			}
			if(ddHash!=null && ddHash.size()>0)
			{
				ArrayList al_temp = (ArrayList)ddHash.get(noOfDD1);
				if(al_temp!=null && al_temp.size()>0)
				{
					for(int i=0;i<al_temp.size();i++)
					{
						value1 = (String)al_temp.get(i);
						addLine(value1);
					}
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error"," UEBTotalBackupTest_DD "+e.toString());
			e.printStackTrace();
		}
		try
		{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
