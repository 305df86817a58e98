/*
 * Turns the per-key row lists held by a CtxXcXDCLoadIdxTest into field-separated detail lines and
 * uploads them twice: once under the test's own name and, when a site is configured, again as a
 * CtxXcXDSLoadIdxTest record tied to the controller host. Total_dd first calls setUploadData,
 * which formats each qualifying row, passes it to addLine and, for configured sites, keeps a copy
 * in siteDataList. After the first uploadResults succeeds, Total_dd replays those copies through
 * addLine and makes the second upload with the site name and port in place of the usual
 * descriptors. setUploadData reads the obj field that Total_dd sets, so Total_dd must assign it
 * first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCLoadIdxTest_DD extends EgTest_DD{
	/**
	 * Formatted rows kept by setUploadData for the site upload; replaced with a new list on every
	 * setUploadData call, so it only holds the current call's rows.
	 */
	private ArrayList siteDataList = new ArrayList();
	private CtxXcXDCLoadIdxTest obj = null; 

    public CtxXcXDCLoadIdxTest_DD(String name) {
	    super(name);
	}

    /**
     * An empty or missing ddHash returns from the whole method, so neither upload happens.
     * Exceptions from the formatting step are swallowed, and the uploads are still attempted.
     */
    public void Total_dd(String dataType, String requestTestName, String resourceName, String noWhat, String infoName, String infoValue, String tName, String unit, String format, String tType,EgTest test) {
    	try {
    		obj = (CtxXcXDCLoadIdxTest)test;
    		Hashtable ctxHash = obj.ddHash;
       		if (ctxHash == null || ctxHash.size() == 0) return;
       		
       		
       		String tNameToProcess = tName;
       		// ddHash keys carry no leading plus, e.g. "+host:All" is looked up as "host:All".
       		if (tName.startsWith("+")) tNameToProcess = tName.substring(1,tName.length());
       		
       		setUploadData(ctxHash,tNameToProcess,"Total");
    	}
    	catch (Exception e) {
    		
    	}
    	
    	try {
    		testName = "CtxXcXDCLoadIdxTest";
    		uploadStatus = uploadResults(dataType,requestTestName, noWhat, infoName,infoValue, tName, unit, format, tType);
    		if (!uploadStatus) return;

    		// Without a configured site, siteDataList is empty and the controller upload is
    		// skipped.
    		if (!obj.isCtxSiteConfigured) return;
    		
    		
    		
    		String alarm = "";
    		String myTNameCombined = "";
    		int sdLen = siteDataList.size();
    		for (int kk=0;kk<sdLen;kk++) {
    			myTNameCombined = (String)siteDataList.get(kk); 
    			addLine(myTNameCombined);//add to the metrics table for resource CTXSITENAME  
    		}
    		
    		
    		testName = "CtxXcXDSLoadIdxTest";
    		// Builds the controller target by putting the controller host in front of the name
    		// without its first character, e.g. tName "+abc" with host "ctl" gives "+ctl:abc".
    		String controllerTName = "+"+obj.hostNameOfController+":"+tName.substring(1);
    		
			//record for root SITE
    		uploadStatus = uploadResults(dataType,requestTestName, obj.ctxSiteName, obj.ctxSitePort, infoValue, controllerTName, obj.ctxSiteName, format, tType);
    		// Reaching the message means only the site upload failed; the first upload has already
    		// succeeded.
    		if (uploadStatus) return;
  	      System.out.println("failed to upload the measures for "+testName);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		logToErrorFile("Error","Exception while uploading");
    		return;
    	}
    }
   
    boolean uploadStatus = false;
    /**
     * Gates the all-keys branch of setUploadData; while false, even an "All" name is looked up as
     * a single key.
     */
    private boolean reportDDForAllInfo = false;
    /**
     * The format argument is not read; each row becomes one line of 19 fields joined by fieldSep.
     */
    private void setUploadData(Hashtable ctxHash,String tName,String format) {  
    	siteDataList = new ArrayList();
    	try {
       		ArrayList data = null;
       		// The all-keys branch walks every key of the table; otherwise only the list stored
       		// under tName is used.
       		if ((tName.equalsIgnoreCase("All") || tName.indexOf(":All") > -1)//all the controller info we need to decide
       				&& reportDDForAllInfo) {
       			Enumeration keys = ctxHash.keys();
       			while (keys.hasMoreElements()) {
       				String ctxKey = (String)keys.nextElement();
       				data = (ArrayList)ctxHash.get(ctxKey);
       				if (data == null || data.size() == 0) continue;
       				int len = data.size();
       				ArrayList dUnit = null;
       				for (int k=0;k<len;k++) {
       					dUnit = (ArrayList)(data.get(k));
       					// Rows shorter than 18 entries are skipped rather than failing on a
       					// missing index.
       					if (dUnit == null || dUnit.size() < 18) continue;
       					String ctxSiteName = (String)dUnit.get(0);
       					String xdDriverVersion = (String)dUnit.get(1);
       					String armVersion = (String)dUnit.get(2);
       					String hostname = (String)dUnit.get(3);
       					String port = (String)dUnit.get(4);
       					String machineStatus = (String)dUnit.get(5);
       					String machineStatusCode = (String)dUnit.get(6);
       					String xdmonState = (String)dUnit.get(7);
       					String deviceId = (String)dUnit.get(8);
       					String state = (String)dUnit.get(9);
       					String ip = (String)dUnit.get(10);
       					String domainName = (String)dUnit.get(11);
       					String siteName = (String)dUnit.get(12);
       					String framework = (String)dUnit.get(13);
       					String os = (String)dUnit.get(14);
       					String bizObj = (String)dUnit.get(15);
       					String xdDriverVersionCode = (String)dUnit.get(16);
       					String sidType = (String)dUnit.get(17);
       					
       					// The zone is looked up by the device id at index 8, and a missing or
       					// blank zone becomes "-" so the line always has 19 fields.
       					String zoneName = (String)obj.catalogZoneMap.get(deviceId);
       					if (zoneName == null || zoneName.trim().length() == 0)  zoneName = "-";
       					String value = ctxSiteName+fieldSep+xdDriverVersion+fieldSep+armVersion+fieldSep+hostname+fieldSep
       							+port+fieldSep+machineStatus+fieldSep+machineStatusCode+fieldSep+xdmonState+fieldSep+deviceId+fieldSep
       							+state+fieldSep+ip+fieldSep+domainName+fieldSep+siteName+fieldSep+framework+fieldSep+os+fieldSep
       							+bizObj+fieldSep+xdDriverVersionCode+fieldSep+sidType+fieldSep+zoneName;
       					addLine(value); 
       					// Copies are kept only for configured sites because Total_dd replays this
       					// list only in that case.
       					if (obj.isCtxSiteConfigured)
       						siteDataList.add(value);
       				}
       			}
       		}
       		else {
       			data = (ArrayList)ctxHash.get(tName);
       			// A key with no list or an empty list adds no lines.
       			if (data == null || data.size() == 0) return;
       			int len = data.size();
       			ArrayList dUnit = null;
       			for (int k=0;k<len;k++) {
       				dUnit = (ArrayList)(data.get(k));
       				if (dUnit == null || dUnit.size() < 18) continue;
       				
       				String ctxSiteName = (String)dUnit.get(0);
					String xdDriverVersion = (String)dUnit.get(1);
					String armVersion = (String)dUnit.get(2);
					String hostname = (String)dUnit.get(3);
					String port = (String)dUnit.get(4);
					String machineStatus = (String)dUnit.get(5);
					String machineStatusCode = (String)dUnit.get(6);
					String xdmonState = (String)dUnit.get(7);
					String deviceId = (String)dUnit.get(8);
					String state = (String)dUnit.get(9);
					String ip = (String)dUnit.get(10);
					String domainName = (String)dUnit.get(11);
					String siteName = (String)dUnit.get(12);
					String framework = (String)dUnit.get(13);
					String os = (String)dUnit.get(14);
					String bizObj = (String)dUnit.get(15);
					String xdDriverVersionCode = (String)dUnit.get(16);
					String sidType = (String)dUnit.get(17);
					
					
					String zoneName = (String)obj.catalogZoneMap.get(deviceId);
					if (zoneName == null || zoneName.trim().length() == 0)  zoneName = "-";

					String value = ctxSiteName+fieldSep+xdDriverVersion+fieldSep+armVersion+fieldSep+hostname+fieldSep
							+port+fieldSep+machineStatus+fieldSep+machineStatusCode+fieldSep+xdmonState+fieldSep+deviceId+fieldSep
							+state+fieldSep+ip+fieldSep+domainName+fieldSep+siteName+fieldSep+framework+fieldSep+os+fieldSep
							+bizObj+fieldSep+xdDriverVersionCode+fieldSep+sidType+fieldSep+zoneName;
					addLine(value); 
					if (obj.isCtxSiteConfigured)
	       				siteDataList.add(value);
       			}
       		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
