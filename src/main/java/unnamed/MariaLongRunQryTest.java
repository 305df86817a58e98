package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MariaLongRunQryTest extends GenericTest {

private String dbName = "";
private String userName ="";
private String password="";
private String debugFlag = "";
private String mysqlURL = "";
private String elapsedTime="10";   //This variable elapsedTime is in seconds
private int elapsedInt=0;
private boolean debug = false;
private Properties props = null;
private ArrayList measureList = null;
private static String fieldSep = new String("");
private static String syncLock = new String("x");
public ArrayList longRunList = new ArrayList();

    /* Description: This Constructor sets the measure count
     * and gets all the input parameters configured in the test.
     */
public MariaLongRunQryTest(String args[]) {
    super(args);
    setMeasureCount(measureCount);
    props = new Properties();
    dbName = getValueForParam("database");
    userName =getValueForParam("user");
    password =getValueForParam("password");
    elapsedTime=getValueForParam("elapsed_time(seconds)");
    System.out.println("MariaLongRunQryTest elapsedTime: "+elapsedTime);
    debugFlag = getValueForParam("debug");
    if(dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none") ){
        dbName = "Performance_schema";
    }
	if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") ){
        userName = "";
    }
	if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") ){
        password = "";
    }
	    if(elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none") ){
        elapsedTime = "10";//As default elapsedTime
    }
	// A non-numeric threshold such as "abc" falls back to 10 seconds rather than failing
	// construction.
	try{
	elapsedInt=Integer.parseInt(elapsedTime);
	}catch(Exception e){
	elapsedInt=10;
	}
	System.out.println("MariaLongRunQryTest elapsedTime: "+elapsedInt);
	// Connects over the MySQL JDBC scheme with the configured host, port and database;
	// serverTimezone=UTC is passed on every connection.
	mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+"?serverTimezone=UTC";

	props.setProperty("user",userName);
	props.setProperty("password",password);
	System.out.println( "mysqlURL :"+mysqlURL+"user :"+userName+"password"+"****");
    // Double-checked so the separator is fetched once and shared by all instances; the second test
    // inside the lock stops two threads that both saw an empty value from both assigning it.
    if( fieldSep.length() == 0 ){
		synchronized( syncLock ){
		if( fieldSep.length() == 0 )
			fieldSep = new EgTesterInfo("agent").getDDSeparator1() ;
		}
	}
}

    /* Description: This function implements the short logic for
     * calculating a particular measures value. The results are
     * passed to addNewMeasure so that they will be sent to the core class.
     */

