/*
 * Collects per-datafile I/O figures from the database configured in manager/config/eg_db.ini and
 * reports eight values per file through addNewMeasure. The constructor reads the connection
 * settings and selects the Oracle or the SQL Server query. Each computeMeasures call opens a fresh
 * connection and queries cumulative counters. It turns those counters into per-period figures by
 * subtracting the snapshot the previous call left in prevhash, then closes the connection. SizeDD
 * maps each file key to its full path for EgDBDatafile_DD.
 */
package unnamed;

import com.eg.IniFile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

class EgDBDatafile extends GenericTest
{
	private String dbType = null;
	private String db_driver = null;
	private String conn_string = null;
	private String db_name = null;
	private String db_user = null;
	private String db_password = null;
	private String ntlmV2 = null;

	boolean isOracle = false;
	boolean isMsSql = false;
	Connection conn;

	/**
	 * Raw counters from the previous call, keyed by file name; empty until a query has returned
	 * rows.
	 */
	public Hashtable prevhash = new Hashtable();
	/**
	 * Maps a file key to a one-element list holding the file's full path; filled by
	 * computeMeasures and reset by freeTest.
	 */
	public Hashtable SizeDD = new Hashtable();
	String ddLine = "";


	public EgDBDatafile(String[]argv)
	{
		super(argv);

		// Eight matches the eight values in every list passed to addNewMeasure.
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
		String inifile = com.eg.EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini";
		IniFile obj = new IniFile(inifile);

		dbType = obj.getValue("DB_PROPERTIES", "DB_Server_Type");
		db_driver = obj.getValue("DB_PROPERTIES", "sql.driver");
		conn_string = obj.getValue("DB_PROPERTIES", "sql.url");
		db_user = obj.getValue("DB_PROPERTIES", "sql.user");
		db_password = obj.getValue("DB_PROPERTIES", "sql.password");
		db_password = EgCrypt.decrypt(db_password).trim();
		ntlmV2 = obj.getValue("DB_PROPERTIES", "sql.ntlmv2");

		// A type matching neither name leaves both flags false, and computeMeasures then takes the
		// SQL Server query branch.
		if (dbType.equalsIgnoreCase("EgOracleAdapter"))
		{
			isOracle = true;
			isMsSql = false;
		}
		else if (dbType.equalsIgnoreCase("EgMsSqlAdapter"))
		{
			isOracle = false;
			isMsSql = true;
		}

		if (isMsSql)
		{
			// Example: for ...//host:1433/egdb;domain=X, str is host:1433/egdb;domain=X and
			// db_name becomes egdb. Without a semicolon, everything after the first slash is
			// taken.
			String str = conn_string.substring(conn_string.indexOf("//") + 2);
			if (str.indexOf(";") != -1)
			{
				db_name = str.substring(str.indexOf("/") + 1, str.indexOf(";"));
			}
			else
			{
				db_name = str.substring(str.indexOf("/") + 1);
			}
		}
	}

