package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Ethernet interface stats
public class EthernetStatsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public EthernetStatsTest_DD(String testName)
	{
		super(testName);
	}//end EthernetStatsTest_DD()

	/**
	 * Uploads one "link, speed, duplex" line for the link named in info. The upload still runs
	 * when no line was added, because the second try block is reached after every path through the
	 * first except the early returns.
	 */
	public void link_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,
							String msmtHost,String msmtTime,String state,EgTest testObject)
	{
		try
		{
			String key = null;
			Hashtable ddlink_status = ((EthernetStatsTest)testObject).ddlink_status;
			if (ddlink_status == null || ddlink_status.size() == 0)
                            return;
				
			// Only a name written as "+link" yields a key. Without the "+" the key stays null, and
			// Hashtable.get(null) throws, which the catch below only prints.
			if (info.startsWith("+"))
			{
				key = info.substring(1);
			}
			
			ArrayList alist = (ArrayList) ddlink_status.get(key);
			if (alist == null || alist.size() < 3)
				return;
				
		        String link =  (String) alist.get(0);
		        String speed = (String) alist.get(1);
		        String duplex = (String) alist.get(2);	
				
			String line_to_upload = link+fieldSep+speed+fieldSep+duplex;
		    addLine(line_to_upload);
				
		}//end try
		catch(Exception ee)
		{
		  ee.printStackTrace(); 
		}
					
		try
		 {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);					
			if (uploadStatus)
				return;
		 }//end try
		 catch(Exception ee)
		 {
			logToErrorFile("Error","Exception while uploading Ethernet Status Test");
		 }

	}//end link_status_dd()
	
}
