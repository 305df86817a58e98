/*
 * Writes the alert lines that an EMCECSUnAcAlTest collected as detail rows, one method per
 * severity list: info, warning, error, critical and other. Each method casts the given test to
 * EMCECSUnAcAlTest and passes each non-empty line of its list to addLine. It then calls
 * uploadResults in a second try block, so the upload runs even when the list is empty or the cast
 * failed. The lines are only current if debugComputeMeasures ran on that same test object first.
 * The five methods differ only in which list they read, and other_dd also prints every line.
 */
package unnamed;

import java.util.ArrayList;

public class EMCECSUnAcAlTest_DD extends EgTest_DD {

	/**
	 * Result of the latest uploadResults call; each DD method overwrites it.
	 */
	boolean uploadStatus = false;
	/**
	 * Full class name, used in the prefix of every log line.
	 */
	String className = getClass().getName();
	/**
	 * Set from the test argument on each call, so it refers to the most recent test instance.
	 */
	EMCECSUnAcAlTest obj  =  null;
	
	/**
	 * Constructor
	 *
	 * @param logFile log file name to be dumped in
	 */
	public EMCECSUnAcAlTest_DD(String logFile) {
		// The log file name goes to EgTest_DD unchanged.
		super(logFile);
	}

	/**
	 * infos dd for test
	 *
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test instance of test
	 */
	public void infos_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		// Log prefix built from the reporting name, class name, time and method name; the "_dd"
		// suffix marks output from these methods.
		String strLog = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try
		{
			// A test that is not an EMCECSUnAcAlTest throws ClassCastException here. The catch
			// logs it, no lines are added, and the upload below still runs.
			obj = (EMCECSUnAcAlTest)test;
			ArrayList tempAlertsAL = obj.infoAlertsDDArrayList;
			// A null or empty list adds no lines, and the upload is still called.
			if(tempAlertsAL != null && !tempAlertsAL.isEmpty() && tempAlertsAL.size() > 0)
			{
				int totalLines = tempAlertsAL.size();
				for(int i = 0;i<totalLines;i++)
				{
					String line = (String)tempAlertsAL.get(i);
					// Null or empty entries are skipped so addLine only gets text.
					if(line == null || line.length() <=0 ){
						continue;
					}
					// Each alert string from EMCECSUnAcAlTest becomes one detail line, with its
					// fields already joined by fieldSep.
					addLine(line);
				}
				System.out.println(strLog + ":DD ArrayList :" + tempAlertsAL);
			} else {
				System.out.println(strLog + ":DD ArrayList empty or null");
			}
		} 
		catch (Exception exception) 
		{
			System.out.println(strLog + ":Exception :" + exception.toString());
			exception.printStackTrace();
		}
		
