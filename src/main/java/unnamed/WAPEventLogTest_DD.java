/*
 * Copies the text lines held in one of a WAPEventLogTest's eight per-severity lists into output
 * with addLine, then calls uploadResults. Each Event_*_dd method has the same two stages: cast the
 * passed test, walk its list while skipping null and empty strings, then upload with the caller's
 * fields. Each stage has its own catch block, so a failed write still reaches the upload. The obj
 * and uploadStatus fields are shared by all eight methods and are overwritten by whichever call
 * ran last.
 */
package unnamed;

import java.util.ArrayList;

public class WAPEventLogTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the latest uploadResults call from any Event_*_dd method; if
	 * uploadResults throws, the assignment is skipped and the previous value stays.
	 */
	boolean uploadStatus = false;
	/**
	 * Stays null until the first Event_*_dd call, then points at the last test that passed the
	 * cast; a failed cast leaves it unchanged.
	 */
	private WAPEventLogTest obj=null;
/**
 * Hands xmlFile straight to the EgTest_DD constructor; this class reads nothing from it itself.
 */
public WAPEventLogTest_DD (String xmlFile)
{
	super(xmlFile);
	System.out.println("Flow entered into DD constructor");
}
/**
 * Writes each non-empty entry of ddInfoList with addLine, then uploads. The two steps sit in
 * separate try blocks, so a failure in the first still lets the upload run. targetHost is accepted
 * but not passed to uploadResults.
 */
public  void Event_info_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    // A test that is not a WAPEventLogTest throws ClassCastException here; the catch below
	    // logs it, no lines are written, and the upload still runs.
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddInfoList;
	    System.out.println("[DD] debugList:"+infoList);
	    // A null list leaves dsize at 0, so the loop is skipped and only the upload happens.
	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	// Elements must be Strings; a non-String throws here and ends the loop, but lines
	    	// already added stay. Example: ["a", "", null, "b"] gives dsize 4 and two addLine
	    	// calls, for "a" and "b".
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		// Only the exception text goes to the error file; the stack trace goes to standard error.
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		// Runs even when the block above threw part-way through its list.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		// Exceptions from the upload are logged here and do not propagate out of the method.
		logToErrorFile("Error", "Exception while uploading");

	}


}
/**
 * Same write-then-upload sequence as Event_info_dd, drawing its lines from ddDebugList.
 */
public  void Event_debug_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddDebugList;
	    System.out.println("[DD] infoList:"+infoList);

	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddNoticeList.
 */
public  void Event_notice_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddNoticeList;
	    System.out.println("[DD] noticeList:"+infoList);


	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddWarnList.
 */
public  void Event_warning_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddWarnList;
	    System.out.println("[DD] warningList:"+infoList);
	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddErrorList.
 */
public  void Event_error_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddErrorList;
	    System.out.println("[DD] errorList:"+infoList);
	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddCriticalList.
 */
public  void Event_critical_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddCriticalList;
	    System.out.println("[DD] criticalList:"+infoList);


	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddAlertList.
 */
public  void Event_alert_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo, String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddAlertList;
	    System.out.println("[DD] alertList:"+infoList);


	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}

}
/**
 * Same write-then-upload sequence, drawing its lines from ddEmergyList.
 */
public  void Event_emergency_dd(String methodName,  String measureName, String targetHost,  String reportingName, String portNo,String siteName, String end_time, String msmtHost,String  msmtTime,String state,EgTest test)
{
	try{
	    obj = (WAPEventLogTest)test;
	    ArrayList infoList = obj.ddEmergyList;
	    System.out.println("[DD] emergencyList:"+infoList);


	    int dsize = 0;
	    if( infoList != null )
	    {
	    	dsize= infoList.size();
	    }
	    for (int index = 0; index < dsize; index++ )
	    {
	    	String value = (String)infoList.get(index);

		   if ( value != null && value.length() > 0 )
		    	addLine( value);

	    }

	}catch (Exception e)
    {
		logToErrorFile("Error", "WAPEventLogTest_DD "+e.toString());
        e.printStackTrace();
    }
	try
	{

		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, end_time, msmtHost, msmtTime, state);
		if(uploadStatus)
		{



		}

	} catch (Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");

	}


}
}
