/*
 * Reads SQL Server's sp_configure settings over JDBC with the jTDS driver and caches them per
 * monitored instance, so every collector object in the JVM that targets the same reporting name,
 * port and instance shares one query run per measure period. The constructor reads the connection
 * parameters and builds the cache key index. computeValues takes a per-key lock, calls
 * collectMeasures when the cached data is stale, then points datacoll at the shared copy for the
 * subclass to read. collectMeasures skips collection and drops the cached entry while the server
 * has been up no longer than one measure period.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class SqlServerdb
    extends GenericTest
{
  String username, password;

  /**
   * Settings for this instance, keyed by sp_configure option name, plus "dbversion".
   * collectMeasures fills a fresh object, and computeValues replaces it with the shared copy from
   * datacollHash.
   */
  Properties datacoll;

  /**
   * Static maps keyed by index: datacollHash holds the last collected settings, htLastTime the
   * time of the last collection attempt in milliseconds, and htAdvOption the advanced-options flag
   * first stored for that index.
   */
  private static Hashtable datacollHash = new Hashtable();
  private static Hashtable htLastTime = new Hashtable();
  private static Hashtable htAdvOption = new Hashtable();

  /**
   * Maps each index to a Vector that serves only as a lock object; syncFlag guards the creation of
   * those Vectors.
   */
  private static Hashtable syncH = new Hashtable();
  private static String syncFlag = new String ("sree!");

  /**
   * Stays true until advanced options have been enabled for this index, so sp_configure 'show
   * advanced option' is sent at most once per object.
   */
  private boolean first=true;
  private boolean advOption;

  String instance = null;
  String domain = null;
  String ssl = null;
  String driver = "net.sourceforge.jtds.jdbc.Driver";
  String firstUrl = "jdbc:jtds:sqlserver://";
  private boolean isNTLMv2 = false;
  /**
   * Set when collectMeasures gets no connection; computeValues clears it at the start of each
   * call.
   */
  boolean connFlag = false;

  String index="";

  private int timeoutSecs = 120;

  public SqlServerdb (String[] cmdline)
  {
    super(cmdline);
    username=getValueForParam("user"); //user Name
    if(username == null){
      username=getValueForParam("userName");
    }

    password=getValueForParam("password");
    instance =  getValueForParam("instance");
    domain=getValueForParam("domain");
    ssl = getValueForParam("ssl");

    String enableAdvancedOptions = getValueForParam("enableAdvancedOptions");
    if(enableAdvancedOptions == null){
      enableAdvancedOptions = "false";
    }

    // Cache key shared by all collectors of one server instance. For example, reportingName "db1"
    // on port 1433 with no instance gives "db1:1433:null", because a null String concatenates as
    // "null".
    index = reportingName+":"+portNo+":"+instance;
    String prevAdvanceOption = "";
    // the advanced options are only switched on once per monitored instance
    if(htAdvOption.containsKey(index)){
      // A value already stored for this index overrides this object's own parameter; if it was
      // yes/true, the options are taken as already enabled, so first is cleared.
      enableAdvancedOptions = (String)htAdvOption.get(index);
      if(enableAdvancedOptions.equalsIgnoreCase("yes") || enableAdvancedOptions.equalsIgnoreCase("true")){
        first=false;
      }
    }

    // Stored so that objects created later for the same index inherit the effective flag.
    htAdvOption.put(index,enableAdvancedOptions);

    if((enableAdvancedOptions.equalsIgnoreCase("yes")) || (enableAdvancedOptions.equalsIgnoreCase("true"))){
      advOption = true;
    }else{
      advOption = false;
    }


    String isntlmv2 = getValueForParam("isntlmv2");
    if( (isntlmv2 != null) &&
        ((isntlmv2.trim().equalsIgnoreCase("true")) ||
         (isntlmv2.trim().equalsIgnoreCase("yes")) )
      ){
      isNTLMv2 = true;
    }else{
      isNTLMv2 = false;
    }

    // Only "y" or "yes" (any case, trimmed) is normalised to "true"; any other value is passed on
    // unchanged.
    if( (ssl != null) &&
        ((ssl.trim().equalsIgnoreCase("y")) ||
         (ssl.trim().equalsIgnoreCase("yes")) )
      ){
      ssl = "true";
    }


    String timeOut = getValueForParam("timeout(seconds)");
    // Null, "NULL" and "none" fall back to 120 seconds, and so does a non-numeric value such as
    // "abc" through the catch below.
    if((timeOut == null) ||
       (timeOut.equalsIgnoreCase("NULL")) ||
       (timeOut.equalsIgnoreCase("none"))){
      timeOut = "120";
    }
    try{
      timeoutSecs = Integer.parseInt(timeOut);
    }catch(Exception exception){
      timeoutSecs = 120;
    }


  }

  /**
   * Both overloads ignore driver and hostName and connect to targetHost through ConnectionManager.
   * The URL and the credential properties are built separately, and the result may be null. This
   * overload uses the instance field; the next one takes an explicit instanceName.
   */
  public Connection getConnection(String driver, String hostName, String portNo, String dbName, String userName, String password,String domain, String ssl,int timeOutSecs) {
    Connection con = null;
    String connectionUrl = ConnectionManager.establishConnection(entity,targetHost,userName,password,instance,dbName,portNo, ssl, isNTLMv2, domain,debug, timeOutSecs);
    Properties prop = ConnectionManager.getProperties(userName,password,domain,isNTLMv2);
  	con = ConnectionManager.getConnection(entity,targetHost,connectionUrl,prop,debug, timeOutSecs);
    return con;
  }

  public Connection getConnection(String driver, String hostName, String portNo, String dbName, String userName, String password,String domain, String instanceName,String ssl, int timeOutSecs) {
    Connection con = null;
    String connectionUrl = ConnectionManager.establishConnection(entity,targetHost,userName,password,instanceName,dbName,portNo, ssl, isNTLMv2, domain,debug, timeOutSecs);
    Properties prop = ConnectionManager.getProperties(userName,password,domain,isNTLMv2);
    con = ConnectionManager.getConnection(entity,targetHost,connectionUrl,prop,debug, timeOutSecs);
    return con;
  }

  /**
   * Returns true only after a full read has been stored in datacollHash. The early returns inside
   * the try still pass through the finally block, which closes the resources.
   */
  private boolean collectMeasures ()
  {
    Connection conn = null;
    Statement stmt=null;
    ResultSet rs = null;
    Double uptimeSeconds = 0.0;
    double uptimeInMillis = 0.0;

    datacoll = new Properties();
    try{
      Class.forName("net.sourceforge.jtds.jdbc.Driver");
      conn = getConnection(driver, targetHost, portNo, "master", username, password, domain, instance, ssl, timeoutSecs);
      if(conn == null){
        connFlag = true;
        configError = true;
        return false;
      }
    try{
      stmt=conn.createStatement();
    }catch(Exception e){
        e.printStackTrace();
       closeConn(conn);
       return false;
    }

      // DateDiff with SS yields seconds since the server started; the column is read by position,
      // not by alias.
      String dateDiffQuery = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
      if(stmt==null) {
        configError = true;
        return false;
      }
      rs = stmt.executeQuery(dateDiffQuery);
      while(rs.next()){
        // A non-numeric value becomes -5, which is at most measurePeriod, so collection is
        // skipped.
        uptimeSeconds = stringToDouble(rs.getString(1));
      }
      closeRs(rs);
      uptimeInMillis = uptimeSeconds.doubleValue()*1000;
      System.out.println(entity+" uptime::"+uptimeSeconds+"::measurePeriod::"+measurePeriod);
      // a server restarted within the last measure period has no meaningful settings yet
      if(uptimeInMillis <= (double) measurePeriod) {
        System.out.println(entity+" uptimeInMillis::"+uptimeInMillis+"::measurePeriod::"+measurePeriod+"::>> Return>>"+new Date());
        closeStmt(stmt);
        closeConn(conn);
        // Removing the cached entry makes computeValues report failure instead of serving settings
        // read before the restart.
        datacollHash.remove(index);
        System.out.println(entity+" datacollHash::"+datacollHash+" Check the index now"+ new Date());
        return false;
      }

      if (first) {
        if (advOption)
        {
        // Runs only once per object with advanced options on. A failing RECONFIGURE is ignored, so
        // first is still cleared.
        stmt.executeUpdate ("sp_configure 'show advanced option', '1'");
        try{
        stmt.executeUpdate ("RECONFIGURE");
        }catch(Exception ex){
        }
        first = false;
        }
      }

      // sp_configure with no arguments lists every visible option. Column 1 is the option name and
      // column 4 its configured value; a null value is stored as "-", and a repeated name keeps
      // the last value.
      rs = stmt.executeQuery("sp_configure");
      String key=null;
      String value=null;
      if(rs== null) {
        configError = true;
        return false;
      }

      while(rs.next()){
          key = rs.getString(1);
          value = rs.getString(4);
          if(value==null) value ="-";
          datacoll.put(key,value);
      }


      /* mapping of langid to language */
      String langId = null;
      String lang = null;

      // The sp_configure value is a numeric language id. It is replaced by the alias from
      // syslanguages when a row matches and is kept as the number otherwise.
      langId = datacoll.getProperty("default language");
      lang = langId;

      rs.close();

      rs = stmt.executeQuery("select alias from dbo.syslanguages with (NOLOCK) where langid='"+langId+"'");
      if(rs== null) {
        configError = true;
        return false;
      }
      while(rs.next()) {
        lang = rs.getString(1);
        if(lang==null) lang = "-";
      }

      datacoll.setProperty("default language",lang);

      String dbversion = conn.getMetaData().getDatabaseProductVersion();

      datacoll.put("dbversion",dbversion);

    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (rs != null) {try {rs.close();rs = null;} catch (Exception e) {}}
        if (stmt != null) {try {stmt.close();stmt = null;} catch (Exception e) {}}
        if (conn != null) {try {conn.close();conn = null;} catch (Exception e) {}}
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Reached only when the try block completes normally; every earlier exit returns before the
    // cache is updated.
    datacollHash.put(index, datacoll);
    return true;
  }

  /**
   * Returns true when shared, non-empty settings are available for this index and no connection
   * failure happened in this call. A refresh happens only when at least 90% of measurePeriod has
   * passed since the last attempt. For example, with measurePeriod 300000 a second collector
   * calling 10 s after the first reuses the cached data.
   */
  public boolean computeValues()
  {
    boolean succ = true;
    connFlag = false;
    // A first lookup without the global lock; the lock is taken only when the Vector may still
    // need creating, and the map is checked again inside it.
    Vector v = (Vector) syncH.get(index);
    if ( v == null ){
      synchronized ( syncFlag ){
      v = (Vector) syncH.get(index) ;
        if ( v == null ){
          v = new Vector();
          syncH.put(index,v);
        }
      }
    }
    if ( v != null ) {
      synchronized (v){
        long now = System.currentTimeMillis();
        Long lastTime = null;
        try{
       lastTime = (Long)htLastTime.get(index);
        }catch(Exception e){
          e.printStackTrace();
        }
        long lastTimeE = 0;
        if ( lastTime != null ) lastTimeE = lastTime.longValue();
        // tests sharing the same instance reuse the data collected within the current period
        if ((now - lastTimeE) >= 0.90 * measurePeriod) {
          // The time is recorded before collecting, so a failed attempt is not retried until the
          // next 90% window.
          htLastTime.put(index, new Long(now));
          succ = collectMeasures();
        }
        // Points this object at the shared Properties, which the subclass then reads; a missing or
        // empty entry means failure even when no refresh happened in this call.
        datacoll =  (Properties) datacollHash.get(index);
        if (datacoll == null) {
          datacoll  = new Properties();
          succ = false;
        }
        if(datacoll.size() == 0)
        {
          succ = false;
        }
      }
    } else {
      return false;
    }
    // connFlag is reset on each call, so it reports only a connection failure during this call's
    // collection.
    if(connFlag) {
      // Returns false even when older cached data was loaded above.
      logToErrorFile(entity, " MsSql db Connection  is null  ", " Host IP Address is  "+targetHost);
      return false;
    }

    return succ;
  }

   /*
   Util method to check and return a '-' if the string is null or 'null'
   Else return the string passed
   A unit also be passed which can be concatenated to the value. unit is
   passed as null if no unit is to be appended
   */
  protected String checkNull(String val, String unit)
  {
    if ((val==null) || val.equals("null"))return "-";
    // The empty branch handles the no-unit case.
    if ((unit==null)||unit.equals("-"));
    else
        val = val+" "+unit;
    return val;
  }

   /*
   Util method to check and return a '-' if the string is null or 'null'
   Else return the string passed
  */
  protected String checkNull(String val)
  {
    if ((val==null) || val.equals("null"))return "-";
    else return val;
  }

  /**
   * Close errors are ignored so cleanup never throws.
   */
  private void closeRs(ResultSet rs){
    if (rs != null) {
      try {
          rs.close();
          rs = null;
           } catch (Exception e) {}
    }
  }

  private void closeStmt(Statement stmt){
    if (stmt != null) {
        try {
          stmt.close();
          stmt=null;
        } catch (Exception e) { e.printStackTrace();}
        catch(Throwable e){ e.printStackTrace();}
    }
  }

  private void closeConn(Connection conn){
    if (conn != null) {
          try {
            conn.close();
            conn=null;
          } catch (Exception e) { e.printStackTrace();}
          catch(Throwable e){ e.printStackTrace();}
    }
  }

  /**
   * Returns -5 for null or non-numeric input, because Double.parseDouble throws in both cases.
   */
  public double stringToDouble(String str) {
  double d = -5;
     try {
        d = Double.parseDouble(str);
     } catch (Exception e) {
        d = -5;
     }

  return d;
  }

}
