/*
 * Polls MariaDB's performance_schema.events_waits_current for wait events newer than the previous
 * poll. It turns them into ten numeric measures and three detail lists, one each for read, write
 * and lock waits. The version check, built from three results of isMariaCharSat, runs until one
 * attempt completes without an exception, and only a full pass lets later calls query the server.
 * A first query fixes the starting timer_start baseline, and each poll then moves it to the newest
 * timer_start seen, so state carries across calls in instance fields. timecalc and getDate turn
 * picosecond timers into display times using the server uptime.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class MariaWaitEvtTest
    extends MariaDBBase {
  /**
   * Connection settings from the test parameters; the constructor swaps null, "NULL" or "none" for
   * defaults.
   */
  private String DbName,userName,password;
  /**
   * Set once, when the first completed check counts exactly three passes; while false,
   * computeMeasures only clears the lists.
   */
  boolean isSatisfiedAll=false;
  /**
   * Starts empty, so the constructor always fills it from the agent's EgTesterInfo; it separates
   * the fields of each detail line.
   */
  public String fieldSep = new String("");
  /**
   * Stays true until one version check completes; an exception there returns early with it still
   * true, so the check is retried on the next call.
   */
  boolean checkMariaVersion = true;
  EgDateInfo dateMgr = new EgDateInfo();
  /**
   * Detail lines for read, write and lock waits; all three are cleared at the start of every
   * computeMeasures call and read afterwards by MariaWaitEvtTest_DD.
   */
  ArrayList ddReadList = new ArrayList();
  ArrayList ddWriteList = new ArrayList();
  ArrayList ddLockList = new ArrayList();
  /**
   * Picosecond timer_start baseline kept as text and spliced into the next query; only rows that
   * started after it are processed.
   */
  String last_measure_time;
  double prev_measure_time;
  /**
   * Lets the baseline query run only on the first call that reaches the server.
   */
  boolean isFirstTime=true;
  ArrayList getList = new ArrayList();

  /**
   * The database defaults to Performance_schema, and a missing user or password becomes an empty
   * string.
   */
  public MariaWaitEvtTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    if (fieldSep.length() == 0) {
      EgTesterInfo tester2 = new EgTesterInfo("agent");
      fieldSep = tester2.getDDSeparator1();
    }
    DbName=getValueForParam("database");
    System.out.println(DbName);
    userName=getValueForParam("user");
    System.out.println(userName);
    password=getValueForParam("password");
    if (DbName == null || DbName.equalsIgnoreCase("NULL") ||
        DbName.equalsIgnoreCase("none")) {
      DbName = "Performance_schema";
    }
    if (userName == null || userName.equalsIgnoreCase("NULL") ||
        userName.equalsIgnoreCase("none")) {
      userName = "";
    }
    if (password == null || password.equalsIgnoreCase("NULL") ||
        password.equalsIgnoreCase("none")) {
      password = "";
    }

  }
  public void computeMeasures(Hashtable htTarget){
    ddReadList.clear();
    ddWriteList.clear();
    ddLockList.clear();
    if(checkMariaVersion){
      int ok_cnt = 0;

      try{
        getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName, password);
        System.out.println("isSatisfiedAll"+entity+isSatisfiedAll);
        for(int i=0;i < getList.size();i++){
          // Element 0 is the version; text that does not parse keeps 5.5 and fails the 10.0
          // threshold, while "10.3" passes and adds one.
          if(i==0){
            String temp=(String)getList.get(i);
            double temp_version=5.5;
            try{
              temp_version=Double.parseDouble(temp);
            }catch(Exception e){
            }
            if(temp_version >= 10.0){
              System.out.println("Db version satisfied");
              ok_cnt++;
            }
          }
          // An empty element only logs which check it belongs to; the element still goes through
          // the "yes" test below.
          String temp=(String)getList.get(i);
          if(temp == null || temp.length()==0){
            if ( i == 0 ) {
              logToErrorFile("ERROR", entity,
                             "Connection problem for this Test while checking version " +
                             "targetHost " + targetHost + " Port number "
                             +portNo + "Reporting Name :"+reportingName);
            }
            else if(i == 1){
              logToErrorFile("ERROR", entity,
                             "Connection problem for this Test while checking Performance_schema Enabled or not " +
                             "targetHost " + targetHost + " Port number "
                             +portNo + "Reporting Name :"+reportingName);
            }
            else if ( i ==2){
              logToErrorFile("ERROR", entity,
                             "Connection problem for this Test while checking permission for given User :"+userName +
                             "targetHost " + targetHost + " Port number "
                             +portNo + " Reporting Name :"+reportingName);
            }
          }
          // Any element equal to "yes", ignoring case, adds one, so a passing version plus two
          // "yes" answers brings ok_cnt to 3.
          if(temp.equalsIgnoreCase("yes")){
              ok_cnt++;
          }
        }
      }catch(Exception e){
        logToErrorFile("ERROR:", entity +" Failed to find " +
                       "the version details " +
                       "targetHost :" + targetHost + " reportingName :" +
                       reportingName +" Port :"+portNo, e.toString());
        return;
      }
      // Exactly three passes are needed; any other count leaves the test idle for the life of this
      // instance.
      if(ok_cnt ==3 ){
        isSatisfiedAll=true;
      }

      checkMariaVersion = false;
    }
    if(isSatisfiedAll){
    int read_count=0,write_count=0,lock_count=0;
    String read_wait_time="0",write_wait_time="0",lock_wait_time="0";
    StringBuffer errInfo = new StringBuffer();
    ArrayList results = new ArrayList();
    // Each rate stays -5 when timeSinceLastTest is not positive, which also keeps a zero divisor
    // out of the division.
    double readRate = -5;
    double writeRate = -5;
    double lockRate = -5;
    // Each flag lets only the first row of its operation set the wait time; the event query sorts
    // by timer_wait descending, so that row holds the largest wait.
    boolean flagRead=true,flagWrite=true,flagLock=true;
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      conn = getConnectionMaria(entity, targetHost, portNo, DbName, userName, password, true);
      if (conn == null) {
       
        logToErrorFile("ERROR", entity,
                       "Connection Null for this targetHost " + targetHost +
                       " reportingName :" + reportingName + " Port number "
                       + portNo);
        return;
      }
      try {
        // The result set must be scrollable because the event query below calls last() and
        // beforeFirst() to count its rows.
        stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        System.out.println("Connected");
      }
      catch (Exception e) {
        
        logToErrorFile("ERROR:", entity +
                       " Failed to Create Statement " +
                       "targetHost :" + targetHost + " reportingName :" +
                       reportingName + " Port :"+portNo, e.toString());
        closeConn(conn);
        e.printStackTrace();
        return;
      }
      int row_count=1;
      if(isFirstTime){
        // The raw picosecond timer is kept so it matches timer_start, and sorting descending puts
        // the newest start on the first row.
        rs = stmt.executeQuery(
            "select timer_start from performance_schema.events_waits_current order by timer_start desc;");
          if(!rs.next()){
          System.out.println("Empty from begining.....so picoseconds assumed to 0");
          // With a baseline of "0", the next query takes every current event with a positive
          // timer_start.
          last_measure_time=new String("0");
          isFirstTime=false;
          }
          else{
          // the cursor already stands on the first row
          do {
          // Only the first row, the newest start, sets the baseline; the remaining rows are just
          // walked.
          if(row_count == 1){
            last_measure_time=rs.getString(1);
            prev_measure_time=Double.parseDouble(last_measure_time);
        }
        row_count++;
      } while (rs.next());
          System.out.println("last_measure_time "+last_measure_time);
          isFirstTime=false;
          }
    }

      readServerUptime(stmt);
      // The baseline is spliced into the SQL as it stands, so it must stay a plain number; rows
      // come back longest wait first.
      rs = stmt.executeQuery(
          "select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,source,operation "+
          "from performance_schema.events_waits_current where timer_start > "+last_measure_time+" order by timer_wait desc;");

      int totalrowsrs;
      // With no rows, totalrowsrs is 0 and every count stays 0, so the measures are zeros plus the
      // rates as computed or -5.
      if(!rs.next()){
         totalrowsrs=0;
      }
       else{

      ResultSetMetaData rsMeta=rs.getMetaData();
      int columnCnt=rsMeta.getColumnCount();
      // rs.next() above has already moved onto the first row, so after counting with last() and
      // getRow() the cursor is rewound, letting the loop read that row too.
      rs.last();
      totalrowsrs=rs.getRow();
      rs.beforeFirst();
      while (rs.next()) {

        // Rows are ordered by timer_wait, not timer_start, so the largest timer_start of all rows
        // becomes the baseline for the next poll.
        if(new BigDecimal(rs.getString(4)).compareTo(new BigDecimal(last_measure_time)) > 0){
          // Compared as BigDecimal so timers of any length compare by value; compared as text, "9"
          // would sort after "10".
          last_measure_time=rs.getString(4);
        }

        // Column 8, the operation, picks the list; rows with any other operation count only toward
        // totalrowsrs.
        String temp=rs.getString(8);
        if(temp.equals("read")){
          read_count++;
           StringBuffer ddReadInfo = new StringBuffer();
          // columnCnt is 8 for this select, so i runs from 1 to 7, the operation column is never
          // written and the i <= 8 test always holds. The line ends with source, column 7, which
          // gets no trailing separator, and a null field becomes "-".
          for(int i=1;i<columnCnt;i++){
            if(i <= 8){
              if(rs.getString(i)==null){
                ddReadInfo = ddReadInfo.append("-");
                if ( i != 7){
                  ddReadInfo = ddReadInfo.append(fieldSep);
                }
              }
              else if(i==4 || i==5){
                // Start and end times go through timecalc, then getDate, then egetDate for
                // display.
                String curTime=rs.getString(i);
                // The time value is taken as picoseconds since the server's start, turned into
                // the time it stands for, and then formatted for display.
                java.util.Date readDate=getDate(timecalc(curTime));
                ddReadInfo = ddReadInfo.append(dateMgr.egetDate(readDate.getTime())).append(fieldSep);
              }
              else if(i==6){
                // timer_wait in picoseconds becomes seconds with four decimals, rounded up:
                // 1500000000 gives 0.0015, and even 1 gives 0.0001.
                ddReadInfo = ddReadInfo.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
                if(flagRead){
                  // The raw picosecond string is kept for the measure, not the seconds value
                  // written into the line.
                  read_wait_time=rs.getString(i);
                  flagRead=false;
                }
              }
              else{
                ddReadInfo = ddReadInfo.append(rs.getString(i));
                if(i != 7){
                  ddReadInfo = ddReadInfo.append(fieldSep);
                }
              }
            }
            }
          ddReadList.add(ddReadInfo.toString());
        }
        else if(temp.equals("write")){
          // Write rows use the same line layout as reads; only the list, counter and wait flag
          // differ.
          write_count++;
           StringBuffer ddWriteInfo = new StringBuffer();
          for(int i=1;i<columnCnt;i++){
            if(i<=8){
              if(rs.getString(i)==null){
                ddWriteInfo = ddWriteInfo.append("-");
                if ( i != 7){
                  ddWriteInfo = ddWriteInfo.append(fieldSep);
                }
              }
              else if(i==4 || i==5){
                String curTime=rs.getString(i);
                java.util.Date readDate=getDate(timecalc(curTime));
                ddWriteInfo = ddWriteInfo.append(dateMgr.egetDate(readDate.getTime())).append(fieldSep);
              }
              else if(i==6){
                ddWriteInfo = ddWriteInfo.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
                if(flagWrite){
                  write_wait_time=rs.getString(i);
                  flagWrite=false;
                }
              }
              else{
                ddWriteInfo = ddWriteInfo.append(rs.getString(i));
                if(i != 7){
                    ddWriteInfo = ddWriteInfo.append(fieldSep);
                  }
              }
            }
          }
          ddWriteList.add(ddWriteInfo.toString());
        }
        else if(temp.equals("lock")){
            // Lock rows follow the same layout into ddLockList.
            lock_count++;
          StringBuffer ddLockInfo = new StringBuffer();
          for(int i=1;i<columnCnt;i++){
            if(i <= 8){
              if(rs.getString(i)==null){
                ddLockInfo = ddLockInfo.append("-");
                if ( i != 7){
                  ddLockInfo = ddLockInfo.append(fieldSep);
                }
              }
              else if(i==4 || i==5){
                String curTime=rs.getString(i);
                java.util.Date readDate=getDate(timecalc(curTime));
                ddLockInfo = ddLockInfo.append(dateMgr.egetDate(readDate.getTime())).append(fieldSep);
              }
              else if(i==6){
                ddLockInfo = ddLockInfo.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4,RoundingMode.CEILING)).append(fieldSep);
                if(flagLock){
                  lock_wait_time=rs.getString(i);
                  flagLock=false;
                }
              }
              else{
                ddLockInfo = ddLockInfo.append(rs.getString(i));
                if(i != 7){
                    ddLockInfo = ddLockInfo.append(fieldSep);
                  }
              }
            }
          }
          ddLockList.add(ddLockInfo.toString());
        }
    }
      }

      // Each list is reordered with the inherited sort, key 6, before the detail methods read it.
      ddReadList = sort(ddReadList, 6);
      ddWriteList = sort(ddWriteList, 6);
      ddLockList = sort(ddLockList, 6);

      if (timeSinceLastTest > 0){
        readRate = (read_count / timeSinceLastTest) ;
        writeRate = (write_count / timeSinceLastTest);
        lockRate = (lock_count / timeSinceLastTest);
      }
     // Ten values in fixed order: total new events, then for read, write and lock in turn the
     // count, the rate per timeSinceLastTest and the largest wait in picoseconds, or 0 when there
     // were none.
     results.add(new Double(totalrowsrs));
     results.add(new Double(read_count));
     results.add(new Double(readRate));
     results.add(new Double(read_wait_time));
     results.add(new Double(write_count));
     results.add(new Double(writeRate));
     results.add(new Double(write_wait_time));
     results.add(new Double(lock_count));
     results.add(new Double(lockRate));
     results.add(new Double(lock_wait_time));
    System.out.println(results);
    addNewMeasure(results);

      closeRs(rs);
      closeStmt(stmt);
      closeConn(conn);
    }
    catch (Exception e) {
      // No measures are added for a failed call, but last_measure_time may already have moved past
      // rows handled before the failure.
      String error = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR", entity,
                     " Exception occurred in computeMeasures() for " +
                     " targetHost :" + targetHost +
                     "Port number :" + portNo +
                     "Reporting Name :" + reportingName + "Error :" +
                     error);
      try {
        closeRs(rs);
        closeStmt(stmt);
        closeConn(conn);
      }
      catch (Exception e2) {
        EgInstallInfo.getStackTraceAsString(e2);
        logToErrorFile("ERROR", entity,
                       " Exception occurred in closing connection for " +
                       " targetHost :" + targetHost +
                       "Port number :" + portNo +
                       "Reporting Name :" + reportingName + "Error :" +
                       error);
      }
    }
    finally {
      // Runs on every path out of the try, including the early return on a null connection.
      closeRs(rs);
      closeStmt(stmt);
      closeConn(conn);
    }
}
}
/**
 * Takes a timer value in picoseconds since the server's start and returns the time it stands for,
 * "dd/MM/yyyy H:m:s": now minus (uptime minus the value in seconds). Any fraction of a second is
 * dropped.
 */
