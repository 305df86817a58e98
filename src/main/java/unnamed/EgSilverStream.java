/*
 * Connects to a SilverStream server's admin interface once, reads its load, thread, request,
 * memory and session statistics, and prints them as comma-separated Name=value pairs, or a single
 * ErrorMsg= line on failure. The constructor only parses the arguments into fields and sets
 * wrongArgs, and takeMeasures does the rest. An EgSsHelperThread makes the connection while
 * checkForTimeout polls its done flag; only after that is the helper's session read, used and
 * finally closed.
 */
package unnamed;

import com.sssw.rt.util.AgRuntime;
import com.sssw.rt.util.AgrServerSession;
import com.sssw.rts.adminapi.AgiAdmServer;
import com.sssw.rts.adminapi.AgiAdmSession;
import com.sssw.rts.adminapi.AgiAdmStatistics;
import com.sssw.rts.adminclient.AgAdmin;

import java.util.Enumeration;

public class EgSilverStream {
    private boolean isAuthenticated = false;

    private String user = "";
    private String pass = "";
    private boolean wrongArgs = false;

    private String targetHost;
    private String portNo;

    private long msecPerMin = 60 * 1000;
    private long codeTimeout = msecPerMin * 2;

    EgDateInfo dateInfo = new EgDateInfo();


    public static void main(String[] args) {
        EgSilverStream silverStream = new EgSilverStream(args);
        silverStream.takeMeasures();
        // Exits with status 0 after either the measures or an error message, so callers must read
        // the output, not the exit code.
        System.exit(0);
    }

    public EgSilverStream(String[] args) {
        // Expects at least fourteen arguments as seven flag/value pairs in fixed order: -host,
        // -port, -rootPath, -isAuthenticated, -user, -password, -adminPort. Flags match
        // case-insensitively, and any mismatch sets wrongArgs, which makes takeMeasures print
        // ErrorMsg=WrongArgs.
        if (args.length < 14 || !args[0].equalsIgnoreCase("-host")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 2 && !args[2].equalsIgnoreCase("-port")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 4 && !args[4].equalsIgnoreCase("-rootPath")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 6 && !args[6].equalsIgnoreCase("-isAuthenticated")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 8 && !args[8].equalsIgnoreCase("-user")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 10 && !args[10].equalsIgnoreCase("-password")) {
            wrongArgs = true;
            return;
        }
        if (args.length > 12 && !args[12].equalsIgnoreCase("-adminPort")) {
            wrongArgs = true;
            return;
        }
        targetHost = new String(args[1]);
        // The port handed to the helper is the -adminPort value, args[13]; the -port and -rootPath
        // values are not read.
        portNo = args[13];
        // Only Y or N, in any case, is accepted; anything else marks the arguments wrong before
        // user and password are stored.
        if (args[7].equalsIgnoreCase("Y"))
            isAuthenticated = true;
        else if (args[7].equalsIgnoreCase("N"))
            isAuthenticated = false;
        else {
            wrongArgs = true;
            return;
        }
        user = args[9];
        pass = args[11];
    }

