/*
 * Builds and uploads detailed-data lines for each RUM measure, reading source rows from the
 * RUMAppTest passed in as the test object. Every public measure method calls Apdex_Score_dd, which
 * turns the user-name to session-id mapping into lines and uploads them under the Apdex_Score
 * measure; the request-count methods do this before anything else, the others only once they have
 * found rows. The request-count methods only ask whether detail data exists under a prefixed key
 * such as "Slow:" plus the reporting name, and add a single DUMMY line if it does. The percentage
 * and browser-wait methods instead turn rows of string lists into separator-joined lines. Each
 * method ends by calling the inherited uploadResults, whose boolean goes into the shared
 * uploadStatus field.
 */
package unnamed;

import static unnamed.EgRUMBase.logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/*
 * Detailed data upload methods for the RUM measures.
 * 
 * Before sending, each measure checks whether DD is available for it;
 * if it is, a dummy line is added and the results are uploaded.
 * 
 */
 
public class RUMAppTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any method of this instance;
	 * each upload overwrites it, so it reflects only the latest upload, never a combined result
	 * for a measure and its Apdex lines.
	 */
	boolean uploadStatus = false;
	/**
	 * Input layout of the timestamps in the detail rows: four-digit year first, then month, day
	 * and a 24-hour time.
	 */
	private static final String myDatePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Static, so one instance is shared by every object of this class; SimpleDateFormat keeps
	 * internal state, which is why each parse and format below runs while holding the lock on this
	 * object.
	 */
	private static final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern, Locale.US);
	/**
	 * Output layout: the date is rewritten in day/month/year order and the 24-hour time is kept as
	 * it is.
	 */
	private static final SimpleDateFormat finalFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

	/**
	 * Passes the script name straight to EgTest_DD; no other setup is done here.
	 */
	public RUMAppTest_DD(String inScriptName) {
		super(inScriptName);
	}

	/***********************************************
	* Det data for various RUM Measures starts here
	***********************************************/
	
	// Page Requests DD
	public void Page_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		// Handles the overall page-request measure: it reads no detail rows, it only asks rumTest
		// whether detail data exists under the "All:" key and, if so, uploads one placeholder
		// line.
		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		// Requires inTest to be a RUMAppTest; any other type throws ClassCastException here,
		// before the Apdex upload and outside the try block, so it reaches the caller.
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// The availability key is "All:" followed by the reporting name, e.g. "All:shop" for
			// reporting name "shop"; the same call is made for the log message and for the
			// decision.
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("All:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("All:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				// Only the literal DUMMY line is added for this measure; no row content is read.
				addLine("DUMMY");
				// uploadResults gets the caller's measure name, not Apdex_Score, and its result
				// replaces whatever the Apdex upload left in uploadStatus.
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				// Logged whenever uploadResults returns without throwing, whatever boolean it
				// returned.
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			// Any exception from the availability check or the upload is logged with its message
			// at error level and with its stack trace at trace level; the method then returns
			// normally, so callers never see the failure.
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}
	
	// Slow Requests DD
	public void Slow_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		// Same flow as Page_Requests_dd; only the availability key differs.
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Slow:" plus the reporting name, e.g. "Slow:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Slow:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Slow:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}

	// Error Requests DD
	public void Error_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		// Same flow as Page_Requests_dd, with the availability key built from the "Error:" prefix.
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Error:" plus the reporting name, e.g. "Error:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Error:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Error:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}	

	// For Apdex Score
	// Satisfied/Tolerated/Frustrated Requests DD
	// For Desktop/Tablet/Mobile Requests DD
	public void Satisfied_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		// Same flow as Page_Requests_dd, with the availability key built from the "Satisfied:"
		// prefix.
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Satisfied:" plus the reporting name, e.g. "Satisfied:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Satisfied:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Satisfied:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}
	
	/**
	 * Handles the tolerated-request measure with the same flow as Page_Requests_dd; note the
	 * availability key prefix is "Tolerating:", not "Tolerated:".
	 */
	public void Tolerated_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Tolerating:" plus the reporting name, e.g. "Tolerating:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Tolerating:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Tolerating:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}	

	/**
	 * Handles the frustrated-request measure with the same flow as Page_Requests_dd, keyed by the
	 * "Frustrated:" prefix.
	 */
	public void Frustrated_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Frustrated:" plus the reporting name, e.g. "Frustrated:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Frustrated:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Frustrated:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}

	/**
	 * Handles the desktop page-request measure with the same flow as Page_Requests_dd, keyed by
	 * the "Desktop:" prefix.
	 */
	public void Desktop_Page_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Desktop:" plus the reporting name, e.g. "Desktop:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Desktop:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Desktop:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}
	
	/**
	 * Handles the tablet page-request measure with the same flow as Page_Requests_dd, keyed by the
	 * "Tablet:" prefix.
	 */
	public void Tablet_Page_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Tablet:" plus the reporting name, e.g. "Tablet:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Tablet:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Tablet:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}

	/**
	 * Handles the mobile page-request measure with the same flow as Page_Requests_dd, keyed by the
	 * "Mobile:" prefix.
	 */
	public void Mobile_Page_Requests_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		try {
			boolean isDDAvailable;
			// Key is "Mobile:" plus the reporting name, e.g. "Mobile:shop".
			logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] isDDAvailable= " + rumTest.isDDAvailable("Mobile:" + inReportingName));
			isDDAvailable = rumTest.isDDAvailable("Mobile:" + inReportingName);
			
			if(isDDAvailable) {
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD is available for measure=" + inMeasureName + ", sending dummy");
				addLine("DUMMY");
				uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
				logger.debug("[" + inReportingName + "][ RUMAppTest_DD ] DD line sent successfully for measure=" + inMeasureName);
			}
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}
	
	// Others DD
	// Percentage_Slow DD
	public void Percentage_Slow_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {
		
		// Uploads one line per row returned by getDDData, unlike the request-count methods, which
		// send only a placeholder.
		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName  + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		RUMAppTest rumTest = (RUMAppTest) inTest;
		String key = "";
		
		// The lookup key is the text after the first '+' in inInfo: "site+page1" gives "page1" and
		// "a+b+c" gives "b+c"; with a null inInfo or no '+', the key stays empty.
		if(inInfo != null && inInfo.indexOf("+") >-1){
			key = inInfo.substring(inInfo.indexOf("+") + 1);
		}	
		
		ArrayList ddData = rumTest.getDDData(key);
		
		// With no rows the method returns before the Apdex upload, so nothing is uploaded and the
		// user/session mapping is not touched by this call.
		if(ddData == null || ddData.size() == 0) 
			return;
	
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		StringBuffer sb = null;
		String temp = "-";
		String pageName = "";
		
		// Each element of ddData must itself be an ArrayList of strings; every entry is appended
		// followed by fieldSep, and a null entry is appended as the text "null".
		for(int i = 0; i < ddData.size(); i++) {
			
			sb = new StringBuffer();
			ArrayList innerArr = (ArrayList) ddData.get(i);
			pageName = "";
			
			for(int j=0;j<innerArr.size();j++) {
				// Column 9 holds a date that is reformatted for display
				if(j == 9) {
					// temp is reset to "-" for each row, so a column-9 value that fails to parse
					// shows as "-" rather than the previous row's date.
					temp = "-";
					try {
						// pageName keeps the raw column-9 text so that the error log below can
						// print the value that failed.
						pageName = (String) innerArr.get(j);
						// mySDF and finalFormat are static SimpleDateFormat instances, which are
						// not thread-safe, so they are used under the lock on mySDF. For example, "2024-03-05 14:07:09" becomes "05/03/2024 14:07:09".
						synchronized (mySDF) {
							// parse throws ParseException when the text does not begin with the
							// yyyy-MM-dd HH:mm:ss layout; that, and a ClassCastException from a
							// non-string entry, are both caught below and leave "-" in place.
							Date d = mySDF.parse(pageName);
							temp = finalFormat.format(d);
						}
					}
					catch(Exception e) {
						logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Exception while Parsing Date in Percentage slow DD : " + pageName);
					}
					sb.append(temp).append(fieldSep);
				}
				else 
					sb.append((String) innerArr.get(j)).append(fieldSep);
			}
			// A row with no entries leaves the buffer empty, so no line is added for it.
			if(sb != null && sb.length() > 0) {
				String lineContent = sb.toString();
				// Drops the single trailing separator: for three entries a, b and c the buffer
				// holds a, fieldSep, b, fieldSep, c, fieldSep, and the stored line ends at c.
				if(lineContent.endsWith(fieldSep))
					lineContent = lineContent.substring(0, lineContent.lastIndexOf(fieldSep)); 
					
				this.addLine(lineContent);
			}
		}
		try {
			// One upload covers every row added in the loop; a failure is only logged and the
			// method still returns normally.
			uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		return;
	}	

	// Percentage_Normal DD
	public void Percentage_Normal_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {
		
		// Uploads resource details from getDDResourceData rather than page rows, deriving its key
		// by the same '+' rule as Percentage_Slow_dd.
		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "measureName=" + inMeasureName + " \t " + "targetHost=" + inTargetHost + " \t " + "reportingName=" + inReportingName + " \t " + "portNo=" + inPortNo + " \t " + "siteName=" + inSiteName  + " \t " + "info=" + inInfo + " \t " + "msmtHost=" + inMsmtHost + " \t " + "msmtTime=" + inMsmtTime + " \t " + "state=" + inState + " \t ");
		
		RUMAppTest rumTest = (RUMAppTest) inTest;
		String key = "";
		
		if(inInfo != null && inInfo.indexOf("+") >-1){
			key = inInfo.substring(inInfo.indexOf("+") + 1);
		}	
		
		ArrayList ddData = rumTest.getDDResourceData(key);
		
		// Both the empty case and the row count are logged at trace level; with no rows the method
		// returns before the Apdex upload.
		if(ddData == null || ddData.size() == 0) {
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "reportingName=" + inReportingName + " \t " + "info=" + inInfo + " \t Resource Details NOT AVAILABLE");
			return;
		}
		else {
			int ddDataSize = ddData.size();
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "reportingName=" + inReportingName + " \t " + "info=" + inInfo + " \t Resource Details Available: " + ddDataSize);
		}
	
		// Add Apdex Score
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		StringBuffer sb = null;
		String guId = "";
		String resourceDataStr = "";
		
		for(int i = 0; i < ddData.size(); i++) {
			
			sb = new StringBuffer();
			ArrayList innerArr = (ArrayList) ddData.get(i);
			// Each row must hold at least two entries, a GUID at index 0 and the resource text at
			// index 1; any further entries are ignored.
			guId = (String) innerArr.get(0);
			resourceDataStr = (String) innerArr.get(1);
			
			// Rows whose resource text is null or exactly "-" produce no line, only a trace
			// message naming the GUID.
			if(resourceDataStr == null || resourceDataStr.equals("-")) {
				logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "reportingName=" + inReportingName + " \t " + "info=" + inInfo + " \t Resource Details NOT AVAILABLE for GUID: "+guId);
			}	
			else {
				// The line is GUID, fieldSep, resource text, fieldSep; unlike Percentage_Slow_dd,
				// the trailing separator is kept.
				sb.append(guId).append(fieldSep);
				sb.append(resourceDataStr).append(fieldSep);
					
				if(sb != null && sb.length() > 0) {
					this.addLine(sb.toString());
					logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "reportingName=" + inReportingName + " \t " + "info=" + inInfo + " \t Resource Details added for GUID: "+guId);
				}	
			}
		}
		try {
			// The upload runs even when every row was skipped, in which case this method added no
			// lines before it.
			uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
		}
		catch (Exception e){
			logger.error("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName + " : " + e.getMessage());
			logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] Error in sending DD for measure " + inMeasureName, e);
		}
		// If uploadResults threw, the value logged here is whatever an earlier upload left in
		// uploadStatus, such as the Apdex upload just above.
		logger.trace("[" + inReportingName + "][ RUMAppTest_DD ] methodName=" + inMethodName + " \t " + "reportingName=" + inReportingName + " \t " + "info=" + inInfo + " \t Resource Details uploadStatus: " + uploadStatus);
		return;
	}

	// Helper Methods for DD
	/** Uploads the user name / session id mapping as DD and clears it ******************/
	public void Apdex_Score_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		// Turns the user-name to session-id map held by rumTest into one line per entry and
		// uploads them under the measure name it is given; every caller in this class passes
		// Apdex_Score.
		RUMAppTest rumTest = (RUMAppTest) inTest;
		HashMap sessionUserMapping = rumTest.getUNameSessionMap();
		
		// A null or empty map returns at once without calling uploadResults, so uploadStatus keeps
		// its earlier value.
		if( sessionUserMapping == null || sessionUserMapping.isEmpty()) {
			return;
		}	

		logger.debug("[" + inReportingName + "] [ RUMAppTest_DD ] sessionUserMapping = " + sessionUserMapping);
	
		// Lines come out in HashMap iteration order, which is neither sorted nor insertion order.
		Set keySet = sessionUserMapping.keySet();
		Iterator keyIter = keySet.iterator();
		
		while(keyIter.hasNext()) {
			StringBuffer sb = new StringBuffer();
			// Keys and values must be Strings; any other type throws ClassCastException here,
			// outside the try block, so it is not caught in this method.
			String uName = (String) keyIter.next();
			String sessionId = (String) sessionUserMapping.get(uName);
			
			// Each line is user name, fieldSep, session id; a key "u1" mapped to "s1" gives u1,
			// fieldSep, s1.
			sb.append(uName).append(fieldSep).append(sessionId);

			this.addLine(sb.toString());
		}
		// Clearing is requested after the lines are added and before the upload is tried; once the
		// map is cleared, a failed upload cannot be retried from it, and later measure methods
		// find nothing to send until rumTest fills it again.
		rumTest.clearUNameSessionMap();
		
		try {
			uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
			logger.debug("[" + inReportingName + "] [ RUMAppTest_DD ] uploadStatus returns: " + uploadStatus);
		}
		catch (Exception e){
			// The exception is logged with its stack trace at error level and the method returns
			// normally, so the calling measure method goes on with its own work.
			logger.error("[" + inReportingName + "] [ RUMAppTest_DD ] Error in method: " + inMethodName, e);
		}
	}
	/** Truncates values longer than maxLength (except "-") *****************************/
	private String checkMaxLength(String fieldVal, int maxLength) {
		
		// Cuts only values longer than maxLength, and then to maxLength minus 5 characters: with
		// maxLength 512 a 600-character value becomes 507 characters, while a 512-character value
		// is returned unchanged; null and "-" pass through as they are.
		if (fieldVal != null && !fieldVal.equals("-") && fieldVal.length() > maxLength) {
			fieldVal = fieldVal.substring(0, maxLength - 5);
		}
		return fieldVal;
	}
	/** Error Data DD Upload ************************************************************/
	public void Avg_Browser_Wait_Time_dd(String inMethodName, String inMeasureName, String inTargetHost, String inReportingName, String inPortNo, String inSiteName, String inInfo, String inMsmtHost, String inMsmtTime, String inState, EgTest inTest) {

		// Uploads one line per error row from getDDErrorData, keyed like Percentage_Slow_dd by the
		// text after the first '+' in inInfo; this method's log calls use {} placeholders filled
		// from the arguments that follow.
		logger.trace("[{}][ RUMAppTest_DD ] methodName={} \t measureName={} \t targetHost={} \t reportingName={} \t portNo=, {} \t siteName={} \t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", inReportingName, inMethodName, inMeasureName, inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
		
		String key = "";
		RUMAppTest rumTest = (RUMAppTest) inTest;
		
		// For inInfo "site+errors" the key is "errors"; without a '+' it stays empty.
		if(inInfo!=null && inInfo.indexOf("+") >-1){
			key = inInfo.substring(inInfo.indexOf("+")+1);
		}	
		
		ArrayList ddData = rumTest.getDDErrorData(key);
		
		// Returns before the Apdex upload when there are no error rows.
		if(ddData == null || ddData.size() == 0) 
			return;
	
		Apdex_Score_dd(inMethodName, "Apdex_Score", inTargetHost, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState, inTest);
		
		// These starting values are replaced for each row before they are used.
		StringBuffer sb = null;
		String temp = "-";
		String timeStamp = "-";
		String tier = "-";
		String tcUserId = "-";
		String programId = "-";
		String sessionId = "-";
		String userName = "-";
		String errCode = "-";
		String errDate = "-";
		String errContent = "-";	
		String transId = "-";
		String transName = "-";
		String errType = "-";
		
		for(int i = 0; i < ddData.size(); i++) {
			sb = new StringBuffer();
			ArrayList innerArr = (ArrayList) ddData.get(i);
			
			// Column 0 holds a yyyy-MM-dd HH:mm:ss timestamp; timeStamp is reset to an empty
			// string, so a row whose date fails to parse gets an empty first field rather than
			// "-".
			temp = (String) innerArr.get(0);
			timeStamp = "";
			try {
				synchronized (mySDF) {
					Date d = mySDF.parse(temp);
					timeStamp = finalFormat.format(d);
				}
			}
			catch(Exception e) {
				logger.error("[{}][ RUMAppTest_DD ] Exception while Parsing Date in Error DD : {}", inReportingName, temp);
			}
			// Each row must have at least eleven entries, indexes 0 to 10; a shorter row throws
			// IndexOutOfBoundsException, which is not caught and ends the method before the final
			// upload.
			tier = (String) innerArr.get(1);
			tcUserId = (String) innerArr.get(2);
			programId = (String) innerArr.get(3);
			sessionId = (String) innerArr.get(4);
			userName = (String) innerArr.get(5);
			errCode = (String) innerArr.get(6);
			errDate = (String) innerArr.get(7);
			transId = (String) innerArr.get(8);
			transName = (String) innerArr.get(9);
			errType =(String) innerArr.get(10);
			
			// errContent is taken from column 5, read into userName, and held to at most 1024
			// characters; transName and errType are held to 512.
			errContent = checkMaxLength(userName, 1024);
			transName = checkMaxLength(transName, 512);
			errType = checkMaxLength(errType, 512);
			// Fields are written in the same order as the row columns, with column 0 reformatted
			// and columns 5, 9 and 10 possibly shortened; the separator after errType is kept at
			// the line's end.
			sb.append(timeStamp).append(fieldSep);
			sb.append(tier).append(fieldSep);
			sb.append(tcUserId).append(fieldSep);
			sb.append(programId).append(fieldSep);
			sb.append(sessionId).append(fieldSep);
			sb.append(errContent).append(fieldSep);
			sb.append(errCode).append(fieldSep);
			sb.append(errDate).append(fieldSep);
			sb.append(transId).append(fieldSep);
			sb.append(transName).append(fieldSep);
			sb.append(errType).append(fieldSep);
			
			if(sb != null && sb.length() > 0) {
				this.addLine(sb.toString());
			}
		}
		try {
			// One upload covers every error line added in the loop; a failure is logged at error
			// and trace level and the method still returns normally.
			uploadStatus = uploadResults(inMethodName, inMeasureName, inReportingName, inPortNo, inSiteName, inInfo, inMsmtHost, inMsmtTime, inState);
		}
		catch (Exception e){
			logger.error("[{}][ RUMAppTest_DD ] Error in sending DD for measure {} : {}", inReportingName, inMeasureName, e.getMessage());
			logger.trace("[{}][ RUMAppTest_DD ] Error in sending DD for measure {} ", inReportingName, inMeasureName, e);
		}
		return;
	}
}
