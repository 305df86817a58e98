/*
 * Polls the Sybase ASE monDeadLock table and turns each poll into one measure, the number of
 * deadlock rows found, while keeping row details for a separate reader. Each computeMeasures call
 * may first look up a character set, then opens its own connection through getConnection, runs the
 * query, and closes everything in its finally block through the three close helpers. The fields
 * prevTime and curTime carry a ResolveTime watermark from one call to the next, so later polls
 * only see newer rows. Rows found after the first poll that returned rows are appended to the
 * public ddList as "~!~"-joined strings until freeTest replaces the list.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SybDeadLockTest extends GenericTest {

    private String user ;                       //username
    private String passwd ;                     //Passwd

    private String s_debug = "false";           //debug string
    private boolean isDebug = false;            //debug status
    private String driver = "com.sybase.jdbc4.jdbc.SybDriver";

    private static final int i_measureCount = 1 ;

    /**
     * Each entry is one deadlock row, 14 fields joined by "~!~"; entries accumulate across polls
     * until freeTest swaps in a new list.
     */
    public ArrayList ddList = new ArrayList();
    /**
     * Empty means no poll has yet returned a row: the query then has no where clause and no rows
     * are kept in ddList.
     */
    private String prevTime = "";
    private String curTime = "";
    /**
     * Value reported instead of a count when the test runs in passive mode.
     */
    private double defValue = -5;

    /**
     * Stays true, so the charset lookup runs again on each call, until the lookup returns a
     * non-empty name.
     */
    private boolean isFirstTime = true;
    private String defaultCharSet = "iso_1";
    private String charSet = "";
    private String encryptPassword = "false";
    private boolean isCharsetProcNeeded = false ;

    public SybDeadLockTest(String[] args) {
	    super(args);
	    setMeasureCount(i_measureCount);
	    user = getValueForParam("user");
	    passwd = getValueForParam("password");

	    s_debug = getValueForParam("isdebug");
	    try {
		// new Boolean(String) gives true only for "true" in any case; null or any other text gives
		// false.
		isDebug = (new Boolean(s_debug)).booleanValue();
	    } catch (Exception e) {
		e.printStackTrace();
		isDebug = false;
	    }
	    //charset
	    charSet = getValueForParam("charset");

	    //encrypt_password
	    encryptPassword = getValueForParam("encrypt_password");
	    // A blank, "NULL" or "none" charset falls back to iso_1 and marks that the server's
	    // charset must be looked up on the first poll.
	    if(charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none")) {
	    	isCharsetProcNeeded = true;
	    	charSet = defaultCharSet;
	    }
	    // Only "y", "yes" or "true" (any case, trimmed) turn password encryption on; every other
	    // value, null included, becomes "false".
	    if(encryptPassword != null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))) {
	    	encryptPassword = "true";
	    } else {
	    	encryptPassword = "false";
	    }
	    if (isPassive) {
				defValue = -5;
	    }
    }

    public void computeMeasures(Hashtable r_hash) {
    	// The lookup connects with the fallback iso_1 charset; if it returns nothing, the call
    	// ends with no measure and the lookup runs again next time.
    	if(isCharsetProcNeeded && isFirstTime) { //first time
			String charSetName = SybDbStats.getCharSetName(targetHost,portNo,user, passwd,charSet,encryptPassword,driver,false);
			System.out.println(" charSetName :"+ charSetName);
			if(charSetName != null && charSetName.length() > 0) {
				charSet = charSetName;
				isFirstTime = false;
			} else {
				isFirstTime = true;
				return ;
			}
		}

		// A fresh connection is opened on every call and closed in the finally block, or at once
		// if createStatement fails.
		SybConnection sockConn = getConnection(targetHost, portNo, user, passwd,charSet,encryptPassword);

		StringBuffer sb = null;
		SybStatement stmt = null;
		ResultSet rs = null;
		String query = "";

		sb = new StringBuffer();

		sb.append(" Select DeadlockID,VictimKPID, ResolveTime, ObjectDBID, ObjectName, ");
		sb.append(" RowNumber, HeldSPID, HeldKPID, HeldUserName, HeldCommand, ");
		sb.append(" HeldLockType, WaitSPID, WaitKPID, WaitUserName, ");
		sb.append(" WaitTime WaitTimeMillSec, WaitLockType ");
		sb.append(" From monDeadLock  ");

		if(prevTime != null && prevTime.length() > 0) {
			// ResolveTime is compared with the saved text in quotes, so only deadlocks resolved
			// strictly after the last seen row come back, oldest first.
			sb.append("  where ResolveTime > '"+ prevTime +"' order by ResolveTime ");
		}

		query = sb.toString();
		boolean isDieDDCase = false;

		if(isDebug) {
			System.out.println("["+this.getClass().getName()+"]"+"-Query String ::: "+query);
		}

		// With no connection the call ends before the try, so no measure is added, even in passive
		// mode.
		if(sockConn == null) {
			System.out.println("Connection is null " );
			return;
		}
		try {
			stmt = (SybStatement) sockConn.createStatement();
		} catch (Exception e) {
			e.printStackTrace();
			if(sockConn != null) {
				closeConn(sockConn);
				sockConn = null;
			}
			return;
		}

		try {
			String deadlockID = "";
			String victimKPID = "";
			String resolveTime = "";
			String objectDBID = "";
			String objectName = "";
			String rowNumber = "";
			String heldSPID = "";
			String heldKPID = "";
			String heldUserName = "";
			String heldCommand = "";
			String heldLockType = "";
			String waitSPID = "";
			String waitKPID = "";
			String waitUserName = "";
			double myddCnt = 0;
			isDieDDCase = false;

			rs = stmt.executeQuery(query);
			// myddCnt counts rows, not distinct DeadlockID values; columns are read by position in
			// select-list order.
			while (rs.next()) {
				isDieDDCase = true;
				myddCnt = myddCnt + 1;

				deadlockID = rs.getString(1);
				victimKPID = rs.getString(2);
				resolveTime = rs.getString(3);
				objectDBID = rs.getString(4);
				objectName = rs.getString(5);
				rowNumber = rs.getString(6);
				heldSPID = rs.getString(7);
				heldKPID = rs.getString(8);
				heldUserName = rs.getString(9);
				heldCommand = rs.getString(10);
				heldLockType = rs.getString(11);
				waitSPID = rs.getString(12);
				waitKPID = rs.getString(13);
				waitUserName = rs.getString(14);

				// After the loop curTime holds the ResolveTime of the last row read; with no rows
				// it keeps its value from the previous poll.
				curTime = resolveTime;

				if(isDebug) {
					System.out.println("["+this.getClass().getName()+"]"+"- prevTime : "+ prevTime);
					System.out.println("["+this.getClass().getName()+"]"+"- ::: Query Output :::");
					System.out.println("["+this.getClass().getName()+"]"+"- deadlockID : "+ deadlockID +"-victimKPID : "+ victimKPID);
					System.out.println("["+this.getClass().getName()+"]"+"- resolveTime : "+ resolveTime +"-objectDBID : "+ objectDBID);
					System.out.println("["+this.getClass().getName()+"]"+"- objectName : "+ objectName +"-rowNumber : "+ rowNumber);
					System.out.println("["+this.getClass().getName()+"]"+"- heldSPID : "+ heldSPID +"-heldKPID : "+ heldKPID);
					System.out.println("["+this.getClass().getName()+"]"+"- heldUserName : "+ heldUserName +"-heldCommand : "+ heldCommand);
					System.out.println("["+this.getClass().getName()+"]"+"- heldLockType : "+ heldLockType +"-waitSPID : "+ waitSPID);
					System.out.println("["+this.getClass().getName()+"]"+"- waitKPID : "+ waitKPID +"-waitUserName : "+ waitUserName);
				}

				// Populate 2d List From Initial Time Onwards
				if(prevTime != null && prevTime.length() > 0) {
					// A null column is appended as the text "null", so each entry holds 14 fields
					// joined by thirteen "~!~" markers.
					StringBuffer sb2 = new StringBuffer();
					sb2.append(deadlockID).append("~!~");
					sb2.append(victimKPID).append("~!~");
					sb2.append(resolveTime).append("~!~");
					sb2.append(objectDBID).append("~!~");
					sb2.append(objectName).append("~!~");
					sb2.append(rowNumber).append("~!~");
					sb2.append(heldSPID).append("~!~");
					sb2.append(heldKPID).append("~!~");
					sb2.append(heldUserName).append("~!~");
					sb2.append(heldCommand).append("~!~");
					sb2.append(heldLockType).append("~!~");
					sb2.append(waitSPID).append("~!~");
					sb2.append(waitKPID).append("~!~");
					sb2.append(waitUserName);

					String lst_Temp = sb2.toString();
					ddList.add(lst_Temp);
					if(isDebug) {
						System.out.println("["+this.getClass().getName()+"]"+"-DD List  : "+ ddList);
					}
				}
			}

			ArrayList vResult = new ArrayList();
			// Passive mode always reports defValue; otherwise the measure is the row count, or 0
			// when no row came back, so three rows give 3.0.
			if(isPassive) {
				vResult.add(new Double(defValue));
			} else {
				if(isDieDDCase) {
					vResult.add(new Double(myddCnt));
					if(isDebug) {
						System.out.println("["+this.getClass().getName()+"]"+"-Final MeasureList : "+ vResult);
					}
				} else {
					vResult.add(new Double(0));
				}
			}

			addNewMeasure(vResult);
			System.out.println(entity+" measureList :"+vResult);

			// The watermark moves only after a measure was added; an exception skips this line, so
			// the same window is queried again on the next call.
			prevTime = curTime;

		}catch(Exception e) {
			logToErrorFile("Error :"," SybDeadLockTest execute query ",e.toString());
			e.printStackTrace();
			// Only passive mode still reports a value after a query failure; an active run adds no
			// measure for this poll.
			if (isPassive) {
				ArrayList vResult = new ArrayList();
				vResult.add(new Double(defValue));
				addNewMeasure(vResult);
			}
			return ;
		}
		finally {
			// Closing runs in result set, statement, connection order; each helper catches its own
			// errors, so a failed close does not stop the next one.
			if(rs != null) {
				closeRs(rs);
				rs = null;
			}
			if(stmt != null) {
				closeStmt(stmt);
				stmt = null;
			}
			if(sockConn != null) {
				closeConn(sockConn);
				sockConn = null;
			}
		}
    }

    public void freeTest() {
	    ddList = new ArrayList();
    }

    /**
     * Returns an open connection with auto-commit off, or null after logging any failure; a null
     * user, password or charset also ends here because Properties.put rejects null values.
     */
    private SybConnection getConnection(String hostname, String portno,String user, String passwd,String charset,String encryptPassword) {
	    SybConnection conn = null;
	    Properties props=null;
	    String url;

	    try {
		    Class.forName(driver);
		    // For host db1 and port 5000 the URL is jdbc:sybase:Tds:db1:5000.
		    url = "jdbc:sybase:Tds:"+hostname+':'+portno;
		    props = new Properties();
		    props.put("user",user);
		    props.put("password",passwd);
		    props.put("charset", charset);
	        props.put("IS_CLOSED_TEST", "INTERNAL");
	        props.put("REPEAT_READ", "false");
		    props.put("ENCRYPT_PASSWORD",encryptPassword);
		    conn = (SybConnection) DriverManager.getConnection(url,props);
		    conn.setAutoCommit(false);
	    } catch (Exception exp) {
    		logToErrorFile("Error :","Exception while Connection ",exp.toString());
		    exp.printStackTrace();
		    return null;
	    }
	    return conn;
    }

    private void closeRs(ResultSet rs) {
	    try {
		    if (rs != null) {
			    rs.close();
			    rs = null;
		    }
	    } catch (Exception e) {
	    }
    }

    private void closeStmt(SybStatement stmt) {
	    try {
		    if(stmt != null) {
			    stmt.close();
			    stmt = null;
		    }
	    }catch(Exception e) {
		    e.printStackTrace();
	    }
	    catch(Throwable throwable) {
		    throwable.printStackTrace();
	    }
    }

    private void closeConn(SybConnection conn) {
	try {
		if(conn != null) {
			conn.close();
			conn = null;
		}
	}catch(Exception e) {
	    e.printStackTrace();
	}
	catch(Throwable throwable) {
	    throwable.printStackTrace();
	}
    }


    /**
     * Runs two polls five seconds apart, so the second one uses the watermark saved by the first.
     */
    public static void main(String[] args) {

	    SybDeadLockTest pddcm = new SybDeadLockTest(args);

	    Hashtable ht = new Hashtable();
	    pddcm.computeMeasures(ht);

	    try {
		    Thread.sleep(5000);
	    }catch(Exception e ) {
	    };

	    ht = new Hashtable();
	    pddcm.computeMeasures(ht);
    }

}
