/*
 * Builds drill-down detail for hardware problem alerts and writes this class's own size-capped
 * debug log. Each of the four handlers, for down, warning, failure and other alerts, casts the
 * passed EgTest to HPStOHwProbTest, reads its matching list of strings, adds each non-empty entry
 * with addLine and then calls uploadResults, so an error while gathering lines still leads to an
 * upload. The constructor reads the log size limit from eg_tests.ini, and printOut and
 * putErrorMessageToLogfile copy every message to the console and, when that limit is positive, to
 * a rotating file via the shared debugLogToFile.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HPStOHwProbTest_DD extends EgTest_DD {

	/**
	 * This class is to show Detail/Drill down to the corresponding Alerts generated.
	 * In this, only ArrayList fetched from HashTables will be displayed as HTML to the users.
	 * All these logics are applied to alerts defined in eg_tests.Ini
	 */
	boolean uploadStatus=false;
	/**
	 * Taken from the runtime class, so log prefixes show a subclass's name if one is used.
	 */
	String className = this.getClass().getName();
	/**
	 * Holds the test cast in the latest handler call; each handler overwrites it.
	 */
	HPStOHwProbTest obj = null;

	/**Class construct */
	public HPStOHwProbTest_DD(String arguments){
		super (arguments);
		String methodName = "[ "+className+" ] : "+"[Constructor] "+"";

	strLogSizeLimitInMB=new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini",false).getValue("AGENT_SETTINGS",INI_ENTRY_FOR_LOG_FILE_SIZE);
		// A missing or empty entry keeps the default 5 MB, that is 5 * 1048576 = 5242880 bytes.
		if(strLogSizeLimitInMB == null || strLogSizeLimitInMB.length()<=0){
			debugLogSizeLimitInMB=(DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES);
		}
		else{
			strLogSizeLimitInMB=strLogSizeLimitInMB.trim();
			try{
				// After trimming, " 2 " parses to 2.0 and becomes 2 * 1048576 = 2097152 bytes; a
				// value such as "abc" throws, and the catch falls back to 5242880 bytes. A zero or
				// negative entry yields a limit that stops file logging in printOut.
				debugLogSizeLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = (debugLogSizeLimitInMB*MB_TO_BYTES);
				printOut(methodName + "strLogSizeLimitInMB value in bytes : "+debugLogSizeLimitInMB);}
				catch(Exception e){printOut(methodName+"Conversion error for strLogSizeLimitInMB value to bytes : "+strLogSizeLimitInMB+" ,exception :"+e.toString());debugLogSizeLimitInMB=(DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES);}
			}
		printOut(methodName+ ":calling constructor");
	}

	/**
	 * 1024 * 1024 = 1048576 bytes per megabyte.
	 */
	protected static final double MB_TO_BYTES = (1024*1024);
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 5;
	/**
	 * Holds the limit in bytes, not megabytes; the constructor replaces this default when the ini
	 * entry parses.
	 */
	protected double debugLogSizeLimitInMB = (DEBUG_LOG_FILE_SIZE_IN_MB*MB_TO_BYTES);
	String strLogSizeLimitInMB=null;

	/**
	* This Function (downAlerts_dd) is called, when downAlerts is triggered.
	* Calles Up Alert DD facades.
	*  Class member to hold data while process is running.
	*/
	public void downAlerts_dd(String alertNameString,String alertTypeString,String alertCategoryString,String targetHost,String targetProp,String serverTime,String userMessage,String alertSeverity,String sourceMessage,String alertSuggestedAction,EgTest obj){

		// Prefixes for debug and error lines carry host, class, padded severity label and alert
		// name.
		String methodName = "[ "+targetHost+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> ["+alertNameString+"_dd] ";
		String errorLogMessage = "[ "+targetHost+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> ["+alertNameString+"_dd] ";

		try{
			//Collect data from test
			this.obj = (HPStOHwProbTest) obj;
			// Read straight from the test object, so the drill-down shows whatever that list held
			// from the test's latest run.
			ArrayList hpStoreOnceHardwareDownProblemsDDArrayList=this.obj.hpStoreOnceHardwareDownProblemsDDArrayList;

			// For a non-null list the three checks are equal; an empty or null list adds no lines
			// but the upload below still runs.
			if( hpStoreOnceHardwareDownProblemsDDArrayList == null || hpStoreOnceHardwareDownProblemsDDArrayList.isEmpty() || !(hpStoreOnceHardwareDownProblemsDDArrayList.size() > 0)){
				printOut(methodName+":DD ArrayList empty or null");
			}else{
				// Show data as HTML
				int totalProblemsDownCount = hpStoreOnceHardwareDownProblemsDDArrayList.size();
				// Loops by index over the size read once; entries are cast to String, so a
				// non-String element throws and is caught, ending line adding for this alert while
				// the upload still runs.
				for(int i=0; i<totalProblemsDownCount; i++){
					String hpStoreOnceDownAlertHardwareProblemsOrCompsFromArrayList =(String)hpStoreOnceHardwareDownProblemsDDArrayList.get(i);
					// Null and empty entries are skipped, yet every entry, skipped or not, is
					// printed after the check.
					if(hpStoreOnceDownAlertHardwareProblemsOrCompsFromArrayList != null && hpStoreOnceDownAlertHardwareProblemsOrCompsFromArrayList.length()>0){
						addLine(hpStoreOnceDownAlertHardwareProblemsOrCompsFromArrayList);
					}printOut(methodName+":addLine  :"+hpStoreOnceDownAlertHardwareProblemsOrCompsFromArrayList);
				}
			}
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception :"+e.toString());e.printStackTrace();}

		try{
			//Uploading results for down alerts.
			uploadStatus =uploadResults(alertNameString,alertTypeString,targetHost,targetProp,serverTime,userMessage,alertSeverity,sourceMessage,alertSuggestedAction);
			if(uploadStatus ){
				return;
			} 
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception while uploading ");return;}
	}

	/**
	* This Function (warnAlerts_dd) is called, when warnAlerts is triggered.
	* Calles Up Alert DD facades.
	*  Class member to hold data while process is running.
	*/
	public void warnAlerts_dd(String alertNameString,String alertTypeString,String alertCategoryString,String targetHost,String targetProp,String serverTime,String userMessage,String alertSeverity,String sourceMessage,String alertSuggestedAction,EgTest obj){

		String methodName = "[ "+targetHost+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> ["+alertNameString+"_dd] ";
		String errorLogMessage = "[ "+targetHost+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> ["+alertNameString+"_dd] ";

		try{
			//Collect data from test
			this.obj = (HPStOHwProbTest) obj;
			// Same flow as the down handler, using the warning list.
			ArrayList hpStoreOnceHardwareWarnProblemsDDArrayList=this.obj.hpStoreOnceHardwareWarnProblemsDDArrayList;

			if( hpStoreOnceHardwareWarnProblemsDDArrayList == null || hpStoreOnceHardwareWarnProblemsDDArrayList.isEmpty() || !(hpStoreOnceHardwareWarnProblemsDDArrayList.size() > 0)){
				printOut(methodName+":DD ArrayList empty or null");
			}else{
				// Show data as HTML
				int totalProblemsWarnCount = hpStoreOnceHardwareWarnProblemsDDArrayList.size();
				for(int i=0; i<totalProblemsWarnCount; i++){
					String hpStoreOnceWarnAlertHardwareProblemsOrCompsFromArrayList =(String)hpStoreOnceHardwareWarnProblemsDDArrayList.get(i);
					if(hpStoreOnceWarnAlertHardwareProblemsOrCompsFromArrayList != null && hpStoreOnceWarnAlertHardwareProblemsOrCompsFromArrayList.length()>0){
						addLine(hpStoreOnceWarnAlertHardwareProblemsOrCompsFromArrayList);
					}printOut(methodName+":addLine  :"+hpStoreOnceWarnAlertHardwareProblemsOrCompsFromArrayList);
				}
			}
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception :"+e.toString());e.printStackTrace();}

		try{
				//Uploading results for warn alerts.
				uploadStatus =uploadResults(alertNameString,alertTypeString,targetHost,targetProp,serverTime,userMessage,alertSeverity,sourceMessage,alertSuggestedAction);
				if(uploadStatus ){
					return;
				} 
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception while uploading ");	return;}
	}

	/**
	* This Function (failureAlerts_dd) is called, when failureAlerts is triggered.
	* Calles Up Alert DD facades.
	*  Class member to hold data while process is running.
	*/
	public void failureAlerts_dd(String alertNameString,String alertTypeString,String alertCategoryString,String targetHost,String targetProp,String serverTime,String userMessage,String alertSeverity,String sourceMessage,String alertSuggestedAction,EgTest obj){

		String methodName = "[ "+targetHost+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> ["+alertNameString+"_dd] ";
		String errorLogMessage = "[ "+targetHost+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> ["+alertNameString+"_dd] ";

		// Unlike the other handlers, an error while gathering lines here goes through printOut, so
		// it reaches the console and debug log but not the error file.
		try{
			//Collect data from test
			this.obj = (HPStOHwProbTest) obj;
			ArrayList hpStoreOnceHardwareFailureProblemsDDArrayList=this.obj.hpStoreOnceHardwareFailureProblemsDDArrayList;

			if( hpStoreOnceHardwareFailureProblemsDDArrayList == null || hpStoreOnceHardwareFailureProblemsDDArrayList.isEmpty() || !(hpStoreOnceHardwareFailureProblemsDDArrayList.size() > 0)){
				printOut(methodName+":DD ArrayList empty or null");
			}else{
				// Show data as HTML
				int totalProblemsFailureCount = hpStoreOnceHardwareFailureProblemsDDArrayList.size();
				for(int i=0; i<totalProblemsFailureCount; i++){
					String hpStoreOnceFailureAlertHardwareProblemsOrCompsFromArrayList =(String)hpStoreOnceHardwareFailureProblemsDDArrayList.get(i);
					if(hpStoreOnceFailureAlertHardwareProblemsOrCompsFromArrayList != null && hpStoreOnceFailureAlertHardwareProblemsOrCompsFromArrayList.length()>0){
						addLine(hpStoreOnceFailureAlertHardwareProblemsOrCompsFromArrayList);
					}printOut(methodName+":addLine  :"+hpStoreOnceFailureAlertHardwareProblemsOrCompsFromArrayList);
				}
			}
		} catch(Exception e){printOut(errorLogMessage+":Exception :"+e.toString());e.printStackTrace();}

		try{
				//Uploading results for failure alerts.
				uploadStatus =uploadResults(alertNameString,alertTypeString,targetHost,targetProp,serverTime,userMessage,alertSeverity,sourceMessage,alertSuggestedAction);
				if(uploadStatus ){
					return;
				} 
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception while uploading ");return;}
	}

	/**
	* This Function (otherAlerts_dd) is called, when otherAlerts is triggered.
	* Calles Up Alert DD facades.
	*  Class member to hold data while process is running.
	*/
	public void otherAlerts_dd(String alertNameString,String alertTypeString,String alertCategoryString,String targetHost,String targetProp,String serverTime,String userMessage,String alertSeverity,String sourceMessage,String alertSuggestedAction,EgTest obj){

		String methodName = "[ "+targetHost+" ] : [ "+className+" ] : [ "+DEBUG+" ] : >> ["+alertNameString+"_dd] ";
		String errorLogMessage = "[ "+targetHost+" ] : [ "+className+" ] : [ "+ERROR+" ] : >> ["+alertNameString+"_dd] ";

		try{
			//Collect data from test
			this.obj = (HPStOHwProbTest) obj;
			// Same flow as the down handler, using the others list.
			ArrayList hpStoreOnceHardwareOthersProblemsDDArrayList=this.obj.hpStoreOnceHardwareOthersProblemsDDArrayList;

			if( hpStoreOnceHardwareOthersProblemsDDArrayList == null || hpStoreOnceHardwareOthersProblemsDDArrayList.isEmpty() || !(hpStoreOnceHardwareOthersProblemsDDArrayList.size() > 0)){
				printOut(methodName+":DD ArrayList empty or null");
			}else{
				// Show data as HTML
				int totalProblemsOthersCount = hpStoreOnceHardwareOthersProblemsDDArrayList.size();
				for(int i=0; i<totalProblemsOthersCount; i++){
					String hpStoreOnceOthersAlertHardwareProblemsOrCompsFromArrayList =(String)hpStoreOnceHardwareOthersProblemsDDArrayList.get(i);
					if(hpStoreOnceOthersAlertHardwareProblemsOrCompsFromArrayList != null && hpStoreOnceOthersAlertHardwareProblemsOrCompsFromArrayList.length()>0){
						addLine(hpStoreOnceOthersAlertHardwareProblemsOrCompsFromArrayList);
					}printOut(methodName+":addLine  :"+hpStoreOnceOthersAlertHardwareProblemsOrCompsFromArrayList);
				}
			}
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception :"+e.toString());e.printStackTrace();}

		try{
				//Uploading results for others alerts.
				uploadStatus =uploadResults(alertNameString,alertTypeString,targetHost,targetProp,serverTime,userMessage,alertSeverity,sourceMessage,alertSuggestedAction);
				if(uploadStatus ){
					return;
				}
		} catch(Exception e){putErrorMessageToLogfile(errorLogMessage+":Exception while uploading ");return;}
	}

	public void printOut(String logMessage){
		// The console copy is always written; the file copy only when the limit is above zero, so
		// a zero or negative ini entry turns file logging off.
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) +" ] :  >> "+logMessage);//debug print
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+ MY_SDF.format(new Date()) +" ] :  >> "+logMessage, debugLogSizeLimitInMB);//debug print
		}
	}
	public void putErrorMessageToLogfile(String logMessage){
		System.out.println(" >> [ "+ MY_SDF.format(new Date()) +" ] :  >> "+logMessage);//debug print

		// Also records the message in the error file with an ERROR label, before the debug log
		// copy.
		logToErrorFile("ERROR :","",logMessage);
		if(debugLogSizeLimitInMB > 0){
			debugLogToFile(" >> [ "+ MY_SDF.format(new Date()) +" ] :  >> "+logMessage, debugLogSizeLimitInMB);//debug print
		}
	}
	/**
	 * Static and synchronized, so writes from every instance of this class are serialized on the
	 * class lock, keeping the size check, rotation and append together.
	 */
	public static synchronized void debugLogToFile(String fileEntry, double fileSizeLimitInBytes){
		try{
			PrintWriter debugPrintWriter = null;
			String logLocationForDebugLog = DEBUG_LOG_LOCATION;
			File logFileForDebuging = new File(logLocationForDebugLog);
			// Rotation keeps a single backup: with the default limit, a file of 5242900 bytes is
			// at least 5242880, so any existing HPStoreOnceLog.1 is deleted, the current log is
			// renamed to it, and the entry starts a fresh file.
			if(logFileForDebuging.exists() && logFileForDebuging.length() >= fileSizeLimitInBytes){
				String existingDebugLogFileOldName = logLocationForDebugLog+".1"; File existingDebugLogFileOldNameforDebuging = new File(existingDebugLogFileOldName);
				if(existingDebugLogFileOldNameforDebuging.exists()){existingDebugLogFileOldNameforDebuging.delete();}
				EgInstallInfo.fileRename(logLocationForDebugLog, existingDebugLogFileOldName);
			}
			// Opens in append mode; if the file cannot be opened the entry is dropped silently.
			try{debugPrintWriter = new PrintWriter(new FileWriter(logLocationForDebugLog,true));}
			catch(Exception e){if(debugPrintWriter!=null){debugPrintWriter.close();}debugPrintWriter=null;e=null;return;}
			// Closing after every entry flushes it, so the next call's length check sees the real
			// file size.
			debugPrintWriter.println(fileEntry);debugPrintWriter.close();
		}catch(Exception e){System.out.println("[debugLogToFile] : "+"Exception is : "+e.toString());}
	}

/**
	 * Used for common naming across agent type.
	 */
	protected static final String COMPONENT_NAME= "HPStoreOnce";
	protected static final String LOG_FILE_NAME= "HPStoreOnceLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE= "HPStoreOnceLogSizeLimitInMB";
	/**
	 * Computed once at class load; all instances write to this one path, and rotation adds a .1
	 * suffix to it.
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo.getInstallDir()+"/agent/logs/"+LOG_FILE_NAME;
	/** Severity types. */
	protected static final String DEBUG = "DEBUG    ", ERROR = "ERROR    ", INFO = "INFO     ", CRITICAL = "CRITICAL ", WARNING = "WARNING  ";
	/**
	 * Day/month/year with 24-hour time and milliseconds, used as the timestamp on each log line.
	 */
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);
}//class ends.
