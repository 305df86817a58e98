package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Detailed diagnosis for OraRacTrnLckTest.
 * Adds the lines collected by the test for the instance and uploads them.
 */

public class OraRacTrnLckTest_DD extends EgTest_DD
{
	 boolean uploadStatus=false;
	 private OraRacTrnLckTest conn = null;
	public OraRacTrnLckTest_DD(String testName)
	{
		super(testName);
	}
	public void Lock_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{

			conn = (OraRacTrnLckTest)obj;
			// The diagnosis key is the part of info after '+', for example "1521+DB01" gives
			// "DB01". Without a '+', the whole info is used as the key.
			String objKey=info;
			if(info!=null && info.indexOf("+") >-1)
			{
				objKey=info.substring(info.indexOf("+")+1,info.length());
			}
			Hashtable tempHash=conn.ddHash;
			if(tempHash==null)
			{
				return;
			}
			ArrayList addLineList=(ArrayList)tempHash.get(objKey);

			  System.out.println("[OraRacTrnLckTest_DD].Lock_count_dd() addLine value ==> "+addLineList);
			// The upload below still runs when the instance has no lines.
			if(addLineList!=null && addLineList.size()>0)
			{
				String onelineTmp="";
				for(int i=0;i<addLineList.size();i++)
				{
					// trim() never returns null, so each stored line is always added. A null entry
					// in the list would throw and be logged by the catch block.
					onelineTmp=(((String)addLineList.get(i))).trim();
					if(onelineTmp!=null)
					{
						addLine(onelineTmp);
					}
				}//for


		}
		uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
				return;
			}
		}catch(Exception e)
		{
			logToErrorFile("[OraRacTrnLckTest_DD].Lock_count_dd()","Exception while uploading "+e.toString());

		}
	}
}
