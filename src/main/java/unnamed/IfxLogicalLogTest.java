/*
 * Reports nine measures: total logical-log size, total used and percent free, then the same three
 * values for the current log, then rates for the llgrecs, llgpagewrites and llgwrites counters.
 * getLogicalLogStats collects seven raw values through three queries on one connection.
 * computeMeasures derives the percentages from those values and the rates from the change since
 * prev_values. Any value that could not be read or derived is reported as -1.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxLogicalLogTest extends GenericTest 
{
    /**
     * Nine measures: six size or percentage values and three rates.
     */
    private static final int i_measureCount = 9;
    
    /**
     * Holds the three raw counters (llgrecs, llgpagewrites, llgwrites) from the previous run. All
     * -1 means there is no baseline yet.
     */
    private double[] prev_values  = new double[3];

    public String instance, user, dblocale, clientlocale;
    public String pwd = "";
    private boolean isFirstTime = true;

    public IfxLogicalLogTest(String arguments[]) 
    {
	super(arguments);	
	setMeasureCount(i_measureCount);
	instance = getValueForParam("instance");
	user = getValueForParam("user");
        pwd = getValueForParam("password");
	for (int i = 0; i<3; i++)
	    prev_values[i] = -1;
        dblocale = getValueForParam("dblocale");
        clientlocale = getValueForParam("clientlocale");
        if(dblocale==null) {
            dblocale = "none";
        }
        if(clientlocale==null) {
            clientlocale = "none";
        }
    }
    
    public void computeMeasures(Hashtable h)
    {
	// Array layout: 0 total size, 1 total used, 2 current size, 3 current used, 4 to 6 the three
	// counters.
	double[] stats = getLogicalLogStats();

	ArrayList vals = new ArrayList(i_measureCount);

	vals.add(new Double(stats[0]));
	vals.add(new Double(stats[1]));

	double perc = -1;
    // Percent free = (size - used) * 100 / size. For example, size 1000 and used 250 give 75. The
    // size > 0 check avoids division by zero, and a used value of -1 means it was not read.
    if (stats[0] > 0 && stats[1] != -1)
    {
         perc = (((stats[0]-stats[1])*100)/stats[0]);
    }

    // A negative result, when used exceeds size, is reported as -1.
    if (perc < 0) perc = -1;

	vals.add(new Double(perc));
 
  	vals.add(new Double(stats[2]));
	vals.add(new Double(stats[3]));

	perc = -1;
    if (stats[2] > 0 && stats[3] != -1)
    {
         perc = (((stats[2]-stats[3])*100)/stats[2]);
    }
 
    if (perc < 0) perc = -1;

	vals.add(new Double(perc));

	// No previous sample yet, so the three rate measures are unknown
	if (prev_values[0] == -1 && prev_values[1] == -1 && prev_values[2] == -1)
	{
	    // Fills measure slots 6 to 8 so the list always holds nine entries.
	    for (int i = 6; i < i_measureCount; i++)
		vals.add(new Double(-1));
	}
	else
	{
	    double records = -1;
	    double pagewrites = -1;
	    double writes = -1;

        // Example: llgrecs 9000, previous 6000, timeSinceLastTest 300 gives 10. Negative
        // differences and a non-positive interval both give -1.
        if (timeSinceLastTest > 0)
        {
	        records = (stats[4] - prev_values[0])/timeSinceLastTest;
            pagewrites = (stats[5] - prev_values[1])/timeSinceLastTest;
            writes = (stats[6] - prev_values[2])/timeSinceLastTest;

            if (records < 0) records = -1;
            if (pagewrites < 0) pagewrites = -1;
            if (writes < 0) writes = -1;
        }

	    vals.add(new Double(records));
        vals.add(new Double(pagewrites));
	    vals.add(new Double(writes));
	}
	
	// Stored without any check. If all three counters come back -1, as after a null connection,
	// the next run is treated as having no baseline again.
	prev_values[0] = stats[4];
	prev_values[1] = stats[5];
	prev_values[2] = stats[6];

    addNewMeasure(vals);

    }

    /**
     * Returns seven values in the order used by computeMeasures. Each of the three queries is
     * attempted even if an earlier one failed, and any value it could not read stays -1.
     */
    private double[] getLogicalLogStats()
    {
	String str1 = "select * from sysprofile";
	String str2 = "select sum(size),sum(used) from syslogs";
	// Only the first row is read, and only rows with is_current set to 1 are selected.
	String str3 = "select size,used from syslogs where is_current=1";

	// On a null connection this array is returned with all values set to -1.
	double[] vals = new double[7];
	
	double tlsize = -1;
	double tlused = -1;
	double clsize = -1;
	double clused = -1;
	double llreq = -1;
	double llpagereq = -1;
	double llwrites = -1;

        // Informix database opening
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo, instance, user, pwd,dblocale,clientlocale);
        Connection conn = dbHelper.getConnection();

        Statement stmt = null;
        ResultSet rst1  = null, rst2 = null, rst3 = null;
        
        if (conn == null)
        {
            logToErrorFile("ERROR", this.entity,  "Connection Null for this targetHost "  + targetHost + " reportingName :"+reportingName + " Port number "+portNo  );
            System.out.println("Informix database connection is null");
            for (int i = 0; i < vals.length; i++)
                vals[i] = -1;
            return vals;
        }

        // If no statement is created, all queries are skipped and all seven values stay -1.
        try
        {
            stmt = conn.createStatement();
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }

        if (stmt != null)
        {
            try
            {
            rst1 = stmt.executeQuery(str1);
        
	    while(rst1.next())
	    {
		String str = (rst1.getString(1)).trim();
		if (str.equals("llgrecs"))
		    llreq = rst1.getDouble(2);
		else if (str.equals("llgpagewrites"))
		    llpagereq = rst1.getDouble(2);
		else if (str.equals("llgwrites"))
		    llwrites = rst1.getDouble(2);
	    }
            }
            catch (Exception e) 
            {
        	   e.printStackTrace();
            }
            finally
            {
		     dbHelper.closeRs(rst1);
            }


            try
            {
            rst2 = stmt.executeQuery(str2);
	    
            // The sum query returns a single row. If it has no row, both totals stay -1.
            if(rst2.next()) 
            {
                tlsize = rst2.getDouble(1);
                tlused = rst2.getDouble(2);
	    }
            }
            catch (Exception e) 
            {
        	   e.printStackTrace();
            }
            finally
            {
		     dbHelper.closeRs(rst2);
            }

	    
            try
            {
            rst3 = stmt.executeQuery(str3);

            if(rst3.next()) 
            {
                clsize = rst3.getDouble(1);
                clused = rst3.getDouble(2);
            }
            }
            catch (Exception e) 
            {
        	   e.printStackTrace();
            }
            finally
            {
		     dbHelper.closeRs(rst3);
		     dbHelper.closeStmt(stmt);
		     dbHelper.closeConn(conn);
            }

         }
         dbHelper.closeConn(conn);

	// These assignments run on every path except a null connection, so failed reads appear here as
	// -1.
	vals[0] = tlsize;
	vals[1] = tlused;
	vals[2] = clsize;
	vals[3] = clused;
	vals[4] = llreq;
	vals[5] = llpagereq;
	vals[6] = llwrites;
	
	return vals;
    }

}
