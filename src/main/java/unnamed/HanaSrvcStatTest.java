/*
 * Collects per-service CPU and memory figures for one database host from m_service_statistics and
 * reports nine numbers per service name. On the first call, computeMeasures asks ConnectionManager
 * for host details keyed by reportingName:targetHost:portNo. It stores the lowercased host name
 * and a tenant flag in fields, then clears checkHostName so later calls reuse them. Each call
 * opens a connection and runs one query filtered on that host. It converts each row's columns with
 * getDoubleValue and roundDouble and passes them to addNewMeasure under the service name. The
 * close helpers release the result set, statement and connection in the finally block.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 *  To compute the HANA Services Statistics.
 */

public class HanaSrvcStatTest extends GenericTest
{
	// Constants.
	// Number of measures reported per service.
	private static final int SERVICE_STATS_MEASURE_COUNT = 9;

	/**
	 * Filled by the constructor from the "user" and "password" parameters; a missing value, or
	 * "NULL" or "none" in any case, becomes the empty string.
	 */
	private String userName = "";
	private String password = "";

	/**
	 * Stored lowercased and trimmed so it can be compared with lower(host) in the query.
	 * checkHostName stays true until a host lookup succeeds, so a failed lookup is retried on the
	 * next call.
	 */
	private String hostNameToFilter = "";
	private boolean checkHostName = true;

