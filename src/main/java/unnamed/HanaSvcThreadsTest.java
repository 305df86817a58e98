/*
 * Counts connection-bound threads for one database host from m_service_threads and reports, per
 * host, port and service, the thread count and the longest duration. A final "All Threads "
 * measure gives the overall count and maximum. The host lookup on the first call works like the
 * services-statistics test, but without a tenant flag. Each row is grouped in a local Hashtable
 * keyed "host:port:service". Once all rows are read, each group yields its count and maximum, and
 * the group maxima are folded into the total.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  To compute the HANA Services Threads.
 */

public class HanaSvcThreadsTest extends GenericTest
{
	// Constants.
	// Number of measures reported per service.
	private static final int SERVICE_THREAD_MEASURE_COUNT = 2;

	/**
	 * Filled by the constructor from the "user" and "password" parameters; null, "NULL" or "none"
	 * in any case become the empty string.
	 */
	private String userName = "";
	private String password = "";

	/**
	 * Lowercased and trimmed to match lower(host) in the query. checkHostName stays true until a
	 * lookup succeeds, so a failed lookup is retried on the next call.
	 */
	private String hostNameToFilter = "";
	private boolean checkHostName = true;

	/**Constructor
	 ****************/
	public HanaSvcThreadsTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);

		needAgentlessDD = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");

		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}

	}   // End of constructor.

	/**
	 *****************************************************************
	 * Queries m_service_threads for the filtered host and adds the
	 * thread count and max duration per host, port and service, plus
	 * a total over all threads.
	 *****************************************************************/
	@Override
	public void computeMeasures(Hashtable h_returnMessages)
	{
		// Only element 0, the host name, is used here; no services are filtered out.
		if(checkHostName)
		{
			String dbIDForGlobalMap = reportingName +":"+targetHost+":"+portNo;
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);

			ArrayList dbDetails = ConnectionManager.getHanaDbDetails(dbIDForGlobalMap);
			if(dbDetails != null && dbDetails.size() > 0)
			{
				hostNameToFilter = (String)dbDetails.get(0);
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			}
			else
			{
				logToErrorFile("INFO :",entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return ;
			}

		}

		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

		java.sql.Connection conn = null;
		ResultSet rs = null;
		Statement st = null;

		String host = "";
		String srvcPort = "";
		String connectionIDVal = "";
		String threadIDVal = "";
		String threadTypeVal = "";
		String threadMethodVal = "";
		String threadDetailVal = "";
		String durationVal = "";
		String callerVal = "";
		String callingVal = "";
		String userNameVal = "";
		String applicationUserNameVal = "";


		String serviceName = "";
		String connectionID = "";
		String threadID = "";
		String threadType = "";
		String threadMethod = "";
		String threadDetail = "";
		double duration = 0.0;
		String caller = "";
		String calling = "";
		String userNameColValue = "";
		String applicationUserName = "";

		// Maps each "host:port:service" key to an ArrayList holding one single-element ArrayList
		// of Double per thread row.
		Hashtable threadsDurationTable = new Hashtable();

		//Construct the Query to fetch the details.
		StringBuffer serviceThreadsQuery = new StringBuffer();
		// connection_id > 0 keeps only threads tied to a connection. Column 9 is aliased as a
		// duration in milliseconds and is the only numeric value used.
		serviceThreadsQuery.append("select  host, port, service_name, connection_id, thread_id, thread_type, thread_method, thread_detail,");
		serviceThreadsQuery.append("duration duration_millisec, caller,calling,user_name, application_user_name ");
		serviceThreadsQuery.append("from  m_service_threads where connection_id > 0 and lower(host)='"+hostNameToFilter+"'");

		String queryExecuted = serviceThreadsQuery.toString();
		System.out.println(entity+"==>Query:"+queryExecuted+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		try
		{
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			if(conn == null)
			{
				logToErrorFile("ERROR :",entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			try
			{
				st = conn.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());

				closeSt(st);
				closeConn(conn);

				e.printStackTrace();
				return;
			}

			rs = st.executeQuery(queryExecuted);

			while(rs.next())
			{

				// getStringValue turns null, empty or "none" into "-", so a missing host or
				// service still produces a usable key part.
				host = getStringValue(rs.getString(1));
				srvcPort = getStringValue(rs.getString(2));
				serviceName = getStringValue(rs.getString(3));

				connectionID = getStringValue(rs.getString(4));
				threadID = getStringValue(rs.getString(5));

				threadType = getStringValue(rs.getString(6));
				threadMethod = getStringValue(rs.getString(7));
				threadDetail = getStringValue(rs.getString(8));

				durationVal = rs.getString(9);
				duration = getDoubleValue(durationVal);

				caller = getStringValue(rs.getString(10));
				calling = getStringValue(rs.getString(11));

				userNameColValue = getStringValue(rs.getString(12));
				applicationUserName = getStringValue(rs.getString(13));

				// Threads of the same service on the same host and port share a key, e.g.
				// "h1:30003:indexserver".
				String key = host+":"+srvcPort+":"+serviceName;

				// Both branches append a one-element duration list for this row. Putting the
				// existing list back stores the same object again.
				if(threadsDurationTable.containsKey(key))
				{
					ArrayList values = (ArrayList)threadsDurationTable.get(key);

					ArrayList duarationList = new ArrayList();
					duarationList.add(new Double(duration));

					values.add(duarationList);
					threadsDurationTable.put(key, values);
				}
				else
				{
					ArrayList values = new ArrayList();

					ArrayList duarationList = new ArrayList();
					duarationList.add(new Double(duration));

					values.add(duarationList);
					threadsDurationTable.put(key, values);
				}

			} // end of rs.next


			System.out.println("Hash values are  "+threadsDurationTable);

			//Now iterate over the hashtable to get the Max Duration value for each Host, Port and Service.
			if(threadsDurationTable != null)
			{
				// Hashtable key order is unspecified, so the per-service measures are added in no
				// fixed order.
				Enumeration en = threadsDurationTable.keys();

				ArrayList durationValues = new ArrayList();

				double allThreadCnt = 0.0;
				double allThreadMaxDuration = 0.0;

				while(en.hasMoreElements())
				{
					String keyVal = (String)en.nextElement();

					ArrayList vals = (ArrayList)threadsDurationTable.get(keyVal);
					double infoThreadCnt = 0.0;
					double infoThreadAvgDuration = 0.0;
					// The maximum starts at 0.0, so a group whose durations are all zero or
					// missing reports 0.0.
					double infoThreadMaxDuration = 0.0;
					int valCount = vals.size();

					for(int i=0; i < valCount; i++)
					{
						ArrayList durationLst = (ArrayList)vals.get(i);
						double tempDuration = ((Double)durationLst.get(0)).doubleValue();

						if(infoThreadMaxDuration < tempDuration)
						{
							infoThreadMaxDuration = tempDuration;
						}
					}

					// The count is the number of rows in the group, including rows whose duration
					// parsed to 0.0. For example, durations 120, 450 and 80 give a count of 3 and
					// a maximum of 450.
					infoThreadCnt = valCount;
					allThreadCnt = allThreadCnt + infoThreadCnt;

					durationValues.add(new Double(infoThreadMaxDuration));


					ArrayList measureList = new ArrayList();
					measureList.add(new Double(infoThreadCnt));
					measureList.add(new Double(infoThreadMaxDuration));

					System.out.println("Info  "+keyVal+"  Measure "+measureList);

					addNewMeasure(keyVal, measureList);
				}

				// The overall maximum is the largest group maximum, e.g. groups with maxima 450
				// and 900 give 900, and their counts of 3 and 2 give a total of 5.
				for(int i=0; i < durationValues.size(); i++)
				{
					double tempDuration = ((Double)durationValues.get(i)).doubleValue();

					if(allThreadMaxDuration < tempDuration)
					{
						allThreadMaxDuration = tempDuration;
					}
				}

				ArrayList allMeasureList = new ArrayList();

				allMeasureList.add(new Double(allThreadCnt));
				allMeasureList.add(new Double(allThreadMaxDuration));

				// Added even when the query returns no rows, in which case it reports 0 threads
				// and 0.0 duration. The label keeps its trailing space.
				addNewMeasure("All Threads ", allMeasureList);
				System.out.println("All Info    Measure "+allMeasureList);

			}


		}
		catch(SQLException se)
		{
			logToErrorFile("ERROR :",entity+" SQL Error in computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, se.toString());
			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+se.toString());
			se.printStackTrace();
		}
		catch(Exception e)
		{
			logToErrorFile("ERROR :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();


		}
		finally
		{
			try
			{
				closeRs(rs);

				closeSt(st);

				closeConn(conn);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}



	}// End of computeMeasures().

	/**
	 * Gives "-" for null, empty or "none" in any case; any other text is returned unchanged,
	 * without trimming.
	 */
	private String getStringValue(String tempVal)
	{
		String tempValue = "";

		if(tempVal != null && tempVal.length() != 0 && !tempVal.equalsIgnoreCase("none"))
		{
			tempValue = tempVal;
		}
		else
		{
			tempValue = "-".toString();
		}

		return tempValue;
	}

	
	/**
	 * Parses trimmed text to a double; null, empty, "none" or unparseable text gives 0.0.
	 */
	private double getDoubleValue(String temp)
	{
		double tempValue = 0;
		if(temp != null && temp.length() != 0 && !temp.equalsIgnoreCase("none"))
		{
			try
			{
				tempValue = Double.parseDouble(temp.trim());
			}
			catch(Exception e)
			{
				tempValue = 0.0;
			}
		}
		else
		{
			tempValue = 0.0;
		}

		return tempValue;
	}

	/**
	 * Swallows close errors so that the statement and connection closes that follow still run.
	 */
	private void closeRs(ResultSet rs)
	{
		try
		{
			if(rs != null)
			{
				rs.close();
			}
			rs = null;
		}catch(Exception e){}
	}

	private void closeSt(Statement st)
	{
		try
		{
			if(st != null)
			{
				st.close();
			}
			st = null;
		}catch(Exception e){}
	}

	private void closeConn(java.sql.Connection conn)
	{
		try
		{
			if(conn != null)
			{
				conn.close();
			}
			conn = null;
		}catch(Exception e){}
	}

    /**
     *****************************************************************
     * Runs the test once from the command line.
     *****************************************************************
     */
    public static void main(String[] args)
    {
        // Builds the test from command-line arguments and runs one collection with an empty
        // message table.
        HanaSvcThreadsTest test = new HanaSvcThreadsTest(args);
        test.computeMeasures(new Hashtable());

    }   // End of main()

}
