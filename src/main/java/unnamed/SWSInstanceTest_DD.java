/*
 * Writes one detail line, the instance start time, for the measure computed by SWSInstanceTest,
 * then uploads it. Instance_Running_Time_dd reads the generalInfo table that computeMeasures left
 * on the test object, so it relies on that call having run first. It writes nothing when the table
 * is null or empty.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class SWSInstanceTest_DD extends EgTest_DD {

	private boolean uploadStatus = false;
	
	
	public SWSInstanceTest_DD(String EgConfigFile) {
		super(EgConfigFile);
		
	}

	public void Instance_Running_Time_dd( String methodName,
	           String measureName,
	           String targetHost,
	           String reportingName,
	           String portNo,
	           String siteName,
	           String info,
	           String msmtHost,
	           String msmtTime,
	           String state,
	           EgTest test)
	{

		// The cast throws ClassCastException unless the test is an SWSInstanceTest.
		Hashtable generalInfo = ((SWSInstanceTest)test).generalInfo;
		if (generalInfo == null || generalInfo.size() == 0) {
			return;
		}
		String lineToWrite = "";
		
		// get latest instance start time
		long timeStarted=Long.parseLong(generalInfo.get("timeStarted").toString());
		// timeStarted is seconds since the epoch; multiplying by 1000 gives the milliseconds Date
		// expects.
		java.util.Date date = new java.util.Date(timeStarted*1000l);
		// Formats in the default time zone and locale, with the month as an abbreviated name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		String latestStartTime=formatter.format(date);
		
		lineToWrite += latestStartTime;
		System.out.println("SWSInstanceTest_DD = "+lineToWrite);
		addLine (lineToWrite);
		
		
        try {
        	// If the upload throws, the failure is printed and uploadStatus keeps its earlier
        	// value.
        	uploadStatus=uploadResults (methodName, measureName, reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
        } catch (Exception e) {
            e.printStackTrace ();
        }
		
	}
	
}
