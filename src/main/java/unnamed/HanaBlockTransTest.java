/*
 * Reads the SAP HANA view m_blocked_transactions for one host, counts the blocked transactions for
 * each lock mode and reports one measure per mode through addNewMeasure. For every row it also
 * builds a detail line from the row's fields joined by fieldSep. These lines are grouped by lock
 * mode in hanaBlockedTransDDHashtable, which HanaBlockTransTest_DD reads later. On the first
 * successful call, computeMeasures asks ConnectionManager for the host name and caches it. Later
 * calls reuse that name to filter the query.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HanaBlockTransTest extends GenericTest
{
	private String userName ="";
	private String password ="";
        private static final int BLOCKED_TRANS_MEASURE_COUNT =1;
	/**
	 * Maps a lock mode string to an ArrayList of detail lines. computeMeasures only adds to it, so
	 * lines build up across calls until freeTest replaces it with an empty table.
	 */
	public Hashtable hanaBlockedTransDDHashtable = new Hashtable();
	/**
	 * Static, so every instance shares one separator. An empty value means it has not been fetched
	 * yet, and syncLock guards the fetch.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	/**
	 * Lowercased and trimmed host name used in the query's where clause. checkHostName stays true
	 * until a lookup returns at least one entry.
	 */
	private String hostNameToFilter ="";
	private boolean checkHostName = true;;
        
	/**
	 * A user or password that is null, "NULL" or "none" (any case) becomes an empty string before
	 * it is passed to ConnectionManager.
	 */
	public HanaBlockTransTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		isDynamicInfoTest = true;
		userName = getValueForParam("user");
		password = getValueForParam("password");
		
		if( (userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")))
		{
			userName = "";
		}
		
		if( (password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
		{
			password = "";
		}
		
		// The check runs again inside the lock so that constructors running at the same time do
		// not both fetch the separator once one of them has set it.
		if(fieldSep.length() == 0)
		{
			synchronized (syncLock) 
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo tInfo = new EgTesterInfo("agent");
					fieldSep = tInfo.getDDSeparator1();
				}
			}
		}
	}
	
        @Override
	public void computeMeasures(Hashtable hashtable)
	{
		Connection conn = null;
		ResultSet rset = null; 
		Statement stmt =  null;
		
		// If the lookup returns nothing, the method logs and returns without querying, and
		// checkHostName stays true, so the next call tries the lookup again.
		if(checkHostName)
		{
                    ConnectionManager.collectHanaHostDetails(reportingName, entity,targetHost, portNo, userName, password, debug);
                    ArrayList hanaDBList = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo) ;
                    if ((null == hanaDBList) || (hanaDBList.size() <= 0 ) ) 
                    {
                            logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo);
                            return;
                    }
                    
                    hostNameToFilter = (String)hanaDBList.get(0);
                    // The query compares against lower(host), so the cached name is lowercased
                    // here to match.
                    hostNameToFilter = hostNameToFilter.toLowerCase().trim();
                    checkHostName = false;
                        
		}
		
		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+ ":targetHost:" + targetHost + " reportingName :"+reportingName+ " Port :"+portNo);
		
		String host = "";
		String port = "";
		String blockedTransID = "";
		String lockOwnerTransID = "";
		String blockedTime = "";
		String waitingRecordID = "";
		String waitingTableName = "";
		String waitingSchemaName = "";
		String lockType = "";
		String lockMode = "";
		String serverMemSize = "";
		
		Hashtable measureValues = new Hashtable();
		ArrayList value = null;
                double count = 0;
		
		// every lock mode starts with a count of zero
		value = new ArrayList();
		value.add(new Double(count));
		// All three keys share one list holding 0.0. This is harmless because a count is never
		// changed in place; each increment stores a new list under its own key.
		measureValues.put("SHARED",value);
		measureValues.put("EXCLUSIVE",value);
		measureValues.put("INTENTIONAL EXCLUSIVE",value);
		
		StringBuffer queryBuf = new StringBuffer();
                queryBuf.append(" Select host, port, blocked_transaction_id, lock_owner_transaction_id, to_char(blocked_time,'YYYY/MM/DD HH24:MI:SS') blocked_time, ");
                queryBuf.append(" waiting_record_id, waiting_schema_name, waiting_table_name, lock_type,  ");
		// Because rows come newest first, the detail lines within each lock mode are kept newest
		// first as well.
		queryBuf.append("lock_mode from m_blocked_transactions where lower(host)='"+hostNameToFilter+"' order by blocked_time desc");
		String query = queryBuf.toString();
		System.out.println(entity+"==>Query:"+query+" targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
		try
		{
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			
			if(conn == null)
			{
				logToErrorFile("ERROR :", entity, "Connection is null for targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
				return;
			}
			
			try
			{
				stmt = conn.createStatement();			
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
				closeSt(stmt);
				closeConn(conn);
				e.printStackTrace();
				return;
			}
			
			rset = stmt.executeQuery(query);
			
			// Each row adds one detail line to its lock mode group and, if the mode is one of the
			// three preset keys, adds one to that mode's count.
			while(rset.next())
			{
                            // Missing values become "-" so that no field in the detail line is
                            // empty.
                            host = checkStringValue(rset.getString(1));
                            port = checkStringValue(rset.getString(2));
                            blockedTransID = checkStringValue(rset.getString(3));
                            lockOwnerTransID = checkStringValue(rset.getString(4));
                            blockedTime = checkStringValue(rset.getString(5));
                            waitingRecordID = checkStringValue(rset.getString(6));
                            waitingSchemaName = checkStringValue(rset.getString(7));
                            waitingTableName = checkStringValue(rset.getString(8));
                            lockType = checkStringValue(rset.getString(9));
                            lockMode = checkStringValue(rset.getString(10));

                            System.out.println("host   " + host);
                            System.out.println("port   " + port);
                            System.out.println("blockedTransID    " + blockedTransID);
                            System.out.println("lockOwnerTransID    " + lockOwnerTransID);
                            System.out.println("blockedTime    " + blockedTime);
                            System.out.println("waitingRecordID    " + waitingRecordID);
                            System.out.println("waitingSchemaName     " + waitingSchemaName);
                            System.out.println("waitingTableName    " + waitingTableName);
                            System.out.println("lockType   " + lockType);
                            System.out.println("lockMode     " + lockMode);

                            StringBuffer tmpLine = new StringBuffer();
                            // Ten fields in query order with nine separators between them, for
                            // example host, port, blocked id, owner id, time, record id, schema,
                            // table, lock type and lock mode.
                            tmpLine.append(host+fieldSep+port+fieldSep+blockedTransID+fieldSep+lockOwnerTransID+fieldSep);
                            tmpLine.append(blockedTime+fieldSep+waitingRecordID+fieldSep+waitingSchemaName+fieldSep);
                            tmpLine.append(waitingTableName+fieldSep+lockType+fieldSep+lockMode);
                            String line = tmpLine.toString();

                            // detailed diagnosis lines are grouped by lock mode
                            if(hanaBlockedTransDDHashtable.containsKey(lockMode) == true)
                            {
                                    // The list is changed in place, so putting it back stores the
                                    // same object again.
                                    ArrayList dummyArray = (ArrayList)hanaBlockedTransDDHashtable.get(lockMode);
                                    dummyArray.add(line);
                                    hanaBlockedTransDDHashtable.put(lockMode,dummyArray);
                            }
                            else
                            {
                                    ArrayList dummyArray = new ArrayList();
                                    dummyArray.add(line);
                                    hanaBlockedTransDDHashtable.put(lockMode,dummyArray);
                            }
                            System.out.println("DD Line is "+line);

                            // A lock mode outside the three preset keys still gets a detail line
                            // but adds no measure.
                            if(measureValues.containsKey(lockMode))
                            {
                                    // Example: rows with modes SHARED, SHARED and EXCLUSIVE give
                                    // SHARED 0+1=1.0 and then 2.0, and EXCLUSIVE 1.0, while
                                    // INTENTIONAL EXCLUSIVE stays 0.0.
                                    count = ((Double)((ArrayList)measureValues.get(lockMode)).get(0)).doubleValue() + 1;
                                    value = new ArrayList();
                                    value.add(new Double(count));
                                    measureValues.put(lockMode,value);
                            }
			}
			
                        if(measureValues != null)
                        {
                            // Every key is reported, including those whose count is zero, so all
                            // three modes get a value on every successful query.
                            Enumeration enumKeys = measureValues.keys();

                            while(enumKeys.hasMoreElements())
                            {
                                    String key = (String)enumKeys.nextElement();
                                    ArrayList measureVal = (ArrayList)measureValues.get(key);

                                    addNewMeasure(key, measureVal);
                                    System.out.println("["+entity+"] info====>  "+key+"  value===>  "+measureVal);
                            }
                        }
		}
		catch (SQLException e) 
		{
			logToErrorFile("ERROR :", entity+" SQL Error in computeMeasures targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+entity +"targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			logToErrorFile("ERROR :", entity+" computeMeasures targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
			System.out.println("ERROR : Exception occured in "+entity +"targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// Closes the result set, then the statement, then the connection. Each helper
				// ignores its own failure, so the later ones still run.
				closeRs(rset);
				closeSt(stmt);
				closeConn(conn);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
                        
		}
		
	}
        
	
	/**
	 * Closes quietly; an exception from close is swallowed. The same pattern is used in closeSt
	 * and closeConn.
	 */
	private void closeRs(ResultSet rset)
	{
		try
		{
			if(rset != null)
			{
				rset.close();
			}
			rset = null;
		}
		catch(Exception ex)   {}

	}

	private void closeSt(Statement stmt)
	{
		try
		{
			if(stmt != null)
			{
				stmt.close();
			}
			stmt = null;
		}
		catch(Exception ex)   {}

	}

	private void closeConn(Connection con)
	{
		try
		{
			if(con != null)
			{
				con.close();
			}
			con = null;
		}
		catch(Exception ex)   {}

	}
        
        /**
         * Returns "-" for null, empty or "none" (any case) and returns the value unchanged
         * otherwise.
         */
        private String checkStringValue(String val)
	{
		String ret = "";
		
		if( (val != null) && (val.length() != 0) &&(!val.equalsIgnoreCase("none")) )
		{
			ret = val;
		}
		else
		{
			ret = "-".toString();
		}
		
		return ret;
	}
	
	/**
	 * Drops all collected detail lines by replacing the table, so HanaBlockTransTest_DD sees an
	 * empty table until computeMeasures runs again.
	 */
	@Override
	public void freeTest()
	{
		hanaBlockedTransDDHashtable = new Hashtable();
	}
        /**
         * Builds the test from the command-line arguments and runs a single measurement with an
         * empty table.
         */
        public static void main(String args[])
    	{		
    		String argsArray[] = args;
    		HanaBlockTransTest hanaBTransTest = new HanaBlockTransTest(argsArray);
    		Hashtable hashtable = new Hashtable();
    		
    		hanaBTransTest.computeMeasures(hashtable);
    	}
        
}
