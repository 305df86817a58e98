/*
 * Collects server status counters over JDBC and hands out slices of them to named tests.
 * getMySqlStatusMeasures calls checkAndGetMetrics, which reloads the counters for a host and port
 * at most about once per period, and then calls getRequiredMetrics, which maps the test name to a
 * range of positions. storeMetricsInArrayList runs the status query and stores the values in the
 * order of sa_MySqlstatMeasures. The cached values and the time of the last fetch live in static
 * tables keyed by host concatenated with port, so every instance that targets the same server
 * shares them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EGMariaStatTest extends GenericTest
{
	/**
	 * Maps host+port to the list of 48 counter values, or to an empty list after a failed fetch.
	 */
	private static Hashtable ht_metrics = new Hashtable();
	private static Hashtable ht_lastMeasurePeriod=new Hashtable();
	/**
	 * A value's position here is its index in the cached list, and the index ranges in
	 * getRequiredMetrics depend on this order.
	 */
	private static String[] sa_MySqlstatMeasures={
		"Bytes_received",
		"Bytes_sent",
		"Handler_commit",
		"Handler_rollback",
		"Opened_tables",
		"Created_tmp_disk_tables",
		"Created_tmp_tables",
		"Threads_cached",
		"Threads_created",
		"Threads_running",
		"Slow_launch_threads",
		"Delayed_insert_threads",
		"Table_locks_immediate",
		"Table_locks_waited",
		"Questions",
		"Slow_queries",
		"Handler_read_first",
		"Handler_read_key",
		"Handler_read_next",
		"Handler_read_prev",
		"Handler_read_rnd",
		"Handler_read_rnd_next",
		"Sort_range",
		"Sort_rows",
		"Sort_scan",
		"Sort_merge_passes",
		"Delayed_writes",
		"Delayed_errors",
		"Handler_update",
		"Handler_write",
		"Handler_delete",
		"Flush_commands",
		"Connections",
		"Threads_connected",
		"Aborted_clients",
		"Aborted_connects",
		"Max_used_connections",
		"Key_reads",
		"Key_read_requests",
		"Key_blocks_not_flushed",
		"Qcache_queries_in_cache",
		"Qcache_inserts",
		"Qcache_hits",
		"Qcache_lowmem_prunes",
		"Qcache_not_cached",
		"Qcache_free_memory",
		"Qcache_free_blocks",
		"Qcache_total_blocks"};
	
	public EGMariaStatTest(String[] configInfo)
	{
		super(configInfo);
		fixedTestPeriod = true;
	}
	

	/**
	 * Synchronized on the class because every instance reads and writes the two static tables;
	 * returns null when the fetch fails or the test name is unknown.
	 */
	protected synchronized static ArrayList getMySqlStatusMeasures(
		String host,
		String port,
		String dbName,
		String userName,
		String password,
		String testName,
		long period)
	{
		ArrayList measurelist=null;
		if(checkAndGetMetrics(host,port,dbName,userName,password,period)) 
			measurelist=getRequiredMetrics(host,port,testName);
		else 
		{
			measurelist=null;
		}
		return measurelist;
	}
	/**
	 * returns false if metrics not availbale else returns true
	 */
	private static boolean checkAndGetMetrics(
		String host,
		String port,
		String dbName,
		String userName,
		String password,
		long period)
	{
		// Seeding 0 makes the first call for a server always fetch.
		if(!ht_lastMeasurePeriod.containsKey(host+port))
			ht_lastMeasurePeriod.put(host+port,new Long(0));
		long systime=System.currentTimeMillis();
		long lastPeriod=((Long)ht_lastMeasurePeriod.get(host+port)).longValue();
		// A tolerance of 90 percent lets a slightly early call still refresh; with a period of
		// 60000 ms, a call 54000 ms after the last fetch reloads.
		if((systime-lastPeriod) >= (0.90*period))
		{
			// The timestamp is recorded before the fetch, so a failed fetch is not retried until
			// the next period; calls made in between get true and find the empty list.
			ht_lastMeasurePeriod.put(host+port,new Long(systime));
			if(!storeMetricsInArrayList(
	 			host,
	 			port,
	 			dbName,
	 			userName,
	 			password))	
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * returns the db version
	 */
	private static double getDatabaseVersion(
		String host,
		String port,
		String dbName,
		String userName,
		String password)
	{
		Connection c = null;
		String s_version = "";
		double d_version=0.0;
		try
    		{
    			Class.forName("com.mysql.cj.jdbc.Driver");  //Identify the driver and get its instance dynamically
    			// Opens its own short-lived connection, separate from the one used for the status
    			// query.
    			c = DriverManager.getConnection
				("jdbc:mysql://"+host+":"+port+
				 "/"+dbName+"?serverTimezone=UTC",userName,password);
			DatabaseMetaData dbmd = c.getMetaData();
			s_version = dbmd.getDatabaseProductVersion();
		}
		catch(Exception x)
		{
		}
		finally
		{
			try
			{	
				if (c != null)
					c.close();
			}
			catch (Exception x)
			{
			}
		}

		System.out.println("[EGMariaStatTest]-dbversion : "+s_version);
		// For example "10.5.12-x" has three tokens and becomes 10.5, "8" becomes 8.0, and a
		// two-token "5.7" keeps only "5". A failed connection leaves an empty string, which gives
		// 0.0.
		StringTokenizer st = new StringTokenizer(s_version, ".");
		String dot1 = "";
		String dot2 = "";
		String dot3 = "";
		int count = st.countTokens();
		if (st.hasMoreTokens())
		{
			dot1 = st.nextToken();
		}
		if (st.hasMoreTokens())
		{
			dot2 = st.nextToken();
		}
		s_version = "";
		if (count >= 3)
		{
			s_version = dot1 + "." + dot2;
		}
		else
		{
			s_version = dot1;
		}

		s_version = s_version.trim() ;
		try 
		{
			if (s_version != null && s_version.length() > 0)
				d_version = Double.parseDouble(s_version);
		} 
		catch(Exception e)
		{
			d_version = 0.0;
		}
		
		
		return d_version;
	}

	/**
	 * Queries database and stores metrics in a arraylist 
	 * which is put in hashtable with host-port as key
	 */

	private static boolean storeMetricsInArrayList(
	 	String host,
	 	String port,
	 	String dbName,
	 	String userName,
	 	String password)
	{
		Connection c = null;
		Statement s = null;
		ResultSet rs = null;
		Hashtable ht_metric=new Hashtable();
		try
		{
			Class.forName("com.mysql.cj.jdbc.Driver");  //Identify the driver and get its instance dynamically
			c = DriverManager.getConnection("jdbc:mysql://"+host+":"+port+"/"+dbName+"?serverTimezone=UTC",userName,password);
			s=c.createStatement();
			double d_dbversion=getDatabaseVersion(host,port,dbName,userName,password);
			System.out.println("[EGMariaStatTest]-d_dbversion : "+d_dbversion);
			String s_command="";
			// Versions from 5.0 up use the global form; a 0.0 version from a failed lookup falls
			// back to the plain form.
			if (d_dbversion >= 5.0)
			{
				s_command = "show global status";
			}
			else
			{
				s_command = "show status";
			}

			System.out.println("[EGMariaStatTest]-s_command : "+s_command);

			rs = s.executeQuery(s_command);

			while(rs.next())
			{
				// Column 1 holds the variable name and column 2 its value; both are trimmed before
				// they are used as key and value.
				ht_metric.put(rs.getString(1).trim(),rs.getString(2).trim());
			}
			ArrayList metrics=new ArrayList();
			String metric;
			for ( int i=0; i<sa_MySqlstatMeasures.length; i++)
			{
				
				
				metric=(String)ht_metric.get(sa_MySqlstatMeasures[i]);
				if (metric != null)
				{
					// Adding at index i on a list that grows in order fills position i. A
					// non-numeric value throws here and sends the whole fetch to the failure path.
					metrics.add(i,new Double(metric));
				}
				else
				{
					System.out.println("Null found");
					// A variable the server does not report is stored as 0, which keeps every
					// later position aligned.
					metrics.add(i,new Double(0));
				}
			}
			ht_metrics.put(host+port,metrics);
			try
			{
  				if(rs!=null) rs.close();
			}
			catch(Exception e2){}
			try
			{
				if(s!=null)s.close();
			}
			catch(Exception e2){}
			try
			{
				if(c!=null) c.close();
			}
			catch(Exception e2){}
			return true;
		}
		catch(Exception e)
		{
			try
			{
  				if(rs!=null) rs.close();
                	}
                	catch(Exception e2){}
                	try
                	{
                   		if(s!=null)s.close();
                   	}
                   	catch(Exception e2){}
                  	try
                   	{
                        	if(c!=null) c.close();
                        }
                        catch(Exception e2){}
			e.printStackTrace();
			System.out.println("EXCEPTION Occured");
			// The empty list marks the failure so that getTestMetrics and cacheTest return null
			// until a later fetch succeeds.
			ht_metrics.put(host+port,new ArrayList());
			return false;
		}
	}
	
	/**
	 * all the functions below from here on return the required metrics
	 * the parameters are for the respective counter
	 */
	private static ArrayList getRequiredMetrics(
		String host,
		String port,
		String testName)
	{
		// Names match without regard to case; ranges are half-open, so "ThreadTest" with 7 to 12
		// gives the five values from Threads_cached to Delayed_insert_threads.
		if (testName.equalsIgnoreCase("SqlNetTest"))
		{
			return getTestMetrics(host,port,0,2);	
		}
		if (testName.equalsIgnoreCase("TransTest"))
		{
			return getTestMetrics(host,port,2,4);	
		}
		if (testName.equalsIgnoreCase("ResourceTest"))
		{
			return getTestMetrics(host,port,4,7);	
		}
		if (testName.equalsIgnoreCase("ThreadTest"))
		{
			return getTestMetrics(host,port,7,12);	
		}
		if (testName.equalsIgnoreCase("tableLockTest"))
		{
			return getTestMetrics(host,port,12,14);	
		}
		if (testName.equalsIgnoreCase("queryTest"))
		{
			return getTestMetrics(host,port,14,22);	
		}
		if (testName.equalsIgnoreCase("sortTest"))
		{
			return getTestMetrics(host,port,22,26);	
		}
		if (testName.equalsIgnoreCase("activityTest"))
		{
			return getTestMetrics(host,port,26,32);	
		}
		if (testName.equalsIgnoreCase("connTest"))
		{
			return getTestMetrics(host,port,32,37);	
		}
		if (testName.equalsIgnoreCase("cacheTest"))
		{
			return cacheTest(host,port);	
		}
		if (testName.equalsIgnoreCase("queryCacheTest"))
		{
			return getTestMetrics(host,port,40,48);	
		}
		return null;
	}

	/**
	 * returns the stored metrics from index start up to (not including) end
	 */
	private static ArrayList getTestMetrics(String host, String port, int start, int end)
	{
		ArrayList metrics=(ArrayList)ht_metrics.get(host+port);
		if (metrics.size() == 0)
		{
			return null;
		}
		if (metrics == null)
		{
			return null;
		}
		ArrayList ret_metrics=new ArrayList();
		for (int i=start; i<end; i++)
		{
			ret_metrics.add((Double)metrics.get(i));
		}
		return ret_metrics;		
	}

	/**
	 * returns the key cache metrics followed by Threads_created and Connections
	 */
	private static ArrayList cacheTest(String host, String port)
	{
		ArrayList metrics=(ArrayList)ht_metrics.get(host+port);
		if (metrics.size() == 0)
		{
			return null;
		}
		if (metrics == null)
		{
			return null;
		}
		ArrayList ret_metrics=new ArrayList();

		// Positions 37 to 39 are Key_reads, Key_read_requests and Key_blocks_not_flushed;
		// positions 8 and 32 follow.
		int start=37;
		int end=40;
		for (int i=start; i<end; i++)
		{
			ret_metrics.add((Double)metrics.get(i));
		}
		ret_metrics.add((Double)metrics.get(8));
		ret_metrics.add((Double)metrics.get(32));
		return ret_metrics;		
	}
}
