package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDAppDisk_cf extends CtxXcXDTestBase
{
	public CtxXcXDAppDisk_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable collectedHash)
	{
		try
		{
			collectMetrics();
			if(outputHash == null || outputHash.size() == 0)  return;
			ArrayList list = (ArrayList)outputHash.get(reportingName + ":AppDisks");
			if(list == null) return;
			int cnt = list.size();
			for(int i=0 ; i<cnt ; i++)
			{
				ArrayList singleAppList = myTokenizer((String)list.get(i),";");
				// Entries with fewer than five fields are skipped and produce no measure.
				if(singleAppList == null || singleAppList.size() < 5) continue;
				String appName = (String)singleAppList.get(0);
				String appState = (String)singleAppList.get(1);
				String appSize = (String)singleAppList.get(2);
				String appDiskType = (String)singleAppList.get(3);
				String appDiskinfo = (String)singleAppList.get(4);
				ArrayList appinfoList = myTokenizer(appDiskinfo,"$=$");
				ArrayList infoList = (appinfoList == null) ? new ArrayList() : appinfoList;
			
				
				ArrayList newValList = new ArrayList();
				newValList.add(appState);
				newValList.add(appSize);
				newValList.add(appDiskType);
				// The count includes blank parts: "" gives 0, "a$=$b" gives 2, and "a$=$" also
				// gives 2.
				newValList.add(new String(infoList.size() + ""));
				addNewMeasure(appName,newValList);
			}
		}
		catch ( Exception e ) 
		{
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errStr);
		}
	}

	/**
	 * Splits on the literal delimiter, trimming pieces and keeping empty ones; null or empty input
	 * gives an empty list.
	 */
	private static ArrayList myTokenizer(String strToTkn,String delm) 
	{
		String strTkn  = "";
		ArrayList lstTkn = new ArrayList();
		if(strToTkn== null || strToTkn.length() == 0) return new ArrayList();
		int prvLen = 0;
		int crntLen = strToTkn.indexOf(delm);
		while(crntLen >= 0)
		{
			strTkn = strToTkn.substring(prvLen,crntLen);
			strTkn=strTkn.trim();
				lstTkn.add(strTkn);
				prvLen = crntLen + delm.length();
				crntLen = strToTkn.indexOf(delm,prvLen);
		}
		lstTkn.add(strToTkn.substring(prvLen).trim());  
		return lstTkn ;
	}

	public static void main(String[] args) 
	{
		new CtxXcXDAppDisk_cf(args).computeMeasures(new Hashtable());
	}

}