	public void computeMeasures(Hashtable table)
	{
		try
		{
			// A new connection is opened on every call and closed at the end or in the outer
			// catch.
			conn = getConnection();
			Statement stmt = null;
			ResultSet rs = null;
			String query = "";

			double physical_reads = 0.0;
			double physical_writes = 0.0;
			String dfile_name = "";

			double num_of_reads = 0.0;
			double num_of_writes = 0.0;
			String io_stall = "";

			String size_on_disk_mb = "";
			String io_stall_write_ms = "";
			String io_stall_read_ms = "";
			String orig_name = "";

			ArrayList list = new ArrayList();
			Hashtable datafiles = new Hashtable();

			int dbid = 0;

			if (isMsSql)
			{
				try
				{
					// Resolves the configured database name to its numeric id, which filters the
					// SQL Server query below. If several rows come back, the last one wins; if the
					// lookup fails, dbid stays 0.
					query = "select db_id(?) as id";
					PreparedStatement pstmt = conn.prepareStatement(query);
					stmt = pstmt;
					pstmt.setString(1, db_name);
					pstmt.executeQuery();
					rs = stmt.getResultSet();
					if (rs == null)
					{
						closeStmt(stmt);
						closeConnection();
						return;
					}
					while (rs.next())
					{
						dbid = rs.getInt("id");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeRs(rs);
					closeStmt(stmt);
				}
			}

			if (isOracle)
			{
				// Only columns 1, 4, 5 and 8 are read: the file name, cumulative physical reads
				// and writes, and size in MB.
				query = "select b.name,a.average_read_time," +
						"a.average_write_time," +
						"physical_reads," +
						"physical_writes," +
						"max(end_time) measure_time," +
						"status," +
						"b.bytes/(1024*1024) " +
						"from v$filemetric a," +
						"v$datafile b " +
						"where a.file_id=b.file# " +
						"group by b.name,a.average_read_time," +
						"a.average_write_time," +
						"physical_reads," +
						"physical_writes," +
						"status," +
						"b.bytes";
				try
				{
					stmt = conn.createStatement();
					stmt.executeQuery(query);
					rs = stmt.getResultSet();
					if (rs == null)
					{
						closeStmt(stmt);
						closeConnection();
						return;
					}
					while (rs.next())
					{
						physical_reads = rs.getDouble(4);
						physical_writes = rs.getDouble(5);
						dfile_name = rs.getString(1);
						size_on_disk_mb = rs.getString(8);

						String tokenized_name = myTokenizer(dfile_name,"\\");
						int last_index = tokenized_name.length();
						String datafileName = tokenized_name.substring(tokenized_name.lastIndexOf('/') + 1, last_index);

						list = new ArrayList();
						list.add(new Double(physical_reads));
						list.add(new Double(physical_writes));
						list.add(new Double(size_on_disk_mb));
						list.add(new String(dfile_name));

						datafiles.put(datafileName,list);
						list = null;
					}
					ArrayList prevlist = null;
					ArrayList ddlist = null;

					double file_size_mb = 0.0;
					double total_reads = 0.0;
					double total_writes = 0.0;

					if (datafiles != null)
					{
						Enumeration e = datafiles.keys();

						while (e.hasMoreElements())
						{
							String key = (String)e.nextElement();
							list = (ArrayList)datafiles.get(key);
							if (list == null)
							{
								continue;
							}
							// Raw list layout: 0 reads, 1 writes, 2 size in MB, 3 full name.
							file_size_mb = ((Double)list.get(2)).doubleValue();
							orig_name = (String)list.get(3);

							ddlist = new ArrayList();
							ddlist.add(orig_name);
							SizeDD.put(key,ddlist);

							// With no previous snapshot at all, every file gets -5.0 in its first
							// seven slots and its size in the last. Once a snapshot exists, a file
							// that is new since then gets no measure.
							if (prevhash != null && prevhash.size() > 0)
							{
								prevlist = (ArrayList)prevhash.get(key);
								if (prevlist == null)
								{
									continue;
								}

								// Example: reads went from 900 to 1500 and measurePeriod is 300,
								// so the read figure is 600 / 300 = 2.0. A counter that dropped
								// gives a negative difference, which is replaced by -5.0.
								total_reads = ((Double)list.get(0)).doubleValue() - ((Double)prevlist.get(0)).doubleValue();
								total_writes = ((Double)list.get(1)).doubleValue() - ((Double)prevlist.get(1)).doubleValue();

								if (measurePeriod > 0)
								{
									total_reads = total_reads/measurePeriod;
									total_writes = total_writes/measurePeriod;
								}
								if (total_reads < 0)
								{
									total_reads = -5.0;
								}
								if (total_writes < 0)
								{
									total_writes = -5.0;
								}
								// Output layout: slot 0 is writes, slot 3 is reads and slot 7 is
								// size; the remaining slots hold -5.0.
								list = new ArrayList();
								list.add(new Double(total_writes));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(total_reads));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(file_size_mb));

								addNewMeasure(key,list);
							}
							else
							{
								list = new ArrayList();
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(file_size_mb));
								addNewMeasure(key,list);
							}
							list = null;
						}//while
						// Stores this call's raw counters as the baseline for the next call, after
						// the loop, so every file in this pass is compared with the earlier
						// values.
						prevhash = (Hashtable)datafiles.clone();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeRs(rs);
					closeStmt(stmt);
				}
			}
			else
			{
				// dbid is placed in the join condition, so only files of that database are
				// returned.
				query = "select db_name(mf.database_id) as database_name, " +
						"mf.physical_name, " +
						"vfs.num_of_writes,  " +
						"vfs.num_of_bytes_written, " +
						"vfs.io_stall_write_ms,  " +
						"vfs.num_of_reads, " +
						"vfs.num_of_bytes_read, " +
						"vfs.io_stall_read_ms, " +
						"vfs.io_stall, " +
						"vfs.size_on_disk_bytes/(1024*1024)as size_on_disk_mb " +
						"from sys.master_files mf " +
						"join sys.dm_io_virtual_file_stats(NULL, NULL) vfs on mf.database_id='" + dbid +
						"' and mf.file_id=vfs.file_id " +
						"and mf.database_id=vfs.database_id " +
						"order by vfs.num_of_bytes_written desc";
				try
				{
					stmt = conn.createStatement();
					stmt.executeQuery(query);
					rs = stmt.getResultSet();
					// A null result set only closes the statement; the loop is guarded, and the
					// code after it runs on an empty table.
					if (rs == null)
					{
						closeStmt(stmt);
					}
					while (rs != null && rs.next())
					{
						dfile_name = rs.getString(2);
						num_of_writes = rs.getDouble(3);
						double num_of_bytes_written = rs.getDouble(4);
						io_stall_write_ms = rs.getString(5);
						num_of_reads = rs.getDouble(6);
						double num_of_bytes_read = rs.getDouble(7);
						io_stall_read_ms = rs.getString(8);
						io_stall = rs.getString(9);
						size_on_disk_mb = rs.getString(10);

						String tokenized_name = myTokenizer(dfile_name,"\\");
						int last_index = tokenized_name.length();
						String datafileName = tokenized_name.substring(tokenized_name.lastIndexOf('/') + 1, last_index);

						// Raw layout: 0 writes, 1 bytes written, 2 write stall ms, 3 reads, 4
						// bytes read, 5 read stall ms, 6 total stall, 7 size MB, 8 full path. new
						// Double on a null column throws, which skips to the catch below with no
						// measures added.
						list = new ArrayList();
						list.add(new Double(num_of_writes));
						list.add(new Double(num_of_bytes_written));
						list.add(new Double(io_stall_write_ms));
						list.add(new Double(num_of_reads));
						list.add(new Double(num_of_bytes_read));
						list.add(new Double(io_stall_read_ms));
						list.add(new Double(io_stall));
						list.add(new Double(size_on_disk_mb));
						list.add(new String(dfile_name));

						datafiles.put(datafileName,list);
						list = null;
					}
					ArrayList prevlist = null;
					ArrayList ddlist = null;

					double file_size_mb = 0.0;
					double total_stall = 0.0;
					double writes = 0.0;
					double b_written = 0.0;
					double n_of_bytes_written = 0.0;
					double w_stall_ms = 0.0;
					double reads = 0.0;
					double b_read = 0.0;
					double n_of_bytes_read = 0.0;
					double r_stall_ms = 0.0;
					double n_read_stall = 0.0;

					if (datafiles != null)
					{
						Enumeration e = datafiles.keys();

						while (e.hasMoreElements())
						{
							String key = (String)e.nextElement();
							list = (ArrayList)datafiles.get(key);
							if (list == null)
							{
								continue;
							}
							file_size_mb = ((Double)list.get(7)).doubleValue();
							orig_name = (String)list.get(8);

							ddlist = new ArrayList();
							ddlist.add(orig_name);
							SizeDD.put(key,ddlist);

							if (prevhash != null && prevhash.size() > 0)
							{
								prevlist = (ArrayList)prevhash.get(key);
								if (prevlist == null)
								{
									continue;
								}

								writes = ((Double)list.get(0)).doubleValue();
								b_written = ((Double)list.get(1)).doubleValue();
								w_stall_ms = ((Double)list.get(2)).doubleValue();
								reads = ((Double)list.get(3)).doubleValue();
								b_read = ((Double)list.get(4)).doubleValue();
								r_stall_ms = ((Double)list.get(5)).doubleValue();
								n_read_stall = ((Double)list.get(6)).doubleValue();

								writes -= ((Double)prevlist.get(0)).doubleValue();
								b_written -= ((Double)prevlist.get(1)).doubleValue();
								// Bytes are differenced first and then divided by 1024.
								n_of_bytes_written = b_written/1024;
								w_stall_ms -= ((Double)prevlist.get(2)).doubleValue();
								// Stall per write is the stall difference over the write-count
								// difference, taken before the count becomes a per-period figure.
								// Example: stall 5000 to 5600 ms and writes 1000 to 1150 give 600
								// / 150 = 4.0; zero or negative new writes give 0.
								if (writes > 0)
								{
									w_stall_ms = w_stall_ms/writes;
								}
								else
								{
									w_stall_ms = 0;
								}
								reads -= ((Double)prevlist.get(3)).doubleValue();
								b_read -= ((Double)prevlist.get(4)).doubleValue();
								n_of_bytes_read = b_read/1024;
								r_stall_ms -= ((Double)prevlist.get(5)).doubleValue();
								if (reads > 0)
								{
									r_stall_ms = r_stall_ms/reads;
								}
								else
								{
									r_stall_ms = 0;
								}
								n_read_stall -= ((Double)prevlist.get(6)).doubleValue();

								// total_stall holds the interval's reads plus writes, taken before
								// both are divided by the period. If either difference is
								// negative, total_stall stays -5.0 and n_read_stall becomes 0.
								// Example: 900 ms of stall over 150 reads and 150 writes gives
								// 3.0.
								total_stall = -5.0;
								if (reads >= 0 && writes >= 0)
								{
									total_stall = reads + writes;
								}
								if (measurePeriod > 0)
								{
									writes = writes/measurePeriod;
									n_of_bytes_written = n_of_bytes_written/measurePeriod;
									reads = reads/measurePeriod;
									n_of_bytes_read = n_of_bytes_read/measurePeriod;
								}
								if (total_stall > 0)
								{
									n_read_stall = n_read_stall/total_stall;
								}
								else
								{
									n_read_stall = 0;
								}

								// Any value still negative after the divisions is reported as
								// -5.0.
								if (writes < 0)
								{
									writes = -5.0;
								}
								if (n_of_bytes_written < 0)
								{
									n_of_bytes_written = -5.0;
								}
								if (w_stall_ms < 0)
								{
									w_stall_ms = -5.0;
								}
								if (reads < 0)
								{
									reads = -5.0;
								}
								if (n_of_bytes_read < 0)
								{
									n_of_bytes_read = -5.0;
								}
								if (r_stall_ms < 0)
								{
									r_stall_ms = -5.0;
								}
								if (n_read_stall < 0)
								{
									n_read_stall = -5.0;
								}

								list = new ArrayList();
								list.add(new Double(writes));
								list.add(new Double(n_of_bytes_written));
								list.add(new Double(w_stall_ms));
								list.add(new Double(reads));
								list.add(new Double(n_of_bytes_read));
								list.add(new Double(r_stall_ms));
								list.add(new Double(n_read_stall));
								list.add(new Double(file_size_mb));

								addNewMeasure(key,list);
							}
							else
							{
								list = new ArrayList();
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								list.add(new Double(file_size_mb));
								addNewMeasure(key,list);
							}
							list = null;
						}//while
						// Keeps these raw counters as the baseline for the next call.
						prevhash = (Hashtable)datafiles.clone();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					closeRs(rs);
					closeStmt(stmt);
				}
			}
			// Reached after either branch, whether or not its query succeeded, because the inner
			// blocks catch their own exceptions.
			closeConnection();
		}
		catch (Exception e)
		{
			closeConnection();
		}
	}

