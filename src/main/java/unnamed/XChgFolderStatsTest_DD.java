/*
 * Adds diagnosis rows for one site and then uploads the measurement. The site's table comes from
 * the test's ddHash. Each identity whose size list holds at least four Double values becomes one
 * row joined with fieldSep. uploadResults runs afterwards even when that lookup fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XChgFolderStatsTest_DD extends EgTest_DD {

	boolean uploadStatus=false;
	public XChgFolderStatsTest_DD(String dataPath) {
		super(dataPath);
	}

	public void Folder_and_subfolder_size_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		try
		{
			XChgFolderStatsTest obj=(XChgFolderStatsTest)test;
			// the details are keyed by the site name without a leading "+"
			String siteKey=info;
			if(info.startsWith("+"))
				siteKey=info.substring(1,info.length()) ;
 			if(obj.ddHash!=null&&obj.ddHash.containsKey(siteKey))
			{
				Hashtable mailboxHash1=(Hashtable)obj.ddHash.get(siteKey);
				for(Enumeration mailBoxEnu=mailboxHash1.keys();mailBoxEnu.hasMoreElements();)
				{
					String identity=(String)mailBoxEnu.nextElement();
					ArrayList sizeList=(ArrayList)mailboxHash1.get(identity);
					// Lists shorter than four are skipped, and entries past the fourth are not
					// written.
					if(sizeList!=null && sizeList.size()>=4)
					{
						String x=((Double)sizeList.get(0))+"";
						String y=((Double)sizeList.get(1))+"";				
						String z=((Double)sizeList.get(2))+"";
						String w=((Double)sizeList.get(3))+"";
						addLine(identity+fieldSep+x+fieldSep+y+fieldSep+z+fieldSep+w);
					}
				}
			}

		}
		catch(Exception e)
		{

		}

		// This is a separate try so that an error while building rows, which the catch above
		// ignores, never prevents the upload.
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	}

}
