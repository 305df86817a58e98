/*
 * Tracks VirtualCenter user sessions across calls by comparing the session table from the base
 * class, htUserSessionDt, with a snapshot kept from the previous call. The first collected call
 * only stores that snapshot and publishes -5 for every measure. Each later call counts current,
 * new, idle and logged-out sessions and computes the percentage of new ones. The matching session
 * details go into hashtables for detailed diagnosis. Every collected call ends by replacing the
 * snapshot, so results always describe the interval since the last collected call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks VirtualCenter user sessions: current, new, logged out and idle sessions.
 */
class VCLoginTest extends VCTestBase
{
    /**
     * Five values per row; the idle count is added only while this stays above 4.
     */
    int measureCount=5;
    private boolean firstTime=true;
    /**
     * Each value is a list holding user name, domain, IP address, login time in milliseconds as a
     * Long, session id, and, at index 5, idle seconds as a Long.
     */
    Hashtable htPrevUserSessionDt = new Hashtable();
    Hashtable htLogoutSessionDt = new Hashtable();
    Hashtable htNewLogingSessionDt = new Hashtable();
     Hashtable htCurrUserSessionDetails = new Hashtable();
    Hashtable htIdleSessionDt = new Hashtable();
    
    /**
     * Defaults to 900 seconds. The idletime(seconds) parameter overrides it, and an unparsable
     * value falls back to 900.
     */
    long idelTime = 15*60; //in secs
    
    
    public VCLoginTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        isNewDynamicInfoTest=true;
        htCurrUserSessionDetails = new Hashtable();
        try
        {
            String idelSt = getValueForParam("idletime(seconds)");
            if (idelSt != null)
                idelTime = Long.parseLong(idelSt);
        }
        catch (Exception e)
        {
            idelTime = 15*60; //in secs
        }
    }
    
     /**
      * Clears only the logout details; the snapshot and the other tables are untouched.
      */
     public void freeTest()
    {
        htLogoutSessionDt = new Hashtable();
    }
    
    public void computeMeasures(Hashtable htNotused)
    {
        // The detail tables are reset before the collection check, so an interval without data
        // leaves them empty while the previous snapshot is kept for the next comparison.
        htLogoutSessionDt = new Hashtable();
        htNewLogingSessionDt = new Hashtable();
        htCurrUserSessionDetails = new Hashtable();
        htIdleSessionDt = new Hashtable();
        
        if (!isDataCollected())
            return;
        
        // A shallow copy: later changes to the base table's keys do not affect this call, but the
        // per-session lists are shared.
        htCurrUserSessionDetails = (Hashtable)htUserSessionDt.clone();
        
        double userCnt = -5;
        double userIdelCnt = -5;
        double userLogoutCnt = -5;
        double userNewCnt = -5;
        double userIn = -5;
        
        // The first call has nothing to compare against, so it publishes -5 placeholders and only
        // records the baseline.
        if (firstTime)
        {
            ArrayList arl1 = new ArrayList();
            arl1.add(new Double(userCnt));
            arl1.add(new Double(userNewCnt));
            arl1.add(new Double(userIn));
            arl1.add(new Double(userLogoutCnt));
            if (measureCount > 4)
               arl1.add(new Double(userIdelCnt));
            addNewMeasure(arl1);
            
            if (htCurrUserSessionDetails == null)
                htCurrUserSessionDetails = new Hashtable();
           
            htPrevUserSessionDt = (Hashtable)htCurrUserSessionDetails.clone();
            firstTime = false;
            return;
        }
        
        // Without a current table, every session from the previous snapshot is counted as logged
        // out and all other counts are 0.
        if (htCurrUserSessionDetails == null)
        {
            userCnt = 0;
            userIn = 0;
            userNewCnt = 0;
            userLogoutCnt = 0;
            userIdelCnt = 0;
            
            if (htPrevUserSessionDt != null)
            {
                 Enumeration enPrev = htPrevUserSessionDt.keys();
                 for (;enPrev.hasMoreElements();)
                 {
                     userLogoutCnt++;
                     String user     = (String)enPrev.nextElement();
                     
                     ArrayList al = (ArrayList)htPrevUserSessionDt.get(user);
                     
                     String userName = "";
                     String domainName = "";
                     String swebip = "";
                     long loginTime = 0;
                     // Falls back to the local clock when the server time is not positive.
                     long currentTime = getVCCurrentTime();
                     if (currentTime <=0)
                        currentTime = System.currentTimeMillis();
                     long duration = 0;
                     String vcSesnId = "";
                     
                      if (al != null && al.size() >= 5)
                     {
                        userName = (String)al.get(0);
                        domainName = (String)al.get(1);
                        swebip = (String)al.get(2);
                        Long tempLng = (Long)al.get(3);
                        if (tempLng != null)
                            loginTime    = tempLng.longValue();
                        vcSesnId = (String)al.get(4);
                    }
                   
                    // Integer minutes, truncated: a login 2,730,000 ms before the current time
                    // gives 45.
                    duration = (currentTime - loginTime)/(1000*60);  // duration in minutes
                  ArrayList arlsubarray = new ArrayList();
                  arlsubarray.add(userName);
                  arlsubarray.add(swebip);
                  arlsubarray.add(new Long(loginTime));
                  arlsubarray.add(new Long(duration));
                  // A logout detail row holds user name, IP address, login time and duration in
                  // minutes, keyed by the same session key.
                  htLogoutSessionDt.put(user,arlsubarray);
                }
            }
            
        }
        else
        {
            userNewCnt = 0;
            userCnt = htCurrUserSessionDetails.size();
            userLogoutCnt = 0;
            userIdelCnt =0;
            
            for (Enumeration enClient =  htCurrUserSessionDetails.keys(); enClient.hasMoreElements();)
            {
                String user     = (String)enClient.nextElement();
                ArrayList al = (ArrayList)htCurrUserSessionDetails.get(user);
                long idleTime = 0;
                // Sessions with fewer than six entries get idle time 0, so they count as idle only
                // if the threshold is 0 or below.
                if (al != null && al.size() >= 6)
                {
                    Long tempLngVal = (Long)al.get(5);
                    if (tempLngVal != null)
                        idleTime =tempLngVal.longValue();
                }
                // The comparison is inclusive: with the 900-second default, a session idle exactly
                // 900 seconds is counted.
                if (idleTime >= idelTime )
                {
                    userIdelCnt++;
                    htIdleSessionDt.put(user,al);
                }
                if (htPrevUserSessionDt != null)
                {
                    if (!htPrevUserSessionDt.containsKey(user))
                    {
                        userNewCnt ++;
                        htNewLogingSessionDt.put(user,al);
                    }
                }
                else
                {
                     userNewCnt ++;
                     htNewLogingSessionDt.put(user,al);
                }
            }
            
            // Sessions present last time but missing now are the logouts; their duration runs from
            // login time to the current server time.
            if (htPrevUserSessionDt != null)
            {
                 Enumeration enPrev = htPrevUserSessionDt.keys();
                 for (;enPrev.hasMoreElements();)
                 {
                     String user     = (String)enPrev.nextElement();
                     if (!htCurrUserSessionDetails.containsKey(user))
                     {
                          userLogoutCnt++;
                          ArrayList al = (ArrayList)htPrevUserSessionDt.get(user);
                          
                          String userName = "";
                          String domainName = "";
                          String swebip = "";
                          long loginTime = 0;
                          long currentTime = getVCCurrentTime();
                          if (currentTime <=0 )
                            currentTime = System.currentTimeMillis();
                          long duration = 0;
                          String vcSesnId = "";
                          
                           if (al != null && al.size() >=5)
                          {
                             userName = (String)al.get(0);
                             domainName = (String)al.get(1);
                             swebip = (String)al.get(2);
                             Long tempLng = (Long)al.get(3);
                             if (tempLng != null)
                                 loginTime    = tempLng.longValue();
                             vcSesnId = (String)al.get(4);
                         }
                        
                         duration = (currentTime - loginTime)/(1000*60);  // duration in minutes
                         ArrayList arlsubarray = new ArrayList();
                         arlsubarray.add(userName);
                         arlsubarray.add(swebip);
                         arlsubarray.add(new Long(loginTime));
                         arlsubarray.add(new Long(duration));
                         htLogoutSessionDt.put(user,arlsubarray);
                     }
                 }
            }
        }
                
         // Percentage of current sessions that are new; for example, 2 new of 8 gives 25. With
         // zero current sessions userIn stays -5 in this branch.
         if (userCnt > 0)
            userIn = userNewCnt*100/userCnt;
                        
         ArrayList arl = new ArrayList();
         arl.add(new Double(userCnt));
         arl.add(new Double(userNewCnt));
         arl.add(new Double(userIn));
         arl.add(new Double(userLogoutCnt));
         if (measureCount > 4)
           arl.add(new Double(userIdelCnt));
         addNewMeasure(arl);
              
        if (htCurrUserSessionDetails == null)
           htCurrUserSessionDetails = new Hashtable();
        
        // This snapshot is what the next call compares against to find new and logged-out
        // sessions.
        htPrevUserSessionDt = (Hashtable)htCurrUserSessionDetails.clone();
        
             
    }
    
     /**
      * Runs a single collection from the command line. A lone call is the first call, so it only
      * publishes the -5 baseline row.
      */
     public static void main (String args[])    {
      
        VCLoginTest fsMon = new VCLoginTest(args);
        Hashtable holdun = new Hashtable();
     
        fsMon.computeMeasures(holdun); 
    }
    
}
