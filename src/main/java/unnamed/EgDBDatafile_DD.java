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

	/**
	 * Adds the full datafile path, stored by EgDBDatafile under the base name, as a
	 * detailed-diagnosis line, then uploads the results.
	 */
	public void Size_on_disk_dd(String group_name,String server_name,String timestamp,String server_ip,String testName,String dsName,String instance_metric_name,String mode, String pName,String currstate,EgTest test)
	{
		try
		{
			Hashtable Stats = ((EgDBDatafile)test).SizeDD;
			String statLine = "";
			ArrayList statsls = null;

			// Instance names starting with "++" produce no lines, but the upload below still runs.
			if (instance_metric_name.startsWith("++"))
			{
        			return;
			}

			// The first character of the instance name is dropped before the lookup, so the key
			// matches the base name used by the test.
			statsls = (ArrayList)Stats.get(instance_metric_name.substring(1,instance_metric_name.length()).trim());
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

		// The upload runs even when no lines were added or the lookup failed.
		try
        	{
			uploadStatus = uploadResults(group_name,server_name,server_ip,testName,dsName,instance_metric_name,mode,pName,currstate);
        	}
        	catch(Exception de)
        	{
            		logToErrorFile("Error","Exception while uploading EgDBDetails");
        	}
	}
}
