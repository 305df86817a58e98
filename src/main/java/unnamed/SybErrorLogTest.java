/*
 * Counts entries added to the Sybase monErrorLog table since the previous poll, in severity bands
 * 10 to 16, 17 to 18 and 19 to 26, and reports the three counts plus their sum. Each counted row
 * is also joined into a "~!~"-separated string and kept in that band's list. prevTime carries the
 * server time from the last row of the previous poll and filters the next query, so the first poll
 * only records that time and reports zeros. freeTest clears the lists, which otherwise grow across
 * polls. In passive mode a failed query reports -5 for all four measures.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SybErrorLogTest extends GenericTest
{
	public String user;
	public String passwd;	
	public String s_debug = "false";
	private boolean isDebug = false;
	
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	private static final int i_measureCount = 4;
	
	/**
	 * Server getdate() text from the last row of the previous poll; empty until a poll returns at
	 * least one row.
	 */
	private String prevTime = "";
	/**
	 * Reported only on the failure path, which runs only when isPassive is set, where this value
	 * becomes -5.0.
	 */
	private double defValue = -1.0;
	
    /**
     * Public detail lists: rows are appended on each poll and kept until freeTest replaces the
     * lists.
     */
    public ArrayList ddSeverity10To16List = new ArrayList();
	
	public ArrayList ddSeverity17To18List = new ArrayList();
	
	public ArrayList ddSeverity19To26List = new ArrayList();
	
	private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "false";
	private boolean isCharsetProcNeeded = false;
	
	/**
	 * Constructor.
	 * @param args array of String arguments.
	 */
	public SybErrorLogTest(String args[])
    {
		super(args);
		setMeasureCount(i_measureCount);
		
		user = this.getValueForParam("user");
		passwd = this.getValueForParam("password");
		s_debug = this.getValueForParam("isdebug");
		
	       try
	       {
	    	   isDebug = (new Boolean(s_debug)).booleanValue();
	       }
	       catch(Exception e)
	       {
	    	   e.printStackTrace();
	    	   isDebug = false;
	       }
		
		charSet = this.getValueForParam("charset");
		encryptPassword = this.getValueForParam("encrypt_password");
		// The null test comes first so trim is never called on null; a blank, "NULL" or "none"
		// charset falls back to iso_1 and asks for a lookup on the first poll.
		if(charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none") )
		{
			this.isCharsetProcNeeded = true;
			charSet = defaultCharSet;
		}
		// Only "y", "yes" or "true", in any case and with surrounding spaces, turns password
		// encryption on; any other value, or none, gives "false".
		if(encryptPassword != null )
		{
			if(encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true") )
			{
				encryptPassword = "true";
			}
			else
			{
				encryptPassword = "false";
			}
		}
		else
		{
			encryptPassword = "false";
		}
		
	    if(isPassive)
	    	defValue = -5.0;
    }
    
	/**
	 * Implementation of the method from <i>GenericTest</i> class. 
	 * Populates <i>measures</i> Hashtable reference with key value pairs. 
     */
    public void computeMeasures(Hashtable measures)
    {
    	if( isCharsetProcNeeded && isFirstTime )
    	{
    		String tmpCharSetStr = SybDbStats.getCharSetName(targetHost,portNo,user,passwd,charSet,encryptPassword,driver,false);
    		System.out.println(" charSetName :"+tmpCharSetStr);
    		// An empty lookup result ends this poll with no measures and leaves isFirstTime true,
    		// so the next call tries again.
    		if(tmpCharSetStr == null || tmpCharSetStr.length() <= 0 )
    		{
    			isFirstTime = true;
    			return ;
    		}
    		else
    		{
    			charSet = tmpCharSetStr;
    			isFirstTime = false;
    		}
    	}
    	SybConnection conn  = getConnection(targetHost,portNo,user,passwd,charSet,encryptPassword);   	
    	SybStatement stmt = null;
    	ResultSet rs = null;    	
		
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append(" select SPID, KPID, ");
    	sb.append("  EngineNumber, ErrorNumber ");
    	sb.append(", Severity, State, Time ");
    	sb.append(", getdate() as cur_date ");
    	sb.append(", ErrorMessage from monErrorLog ");
    	
    	// Only rows strictly later than the previous poll's server time are read; the first poll
    	// reads the whole table.
    	if( prevTime!=null && prevTime.length()>0 )
    		sb.append(" where Time > '"+prevTime+"' ");
    	
    	String query = sb.toString(); 
    	
    	if(isDebug)
    	    System.out.println("[" + getClass().getName() + "]-Query String ::: "+query);
    	
    	// A null connection was already logged by getConnection; the poll ends with no measures.
    	if( conn==null )
    		return;
    	
    	try
        {
    		stmt =(SybStatement)conn.createStatement();
		}
      catch (Exception e1)
       {
		    e1.printStackTrace();
		    // The finally block below is not reached from here, so the connection is closed before
		    // returning.
		    if(conn != null)closeConn(conn);
		    return;
	    }        
        
    	try
    	{
    		
    		String s_spid = "";
    		String s_kpid = "";
    		String s_engNum = "";
    		String s_errNum = "";
    		String s_time = "";
    		String s_curTime = "";
    		String s_state = "";
    		String s_errMsg = "";
    	
    		int i_severity = 0;
    		
    		double d_nameType10To16 =0;
    		double d_nameType17To18 =0;
    		double d_nameType19To26 =0;
    		
    		rs = stmt.executeQuery(query);
    		
    		while(rs.next())
    		{
    		
    			s_spid = rs.getString(1);
    			s_kpid = rs.getString(2);
    			s_engNum = rs.getString(3);
    			
    			s_errNum = rs.getString(4);
    			
    			i_severity = rs.getInt(5);
    			s_state = rs.getString(6);
    			s_time = rs.getString(7);
    			s_curTime = rs.getString(8);
    			s_errMsg = rs.getString(9);
    			
    			// The row's cur_date column is not included in the detail string.
    			String outStr = s_spid + "~!~" + s_kpid + "~!~" + s_engNum
    			     + "~!~" + s_errNum + "~!~" + i_severity
    			     + "~!~" + s_state + "~!~" + s_time
    			     + "~!~" + s_errMsg; 
    			if(isDebug)
    			{
    			    System.out.println("[" + getClass().getName() + "]- ::: Query Output :::");
    			    System.out.println("[" + getClass().getName() + "]- spid : "+s_spid + "-kpid : " + s_kpid);
    			    System.out.println("[" + getClass().getName() + "]- engNum : "+s_engNum + "-errNum : " + s_errNum);
    			    System.out.println("[" + getClass().getName() + "]- i_severity : "+i_severity + "-state : " + s_state );
    			    System.out.println("[" + getClass().getName() + "]- time : "+s_time + "-curTime : " + s_curTime+ "-errMsg : " + s_errMsg );
    			}
    			// Rows on the first poll are not counted, since they predate the baseline.
    			if( prevTime!=null && prevTime.length()>0 )
    			{    				
    				// Example: severity 14 counts in the first band, 17 in the second, 21 in the
    				// third; 9 or 27 are in no band and are not counted.
    				if(i_severity>=10 && i_severity<=16 )
    				{
    					d_nameType10To16++;
    					ddSeverity10To16List.add(outStr);
    				}
    				else if(i_severity>=17 && i_severity<=18 )
    				{
    					d_nameType17To18++;
    					ddSeverity17To18List.add(outStr);
    				}
    				else if(i_severity>=19 && i_severity<=26 )
    				{
    					d_nameType19To26++;
    					ddSeverity19To26List.add(outStr);
    				}
    				
    			}    			
    		}
    		
    		// s_curTime comes from the last row; with no rows it stays empty and prevTime keeps
    		// its old value.
    		if(s_curTime.length()>0)
    			prevTime = s_curTime;    		
    		
    		
    		
			if(isDebug)
			{			
				System.out.println("[" + getClass().getName() + "]-ddSeverity10To16List ===>"+ddSeverity10To16List);
				System.out.println("[" + getClass().getName() + "]-ddSeverity17To18List ===>"+ddSeverity17To18List);
				System.out.println("[" + getClass().getName() + "]-ddSeverity19To26List ===>"+ddSeverity19To26List);
			}
    		// The order of the four values is the order of the measures: bands 10 to 16, 17 to 18,
    		// 19 to 26, then their total.
    		ArrayList measureList = new ArrayList();
    		measureList.add(new Double(d_nameType10To16));
    		measureList.add(new Double(d_nameType17To18));
    		measureList.add(new Double(d_nameType19To26));
    		// Example: 3, 1 and 0 entries give a total of 4.
    		Double dlTotalCount = new Double(d_nameType10To16+d_nameType17To18+d_nameType19To26);
    		measureList.add(dlTotalCount);
    		if(isDebug)
			{			
				System.out.println("[" + getClass().getName() + "]-Final MeasureList ===>"+ measureList);
			}
    		addNewMeasure(measureList);
    		
       } 
    	catch(Exception e)
    	{
    		this.logToErrorFile("Error :" , "SybErrorLogTest Execute Query ",e.toString());
    		e.printStackTrace();
    		// Report default values when the query fails.
    		if(isPassive)
    		{
    			ArrayList measureList = new ArrayList();
        		measureList.add(new Double(defValue));
        		measureList.add(new Double(defValue));
        		measureList.add(new Double(defValue));
        		measureList.add(new Double(defValue));
        		
        		addNewMeasure(measureList);
    			
    		}
    		
		}
    	finally
		{
    		// Closes in reverse order of opening, whichever step failed.
    		if(rs!=null){closeRs(rs); rs=null;}
    		if(stmt!=null){closeStmt(stmt); stmt=null;}
    		if(conn!=null){closeConn(conn); conn=null;}
		}

    }
	
	/**
	 * Replaces the three detail lists with new empty ones; prevTime and the count measures are
	 * unaffected.
	 */
	public void freeTest()
	{
		ddSeverity10To16List = new ArrayList();
		ddSeverity17To18List = new ArrayList();
		ddSeverity19To26List = new ArrayList();
	}
	
	/**
	 * Builds a jdbc:sybase:Tds:host:port URL with user, password, charset and encryption flag,
	 * turns autocommit off, and returns null after logging any failure.
	 */
	private SybConnection getConnection(String strHostName_p,String strPortNum_p, String strUser_p,String strPasswrd_p,
								String charset_p , String encrptPasswd_p)
	 {
	     SybConnection conn  = null;
	     
	     try 
	     {
             Class.forName(driver);
             String     URL         = "jdbc:sybase:Tds:" + strHostName_p + ":" + strPortNum_p;
             Properties properties  = null;
             properties = new Properties();
             properties.put("user",                  strUser_p);
             properties.put("password",              strPasswrd_p);
             properties.put("charset",				 charset_p);
             properties.put("IS_CLOSED_TEST", "INTERNAL");
             properties.put("REPEAT_READ", "false");
             properties.put("ENCRYPT_PASSWORD",encrptPasswd_p);
             conn = (SybConnection)DriverManager.getConnection(URL,properties);
             conn.setAutoCommit(false);
             }
       catch(Exception e)
       {
    	   this.logToErrorFile("Error :", "SybErrorLogTest Exception while Connection ", e.toString());
           e.printStackTrace();
           return null;
       }
     return conn;
      
    }      
	/**
	 * Close errors are ignored; setting rs to null only clears the local parameter.
	 */
	private void closeRs(ResultSet rs)
	{
    	if(rs!=null)
    	{ 
    		try
    		{
    			rs.close();
    			rs=null;
    		}
    		catch(Exception ig)
    		{}
    	}
    	return ;
	}
    
    /**
     * Exceptions and other Throwables from close are printed, not rethrown.
     */
    private void closeStmt(SybStatement stmt)
    {
    	if(stmt!=null)
    	{ 
    		try
    		{
    			stmt.close();
    			stmt=null;
    		}
    		catch(Exception ig)
    		{
    			ig.printStackTrace();
    		}
    		catch(Throwable follow)
    		{
    			follow.printStackTrace();
    		}
    	}
    	return;
    }
    
    private void closeConn(SybConnection conn)
    {
    	if(conn!=null)
    	{ 
    		try
    		{
    			conn.close();
    			conn=null;
    		}
    		catch(Exception ig)
    		{
    			ig.printStackTrace();
    		}
    		catch(Throwable follow)
    		{
    			follow.printStackTrace();
    		}
    	}
    	
    	return;
    }

    /**
     * Runs a single poll; with prevTime still empty, a successful query reports four zeros.
     */
    public static void main(String args[])
    {
    	SybErrorLogTest sybErrTst = new SybErrorLogTest(args);
    	sybErrTst.computeMeasures(new Hashtable());
    }
}
