package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*   This test calculates the following measures for the server under test. These
*   measures are calculated for a specific URI and for no other URI. If the URI does not have any web application
*   (application context) deployed under it, the measurements will not make any sense.
*
*   Measures:
* <pre>
*   1) State of the web applications (0 started, 1 stopped, -1 otherwise)
*       DD: state, name, session count, requests/sec, last start time, last destroy time
*
*   2) Server rates between tests
*       requests, bytes received, bytes sent, processing time and request count per second,
*       increase of the error count
*
*   3) Number of requests
*       DD: IP address, request count, situation, user
*</pre>
**/
//-----------------------------------------------------------------------
//
public class PrgOEASServTest extends ProgressOEASBase
{
	/**
	 * Every measure and detail row of this test comes from this one path; pointing it elsewhere
	 * changes what all of them describe.
	 */
	private static final String URI = "/oemanager/applications/";
	
	/// Value array to keep some information from the previous test execution
	private	ArrayList prevMeasureList = new ArrayList();
	/**
	 * Filled by debugComputeMeasures and read by PrgOEASServTest_DD.appState_dd, so rows stay
	 * until freeTest replaces the list; each run only appends.
	 */
	public ArrayList webAppDDList = new ArrayList();
	public ArrayList requestDDList = new ArrayList();
	/**
	* Constructor
	*/
    //---------------------------------------------------------------
	public PrgOEASServTest(String[] argv)
	{
		super(argv);
	}