public void computeMeasures(Hashtable htTable) {
    		System.out.println("computeMeasures called");
		Connection con =null;
		Statement st =null;
		ResultSet rs=null;
		String elapsedTimeOfFirstRow="0";
		boolean firstRow=true;

		String query ="SHOW FULL PROCESSLIST";

		String driver = "com.mysql.cj.jdbc.Driver";  

		int longRunCount=0;

		try{
		Class.forName(driver);
		con = DriverManager.getConnection(mysqlURL,props);
		if (con == null){
		logToErrorFile("ERROR",entity,"Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
		return;	
		}   //if
		
		try{
		st=con.createStatement();
		}catch(Exception e){
			logToErrorFile("ERROR:",entity+" Failed to Create Statement "+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
			closeConn(con);
			e.printStackTrace();
			return;
		}


		rs=st.executeQuery(query);
		while(rs.next()){
		
		String id = rs.getString(1);
		String user= rs.getString(2);		
		String host = rs.getString(3);
		String db = rs.getString(4);
		String command = rs.getString(5);
		String time = rs.getString(6);
		String state= rs.getString(7);
		String info=rs.getString(8);
				

		//-------- If any field is missing use "-" (or 0 for the time)   ----
		System.out.println("id :"+id);
		// Empty, "null" and "NaN" values become "-" so every output line keeps the same number of
		// separated fields.
		id = (id == null || id.equalsIgnoreCase("null") || id.equalsIgnoreCase("") || id.equalsIgnoreCase("NaN") || id.length() == 0) ? "-" : id;
		user = (user == null || user.equalsIgnoreCase("null") || user.equalsIgnoreCase("") || user.equalsIgnoreCase("NaN") || user.length() == 0) ? "-" : user;
		host = (host == null|| host.equalsIgnoreCase("null") || host.equalsIgnoreCase("") || host.equalsIgnoreCase("NaN") || host.length() == 0) ? "-" : host;
		db = (db == null|| db.equalsIgnoreCase("null") || db.equalsIgnoreCase("") || db.equalsIgnoreCase("NaN") || db.length() == 0 ) ? "-" : db;
		command = (command== null|| command.equalsIgnoreCase("null") || command.equalsIgnoreCase("") || command.equalsIgnoreCase("NaN") || command.length() == 0) ? "-" : command;
		// A missing time becomes "0" so the integer parse below cannot fail on it; a non-numeric
		// time still throws and ends the whole pass.
		time = (time == null || time.equalsIgnoreCase("null") || time.equalsIgnoreCase("") || time.equalsIgnoreCase("NaN") || time.length() == 0) ? "0" : time;
		state = (state == null || state.equalsIgnoreCase("null") || state.equalsIgnoreCase("") || state.equalsIgnoreCase("NaN") || state.length() == 0 ) ? "-" : state;
		info = (info == null || info.equalsIgnoreCase("null") || info.equalsIgnoreCase("") || info.equalsIgnoreCase("NaN") || info.length() == 0) ? "-" : info;
			

		int timeInt=Integer.parseInt(time);
		
		
		
		// Only the first non-sleeping row's time is kept, and it is reported in seconds as the
		// process list gives it.
		if(firstRow && !command.equalsIgnoreCase("sleep") ){
		elapsedTimeOfFirstRow=time;
		firstRow=false;
		}

		// A query counts as long running when its time is at least the threshold, so with 10 a row
		// at exactly 10 is included; sleeping connections never count.
		if((timeInt>=elapsedInt) && !command.equalsIgnoreCase("sleep")){
		
		longRunCount+=1;
		
		String lineTosend = id+fieldSep+user+fieldSep+host+fieldSep+db+fieldSep+time+fieldSep+state+fieldSep+info;
		
		// Lines accumulate across calls until freeTest replaces the list; the detail upload reads
		// this public list.
		longRunList.add(lineTosend);

		}
		}//rs.next()
		double uptime=0;
		try{
		uptime=Double.parseDouble(elapsedTimeOfFirstRow);
		}catch(Exception e){}
		measureList = new ArrayList();
		// Measure order is the long-run count, then the first active row's time in seconds.
		measureList.add(new Double(longRunCount));
		measureList.add(new Double(uptime));
		if(debug)
		System.out.println("[MySqlLongRunQryTest]====>measureList............"+measureList);

		addNewMeasure(measureList);

		
		
		closeRS(rs);
		closeST(st);
		closeConn(con);
		}catch(Exception e){
		String appErr = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("ERROR",entity," Exception occurred in computeMeasures() for "+" targetHost :"+targetHost+"Port number :"+portNo+"Reporting Name :"+reportingName+"Error :"+appErr);
		e.printStackTrace();
		}finally{
		// Closing happens again here so resources are released on the exception path; closing
		// twice on success relies on each close helper swallowing errors.
		try{
		closeRS(rs);
		closeST(st);
		closeConn(con);
		}catch(Exception e){
		e.printStackTrace();
		}
		}

	}

     /* Description: This method will be called by the EG core
      * so that the user can free the memory occupied by any objects
      * created.
      */
    public void freeTest() {
	   // Starts a new empty list so the next pass does not resend the previous pass's detail
	   // lines.
	   longRunList = new ArrayList();
    }

    //To close the result-set
   void closeRS( ResultSet rs){
   // Any close failure is swallowed; setting the parameter to null has no effect outside this
   // method.
   try{if( rs != null )
   rs.close();
   rs = null;
   }catch(Exception e ){rs = null;}
   }
   //To close the statement
   void closeST( Statement st){
   try{if( st != null )
   st.close();
   st = null;
   }catch(Exception e ){st = null;}
   }
   //To close the connection
   void closeConn( Connection con){
   try{if( con != null )
   con.close();
   con = null;
   }catch(Exception e ){con = null;}
   }

    public static void main(String args[]) {
	new MariaLongRunQryTest(args).computeMeasures( new Hashtable());
    }
}
