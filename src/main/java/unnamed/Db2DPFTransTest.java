/*
 * Reads commit and rollback counters for each database partition from a DB2 snapshot table
 * function and turns them into three rates per partition. computeMeasures calls
 * getTransactionStats, which opens a connection, gets the instance version from getVersion until
 * one reply has been read, picks the snapshot function, and walks the rows keyed as DB_NAME, an
 * underscore and DBPARTITIONNUM. Five cumulative counters per key are kept in lastValues between
 * runs, and each rate is the change since the previous run divided by timeSinceLastTest; a key
 * seen the first time, or a change that comes out negative, gives -5. getTransactionStats also
 * rebuilds activeDatabases, which computeMeasures reads afterwards.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This module supports the Transaction Test for DB2 DPF database
 *  Metrics:-
 *  1.Commit_rate
 *  2.Rollback_rate
 *  3.Transaction_rate
 *
 *
 */

public class Db2DPFTransTest extends GenericTest {

    /**
     * Three values per partition, in the order commit rate, rollback rate and transaction rate; it
     * also sizes the -5 list.
     */
    private static final int MEASURES_COUNT = 3;
    private String          user;
    private String          password;
    private String          dbName;
    /**
     * Maps each partition key to five cumulative counters from the latest run, COMMIT_SQL_STMTS,
     * INT_COMMITS, ROLLBACK_SQL_STMTS, INT_ROLLBACKS and INT_DEADLOCK_ROLLBACKS at indexes 0 to 4.
     */
    private Hashtable    lastValues;
    /**
     * Partition keys read in the latest getTransactionStats call, replaced after the query runs.
     */
    private ArrayList  activeDatabases;
    /**
     * Cached result of getVersion; 0 until the first lookup.
     */
    private double Db2Version=0;
    /**
     * Set once the version query returns; if getVersion throws first it stays false and the next
     * run asks again.
     */
    private boolean  validCheckDone=false;
    String query="";

    public Db2DPFTransTest(String[] args) {
        super(args);
        this.isDynamicInfoTest = true;
        setMeasureCount(MEASURES_COUNT);
        this.user     = getValueForParam("user");
        this.password = getValueForParam("password");
        this.dbName = getValueForParam("database");
        // debug becomes true only for "true" or "yes" in any case; a missing value sets it false
        // and any other value leaves it unchanged.
        String debugStr=getValueForParam("debug");
        if (debugStr==null)
               this.debug=false;
        if (debugStr!=null) {
             if (debugStr.equalsIgnoreCase("true")||debugStr.equalsIgnoreCase("yes"))
             debug=true;
        }
        //Var to store the previous values
        lastValues = new Hashtable();
    }

    /**
     * Builds the test from command-line arguments and runs one collection; on a single run every
     * partition is new, so each rate computed is -5.
     */
    public static void main(String[] args)
   {
        Db2DPFTransTest obj = new Db2DPFTransTest(args);
        Hashtable xyz = new Hashtable();
        obj.computeMeasures( xyz);
     }

