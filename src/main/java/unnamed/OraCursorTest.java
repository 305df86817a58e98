/*
 * Reports the total open cursors and a usage percentage for an Oracle database, plus up to ddCount
 * of the largest cursor groups for diagnosis. computeMeasures runs three queries: the open_cursors
 * limit, the count of user sessions, and open cursors grouped by session, user, type and SQL text.
 * It sums the group counts into the first measure and derives the percentage as the second. The
 * top rows become separator-joined lines in cursorDDList, which the diagnosis class reads after a
 * cycle. Before querying, it uses Data Guard and version details to skip mounted non-primary
 * databases and container databases.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the number of currently open cursors and the cursor usage
 * percentage, and keeps the top open cursors for detailed diagnosis.
 */

public class OraCursorTest extends GenericTest 
{
	private String oraSid		= null;
	private String userName		= null;
	private String userPasswd 	= null;

	/**
	 * Only column 2, the open_cursors limit, is read from this query.
	 */
	private static String maxCursorQry = " SELECT a.value,to_number(b.value)  FROM v$sysstat a, v$parameter b  WHERE a.name='opened cursors current' and b.name='open_cursors'";
    /**
     * Rows come sorted by count, highest first, so the first ddCount rows kept are the largest
     * groups.
     */
    private static String currCursorQry = "select  A.sid ,A.user_name, count(*) as \"OPEN CURSORS\",A.CURSOR_TYPE, B.sql_text from v$open_cursor A,V$SQLAREA B WHERE A.SQL_ID=B.SQL_ID  group by A.sid ,A.sql_text,B.sql_text,A.user_name,A.CURSOR_TYPE  order by 3 desc";
    /**
     * Column 3 is the sum of active and inactive sessions that have a username.
     */
    private static String totalSessionQry = "SELECT x.user_active \"USER ACTIVE\", "+
	"y.user_inactive \"USER INACTIVE\", x.user_active + y.user_inactive "+
	"\"TOTAL SESSION\" FROM ( "+
	"SELECT COUNT(*) AS USER_ACTIVE from v$session where status='ACTIVE' AND"+ 
    " USERNAME IS NOT NULL) X, (SELECT COUNT (*) AS USER_INACTIVE from "+
	"v$session where status='INACTIVE' AND USERNAME IS NOT NULL) Y";

	/**
	 * Value reported when data is missing: -1, or -5 when the test is passive.
	 */
	long defValue = -1;


	private boolean isOracle12c	 	= false;
	private boolean isCDB 			= false;
	private int msgLogCounter 		= 0;
	private boolean isMultitenantDb	= false;
	private boolean isDataguardEnabled = false;			 
	private boolean isInitCheckNeeded = true;

	/**
	 * Maximum number of cursor rows kept for diagnosis. It defaults to 5 and also falls back to 5
	 * when the parameter does not parse.
	 */
	private double ddCount = 5;
	public ArrayList cursorDDList = new ArrayList();
	
	/**
	 * Shared by all instances and filled once by the first constructor, using a double-checked
	 * lock on fieldSepLock.
	 */
	private static String fieldSep = ""; 
	/**
	 * new String gives a distinct lock object rather than a shared interned literal.
	 */
	private static String fieldSepLock = new String("x");
	
	public static void main(String[] argv) 
	{
		new OraCursorTest(argv).computeMeasures(new Hashtable());
	}