	/**
	 * Used only by roundDouble: the "#.##" pattern keeps at most two fraction digits, and the
	 * symbols force '.' as the separator.
	 */
	private DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);

	/**
	 * Set together in computeMeasures; the list is non-null only when isTenantDB is true, which
	 * the row filter relies on through short-circuit evaluation.
	 */
	private boolean isTenantDB = false;
	private ArrayList tenantUnWantServiceList = null;

	/**Constructor
	 ****************/
	public HanaSrvcStatTest(String args[])
	{
		super(args);

		setMeasureCount(measureCount);

		needAgentlessDD = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");

		// The null test must come first, because equalsIgnoreCase on a null value would throw.
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}

		// Setting the symbols
		dfs.setDecimalSeparator('.');
                // roundDouble parses the formatted text back with Double.parseDouble, which
                // expects '.' as the decimal separator, so the pattern and symbols are applied
                // here once for every later call.
                df.applyPattern("#.##");
                df.setDecimalFormatSymbols(dfs);

	}   // End of constructor.

	/**
	 *****************************************************************
	 * Queries m_service_statistics for the filtered host and adds
	 * one measure set per service.
	 *****************************************************************/
	@Override
	public void computeMeasures(Hashtable h_returnMessages)
	{
		if(checkHostName)
		{
			// Element 0 of the looked-up details is taken as the host name and element 1 as the
			// tenant flag text.
			String dbIDForGlobalMap = reportingName +":"+targetHost+":"+portNo;
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);

			ArrayList dbDetails = ConnectionManager.getHanaDbDetails(dbIDForGlobalMap);
			if(dbDetails != null && dbDetails.size() > 0)
			{
				hostNameToFilter = (String)dbDetails.get(0);
				String isTenantDBVal = (String)dbDetails.get(1);

				// Only text that trims to "true" in any case counts as a tenant database; rows for
				// the three listed service names are then dropped.
				if(isTenantDBVal != null && isTenantDBVal.trim().length() > 0 && isTenantDBVal.trim().equalsIgnoreCase("true"))
				{
					isTenantDB = true;
					tenantUnWantServiceList = new ArrayList();
					tenantUnWantServiceList.add("nameserver");
					tenantUnWantServiceList.add("webdispatcher");
					tenantUnWantServiceList.add("compileserver");

				}
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			}
			else
			{
				// checkHostName is left true, so the next call repeats the lookup instead of
				// querying with an empty host filter.
				logToErrorFile("INFO :",entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return ;
			}

		}

		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

		System.out.println(entity+" ::isTenantDB==>"+isTenantDB+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

		java.sql.Connection conn = null;
		ResultSet rs = null;
		Statement st = null;

		String host = "";
		String srvcPort = "";
		String processCPUUsageVal = "";
		String totalCPUUsageVal = "";
		String processLogicalMemVal = "";
		String processPhysicalMemVal = "";
		String usedMemMBVal = "";
		String freeMemMBVal = "";
		String totalMemMBVal = "";
		String freeMemPCTVal = "";
		String phyMemUsagePCTVal = "";


		String serviceName = "";
		String processID = "";
		String activeStatus = "";
		String startTime = "";
		double processCPUUsage = 0.0;
		double totalCPUUsage = 0.0;
		double processLogicalMemory = 0.0;
		double processPhysicalMemory = 0.0;
		double usedMemMB = 0.0;
		double freeMemMB = 0.0;
		double totalMemMB = 0.0;
		double freeMemPCT = 0.0;
		double phyMemUsagePCT = 0;

		//Construct the Query to fetch the details.
		StringBuffer serviceStatsQuery = new StringBuffer();
		// Memory columns are divided by 1024 twice to turn bytes into MB, e.g. a process_memory of
		// 2147483648 gives 2048. The loop reads results by position 1 to 16, so the select-list
		// order must not change. process_cpu > -1 keeps only rows with a CPU reading.
		serviceStatsQuery.append(" select  host, port,  service_name,  process_id,  active_status,  start_time,  process_cpu process_cpu_percent,");
		serviceStatsQuery.append(" total_cpu total_cpu_percent, (process_memory/1024/1024) process_logical_memory_mb,");
		serviceStatsQuery.append(" (process_physical_memory/1024/1024) process_phy_mem_mb, (total_memory/1024/1024) used_memory_mb,");
		serviceStatsQuery.append(" ((available_memory-total_memory)/1024/1024) free_memory_mb, (available_memory/1024/1024) total_memory_mb,");
		serviceStatsQuery.append(" (total_memory/available_memory)*100 used_memory_percent, ((available_memory-total_memory)/available_memory)*100 free_memory_percent,");
		serviceStatsQuery.append(" (process_physical_memory/physical_memory)*100 physical_mem_usage from  m_service_statistics where process_cpu >-1 and lower(host)='"+hostNameToFilter+"'");

		String queryExecuted = serviceStatsQuery.toString();
		System.out.println(entity+"==>Query:"+queryExecuted+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		try
		{
			// Returning here still runs the finally block, whose close helpers tolerate the null
			// result set, statement and connection.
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
				// The statement and connection are closed here and again in finally; the helpers
				// swallow errors, so the second close does no harm.
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());

				closeSt(st);
				closeConn(conn);

				e.printStackTrace();
				return;
			}

			rs = st.executeQuery(queryExecuted);

			while(rs.next())
			{
				host = rs.getString(1);
				srvcPort = rs.getString(2);
				serviceName = rs.getString(3);

				// The tenant filter is checked before the remaining columns are read, so skipped
				// services cost no conversion.
				if(isTenantDB && tenantUnWantServiceList.contains(serviceName))
				{
					continue;
				}

				processID = rs.getString(4);
				activeStatus = rs.getString(5);
				startTime = rs.getString(6);

				// getDoubleValue turns null, empty, "none" or unparseable text into 0.0, so a bad
				// column yields a zero measure instead of an exception.
				processCPUUsageVal = rs.getString(7);
				processCPUUsage = getDoubleValue(processCPUUsageVal);

				totalCPUUsageVal = rs.getString(8);
				totalCPUUsage = getDoubleValue(totalCPUUsageVal);

				processLogicalMemVal = rs.getString(9);
				processLogicalMemory = getDoubleValue(processLogicalMemVal);
				// Every memory and percentage value goes through roundDouble; the two CPU values
				// are not rounded.
				processLogicalMemory  = roundDouble(processLogicalMemory);

				processPhysicalMemVal = rs.getString(10);
				processPhysicalMemory = getDoubleValue(processPhysicalMemVal);
				processPhysicalMemory  = roundDouble(processPhysicalMemory);

				usedMemMBVal = rs.getString(11);
				usedMemMB = getDoubleValue(usedMemMBVal);
				usedMemMB  = roundDouble(usedMemMB);

				freeMemMBVal = rs.getString(12);
				freeMemMB = getDoubleValue(freeMemMBVal);
				freeMemMB  = roundDouble(freeMemMB);

				totalMemMBVal = rs.getString(13);
				totalMemMB = getDoubleValue(totalMemMBVal);
				totalMemMB  = roundDouble(totalMemMB);

				freeMemPCTVal = rs.getString(15);
				freeMemPCT = getDoubleValue(freeMemPCTVal);
				freeMemPCT  = roundDouble(freeMemPCT);

				phyMemUsagePCTVal = rs.getString(16);
				phyMemUsagePCT = getDoubleValue(phyMemUsagePCTVal);
				phyMemUsagePCT  = roundDouble(phyMemUsagePCT);


				System.out.println("processCPUUsage  "+processCPUUsage);
				System.out.println(" totalCPUUsage   "+totalCPUUsage);
				System.out.println(" processLogicalMem   "+processLogicalMemory);
				System.out.println(" processPhysicalMem    "+processPhysicalMemory);
				System.out.println(" usedMemMB    "+usedMemMB);
				System.out.println(" freeMemMB  "+freeMemMB);
				System.out.println(" totalMemMB   "+totalMemMB);
				System.out.println(" freeMemPCT   "+freeMemPCT);
				System.out.println(" phyMemUsagePCT   "+phyMemUsagePCT);

				// The list order is the measure order: CPU values first, then five MB values, then
				// two percentages. Reordering the list changes which measure each number is
				// reported as.
				ArrayList dataSet = new ArrayList();
				dataSet.add(new Double(processCPUUsage));
				dataSet.add(new Double(totalCPUUsage));
				dataSet.add(new Double(processLogicalMemory));
				dataSet.add(new Double(processPhysicalMemory));
				dataSet.add(new Double(usedMemMB));
				dataSet.add(new Double(freeMemMB));
				dataSet.add(new Double(totalMemMB));
				dataSet.add(new Double(freeMemPCT));
				dataSet.add(new Double(phyMemUsagePCT));

				System.out.println("["+entity+"]info===>"+serviceName+" measure===>"+dataSet);

				// Rows sharing a service name on different ports each call addNewMeasure with the
				// same name.
				addNewMeasure(serviceName, dataSet);


			} // end of rs.next
		}
		catch(SQLException se)
		{
			// Errors are logged and printed but not rethrown; measures added for earlier rows stay
			// in place.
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
				// Closed in reverse order of opening: result set, then statement, then connection.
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
	 * Converts a column string to a double, e.g. " 12.5 " gives 12.5, while null, "", "None" or
	 * "abc" give 0.0.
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

	private double roundDouble(double value)
	{
		// new BigDecimal keeps the double's exact binary value before formatting, e.g. 1023.996
		// formats as "1024" and 12.3456 as "12.35", then parses back to a double.
		BigDecimal bigDecimal = new BigDecimal(value);
		return Double.parseDouble(df.format(bigDecimal));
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
        HanaSrvcStatTest test = new HanaSrvcStatTest(args);
        test.computeMeasures(new Hashtable());

    }   // End of main()

}
