/*
 * Pools VmConnection objects per URL string in two static Hashtables, one for handed-out
 * connections and one for idle ones. getConnection first runs a one-time session-termination step
 * per URL and user. It then returns an idle connection, or opens a new one while the checked-out
 * count is below EgMainAgent.maxVmConns, sleeping 3 s between attempts at the limit.
 * freeConnection moves a connection back to the idle list, or disconnects it when that list is
 * large, then disconnects stale idle connections. All pool state is guarded by the single syncFlag
 * monitor.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VmConnectionPool {

    /* Hashtables to keep track of used and freed connections */
    public static Hashtable usedPool = new Hashtable();
    public static Hashtable freePool = new Hashtable();
    /**
     * Single global monitor for timeOut, init and both pool maps for every URL.
     */
    private static Vector syncFlag = new Vector();
    /* Default time-out for resources */
    public static long defaultTimeOut = EgMainAgent.TIME_OUT_VmConnPool;

    /* Resource time-out */
    public static long timeOut = defaultTimeOut;
    /**
     * Read once at class load; getConnection derives its attempt count from it.
     */
    public static long connPoolWait = EgMainAgent.VmConnPoolWaitTime;
    /**
     * Keyed by URL plus "#~#" plus user; set TRUE after the first session-termination attempt for
     * that pair, whatever its outcome.
     */
    public static Hashtable init = new Hashtable();

    /**
     * Set the hard timeout for resources. If a resource is used for more than
     * this time, then it is automatically released by the pool.
     *
     * @param timeout time-out in milliseconds.
     */
    public static void setTimeOut(long timeout) {
        synchronized (syncFlag) {
            timeOut = timeout;
        }
    }

    /**
     * Set time-out to default value
     */
    public static void setDefaultTimeOut(long timeoutValue) {
        synchronized (syncFlag) {
            timeOut = defaultTimeOut;
        }
    }

    /**
     * Placeholder for debug logging of pool activity; it currently logs
     * nothing.
     *
     * @param methodName the name of the calling method
     * @param c the connection concerned
     */
    private static void printDebug(String methodName, VmConnection c) {
    }

    /**
     * Polls t.isDone() about every 50 ms until it reports done or roughly 120 s after start, then
     * disconnects and interrupts it and returns false.
     */
    private static boolean checkForTimeout(TerminateVmSessionThread t) {
        long sleepInterval = 50, total = 50;
        long endLong = 0;
        long currentTime = 0;
        long startTime = System.currentTimeMillis(), period = 60000;
        long endTime = startTime + period;
        for (; ; ) {
            currentTime = System.currentTimeMillis();
            if (sleepInterval > 0) {
                suspendForPeriod(sleepInterval);
            }
            if (t.isDone()) {
                return true;
            }
            currentTime = System.currentTimeMillis();
            endLong = currentTime - endTime;
            if ((sleepInterval <= 0) || (endLong >= period)) {
                /* We either timed out or encountered an error of some kind */
                break;
            }
            sleepInterval = endLong;
            if ((sleepInterval > total) || (sleepInterval < 0)) {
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
     * Sleeps until time ms have elapsed, never less than EgAgentCommon.minimumSleep per sleep,
     * recomputing the remainder from the clock.
     */
    private static void suspendForPeriod(long time) {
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
                System.err.println("VmConnectionPool Exception " + ex);
            }
            currentTime = System.currentTimeMillis();
            sleepInterval = endtime - currentTime;
        }
    }

    /**
     * this method returns an VMconnection for a given user and url. If the no
     * connection exists,then it creates a new connection and returns it.
     */
    public static VmConnection getConnection(URL url, String user, String pwd) {
        /* Try to find a preexisting connection to this server */
        if (url == null) {
            return null;
        }
        ArrayList arrlist;
        String s = url.toString();
        String str = s + "#~#" + user;
        Boolean bolObj = (Boolean) init.get(str);
        boolean initFlag = false;
        if (bolObj != null) {
            initFlag = bolObj.booleanValue();
        }
        if (!initFlag) {
            // The termination step runs under the global syncFlag, so every pool call for every
            // URL waits while it runs, for up to about 120 s.
            synchronized (syncFlag) {
                try {
                    bolObj = (Boolean) init.get(str);
                    if (bolObj != null) {
                        initFlag = bolObj.booleanValue();
                    }
                    if (!initFlag) {
                        // Runs TerminateUserSession through TerminateVmSessionThread with 1 passed
                        // as it stands.
                        TerminateVmSessionThread txx = new TerminateVmSessionThread(new TerminateUserSession(url, user, pwd), 1);
                        checkForTimeout(txx);
                        init.put(str, new Boolean(true));
                    }
                } catch (Exception ex) {
                    // An exception also marks the pair done, so the step is not retried.
                    init.put(str, new Boolean(true));
                }
            }
        }
        VmConnection conn = null;
        int initialSize = -1;
        int i = 0;
        int cnt = 0;
        // At least 10 attempts; e.g. a wait time of 45000 ms gives 15 attempts spaced 3 s apart.
        cnt = (int) (connPoolWait / 3000);
        if (cnt < 10) {
            cnt = 10;
        }
        for (i = 0; i < cnt; i++) {
            conn = null;
            synchronized (syncFlag) {
                arrlist = (ArrayList) freePool.get(s);
                // An idle connection is moved straight to usedPool and returned with no liveness
                // check.
                if (arrlist != null && arrlist.size() > 0) {
                    conn = (VmConnection) arrlist.get(0);
                    if (conn == null) {
                        // continue skips the 3 s sleep below and moves on to the next attempt.
                        continue;
                    }
                    arrlist.remove(conn);
                    ArrayList list = (ArrayList) usedPool.get(s);
                    if (list == null) {
                        if (conn != null) {
                            list = new ArrayList();
                            list.add(conn);
                            usedPool.put(s, list);
                        }
                        return conn;
                    }
                    if (conn != null && !list.contains(conn)) {
                        list.add(conn);
                    }
                    return conn;
                }
                ArrayList list = (ArrayList) usedPool.get(s);
                if (list == null) {
                    list = new ArrayList();
                    usedPool.put(s, list);
                }
                initialSize = list.size();
                // New connections are opened only while fewer than maxVmConns are checked out for
                // this URL, or always when maxVmConns is 0 or less.
                if (initialSize < EgMainAgent.maxVmConns || EgMainAgent.maxVmConns <= 0) {
                    conn = new VmConnection();
                    if (conn.getEsxConnection(url, user, pwd)) {
                        if (!list.contains(conn)) {
                            list.add(conn);
                        }
                        return conn;
                    } else {
                        // A failed login ends the loop and returns null without the exhaustion
                        // message.
                        break;
                    }
                }
            }
            // At the limit the thread sleeps 3 s outside syncFlag so other threads can free
            // connections meanwhile.
            try {
                Thread.currentThread().sleep(3000);
            } catch (Exception e) {
            }
        }
        // All cnt attempts passed without a connection; initialSize shows the last checked-out
        // count read, or -1 if none was read.
        if (i >= cnt) {
            System.err.println("VmConnectionPool" + " Error - Exceeded maxUsed " + "connections from ESX Server/VC - compare "
                    + EgMainAgent.maxVmConns + " " + initialSize);
            return null;
        }
        return null;
    }

    /**
     * this method removes the connection from used pool and adds it to the
     * freepool.
     */
    public static void freeConnection(URL url, VmConnection conn) {
        String s = "";
        if (url != null) {
            s = url.toString();
        }
        synchronized (syncFlag) {
            ArrayList list = (ArrayList) usedPool.get(s);
            if (list != null) {
                // Removal from usedPool is what frees a slot under the maxVmConns limit in
                // getConnection.
                list.remove(conn);
                if (list.size() == 0) {
                    usedPool.remove(s);
                }
            }
            ArrayList list1 = (ArrayList) freePool.get(s);
            if (list1 == null) {
                list1 = new ArrayList();
            }
            // With maxVmConns 12, maxi2 is 6 and a freed connection is disconnected when 7 or more
            // are already idle; below 8 (maxi2 under 4) no cap applies.
            long maxi2 = (EgMainAgent.maxVmConns / 2);
            if (maxi2 >= 4 && list1.size() > maxi2) {
                conn.disconnectEsx();
            } else {
                if (conn != null && !list1.contains(conn)) {
                    list1.add(conn);
                }
                freePool.put(s, list1);
            }
            // Every free also disconnects idle connections older than timeOut or flagged
            // isAnyTimeout.
            checkTimes(s);
        }
    }

    /**
     * Takes the global lock and prunes the URL's idle list; isTerminate true disconnects all of
     * them.
     */
    public static void freeConnection(URL url, VmConnection conn, boolean isTerminate) {
        String s = "";
        if (url != null) {
            s = url.toString();
        }
        synchronized (syncFlag) {
            checkTimes(s, isTerminate);
        }

    }

    /**
     * Callers must hold syncFlag, because the list is edited in place.
     */
    public static void checkTimes(String s, boolean isTerminate) {
        ArrayList arrArrayList = (ArrayList) freePool.get(s);
        if (arrArrayList == null) {
            return;
        }
        long lCurrenttime = System.currentTimeMillis();
        int i = 0;

        for (i = 0; i < arrArrayList.size(); i++) {
            VmConnection conn = (VmConnection) arrArrayList.get(i);
            // startTime > 0 skips connections never connected or already disconnected, since
            // disconnectEsx sets startTime to 0; e.g. with timeOut 300000 a connection logged in
            // 400 s ago is removed.
            if (conn != null && (isTerminate || (((lCurrenttime - conn.startTime) > timeOut) && (conn.startTime > 0)) || conn.isAnyTimeout)) {
                conn.disconnectEsx();
                arrArrayList.remove(conn);
                // i steps back because removal shifts the next entry into slot i.
                i--;
            }
        }
        // An emptied list removes the URL key from freePool.
        if (arrArrayList.size() == 0) {
            freePool.remove(s);
        } else {
            freePool.put(s, arrArrayList);
        }
    }

    /**
     * this method disconnects and removes the connections in the free pool
     * that have timed out.
     */
    public static void checkTimes(String s) {
        ArrayList arrArrayList = (ArrayList) freePool.get(s);
        if (arrArrayList == null) {
            return;
        }
        long lCurrenttime = System.currentTimeMillis();

        int i = 0;
        for (i = 0; i < arrArrayList.size(); i++) {
            VmConnection conn = (VmConnection) arrArrayList.get(i);
            // Same tests as the isTerminate variant, minus the terminate case.
            if (conn != null && ((((lCurrenttime - conn.startTime) > timeOut) && (conn.startTime > 0)) || conn.isAnyTimeout)) {
                conn.disconnectEsx();
                arrArrayList.remove(conn);
                i--;
            }
        }
        if (arrArrayList.size() == 0) {
            freePool.remove(s);
        } else {
            freePool.put(s, arrArrayList);
        }
    }
}