	public OraCursorTest(String[] argv) 
	{
		super(argv);
		this.setMeasureCount(measureCount);

		this.userName = getValueForParam("username");
		if(userName == null)
				userName = getValueForParam("user");
	    this.userPasswd = getValueForParam("password");
		this.oraSid = getValueForParam("info");			
		String ddCountS = getValueForParam("ddCount");
		
		if( (userName==null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")) )
			userName="";
			
		if( (userPasswd==null) || (userPasswd.equalsIgnoreCase("NULL")) || (userPasswd.equalsIgnoreCase("none")) )
			userPasswd="";
			
		if( (oraSid==null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
			oraSid="";
		
		this.setSid(oraSid);
		this.isNewDynamicInfoTest = true;
	
		if (isPassive)
			defValue = -5;
			
		if(ddCountS!=null ){
			if(!ddCountS.equalsIgnoreCase("none")){
				try{ddCount = Integer.parseInt(ddCountS);
		
				}catch(NumberFormatException e){
					ddCount = 5;
					e.printStackTrace();
				}
			}
		}

		if (fieldSep.length() == 0) {
			synchronized (fieldSepLock) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}
	}

	public void computeMeasures(Hashtable info_ht) 
	{
		// The check repeats on every call until the version lookup returns more than two entries.
		// Until then, the Data Guard check also runs again on each call.
		if(isInitCheckNeeded ){
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost,portNo, oraSid, userName, userPasswd, debug, reportingName);						
			ArrayList retList = new ArrayList();
			// Entry 0 is the major version, entry 1 sets isCDB, and entry 2 sets isMultitenantDb,
			// which is read only for version 12 and above.
			retList = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
			if( (retList != null) && (retList.size() > 2) ){	 
				int major_version = ((Integer)retList.get(0)).intValue();
				String awr_fg = (String)retList.get(1);
				if( awr_fg.equalsIgnoreCase("true"))
					isCDB	= true;
				if(major_version >= 12){
					isOracle12c = true;
					String andvFg = (String)retList.get(2);
					if( andvFg.equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}	
				isInitCheckNeeded = false;
			}else{
				logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:" +targetHost 
									 + " reportingName :" + reportingName+ " Port :" + portNo + " SID :" + oraSid);
			}
		}
		
		if(isDataguardEnabled){
			// Returns without measures when no status is found, when the list is empty, or when a
			// non-primary database is in MOUNTED mode.
			Hashtable dgStats_ht = ConnectionManager.getDataGuardStatus(entity, targetHost,portNo, oraSid, userName, userPasswd, debug, reportingName);	
		
			if( (dgStats_ht==null) || (dgStats_ht.size() == 0) )
				return;	
			ArrayList dgList = (ArrayList)dgStats_ht.get(reportingName+":"+oraSid); 
			if(dgList != null){
				if(dgList.size()>0){
					// Entries 2 and 3 hold the role and the open mode, so the list needs at least
					// four entries.
					String role = (String)dgList.get(2);
					String open_mode = (String)dgList.get(3);
					if(!( role.equalsIgnoreCase("PRIMARY")) && open_mode.equalsIgnoreCase("MOUNTED"))
						return;
				}else{
					return;
				}
			}else{
				return;
			}	
		}
				 
		ResultSet rs = null;
		Connection con = null;
		Statement st = null;
		ArrayList measureList = new ArrayList();
		try
		{
            // Check if db is multitenant m/c and the cuuser is cdb or pdb.
            // if cdb then we need to skip this test.	
            if(isMultitenantDb){	
				// if isCDB then need to skip this test,for cdb.
            	if(isCDB ){
					// Logs on the first skip and on every fourth skip after it: the counter runs
					// 1, 2, 3, 4, and at 4 it logs and resets.
					if(msgLogCounter > 3 || msgLogCounter == 0){
                    	logToErrorFile("INFO", "[OraCursorTest] doesnot run for CDB : "  ,"targetHost:" +targetHost 
                                         + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid );
						msgLogCounter = 0;
				   }
					msgLogCounter++;
				   return;
				}

            	// On a multitenant database that is not a CDB, the service connection is used
            	// instead of the plain one.
            	con = ConnectionManager.getOraServiceConn(entity, targetHost,portNo, oraSid, userName, userPasswd, debug);
            }else{
	            con = ConnectionManager.getConnection(entity, targetHost,portNo, oraSid, userName, userPasswd, debug);
            }

			if(con == null)
			{
				logToErrorFile("Error  :",entity,"Connection is null targetHost:" +targetHost 
									 + " reportingName :" + reportingName+ " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			
			try 
			{
				st = con.createStatement();
			}
			catch(Exception se)
			{		
				logToErrorFile("Error :", "OraCumLogonTest Failed to Create Statement reportingName :"
								   + reportingName + " Port :" + portNo+ " SID :" + oraSid, se.toString());
				se.printStackTrace();	
				try
				{
					if(con != null)
							con.close();
				}catch(Exception e){}
				return;
			}

			//Exceuting the query.
			rs = st.executeQuery(maxCursorQry);
			// Stays at defValue when the limit query returns no row.
			double maxCursorVal= defValue;
			// Starts at defValue (-1 or -5) and stays there when no row is returned; the first
			// row resets it to 0 before each row's count is added.
			double currOpenCrsVal = defValue;
            //Assigning the value of the returned result set column(s) to variables.
            while(rs.next())
            {
                maxCursorVal = rs.getDouble(2);
            }
			closeRs(rs);
			// Stays 0 when no row comes back, which makes the percentage 0.0.
			double totalSessions = 0d;
			rs = st.executeQuery(totalSessionQry);
            //Assigning the value of the returned result set column(s) to variables.
            while(rs.next())
            {
				 totalSessions = rs.getDouble(3);
			}	
			closeRs(rs);		
			String sid ="";
			String userId = "" ;
			double curOracCursorVal =0.0;	
			String cursorQry = "";
			String sqlText = "";
			String cursorType = "";
			int cursorCount = 0;
			cursorDDList = new ArrayList();
            
			rs = st.executeQuery(currCursorQry);		
	        //  Assigning the value of the returned result set column(s) to variables. // currOpen cursors.
	        while(rs.next())
    	    {
				// Column 3 is the cursor count of the group. Every row adds to the total, even
				// after ddCount rows have been kept.
				curOracCursorVal = rs.getDouble(3);  
				if(currOpenCrsVal < 0)
					currOpenCrsVal = 0;
     	    	currOpenCrsVal += curOracCursorVal;
	      	
    	      	//cursorDDList
				if(cursorCount < ddCount){
					sid = getValue(rs.getString(1));
					userId = getValue(rs.getString(2));
					cursorType = getValue(rs.getString(4));
					// Text longer than 2048 characters keeps its first 2044 characters plus "..".
					// Null or empty text becomes "-".
					sqlText = checkSize(rs.getString(5),2048);
					// Field order: sid, user, count, cursor type, SQL text, joined by the shared
					// separator.
					cursorQry=sid+fieldSep+userId+fieldSep+curOracCursorVal+fieldSep+cursorType+fieldSep+sqlText;
					cursorDDList.add(cursorQry);
					cursorCount++;
				}
			}   
			closeRs(rs);
			closeStmt(st);
			closeConn(con);	
			System.out.println(entity + ":cursorDDList:"+cursorDDList);	
			measureList.add(new Double(currOpenCrsVal));
			// Example: 600 open cursors with a limit of 300 and 4 sessions give 600*100/(300*4) =
			// 50.0. A negative input yields defValue, and a limit of 0 yields 0.0.
			if( maxCursorVal < 0 || currOpenCrsVal <0){
				measureList.add(new Double(defValue));
			}else if ( maxCursorVal == 0 ) {
				measureList.add(new Double(0.0));
			} else {
				double usagePercentage = 0.0;
				if(totalSessions > 0){
					usagePercentage = ( currOpenCrsVal * 100) / ( maxCursorVal * totalSessions );
				}
				measureList.add(new Double(usagePercentage));
			}
			System.out.println(entity + ":measureList:" +measureList);
			// Adds two values in order: total open cursors, then the usage percentage.
			addNewMeasure(measureList);
			} 
			catch(Exception e)
			{
				logToErrorFile("Error :",entity+" ComputeMeasures() exception while uploading targetHost:" +targetHost 
               				+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
				e.printStackTrace();
				// On an exception, no measures are added, and cursorDDList keeps whatever rows
				// were gathered before the failure.
				return;
			}finally{
				closeRs(rs);
				closeStmt(st);
				closeConn(con);
			}    
    	}

    /**
     * Drops the diagnosis rows from the last cycle.
     */
    public void freeTest(){
		cursorDDList = new ArrayList();
	}

	private void closeRs(ResultSet rs)
	{
		if(rs != null){
			try{
				rs.close(); rs = null;
			}catch(Exception e){}
		}
	}

	/**
	 * An utility function to cleanup a Statement object.
	 */
	private void closeStmt(Statement st) {
		if (st != null) {
			try {
				st.close();
				st = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * An utility function to cleanup a Connection object.
	 */
	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Trims the value; null or blank becomes "-".
	 */
	private String getValue(String str){
		String value = "-";
	    if(str != null && str.trim().length() != 0){
	        value = str.trim();
	    }
		return value;
	}
    private String checkSize(String value,int size){
    	   if(value != null && value.length() > 0){
			if(value.length() > size)
				value = value.substring(0,size-4) + "..";
		}else{
			value = "-";
		}
		return value;
	}
	
}//End of class
