package unnamed;

import java.util.ArrayList;

public class CtxXcXDAppDiskTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

	public CtxXcXDAppDiskTest_DD(String sourceName)
	{
		super(sourceName);
	}


	public void AppDisk_state_dd( 
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		 EgTest testObj)
	{
		try
		{
			String appName = info.startsWith("+") ? info.substring(1) : info;
			ArrayList list = (ArrayList)((CtxXcXDAppDiskTest)testObj).ddHash.get(appName);
			// Elements 0 and 1 of the stored list hold the disk size and disk type, as
			// CtxXcXDAppDiskTest stores them. Three "-" columns are padded after them.
			if(list == null || list.size()<2) return;
			String appState = (String)list.get(0);
			String appSize = (String)list.get(1);
			addLine(appState + fieldSep + appSize+fieldSep+"-"+fieldSep+"-"+fieldSep+"-" );
   		}
		catch (Exception e)
		{
			logToErrorFile("ERROR","CtxXcXDAppDiskTest_DD" ,EgInstallInfo.getStackTraceAsString(e));
		}
	try
	{
		uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	}
	catch (Exception e)
	{
		// Upload failures are logged without the stack trace.
		logToErrorFile("Error : CtxXcXDAppDiskTest_DD" ,"Exception while uploading DD" );
	}
	}



	public void No_of_packages_dd( 
		String methodName,
		String measureName,
		String targetHost,
		String reportingName,
		String portNo,
		String siteName,
		String info,
		String msmtHost,
		String msmtTime,
		String state,
		 EgTest testObj)
	{
		try
		{
			String appName = info.startsWith("+") ? info.substring(1) : info;
			ArrayList list = (ArrayList)((CtxXcXDAppDiskTest)testObj).ddHash.get(appName);
			if(list == null || list.size()<3) return;
			ArrayList pkgList = (ArrayList)list.get(2);
			if(pkgList == null) return;
			// Stored entries have the form id#name#device. findAndReplace with "#" and fieldSep
			// lays them out as columns after two "-" columns, giving one row per package.
			for(int i=0 ; i<pkgList.size() ; i++)
			{
				String strr =  findAndReplace((String)pkgList.get(i),"#",fieldSep);
				addLine("-" + fieldSep+"-"+fieldSep+ strr );
			}
   		}
		catch (Exception e)
		{
			logToErrorFile("ERROR","CtxXcXDAppDiskTest_DD" ,EgInstallInfo.getStackTraceAsString(e));
		}
	try
	{
		uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	}
	catch (Exception e)
	{
		logToErrorFile("Error : CtxXcXDAppDiskTest_DD " ,"Exception while uploading DD" );
	}
	}
}
