/*
 * Builds the detail line for the hypervisor connection-state measure from the ddHash filled by
 * CtxXcXDHypTest and uploads it under the CtxXcXDHypTest name. When a site is configured and that
 * upload succeeds, it adds the same line again and uploads it under the CtxXcXDSHypTest name with
 * a site-prefixed key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDHypTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public CtxXcXDHypTest_DD(String licKey)
	{
		super(licKey);
	}
	
	/**
	 * The parameters go to uploadResults by position, and testName carries the hypervisor key,
	 * optionally prefixed with "+".
	 */
	public void Conn_state_dd(String licKey, String resource, String protocol, String ip, String port, String dependencies, String testName, String scriptname, String testcode, String threshhold, EgTest testObj)
	{
		ArrayList ctxSiteData = new ArrayList();
		CtxXcXDHypTest ctxXCXDHypTest = null;

		try
		{
			ctxXCXDHypTest = (CtxXcXDHypTest)testObj;

			Hashtable ddHash = ctxXCXDHypTest.ddHash;

			// Returning here also skips both uploads.
			if(ddHash == null || ddHash.size() == 0)
			{
				return;
			}

			String ddKey = testName;
			if(testName.startsWith("+"))
			{
				ddKey = testName.substring(1,testName.length());
			}

			ArrayList ddData = (ArrayList)ddHash.get(ddKey);

			// A key absent from ddHash, or a row with fewer than seven entries, returns without
			// uploading.
			if(ddData == null || ddData.size() < 7)
			{
				return;
			}

			String name = (String)ddData.get(0);
			String ddPmAccess = (String)ddData.get(1);
			String ddBrokeringServices = (String)ddData.get(2);
			String ddLogOnStatus = (String)ddData.get(3);
			String ddIPAddress = (String)ddData.get(4);
			String ddMemoryAvailability = (String)ddData.get(5);
			String ddDiskAvailability = (String)ddData.get(6);
				
			// The fields keep the order stored by computeMeasures: name, connection type,
			// controllers, capacity, processor type, processor speed and total memory.
			String value = name +fieldSep+ ddPmAccess+fieldSep+ddBrokeringServices+fieldSep+ddLogOnStatus+fieldSep+ddIPAddress+fieldSep+ddMemoryAvailability+fieldSep+ddDiskAvailability;
			
			addLine(value);
			if(ctxXCXDHypTest.isCtxSiteConfigured)
			{
				// A copy is kept so the same line can be added again for the site upload.
				ctxSiteData.add(value);
			}
		}
		catch(Exception mainException)
		{
			logToErrorFile("ERROR","CtxXcXDHypTest_DD",EgInstallInfo.getStackTraceAsString(mainException));
		}

		try
		{
			// This assigns the field, while the testName passed to uploadResults is still the
			// parameter, which shadows it.
			this.testName = "CtxXcXDHypTest";
			uploadStatus = uploadResults(licKey, resource, ip, port, dependencies, testName, scriptname, testcode, threshhold);

			if(!uploadStatus)
			{
				return;
			}

			if(ctxXCXDHypTest.isCtxSiteConfigured)
			{
				int size = ctxSiteData.size();
				for(int i = 0; i < size; i++)
				{
					String value = (String)ctxSiteData.get(i);
					addLine(value);
				}
				this.testName = "CtxXcXDSHypTest";
				// Drops the key's first character, so "+HypA" with controller host "ctl1" gives
				// "+ctl1:HypA".
				String siteResource = "+"+CtxXcXDHypTest.hostNameOfController+":"+testName.substring(1);

				// The site name fills both the ip and script-name positions, and the site port
				// fills the port position.
				uploadStatus = uploadResults(licKey, resource, ctxXCXDHypTest.ctxSiteName, ctxXCXDHypTest.ctxSitePort, dependencies, siteResource, ctxXCXDHypTest.ctxSiteName, testcode, threshhold);

				if(!uploadStatus)
				{
					System.out.println("failed to upload the measures for "+this.testName);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
