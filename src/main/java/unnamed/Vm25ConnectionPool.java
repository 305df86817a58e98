/*
 * Keeps per-URL pools of Vm25Connection objects in static Hashtables keyed by the URL string, one
 * list of checked-out connections and one list of idle ones. getConnection does three things in
 * order: it runs a one-time session-termination step per URL and user, disconnects checked-out
 * connections that have been held too long, and then reuses an idle connection that still reports
 * a version or opens a new one up to EgMainAgent.maxVmConns. freeConnection takes a connection out
 * of the checked-out list and pools or disconnects it. Each URL has its own monitor vector in
 * syncHash guarding its lists.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class Vm25ConnectionPool {

    /* Hashtables to keep track of used and freed connections */
    public static Hashtable usedPool	= new Hashtable();
    /**
     * Maps each URL string to idle connections; getConnection takes index 0 and checks it with
     * VCHelper.getVersion before handing it out.
     */
    public static Hashtable freePool	= new Hashtable();

    /**
     * Per-URL Vector used only as a monitor: usedPool, freePool and the parallel lists for that
     * URL are read and written while holding it, and getConnection waits on it at the connection
     * limit.
     */
    public static Hashtable syncHash	= new Hashtable();
    /**
     * Second per-URL monitor serialising the session-termination step and the decision to run
     * cleanupConns, so that slow work does not hold the syncHash monitor.
     */
    public static Hashtable syncHash2	= new Hashtable();

    /**
     * Global monitor for writes to timeOut and for installing new monitor vectors in syncHash and
     * syncHash2.
     */
    private static Vector syncFlag	= new Vector();
    private static Vector syncFlag11	= new Vector();

    /* Default time-out for resources */
    public static long defaultTimeOut = EgMainAgent.TIME_OUT_VmConnPool;

    /* Resource time-out */
    public static long timeOut = defaultTimeOut;

    /* Poll time for cleanup of used connections */
    private static Hashtable lastCleanUpTimeHash = new Hashtable();
    private static long  cleanupPeriod = 60000;

    /* Stores time stamps of when the connections were used */
    private static Hashtable usedTimeStampHash = new Hashtable();

    /* Stores trace info of when the connections were used */
    private static Hashtable usedStackTraceHash = new Hashtable();

    /**
     * Keyed by URL plus "#~#" plus user; holds TRUE once the session-termination step has been
     * attempted for that pair.
     */
    public static Hashtable init = new Hashtable();
    /**
     * <p> Set the hard timeout for resources. If a resource is
     * used for more than this time, then it is automatically
     * released by the pool.
     *
     * @param timeout time-out in milliseconds.
     */
    public static void setTimeOut(long timeout)
    {
        synchronized(syncFlag)
        {
            timeOut = timeout;
        }
    }

    /**
     * Set time-out to default value
     */
    public static void setDefaultTimeOut(long timeoutValue)
    {
        synchronized(syncFlag)
        {
            timeOut = defaultTimeOut;
        }
    }

    /**
     * <p> Placeholder for debug logging of pool activity; it currently
     * logs nothing.
     *
     * @param methodName the name of the calling method
     * @param c the connection concerned
     */
    private static void printDebug(String methodName, Vm25Connection c){
    }

    /**
     * Polls t.isDone() about every 50 ms and returns true once it reports done. endTime is start
     * plus 60 s and endLong is now minus endTime, so endLong stays negative for the first minute
     * and the loop gives up only when it reaches period, about 120 s after start.
     */
    private static boolean checkForTimeout(TerminateVmSessionThread t){
        long sleepInterval = 50,total = 50;
        long endLong = 0;
        long currentTime = 0;
        long startTime = System.currentTimeMillis(), period = 60000;
        long endTime = startTime + period;
        for (;;) {
            currentTime = System.currentTimeMillis();
            if (sleepInterval > 0)
            {
                suspendForPeriod(sleepInterval);
            }
            if (t.isDone())
            {
                return true;
            }
            currentTime = System.currentTimeMillis();
            endLong = currentTime - endTime;
            // sleepInterval is 0 here only if the previous endLong was exactly 0, when the clock
            // landed on endTime; that also ends the wait with false.
            if ((sleepInterval <= 0) || (endLong >= period))
            {
                /* We either timed out or encountered an error of some kind */
                break;
            }
            sleepInterval = endLong;
            // Only an endLong from 0 to 50 is used as it stands; e.g. 30 s after start endLong is
            // -30000 and becomes 50.
            if ((sleepInterval > total) || (sleepInterval < 0))
            {
                sleepInterval = total;
            }
        }
        /* We timed out */
        /* Disconnect, interrupt, and let GC clean up */
        t.disconnect();
        t.interrupt();
        Thread.currentThread().yield();
        try {
            Thread.currentThread().sleep(total);
        } catch (Exception ex) {
        }
        return false;
    }
    /**
     * Sleeps until at least time ms have passed, each sleep lasting at least
     * EgAgentCommon.minimumSleep; the remainder is recomputed from the clock after every sleep, so
     * an early wake-up sleeps again. A time of 0 or less returns at once.
     */
    private static void suspendForPeriod(long time){
        /* Always round up */
        long currentTime = System.currentTimeMillis(), endtime = currentTime + time;
        long sleepInterval = time;
        while (sleepInterval > 0) {
            if (sleepInterval < EgAgentCommon.minimumSleep) {
                sleepInterval = EgAgentCommon.minimumSleep;
            }
            try {
                Thread.sleep(sleepInterval);
            } catch (Exception ex) {
                System.err.println("Vm25ConnectionPool Exception " + ex);
            }
            currentTime = System.currentTimeMillis();
            sleepInterval = endtime - currentTime;
        }
    }


    /**
     * <p> this method returns an VM25connection for a given user and url.
     * If the no connection exists,then it creates a new connection and
     * returns it.
     */
    public static Vm25Connection getConnection(URL url, String user, String pwd)
    {
        if (url == null) {
            return null;
        }
        /* Try to find a preexisting connection to this server */
        String s = url.toString();


        // init is keyed by URL and user, but every pool list is keyed by the URL string alone, so
        // a pooled connection can go to a later caller with another user for the same URL.
        String str = s + "#~#" + user;
        Boolean bolObj = (Boolean) init.get(str);
        boolean initFlag = false;
        if(bolObj != null){
            initFlag = bolObj.booleanValue();
        }
        Vector v = (Vector)syncHash.get(s);
        if (v == null)
        {
            synchronized(syncFlag)
            {
                // v is re-read under syncFlag so racing threads all share the vector installed
                // first.
                v = (Vector)syncHash.get(s);
                if(v == null){
                    v = new Vector();
                    syncHash.put(s, v);
                }
            }
        }
        // v2 is installed the same way as v but is a separate monitor.
        Vector v2 = (Vector)syncHash2.get(s);
        if (v2 == null)
        {
            synchronized(syncFlag)
            {
                v2 = (Vector)syncHash2.get(s);
                if(v2 == null){
                    v2 = new Vector();
                    syncHash2.put(s, v2);
                }
            }
        }
        // The step runs once per URL and user; the flag is re-read under v2 so threads queued
        // behind the first one skip it.
        if(!initFlag){
            synchronized(v2)
            {
                try {
                    bolObj = (Boolean) init.get(str);
                    if(bolObj != null){
                        initFlag = bolObj.booleanValue();
                    }
                    if(!initFlag){
                        // Runs Terminate25UserSession through TerminateVmSessionThread, with 2
                        // passed as it stands, blocking in checkForTimeout for up to about 120 s
                        // while holding v2.
                        TerminateVmSessionThread txx = new TerminateVmSessionThread(new Terminate25UserSession(url, user, pwd),2);
                        checkForTimeout(txx);
                        init.put(str, new Boolean(true));
                    }
                } catch(Exception ex){
                    // An exception also marks the pair done, so the step is not retried on later
                    // calls.
                    init.put(str, new Boolean(true));
                }
            }
        }
        Vm25Connection conn=null;
        int initialSize = -1;
        int i =0;
        int cnt =0;
        // Attempts scale with VmConnPoolWaitTime at one per 3 s, with a floor of 10: 60000 ms
        // gives 20 attempts, 15000 ms gives 5, raised to 10.
        cnt = (int)(EgMainAgent.VmConnPoolWaitTime/3000);
        if (cnt < 10) {
            cnt = 10;
        }

        /** See if we need to clean up connections */
        long currentTimeX = System.currentTimeMillis(),lastTimeX = 0;
        // With no entry lastTimeX stays 0, so the first call for a URL always runs cleanup.
        Long ix = (Long) lastCleanUpTimeHash.get(s);
        if (ix != null) {
             lastTimeX = ix.longValue();
        }
        long tx = currentTimeX - lastTimeX;
        boolean doCleanUp = false;
        if (tx > cleanupPeriod) {
            synchronized(v2)  {
                currentTimeX = System.currentTimeMillis();
                ix = (Long) lastCleanUpTimeHash.get(s);

                if (ix != null) {
                     lastTimeX = ix.longValue();
                }
                tx = currentTimeX - lastTimeX;
                // Re-checked under v2 so only the first of several racing threads records the time
                // and sets doCleanUp.
                if (tx > cleanupPeriod) {
                    lastCleanUpTimeHash.put(s, new Long(currentTimeX));
                    doCleanUp = true;
                }
            }
        }
        if (doCleanUp) {
            // cleanupConns runs under the v lock that guards usedPool for this URL.
            synchronized(v) {
                cleanupConns(s);
            }
           currentTimeX = System.currentTimeMillis();
           // The time is written again after cleanup so the next period counts from its end.
           lastCleanUpTimeHash.put(s, new Long(currentTimeX));
        }
        for(i=0;i < cnt; i++){
            conn = null;

            synchronized(v)
            {
               ArrayList al = (ArrayList)freePool.get(s);

                // The head of the free list is removed while v is held, so no two callers get the
                // same idle connection.
                if(al !=null && al.size() > 0){
                    conn = (Vm25Connection)al.get(0);
                    // A null head entry is removed, and the attempt still counts toward cnt.
                    if(conn == null){
                        System.err.println(new Date()+" In Vm25Connection pool - getConnection -  going to remove the connection object which is null from freepool");
                        al.remove(0);
                        continue;
                    }
                    al.remove(conn);
                }

            }
            if(conn != null){
                 // Validation runs outside v. A connection that returns a non-empty version moves
                 // to usedPool; otherwise it is disconnected and dropped, and the loop tries
                 // again.
                 VCHelper conObj = new VCHelper(conn);
                 String  versionStr = conObj.getVersion();
                 if(versionStr != null && versionStr.length() >0 ){
                    synchronized(v)
                    {
                        ArrayList list = (ArrayList)usedPool.get(s);
                         ArrayList timeStampList = (ArrayList)usedTimeStampHash.get(s);
                         ArrayList stackTraceList = (ArrayList)usedStackTraceHash.get(s);
                        // The timestamp and stack-trace lists are created if absent so the appends
                        // below stay index-aligned with list.
                        if (timeStampList == null){
                            timeStampList = new ArrayList();
                            usedTimeStampHash.put(s,timeStampList);
                        }
                        if (stackTraceList == null){
                             stackTraceList = new ArrayList();
                             usedStackTraceHash.put(s,stackTraceList);
                        }
                        if (list == null) {
                            if(conn != null){
                                list = new ArrayList();
                                list.add(conn);
                                usedPool.put(s, list);
                                timeStampList.add(new Long(System.currentTimeMillis()));
                                stackTraceList.add(getStackTrace());
                            }
                            return conn;
                        }
                         // The contains check keeps a connection from being listed twice, which
                         // would break alignment with the two parallel lists.
                         if(conn != null && !list.contains(conn)){
                                list.add(conn);
                                timeStampList.add(new Long(System.currentTimeMillis()));
                                stackTraceList.add(getStackTrace());
                         }
                        return conn;
                    }
               }
               else{
                // The stale connection is not put back in freePool; the next iteration looks for
                // another idle one or opens a new one.
                System.err.println(new Date()+" In Vm25Connection pool - getConnection - vSphere version is "+versionStr+"\tso get new connection");
                try{
                    if(conn!=null)
                        conn.disconnectEsx();
                }catch(Exception e){}
               }
            }else{
              // This branch touches usedPool while holding v.
              synchronized(v) {
                ArrayList list = (ArrayList)usedPool.get(s);
                ArrayList timeStampList = (ArrayList)usedTimeStampHash.get(s);
                ArrayList stackTraceList = (ArrayList)usedStackTraceHash.get(s);
                if (list == null) {
                    list = new ArrayList();
                    usedPool.put(s, list);
                    timeStampList = new ArrayList();
                    stackTraceList = new ArrayList();
                    usedTimeStampHash.put(s,timeStampList);
                    usedStackTraceHash.put(s,stackTraceList);
                }
                // initialSize is set only on this branch, so the exhaustion message shows -1 if
                // every attempt was spent on invalid idle connections.
                initialSize = list.size();
                // A maxVmConns of 0 or less means no limit; e.g. with 5 in use and maxVmConns 5
                // the caller waits instead of connecting.
                if (initialSize < EgMainAgent.maxVmConns || EgMainAgent.maxVmConns <= 0) {
                    conn = new Vm25Connection();
                    conn.lock("Vm25ConnectionPool " + url);
                    if (conn.getEsxConnection(url, user, pwd)) {
                        conn.unlock("Vm25ConnectionPool " + url);
                        if(!list.contains(conn)){
                                list.add(conn);
                                timeStampList.add(new Long(System.currentTimeMillis()));
                                stackTraceList.add(getStackTrace());
                        }
                       return conn;
                    }  else
                    {
                        conn.unlock("Vm25ConnectionPool " + url);
                        // A failed login leaves the loop at once and returns null without the
                        // exhaustion message, since i is still below cnt.
                        break;
                    }
                } else {
                    // At the limit the caller waits 3 s per attempt for a connection to be freed,
                    // releasing v meanwhile.
                    try{v.wait(3000);} catch (Exception e) {}
                }
              }
            }
        }
        if(i >= cnt){
            System.err.println("Vm25ConnectionPool" +" Error - Exceeded maxUsed " +
                    "connections from ESX Server/VC - compare " +
                EgMainAgent.maxVmConns + " " + initialSize);
            return null;
        }
        return null;
    }

    /**
     * <p> this method removes the connection from used pool and
     * adds it to the freepool.
     */
    public static void freeConnection(URL url, Vm25Connection conn)
    {
        int nCount = 0;
        String s ="";
        // A null url makes the key the empty string.
        if(url!=null)
             s=url.toString();
        Vector v = (Vector)syncHash.get(s);
        if (v == null)
        {
            synchronized(syncFlag)
            {
                if(v == null){
                    v = new Vector();
                    syncHash.put(s, v);
                }
            }
        }
        synchronized(v)
        {
             ArrayList list = (ArrayList)usedPool.get(s);
             ArrayList timeStampList = (ArrayList)usedTimeStampHash.get(s);
             ArrayList stackTraceList = (ArrayList)usedStackTraceHash.get(s);
                int index =0;
                int timeStampSize =0;
                int stackTraceSize =0;
            if (list != null) {
                // The index is captured before removal so the same slot can be dropped from the
                // timestamp and stack-trace lists.
                index = list.indexOf(conn);
                list.remove(conn);
                nCount = list.size();
                if(index >=0 ){
                    if (timeStampList != null && (timeStampList.size() > index)){
                        timeStampList.remove(index);
                        timeStampSize = timeStampList.size();
                    }
                    if (stackTraceList != null && (stackTraceList.size() > index)){
                        stackTraceList.remove(index);
                        stackTraceSize = stackTraceList.size();
                    }
                }
                // Emptied lists are removed from the maps; getConnection recreates them and
                // cleanupConns returns early without them.
                if (list.size() == 0) {
                    usedPool.remove(s);
                }
                if(timeStampList!= null && (timeStampList.size() ==0)){
                        usedTimeStampHash.remove(s);
                }
                if(stackTraceList!= null && (stackTraceList.size() ==0)){
                        usedStackTraceHash.remove(s);
                }
            }
            // When vmConnPoolUseUsedPool is false, a freed connection is disconnected rather than
            // pooled.
            if(!EgMainAgent.vmConnPoolUseUsedPool){
                try{
                    if(conn!=null)
                        conn.disconnectEsx();
                }catch(Exception e){}
            }else{
                ArrayList list1 = (ArrayList)freePool.get(s);
                if (list1 == null) {
                    list1 = new ArrayList();
                }
                // Cap on idle connections: with maxVmConns 10, maxi2 is 5 and a freed connection
                // is disconnected once 6 or more are idle; with maxVmConns 7, maxi2 is 3, below 4,
                // so no cap applies.
                long maxi2 = (EgMainAgent.maxVmConns / 2);
                if (maxi2 >= 4 && list1.size() > maxi2) {
                    try{
                        if(conn!=null)
                            conn.disconnectEsx();
                    }catch(Exception e){}
                }else{
                    if(conn != null && !list1.contains(conn)) {
                            list1.add(conn);
                    }
                    freePool.put(s, list1);
                }
                checkTimes(s);
            }
        }
    }
    /**
     * Only prunes the URL's free list under its syncHash monitor; with isTerminate true every idle
     * connection for the URL is disconnected and removed.
     */
    public static void freeConnection(URL url, Vm25Connection conn,boolean isTerminate){
        String s ="";
        if(url!=null) s=url.toString();
        Vector v = (Vector)syncHash.get(s);
        if (v == null)
        {
            synchronized(syncFlag)
            {
                if(v == null){
                    v = new Vector();
                    syncHash.put(s, v);
                }
            }
        }
        synchronized(v)
        {
            checkTimes(s,isTerminate);
        }

    }


    /**
     * The caller must hold the URL's syncHash monitor, because the free list is changed in place.
     */
    public static void checkTimes(String s,boolean isTerminate) {
        ArrayList arrArrayList = (ArrayList)freePool.get(s);
        if(arrArrayList == null)
            return;
        long lCurrenttime = System.currentTimeMillis();
        int i = 0;

        for (i=0;i < arrArrayList.size();i++) {
            Vm25Connection conn = (Vm25Connection)arrArrayList.get(i);
            // A connection is dropped in four cases: when terminating, when its age since
            // startTime exceeds timeOut, or when isAnyTimeout is set; a startTime of 0 or less
            // skips the age test. E.g. with timeOut 600000, startTime 700000 ms ago removes it.
            if(conn != null && (isTerminate || (((lCurrenttime - conn.startTime) > timeOut) && (conn.startTime > 0 )) || conn.isAnyTimeout)) {
                    try{
                        if(conn!=null)
                            conn.disconnectEsx();
                    }catch(Exception e){}
                arrArrayList.remove(conn);
                // Removal shifts later entries left, so i steps back to examine the entry that
                // moved into slot i.
                i--;
            } else if(conn == null){
                System.err.println(new Date()+" In Vm25Connection pool - checkTimes 1 removed  null connection from usedpool for url ="+s);
                arrArrayList.remove(conn);
                i--;
            }
        }
        if(arrArrayList.size() == 0)
            freePool.remove(s);
        else
            freePool.put(s, arrArrayList);
    }
    /**
     * <p> this method disconnects and removes the connections in the free
     * pool that have timed out, and drops null entries.
     */
    public static void checkTimes(String s)
    {
        ArrayList arrArrayList = (ArrayList)freePool.get(s);

        if(arrArrayList == null)
            return ;
        long lCurrenttime = System.currentTimeMillis();

        int i = 0;
        for (i=0;i < arrArrayList.size();i++) {
            Vm25Connection conn = (Vm25Connection)arrArrayList.get(i);
            if(conn != null && ((((lCurrenttime - conn.startTime) > timeOut) && (conn.startTime > 0)) || conn.isAnyTimeout)) {
                    try{
                        conn.disconnectEsx();
                    }catch(Exception e){}

                arrArrayList.remove(conn);
                i--;
            } else if(conn == null){
                System.err.println(new Date()+" In Vm25Connection pool - checkTimes 2 removed  null connection from usedpool for url ="+s);
                arrArrayList.remove(conn);
                i--;
            }
        }

        if(arrArrayList.size() == 0)
            freePool.remove(s);
        else
            freePool.put(s, arrArrayList);
    }

    /**
     * Runs with the URL's v held. It disconnects and removes checked-out connections whose
     * checkout time is at least EgMainAgent.timeoutforVMusedpool old, logging that time and the
     * recorded stack trace, and relies on the three lists being index-aligned.
     */
    private static void cleanupConns(String urlString) {
        String fName = "cleanupConns";

        long currentTime = System.currentTimeMillis();
         ArrayList timeStampList = (ArrayList)usedTimeStampHash.get(urlString);
        ArrayList stackTraceList = (ArrayList)usedStackTraceHash.get(urlString);
        Vm25Connection conn = null;
        ArrayList list = (ArrayList)usedPool.get(urlString);

        if (timeStampList == null || list == null)
            return;

        for (int i=0; i < timeStampList.size(); i++) {
            long time = ((Long)timeStampList.get(i)).longValue();
            if ((currentTime - time) >= EgMainAgent.timeoutforVMusedpool) {
                System.err.println(new Date()+" In Vm25Connection pool - "+fName+" number "+i+" connection taken time ="+new Date(time));
                conn = (Vm25Connection) list.get(i);
                // The same index is removed from each list and i stepped back, keeping the lists
                // aligned without skipping the next entry.
                list.remove(i);
                timeStampList.remove(i);
                if (stackTraceList != null && (stackTraceList.size() > i)){
                    System.err.println(new Date()+" In Vm25Connection pool - "+fName+" stackTrace ="+stackTraceList.get(i));
                    stackTraceList.remove(i);
                }
                i--;
                try{
                    if(conn!=null)
                        conn.disconnectEsx();
                }catch(Exception e){}
            }
        }
        usedTimeStampHash.put(urlString,timeStampList);
        usedPool.put(urlString,list);
        usedStackTraceHash.put(urlString,stackTraceList);
    }

    /**
     * Joins every frame of the current stack with "; ", starting with this method. It is stored
     * per checkout so cleanupConns can show where a long-held connection was taken.
     */
    private static String getStackTrace() {
        StackTraceElement elements[] = (new Throwable()).getStackTrace();
        String stackTrace = "";
        for (int i=0; i < elements.length; i++) {
            if (i !=0 ){
                stackTrace = stackTrace + "; "  + elements[i].toString();
            }else{
                stackTrace = elements[i].toString();
            }
        }
        return stackTrace;
    }
}
