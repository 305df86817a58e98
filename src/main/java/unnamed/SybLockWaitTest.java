/*
 * Samples lock rows from a Sybase ASE server on each call and reports, for each lock type, how
 * many locks are held and their average wait time, plus a Summary total. On its first run,
 * computeMeasures may look up the server character set. It then opens a fresh JDBC connection,
 * runs one joined query over monLocks and monProcess, and groups the rows by lock type. The raw
 * rows are kept in the public ddHash, keyed by lock type, so that SybLockWaitTest_DD can later
 * list them. The connection, statement and result set are closed after every call.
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

public class SybLockWaitTest extends GenericTest{
	
	private String user= null;
	private String passwd =null;	
	private String s_debug="false";
	private boolean isDebug =false;
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	private static final int i_measureCount = 2;
	/**
	 * Maps each lock type to an ArrayList of "~!~"-joined row strings. It is read by
	 * SybLockWaitTest_DD and survives between calls until freeTest replaces it.
	 */
	public Hashtable ddHash = new Hashtable();
	private String query = "";
	/**
	 * Stays true until a charset lookup returns a non-empty name, so a failed lookup is retried on
	 * the next call.
	 */
	private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet ="";
	private String encryptPassword = "false";
	private boolean isCharsetProcNeeded = false;

	public SybLockWaitTest(String agrs[]){
		super(agrs);
		setMeasureCount(i_measureCount);
		isDynamicInfoTest = true;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		s_debug = getValueForParam("isdebug");
		charSet = getValueForParam("charset");
		encryptPassword = getValueForParam("encrypt_password");
		try {
			// new Boolean(String) gives true only for "true" in any case, so a null or any other
			// value leaves debug off.
			isDebug = new Boolean(s_debug).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			isDebug = false;
		}
		// A blank, "NULL" or "none" charset starts with iso_1 and also marks that the real name
		// must be fetched from the server once.
		if (charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none")) {
			isCharsetProcNeeded = true;
			charSet = defaultCharSet;
		}
		// Only "y", "yes" or "true" (any case) turn password encryption on. Every other value ends
		// up as "false".
		if (encryptPassword != null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))){
			encryptPassword = "true";
		}else{
			encryptPassword = "false";
		}
		// The join matches each lock to its process on SPID, KPID and DBID, which supplies the
		// login name and database name. The select order fixes the column indexes 1 to 14 used
		// below.
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append(" Select a.SPID, a.KPID, b.Login UserName, a.DBID, ");
		queryBuffer.append(" b.DBName, a.LockID, a.ObjectID, object_name(a.ObjectID) as ObjectName, a.LockState, a.LockType, ");
		queryBuffer.append(" a.LockLevel, a.WaitTime WaitTimeSec, a.PageNumber, a.RowNumber ");
		queryBuffer.append(" From monLocks a, monProcess b ");
		queryBuffer.append(" Where a.SPID = b.SPID and a.KPID = b.KPID and a.DBID = b.DBID ");
		query = queryBuffer.toString();
	}

	public void computeMeasures(Hashtable ht){
	
		// If the lookup returns null or an empty name, no query runs this cycle and no measures
		// are added.
		if(isCharsetProcNeeded && isFirstTime){
			String charSetName=SybDbStats.getCharSetName(targetHost ,portNo, user, passwd,charSet,encryptPassword, driver, false);
			System.out.println(" charSetName :" + charSetName);
			if(charSetName != null && charSetName.length()>0){
				charSet = charSetName;
				isFirstTime = false;
			}else {
				isFirstTime = true;
				return;
			}
		} 
		SybConnection sybConn=null;
		SybStatement pstmt = null ;
		ResultSet rs = null;
		// getConnection returns null after logging any failure, so the null check below ends the
		// call quietly.
		sybConn=getConnection(targetHost ,portNo, user, passwd,charSet,encryptPassword);
		if(isDebug){
			System.out.println("["+this.getClass().getName()+"]-Query String ::: "+query);
		}
		if(sybConn==null) {
	   	   return;
		}
		try {
		     pstmt = (SybStatement) sybConn.createStatement();
		  } catch (Exception ex) {
		     ex.printStackTrace();
		     if(sybConn!=null){
		     
		    	 closeConn(sybConn);     		    	   
		     }
		     return;
		}
	
		try{
	    	Hashtable measureTable = new Hashtable();
	    	ArrayList measureList = new ArrayList();    	
	    
	    	String spid="";
	    	String kpid="";
	    	String userName="";
	    	String dbID ="";
	    	String dbName="";
	    	String lockID ="";
	    	String objectID="";
	    	String objectName ="";
	    	String lockState="";
	    	String lockType="";
	    	String lockLevel="";
	    	double waitTimeSec = 0;
	    	String pageNumber="";
	    	String rowNumber ="";
	    	
	    	double k = 0d;
	    	double s=0d;
	    	double sum=0d;
			rs = pstmt.executeQuery(query);
			while (rs.next()) {    
			    measureList = new ArrayList();
				spid = rs.getString(1);
				kpid = rs.getString(2);
				userName = rs.getString(3);
				dbID = rs.getString(4);
				dbName = rs.getString(5);
				lockID = rs.getString(6);
				objectID = rs.getString(7);
				objectName = rs.getString(8);
				lockState = rs.getString(9);
				lockType = rs.getString(10);
				lockLevel = rs.getString(11);
				waitTimeSec = rs.getDouble(12);
				pageNumber = rs.getString(13);
				rowNumber = rs.getString(14);
				// The fourteen fields are joined with "~!~" in select order. SybLockWaitTest_DD
				// splits on this separator and expects exactly this count.
				String line = spid+"~!~"+kpid+"~!~"+userName+"~!~"+dbID+"~!~"+dbName+"~!~"+lockID+"~!~"+objectID+"~!~"+objectName
				+"~!~"+lockState+"~!~"+lockType+"~!~"+lockLevel+"~!~"+waitTimeSec+"~!~"+pageNumber+"~!~"+rowNumber;
				if(isDebug)	{
					System.out.println("["+this.getClass().getName()+"]- ::: Query Output ::: "+line);
					System.out.println("["+this.getClass().getName()+"]-lock_type   ==>"+lockType);
					System.out.println("["+this.getClass().getName()+"]-waitTimeSec ==>"+waitTimeSec);		
				}
				// measureTable holds [row count, total wait seconds] per lock type for this call
				// only. It is rebuilt from scratch each time.
				if(measureTable.containsKey(lockType)){
					measureList = (ArrayList)measureTable.get(lockType);
				    Double sd= (Double)measureList.get(0);
				    Double sd1= (Double)measureList.get(1);
				    k=sd;
				    s=sd1;
				    k = k +1;
				    // sum adds 1 for every lock row, whatever its type, so the Summary value is
				    // the total number of rows returned.
				    sum=sum+1;
				    s = s + waitTimeSec;
				    measureList = new ArrayList();
				    measureList.add(new Double(k));
					measureList.add(new Double(s));				
				 	measureTable.put(lockType, measureList);
				    ArrayList ddLst = (ArrayList) ddHash.get(lockType);
				    ddLst.add(line);
					ddHash.put(lockType,ddLst);
				}else{					
					k=1;					
					sum=sum+1;					
					ArrayList ddLst = new ArrayList();
					measureList = new ArrayList();
				    measureList.add(new Double(k));
					measureList.add(new Double(waitTimeSec));				
				 	measureTable.put(lockType, measureList);				 
					ddLst.add(line);
					ddHash.put(lockType,ddLst);
				}
			}
		
		if(isDebug)	{			
			System.out.println("["+this.getClass().getName()+"]-measure table ==>"+measureTable);
		}
		
		// Each lock type is turned into [count, average wait]. For example, two rows of one type
		// with waits 4 and 6 give k=2 and s=10, which is reported as [2.0, 5.0].
		if(measureTable!=null && measureTable.size()>0){		    
		    Enumeration enumeration=measureTable.keys();
		    double averageWaittime = 0.0d;
		    while(enumeration.hasMoreElements()){
			String key=(String)enumeration.nextElement();			
			measureList = (ArrayList) measureTable.get(key);
			if(measureList == null){
				continue;
			}		 	
			Double countK = (Double)measureList.get(0);				
			Double sumNew = (Double)measureList.get(1);
			k = countK.doubleValue();
			s = sumNew.doubleValue();
		    averageWaittime = 0.0d;
		    if (k > 0) {
				averageWaittime = (s / k);
		    }
			measureList = new ArrayList();
			measureList.add(new Double(k));
			measureList.add(new Double(averageWaittime));					
			if(isDebug){		
			    System.out.println("["+this.getClass().getName()+"]-Final MeasureList ==>"+key+"-->"+measureList);
			    System.out.println("["+this.getClass().getName()+"]-dd table      ==>"+ddHash);	
			}
			addNewMeasure(key,measureList);
		    }
		}
		// Summary is added even when no rows came back, in which case it is [0.0, -5.0]. The
		// second value is always the fixed -5.
		ArrayList ml = new ArrayList();
        ml.add(new Double(sum));
        ml.add(new Double(-5));
        addNewMeasure("Summary",ml);
        System.out.println("summary  measureList :" + ml);
		} catch (Exception e) {
			logToErrorFile("Error :"," SybLockWaitTest execute query " ,e.toString());
			e.printStackTrace();
		} finally {
			if (rs != null) {
				closeRs(rs);
			}
			if (pstmt != null) {
				closeStmt(pstmt);
			}
			if (sybConn != null) {
				closeConn(sybConn);
			}
		}
	}
		
	/**
	 * Replaces the detail map so that rows from earlier calls are no longer offered for
	 * drill-down.
	 */
	public void freeTest(){		
		ddHash= new Hashtable();    	
	    }

	private SybConnection  getConnection(String host, String port, String username, String password,String charSet,String encryptPassword ) {
		    try {		
		   
		    	Class.forName(driver);
		        String url="jdbc:sybase:Tds:"+host+":"+port;
		        Properties props=new Properties();
		        props.put("user", username);
		        props.put("password", password);
		        props.put("charset", charSet);
		        props.put("IS_CLOSED_TEST", "INTERNAL");
		        props.put("REPEAT_READ", "false");
		        props.put("ENCRYPT_PASSWORD", encryptPassword);
		        
		        SybConnection sybConn =(SybConnection) DriverManager.getConnection(url,props);
		        // Auto-commit is turned off, and the connection is only read from and then closed.
		        sybConn.setAutoCommit(false);
		        return sybConn;
		    }catch (Exception ex) {
		    	logToErrorFile("Error :", "Exception while Connection ", ex.toString());    	
		    	ex.printStackTrace();
		    	
		    	return null;
		    }
	}
	
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception ex) {
		}
	}

	private void closeStmt(SybStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void closeConn(SybConnection con) {
		try {
			if (con != null) {		
				con.close();
				con = null;
			}		
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}	
	
	public static void main(String[] args) {
		int k = 0;
		SybLockWaitTest obj1 = new SybLockWaitTest(args);
		// Runs the test stand-alone every two seconds until the process is stopped. Each pass
		// builds its own connection.
		while(true){
			try {
				k = k + 1;				
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			obj1.computeMeasures(new Hashtable());
		}
	}
}
