/*
 * Samples four lock counters from the sysprofile table on each run and reports how fast each one
 * grew since the previous run. The raw counters are kept in prev_values between calls, and each
 * rate is the difference divided by timeSinceLastTest. Every call to computeMeasures opens its own
 * connection through InformixDbHelper and closes it before returning. The first successful run
 * only records a baseline and reports -1 for all four measures.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxLockTest extends GenericTest
{
    private static final int i_measureCount = 4;
    
    /**
     * Raw counters from the last run that got results, in order lockreqs, lockwts, lktouts,
     * deadlks. Each rate is computed against these values.
     */
    private double[] prev_values  = new double[i_measureCount];

    public String instance, user, dblocale, clientlocale;
    public String pwd = "";
    private boolean isFirstTime = true;

    public IfxLockTest(String arguments[]) 
    {
	super(arguments);	
	setMeasureCount(i_measureCount);
	instance = getValueForParam("instance");
	user = getValueForParam("user");
        pwd = getValueForParam("password");
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        // Locale parameters that were not supplied become "none" before they are passed to
        // InformixDbHelper.
        if(dblocale==null) {
            dblocale = "none";
        }
        if(clientlocale==null) {
            clientlocale = "none";
        }
    }
    
    public void computeMeasures(Hashtable h)
    {
	String query = "select * from sysprofile";

        Statement stmt = null;
        ResultSet rst  = null;

        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo, instance, user, pwd,dblocale,clientlocale);
        Connection conn = dbHelper.getConnection();


	// A counter whose row is missing from the result keeps -1.
	double lockreq = -1, wait = -1, timeouts = -1, deadlock = -1;

        if (conn==null)
        {

            logToErrorFile("ERROR", this.entity,  "Connection Null for this targetHost "  + targetHost + " reportingName :"+reportingName + " Port number "+portNo  );
            System.out.println("Informix database connection is null");
           
            // No measure is added here, and neither prev_values nor isFirstTime changes, so the
            // next run still compares against the older baseline.
            return;
        }

        try
        {
            stmt = conn.createStatement();
        } 
        catch (Exception e) 
        {
            logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
	    dbHelper.closeConn(conn);
            return;
        }

        try
        {

	rst = stmt.executeQuery(query);

	while(rst.next())
	{
	    // The name column is trimmed so that surrounding spaces do not stop it from matching the
	    // four names below.
	    String str = (rst.getString(1)).trim();

	    if (str.equals("lockreqs"))
		lockreq = rst.getDouble(2);
	    else if (str.equals("lockwts"))
		wait = rst.getDouble(2);
	    else if (str.equals("lktouts"))
		timeouts = rst.getDouble(2);
	    else if (str.equals("deadlks"))
		deadlock = rst.getDouble(2);

	}

	ArrayList vals = new ArrayList(i_measureCount);

        // No previous sample yet, so no rates can be computed
        if (isFirstTime)
        {
            for (int i = 0; i<i_measureCount; i++)
                vals.add(new Double(-1));
        }
        else
        {

	double lockreq_rate = -1, wait_rate = -1, timeouts_rate = -1, deadlock_rate = -1;
        // Example: lockreqs 1500, previous 1200, timeSinceLastTest 60 gives (1500-1200)/60 = 5. A
        // negative difference, such as after a counter goes down, is reported as -1. If
        // timeSinceLastTest is zero or less, all four rates stay -1.
        if (timeSinceLastTest > 0)
        {
            lockreq_rate = (lockreq - prev_values[0])/timeSinceLastTest;
            wait_rate = (wait - prev_values[1])/timeSinceLastTest;
            timeouts_rate = (timeouts - prev_values[2])/timeSinceLastTest;
            deadlock_rate = (deadlock - prev_values[3])/timeSinceLastTest;

            if (lockreq_rate < 0) lockreq_rate = -1;
            if (wait_rate < 0) wait_rate = -1;
            if (timeouts_rate < 0) timeouts_rate = -1;
            if (deadlock_rate < 0) deadlock_rate = -1;
        }

	vals.add(new Double(lockreq_rate));
	vals.add(new Double(wait_rate));
	vals.add(new Double(timeouts_rate));
	vals.add(new Double(deadlock_rate));
        }

	// The baseline is stored even when a counter was missing and is -1.
	prev_values[0] = lockreq;
	prev_values[1] = wait;
	prev_values[2] = timeouts;
	prev_values[3] = deadlock;

	addNewMeasure(vals);
            // The flag is cleared only after addNewMeasure succeeds, so an exception thrown
            // earlier keeps the next run in baseline mode.
            if (isFirstTime)
                isFirstTime = false;
        }
        catch (Exception e)
        {
            logToErrorFile("Error  :", this.entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
        }
        finally
        {
        	dbHelper.closeRs(rst);
        	dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }


    }

}
