/*
 * Builds one result line for a logon simulation test from the log tables held by the
 * CtxXcXALogonSimTest instance, then uploads it. The step log lines for the test are joined with
 * "#~#". A summary of site, user, login time, published resource and screenshot is built from the
 * summary list. The three parts are joined with fieldSep and passed to addLine, and then
 * uploadResults runs. Nothing is added or uploaded when no step log exists for the test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXALogonSimTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the last successful uploadResults call. A failing upload leaves it at
	 * its previous value.
	 */
	boolean uploadStatus = false;
	public CtxXcXALogonSimTest_DD(String fileName) {
		super(fileName);
	}

	/**
	 * This function uploads results into the database
	 * from the file.
	 */

	public void Logon_availability_dd(String scriptId,String availibilityStr,String toolTipStr,String toolTipIdStr,String flyoverStr,String slaStr, String testName, String scriptName, String script, EgTest test) {
		// The cast is outside any try, so passing another EgTest subtype throws ClassCastException
		// to the caller.
		CtxXcXALogonSimTest logonTest = (CtxXcXALogonSimTest)test;
		Hashtable logHash = logonTest.logHash;
		Hashtable logSummaryHash = logonTest.logSummaryHash;

		if (logHash == null || logHash.size() == 0) {
			return;
		}
		// the log tables are keyed by the test name without its first character
		String logKey = testName.substring(1);
		ArrayList scriptLogArr = (ArrayList) logHash.get(logKey);
		if (scriptLogArr == null || scriptLogArr.size() == 0 ) {
			return;
		}
		ArrayList logSummaryArrList = (ArrayList) logSummaryHash.get(logKey);
		if(logSummaryArrList == null) {
			// Replacing a missing summary list with an empty one means the summary block below
			// always runs, with every field left as "-".
			logSummaryArrList = new ArrayList();
		}
		String scriptLog = "";
		String screenShotName = "-";
		String siteURL = "-", userName= "-", loginTime = "-", publishedApp = "-", appServer = "-";
		String fileName = "-";
		if(scriptLogArr != null){
			int size = scriptLogArr.size();
			String line = "";
			// Blank lines are skipped, but only index 0 starts the string without a separator. For
			// example, ["", "a", "b"] gives "#~#a#~#b".
			for(int i=0;i<size;i++){
				line = (String)scriptLogArr.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				else if(i == 0){
					scriptLog = line.trim();
				}else{
					scriptLog = scriptLog + "#~#"+line.trim();
				}
			}
		}
		if(logSummaryArrList !=null){
			String summaryLine = "";
			// The first five entries are positional: site, user, login time, server, application.
			// With fewer than five, all of them stay "-". A sixth entry, if present, is the
			// screenshot name.
			if ( logSummaryArrList.size() >= 5 ) {
				siteURL = (String)logSummaryArrList.get(0);
				userName = (String)logSummaryArrList.get(1);
				loginTime = (String)logSummaryArrList.get(2);
				appServer = (String) logSummaryArrList.get(3);
				publishedApp = (String) logSummaryArrList.get(4);
				if ( logSummaryArrList.size() >= 6 ) {
					screenShotName = (String) logSummaryArrList.get(5);
					if ( screenShotName != null && screenShotName.trim().length() != 0 ) {
						// fileName is the screenshot name before ".jpg", so "shot_01.jpg" gives
						// "shot_01". When ".jpg" is absent or at position 0, fileName stays "-".
						int index = screenShotName.indexOf(".jpg");

						if ( index > 0 ) {
							fileName = screenShotName.substring(0, index);
						}
					} else {
						screenShotName = "-";
					}
				}
			}

			if ( loginTime == null || loginTime.trim().length() == 0 ) {
				loginTime = "-";
			}
			// The text is cut at the last dot, so "12.345" becomes "12" and "1.2.3" becomes "1.2".
			if ( loginTime.indexOf(".") > 0 ) {
				loginTime = loginTime.substring(0, loginTime.lastIndexOf("."));
			}
			summaryLine = "Site URL:"+siteURL+"#~#" + "Username: "+userName+"#~#"+"Login Time:"+loginTime + "#~#";
			// The published resource is shown as server->application only when both values are
			// non-blank.
			if ( appServer != null && appServer.trim().length() > 0 && publishedApp != null &&  publishedApp.trim().length() > 0 ) {
				summaryLine += "Published Resource:"+appServer+"->"+publishedApp+"#~#";
			}
			summaryLine  += "Screenshot Name:"+screenShotName;
			// Final layout: joined steps, fieldSep, summary, fieldSep, screenshot file name.
			scriptLog = "" + scriptLog + fieldSep + summaryLine + fieldSep + fileName;
		}
		addLine(scriptLog);
		try{
			uploadStatus=uploadResults(scriptId, availibilityStr, toolTipStr, toolTipIdStr, flyoverStr, slaStr, testName, scriptName, script);
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
