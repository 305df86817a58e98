/*
 * Tracks user sessions between polls and turns the changes into four login measures. Each
 * computeMeasures call gets the current sessions from getSessionDetails, keyed by session ID. It
 * compares them with prevSessions from the previous call, and prevSessionStartTime keeps the time
 * each tracked session was first seen. Sessions that have vanished get their duration in minutes
 * appended and are placed in logoutSessionDDHash. A shallow copy of the current sessions goes to
 * currentSessionDDHash, and XDVDLoginTest_DD reads both tables. freeTest replaces both tables with
 * empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDVDLoginTest extends XDTestBase
{

    /**
     * Session table from the previous call. It is null only before the first computeMeasures call;
     * after that it is always a Hashtable, possibly empty.
     */
    private Hashtable prevSessions = null;
    /**
     * Maps session ID to a Long of System.currentTimeMillis() when the session was first seen; it
     * is created on the first call, and an entry is removed when its session logs out.
     */
    private Hashtable prevSessionStartTime = null;
    private boolean firstTime = true;
    /**
     * When false, computeMeasures returns at once and reports nothing.
     */
    private boolean isFarmServer = true;
    /**
     * Public so that XDVDLoginTest_DD can read the latest current sessions and the sessions that
     * logged out.
     */
    public Hashtable currentSessionDDHash = new Hashtable();
    public Hashtable logoutSessionDDHash = new Hashtable();

    public XDVDLoginTest(String[] props)
    {
        super(props);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
        // Only "No" or "false", ignoring case and surrounding spaces, turns farm mode off; any
        // other value or a missing parameter keeps it on.
        String isFarm = getValueForParam("isFarmServer");
        if(isFarm!=null)
        {
            isFarm = isFarm.trim();
            if( isFarm.equalsIgnoreCase("No") || isFarm.equalsIgnoreCase("false")) 
                isFarmServer = false;
            else 
                isFarmServer=true;
        }
    }

    public void freeTest()
    {
        // Logout entries are only ever added in computeMeasures, so replacing these tables is the
        // only way they are emptied.
        currentSessionDDHash = new Hashtable();
        logoutSessionDDHash = new Hashtable();
    }

    public void computeMeasures(Hashtable metricList)
    {

        // -5.0 survives only on the first call, where rise, percent and fall have no previous poll
        // to compare with; every later path sets all four values.
        double currLogin = -5.0;
        double riseLogin = -5.0;
        double percLogin = -5.0;
        double falLogin = -5.0;

        long prevLoginTime;

        if(!isFarmServer) return ;
        
        // Null when nothing is collected or there are no session rows; a partial or empty table
        // when collection throws.
        Hashtable sessionDetails = getSessionDetails();

        // Normal case: both polls have sessions, so the code can compute both logouts and new
        // logins.
        if (prevSessions != null && prevSessions.size() > 0 && sessionDetails != null && sessionDetails.size() > 0)
        {

            falLogin = 0.0;

			Enumeration e = prevSessions.keys();
			while (e.hasMoreElements())
            {
				Object obj = e.nextElement();

                String sessionId = (String) obj;

				ArrayList sessionRow = (ArrayList) prevSessions.get(sessionId);

                // a session that is gone since the last poll has logged out
                if (!sessionDetails.containsKey(sessionId))
                {
                    
                    double sessionTime = 0;
                    prevLoginTime = 0;
                    long currLoginTime = System.currentTimeMillis();

                    // Only sessions with a recorded start time can get a duration; any others are
                    // dropped without being counted.
                    if (prevSessionStartTime != null && prevSessionStartTime.containsKey(sessionId))
                    {
                        Long lo = (Long) prevSessionStartTime.get(sessionId);
                        if (lo == null) continue;

                        prevLoginTime = lo.longValue();

                        // Removing the start time keeps the session out of currLogin below and
                        // lets the same ID count as new if it appears again.
                        prevSessionStartTime.remove(sessionId);

                        if (sessionRow != null && sessionRow.size() > 0)
                        {
                            sessionTime = currLoginTime - prevLoginTime;

                            // Converts milliseconds to minutes: for example, 90,000 ms gives 1.5.
                            sessionTime = sessionTime / (60 * 1000.0d);
                            // A negative duration is skipped, but its start time has already been
                            // removed.
                            if (sessionTime <0) continue;

							// This is the same list object that the previous shallow clone into
							// currentSessionDDHash holds, so that row also grows to 15 entries,
							// and index 14 is the duration that Logout_sessions_dd reads.
							sessionRow.add(round(sessionTime, 4));

                            falLogin++;

                            logoutSessionDDHash.put(sessionId , sessionRow);
                        }
                    }
                }
            }

            riseLogin = 0;
            currLogin = 0;
            percLogin = 0;

            Enumeration e1 = sessionDetails.keys();

            while (e1.hasMoreElements())
            {
                Object obj = e1.nextElement();
                String sessionId = (String) obj;
                if (!prevSessions.containsKey(sessionId))
                {
                    ;
                }

                // A session with no recorded start time is new. Example: previous {A,B}, current
                // {A,C}: B logs out (fall 1), C is new (rise 1), the start table ends as {A,C}, so
                // current = 2 and percent = 50.
                if (prevSessionStartTime != null && !prevSessionStartTime.containsKey(sessionId))
                {
                    long currLoginTime = System.currentTimeMillis();
                    riseLogin++;
                    prevSessionStartTime.put(sessionId, new Long(currLoginTime));
                }

            }

            if (prevSessionStartTime != null)
                currLogin = prevSessionStartTime.size();

            if (currLogin > 0)
                percLogin = (riseLogin * 100.0 / currLogin);

        }
        // The previous poll had no sessions, so every current session is timestamped now and
        // counted as new; for example, 3 sessions give rise 3 and, if the table holds only those,
        // current 3 and percent 100.
        if (!firstTime && (prevSessions == null || prevSessions.size() == 0))
        {
            currLogin = 0;
            riseLogin = 0;
            percLogin = 0;
            falLogin = 0;

            if (sessionDetails != null && sessionDetails.size() > 0)
            {
                
                Enumeration e1 = sessionDetails.keys();

                while (e1.hasMoreElements())
                {
                    Object obj = e1.nextElement();
                    String sessionId = (String) obj;
                    if (!prevSessions.containsKey(sessionId))
                    {
                        ;
                    }

                    if (prevSessionStartTime != null)
                    {
                        long currLoginTime = System.currentTimeMillis();

                        riseLogin++;
                        prevSessionStartTime.put(sessionId, new Long(currLoginTime));
                    }

                }

            }

            if (prevSessionStartTime != null) currLogin = prevSessionStartTime.size();

            if (currLogin > 0) percLogin = (riseLogin * 100.0 / currLogin);

        }

        // No sessions now, so every tracked previous session is treated as logged out, using the
        // same duration rules as above.
        if (!firstTime && (sessionDetails == null || sessionDetails.size() == 0))
        {
            currLogin = 0;
            riseLogin = 0;
            percLogin = 0;
            falLogin = 0;
            if (prevSessions != null && prevSessions.size() > 0)
            {
                prevLoginTime = 0;
                Enumeration e = prevSessions.keys();
                while (e.hasMoreElements())
                {
                    Object obj = e.nextElement();
                    String sessionId = (String) obj;
                    double sessionTime = 0;
                    ArrayList sessionRow = (ArrayList) prevSessions.get(sessionId);

                    prevLoginTime = 0;
                    long currLoginTime = System.currentTimeMillis();

                    if (prevSessionStartTime != null && prevSessionStartTime.containsKey(sessionId))
                    {
                        Long lo = (Long) prevSessionStartTime.get(sessionId);
                        if (lo == null) continue;
                        prevLoginTime = lo.longValue();
                        prevSessionStartTime.remove(sessionId);
                        if (sessionRow != null && sessionRow.size() > 0)
                        {
                            sessionTime = currLoginTime - prevLoginTime;

                            sessionTime = sessionTime / (60 * 1000.0d);
                            if (sessionTime < 0) continue;
                            sessionRow.add(round(sessionTime, 4));
                            falLogin++;
                            logoutSessionDDHash.put(sessionId , sessionRow);
                        }
                    }

                }

                // Whatever is left in the start table, normally nothing, becomes the current
                // count.
                if (prevSessionStartTime != null) currLogin = prevSessionStartTime.size();

            }
        }

        if (!firstTime && (sessionDetails == null || sessionDetails.size() == 0) && (prevSessions == null || prevSessions.size() == 0))
        {
            currLogin = 0;
            riseLogin = 0;
            percLogin = 0;
            falLogin = 0;
        }
        // The first call only sets a baseline: the current count is the number of sessions, and
        // the others stay -5. Every session gets the same start time, so later durations are
        // measured from this poll.
        if (firstTime)
        {
            prevSessions = new Hashtable();
            firstTime = false;
            currLogin = 0;
            riseLogin = -5;
            percLogin = -5;
            falLogin = -5;

            prevSessionStartTime = new Hashtable();

            if (sessionDetails != null && sessionDetails.size() > 0)
            {
                currLogin=sessionDetails.size();
                Enumeration e = sessionDetails.keys();
                long currLoginTime = System.currentTimeMillis();
                while (e.hasMoreElements())
                {
                    Object obj = e.nextElement();
                    String sessionId = (String) obj;
                    // Empty IDs get no start time, yet they are still included in currLogin above.
                    if (sessionId == null || sessionId.length() == 0) continue;
                    prevSessionStartTime.put(sessionId, new Long(currLoginTime));
                }

            }

        }

        // Measures are reported in this order: current sessions, new sessions, percent new, logged
        // out.
        ArrayList newMeasure = new ArrayList();
        newMeasure.add(new Double(currLogin));
        newMeasure.add(new Double(riseLogin));
        newMeasure.add(new Double(percLogin));
        newMeasure.add(new Double(falLogin));

        addNewMeasure(newMeasure);

        // The current table becomes the baseline for the next call. The clone is a separate
        // Hashtable but shares the row lists. When there are no sessions, currentSessionDDHash
        // keeps the contents it had before.
        if (sessionDetails != null && sessionDetails.size() > 0)
        {
            prevSessions = sessionDetails;
            currentSessionDDHash = (Hashtable) sessionDetails.clone();
        }
        else
            prevSessions = new Hashtable();
	}

    /**
     * Returns null when collectMetrics yields nothing or no rows exist under this test's
     * ":Sessions" key. Rows with fewer than 14 columns are skipped, and a repeated session ID
     * keeps the last row.
     */
    private Hashtable getSessionDetails()
    {
        Hashtable retVal = new Hashtable();

		try
		{		
				collectMetrics();

				if (outputHash == null || outputHash.size() == 0) return null;

				ArrayList sessions = (ArrayList) outputHash.get(reportingName + ":Sessions");

				if (sessions == null || sessions.size() == 0) return null;

				int numRows = sessions.size();

				String key = "";
				String sessionId = "", sessionName = "", userName = "", logontype = "";
				String domainName = "", powerState = "", loadIndex = "", ctxCPUUtilization = "";
				String IPAddress = "", catalogName = "", deliveryGrpName = "", connectedTime = "";
				String clientName = "", clientType = "";
 
				for (int i = 0; i < numRows; i++)
				{
					ArrayList row = (ArrayList) sessions.get(i);
					if (row == null || row.size() < 14) continue;

					sessionId =     (String) row.get(0);
					sessionName =   (String) row.get(1);
					userName =      (String) row.get(2);
					logontype =     (String) row.get(3);
					domainName =    (String) row.get(4);
					powerState =    (String) row.get(5);
					loadIndex =     (String) row.get(6);
					ctxCPUUtilization = (String) row.get(7);
					IPAddress =     (String) row.get(8);
					catalogName =   (String) row.get(9);
					deliveryGrpName = (String) row.get(10);
					connectedTime = (String) row.get(11);
					clientName =    (String) row.get(12);
					clientType =    (String) row.get(13);

					// Hashtable rejects null keys, so a row with a null ID throws here; the
					// exception is logged, and the rows stored so far are returned.
					key = sessionId;

					// A fresh 14-element list, so appending a duration later does not touch the
					// rows in outputHash.
					ArrayList newRow = new ArrayList();

					newRow.add(sessionId);
					newRow.add(sessionName);
					newRow.add(userName);
					newRow.add(logontype);
					newRow.add(domainName);
					newRow.add(powerState);
					newRow.add(loadIndex);
					newRow.add(ctxCPUUtilization);
					newRow.add(IPAddress);
					newRow.add(catalogName);
					newRow.add(deliveryGrpName);
					newRow.add(connectedTime);
					newRow.add(clientName);
					newRow.add(clientType);
					retVal.put(key, newRow);
				}
		}
			catch (Exception ex)
		{
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			// Errors are logged and the method still returns what it has built, so one bad row
			// does not stop the poll.
			logToErrorFile("ERROR", entity,stackTrace);
		}
        return retVal;
    }

}