		try 
		{
			// Runs in its own try block, so the upload happens even when reading the list failed
			// above.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
			}
		} catch (Exception e) {
			// Only the prefix and a fixed message are logged here; the exception text is not
			// written.
			logToErrorFile("Error", strLog + ":Exception while uploading ");
		}
	}
	
	/**
	 * warning dd for test
	 *
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test instance of test
	 */
	public void warning_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		String strLog = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try
		{
			// Same cast as in infos_dd; a different test type skips the lines but not the upload.
			obj = (EMCECSUnAcAlTest)test;
			// Reads the warning list that debugComputeMeasures filled on this test object.
			ArrayList tempAlertsAL = obj.warningAlertsDDArrayList;
			if(tempAlertsAL != null && !tempAlertsAL.isEmpty() && tempAlertsAL.size() > 0)
			{
				int totalLines = tempAlertsAL.size();
				for(int i = 0;i<totalLines;i++)
				{
					String line = (String)tempAlertsAL.get(i);
					// Skips null or empty entries, as in infos_dd.
					if(line == null || line.length() <=0 ){
						continue;
					}
					addLine(line);
				}
				System.out.println(strLog + ":DD ArrayList :" + tempAlertsAL);
			} else {
				System.out.println(strLog + ":DD ArrayList empty or null");
			}
		} 
		catch (Exception exception) 
		{
			System.out.println(strLog + ":Exception :" + exception.toString());
			exception.printStackTrace();
		}

		try 
		{
			// The upload runs whether or not any warning line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
			}
		} catch (Exception e) {
			logToErrorFile("Error", strLog + ":Exception while uploading ");
		}
	}	
	
	/**
	 * error dd for test
	 *
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test instance of test
	 */
	public void error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		String strLog = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try
		{
			// Same cast rule: a wrong type is logged and the upload still follows.
			obj = (EMCECSUnAcAlTest)test;
			// Reads the error list that debugComputeMeasures filled on this test object.
			ArrayList tempAlertsAL = obj.errorAlertsDDArrayList;
			if(tempAlertsAL != null && !tempAlertsAL.isEmpty() && tempAlertsAL.size() > 0)
			{
				int totalLines = tempAlertsAL.size();
				for(int i = 0;i<totalLines;i++)
				{
					String line = (String)tempAlertsAL.get(i);
					if(line == null || line.length() <=0 ){
						continue;
					}
					addLine(line);
				}
				System.out.println(strLog + ":DD ArrayList :" + tempAlertsAL);
			} else {
				System.out.println(strLog + ":DD ArrayList empty or null");
			}
		} 
		catch (Exception exception) 
		{
			System.out.println(strLog + ":Exception :" + exception.toString());
			exception.printStackTrace();
		}
		
		try 
		{
			// The upload runs whether or not any error line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
			}
		} catch (Exception e) {
			logToErrorFile("Error", strLog + ":Exception while uploading ");
		}
	}	
	
	/**
	 * critical dd for test
	 *
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param test instance of test
	 */
	public void critical_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		String strLog = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try
		{
			// Same cast rule: a wrong type is logged and the upload still follows.
			obj = (EMCECSUnAcAlTest)test;
			// Reads the critical list that debugComputeMeasures filled on this test object.
			ArrayList tempAlertsAL = obj.criticalAlertsDDArrayList;
			if(tempAlertsAL != null && !tempAlertsAL.isEmpty() && tempAlertsAL.size() > 0)
			{
				int totalLines = tempAlertsAL.size();
				for(int i = 0;i<totalLines;i++)
				{
					String line = (String)tempAlertsAL.get(i);
					if(line == null || line.length() <=0 ){
						continue;
					}
					addLine(line);
				}
				System.out.println(strLog + ":DD ArrayList :" + tempAlertsAL);
			} else {
				System.out.println(strLog + ":DD ArrayList empty or null");
			}
		} 
		catch (Exception exception) 
		{
			System.out.println(strLog + ":Exception :" + exception.toString());
			exception.printStackTrace();
		}
		
		try 
		{
			// The upload runs whether or not any critical line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
			}
		} catch (Exception e) {
			logToErrorFile("Error", strLog + ":Exception while uploading ");
		}
	}
	
	
	
	/**
	 * Handles alerts whose severity was none of INFO, WARNING, ERROR or CRITICAL, in the same way
	 * as the other DD methods.
	 */
	public void other_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		String strLog = " >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";
		try
		{
			obj = (EMCECSUnAcAlTest)test;
			ArrayList tempAlertsAL = obj.otherAlertsDDArrayList;
			if(tempAlertsAL != null && !tempAlertsAL.isEmpty() && tempAlertsAL.size() > 0)
			{
				int totalLines = tempAlertsAL.size();
				for(int i = 0;i<totalLines;i++)
				{
					String line = (String)tempAlertsAL.get(i);
					// Prints each entry before the empty check, so null and empty entries also
					// show up in the log even though they are not added.
					System.out.println(strLog + "getLine : " + line);
					if(line == null || line.length() <=0 ){
						continue;
					}
					addLine(line);
				}
				System.out.println(strLog + ":DD ArrayList :" + tempAlertsAL);
			} else {
				System.out.println(strLog + ":DD ArrayList empty or null");
			}
		} 
		catch (Exception exception) 
		{
			System.out.println(strLog + ":Exception :" + exception.toString());
			exception.printStackTrace();
		}

		try 
		{
			// The upload runs whether or not any line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus) 
			{
			}
		} catch (Exception e) {
			// As in the other DD methods, only a fixed message is logged when the upload throws.
			logToErrorFile("Error", strLog + ":Exception while uploading ");
		}
	}
	
}
