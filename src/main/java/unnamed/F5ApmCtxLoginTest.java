/*
 * Counts remote desktop sessions found in session data and tracks which are new or gone since the
 * previous pass. collectMeasures fills totalHash, and the table for reportingName maps each
 * session id to its list of text lines. Each qualifying "session.assigned" line yields a desktop
 * id, and getDDLine builds a detail line for it. The id list is compared with prevList to count
 * new and logged-out ids, and each logged-out id gets its detail line finished with the minutes
 * since that id was first seen. prevList, prevDDHash and prevTimeHash carry state from one pass to
 * the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks Citrix remote desktop sessions assigned through F5 APM and reports
 * the total, new and logged out session counts.
 */

public class F5ApmCtxLoginTest extends F5ApmPerfBase 
{
	private boolean isFirst = true ;

	/**
	 * The separator is shared by all instances and loaded once from tester settings; an empty
	 * string means it is not loaded yet.
	 */
	private static  String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * For this pass, maps a desktop id to a one-element list holding its detail line.
	 */
	public Hashtable ddHashtable = new Hashtable();
	/**
	 * Maps each id that logged out this pass to its detail line, whose last field now holds the
	 * minutes.
	 */
	public Hashtable loggedOutHash = new Hashtable();
	
	public ArrayList prevList =  new ArrayList();
	public ArrayList ddPrevList =  new ArrayList();
	public Hashtable prevDDHash =  new Hashtable();

	public ArrayList newSessList = new ArrayList();;
	public ArrayList logoutSessList = new ArrayList();
	/**
	 * Maps a desktop id to the time in ms when it was first seen, and is kept until the id logs
	 * out.
	 */
	public Hashtable prevTimeHash = new Hashtable();

