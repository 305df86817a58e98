/*
 * Collects per-instance crash-recovery figures from an Oracle cluster each time computeMeasures is
 * called. The constructor normalises the connection parameters. computeMeasures then connects,
 * reads one row per instance from gv$instance_recovery, turns seven columns into Doubles and
 * passes each list to addNewMeasure under a key such as "DB01". The reported keys stay in
 * prevInfoList between calls, so a later call that cannot connect or fails reports the same keys
 * again, each with measureCount values of -1. If the recovery view returns no rows, each instance
 * in gv$instance is reported with seven zeros instead. main repeats the collection once a second
 * without end.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacMttrTest extends GenericTest
{ // begin class

  private String oraSid     = "";
  private String userName   = "";
  private String userPasswd = "";
  /**
   * Cleared in the constructor when no usable service name is given; passed with serviceName to
   * the connection call.
   */
  private boolean service = true;
  private String serviceName = "";

  private static final double DEFAULT_MINUS_ONE = -1.0;
  /**
   * Instance keys from the last run that reached the query; read only on the failure paths to
   * decide which keys get -1 values.
   */
  private ArrayList prevInfoList = new ArrayList();

  public OraRacMttrTest(String[] args)
  {  // begin constructor
    super(args);

    setMeasureCount(measureCount);
    isDynamicInfoTest = true;
    oraSid   = getValueForParam("orasid");
    userName = getValueForParam("username");
    // Falls back to the "user" parameter only when "username" is absent (null), not when it is
    // empty or "none".
    if(userName == null)
      userName = getValueForParam("user");

    userPasswd = getValueForParam("password");
    serviceName = getValueForParam("servicename");

    // Same fallback for the SID: "sid" is read only when "orasid" is null.
    if(oraSid == null)
      oraSid = getValueForParam("sid");

    // Null, empty, and the words NULL or none in any case all become an empty string. For the
    // service name the same test clears the service flag instead and leaves serviceName as read.
    if( (userName == null) || (userName.equalsIgnoreCase("NULL")) || (userName.equalsIgnoreCase("none")) || (userName.length()==0))
    {
      userName = "";
    }

    if( (oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) || (oraSid.length()==0) )
    {
      oraSid     = "";
    }

    if( (userPasswd == null) || (userPasswd.equalsIgnoreCase("NULL")) || (userPasswd.equalsIgnoreCase("none")) || (userPasswd.length()==0))
    {
      userPasswd = "";
    }
    if( (serviceName == null)  || (serviceName.equalsIgnoreCase("NULL")) || (serviceName.equalsIgnoreCase("none")) || (serviceName.length()==0)) {
    	service = false;
    }
  } // end constructor

  public void computeMeasures(Hashtable props)
  { // begin method

    // Concatenating inst_id builds keys such as DB01 for inst_id 1, and ordering by inst_id
    // reports instances in ascending order.
    StringBuffer sb = new StringBuffer("select 'DB0'||inst_id DB, ");
    sb.append("TARGET_MTTR,ESTIMATED_MTTR,RECOVERY_ESTIMATED_IOS,TARGET_REDO_BLKS,ACTUAL_REDO_BLKS,");
    sb.append("WRITES_LOGFILE_SIZE, WRITES_AUTOTUNE from gv$instance_recovery order by inst_id");
    String query = sb.toString();
    boolean recFound = false;

    if(debug)
    System.out.println("OraRacMttrTest............" + query);

    String query2Tmp ="select 'DB0'||inst_id from gv$instance";
    String query2 = query2Tmp;
    Connection out            = null;
    Statement st              = null;
    Statement st2              = null;

    ResultSet rs              = null;
    ResultSet rs2              = null;

    try
    {
      ArrayList channelList  = null;
      out = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, debug);


        // A null connection reports -1 for the previous keys and returns. On the first run
        // prevInfoList is empty, so nothing is reported. The finally block still runs with out
        // null.
        if(out == null)
      {
          System.out.println("Connection is null ");
          logToErrorFile("[OraRacMttrTest] compute Measure()","database conn is null ","TargetHost" + targetHost);

          // report -1 for every instance seen in the previous run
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


      try
      {
        st  = out.createStatement();
      }
      catch(Exception e)
      {
          e.printStackTrace();
          logToErrorFile("Error :", entity + " Failed to Create Statement targetHost:" + targetHost  +
                " reportingName :"+ reportingName + " Port :" + portNo + " SID :" + oraSid +" serviceName:" + serviceName , e.toString());
          closeConn(out);
      // Rethrown so the outer catch reports -1 for the previous keys; the second close of out in
      // finally goes through closeConn, which swallows any error.
      throw e;
      }

      rs = st.executeQuery(query);
      // Cleared only after the query has run, so a connect, statement or query failure keeps the
      // previous keys.
      prevInfoList  = new ArrayList();

      while(rs.next())
      {
          recFound = true;
          ArrayList measureList = new ArrayList();
          String info        = rs.getString(1).trim();
          String strTarMttr  = rs.getString(2);
          String strEstMttr  = rs.getString(3);
          String strReco  = rs.getString(4);
          String strTarRedoBlks  = rs.getString(5);
          String strActRedoBlks  = rs.getString(6);
          String strSizeOfRedo  = rs.getString(7);
          String strAutoTune  = rs.getString(8);

          // "-5" marks a column that came back as SQL NULL or as the text null. For example, a
          // null ESTIMATED_MTTR gives -5.0, while " 12" gives 12.0 after trim.
          String strTarMttrM = "-5";
          String strEstMttrM = "-5";
          String strRecoM = "-5";
          String strTarRedoBlksM = "-5";
          String strActRedoBlksM = "-5";
          String strSizeOfRedoM = "-5";
          String strAutoTuneM = "-5";


          if( (strTarMttr!= null) && !(strTarMttr.equalsIgnoreCase("null")) )
              strTarMttrM = strTarMttr.trim();

          if( (strEstMttr!= null) && !(strEstMttr.equalsIgnoreCase("null")) )
              strEstMttrM = strEstMttr.trim();

          if( (strReco!= null) && !(strReco.equalsIgnoreCase("null")) )
              strRecoM = strReco.trim();

          if( (strTarRedoBlks!= null) && !(strTarRedoBlks.equalsIgnoreCase("null")) )
              strTarRedoBlksM = strTarRedoBlks.trim();

          if( (strActRedoBlks!= null) && !(strActRedoBlks.equalsIgnoreCase("null")) )
              strActRedoBlksM = strActRedoBlks.trim();

          if( (strSizeOfRedo!= null) && !(strSizeOfRedo.equalsIgnoreCase("null")) )
              strSizeOfRedoM = strSizeOfRedo.trim();
          if( (strAutoTune!= null) && !(strAutoTune.equalsIgnoreCase("null")) )
              strAutoTuneM = strAutoTune.trim();

          // Seven entries in the select order, TARGET_MTTR through WRITES_AUTOTUNE. Non-numeric
          // text throws NumberFormatException here and sends the run to the catch, where only keys
          // already added in this run get -1.
          measureList.add(new Double(strTarMttrM));
          measureList.add(new Double(strEstMttrM));
          measureList.add(new Double(strRecoM));
          measureList.add(new Double(strTarRedoBlksM));
          measureList.add(new Double(strActRedoBlksM));
          measureList.add(new Double(strSizeOfRedoM));
          measureList.add(new Double(strAutoTuneM));
          if(debug)
          {
              System.out.println("[OraRacMttrTest]==>"+"info====="+info);
              System.out.println("[OraRacMttrTest]==>"+"targetMttr====="+strTarMttrM);
              System.out.println("[OraRacMttrTest]==>"+"estMttr====="+strEstMttrM);
              System.out.println("[OraRacMttrTest]==>"+"recover====="+strRecoM);
              System.out.println("[OraRacMttrTest]==>"+"tgtRedoBlks====="+strTarRedoBlksM);
              System.out.println("[OraRacMttrTest]==>"+"actRedoBlks====="+strActRedoBlksM);
              System.out.println("[OraRacMttrTest]==>"+"writeLogSize====="+strSizeOfRedoM);
              System.out.println("[OraRacMttrTest]==>"+"writeAutoTune====="+strAutoTuneM);
              System.out.println("[OraRacMttrTest]==>"+"measureList====="+measureList);
          }

          addNewMeasure(info,measureList);
          // Added after addNewMeasure so the key list holds exactly the instances reported in this
          // run.
          prevInfoList.add(info);
      }

      closeRS(rs);

      closeST(st);

      // no recovery rows: report zeros for every instance
      if(!recFound)
      {

        // Uses a new statement on the same connection because st is already closed. prevInfoList
        // is still empty at this point, so it ends up holding the gv$instance keys.
        st2 = out.createStatement();
        rs2 = st2.executeQuery(query2);
        while (rs2.next())
        {
          String info        = rs2.getString(1).trim();

          ArrayList measureList = new ArrayList();

          measureList.add(new Double(0));// 0
          measureList.add(new Double(0));// 1
          measureList.add(new Double(0));// 2
          measureList.add(new Double(0));// 3
          measureList.add(new Double(0));// 4
          measureList.add(new Double(0));// 5
          measureList.add(new Double(0));// 6

          addNewMeasure(info,measureList);
          prevInfoList.add(info);
        }
      }
      // rs2 and st2 are still null when recovery rows were found; the close helpers skip null.
      // finally closes all four resources again.
      closeRS(rs2);
      closeST(st2);
      closeConn(out);

    }
    catch (Exception e)
    {
      e.printStackTrace();
      logToErrorFile("[OraRacMttrTest] compute Measure()","Exception ",e.toString());
      // prevInfoList here holds either the previous run's keys (failure before the query ran) or
      // the keys already reported in this run (failure inside the row loop).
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
      // The finally block still runs after this return, so the connection is closed on this path
      // too.
      return;
    }
    finally
    {
      closeRS(rs);
      closeST(st);
      closeRS(rs2);
      closeST(st2);
      closeConn(out);

    }

  } // end method

  /**
   * Null is skipped and any close error is dropped. Setting the parameter to null does not change
   * the caller's variable.
   */
  void closeRS(ResultSet rs)
  {
    try {
        if( rs != null ) rs.close(); rs = null;
    } catch(Exception e) {}return;
  }
  void closeST(Statement st)
  {
    try {
        if( st != null )  st.close(); st = null;
    } catch(Exception e) {} return;
  }
  void closeConn(Connection dbConn)
  {
    try
        {if( dbConn != null )
        {
            dbConn.close(); dbConn = null;
        }
    } catch(Exception e) {} return;
}

  /**
   * Loops forever with a one-second pause and an empty property table, which computeMeasures never
   * reads; exceptions are printed and the loop continues.
   */
  public static void main(String args[]) {

  // Test the methods in this class.
  Hashtable ht    = new Hashtable();

  OraRacMttrTest dbInstance = new OraRacMttrTest(args);

  while (true) {
    try {
      dbInstance.computeMeasures(ht);
      Thread.sleep(1*1000);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}

} // end class
