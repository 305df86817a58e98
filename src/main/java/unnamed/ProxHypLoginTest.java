/*
 * Tracks user sessions on the VM guests returned by EsxHelper and reports four measures on each
 * computeMeasures call: total tracked sessions, new sessions, new sessions as a percent of the
 * total, and sessions that ended. Sessions are keyed as "user~#~serverTimeId". prevSessions holds
 * the previous poll's user-to-ids table and prevSessionStartTime holds when each key was first
 * seen; each call diffs the current table against them. The first call that gets a guest list only
 * seeds start times and reports -5 for every measure. For each ended session, the key, its length
 * in minutes and its formatted start time are appended to user, timeduration and starttime.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

class ProxHypLoginTest extends ProxmoxTestBase {

	/**
	 * Maps a user name to the list of server time ids from the last poll. It is null until the
	 * first call and is replaced by the current table at the end of each call.
	 */
	private Hashtable prevSessions =null;
	/**
	 * Maps "user~#~id" to the Long millisecond time the session was first seen. Entries are added
	 * for new sessions and removed for ended ones, so its size is the total session count.
	 */
	private Hashtable prevSessionStartTime = null;
	/**
	 * These three lists are filled in parallel, one element per ended session. They are reset at
	 * the start of each computeMeasures call and by freeTest.
	 */
	public ArrayList user =null;
	public ArrayList starttime =null;
	public ArrayList timeduration =null;	
	/**
	 * Stays true until a call gets a guest list, because the no-guest-list path returns before
	 * clearing it.
	 */
	boolean firstTime = true;
	
	public ProxHypLoginTest (String args[]) 
	{	
		super( args);	
		setMeasureCount(measureCount);			
		// An Exclude_IP value other than empty or "none" is passed to esx; otherwise exclusions
		// are set to null. fromInsideView is set on the same object before any poll.
		String excludeIP = getValueForParam("Exclude_IP");
		if ((excludeIP != null) && (excludeIP.length() > 0) && (!excludeIP.equalsIgnoreCase("none")) )
		{
			esx.setExcludeIps(excludeIP);
		}	
		else
		{
			esx.setExcludeIps(null);
		}
		
		esx.fromInsideView = true;		
	}
	
	/**
	 * Runs three polls ten seconds apart, so only the second and third measure against a previous
	 * poll; any exception ends the loop silently.
	 */
	public static void main(String args[])
	{
		ProxHypLoginTest test = new ProxHypLoginTest(args);
		try
		{
			for (int i=0; i<3; i++)
			{ 
				test.computeMeasures(new Hashtable());
				Thread.sleep(10000);
			}	
		}
		catch(Exception e)
		{
			
		}	
	}
	
	
	@Override
	public void freeTest ()
	{
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
	}
	
	/**
	 * Formats the date as "MM/dd/yyyy", a space, then "HH:mm a" in the US locale. Any exception,
	 * such as one from a null date, is printed and gives "-".
	 */
	private String convertInstallDate (Date date)
	{
		String installDate = "-";
		try
		{
			SimpleDateFormat dtformat = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
			StringBuffer buffer = new StringBuffer("");
			buffer.append(dtformat.format(date));
			dtformat.applyPattern("HH:mm a");
			buffer.append(" "); buffer.append(dtformat.format(date));
			installDate = buffer.toString();
		}
		catch (Exception e )
		{
			System.out.println(e);
			return "-";
		}
		return installDate;
	}
	
	
	@Override
	public void computeMeasures (  Hashtable conn)
	{
		// -5 marks a measure this call did not compute; each branch below overwrites only the
		// measures it works out.
		double totalUserSessions = -5;
		double totalNewSessions = -5;
		double percenofTotalNewSessions = -5;
		double totalSessionsEnded = -5;
		
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		
		// One timestamp serves for every duration and every new start time in this call, so
		// sessions found in the same poll share one start.
		long timeNow = System.currentTimeMillis();
		Long timeNowLong = new Long(timeNow);
		
		EsxHelper helper = EsxHelper.getEsxHelper();
		ArrayList activeGuestList = helper.getAllVmGuests(esx);
		// When no guest list can be read, every remembered session is counted as ended. The
		// ended count starts from 0.
		if (activeGuestList == null)
		{
			if ((prevSessions != null) && (prevSessions.size() != 0))
			{
				totalSessionsEnded = 0D;
				Enumeration userNameEnumeration = prevSessions.keys();
				String intStr = "";
				while(userNameEnumeration.hasMoreElements())
				{
					String userName = (String)userNameEnumeration.nextElement();
					ArrayList previousServerTimeIds = (ArrayList)prevSessions.get(userName);
					if ((previousServerTimeIds != null) && (previousServerTimeIds.size() > 0))
					{	
						int numOfServerTimeIds = previousServerTimeIds.size();
						for (int i = 0; i < numOfServerTimeIds; i++)
						{
							String serverTimeId = (String)previousServerTimeIds.get(i);
							
							String previousUserNameServerTimeId = userName+"~#~"+serverTimeId;
							if(prevSessionStartTime != null )
							{
								Long duration = (Long)prevSessionStartTime.get(previousUserNameServerTimeId);
								if(duration != null)
								{
									long timeP = duration.longValue();
									// Minutes since first seen, e.g. a start 90000 ms before
									// timeNow gives 1.5. A negative age means the clock moved
									// back, and such a session is neither counted nor recorded, so
									// its start time stays tracked.
									double durationMin = (timeNow-timeP)/(1000d*60d);  
									if(durationMin < 0)
										durationMin = -5D;
									else
									{
										totalSessionsEnded = totalSessionsEnded + 1d;
										user.add(previousUserNameServerTimeId);
										timeduration.add(new Double(durationMin));		
										String installDate = convertInstallDate(new Date(timeP));
										starttime.add(installDate);
									}
								}
							}
						}
					}
				}
				

				//Populate the results
				ArrayList sessionMeasures = new ArrayList();
				// Total, new and percent are reported as 0. prevSessions is emptied so that the
				// next poll counts current sessions as new unless they still have a start time,
				// and firstTime is left unchanged.
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(totalSessionsEnded));										
				addNewMeasure(sessionMeasures);
				
				// Start times of these sessions are removed from prevSessionStartTime, so
				// later total counts no longer include them.
				for(int i = 0; i < user.size(); i++)
				{
					prevSessionStartTime.remove((String)user.get(i));
				}
				prevSessions = new Hashtable();
			}
			else
			{
				// With nothing remembered, all four measures are 0, even on a first call.
				ArrayList sessionMeasures = new ArrayList();
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(0d));
				sessionMeasures.add(new Double(0d));										
				addNewMeasure(sessionMeasures);
			
				prevSessions = new Hashtable();
			}
			return;
		}
		
		//Get the (userName, ServerTimeId(sessionId)) key value pairs
		Hashtable nextSessions = helper.getLoggedOnUsers(activeGuestList, reportingName);
		
		if (nextSessions != null && nextSessions.size() > 0)
		{
			// remove all entries if first value object of hashtable is No one is Logged into guest(winxp_1)			
			Enumeration userNameEnumeration = nextSessions.keys();
			String intStr = "";
			while(userNameEnumeration.hasMoreElements())
			{
				String userName = (String)userNameEnumeration.nextElement();
				ArrayList values = (ArrayList)nextSessions.get(userName);
							
				// A user whose first value is "No one is" has no real session, so it is dropped,
				// as is any user with an empty id list.
				if ((values != null) && (values.size() > 0) &&  ((String)values.get(0)).equals("No one is"))
				{
					nextSessions.remove(userName);
					continue;
				}
				
				if (values.size() == 0)
					nextSessions.remove(userName);
			}
		}
	
	
		
		//Compare the previous sessions with the current ones
		if( (prevSessions != null) && (prevSessions.size() > 0) && (nextSessions != null) && (nextSessions.size() > 0) )
		{
			// Runs only when both polls have sessions. A session has ended when its user is gone,
			// or when its id is missing from that user's current list.
			totalSessionsEnded = 0D;			
			Enumeration userNameEnumeration = prevSessions.keys();
			String intStr = "";
			while(userNameEnumeration.hasMoreElements())
			{
				String userName = (String)userNameEnumeration.nextElement();
				ArrayList previousServerTimeIds = (ArrayList)prevSessions.get(userName);
				ArrayList nextServerTimeIds = (ArrayList)nextSessions.get(userName);
				
				if(!nextSessions.containsKey(userName)) 
				{
					if((previousServerTimeIds != null) && (previousServerTimeIds.size() > 0)) 
					{								
						for (int i = 0; i < previousServerTimeIds.size(); i++) 
						{
							String serverTimeId = (String)previousServerTimeIds.get(i);
							
							String previousUserNameServerTimeId = userName+"~#~"+serverTimeId;
							
							if (prevSessionStartTime != null)
							{
								Long duration = (Long)prevSessionStartTime.get(previousUserNameServerTimeId);
								if(duration != null)
								{
									long timeP = duration.longValue();
									double durationMin = (timeNow-timeP)/(1000d*60d);  
									if(durationMin < 0)
										durationMin = -5D;
									else
									{
										totalSessionsEnded = totalSessionsEnded + 1d;
										user.add(previousUserNameServerTimeId);
										timeduration.add(new Double(durationMin));		
										String installDate = convertInstallDate(new Date(timeP));
										starttime.add(installDate);
									}
								}
							}
						}						
					}
				}
				else if((nextServerTimeIds != null) && (previousServerTimeIds!= null) && (nextServerTimeIds.size() > 0) && (previousServerTimeIds.size() > 0))
				{
					for (int i = 0; i < previousServerTimeIds.size(); i++) 
					{
						String serverTimeId = (String)previousServerTimeIds.get(i);
						String previousUserNameServerTimeId = userName+"~#~"+serverTimeId;
						
					
						if((!nextServerTimeIds.contains(serverTimeId))) 
						{
							if(prevSessionStartTime != null)
							{
								Long duration = (Long)prevSessionStartTime.get(previousUserNameServerTimeId);
								if(duration != null)
								{
									long timeP  = duration.longValue();
									double durationMin = (timeNow-timeP)/(1000d*60d);  
									if(durationMin < 0)
										durationMin = -5D;
									else
									{
										totalSessionsEnded = totalSessionsEnded + 1d;
										user.add(previousUserNameServerTimeId);
										timeduration.add(new Double(durationMin));		
										String installDate = convertInstallDate(new Date(timeP));
										starttime.add(installDate);
									}
								}
							}
						}
					}
				}
			}
			
			//Remove all the session Id's that has been disconnected.
			for(int i = 0; i < user.size(); i++)
			{
				// Ended keys leave prevSessionStartTime before the new-session pass, so the total
				// below counts only live ones.
				String userSessionId = (String)user.get(i);
				prevSessionStartTime.remove(userSessionId);
			}
			
			totalNewSessions = 0D;		
			totalUserSessions = 0D;
			percenofTotalNewSessions = 0D;
			Enumeration nextUserNameEnumeration = nextSessions.keys();
			intStr = "";
			while(nextUserNameEnumeration.hasMoreElements())
			{
				String nextUserName = (String)nextUserNameEnumeration.nextElement();								
				ArrayList nextServerTimeIds = (ArrayList)nextSessions.get(nextUserName);
				ArrayList previousServerTimeIds = (ArrayList)prevSessions.get(nextUserName);

				if(!prevSessions.containsKey(nextUserName)) 
				{
					if((nextServerTimeIds != null) && (nextServerTimeIds.size() > 0))
					{
						for(int i = 0;i < nextServerTimeIds.size();i++)
						{
							String serverTimeId = (String)nextServerTimeIds.get(i);
						
							String nextUserNameServerTimeId = nextUserName+"~#~"+serverTimeId;
						
							// A key that already has a start time is not counted as new and keeps
							// its first-seen time.
							if(prevSessionStartTime != null && ((Long)prevSessionStartTime.get(nextUserNameServerTimeId)) == null) 
							{
								totalNewSessions = totalNewSessions + 1;
								prevSessionStartTime.put(nextUserNameServerTimeId, timeNowLong);
							}
						}							
					}
				}
				else if((nextServerTimeIds != null) && (previousServerTimeIds!= null) && (nextServerTimeIds.size() > 0) && (previousServerTimeIds.size() > 0))
				{
					for(int i = 0; i < nextServerTimeIds.size(); i++) 
					{
						String serverTimeId = (String)nextServerTimeIds.get(i);
						String nextUserNameServerTimeId = nextUserName+"~#~"+serverTimeId;
						
						if((!previousServerTimeIds.contains(serverTimeId)) && (prevSessionStartTime != null) && (((Long)prevSessionStartTime.get(nextUserNameServerTimeId)) == null)) 
						{	
							totalNewSessions = totalNewSessions + 1;
							prevSessionStartTime.put(nextUserNameServerTimeId, timeNowLong);							
						}
					}									
				}
			}		

			//Calculate the total sessions and the percentage of new sessions
			if(prevSessionStartTime != null)
				totalUserSessions = prevSessionStartTime.size();
			// The percent is taken over every key still tracked, e.g. 2 new among 8 tracked gives
			// 25.0.
			if(totalUserSessions > 0)
				percenofTotalNewSessions = (100d * totalNewSessions)/totalUserSessions;	
		}
		
		// Covers the cases the comparison above skips: an empty previous table, an empty current
		// table, or both. It applies only after the first call.
		if (!firstTime)
		{
			// After an empty previous poll, every current session is new unless its key still has
			// a start time; ended stays 0.
			if( ((prevSessions == null) || (prevSessions.size() == 0)) && ((nextSessions != null) && (nextSessions.size() > 0)))
			{
				totalNewSessions = 0D;		
				totalUserSessions = 0D;
				totalSessionsEnded = 0D;
				percenofTotalNewSessions = 0D;
				String intStr = "";
				Enumeration nextUserNameEnumeration = nextSessions.keys();
				while(nextUserNameEnumeration.hasMoreElements())
				{
					String nextUserName = (String)nextUserNameEnumeration.nextElement();								
					ArrayList nextServerTimeIds = (ArrayList)nextSessions.get(nextUserName);
					if((nextServerTimeIds != null) && (nextServerTimeIds.size() > 0)) 
					{
						for(int j= 0; j < nextServerTimeIds.size();j++)
						{
							String serverTimeId = (String)nextServerTimeIds.get(j);
						
							String nextUserNameServerTimeId = nextUserName +"~#~"+serverTimeId;						

							if(prevSessionStartTime != null && ((Long)prevSessionStartTime.get(nextUserNameServerTimeId))== null) 
							{
								totalNewSessions = totalNewSessions + 1;
								prevSessionStartTime.put(nextUserNameServerTimeId, timeNowLong);
							}
						}
					}
				}
				
				if(prevSessionStartTime != null)
					totalUserSessions = prevSessionStartTime.size();
				if(totalUserSessions > 0)
					percenofTotalNewSessions = (100d * totalNewSessions)/totalUserSessions;	
			}
			// Every previous session has ended, and new and percent stay 0. The total is whatever
			// remains tracked, such as keys skipped for a negative age.
			if (((nextSessions == null) || (nextSessions.size() == 0)) && ((prevSessions != null) && (prevSessions.size() > 0)))
			{
				totalNewSessions = 0D;		
				totalUserSessions = 0D;
				totalSessionsEnded = 0D;
				percenofTotalNewSessions = 0D;
				totalSessionsEnded = 0D;
				String intStr = "";
				
				Enumeration userNameEnumeration = prevSessions.keys();
				while(userNameEnumeration.hasMoreElements())
				{
					String userName = (String)userNameEnumeration.nextElement();								
					ArrayList nextServerTimeIds = (ArrayList)prevSessions.get(userName);
					for (int i = 0; i < nextServerTimeIds.size();i++)
					{
						String serverTimeId = (String)nextServerTimeIds.get(i);
						String previousUserNameServerTimeId = userName + "~#~" +serverTimeId;
						
						if (prevSessionStartTime != null)
						{
							Long duration = (Long)prevSessionStartTime.get(previousUserNameServerTimeId);
							if(duration != null)
							{
								long timeP = duration.longValue();
								double durationMin = (timeNow-timeP)/(1000d*60d);  
								if(durationMin < 0)
									durationMin = -5D;
								else
								{
									totalSessionsEnded = totalSessionsEnded + 1d;
									user.add(previousUserNameServerTimeId);
									timeduration.add(new Double(durationMin));		
									String installDate = convertInstallDate(new Date(timeP));
									starttime.add(installDate);
								}									
							}
						}
					}
				}
				
				
				//Remove all the session Id's that has been disconnected.
				for(int i = 0; i < user.size(); i++)
				{
					String userSessionId = (String)user.get(i);
					prevSessionStartTime.remove(userSessionId);
				}
							
				if(prevSessionStartTime != null)
					totalUserSessions = prevSessionStartTime.size();
		}
			
			// No sessions before or now, so all four measures report 0.
			if (((nextSessions == null) || (nextSessions.size() == 0)) && ((prevSessions == null) || (prevSessions.size() == 0)))
			{
				totalNewSessions = 0D;		
				totalUserSessions = 0D;
				percenofTotalNewSessions = 0D;
				totalSessionsEnded = 0D;
				
			}
		}		
		
		
		// firstTime is cleared only here, after the !firstTime block, so that block is skipped on
		// this call. All measures report -5 and every current session is stamped with timeNow, so
		// the next call measures new and ended sessions against these start times.
		if (firstTime)
		{
			prevSessions = new Hashtable();
			firstTime = false;
			
			totalUserSessions = -5;
			totalNewSessions = -5;
			percenofTotalNewSessions = -5;
			totalSessionsEnded = -5;
			prevSessionStartTime = new Hashtable();
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
	
			if (nextSessions != null && nextSessions.size() > 0)
			{
				Enumeration userNameEnumeration = nextSessions.keys();
				String intStr = "";
				
				while(userNameEnumeration.hasMoreElements())
				{
					String userName = (String)userNameEnumeration.nextElement();
					ArrayList nextServerTimeIds = (ArrayList)nextSessions.get(userName);
					if((nextServerTimeIds != null) && (nextServerTimeIds.size() > 0)) 
					{
						for(int i = 0; i < nextServerTimeIds.size(); i++) 
						{
							String serverTimeId = (String)nextServerTimeIds.get(i);
						
							String userNameServerTimeId = userName+"~#~"+serverTimeId;
							
							prevSessionStartTime.put(userNameServerTimeId, timeNowLong);
						}
					}
				}
			}
		}
		
		//Add the results and remember the current sessions
		ArrayList sessionMeasures = new ArrayList();
		// Measure order is total, new, percent new, then ended.
		sessionMeasures.add(new Double(totalUserSessions));
		sessionMeasures.add(new Double(totalNewSessions));
		sessionMeasures.add(new Double(percenofTotalNewSessions));
		sessionMeasures.add(new Double(totalSessionsEnded));										
		addNewMeasure(sessionMeasures);
		
		// The next call diffs against this table; a null or empty table sends it into the
		// empty-previous cases.
		prevSessions = nextSessions;	
		
	}

}