    /**
     * The argument is not used; nothing is added when getTransactionStats returns null, meaning no
     * connection, or an empty table.
     */
    public void computeMeasures(Hashtable dbunused)
    {
            Hashtable dbData = getTransactionStats();
            if(this.debug)
            {
                System.out.println("[Db2DPFTransTest]measureDt======>"+dbData);
            }
            if (dbData == null || dbData.size()==0)
            {
                   return;
            }
            // Hashtable key order is not defined, so partitions are reported in no fixed order.
            Enumeration enu=dbData.keys();
            String strDbName=null;
            while(enu.hasMoreElements())
            {
                strDbName=(String)enu.nextElement();
                ArrayList values=(ArrayList)dbData.get(strDbName);
                if(debug==true){
                    System.out.println("[Db2DPFTransTest]strDbName======>"+strDbName);
                    System.out.println("[Db2DPFTransTest]activeDatabases======>"+activeDatabases);
                }
                // Every key in the table was added to activeDatabases in the same call, so the
                // rates read for it are the ones reported.
                if(activeDatabases.contains(strDbName))
                    addNewMeasure(strDbName,values);
                else
                    addNewMeasure(strDbName,getNotAvailableMeasures());
            }
    }//End of method computeMeasures(..)

/**
 * Returns a table from partition key to its three Doubles, or null when no connection can be had.
 * After an exception the table holds only the rows finished before it.
 */
public Hashtable getTransactionStats()
{
      //values for commit, rollback, transaction rate
        Statement stmt=null;
        ResultSet rs = null;
        Hashtable statsMap = new Hashtable();
        ArrayList values=null;
        // These start values are shared by all rows in a run; a newly seen partition sets them
        // back to -5.
        double commit_rate=-5,rollback_rate=-5,transaction_rate=-5;
        // The prev_ values are overwritten from lastValues for each key already seen in an earlier
        // run.
        double curr_commit_sql_stmts=0,curr_int_commits=0;
        double prev_commit_sql_stmts=0,prev_int_commits=0;
        double curr_rollback_sql_stmts=0,curr_int_rollbacks=0,curr_int_deadlock_rollbacks=0;
        double prev_rollback_sql_stmts=0,prev_int_rollbacks=0,prev_int_deadlock_rollbacks=0;

        // A new connection is opened on every call and closed just before returning.
        DB2JdbcHelper DBFHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
        Connection dbConnection = DBFHelper.getConnection();
         if (dbConnection == null) {
                System.out.println("Error in getting database connection");
                return null;
            }
         if(!validCheckDone)
         {
             //get the version of DB2
             Db2Version=getVersion();
         }

       // 9.1 to 9.4 uses SNAP_GET_DB_V91, 9.5 to 9.6 the V95 form, and 9.7 or above, 10.x
       // included, the V97 form; for example 10.5 gives SNAP_GET_DB_V97.
       if (Db2Version >= 9.1 && Db2Version <=  9.4)
       {
           query="SELECT DBPARTITIONNUM,DB_NAME, COMMIT_SQL_STMTS,INT_COMMITS,ROLLBACK_SQL_STMTS,INT_ROLLBACKS,INT_DEADLOCK_ROLLBACKS FROM TABLE(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
       }
       else
       if (Db2Version >= 9.5 && Db2Version <=  9.6)
       {
           query="SELECT DBPARTITIONNUM,DB_NAME, COMMIT_SQL_STMTS,INT_COMMITS,ROLLBACK_SQL_STMTS,INT_ROLLBACKS,INT_DEADLOCK_ROLLBACKS FROM TABLE(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
       }
       else
       if (Db2Version >= 9.7)
       {
           query="SELECT DBPARTITIONNUM,DB_NAME, COMMIT_SQL_STMTS,INT_COMMITS,ROLLBACK_SQL_STMTS,INT_ROLLBACKS,INT_DEADLOCK_ROLLBACKS FROM TABLE(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) AS T order by DBPARTITIONNUM";
       }

       try {
            stmt = dbConnection.createStatement();
            rs=stmt.executeQuery(query);
            if(debug)
                System.out.println("[Db2DPFTransTest]query========>"+query);
            // A fresh list, so it holds only the partitions returned by this run.
            activeDatabases = new ArrayList();
            String currentDbName="";
            while( rs.next())
            {
                String DBPartition=rs.getString("DBPARTITIONNUM");
                currentDbName=rs.getString("DB_NAME");
                // DB_NAME "SALES" on partition "2" becomes "SALES_2", giving each partition its
                // own history and measures.
                String actualDbName=currentDbName+"_"+DBPartition;
                //get current values
                 curr_commit_sql_stmts=rs.getDouble("COMMIT_SQL_STMTS");
                 curr_int_commits=rs.getDouble("INT_COMMITS");
                 curr_rollback_sql_stmts=rs.getDouble("ROLLBACK_SQL_STMTS");
                 curr_int_rollbacks=rs.getDouble("INT_ROLLBACKS");
                 curr_int_deadlock_rollbacks=rs.getDouble("INT_DEADLOCK_ROLLBACKS");

                 if( debug==true )
                 {
                     System.out.println("[Db2DPFTransTest]curr COMMIT_SQL_STMTS===>"+curr_commit_sql_stmts+"  info====>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]curr INT_COMMITS===>"+curr_int_commits+"  info====>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]curr ROLLBACK_SQL_STMTS===>"+curr_rollback_sql_stmts+"  info====>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]curr INT_ROLLBACKS===>"+curr_int_rollbacks+"  info====>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]curr INT_DEADLOCK_ROLLBACKS===>"+curr_int_deadlock_rollbacks+"  info====>"+actualDbName);
                 }
                 //add the dbName to the list to identify the active databases
                 activeDatabases.add(actualDbName);

                 //get previous values
                  ArrayList dbLastValues = (ArrayList) lastValues.get(actualDbName);
                 // First sight of a key: its counters become the baseline and all three rates are
                 // -5, since there is nothing to compare with.
                 if( dbLastValues == null)
                 {
                     // Capacity 5 matches the five counters stored below.
                     dbLastValues = new ArrayList(MEASURES_COUNT+2);
                     commit_rate=-5; rollback_rate=-5; transaction_rate=-5;
                     dbLastValues.add(new Double(curr_commit_sql_stmts));  // add curr commit sql stmts
                     dbLastValues.add(new Double(curr_int_commits));       // add curr int commits
                     dbLastValues.add(new Double(curr_rollback_sql_stmts));     // add curr rollback sql stmts
                     dbLastValues.add(new Double(curr_int_rollbacks));          // add curr int rollbacks
                     dbLastValues.add(new Double(curr_int_deadlock_rollbacks)); // add curr int deadlock rollbacks

                 }
                 else
                 {
                     prev_commit_sql_stmts=((Double ) dbLastValues.get(0)).doubleValue();
                     prev_int_commits=((Double ) dbLastValues.get(1)).doubleValue();
                     prev_rollback_sql_stmts=((Double ) dbLastValues.get(2)).doubleValue();
                     prev_int_rollbacks=((Double ) dbLastValues.get(3)).doubleValue();
                     prev_int_deadlock_rollbacks=((Double ) dbLastValues.get(4)).doubleValue();

                     // Commit rate counts both SQL and internal commits: COMMIT_SQL_STMTS rising
                     // from 100 to 160 and INT_COMMITS from 10 to 20 over a timeSinceLastTest of
                     // 60 gives (60+10)/60, about 1.17.
                     if(timeSinceLastTest > 0)
                         commit_rate = ((curr_commit_sql_stmts-prev_commit_sql_stmts) + (curr_int_commits-prev_int_commits)) /timeSinceLastTest;
                     else
                         commit_rate=-5;
                     // A negative result, from counters that went down, is reported as -5 rather
                     // than as a negative rate.
                     if(commit_rate< 0) commit_rate=-5;

                     // Rollback rate adds the changes in SQL, internal and deadlock rollbacks;
                     // rises of 6, 2 and 4 over 60 give 0.2.
                     if(timeSinceLastTest > 0)
                         rollback_rate = ((curr_rollback_sql_stmts-prev_rollback_sql_stmts)+(curr_int_rollbacks-prev_int_rollbacks)+(curr_int_deadlock_rollbacks-prev_int_deadlock_rollbacks)) / timeSinceLastTest;
                     else
                         rollback_rate=-5;
                     if(rollback_rate< 0) rollback_rate=-5;

                     // Transaction rate counts only SQL commit and rollback statements, leaving
                     // out the internal ones; 60 new commits and 6 new rollbacks over 60 give 1.1.
                     if(timeSinceLastTest > 0)
                         transaction_rate = ((curr_commit_sql_stmts-prev_commit_sql_stmts)+(curr_rollback_sql_stmts-prev_rollback_sql_stmts))/ timeSinceLastTest;
                     else
                         transaction_rate=-5;
                     if(transaction_rate < 0) transaction_rate=-5;

                     if(this.debug==true )
                     {
                        System.out.println("[Db2DPFTransTest]prev COMMIT_SQL_STMTS===>"+prev_commit_sql_stmts+"  info====>"+actualDbName);
                        System.out.println("[Db2DPFTransTest]prev INT_COMMITS===>"+prev_int_commits+"  info====>"+actualDbName);
                        System.out.println("[Db2DPFTransTest]prev ROLLBACK_SQL_STMTS===>"+prev_rollback_sql_stmts+"  info====>"+actualDbName);
                        System.out.println("[Db2DPFTransTest]prev INT_ROLLBACKS===>"+prev_int_rollbacks+"  info====>"+actualDbName);
                        System.out.println("[Db2DPFTransTest]prev INT_DEADLOCK_ROLLBACKS===>"+prev_int_deadlock_rollbacks+"  info====>"+actualDbName);
                     }

                     //update the new values as old values
                     dbLastValues.set(0,new Double(curr_commit_sql_stmts));
                     // The stored list is updated in place, so this run's counters become the
                     // baseline for the next run.
                     dbLastValues.set(1,new Double(curr_int_commits));
                     dbLastValues.set(2,new Double(curr_rollback_sql_stmts));
                     dbLastValues.set(3,new Double(curr_int_rollbacks));
                     dbLastValues.set(4,new Double(curr_int_deadlock_rollbacks));
                 }

                  if(debug==true)
                  {
                     System.out.println("[Db2DPFTransTest]Commit_rate======>"+commit_rate+"  info===>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]Rollback_rate======>"+rollback_rate+"  info====>"+actualDbName);
                     System.out.println("[Db2DPFTransTest]Transaction_rate======>"+transaction_rate+"  info=====>"+actualDbName);
                  }

                 // Needed for a first-seen key, whose new list is not yet in the table; for a
                 // known key it stores the same list again.
                 lastValues.put( actualDbName, dbLastValues );
                 // The order here must match the measure order the test reports.
                 values=new ArrayList(MEASURES_COUNT);
                 values.add(new Double(commit_rate));
                 values.add(new Double(rollback_rate));
                 values.add(new Double(transaction_rate));
                 statsMap.put(actualDbName, values);
            }
        }
        catch(Exception ex)
        {
            // Only the message is printed; rows already in statsMap are still returned.
            System.out.println("Exception occured in Db2DPFTransTest "+ex);
        }
        finally
        {
             // Closed in finally so they are released even after an exception; the connection is
             // closed afterwards.
             DBFHelper.closeResultSet(rs);
             DBFHelper.closeStatement(stmt);
        }
         DBFHelper.closeConnection(dbConnection);
      return statsMap;
}

