/*
 * Reports, for each class in sysvpprof, how many rows it has and how much user and system CPU it
 * used. Each run sums usercpu and syscpu per class and compares the sums with the totals stored in
 * previous from the last run. It turns the difference into a percentage of timeSinceLastTest and
 * adds the three values as a measure keyed by class name. A class seen for the first time reports
 * -1 for both CPU values.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxVPTest extends GenericTest
{
	private static final int i_measureCount = 3;

	/**
	 * Maps each class name to a two-element list of the user and system CPU totals from the
	 * previous run; it persists across runs of this object.
	 */
	private Hashtable previous = new Hashtable();

	public String instance;

	public String user;

	public String pwd = "";

	public String dblocale;

	public String clientlocale = "none";

	public IfxVPTest(String[] args)
	{
		super(args);
		setMeasureCount(i_measureCount);

		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		dblocale = getValueForParam("dblocale");
		clientlocale = getValueForParam("clientlocale");
		if (dblocale == null)
			dblocale = "none";
		if (clientlocale == null)
			clientlocale = "none";

	}

	@Override
	public void computeMeasures(Hashtable ddHash)
	{
		String strSql = "SELECT class,COUNT(class),SUM(usercpu),SUM(syscpu) FROM sysvpprof GROUP BY class";

		Statement statement = null;

		ResultSet resultSet = null;

		Connection objConn = null;

		String className;

		double numVP, userCPU, sysCPU;

		ArrayList measure = null;

		ArrayList previousVal = null;

		InformixDbHelper ifxdb=new InformixDbHelper(targetHost,portNo,instance, user, pwd,dblocale,clientlocale);

		objConn = ifxdb.getConnection();
		if (objConn == null)
		{
			System.out.println("Informix database connection is null");
			// No measures are added when there is no connection.
			return;
		}

		try
		{
			statement = objConn.createStatement();
			resultSet = statement.executeQuery(strSql);

			while (resultSet.next())
			{
				// Collect all the measurements.
				className = resultSet.getString(1).trim();
				numVP = resultSet.getDouble(2);
				userCPU = resultSet.getDouble(3);
				sysCPU = resultSet.getDouble(4);

				// Compute the CPU % utilization per VP
				measure = new ArrayList(i_measureCount);

				previousVal = (ArrayList) previous.get(className);
				if (previousVal == null)
				{
					// No earlier totals exist for this class, so only the count is real and both
					// CPU values are -1.
					measure.add(new Double(numVP));
					measure.add(new Double(-1));
					measure.add(new Double(-1));
				}
				else
				{
					// Get the previous CPU times.
					double prevUserCPU = ((Double) previousVal.get(0)).doubleValue();
					double prevSysCPU = ((Double) previousVal.get(1)).doubleValue();

					// They stay -1 when timeSinceLastTest is not positive, so no division by zero
					// happens.
					double newUserCPU = -1;
					double newSysCPU = -1;
					System.out.println(className);

					// The seconds delta is turned into a percentage of timeSinceLastTest, which is
					// in seconds. Example: 3 s of CPU over 60 s gives 3 * 100 / 60, that is 5
					// percent.
					if (timeSinceLastTest > 0)
					{
						newUserCPU = (userCPU - prevUserCPU);
						newUserCPU = ((newUserCPU * 100) / timeSinceLastTest);

						newSysCPU = (sysCPU - prevSysCPU);
						newSysCPU = ((newSysCPU * 100) / timeSinceLastTest);

						// A total lower than the stored one gives -1 rather than a negative
						// percentage.
						if (newUserCPU < 0)
							newUserCPU = -1;
						if (newSysCPU < 0)
							newSysCPU = -1;
					}

					measure.add(new Double(numVP));
					measure.add(new Double(newUserCPU));
					measure.add(new Double(newSysCPU));
				}

				// The new measurements become the old ones for the next time

				ArrayList vals = new ArrayList(2);

				// Stored even for blank class names, so the next run has a baseline for every row.
				vals.add(new Double(userCPU));
				vals.add(new Double(sysCPU));

				previous.put(className, vals);

				// Blank class names are tracked but produce no measure.
				if (className != null && className.trim().length() > 0)
					addNewMeasure(className, measure);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();			
		}
		finally
		{
			ifxdb.closeRs(resultSet);
			ifxdb.closeStmt(statement);
		}

		// Reached after a caught exception too, so the connection is closed on every path past the
		// null check.
		ifxdb.closeConn(objConn);

	} // end of test.

}
