/*
 * Supplies detailed diagnosis for the size measure by finding the full path that EgDBDatafile
 * stored in SizeDD for the measure's info value. It adds that path as a line and then uploads the
 * results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class EgDBDatafile_DD extends EgTest_DD
{
    boolean uploadStatus = false;

	public EgDBDatafile_DD(String argString)
	{
		super(argString);
	}

	public void Size_on_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost, String msmtTime,String state,EgTest test)
	{
		try
		{
			Hashtable Stats = ((EgDBDatafile)test).SizeDD;
			String statLine = "";
			ArrayList statsls = null;

			// Info starting with ++ is ignored. Other info loses its first character before
			// lookup, so +users01.dbf finds users01.dbf; with no match, the method returns without
			// uploading.
			if (info.startsWith("++"))
			{
        			return;
			}

			statsls = (ArrayList)Stats.get(info.substring(1,info.length()).trim());
			if (statsls == null || statsls.size() == 0)
			{
				return;
			}

			for (int i = 0; i < statsls.size(); i ++)
			{
				addLine((String)statsls.get(i));
			}
        	}
        	catch(Exception de)
        	{
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(de));
        	}

		try
        	{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        	}
        	catch(Exception de)
        	{
            		logToErrorFile("Error","Exception while uploading EgDBDetails");
        	}
	}
}
