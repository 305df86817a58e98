package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*   This test calculates the number of active, idle and reserved sessions of each instance of the application server
*   and/or the webapplication under it. These measures are calculated for a specific URI and for no other URI. 
*   If the URI does not have any web application (application context) deployed under it, 
*   the measurements will not make any sense.
*
*   Measures:
*	1)	Total sessions
*	2)	Active sessions
*	3)	Idle sessions
*	4)	Reserved sessions
*
*   The DD of active, idle and reserved sessions lists the session details.
**/
//-----------------------------------------------------------------------
//
public class PrgOEASSessTest extends ProgressOEASBase
{

	/// URI to calculate the measures of test
	private static final String URI = "/oemanager/applications/";
	/**
	 * Each map is keyed by server id and holds the detail rows for one status. They are read by
	 * PrgOEASSessTest_DD and replaced only by freeTest.
	 */
	public Hashtable idleDDMeasureHT=new Hashtable();
	public Hashtable activeDDMeasureHT=new Hashtable();
	public Hashtable reservedDDMeasureHT=new Hashtable();
	
	
	/**
	* Constructor
	*/
	//---------------------------------------------------------------
	public PrgOEASSessTest(String[] argv)
	{
		super(argv);
	}
	/**
	*Resest the variables that are used for dd Params
	*/
    //-----------------------------------------------------------------------
	public void freeTest() 
	{
		idleDDMeasureHT=new Hashtable();
		activeDDMeasureHT=new Hashtable();
		reservedDDMeasureHT=new Hashtable();
	}
	//---------------------------------------------------------------
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures, false);
	}

    //---------------------------------------------------------------
	public void debugComputeMeasures(Hashtable measures, boolean debugMode)
	{
		try 
		{
			// Get the session data per server
			Hashtable sessionList=getSessionData(URI);

			printOut("[debugComputeMeasures] :Session measure data " + sessionList);
			if(sessionList == null || sessionList.isEmpty() || sessionList.size() == 0) 
			{
				logMessage = "[debugComputeMeasures] :getSessionData empty or null " + sessionList;
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage = "";
				return;
			}

			// get the server id
			String server_ID= "";
			for (Enumeration en = sessionList.keys() ; en.hasMoreElements() ; )
			{ 
				// get key value from the Hashtable
				server_ID= (String) en.nextElement();
				
				// get the session Details
				ArrayList sessionDetailList = (ArrayList)sessionList.get(server_ID);
				// This one list collects active, idle and reserved rows together for the server.
				// Each status map stores its own list below, so the DD shows only rows of that status.
				ArrayList sessionDDmeasures=new ArrayList();
				ArrayList activeDDmeasures=new ArrayList();
				ArrayList idleDDmeasures=new ArrayList();
				ArrayList reservedDDmeasures=new ArrayList();

				int sessionCnt = sessionDetailList.size();
				int idle_sessionTot= 0;
				int active_sessionTot= 0;
				int reserved_sessionTot=0;
				String loopString=null;

				// Add test measures
				// DD params------------------------------------------
				String sessionId="-";String sessionInfo="-";String session_status="-";  String ap_name="-";  String sourceIP="-";
				String accessURL="-"; String pageReq="-"; String sesLastAcc="-"; String userId="-";
				//---------------------------------------------------------
				// update each session data and the DD data				
				for (int i=0; i< sessionCnt; i++)
				{
					// get the session details from the list
					ArrayList sessionData = (ArrayList)sessionDetailList.get(i);									
					sessionId = validateString(((String)sessionData.get(0)),"-");   // session id
					sessionInfo = validateString(((String)sessionData.get(1)),"-");
					// Get the session status	
					session_status = validateString(((String)sessionData.get(2)),"-");
					sesLastAcc = validateString(((String)sessionData.get(3)),"-");
					ap_name = validateString(((String)sessionData.get(4)),"-");
					sourceIP = validateString(((String)sessionData.get(5)),"-");
			
					accessURL = validateString(((String)sessionData.get(6)),"-");
					pageReq = validateString(((String)sessionData.get(7)),"-");
					userId = validateString(((String)sessionData.get(8)),"-");
					
					// Rows whose status is not ACTIVE, IDLE or RESERVED count toward sessionCnt
					// but toward no per-status total, so the total can be larger than the sum of
					// the other three.
					if(session_status.equalsIgnoreCase("ACTIVE"))
					{
							
						active_sessionTot+=1;// total ACTIVE sessions of app	
						loopString = sessionId + fieldSep + sessionInfo + fieldSep + session_status + fieldSep + sesLastAcc + fieldSep +
						ap_name + fieldSep + sourceIP + fieldSep + accessURL + fieldSep + 
						pageReq + fieldSep + userId;
						sessionDDmeasures.add(loopString);
						activeDDmeasures.add(loopString);
						if(activeDDMeasureHT.containsKey(server_ID))
						{
							// On a later run for the same server, the map already has an entry.
							// The new rows then go only into this run's lists and not into the
							// stored list, and the stored list is appended to this session's data.
							sessionData.add((ArrayList)activeDDMeasureHT.get(server_ID));

						}
						else
						{
							activeDDMeasureHT.put(server_ID,activeDDmeasures);
						}	
					}
					else if(session_status.equalsIgnoreCase("IDLE"))
					{
						idle_sessionTot+=1; // total IDLE sessions of app		
										
						loopString = sessionId + fieldSep + sessionInfo + fieldSep + session_status + fieldSep + sesLastAcc + fieldSep +
						ap_name + fieldSep + sourceIP + fieldSep + accessURL + fieldSep + 
						pageReq + fieldSep + userId;
						
						sessionDDmeasures.add(loopString);
						idleDDmeasures.add(loopString);
						if(idleDDMeasureHT.containsKey(server_ID))
						{
							sessionData.add((ArrayList)idleDDMeasureHT.get(server_ID));

						}
						else
						{
							idleDDMeasureHT.put(server_ID,idleDDmeasures);
						}	
		


					}
					else if(session_status.equalsIgnoreCase("RESERVED"))
					{
						reserved_sessionTot+=1; // total RESERVED sessions of app	
						
						loopString = sessionId + fieldSep + sessionInfo + fieldSep + session_status + fieldSep + sesLastAcc + fieldSep +
						ap_name + fieldSep + sourceIP + fieldSep + accessURL + fieldSep + 
						pageReq + fieldSep + userId;
						sessionDDmeasures.add(loopString);
						reservedDDmeasures.add(loopString);
						if(reservedDDMeasureHT.containsKey(server_ID))
						{
							sessionData.add((ArrayList)reservedDDMeasureHT.get(server_ID));

						}
						else
						{
							reservedDDMeasureHT.put(server_ID,reservedDDmeasures);
						}	
		


					}
					

				}
				// ------Update measures------------		
				ArrayList measureList = new ArrayList();
				// sessionCnt is the size of the raw list, so it includes sessions with unknown
				// status.
				measureList.add(new Double(sessionCnt));	// 1st measurement
				measureList.add(new Double(active_sessionTot));	// 2nd measurement
				measureList.add(new Double(idle_sessionTot));	// 3rd measurement
				measureList.add(new Double(reserved_sessionTot));//4th measurement


				// Save all the measures in the global list	for server		
				printOut("[debugComputeMeasures] :Measure adding info : " + server_ID + ", measurelist : " + measureList);
				printOut("[debugComputeMeasures] :DD Measure adding info : " + server_ID + ", ddMeasure : " + sessionDDmeasures
						);
				if(!debugMode)	
					addNewMeasure(server_ID, measureList);
		    }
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
		PrgOEASSessTest np = new PrgOEASSessTest(argv);
		np.debugComputeMeasures(null, true);
	}

}
