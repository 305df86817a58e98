/*
 * Writes detail-diagnosis lines for CtxCdAppGroupTest from the report tables it filled, looking
 * each up by the info string with one leading '+' removed. After adding lines with addLine, each
 * handler calls uploadResults; an early return on a missing table or entry skips the upload, while
 * an exception in the first block does not.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxCdAppGroupTest_DD extends EgTest_DD 
{
	boolean uploadStatus=false;
	public CtxCdAppGroupTest_DD(String arrayOfParams)
	{
		super(arrayOfParams);
	}

	/**
	 * Each stored row with at least seven lists becomes one line: the first six lists are joined
	 * by parseArrayList and the seventh field is always "-".
	 */
	public void Total_apps_dd (String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest usertestobj)  
	{
		ArrayList reportList=null;
		try
		{
			CtxCdAppGroupTest testObj=(CtxCdAppGroupTest)usertestobj;
			Hashtable groupNameReportTable=testObj.groupNameReportTable;
			if(groupNameReportTable == null || groupNameReportTable.size() == 0)
			{
				return;
			}
			
			String appGroupName=info;
			
			// Example: info "+Sales" looks up "Sales".
			if (info.startsWith("+"))
			{
				appGroupName = info.substring(1, info.length());
			}
			
			reportList=(ArrayList)groupNameReportTable.get(appGroupName);
			if(reportList == null || reportList.size() == 0)
			{
				return;
			}
			int listSize=reportList.size();

			
			for(int i=0;i<listSize;i++)
			{
				ArrayList rowList=(ArrayList)reportList.get(i);
				if(rowList != null && rowList.size() >= 7)
				{
					String userNames=(parseArrayList(rowList.get(0)));	
					String publishedApplicationName=(parseArrayList(rowList.get(1)));
					String desktopGroupName=(parseArrayList(rowList.get(2)));
					String tagNames=(parseArrayList(rowList.get(3)));
					String serverNames=(parseArrayList(rowList.get(4)));
					String userNamesCloud=(parseArrayList(rowList.get(5)));
					addLine(userNames+fieldSep+publishedApplicationName+fieldSep+desktopGroupName+fieldSep+tagNames+fieldSep+serverNames+fieldSep+userNamesCloud+fieldSep+"-");
				}
			}
		}
		catch(Exception e)
		{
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
	
	
	/**
	 * Reads the two-entry list stored per published name: entry 0 (per-user session limit) with
	 * '#' turned into ',' goes in field four, entry 1 (restriction tag) in field seven, and the
	 * rest are "-".
	 */
	public void Is_enabled_dd (String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest usertestobj)  
	{
		ArrayList reportList=null;
		try
		{
			CtxCdAppGroupTest testObj=(CtxCdAppGroupTest)usertestobj;
			Hashtable tagReportTableObj=testObj.tagReportTable;
			if(tagReportTableObj == null || tagReportTableObj.size() == 0)
			{
				return;
			}
			
			String appGroupName=info;
			
			if (info.startsWith("+"))
			{
				appGroupName = info.substring(1, info.length());
			}
			
			reportList=(ArrayList)tagReportTableObj.get(appGroupName);
			if(reportList == null || reportList.size() < 2)	return;
			
			String tagNamesAll=findAndReplace(((String)reportList.get(0)),"#",",");
			String tagNamesEnabledOnly=(String)reportList.get(1);
			
			addLine("-"+fieldSep+"-"+fieldSep+"-"+fieldSep+tagNamesAll+fieldSep+"-"+fieldSep+"-"+fieldSep+tagNamesEnabledOnly);
		}
		catch(Exception e)
		{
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
	
	/**
	 * Joins non-blank trimmed strings with commas, dropping case-insensitive duplicates but
	 * keeping the first spelling: ["Ann", "ann ", " Bob"] gives "Ann,Bob". A null row gives "-"
	 * and an empty list gives "".
	 */
	public String parseArrayList(Object rowObj)
	{
		ArrayList uniqueArrayList=new ArrayList();
		String userNamesStr="";
		String tempStr="";
		String uniqueStr="";
		if(rowObj== null)
			return "-";
		
		ArrayList rowList=(ArrayList)rowObj;
		if(rowList == null)
			return "-";

		int size=rowList.size();
		
		for(int i=0;i<size;i++)
		{
			tempStr=(((String)rowList.get(i)).trim());
			if( tempStr == null || tempStr.length() == 0 )
				continue;
			
			uniqueStr=tempStr.toLowerCase();
			
			if(!uniqueArrayList.contains(uniqueStr))
			{
				uniqueArrayList.add(uniqueStr);
				if(userNamesStr.length()==0)
				{
					userNamesStr=tempStr;	
				}
				else
				{
					userNamesStr=userNamesStr+","+tempStr;
				}
			}
			
		}
		return userNamesStr;
	}
}
