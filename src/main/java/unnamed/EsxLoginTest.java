/*
 * Computes four measures per poll: current users, new logins, login rate and logouts. It gets them
 * by comparing the per-name lists of logged-on users from this poll with the lists kept from the
 * previous poll. Session start times are kept across polls in prevSessionStartTime, keyed by
 * "name~#~user". Each logout appends to user, timeduration and starttime at the same index, and
 * each new login appends to dd_NewLogins; EsxLoginTest_DD reads these lists after the poll. The
 * first poll that returns guest info only seeds the start-time table and reports -5 for every
 * measure.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

class EsxLoginTest extends VmEsx3iBase
{
	
	/**
	 * The session map from the previous poll (name to list of user strings). At the end of each
	 * computeMeasures call it is replaced by the current map, or by an empty table when no guest
	 * info came back.
	 */
	private  java.util.Hashtable prevSessions = null;
	
	/**
	 * Maps "name~#~user" to the Long start time in milliseconds. It is created on the first poll
	 * with guest info, gains an entry per new login and loses the entry on logout. Its size is
	 * reported as the user count.
	 */
	private  java.util.Hashtable prevSessionStartTime = null;
	
	/**
	 * The user, starttime and timeduration lists run in parallel, with one entry per logout found
	 * in the last call. EsxLoginTest_DD refuses to use them if their sizes differ.
	 */
	public ArrayList user = null;
	
	public ArrayList starttime = null;
	
	public ArrayList timeduration = null;
	
	/**
	 * Stays true until a call with guest info reaches the baseline step, because no deltas can be
	 * computed before a previous map exists.
	 */
	boolean firstTime = true;
	
	/**
	 * Holds one "name~#~user~#~date" string per new login seen in the last call.
	 */
	public ArrayList dd_NewLogins = new ArrayList();
	
	// VM name -> guest OS name, used when VMs without user names are reported
	private java.util.Hashtable vm_os_hash = new java.util.Hashtable();
	// VM name -> whether desktop experience is enabled on the guest OS
	private java.util.Hashtable serverOSWithDesktopExpHash = new java.util.Hashtable();
	
	public EsxLoginTest(String arguments[])
	{
		super(arguments);
		// Matches the four values passed to addNewMeasure on every path: users, new logins, login
		// rate, logouts.
		setMeasureCount(4);
		// A missing or empty Exclude_IP, or "none" in any case, clears the exclusion list.
		String exIps = getValueForParam("Exclude_IP");
		if(exIps == null || exIps.length() <= 0 || exIps.equalsIgnoreCase("none"))	
			esx.setExcludeIps(null);
		else
			esx.setExcludeIps(exIps);
		esx.fromInsideView = true;
	}

	
	/**
	 * Runs three polls 10 seconds apart; the first only sets the baseline, and any exception ends
	 * the loop silently.
	 */
	public static void main(String ar[])
	{
		EsxLoginTest et = new EsxLoginTest(ar);
		try
		{
			
			for(int i=0; i < 3; i++)
			{
					Hashtable hCounters = new Hashtable();	
					et.computeMeasures(hCounters);
					Thread.sleep(10000);
			}
			
		}
		catch(Exception e){}
	}
	
	public void freeTest()
	{
		
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		
	}
	
	/**
	 * Builds "MM/dd/yyyy HH:mm" in the US locale by reusing one formatter with a second pattern.
	 * It returns "-" if formatting throws.
	 */
	private String convertInstallDate(Date dtInstall)
	{
		String strConvertedDate = "-";
		try
		{
			Locale locale = Locale.US;
			
			SimpleDateFormat sdf_date = new SimpleDateFormat("MM/dd/yyyy",locale);
			
			StringBuffer sbfDate = new StringBuffer("");
			
			sbfDate.append(sdf_date.format(dtInstall));
			
			sdf_date.applyPattern("HH:mm");
			
			sbfDate.append(" ");
			
			sbfDate.append(sdf_date.format(dtInstall));
			
			strConvertedDate = sbfDate.toString();
			
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		
		return strConvertedDate;
		
	}
	
	/**
	 * Swaps the first two "/"-separated tokens, so "a/b/c/d" becomes "b/a/c" and any tokens after
	 * the third are dropped. With fewer than three tokens it returns "-".
	 */
	private String swapDateAndMonth(String inDate)
	{
		String convertedDate = "-";
		try
		{
			StringTokenizer sTok = new StringTokenizer(inDate,"/");
			
			if(sTok.countTokens() >= 3)
			{
				String str1 = sTok.nextToken();
				String str2 = sTok.nextToken();
				String str3 = sTok.nextToken();
				convertedDate = str2 + "/" + str1 + "/" + str3;
			}
			
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		return convertedDate;
		
	}
	
	/**
	 * Resets the per-call lists and fetches guest info. It then takes one of the branches below,
	 * chosen by whether the previous and current session maps are empty and whether this is the
	 * first call. Finally it reports the four values and keeps the current map for the next call.
	 */
	public void computeMeasures(Hashtable hCounters)
	{	

		// -5.0 marks a measure as not computed, and it is reported as-is by any path that never
		// assigns the value.
		double dUsers = -5.0;
		double dNewLogins = -5.0;
		double dLoginRate = -5.0;
		double dLogouts = -5.0;

		// These lists are rebuilt each call, so EsxLoginTest_DD only sees sessions from this poll.
		user = new ArrayList();
		timeduration = new ArrayList();
		starttime = new ArrayList();
		dd_NewLogins = new ArrayList();
		vm_os_hash = new java.util.Hashtable();
		serverOSWithDesktopExpHash = new java.util.Hashtable();
		
		EgDateInfo dIdObj = new EgDateInfo();
		// currentTime serves both as the start time of new logins and as the end point of logout
		// durations.
		long currentTime = dIdObj.egetUTCDate(false);
			
		// The same boxed Long is stored as the start time of every new login in this poll.
		Long lNewTime = new Long(currentTime);
		
		EsxHelper eh = EsxHelper.getEsxHelper();
		
		ArrayList alVmGuestInfo = null;
		
		alVmGuestInfo = eh.getAllVmGuests(esx);
		
		// With no guest info, every previously known session with a recorded start time counts as
		// a logout. In that case users, new logins and rate are all reported as 0.
		if(alVmGuestInfo == null)
		{
			if(prevSessions != null && prevSessions.size() != 0)
			{
				Enumeration ne1 = prevSessions.keys();
				String name = "";
				
				double iLogoutCount = 0.0;
				
				while(ne1.hasMoreElements())
				{
					name = (String)ne1.nextElement();
					ArrayList value = (ArrayList)prevSessions.get(name);
					if(EgMainAgent.isReportVmWithoutUserName )
					{
						String strOsName="";
						if((vm_os_hash!=null)&&(vm_os_hash.containsKey(name)))
						{
							strOsName = (String)vm_os_hash.get(name);
								
						}
						// Skip VMs without a desktop OS unless desktop experience is enabled
						if(!isDesktopOperatingSystem(strOsName)){
							
							boolean isExp=false;
							Boolean expFlag = (Boolean)serverOSWithDesktopExpHash.get(name);
							if(expFlag!=null)
								isExp=(boolean)expFlag;
								
								
							if(!isExp)
							{
								continue;
							}
						}
					}
	
					if(value != null && value.size() > 0)
					{
						int iSize = value.size();
						for(int i=0;i < iSize; ++i)
						{
							String tempUser = (String)value.get(i);
							String uKey = name + "~#~" + tempUser;
							
							if(prevSessionStartTime != null)
							{
								Long lStartTime = (Long)prevSessionStartTime.get(uKey);
								
								if(lStartTime != null)
								{
									long lTime = lStartTime.longValue();
									// Converts milliseconds to minutes: a start 120000 ms before
									// now gives 2.0. A negative result (a start time later than
									// now) is skipped and not counted.
									double xTime = (currentTime - lTime)/(1000*60*1.0);
									
									if(xTime < 0)
									{
										continue;
									}
									iLogoutCount += 1.0;
									
									user.add(uKey);
									timeduration.add(new Double(xTime));
									
									Date dtTime = new Date(lTime);
									String strStartDate = dIdObj.egetDate(lTime);
									strStartDate = swapDateAndMonth(strStartDate);
									starttime.add(strStartDate);
								}
							}
						}
					}
				}
				
				// Removing the logged-out keys stops them from being reported again. The user list
				// holds exactly the keys removed.
				for(int i=0;i < user.size();++i)
				{
					String tempKey = (String)user.get(i);
					prevSessionStartTime.remove(tempKey);
				}
				
				ArrayList alValue = new ArrayList();
				
				alValue.add(new Double(0.0));
				alValue.add(new Double(0.0));
				alValue.add(new Double(0.0));
				alValue.add(new Double(iLogoutCount));
				
				addNewMeasure(alValue);
				
				prevSessions = new java.util.Hashtable();
							
				return;
			}
			
			// With no previous sessions all four measures are 0. firstTime is left unchanged on
			// this path.
			ArrayList alValue = new ArrayList();
			alValue.add(new Double(0.0));
			alValue.add(new Double(0.0));
			alValue.add(new Double(0.0));
			alValue.add(new Double(0.0));
			
			addNewMeasure(alValue);
			
			prevSessions = new java.util.Hashtable();
			
			return;
			
		}
		else
		{
			// Records each VM's OS name and desktop-experience flag for the filters below. Null or
			// empty OS names are not stored, so a lookup falls back to "".
			if(EgMainAgent.isReportVmWithoutUserName )
			{
				if(alVmGuestInfo != null && alVmGuestInfo.size() > 0)
				{
					for(int i = 0; i < alVmGuestInfo.size(); i++) 
					{
						VmGuest vmGuest = (VmGuest)alVmGuestInfo.get(i);
						if(vmGuest != null)
						{
							String strName = vmGuest.getVmName();
							VmGuestOsInfo osInfo = vmGuest.getOsInfo();
							String strOsName = "";
							boolean desktopExpEnabled=false;
							if(osInfo!=null){
								strOsName = osInfo.getOsName();
								desktopExpEnabled=osInfo.getDesktopExperienceEnabled();
							}
							if(strOsName!=null&&strOsName.length()>0){	
								vm_os_hash.put(strName,strOsName);
							}
							serverOSWithDesktopExpHash.put(strName,new Boolean(desktopExpEnabled));
						}
					}
				}
			}
		}

		// Returns name to list of user strings. The loop below trims it in place before it is
		// compared or kept.
		Hashtable currentSessions = eh.getLoggedOnUsers(alVmGuestInfo, reportingName);
		
		if(currentSessions != null && currentSessions.size() > 0)
		{
			Enumeration ne1 = currentSessions.keys();
			String name = "";
			
			while(ne1.hasMoreElements())
			{
				name = (String)ne1.nextElement();
				
				ArrayList value = (ArrayList)currentSessions.get(name);

				// An entry whose first user is "No one is", or whose list is empty, is dropped so
				// it counts as having no sessions.
				if(value != null && value.size() > 0 && ((String)value.get(0)).equals("No one is"))
				{
					currentSessions.remove(name);
				}
				
				else if(value.size() == 0)
				{
					currentSessions.remove(name);
				}
				// If a VM has no user name, there is no use fetching its session info
				if(EgMainAgent.isReportVmWithoutUserName )
				{
					String strOsName="";
					if((vm_os_hash!=null)&&(vm_os_hash.containsKey(name)))
					{
						strOsName = (String)vm_os_hash.get(name);
							
					}
					// Drop VMs without a desktop OS unless desktop experience is enabled
					if(!isDesktopOperatingSystem(strOsName)){
						boolean isExp=false;
						Boolean expFlag = (Boolean)serverOSWithDesktopExpHash.get(name);
						if(expFlag!=null)
							isExp=(boolean)expFlag;
						if(!isExp)
						{
							currentSessions.remove(name);
							continue;
						}
					}
				}
				
			}
		}
		
		// Both polls have sessions. A name missing now means all of its previous users logged out;
		// a name present in both has its two user lists compared.
		if((prevSessions != null && prevSessions.size() > 0) && (currentSessions != null && currentSessions.size() > 0))
		{
			dLogouts = 0.0;
			
			Enumeration ne2 = prevSessions.keys();
			
			String name1 = "";
			
			while(ne2.hasMoreElements())
			{
				name1 = (String)ne2.nextElement();
				ArrayList userSessions = (ArrayList) prevSessions.get(name1);

				ArrayList currentSess = (ArrayList) currentSessions.get(name1);
				
				// Each previous user of a name that has gone, if a start time is recorded, counts
				// as one logout.
				if(!currentSessions.containsKey(name1))
				{
					if(userSessions != null && userSessions.size() > 0)
					{
						String tempVal = null;
						String uKey1 = null;
						for(int i=0;i < userSessions.size();++i)
						{
							tempVal = (String)userSessions.get(i);
							uKey1 = name1 + "~#~" + tempVal;
							
							if(prevSessionStartTime != null)
							{
								Long lStartTime = (Long)prevSessionStartTime.get(uKey1);
								
								if(lStartTime != null)
								{
									long lTime = lStartTime.longValue();
									double xTime = (currentTime - lTime)/(1000*60*1.0);
									
									if(xTime < 0)		
									{
										continue;
									}
									dLogouts += 1.0;
									
									user.add(uKey1);
									timeduration.add(new Double(xTime));
									
									Date dtTime = new Date(lTime);
									String strStartDate = dIdObj.egetDate(lTime);
									strStartDate = swapDateAndMonth(strStartDate);
									starttime.add(strStartDate);
								}
							}
						}
					}
					
					continue;
				}
				
				// A user in the previous list but not in the current one for the same name counts
				// as a logout.
				if(currentSess != null)
				{
					if(userSessions != null && currentSess != null && userSessions.size() > 0 && currentSess.size() > 0)
					{
						String uKey = null;
						for(int i=0;i < userSessions.size();++i)
						{
							String tempVal = (String)userSessions.get(i);
							uKey = name1 + "~#~" + tempVal;
							
							if(!currentSess.contains(tempVal))
							{
								if(prevSessionStartTime != null)
								{
									Long lStartTime = (Long)prevSessionStartTime.get(uKey);
									
									if(lStartTime != null)
									{
										long lTime = lStartTime.longValue();
										
										double xTime = (currentTime - lTime)/(1000*60*1.0);
										if(xTime < 0)
										{
											continue;
										}
										
										dLogouts += 1.0;
										
										user.add(uKey);
										timeduration.add(new Double(xTime));
										
										Date dtTime = new Date(lTime);
										String strStartDate = dIdObj.egetDate(lTime);
										strStartDate = swapDateAndMonth(strStartDate);
										starttime.add(strStartDate);
									}
								}
							}
						}
					}
				}
			}
			
			// Logged-out keys are dropped before the count, so dUsers covers only sessions still
			// open.
			for(int i=0;i < user.size();++i)
			{
				String tempKey = (String)user.get(i);
				prevSessionStartTime.remove(tempKey);
			}
			
			dNewLogins = 0.0;
			dUsers = 0.0;
			dLoginRate = 0.0;
			
			// A new login is a user under a name absent last poll, or a user missing from that
			// name's previous list. It counts only if no start time is recorded for it yet.
			Enumeration ne3 = currentSessions.keys();
			
			while(ne3.hasMoreElements())
			{
				name1 = (String)ne3.nextElement();
				
				ArrayList currentSess1 = (ArrayList) currentSessions.get(name1);

				ArrayList userSess = (ArrayList) prevSessions.get(name1);

				if(!prevSessions.containsKey(name1))
				{	
					if((currentSess1 != null) && (currentSess1.size() > 0))
					{
						String uKey = null;
						
						for(int i=0;i < currentSess1.size();++i)
						{
							String tempVal = (String)currentSess1.get(i);
							uKey = name1 + "~#~" + tempVal;
							
							if(prevSessionStartTime != null)
							{
								Long lStartTime = (Long)prevSessionStartTime.get(uKey);
								
								if(lStartTime == null)
								{
									dNewLogins += 1.0;
									
									prevSessionStartTime.put(uKey,lNewTime);
									String strDate = dIdObj.egetDate(lNewTime.longValue());
									strDate = swapDateAndMonth(strDate);
									String ddStr = uKey + "~#~" + strDate;
									dd_NewLogins.add(ddStr);
								}
							}
						}
					}
					
					continue;
				}
				
				if((currentSess1 != null) && (userSess != null) && (currentSess1.size() > 0)  && (userSess.size() > 0))
				{
					String uKey = null;
					
					for(int i=0;i < currentSess1.size();++i)
					{
						String tempVal = (String)currentSess1.get(i);
						uKey = name1 + "~#~" + tempVal;
						
						if(!userSess.contains(tempVal))
						{
							if(prevSessionStartTime != null)
							{
								Long lStartTime = (Long)prevSessionStartTime.get(uKey);
								
								if(lStartTime == null)
								{
									dNewLogins += 1.0;
									
									prevSessionStartTime.put(uKey,lNewTime);
									String strDate = dIdObj.egetDate(lNewTime.longValue());
									strDate = swapDateAndMonth(strDate);
									String ddStr = uKey + "~#~" + strDate;
									dd_NewLogins.add(ddStr);
								}
							}
						}
					}
				}
			}
			
			if(prevSessionStartTime != null)
			{
				// dUsers is the size of the start-time table, that is, every tracked open session
				// rather than only this poll's lists.
				dUsers = (double)prevSessionStartTime.size();
			}
			
			if(dUsers > 0)
			{
				// Login rate is the percentage of new logins among users, for example 3 new logins
				// among 12 users gives 25.0.
				dLoginRate = (dNewLogins * 100)/dUsers;
			}
		}
		
		// Nothing was seen last poll but sessions exist now. Every user without a recorded start
		// time is a new login, and logouts are 0.
		if(firstTime == false && (prevSessions == null || prevSessions.size() == 0) && (currentSessions != null && currentSessions.size() > 0))
		{
			dNewLogins = 0.0;
			dUsers = 0.0;
			dLogouts = 0.0;
			dLoginRate = 0.0;
			
			Enumeration ne3 = currentSessions.keys();
			
			String name1 = "";
			
			while(ne3.hasMoreElements())
			{
				name1 = (String)ne3.nextElement();
				
				ArrayList currentSess1 = (ArrayList) currentSessions.get(name1);

				if((currentSess1 != null) && (currentSess1.size() > 0))
				{
					String uKey = null;
					
					for(int i=0;i < currentSess1.size();++i)
					{
						String tempVal = (String)currentSess1.get(i);
						uKey = name1 + "~#~" + tempVal;
						
						if(prevSessionStartTime != null)
						{
							Long lStartTime = (Long)prevSessionStartTime.get(uKey);
							
							if(lStartTime == null)
							{
								dNewLogins += 1.0;
								
								prevSessionStartTime.put(uKey,lNewTime);
								String strDate = dIdObj.egetDate(lNewTime.longValue());
								strDate = swapDateAndMonth(strDate);
								String ddStr = uKey + "~#~" + strDate;
								dd_NewLogins.add(ddStr);
							}
						}
					}
				}
			}
			
			if(prevSessionStartTime != null)
			{
				dUsers = (double)prevSessionStartTime.size();
			}
			
			if(dUsers > 0)
			{
				dLoginRate = (dNewLogins * 100)/dUsers;
			}
		}
		// Sessions existed last poll but none now. Each previous user with a start time is a
		// logout, and the users left in the table are reported.
		if(firstTime == false && (currentSessions == null || currentSessions.size() == 0) && (prevSessions != null && prevSessions.size() > 0))
		{
			dLogouts = 0.0;
			dNewLogins = 0.0;
			dUsers = 0.0;
			dLoginRate = 0.0;
			
			Enumeration ne2 = prevSessions.keys();
			
			String name1 = "";
			
			while(ne2.hasMoreElements())
			{
				name1 = (String)ne2.nextElement();
				
				ArrayList userSessions = (ArrayList) prevSessions.get(name1);

				String tempVal = null;
				String uKey = null;
				
				for(int i=0;i < userSessions.size();++i)
				{
					tempVal = (String)userSessions.get(i);
					uKey = name1 + "~#~" + tempVal;
					
					if(prevSessionStartTime != null)
					{
						Long lStartTime = (Long)prevSessionStartTime.get(uKey);
						
						if(lStartTime != null)
						{
							long lTime = lStartTime.longValue();
							double xTime = (currentTime - lTime)/(1000*60*1.0);
							if(xTime < 0)
							{
								continue;
							}
							
							dLogouts += 1.0;
							
							user.add(uKey);
							timeduration.add(new Double(xTime));
							
							Date dtTime = new Date(lTime);
							String strStartDate = dIdObj.egetDate(lTime);
							strStartDate = swapDateAndMonth(strStartDate);
							starttime.add(strStartDate);
						}
					}
				}
			}
			
			for(int i=0;i < user.size();++i)
			{
				String tempKey = (String)user.get(i);
				prevSessionStartTime.remove(tempKey);
			}
			
			if(prevSessionStartTime != null)
			{
				dUsers = (double)prevSessionStartTime.size();
			}
		}
		// With no sessions in either poll, all four measures are 0.
		if(firstTime == false && (currentSessions == null || currentSessions.size() == 0) && (prevSessions == null || prevSessions.size() == 0))
		{
			dUsers = 0.0;
			dNewLogins = 0.0;
			dLoginRate = 0.0;
			dLogouts = 0.0;
		}
		// This is reached on the first call with guest info. It reports -5 for all four measures
		// and records every current user with this poll's time, so those users are not later
		// counted as new logins.
		if(firstTime == true)
		{
			prevSessions = new java.util.Hashtable();
			
			firstTime = false;
			
			dNewLogins = -5.0;
			dLoginRate = -5.0;
			dLogouts = -5.0;
			dUsers = -5.0;
			
			prevSessionStartTime = new java.util.Hashtable();
			
			user = new ArrayList();
			timeduration = new ArrayList();
			starttime = new ArrayList();
			dd_NewLogins = new ArrayList();
			
			if(currentSessions != null && currentSessions.size() > 0)
			{
				Enumeration ne5 = currentSessions.keys();
				
				String name2 = "";
				
				while(ne5.hasMoreElements())
				{
					name2 = (String)ne5.nextElement();
					
					ArrayList currentSess2 = (ArrayList) currentSessions.get(name2);

					if((currentSess2 != null) && (currentSess2.size() > 0))
					{
						for(int i=0;i < currentSess2.size();++i)
						{
							String tempVal = (String)currentSess2.get(i);
							String uKey = name2 + "~#~" + tempVal;
							
							prevSessionStartTime.put(uKey,lNewTime);
						}
					}
				}
			}
		}
			
		ArrayList alValue = new ArrayList();
		
		alValue.add(new Double(dUsers));
		alValue.add(new Double(dNewLogins));
		alValue.add(new Double(dLoginRate));
		alValue.add(new Double(dLogouts));
		
		addNewMeasure(alValue);
		
		// The trimmed current map, the same object, becomes the baseline for the next call.
		prevSessions = currentSessions;
	}

}