    private void takeMeasures() {
        if (wrongArgs) {
            System.out.println("ErrorMsg=WrongArgs");
            return;
        }
    
        AgiAdmServer admServer = null;
        AgrServerSession session = null;
        AgiAdmStatistics serverStats = null;

    
        try {
            // The runtime gets a login handler with the user and password before the helper thread
            // for host and port is created.
            AgRuntime.init(new EgLoginHandler(user, pass));
            EgSsHelperThread ssThread = new EgSsHelperThread(targetHost, portNo);
            // False means the helper did not set done within codeTimeout and has already been
            // stopped, so no session was obtained.
            if (!checkForTimeout(ssThread)) {
                System.out.println("ErrorMsg=Failed to connect to SilverStream Server");
                session = null;
                return;
            }

  
            session = ssThread.session;
            if (session == null) {
                System.out.println("ErrorMsg=Failed to connect to SilverStream Server");
                session = null;
                return;
            }
        
            admServer = AgAdmin.getServer(session) ; 
            serverStats = admServer.getStatistics();
            Enumeration sessions = admServer.getSessions();
     
            int serverUsageMetric = serverStats.getServerLoad();

            long freeThreadCount = serverStats.getFreeThreadCount()+1;
            long idleThreadCount = serverStats.getIdleThreadCount()-1;
            long totalThreadCount = serverStats.getTotalThreadCount();


            long usedThreadCount = totalThreadCount - freeThreadCount;
            // Integer arithmetic happens before the cast, so percentages are whole numbers: 3 used
            // of 8 total gives 300/8 = 37, printed as 37.0. Memory utilization below rounds the
            // same way.
            double usedThreadPct = (double)(usedThreadCount * 100/totalThreadCount);
            double idleThreadPct = 0.0;
            try {
                idleThreadPct = (double)(idleThreadCount * 100/usedThreadCount);
            } catch (ArithmeticException e) { 
                // no used threads: idle percentage stays 0
            }
        
            long hitCount = serverStats.getHitCount();
        
            long emittedBytes = serverStats.getEmittedBytes();

        
            long meanRespTime = serverStats.getMeanRequestTime();
            long maxRespTime = serverStats.getMaxRequestTime();
        
            long freeMemory = serverStats.getFreeMemory();
            long totalMemory = serverStats.getTotalMemory();
       
            double memoryUtilization = (double)((totalMemory - freeMemory)*100/totalMemory);


        
            int totalSessCount = 0, idleSessCount = 0;
            while(sessions.hasMoreElements()) {
                totalSessCount += 1;
                AgiAdmSession nextSession = (AgiAdmSession)sessions.nextElement();
                // Any session whose state is not Busy, in any case, counts as idle.
                if( !nextSession.getState().equalsIgnoreCase("Busy")) {
                    idleSessCount += 1;
                }
                nextSession = null;
            }
            totalSessCount-=1;
        
            // Using print rather than println keeps the whole result on one line with no trailing
            // newline.
            System.out.print("ServerUsageMetric="+serverUsageMetric);
            System.out.print(",UsedThreadPct="+usedThreadPct);
            System.out.print(",IdleThreadPct="+idleThreadPct); 
            System.out.print(",HitCount="+hitCount);   
            System.out.print(",MeanResponseTime="+meanRespTime);
            System.out.print(",MaxResponseTime="+maxRespTime);          
            System.out.print(",EmittedBytes="+emittedBytes);
            System.out.print(",MemoryUtil="+memoryUtilization); 
            System.out.print(",TotalSessCount="+totalSessCount);
            System.out.print(",IdleSessCount="+idleSessCount);
        
        } catch (Exception e) {
            System.out.println("ErrorMsg=FailedToGetMeasure");
            return;
        } finally {
            admServer = null;
            serverStats = null;
            if (session != null) session.close();
        }
    }
    
    //waits for the helper thread to connect; stops it when it takes longer than codeTimeout.
    private boolean checkForTimeout(EgSsHelperThread helperThread) {
     
        long msecFrequency = codeTimeout;
        long msecPassed = 0;
        long msecWait = 100;
        // Waits double from 100 ms, and done is checked after each one. After ten sleeps (100 up
        // to 51200), 102300 ms have passed, so the next wait of 102400 is cut to the remaining
        // 17700. That reaches exactly the 120000 ms of codeTimeout, and the helper is given up.
        do {
            threadSleep(msecWait);
            if (helperThread.done)
                return true;
            msecPassed += msecWait;
            if (msecPassed >= msecFrequency) {
                // The helper is interrupted, the current thread yields, and then the helper is
                // forcibly stopped before false tells takeMeasures to skip reading the session.
                helperThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                helperThread.stop();
                return false;
            } else {
                msecWait *= 2;
                if ((msecFrequency - msecPassed) < msecWait)
                    msecWait = (msecFrequency - msecPassed);
            }
        } while (msecWait > 0);
   
        helperThread.interrupt();
        Thread.currentThread();
        Thread.yield();
        helperThread.stop();
        return false;
    }
    /**
     * Sleeps until a deadline fixed up front. An interrupt before the deadline does not end the
     * wait: the remaining time is recomputed and slept again.
     */
    private void threadSleep(long milisecond) {
        long timeout = System.currentTimeMillis()+milisecond;
        while (milisecond > 0) {
            try {
                Thread.sleep(milisecond);
            } catch (InterruptedException ie) {
                if ((timeout-System.currentTimeMillis()) < 0) return;
            }
            milisecond = timeout - System.currentTimeMillis();
        }
        return;
    }
}
