/*
 * Runs one SQL query against a database reached through the SAP DB JDBC driver and returns its
 * rows as a list of column-name-to-string maps, timing the query execution. The connection
 * settings are read once in the constructor. getOutput connects through dbConnect, executes the
 * query, copies the rows and then calls dbDisConnect in a finally block. The connection,
 * statement, result set and respTime live in instance fields shared by these methods, and
 * subclasses read respTime after calling getOutput.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class DbBaseTest extends GenericTest {
    /**
     * Divisor that subclasses apply to positive size readings before reporting them.
     */
    protected final static double MB = 1024.0 ;
    /**
     * Converts the elapsed milliseconds measured around executeQuery into seconds.
     */
    protected final static double SECS = 1000.0 ;
    /**
     * Lock object for getOutput; as a static final string constant it is one object for every
     * instance, so only one getOutput body runs at a time across all subclasses.
     */
    protected final static String Db = "Db" ;
    /**
     * Stored in place of SQL NULL column values, since Hashtable rejects null values; later
     * numeric parsing fails on it.
     */
    protected final static String NA = "NA" ;
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    ResultSetMetaData rsmd = null ;
    String dbName = null ;
    String username = null ;
    String password = null ;
    String host = null ;
    String port = null ;
    double respTime = 0.0 ;
    
    /**
     * Takes the database name and credentials through getValueForParam, and host and port from the
     * inherited targetHost and portNo.
     */
    public DbBaseTest(String []args){
        super(args);
        dbName = getValueForParam("databasename") ;
        username = getValueForParam("username") ;
        password = getValueForParam("password") ;
        host = targetHost ;
        port = portNo ;        
    }
    
    /**
     * Opens conn from the constructor's settings; every failure is printed and reported as false
     * rather than thrown.
     */
    private boolean dbConnect() {
        try{
            Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
            conn = DriverManager.getConnection("jdbc:sapdb://" + host + ":"
                    + port + "/" + dbName, username, password);
            if (conn == null) {
                return false ;
            }
            else
                return true ;
        }
       catch(ClassNotFoundException ex){
           System.out.println("class exception:"+ ex.getMessage()) ;
           return false ;
       }
       catch( SQLException e ) {
           System.out.println("SQL exception:"+ e.getMessage()) ;
           return false ;
       }
       catch( Exception e ) {
           System.out.println("exception:"+ e.getMessage()) ;
           return false ;
       }
    }
    
    /**
     * Returns one Hashtable per row, mapping each column name to its string value. Returns null
     * only when connecting fails, and then sets respTime to -5.0. A failure while executing or
     * reading prints a message and returns the rows copied so far, possibly none, and respTime is
     * left unchanged if executeQuery itself threw.
     */
    public ArrayList getOutput(String query) {
        ArrayList allrows = new ArrayList() ;
        String [] rowItem = null ;
        synchronized(Db) {
           try {
               if (!dbConnect()) {
                   respTime = -5.0 ;
                   return null ;
               }
               stmt = conn.createStatement();
               // Timing covers executeQuery only, not connecting or reading rows; for example, 250
               // ms gives respTime 0.25.
               long startTime = System.currentTimeMillis() ;
               rs = stmt.executeQuery(query) ;
               long elapsedTime = System.currentTimeMillis() - startTime ;
               respTime = elapsedTime / SECS ;
               rsmd = rs.getMetaData() ;
               int colCount = rsmd.getColumnCount() ;
               String [] name = null ;
               String [] val = null ;
               while(rs.next()) {
                   Hashtable ht = new Hashtable() ;
                   for(int col=1; col <= colCount; col++) {
                       String colname = rsmd.getColumnName(col) ; 
                       String colval = rs.getString(colname) ;
                       if (colval == null)
                           colval = NA ;
                       ht.put(colname,colval) ;
                   }
                   allrows.add(ht) ;
               }           
           }
           catch(Exception e) {
               System.out.println("unable to run query :" +e.getMessage()) ;
           }
           finally{
              // Runs on every path, including the early null return, so each query closes its
              // connection.
              dbDisConnect() ;
           }
        }
        return allrows ;
    }

    /**
     * Closes the result set, the statement and the connection in that order, ignoring
     * SQLException.
     */
    public void dbDisConnect() {
        try {
            if (rs != null)
                rs.close();
            if (stmt != null)
                stmt.close();
            if (conn != null)
                conn.close();
        } catch (SQLException ex) {
        }

    }

}
