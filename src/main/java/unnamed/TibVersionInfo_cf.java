/*
 * Collects Tibero version details as one measure set of eight strings. computeMeasures gets a
 * connection from getTiberoConnection and runs the v$version query. It treats each row as a name
 * and value pair and matches the name, ignoring case, to one of eight slots. The slots are then
 * added in a fixed order. Any exception after connecting sets configError, and the finally block
 * closes the result set, statement and connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class TibVersionInfo_cf extends TibConfigBase
{

	private  String versionInfoQuery = "select * from v$version";
	/**
	 * Creates a new instance of TibVersionInfo_cf
	 * @param args 
	 */
	public TibVersionInfo_cf(String[] args)
	{
		super(args);
		// The count of 8 matches the eight values added to arlMeasures after the loop.
		setMeasureCount(8);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
		con = getTiberoConnection (entity,strDbHost, strDbPort,strTibSid, strUserName, strPassword, debug);
		// A null connection returns without setting configError.
		if (con == null)
		{
			logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + strTibSid);
			return;
		}
		try
		{
		  stmt = con.createStatement();
		}
		catch ( Exception   se)
		{
			se.printStackTrace();
			closeConn(con);
				return ;
		}
	System.out.println("versionInfoQuery::"+versionInfoQuery);
			rs = stmt.executeQuery(versionInfoQuery);

				// Slots start empty, so a name absent from the result is reported as an empty
				// string.
				String	PRODUCT_MAJOR = "";
String		PRODUCT_MINOR = "";
String		BUILD_NUMBER = "";
String		PROTOCOL_MAJOR = "";
String		PROTOCOL_MINOR = "";
String		SHM_VERSION = "";
String		STABLE_VERSION = "";
String		STABLE_EXTRA = "";
		ArrayList arlMeasures = new ArrayList();

		String itemName = "";
		String itemVal = "";
    while (rs.next())
    { 
    	// A null name in column 1 throws a NullPointerException on the comparisons below, which
    	// the outer catch turns into configError.
    	itemName = rs.getString(1);
			itemVal = checkNull(rs.getString(2), null);

			// If a name appears on several rows, the last row's value wins.
			if (itemName.equalsIgnoreCase("PRODUCT_MAJOR"))
				PRODUCT_MAJOR = itemVal;

				if (itemName.equalsIgnoreCase("PRODUCT_MINOR"))
					PRODUCT_MINOR = itemVal;

				if (itemName.equalsIgnoreCase("BUILD_NUMBER"))
					BUILD_NUMBER = itemVal;

				if (itemName.equalsIgnoreCase("PROTOCOL_MAJOR"))
					PROTOCOL_MAJOR = itemVal;

				if (itemName.equalsIgnoreCase("PROTOCOL_MAJOR"))
				  PROTOCOL_MAJOR = itemVal;

				if (itemName.equalsIgnoreCase("PROTOCOL_MINOR"))
					PROTOCOL_MINOR = itemVal;

				if (itemName.equalsIgnoreCase("SHM_VERSION"))
					SHM_VERSION = itemVal;

				if (itemName.equalsIgnoreCase("STABLE_VERSION"))
				{
					STABLE_VERSION = itemVal;
					String tibStableExtra = "";
					// When the result has no third column, getString(3) throws; the exception is
					// ignored and STABLE_EXTRA comes from checkNull of an empty string.
					try
					{
					 tibStableExtra = rs.getString(3);
					}
					catch (Exception re) { }

					STABLE_EXTRA = checkNull(tibStableExtra, null);
				}

			}

			// The add order defines the measure order, so it must stay in step with the eight
			// measures the test declares.
			arlMeasures.add(PRODUCT_MAJOR);
					arlMeasures.add(PRODUCT_MINOR);
					arlMeasures.add(BUILD_NUMBER);
					arlMeasures.add(PROTOCOL_MAJOR);
					arlMeasures.add(PROTOCOL_MINOR);
					arlMeasures.add(SHM_VERSION);
					arlMeasures.add(STABLE_VERSION);
					arlMeasures.add(STABLE_EXTRA);

		addNewMeasure(arlMeasures);
		arlMeasures = null;
		} catch (Exception e)
		{
			configError = true;
			e.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
			}

		}


		public static void main(String [] args)
		{
			Hashtable params = new Hashtable();
			new TibVersionInfo_cf(args).computeMeasures(params);
		}

	}
