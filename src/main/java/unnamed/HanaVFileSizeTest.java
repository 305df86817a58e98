/*
 * Samples volume file usage on the database host that this test connects to, and reports one
 * measure row per host, port, file type and service. The first successful call opens a connection
 * and reads the host of that same connection, keeping it lowercased as a filter; later calls skip
 * that step. Each call then queries the volume files of that host and groups the rows. It sums
 * used megabytes, averages the used percentage, and derives a growth rate per second from the sum
 * that the previous call left in prevUsedSizeMB. Every query opens its own connection and closes
 * it in a finally block.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class HanaVFileSizeTest extends GenericTest
{
  private static final int VOL_FILE_SIZE_MEASURE_COUNT = 3;

  /**
   * Login values read from the test parameters; null, "NULL" and "none" in any case become an
   * empty string before use.
   */
  private String userName = "", password = "";

  /**
   * Formatter used only by roundDouble; the constructor sets it to at most two decimal places with
   * a dot separator.
   */
  private DecimalFormat df;
  private DecimalFormatSymbols dfs;

  /**
   * Lowercased, trimmed host name used in the WHERE clause; it stays empty until getHanaHostName
   * finds a row.
   */
  private String hostNameToFilter = "";
  /**
   * Stays true until a non-empty host name has been found, so a failed lookup is retried on the
   * next computeMeasures call.
   */
  private boolean checkHostName = true;
  /**
   * Unrounded summed used MB from the previous call, keyed like the measures; it is the baseline
   * for the per-second rate.
   */
  private Hashtable prevUsedSizeMB = new Hashtable();

  public HanaVFileSizeTest( String[] metricPaths )
  {
    super( metricPaths );
    this.setMeasureCount( this.measureCount );
    this.df = ( DecimalFormat )NumberFormat.getNumberInstance( Locale.US );
    this.dfs = new DecimalFormatSymbols( Locale.US );
    this.needAgentlessDD = true;
    this.userName = this.getValueForParam( "user" );
    this.password = this.getValueForParam( "password" );

    //Check for null or invalid values
    if ( this.userName == null || this.userName.equalsIgnoreCase( "NULL" ) || this.userName.equalsIgnoreCase( "none" ) )
      this.userName = "";
    if ( this.password == null || this.password.equalsIgnoreCase( "NULL" ) || this.password.equalsIgnoreCase( "none" ) )
      this.password = "";

    // A '.' separator and a pattern with no grouping keep the formatted text parseable by
    // Double.parseDouble in roundDouble, e.g. 1234.567 becomes "1234.57".
    this.dfs.setDecimalSeparator( '.' );
    this.df.applyPattern( "#.##" );
    this.df.setDecimalFormatSymbols( this.dfs );

  }

  //Compute Measures Method
  public void computeMeasures( Hashtable parameters )
  {

    // The lookup runs only until it succeeds; when no host name comes back, the call returns
    // without adding measures and tries again next time.
    if ( checkHostName )
    {
      // call method to Set the Hostname Value in hostNameToFilter variable
      this.getHanaHostName();
      if ( hostNameToFilter != null && hostNameToFilter.length() > 0 )
        checkHostName = false;
      else
      {
        logToErrorFile( "INFO :" ,entity ,"Failed to find the Hostname for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
        return;
      }
      // Lowercasing matches the lower(a.host) comparison in the query below.
      hostNameToFilter = hostNameToFilter.toLowerCase().trim();
      System.out.println( entity + " ::hostNameToFilter==>" + hostNameToFilter );
    }

    //Variable Declaration
    Connection conn = null;
    ResultSet rs = null;
    Statement st = null;
    StringBuffer sbuff = new StringBuffer();

    //Build Query
    sbuff.append( "select  a.host, a.port, a.file_type, b.service_name, a.volume_id, a.file_name," );
    // Sizes are stored in bytes and divided by 1024 twice to give MB, so 3145728 bytes is 3 MB;
    // used_Percent is used size over total size times 100.
    sbuff.append( " a.used_size/1024/1024 used_size_MB, a.total_size/1024/1024 total_size_MB , " );
    sbuff.append( " (a.used_size/a.total_size)*100 used_Percent from  m_volume_files a,  " );
    // Doubling any single quote keeps the host name inside one SQL string literal.
    sbuff.append( "m_volumes b where  a.volume_id=b.volume_id and lower(a.host)='" + hostNameToFilter.replace( "'", "''" ) + "'" );

    String query = sbuff.toString();
    System.out.println( entity + "==>Query:" + query + " targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );

    //declare the variables which are going to be used in the Method
    String host = "", port = "", fileType = "", serviceName = "", volumeId = "", fileName = "";
    double usedSizeMB = 0.0, usedPercent = 0.0, totalSizeMB = 0.0;
    Hashtable hash = new Hashtable();
    String keyPref = "";//Key Prefix is Host:port:Filetype:ServiceName
    String hostPortFileTypeSname = "";
    String diskPercent = "";

    try
    {
      conn = ConnectionManager.getConnection( entity, targetHost, portNo, userName, password , debug );//method to get New Connection

      // Returning here still runs the finally block, whose close helpers ignore null.
      if ( conn == null )
      {
        logToErrorFile( "ERROR :" ,entity ,"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
        return;
      }
      try
      {
        st = conn.createStatement();
      }
      catch ( Exception e )
      {
        logToErrorFile( "ERROR:" ,entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,e.toString() );
        closeSt( st );
        closeConn( conn );
        e.printStackTrace();
        return;
      }
      //Executing  Query
      rs = st.executeQuery( query );
      while ( rs.next() )
      {
        // Blank or "none" text columns become "-", so each of the four key parts is non-empty; the
        // volume id and file name are read but take no part in the key.
        host = this.getStringValue( rs.getString( 1 ) );//Host
        port = this.getStringValue( rs.getString( 2 ) );//Port
        fileType = this.getStringValue( rs.getString( 3 ) );//File Type
        serviceName = this.getStringValue( rs.getString( 4 ) );//Service Name
        volumeId = rs.getString( 5 );//Volume ID
        fileName = rs.getString( 6 );//File Name
        usedSizeMB = getDoubleValue( rs.getString( 7 ) );//File Used Size MB
        totalSizeMB = getDoubleValue( rs.getString( 8 ) );//File Total Size MB
        usedPercent = getDoubleValue( rs.getString( 9 ) );//File usedPercentage
        // Rows sharing this key, such as several volume files of one service, are grouped
        // together; each grouped entry is a two-element list holding used MB, then used percent.
        keyPref = host + ":" + port + ":" + fileType + ":" + serviceName;
        System.out.println( "Info  " + keyPref );
        System.out.println( "usedSizeMB  " + usedSizeMB );
        System.out.println( "totalSizeMB   " + totalSizeMB );
        System.out.println( "usedPercentage  " + usedPercent );

        // Both branches append one pair, and only the first row for a key creates the outer list,
        // so every list holds at least one pair.
        if ( hash.containsKey( keyPref ) )
        {
          ArrayList existingArrayList = ( ArrayList )hash.get( keyPref );
          ArrayList newArrayList = new ArrayList();
          newArrayList.add( new Double( usedSizeMB ) );//0th location of the ArrayList  have UsedsizeMB
          newArrayList.add( new Double( usedPercent ) );//First location of the ArrayList have usedPercentage
          existingArrayList.add( newArrayList );
          hash.put( keyPref, existingArrayList );
        }
        else
        {
          ArrayList existingArrayList = new ArrayList();
          ArrayList newarraylist = new ArrayList();
          newarraylist.add( new Double( usedSizeMB ) );//0th location of the ArrayList  have UsedsizeMB
          newarraylist.add( new Double( usedPercent ) );//First location of the ArrayList have usedPercentage
          existingArrayList.add( newarraylist );
          hash.put( keyPref, existingArrayList );
        }
      }
      System.out.println( "Hash values are  " + hash );
      if ( hash != null )
      {
        Enumeration en = hash.keys();
        String temKeyString = "";
        ArrayList tempAL = new ArrayList();
        double temp = -5.0;
        double sumUsedSizeMB = 0.0;
        double sumUsedPercent = 0.0;
        // Hashtable enumeration order is undefined, so measures are added in no fixed key order.
        while ( en.hasMoreElements() )
        {
          temKeyString = ( String )en.nextElement();
          tempAL = ( ArrayList )hash.get( temKeyString );
          sumUsedSizeMB = 0.0;
          sumUsedPercent = 0.0;
          int totalCount = tempAL.size();

          // Sums over every file of the key; e.g. pairs (100 MB, 40%) and (50 MB, 60%) give 150 MB
          // and 100, which later becomes an average of 50%.
          for ( int i = 0; i < totalCount; i++ )
          {
            ArrayList tempAL2 = ( ArrayList )tempAL.get( i );
            sumUsedSizeMB += ( ( Double )tempAL2.get( 0 ) ).doubleValue();//locating zero occurrence for usedsizeMB
            sumUsedPercent += ( ( Double )tempAL2.get( 1 ) ).doubleValue();//locating first occurrence for USedsizePercent
          }

          // -5.0 stays as the rate on the first run for a key, and when no time has passed since
          // the last test, so a divide by zero is never attempted.
          double measurePerSec = -5.0;//default Value
          // The previous sum is read before this run's sum replaces it, and the store happens
          // whatever the interval is, so the next call has a baseline for every key seen now.
          Double prevSize = ( Double )prevUsedSizeMB.get( temKeyString );
          prevUsedSizeMB.put( temKeyString, new Double( sumUsedSizeMB ) );
          // The rate can be negative when used space shrinks, e.g. 500 MB falling to 440 MB over
          // 60 s gives -1.0.
          if ( timeSinceLastTest > 0 )
          {
            // This is the change in summed used size since the previous run divided by the
            // interval, e.g. a growth of 600 MB over 300 s gives 2.0.
            if ( prevSize != null )
              measurePerSec = ( sumUsedSizeMB - prevSize.doubleValue() ) / timeSinceLastTest;
          }
          else
          {
            if ( measurePerSec < 0 )
              measurePerSec = -5.0;
          }

          ArrayList valList = new ArrayList();
          // Rounding happens after the baseline was stored, so rates are always computed from
          // unrounded sums.
          sumUsedSizeMB = roundDouble( sumUsedSizeMB );//SumUsedSizeMB
          // Dividing by the pair count turns the summed percentage into the mean per file;
          // totalCount is at least one.
          sumUsedPercent = roundDouble( sumUsedPercent / totalCount );//averageUsedSizePercentage

          valList.add( new Double( sumUsedSizeMB ) );//0th location of the ArrayList  have sum of UsedSizeMB
          // Any key containing upper-case "LOG" anywhere, whether in host, port, file type or
          // service name, reports -5 instead of a percentage.
          if ( temKeyString.indexOf( "LOG" ) > -1 )
          {
            valList.add( new Double( -5 ) );//First location of the ArrayList have usedPercentage For Log
          }
          else
          {
            valList.add( new Double( sumUsedPercent ) );//First location of the ArrayList have usedPercentage
          }

          // The measure list order is fixed: summed used MB, used percent, then rate per second.
          valList.add( new Double( measurePerSec ) );//Rate of Chnge of Size for every second
          System.out.println( "Info  " + temKeyString + "  Measure " + valList );
          this.addNewMeasure( temKeyString, valList );
        }

      }
    }
    catch ( SQLException s )
    {
      logToErrorFile( "ERROR :" ,entity + " SQL Error in computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,s.toString() );
      System.out.println( "ERROR : Exception occured in " + entity + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + s.toString() );
      s.printStackTrace();
    }
    catch ( Exception ex )
    {
      logToErrorFile( "ERROR :" ,entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,ex.toString() );
      System.out.println( "ERROR : Exception occured in " + entity + "targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + ex.toString() );
      ex.printStackTrace();
    }
    finally
    {
      // Runs on every path, including the early returns, so the connection opened by this call is
      // closed before it ends.
      try
      {
        closeRs( rs );
        closeSt( st );
        closeConn( conn );
      }
      catch ( Exception e )
      {
        e.printStackTrace();
      }
    }

  }//end ComputeMeasure

  /**
   * Maps null, empty or "none" in any case to "-", and returns any other string unchanged and
   * untrimmed.
   */
  private String getStringValue( String str )
  {
    String result;
    if ( str == null || str.length() == 0 || str.equalsIgnoreCase( "none" ) )           //	If blank then -
      result = "-".toString();
    else                            //	If not blank then directly returning the value
      result = str;
    return result;
  }

  /**
   * Parses the trimmed text; null, empty, "none" and anything Double.parseDouble rejects give 0.0,
   * so one bad column never stops the row.
   */
  private double getDoubleValue( String str )
  {
    double result = 0.0;
    if ( str == null || str.length() == 0 || str.equalsIgnoreCase( "none" ) )           //	If blank then 0.00
      result = 0.0;
    else
    {
      try
      {
        double tmpval = Double.parseDouble( str.trim() );
        result = tmpval;
      }
      catch ( Exception e )
      {
        result = 0.0;
      }
    }
    return result;
  }

  /**
   * Rounds through text: the exact BigDecimal of the double is formatted with the "#.##" pattern
   * under DecimalFormat's default half-even rounding, then parsed back, e.g. 12.3456 gives 12.35.
   */
  private double roundDouble( double str )
  {
    double result = 0.0;
    BigDecimal tmp = new BigDecimal( str );
    String tmpZero = this.df.format( tmp );
    //Rounding to 2 decimal places
    result = Double.parseDouble( tmpZero );
    return result;
  }

  /**
   * Closes the result set when present and ignores any close failure.
   */
  private void closeRs( ResultSet rs )
  {
    try
    {
      if ( rs != null )
        rs.close();
      rs = null;
    }
    catch ( Exception es )
    {
    }
  }

  /**
   * Closes the statement when present and ignores any close failure.
   */
  private void closeSt( Statement st )
  {
    try
    {
      if ( st != null )
        st.close();
      st = null;
    }
    catch ( Exception es )
    {
    }
  }

  /**
   * Closes the connection when present and ignores any close failure.
   */
  private void closeConn( Connection conn )
  {
    try
    {
      if ( conn != null )
        conn.close();
      conn = null;
    }
    catch ( Exception es )
    {
    }
  }

  //Method to Evaluate the HostName for the SERVER
  private void getHanaHostName()
  {
    //Varibale Declaration
    Connection conn = null;
    ResultSet rs = null;
    Statement st = null;
    // The host is read from the session's own M_CONNECTIONS row, so it names the host that served
    // this connection.
    String hostNameQuery = "SELECT host FROM M_CONNECTIONS where connection_id=current_connection";
    System.out.println( entity + " getHanaHostName() hostNameQuery::" + hostNameQuery );
    try
    {
      conn = ConnectionManager.getConnection( entity, targetHost, portNo, userName, password , debug );//method to get New Connection
      if ( conn == null )
      {
        logToErrorFile( "ERROR :" ,entity ,"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo );
        return;
      }
      try
      {
        st = conn.createStatement();
      }
      catch ( Exception e )
      {
        logToErrorFile( "ERROR:" ,entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,e.toString() );
        closeSt( st );
        closeConn( conn );
        e.printStackTrace();
        return;
      }
      rs = st.executeQuery( hostNameQuery );
      // With several rows the last one wins; with none, hostNameToFilter keeps its earlier value.
      while ( rs.next() )
      {
        hostNameToFilter = rs.getString( 1 );
      }
    }
    catch ( Exception e )
    {
      // Failures are only logged, so the caller sees an unchanged filter and retries on its next
      // call.
      e.printStackTrace();
      logToErrorFile( "ERROR :" ,entity + " getHanaHostName() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo ,e.toString() );
    }
    finally
    {
      //Closing the Connection and ResultSet
      closeRs( rs );
      closeSt( st );
      closeConn( conn );
    }
  }

  public static void main( String[] args )
  {
    HanaVFileSizeTest test = new HanaVFileSizeTest( args );
    try
    {
      // Takes a sample every 30 seconds until an exception, such as an interrupt during the sleep,
      // ends the loop.
      while ( true )
      {
        test.computeMeasures( new Hashtable() );
        Thread.sleep( 30 * 1000 );
      }
    }
    catch ( Exception e )
    {
      System.out.println( e.toString() );
    }
  }
}
