/*
 * Counts the queries on a MySQL server that have been running for at least a configured number of
 * seconds, and collects one detail line per such query. The constructor reads the connection
 * settings, builds the JDBC URL and fills in a shared field separator once. Each computeMeasures
 * call opens a new connection, reads SHOW FULL PROCESSLIST, adds the count as the single measure
 * and appends detail lines to longRunList. MySqlLongRunQryTest_DD reads that list for upload, and
 * freeTest clears it; without freeTest, lines from earlier runs stay in the list.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MySqlLongRunQryTest extends GenericTest {
   private String dbName     		= "";
   private String userName   		= "";
   private String password  		= "";
   private String debugFlag			= "";
   private String mysqlURL   		= "";
   /**
    * Threshold in seconds as text, defaulting to "10"; elapsedInt holds its parsed value.
    */
   private String elapsedTime		= "10";
   private int elapsedInt			= 0;
   private boolean debug     		= false;
   private java.util.Properties props = null;
   private ArrayList measureList  = null;
   /**
    * Shared by all instances and filled once from EgTesterInfo; the empty string marks it as not
    * yet set.
    */
   private static String fieldSep = new String("");
   private static String sync0 = new String("x");
   /**
    * Detail lines for qualifying queries, read directly by MySqlLongRunQryTest_DD.
    */
   public ArrayList longRunList = new ArrayList();

   public MySqlLongRunQryTest(String[] argv)
   {
       super(argv);
       setMeasureCount(1);

       props = new java.util.Properties();
       dbName = getValueForParam("db");
       userName = getValueForParam("userName");
       password = getValueForParam("password");
       elapsedTime = getValueForParam("elapsedtime(secs)");
       debugFlag = getValueForParam("debug");


       // "NULL" and "none" in any case count as unset and become empty strings, so they never
       // reach the URL or the connection properties.
       if(dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none"))
          dbName = "";
       if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
          userName = "";
       if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
          password = "";
       if(elapsedTime == null || elapsedTime.equalsIgnoreCase("NULL") || elapsedTime.equalsIgnoreCase("none"))
          elapsedTime = "10";

       // A non-numeric threshold makes parseInt throw, so the constructor fails.
       elapsedInt = Integer.parseInt(elapsedTime);

       // An empty db gives a URL ending in "/" with no default schema.
       mysqlURL = "jdbc:mysql://"+targetHost+":"+portNo+"/"+dbName+ "?serverTimezone=UTC";

       if(debugFlag == null)
          debug = false;
       else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
          debug = true;
       else
          debug = false;


       props.setProperty("user",userName);
       props.setProperty("password",password);
       // Checked again inside the lock so that only one thread loads the separator when several
       // instances are built at the same time.
       if (fieldSep.length() == 0)
       {
                 synchronized (sync0)
                 {
                         if (fieldSep.length() == 0)
                         {
                                 EgTesterInfo info = new EgTesterInfo("agent");
                                 fieldSep = info.getDDSeparator1();
                         }
                 }
      }

      // Flag inherited from GenericTest.
      needAgentlessDD = true;
   }
   public void computeMeasures(Hashtable global) {
	  Connection conn = null;
      Statement st = null;
      ResultSet rs = null;
	  String QUERY = "SHOW FULL PROCESSLIST";
	  String driverClass  = "com.mysql.cj.jdbc.Driver";
	  int longRunningQueryCount = 0;

      try {
      	 Class.forName(driverClass);
      	 conn = DriverManager.getConnection(mysqlURL, props);
         st = conn.createStatement();
         rs = st.executeQuery(QUERY);

         // Columns are read by position in the order the process list returns them: id, user,
         // host, db, command, time, state, info.
         while(rs.next())
         {
		 	String ID = rs.getString(1);
			String USER = rs.getString(2);
			String HOST = rs.getString(3);
			String DB = rs.getString(4);
			String COMMAND = rs.getString(5);
			String TIME = rs.getString(6);
			String STATE = rs.getString(7);
			String INFO = rs.getString(8);

            // Missing, "null", "NaN" or empty values become "-" so each field in the detail line
            // is non-empty.
            if(ID == null || ID.equalsIgnoreCase("null")|| ID.equalsIgnoreCase("") || ID.equalsIgnoreCase("NaN") || ID.length() == 0)
            	ID = "-";


            if(USER == null || USER.equalsIgnoreCase("null")|| USER.equalsIgnoreCase("")|| USER.equalsIgnoreCase("NaN") || USER.length() == 0 )
                     USER = "-";

            if(HOST == null || HOST.equalsIgnoreCase("null")|| HOST.equalsIgnoreCase("")|| HOST.equalsIgnoreCase("NaN") || HOST.length() == 0 )
                     HOST = "-";

			if(DB == null || DB.equalsIgnoreCase("null")|| DB.equalsIgnoreCase("")|| DB.equalsIgnoreCase("NaN") || DB.length() == 0 )
                     DB = "-";

			if(COMMAND == null || COMMAND.equalsIgnoreCase("null")|| COMMAND.equalsIgnoreCase("")|| COMMAND.equalsIgnoreCase("NaN") || COMMAND.length() == 0 )
                     COMMAND = "-";

			// TIME falls back to "0" so the parseInt below has a number; a value that is still
			// non-numeric throws and is logged by the generic catch, with no measure added.
			if(TIME == null || TIME.equalsIgnoreCase("null")|| TIME.equalsIgnoreCase("")|| TIME.equalsIgnoreCase("NaN") || TIME.length() == 0 )
                     TIME = "0";

			if(STATE == null || STATE.equalsIgnoreCase("null")|| STATE.equalsIgnoreCase("")|| STATE.equalsIgnoreCase("NaN") || STATE.length() == 0 )
                     STATE = "-";

			if(INFO == null || INFO.equalsIgnoreCase("null")|| INFO.equalsIgnoreCase("")|| INFO.equalsIgnoreCase("NaN") || INFO.length() == 0 )
                     INFO = "-";

			// Idle sessions report command Sleep and are skipped. With a threshold of 10, a Query
			// row with time 12 counts, while a Sleep row with time 30 does not.
			if(Integer.parseInt(TIME) >= elapsedInt && !COMMAND.equalsIgnoreCase("sleep")){
				longRunningQueryCount++;
				// COMMAND is left out of the detail line; the seven fields are joined with the
				// shared separator.
				String dataLine=ID+fieldSep+USER+fieldSep+HOST+fieldSep+DB+fieldSep+TIME+fieldSep+STATE+fieldSep+INFO;
				longRunList.add(dataLine);
			}
          }

		  ArrayList<Double> value=new ArrayList<Double>();
          value.add(new Double(longRunningQueryCount));

		  if(debug)
			System.out.println("[MySqlLongRunQryTest]====>measureList............" + value);

		  addNewMeasure(value);

		  // The same resources are closed again in finally; the close helpers skip null and ignore
		  // errors, so the second close does no harm.
		  closeRS(rs);
		  closeST(st);
		  closeConn(conn);
      } catch (SQLException sqe) {
			System.out.println("Could not connect to the database: " + sqe.getMessage());
	  }catch(Exception ex){
			logToErrorFile("[MySqlLongRunQryTest] compute Measure()", "Exception while uploading ", ex.toString());
	  }finally{
			try{
				closeRS(rs);
	      		closeST(st);
	      		closeConn(conn);
			}catch(Exception e){
	     		e.printStackTrace();
			}
	    }
   }
   /**
    * Starts a new list, dropping the detail lines collected by earlier runs.
    */
   public void freeTest() {
	  longRunList = new ArrayList();
   }

   /**
    * Closes the result set if one was opened, ignoring any error from close.
    */
   void closeRS(ResultSet rs)
   {
        try
        {
                if(rs != null)
                        rs.close();
                rs = null;
        }
         catch(Exception e) {}
         finally {rs = null;}
   }
   void closeST(Statement st)
   {
        try
        {
                if(st != null)
                        st.close();
                st = null;
        }
        catch(Exception e) {}
        finally {st = null;}
   }
   void closeConn(Connection conn)
   {
        try
        {
                if(conn != null)
                        conn.close();
                conn = null;
        }
         catch(Exception e) {}
         finally {conn = null;}
   }

   /**
    * Runs a single measurement from command-line arguments with an empty globals table.
    */
   public static void main(String[] args)
   {
        Hashtable global = new Hashtable();
        MySqlLongRunQryTest MysqlTest1 = new MySqlLongRunQryTest(args);

        MysqlTest1.computeMeasures(global);
   }
}
