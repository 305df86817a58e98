/*
 * Reads total_mem and avail_mem from sysmgminfo and reports four measures: total memory, used
 * memory, free memory and percent used. The two raw values are divided by 1024 before they are
 * reported. Each call opens and closes its own connection through InformixDbHelper. main runs one
 * sample with the command-line arguments.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxMemGtMgrTest extends GenericTest
{
    private String instance, user, dblocale, clientlocale;
    private String pwd = "";
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");

    public IfxMemGtMgrTest(String ar[])
    {
	super(ar);
    	setMeasureCount(measureCount);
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
        this.isNewDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable h)
    {
	Statement stmt = null;
	ResultSet rst = null;
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo, instance, user, pwd, dblocale, clientlocale);
        Connection conn = dbHelper.getConnection();

	String query = "select total_mem,avail_mem from sysmgminfo";

        if (conn==null)
        {

            logToErrorFile("ERROR", this.entity,  "Connection Null for this targetHost "  + targetHost + " " +
            "reportingName :"+reportingName + " Port number "+portNo  );
            System.out.println("Informix database connection is null this targetHost "  + targetHost + " reportingName :"+reportingName + " Port number "+portNo);
            // Returns without adding a measure, so nothing is reported for this run.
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
		    dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
            return;
        }


        try
        {
            double total_mem = 0.0d, total_used = 0.0d, total_free = 0.0d, mem_perc = 0.0d;

            String totalStr = "";
            String freeStr = "";

            rst = stmt.executeQuery(query);

            // If the query returns several rows, only the last row's values are kept. With no
            // rows, both strings stay empty.
            while(rst.next())
            {
                totalStr = rst.getString(1);
                freeStr = rst.getString(2);
            }

	    // getDoubleValue turns an empty, null, "none" or unparsable string into 0, which leads to
	    // the -5 branch below.
	    total_mem = getDoubleValue(totalStr); 
	    total_free = getDoubleValue(freeStr); 

	    if(total_mem > 0)
            {
                // Example: total 2048000 and available 512000 become 2000 and 500. Used is 1500
                // and percent used is 75. If used is zero or less, the percentage stays 0.
                total_mem = total_mem/1024;
                total_free = total_free/1024;
                double use_mem = total_mem - total_free;
                total_used = use_mem;
                if(total_used > 0)
                {
                    mem_perc = (total_used/total_mem)*100;
                }
            }
            else
            {
		        // total_mem keeps its parsed value of zero or less, while used, free and percent
		        // are set to -5.
		        total_used = total_free = mem_perc = -5;
		    }

            ArrayList vec = new ArrayList();
	    vec.add(new Double(total_mem));
	    vec.add(new Double(total_used));
	    vec.add(new Double(total_free));
	    vec.add(new Double(mem_perc));

            addNewMeasure(vec);
        }
        catch (Exception e)
        {
            logToErrorFile("Error  :", this.entity + " ComputeMeasures() exception while uploading targetHost:"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
            dbHelper.closeRs(rst);
		    dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
	       
        }
        finally
        {
            dbHelper.closeRs(rst);
		    dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }
        dbHelper.closeConn(conn);

    }

    /**
     * Parses str as a double. Returns 0 for null, empty, "none" (in any case) or text that is not
     * a number.
     */
    private double getDoubleValue(String str)
    {
        double val = 0;

        if(str != null && str.length() != 0 && !str.equalsIgnoreCase("none"))
        {
	    try
	    {
    	        val = Double.parseDouble(str);
	    }
	    catch (Exception e)
	    {
		val = 0;
	    }
        }
        else
        {
	    val = 0;
        }

        return val;
    }
    
    /**
     * Runs a single sample with an empty Hashtable, with parameters taken from the command-line
     * arguments.
     */
    public static void main(String args[])
    {
        Hashtable h = new Hashtable();
        IfxMemGtMgrTest iMGMT = new IfxMemGtMgrTest(args);
        iMGMT.computeMeasures(h);
    }

}