	public F5ApmCtxLoginTest(String[] args) 
	{
		super(args);

		setMeasureCount(4);

		this.isNewDynamicInfoTest = true;

		// Double-checked: only the first constructor to find the separator empty loads it while
		// holding the lock on sync0.
		if( fieldSep.length() == 0) 
		{
			synchronized(sync0) 
			{
				if( fieldSep.length() == 0) 
				{
					EgTesterInfo tester = new EgTesterInfo("agent");
					fieldSep = tester.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable ht) 
	{
		try{
		collectMeasures();
		
		Hashtable sessHash = (Hashtable)totalHash.get(reportingName);

		// A non-null empty table still goes on, so every id from the previous pass is counted as
		// logged out.
		if(sessHash == null || sessHash.size() == 0)
		{
			if(isFirst)
			{
				logToErrorFile("Info :", "F5ApmCtxLoginTest Currently no session available for ", targetHost);
				isFirst=false;
			}
			if(sessHash == null)
				return;
		}
		
		ArrayList sessList = new ArrayList();
		newSessList = new ArrayList();;
		logoutSessList = new ArrayList();
		loggedOutHash = new Hashtable();
		ddHashtable = new Hashtable();
		
		Enumeration keys = sessHash.keys();
		
		while(keys.hasMoreElements()) {
			
			String sessionId = (String)keys.nextElement();
			
			ArrayList sessData = (ArrayList)sessHash.get(sessionId);
			
			// Holds the assigned lines already handled in this session, which getDDLine skips.
			ArrayList assignedList =  new ArrayList();

			if(sessData!= null && sessData.size() > 0)
			{

				for(int j=0;j<sessData.size();j++)
				{
					String valueData =(String)sessData.get(j);
					if(valueData.indexOf("session.assigned") > -1)
					{
						String citrixId= "";
						ArrayList DDList = new ArrayList();
						if((valueData.indexOf("remote_desktop.citrix")>-1) && (valueData.indexOf("allow") < 0))
						{
							// The id runs from just after ".citrix." (8 characters) to the first
							// space in the line. For example, "x.remote_desktop.citrix.d1 1" gives
							// "d1". If the first space comes before that point, substring throws
							// and the whole pass is dropped.
							citrixId= valueData.substring(valueData.indexOf(".citrix.")+8,valueData.indexOf(" "));
							System.out.println("citrix line :"+citrixId);
			
							// getDDLine returns a string on every path, so each matching id ends
							// up in sessList.
							String ddData = getDDLine(sessData,assignedList);

							if(ddData != null)
							{
								DDList.add(ddData);
							}

							System.out.println(entity+" DDLIST ::"+DDList);
							
							// Marking the line as used makes the next getDDLine call in the same
							// session pick the next unhandled assigned desktop line.
							assignedList.add(valueData);

							if(DDList != null && DDList.size() > 0)
							{
								sessList.add(citrixId);
								ddHashtable.put(citrixId,DDList);
							}
						
							// Only the first sighting sets the time, so the minutes measure covers
							// the whole life of the session.
							if(!prevTimeHash.containsKey(citrixId))
							{
								long loginTime = System.currentTimeMillis();
								prevTimeHash.put(citrixId,new Long(loginTime));
							}
						}
					}
				}
			}
		}

		double logoutSession =0;

		double percentInc=0;

		double newSessCount = 0;

		double totalSessions = 0;
		
		// With no previous list (the first pass), both the new and logged-out counts stay 0.
		if(prevList != null && prevList.size()>0)
		{

			for(int i=0;i<sessList.size();i++)
			{
				String citrixSessid=(String)sessList.get(i);

				if(!prevList.contains(citrixSessid))
				{
					newSessList.add(citrixSessid);
				}
			}
			for(int i=0;i<prevList.size();i++)
			{
				String prevCitrixid=(String)prevList.get(i);

				if(!sessList.contains(prevCitrixid))
				{
					logoutSessList.add(prevCitrixid);
				}
			}
		}

		logoutSession= (double)logoutSessList.size();
		newSessCount = newSessList.size();
		
		if(logoutSessList != null && logoutSessList.size() > 0)
		{
			// Walks the previous detail table, so every earlier id with no detail line this pass
			// is finished here.
			Enumeration logoutEnum = prevDDHash.keys();
			while(logoutEnum.hasMoreElements()){
			
				String oldSession = (String)logoutEnum.nextElement();
			
				if(!ddHashtable.containsKey(oldSession))
				{
					ArrayList curtMsgDetail = (ArrayList)prevDDHash.get(oldSession);
					
					// An id with no stored time throws here and the whole pass is dropped by the
					// catch below.
					long logonTime = (Long)prevTimeHash.get(oldSession);
					
					long currTime = System.currentTimeMillis();
					
					// Integer division: 185000 ms gives 3 minutes.
					long mins = (currTime-logonTime)/(60*1000);
									
					String curtMsg = (String)curtMsgDetail.get(0);
					
					// Replaces the last field (the "-" custom field from getDDLine) with the
					// minutes; a line ending in sep + "-" ends in sep + "3" after a 3-minute
					// session.
					String msgFormat = curtMsg.substring(0, curtMsg.lastIndexOf(fieldSep));
					
					curtMsg = msgFormat + fieldSep+mins;
					
					// This changes in place the list stored in prevDDHash, because that table's
					// clone shares its list objects.
					curtMsgDetail.remove(0);
					
					curtMsgDetail.add(curtMsg);
		
					loggedOutHash.put(oldSession, curtMsgDetail);
					
					// Dropping the time means the same id gets a fresh start time if it appears
					// again.
					prevTimeHash.remove(oldSession);
				}
			}
		}

		prevList = (ArrayList)sessList.clone();

		//get a clone of the current DDHash
		prevDDHash = (Hashtable)ddHashtable.clone();

		totalSessions = (double)sessList.size();

		if(totalSessions > 0 && newSessCount >= 0 )
		{
			// For example, 2 new ids out of 8 in total give 25.0.
			percentInc = (newSessCount*100/totalSessions);
		}
		
		ArrayList measureList =  new ArrayList();

		measureList.add(new Double(totalSessions));
		measureList.add(new Double(newSessCount));
		measureList.add(new Double(percentInc));
		measureList.add(new Double(logoutSession));

		System.out.println(entity+" measureList:"+measureList);
			
		// Reported as one row with no key: total, new, percent new, logged out.
		addNewMeasure(measureList);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}//End of computeMeasures
	
	/*
	 * gets the detail for each session
	 *
	 */
	private String getDDLine( ArrayList li , ArrayList assigned ) 
	{
		String ddMsg = "";
		try
		{
			String logonName = "";
			String clientIp = "";
			String accessPro = "";
			String citrixName = "";
			String citrixPort = "";
			String citrixDesk = "";
			String customField = "-";
			int citrixFound = 0;

			for( int k=0; k<li.size(); k++ ) 
			{
				String tmp = ((String)li.get(k)).trim();
			
				if( assigned.contains(tmp) ) 
				{
					continue;
				}
				if( tmp.indexOf("session.access.profile ") > -1 ) 
				{
					String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
					if(val != null)
					{
						accessPro = val ;
					}
					else
					{
						accessPro= "-" ;
					}
				}
				if( tmp.indexOf("session.logon.last.logonname ") > -1 ) 
				{
					String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
					if(val != null)
					{
						logonName = val ;
					}
					else
					{
						logonName= "-" ;
					}
				}
				if( tmp.indexOf("session.user.clientip ") > -1 ) 
				{
					String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
					if(val != null)
					{
						clientIp = val ;
					}
					else
					{
						clientIp= "-" ;
					}
				}
				if( tmp.indexOf("session.server.network.name ") > -1 ) 
				{
					String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
					if(val != null)
					{
						citrixName = val ;
					}
					else
					{
						citrixName= "-" ;
					}
				}
				if( tmp.indexOf("session.server.network.port ") > -1 ) 
				{
					String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
					if(val != null)
					{
						citrixPort = val ;
					}
					else
					{
						citrixPort= "-" ;
					}

				}

				if( ( tmp.indexOf("session.assigned") > -1 ) && ( citrixFound == 0 ) ) 
				{
					if((tmp.indexOf("remote_desktop.citrix") > -1 ) && (tmp.indexOf("allow") < 0))  
					{
						String val = (tmp.substring(tmp.lastIndexOf(" "), tmp.length()));
						if(val != null)
						{
							citrixDesk = val ;
							citrixFound= 1;
						}
						else
						{
							citrixDesk= "-" ;
						}
					}
				}	
			}
			ddMsg = logonName + fieldSep + clientIp + fieldSep + accessPro + fieldSep + citrixName + fieldSep + citrixPort + fieldSep + citrixDesk + fieldSep + customField;
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		return ddMsg;
	}

	/**
	 * Clears only this pass's tables; prevList, prevDDHash and prevTimeHash are left so
	 * comparisons continue.
	 */
	public void freeTest()
	{
		newSessList = new ArrayList();
		logoutSessList = new ArrayList();
		loggedOutHash = new Hashtable();
		ddHashtable = new Hashtable();
	}


	public static void main(String args[]) {
		F5ApmCtxLoginTest t = new F5ApmCtxLoginTest(args);
				
		Hashtable ht = new Hashtable();	
		t.computeMeasures(ht);
	}
}
