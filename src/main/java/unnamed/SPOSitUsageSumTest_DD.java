/*
 * Publishes the detail lists gathered by SPOSitUsageSumTest, one method per list, as lines for
 * upload. Each of the six methods casts the given test to SPOSitUsageSumTest, reads its list, adds
 * every entry with addLine, and then calls uploadResults. An empty or null list returns before
 * anything is uploaded. An exception while reading is logged, and the upload still follows.
 */
package unnamed;

import java.util.ArrayList;

public class SPOSitUsageSumTest_DD extends EgTest_DD {

	/**
	 * Overwritten by every method's upload call; nothing in these methods reads it afterwards.
	 */
	boolean uploadStatus = false;
	
	public SPOSitUsageSumTest_DD(String monitorName) {
		super(monitorName);
	}

	public void Active_sites_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			// The list is read straight from the test instance, so its entries are those gathered
			// since that test's last freeTest.
			ArrayList activeSites_DD = ((SPOSitUsageSumTest)egtest).activeSites_DD;
			
			// This return leaves the whole method, so the upload step below is also skipped when
			// there is nothing to add.
			if (activeSites_DD == null || activeSites_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;activeSites_DD.size() > i ; i++) {
					DDValue  = (String)activeSites_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		// This runs even after the first block caught an exception, such as a failed cast, and
		// uploads whatever lines were added.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}

	/**
	 * Publishes the FileCnt values held in totalFiles_DD, in the same way as Active_sites_dd.
	 */
	public void Total_files_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			ArrayList totalFiles_DD = ((SPOSitUsageSumTest)egtest).totalFiles_DD;
			
			if (totalFiles_DD == null || totalFiles_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;totalFiles_DD.size() > i ; i++) {
					DDValue  = (String)totalFiles_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}

	/**
	 * Publishes the ActFile values held in activeFiles_DD.
	 */
	public void Active_files_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			ArrayList activeFiles_DD = ((SPOSitUsageSumTest)egtest).activeFiles_DD;
			
			if (activeFiles_DD == null || activeFiles_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;activeFiles_DD.size() > i ; i++) {
					DDValue  = (String)activeFiles_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}

	/**
	 * Publishes the PagView values held in pageViews_DD.
	 */
	public void Page_views_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			ArrayList pageViews_DD = ((SPOSitUsageSumTest)egtest).pageViews_DD;
			
			if (pageViews_DD == null || pageViews_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;pageViews_DD.size() > i ; i++) {
					DDValue  = (String)pageViews_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}

	/**
	 * Publishes the VisitPag values held in visitedPages_DD.
	 */
	public void Visited_pages_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			ArrayList visitedPages_DD = ((SPOSitUsageSumTest)egtest).visitedPages_DD;
			
			if (visitedPages_DD == null || visitedPages_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;visitedPages_DD.size() > i ; i++) {
					DDValue  = (String)visitedPages_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}

	/**
	 * Publishes the CnsumStrg values held in consumeStrg_DD.
	 */
	public void Site_consuming_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state, EgTest egtest) {

		try {
			String DDValue = "";
			
			ArrayList consumeStrg_DD = ((SPOSitUsageSumTest)egtest).consumeStrg_DD;
			
			if (consumeStrg_DD == null || consumeStrg_DD.size() == 0) { 
				return;
			}
			else {
				for(int i=0;consumeStrg_DD.size() > i ; i++) {
					DDValue  = (String)consumeStrg_DD.get(i);
					addLine(DDValue);
				}
			} 
		} catch(Exception e) {
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus) {
			}
		} catch(Exception e) {
			logToErrorFile("Error", "Exception while uploading SPOSitUsageSumTest_DD");
		}	
	}
 	
}
