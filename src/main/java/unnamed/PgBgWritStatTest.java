package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Polls pg_stat_bgwriter and reports seven counters as the change since the previous poll. The
 * first poll, or any poll without a previous sample, reports -5 for every counter.
 */
public class PgBgWritStatTest extends GenericTest 
{
	private String pgsqlURL    = "";
	private String pgsqlUser   = "";
	private String pgsqlPW     = "";
	private String pgsqlDbName = "";
	private String ssl = "false";
	private String debugFlag = "";
	private String query = "";
	private String pgsqlDriver = "";

	/**
	 * Holds the raw counters from the last successful query. It starts empty, so the first call
	 * always falls into the -5 branch.
	 */
	private ArrayList preList = null;	
	private Properties props  = null;

	private boolean debug = false;

  

	public PgBgWritStatTest(String []args) 
	{
		super(args);
		//Here we tell how many Measurements are we tracking, in this case 7
		setMeasureCount(7);
		props = new Properties();
		preList = new ArrayList(); 
		pgsqlUser   = getValueForParam ("username");
		pgsqlPW     = getValueForParam ("password");
		pgsqlDbName = getValueForParam ("dbName");
		debugFlag   = getValueForParam ("debug");
		// A null ssl is accepted here; only the exact text "true", in any case, turns ssl on
		// further down.
		ssl         = getValueForParam ("ssl");

		//SQL query will run every time computeMeasures() is called to calculate performance statistics
		StringBuffer strBuf = new StringBuffer("SELECT checkpoints_timed checkpoints_timedout, checkpoints_req checkpoints_request, ");
		strBuf.append("buffers_checkpoint buffers_freed_by_checkpoints, buffers_clean buffers_cleaned_by_checkpoints, ");
		strBuf.append("maxwritten_clean maxwritten_before_complete_clean, buffers_backend buffers_freed_by_connectinos, ");
		strBuf.append("buffers_alloc buffers_allocated FROM pg_stat_bgwriter");
		// Column order matters: computeMeasures reads the columns by index 1 to 7 and puts them in
		// the lists in that same order.
		query = strBuf.toString();
		pgsqlDriver = "org.postgresql.Driver";


		Connection conn = null;

		//check for nulls in db user and pw
		//if yes set the userName to an empty string
		if (pgsqlUser == null || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none"))
			pgsqlUser = "";
		//check for null for db
		// if yes set the db to an empty string
		if (pgsqlDbName == null || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none"))
			pgsqlDbName = "";
		//check for null for db password 
		// if yes set the password to an empty string
		if (pgsqlPW == null || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none"))
			pgsqlPW = "";
		//debugFlag to see console messages if true else no console messages will be shown.
		if (debugFlag == null)
		{
			debug = false;
		}
		else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true")||debugFlag.equalsIgnoreCase("yes")))
		{
			debug = true;
		}
		else
		{
			debug = false;
		}

		// The database name may be empty here, which leaves the URL ending in a bare slash.
		pgsqlURL = "jdbc:postgresql://"+targetHost + ":" +portNo+"/"+pgsqlDbName;

		//we have to pass the username and password and optionally ssl is set to true in case we want to access secure postgresql server.
		props.setProperty("user",pgsqlUser);
		props.setProperty("password",pgsqlPW);
		// The ssl property is only set when it is wanted; when it is left off, the driver's
		// default applies.
		if(ssl != null && ssl.equalsIgnoreCase("true"))
		{
			props.setProperty("ssl",ssl);
		}

	
	}

	//This is the main function that gets overridden.
	@Override
	public void computeMeasures(Hashtable ht) 
	{
		// This stays null when the query returns no rows. In that case the -5 branch runs, and
		// then the clone below throws.
		ArrayList measureList = null;

		Connection conn   = null;
		Statement st      = null;
		ResultSet rs      = null;

		//Here is where we will connect to JDBC and send our SQL query
		try 
		{
			Class.forName (pgsqlDriver);
			try
			{
				// Any connection failure is swallowed here and leaves conn null. That failure is
				// then handled by the error-log branch below rather than by a catch.
				conn = DriverManager.getConnection (pgsqlURL, props);
			}catch(Exception e){}

			//check for connection
			if(conn != null)
			{

				
				try
				{
					st = conn.createStatement();
				}
				catch(Exception e)
				{
					closeST(st);
					closeConn(conn);
					e.printStackTrace();
					return;
				}
				
					//the result of query will be in a Resultset
				rs = st.executeQuery (query) ;
				// pg_stat_bgwriter has a single row. If there were several rows, only the last one
				// would survive in measureList.
				while (rs.next()) 
				{
					measureList = new ArrayList();

					String checkpoints_timedout_str = rs.getString(1);
					String checkpoints_request_str  = rs.getString(2);
					String buffers_freed_by_checkpoints_str = rs.getString(3);
					String buffers_cleaned_by_checkpoints_str = rs.getString(4);
					String maxwritten_before_complete_clean_str = rs.getString(5);
					String buffers_freed_by_connectinos_str = rs.getString(6);
					String buffers_allocated_str = rs.getString(7);
					
					//if query does not return any result and it comes as null for string object
					//then we set it to 0 to avoid null pointer exceptions.
					if ((checkpoints_timedout_str == null) || (checkpoints_timedout_str.equalsIgnoreCase("null")) || (checkpoints_timedout_str.equalsIgnoreCase("")) || (checkpoints_timedout_str.equalsIgnoreCase("NaN")) || checkpoints_timedout_str.length() == 0)
					{
						checkpoints_timedout_str = "0";
					}
					if ((checkpoints_request_str == null) || (checkpoints_request_str.equalsIgnoreCase("null")) || (checkpoints_request_str.equalsIgnoreCase("")) || (checkpoints_request_str.equalsIgnoreCase("NaN")) || checkpoints_request_str.length() == 0)
					{
						checkpoints_request_str = "0";
					}
					if ((buffers_freed_by_checkpoints_str == null) || (buffers_freed_by_checkpoints_str.equalsIgnoreCase("null")) || (buffers_freed_by_checkpoints_str.equalsIgnoreCase("")) || (buffers_freed_by_checkpoints_str.equalsIgnoreCase("NaN")) || buffers_freed_by_checkpoints_str.length() == 0)
					{
						buffers_freed_by_checkpoints_str = "0";
					}
					if ((buffers_cleaned_by_checkpoints_str == null) || (buffers_cleaned_by_checkpoints_str.equalsIgnoreCase("null")) || (buffers_cleaned_by_checkpoints_str.equalsIgnoreCase("")) || (buffers_cleaned_by_checkpoints_str.equalsIgnoreCase("NaN")) || buffers_cleaned_by_checkpoints_str.length() == 0)
					{
						buffers_cleaned_by_checkpoints_str = "0";
					}
					if ((maxwritten_before_complete_clean_str == null) || (maxwritten_before_complete_clean_str.equalsIgnoreCase("null")) || (maxwritten_before_complete_clean_str.equalsIgnoreCase("")) || (maxwritten_before_complete_clean_str.equalsIgnoreCase("NaN")) || maxwritten_before_complete_clean_str.length() == 0)
					{
						maxwritten_before_complete_clean_str = "0";
					}
					if ((buffers_freed_by_connectinos_str == null) || (buffers_freed_by_connectinos_str.equalsIgnoreCase("null")) || (buffers_freed_by_connectinos_str.equalsIgnoreCase("")) || (buffers_freed_by_connectinos_str.equalsIgnoreCase("NaN")) || buffers_freed_by_connectinos_str.length() == 0)
					{
						buffers_freed_by_connectinos_str = "0";
					}
					if ((buffers_allocated_str == null) || (buffers_allocated_str.equalsIgnoreCase("null")) || (buffers_allocated_str.equalsIgnoreCase("")) || (buffers_allocated_str.equalsIgnoreCase("NaN")) || buffers_allocated_str.length() == 0)
					{
						buffers_allocated_str = "0";
					}

					
					measureList.add(new Double (checkpoints_timedout_str));
					measureList.add(new Double (checkpoints_request_str));
					measureList.add(new Double (buffers_freed_by_checkpoints_str));
					measureList.add(new Double (buffers_cleaned_by_checkpoints_str));
					measureList.add(new Double (maxwritten_before_complete_clean_str));
					measureList.add(new Double (buffers_freed_by_connectinos_str));
					measureList.add(new Double (buffers_allocated_str));
					
				}
				//if both current and previous measurements exist we send the differences, else send 
				//an arrayList containing -5 values;
				if(measureList != null && measureList.size() > 0 && preList != null && preList.size() > 0)
				{
						ArrayList diffList = new ArrayList();
						//current measurements
						double cur_checkpoints_timedout       = ((Double)measureList.get(0)).doubleValue();
						double cur_checkpoints_request        = ((Double)measureList.get(1)).doubleValue();
						double cur_buffers_freed_by_checkpoints    = ((Double)measureList.get(2)).doubleValue();
						double cur_buffers_cleaned_by_checkpoints    = ((Double)measureList.get(3)).doubleValue();
						double cur_maxwritten_before_complete_clean    = ((Double)measureList.get(4)).doubleValue();
						double cur_buffers_freed_by_connectinos   = ((Double)measureList.get(5)).doubleValue();
						double cur_buffers_allocated    = ((Double)measureList.get(6)).doubleValue();
						//previous measurements
						double pre_checkpoints_timedout       = ((Double)preList.get(0)).doubleValue();
						double pre_checkpoints_request        = ((Double)preList.get(1)).doubleValue();
						double pre_buffers_freed_by_checkpoints     = ((Double)preList.get(2)).doubleValue();
						double pre_buffers_cleaned_by_checkpoints     = ((Double)preList.get(3)).doubleValue();
						double pre_maxwritten_before_complete_clean = ((Double)preList.get(4)).doubleValue();
						double pre_buffers_freed_by_connectinos    = ((Double)preList.get(5)).doubleValue();
						double pre_buffers_allocated     = ((Double)preList.get(6)).doubleValue();

						//subtract previous measurements from current measurements to track the performance diff
						double diff1 = cur_checkpoints_timedout - pre_checkpoints_timedout;
						double diff2 = cur_checkpoints_request - pre_checkpoints_request;
						double diff3 = cur_buffers_freed_by_checkpoints - pre_buffers_freed_by_checkpoints;
						double diff4 = cur_buffers_cleaned_by_checkpoints - pre_buffers_cleaned_by_checkpoints;
						double diff5 = cur_maxwritten_before_complete_clean - pre_maxwritten_before_complete_clean;
						double diff6 = cur_buffers_freed_by_connectinos - pre_buffers_freed_by_connectinos;
						double diff7 = cur_buffers_allocated - pre_buffers_allocated;

						//now check for diff >= 0 or not and populate diffList which gets uploaded
						if(diff1 >= 0)
						{
							diffList.add(new Double(diff1));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff2 >= 0)
						{
							diffList.add(new Double(diff2));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff3 >= 0)
						{
							diffList.add(new Double(diff3));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff4 >= 0)
						{
							diffList.add(new Double(diff4));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff5 >= 0)
						{
							diffList.add(new Double(diff5));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff6 >= 0)
						{
							diffList.add(new Double(diff6));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(diff7 >= 0)
						{
							diffList.add(new Double(diff7));
						}
						else
						{
							diffList.add(new Double(-5.0));
						}
						if(debug)
							System.out.println("["+"PgBgWritStatTest]====> measureList====>"+diffList);
						//upload it
						addNewMeasure(diffList);

				}
				else 
				{
						//this adds -5 values into measureList when no difference can be computed
						ArrayList xxx = new ArrayList();
						// The -5 value is the marker for "no delta available", the same as for a
						// negative delta.
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						xxx.add(new Double(-5));
						if(debug)
							System.out.println("["+"PgBgWritStatTest]====> measureList====>"+xxx);
						//upload it
						addNewMeasure(xxx);

				}
				//maintain current measurements
				preList = (ArrayList)measureList.clone();
			// These resources are closed again in finally. The close helpers tolerate being called
			// twice.
			closeRS(rs);
			closeST(st);
			closeConn(conn);

			}
			else
			{
				logToErrorFile("ERROR", entity, " Connection is null for for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo);
			}
			
		} catch (ClassNotFoundException e ) {
			System.out.println("Could not load database driver:" + e.getMessage()) ;
			//the try is using AutoCommit no rollback is needed
		} catch (SQLException e) {
			System.out.println("Could not connect to the database: " + e.getMessage());
			//the try is using AutoCommit no rollback is needed
			return;	

		}
		catch (Exception e) 
		{
			logToErrorFile("["+"PgBgWritStatTest] compute Measure()","Exception while uploading ",e.toString());
		}
		finally
		{
			try
			{
				closeRS(rs);
				closeST(st);
				closeConn(conn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	//Function to close ResultSet
	void closeRS(ResultSet rs)
	{
		try
        {
			if(rs != null)
				rs.close();
			// Setting the parameter to null only affects the local copy. The caller's reference is
			// unchanged.
			rs = null;
		}
		catch(Exception e){rs = null;}
	}
	//Function to close Statement 
	void closeST(Statement st)
	{
		try
		{
			if(st != null)
				st.close();
			st = null;
		}
		catch(Exception e)
		{
			st = null;
		}
	}
	//Function to close Connection
	void closeConn(Connection conn)
	{
		try
		{
			if(conn != null)
				conn.close();
			conn = null;
		}
		catch(Exception e)
		{
			conn = null;
		}

	}

	//Main function for testing
	public static void main(String[] args) 
	{
		PgBgWritStatTest st = new PgBgWritStatTest(args);
		st.computeMeasures(new Hashtable());
	}
}
