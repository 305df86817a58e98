/*
 * Reports SQL Server security values, chiefly the login authentication mode, in three measures.
 * Depending on where the agent runs, it runs a VBScript locally with cscript, copies the script to
 * a remote host and runs it through XCmdGeneric, or queries SERVERPROPERTY. It does not use the
 * shared sp_configure cache. It opens its own JDBC connection first, so it can skip a run while
 * the server has been up no longer than one measure period. Script lines of the form name=value
 * become measures; the query path gives the mode plus two "-" placeholders.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Collector code to monitor Security of SQLSERVER DB.
 */

public class SqlSvrSecurity_cf extends SqlDbCollection
{

  private String strFileName;

  private EgUtilities egu;
  /**
   * Counts runs since the last check that the script exists on the remote host. It wraps to 0 at
   * maxCheckCt and is reset when a remote run returns an unexpected shape.
   */
  private int checkCt1 = 0;
  private static int maxCheckCt = 8;
  public SqlSvrSecurity_cf(String[] cmdline)
  {
    super(cmdline);
    egu = EgUtilities.createInstance();
    setMeasureCount(3);
    strFileName = "cscript "+EgInstallInfo.getInstallDir()+"/lib/sql-svr-security.vbs //Nologo";
  }

  /**
   * Runs the local script and returns the first element of the result, or null when the result is
   * null or has fewer than two elements.
   */
  private ArrayList getMeasures() {
    ArrayList pList = null;
    ArrayList results = egu.getExecOutputLines(strFileName);
    if((results==null) || (results.size() < 2)) {
      System.out.println("Cannot run the executable "+strFileName);
      return pList;
    } else {
      pList = (ArrayList) results.get(0);
      return pList;
    }
  }

@Override
public void computeMeasures (Hashtable h)
{
  ArrayList list = null;
  // 1 means the list holds script lines to parse as name=value; 0 means it holds the single mode
  // string from getLoginMode.
  int cmd_type =1;
  System.out.println("inside com");
  System.out.println("meAgentless::"+meAgentless);

  Connection conn = null;
  Statement stmt=null;
  ResultSet rs = null;
  Double uptimeSeconds = 0.0;
  double uptimeInMillis = 0.0;
  String dateDiffQuery = "Select  DateDiff(SS, sqlserver_start_time, GetDate()) Uptime_minutes From sys.dm_os_sys_info";
  try{
    // A null connection ends the run silently, with no measures and no configError.
    conn = getConnection(driver, targetHost, portNo, "master", username, password, domain, instance, ssl, timeoutSecs);
    if(conn == null) {
       return;
    }

    try{
    stmt=conn.createStatement();
    }catch(Exception e){
        e.printStackTrace();
        closeStmt(stmt);
       closeConn(conn);
       return;
    }
    String name = "";
    rs = stmt.executeQuery(dateDiffQuery);
     while(rs.next()){
      uptimeSeconds = stringToDouble(rs.getString(1));
    }
    closeRs(rs);
    uptimeInMillis = uptimeSeconds.doubleValue()*1000;
    System.out.println(entity+" uptime::"+uptimeSeconds+" uptimeInMillis::"+uptimeInMillis+"::measurePeriod::"+measurePeriod+new Date());
    // Same restart guard as the shared collector. With measurePeriod 300000, an uptime of 250 s
    // gives 250000 ms, so the run is skipped.
    if(uptimeInMillis <= (double) measurePeriod) {
      System.out.println(entity+" uptimeInMillis::"+uptimeInMillis+"::measurePeriod::"+measurePeriod+"::>> Return>>"+new Date());
      closeStmt(stmt);
      closeConn(conn);
      return;
    }


  //Mode
  if (!meAgentless){
        String osName = System.getProperty("os.name");

        // An empty os.name leaves list null, so nothing is reported below.
        if((osName == null) || (osName.trim().length() <= 0)) {
        } else {
            // Any name beginning with "WIN" after upper-casing uses the local script; other
            // systems use the SQL query.
            if(osName.trim().toUpperCase().startsWith("WIN")) {
                list = getMeasures();
            }
            else {
                cmd_type =0;
                list = getLoginMode();
            }
        }
    } else {
        if (isPerfmon){
            checkNbt();
            // checkNbt supplies nbtName; without it, the remote host cannot be addressed.
            if((nbtName == null) || (nbtName.length() == 0)) {
                System.out.println("[SqlSvrSecurity_cf] Could not connect for "+reportingName);
                return;
            }
            XCmdGeneric xobj = new XCmdGeneric(nbtName);
            String infile = EgInstallInfo.getInstallDir()+"/lib/sql-svr-security.vbs";
            // the script's presence on the remote host is only rechecked every maxCheckCt runs
            try {
                  // The script is copied only on runs where the counter is 0. With maxCheckCt 8,
                  // the check happens on runs 1, 9, 17 and so on.
                  if ((checkCt1 == 0) &&(!xobj.checkForExeOnRemote("sql-svr-security.vbs")))
                     xobj.copyExeToRemote(infile, true);
                   checkCt1++;
                   if ( checkCt1 >= maxCheckCt ) checkCt1=0;
               } catch (Exception e) {
                   e.printStackTrace();
     			            	}
            String cmd="cscript "+EgMainAgent.strCScriptOptionalParamters + " "+EgInstallInfo.getXCmdRemoteDirectory()+"sql-svr-security.vbs //Nologo";
            list = xobj.executeRemoteCommand(cmd);
            // A two-element result is treated as output and error lines, and any error line
            // discards the whole result. Any other shape resets the counter so the next run checks
            // the script again.
            if(list != null && list.size() == 2) {
                ArrayList al_output = (ArrayList)list.get(0);
                ArrayList al_error = (ArrayList)list.get(1);
            if(al_error != null && al_error.size() > 0)
                   list = null;
               else
                   list = al_output;
            }else{
               checkCt1 = 0;
           }
        } else {
            cmd_type =0;
            list = getLoginMode();
        }

    }
    // An empty or missing result adds no measure row.
    if((list==null) || (list.size()==0)) return;

    int n=list.size();
    String strTemp = "";
    int aa=0;
    ArrayList MeasureList = new ArrayList();
    if (cmd_type != 0){
         // Only lines with "=" after the first character count, and the trimmed text after it
         // becomes a measure. For example, "Mode = Mixed" gives "Mixed"; other lines are skipped,
         // so the number of measures follows the script output.
         for(int i=0;i<n;i++){
        try{
            String str = (String)list.get(i);
      int index = str.indexOf("=");
      strTemp = "";
      if(index > 0) {
        strTemp = str.substring(index+1).trim();
        MeasureList.add(strTemp);
             }
        } catch (Exception e) {
              e.printStackTrace();
          }
        }
    } else {
        // The two "-" entries pad the single mode value to the three measures declared in the
        // constructor.
        MeasureList.add((String)list.get(0));
        MeasureList.add("-");
        MeasureList.add("-");
    }
    System.out.println(entity+" ::MeasureList ::" + MeasureList);
    addNewMeasure(MeasureList);
    }catch(Exception e){
      e.printStackTrace();

      logToErrorFile("Error :", entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
    }
  finally{
          closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);
          }
}

/**
 * Opens its own connection, separate from the one in computeMeasures.
 * SERVERPROPERTY('IsIntegratedSecurityOnly') maps 1 to Windows Authentication mode and 0 to Mixed
 * mode, and anything else to "-". Returns a one-element list, or null on connection failure or
 * exception.
 */
private ArrayList getLoginMode(){
  System.out.println(entity+" ::getLoginMode ::");
    ArrayList m_list = new ArrayList();

   java.sql.Connection conn = null;
   Statement stmt=null;
   ResultSet rs = null;
    try{
           conn = getConnection(driver, targetHost, portNo, "master", username, password, domain, instance, ssl, timeoutSecs);
          if(conn == null) {
            logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
            return null;
          }

          try{
              stmt=conn.createStatement();
          }catch(Exception e){
              logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
              closeStmt(stmt);
              closeConn(conn);
              e.printStackTrace();
          }
          String name = "";
          rs = stmt.executeQuery("SELECT  SERVERPROPERTY('IsIntegratedSecurityOnly')");
          // The -5 sentinel makes an empty result map to "-".
          int logMode = -5;
          while(rs.next()){
              try{
                  logMode = rs.getInt(1);
              }catch(Exception e){
                  }
          }
          name = "";
          if(logMode == 0)
          name = "Mixed mode";
           else if(logMode == 1)
               name = "Windows Authentication mode";
          else
              name = "-";

          m_list.add(name);

 }catch(Exception e){
    logToErrorFile("ERROR:",entity+" Exception in  getLoginMode() targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
    return null;
  }finally{

          closeRs(rs);
            closeStmt(stmt);
            closeConn(conn);

          }
      return m_list;
  }


public static void main(String args[])
{
  Hashtable h = new Hashtable();
  SqlSvrSecurity_cf msSql = new SqlSvrSecurity_cf(args);
  msSql.computeMeasures (h);
}

}
