/*
 * Measures, for each instance and each configured wait event, how many waits occurred and how much
 * wait time built up between polls. The constructor turns the include_event parameter into a
 * quoted SQL IN list. Each computeMeasures call reads cumulative totals from gv$system_event,
 * subtracts the previous call's table, reports waits, total seconds and average seconds per wait,
 * and then keeps the new table for the next call. Keys reported in the last poll are kept so that
 * a null connection still reports -1 for each of them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Description: Amount of time waited by event(s) in the single/multiInstance environment.
 */
public class OraRacResTimTest extends GenericTest
{
	private String oraSid ="";
	private String userName = "";
	private String userPasswd = "";
	private String excludePatterns = "";
	private String event = "";
	
	private boolean service = true;
	private String serviceName  = "";
	
	/**
	 * measureHash holds this poll's cumulative wait count and wait microseconds per key as a
	 * two-element list; preHash holds the previous poll's copy.
	 */
	Hashtable measureHash = null;
	Hashtable preHash = null;
	
	private static final double DEFAULT_MINUS_ONE = -1d;

 	/**
 	 * Keys reported by the last poll; when the next connection is null, each gets a list of
 	 * measureCount -1 values.
 	 */
 	private ArrayList prevInfoList = new ArrayList();

	public OraRacResTimTest( String[] args ) 
	{
		super( args );	
		setMeasureCount( measureCount );
		this.isDynamicInfoTest=true;
		oraSid = getValueForParam( "orasid" );
		userName = getValueForParam( "username" );
                if(userName == null)
                  userName = getValueForParam( "user" ); 
		userPasswd = getValueForParam( "password" );
		excludePatterns = getValueForParam( "exclude" );
		event = getValueForParam( "include_event" );
		preHash = new Hashtable();
		// include_event must be present. It is split on commas, each name is quoted with any
		// single quote doubled, and the trailing comma is cut, so a,b'c becomes 'a','b''c'.
		StringTokenizer st= new StringTokenizer(event, ",");
		String tempString="";
		// quote each event name for the SQL IN list, escaping embedded quotes
		while (st.hasMoreTokens()) 
			tempString = tempString+"'"+st.nextToken().replace("'", "''")+"'"+",";
		serviceName = getValueForParam( "servicename" );
           	if (tempString.endsWith(","))
			tempString=tempString.substring(0,tempString.lastIndexOf(","));

		event = tempString;
		
		if(oraSid == null)
		  oraSid = getValueForParam( "sid" );

		if( userName == null || userName.equalsIgnoreCase("NULL") ||userName.equalsIgnoreCase("none") || userName.length()==0)
                    userName  = "";
        	if( oraSid == null || oraSid.equalsIgnoreCase("NULL") ||oraSid.equalsIgnoreCase("none")|| oraSid.length()==0 )
			oraSid = "";
        	if( userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")|| userPasswd.length()==0)
			userPasswd = "" ;
		// With no usable service name, the service flag handed to the connection manager is false.
		if(serviceName == null || serviceName.equalsIgnoreCase("NULL")|| serviceName.equalsIgnoreCase("none")|| serviceName.length()==0)
			service = false;
	} 


	public void computeMeasures( Hashtable measures )
	{
		Connection con =null;
		Statement st  = null;
		ResultSet rs  = null;

		// Keys combine instance and event, so inst_id 1 and event log file sync give DB01_log file
		// sync; events in the Idle class are left out.
		StringBuffer sqlBuffer = new StringBuffer("select 'DB0'||inst_id||'_'||event" + " as inst");
		
		sqlBuffer.append(",");
		sqlBuffer.append("max(total_waits) total_waits");
		sqlBuffer.append(",");
		sqlBuffer.append("max(time_waited_micro) time_waited_micro");
		sqlBuffer.append(" from gv$system_event");
		sqlBuffer.append(" where wait_class != 'Idle'");
		sqlBuffer.append(" and");
		sqlBuffer.append(" event in (");
		sqlBuffer.append(event);
		sqlBuffer.append(")");
		sqlBuffer.append(" group by");
		sqlBuffer.append(" inst_id, event");
		sqlBuffer.append(" order by ");
		sqlBuffer.append("inst_id");
		String query = sqlBuffer.toString();
		if(debug)
			System.out.println("OraRacResTimTest............"+query);

		try 
		{
			measureHash =  new Hashtable();
			con = ConnectionManager.getOraClstrConn( entity,targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug );
			String key = null;
		
			if( con == null )
			{
				System.out.println("Connection is null ");
				logToErrorFile("[OraRacResTimTest] compute Measure()", "database conn is null ", "TargetHost"+this.targetHost );
				for(int i = 0; i<prevInfoList.size();i++)
				{
					ArrayList tempList = new ArrayList();
					key = (String)prevInfoList.get(i);
					for(int j = 0; j<this.measureCount;j++)
					{
						tempList.add(new Double(DEFAULT_MINUS_ONE));
					}
					
					System.out.println("Adding MeasureList :"+tempList);
					addNewMeasure(key,tempList);
				}
				return;
			}

        		// Cleared once a connection exists, before any query runs; if creating the
        		// statement then fails, the method returns with no measures and the list stays
        		// empty.
        		prevInfoList = new ArrayList();	

			try{
			st = con.createStatement();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error :", this.entity+" Failed to Create Statement targetHost:"+this.targetHost+" reportingName :"+ this.reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
				closeConn(con);
				return;
			}
			
			rs = st.executeQuery( query );

			while (rs.next())
            		{               
                    		ArrayList tempList = new ArrayList();
				key = (rs.getString(1)).trim();
				String tot_wait = rs.getString(2);
				String wait_time = rs.getString(3);
				// Both columns are parsed from text; time_waited_micro is in microseconds.
				tempList.add(new Double(tot_wait));
				tempList.add(new Double(wait_time));
				measureHash.put(key,tempList);
                    	}
			if(measureHash != null && measureHash.size()>0)
              		{
                   		Iterator itr = measureHash.keySet().iterator();
                   		while(itr.hasNext())
                   		{
					key = (String)itr.next();
					// Deltas are computed only when a previous snapshot of this key exists; otherwise,
					// as on the first poll, -5 is reported for all three values.
					if(preHash!=null && preHash.size()>0 && preHash.get(key)!=null)
					{
						
						ArrayList tempList = new ArrayList();
						ArrayList curlist = (ArrayList)measureHash.get(key);
						// A key that is new since the last poll has no previous list and is
						// handled by the else branch below.
						ArrayList prelist = (ArrayList)preHash.get(key);

						double curwaits = ((Double)curlist.get(0)).doubleValue();
						double curwaitTime = ((Double)curlist.get(1)).doubleValue();

						double prewaits = ((Double)prelist.get(0)).doubleValue();
						double prewaitTime = ((Double)prelist.get(1)).doubleValue();
						// For example, waits going from 100 to 150 and time from 2,000,000 to
						// 3,000,000 microseconds give 50 waits, 1 second, and an average of 20,000
						// microseconds, which is reported as 0.02 seconds.
						double totwait =  curwaits -prewaits;
						double totwaitTime = curwaitTime -prewaitTime;
						// A counter that went down gives -5 instead of a negative delta.
						if(totwait<0)
							totwait=-5;
						if(totwaitTime<0)
							totwaitTime=-5;

						double avg = -5;
						// The average needs both deltas to be positive; otherwise it stays at the
						// -5 sentinel.
						if(totwait>0&&totwaitTime>0)
						 avg = totwaitTime/totwait;

						tempList.add(new Double(totwait));
						tempList.add(new Double(totwaitTime/1000000));
						tempList.add(new Double(avg/1000000));
						if(debug)
						{
							System.out.println("[OraRacResTimTest]:====>info:=="+key);
							System.out.println("[OraRacResTimTest]:====>prewait:=="+prewaits);
                                	        	System.out.println("[OraRacResTimTest]:====>curwait:=="+curwaits);
							System.out.println("[OraRacResTimTest]:====>pretime:=="+prewaitTime);
							System.out.println("[OraRacResTimTest]:====>curtime:=="+curwaitTime);
							System.out.println("[OraRacResTimTest]:====>totWait:=="+totwait);
							System.out.println("[OraRacResTimTest]:====>totTime:=="+totwaitTime/1000000);
							System.out.println("[OraRacResTimTest]:====>average:=="+avg/1000000);
							System.out.println("[OraRacResTimTest]:====>tempList:=="+tempList);
						}
						addNewMeasure(key,tempList);
						prevInfoList.add(key);	
					
					}
					else
					{
						ArrayList tempList = new ArrayList();
						tempList.add(new Double(-5));
						tempList.add(new Double(-5));
						tempList.add(new Double(-5));
						addNewMeasure(key,tempList);
						prevInfoList.add(key);
					}
				}
			}
			if(debug)
			{
				System.out.println("preHash............"+preHash);
				System.out.println("measureHash..(current).........."+measureHash);
			}
			// A shallow clone of this poll's table. Keys missing from this poll drop out, so an
			// event that disappears and later returns starts again at -5.
			preHash = (Hashtable)measureHash.clone();
			closeRS(rs);
            		closeST(st);
			closeConn(con);
		} 

		catch( Exception e )  
		{
			// An exception adds one list of measureCount -1 values through the addNewMeasure
			// overload that takes no key, and preHash keeps its older contents.
			e.printStackTrace();
			logToErrorFile( "[OraRacResTimTest] compute Measure()", "Exception ", e.toString() );

                        ArrayList tempList = new ArrayList();
                        for(int j = 0; j<this.measureCount;j++)
                        {
				tempList.add(new Double(DEFAULT_MINUS_ONE));
                        }
			System.out.println("Adding MeasureList :"+tempList);
			addNewMeasure(tempList);
			return;
		}
		finally
       		{
            		closeRS(rs);
            		closeST(st);
			closeConn(con);
       		}
	}


	/**
	 * Closes the result set if there is one and swallows any close error; the null assignments
	 * only affect the local parameter.
	 */
	void closeRS(ResultSet rs)
	{
		try
		{
		if (rs == null) 
			{
			rs = null;}
        	else {
			rs.close();
			rs = null;}
		}
		catch(Exception e)
		{
			rs=null;
		}
	}


	/**
	 * Same pattern as closeRS, for a statement.
	 */
	void closeST(Statement st)
	{
		try
		{
		if (st == null) {
			st = null;}
        	else {
			st.close();
			st = null;}
		}
		catch(Exception e)
		{
			st=null;
		}
	}


	/**
	 * Same pattern as closeRS, for a connection.
	 */
	void closeConn(Connection con)
	{
		try
		{
		if (con == null) {
			con = null;}
		else {
			con.close();
			con = null;}
		}
		catch(Exception e)
		{
			con=null;
		}
	}


	/**
	*This method is for testing purpose only
	*/
	public static void main( String[] args ) 
	{
		// Runs a single poll, so every key reported gets the -5 first-poll values.
		OraRacResTimTest test = new OraRacResTimTest( args );
		Hashtable measures = new Hashtable();
		test.computeMeasures( measures );
	}
}
