/*
 * Runs the session-listing command through EgUtilities and keeps its output as trimmed lines in a
 * static list that all instances share. The list is refreshed no more than once per
 * EgMainAgent.ctxProcsRefresh milliseconds, and getLines returns a shallow copy of what the last
 * refresh stored.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EgCtxSessions
{
    private static String whoami = "EgCtxSessions";
    private static String ctxCmd = "query session *";
    private static long lastRunTime = 0;
    private static EgUtilities egutil = EgUtilities.createInstance();
    private static ArrayList allLines = new ArrayList();

    public static void main(String[] args)
    {
        new EgCtxSessions().execute();
    }

    public ArrayList getLines()
    {
        try
        {
            return (ArrayList)(allLines.clone());
        }
        catch (Exception ex)
        {
        }
        // Returned only when cloning throws, so callers still get a list.
        return new ArrayList();
    }

    public void execute()
    {
        long now = System.currentTimeMillis();
        if ((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
        {
            return;
        }

        synchronized(whoami)
        {
            // Checked again inside the lock because a thread that waited sees the time set by the
            // run that just finished.
            if ((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
            {
                return;
            }
            ArrayList lines = new ArrayList();
            ArrayList outs = egutil.getExecOutputLines(ctxCmd);
            // On failure the stored lines are cleared but lastRunTime is left alone, so the next
            // call runs the command again.
            if (outs == null || outs.size() < 2)
            {
                System.out.println("Failed to run"+ctxCmd);
                allLines = lines;
                return;
            }
            ArrayList inlines = null;
            inlines = (ArrayList)outs.get(0);
            int size =0;

            if (inlines != null && inlines.size() > 0)
            {
                size = inlines.size();
                for (int i = 0; i < size; i++)
                {
                    String line = (String)inlines.get(i);
                    // Null entries are skipped; every other line is stored trimmed.
                    if (line != null)
                    {
                        lines.add(line.trim());
                    }
                }
            }
            allLines = lines;
            lastRunTime = System.currentTimeMillis();
        }
    }
}
