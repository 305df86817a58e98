/*
 * Polls a Sybase server's monEngine table over JDBC and reports, for each engine, CPU, system,
 * user and idle time as percentages of the wall-clock interval since the previous poll. The
 * constructor reads connection parameters and builds the query once. Each computeMeasures call
 * opens a fresh connection, reads one row per engine and compares it with the readings kept in
 * prevHash and the server time kept in prevTimeSecs from the previous successful call. The first
 * successful call only stores this baseline, so engine measures appear from the second call on.
 * When no charset is configured, a charset name is first looked up through SybDbStats.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class SybEngineTest extends GenericTest
{
	private String user;
	private String passwd;	
	private String s_debug = "false";
	private boolean isDebug = false;
	private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
	private static final int i_measureCount=4;
	/**
	 * Maps an engine number string to a list of four Double counters (cpu, system, user, idle)
	 * from the previous poll; replaced by a clone of the current readings after each query that
	 * completes without an exception.
	 */
	private Hashtable prevHash = new Hashtable();

	/**
	 * Server getdate() text from the last row of the current poll; prevTimeSecs holds the same
	 * value from the previous poll, and getFreqSecs turns both into seconds.
	 */
	private String curTimeSecs = "";
	private String prevTimeSecs = "";

	private String query = "";
	
	/**
	 * Stays true until the charset lookup returns a non-empty name, so a failed lookup is retried
	 * on the next call.
	 */
	private boolean isFirstTime = true;
	private String defaultCharSet = "iso_1";
	private String charSet = "";
	private String encryptPassword = "false";
	private boolean isCharsetProcNeeded = false;
	
	/**
	 * Constructor.
	 * @param args array of String arguments.
	 */
	
	public SybEngineTest(String args[])
	{
		super(args);
		setMeasureCount(i_measureCount);
		isDynamicInfoTest=true;
		user = this.getValueForParam("user");
		passwd = this.getValueForParam("password");
		s_debug = this.getValueForParam("isdebug");
		charSet = this.getValueForParam("charset");
		encryptPassword = this.getValueForParam("encrypt_password");
		// The null test comes first so trim is never called on null; a blank, "NULL" or "none"
		// charset falls back to iso_1 and asks for a lookup on the first poll.
		if(charSet == null || charSet.trim().length() == 0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none") )
		{
			this.isCharsetProcNeeded = true;
			charSet = defaultCharSet;
		}
		if(encryptPassword != null )
		{
			// Only "y", "yes" or "true", in any case and with surrounding spaces, turns password
			// encryption on; any other value, or none, gives "false".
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
		
	       try
	       {
	    	   // Boolean(String) gives true only for "true" in any case, and false for null or any
	    	   // other text.
	    	   isDebug = (new Boolean(s_debug)).booleanValue();
	       }
	       catch(Exception e)
	       {
	    	   e.printStackTrace();
	    	   isDebug = false;
	       }
		StringBuffer strb = new StringBuffer();
		
		// The column order matters: rows are read by position 1 to 6 in computeMeasures.
		strb.append(" select EngineNumber engine_no, CPUTime cpu_time, ");
		strb.append(" SystemCPUTime sys_cpu_time, UserCPUTime user_cpu_time, ");
		strb.append(" IdleCPUTime idle_cpu_time, getdate()  as cur_date from monEngine ");
		
		query = strb.toString();
		
		System.out.println(entity + " query " + query);
		
		
		System.out.println(entity + " Inside Constructor ");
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
		SybConnection conn = getConnection(targetHost,portNo,user,passwd,charSet,encryptPassword);
	   	SybStatement stmt = null;
	   	ResultSet rs   = null;
	   	if(conn == null)
		{			
    		return;
    	}
	   	
	   	try 
	   	{
			stmt = (SybStatement)conn.createStatement();
		} 
	   	catch (Exception e1) 
	   	{			
			e1.printStackTrace();
			// The finally block below is not reached from here, so the connection is closed before
			// returning.
			if(conn != null)closeConn(conn);
			return;
		}
	
		// current readings per engine
		Hashtable temp_hash = new Hashtable();
		ArrayList measureList = new ArrayList();
		
		String col1 = "";
		double d_cpu     = 0;
		double d_sysCpu = 0;
		double d_userCpu = 0;
		double d_idleCpu = 0;
		
		try
		{
			rs = stmt.executeQuery(query);
			
			// Engine numbers are the keys, so a repeated engine number keeps only its last row;
			// curTimeSecs likewise ends up with the last row's timestamp.
			while(rs.next())
			{
				col1 = rs.getString(1);
				d_cpu     		= rs.getDouble(2);
				d_sysCpu 		= rs.getDouble(3);
				d_userCpu       = rs.getDouble(4);
				d_idleCpu       = rs.getDouble(5);
				curTimeSecs 	= rs.getString(6);
				
				ArrayList cur_arr = new ArrayList();					
				cur_arr.add(new Double(d_cpu));
				cur_arr.add(new Double(d_sysCpu));
				cur_arr.add(new Double(d_userCpu));
				cur_arr.add(new Double(d_idleCpu));					
				
				temp_hash.put(col1,cur_arr);				
			}
			// An empty prevHash means there is no baseline yet: nothing is reported and the
			// current readings only become the baseline.
			if(prevHash!=null && prevHash.size()>0)
			{
				for(Enumeration en=temp_hash.keys();en.hasMoreElements();)
				{
					col1=(String)en.nextElement();				
					ArrayList cur_arr = (ArrayList)temp_hash.get(col1);
					ArrayList pre_arr = (ArrayList)prevHash.get(col1);
					ArrayList tmpList = new ArrayList();
					
					// An engine absent from the previous poll gets no measure this time; its
					// readings become the baseline for the next poll.
					if(pre_arr==null)
					{
						continue;
					}
					
					// -5.0 is reported for all four values when the elapsed time is not positive.
					double cPercentage = -5.0;
					double sPercentage = -5.0;
					double uPercentage = -5.0;
					double iPercentage = -5.0;
					
					double currentCPUCyclesinSec = 0, prevCPUCyclesinSec = 0;
					
					d_cpu     = 0.0;
					d_sysCpu  = 0.0;
					d_userCpu = 0.0;
					d_idleCpu = 0.0;
					
					double prevSysCpu  = 0.0;
					double prevUserCpu = 0.0;
					double prevIdleCpu = 0.0;
					
					double dTotalCpuTimeSys = 0.0;
					double dTotalCpuTimeUser = 0.0;
					
					d_cpu     = ((Double)cur_arr.get(0)).doubleValue();
					currentCPUCyclesinSec = d_cpu;
					
					prevCPUCyclesinSec    = ((Double)pre_arr.get(0)).doubleValue();
					
					d_sysCpu = ((Double)cur_arr.get(1)).doubleValue();
					prevSysCpu = ((Double)pre_arr.get(1)).doubleValue();
					
					d_userCpu = ((Double)cur_arr.get(2)).doubleValue();
					prevUserCpu = ((Double)pre_arr.get(2)).doubleValue();
					
			        d_idleCpu = ((Double)cur_arr.get(3)).doubleValue();
			        prevIdleCpu = ((Double)pre_arr.get(3)).doubleValue();
					
					
					double dTimeInMilliSecs = 0, dTimeInSecs = 0;
					double  frequencyInSecsBD = getFreqSecs( curTimeSecs );
					double  prevFrequencyInSecsBD = getFreqSecs( prevTimeSecs );
					
					// If the current server time is earlier than the previous one, dTimeInSecs
					// stays 0 and all four values stay -5.0.
					if( frequencyInSecsBD >= prevFrequencyInSecsBD )
						dTimeInSecs = frequencyInSecsBD -  prevFrequencyInSecsBD;
					
					
					if(dTimeInSecs > 0 )
					{
						double sypaseVersionNotSupportedPercentage = -5;
						// A counter that went down since the last poll yields -5 for that value.
						// Example: system time 120 before and 150 now over 60 seconds gives (30 /
						// 60) * 100 = 50.
						if(d_sysCpu >= prevSysCpu)
						{
							// difference of system cpu time
							dTotalCpuTimeSys = d_sysCpu - prevSysCpu;		
							sPercentage = ((dTotalCpuTimeSys/dTimeInSecs)*100);
						}
						else
						{
							sPercentage = sypaseVersionNotSupportedPercentage;	
						}
						
						if(d_userCpu >= prevUserCpu)
						{
							dTotalCpuTimeUser = d_userCpu - prevUserCpu;
							uPercentage = ((dTotalCpuTimeUser/dTimeInSecs)*100);
						}
						else
						{
							uPercentage = sypaseVersionNotSupportedPercentage;
						}
						
						if(d_idleCpu >= prevIdleCpu)
						{
							iPercentage = ((d_idleCpu  - prevIdleCpu)/dTimeInSecs)*100;
						}
						else
						{
							iPercentage = sypaseVersionNotSupportedPercentage;
						}
					
						// Uses the system and user deltas; a delta left at 0 because its counter
						// went down adds nothing. Example: system delta 30 and user delta 15 over
						// 60 seconds gives 75.
						cPercentage = (((dTotalCpuTimeSys + dTotalCpuTimeUser)/dTimeInSecs)*100);
						
					}
					// the CPU usage as percentage.
					tmpList.add(new Double(cPercentage));
					// the system CPU time as percentage.
					tmpList.add(new Double(sPercentage));
					// the user CPU time as percentage.
					tmpList.add(new Double(uPercentage));
					// the idle CPU time as percentage
					tmpList.add(new Double(iPercentage));
					
					// Measures are keyed per engine, for example "Engine0" for engine number 0.
					String engine = "Engine"+col1;
					if(isDebug)
					    System.out.println("[" + getClass().getName() + "]-Final MeasureList : "+engine + "-->"+tmpList);
					addNewMeasure(engine,tmpList);

				}
			}
			// Runs only when the query and loop finish; after an exception the old baseline stays,
			// so the next interval covers both polls.
			prevHash=(Hashtable)temp_hash.clone();
			prevTimeSecs = curTimeSecs;
		}
		catch(Exception e)
		{
			this.logToErrorFile("Error :" , " SybEngineTest execute query ",e.toString());
			e.printStackTrace();
		}
		finally
		{
			// Closes in reverse order of opening, whichever step failed.
			if(rs!=null) {closeRs(rs); rs=null;}
			if(stmt!=null){closeStmt(stmt); stmt=null;}
			if(conn!=null){closeConn(conn); conn=null;}
		}	
	}
	
	
	/**
	 * Builds a jdbc:sybase:Tds:host:port URL with user, password, charset and encryption flag,
	 * turns autocommit off, and returns null after logging any failure.
	 */
	private SybConnection getConnection(String strHostName_p,String strPortNum_p, String strUser_p,String strPasswrd_p
			, String charset_p , String encrptPasswd_p)
	{
		 SybConnection conn = null;   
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
	    	   this.logToErrorFile("Error :", "Exception while Connection ", e.toString());
	           e.printStackTrace();
	           return null;
	       }
	     return conn;
	}

	// Converts a timestamp string to whole seconds since the epoch
	private double getFreqSecs( String curTS )
	{
		// Expects text such as a getdate() value in this pattern; parse with a ParsePosition
		// returns null on a mismatch, and the getTime call then throws into computeMeasures's
		// catch, which skips the baseline update. getTime()/1000 is long division, so 1500 ms
		// becomes 1.0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		Date currentDate =  sdf.parse(curTS, new ParsePosition(0));
		double  frequencyInSecs = currentDate.getTime()/1000;
		return frequencyInSecs;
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
	  * Runs a single poll; with no baseline yet it reports no engine measures.
	  */
	 public static void main(String args[])
	    {
		 SybEngineTest SybEngine = new SybEngineTest(args);
		 Hashtable measures = new Hashtable();
		 SybEngine.computeMeasures(measures);
	    }
	
	
}
