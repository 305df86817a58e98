package unnamed;

import com.eg.apm.JavaBTMLogger;

import java.util.ArrayList;

/**

 * This class is used to pick up the drill down information from the data
 * collected by the JavaExceptionsTest class.
 */

public class JavaExceptionsTest_DD extends EgTest_DD {

	protected static String logPrefix = "JavaExceptionsTestDD";
	private boolean uploadStatus = false;
	private String loggerDispStr = "";

	public JavaExceptionsTest_DD(String resourceName) {
		super(resourceName);
	}

	/*
	 * This is method use to read drilldown details for all instances of the
	 * test.
	 */
	public void All_exce_count_dd(String methodName, String measureName, String targetHost, 
			String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test) {

		loggerDispStr = "[" + reportingName + ":" + portNo + "] [" + logPrefix + "]";

		JavaBTMLogger.btmLogger.trace("{} methodName={}\t measureName={}\t targetHost={} \t reportingName={} \t portNo={} \t siteName={}\t info={} \t msmtHost={} \t msmtTime={} \t state={} \t ", 
			loggerDispStr,methodName,measureName,targetHost,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		
		JavaExceptionsTest exceptionTest = ((JavaExceptionsTest) test);
		
		ArrayList exceptionURLLists = null;
		
		// To keep the name as descriptor that is used while allocation
		// of instances. For summary instance, decollector doesn't show the
		// the metric values. so hide the summary instance
		if (info.indexOf("Summary") > -1) {
			return;
		}
		
		// Removes only the first '+' so the name matches the descriptor key used in ddSourceTable.
		String infoKey = info.replaceFirst("\\+", "");		
		// Get the DD records collected for the instance
		exceptionURLLists = exceptionTest.getDDDetails(infoKey);
		
		if (exceptionURLLists == null || exceptionURLLists.size() == 0) {
			JavaBTMLogger.btmLogger.debug("{} exceptionURLLists is null or empty, returning... ", loggerDispStr);
			return;
		}

		JavaBTMLogger.btmLogger.debug("{} infoKey ==> {} exceptionURLLists.size() = {} ", loggerDispStr, infoKey,exceptionURLLists.size());
		// traverse the exceptionurlList and add data to a temp csv file
		for (int i = 0; i < exceptionURLLists.size(); i++) {
			ArrayList internallist = (ArrayList) exceptionURLLists.get(i);
			// Records shorter than 14 entries are dropped.
			if ((internallist != null) && (internallist.size() >= 14)) {
				
				StringBuffer sb = new StringBuffer();
				//both internalList and sb size should be same, if not, need to check.
				int size=internallist.size();
				// The separator goes between fields only, not after the last one.
				for (int j = 0; j < size - 1; j++) {
					sb.append(internallist.get(j).toString())
							.append(fieldSep);
				}
				// The last entry is cast to String, which holds because prepareDDData ends every
				// full record with a String.
				sb.append((String) internallist.get(size - 1));
				
				if (sb.length() > 0) {
					addLine(sb.toString().trim(), false);
				}

			}
		} // end of for

		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
			portNo, siteName,info, msmtHost, msmtTime, state);

			JavaBTMLogger.btmLogger.debug("{} uploadStatus returns : {} ", loggerDispStr, uploadStatus);
		} catch (Exception e) {
			JavaBTMLogger.btmLogger.error("{} Error in method : {} {} ", loggerDispStr, methodName, e);
		}
		
	}

}