    /**
     * Three -5 values, the marker this class uses for a value that is not available.
     */
    private ArrayList getNotAvailableMeasures() {
        if(debug) System.out.println("[Db2DPFTransTest]"+"getNotAvailableMeasures........");
        ArrayList values = new ArrayList(MEASURES_COUNT);
        for (int i = 0; i < MEASURES_COUNT; i++) {
            values.add(new Double(-5));
        }
        return values;
    }

 private double getVersion()
 {
     ResultSet rsVersionCheck= null;
     Statement stmt=null;
     String versionNo="";
     double finalVersion=9.1; //default when the version can't be read
     DB2JdbcHelper DBFHelper =null;
     //Query to get the version info
     String queryString="SELECT service_level FROM TABLE (sysproc.env_get_inst_info()) as INSTANCEINFO";
     Connection connection=null;
     try {
         DBFHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
         connection = DBFHelper.getConnection();
         stmt = connection.createStatement();
         rsVersionCheck = stmt.executeQuery(queryString);
         // If several rows come back, the value from the last one is kept.
         while(rsVersionCheck != null && rsVersionCheck.next()) {
             versionNo=rsVersionCheck.getString(1);
         }
          DBFHelper.closeResultSet(rsVersionCheck);
          DBFHelper.closeStatement(stmt);
          DBFHelper.closeConnection(connection);
         if (debug)
             System.out.println("[DB2ActivityTest] querystring Version=====>"+versionNo);

         // An empty reply is logged and gives the default; validCheckDone is set on both paths, so
         // later runs keep whatever version this call returns.
         if (versionNo == null || versionNo.trim().length() == 0) {
             logToErrorFile("DB22ActivityTest:","Query  select @@version returning null ", "");
             validCheckDone=true;
             return finalVersion;
         }else
             validCheckDone=true;

        //take major.minor from the service level string
         versionNo = versionNo.toUpperCase().trim();
         String sSqlVersion = "";
         StringTokenizer stok=new StringTokenizer(versionNo,".");
         if(stok.countTokens() > 2)
         {
             String major = stok.nextToken();
             String minor = stok.nextToken();
             // Drops the text up to and including "DB2 V", leaving only the major number.
             if(major.indexOf("DB2 V") > - 1)
              major = major.substring(major.indexOf("DB2 V") + 5);
             sSqlVersion =major + "." + minor;
             if(sSqlVersion != null && sSqlVersion.length() > 0)
                finalVersion=Double.parseDouble(sSqlVersion);
         }
         else
             logToErrorFile("DB22ActivityTest:","Version of Db2 is ", versionNo);
     }
     catch (Exception e)
     {
         // On any exception the default 9.1 is returned; if it came after validCheckDone was set,
         // that default stays cached for later runs.
         e.printStackTrace();
         System.out.println("Exception occured in Db2DBFActivityTest "+e);
         DBFHelper.closeConnection(connection);
         return finalVersion;
     }finally
     {
         DBFHelper.closeResultSet(rsVersionCheck);
         DBFHelper.closeStatement(stmt);
     }
     DBFHelper.closeConnection(connection);
     return finalVersion;
}

}
