/*
 * Runs the terminal-server process query and parses its text output into four parallel lists:
 * user, process id, process name and session name. The lists live in static fields shared by every
 * instance. execute refreshes them at most once per EgMainAgent.ctxProcsRefresh milliseconds,
 * using a check, a lock on the static name string and a second check, so concurrent callers run
 * the query only once. The getters hand out clones, so callers cannot change the shared lists,
 * though the elements are the same objects. setSessID and setProtocolSession should be called
 * before execute, because parsing reads the maps they store.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgTermProcs
{
    private static String whoami = new String( "EgTermProcs" );
    /**
     * Serves as the lookup key for the localized header word and appears in the failure message;
     * QueryProcessOutput runs the command itself.
     */
    private static String ctxCmd = "query process *";
    /**
     * Static, so one refresh interval applies across all instances; it is also set after failed or
     * empty runs, so a failing query is not retried until the interval passes.
     */
    private static long lastRunTime = 0;
    /**
     * users, pids, pnames and sessions are filled together, so index i in each refers to the same
     * process line.
     */
    public static Vector users = null;
    public static Vector pids = null;
    public static Vector pnames = null;
    public static Vector sessions = null;
    private static EgUtilities egutil = EgUtilities.createInstance();
    private static ArrayList allLines = null;
    /**
     * Maps a session id to a session name and is read only to replace VMware session names.
     */
    private static Hashtable userSessIDMap = new Hashtable();

    private static boolean isProtocol = false;
    private static Hashtable sessIDMapping = new Hashtable();

    public static void main(String[] args)
    {
        new EgTermProcs().execute();
        System.out.println( users );
        System.out.println( pnames );
    }

    public Vector getUsers()
    {
        return dup( users );
    }

    public ArrayList getLines()
    {
        return (ArrayList) allLines.clone();
    }

    public Vector getPids()
    {
        return dup( pids );
    }

    public Vector getSessions()
    {
        return dup( sessions );
    }

    public void setSessID( Hashtable userSessIDMap )
    {
        EgTermProcs.userSessIDMap = userSessIDMap;
    }

    // ctx protocol support
    public void setProtocolSession( boolean isProtocol, Hashtable sessIDMapping )
    {
        EgTermProcs.isProtocol = isProtocol;
        EgTermProcs.sessIDMapping = sessIDMapping;
    }

    /**
     * Returns a shallow clone, or null when the list is null or cloning throws.
     */
    private Vector dup( Vector v )
    {
        if( v == null )
        {
            return null;
        }
        try
        {
            return (Vector) v.clone();
        }
        catch( Exception e )
        {
        }
        return null;
    }

    public void execute()
    {
        System.out.println( "userSessIDMap ---->" + userSessIDMap );
        long now = System.currentTimeMillis();
        // This unsynchronized first check lets most callers return without taking the lock.
        if( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh )
        {
            return;
        }

        synchronized( whoami )
        {
            // Checked again under the lock because another thread may have finished a refresh
            // while this one waited.
            if( (now - lastRunTime) < EgMainAgent.ctxProcsRefresh )
            {
                return;
            }

            // The lists are replaced before the query, so after a failed run the getters return
            // empty lists rather than the previous results.
            allLines = new ArrayList();
            users = new Vector();
            pids = new Vector();
            pnames = new Vector();
            sessions = new Vector();
            QueryProcessOutput obj = new QueryProcessOutput();
            ArrayList execlist = obj.execute();
            // Both the output list at index 0 and a second entry are required; anything shorter
            // counts as failure.
            if( execlist == null || execlist.size() < 2 )
            {
                System.out.println( "Failed to run" + ctxCmd );
                lastRunTime = System.currentTimeMillis();
                return;
            }

            String line = null;
            ArrayList stdoutlist = (ArrayList) execlist.get( 0 );
            ArrayList stderrlist = (ArrayList) execlist.get( 1 );
            String USER = EgLangInfo.getAgentCommandSearch( ctxCmd, "USER" );

            if( stdoutlist == null || stdoutlist.size() <= 0 )
            {
                lastRunTime = System.currentTimeMillis();
                return;
            }

            int count = stdoutlist.size();
            for( int i = 0; i < count; i++ )
            {
                line = (String) stdoutlist.get( i );
                line = line.trim();
                // Every trimmed line is kept for getLines, including the header and any lines
                // skipped below.
                allLines.add( line );
                // Skips the header row, whose first word is looked up for the agent's language.
                if( line.startsWith( USER ) )
                {
                    continue;
                }
                // A leading ">" is stripped so it does not become part of the user name.
                if( line.startsWith( ">" ) )
                {
                    line = line.substring( 1 );
                }
                StringTokenizer st = new StringTokenizer( line );
                int numtokens = st.countTokens();
                // The shortest accepted line has four tokens: user, session id, pid and process
                // name, with no session name.
                if( numtokens < 4 )
                {
                    continue;
                }
                String user = st.nextToken();
                // a user name may span several tokens; collect them until the
                // session name (containing "#" or "vmware-rd..") is reached
                String sessName = "";
                // Example: "john smith rdp-tcp#3 2 1234 app.exe" gives user "john smith" and
                // session "rdp-tcp#3", leaving "2 1234 app.exe". If no token matches, the loop
                // stops at the last token and the count check below drops the line.
                if( numtokens > 4 )
                {
                    sessName = st.nextToken();
                    while( !(sessName.indexOf( "#" ) >= 0 || sessName.indexOf( "vmware-rd.." ) >= 0) )
                    {
                        if( !st.hasMoreTokens() )
                            break;
                        user += " " + sessName;
                        sessName = st.nextToken();
                    }
                    if( sessName.toLowerCase().startsWith( "ica" ) || sessName.equalsIgnoreCase( "console" ) )
                    {
                        continue;
                    }
                    // Session id, pid and process name must still follow.
                    if( st.countTokens() < 3 )
                    {
                        continue;
                    }
                }
                String sid = st.nextToken();
                //for ctx-protocol support
                //string after "Session", is not in session map, exclude it
                if( isProtocol && !(sessIDMapping.containsKey( sid )) )
                    continue;
                //session may not be determined in above step, so if it is vmware session check session details again
                if( sessName != null && sessName.length() > 0 && sessName.indexOf( "vmware-rd..." ) > -1 )
                {
                    // May set sessName to null when the id has no entry in the map.
                    sessName = (String) userSessIDMap.get( sid );
                }

                String pid = st.nextToken().trim();
                // When the token after the session id is not numeric, the next token is tried as
                // the pid, provided a process name still follows it; otherwise the line is
                // dropped.
                try
                {
                    Long.parseLong( pid );
                }
                catch( Exception e )
                {
                    if( st.countTokens() < 2 )
                    {
                        continue;
                    }
                    pid = st.nextToken().trim();
                    try
                    {
                        Long.parseLong( pid );
                    }
                    catch( Exception e1 )
                    {
                        continue;
                    }
                }
                String pname = st.nextToken().trim();
                // Remaining tokens are joined so that process names containing spaces stay whole.
                while( st.hasMoreTokens() )
                {
                    pname = pname + " " + st.nextToken();
                }
                // Only process names containing a dot are recorded, such as "explorer.exe".
                if( pname.indexOf( "." ) >= 0 )
                {
                    pids.add( pid );
                    users.add( user );
                    pnames.add( pname );
                    sessions.add( sessName );
                }
            } // for, lines
            lastRunTime = System.currentTimeMillis();
            return;
        } // synchronized block
    }
}
