/*
 * Runs a discovery command on a background thread at most once per cache period and keeps its
 * output lines in a static list. Every field is static, so all instances share one cache, one
 * timestamp and one in-progress flag, with the list guarded by the synch lock. Creating an
 * instance is what triggers a refresh: the constructor starts that instance as a thread only if
 * the period has passed and no run is in progress. getValue hands back a copy of the last output,
 * or null before any run has produced lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class is used to discover citrix published desktops.
 */

public class CtxDesktopsDiscover extends Thread
{

    /**
     * new String makes a distinct lock object, not the shared interned literal.
     */
    private static String synch = new String("gk");

    private static boolean isXenApp6 = false;

    private static String command = "";

    public static boolean isThreadStarted = false;

    public static ArrayList valueList = null;

    /**
     * Set when a run finishes, so the cache period is counted from the end of the last run.
     */
    public static long previousTime = 0L;

    public static long cachePeriod = 2 * EgConfigInfo.msecPerMin;

    public static boolean isWorker = false;


    public CtxDesktopsDiscover(boolean _isXenApp6, String _command, boolean isW)
    {
        // Unlocked fast path; the same test is repeated under the lock before starting a thread.
        if (System.currentTimeMillis() - previousTime < cachePeriod)
            return;
        if (isThreadStarted)
            return;
        // The loop ends once a run is in progress or once a finished run has moved previousTime
        // forward; the 4000 ms sleep is reached only when the flag reads false after the block.
        while (System.currentTimeMillis() - previousTime >= cachePeriod)
        {
            synchronized (synch)
            {
                if (System.currentTimeMillis() - previousTime < cachePeriod)
                    return;
                if (!isThreadStarted)
                {
                    isThreadStarted = true;
                    // Command settings are taken from the instance that wins the lock; the others'
                    // arguments are ignored.
                    isXenApp6 = _isXenApp6;
                    command = _command;
                    isWorker = isW;
                    // Starts this instance's run() on a new thread; an instance starts at most
                    // once, so each refresh needs a new instance.
                    start();
                }
            }
            if (isThreadStarted)
                break;
            try
            {
                Thread.sleep(4000);
            }
            catch (Exception e)
            {
            }
        }

    }

    /**
     * Returns a shallow copy made under the lock, so callers cannot change the cached list; null
     * until a run yields output.
     */
    public static ArrayList getValue()
    {
        synchronized (synch)
        {
            if (valueList == null)
                return null;

            return (ArrayList) valueList.clone();
        }
    }

    public void run()
    {
        try
        {
            isThreadStarted = true;
            ArrayList lines = null;
            EgUtilities egutil = null;
            egutil = EgUtilities.createInstance();
            System.out.println("[CtxDesktopDiscover] Citrix Published Desktops Discover Time is " + new Date());
            if (isXenApp6)
            {
                if (isWorker)
                {
                    lines = egutil.getExecOutputLinesFromeGRunas(command);
                }
                else
                {
                    // Index 1 of this result is read as error output; error lines only log a
                    // message and the result is still cached.
                    lines = egutil.getExecOutputLinesForPSCommand(command);// In this case the
                                                                           // command will be
                                                                           // powershell command
                    if (lines != null && lines.size() >= 2)
                    {
                        ArrayList errorLines = (ArrayList) lines.get(1);
                        if (errorLines != null && errorLines.size() > 0)
                        {
                            System.out
                                    .println("Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy");
                        }
                    }
                }
            }
            else
                lines = egutil.getExecOutputLines(command);
            // A null result keeps the previous cache, but the timestamp still advances, so the
            // next attempt waits a full period.
            if (lines != null)
            {
                synchronized (synch)
                {
                    valueList = lines;
                }
            }
            previousTime = System.currentTimeMillis();
            isThreadStarted = false;
        }
        catch (Exception e)
        {
            // Failure resets the same state as success, letting a later instance retry after the
            // period.
            previousTime = System.currentTimeMillis();
            isThreadStarted = false;
            System.out.println("[CtxDesktopsDiscover] Exception occured while discover the desktops : " + e);
            e.printStackTrace();
        }
    }
}
