/*
 * Uploads the downtime detail lines that OraRacUptimeTest gathered in ddHash for one instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacUptimeTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public OraRacUptimeTest_DD( String reporter )
	{
		super( reporter );
	}
	/**
	 * Only the text after the first '+' in info is used as the instance label, e.g. "x+DB01"
	 * becomes DB01; with no lines for that label, the method returns without uploading.
	 */
	public void Rebooted_dd(String agentName,String user,String reporter,String serverName,String target,String attribute,String info,String sId,String portNo,String period,EgTest t){
		try{
			Hashtable ddHash = ((OraRacUptimeTest)t).ddHash;
			String reportingName = new String(info);
			
			int ic = reportingName.indexOf("+");
			if(ic > -1)
			{
				reportingName = info.substring(ic+1);
			}
			ArrayList vec = (ArrayList)ddHash.get(reportingName);
			if(vec == null || vec.size() < 1)
			{
				return;
			}
			for(int i=0;i< vec.size(); i++)
			{
				String tmp = (String)vec.get(i);
				addLine(tmp);
			}
		}catch(Exception e){
			System.out.println("Exception in OraRacUptimeTest_DD:"+e.toString());
			e.printStackTrace();
		}
		try
		{
			// Also reached after an exception above, such as t not being an OraRacUptimeTest;
			// upload errors are logged rather than thrown.
			uploadStatus= uploadResults(agentName,user,serverName,target,attribute,info,sId,portNo,period);
			if(uploadStatus)
			{
				return;
			}
			else
				return;
			}
		catch(Exception pN)
		{
			logToErrorFile("Error","Exception while uploading "+"OraRacUptimeTest_DD");
		}
	}
}
