/*
 * Builds per-cache detailed diagnosis for a Sybase data cache test: each public entry point picks
 * a value column and calls uploadSybDD, which casts the passed test to SybDataCacheTest and
 * refreshes that test's ht_caches entry from the server by calling updateCacheDetails. It then
 * writes one line per buffer size, with the value divided by the run period, and uploads the
 * lines. The cache table and the last refresh time for each cache live on the shared test object,
 * so separate calls for one cache reuse a single server fetch.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/** <pre>
	This class is responsible for sending the data cache
	detailed diagnosis to the Dashboard.
	</pre>
*/
public class SybDataCacheTest_DD extends EgTest_DD {

/**
 * Holds the result of the most recent uploadResults call.
 */
boolean uploadStatus = false;
private String driver = "com.sybase.jdbc2.jdbc.SybDriver";
SybDataCacheTest dataCacheTest = null;


	/** Constructor.
		@param 	custConnectionName	name of the connection
	*/
	public SybDataCacheTest_DD (String custConnectionName) {
		super(custConnectionName); 
	}


	/**
	 * Uses column 0 of each size entry; targetHost is not forwarded, because the connection host
	 * is read from the test object instead.
	 */
	public void Buffers_grabbed_dd (String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest pertest) {
		uploadSybDD(methodName, measureName, reportingName,
			portNo, siteName, info, msmtHost, msmtTime, state,
			pertest, 0);
	}

	/**
	 * Same as Buffers_grabbed_dd but reads column 1, the second value after the buffer size.
	 */
	public void Buffers_grabbed_dirty_dd (String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest pertest) {
		uploadSybDD(methodName, measureName, reportingName,
			portNo, siteName, info, msmtHost, msmtTime, state,
			pertest, 1);
	}


