/*
 * Three detail-row handlers, each reading one package-visible map that SPOSiteTest.computeMeasures
 * filled. Each passes its rows to addLine and then calls uploadResults. They cast obj to
 * SPOSiteTest, so they need that type and need computeMeasures to have run first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class SPOSiteTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public SPOSiteTest_DD(String baseDir) {
		super(baseDir);
	}
	
	
	public void Status_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state , EgTest obj)
	{
		try
		{
			String ent = null;
			HashMap statusDD = ((SPOSiteTest) obj).statusDD;
			// An empty map makes the method return at once, so uploadResults is skipped too; a
			// lookup that finds nothing still uploads.
			if (statusDD == null || statusDD.size() == 0)
				return;
			// The site key is info without its leading "+", so "+siteA" gives "siteA"; without the
			// "+" the key stays null and no row is found.
			if (info.startsWith("+"))
				ent = info.substring(1);
			String ddInfo =(String) statusDD.get(ent);
			if(ddInfo != null && ddInfo.length()>0)
			addLine(ddInfo);
		}
		catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			// This runs even when the lookup threw, because it sits in its own try; its result
			// goes to uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Error Occured in SPOSiteTest_DD -- " + e);
		}
	}
	
	public void Locked_dd( String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state , EgTest obj)
	{
		try
		{
			String ent = null;
			HashMap lockedDD = ((SPOSiteTest) obj).lockedDD;
			if (lockedDD == null || lockedDD.size() == 0)
				return;
			if (info.startsWith("+"))
				ent = info.substring(1);
			String ddInfo =(String) lockedDD.get(ent);
			if(ddInfo != null && ddInfo.length()>0)
				addLine(ddInfo);
		}
		catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Error Occured in SPOSiteTest_DD");
		}
	}
	
	public void External_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,String msmtHost, String msmtTime, String state , EgTest obj)
	{
		try
		{
			String ent = null;
			HashMap extUserDD = ((SPOSiteTest) obj).extUserDD;
			if (extUserDD == null || extUserDD.size() == 0)
				return;
			if(info.startsWith("+"))
				ent = info.substring(1);
			// Here each value is a list, and every external user becomes its own addLine call.
			ArrayList ddInfo =(ArrayList) extUserDD.get(ent);
			if (ddInfo != null && ddInfo.size() > 0)
			{
				for (int j = 0; ddInfo.size() > j; j++)
				{
					addLine((String) ddInfo.get(j));
				}
			}
			
		}
		catch (Exception e) {
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Error Occured in SPOSiteTest_DD");
		}
		
	}

}
