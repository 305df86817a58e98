/*
 * Each computeMeasures call builds a table of the current HDX sessions from hdxDesktopSessionHash,
 * keyed by session ID. It compares that table with the one kept from the previous call to count
 * new and ended sessions. It reports four values: session count, new sessions, new-session
 * percentage and logouts. Rows for new and ended sessions pile up in the public detail tables
 * until freeTest replaces them. previousSessionsTime caches a start-time string per session ID,
 * which getCurrentSessionInformation computes once and the diff removes when a session ends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsHdxLoginTest extends CtxNsIsTestBase
{
	/**
	 * On the first call there is no earlier snapshot, so only the session count is real and the
	 * other three measures are -5.
	 */
	private boolean isFirstTime = true;
	/**
	 * The session table from the previous call. It is replaced by the current table, or emptied
	 * when the current table is empty.
	 */
	private Hashtable previousSessions = new Hashtable();
	//Structure HD_User_SessionID
	private Hashtable previousSessionsTime = new Hashtable();
	//Structure Sessionid Logon Time String

	public Hashtable currentSessionsDDHash = new Hashtable();
	/**
	 * Entries for new and ended sessions are only added here, never removed, so they build up
	 * across calls until freeTest runs.
	 */
	public Hashtable newSessionsDDHash = new Hashtable();
	public Hashtable logoutSessionsDDHash = new Hashtable();
	
	public CtxNsIsHdxLoginTest(String arrstrArgs[])
	{
		super(arrstrArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces all three detail tables with empty ones and leaves the diff state untouched.
	 */
	public void freeTest(){
		this.currentSessionsDDHash = new Hashtable();
		this.newSessionsDDHash = new Hashtable();
		this.logoutSessionsDDHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			double sessionCount = 0D; 
			double newSessionCount = 0D;
			double newSessionPercent = 0D; 
			double logoutSessionCount = 0D;
			
			collectMetrics();
			
			//Get the Current Metrics of all the HDX Sessions alone from Session Information Hashtable
			//Key of this Hashtable is the session ID.
			Hashtable currentSessionInformation = getCurrentSessionInformation();
			
			// The pairwise diff below runs only when both the previous and the current tables are
			// non-empty.
			if(previousSessions == null || previousSessions.size() <= 0 || currentSessionInformation == null || currentSessionInformation.size() <= 0)
			{
			}
			else{
				
				java.util.Enumeration enumeration = previousSessions.keys();
				while (enumeration.hasMoreElements()) 
				{
					String currentKey = (String)enumeration.nextElement();
					// A session ID present last time but absent now counts as a logout, and its
					// cached start time is dropped.
					if(!currentSessionInformation.containsKey(currentKey))
					{
						previousSessionsTime.remove(currentKey);
						logoutSessionCount++;	
						
						ArrayList currentSessionList = (ArrayList)previousSessions.get(currentKey);
						logoutSessionsDDHash.put(currentKey,currentSessionList);
					}
				}
				
				enumeration = currentSessionInformation.keys();
				while (enumeration.hasMoreElements()) 
				{
					String currentKey = (String)enumeration.nextElement();
					// A session ID absent last time counts as new, and its current row is
					// recorded.
					if(!previousSessions.containsKey(currentKey))
					{ 
						newSessionCount++;
						ArrayList currentSessionList = (ArrayList)currentSessionInformation.get(currentKey);
						newSessionsDDHash.put(currentKey,currentSessionList);
					}
				}
				
				// The count comes from the start-time cache after logouts are removed. Example: 8
				// cached IDs with 2 new gives a newSessionPercent of 25.0.
				sessionCount = 0D;
				if(previousSessionsTime != null)
					sessionCount = previousSessionsTime.size();
				if(sessionCount > 0)
				{
					newSessionPercent = newSessionCount * 100 / sessionCount;
				}
			}
			
			// When the previous table was empty but sessions now exist, every current session
			// counts as new.
			if(!isFirstTime && (previousSessions == null || previousSessions.size() == 0) && (currentSessionInformation != null && currentSessionInformation.size() > 0))
			{
				
				java.util.Enumeration enumeration = currentSessionInformation.keys();
				while (enumeration.hasMoreElements()) 
				{
					String currentKey = (String)enumeration.nextElement();
					if(!previousSessions.containsKey(currentKey))
					{
						
					}
					newSessionCount++;	
					ArrayList currentSessionList = (ArrayList)currentSessionInformation.get(currentKey);
					newSessionsDDHash.put(currentKey,currentSessionList);
				}
				
				sessionCount = 0D;
				if(previousSessionsTime != null)
					sessionCount = previousSessionsTime.size();
				if(sessionCount > 0)
				{
					newSessionPercent = newSessionCount * 100 / sessionCount;
				}
			}
			
			// When all sessions vanished since the last call, every previous session counts as a
			// logout. The session count becomes whatever is left in the start-time cache.
			if(!isFirstTime && (currentSessionInformation == null || currentSessionInformation.size() == 0) && (previousSessions != null && previousSessions.size() > 0))
			{
				//First time when session logoff from the client
				java.util.Enumeration oldIterator = previousSessions.keys();
				while (oldIterator.hasMoreElements()) 
				{
					String currentKey = (String)oldIterator.nextElement();
					ArrayList oldSessionList = (ArrayList)previousSessions.get(currentKey);
					previousSessionsTime.remove(currentKey);
					logoutSessionCount++;
					
					logoutSessionsDDHash.put(currentKey,oldSessionList);
				}
				
				if(previousSessionsTime != null)
					sessionCount = previousSessionsTime.size();
			}
			
			// With no sessions then or now, all four measures are reported as 0.
			if(!isFirstTime && (currentSessionInformation == null || currentSessionInformation.size() == 0) && (previousSessions == null || previousSessions.size() == 0))
			{
				//Session Details will not be present
				sessionCount = 0D;
				newSessionCount = 0D;
				newSessionPercent = 0D;
				logoutSessionCount = 0D;
			}
			
			// On the first call this overrides anything computed above: the session count is the
			// current table size and the other measures are -5.
			if(isFirstTime)
			{	
				previousSessions = new Hashtable();
				isFirstTime = false;
				sessionCount = 0D;
				newSessionCount = -5D;
				newSessionPercent = -5D;
				logoutSessionCount = -5D;
				if(currentSessionInformation != null && currentSessionInformation.size() > 0)
				sessionCount = currentSessionInformation.size();
			}
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(sessionCount));
			measureList.add(new Double(newSessionCount));
			measureList.add(new Double(newSessionPercent));
			measureList.add(new Double(logoutSessionCount));
			addNewMeasure(measureList);
			
			// previousSessions keeps the same table object for the next diff, while the detail
			// table gets a shallow copy.
			if(currentSessionInformation != null && currentSessionInformation.size() > 0)
			{
				previousSessions = currentSessionInformation;
				this.currentSessionsDDHash = (Hashtable)currentSessionInformation.clone();
			}
			else
				previousSessions = new Hashtable();
		}catch(Exception exception)
		{
			System.out.println("[CtxNsIsHdxLoginTest] Exception occured while calling the computeMeasures method "+ exception);
			String exceptionAsString = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", "CtxNsIsHdxLoginTest", exceptionAsString);
			exception.printStackTrace();
		}
	}
	
	/**
	 * Gathers per-session rows stored under reportingName into one table keyed by session ID,
	 * skipping rows with fewer than 39 entries. Each kept row becomes a 12-element list: outer
	 * key, session ID, start time, login time, three averages, duration in seconds, three strings
	 * and RAM divided by 1024. A later row with the same session ID overwrites an earlier one. If
	 * an exception occurs, the rows added so far are still returned.
	 */
	private Hashtable getCurrentSessionInformation()
	{
		Hashtable sessionInformation = new Hashtable(); 
		try
		{
			Hashtable sessionHash = null;
			if(hdxDesktopSessionHash != null && hdxDesktopSessionHash.containsKey(reportingName))
			{
				sessionHash = (Hashtable)hdxDesktopSessionHash.get(reportingName);
			}
			if(sessionHash == null || sessionHash.size() == 0)
				return sessionInformation; 
			
			java.util.Enumeration enumeration = sessionHash.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String)enumeration.nextElement();
				ArrayList sessionList = (ArrayList)sessionHash.get(key);
				if(sessionList == null || sessionList.size() == 0)
					continue;
				int size = sessionList.size();
				for(int i = 0; i < size; i++)
				{
					ArrayList sessionIdWiseInfo = (ArrayList)sessionList.get(i);
					if(sessionIdWiseInfo == null || sessionIdWiseInfo.size() < 39)
						continue;
					
					String field0 = (String)sessionIdWiseInfo.get(0); // session ID
					String field1 = (String)sessionIdWiseInfo.get(1);//ns_SessionID
					Double field2 = (Double)sessionIdWiseInfo.get(2);// Session Duration (in milli seconds)
					Double field3 = (Double)sessionIdWiseInfo.get(3); // AvgDBB
					Double field4 = (Double)sessionIdWiseInfo.get(4); // averageDBCompB
					Double field5 = (Double)sessionIdWiseInfo.get(5);
			 		Double field6 = (Double)sessionIdWiseInfo.get(6);
					Double field7 = (Double)sessionIdWiseInfo.get(7);
					Double field8 = (Double)sessionIdWiseInfo.get(8); // AvgDCB
					Double field9 = (Double)sessionIdWiseInfo.get(9);
					Double field10 = (Double)sessionIdWiseInfo.get(10);
					Double field11 = (Double)sessionIdWiseInfo.get(11);
					Double field12 = (Double)sessionIdWiseInfo.get(12);
					Double field13 = (Double)sessionIdWiseInfo.get(13);
					Double field14 = (Double)sessionIdWiseInfo.get(14);
					Double field15 = (Double)sessionIdWiseInfo.get(15); // Login time
					String field16 = (String)sessionIdWiseInfo.get(16); // Client Version
					String field17 = (String)sessionIdWiseInfo.get(17); // Host Name
					String field18 = (String)sessionIdWiseInfo.get(18); // IPAddress
					Double field38 = (Double)sessionIdWiseInfo.get(38); // RAM Usage 

					//Update Measures for the specified session ID
					double sessionDuration = -5D;
					double averageDBB = -5D;
					double averageDBCompB = -5D;
					double averageDCB = -5D;
					double loginTime = -5D;
					double ramUsage = -5D;
					
					// A positive duration is turned from milliseconds into seconds, so 90000
					// becomes 90.0. The values -5 and 0 are left as they are.
					sessionDuration = field2 != null ? field2.doubleValue() : sessionDuration;
					if(sessionDuration > 0)
						sessionDuration = sessionDuration / 1000;
					averageDBB = field3 != null ? field3.doubleValue() : averageDBB;
					averageDBCompB = field4 != null ? field4.doubleValue() : averageDBCompB;
					averageDCB = field8 != null ? field8.doubleValue() : averageDCB;
					loginTime = field15 != null ? field15.doubleValue() : loginTime;
					ramUsage = field38 != null ? field38.doubleValue() : ramUsage;
					// A positive RAM figure is divided by 1024, so 2048 becomes 2.0.
					if(ramUsage > 0)
						ramUsage = ramUsage/1024;
					// The start time is computed from loginTime only the first time a session ID
					// is seen, then reused from the cache until the session is counted as a
					// logout.
					String sessionStartTime = (String)previousSessionsTime.get(field0);
					if(sessionStartTime == null)
					{
						//Compute and keep it
						sessionStartTime = getSessionStartTime(loginTime);
						previousSessionsTime.put(field0, sessionStartTime);
					}
					
					//Reformat the Individual Measures to the target measures
					ArrayList measureList = new ArrayList();
					measureList.add(key);
					measureList.add(field0);
					measureList.add(sessionStartTime);
					measureList.add(new Double(loginTime));
					measureList.add(new Double(averageDBB));
					measureList.add(new Double(averageDBCompB));
					measureList.add(new Double(averageDCB));
					measureList.add(new Double(sessionDuration));
					measureList.add(field16);
					measureList.add(field17);
					measureList.add(field18);
					measureList.add(new Double(ramUsage));
						
					sessionInformation.put(field0, measureList);
				}
			}
		}catch(Exception exception)
		{
			System.out.println("[CtxNsIsHdxLoginTest] Exception occured while calling the getCurrentSessionInformation method "+ exception);
			String exceptionAsString = EgInstallInfo.getStackTraceAsString(exception);
			logToErrorFile("ERROR", "CtxNsIsHdxLoginTest", exceptionAsString);
			exception.printStackTrace();
		}
		return sessionInformation;
	}
	
}
