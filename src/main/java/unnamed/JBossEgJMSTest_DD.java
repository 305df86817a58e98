/*
 * Copies text lines collected by a JBossEgJMSTest instance into this object with addLine, then
 * uploads them with the given measure details. printOut prefixes each console line with the
 * runtime class name and a timestamp.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JBossEgJMSTest_DD extends EgTest_DD {


	/**
	 * Holds the result of the last upload attempt.
	 */
	boolean uploadStatus = false;

	private String entity1 = null;

	/**
	 * hh is the 12-hour clock and a is the AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);	


	public JBossEgJMSTest_DD(String host) {

		super(host);

		entity1 = this.getClass().getName();

		printOut("inside constructor");

	}


	/**
	 * test must be a JBossEgJMSTest. Any other type throws a ClassCastException, which is logged,
	 * and the upload below still runs. A null or empty list returns before any upload, and null or
	 * empty lines are skipped.
	 */
	public void recentMessagesCount_dd(  String methodName, 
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
		try{
			ArrayList ddList = ((JBossEgJMSTest) test).mqJMSDDArrayList;
			if (ddList == null || ddList.isEmpty() || ddList.size() < 1) {
				printOut("ddList is null or empty ,So test returning ");
				return;
			}
			if (ddList != null && ddList.size() > 0) {
				for (int i = 0; i < ddList.size(); i++) {
					String ddLine = (String) ddList.get(i);
					if (ddLine != null && ddLine.length() > 0) {
						printOut("DEBUG : Adding DD line " + ddLine);
						addLine(ddLine);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error","[ "+entity1+" ]  :"+e.toString());

			printOut(" Exception:" + e.toString());
			e.printStackTrace();
		}		

		// upload

		try { 

			uploadStatus = this.uploadResults( 	 methodName, 
					measureName, 
					reportingName, 
					portNo, 
					siteName,
					info,
					msmtHost, 
					msmtTime,
					state);
			printOut(" recentMessagesCount_dd ->\tuploadStatus : "+uploadStatus);
			if (uploadStatus == false)  {

			} else {

			}

		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","[ "+ entity1 + " ]   : Exception while uploading");
		}

	}
	public void printOut(String msg) {
		System.out.println(" >> "+    "[ "+ entity1 + " ] : " +
				" [ "+ mySDF.format(new Date() ) +" ] : >> "  + msg);
	} 

}
