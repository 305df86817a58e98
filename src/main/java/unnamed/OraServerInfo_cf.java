/*
 * Turns the name-keyed values in datacoll, read once computeValues succeeds, into one measure row.
 * The row holds 25 named values in a fixed order, then the resolved host name, the host, the port
 * and the SID, then up to four further values when measureCount allows them. A failed
 * computeValues sets configError and adds no row, and an empty datacoll adds no row either.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraServerInfo_cf extends OraServerBase
{
	public OraServerInfo_cf(String args[])
	{
		// The config-info flag is turned off and the SID comes from the "info" parameter.
		super(args);
		setConfigInfoTestFlag(false);
		setSid(getValueForParam("info"));
	}

	
	public void computeMeasures(Hashtable testData)
	{
		ArrayList data = null;
		// On failure the method returns before datacoll is read. The empty case below returns too,
		// but leaves configError as it is.
		if(!computeValues())
		{
			 configError = true;
			 return;
		}
		if(datacoll.isEmpty())
			return;
		else
		{
			// Columns are matched by position, so inserting or moving one add shifts every later
			// column.
			data = new ArrayList();
			data.add(checkNull((String)datacoll.get("aq_tm_processes"),null));
			data.add(checkNull((String)datacoll.get("cursor_sharing"),null));
			data.add(checkNull((String)datacoll.get("cpu_count"),null));
			data.add(checkNull((String)datacoll.get("compatible"),null));
			data.add(checkNull((String)datacoll.get("db_domain"),null));
			data.add(checkNull((String)datacoll.get("db_files"),null));
			data.add(checkNull((String)datacoll.get("global_names"),null));
			data.add(checkNull((String)datacoll.get("instance_name"),null));
			data.add(checkNull((String)datacoll.get("open_cursors"),null));
			data.add(checkNull((String)datacoll.get("pga_aggregate_target"),null));
			data.add(checkNull((String)datacoll.get("processes"),null));
			data.add(checkNull((String)datacoll.get("read_only_open_delayed"),null));
			data.add(checkNull((String)datacoll.get("resource_limit"),null));
			data.add(checkNull((String)datacoll.get("resource_manager_plan"),null));
			data.add(checkNull((String)datacoll.get("row_locking"),null));
			data.add(checkNull((String)datacoll.get("serializable"),null));
			data.add(checkNull((String)datacoll.get("session_max_open_files"),null));
			data.add(checkNull((String)datacoll.get("sessions"),null));
			data.add(checkNull((String)datacoll.get("spfile"),null));
			data.add(checkNull((String)datacoll.get("sql_trace"),null));
			data.add(checkNull((String)datacoll.get("sql_version"),null));
			data.add(checkNull((String)datacoll.get("statistics_level"),null));
			data.add(checkNull((String)datacoll.get("timed_statistics"),null));
			data.add(checkNull((String)datacoll.get("transactions"),null));
			data.add(checkNull((String)datacoll.get("workarea_size_policy"),null));
			// Positions 0 to 24 hold the 25 values above, and positions 25 to 28 hold host name,
			// host, port and SID, giving 29 columns.
			data.add(getHostName(strDbHost));
			data.add(strDbHost);
			data.add(strDbPort);
			data.add(strOraSid);
			// If measureCount is 30 to 32 the row has 32 columns. If it is 33 or more the block
			// below adds one more, giving 33.
			if(measureCount >29)
			{
			  data.add(checkNull((String)datacoll.get("parallel_io_cap_enabled"),null));
			  data.add(checkNull((String)datacoll.get("resource_manager_cpu_allocation"),null));
			  data.add(checkNull((String)datacoll.get("sec_case_sensitive_logon"),null));
			}
			if(measureCount >32)
			{
			  data.add(checkNull((String)datacoll.get("session_cached_cursors"),null));
			}
			addNewMeasure(data);
		}
	}
	/**
	 * The name comes from InetAddress. For a literal IP this is a reverse lookup, which returns
	 * the address text itself when no name is found. Any exception or an empty name gives "-".
	 */
	public String getHostName(String host)
	{
		String hostName = "";
		try 
		{
			InetAddress  inet = InetAddress.getByName(host);
			hostName = inet.getHostName();
			if(hostName == null || hostName.length() == 0)
			{
				hostName = "-";
			}
		}catch(Exception e) {
			hostName = "-";
		}
		return hostName;
	}

	/**
	 * Runs one collection pass from the command line with an empty test-data table.
	 */
	public static void main(String args[]) throws Exception
	{
		Hashtable data = new Hashtable();
		OraServerInfo_cf h = new OraServerInfo_cf(args);
		h.computeMeasures(data);
	}
}