	// Gets the dd info for the cache, refreshing it from the server
	// at most once per measure period, and uploads it.
	private void uploadSybDD (String egMonTaskName, String channelName,
	String measurePeriod, String pageName, String serverInfo,
	String pageName1, String cacheInfo, String configFile,
	String vendor, EgTest pertest, int index) {

		try {
			dataCacheTest = (SybDataCacheTest) pertest;

			// If the time has not come, don't do anything.
			if (dataCacheTest.timeSinceLastTest < 0)
				return;

			// Drops the first character of pageName1 to get the cache name; an empty pageName1
			// throws, and the outer catch ends the call.
			String cacheName = pageName1.substring(1);

			// Get dd info related to the cache, make a connection to DB.
			updateCacheDetails(cacheName);

			// Now use this info to display
			long meassurePeriod = SybDataCacheTest.getProcRunPeriod(dataCacheTest.measurePeriod);
			Hashtable cachesHT = (Hashtable) dataCacheTest.ht_caches.get(cacheName);
			if (cachesHT == null) {
				return;
			}

			// Order the keys by the cache size
			ArrayList keys = new ArrayList(cachesHT.keySet());
			Collections.sort(keys);
			if (keys == null) {
				return;
			}

			int keysSize = keys.size();
			if (keysSize == 0)
				return;
			
			for (int i=0; i<keysSize; i++) {
				// The keys are Integer buffer sizes and sort ascending, so sizes 16 and 2 print as
				// "2 KB" and then "16 KB".
				Integer cSize = (Integer) keys.get(i);	// Print time series per cache
				cacheName = cSize.intValue() + " KB";

				ArrayList valuesAL = (ArrayList) cachesHT.get(cSize);
				// For the server token "2,100,40", the entry is ["100","40"], so index 0 gives
				// "100" and index 1 gives "40".
				String value = (String) valuesAL.get(index);

				// Compute the value if possible and divide by time quantum
				double time_q = 0;
				// Example: "100" with a period of 50 becomes formatValue("2.0"); a non-numeric
				// value or a zero period leaves the raw string.
				try {
					time_q = Double.parseDouble(value);
					if (meassurePeriod != 0) {
						value = EgDbInfo.formatValue(String.valueOf(time_q/meassurePeriod));
					} 
				} catch ( Exception e ) {
				}

				addLine( cacheName + fieldSep +  value  );
			}

			// Upload the data to DB.
			uploadStatus = uploadResults( egMonTaskName,
				channelName, measurePeriod, pageName,
				serverInfo, pageName1, cacheInfo,
				configFile,	vendor
				);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Get the cache details from the server
	private void updateCacheDetails(String cacheName) {
	
		long lastExec = 0;
		// A missing entry is stored as 0, so the first call always passes the period check and
		// fetches.
		Long ln = (Long) dataCacheTest.ht_lastExecTime.get(cacheName);
		if (ln == null) {
			dataCacheTest.ht_lastExecTime.put(cacheName, new Long(0L));
		} else {
			lastExec = ln.longValue();
		}
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastExec < dataCacheTest.measurePeriod) {
			return;
		}
	
		// Create hashtable of caches for the cache name
		Hashtable cachesHT = new Hashtable();

		// Get a connection to the server
		SybConnection conn = getConnection(dataCacheTest.targetHost,
			dataCacheTest.portNo, dataCacheTest.user, dataCacheTest.pwd);
		// Returns before touching ht_caches or the timestamp, so the next call retries the fetch.
		if (conn == null) {
			System.out.println("Sybase connection is null");
			return;
		}

  		ResultSet rs 		= null;
  		SybStatement stmt 	= null;
  		String query = "";

		try {
			stmt = (SybStatement) conn.createStatement();

			int maxPageSize = 0;

	
			// Get the @@maxpagesize
 			ResultSet rst = null;
			// If this query fails or returns nothing, maxPageSize stays 0 and the procedure is
			// called without the page-size argument.
			try {
				rst = stmt.executeQuery("select @@maxpagesize");
				if (rst != null && rst.next()) {
					maxPageSize = rst.getInt(1);
				}
				closeRs(rst);
			} catch (Exception e) {
				closeRs(rst);
			}

			// Quotes in the cache name are doubled for the SQL literal
			String cacheNameSql = cacheName.replace("'", "''");
			if (maxPageSize > 0) {
				query = "sp_egmonitor_dd 2,'" + cacheNameSql + "'," + maxPageSize;
			} else {
				query = "sp_egmonitor_dd 2,'" + cacheNameSql + "'";
			}

			rs = stmt.executeQuery(query);
			if (rs.next()) {

				String str = rs.getString(1);

				if (str != null && str.trim().length() > 0) {

	            	// The result is "|"-separated records, each "size,value,value"; records
	            	// without exactly three comma parts are skipped.
	            	StringTokenizer st2 = new StringTokenizer(str, "|");
            	
            		while (st2.hasMoreTokens()) {

                		String str1 = st2.nextToken();
                		if (str1 != null && str1.trim().length() > 0) {
                    		StringTokenizer st1 = new StringTokenizer(str1, ",");
                    		if (st1.countTokens() == 3) {

                        		ArrayList entry = new ArrayList(2);
                        		// buffer size
                        		String keys = st1.nextToken();
								int keysInt = 0;
                        		try { keysInt = Integer.parseInt(keys);
                        		} catch (Exception e)
                        		{
                        		}

                        		// add the values now
                        		while (st1.hasMoreTokens()) {
                            		String str3 = st1.nextToken();
                            		if (str3 == null)	str3 = "";
                            		entry.add(str3);
                        		}
							
								// A size that fails to parse, or parses to 0, drops the whole
								// record.
								if (keysInt != 0) {
									cachesHT.put(new Integer(keysInt), entry);
								}
                    		}
                		}
           	    	}
				}
			}
		} catch ( Exception e ) {
			// After a failure, the table built so far is still stored below and the timestamp
			// advanced, so no refetch happens until the period passes again.
			e.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}


		// Replaces the whole size table for this cache instead of merging into it.
		dataCacheTest.ht_caches.put(cacheName, cachesHT);
		long currT = System.currentTimeMillis();
		dataCacheTest.ht_lastExecTime.put(cacheName, new Long(currT));
	}


	/**
	 * Returns null on any failure, including driver loading; the URL has the form
	 * jdbc:sybase:Tds:host:port.
	 */
	private SybConnection getConnection( String targetHost, String portNo,
	String user, String pwd  ) {
		SybConnection conn = null;

		try {
			Class.forName(driver);
			String url = "jdbc:sybase:Tds:" + targetHost + ":" + portNo;

			Properties props = new Properties();
			props.put("user", user);
			props.put("password", pwd);
			props.put("charset", "iso_1");
			props.put("IS_CLOSED_TEST", "INTERNAL");

			conn = (SybConnection)DriverManager.getConnection(url, props);
		}	 catch (Exception e ) {
			e.printStackTrace();
			return null;
		}
		return conn;
	}


	/**
	 * Close errors are ignored here, while closeStmt and closeConn print their stack traces.
	 */
	private void closeRs( ResultSet rs ) {
	  if (rs != null) {
		try {
			rs.close();
			rs= null;
	  	} catch (Exception ex) {}; 
	  }
	}


	private void closeStmt( SybStatement stmt ) {
	  if (stmt != null) {
		try {
			stmt.close();
			stmt= null;
		} catch (Exception e) {
		e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	  }
	}


	private void closeConn( SybConnection conn ) {
	  if (conn != null) {
		try {
			conn.close();
			conn= null;
		} catch (Exception e) {
		e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	  }
	}

}
