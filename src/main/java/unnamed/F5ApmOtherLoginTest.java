/*
 * Counts user sessions on each measurement and keeps the per-session detail lines that
 * F5ApmOtherLoginTest_DD uploads. collectMeasures fills totalHash with a table mapping each
 * session ID to its raw attribute lines. computeMeasures keeps the sessions whose first
 * session.assigned line lacks remote_desktop.citrix and diffs their IDs against the previous poll
 * to find new and logged-out sessions. It reports the total, new, new-percentage and logged-out
 * counts. prevList, prevDDHash and prevTimeHash carry state between polls, while the public tables
 * are rebuilt each poll for the detail class to read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmOtherLoginTest extends F5ApmPerfBase
{
	private boolean isFirst = true;
	/**
	 * Field separator for detail lines, loaded from EgTesterInfo by the first constructor. The
	 * second length check inside the lock stops concurrent constructors from loading it twice.
	 */
	private static String fieldSep = new String(""); 
	private static String sync0 = new String("x");
	public Hashtable ddHashtable = new Hashtable();
	public Hashtable loggedOutHash = new Hashtable();
	public ArrayList prevList = new ArrayList();
	public ArrayList ddPrevList = new ArrayList();
	public Hashtable prevDDHash = new Hashtable();
	public ArrayList newSessList = new ArrayList();
	public ArrayList logoutSessList = new ArrayList();
	/**
	 * Maps a session ID to the time in milliseconds when it was first seen; the entry is removed
	 * when the session logs out.
	 */
	public Hashtable prevTimeHash = new Hashtable();
	public F5ApmOtherLoginTest(String[] args) 
	{
		super(args);
		this.setMeasureCount(4);
		isNewDynamicInfoTest = true;
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo obj = new EgTesterInfo("agent");
					fieldSep = obj.getDDSeparator1();
				}
			}
		}
	}
	
	@Override
	public void computeMeasures(Hashtable rtHash)
	{
		try
		{
			collectMeasures(); // Collection of Sessions
			Hashtable sessionHash = (Hashtable)totalHash.get(reportingName);
			// Returns only when nothing has been collected yet; an empty session table still
			// counts the previous sessions as logged out.
			if(sessionHash == null || sessionHash.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info :","F5ApmOtherLoginTest Currently no session available for ",targetHost);
					isFirst = false;
				}
				if(sessionHash == null)
					return;
			}
			ArrayList sessIDlist = new ArrayList();
			// Reset on every poll so the detail class never sees the previous poll's new,
			// logged-out or detail entries.
			newSessList = new ArrayList();
			logoutSessList = new ArrayList();
			loggedOutHash = new Hashtable();
			ddHashtable = new Hashtable();
			Enumeration enum1 = sessionHash.keys();
			while(enum1.hasMoreElements())
			{
				String sessionID = (String)enum1.nextElement();
				ArrayList subList = (ArrayList)sessionHash.get(sessionID);
				if(subList != null && subList.size() > 0)
				{
					for(int i = 0 ; i < subList.size() ; i++)
					{
						String value = (String)subList.get(i);
						// Only the first session.assigned line decides; the break below skips the
						// rest of the session's lines whether or not the session was kept.
						if(value.indexOf("session.assigned") > -1)
						{
							ArrayList ddList = new ArrayList();
							if(value.indexOf("remote_desktop.citrix") < 0)
							{
								// getDDLine never returns null, so each kept session gets exactly
								// one detail line.
								String ddentry = getDDLine(subList);
								if(ddentry != null)
									ddList.add(ddentry);
								System.out.println(entity +" DDLIST ::"+ddList);
								if(ddList != null && ddList.size() > 0)
								{
									sessIDlist.add(sessionID);
									ddHashtable.put(sessionID,ddList);
								}
								if(!prevTimeHash.containsKey(sessionID))
								{
									long timeSta = System.currentTimeMillis();
									prevTimeHash.put(sessionID,new Long(timeSta));
								}
							}
							break;
						}
					}
				}
			}
			double newSessPer = 0.0d;
			double loggedOutSessNum = 0.0d;
			double newSessNum = 0.0d;
			double totalCon = 0.0d;
			// Nothing counts as new or logged out until a poll has kept at least one session, so
			// the first poll reports both as 0. Example: a previous poll of {A, B} and a current
			// poll of {B, C} give new [C] and logged out [A].
			if(prevList.size() > 0 && prevList != null)
			{
				for(int t =0 ; t < sessIDlist.size() ; t++)
				{
					String cursess = (String)sessIDlist.get(t);
					if(!prevList.contains(cursess))
					{
						newSessList.add(cursess);
					}
				}
				for(int m = 0 ; m < prevList.size() ; m++)
				{
					String prevsession = (String)prevList.get(m);
					if(!sessIDlist.contains(prevsession))
					{
						logoutSessList.add(prevsession);
					}
				}
			}
			loggedOutSessNum = logoutSessList.size();
			newSessNum = newSessList.size();
			if(logoutSessList.size() > 0 && logoutSessList != null)
			{
				Enumeration enum2 = prevDDHash.keys();
				while(enum2.hasMoreElements())
				{
					String sessionID = (String)enum2.nextElement();
					if(!ddHashtable.containsKey(sessionID))
					{
						ArrayList LogedOutList = (ArrayList)prevDDHash.get(sessionID);
						long sessTime = (Long)prevTimeHash.get(sessionID);
						long currentTimeinMili = System.currentTimeMillis();
						// Whole minutes since the session was first seen, truncated: a session
						// first seen 125000 ms ago gives 2.
						long sessionTime = (currentTimeinMili - sessTime) / 60000;
						String dataLine = (String)LogedOutList.get(0);
						// Drops the last field, which is the trailing - from getDDLine, and
						// appends the duration. The list is the one stored on the last poll,
						// changed in place because Hashtable.clone copies only references.
						String part1 = dataLine.substring(0,dataLine.lastIndexOf(fieldSep));
						String reqData = part1+fieldSep+sessionTime;
						LogedOutList.remove(0);
						LogedOutList.add(reqData);
						loggedOutHash.put(sessionID,LogedOutList);
						prevTimeHash.remove(sessionID);
					}		
				}
			}
			// Saved after the comparison so that the next poll compares against this one.
			prevList = (ArrayList)sessIDlist.clone();
			prevDDHash = (Hashtable)ddHashtable.clone();
			totalCon = sessIDlist.size();
			if(totalCon > 0 && newSessNum >= 0 )
				newSessPer = (newSessNum * 100) / totalCon;
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalCon));
			measureList.add(new Double(newSessNum));
			measureList.add(new Double(newSessPer));
			measureList.add(new Double(loggedOutSessNum));
			System.out.println(entity +" measureList:"+measureList);
			addNewMeasure(measureList);
			
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Builds one line from a session's attribute lines, joined by fieldSep: logon name, client IP,
	 * access profile, the session.server.network.name value, the session.server.network.port value
	 * and a trailing - placeholder. A missing attribute leaves its field empty, and a later
	 * matching line overwrites an earlier one.
	 */
	private String getDDLine(ArrayList relParaValues)
	{
		String ddline = "";
		try
		{
			String userNam = "";
			String clientIP = "";
			String accessProfile = "";
			String sessionID = "";
			String sessionDur = "";
			for(int p = 0 ; p < relParaValues.size() ; p++)
			{
				String value = (String)relParaValues.get(p);
				value = value.trim();
				if(value != null && value.indexOf("session.access.profile ") > -1)
				{
					// The value starts at the last space, so it keeps that space:
					// "session.access.profile prof1" yields " prof1".
					String data =  value.substring(value.lastIndexOf(" "), value.length());
					if(data != null)
						accessProfile = data;
					else
						accessProfile = "-";
				}
				if(value != null && value.indexOf("session.logon.last.logonname ") > -1)
				{
					String data =  value.substring(value.lastIndexOf(" "), value.length());
					if(data != null)
						userNam = data;
					else
						userNam = "-";
				}
				if(value != null && value.indexOf("session.user.clientip ") > -1)
				{
					String data =  value.substring(value.lastIndexOf(" "), value.length());
					if(data != null)
						clientIP = data;
					else
						clientIP = "-";
				}
				if(value != null && value.indexOf("session.server.network.name ") > -1)
				{
					String data =  value.substring(value.lastIndexOf(" "), value.length());
					if(data != null)
						sessionID = data;
					else
						sessionID = "-";
				}
				if(value != null && value.indexOf("session.server.network.port ") > -1)
				{
					String data =  value.substring(value.lastIndexOf(" "), value.length());
					if(data != null)
						sessionDur = data;
					else
						sessionDur = "-";
				}
			}
			ddline = userNam+fieldSep+clientIP+fieldSep+accessProfile+fieldSep+sessionID+fieldSep+sessionDur+fieldSep+"-";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ddline;
	}
	public static void main(String[] arr)
	{
		F5ApmOtherLoginTest obj = new F5ApmOtherLoginTest(arr);
		obj.computeMeasures(new Hashtable());
	}
}
