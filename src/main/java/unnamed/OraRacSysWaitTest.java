/*
 * Collects cluster wait-event counters from an Oracle RAC database and reports how much they grew
 * since the previous run. The constructor parses command-line options and looks up the server
 * version to pick the query. It also checks whether the database runs in RAC mode, and main calls
 * executeTest only when that check succeeded. executeTest stores each run's counters per instance
 * and event in current, then compares them with previous. It reports waits, timeouts and average
 * wait for every key that has a prior sample and new waits, so the first run reports nothing and
 * only seeds previous.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraRacSysWaitTest extends EgTest {
    private String oraSid= "";
    private String userName,userPasswd;
    private String queryStmt;
    /**
     * Positions of the three reported values in each result-set row, in the order executeTest adds
     * them; they match the three values stored per key in current and previous.
     */
    private int totwaitIndex = 0;
    private int tottimeoutsIndex = 1;
    private int timewaitedIndex = 2;
    private String index;
    private double defValue = -1;
    /**
     * Static so that main can read the result of the RAC check made in the constructor; it stays
     * false when the constructor returns early because an option has no value.
     */
    private static boolean isRAC=false;
     public ArrayList measureList = new ArrayList(); 
    /**
     * Event names to skip, compared exactly and case-sensitively; null unless -exclude is given
     * with a value other than none.
     */
    ArrayList excludeInfo;  
    /**
     * Counter lists from the latest run keyed by instance id, a colon and the event name (instance
     * 2 and event X give "2:X"), each holding total waits, total timeouts and time waited.
     */
    public Hashtable current=new Hashtable();
    /**
     * Copy of current from the last successful run; differences are only computed for keys found
     * here.
     */
    Hashtable previous=new Hashtable();
   public static void main(String [] args)
  {

      OraRacSysWaitTest racLT = new OraRacSysWaitTest(args);
      if(isRAC) {
          racLT.executeTest();
      }     
     
  }
    /**
     * Parses options after the mandatory -host pair, then queries the server through two separate
     * connections, once for the version and once for the RAC check. An option with no value prints
     * usage and returns before those queries, leaving the defaults in place; unknown options are
     * ignored.
     */
    public OraRacSysWaitTest (String [] args)
    { 
        super(args);
      
        numOutputFields       = 3;
       isDynamicInfoTest = true;
        
        // args[0] must be -host and args[1] its value; otherwise the process exits.
        if (  args.length< 2 || !args[0].equalsIgnoreCase("-host") )
        {
            System.err.println("Usage: OraRacSysWaitTest -host <hostName> -port <portNo> " 
                                              +  "-sid <sidName> -user <userName> -password <passwd>");
            System.exit(-1);
	}
        targetHost = new String(args[1]);
        // Port defaults to 1521 unless -port follows.
        portNo = new String("1521");
        index=new String(siteName+siteAndInfoSeparator +infoFieldSeparator);
        if ( args.length > 2 )
        {
            for (int I =  2; I < args.length; I++)
            {
                if ( args[I].equalsIgnoreCase("-port"))
                {
                    I++;
                    if (  I >= args.length )
                    {
                        System.err.println("Usage: OraRacSysWaitTest -host <hostName> -port <portNo> " 
                                                  +  "-sid <sidName> -user <userName> -password <passwd>");
                        return ;
                    }
                    portNo = new String(args[I]);
                }
                else if ( args[I].equalsIgnoreCase("-sid") || (args[I].equalsIgnoreCase("-info")) )
                {
                    I++;
                    if (  I >= args.length )
                    {
                        System.err.println("Usage: OraRacSysWaitTest -host <hostName> -port <portNo> " 
                                                  +  "-sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    oraSid = new String(args[I]);
                    sid=oraSid;
                }
                else if ( args[I].equalsIgnoreCase("-user"))
                {
                    I++;
                    if (  I >= args.length )
                    {
                        System.err.println("Usage: OraRacSysWaitTest -host <hostName> -port <portNo> " 
                                                  +  "-sid <sidName> -user <userName> -password <passwd>");
                        
                        return;
                    }
                    userName = new String(args[I]);
                }
                else if ( args[I].equalsIgnoreCase("-password"))
                {
                    I++;
                    if (  I >= args.length )
                    {
                        System.err.println("Usage: OraRacSysWaitTest -host <hostName> -port <portNo> " 
                                                  +  "-sid <sidName> -user <userName> -password <passwd>");
                        return;
                    }
                    userPasswd = new String(args[I]);
                }
                else if (args[I].equals("-exclude") ){
                        I++;
                        if( (I< args.length) && !args[I].equalsIgnoreCase("none") ){
                                String info =args[I];
                                
                                // join the following words up to the next option
                                while(I + 1 < args.length && !args[I + 1].startsWith("-")){
                                    
                                    info = info + " " + args[++I] ; 
                                                                        
                                }
                                
                               // Entries are separated by pipes and trimmed: arguments "A B|C" and
                               // "D" become the string "A B|C D" and then the entries "A B" and "C
                               // D".
                               java.util.StringTokenizer excludedInfoToken = new java.util.StringTokenizer(info, "|");
                                
                                
                                excludeInfo = new ArrayList();
                                
                                while(excludedInfoToken.countTokens()> 0)
                                {
                                    excludeInfo.add(excludedInfoToken.nextToken().trim());
                                    
                                }
                                
                                
                        }
                            
                }
                
           }
           
        }
        EgThresholdInfo eg = new EgThresholdInfo ("agent");
        String [] myMeasurements = eg.getMeasurementsForTest("OraRacSysWaitTest");
        // Without configured measurements the count stays at the three values this test reports.
        if (myMeasurements != null)
          numOutputFields = myMeasurements.length;
        double verNo = getOracleServerVersion();
        queryStmt = "SELECT INST_ID,EVENT, TOTAL_WAITS,TOTAL_TIMEOUTS, TIME_WAITED FROM GV$SYSTEM_EVENT WHERE " +
           "lower(EVENT) LIKE '%gc%' or lower(EVENT) LIKE '%global%' ORDER BY TIME_WAITED DESC";
        // From version 10 the cluster wait class selects the events; older versions fall back to
        // matching gc or global in the event name.
        if (verNo >=10.0)
          queryStmt = "SELECT INST_ID,EVENT, TOTAL_WAITS,TOTAL_TIMEOUTS, TIME_WAITED FROM GV$SYSTEM_EVENT WHERE " +
                 "lower(WAIT_CLASS)='cluster' ORDER BY TIME_WAITED DESC";
	isRAC = checkRACMode();
        if (isPassive) 
           defValue = -5;     
    } 
   

     /**
       * check database is in RAC Mode or non-RAC Mode.
       */
      public boolean checkRACMode() {
       Connection conn = null;
       Statement stmt = null;
       ResultSet rs = null;
       // Either setting marks RAC mode: PARALLEL_SERVER equal to true, or
       // PARALLEL_SERVER_INSTANCES above 1.
       String chkSql1 = "SELECT VALUE FROM V$PARAMETER WHERE upper(name) = 'PARALLEL_SERVER'";
       String chkSql2 = "SELECT VALUE FROM V$PARAMETER WHERE upper(name) = 'PARALLEL_SERVER_INSTANCES'";
       String parallelMode = "false";
       int instances = 0;
          try {
              conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName,userPasswd, debug);
           if (conn == null) { 
               return false;
           } 
            stmt = conn.createStatement();
            rs = stmt.executeQuery(chkSql1);
          while (rs.next()) {
              parallelMode = rs.getString(1);
          }
          rs.close();
          rs = stmt.executeQuery(chkSql2);
          while (rs.next()) {
              instances = rs.getInt(1);
          }
          rs.close();
          stmt.close();
          conn.close();     
      }catch(Exception ex) {
          ex.printStackTrace();
          this.errorMsg = new String("Exception while executing  OraRacSysWaitTest for target: " + targetHost);
          try {
              conn.close();
          }catch(Exception e){}
          // Any failure counts as non-RAC, so main skips executeTest.
          return false;
      }
      // Values from the last row of each query decide; for example 2 instances with
      // PARALLEL_SERVER false still return true.
      if((instances >1) || (parallelMode.equalsIgnoreCase("true"))) 
          return true;
      return false;
      }
        /**
       * returns Oracle server version
       */
      public double getOracleServerVersion( ) {
       Connection conn = null;
       Statement stmt = null;
       ResultSet rs = null;
       // Reads the banner rows that contain ORACLE and takes the version from tokens that contain
       // a dot.
       String verSql = "select * from V$version where instr(upper(banner),'ORACLE')>0";
       double verNo =0.0;
       String strVerNo ="";
       try {
           conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName,userPasswd, debug);
           // Without a connection the version is 0.0, which selects the pre-10 query.
           if (conn == null) {
               return 0.0;
           }
           stmt = conn.createStatement();
           rs = stmt.executeQuery(verSql);
           while(rs.next()) {
               String banner = rs.getString(1);
               java.util.StringTokenizer st = new java.util.StringTokenizer(banner, " ");
               while (st.hasMoreTokens()) {
                  String subStr = st.nextToken();
                  StringTokenizer tk = new StringTokenizer(subStr,".");
                  if (tk.countTokens() >1) {
                      while (tk.hasMoreTokens()) {
                         strVerNo = tk.nextToken();
                         try {
                           verNo = Double.parseDouble(strVerNo);
                            break;
                         }catch(Exception e) {
                             // A part that is not a number sets 8 and the next part is tried, so 8
                             // remains only when no part of the token parses.
                             verNo = 8;
                         }
                      }
                  } 
              }     
              
          }
           rs.close();
          stmt.close();
          conn.close();
          return verNo;     
       }catch(Exception ex) {
          ex.printStackTrace();  
          this.errorMsg = new String("Exception while executing  OraRacSysWaitTest for target: " + targetHost);
          try {
              conn.close();
          }catch(Exception e){}
          return verNo;
      }
      
      }
    
    public boolean executeTest( )
    {
        // initTest runs first on every call, including the non-RAC and failure paths.
        initTest();
        Connection conn = null;
	Statement stmt = null;
        ResultSet rs = null;
        // A non-RAC database publishes the result sets and reports failure.
        if(!isRAC) {
            updateAllResultSets();
            return false;
        }
       try
       {
         conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName,userPasswd, debug);
        if (conn == null)
          {
            // Passive mode publishes and treats a missing connection as success; otherwise the run
            // ends without publishing.
            if(isPassive)
            {
              updateAllResultSets();
              return true;
            }   
             return false;
             
            } 
                stmt = conn.createStatement();
                rs = stmt.executeQuery(queryStmt);
                // current is emptied and refilled, while previous is a separate copy, so the last
                // run's values survive this clear.
                current.clear();
                while (rs.next()){
                       ArrayList measureList = new ArrayList();
                       String instid = rs.getString("Inst_id");
                       String event = rs.getString("event");
                       double waits = rs.getDouble("Total_waits");
                       double timeouts = rs.getDouble("total_timeouts");
                       double waited = rs.getDouble("time_waited");
                       // Excluded events are dropped before storage, so they never get a previous
                       // value either.
                       if(excludeInfo != null && excludeInfo.size()>0 && excludeInfo.contains(event)){
                                continue;
                        }

                                        measureList.add(new Double(waits));
                                        measureList.add(new Double(timeouts));
                                        measureList.add(new Double(waited));
                                        
                                        // A repeated instance and event pair replaces the earlier
                                        // list for that key.
                                        current.put(instid+":"+event, measureList);
                        
                        
                }
                 if (rs != null) 
                  {
                    rs.close();
                    rs = null;
                  }
            if (stmt != null)
              {
               stmt.close();
               stmt = null;
              }
            if (conn != null)
              {
               conn.close();
               conn = null;
              }
          
          Enumeration keys = current.keys();
          while(keys.hasMoreElements())
          {
            String hashKey = (String)keys.nextElement();
            // Each output row is keyed by site, SID and the instance:event key.
            index=new String(siteName + siteAndInfoSeparator+oraSid+infoFieldSeparator+hashKey);
            ArrayList cValues = (ArrayList)current.get(hashKey);
            ArrayList pValues = (ArrayList)previous.get(hashKey);
            // values are reported as the difference to the previous run
            if(pValues != null && pValues.size()>0){
                    
                    double pWaits = ((Double)pValues.get(0)).doubleValue();
                    double pTimeouts = ((Double)pValues.get(1)).doubleValue();
                    double pWaited = ((Double)pValues.get(2)).doubleValue();
                    double cWaits  =    ((Double)cValues.get(0)).doubleValue();
                    double cTimeouts  =    ((Double)cValues.get(1)).doubleValue();
                    double cWaited = ((Double)cValues.get(2)).doubleValue();
                    double waits     = cWaits - pWaits;
                    double timeouts     = cTimeouts - pTimeouts;
                    double waited = cWaited - pWaited;
                    
                   // Worked case: previous 100 waits and 500 time waited, current 150 and 1500
                   // give waits 50, waited 1000 * 0.01 = 10 and average 10 / 50 = 0.2. A negative
                   // waited difference is left unscaled.
                   if (waited>=0.0)
                      waited=waited*0.01;
               
                
                double averageMSECs;
                // With no new waits the average is 0, so there is no division by zero; such keys
                // are not reported anyway.
                if(waits >0.0){
                averageMSECs = waited/waits;
                }
                else
                  averageMSECs =0.0;
                       if(Double.isNaN(averageMSECs))
                                averageMSECs = 0.0;
                        
                        // Rounded to four decimals through round, then parsed back to a double.
                        averageMSECs = Double.parseDouble(round(averageMSECs,4));
                        
                        // Keys without new waits add nothing, and keys with no previous entry were
                        // skipped above, so the first sample of any key is never reported.
                        if(waits > 0.0){
                            
                            addValueToResultSet(index,totwaitIndex,waits);
                            addValueToResultSet(index,tottimeoutsIndex,timeouts);
                            addValueToResultSet(index,timewaitedIndex,averageMSECs);
                    }
                }
                
          }
          // A shallow copy is enough: each row gets a fresh list, and stored lists are not changed
          // afterwards.
          previous = (Hashtable)current.clone();
          updateAllResultSets(true);    
          return true; 
            }
            catch(Exception ex)
            {
              // On any failure the result sets are published and errorMsg is set, while previous
              // is left unchanged, so the next run compares against the older sample.
              updateAllResultSets();
              ex.printStackTrace();
              errorMsg = new String("Exception while executing  OraRacSystemTest for target: " + targetHost);
              try
              {
                conn.close();
              }
              catch(Exception e) {}
              
            return false;
           
           } 
     
    }
    /**
     * Formats d rounded half-up to the given number of decimals. For example, round(2.34567, 4)
     * gives "2.3457". A value below 1 shows integer part "0". Zero or fewer decimals rounds to an
     * integer string.
     */
    public String round(double d, int decimalPlace) {
        if (decimalPlace <= 0) {
            // Adds or subtracts 0.5 before truncation so halves move away from zero: 2.5 gives 3
            // and -2.5 gives -3.
            return d > 0.0 ? (int)(d + 0.5) +"" : (int)(d - 0.5) +"";
        }
        String result = "";
        // The sign is written once and only the magnitude is rounded, so negatives round
        // symmetrically.
        if (d < 0) {
            result += "-";
            d = -d;
        }
        // Adding half a unit of the last place makes the later truncation round half-up: 2.34567 +
        // 0.00005 = 2.34572.
        d = d + 0.5 * Math.pow(10,-decimalPlace);
        if (d >= 1) {
            long fp = (long) d;
            result += fp;
            d = d - fp;
        } else {
            result += "0";
        }
               
        // When nothing remains after the integer part, no decimal point is appended.
        if (d > 0.0){
                // Adding 1 before scaling keeps leading zeros: a fraction of 0.0345 becomes 10345,
                // and substring(1) yields 0345.
                long pDigits = (long) ((d+1) * Math.pow(10,decimalPlace));
                
                String str = pDigits+"";
                result += "."+str.substring(1);
        }
        return result;
    }
   
        
}