	/**
	 * Loads the configured driver class and connects through DriverManager; on any failure it
	 * prints the trace and returns null. A user written as domain\name or domain/name is split and
	 * sent as user and domain properties: CORP\svc gives domain CORP and user svc. useNTLMv2 is
	 * added only when sql.ntlmv2 is exactly true.
	 */
	private Connection getConnection()
	{
		Connection conn = null;
		try
		{
			Class.forName(db_driver);
			int ind = this.db_user.indexOf("\\");
			if (ind < 0)
			{
				ind = this.db_user.indexOf("/");
			}
			if (ind < 0)
			{
				conn = DriverManager.getConnection(this.conn_string, this.db_user, this.db_password);
			}
			else
			{
				String domain = this.db_user.substring(0, ind);
				String user = this.db_user.substring(ind + 1);

				Properties prop = new Properties();
				prop.put("user", user);
				prop.put("password", this.db_password);
				prop.put("domain", domain);
				if (this.ntlmV2 != null && this.ntlmV2.equals("true"))
				{
					prop.put("useNTLMv2", this.ntlmV2);
				}
				conn = DriverManager.getConnection(this.conn_string, prop);
			}
		}
		catch (Exception e)
		{
			conn = null;
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Any exception, including the one raised when no connection was opened, is printed and not
	 * rethrown.
	 */
	private void closeConnection()
	{
		try
		{
			conn.close();
			conn = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Close failures are ignored, so cleanup in finally blocks cannot throw.
	 */
	private void closeStmt(Statement stmt)
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch (Exception e)
			{}
		}
	}

	private void closeRs(ResultSet rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{}
		}
	}

	/**
	 * Replaces each occurrence of from with to, scanning left to right without rescanning replaced
	 * text. For example, a.b.c with . and / gives a/b/c.
	 */
	private String findAndReplaceString(String in, String from, String to)
	{
		StringBuffer buffer = new StringBuffer();
		while (in.indexOf(from) > -1)
		{
			buffer.append(in.substring(0, in.indexOf(from)) + to);
			in = in.substring(in.indexOf(from) + from.length(), in.length());
		}

		if (in.length() > 0)
		{
			buffer.append(in);
		}
		return buffer.toString();
	}

	/**
	 * Swaps path separators: with "/" as delim, each slash becomes a backslash; with any other
	 * delim, each occurrence becomes a slash. Null or empty input gives an empty string.
	 */
	private static String myTokenizer(String str,String delim)
	 {
	        StringBuffer sb = new StringBuffer("");
		if (str == null || str.length() == 0)
		{
			return "";
		}
	        String token = null;
	        int oldPos = 0, newPos = 0, dLen=0;

	        newPos   = str.indexOf(delim);
		dLen = delim.length();

		if (delim.equals("/"))
		{
	 	        while (newPos >= 0)
			{
				token = str.substring(oldPos,newPos);
	                	sb.append(token+"\\");
				oldPos = newPos+dLen;
				newPos   = str.indexOf(delim,oldPos);
			}
			sb.append(str.substring(oldPos));
		}
		else
		{
                        while (newPos >= 0)
                        {
                                token = str.substring(oldPos,newPos);
                                sb.append(token+"/");
                                oldPos = newPos+dLen;
                                newPos   = str.indexOf(delim,oldPos);
                        }
                        sb.append(str.substring(oldPos));
		} 
		return sb.toString();
	 }

	  /**
	   * Empties the path table so the next computeMeasures call rebuilds it.
	   */
	  public void freeTest()
	  {
	  	SizeDD = new Hashtable();
	  }
}
