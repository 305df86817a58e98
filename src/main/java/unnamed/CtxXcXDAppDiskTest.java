package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDAppDiskTest extends CtxXcXDTestBase
{

	/**
	 * Maps each app name to [size, disk type, list of "id#name#device" strings]; a repeated app
	 * name overwrites the earlier entry.
	 */
	public Hashtable ddHash = new Hashtable();

	public CtxXcXDAppDiskTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest =true;
	}
	public void freeTest()
	{
		ddHash = new Hashtable();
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
				ArrayList singleAppList = (ArrayList)list.get(i);
				if(singleAppList == null || singleAppList.size() < 5) continue;
				String appName = (String)singleAppList.get(0);
				String appState = (String)singleAppList.get(1);
				String appSize = (String)singleAppList.get(2);
				String appDiskType = (String)singleAppList.get(3);
				String appDiskinfo = (String)singleAppList.get(4);
				ArrayList appinfoList = myTokenizer(appDiskinfo,"$=$");
				ArrayList infoList = (appinfoList == null) ? new ArrayList() : appinfoList;
				ArrayList pkgList = new ArrayList();
				int size = infoList.size();
				for(int j=0 ; j<size ; j++)
				{
					String str = (String)infoList.get(j);
					// Each package part must split on "#" into at least name, id and device. For
					// example, "Office#17#xvdb" is stored as "17#Office#xvdb". Shorter parts are
					// left out of both ddHash and the package count.
					ArrayList pList = myTokenizer(str,"#");
					if(pList != null && pList.size() >= 3)
					{
						String pkgName = (String)pList.get(0);
						String pkgId = (String)pList.get(1);
						String pkgDevice = (String)pList.get(2);
						String finalpkgInfo = pkgId + "#" + pkgName + "#" + pkgDevice;
						pkgList.add(finalpkgInfo);
					}
				}
				ArrayList bigList = new ArrayList();
				bigList.add(appSize);
				bigList.add(appDiskType);
				bigList.add(pkgList);
				ddHash.put(appName,bigList);
				double appStateValue = 0;
				// State codes: Ready 1, Populating 2, Creating 3, any other text 0. Matching
				// ignores case and surrounding spaces.
				if(appState.trim().equalsIgnoreCase("Ready"))
					appStateValue = 1;
				else if(appState.trim().equalsIgnoreCase("Populating"))
					appStateValue = 2;
				else if(appState.trim().equalsIgnoreCase("Creating"))
					appStateValue = 3;
				
				ArrayList newValList = new ArrayList();
				newValList.add(new Double(appStateValue));
				newValList.add(new Double(pkgList.size() ));
				addNewMeasure(appName,newValList);
			}
		}
		catch (Exception e) 
		{
			// An exception, such as a null state, ends the loop, so later apps in the list are not
			// measured.
			String errStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errStr);
		}
	}
	/**
	 * Splits on the literal delimiter, trims pieces and keeps empty ones; null or empty input
	 * gives an empty list.
	 */
	public static ArrayList myTokenizer(String strToTkn,String delm)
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

}