    //---------------------------------------------------------------
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures, false);
	}

    /**
	*Resest the variables that are used for dd Params
	*/
    //-----------------------------------------------------------------------
	public void freeTest() 
	{
		webAppDDList = new ArrayList();
		requestDDList = new ArrayList();
	}
	
    //---------------------------------------------------------------
	public void debugComputeMeasures(Hashtable measures, boolean debugMode)
	{
		try 
		{
			// Get Server Staus data
			Hashtable serverStatusData=getServerSData(URI);

			printOut("[debugComputeMeasures] :Server request measure data " + serverStatusData);
			if(serverStatusData == null || serverStatusData.isEmpty() || serverStatusData.size() == 0) 
			{
				logMessage = "[debugComputeMeasures] :getServerSData empty or null " + serverStatusData;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}
			

			// Add test measures
			ArrayList measureList = new ArrayList();

			ArrayList webAppsStatus = null;
			ArrayList requestDetails = null;
			ArrayList serverStatus = null;
			if(serverStatusData.containsKey("WEBAPPS"))
			{
				webAppsStatus = (ArrayList)serverStatusData.get("WEBAPPS");
			}
			if(serverStatusData.containsKey("REQUEST"))
			{
				requestDetails = (ArrayList)serverStatusData.get("REQUEST");
			}
			if(serverStatusData.containsKey("SERVER"))
			{
				serverStatus = (ArrayList)serverStatusData.get("SERVER");
			}
			
			printOut("[debugComputeMeasures] :serverRequestList : " + serverStatus);
			
			//============================================Web applications status measure===============================================
		    //WebApp measure
			if(webAppsStatus == null || webAppsStatus.isEmpty() || webAppsStatus.size() == 0) 
			{
				logMessage = "[debugComputeMeasures] :webAppStateList empty or null " + webAppsStatus;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				measureList.add(new Double(-5));// -ve due to missing web application data
			}
			else
			{
				// Element 0 is the overall status text and element 1 the list of per-application
				// rows. Only "STARTED" gives 0 and only "STOPED", spelled that way, gives 1;
				// anything else, including "STOPPED", stays at -1.
				String sStatus = (String)webAppsStatus.get(0);
				double iStatus = -1; // in case of -ve
				if(sStatus.equalsIgnoreCase("STARTED"))
				{
					iStatus = 0; // Succeeded
				}
				else if(sStatus.equalsIgnoreCase("STOPED"))
				{
					iStatus = 1; // Failed
				}

				ArrayList appsDetailList = (ArrayList)webAppsStatus.get(1);

				//Dd params---------------------------------------------
				String strName =""; String strState =""; String sessionCnt ="";
				String reqPerSec =""; String lastStrt =""; String lastDstr ="";
				String ipAddress ="-";  String reqCount ="-";  String reqSitua ="-";  String reqUser ="-";

				//-----------------------------------------------------
				for (int i=0; i< appsDetailList.size(); i++)
				{
					ArrayList appDetail = (ArrayList)appsDetailList.get(i);

					strName = validateString(((String)appDetail.get(0)),"-");   // name of app
					strState = validateString(((String)appDetail.get(1)),"-"); // state
					sessionCnt = validateString(((String)appDetail.get(2)),"-"); // session Cnt
					reqPerSec = validateString(((String)appDetail.get(3)),"-"); // req Per Sec
					lastStrt = validateString(((String)appDetail.get(4)),"-"); // last start time
					lastDstr = validateString(((String)appDetail.get(5)),"-"); // last destroy time

					// The web application rows and the request rows share one ten-field layout.
					// Here the four request fields stay "-", so the consumer can read both kinds
					// of row by position.
					String webapp_DD =	strState + fieldSep + strName + fieldSep + sessionCnt + fieldSep + reqPerSec + fieldSep + lastStrt + fieldSep + lastDstr +
										fieldSep + ipAddress +   fieldSep + reqCount +	 fieldSep + reqSitua +
							 			fieldSep + reqUser;
					webAppDDList.add(webapp_DD);
				}
				// The status measure is added once, after the loop, so it is always a single value
				// however many applications are listed.
				measureList.add(new Double(iStatus));// Status in number

			}	  

			// Server Measures second time
			double reqRateTot= -5;//-ve due to the issue in getServerSData() or if the time interval is not
			// with in the required range.
			double bytesRecTot= -5;
			double bytesSntTot= -5;
			double processingTimeTot= -5;
			double reqCountTot= -5;
			double errCountTot= -5;

			// Rates need valid data from the previous test execution
			if(prevMeasureList == null || prevMeasureList.isEmpty() || prevMeasureList.size() == 0) 
			{	
				// Adds dummy measures. Nothing to track or to show
				measureList.add(new Double(reqRateTot)); // -ve due to previous data error.
				measureList.add(new Double(bytesRecTot)); // -ve due to previous data error.
				measureList.add(new Double(bytesSntTot)); // -ve due to previous data error.
				measureList.add(new Double(processingTimeTot)); // -ve due to previous data error.
				measureList.add(new Double(reqCountTot)); // -ve due to previous data error.
				measureList.add(new Double(errCountTot)); // -ve due to previous data error.
			}
			else
			{
				// Server Measures calculations 
				if(serverStatus == null || serverStatus.isEmpty() || serverStatus.size() == 0)
				{
					// Adds dummy measures. Nothing to track or to show
					measureList.add(new Double(reqRateTot)); // -ve due to data error.
					measureList.add(new Double(bytesRecTot)); // -ve due to data error.
					measureList.add(new Double(bytesSntTot)); // -ve due to data error.
					measureList.add(new Double(processingTimeTot)); // -ve due to data error.
					measureList.add(new Double(reqCountTot)); // -ve due to data error.
					measureList.add(new Double(errCountTot)); // -ve due to data error.
				
					logMessage = "[debugComputeMeasures] :serverRequestList empty or null " + serverStatus;
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage = "";
				}	
				else
				{	

					// prevMeasureList is the serverStatus list saved on the last run. Its six
					// Doubles use the same positions as the current ones.
					double prevMeasureList_ReqRateTot = ((Double)prevMeasureList.get(0)).doubleValue();
					double prevMeasureList_BytesRecTot = ((Double)prevMeasureList.get(1)).doubleValue();
					double prevMeasureList_BytesSntTot = ((Double)prevMeasureList.get(2)).doubleValue();
					double prevMeasureList_ProcessingTimeTot = ((Double)prevMeasureList.get(3)).doubleValue();
					double prevMeasureList_ReqCountTot = ((Double)prevMeasureList.get(4)).doubleValue();
					double prevMeasureList_ErrCountTot = ((Double)prevMeasureList.get(5)).doubleValue();
				
		
					double currMeasureList_ReqRateTot = ((Double)serverStatus.get(0)).doubleValue();//1st measurement is req
					double currMeasureList_BytesRecTot = ((Double)serverStatus.get(1)).doubleValue();//2nd measurement is bytes rec
					double currMeasureList_BytesSntTot = ((Double)serverStatus.get(2)).doubleValue();//3rd measurement is bytes sent
					double currMeasureList_ProcessingTimeTot = ((Double)serverStatus.get(3)).doubleValue();
					double currMeasureList_ReqCountTot = ((Double)serverStatus.get(4)).doubleValue();
					double currMeasureList_ErrCountTot = ((Double)serverStatus.get(5)).doubleValue();

					// Find the required measures; a value that went down stays -ve
					if(currMeasureList_ReqRateTot >= prevMeasureList_ReqRateTot && timeSinceLastTest > 0.0)
					 reqRateTot = ((currMeasureList_ReqRateTot -  prevMeasureList_ReqRateTot)) / (timeSinceLastTest);

					if(currMeasureList_BytesRecTot >= prevMeasureList_BytesRecTot && timeSinceLastTest > 0.0)
					bytesRecTot = ((currMeasureList_BytesRecTot -  prevMeasureList_BytesRecTot)) / (timeSinceLastTest);

					if(currMeasureList_BytesSntTot >= prevMeasureList_BytesSntTot && timeSinceLastTest > 0.0)
					bytesSntTot = ((currMeasureList_BytesSntTot -  prevMeasureList_BytesSntTot)) / (timeSinceLastTest);

					if(currMeasureList_ProcessingTimeTot >= prevMeasureList_ProcessingTimeTot && timeSinceLastTest > 0.0)	
					processingTimeTot = ((currMeasureList_ProcessingTimeTot -  prevMeasureList_ProcessingTimeTot)) / (timeSinceLastTest);

					if(currMeasureList_ReqCountTot >= prevMeasureList_ReqCountTot && timeSinceLastTest > 0.0)
					reqCountTot = ((currMeasureList_ReqCountTot -  prevMeasureList_ReqCountTot)) / (timeSinceLastTest);

					// The error count is a plain increase, not divided by time. From 7 to 10 it
					// gives 3.
					if(currMeasureList_ErrCountTot >= prevMeasureList_ErrCountTot)
					errCountTot = (currMeasureList_ErrCountTot -  prevMeasureList_ErrCountTot);
				
					// Two decimal places are kept
					double reqRateTot_Modified = roundDouble(reqRateTot, 2);	// 1st measurement
					double bytesRecTot_Modified = roundDouble(bytesRecTot, 2);	// 2nd measurement
					double bytesSntTot_Modified = roundDouble(bytesSntTot, 2);	// 3rd measurement
					double processingTimeTot_Modified = roundDouble(processingTimeTot, 2);//4th measurement
					double reqCountTot_Modified = roundDouble(reqCountTot, 2);//5th measurement
					double errCountTot_Modified = roundDouble(errCountTot, 2);//6th measurement

					measureList.add(new Double(reqRateTot_Modified));
					measureList.add(new Double(bytesRecTot_Modified));
					measureList.add(new Double(bytesSntTot_Modified));
					measureList.add(new Double(processingTimeTot_Modified));
					measureList.add(new Double(reqCountTot_Modified));
					measureList.add(new Double(errCountTot_Modified));
				}
			}
		
			// Save the series of measures
			prevMeasureList = serverStatus;

			//Request details DDs-----------------------------------------------------
			if(requestDetails == null || requestDetails.isEmpty() || requestDetails.size() == 0) 
			{
				measureList.add(new Double(-5));// -ve due to the issue in getServerSData() error.
				logMessage = "[debugComputeMeasures] :requestList empty or null " + requestDetails;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			else
			{
				int ddCnt = requestDetails.size();
				//Dd params---------------------------------------------
				String strName ="-";String strState ="-"; String sessionCnt ="-";
				String reqPerSec ="-"; String lastStrt ="-"; String lastDstr ="-";
				String ipAddress =""; String reqCount =""; String reqSitua ="";String reqUser ="";

				//-----------------------------------------------------
				for (int i=0; i< ddCnt; i++)
				{
					ArrayList requestData = (ArrayList)requestDetails.get(i);
					ipAddress = validateString(((String)requestData.get(0)),"-");   // IP Address
					reqCount = validateString(((String)requestData.get(1)),"-");   // req count
					reqSitua = validateString(((String)requestData.get(2)),"-");   // req sit
					reqUser = validateString(((String)requestData.get(3)),"-");   // req user

					// The six application fields stay "-" here, so request rows line up with the
					// web application rows built above.
					String request_DD =	strState + fieldSep + strName + fieldSep + sessionCnt + fieldSep + reqPerSec + fieldSep + lastStrt + fieldSep + lastDstr +
					fieldSep + ipAddress +   fieldSep + reqCount +	 fieldSep + reqSitua +
					fieldSep + reqUser;
					requestDDList.add(request_DD);

				}
				// The last measure is the number of request rows, not a sum of their request
				// counts.
				measureList.add(new Double(ddCnt));// Simple count
			}
		
			// Save all the measures in the global list	and returns all DDs info
			printOut("[debugComputeMeasures] :Measure adding  measurelist : " + measureList);
			printOut("[debugComputeMeasures] :DD Measure for WebApps : " + webAppDDList);
			printOut("[debugComputeMeasures] :DD Measure for Requests : " + requestDDList);
			// In debug mode the values are only printed, so main can run without storing measures.
			if(!debugMode)	
				addNewMeasure(measureList);
		}
		catch (Exception e) 
		{
			logMessage = "[debugComputeMeasures] :Error ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
	}

	//---------------------------------------------------------------
	public static void main(String[] argv)
	{
		PrgOEASServTest np = new PrgOEASServTest(argv);
		np.debugComputeMeasures(null, true);
	}
}
