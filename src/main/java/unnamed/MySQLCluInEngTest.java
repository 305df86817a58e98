/*
 * Turns InnoDB status figures into one row of 13 memory measures for each cluster node.
 * debugComputeMeasures first calls collectMetrics and then reads the cluster entry keyed by
 * reportingName, portNo and db. It walks that entry's Available_Nodes host/port pairs, fetches
 * each node's status list and scans the text blocks at index 9 for the dictionary memory figure.
 * For each node, memorySize opens its own JDBC connection and estimates a memory ceiling from
 * server variables. Rows go to addNewMeasure keyed by host; computeMeasures runs the pass with
 * reporting on, and main runs it with isDebugMode true.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports InnoDB engine memory measures for each available node of a MySQL cluster.
 */
public class MySQLCluInEngTest extends EgMySQLCluBase{	

	/**
	 * Passes the parameters to the base class, sets the measure count from the inherited
	 * measureCount field and sets isNewDynamicInfoTest.
	 */
	public MySQLCluInEngTest(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one collection pass and does not read infoHash. With isDebugMode true, computed rows
	 * are not added, but the placeholder rows for nodes without status data still are. An
	 * exception ends the whole pass, so nodes after the failing one get no row in that pass.
	 */
	public void debugComputeMeasures(Hashtable infoHash, boolean isDebugMode){

		try{
			String methodName = "[debugComputeMeasures]:";
			
			//Collect the metrics.
			
			collectMetrics();

			// A null or empty entry, or one without Available_Nodes, ends the pass without adding
			// any row.
			Hashtable clustListHash = getData(reportingName + ":" + portNo + ":" + db);
			printOut(methodName+"clustListHash :"+clustListHash);
			if(clustListHash != null && clustListHash.size() > 0 && clustListHash.containsKey("Available_Nodes"))
			{
				ArrayList hostPortList = (ArrayList)clustListHash.get("Available_Nodes");
				printOut(methodName+"hostPortList :"+hostPortList);
				// These are declared outside the loop, so a null or empty pair keeps the previous
				// node's values, or the empty strings for the first node.
				String host="",port="";
				if(hostPortList != null && hostPortList.size() > 0)
				{
					for(int i=0;i<hostPortList.size();i++)
					{
						// Each element is read as a list with host at index 0 and port at index 1;
						// a one-item list makes get(1) throw and ends the pass.
						ArrayList individualList = (ArrayList)hostPortList.get(i);//host,port
						printOut(methodName+"individualList :"+individualList);
						if(individualList != null && individualList.size() > 0)
						{
							host = (String)individualList.get(0);
							port = (String)individualList.get(1);
						}
						printOut(methodName+"host And port :"+host+""+port);

						// The test name passed here selects the status list that comes back; the
						// reads below expect nine Double values and then a list of status text
						// blocks at index 9.
						ArrayList al_MySqlstatMeasures = getMySqlStatusMeasures(host, port, db, userName, password, "MySQLCluInEngTest",measurePeriod);
						printOut(methodName +"values from al_MySqlstatMeasures :"+al_MySqlstatMeasures);
						ArrayList<Object> measurelist = new ArrayList<Object>();
						// Without status data the row is padded with -5.0 as a "no value" marker.
						// It has 13 slots, like a normal row.
						if(al_MySqlstatMeasures == null)
						{
							for(int s=0; s<13; s++){						
								measurelist.add(new Double(-5.0));
							}
							// The placeholder row is tied to the node's host.
							addNewMeasure(host,measurelist);																	
						}
						else
						{
							//to get all the measures from MySqlStat
							double dictionary_mem_allocated = 0;
							int field_count=0;

							//parsing each metric value
							double innodbPoolPageFlushed = (Double)al_MySqlstatMeasures.get(0);
							double bufferPoolPagesCreated = (Double)al_MySqlstatMeasures.get(1);
							double aditionalPoolAllocated = (Double)al_MySqlstatMeasures.get(2);
							double totalMemoryAllocated = (Double)al_MySqlstatMeasures.get(3);
							double freeMemory = (Double)al_MySqlstatMeasures.get(4);
							double usedMemory = (Double)al_MySqlstatMeasures.get(5);
							((Double)al_MySqlstatMeasures.get(6)).doubleValue();//value at index 6 is not reported
							double databaseBufferPoolPageSize = (Double)al_MySqlstatMeasures.get(7);
							double databaseDirtyPages = (Double)al_MySqlstatMeasures.get(8);
							// Each block is split into lines. On a line containing 'Dictionary
							// memory allocated', the fourth space-separated token is parsed, so
							// 'Dictionary memory allocated 409632' gives 409632. A later match
							// overwrites an earlier one, and with no match the value stays 0.
							ArrayList stemp = (ArrayList)al_MySqlstatMeasures.get(9);
							while(field_count<stemp.size())
							{
								String tempStr = (String)stemp.get(field_count);
								if(tempStr != null && tempStr.trim().length() > 0 )
								{
									tempStr = tempStr.toString().trim();
									printOut("tempStr :"+tempStr);
									StringTokenizer stk = new StringTokenizer(tempStr,"\n");
									ArrayList measureDataList = new ArrayList();
									while(stk.hasMoreTokens()){
										measureDataList.add(stk.nextToken());
									}
									printOut(methodName+"measureDataList :"+measureDataList);
									for (int innoStat = 0; innoStat < measureDataList.size(); innoStat++) 
						        	{
						        		String str = "" + measureDataList.get(innoStat);
										if(str.indexOf("Dictionary memory allocated") > -1)
										{
											StringTokenizer stk2 = new StringTokenizer(str, " ");
											// Skips the three label words; a line with fewer than
											// four tokens makes nextToken throw
											// NoSuchElementException, which ends the pass.
											stk2.nextToken(); stk2.nextToken(); stk2.nextToken();
											dictionary_mem_allocated = getDoubleValue(stk2.nextToken());
											printOut(methodName+"dicMemAllocated :"+dictionary_mem_allocated);
										}
						        	}
								}
								field_count ++;
							}
							// Product of the values at indexes 0 and 1, converted to MB when both
							// are positive; for example, 8192 * 131072 = 1073741824 bytes gives
							// 1024.0.
							double total_memory_allocated = ((innodbPoolPageFlushed > 0.0 && bufferPoolPagesCreated > 0.0) ? innodbPoolPageFlushed * bufferPoolPagesCreated : -5.0)/(1024*1024);
							printOut(methodName+"total memory allocated :"+total_memory_allocated);
							double addi_mem_pool_allocated = aditionalPoolAllocated/(1024*1024);
							dictionary_mem_allocated = dictionary_mem_allocated/(1024*1024);
							double free_memory = freeMemory/(1024*1024);
							double busyMemorySize = usedMemory/(1024*1024);
							double dirty_pages_size = databaseDirtyPages/(1024*1024);
							// The remaining pool size is computed from raw values and then
							// converted to MB; innodb_buf_pool_size sums values already in MB.
							double remainingPoolSize = (innodbPoolPageFlushed - (freeMemory + totalMemoryAllocated))/(1024*1024);
							double innodb_buf_pool_size = free_memory + busyMemorySize + remainingPoolSize;
							// Opens a separate connection to the same node; the result is 0.0
							// whenever that connection or its query fails.
							double maxMemSize = memorySize(host, port);
							// Product of indexes 3 and 1, converted to MB, under the same
							// both-positive rule.
							double freeMemoryTotalSize = ((totalMemoryAllocated > 0.0 && bufferPoolPagesCreated > 0.0) ? totalMemoryAllocated * bufferPoolPagesCreated : -5.0)/(1024*1024);
							printOut("freeMemoryTotalSize :"+freeMemoryTotalSize);
							printOut("maxMemSize :"+maxMemSize);
							// Only a positive difference is kept; 1024 MB against 256 MB gives 768
							// MB, while equal values give -5.0.
							double usedMemorySize = total_memory_allocated > freeMemoryTotalSize ? total_memory_allocated - freeMemoryTotalSize : -5.0 ;
							// Share of the memorySize estimate; 768 MB used against a 3072 MB
							// estimate gives 25.0, and a 0.0 estimate gives -5.0.
							double usedMemoryPercentage = maxMemSize > 0.0 ? (usedMemorySize / maxMemSize) * 100 : -5.0;
							printOut("usedMemorySize :"+(usedMemorySize));
							printOut("usedMemoryPercentage :"+(usedMemoryPercentage));
							// The append order fixes each measure's slot in the reported row and
							// must keep the 13 slots that the placeholder row also has.
							measurelist.add(new Double(total_memory_allocated));
							measurelist.add(new Double(freeMemoryTotalSize));
							measurelist.add(new Double(usedMemorySize));
							measurelist.add(new Double(usedMemoryPercentage));
							measurelist.add(new Double(addi_mem_pool_allocated));
							measurelist.add(new Double(dictionary_mem_allocated));
							measurelist.add(new Double(maxMemSize));
							measurelist.add(new Double(innodb_buf_pool_size));
							measurelist.add(new Double(free_memory));
							measurelist.add(new Double(busyMemorySize));
							measurelist.add(new Double(remainingPoolSize));
							measurelist.add(new Double(databaseBufferPoolPageSize));
							measurelist.add(new Double(dirty_pages_size));

							printOut("Adding measurelist "+measurelist);
							if(!isDebugMode){
								addNewMeasure(host,measurelist);
							}
						}


					}
				}

			}


		}catch(Exception e){
			// The log message carries no host, and the nodes not yet handled get no row in this
			// pass.
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		}

	}

	/**
	 * Estimates server memory in MB from SHOW VARIABLES as the global buffers plus max_connections
	 * times the per-thread buffers. It returns 0.0 when no connection or statement can be made or
	 * when anything throws, and the finally block closes the result set, statement and connection.
	 */
	private double memorySize(String host, String port)
	{
		double returnVal = 0.0;
		String methodName = "[memorySize() :]";
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Hashtable dbVariablesHash = new Hashtable();

		try
		{
			// The URL combines the node's host and port with the instance's db and appends
			// serverTimezone=UTC for the driver.
			String url = "jdbc:mysql://" + host + ":" + port +"/"+db + "?serverTimezone=UTC";

			con = getConnection(url, userName, password);
			if(con == null)
			{
				putErrorMessageToLogfile(methodName+"connection is null");
				return returnVal;
			}
			try
			{
				stmt = con.createStatement();
			}
			catch(Exception e)
			{
				putInfoMessageToLogfile("MySQL Innodb Engine Status Failed to Create Statement");
				printOutStackTrace("Error : MySQL Innodb Engine Status Failed to Create Statement", e);
				closeConn(con);
				return returnVal;
			}

			double d_dbversion = 0.0;
			
			// The version check uses targetHost and portNo; below 5.0 the command stays empty.
			d_dbversion = getDatabaseVersion(targetHost, portNo, db, userName, password);

			printOut(methodName+"[EGMySqlStatTest]-d_dbversion : "+d_dbversion);

			String s_command = "";

			if(d_dbversion >= 5.0)
			{									
				s_command="show variables";
			}
			System.out.println(methodName+"[EGMySqlStatTest]-s_command : "+s_command);

			rs = stmt.executeQuery(s_command);

			// Each name/value pair is trimmed and stored, and a repeated name replaces the earlier
			// value.
			while( rs.next() )
			{
				dbVariablesHash.put(rs.getString(1).trim(),rs.getString(2).trim());

			}
			try 
			{ 
				if(rs!=null)
				{
					rs.close();
				} 
			}
			catch(Exception e)
			{
				printOutStackTrace(methodName+"[memorySize] : Error : ", e);				
			}

			//getting the data from database

			String key_buffer_size=null;
			String query_cache_size=null;
			String tmp_table_size=null;//The maximum size of internal in-memory tables
			String innodb_buffer_pool_size=null;
			String innodb_additional_mem_pool_size=null;//A hint about the amount of memory to be allocated to InnoDB's data structures
			String innodb_log_buffer_size=null;
			String max_connections=null;
			String sort_buffer_size=null;
			String read_buffer_size=null;
			String read_rnd_buffer_size=null;
			String join_buffer_size=null;
			String thread_stack=null;
			String binlog_cache_size=null;			
			double var_total_alloc_memory=0.0,var_global_buffer=0.0,var_perthread_memory_variables=0.0;

			key_buffer_size = (String)dbVariablesHash.get("key_buffer_size");
			query_cache_size = (String)dbVariablesHash.get("query_cache_size");
			tmp_table_size = (String)dbVariablesHash.get("tmp_table_size");
			innodb_buffer_pool_size = (String)dbVariablesHash.get("innodb_buffer_pool_size");
			innodb_additional_mem_pool_size = (String)dbVariablesHash.get("innodb_additional_mem_pool_size");
			innodb_log_buffer_size = (String)dbVariablesHash.get("innodb_log_buffer_size");
			max_connections = (String)dbVariablesHash.get("max_connections");
			sort_buffer_size = (String)dbVariablesHash.get("sort_buffer_size");
			read_buffer_size = (String)dbVariablesHash.get("read_buffer_size");
			read_rnd_buffer_size = (String)dbVariablesHash.get("read_rnd_buffer_size");
			join_buffer_size = (String)dbVariablesHash.get("join_buffer_size");
			thread_stack = (String)dbVariablesHash.get("thread_stack");
			binlog_cache_size = (String)dbVariablesHash.get("binlog_cache_size");


			// Each sum is taken only when every variable it needs is present; otherwise it stays
			// 0.0.
			if(query_cache_size != null && key_buffer_size != null && tmp_table_size != null && innodb_buffer_pool_size != null && innodb_additional_mem_pool_size != null && innodb_log_buffer_size != null && max_connections != null)
				var_global_buffer = Double.parseDouble(key_buffer_size) + Double.parseDouble(query_cache_size) + Double.parseDouble(tmp_table_size) + Double.parseDouble(innodb_buffer_pool_size) + Double.parseDouble(innodb_additional_mem_pool_size) + Double.parseDouble(innodb_log_buffer_size) +  Double.parseDouble(max_connections);
			if(sort_buffer_size != null && read_buffer_size != null && read_rnd_buffer_size != null && join_buffer_size != null && thread_stack!= null && binlog_cache_size != null)
				var_perthread_memory_variables = Double.parseDouble(sort_buffer_size) + Double.parseDouble(read_buffer_size) + Double.parseDouble(read_rnd_buffer_size) + Double.parseDouble(join_buffer_size) + Double.parseDouble(thread_stack)+Double.parseDouble(binlog_cache_size);

			// For example, a global sum of 1073741824 bytes gives 1024.0 MB, and per-thread
			// buffers of 2097152 bytes give 2.0 MB, so a max_connections of 151 adds 302.0 MB for
			// about 1326.0 MB in total.
			var_global_buffer = var_global_buffer/(1024*1024);
			var_perthread_memory_variables = var_perthread_memory_variables/(1024*1024);
			printOut(methodName+"globalBuffersInMB :"+var_global_buffer);
			printOut(methodName+"perThreadMemoryVariablesInMB :"+var_perthread_memory_variables);
			// A missing max_connections makes parseDouble throw on null, and the catch then leaves
			// the 0.0 return value.
			var_total_alloc_memory = var_global_buffer+(Double.parseDouble(max_connections)*var_perthread_memory_variables);
			returnVal = var_total_alloc_memory;
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
		} finally{
			if(rs != null)
				closeRs(rs);
			if(stmt != null)
				closeStmt(stmt);
			if(con != null)
				closeConn(con);
		}
		return returnVal;
	}

	/**
	 * Parses a token as a double and returns -5.0 for null or blank input; a non-numeric token
	 * throws NumberFormatException to the caller.
	 */
	private double getDoubleValue(String str)
	{
		double d_val = 0.0;
		if(str != null && str.trim().length() >0)
			d_val = Double.parseDouble(str);
		else
			d_val = -5.0;
		return d_val;
	}
	/**
	 * Runs a single pass with isDebugMode true, so computed rows are only printed.
	 */
	public static void main(String[] args) {
		new MySQLCluInEngTest(args).debugComputeMeasures(new Hashtable(),true);
	}

	/**
	 * The normal entry point: one pass with computed rows reported.
	 */
	@Override
	public void computeMeasures(Hashtable data){

		debugComputeMeasures(data, false);
    }

}
