/*
 * Tracks controller sessions between successive polls and reports four measures: connected
 * sessions, new sessions, percentage new, and sessions logged out. getSession builds a map from
 * "domain#user" to that user's session start-time strings. computeMeasures compares it with the
 * map kept from the previous call (prevSessions) and with prevSessionStartTime, which maps each
 * "domain#user#entry" key to the poll time at which that session was first seen. Sessions that
 * vanish are removed from that map and recorded in the parallel public lists user, timeduration
 * and starttime, which VDCtrlLoginTest_DD reads to write detail lines. The first call only seeds
 * this state, so change measures start from the second call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class VDCtrlLoginTest extends XenDDCTestBase
{
    /**
     * Session map from the previous call; it is replaced by the current map at the end of each
     * computeMeasures, even when that map is null or empty.
     */
    private Hashtable   prevSessions = null ;
    /**
     * Keys "domain#user#entry" mapped to the poll time in milliseconds when the session was first
     * seen; its size after each update is the connected count.
     */
    private Hashtable   prevSessionStartTime = null;
    
    /**
     * Parallel lists with one entry per logged-out session: the session key, its start time as
     * text, and its length in minutes. computeMeasures recreates them at the start of every call,
     * so they hold only the latest poll's logouts.
     */
    public ArrayList    user = null ;
    public ArrayList    starttime = null;
    public ArrayList    timeduration = null;
    
    /**
     * True until the first computeMeasures call has seeded the state.
     */
    boolean firstTime = true ;
    
    private boolean isFarmMaster = false ;
    /**
     * Host name last found by getSession; used as the info key of the reported measure.
     */
    private String  realInfo = "" ;
    
    public VDCtrlLoginTest(String args[])
    {
        super(args);
        setMeasureCount(4);

        isDynamicInfoTest = true;
    }

    public static void main(String[] args)
    {
        // Runs three polls three seconds apart, so the second and third compute change measures
        // against the first.
        VDCtrlLoginTest tst = new VDCtrlLoginTest(args);

        try
        {
            for (int kk = 0; kk < 3 ; kk++)
            {
                tst.computeMeasures(new Hashtable());

                Thread.sleep(3000);
            }
        }
        catch (Exception e)
        {}
    }
    
    /**
     * Resets only the detail lists; the previous-session state is kept.
     */
    public void freeTest()
    {
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
    }
    
    /**
     * Formats a time as the date, a space, then the hour in 24-hour form, the minutes and an AM/PM
     * marker, all in the US locale; returns "-" if formatting throws.
     */
    private String convertInstallDate(Date inputDate)
    {
        String result = "-" ;
        try {
          Locale loc = Locale.US;
          SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM/dd/yyyy", loc);
            StringBuffer resultBuf = new StringBuffer("");
            resultBuf.append(timeStampFormat.format(inputDate));
            timeStampFormat.applyPattern("HH:mm a");
            resultBuf.append(" ");
            resultBuf.append(timeStampFormat.format(inputDate));
            result = resultBuf.toString() ;
      }
      catch(Exception ex) {
          System.out.println(ex);
      }
      return result ;
    }

    public void computeMeasures(Hashtable property)
    {
        // -5 is the value reported for any measure that the branches below leave unset.
        double connectedUsers = -5;
        double newAddUsers = -5 ;
        double percentNewAddUsers = -5 ;
        double disconnectedUsers = -5 ;
        
        user = new ArrayList();
        timeduration = new ArrayList();
        starttime = new ArrayList();
        
        // One timestamp per call: it is the start time stored for every session first seen now and
        // the end time for every session found gone.
        long timeInMilllis = System.currentTimeMillis();
        Long  timeInMilllisObj = new Long(timeInMilllis);
        
        Hashtable sess_Ht = getSession();


        // When isOnlyMaster() is true the method returns before any measure is reported and before
        // prevSessions or prevSessionStartTime change, so the next call compares against the older
        // map.
        if(isOnlyMaster())
            return ;

        // Users with an empty session list are removed so they count as absent in the comparisons
        // below.
        if(sess_Ht != null && sess_Ht.size() > 0)
        {
            Enumeration enu = sess_Ht.keys();
            String userKey = "";

            while(enu.hasMoreElements())
            {
                userKey = (String)(enu.nextElement());
                ArrayList tmpList = (ArrayList)sess_Ht.get(userKey);
                if(tmpList.size() == 0)
                {
                    sess_Ht.remove(userKey);
                }
            }
        }

        // Case where both polls have sessions. A session is logged out if its user is gone or its
        // entry is no longer in the user's list; it is new if it appears now and has no stored
        // start time.
        if((prevSessions != null && prevSessions.size() > 0) && (sess_Ht != null && sess_Ht.size() > 0))
        {
            disconnectedUsers = 0 ;
            Enumeration enu = prevSessions.keys();
            String userKey = "";
            
            while(enu.hasMoreElements())
            {
                userKey = (String)(enu.nextElement());
                ArrayList prevSess = (ArrayList)prevSessions.get(userKey);
                ArrayList sess  = (ArrayList)sess_Ht.get(userKey);

                // The user has no current sessions, so each previous session with a stored start
                // time counts as logged out.
                if(!sess_Ht.containsKey(userKey))
                {
                    if (prevSess != null && prevSess.size() > 0)
                    {
                        for(int n = 0 ; n < prevSess.size() ; n++)
                        {
                            String sessEntry = (String)prevSess.get(n) ;

                            String sessKey = userKey + "#" + sessEntry ;
                            if(prevSessionStartTime != null)
                            {
                                Long startTimeObj = (Long)prevSessionStartTime.get(sessKey);
                                if(startTimeObj != null)
                                {
                                    long starttimeInMilllis = startTimeObj.longValue() ;
                                    // Milliseconds to minutes: a session first seen 150000 ms ago
                                    // gives 2.5. A negative value, from a start time later than
                                    // now, is skipped and not counted.
                                    double duration = timeInMilllis - starttimeInMilllis ;
                                    duration = duration/(60*1000);

                                    if(duration < 0)
                                        continue ;

                                    disconnectedUsers ++ ;
                                    user.add(sessKey);
                                    timeduration.add(new Double(duration));

                                    Date startDate = new Date(starttimeInMilllis) ;
                                    String startTM = convertInstallDate(startDate);

                                    starttime.add(startTM);
                                } 
                            }
                        }
                    }
                    // Skip the per-entry comparison, since this user has no current list to
                    // compare with.
                    continue ;
                }

                if(sess != null && prevSess != null && sess.size() >0 && prevSess.size() > 0)
                {
                    for(int n = 0 ; n < prevSess.size() ; n++)
                    {
                        String sessEntry = (String)prevSess.get(n) ;
                        
                        String sessKey = userKey + "#" + sessEntry ;
                        
                        // Only entries missing from the current list count; an entry present in
                        // both polls is still connected.
                        if(!sess.contains(sessEntry))
                        {
                            if(prevSessionStartTime != null)
                            {
                                Long startTimeObj = (Long)prevSessionStartTime.get(sessKey);
                                if(startTimeObj != null)
                                {
                                    long starttimeInMilllis = startTimeObj.longValue() ;
                                    double dura = timeInMilllis - starttimeInMilllis ;
                                    dura = dura/(60*1000);

                                    if(dura < 0)
                                        continue ;

                                    disconnectedUsers ++ ;
                                    user.add(sessKey);
                                    timeduration.add(new Double(dura));

                                    Date startDate = new Date(starttimeInMilllis) ;
                                    String startTM = convertInstallDate(startDate);

                                    starttime.add(startTM);
                                }
                            }
                        }
                    }
                }
            }

            // Logged-out keys leave the start-time map, so they no longer count as connected and
            // are counted as new if they appear again.
            for(int n = 0 ; n < user.size() ; n++)
            {
                String userkey = "";
                userkey = (String)user.get(n);
                prevSessionStartTime.remove(userkey);
            }

            
            percentNewAddUsers = 0 ;
            newAddUsers = 0 ;
            connectedUsers = 0 ;
            
            enu = sess_Ht.keys();
            userKey = "";
            
            while(enu.hasMoreElements())
            {
                userKey = (String)(enu.nextElement());
                ArrayList sess  = (ArrayList) sess_Ht.get(userKey);
                ArrayList prevSess = (ArrayList)prevSessions.get(userKey);

                // A user absent from the previous poll: each of their sessions without a stored
                // start time is new and is stamped with this poll's time.
                if(!prevSessions.containsKey(userKey))
                {
                    if (sess != null && sess.size() > 0)
                    {
                        for(int n = 0 ; n < sess.size() ; n++)
                        {
                            String sessEntry = (String)sess.get(n) ;
                            
                            String sessKey = userKey + "#" + sessEntry ;
                            Long startTimeObj = null ; 
                            if(prevSessionStartTime != null)
                            {
                                startTimeObj = (Long)prevSessionStartTime.get(sessKey);
                                if(startTimeObj == null)
                                {
                                    newAddUsers ++ ;
                                    prevSessionStartTime.put(sessKey, timeInMilllisObj);
                                }
                            }
                        }
                    }
                    continue ;
                }
                if(sess!= null && prevSess != null && sess.size() >0 && prevSess.size() > 0)
                {
                    for(int n = 0 ; n < sess.size() ; n++)
                    {
                        String sessEntry = (String)sess.get(n) ;

                        String sessKey = userKey + "#" + sessEntry ;
                        Long startTimeObj = null ; 
                        
                        // New entries for a known user get this poll's time as start time unless
                        // one is already stored.
                        if(!prevSess.contains(sessEntry))
                        {
                            if(prevSessionStartTime != null)
                            {
                                startTimeObj = (Long)prevSessionStartTime.get(sessKey );
                                if(startTimeObj == null )
                                {
                                    newAddUsers ++ ;
                                    prevSessionStartTime.put(sessKey, timeInMilllisObj);
                                }
                            }
                        }
                    }
                }
            }
        
            
            // The connected count is taken after removals and additions, so it counts sessions,
            // not users. Example: 8 stored keys, 2 of them added in this poll, give 2*100/8 = 25
            // percent new.
            if(prevSessionStartTime != null)
                connectedUsers = prevSessionStartTime.size();
            
            if(connectedUsers > 0)
                percentNewAddUsers = (newAddUsers*100)/connectedUsers ;
            
        }

        // The previous poll had no sessions but this one does: every unstamped session counts as
        // new, and disconnectedUsers is 0 because there is nothing earlier to lose.
        if( !firstTime && (prevSessions == null || prevSessions.size() == 0) )
        {
            if(sess_Ht != null && sess_Ht.size() > 0)
            {
                percentNewAddUsers = 0 ;
                newAddUsers = 0 ;
                connectedUsers = 0 ;
                disconnectedUsers = 0 ;
                
                String userKey = "";
                
                Enumeration enu = sess_Ht.keys();
                while(enu.hasMoreElements())
                {
                    userKey = (String)(enu.nextElement());
                    ArrayList sess  = (ArrayList)sess_Ht.get(userKey);

                    if(sess!= null && sess.size() >0)
                    {
                        for(int n = 0 ; n < sess.size() ; n++)
                        {
                            String sessEntry = (String)sess.get(n) ;

                            String sessKey = userKey + "#" + sessEntry ;
                            if(prevSessionStartTime != null)
                            {
                                Long startTimeObj = (Long)prevSessionStartTime.get(sessKey);
                                if(startTimeObj == null )
                                {
                                    newAddUsers ++ ;
                                    prevSessionStartTime.put(sessKey, timeInMilllisObj);
                                }
                            }
                        }
                    }
                }
                
                if(prevSessionStartTime != null)
                    connectedUsers = prevSessionStartTime.size();

                if(connectedUsers > 0)
                    percentNewAddUsers = (newAddUsers*100)/connectedUsers ;
            }
        }

        // This poll has no sessions: every previous session with a stored start time is logged
        // out, and when the previous poll was empty too all four measures are 0.
        if( !firstTime && (sess_Ht == null || sess_Ht.size() == 0) )
        {
            if(prevSessions != null && prevSessions.size() > 0)
            {
                // every previous session is gone: report all of them as logged out
                disconnectedUsers = 0 ;
                newAddUsers = 0 ;
                connectedUsers = 0 ;
                percentNewAddUsers = 0 ;

                String userKey = "";

                Enumeration enu = prevSessions.keys();
                while(enu.hasMoreElements())
                {
                    userKey = (String)(enu.nextElement());
                    ArrayList prevSess = (ArrayList)prevSessions.get(userKey);

                    for(int n = 0 ; n < prevSess.size() ; n++)
                    {
                        String sessEntry = (String)prevSess.get(n) ;

                        String sessKey = userKey + "#" + sessEntry ;
                        if(prevSessionStartTime != null)
                        {
                            Long startTimeObj = (Long)prevSessionStartTime.get(sessKey);
                            if(startTimeObj != null)
                            {
                                long starttimeInMilllis = startTimeObj.longValue() ;
                                double duration = timeInMilllis - starttimeInMilllis ;
                                duration = duration/(60*1000);

                                if(duration < 0)
                                    continue ;

                                disconnectedUsers ++ ;
                                user.add(sessKey);
                                timeduration.add(new Double(duration));

                                Date startDate = new Date(starttimeInMilllis) ;
                                String startTM = convertInstallDate(startDate);

                                starttime.add(startTM);
                            }
                        }
                    }
                }

                for(int n = 0 ; n < user.size() ; n++)
                {
                    String userkey = "";
                    userkey = (String)user.get(n);
                    prevSessionStartTime.remove(userkey);
                }

                if(prevSessionStartTime != null)
                    connectedUsers = prevSessionStartTime.size();
            }
            else
            {
                connectedUsers = 0 ;
                newAddUsers = 0 ;
                percentNewAddUsers = 0 ;
                disconnectedUsers = 0 ;
            }
        }
                 
        // Seeding on the first call: every current session is stamped with this poll's time, the
        // change measures stay -5, and connectedUsers is the number of users in the map rather
        // than the number of sessions.
        if(firstTime)
        {
            prevSessions = new Hashtable();
            firstTime = false ;
            
            percentNewAddUsers = -5;
            newAddUsers = -5 ;
            connectedUsers = 0 ;
            disconnectedUsers = -5;
            
            prevSessionStartTime = new Hashtable();
            user = new ArrayList();
            timeduration = new ArrayList();
            starttime = new ArrayList();
            
            if(sess_Ht != null && sess_Ht.size() > 0)
            {
                connectedUsers = sess_Ht.size();
                

                String userKey = "";
                
                Enumeration enu = sess_Ht.keys();
                while(enu.hasMoreElements())
                {
                    userKey = (String)(enu.nextElement());
                    ArrayList sess  = (ArrayList)sess_Ht.get(userKey);
                    if(sess!= null && sess.size() >0)
                    {
                        for(int n = 0 ; n < sess.size() ; n++)
                        {
                            String sessEntry = (String)sess.get(n) ;

                            String sessKey = userKey + "#" + sessEntry ;
                            prevSessionStartTime.put(sessKey, timeInMilllisObj);
                        }
                    }
                }
            }
        }
        
            // Measure order is connected, new, percent new, logged out, reported under the host
            // name held in realInfo.
            ArrayList resultArr = new ArrayList();
            resultArr.add(new Double(connectedUsers));
            resultArr.add(new Double(newAddUsers));
            resultArr.add(new Double(percentNewAddUsers));
            resultArr.add(new Double(disconnectedUsers));
            
            addNewMeasure(realInfo,resultArr);

              // Stored even when null or empty; the next call then takes the branch for an empty
              // previous poll.
              prevSessions = sess_Ht;
    }

 
    /**
     * Returns sessions keyed "domain#user", each holding a list with the start-time string of
     * every session of that user. An empty map means there is no host name; null means the host
     * returned no sessions.
     */
    private Hashtable getSession()
    {
        Hashtable sessions = new Hashtable() ;
        ArrayList ctrl = new ArrayList();

        // collectMetrics runs first because hostNameHash is read right after it.
        collectMetrics();

        String    hostName    = "";
        if (hostNameHash != null && hostNameHash.containsKey(reportingName))
        {
            hostName = (String)hostNameHash.get(reportingName);
            if (hostName != null)
                hostName = hostName.trim();
        }

        if(hostName == null || hostName.length() == 0)
            return sessions ;

        // Saved before the session query, so the measure is keyed by this host even when the query
        // returns nothing.
        realInfo = hostName ;
        
        ArrayList sessList = getSessionsAsList(hostName);
        if(sessList == null || sessList.size() == 0)
            return null ;


        String sessKey = "";

        int  count = sessList.size();
        String token = "" ;
        
        if(sessList != null && count > 0)
        {
            sessions = new Hashtable();
            for(int i  = 0 ; i < count ; i++)
            {
                token = (( String )sessList.get(i)).trim();
                if(token == null || token .length() <= 0)
                    continue ;
                
                StringTokenizer st = new StringTokenizer(token,";");
                int lengt = st.countTokens() ;
                
                // Records need at least four semicolon-separated fields: domain, user name, start
                // time and a fourth field; a fifth is read and discarded. StringTokenizer
                // collapses empty fields, so "d;;u;s;t" counts as four.
                if(lengt < 4)
                    continue ;

                ArrayList session = new ArrayList();
                String DomainName = st.nextToken().trim();
                String username   = st.nextToken().trim();
                String starttime  = st.nextToken().trim();
                String timeoutsec = st.nextToken().trim();
                if(lengt >= 5)
                    st.nextToken().trim();
                if(username != null)
                {
                    // The user name is cut at the first "$", so "user1$a" becomes "user1".
                    int i1 = username.indexOf("$");
                    if(i1 > -1)
                        username = username.substring(0,username.indexOf("$"));

                }



                
                // The start-time string serves as the session's entry; it becomes the third part
                // of the "domain#user#entry" key used by computeMeasures.
                session.add(starttime);

                // A user with several sessions gets each start time added to the same list.
                sessKey = DomainName + "#" + username;
                if(sessions.containsKey(sessKey))
                    ((ArrayList)sessions.get(sessKey)).add(starttime);
                else
                    sessions.put(sessKey,session);
            }
        }
        return sessions ;
    }
}
