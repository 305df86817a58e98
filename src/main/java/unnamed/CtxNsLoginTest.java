/*
 * Turns each poll's session rows for one appliance into four values apiece for ICA, DTLS ICA and
 * VPN sessions, and keeps drill-down tables of current, new and ended sessions. computeMeasures
 * drives a poll: after collectMetrics it reads the appliance's row lists from inherited tables
 * keyed by reportingName, passes the VPN list to setVPNConnections, passes the DTLS list to
 * setDtlsIcaConnections when the appliance is flagged for it, and then processes the ICA list
 * itself. Each pipeline builds a string key per session and compares this poll's key set with the
 * one kept from the previous poll. A table of first-seen times per key is used to count new
 * sessions and to time ended ones. ICA and DTLS rows also feed a geo table, which setGeoDetails
 * hands on only when its key set changes. The first poll, marked by isFirstTime, only seeds this
 * history and reports -5 for the values that need a prior poll.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class CtxNsLoginTest extends CtxNsTestBase
{

    /**
     * ICA drill-down tables keyed by session key: the sessions open in this poll, the sessions
     * first tracked in this poll, and the sessions found ended, whose lists also carry a logout
     * time and a duration in minutes; computeMeasures replaces all three at the start of each
     * poll.
     */
    public Hashtable currentSessionsDDHash = new Hashtable();
    public Hashtable newSessionsDDHash = new Hashtable();
    public Hashtable sessionsLogoutDDHash = new Hashtable();
    /**
     * Maps a session key to the formatted text of the poll that first saw it. It is shared by all
     * three pipelines and nothing in this class removes entries, so this display time, which is
     * appended to each row, survives across polls.
     */
    public Hashtable sessionStartTimeHash = new Hashtable();
    
    /**
     * VPN counterparts of the three ICA drill-down tables, filled by setVPNConnections.
     */
    public Hashtable vpnCurrentSessionsDDHash = new Hashtable();
    public Hashtable vpnNewSessionsDDHash = new Hashtable();
    public Hashtable vpnSessionsLogoutDDHash = new Hashtable();
    
    /**
     * VPN history kept across polls: the previous poll's keyed rows, and the first-seen time in
     * milliseconds per tracked key; an entry leaves the milliseconds table only when its session
     * is found to have ended.
     */
    private Hashtable previousVPNSessions = new Hashtable();
    private Hashtable previousVPNSessionStartTime = new Hashtable();
    /**
     * ICA history, with the same roles as the VPN pair above.
     */
    private Hashtable previousSessions = new Hashtable();
    private Hashtable previousSessionStartTime = new Hashtable();
    
    /**
     * DTLS counterparts of the ICA drill-down tables, filled by setDtlsIcaConnections.
     */
    public Hashtable dtlsCurrentSessionsDDHash = new Hashtable();
    public Hashtable dtlsNewSessionsDDHash = new Hashtable();
    public Hashtable dtlsSessionsLogoutDDHash = new Hashtable();

    
    /**
     * DTLS history, with the same roles as the VPN pair.
     */
    private Hashtable previousDtlsSessions = new Hashtable();
    private Hashtable previousDtlsSessionStartTime = new Hashtable();
    
    
    /**
     * Stays true until a computeMeasures call gets past the failure check and completes the ICA
     * comparison. Until then, every pipeline seeds its history instead of counting.
     */
    private boolean isFirstTime = true;
    /**
     * Together with EgMainAgent.isCitrixGeoEnabled, this gates the call to setGeoDetails.
     */
    private boolean isReportIPToManager = true;
    /**
     * When on, convertInstallDate passes each time through EgDateInfo before formatting it.
     */
    private boolean showMgrTime  = false;
    /**
     * Chooses how setVPNConnections keys its rows: either every row with numbered duplicates, or
     * only the rows that have both ports and both addresses.
     */
    private boolean showAllVPNSession = false;
    
    /**
     * Labels under which the three four-value measures are added.
     */
    public String icaInfo = "ICA";
    public String vpnInfo = "VPN";
    public String dtlsIcaInfo = "DTLS ICA";
    
    /**
     * Geo rows for this poll, keyed like the session tables, plus the copy kept from the last
     * setGeoDetails run, which is used to detect key-set changes.
     */
    private Hashtable currentGeoHash = new Hashtable();
    private Hashtable previousGeoHash = new Hashtable();
    /**
     * Maps a domain to its alias, parsed from Domain_alias and consulted when building ICA and
     * DTLS geo rows.
     */
    private Hashtable domainAliasHash = new Hashtable();


    /**
     * Reads four optional parameters. Each flag keeps its initial value when its parameter is
     * missing or blank, is turned on by yes or true in any letter case, and is turned off by any
     * other text.
     */
    public CtxNsLoginTest(String[] params){
        super(params);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        // The initial value is true, so geo details are reported unless this parameter turns them
        // off.
        String reportIPToManager = getValueForParam("Report_ip_details_to_manager");
        if (reportIPToManager != null && reportIPToManager.trim().length() > 0) {
            reportIPToManager = reportIPToManager.trim();
            if (reportIPToManager.equalsIgnoreCase("Yes") || reportIPToManager.equalsIgnoreCase("True")) {
                isReportIPToManager = true;
            }
            else {
                isReportIPToManager = false;
            }
        }
        
        String domainAliasStr = getValueForParam("Domain_alias");
        
        // Format: domain:alias,domain:alias,...
        if (domainAliasStr != null && !domainAliasStr.trim().equalsIgnoreCase("none")) {
            domainAliasHash = new Hashtable();
            // Example: "corp:CORP,lab:LAB" gives {corp=CORP, lab=LAB}. Neither side is trimmed, so
            // a key must equal the text after '@' in a session's domain name exactly, spaces
            // included. A later pair for the same domain replaces an earlier one.
            StringTokenizer domainAliasTokenizer = new StringTokenizer(domainAliasStr, ",");
            int aliasCount = domainAliasTokenizer.countTokens();
            for (int i = 0; i < aliasCount; i++) {
                String domainDetails = domainAliasTokenizer.nextToken();
                if (domainDetails != null && domainDetails.trim().length() != 0) {
                    int pos = domainDetails.indexOf(":");
                    // pos > 0 skips tokens that have no colon or nothing before it, such as
                    // ":CORP". Splitting at the first colon lets the alias itself contain colons.
                    if (pos > 0) {
                        String domain = domainDetails.substring(0, pos);
                        String alias = domainDetails.substring(pos+1);
                        domainAliasHash.put(domain, alias);
                    }
                }
            }
        }
        else {
            // A null value or "none" leaves an empty map, so every domain falls back to its own
            // name in the geo rows.
            domainAliasHash = new Hashtable();
        }
        
        System.out.println("[CtxNsLoginTest] domainAliasHash " + domainAliasHash);
        
        // Report_using_manager_time is off by default and applies to every time string this class
        // formats.
        String showMgrTimeStr = getValueForParam("Report_using_manager_time");
        if (showMgrTimeStr != null && showMgrTimeStr.trim().length() > 0)  {
            
            if (showMgrTimeStr.trim().equalsIgnoreCase("yes") || showMgrTimeStr.trim().equalsIgnoreCase("true")){
                this.showMgrTime = true;
            }
            else {
                showMgrTime = false;
            }

        }
        
        // Show_all_vpn_session is off by default.
        String showAllVPNSessionStr = getValueForParam("Show_all_vpn_session");
        if (showAllVPNSessionStr != null && showAllVPNSessionStr.trim().length() > 0)  {
            
            if (showAllVPNSessionStr.trim().equalsIgnoreCase("yes") || showAllVPNSessionStr.trim().equalsIgnoreCase("true")){
                this.showAllVPNSession = true;
            }
            else {
                showAllVPNSession = false;
            }

        }


    }

    /**
     * Drops this poll's drill-down tables and geo table. The previous* tables, the start times,
     * previousGeoHash and isFirstTime are kept, so the next computeMeasures still compares against
     * the last completed poll.
     */
    @Override
    public void freeTest()
    {
        
        currentSessionsDDHash = new Hashtable();
        newSessionsDDHash = new Hashtable();
        sessionsLogoutDDHash = new Hashtable();
        
        vpnCurrentSessionsDDHash = new Hashtable();
        vpnNewSessionsDDHash = new Hashtable();
        vpnSessionsLogoutDDHash = new Hashtable();
        
        dtlsCurrentSessionsDDHash = new Hashtable();
        dtlsNewSessionsDDHash = new Hashtable();
        dtlsSessionsLogoutDDHash = new Hashtable();
        currentGeoHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable cachedMetrics)
    {	
    	// The drill-down tables and the geo table are rebuilt on every poll. Only the previous*
    	// tables, sessionStartTimeHash, previousGeoHash and isFirstTime carry over from one poll
    	// to the next.
    	currentSessionsDDHash = new Hashtable();
        newSessionsDDHash = new Hashtable();
        sessionsLogoutDDHash = new Hashtable();
        
        vpnCurrentSessionsDDHash = new Hashtable();
        vpnNewSessionsDDHash = new Hashtable();
        vpnSessionsLogoutDDHash = new Hashtable();
        
        dtlsCurrentSessionsDDHash = new Hashtable();
        dtlsNewSessionsDDHash = new Hashtable();
        dtlsSessionsLogoutDDHash = new Hashtable();
        currentGeoHash = new Hashtable();
    	
    	 double currentSessionCount = 0;
         double newSessionCount = 0;
         double totalSessionCount = 0;
         double logoutSessions = 0;
         
         
        try
        {
        	// The tables read below are looked up by reportingName only after this call returns.
        	collectMetrics();	
        	
        	// When the appliance is flagged as failed, the poll ends before any measure is added
        	// and before the previous* tables are touched. The next successful poll therefore
        	// compares against the last successful one, and the drill-down tables stay as the
        	// empty ones just created.
        	Boolean failedStatus =  (Boolean) failedHash.get(reportingName);
             if(failedStatus != null && failedStatus)
             {
             	return;
             }
             
             // A missing entry becomes an empty list, so the loop below runs zero times instead of
             // dereferencing null.
             ArrayList currVpnICASessions = null;
             if (vpnICAConnectionHash != null && vpnICAConnectionHash.containsKey(reportingName)) {
                 currVpnICASessions = (ArrayList) vpnICAConnectionHash.get(reportingName);
             }
             
             if (currVpnICASessions == null) {
                 currVpnICASessions = new ArrayList();
             }
             
             
             
             // The VPN pipeline is fed from aaaSessionHash. vpnICAConnectionHash carries the ICA
             // rows that this method handles itself.
             ArrayList currAAASessions = null;
             if(aaaSessionHash != null && aaaSessionHash.containsKey(reportingName)) {
            	 currAAASessions = (ArrayList) aaaSessionHash.get(reportingName);
             }
             if (currAAASessions == null) {
            	 currAAASessions = new ArrayList();
            	 
             }
             
             
             try {
             	// setVPNConnections runs before the ICA block and before isFirstTime is cleared,
             	// so on the first poll it also sees isFirstTime as true. The surrounding try keeps
             	// any escaping exception from stopping the ICA measures.
             	setVPNConnections(currAAASessions);
             }
             catch (Exception ex) {
             	ex.printStackTrace();
             }
            
             
             ArrayList currDtlsIcaSessions = null;
             if (vpnDTLSICAConnectionHash != null && vpnDTLSICAConnectionHash.containsKey(reportingName)) {
                 currDtlsIcaSessions = (ArrayList) vpnDTLSICAConnectionHash.get(reportingName);
             }
             if (currDtlsIcaSessions == null) {
                 currDtlsIcaSessions = new ArrayList();
             }
             

             
             boolean isDlitsICAAvailable = false;
             
             // The DTLS pipeline runs only when the appliance's flag is true. If it is first
             // called on a later poll, isFirstTime is already false, so all its sessions count as
             // new through the empty-previous case instead of being reported as -5.
             if (dtlsIcaAvailableOrNotHash != null && dtlsIcaAvailableOrNotHash.containsKey(reportingName)) {
                 isDlitsICAAvailable = (Boolean) dtlsIcaAvailableOrNotHash.get(reportingName);
             }
             
             try {
                if (isDlitsICAAvailable) {
                    // This runs before the ICA loop, so DTLS geo rows are already in
                    // currentGeoHash when setGeoDetails runs below.
                    setDtlsIcaConnections(currDtlsIcaSessions);
                }
             }
             catch (Exception ex) {
                 ex.printStackTrace();
             }
             
             
             
            long time = System.currentTimeMillis();        

            // The time is formatted once per poll, so every session first seen in this poll gets
            // the same display start time.
            String currentDate = convertInstallDate(new Date(time));

            // Keyed session lists for this poll; at the end it becomes previousSessions.
            Hashtable currentSessionsHash = new Hashtable();
            int size = currVpnICASessions.size();
            
            for (int i = 0; i < size; i++) {
                ArrayList currSession = (ArrayList)currVpnICASessions.get(i);
                // A row needs at least six elements: domain name, source IP, unique id, source
                // port, destination IP and destination port, cast to String or Integer as read.
                // Shorter or null rows are skipped and appear in no table.
                if (currSession != null && currSession.size() >= 6) {
                    String domainName = (String)currSession.get(0);
                    String sourceIp = (String)currSession.get(1);
                    String uniqueId = (String)currSession.get(2);
                    Integer sourcePort =(Integer)currSession.get(3);
                    String destIp = (String)currSession.get(4);
                    Integer destPort =(Integer)currSession.get(5);
                    
                    String key = domainName + "#~#" + sourceIp + "#~#" + uniqueId + "#~#" + sourcePort + "#~#" + destIp + "#~#" + destPort;
                    
                    // A key seen again on a later poll, or by another pipeline, keeps the display
                    // time of its first sighting.
                    String startTime = (String) sessionStartTimeHash.get(key);
                    if (startTime == null || startTime.trim().length() == 0) {
                        sessionStartTimeHash.put(key, currentDate);
                        startTime = currentDate;
                    }
                    // The start time is appended to the list object taken from the source table,
                    // not to a copy, so a six-element row stored here ends with it at index 6.
                    currSession.add(startTime);
                    currentSessionsHash.put(key, currSession);
                    int atPos = domainName.indexOf("@");
                    // A name of the form login@domain with something before the '@' produces a geo
                    // copy whose first two elements become the login and the domain's alias, or
                    // the domain itself when no non-blank alias is set. For example, user1@corp
                    // with corp:CORP gives [user1, CORP, id7, ...], so the source IP is not in
                    // that copy.
                    if (atPos > 0) {
                        // ArrayList.clone is shallow, but the set calls below replace elements
                        // only in the copy, so the list in currentSessionsHash keeps its domain
                        // name and source IP.
                        ArrayList dupCurrSession = (ArrayList) currSession.clone();
                        String loginId = domainName.substring(0, atPos);
                        String baseDomainName = domainName.substring(atPos+1);
                        
                        String baseDomainAlias = (String)domainAliasHash.get(baseDomainName);
                        
                        if (baseDomainAlias != null && baseDomainAlias.trim().length() > 0) {
                        	
                            
                            dupCurrSession.set(0, loginId);
                            dupCurrSession.set(1, baseDomainAlias);
                            currentGeoHash.put(key, dupCurrSession);
                            
                        }
                        else {
                            
                            
                            dupCurrSession.set(0, loginId);
                            dupCurrSession.set(1, baseDomainName);
                            currentGeoHash.put(key, dupCurrSession);
                            
                        }
                        
                    }
                    else if (sourceIp != null && sourceIp.trim().length() > 0) {
                        // Without a usable '@', the row enters the geo table unchanged, but only
                        // when its source IP is non-blank and not "-".
                        if (!sourceIp.equalsIgnoreCase("-")) {
                            currentGeoHash.put(key, currSession);
                        }
                        
                        
                    }
                    
                }
            }
            
            // currentGeoHash now holds both DTLS and ICA rows. It is handed on only when the
            // global geo switch and isReportIPToManager are both on; otherwise previousGeoHash is
            // not updated either.
            if (EgMainAgent.isCitrixGeoEnabled && isReportIPToManager) {
                setGeoDetails();
            }
            
            
            // Working counters: currentmin counts new sessions, newmin counts tracked start times,
            // newpercentage gives new sessions as a share of tracked ones, and logoutsession
            // counts ended sessions.
            double currentmin = 0;
            double newmin = 0;
            double newpercentage = 0;
            double logoutsession = 0;
            // The normal case: sessions existed on the last poll and exist now. Keys in
            // previousSessions that are missing now are ended sessions; after that, current keys
            // with no tracked start time are new ones.
            if (! (previousSessions == null || previousSessions.size() == 0 || currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                
                logoutsession = 0;
                Enumeration prevEnum = previousSessions.keys();
                
                while (prevEnum.hasMoreElements()) {
                    String prevKey = (String) prevEnum.nextElement();
                    
                    ArrayList prevSessionList = (ArrayList)previousSessions.get(prevKey);
                    
                    if (!currentSessionsHash.containsKey(prevKey))
                    {
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long)time1));
                        
                        
                        
                        // A vanished key counts as ended only if it still has a tracked start
                        // time. The entry is removed here, so the session is counted once; keys
                        // without an entry are skipped silently.
                        if (previousSessionStartTime != null && previousSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                // Example: a key tracked at 600000 ms that is gone when the clock
                                // reads 3300000 ms gives (3300000 - 600000) / 60000 = 45.0
                                // minutes. The span starts at the poll that first tracked the key.
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                // A negative span means the system clock now reads earlier than
                                // the stored start. That session is dropped without being counted,
                                // and its start entry is already gone.
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                // The logout display time and the rounded minutes are appended
                                // after the start time on the stored list, so a six-element ICA
                                // row carries nine elements in sessionsLogoutDDHash.
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                sessionsLogoutDDHash.put(prevKey, prevSessionList);
                        
                            }
                            
                            
                            
                        }
                        
                        
                    }    
                }
                
                // A current key counts as new when it has no tracked start time; whether it was
                // absent from previousSessions plays no part in the count.
                Enumeration currEnum = currentSessionsHash.keys();
                while (currEnum.hasMoreElements()) {
                    String currKey = (String) currEnum.nextElement();
                    
                    if (!previousSessions.containsKey(currKey)) {
                        
                    }
                    
                    // Recording the start time here is what keeps the key from counting as new
                    // again on the next poll.
                    if (previousSessionStartTime != null && !previousSessionStartTime.containsKey(currKey)) {
                        
                        long time1 = System.currentTimeMillis();
                        currentmin++;
                        ArrayList currSessionList = (ArrayList) currentSessionsHash.get(currKey);
                        if(currSessionList != null)
                        {
                        	newSessionsDDHash.put(currKey, currSessionList);
                        }

                        previousSessionStartTime.put(currKey, new Long(time1));
                    
                    }    

                
                }
                
                if (previousSessionStartTime != null) {
                    // newmin is read after this poll's additions and removals, so it is the number
                    // of sessions tracked once this poll is done.
                    newmin = previousSessionStartTime.size();
                }
                
                if (newmin > 0) {
                    // Example: 2 new sessions among 8 tracked give 2 * 100.0 / 8 = 25.0.
                    newpercentage = (currentmin * 100.0)/newmin;
                }
            }
            
            
            // The last poll had no sessions, and this is not the first poll. Every current key
            // counts as new and gets a fresh start time, which replaces any value the table
            // already held; no logouts can be found.
            if (!isFirstTime && (previousSessions == null || previousSessions.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    Enumeration currEnum = currentSessionsHash.keys();
                    while (currEnum.hasMoreElements()) {
                        String currKey = (String) currEnum.nextElement();
                        
                        if (!previousSessions.containsKey(currKey) && previousSessionStartTime != null) {
                            long time1 = System.currentTimeMillis();
                            currentmin++;
                            ArrayList currSessionList = (ArrayList) currentSessionsHash.get(currKey);
                            if (currSessionList != null) {
                                newSessionsDDHash.put(currKey, currSessionList);
                            }
                            previousSessionStartTime.put(currKey, new Long(time1));
                        }
                    }
                }
                if (previousSessionStartTime != null) {
                    newmin = previousSessionStartTime.size();
                }
                if (newmin > 0) {
                    newpercentage = (currentmin * 100.0) / newmin;
                }
            }
            
            
            // No current sessions: every key from the last poll that still has a tracked start
            // time is closed out as in the normal case. newmin becomes whatever remains in the
            // start-time table, and no new sessions or percentage are reported.
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (previousSessions != null && previousSessions.size() > 0) {
                    
                    Enumeration prevEnum = previousSessions.keys();
                
                    while (prevEnum.hasMoreElements()) {
                        String prevKey = (String) prevEnum.nextElement();
                    
                        ArrayList prevSessionList = (ArrayList)previousSessions.get(prevKey);
                    
                        
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long) time1));
                        
                        
                        
                        if (previousSessionStartTime != null && previousSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                sessionsLogoutDDHash.put(prevKey, prevSessionList);
                            }   
                            
                        }         
                    }
                    // newmin is set only when the last poll had sessions; otherwise it stays 0.
                    if (previousSessionStartTime != null) {
                        newmin = previousSessionStartTime.size();
                    }
                }
            }
            
            // Both polls are empty, so all four values are forced to 0. This overrides the newmin
            // that the empty-previous case above set to the start-time table size.
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0) && 
                    (previousSessions == null || previousSessions.size() == 0)) {
                
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                
            }
            
            
            // -5 marks values that cannot be computed on the first poll
            if (isFirstTime) {
                // isFirstTime is cleared only here, after the VPN and DTLS pipelines have already
                // run in this poll, so each pipeline that runs treats this poll as the first.
                isFirstTime = false;
                if (previousSessionStartTime == null) {
                    previousSessionStartTime = new Hashtable();
                }
                currentmin = -5;
                newmin = 0;
                newpercentage = -5;
                logoutsession = -5;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    // The tracked count is the number of current sessions, and each is seeded with
                    // the same timestamp. None of them counts as new on the next poll, no
                    // newSessionsDDHash entries are made now, and their durations start from this
                    // poll.
                    newmin = currentSessionsHash.size();
                    Enumeration currEnum = currentSessionsHash.keys();
                    long time1 = System.currentTimeMillis();

                    while (currEnum.hasMoreElements()) {
                        String currKey = (String) currEnum.nextElement();
                        previousSessionStartTime.put(currKey, new Long(time1));
                    }
                }
                
                
            }
        	
            // newmin feeds the first reported value and currentmin the second.
            currentSessionCount = newmin;
            newSessionCount = currentmin;
            totalSessionCount = newpercentage;
            logoutSessions = logoutsession;
            
            if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                // Hashtable.clone copies only the table, so previousSessions and
                // currentSessionsDDHash share the row lists. The lists in previousSessions are the
                // ones that get logout data appended on a later poll.
                previousSessions = (Hashtable) currentSessionsHash.clone();
                currentSessionsDDHash = (Hashtable) currentSessionsHash.clone();
            }
            else {
                // With no sessions, previousSessions is emptied, and currentSessionsDDHash keeps
                // the empty table created at the start.
                previousSessions = new Hashtable();
            }
            
             ArrayList valuesArray = new ArrayList();
             valuesArray.add(new Double(currentSessionCount));
             valuesArray.add(new Double(newSessionCount));
             valuesArray.add(new Double(totalSessionCount));
             valuesArray.add(new Double(logoutSessions));
            
             // The four Double values are added under the ICA label. The DTLS and VPN pipelines
             // use their own labels with the same four-value layout.
             addNewMeasure(icaInfo,valuesArray);
               
        }
        catch(Exception e)
        {
        	// An exception anywhere in the poll is printed and written to the error log. No ICA
        	// measure is added in that case, though the VPN or DTLS measures may already have been
        	// added.
        	System.out.println("[CtxNsLoginTest] Exception occurred while calling the computeMeasures method "+ e);
        	logToErrorFile("ERROR", "CtxNsLoginTest",EgInstallInfo.getStackTraceAsString(e));
            e.printStackTrace();
        }
    }
    
    /**
     * Runs the same key building, geo copy and four-case comparison as the ICA block of
     * computeMeasures, but over DTLS rows. It compares against previousDtlsSessions and
     * previousDtlsSessionStartTime, fills the dtls drill-down tables, and adds a measure under the
     * DTLS ICA label. It never clears isFirstTime and relies on computeMeasures for that.
     */
    public void setDtlsIcaConnections(ArrayList currDtlsIcaSessions)
    {	   double currentSessionCount = 0;
           double newSessionCount = 0;
           double totalSessionCount = 0;
           double logoutSessions = 0;
    	try 
    	{
    
            long time = System.currentTimeMillis();
            String currentDate = convertInstallDate(new Date(time));

            Hashtable currentSessionsHash = new Hashtable();
            int size = currDtlsIcaSessions.size();
            
            for (int i = 0; i < size; i++) {
                ArrayList currSession = (ArrayList)currDtlsIcaSessions.get(i);
                // Rows use the same six-field layout and key format as ICA rows, and
                // sessionStartTimeHash is shared, so a DTLS row identical to an ICA row reuses
                // that row's display start time.
                if (currSession != null && currSession.size() >= 6) {
                    String domainName = (String)currSession.get(0);
                    String sourceIp = (String)currSession.get(1);
                    String uniqueId = (String)currSession.get(2);
                    Integer sourcePort =(Integer)currSession.get(3);
                    String destIp = (String)currSession.get(4);
                    Integer destPort =(Integer)currSession.get(5);
                    
                    String key = domainName + "#~#" + sourceIp + "#~#" + uniqueId + "#~#" + sourcePort + "#~#" + destIp + "#~#" + destPort;
                    
                    String startTime = (String) sessionStartTimeHash.get(key);
                    if (startTime == null || startTime.trim().length() == 0) {
                        sessionStartTimeHash.put(key, currentDate);
                        startTime = currentDate;
                    }
                    currSession.add(startTime);
                    currentSessionsHash.put(key, currSession);
                    // Geo rows use the same key format as ICA ones, and the ICA loop runs
                    // afterwards in computeMeasures, so an identical ICA key replaces the DTLS row
                    // in currentGeoHash.
                    int atPos = domainName.indexOf("@");
                    if (atPos > 0) {
                        ArrayList dupCurrSession = (ArrayList) currSession.clone();
                        String loginId = domainName.substring(0, atPos);
                        String baseDomainName = domainName.substring(atPos+1);
                        
                        String baseDomainAlias = (String)domainAliasHash.get(baseDomainName);
                        
                        if (baseDomainAlias != null && baseDomainAlias.trim().length() > 0) {
                        	
                            
                            dupCurrSession.set(0, loginId);
                            dupCurrSession.set(1, baseDomainAlias);
                            currentGeoHash.put(key, dupCurrSession);
                            
                        }
                        else {
                            
                            
                            dupCurrSession.set(0, loginId);
                            dupCurrSession.set(1, baseDomainName);
                            currentGeoHash.put(key, dupCurrSession);
                            
                        }
                        
                    }
                    else if (sourceIp != null && sourceIp.trim().length() > 0) {
                        if (!sourceIp.equalsIgnoreCase("-")) {
                            currentGeoHash.put(key, currSession);
                        }
                        
                        
                    }
                    
                }
            }
            
           
            
            
            double currentmin = 0;
            double newmin = 0;
            double newpercentage = 0;
            double logoutsession = 0;
            // The same four cases as in the ICA block follow: both polls non-empty, previous
            // empty, current empty, and both empty, then the first-poll seeding.
            if (! (previousDtlsSessions == null || previousDtlsSessions.size() == 0 || currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                
                logoutsession = 0;
                Enumeration prevEnum = previousDtlsSessions.keys();
                
                while (prevEnum.hasMoreElements()) {
                    String prevKey = (String) prevEnum.nextElement();
                    
                    ArrayList prevSessionList = (ArrayList)previousDtlsSessions.get(prevKey);
                    
                    if (!currentSessionsHash.containsKey(prevKey))
                    {
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long)time1));
                        
                        
                        
                        // Ended DTLS sessions are looked up in previousDtlsSessionStartTime, which
                        // is separate from the ICA table, so the same key is tracked independently
                        // by each pipeline.
                        if (previousDtlsSessionStartTime != null && previousDtlsSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousDtlsSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousDtlsSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                dtlsSessionsLogoutDDHash.put(prevKey, prevSessionList);
                        
                            }
                            
                            
                            
                        }
                        
                        
                    }    
                }
                
                Enumeration currEnum = currentSessionsHash.keys();
                while (currEnum.hasMoreElements()) {
                    String currKey = (String) currEnum.nextElement();
                    
                    if (!previousDtlsSessions.containsKey(currKey)) {
                        
                    }
                    
                    if (previousDtlsSessionStartTime != null && !previousDtlsSessionStartTime.containsKey(currKey)) {
                        
                        long time1 = System.currentTimeMillis();
                        currentmin++;
                        ArrayList currSessionList = (ArrayList) currentSessionsHash.get(currKey);
                        if(currSessionList != null)
                        {
                        	dtlsNewSessionsDDHash.put(currKey, currSessionList);
                        }

                        // This stored Long in milliseconds, not the display text, is what later
                        // durations are computed from.
                        previousDtlsSessionStartTime.put(currKey, new Long(time1));
                    
                    }    

                
                }
                
                if (previousDtlsSessionStartTime != null) {
                    newmin = previousDtlsSessionStartTime.size();
                }
                
                if (newmin > 0) {
                    newpercentage = (currentmin * 100.0)/newmin;
                }
            }
            
            
            // An empty previous DTLS set on a later poll makes every current DTLS key new.
            if (!isFirstTime && (previousDtlsSessions == null || previousDtlsSessions.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    Enumeration currEnum = currentSessionsHash.keys();
                    while (currEnum.hasMoreElements()) {
                        String currKey = (String) currEnum.nextElement();
                        
                        if (!previousDtlsSessions.containsKey(currKey) && previousDtlsSessionStartTime != null) {
                            long time1 = System.currentTimeMillis();
                            currentmin++;
                            ArrayList currSessionList = (ArrayList) currentSessionsHash.get(currKey);
                            if (currSessionList != null) {
                                dtlsNewSessionsDDHash.put(currKey, currSessionList);
                            }
                            previousDtlsSessionStartTime.put(currKey, new Long(time1));
                        }
                    }
                }
                if (previousDtlsSessionStartTime != null) {
                    newmin = previousDtlsSessionStartTime.size();
                }
                if (newmin > 0) {
                    newpercentage = (currentmin * 100.0) / newmin;
                }
            }
            
            
            // With no current DTLS sessions, every previously tracked DTLS key is closed out and
            // timed.
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (previousDtlsSessions != null && previousDtlsSessions.size() > 0) {
                    
                    Enumeration prevEnum = previousDtlsSessions.keys();
                
                    while (prevEnum.hasMoreElements()) {
                        String prevKey = (String) prevEnum.nextElement();
                    
                        ArrayList prevSessionList = (ArrayList)previousDtlsSessions.get(prevKey);
                    
                        
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long) time1));
                        
                        
                        
                        if (previousDtlsSessionStartTime != null && previousDtlsSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousDtlsSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousDtlsSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                dtlsSessionsLogoutDDHash.put(prevKey, prevSessionList);
                            }   
                            
                        }         
                    }
                    if (previousDtlsSessionStartTime != null) {
                        newmin = previousDtlsSessionStartTime.size();
                    }
                }
            }
            
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0) && 
                    (previousDtlsSessions == null || previousDtlsSessions.size() == 0)) {
                
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                
            }
            
            
            // isFirstTime is read here but not reset; computeMeasures clears it after this method
            // returns, so this seeding happens only if the method runs on the first poll.
            if (isFirstTime) {
                
                if (previousDtlsSessionStartTime == null) {
                    previousDtlsSessionStartTime = new Hashtable();
                }
                currentmin = -5;
                newmin = 0;
                newpercentage = -5;
                logoutsession = -5;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    newmin = currentSessionsHash.size();
                    Enumeration currEnum = currentSessionsHash.keys();
                    long time1 = System.currentTimeMillis();

                    while (currEnum.hasMoreElements()) {
                        String currKey = (String) currEnum.nextElement();
                        previousDtlsSessionStartTime.put(currKey, new Long(time1));
                    }
                }
                
                
            }
        	
            currentSessionCount = newmin;
            newSessionCount = currentmin;
            totalSessionCount = newpercentage;
            logoutSessions = logoutsession;
            
            if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                // This is again a shallow clone: previousDtlsSessions and
                // dtlsCurrentSessionsDDHash hold the same row lists.
                previousDtlsSessions = (Hashtable) currentSessionsHash.clone();
                dtlsCurrentSessionsDDHash = (Hashtable) currentSessionsHash.clone();
            }
            else {
                previousDtlsSessions = new Hashtable();
            }
            
        	ArrayList valuesArray = new ArrayList();
        	valuesArray.add(new Double(currentSessionCount));
        	valuesArray.add(new Double(newSessionCount));
        	valuesArray.add(new Double(totalSessionCount));
        	valuesArray.add(new Double(logoutSessions));
        	
        	// The measure is added even when there are no DTLS sessions, with zeros on later
        	// polls, or with 0 and three -5 values on the first poll.
        	addNewMeasure(dtlsIcaInfo,valuesArray);
        }
        catch(Exception ex) {
            System.out.println("[CtxNsLoginTest] Exception occurred while calling the setDtlsIcaConnections method "+ ex);
            logToErrorFile("ERROR", "CtxNsLoginTest",EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
    /**
     * Builds VPN session keys from twelve-field rows, then runs the same new-and-ended comparison
     * as the ICA block against previousVPNSessions and previousVPNSessionStartTime. It fills the
     * vpn drill-down tables and adds a measure under the VPN label. Unlike the ICA and DTLS paths,
     * it adds nothing to the geo table.
     */
    public void setVPNConnections( ArrayList currVpnSessions)
    {
    	double currentSessionCount = 0;
        double newSessionCount = 0;
        double totalSessionCount = 0;
        double logoutSessions = 0;
       
    	try {
            
            
            long time = System.currentTimeMillis();
            
            String currentDate = convertInstallDate(new Date(time));

            Hashtable currentSessionsHash = new Hashtable();
            // Counts duplicate keys so that every session gets a distinct key
            Hashtable tempHash = new Hashtable();
            int size = currVpnSessions.size();
            
            for (int i = 0; i < size; i++) {
                ArrayList currSession = (ArrayList)currVpnSessions.get(i);
                // A row needs at least twelve elements. The key uses the user name (0), the
                // private IP and port (6, 7), the original IP (8), and the destination IP and port
                // (10, 11); the other positions are only carried along in the stored list.
                if (currSession != null && currSession.size() >= 12) {
                    String proxyUserName = (String)currSession.get(0);
                    String privateIP = (String)currSession.get(6);
                    Integer privatePort =(Integer)currSession.get(7);
                    String originalIP = (String)currSession.get(8);
                    String destIP = (String)currSession.get(10);
                    Integer destPort =(Integer)currSession.get(11);
                    // -5 marks a missing port, so with show-all off such a row fails the
                    // positive-port test and is dropped.
                    int sPort = -5;
                    int dPort = -5;
                    
                    if (privatePort != null) {
                        sPort = privatePort.intValue();
                    }
                    if (destPort != null) {
                        dPort = destPort.intValue();
                    }
                    if (privateIP == null || privateIP.trim().equals("0.0.0.0")) {
                        privateIP = "-";
                    }
                    if (destIP == null || destIP.trim().equals("0.0.0.0")) {
                        destIP = "-";
                    }
                    
                    String key = "";
                    // Show-all mode keeps every row, even rows with missing ports or addresses.
                    if (showAllVPNSession) {
                        key = proxyUserName + "#~#" + privateIP + "#~#" + sPort + "#~#" + destIP + "#~#" + dPort + "#~#" + originalIP;
                        
                        // Three rows with the same base key become user1#~#..., user1_1#~#... and
                        // user1_2#~#.... The first row records count 0 and keeps the plain key;
                        // each later one gets the incremented count after the user name, so the
                        // suffixes follow row order within the poll.
                        Long countVal = (Long) tempHash.get(key);
                        if (countVal != null) {
                            long count = countVal + 1;
                            
                            tempHash.put(key, new Long(count));
                            key = proxyUserName + "_" + count + "#~#" + privateIP + "#~#" + sPort + "#~#" + destIP + "#~#" + dPort + "#~#" + originalIP;
                        }
                        else {
                            tempHash.put(key, new Long(0));
                        }
                        
                        
                    
                        String startTime = (String) sessionStartTimeHash.get(key);
                        if (startTime == null || startTime.trim().length() == 0) {
                            sessionStartTimeHash.put(key, currentDate);
                            startTime = currentDate;
                        }
                        currSession.add(startTime);
                        currentSessionsHash.put(key, currSession);
                    }
                    else if (sPort > 0 && dPort >0) {
                        if (!privateIP.trim().equals("-") && !destIP.trim().equals("-")) {
                            key = proxyUserName + "#~#" + privateIP + "#~#" + sPort + "#~#" + destIP + "#~#" + dPort + "#~#" + originalIP;
                        
                    
                            String startTime = (String) sessionStartTimeHash.get(key);
                            if (startTime == null || startTime.trim().length() == 0) {
                                sessionStartTimeHash.put(key, currentDate);
                                startTime = currentDate;
                            }
                            currSession.add(startTime);
                            currentSessionsHash.put(key, currSession);
                        }
                        
                    }
                    
                }
            }
            
            double currentmin = 0;
            double newmin = 0;
            double newpercentage = 0;
            double logoutsession = 0;
            // From here the logic matches the ICA block over the VPN tables, and the worked
            // numbers there apply the same way.
            if (! (previousVPNSessions == null || previousVPNSessions.size() == 0 || currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                
                logoutsession = 0;
                Enumeration prevVpnEnum = previousVPNSessions.keys();
                
                while (prevVpnEnum.hasMoreElements()) {
                    String prevKey = (String) prevVpnEnum.nextElement();
                    
                    ArrayList prevSessionList = (ArrayList)previousVPNSessions.get(prevKey);
                    
                    if (!currentSessionsHash.containsKey(prevKey))
                    {
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long)time1));
                        
                        
                        
                        // Ended VPN sessions get a logout time and minutes appended after the
                        // start time, so a twelve-element row in vpnSessionsLogoutDDHash carries
                        // fifteen elements.
                        if (previousVPNSessionStartTime != null && previousVPNSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousVPNSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousVPNSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                vpnSessionsLogoutDDHash.put(prevKey, prevSessionList);
                        
                            }
                            
                        }           
                    }    
                }
                
                Enumeration vpnEnum = currentSessionsHash.keys();
                while (vpnEnum.hasMoreElements()) {
                    String vpnKey = (String) vpnEnum.nextElement();

                    if (!previousVPNSessions.containsKey(vpnKey)) {
                        
                    }

                    // A key is new when it has no tracked start time in
                    // previousVPNSessionStartTime.
                    if (previousVPNSessionStartTime != null && !previousVPNSessionStartTime.containsKey(vpnKey)) {

                        long time1 = System.currentTimeMillis();
                        currentmin++;
                        ArrayList currSessionList = (ArrayList) currentSessionsHash.get(vpnKey);
                        if(currSessionList != null)
                        {
                        	vpnNewSessionsDDHash.put(vpnKey, currSessionList);
                        }

                        previousVPNSessionStartTime.put(vpnKey, new Long(time1));

                    }    

                
                }
                
                if (previousVPNSessionStartTime != null) {
                    newmin = previousVPNSessionStartTime.size();
                }
                
                if (newmin > 0) {
                    newpercentage = (currentmin * 100.0)/newmin;
                }
            }
            
            
            // An empty previous VPN set on a later poll makes every current VPN key new.
            if (!isFirstTime && (previousVPNSessions == null || previousVPNSessions.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    Enumeration vpnEnum = currentSessionsHash.keys();
                    while (vpnEnum.hasMoreElements()) {
                        String vpnKey = (String) vpnEnum.nextElement();

                        if (!previousVPNSessions.containsKey(vpnKey) && previousVPNSessionStartTime != null) {
                            long time1 = System.currentTimeMillis();
                            currentmin++;
                            ArrayList currSessionList = (ArrayList) currentSessionsHash.get(vpnKey);
                            if (currSessionList != null) {
                                vpnNewSessionsDDHash.put(vpnKey, currSessionList);
                            }
                            previousVPNSessionStartTime.put(vpnKey, new Long(time1));
                        }
                    }
                }
                if (previousVPNSessionStartTime != null) {
                    newmin = previousVPNSessionStartTime.size();
                }
                if (newmin > 0) {
                    newpercentage = (currentmin * 100.0) / newmin;
                }
            }
            
            
            // With no current VPN sessions, every previously tracked VPN key is closed out and
            // timed.
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0)) {
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                if (previousVPNSessions != null && previousVPNSessions.size() > 0) {
                    
                    Enumeration prevVpnEnum = previousVPNSessions.keys();
                
                    while (prevVpnEnum.hasMoreElements()) {
                        String prevKey = (String) prevVpnEnum.nextElement();
                    
                        ArrayList prevSessionList = (ArrayList)previousVPNSessions.get(prevKey);
                    
                        
                        long startTime = 0;
                        double time1 = System.currentTimeMillis();
                        String logoutDate = convertInstallDate(new Date((long) time1));
                        
                        
                        
                        if (previousVPNSessionStartTime != null && previousVPNSessionStartTime.containsKey(prevKey)) {
                            Long sTime = (Long) previousVPNSessionStartTime.get(prevKey);
                            if (sTime == null) {
                                continue;
                            }
                            startTime = (long) sTime;
                            previousVPNSessionStartTime.remove(prevKey);
                            
                            
                            if (prevSessionList != null && prevSessionList.size() > 0) {
                                
                                double minDiff = (time1 - startTime) / 60000.0;
                                
                                if (minDiff < 0) {
                                    continue;
                                }
                                
                                prevSessionList.add(logoutDate);
                                prevSessionList.add(this.round(minDiff, 2));
                                
                                logoutsession++;
                                vpnSessionsLogoutDDHash.put(prevKey, prevSessionList);
                            }   
                            
                        }         
                    }
                    if (previousVPNSessionStartTime != null) {
                        newmin = previousVPNSessionStartTime.size();
                    }
                }
            }
            
            if (!isFirstTime && (currentSessionsHash == null || currentSessionsHash.size() == 0) && 
                    (previousVPNSessions == null || previousVPNSessions.size() == 0)) {
                
                currentmin = 0;
                newmin = 0;
                newpercentage = 0;
                logoutsession = 0;
                
                
            }
            
            
            // This is the first-poll seeding for VPN. isFirstTime is still true here because
            // computeMeasures clears it only after this method returns.
            if (isFirstTime) {
                
                if (previousVPNSessionStartTime == null) {
                    previousVPNSessionStartTime = new Hashtable();
                }
                currentmin = -5;
                newmin = 0;
                newpercentage = -5;
                logoutsession = -5;
                
                if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                    newmin = currentSessionsHash.size();
                    Enumeration currEnum = currentSessionsHash.keys();
                    long time1 = System.currentTimeMillis();

                    while (currEnum.hasMoreElements()) {
                        String currKey = (String) currEnum.nextElement();
                        previousVPNSessionStartTime.put(currKey, new Long(time1));
                    }
                }
                
                
            }
            currentSessionCount = newmin;
            newSessionCount = currentmin;
            totalSessionCount = newpercentage;
            logoutSessions = logoutsession;
            
            // This is a shallow clone, so previousVPNSessions and vpnCurrentSessionsDDHash share
            // the row lists.
            if (currentSessionsHash != null && currentSessionsHash.size() > 0) {
                previousVPNSessions = (Hashtable) currentSessionsHash.clone();
                vpnCurrentSessionsDDHash = (Hashtable) currentSessionsHash.clone();
            }
            else {
                previousVPNSessions = new Hashtable();
            }

            ArrayList valuesArray = new ArrayList();
            valuesArray.add(new Double(currentSessionCount));
            valuesArray.add(new Double(newSessionCount));
            valuesArray.add(new Double(totalSessionCount));
            valuesArray.add(new Double(logoutSessions));
            
            
            // Added once per call, before the DTLS and ICA measures of the same poll.
            addNewMeasure(vpnInfo,valuesArray);
        }
        catch (Exception ex) {
            System.out.println("[CtxNsLoginTest] Exception occurred while calling the setVPNConnections method "+ ex);
            logToErrorFile("ERROR", "CtxNsLoginTest",EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }

	 /**
	  * Formats a Date as a US-locale month/day/year date, a space, then 24-hour hours:minutes,
	  * with seconds dropped. It returns "-" if any step throws, and every display start and logout
	  * time in the drill-down lists comes from here.
	  */
	 private String convertInstallDate(Date convertedDate)
	  {
	    String installDate = "-";
Locale locale;
StringBuffer dfDate;
SimpleDateFormat formatter;

	      try {

	        // Use the manager's time when configured
	        if(showMgrTime){
	          EgDateInfo egdf=new EgDateInfo();
	          // The manager-time text is parsed back with the day-first pattern, so egetDate's
	          // output must begin in dd/MM/yyyy HH:mm:ss form; otherwise parse throws and the
	          // result is "-".
	          convertedDate=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(egdf.egetDate(convertedDate));
	        }

	        locale = Locale.US;
	        // One formatter is reused: after the date part, applyPattern switches it to the time
	        // pattern for the second format call.
	        formatter = new SimpleDateFormat("MM/dd/yyyy", locale);
	        dfDate = new StringBuffer("");
	        dfDate.append(formatter.format(convertedDate));
	        formatter.applyPattern("HH:mm");
	        dfDate.append(" ");
	        dfDate.append(formatter.format(convertedDate));
	        installDate = dfDate.toString();
	    } catch (Exception e) {
	        // Failures are only printed, and callers store "-" as the time text.
	        System.out.println(e);
	    }
	    return installDate;
	  }
   
    /**
     * Hands the geo table on only when its key set differs from the last one seen, that is, when
     * the sizes differ, a current key was missing before, or a previous key is missing now. Values
     * are not compared, so a row whose fields change under the same key sends nothing.
     */
    private void setGeoDetails() {
    
        boolean sendToManager = false;
        // A missing table on either side counts as a change.
        if (currentGeoHash == null || previousGeoHash == null) {
            sendToManager = true;
        }
        
        else if (currentGeoHash.size() != previousGeoHash.size()) {
            sendToManager = true;
        }
        else {
            
            Enumeration currentGeoEnum = currentGeoHash.keys();
            while (currentGeoEnum.hasMoreElements()) {
                String currentKey = (String) currentGeoEnum.nextElement();
                if (currentKey != null) {
                    ArrayList currentList = (ArrayList)previousGeoHash.get(currentKey);
                    if (currentList == null) {
                        sendToManager = true;
                        break;
                    }
                    
                }
            }
            
            if (!sendToManager) {
                Enumeration previousGeoEnum = previousGeoHash.keys();
                while (previousGeoEnum.hasMoreElements()) {
                    String previousKey = (String) previousGeoEnum.nextElement();
                    if (previousKey != null) {
                        ArrayList currentList = (ArrayList)currentGeoHash.get(previousKey);
                        if (currentList == null) {
                            sendToManager = true;
                            break;
                        }
                    
                    }
                }
            }
            
        }
        
        // previousGeoHash is updated before the early return, so an unchanged poll still becomes
        // the baseline; this clone shares the row lists with currentGeoHash.
        previousGeoHash = (Hashtable) currentGeoHash.clone();
        
        
        if (!sendToManager) {
            return;
        }
        
        // The payload key joins targetHost and reportingName with '@', for example host1@ns1.
        String name = targetHost + "@" + reportingName;
        

        Hashtable sessDataHash = new Hashtable();
        // The payload holds its own clone of the geo table, so the table handed over is not the
        // one this class keeps and replaces.
        sessDataHash.put(name, (Hashtable) currentGeoHash.clone());
        
        // Sending is left to the CtxNsSessionDataSentToMgrThread constructor; this method keeps no
        // reference to the object and does not wait on it.
        new CtxNsSessionDataSentToMgrThread(sessDataHash);
    
    }
}