private String timecalc(String poptime)
  {
  String dateNow = null;
  // Seconds since the event: uptime minus the timer in seconds, cut toward zero by the int cast.
  // With uptime 5000 and a timer of 4000000000000000 ps (4000 s), this gives 1000.
  int seconds = (int) (serverUptime - Double.parseDouble(poptime) / 1000000000000.0);
  DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  Calendar calendar = Calendar.getInstance();

  // The current time arrives as text and is parsed with the same pattern, so egetDate() must
  // return dd/MM/yyyy HH:mm:ss; otherwise the ParseException is printed and null is returned.
  String drdtime =  new EgDateInfo().egetDate();

  Date dateReceived = null;
  Date prevDate = null;
  try {
    dateReceived=formatter.parse(drdtime);
    SimpleDateFormat formatterofDate = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat formatterofTime = new SimpleDateFormat("hh:mm:ss ");
    String strTime = formatterofTime.format(dateReceived);
    calendar.setTime(formatter.parse(drdtime));
    // Subtracting through Calendar carries across minutes, hours and days.
    calendar.add(Calendar.SECOND, -seconds);
    // Fields are joined without zero padding, so 09:05:07 becomes "9:5:7".
    String calculatedTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" +
        calendar.get(Calendar.MINUTE) + ":" +
        calendar.get(Calendar.SECOND);
    // The date part comes from after the subtraction, so a result that crosses midnight moves
    // to the earlier day.
    dateNow = formatterofDate.format(calendar.getTime()) + " " + calculatedTime;
  }
  catch (ParseException e) {
    e.printStackTrace();
  }
  return dateNow;
}

private java.util.Date getDate(String type) throws ParseException
{
   // Parses timecalc's output; SimpleDateFormat ignores the letter count of separated numeric
   // fields when parsing, so one-digit values such as "9:5:7" are accepted. The root locale keeps
   // the default locale out of parsing.
   SimpleDateFormat sdf = new SimpleDateFormat(
       "dd/MM/yyyy HH:mm:ss",new Locale("",""));
   return sdf.parse(type);
}



/**
 * Runs the test on its own: it builds the test from the command-line arguments and calls
 * computeMeasures with an empty Hashtable, sleeping 180000 ms (three minutes) between calls; i
 * never changes, so polling goes on until the process is stopped.
 */
public static void main(String args[]) throws InterruptedException{
  MariaWaitEvtTest test=new MariaWaitEvtTest(args);
  int i=1;
  while(i<=3){
    test.computeMeasures(new Hashtable());
    Thread.sleep(180000);
  }
  }
}
