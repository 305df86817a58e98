/*
 * Calls the remote function BGRFC_MONITOR_OVERVIEW over a pooled JCo 2 client connection, asking
 * for both inbound and outbound data, and turns each row of its ET_RESULT table into a list of
 * trimmed strings keyed by scenario and destination. The connection is released on each path once
 * it has been requested, and the table is read only after the release. Any failure makes
 * getBGRFCMonitorOverview return null. The constructor sets the shared fieldSep once, and main
 * decrypts a -password argument before building the test.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test classe that extends AsAbapJco2Base
 * 
 */

public class BgrfcMonJco2Test extends AsAbapJco2Base
{
	/**
	 * A new String rather than the literal, so the lock object is not the interned "x" that other
	 * code could also lock on.
	 */
	private static String sync0 = new String("x"); // Used to synchronize fieldSep assignment

    public static Hashtable destinationTbl = new Hashtable();

    /**
     * The Test constructor.
     */
    public BgrfcMonJco2Test(String[] args)
    {
		super(args);

		setMeasureCount(measureCount);

		// Checked without the lock first so later constructors skip locking, and again inside it
		// so only the first thread past the lock assigns fieldSep.
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length() == 0)
				{
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}
    }

	/**
	 * Calls BGRFC_MONITOR_OVERVIEW and returns one list of values per row of ET_RESULT.
	 * @return the rows, or null on error
	 */
    public ArrayList getBGRFCMonitorOverview()
    {
    	try {
        JCO.Client connection = null;
        try
        {
            // If this throws, connection is still null when passed to releaseClient below.
            connection = getConnection();
        }
        catch (Exception e)
        {
            printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
            logToErrorFile("ERROR", entity + "  " + thisServer, "Exception while getting connection from pool " + thisServer + " : " + e.toString());
            releaseClient(connection);
            return null;
        }

        JCO.Function function = createFunction("BGRFC_MONITOR_OVERVIEW");


        if (function == null) 
		{
           releaseClient(connection);
            return null;
		}
        // JCo 2 takes the value first and the field name second. "X" requests inbound and outbound
        // units; the other three fields are sent empty.
        function.getImportParameterList().setValue("X","IV_INBOUND");
        function.getImportParameterList().setValue("X","IV_OUTBOUND");
        function.getImportParameterList().setValue("","IV_PARALLELIZE");
        function.getImportParameterList().setValue("","IV_TASKS");
        function.getImportParameterList().setValue("","IV_SERVER_GROUP");

        

        try
        {
            // The finally block releases the connection after success and also after the catch
            // returns null.
            executeFunction(function, connection, false);
        }
        catch (Exception e)
        {
        
            printOut("Error : Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
            logToErrorFile("ERROR",entity + " : " + reportingName, "Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
            e.printStackTrace();
            return null;

        }

        finally 
		{
            releaseClient(connection);

		}
		// ET_RESULT comes from the function object filled by the execute call, so it is read after
		// the connection was released.
		JCO.Table et_result = function.getExportParameterList().getTable("ET_RESULT");
       
		String hue = null;
		String totalConn = null;
		int counterWrongConn = 0;
		StringBuffer Result_stName = new StringBuffer();
		ArrayList outerList = new ArrayList();
		// setRow moves the table cursor, so each getString below reads row x. A table with no rows
		// yields an empty list.
		for (int x=0;x < et_result.getNumRows();x++)
		{
			ArrayList newList= new ArrayList();
			et_result.setRow(x);
			String UNIT_COUNT_ALL = 	et_result.getString("UNIT_COUNT_ALL").trim();
			String UNIT_EXECUTABLE = 	et_result.getString("UNIT_EXECUTABLE").trim();
			String UNIT_T_COUNT_ALL = 	et_result.getString("UNIT_T_COUNT_ALL").trim();
			String UNIT_Q_COUNT_ALL = 	et_result.getString("UNIT_Q_COUNT_ALL").trim();
			String UNIT_T_EXECUTABLE =  et_result.getString("UNIT_T_EXECUTABLE").trim();
			String UNIT_Q_EXECUTABLE =  et_result.getString("UNIT_Q_EXECUTABLE").trim();
			String UNIT_T_CNT_IN_EXECUTION = et_result.getString("UNIT_T_CNT_IN_EXECUTION").trim();
			String UNIT_T_CNT_SYSFAIL = 	et_result.getString("UNIT_T_CNT_SYSFAIL").trim();
			String UNIT_T_CNT_REMAINDER =	et_result.getString("UNIT_T_CNT_REMAINDER").trim();
			String UNIT_T_CNT_DEL_EXEC =	et_result.getString("UNIT_T_CNT_DEL_EXEC").trim();
			String UNIT_Q_CNT_IN_EXECUTION =  et_result.getString("UNIT_Q_CNT_IN_EXECUTION").trim();
			String UNIT_Q_CNT_SYSFAIL =	et_result.getString("UNIT_Q_CNT_SYSFAIL").trim();
			String UNIT_Q_CNT_REMAINDER =et_result.getString("UNIT_Q_CNT_REMAINDER").trim();
			String UNIT_Q_CNT_DEL_EXEC =et_result.getString("UNIT_Q_CNT_DEL_EXEC").trim();
			String UNIT_Q_COUNT_ALL_IN_QUEUE = 	et_result.getString("UNIT_Q_COUNT_ALL_IN_QUEUE").trim();
			String UNIT_Q_CNT_QUEUES =	et_result.getString("UNIT_Q_CNT_QUEUES").trim();
			String UNIT_Q_CNT_UNITS_PER_QUEUE = et_result.getString("UNIT_Q_CNT_UNITS_PER_QUEUE").trim();
			String QUEUE_MAX_COUNT = 	et_result.getString("QUEUE_MAX_COUNT").trim();
			String QUEUES_PER_UNIT = 	et_result.getString("QUEUES_PER_UNIT").trim();
			String UNIT_T_OLDEST_TIMESTAMP = et_result.getString("UNIT_T_OLDEST_TIMESTAMP").trim();
			String UNIT_Q_OLDEST_TIMESTAMP =et_result.getString("UNIT_Q_OLDEST_TIMESTAMP").trim();
			String QUEUE_MAX_NAME =	et_result.getString("QUEUE_MAX_NAME").trim();
			String DEST_NAME =  et_result.getString("DEST_NAME").trim();
			String SCENARIO = et_result.getString("SCENARIO").trim();
			// Scenario codes are matched ignoring case: "I" or "i" becomes Inbound, "O" becomes
			// Outbound, and any other code is kept as it is, so a row with SCENARIO "i" and
			// DEST_NAME "D1" gets the key "Inbound_D1".
			if(SCENARIO.equalsIgnoreCase("I")) {
				SCENARIO = "Inbound";
			}else if(SCENARIO.equalsIgnoreCase("O")){
				SCENARIO = "Outbound";
			}
			// Each row list holds 23 strings: the key at index 0, then the 22 fields in this
			// order, which differs from the read order above (UNIT_Q_EXECUTABLE sits at index 10,
			// after the four UNIT_T counters). Index positions are fixed by these add calls.
			newList.add(SCENARIO+"_"+DEST_NAME);
			newList.add(UNIT_COUNT_ALL);
			newList.add(UNIT_EXECUTABLE);
			newList.add(UNIT_T_COUNT_ALL);
			newList.add(UNIT_Q_COUNT_ALL);
			newList.add(UNIT_T_EXECUTABLE);
			newList.add(UNIT_T_CNT_IN_EXECUTION);
			newList.add(UNIT_T_CNT_SYSFAIL);
			newList.add(UNIT_T_CNT_REMAINDER);
			newList.add(UNIT_T_CNT_DEL_EXEC);
			newList.add(UNIT_Q_EXECUTABLE);
			newList.add(UNIT_Q_CNT_IN_EXECUTION);
			newList.add(UNIT_Q_CNT_SYSFAIL);
			newList.add(UNIT_Q_CNT_REMAINDER);
			newList.add(UNIT_Q_CNT_DEL_EXEC);
			newList.add(UNIT_Q_COUNT_ALL_IN_QUEUE);
			newList.add(UNIT_Q_CNT_QUEUES);
			newList.add(UNIT_Q_CNT_UNITS_PER_QUEUE);
			newList.add(QUEUE_MAX_COUNT);
			newList.add(QUEUES_PER_UNIT);
			newList.add(UNIT_T_OLDEST_TIMESTAMP);
			newList.add(UNIT_Q_OLDEST_TIMESTAMP);
			newList.add(QUEUE_MAX_NAME);
			outerList.add(newList);
		
		}
		
		printOut("Message List: " + outerList.toString());
		return outerList;
    	}catch(Exception e) {
    		System.out.println("Exception in BgrfcHthChkjco2 getBGRFCMonitorOverview method "+e.getMessage());
    		logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in  BgrfcHthChkjco2 getBGRFCMonitorOverview method "+e.getMessage());
    		return null;
    	}  
	
    }

	/**
     * Return a structure field as a String. If the element is blank return "-"
     * This does not do any tranforming of the value, simply what is found in the
     * JCO.Structure.getString. It does trim the result, so any leading/trailing spaces
     * are stripped.
     * @param theStruct -The Structure to fetch from
     * @param theName -The field name wanted
     * @return The String value
     */
    String getDDColumn(JCO.Structure theStruct, String theName)
    {
    	String s = theStruct.getString(theName).trim();
    	if ((s == null) || (s.length() == 0))
    	{
    		s = "-";
    	}
    	return s;
    }

    /**
	 * Standalone entry point: decrypts the -password argument and constructs the test.
	 */
	public static void main(String[] argv)
	{
		// Only the first -password, matched ignoring case, is used; the argument after it is
		// decrypted in place before the constructor reads argv. A -password given as the last
		// argument throws ArrayIndexOutOfBoundsException.
		for (int i = 0 ; i < argv.length ; i++)
		{
			if (argv[i].equalsIgnoreCase("-password"))
			{
				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
				break;
			}
		}
		new BgrfcMonJco2Test(argv);

		long t = System.currentTimeMillis();
		t = System.currentTimeMillis() - t;
		System.out.println("getDestinationMeasures took " + t + " ms.");
	}
}
