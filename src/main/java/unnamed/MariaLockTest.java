package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class gets information about the MariaDB Lock Status .
*/

public class MariaLockTest extends EGMariaStatTest
{
	private String st_db = null;
	private String st_userName = null;
	private String st_password = null;

	/**
	 * -5 means there is no earlier sample; the first real run only saves the baseline.
	 */
	private double d_pTable_locks_immediate = -5;
	private double d_pTable_locks_waited = -5;

	public MariaLockTest(String[] args)
	{

		super(args);
		setMeasureCount(2);

		st_db = getValueForParam("database");
		st_userName = getValueForParam("user");
		st_password = getValueForParam("password");

		if (st_db == null || st_db.equalsIgnoreCase("NULL") || st_db.equalsIgnoreCase("none"))
		{
			st_db = "Performance_schema";
		}
		if (st_userName == null || st_userName.equalsIgnoreCase("NULL") || st_userName.equalsIgnoreCase("none"))
	    {
			st_userName = "";
		}
		if (st_password == null || st_password.equalsIgnoreCase("NULL") || st_password.equalsIgnoreCase("none"))
	    {
			st_password = "";
		}

	}



	/**
	* It measures the percentage of table locks waited and the number of
	* table locks waited since the last run. It also sends the values to
	* application by calling the method addNewMeasure.
	*/
	@Override
	public void computeMeasures(Hashtable htProps)

	{

		try
		{
			ArrayList tableLocks = getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password, "tableLockTest", measurePeriod);

			ArrayList aa = new ArrayList();

			// When the fetch fails, both measures are reported as -1, and the baseline is reset so
			// the next good run counts as a first run.
			if ( tableLocks == null)
			{
				d_pTable_locks_immediate = -1;
				d_pTable_locks_waited = -1;
			
				for (int i = 0; i < 2;i++)
				{
					aa.add(new Double(-1));
				}

				addNewMeasure(aa);
				return;
			}

            // Index 0 is the cumulative count of immediate table locks and index 1 is the
            // cumulative count of waited table locks.
            double pTable_locks_immediate = ((Double) tableLocks.get(0)).doubleValue();
			double pTable_locks_waited = ((Double) tableLocks.get(1)).doubleValue();


			if (d_pTable_locks_immediate < 0 && d_pTable_locks_waited < 0)
			{
				d_pTable_locks_immediate = pTable_locks_immediate;
				d_pTable_locks_waited = pTable_locks_waited;
				for (int i = 0; i < 2;i++)
				{

					// The first sample has no interval to compare against, so -5 is reported for
					// both measures.
					aa.add(new Double(-5));
				}

			}
			else
			{
				double percentageLocksWaited = 0;
				double dlTable_locks_immediate1 = 0;
				double dlTable_locks_waited2 = 0;
				double dlTable_locks_waited1 = 0;
				double dlTable_locks = 0;

				// Changes are measured against the previous run; a counter that goes down, such as
				// after a server restart, gives 0.
				dlTable_locks_immediate1 = getDiffVal(pTable_locks_immediate, d_pTable_locks_immediate);
				dlTable_locks_waited1 = getDiffVal(pTable_locks_waited, d_pTable_locks_waited);

				dlTable_locks_waited2 = dlTable_locks_waited1;
				dlTable_locks = dlTable_locks_waited1 + dlTable_locks_immediate1;

				if (dlTable_locks == 0)
				{
					percentageLocksWaited = 0;
				}
				else
				{
					// For example, 5 waited and 95 immediate locks gives 5.0 percent.
					percentageLocksWaited = (dlTable_locks_waited1/dlTable_locks)*100;
				}

				aa.add(new Double(percentageLocksWaited));
				aa.add(new Double(dlTable_locks_waited2));

				// The baseline moves forward only after the deltas have been computed.
				d_pTable_locks_immediate = pTable_locks_immediate;
				d_pTable_locks_waited = pTable_locks_waited;
			}


			addNewMeasure(aa);
			tableLocks = null;
			aa = null;

		}

		catch(Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile( "ERROR", entity, " Exception occurred in computeMeasures() for "+ " targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + errMsg);
			e.printStackTrace();
		}


	}

	/**
	* This method calculates the difference of any two values passed to it
	*
	* @param d1value
	* @param d2value
	* @return d3value - Returns the difference, or 0 if d2value is negative or larger than d1value
	*/
     private double getDiffVal(double d1value, double d2value)
	 {
		double d3value = 0;
		// A negative earlier value means there is no baseline, so the result is 0.
		if (d2value >= 0)
		{
			if ((d1value >= d2value))
			{
				d3value = d1value - d2value;
			}
			else
			{
				d3value = 0;
			}
		}
		return d3value;

	}

	}
