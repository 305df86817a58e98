/*
 * Runs the process-listing command through QueryProcessOutput and turns its output into four
 * parallel lists: user, session name, process id and process name, with one entry per kept line at
 * matching indexes. All results live in static fields, so every instance shares one snapshot.
 * execute refreshes that snapshot no more than once per EgMainAgent.ctxProcsRefresh milliseconds;
 * a call inside that window returns at once and leaves the old data in place. The getters hand out
 * shallow copies, so callers run execute first and then read.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgCtxProcs
{
    /**
     * Serves as the lock object, so refreshes are serialized across all instances of this class.
     */
    private static String whoami = new String("EgCtxProcs");
    private static String ctxCmd = "query process *";
    private static long lastRunTime =0;
    /**
     * Filled in step with pids, pnames and sessions, so index i of each vector describes the same
     * output line.
     */
    public static Vector users = null;
    public static Vector pids = null;
    public static Vector pnames = null;
    public static Vector sessions = null;
    private static EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Every trimmed output line from the last run, header lines included.
     */
    private static ArrayList allLines = new ArrayList();

    public static void main(String[] args)
    {
        (new EgCtxProcs()).execute();
        System.out.println(users);
        System.out.println(pnames);
    }

    public Vector getUsers()
    {
        return dup(users);
    }

    public ArrayList getLines()
    {
        return ((ArrayList)allLines.clone());
    }

    public Vector getPids()
    {
        return dup(pids);
    }

    public Vector getSessions()
    {
        return dup(sessions);
    }

    /**
     * Returns a shallow copy so callers cannot change the shared vector. A null vector, as before
     * the first execute, passes through as null.
     */
    private Vector dup(Vector v)
    {
        if (v == null)
            return null;
        return ((Vector)v.clone());
    }

    public void execute()
    {
        long now = System.currentTimeMillis();
        int size = 0;
        // Cheap test outside the lock. It is repeated inside because another thread may have
        // finished a refresh during the wait; now was read before waiting, so the difference is
        // then small or negative and the call returns.
        if ((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
        {
            return;
        }
        ArrayList inlines = null;
        ArrayList errlines = null;

        synchronized(whoami)
        {
            if ((now - lastRunTime) < EgMainAgent.ctxProcsRefresh)
            {
                return;
            }
            // The lists are replaced before the command runs, so a failed run leaves them empty
            // rather than holding the previous data.
            allLines = new ArrayList();
            users = new Vector();
            pids = new Vector();
            pnames = new Vector();
            sessions = new Vector();
            QueryProcessOutput outputObj = new QueryProcessOutput();
            inlines = outputObj.execute();
            if (inlines == null || inlines.size() < 2)
            {
                System.out.println("Failed to run"+ctxCmd);
                // Stamping the time on failure means the command is not tried again until the
                // refresh interval has passed.
                lastRunTime = System.currentTimeMillis();
                return;
            }
            errlines = (ArrayList)inlines.get(1);
            // Only element 0 of the result is parsed as output lines.
            inlines = (ArrayList)inlines.get(0);
            // A line starting with the search text returned for USER is kept in allLines but not
            // parsed.
            String strMatch = EgLangInfo.getAgentCommandSearch(ctxCmd,"USER");
            if (inlines != null && inlines.size() > 0)
            {
                size = inlines.size();
                for (int i = 0; i < size; i++)
                {
                    String line = (String)inlines.get(i);
                    line = line.trim();
                    allLines.add(line);
                    if (line.startsWith(strMatch))
                    {
                        continue;
                    }
                    if (line.startsWith(">"))
                    {
                        line = line.substring(1);
                    }
                    // Example: "user1 ica-tcp#3 2 1234 notepad.exe" has 5 tokens, so v1 is user1
                    // and v2 is ica-tcp#3. Of the three tokens left, 2 is skipped, v3 is 1234 and
                    // v4 is notepad.exe, and the line is kept. With only four tokens, as in "user1
                    // 2 1234 notepad.exe", v2 stays empty.
                    StringTokenizer st = new StringTokenizer(line);
                    int nToks = st.countTokens();
                    if (nToks < 4)
                    {
                        continue;
                    }
                    String v1 = st.nextToken();
                    String v2 = "";
                    if (nToks > 4)
                    {
                        v2 = st.nextToken();
                        // Tokens without "#" are joined into the user name, so a name containing
                        // spaces is rebuilt up to the session token.
                        while (v2.indexOf("#") < 0 && st.hasMoreTokens())
                        {
                            v1 += " " + v2;
                            v2 = st.nextToken();
                        }
                        // A line whose session token starts with rdp, or equals console, is
                        // dropped entirely.
                        if (v2.toLowerCase().startsWith("rdp") || v2.equalsIgnoreCase("console"))
                        {
                            continue;
                        }
                    }
                    if (st.countTokens() < 3)
                    { // Skip sessionID
                        continue;
                    }
                    st.nextToken();
                    String v3 = st.nextToken().trim();
                    try
                    {
                        Long.parseLong(v3);
                    }
                    catch (Exception ex)
                    {
                        // If the token after the session id is not a number, the next token is
                        // tried as the pid; if that also fails, the line is dropped.
                        if (st.countTokens() < 2)
                        {
                            continue;

                        }
                        v3 = st.nextToken().trim();
                        try
                        {
                            Long.parseLong(v3);
                        }
                        catch (Exception ex1)
                        {
                            continue;
                        }
                    }
                    // Everything after the pid, rejoined with single spaces, forms the process
                    // name; a name without a dot drops the line.
                    String v4 = st.nextToken().trim();
                    while (st.hasMoreTokens())
                    {
                        v4 += " " + st.nextToken();
                    }
                    if (v4.indexOf(".") < 0)
                    {
                        continue;
                    }
                    users.add(v1);
                    pnames.add(v4);
                    sessions.add(v2);
                    pids.add(v3);
                }
            }
            // The time is taken after parsing, so the interval counts from the end of this run.
            lastRunTime = System.currentTimeMillis();
        }
    }
}
