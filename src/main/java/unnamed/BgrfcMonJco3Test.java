/*
 * Calls BGRFC_MONITOR_OVERVIEW through a JCo 3 destination and turns each row of ET_RESULT into
 * the same 23-string list layout as BgrfcMonJco2Test. setSessID opens a session before the call
 * and endSession closes it on both the success and the failure path, before the table is read.
 * Failures to resolve the destination, get the function or execute it return an empty list, while
 * an exception anywhere else returns null. Each call replaces the static destinationTbl with a new
 * empty table.
 */
package unnamed;

import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Test classe that extends AsAbapJco3Base
 * 
 */

public class BgrfcMonJco3Test extends AsAbapJco3Base
{
	/**
	 * Same lock as in BgrfcMonJco2Test: a distinct String object guarding the one-time fieldSep
	 * assignment in the constructor below.
	 */
	private static String sync0 = new String("x"); // Used to synchronize fieldSep assignment

    public static Hashtable destinationTbl = new Hashtable();

    /**
     * The Test constructor.
     */
    public BgrfcMonJco3Test(String[] args)
    {
		super(args);

		setMeasureCount(measureCount);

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
	 * @return the rows, an empty list if the call could not be made, or null on error
	 */
    public ArrayList getBGRFCMonitorOverview()
    {
    	try{
        // Static, so this resets the table for every instance, not just this one.
        destinationTbl = new Hashtable();

		try
		{
			 // The returned destination is discarded; the call only checks that destName resolves,
			 // and failure returns an empty list.
			 JCoDestinationManager.getDestination(destName);
		}
		catch (Exception e)
		{
			printOut("ERROR : Exception while getting destination with name " + destName + " : " + e.toString());
			logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : " + e.toString());
			return new ArrayList();
		}
		printOut("DEBUG : Got destination "+destName);
		JCoFunction function = getFunction("BGRFC_MONITOR_OVERVIEW");
        if (function == null) 
		{
            return new ArrayList();
		}
        // JCo 3 takes the field name first and the value second. IV_PARALLELIZE and
        // IV_SERVER_GROUP get a single space and IV_TASKS gets "0".
        function.getImportParameterList().setValue("IV_INBOUND","X");
        function.getImportParameterList().setValue("IV_OUTBOUND","X");
        function.getImportParameterList().setValue("IV_PARALLELIZE"," ");
        function.getImportParameterList().setValue("IV_TASKS","0");
        function.getImportParameterList().setValue("IV_SERVER_GROUP"," ");

        

        try
        {
			// setSessID must run before executeFunction, and each exit from this block is followed
			// by endSession.
			setSessID();
            executeFunction(function, false);
        }
        catch (Exception e)
        {
        
            printOut("Error : Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
            logToErrorFile("ERROR",entity + " : " + reportingName, "Exception while executing BGRFC_MONITOR_OVERVIEW : " + e.toString());
            e.printStackTrace();
			endSession();
            // An empty list is also what a successful call with no rows gives, so callers cannot
            // tell the two apart from the result.
            return new ArrayList();

        }
		// The session is closed before ET_RESULT is read; the table comes from the function
		// object.
		endSession();
		JCoTable et_result = function.getExportParameterList().getTable("ET_RESULT");
       
		String hue = null;
		String totalConn = null;
		int counterWrongConn = 0;
		StringBuffer Result_stName = new StringBuffer();
		ArrayList outerList = new ArrayList();
		// Row reading and the scenario mapping below match BgrfcMonJco2Test: "I" becomes Inbound,
		// "O" Outbound, other codes stay as they are.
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
			if(SCENARIO.equalsIgnoreCase("I")) {
				SCENARIO = "Inbound";
			}else if(SCENARIO.equalsIgnoreCase("O")){
				SCENARIO = "Outbound";
			}
			// Index 0 is the scenario_destination key; indexes 1 to 22 follow the same order as in
			// BgrfcMonJco2Test, with UNIT_Q_EXECUTABLE at index 10.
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
    		System.out.println("Exception in BgrfcHlthChkJco3 getBGRFCMonitorOverview method "+e.getMessage());
    		logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in  BgrfcHthChkjco3 getBGRFCMonitorOverview method "+e.getMessage());
    		return null;
    	}  
	
    }

	/**
	 * Standalone entry point: decrypts the -password argument and constructs the test.
	 */
	public static void main(String[] argv)
	{
		// As in BgrfcMonJco2Test, the argument after the first -password is decrypted in place
		// before the constructor sees argv.
		for (int i = 0 ; i < argv.length ; i++)
		{
			if (argv[i].equalsIgnoreCase("-password"))
			{
				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
				break;
			}
		}
		new BgrfcMonJco3Test(argv);

		long t = System.currentTimeMillis();
		t = System.currentTimeMillis() - t;
		System.out.println("getDestinationMeasures took " + t + " ms.");
	}
}
