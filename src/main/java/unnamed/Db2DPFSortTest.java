/*
 * Reads sort counters for each database partition from a DB2 snapshot table function and turns
 * them into five measures per partition, keyed as DB_NAME, an underscore and DBPARTITIONNUM.
 * computeMeasures calls getSortStats, which opens a connection, asks getVersion for the instance
 * version until one reply has been read, picks the snapshot function by that version, and walks
 * the rows. Cumulative counters from the previous run are kept per key in lastValues, so rate,
 * overflow percentage and sort time come from the change between two runs, and a key seen for the
 * first time gets -5 for those three. getSortStats also rebuilds activeDatabases, which
 * computeMeasures reads afterwards.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This module is added to support Sort Test for DB2 DPF database
 *  Metrics:-
 *  1.Sort_heap_allocated
 *  2.Avg sort heap space used
 *  3.Sort_rate
 *  4.Pct_sort_overflow
 *  5.Avg_sort_time
 *
 */
public class Db2DPFSortTest extends GenericTest {

    /**
     * Number of values reported per partition, in the order sort heap allocated, average heap per
     * active sort, sort rate, overflow percentage and average sort time; it also sizes the -5 list
     * built by getNotAvailableMeasures.
     */
    private static final int MEASURES_COUNT = 5;
    private String          user;
    private String          password;
    private String          dbName;
    /**
     * Maps each partition key to a three-element list of the cumulative TOTAL_SORTS,
     * SORT_OVERFLOWS and TOTAL_SORT_TIME read in the latest run; it lives as long as the object,
     * so each run's deltas are taken against the run before.
     */
    private HashMap    lastValues;
    /**
     * Partition keys read in the latest getSortStats call; the list is replaced after the query
     * runs and before any row is read.
     */
    private ArrayList  activeDatabases;
    /**
     * Cached result of getVersion, used to choose the snapshot function; it is 0 until the first
     * lookup.
     */
    private double Db2Version=0;
    /**
     * Set by getVersion once the version query returns, whether or not the reply is usable; if
     * getVersion throws before that point it stays false and the next run asks again.
     */
    private boolean  validCheckDone=false;
    /**
     * Holds the SQL chosen in the latest run and keeps it across calls.
     */
    String query="";

    public Db2DPFSortTest(String[] args) {
        super(args);
        this.isDynamicInfoTest = true;
        setMeasureCount(MEASURES_COUNT);
        this.user     = getValueForParam("user");
        this.password = getValueForParam("password");
        this.dbName = getValueForParam("database");
        // debug becomes true only for "true" or "yes" in any case; a missing value sets it false,
        // and any other value leaves it as it was.
        String debugStr=getValueForParam("debug");
           if (debugStr==null)
                  this.debug=false;
           if (debugStr!=null) {
                if (debugStr.equalsIgnoreCase("true")||debugStr.equalsIgnoreCase("yes"))
                debug=true;
           }
           //Var to store the previous values
           lastValues = new HashMap();
    }

    /**
     * The argument is not used; measures come only from getSortStats. A null result, which means
     * no connection could be had, or an empty map adds no measures at all.
     */
    public void computeMeasures(Hashtable dbunused) {
        HashMap dbData = getSortStats();
        if(this.debug)
        {
            System.out.println("[Db2DPFSortTest]stats=======>"+dbData);
        }
        if (dbData != null && dbData.size() > 0)
        {
            String strDbName=null;
            // HashMap order is not defined, so partitions are reported in no fixed order.
            for (Iterator iter = dbData.keySet().iterator(); iter.hasNext();)
            {
                strDbName = (String) iter.next();
                ArrayList values = (ArrayList) dbData.get(strDbName);
                if(this.debug==true){
                    System.out.println("[Db2DPFSortTest]strDbName======>"+strDbName);
                    System.out.println("[Db2DPFSortTest]activeDatabases======>"+activeDatabases);
                }
                // Every key that getSortStats put in its map was added to activeDatabases earlier
                // in the same call, so the values read for it are the ones reported.
                if(activeDatabases.contains(strDbName))
                    addNewMeasure(strDbName,values);
                else
                    addNewMeasure(strDbName,getNotAvailableMeasures());
            }
        }
    }//End of method computeMeasures(..)

