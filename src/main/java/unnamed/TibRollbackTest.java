/*
 * Measures undo-related waiting relative to block gets on a Tibero database, as system and user
 * percentages per interval. Each computeMeasures call connects and reads four cumulative undo wait
 * counts from v$waitstat and the combined block gets from v$sysstat. It then closes the connection
 * and compares these with the values saved by the previous call. The prev fields and isFirstTime
 * carry that state, so one instance has to be called repeatedly. The first call, and any call
 * where a counter went down, records -5 for both values.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The class is measurement for Tibero Rollback statistics
 *
 */
public class TibRollbackTest extends GenericTest {
	private String tibSid    = "";
	private String username  = "";
	private String password  = "";

    /**
     * Raw cumulative counters from the previous completed call; a failed connect or query leaves
     * them untouched.
     */
    private double prevSysUndoHead=0;
    private double prevSysUndoBlkCnt=0;
    private double prevUndoHeadCnt=0;
    private double prevUndoBlkCnt=0;
    private double prevSum=0;
	private String queryUndo="";
	private String queryBlocks="";
    /**
     * Stays true until the first measure is recorded, because a single reading has no delta.
     */
    private boolean isFirstTime = true;
/**
 * Constructor
 * 
 * @param	p	String array of parameter name, parameter value
 */
	public TibRollbackTest(String[] p) {
		super(p);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		if(username==null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
		    username = "";
		}
		if(password==null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
		    password = "";
		}

		if(tibSid==null || tibSid.equalsIgnoreCase("NULL") || tibSid.equalsIgnoreCase("none")) {
		    tibSid = "";
		}
	queryUndo="select class, count,time from v$waitstat "
                 +"where class in ('system undo header', 'system undo block', 'undo header', 'undo block')";

	// Sums db block gets and consistent block gets into one row; this sum is the denominator for
	// both percentages.
	queryBlocks="SELECT sum(value) FROM V$SYSSTAT WHERE name in ('db block gets','consistent block gets')";

	}

/**
 * get rollback statistics
 */
	public void computeMeasures(Hashtable alertLog) {
		Connection con = null;
		ResultSet rs      = null;
		Statement MyStmt  = null;
        double sysUndoHead=0, sysUndoBlkCnt=0, undoHeadCnt=0, undoBlkCnt=0, sum=0;
		double systemRollbackPercentage=0, userRollbackPercentage=0;
		double systemRollbackPercentage1=0, userRollbackPercentage1=0, sumRollback=0;

		try {
			String dburl = "jdbc:tibero:thin:@" + "" + targetHost + ":" + portNo + ":" + tibSid;
			System.out.println("URL::"+dburl);
			TbDataSource ds = new TbDataSource();
            ds.setURL(dburl);
		    ds.setUser(username);
		    System.out.println("Bef Connection");
			ds.setPassword(password);
			try {
				con = ds.getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con == null) {
				logToErrorFile("Error  :", entity, "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
				return;
			} else {
				try{
					MyStmt = con.createStatement();
				}catch (Exception e1){
					logToErrorFile("Error :", entity + " Failed to Create Statement" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e1.toString());
					e1.printStackTrace();
					closeConn(con);
					return;
				}
				
				String className="";
                rs = MyStmt.executeQuery(queryUndo);
				// Rows are matched by class name in any case; only the count column is read, and a
				// class that returns no row keeps its count at 0.
				while (rs.next()) {
					className = rs.getString(1);
		    		if(className.equalsIgnoreCase("system undo header")) {
						sysUndoHead=rs.getDouble(2);
					}
					else if(className.equalsIgnoreCase("system undo block")){
						sysUndoBlkCnt=rs.getDouble(2);
					}
					else if(className.equalsIgnoreCase("undo header")){
						undoHeadCnt=rs.getDouble(2);
					}
					else if(className.equalsIgnoreCase("undo block")){
						undoBlkCnt=rs.getDouble(2);
					}
				}
				closeRs(rs);
                rs = MyStmt.executeQuery(queryBlocks);
				while (rs.next()) {
					sum = rs.getDouble(1);
				}
				closeRs(rs);
				// Resources are released before the arithmetic, which needs only the local values;
				// finally closes them again.
				closeStmt(MyStmt);
				closeConn(con);
		System.out.println(entity+" sum::"+sum+" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);

		double txSysUndoHeadCount=0,txUserUndoHeadCount=0,txSysUndoBlkCount=0,txUserUndoBlkCount=0;

		// a counter going backwards (e.g. after a restart) gives no valid delta
		if(prevSysUndoHead>sysUndoHead || prevSysUndoBlkCnt>sysUndoBlkCnt
			|| prevUndoHeadCnt>undoHeadCnt || prevUndoBlkCnt>undoBlkCnt || prevSum>sum)
		{
			systemRollbackPercentage=-5;
			userRollbackPercentage=-5;
			
		}
		else if (isFirstTime)
		{
			// On the first call every prev field is 0, so this branch is what supplies -5 then.
			systemRollbackPercentage=-5;
			userRollbackPercentage=-5;
		}
		else
		{
			txSysUndoHeadCount=sysUndoHead-prevSysUndoHead;
			txSysUndoBlkCount=sysUndoBlkCnt-prevSysUndoBlkCnt;
			txUserUndoHeadCount=undoHeadCnt-prevUndoHeadCnt;
			txUserUndoBlkCount=undoBlkCnt-prevUndoBlkCnt;

			// These hold summed wait-count deltas, not yet percentages: system is the two system
			// undo classes, user the two other undo classes.
			systemRollbackPercentage1=txSysUndoHeadCount+txSysUndoBlkCount;
			userRollbackPercentage1=txUserUndoHeadCount+txUserUndoBlkCount;
			sumRollback=sum-prevSum;
		System.out.println(entity+" sysDiff::"+systemRollbackPercentage1+" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
		System.out.println(entity+" headDiff::"+userRollbackPercentage1+" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);
		System.out.println(entity+" sumDiff::"+sumRollback+" targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);

		// A zero block-get delta gives 0 for both instead of dividing by zero. Example: system
		// waits 10→14 and 5→7 give 6, user waits 20→23 and 40→45 give 8, and block gets
		// 100000→102000 give 2000. The percentages are then 6*100/2000 = 0.3 and 8*100/2000 = 0.4.
		if(sumRollback==0)
		{
			systemRollbackPercentage=0;
			userRollbackPercentage=0;
		}
		else
		{
			systemRollbackPercentage=(systemRollbackPercentage1*100)/(sumRollback);
			userRollbackPercentage=(userRollbackPercentage1*100)/(sumRollback);
		}

		}

			// Measure order is the system percentage, then the user percentage.
			ArrayList data = new ArrayList();
			data.add(new Double(systemRollbackPercentage));
			data.add(new Double(userRollbackPercentage));
			addNewMeasure(data);
		System.out.println(entity + " measureList::" + data + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid);

			// The baseline is saved for -5 results too, so after counters drop the next call
			// computes a normal delta.
			prevSum=sum;
			prevSysUndoHead=sysUndoHead;
			prevSysUndoBlkCnt=sysUndoBlkCnt;
			prevUndoHeadCnt=undoHeadCnt;
			prevUndoBlkCnt=undoBlkCnt;
			isFirstTime=false;
		}


		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + tibSid, e.toString());
			return;
		} finally {
			closeRs(rs);
			closeStmt(MyStmt);
			closeConn(con);
		}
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

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	public static void main(String[] args) {
		TibRollbackTest t = new TibRollbackTest(args);
		Hashtable hashTable=new Hashtable();
		t.computeMeasures(hashTable);
	}
}
