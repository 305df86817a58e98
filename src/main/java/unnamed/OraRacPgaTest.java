/*
 * Collects per-instance PGA memory figures from an Oracle cluster. Each computeMeasures call
 * connects, reads the server version on the first call that completes that query, then reports
 * three values per instance through addNewMeasure under keys such as "DBO1": PGA in use in MB,
 * cache hit percentage, and a usage percentage. For 11 and later the percentage is computed in
 * Java from the memory_target and sga_target parameters; for 9 and 10 it comes from the query; 8
 * or older is logged and skipped. prevInfoList keeps the keys of the last read, so a failed
 * connect or query reports -1 for each of them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class OraRacPgaTest extends GenericTest
{
  private String oraSid              = "";
  private String user                = "";
  private String passwd              = "";
  /**
   * Assumed version until v$instance is read; it is also the fallback when the major version is
   * not numeric.
   */
  private int oraVersion             = 8;
  /**
   * Cleared only after the version query finishes, so a call that fails during it tries again next
   * time.
   */
  private boolean isFirstTime        = true;
  /**
   * Set when the version string is missing, so the later "version 9 and above" message is not
   * logged as well.
   */
  private boolean errorOccured       = false;
  private String serviceName   = "";
  private boolean service  = true;
  private static final double DEFAULT_MINUS_ONE = -1.0;
  private ArrayList prevInfoList                = new ArrayList();

  public OraRacPgaTest(String[] args)
  {
    super(args);
    setMeasureCount(measureCount);

    user       = getValueForParam("username");
    passwd     = getValueForParam("password");
    oraSid     = getValueForParam("orasid");
    serviceName   = getValueForParam("servicename");

    // Empty strings need no test here because they already end as ""; no alternative parameter
    // names are tried.
    if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
    {
      user = "";
    }

    if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
    {
      passwd = "";
    }

    if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
    {
      oraSid = "";
    }
    if( (serviceName == null)  || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) || (serviceName.length()==0)) {
    	service = false;
    }
    
    isDynamicInfoTest = true;
  }

  public void computeMeasures( Hashtable props )
  {
    ResultSet rs                = null;
    Statement st                = null;
    Connection dbConn           = null;

    // -5 is the default; on 11 and later pgaUsagePct is reported as -5 when no memory data exists
    // for an instance.
    double currentPgaSizeMb = -5;
    double pgaHitPct        = -5;
    double pgaUsagePct      = -5;

    // Joins gv$pgastat three times on inst_id, one name per alias, giving one row per instance.
    // Column 5 divides in-use by target: a 2048 MB target with 512 MB in use gives 25.0, and a
    // zero target gives -5.
    String query       = "select 'DBO'"
        + "||a.inst_id,round(a.value/1024/1024,2) initial_pga_allocated_mb, round(b.value/1024/1024,2) current_pga_size_mb, c.value pga_hit_pct, case when a.value >0 then "
        + "round((b.value/a.value)*100,2) else -5 end  as pga_usage_pct from gv$pgastat a,gv$pgastat b, "
        + "gv$pgastat c where a.name='aggregate PGA target parameter' and b.name='total PGA inuse' and "
        + "c.name='cache hit percentage' and a.inst_id=b.inst_id and b.inst_id=c.inst_id";

    try
    {
      dbConn                      = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, user, passwd, debug);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      logToErrorFile("[OraRacPgaTest] compute Measure()","failed to connect database",e.toString());
      // A connection exception reports -1 values below, like a null connection.
    }
    // Reached both for a null return and for an exception thrown by the connect call above.
    if( dbConn == null )
    {
      System.out.println("OraRacPgaTest Connection is null targetHost:"+targetHost + " CurrentTime:" + new Date());
      logToErrorFile("[OraRacPgaTest] compute Measure()","database conn is null ","TargetHost" + targetHost);

      // report -1 for every instance seen in the previous run
      for (int i=0;i<prevInfoList.size();i++)
      {
          ArrayList measureList = new ArrayList();
          String instKey      = (String)prevInfoList.get(i);
          for(int j=0;j<measureCount;j++)
          {
              measureList.add(new Double(DEFAULT_MINUS_ONE));
          }
          System.out.println("Adding MeasureList :" + measureList);
          addNewMeasure(instKey,measureList);
      }
      return;

    }

    try
    {
      // A failed statement falls into the catch below, which reports -1 for the previous keys.
      st = dbConn.createStatement();
      if(isFirstTime)
      {

        String query2  = "select version from v$instance";
        String version = "";

        rs = st.executeQuery(query2);

        // Each row's major version overwrites oraVersion, so the last row read decides.
        while(rs.next())
        {
          version = rs.getString(1);

          // Keeps the digits before the first dot, so a version string starting "11." yields 11.
          String strVer = version.substring(0,version.indexOf("."));
          if(strVer != null)
          {
            try
            {
              oraVersion = Integer.parseInt(strVer);
            }
            catch(NumberFormatException e)
            {
              // A non-numeric major part falls back to 8, which then stops collection below.
              oraVersion = 8;
            }
          }
          else
          {
            errorOccured = true;
            logToErrorFile("OraRacPgaTest:","Query  select version from v$instance returning null ","Hence assuming that this oracle server " + reportingName + " is 8 or below 8 ");
          }



        }
        closeRs(rs); rs     = null;
        isFirstTime = false;
      }
      // Every call on such a server returns here without reporting measures and without touching
      // prevInfoList.
      if(oraVersion <= 8)
      {
          if(!errorOccured)
          {
              logToErrorFile("OraRacPgaTest:","Support from oracle version 9 and above","the oracle server "+ reportingName + " is "+oraVersion +" ");
          }

        closeStmt(st);
        closeConn(dbConn);
        return;
      }

      String info = "";

      double sgaTgtSizeMb = 0;

      // instance key -> [memory_target MB, sga_target MB]
      Hashtable SgaMemHash = new Hashtable();

      if(oraVersion >= 11)
      {

        String hmsQuery = "select 'DBO'||inst_id,round(VALUE/1024/1024,2) memory_target_SIZE_MB from gv$parameter " +
                "where name='memory_target'";

        String sgaQuery = "select 'DBO'||inst_id,round(VALUE/1024/1024,2) SGA_target_SIZE_MB from gv$parameter " +
                "where name='sga_target'";

        rs = st.executeQuery(hmsQuery);

        // memory_target in MB is stored first under each key; in this loop sgaTgtSizeMb holds the
        // memory_target value.
        while(rs.next())
        {
          info = "";
          sgaTgtSizeMb = 0;
          ArrayList memoryList = new ArrayList();

          info = rs.getString(1);
          sgaTgtSizeMb = rs.getDouble(2);
          memoryList.add(new Double(sgaTgtSizeMb));

          SgaMemHash.put(info,memoryList);

        }

        closeRs(rs);
        rs = null;

        rs = st.executeQuery(sgaQuery);

        while(rs.next())
        {
          info = "";
          sgaTgtSizeMb = 0;

          info = rs.getString(1);
          sgaTgtSizeMb = rs.getDouble(2);
          // sga_target is appended only under keys that already have a memory_target entry, so it
          // lands at index 1.
          if(SgaMemHash != null && SgaMemHash.size() > 0)
          {
            ArrayList memoryList = (ArrayList)SgaMemHash.get(info);
            if(memoryList != null && memoryList.size() > 0)
            {
              memoryList.add(new Double(sgaTgtSizeMb));
              SgaMemHash.put(info,memoryList);
            }
          }

        }

        closeRs(rs);
        rs = null;



      }

      rs = st.executeQuery(query);
      // Cleared only after the queries have run, so a failed connect, statement or query keeps
      // the previous keys.
      prevInfoList  = new ArrayList();

      while ( rs.next() )
      {

        ArrayList measureList = new ArrayList();

        info             = rs.getString(1);

        // getDouble returns 0 for SQL NULL, so a missing value is reported as 0 rather than -5.
        currentPgaSizeMb = rs.getDouble(3);
        pgaHitPct        = rs.getDouble(4);
        // Reset for each row so the previous instance's percentage is not carried over when this
        // one has no memory data.
        pgaUsagePct      = -5;

        if(oraVersion >= 11)
        {
          ArrayList memoryList =  (ArrayList)SgaMemHash.get(info);
          if(memoryList != null && memoryList.size() > 0)
          {
            double sgaTgt = ((Double)memoryList.get(0)).doubleValue();
            double sgaSz = ((Double)memoryList.get(1)).doubleValue();
            // Usage is PGA in use over memory_target minus sga_target. For example, 4096 and 3072
            // with 256 MB in use gives 256/1024*100 = 25.0. A difference of zero or less keeps -5.
            double temp = sgaTgt-sgaSz;
            if(temp >0)
            {
              pgaUsagePct = (currentPgaSizeMb/(sgaTgt-sgaSz))*100;
            }
          }
        }
        else
        {
          // For 9 and 10, the value already computed by the query's CASE expression is used.
          pgaUsagePct = rs.getDouble(5);
        }


        measureList.add(new Double(currentPgaSizeMb));
        measureList.add(new Double(pgaHitPct));
        measureList.add(new Double(pgaUsagePct));

        addNewMeasure(info,measureList);
        prevInfoList.add(info);
      }


      closeRs(rs);
      closeStmt(st);
      closeConn(dbConn);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      logToErrorFile("[OraRacPgaTest]","Exception Occured in OraRacPgaTest.computeMeasures():e",e.toString());
      System.out.println("Exception Occured in OraRacPgaTest.computeMeasures():" + e.toString());
      // Gets the previous run's keys or, if the failure happened inside the row loop, the keys
      // already reported in this run.
      for (int i=0;i<prevInfoList.size();i++)
      {
          ArrayList measureList = new ArrayList();
          String instKey        = (String)prevInfoList.get(i);
          for(int j=0;j<measureCount;j++)
          {
              measureList.add(new Double(DEFAULT_MINUS_ONE));
          }
          System.out.println("Adding MeasureList :" + measureList);
          addNewMeasure(instKey,measureList);
      }
              return;
    }
    finally
    {
      closeRs(rs);
      closeStmt(st);
      closeConn(dbConn);
    }
  }

  /**
   * Returns -5 for null or unparseable text, the same marker the query uses for a zero target.
   */
  public double stringToDouble(String tempStr)
  {
    double tempVal = -5;

    try
    {
      tempVal = Double.parseDouble(tempStr);
    }
    catch(Exception e)
    {
      tempVal = -5;
    }
    return tempVal;
  }
  /**
   * Close errors are dropped silently here, while closeStmt and closeConn print them.
   */
  private void closeRs(ResultSet rs)
  {
    try
    {
      if(rs != null)
      {
        rs.close();
        rs = null;
      }
    }
    catch(Exception e)
    {
    }
  }
  private void closeStmt(Statement st)
  {
    try
    {
      if(st != null)
      {
        st.close();
        st = null;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
  }
  private void closeConn(Connection dbConn)
  {
    try
    {
      if(dbConn != null)
      {
        dbConn.close();
        dbConn = null;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    catch(Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Runs a single collection with an empty property table.
   */
  public static void main(String args[])
  {
    OraRacPgaTest tst = new OraRacPgaTest(args);
    Hashtable ht = new Hashtable();
    tst.computeMeasures(ht);
  }
}
