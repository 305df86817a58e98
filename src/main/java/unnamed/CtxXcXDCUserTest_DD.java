/*
 * Builds and uploads the detail lines behind the logon count measure of CtxXcXDCUserTest.
 * No_of_logins_dd takes the test's logonDDHash and has setUploadData turn one group's rows into
 * field-separated lines, with timings converted to seconds. It then uploads them under
 * CtxXcXDCUserTest. When that upload succeeds and the test has a site configured, the same lines,
 * kept in siteDataList, are added again and uploaded under CtxXcXDSUserTest to the site's host and
 * port.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This output plugin uploads output of <br>
 * CtxXcXDCUserTest test.
 */
public class CtxXcXDCUserTest_DD extends EgTest_DD
{
	//////////////////////////////////////////////////////////////////////////////
	// <1> instance attributes
	// data lines to be uploaded again for the configured site
	private ArrayList siteDataList = new ArrayList();
	/**
	 * Set from the test passed to No_of_logins_dd before setUploadData runs, because setUploadData
	 * reads its site flag.
	 */
	private CtxXcXDCUserTest obj = null;
	
	boolean uploadStatus = false;

	
	//////////////////////////////////////////////////////////////////////////////
	// <2> constructor
	public CtxXcXDCUserTest_DD(String name)
	{
		super(name);
	}

	
	//////////////////////////////////////////////////////////////////////////////
	// <3> formatting measures specific attributes in a proper way
	public void No_of_logins_dd(String mgrIp, String mgrPort, String testInfo, String host, String portNo, String site, String info, String measurementHost, String dateTime, String measureId, EgTest test)
	{
		try
		{
			obj = (CtxXcXDCUserTest) test;
			Hashtable dataHash = obj.logonDDHash;
			
			if (dataHash == null || dataHash.size() == 0)
			{
				return;
			}
			
			// Info may start with "+", and the rest is the group key into logonDDHash; for
			// example, "+Group1" looks up "Group1".
			String key = info;
			if (info.startsWith("+"))
			{
				key = info.substring(1, info.length());
			}
			
			setUploadData(dataHash, key, "Logons");
		}
		
		catch (Exception e){}
		
		// Runs even when the block above threw, since that exception is swallowed; only an empty
		// table returns before any upload.
		try
		{
			testName = "CtxXcXDCUserTest";
			
			// upload current datastore
			uploadStatus = uploadResults(mgrIp, mgrPort, host, portNo, site, info, measurementHost, dateTime, measureId);
			
			if (!uploadStatus)
			{
				return;
			}
			
			// The site upload happens only after the first upload succeeds and only for a test
			// with a site configured.
			if (!obj.isCtxSiteConfigured)
			{
				return;
			}
			
			// upload siteDataList data store
			int len = siteDataList.size();
			
			String lineStr = "";
			
			for (int i=0; i<len; i++)
			{
				lineStr = (String) siteDataList.get(i);
				this.addLine(lineStr);
			}
			
			
			// upload dataList to site server
			testName = "CtxXcXDSUserTest";
			
			// The site copy names the controller in its info: with controller host "ctrl1" and
			// info "+Group1", the first character is dropped and the result is "+ctrl1:Group1".
			String ctxSite = "+"+obj.hostNameOfController+":"+(info.substring(1));
			String ctxSiteName = obj.ctxSiteName;
			String ctxSitePort = obj.ctxSitePort;
			
			uploadStatus = uploadResults(mgrIp, mgrPort, obj.ctxSiteName, ctxSitePort, site, ctxSite, ctxSiteName, dateTime, measureId);
		
			if (uploadStatus)
			{
				return;
			}

			System.out.println("failed to upload the measures for "+testName);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * This method adds the detail lines stored for the given key<br>
	 * and keeps them for the site upload when a site is configured.
	 */
	private void setUploadData(Hashtable dataHash, String applicationFolder, String bundleName)
	{
		// Replaced on every call so that site lines from an earlier group or pass are not uploaded
		// again.
		siteDataList = new ArrayList();
		
		try
		{
			ArrayList al = (ArrayList) dataHash.get(applicationFolder);
			
			if (al == null || al.size() == 0)
			{
				return;
			}
			
			
			int len = al.size();
			
			
			for (int j=0; j<len; j++)
			{
				ArrayList row = (ArrayList) al.get(j);
				// Rows with fewer than 24 columns are skipped because indexes up to 23 are read;
				// 24 is the size getDDInformation produces.
				if (row == null || row.size() < 24)
				{
					continue;
				}
				
				String userName = (String) row.get(0);
				Long lng_LogonTime = (Long) row.get(1);
				Long lng_BrokeringTime = (Long) row.get(2);
				Long lng_vmStartTime = (Long) row.get(3);
				Long lng_HdxConnectionTime = (Long) row.get(4);
				Long lng_authTime = (Long) row.get(5);
				Long lng_profileloadTime = (Long) row.get(6);
				Long lng_interactiveSessionTime = (Long) row.get(7);
				Long lng_desktopUITime = (Long) row.get(8);
				Long lng_communicationTime = (Long) row.get(9);
				String start_LogonTime = (String) row.get(10);
				String start_communicationTime = (String) row.get(11);
				String start_HdxConnectionTime = (String) row.get(12);
				String end_auth = (String) row.get(13); 
				String client_Duration = (String) row.get(14);
				String start_auth = (String) row.get(15);
				String start_brokering = (String) row.get(16);
				String start_vmstart = (String) row.get(17);
				String start_profileload = (String) row.get(18);
				String end_profileloadTime = (String) row.get(19);
				String end_brokeringTime = (String) row.get(20);
				String end_HdxConnectionTime = (String) row.get(21);
				String end_communicationTime = (String) row.get(22);
				String end_vmStartTime = (String) row.get(23);
				
				double logonTime = getTimeInSecs(lng_LogonTime);			// in secs
				double brokeringTime = getTimeInSecs(lng_BrokeringTime);		// in secs
				double vmStartTime = getTimeInSecs(lng_vmStartTime);		// in secs
				double HdxConnectionTime = getTimeInSecs(lng_HdxConnectionTime);// in secs
				double authTime = getTimeInSecs(lng_authTime);				// in secs
				double profileloadTime = getTimeInSecs(lng_profileloadTime);// in secs
				double interactive = getTimeInSecs(lng_interactiveSessionTime);// in secs
				double desktopUITime = getTimeInSecs(lng_desktopUITime);	// in secs
				double communicationTime = getTimeInSecs(lng_communicationTime);	// in secs
				
				
				String dataLine = 
					userName + fieldSep +
					logonTime + fieldSep +
					brokeringTime + fieldSep +
					vmStartTime + fieldSep +
					HdxConnectionTime + fieldSep +
					authTime + fieldSep +
					profileloadTime + fieldSep +
					interactive + fieldSep +
					desktopUITime + fieldSep +
					communicationTime + fieldSep +
					start_LogonTime + fieldSep +
					
					start_communicationTime + fieldSep +
					start_HdxConnectionTime + fieldSep +
					end_auth + fieldSep +
					client_Duration + fieldSep +
					start_auth + fieldSep +
					start_brokering + fieldSep +
					start_vmstart + fieldSep +
					start_profileload + fieldSep +
					end_profileloadTime + fieldSep +
					end_brokeringTime + fieldSep +
					end_HdxConnectionTime + fieldSep +
					end_communicationTime + fieldSep +
					end_vmStartTime;
				
				addLine(dataLine);
				
				// Lines are kept only when a site is configured, so siteDataList stays empty
				// otherwise.
				if (obj.isCtxSiteConfigured)
				{
					siteDataList.add(dataLine);
				}
			}
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * This method converts milliseconds value<br>
	 * into seconds value
	 */
	private double getTimeInSecs(Long lng)
	{
		// Divides by 1000, so 2500 becomes 2.5. A null gives 0, and zero or negative values are
		// returned unscaled, so -1 stays -1.0. intValue narrows the Long to an int before the
		// division.
		double time = 0;
		
		if (lng != null)
		{
			try
			{
				time = lng.intValue();
			}
			
			catch (Exception e){}
		}
		
		if (time > 0)
		{
			time = time / 1000.0;
		}
		
		return time;
	}
}
