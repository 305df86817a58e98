/*
 * Polls per-device I/O counters from the monDeviceIO monitoring table over a Sybase JDBC
 * connection and reports, per logical device, how much each counter grew since the previous poll.
 * The constructor reads connection and debug parameters, normalises the charset and
 * password-encryption flags and builds the query. computeMeasures opens a fresh connection on each
 * call, folds consecutive rows that share a logical name into one eight-entry list, and diffs that
 * snapshot against prevHash, which is kept from the previous call. Because the results are deltas,
 * the first successful poll only stores a baseline, and measures appear from the second poll
 * onward.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SybDeviceIOTest extends GenericTest {
	
	private String user , passwd , s_debug ; 
	private boolean isDebug ;
	private String driver;
	
	/**
	 * Number of values reported per device, matching the seven entries built into each delta list
	 * in computeMeasures.
	 */
	private static final int i_measureCount = 7 ;
	/**
	 * Snapshot from the last successful poll, keyed by logical device name with the same
	 * eight-entry layout as curHash; it is empty until the first poll completes, so that poll
	 * yields no measures.
	 */
	private Hashtable prevHash = new Hashtable() ;
	
	private String query = "" ;
	/**
	 * Stays true until the server-side charset lookup in computeMeasures returns a non-empty name,
	 * so the lookup is retried on later polls after a failure.
	 */
	private boolean isFirstTime ;
	private String defaultCharSet ; 
	private String charSet ;
	private String encryptPassword ;
	/**
	 * Set by the constructor when no usable charset was configured; only then is the charset
	 * resolved from the server.
	 */
	private boolean isCharsetProcNeeded ;


	public SybDeviceIOTest(String[] params) {
		super(params);
		s_debug = "false" ;
		isFirstTime = true ;
		isDebug = false ;
		driver = "com.sybase.jdbc4.jdbc.SybDriver" ;
		setMeasureCount(i_measureCount);
		isCharsetProcNeeded = false ;
		defaultCharSet = "iso_1" ;
		charSet = "" ;
	    encryptPassword = "false" ;

		isDynamicInfoTest = true ;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		s_debug = getValueForParam("isdebug");
		charSet = getValueForParam("charset");
	    encryptPassword = getValueForParam("encrypt_password");
		
		try {
			// Parsing yields true only for "true" in any case; any other text, including null,
			// gives false.
			isDebug = new Boolean(s_debug).booleanValue() ;
		}catch (Exception e) {
			e.printStackTrace();
			isDebug = false ;
		}
		
		
		
		// A missing, blank, "NULL" or "none" charset falls back to iso_1 for connecting, and marks
		// that the real charset must be looked up on the first poll.
		if(charSet == null || charSet.trim().length() ==0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none")) {
			isCharsetProcNeeded = true ;
			charSet = defaultCharSet ;
		}
		
		
		// Only "y", "yes" or "true" (any case, trimmed) turn password encryption on; anything else,
		// including null, becomes "false".
		if(encryptPassword != null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))) {
			encryptPassword = "true" ;
		} else {
			encryptPassword = "false" ;
		}
		
		// Column order matters: computeMeasures reads the result by position, with 1 to 6 as
		// counters and 7 and 8 as the logical and physical names.
		StringBuffer querybuf = new StringBuffer() ;
		querybuf.append(" select Reads num_of_reads, APFReads num_of_apfreads, ");
		querybuf.append("  Writes num_of_writes, DevSemaphoreRequests num_io_request, ");
		querybuf.append("  DevSemaphoreWaits num_io_waits, IOTime tot_io_time_mls, ");
		querybuf.append("  LogicalName, PhysicalName ");
		querybuf.append(" from monDeviceIO ") ;
		
		query = querybuf.toString() ;
	}

	public void computeMeasures(Hashtable params) {
		// Before the first connection with a defaulted charset, the server's charset is looked up.
		// If the lookup returns nothing, the whole poll is skipped and isFirstTime stays true so
		// the next call tries again.
		if(isCharsetProcNeeded && isFirstTime) {
			String charSetName = SybDbStats.getCharSetName(targetHost, portNo, 
					                                user, passwd, charSet, 
					                                encryptPassword, driver, false) ;
			System.out.println(" charSetName :"+charSetName) ;
			if(charSetName != null && charSetName.length() > 0) {
				charSet = charSetName ;
				isFirstTime = false ;
			} else {
				isFirstTime = true ;
				return ;
			}
		}
		
		// A new connection is opened on every poll and closed in the finally block; a failed
		// connect has already been logged by getConnection, so the poll just ends.
		SybConnection conn = getConnection(targetHost,portNo,user,passwd,charSet,encryptPassword);
		SybStatement stmt = null;
		ResultSet rs = null;

		if(conn == null) {
			return ;
		}

		try{
			stmt = (SybStatement) conn.createStatement();

		}catch (Exception e) {
			e.printStackTrace();
			if (conn != null) closeConn(conn);
			return ;
		}

		String logicalName = "";
		String prevLogicalName = "";
		String phyName = "";
		double num_of_reads = 0.0;
		double num_of_apfreads = 0.0;
		double num_of_writes = 0.0;
		double num_io_request = 0.0;
		double num_io_waits = 0.0;
		double tot_io_time_mls = 0.0;
		double sr_avg_svc_time_mls = 0.0 ;
		double sw_avg_svc_time_mls = 0.0 ;
		double sr_avg_wait_time_mls = 0.0 ;
		double sw_avg_wait_time_mls = 0.0 ;
		double success_percent = 0.0 ;
		double avg_blocks_read = 0.0 ;
		double avg_blocks_written = 0.0 ;
		// Filled with one eight-entry list per logical device from this poll; the tot_ variables
		// below hold the running totals of the group currently being folded.
		Hashtable curHash = new Hashtable() ;
		double tot_num_of_reads = 0.0;
		double tot_num_of_apfreads = 0.0;
		double tot_num_of_writes = 0.0;
		double tot_num_io_request = 0.0;
		double tot_num_io_waits = 0.0;
		double tot_tot_io_time_mls = 0.0;
		double tot_success_percent = 0.0;

		boolean isFirst = true ;
		try {
			rs = stmt.executeQuery(query);
			while(rs.next()) {
				num_of_reads = rs.getDouble(1);
			    num_of_apfreads = rs.getDouble(2);
			    num_of_writes = rs.getDouble(3); 
			    num_io_request = rs.getDouble(4); 
			    num_io_waits = rs.getDouble(5); 
			    tot_io_time_mls = rs.getDouble(6); 
			    logicalName = rs.getString(7);
			    phyName = rs.getString(8);
			    success_percent = 0.0 ;
			    
			    // Per-row percentage of requests that did not wait, e.g. 200 requests with 50
			    // waits give (150/200)*100 = 75; zero requests leave 0.
			    if(num_io_request > 0) {
			    	success_percent = ((num_io_request - num_io_waits)/num_io_request)*100;
			    }
			    
			    // Rows are grouped only while consecutive rows carry the same logical name,
			    // compared without case; the first row just seeds the totals.
			    if(isFirst) {
			    	tot_num_of_reads = num_of_reads ;
			    	tot_num_of_apfreads = num_of_apfreads ;
			    	tot_num_of_writes = num_of_writes ;
			    	tot_num_io_request = num_io_request ;
			    	tot_num_io_waits = num_io_waits ;
			    	tot_tot_io_time_mls = tot_io_time_mls ;
			    	tot_success_percent = success_percent ;
			    	prevLogicalName = logicalName ;
			    	isFirst = false ;
			    } else if(prevLogicalName.equalsIgnoreCase(logicalName)) {
			    	tot_num_of_reads += num_of_reads ;
			    	tot_num_of_apfreads += num_of_apfreads ;
			    	tot_num_of_writes += num_of_writes ;
			    	tot_num_io_request += num_io_request ;
			    	tot_num_io_waits += num_io_waits ;
			    	tot_tot_io_time_mls += tot_io_time_mls ;
			    	tot_success_percent += success_percent ;
			    	prevLogicalName = logicalName ;
			    } else {
				    // A new name closes the previous group. Its totals go into curHash under
				    // prevLogicalName in the order reads, APF reads, writes, requests, waits, I/O
				    // time, physical name, success percent, and the current row then starts the
				    // next group.
				    ArrayList measureList = new ArrayList();
					measureList.add(new Double(tot_num_of_reads)); 
					measureList.add(new Double(tot_num_of_apfreads));
					measureList.add(new Double(tot_num_of_writes));
					measureList.add(new Double(tot_num_io_request));   
					measureList.add(new Double(tot_num_io_waits));  
					measureList.add(new Double(tot_tot_io_time_mls));  
					measureList.add(phyName);
					measureList.add(new Double(tot_success_percent)) ;
					curHash.put(prevLogicalName,measureList);  
					tot_num_of_reads = num_of_reads ;
			    	tot_num_of_apfreads = num_of_apfreads ;
			    	tot_num_of_writes = num_of_writes ;
			    	tot_num_io_request = num_io_request ;
			    	tot_num_io_waits = num_io_waits ;
			    	tot_tot_io_time_mls = tot_io_time_mls ;
			    	tot_success_percent = success_percent ;
			    	prevLogicalName = logicalName ;
			    }

			    
			}
			
			// Flushes the last group; isFirst is still true only when the query returned no rows,
			// in which case curHash stays empty.
			if(!isFirst) {
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(tot_num_of_reads)); 
				measureList.add(new Double(tot_num_of_apfreads));
				measureList.add(new Double(tot_num_of_writes));
				measureList.add(new Double(tot_num_io_request));   
				measureList.add(new Double(tot_num_io_waits));  
				measureList.add(new Double(tot_tot_io_time_mls));  
				measureList.add(phyName);
				measureList.add(new Double(tot_success_percent)) ;
				curHash.put(prevLogicalName,measureList);  
			}

			if (isDebug)	{
				System.out.println("[" + this.getClass().getName() + "]-curHash : "+ curHash) ;
				System.out.println("[" + this.getClass().getName() + "]-prevHash: "+ prevHash) ;
			}
			
			//Compare curHash with prevHash and add Device details 
			if(prevHash != null && prevHash.size() > 0) {
				// On the first poll prevHash is empty, so nothing is reported here and curHash
				// only becomes the baseline.
				Enumeration enum1 = curHash.keys() ;
				while(enum1.hasMoreElements()) {
					String currentDeviceName =(String) enum1.nextElement() ;
					ArrayList curList = (ArrayList) curHash.get(currentDeviceName) ;
					ArrayList prevList = (ArrayList) prevHash.get(currentDeviceName) ;
					// A device with no entry in the previous snapshot has no baseline and is
					// skipped for this poll.
					if(prevList == null) {
						continue ;
					}
					
					double curNoOfReads = ((Double) curList.get(0)).doubleValue() ;
					double prevNoOfReads = ((Double) prevList.get(0)).doubleValue() ;
					double curNoOfAPFRead = ((Double) curList.get(1)).doubleValue() ;
					double prevNoOfAPFRead = ((Double) prevList.get(1)).doubleValue() ;
					double curNoOfWrites = ((Double) curList.get(2)).doubleValue() ;
					double prevNoOfWrites = ((Double) prevList.get(2)).doubleValue() ;
					double curIORequest = ((Double) curList.get(3)).doubleValue() ;
					double prevIORequest = ((Double) prevList.get(3)).doubleValue() ;
					double curIOWait = ((Double) curList.get(4)).doubleValue() ;
					double prevIOWait = ((Double) prevList.get(4)).doubleValue() ;
					double curIOTimeMS = ((Double) curList.get(5)).doubleValue() ;
					double prevIOTimeMS = ((Double) prevList.get(5)).doubleValue() ;
					String phyDeviceName = (String) curList.get(6) ;
					double curSuccessPercent = ((Double)curList.get(7)).doubleValue() ;
					double prevSuccessPercent = ((Double)prevList.get(7)).doubleValue() ;
					double deltaNoOfReads = 0.0 ;
					double deltaNoOfAPFRead = 0.0 ;
					double deltaNoOfWrites = 0.0 ;
					double deltaIORequest = 0.0 ;
					double deltaIOWait = 0.0 ;
					double deltaIOTimeMS = 0.0 ;
					sr_avg_svc_time_mls = 0.0 ;
			    	sw_avg_svc_time_mls = 0.0 ;
			    	sr_avg_wait_time_mls = 0.0 ;
			    	sw_avg_wait_time_mls = 0.0 ;
			    	success_percent = 0.0 ;
			    	avg_blocks_read = 0.0 ;
			    	avg_blocks_written = 0.0 ;
					
					// Each counter delta is current minus previous; a counter that went down is
					// treated as restarted, so the current value itself becomes the delta. For
					// example, previous reads 1000 and current 1500 give 500, while current 200
					// gives 200.
					if(curNoOfReads >= prevNoOfReads) {
						deltaNoOfReads = curNoOfReads - prevNoOfReads ;
					} else {
						deltaNoOfReads = curNoOfReads;
					}
					
					if(curNoOfAPFRead >= prevNoOfAPFRead) {
						deltaNoOfAPFRead = curNoOfAPFRead - prevNoOfAPFRead ;
					} else {
						deltaNoOfAPFRead = curNoOfAPFRead;
					}
					if(curNoOfWrites >= prevNoOfWrites) {
						deltaNoOfWrites = curNoOfWrites - prevNoOfWrites ;
					} else {
						deltaNoOfWrites = curNoOfWrites;
					}
					if(curIORequest >= prevIORequest) {
						deltaIORequest = curIORequest - prevIORequest ;
					} else {
						deltaIORequest = curIORequest;
					}
					if(curIOWait >= prevIOWait) {
						deltaIOWait = curIOWait - prevIOWait ;
					} else {
						deltaIOWait = curIOWait;
					}
					
					if(curIOTimeMS >= prevIOTimeMS) {
						deltaIOTimeMS = curIOTimeMS - prevIOTimeMS ;
					} else {
						deltaIOTimeMS = curIOTimeMS;
					}

					// Success percent is recomputed from the deltas, e.g. 40 new requests with 10
					// new waits give 75; with no new requests, -5 is reported instead of dividing
					// by zero.
					if(deltaIORequest > 0) {
						success_percent = ((deltaIORequest - deltaIOWait)/deltaIORequest)*100;
					} else {
						success_percent = -5 ;
					}
					
					// Seven values: the six deltas, then the success percent, matching
					// i_measureCount.
					ArrayList diffList = new ArrayList() ;
					diffList.add(new Double(deltaNoOfReads)) ;
					diffList.add(new Double(deltaNoOfAPFRead)) ;
					diffList.add(new Double(deltaNoOfWrites)) ;
					diffList.add(new Double(deltaIORequest)) ;
					diffList.add(new Double(deltaIOWait)) ;
					diffList.add(new Double(deltaIOTimeMS)) ;
					diffList.add(new Double(success_percent)) ;
					if(isDebug) {
						System.out.println("[" + this.getClass().getName() + "]-Final MeasureList:"+currentDeviceName+"-->"+diffList);
					}
					addNewMeasure(currentDeviceName,diffList);
				}
			}
			// The snapshot is replaced only after a poll completes; if the query or row handling
			// throws, control goes to the catch, and the older baseline is kept for the next diff.
			prevHash = (Hashtable) curHash.clone() ;
		} catch(Exception sqle) {
			logToErrorFile("Error :"," SybDeviceIOTest execute query ",sqle.toString()) ;
			sqle.printStackTrace();
			return;
		} finally {
			// Resources are closed in reverse order of opening, whether the poll succeeded or
			// failed.
			if (rs != null) closeRs(rs) ;
			if (stmt != null) closeStmt(stmt) ;  
			if (conn != null) closeConn(conn) ;
		}

	}
	

	private SybConnection getConnection(String ip,String port, String uname,String passwd, 
			                              String charSet, String encryptPassword) {
		SybConnection conn = null;
		try{
			// Loads the driver class named in the constructor so DriverManager can resolve the
			// jdbc:sybase:Tds URL.
			Class.forName(driver);
			String URL = "jdbc:sybase:Tds:"+ip+":"+port;
			Properties props = new Properties();
			props.put("user",uname);
			props.put("password",passwd);
			props.put("charset",charSet);
			// The charset and ENCRYPT_PASSWORD values arrive already normalised by the constructor
			// and the first-poll lookup; the remaining properties are passed to the driver as
			// fixed values.
			props.put("IS_CLOSED_TEST","INTERNAL");
		    props.put("REPEAT_READ","false");
		    props.put("ENCRYPT_PASSWORD", encryptPassword) ;
			conn = (SybConnection) DriverManager.getConnection(URL,props);
			// Auto-commit is turned off on every returned connection; any failure is logged and
			// turned into a null return, which computeMeasures checks.
			conn.setAutoCommit(false);
			return conn;
			
		} catch (Exception e) {
			logToErrorFile("Error :","Exception while Connection ",e.toString()) ;
			e.printStackTrace();
			return null;
		}
	}
	
	

	/**
	 * The close helpers swallow failures so that cleanup in a finally block never throws.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			}
			catch (Exception e) {}
		}
	}

	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
		catch (Exception e) {e.printStackTrace();}
		catch (Throwable t) {t.printStackTrace();}
	}

	private void closeConn(SybConnection conn) {
		try {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
		catch (Exception e) {e.printStackTrace();}
		catch (Throwable t) {t.printStackTrace();}
	}
	
	/**
	 * Runs a single poll with the command-line arguments as test parameters; one poll only
	 * establishes the baseline, so no measures are added.
	 */
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		SybDeviceIOTest objTest = new SybDeviceIOTest(args);
		objTest.computeMeasures(params);
	}

}
