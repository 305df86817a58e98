/*
 * Turns each cycle's list of session rows into login measures. For every session group it reports
 * a session count, new logins, new logins as a percent of that count and logouts, plus a summed
 * row. computeMeasures reads the rows after collectMetrics, buckets them either by protocol or by
 * machine kind and protocol, and hands the buckets to one of two matching builders. Both builders
 * compare the current sessions with prevSessions from the last cycle and keep a per-group map of
 * first-seen times in prevSessionStartTime, which is how a logout gets a duration in minutes. The
 * first cycle only stamps start times, so the history persists across calls and isFirstTime must
 * flip after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDLoginTest extends CtxXcXDTestBase 
{
    /**
     * Maps a group name to the current cycle's sID-to-session map, and only groups that have
     * sessions get an entry. It is replaced with a new table by freeTest and by each
     * computeMeasures run that gets past the early returns.
     */
    public Hashtable currentSessionDDHash = new Hashtable();
    /**
     * Maps a group name to the sessions found logged out this cycle, each with its duration
     * appended. Every processed group gets an entry, which may be empty.
     */
    public Hashtable logoutSessionDDHash = new Hashtable();
    
	/**
	 * Index i of machineType and newMachineType name the same group (0 for server, 1 for client),
	 * so setInitializeForDD builds the same group names that getSessionsByMachineType uses.
	 */
	private static String[] machineType = new String[] {"Windows Server OS", "Windows Client OS"};
	private static String[] newMachineType = new String[] {"Server OS Machines", "Desktop OS Machines"};
	/**
	 * "All" is skipped when seeding groups, because it only names summed rows.
	 */
	private static String[] descriptor = new String[] {"HDX", "RDP", "All"};
	/**
	 * The keys are group names such as "Windows Server OS:HDX" or "HDX". The inner map is the
	 * sID-keyed map from the last cycle, stored by reference.
	 */
	private Hashtable prevSessions = new Hashtable();//key-test name, value-Hashtable that
	//contains key-sessionKey, value-session
	private Hashtable prevSessionStartTime = new Hashtable();//key-test name, value-Hashtable that
	//contains key-sessionKey, value-session start time
	private boolean isFirstTime = true;	
	/**
	 * Set only in the constructor. It chooses between the two bucketing and measure paths.
	 */
	private boolean isReportByMachineType = true;
	/**
	 * When false, computeMeasures stops after collectMetrics, so no login measures are added and
	 * no history is kept.
	 */
	private boolean isShowSiteWideInfo = true;
	
	/**
	 * Each flag is true only for "true" or "yes" in any case, with spaces trimmed. A missing
	 * parameter or any other value makes it false, which overrides the field default.
	 */
	public CtxXcXDLoginTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        String valueStr = getValueForParam("Report_by_machine_type");
        if (valueStr != null && (valueStr.trim().equalsIgnoreCase("true") ||
        		valueStr.trim().equalsIgnoreCase("yes"))) {
        	isReportByMachineType = true;
        } else {
        	isReportByMachineType = false;
        }
        
        valueStr = getValueForParam("Show_site_wide_information");
        if (valueStr != null && (valueStr.trim().equalsIgnoreCase("true") ||
        		valueStr.trim().equalsIgnoreCase("yes"))) {
        	isShowSiteWideInfo = true;
        } else {
        	isShowSiteWideInfo = false;
        }
    }
    
    /**
     * Drops the two published maps, while the history in prevSessions and prevSessionStartTime
     * stays.
     */
    public void freeTest()
    {
        currentSessionDDHash = new Hashtable();
        logoutSessionDDHash = new Hashtable();
    }
    
    /**
     * The hash argument is not read, because input comes from outputHash as filled by
     * collectMetrics. Any exception is logged with its stack trace and ends the cycle. isFirstTime
     * is then left unchanged, so the next call runs as a first cycle again.
     */
    public void computeMeasures(Hashtable hash)
    {
        try
        {
        	collectMetrics();
        	// When nothing is collected, no measures are added and the saved history is not
        	// touched.
        	if (outputHash == null || outputHash.size() == 0) {
        	    return;
        	}
        	
        	if (!isShowSiteWideInfo) {
        		return;
        	}   
        	
        	// Each row is a list read by position in the bucketing methods.
        	ArrayList sessions = (ArrayList)outputHash.get(this.reportingName + ":" + "Sessions");
        	
        	currentSessionDDHash = new Hashtable();
        	logoutSessionDDHash = new Hashtable();
        	// Seeding runs before the builders, so every configured group already has empty
        	// history maps on the first cycle.
        	if (isFirstTime)
        		setInitializeForDD();
        	if (isReportByMachineType) {
        		Hashtable sessionsMap = this.getSessionsByMachineType(sessions);
        		addToReportByMachineTypeMeasures(sessionsMap);
        	} else {
        		Hashtable sessionsMap = this.getSessionsByProtocolType(sessions);
        		addToAllMeasures(sessionsMap);
        	}
        	
        	// This is cleared only after a full pass, so later cycles compare against the start
        	// times just recorded.
        	isFirstTime = false;
        }
        catch(Exception e)
        {
            String stackStr = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, stackStr);
        }
    }

    /**
     * For each type ("Server", "Client") it builds one row per group and then one summed row named
     * for the type. Within a group, keys in the previous map but not the current one are logouts,
     * and keys absent from the start-time map are new logins. The session count is the start-time
     * map size after both updates. Example: 10 tracked, 2 logouts removed and 3 new added gives
     * 11, so the percent is 3*100/11 ≈ 27.27.
     */
    private void addToReportByMachineTypeMeasures(Hashtable sessionsMap) {
    	Enumeration typeEnum = sessionsMap.keys();
    	double totalMidnight = 0;
    	double newLoginTotal = 0;
    	double newLoginPercentTotal = 0;
    	double logoutTotal = 0;
    	while (typeEnum.hasMoreElements()) {
    		String type = (String)typeEnum.nextElement();
    		Hashtable table = (Hashtable)sessionsMap.get(type);
    		// getSessionsByMachineType always gives each type two groups, so this only skips maps
    		// that were built some other way.
    		if (table == null || table.size() < 2) {
    			continue;
    		}
    		
    		// Totals restart for each type, so each summed row covers only that type's groups.
    		totalMidnight = 0.0;
    		newLoginTotal = 0.0;
    		newLoginPercentTotal = 0.0;
    		logoutTotal = 0.0;
    		Enumeration sessionEnum = table.keys();
    		while (sessionEnum.hasMoreElements()) {
    			String sessionType = (String)sessionEnum.nextElement();
    			Hashtable sessions = (Hashtable)table.get(sessionType);
    			Hashtable prevSessionMap = (Hashtable)prevSessions.get(sessionType);
    			Hashtable prevSessionStartTimeMap = (Hashtable)prevSessionStartTime.get(sessionType);

    			double midnightCount = 0;
    		    double newLoginCount = 0;
    		    double newLoginPercent = 0;
    		    double logoutCount = 0;
    		    Hashtable logoutSessionMap = new Hashtable();
    		    // This is the usual case, with both history and current sessions present.
    		    if (prevSessionMap != null && prevSessionMap.size() > 0 && sessions != null && sessions.size() > 0) {
    		    	//Calculate LogoutCount
    		    	logoutCount = 0;
    		    	Enumeration prevKeys = prevSessionMap.keys();
    		    	while (prevKeys.hasMoreElements()) {
    		    		String prevSessionKey = (String)prevKeys.nextElement();
    		    		ArrayList session = (ArrayList)prevSessionMap.get(prevSessionKey);
    		    		// The session is still present, so it is not a logout.
    		    		if (sessions.containsKey(prevSessionKey)) {
    		    			continue;
    		    		} else {
    		    			long startTime = 0;
    		    			double curEndTime = System.currentTimeMillis();
    		    			// A logout needs a recorded start time. Without one, the key is left
    		    			// alone and not counted.
    		    			if (prevSessionStartTimeMap != null && prevSessionStartTimeMap.containsKey(prevSessionKey)) {
    		    				Long longVal = (Long) prevSessionStartTimeMap.get(prevSessionKey);
    		    				if (longVal != null) {
    		    					startTime = longVal.longValue();
    		    				} else {
    		    					continue;
    		    				}
    		    			    // The key is removed before the duration check, so a key that
    		    			    // fails the check also stops being tracked.
    		    			    prevSessionStartTimeMap.remove(prevSessionKey);
    		    			    
    		    			    if (session != null && session.size() > 0) {
		    		    			// The duration runs from the first-seen time to now. A start
		    		    			// of 1,000,000 ms and a now of 1,900,000 ms give 900,000/60000
		    		    			// = 15 minutes. A negative value is skipped and not counted.
		    		    			double sessionDurationMinute = (curEndTime - startTime)/60000.0;
		    		    			if (sessionDurationMinute < 0) {
		    		    				continue;
		    		    			} 
		    		    			
		    		    			// The rounded minutes are appended to the session row itself,
		    		    			// which is the list held in prevSessions, and the row is then
		    		    			// published in logoutSessionMap.
		    		    			session.add(round(sessionDurationMinute, 4));
			    		    		logoutCount++;
			    		    		logoutSessionMap.put(prevSessionKey, session);
		    		    		}
    		    			}
    		    		} 
    		    	} //while (prevKeys.hasMoreElements())

    		    	//Record start times of sessions not seen before
		    		Enumeration curKeys = sessions.keys();
		    		// A key is new only if the start-time map lacks it, so a session seen in any
		    		// earlier cycle keeps its first stamp. With no start-time map, nothing is
		    		// counted.
		    		while (curKeys.hasMoreElements()) {
		    			String sessionKey = (String)curKeys.nextElement();
		    			if (prevSessionStartTimeMap == null) {
		    				continue;
		    			}
		    			
		    			if (!prevSessionStartTimeMap.containsKey(sessionKey)) {
			    			long timeMillis = System.currentTimeMillis();
	    				 	newLoginCount++;
	    				 	prevSessionStartTimeMap.put(sessionKey, new Long(timeMillis));
	    				} //if (!prevSessionStartTimeMap.containsKey(sessionKey))
		    		} //while (curKeys.hasMoreElements())
		    		
    		    	// This is taken after logouts are removed and new keys are added, so it counts
    		    	// every session still tracked for this group.
    		    	if (prevSessionStartTimeMap != null) {
    		    		midnightCount = prevSessionStartTimeMap.size();
					}
					if (midnightCount > 0) {
						newLoginPercent = (newLoginCount * 100)/midnightCount;
					}
	    		}
    		    
    		    // With no history (an empty previous map), every current session counts as a new
    		    // login and is stamped with now, replacing any older start time.
    		    if (!this.isFirstTime) {
    		    	if (prevSessionMap == null || prevSessionMap.size() == 0) {
    		    		midnightCount = 0.0;
    		    		newLoginCount = 0.0;
    		    		newLoginPercent = 0.0;
    		    		logoutCount = 0.0;
    		    		if (sessions != null && sessions.size() > 0) {
	    		    		Enumeration curKeys = sessions.keys();
	    		    		while (curKeys.hasMoreElements()) {
	    		    			String sessionKey = (String)curKeys.nextElement();
	    		    			if (!prevSessionMap.containsKey(sessionKey) && prevSessionStartTime != null) {
	    		    				long timeMillis = System.currentTimeMillis();
    			    				newLoginCount++;
    			    				prevSessionStartTimeMap.put(sessionKey, new Long(timeMillis));
	    		    			}
	    		    		}
    		    		}
    		    		
    		    		if (prevSessionStartTimeMap != null) {
    		    			midnightCount = prevSessionStartTimeMap.size();
    		    		}
    		    		if (midnightCount > 0) {
    		    			newLoginPercent = (newLoginCount * 100)/midnightCount;
    		    		}
    		    	}
    		    }
    		    
    		    // With no current sessions, every previous session that has a start time is
    		    // treated as a logout, as in the loop above. New logins and the percent stay zero.
    		    if (!this.isFirstTime) {
    		    	if (sessions == null || sessions.size() == 0) {
    		    		midnightCount = 0.0;
    		    		newLoginCount = 0.0;
    		    		newLoginPercent = 0.0;
    		    		logoutCount = 0.0;
    		    		if (prevSessionMap != null && prevSessionMap.size() > 0) {
	    		    		Enumeration prevKeys = prevSessionMap.keys();
	    		    		while (prevKeys.hasMoreElements()) {
	    		    			String prevSessionKey = (String)prevKeys.nextElement();
	    		    			ArrayList session = (ArrayList)prevSessionMap.get(prevSessionKey);

	    		    			{
	    		    				long startTime = 0;
	    		    				double curEndTime = System.currentTimeMillis();
	    		    				if (prevSessionStartTimeMap != null && prevSessionStartTimeMap.containsKey(prevSessionKey)) {
	    		    					Long longVal = (Long) prevSessionStartTimeMap.get(prevSessionKey);
	    		    					if (longVal != null) {
	    		    						startTime = longVal.longValue();
	    		    					} else {
	    		    						continue;
	    		    					}
	    		    				    prevSessionStartTimeMap.remove(prevSessionKey);
	    		    				    
	    		    				    if (session != null && session.size() > 0) {
			    		    				double sessionDurationMinute = (curEndTime - startTime)/60000.0;
			    		    				if (sessionDurationMinute < 0) {
			    		    					continue;
			    		    				} 
			    		    				
			    		    				session.add(round(sessionDurationMinute, 4));
				    		    			logoutCount++;
				    		    			logoutSessionMap.put(prevSessionKey, session);
			    		    			}
	    		    				}
	    		    			}
	    		    		}
	    		    	}
	    		    	
	    		    	// This counts the start times left after the removals.
	    		    	if (prevSessionStartTimeMap != null) {
	    		    		midnightCount = prevSessionStartTimeMap.size();
	    		    	}
    		    	}
    		    }

	    		// When both sides are empty, both branches above have run, and this zeroes all
	    		// four values.
	    		if (!this.isFirstTime && (sessions == null || sessions.size() == 0) &&
	    				(prevSessionMap == null || prevSessionMap.size() == 0)) {
	    			midnightCount = 0.0;
		    		newLoginCount = 0.0;
		    		newLoginPercent = 0.0;
		    		logoutCount = 0.0;
	    		}
	    		
	    		// First run: only record the start times of the current sessions
    		    if (this.isFirstTime) {
    		        // The start-time map is created when seeding left none. Then every current
    		        // session is stamped with one shared time.
    		        if (prevSessionStartTimeMap == null) {
    		        	prevSessionStartTimeMap = new Hashtable();
    		        	prevSessionStartTime.put(sessionType, prevSessionStartTimeMap);
    		        }

    	    		// On the first cycle, the login and logout values for each group and for the
    	    		// type total are reported as -5.0. The count is the current session count.
    	    		newLoginTotal = -5.0;
    	    		newLoginPercentTotal = -5.0;
    	    		logoutTotal = -5.0;
    		    	midnightCount = 0.0;
    	    		newLoginCount = -5.0;
    	    		newLoginPercent = -5.0;
    	    		logoutCount = -5.0;
    	    		
    		    	if (sessions != null && sessions.size() > 0) {
    		    		midnightCount = sessions.size();
    		    		Enumeration curKeys = sessions.keys();
    		    		long curTime = System.currentTimeMillis();
    		    		while (curKeys.hasMoreElements()) {
    		    			String sessionKey = (String)curKeys.nextElement();
    		    			prevSessionStartTimeMap.put(sessionKey, new Long(curTime));
    		    		}
    		    	}
    		    }
    		    
	    		// Session counts always add up. Login and logout totals only add up after the
	    		// first cycle, so on it they keep -5.0.
	    		totalMidnight += midnightCount;
	    		if (!this.isFirstTime) {
		    		newLoginTotal += newLoginCount;
		    		logoutTotal += logoutCount;
	    		}
	    		// The current map becomes next cycle's history. An absent or empty group stores an
	    		// empty table, so the next cycle takes the no-history path.
	    		if (sessions != null && sessions.size() > 0) {
	    			prevSessions.put(sessionType, sessions);
	    			currentSessionDDHash.put(sessionType, sessions);
	    		} else {
	    			prevSessions.put(sessionType, new Hashtable());
	    		}
	    		
	    		//Send logout sessions
	    		logoutSessionDDHash.put(sessionType, logoutSessionMap);
	    		
	    		// The row order is session count, new logins, new-login percent, logouts.
	    		ArrayList row = new ArrayList();
    			row.add(new Double(midnightCount));
    			row.add(new Double(newLoginCount));
    			row.add(new Double(newLoginPercent));
    			row.add(new Double(logoutCount));
    			addNewMeasure(sessionType, row); 
    		}
    		
    		// Type names other than Server and Client fall back to the plain "All" row name.
    		String colName = "All";
    		if (type.equalsIgnoreCase("Server")) {
    			colName = "Windows Server OS:All";
    			if (isReportByNewDescriptor) {
    				colName = "Server OS Machines:All";
    			}
    		} else if (type.equalsIgnoreCase("Client")) {
    			colName = "Windows Client OS:All";
    			if (isReportByNewDescriptor) {
    				colName = "Desktop OS Machines:All";
    			}
    		}
    		
    		// This is the percent over all groups of the type: 16 sessions with 4 new logins gives
    		// 25. It stays 0 when there are no new logins, and -5.0 on the first cycle.
    		if (totalMidnight > 0 && newLoginTotal > 0) {
    			newLoginPercentTotal = (newLoginTotal * 100)/totalMidnight;
    		}
    		
    		ArrayList row = new ArrayList();
			row.add(new Double(totalMidnight));
			row.add(new Double(newLoginTotal));
			row.add(new Double(newLoginPercentTotal));
			row.add(new Double(logoutTotal));
			addNewMeasure(colName, row);    		
    	}//while (typeEnum.hasMoreElements())
    }
    
    /**
     * Runs the same per-group steps as the machine-type builder, but over the protocol groups and
     * with no group-count check. The totals span every group and end in one "All" row.
     */
    private void addToAllMeasures(Hashtable sessionsMap) {
    	double totalMidnight = 0;
    	double newLoginTotal = 0;
    	double newLoginPercentTotal = 0;
    	double logoutTotal = 0;
    	
    	Enumeration sessionEnum = sessionsMap.keys();
		while (sessionEnum.hasMoreElements()) {
			String sessionType = (String)sessionEnum.nextElement();
			Hashtable sessions = (Hashtable)sessionsMap.get(sessionType);
			Hashtable prevSessionMap = (Hashtable)prevSessions.get(sessionType);
			Hashtable prevSessionStartTimeMap = (Hashtable)prevSessionStartTime.get(sessionType);

			double midnightCount = 0;
		    double newLoginCount = 0;
		    double newLoginPercent = 0;
		    double logoutCount = 0;
		    Hashtable logoutSessionMap = new Hashtable();
		    // Logouts are found first and then new logins, as in the machine-type builder, and the
		    // count is the start-time map size after both.
		    if (prevSessionMap != null && prevSessionMap.size() > 0 && sessions != null && sessions.size() > 0) {
		    	//Calculate LogoutCount
		    	logoutCount = 0;
		    	Enumeration prevKeys = prevSessionMap.keys();
		    	while (prevKeys.hasMoreElements()) {
		    		String prevSessionKey = (String)prevKeys.nextElement();
		    		ArrayList session = (ArrayList)prevSessionMap.get(prevSessionKey);
		    		if (sessions.containsKey(prevSessionKey)) {
		    			continue;
		    		} else {
		    			long startTime = 0;
		    			double curEndTime = System.currentTimeMillis();
		    			if (prevSessionStartTimeMap != null && prevSessionStartTimeMap.containsKey(prevSessionKey)) {
		    				Long longVal = (Long) prevSessionStartTimeMap.get(prevSessionKey);
		    				if (longVal != null) {
		    					startTime = longVal.longValue();
		    				} else {
		    					continue;
		    				}
		    			    // As above, removal comes first, so keys that fail the duration check
		    			    // are dropped too.
		    			    prevSessionStartTimeMap.remove(prevSessionKey);
		    			    
		    			    if (session != null && session.size() > 0) {
	    		    				double sessionDurationMinute = (curEndTime - startTime)/60000.0;
	    		    				if (sessionDurationMinute < 0) {
	    		    					continue;
	    		    				} 
	    		    				
	    		    				session.add(round(sessionDurationMinute, 4));
		    		    			logoutCount++;
		    		    			logoutSessionMap.put(prevSessionKey, session);
	    		    		}
		    			}
		    		} 
		    	} //while (prevKeys.hasMoreElements())

		    	//Record start times of sessions not seen before
	    		Enumeration curKeys = sessions.keys();
	    		while (curKeys.hasMoreElements()) {
	    			String sessionKey = (String)curKeys.nextElement();
	    			if (prevSessionStartTimeMap == null) {
	    				continue;
	    			}
	    			
	    			// Only keys without a stamp count as new, so a session still tracked under an
	    			// earlier stamp is not new.
	    			if (!prevSessionStartTimeMap.containsKey(sessionKey)) {
		    			long curTime = System.currentTimeMillis();
		    			newLoginCount++;
		    			prevSessionStartTimeMap.put(sessionKey, new Long(curTime));
	    			}
	    		}
	    		
		    	if (prevSessionStartTimeMap != null) {
					midnightCount = prevSessionStartTimeMap.size();
				}
				if (midnightCount > 0) {
					newLoginPercent = (newLoginCount * 100)/midnightCount;
				}
    		}
		    
		    // With no history, all current sessions count as new and each gets a fresh stamp.
		    if (!this.isFirstTime) {
		    	if (prevSessionMap == null || prevSessionMap.size() == 0) {
		    		midnightCount = 0.0;
		    		newLoginCount = 0.0;
		    		newLoginPercent = 0.0;
		    		logoutCount = 0.0;
		    		if (sessions != null && sessions.size() > 0) {
			    		Enumeration curKeys = sessions.keys();
			    		while (curKeys.hasMoreElements()) {
			    			String sessionKey = (String)curKeys.nextElement();
			    			if (!prevSessionMap.containsKey(sessionKey) && prevSessionStartTime != null) {
			    				long curTime = System.currentTimeMillis();
			    				newLoginCount++;
			    				prevSessionStartTimeMap.put(sessionKey, new Long(curTime));
			    			}
			    		}
		    		}
		    		
		    		if (prevSessionStartTimeMap != null) {
		    			midnightCount = prevSessionStartTimeMap.size();
		    		}
		    		if (midnightCount > 0) {
		    			newLoginPercent = (newLoginCount * 100)/midnightCount;
		    		}
		    	}
		    }
		    
		    // With no current sessions, every previous session that has a start time becomes a
		    // logout with its duration.
		    if (!this.isFirstTime) {
		    	if (sessions == null || sessions.size() == 0) {
		    		midnightCount = 0.0;
		    		newLoginCount = 0.0;
		    		newLoginPercent = 0.0;
		    		logoutCount = 0.0;
		    		if (prevSessionMap != null && prevSessionMap.size() > 0) {
			    		Enumeration prevKeys = prevSessionMap.keys();
			    		while (prevKeys.hasMoreElements()) {
			    			String prevSessionKey = (String)prevKeys.nextElement();
			    			ArrayList session = (ArrayList)prevSessionMap.get(prevSessionKey);

			    			{
			    				long startTime = 0;
			    				double curEndTime = System.currentTimeMillis();
			    				if (prevSessionStartTimeMap != null && prevSessionStartTimeMap.containsKey(prevSessionKey)) {
			    					Long longVal = (Long) prevSessionStartTimeMap.get(prevSessionKey);
			    					if (longVal != null) {
			    						startTime = longVal.longValue();
			    					} else {
			    						continue;
			    					}
			    				    prevSessionStartTimeMap.remove(prevSessionKey);
			    				    
			    				    if (session != null && session.size() > 0) {
			    		    				double sessionDurationMinute = (curEndTime - startTime)/60000.0;
			    		    				if (sessionDurationMinute < 0) {
			    		    					continue;
			    		    				} 
			    		    				
			    		    				session.add(round(sessionDurationMinute, 4));
				    		    			logoutCount++;
				    		    			logoutSessionMap.put(prevSessionKey, session);
			    		    		}
			    				}
			    			}
			    		}
		    		}
		    		
		    		if (prevSessionStartTimeMap != null) {
		    			midnightCount = prevSessionStartTimeMap.size();
		    		}
		    	}
		    }

    		// When both sides are empty, all four values are zeroed.
    		if (!this.isFirstTime && (sessions == null || sessions.size() == 0) &&
    				(prevSessionMap == null || prevSessionMap.size() == 0)) {
	    		midnightCount = 0.0;
	    		newLoginCount = 0.0;
	    		newLoginPercent = 0.0;
	    		logoutCount = 0.0;
    		}
    		
    		// First run: only record the start times of the current sessions
		    if (this.isFirstTime) {
		        // On the first cycle, current sessions are stamped and logins and logouts are
		        // reported as -5.0.
		        if (prevSessionStartTimeMap == null) {
		        	prevSessionStartTimeMap = new Hashtable();
		        	prevSessionStartTime.put(sessionType, prevSessionStartTimeMap);
		        }

	    		newLoginTotal = -5.0;
	    		newLoginPercentTotal = -5.0;
	    		logoutTotal = -5.0;
		    	midnightCount = 0.0;
	    		newLoginCount = -5.0;
	    		newLoginPercent = -5.0;
	    		logoutCount = -5.0;
		    	
		    	if (sessions != null && sessions.size() > 0) {
		    		midnightCount = sessions.size();
		    		Enumeration curKeys = sessions.keys();
		    		long curTime = System.currentTimeMillis();
		    		while (curKeys.hasMoreElements()) {
		    			String sessionKey = (String)curKeys.nextElement();
		    			prevSessionStartTimeMap.put(sessionKey, new Long(curTime));
		    		}
		    	}
		    }
		    
    		// On the first cycle only the count is summed, so the login and logout totals stay at
    		// -5.0.
    		totalMidnight += midnightCount;
    		if (!this.isFirstTime) {
	    		newLoginTotal += newLoginCount;
	    		logoutTotal += logoutCount;
    		}
    		// The history handoff is the same as in the machine-type builder.
    		if (sessions != null && sessions.size() > 0) {
    			prevSessions.put(sessionType, sessions);
    			currentSessionDDHash.put(sessionType, sessions);
    		} else {
    			prevSessions.put(sessionType, new Hashtable());
    		}
    		
    		//Send logout sessions
    		logoutSessionDDHash.put(sessionType, logoutSessionMap);
    		
    		ArrayList row = new ArrayList();
			row.add(new Double(midnightCount));
			row.add(new Double(newLoginCount));
			row.add(new Double(newLoginPercent));
			row.add(new Double(logoutCount));
			addNewMeasure(sessionType, row);  		

		}
		
		// Example: 11 HDX and 5 RDP sessions with 3 and 1 new logins give 4*100/16 = 25.
		if (totalMidnight > 0 && newLoginTotal > 0) {
			newLoginPercentTotal = (newLoginTotal * 100)/totalMidnight;
		}
		
		ArrayList row = new ArrayList();
		row.add(new Double(totalMidnight));
		row.add(new Double(newLoginTotal));
		row.add(new Double(newLoginPercentTotal));
		row.add(new Double(logoutTotal));
		addNewMeasure("All", row);    		
    }
    
    /**
     * Splits rows into four groups by machine kind and protocol, each keyed by positions 0 and 1
     * joined with a colon. Null rows and rows with fewer than 35 entries are skipped. A later row
     * with the same key replaces an earlier one.
     */
    private Hashtable getSessionsByMachineType(ArrayList sessions) {
    	Hashtable sessionMap = new Hashtable();
    	
    	Hashtable multiICA = new Hashtable();
    	Hashtable multiRDP = new Hashtable();
    	Hashtable singleICA = new Hashtable();
    	Hashtable singleRDP = new Hashtable();
    	int size = sessions.size();
    	for (int i = 0; i < size; i++) {
    		ArrayList session = (ArrayList)sessions.get(i);
	    	if (session == null) {
	    		continue;
	    	}
	    	
	    	int valSize = session.size();
	    	if (valSize < 35) {
	    		continue;
	    	}
	    	
	    	//Site:name
	    	String name = (String)session.get(0);
	    	String pool = (String)session.get(1);
	    	String protocol = (String)session.get(18);
	    	// Position 32 holds the session kind, and only "SingleSession" and "MultiSession" rows
	    	// are kept.
	    	String machineType = (String)session.get(32);
	    	
	    	String sID = name + ":" + pool;
	    	// Single-session rows go to the client groups and multi-session rows to the server
	    	// groups.
	    	if (machineType.equalsIgnoreCase("SingleSession")) {
	    		// ICA and HDX share one group, while RDP and any other protocol share the other.
	    		if (protocol.equalsIgnoreCase("ICA")) {
    				singleICA.put(sID, session);
	    		} else if (protocol.equalsIgnoreCase("HDX")) {
	    			singleICA.put(sID, session);
	    		} else if (protocol.equalsIgnoreCase("RDP")) {
	    			singleRDP.put(sID, session);
	    		} else {
	    			singleRDP.put(sID, session);
	    		}
	    	} else if (machineType.equalsIgnoreCase("MultiSession")) {
	    		if (protocol.equalsIgnoreCase("ICA")) {
	    			multiICA.put(sID, session);
	    		} else if (protocol.equalsIgnoreCase("HDX")) {
	    			multiICA.put(sID, session);
	    		} else if (protocol.equalsIgnoreCase("RDP")) {
	    			multiRDP.put(sID, session);
	    		} else {
	    			multiRDP.put(sID, session);
	    		}
	    	}
    	} // for
    	
    	Hashtable server = new Hashtable();
    	Hashtable client = new Hashtable();
    	// Group names must match those seeded by setInitializeForDD under the same
    	// isReportByNewDescriptor setting, otherwise the first history lookups find no map.
    	if (isReportByNewDescriptor) {
	    	server.put("Server OS Machines:HDX", multiICA);
	    	server.put("Server OS Machines:RDP", multiRDP);
	    	client.put("Desktop OS Machines:HDX", singleICA);
	    	client.put("Desktop OS Machines:RDP", singleRDP);
    	} else {
    		server.put("Windows Server OS:HDX", multiICA);
    		server.put("Windows Server OS:RDP", multiRDP);
    		client.put("Windows Client OS:HDX", singleICA);
    		client.put("Windows Client OS:RDP", singleRDP);
    	}
    	sessionMap.put("Server", server);
    	sessionMap.put("Client", client);
    	return sessionMap;
    }
    
    /**
     * Applies the same row checks and key as the machine-type split, but with only two groups: ICA
     * or HDX in one, and every other protocol in the RDP group.
     */
    private Hashtable getSessionsByProtocolType(ArrayList sessions) {
    	Hashtable sessionMap = new Hashtable();
    	
    	Hashtable icaSessions = new Hashtable();
    	Hashtable rdpSessions = new Hashtable();
    	int size = sessions.size();
    	for (int i = 0; i < size; i++) {
    		ArrayList session = (ArrayList)sessions.get(i);
	    	if (session == null) {
	    		continue;
	    	}
	    	
	    	int valSize = session.size();
	    	if (valSize < 35) {
	    		continue;
	    	}
	    	
	    	//Site:name
	    	String name = (String)session.get(0);
	    	String pool = (String)session.get(1);
	    	String protocol = (String)session.get(18);
	    	
	    	String sID = name + ":" + pool;
    		if (protocol.equalsIgnoreCase("ICA")) {
        		icaSessions.put(sID, session);
    		} else if (protocol.equalsIgnoreCase("HDX")) {
        		icaSessions.put(sID, session);
    		} else if (protocol.equalsIgnoreCase("RDP")) {
    			rdpSessions.put(sID, session);
    		} else {
    			rdpSessions.put(sID, session);
    		}
    	} // for
    	
    	// These keys match the names seeded by setInitializeForDD.
    	sessionMap.put("HDX", icaSessions);
    	sessionMap.put("RDP", rdpSessions);
    	return sessionMap;
    }

    /**
     * Seeds empty history and start-time maps for every group name the active split produces. That
     * is four machine-type groups or two protocol groups, and never the "All" rows.
     */
    private void setInitializeForDD(){
        if (isReportByMachineType) {
    		for (int i = 0; i < machineType.length; i++) {
    			for (int j = 0; j < descriptor.length; j++) {
    				if (!descriptor[j].equalsIgnoreCase("All")) {
    					String name = machineType[i] + ":" + descriptor[j];
    					// The name choice follows isReportByNewDescriptor, the same flag the split
    					// uses.
    					if (isReportByNewDescriptor) {
    						name = newMachineType[i] + ":" + descriptor[j];
    					}
    					prevSessions.put(name, new Hashtable());
    					prevSessionStartTime.put(name, new Hashtable());
    				}
    			}
    		}
    	} else {
    		for (int i = 0; i < descriptor.length; i++) {
    			String name = descriptor[i];
    			if (!name.equalsIgnoreCase("All")) {
    				prevSessions.put(name, new Hashtable());
    				prevSessionStartTime.put(name, new Hashtable());
    			}
    		}
    	}
    }
}