      /**
       * Returns a map from partition key to its five Doubles, or null when no connection can be
       * had. If the query or a row fails, the exception is printed and the map holds only the rows
       * finished before it.
       */
      public HashMap getSortStats()
      {

            Statement stmt=null;
            ResultSet rs = null;
            HashMap statsMap = new HashMap();
            ArrayList values=null;
            // -5 marks a value that could not be computed. These start values are declared once
            // for the whole loop, so a row that takes the first-seen path sets its rate, overflow
            // and time values back to -5.
            double sort_heap_allocated=0,sort_heap_space_used=0,sort_rate=-5,pct_sort_overflow=-5,
            avg_sort_time=-5;
            // Per-row counters; the previous_ values are overwritten from lastValues for each key
            // that was seen in an earlier run.
            double current_sort_overflows=0,current_total_sort_time=0,previous_sort_overflows=0,
            previous_total_sort_time=0;
            double current_sort_total=0,previous_sort_total=0;
            double current_active_sorts=0;

            // A new connection is opened on every call and closed just before returning.
            DB2JdbcHelper DBFHelper = new DB2JdbcHelper(targetHost, portNo, user, password, dbName);
            Connection dbConnection = DBFHelper.getConnection();
             if (dbConnection == null) {
                    System.out.println("Error in getting database connection");
                    return null;
                }

            // After one reply to the version query the cached value is reused, so the instance is
            // asked for its version only until then.
            if(!validCheckDone)
            {
                //get the version of DB2
                Db2Version=getVersion();
            }
            // The version chooses the snapshot function: 9.1 to 9.4 uses SNAP_GET_DB_V91, 9.5 to
            // 9.6 uses the V95 form, 9.7 to 9.9 the V97 form, and 10.0 or above the unsuffixed
            // SNAP_GET_DB; for example 9.7 gives SNAP_GET_DB_V97. Each query sorts its rows by
            // partition number.
            if ((Db2Version >= 9.1 && Db2Version <=  9.4))
            {
               query="SELECT DBPARTITIONNUM,DB_NAME,SORT_HEAP_ALLOCATED,ACTIVE_SORTS,TOTAL_SORTS,SORT_OVERFLOWS,TOTAL_SORT_TIME FROM table(SNAP_GET_DB_V91(CAST (NULL AS VARCHAR(128)))) AS DB order by DBPARTITIONNUM";
           }
           else
           if ((Db2Version >= 9.5 && Db2Version <=  9.6))
           {
              query="SELECT DBPARTITIONNUM,DB_NAME,SORT_HEAP_ALLOCATED,ACTIVE_SORTS,TOTAL_SORTS,SORT_OVERFLOWS,TOTAL_SORT_TIME FROM table(SNAP_GET_DB_V95(CAST (NULL AS VARCHAR(128)))) AS DB order by DBPARTITIONNUM";
           }
           else
           if ((Db2Version >= 9.7 && Db2Version <=  9.9))
           {
              query="SELECT DBPARTITIONNUM,DB_NAME,SORT_HEAP_ALLOCATED,ACTIVE_SORTS,TOTAL_SORTS,SORT_OVERFLOWS,TOTAL_SORT_TIME FROM table(SNAP_GET_DB_V97(CAST (NULL AS VARCHAR(128)))) AS DB order by DBPARTITIONNUM";
           }
           else
           if (Db2Version >= 10.0)
           {
              query="SELECT DBPARTITIONNUM,DB_NAME,SORT_HEAP_ALLOCATED,ACTIVE_SORTS,TOTAL_SORTS,SORT_OVERFLOWS,TOTAL_SORT_TIME FROM table(SNAP_GET_DB(CAST (NULL AS VARCHAR(128)))) AS DB order by DBPARTITIONNUM";
           }

            try {
                stmt = dbConnection.createStatement();
                stmt.execute(query);
                 if(debug)
                    System.out.println("[Db2DPFSortTest]query=======>"+query);
                rs=stmt.executeQuery(query);
                // A fresh list, so it holds only the partitions returned by this run.
                activeDatabases = new ArrayList();
                while( rs.next())
                {
                    // The key joins name and partition, so DB_NAME "SALES" on partition "2"
                    // becomes "SALES_2" and each partition of one database keeps its own history
                    // and measures.
                    String DBPartition=rs.getString("DBPARTITIONNUM");
                    String currentDbName=rs.getString("DB_NAME");
                    String actualDbName=currentDbName+"_"+DBPartition;
                    // get current values
                     double current_sort_heap_allocated=rs.getDouble("SORT_HEAP_ALLOCATED");
                     current_active_sorts=rs.getDouble("ACTIVE_SORTS");
                     current_sort_total=rs.getDouble("TOTAL_SORTS");
                     current_sort_overflows=rs.getDouble("SORT_OVERFLOWS");
                     current_total_sort_time=rs.getDouble("TOTAL_SORT_TIME");
                    if( this.debug==true )
                     {
                         System.out.println("[Db2DPFSortTest]cur SORT_HEAP_ALLOCATED=======>"+current_sort_heap_allocated+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]cur ACTIVE_SORTS=======>"+current_active_sorts+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]cur TOTAL_SORTS=======>"+current_sort_total+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]cur SORT_OVERFLOWS=======>"+current_sort_overflows+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]cur TOTAL_SORT_TIME=======>"+current_total_sort_time+"  info=====>"+actualDbName);
                     }
                     //add the dbName to the list to identify the active databases
                     activeDatabases.add(actualDbName);

                     // get previous values
                     ArrayList dbLastValues = (ArrayList) lastValues.get(actualDbName);
                     // First sight of a key: its counters are stored as the baseline and the three
                     // delta measures are -5, since there is nothing yet to compare with.
                     if( dbLastValues == null)
                     {
                         dbLastValues = new ArrayList(3);
                         sort_rate=-5; pct_sort_overflow=-5; avg_sort_time=-5;
                         dbLastValues.add(new Double(current_sort_total));
                         dbLastValues.add(new Double(current_sort_overflows));
                         dbLastValues.add(new Double(current_total_sort_time));
                     }
                     else
                     {
                         // The list order is total sorts, overflows, sort time, matching the order
                         // in which it was filled.
                         previous_sort_total=((Double ) dbLastValues.get(0)).doubleValue();
                         previous_sort_overflows=((Double ) dbLastValues.get(1)).doubleValue();
                         previous_total_sort_time=((Double ) dbLastValues.get(2)).doubleValue();
                         double difference_sort_total=current_sort_total-previous_sort_total;

                         // A total that went down is treated as no new sorts, so the rate comes
                         // out 0 instead of negative.
                         if(difference_sort_total<0) difference_sort_total=0;
                         // sort_rate is new sorts per unit of timeSinceLastTest; for example 600
                         // new sorts over 300 gives 2. When timeSinceLastTest is not positive,
                         // sort_rate keeps the value it had before this row.
                         if(timeSinceLastTest > 0)
                             sort_rate=(difference_sort_total)/timeSinceLastTest;

                         double difference_sort_overflows =0, difference_total_sort_time=0;
                         // With no new sorts, overflow percentage and average time both stay 0,
                         // which also keeps the division below from using a zero divisor.
                         if(difference_sort_total > 0)
                         {
                            difference_sort_overflows=current_sort_overflows-previous_sort_overflows;
                            // The percentage of new sorts that overflowed: 30 overflows in 600
                            // sorts gives 5.
                            difference_sort_overflows=(difference_sort_overflows/difference_sort_total)*100;
                            difference_total_sort_time=current_total_sort_time-previous_total_sort_time;
                            // Average time per new sort: a TOTAL_SORT_TIME rise of 1200 across 600
                            // new sorts gives 2.
                            difference_total_sort_time=difference_total_sort_time/difference_sort_total;
                         }

                         avg_sort_time  = difference_total_sort_time;
                         // A negative result, from a time counter that went down, is reported as
                         // -5.
                         if (avg_sort_time < 0) avg_sort_time=-5;

                         pct_sort_overflow= difference_sort_overflows;
                         // Likewise a drop in SORT_OVERFLOWS is reported as -5 rather than as a
                         // negative percentage.
                         if (pct_sort_overflow< 0) pct_sort_overflow=-5;

                         if(this.debug==true )
                         {
                             System.out.println("[Db2DPFSortTest]pre TOTAL_SORTS=======>"+previous_sort_total+"  info=====>"+actualDbName);
                             System.out.println("[Db2DPFSortTest]pre SORT_OVERFLOWS=======>"+previous_sort_overflows+"  info=====>"+actualDbName);
                             System.out.println("[Db2DPFSortTest]pre TOTAL_SORT_TIME=======>"+previous_total_sort_time+"  info=====>"+actualDbName);
                         }
                         //update the new values as old values
                         dbLastValues.set(0,new Double(current_sort_total));
                         // The stored list is updated in place, so this run's counters become the
                         // baseline for the next run.
                         dbLastValues.set(1,new Double(current_sort_overflows));
                         dbLastValues.set(2,new Double(current_total_sort_time));
                     }

                     // Average heap per active sort: 4000 allocated over 8 active sorts gives 500,
                     // and with no active sorts it is 0. This value and the allocated heap are
                     // read fresh each run and need no history.
                     if( current_active_sorts > 0)
                         sort_heap_space_used=current_sort_heap_allocated/current_active_sorts;
                     else
                         sort_heap_space_used=0;
                     sort_heap_allocated=current_sort_heap_allocated;

                     if(debug)
                     {
                         System.out.println("[Db2DPFSortTest]Sort_heap_allocated=======>"+sort_heap_allocated+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]Avg_sort_heap_space_used=======>"+sort_heap_space_used+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]Sort_rate=======>"+sort_rate+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]Pct_sort_overflow=======>"+pct_sort_overflow+"  info=====>"+actualDbName);
                         System.out.println("[Db2DPFSortTest]Avg_sort_time=======>"+avg_sort_time+"  info=====>"+actualDbName);
                     }
                      // Needed for a first-seen key, whose new list is not yet in the map; for a
                      // known key it stores the same list again.
                      lastValues.put( actualDbName, dbLastValues);
                      // The order here must match the measure order the test reports, five values
                      // as counted by MEASURES_COUNT.
                      values=new ArrayList(MEASURES_COUNT);
                      values.add(new Double(sort_heap_allocated));
                      values.add(new Double(sort_heap_space_used));
                      values.add(new Double(sort_rate));
                      values.add(new Double(pct_sort_overflow));
                      values.add(new Double(avg_sort_time));
                      statsMap.put(actualDbName, values);
                }
            }
            catch(Exception ex)
            {
                // Rows already put in statsMap are still returned after this.
                ex.printStackTrace();
            }
            finally
            {
                 // Closed in finally so they are released even after an exception; the connection
                 // is closed afterwards.
                 DBFHelper.closeResultSet(rs);
                 DBFHelper.closeStatement(stmt);
            }
             DBFHelper.closeConnection(dbConnection);
            return statsMap;
        }

        /**
         * Five -5 values, the marker this class uses for a value that is not available.
         */
        private ArrayList getNotAvailableMeasures() {
            if(debug) System.out.println("[Db2DPFSortTest]"+"getNotAvailableMeasures........");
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

                // An empty reply is logged and gives the default; validCheckDone is set on both
                // paths, so later runs keep whatever version this call returns.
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
                // On any exception the default 9.1 is returned; if it came after validCheckDone
                // was set, that default stays cached for later runs.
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
