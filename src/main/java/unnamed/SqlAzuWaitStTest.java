/*
 * Samples the wait statistics view once for each configured database and reports, per database and
 * wait type, how much each counter grew since the previous call. Each call builds a fresh map from
 * "database*wait_type" to a list of waiting-task count, wait seconds and signal-wait seconds. It
 * then compares that map with the one kept from the last completed call and emits one measure row
 * per key found in both. The first call, or any call after an empty collection, has no baseline
 * and emits a single row of -5 placeholders instead. The snapshot field is the only state carried
 * between calls, so calls must run one after another on the same instance.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*******************************************
 * Monitor will measure the Wait Statistics values from the sys.dm_db_wait_stats
 * Call the :main method to Invoke from the commandline.
 */

public class SqlAzuWaitStTest
  extends AzureBase
 {
  /**
   * Database names to query, resolved once in the constructor; each entry gets its own connection
   * on every call.
   */
  ArrayList dbList=null;
  /**
   * Baseline from the previous call, keyed and shaped like currWait_typeHash, and replaced by a
   * copy of the current map when a call completes.
   */
  private Hashtable prevWait_typeHash=new Hashtable();

    public SqlAzuWaitStTest(String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        dbList=new ArrayList();
        dbList=getDBList(isMultipleDB);
    }

    public void computeMeasures( Hashtable ht ) {

        debugComputeMeasures( ht,true );
    }

    /**
     * Collects the wait statistics of every database and reports the
     * differences against the previous collection.
     */
    public void debugComputeMeasures( Hashtable ht,boolean postExcetFlag  ) {

        Connection          con = null;
        Statement           stmt = null;
        ResultSet           rs = null;
        ArrayList currList=null;
        Hashtable currWait_typeHash=new Hashtable();
        String query="select  * from sys.dm_db_wait_stats";
        String valFrDb;
        System.out.println(entity+" query :"+query);
        try{
           for(int k=0;k<dbList.size();k++){
            try {
                 String dbname=(String)dbList.get(k);
                 // A null connection skips only this database; the remaining ones are still
                 // queried.
                 con = getSqlAzureConnection(dbname);
                 if(con == null)
                 {
                     logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName + " Port :"+portNo+" Instance : "+instance);
                     continue;
                }
                try { stmt = con.createStatement(); }
                catch(Exception e) {
                   logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName + " Port :"+portNo+" Instance : "+instance,e.toString());
                   closeStmt(stmt);
                   closeConn(con);
                   // On the last database the method returns at once, so this call neither reports
                   // measures nor replaces the baseline.
                   if(k!=dbList.size()-1)
                         continue;
                   else
                     return;
                }
                rs = stmt.executeQuery(query);
                double wait_tasks=0.0,wait_time=0.0,sig_wait_time=0.0,wait_time_sec=0.0,sig_wait_time_sec=0.0;
                // Columns are read by position: 1 wait type, 2 waiting-task count, 3 wait time, 5
                // signal wait time; column 4 is not used.
                while( rs.next() )
                {
                     String wait_type=rs.getString(1);
                     // Combining database and wait type keeps the same wait type from two
                     // databases apart, e.g. "dbA*typeX" and "dbB*typeX".
                     String dynamicKey=dbname+"*"+wait_type;
                     valFrDb=rs.getString(2);
                     wait_tasks = getDoubleValue(valFrDb);

                     valFrDb=rs.getString(3);
                     wait_time = getDoubleValue(valFrDb);

                     valFrDb=rs.getString(5);
                     sig_wait_time = getDoubleValue(valFrDb);

                     wait_time_sec = getSecondsValue(wait_time);
                     sig_wait_time_sec = getSecondsValue(sig_wait_time);

                     currList=new ArrayList();
                     currList.add(new Double(wait_tasks));
                     currList.add(new Double(wait_time_sec));
                     currList.add(new Double(sig_wait_time_sec));

                     currWait_typeHash.put(dynamicKey,currList);
                }//end of while
            }catch (Exception e) {
                // A failure on one database is logged and the loop moves on; rows already stored
                // for that database stay in the current map.
                logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName + " Port :"+portNo+" Instance : "+instance,e.toString());
                e.printStackTrace();
             } finally { closeRs(rs); closeStmt(stmt); closeConn(con);     }

            }//end of k

            System.out.println(entity+" currWait_typeHash :"+currWait_typeHash);
            System.out.println(entity+" prevWait_typeHash :"+prevWait_typeHash);

            if(currWait_typeHash!=null && currWait_typeHash.size()>0){
                // Without a baseline nothing can be subtracted, so the else branch reports one
                // unkeyed row of four -5 values.
                if(prevWait_typeHash!=null && prevWait_typeHash.size()>0){
                    Enumeration e=currWait_typeHash.keys();
                    while(e.hasMoreElements()){
                        String wait_st=(String)e.nextElement();
                        currList=(ArrayList)currWait_typeHash.get(wait_st);
                        ArrayList prevList=(ArrayList)prevWait_typeHash.get(wait_st);

                        // Keys new since the last call, such as a database just added, produce no
                        // row this time; keys found only in the old baseline are dropped.
                        if(prevList!=null && prevList.size()!=0){
                            double  currWait_tasks=0,currWait_time=0,currSigWait_time=0;
                            double prevWait_tasks=0,prevWait_time=0,prevSigWait_time=0;
                            double diffWait_tasks=0,diffWait_time=0,diffSigWait_time=0;
                            double waitPerTask=0;

                            currWait_tasks=((Double)currList.get(0)).doubleValue();
                            currWait_time=((Double)currList.get(1)).doubleValue();
                            currSigWait_time=((Double)currList.get(2)).doubleValue();

                            prevWait_tasks=((Double)prevList.get(0)).doubleValue();
                            prevWait_time=((Double)prevList.get(1)).doubleValue();
                            prevSigWait_time=((Double)prevList.get(2)).doubleValue();

                            diffWait_tasks=getDiff(currWait_tasks,prevWait_tasks);
                            diffWait_time=getDiff(currWait_time,prevWait_time);
                            diffSigWait_time=getDiff(currSigWait_time,prevSigWait_time);

                            // Wait per task is new wait seconds per new waiting task, e.g. 12 s
                            // over 4 tasks gives 3; with no task growth, or a -5 task difference,
                            // it stays 0.
                            if(diffWait_tasks>0){
                               waitPerTask=diffWait_time/diffWait_tasks;
                            }

                            // Row order: task growth, wait-time growth, wait per task, signal-wait
                            // growth.
                            ArrayList measureList=new ArrayList();
                            measureList.add(new Double(diffWait_tasks));
                            measureList.add(new Double(diffWait_time));
                            measureList.add(new Double(waitPerTask));
                            measureList.add(new Double(diffSigWait_time));

                            addNewMeasure(wait_st,measureList);
                            System.out.println("info :"+wait_st+" measureList :"+measureList);
                        }
                    }//end of while

                }else{
                    ArrayList measureList=new ArrayList();
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    measureList.add(new Double(-5.0));
                    addNewMeasure(measureList);
                }
            }
            // The copy is the next call's baseline; an empty current map leaves an empty baseline,
            // so the next call reports the -5 row again.
            prevWait_typeHash=(Hashtable)currWait_typeHash.clone();
        }//end of try
        catch ( java.lang.NumberFormatException e ) {
             printOut(" Error while parsing values from resultSet "+e.getMessage().toString());
             // A number-format error anywhere in the call replaces the whole result with the
             // default measure.
             addDefaultMeasure();
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
   }

  /**
   * Converts a millisecond count to seconds, e.g. 2500 gives 2.5; zero or negative input gives 0.
   */
  private double getSecondsValue(double value){
        double converToSec=0;
        if(value>0)
            converToSec=value/(double)1000;
        return converToSec;
   }

  /**
   * Returns growth since the previous value, or -5 when the previous value is negative or the
   * current one is smaller, as after a counter reset: 150 after 100 gives 50, 80 after 100 gives
   * -5.
   */
  private double getDiff(double currVal,double prevVal){
        double diff=-5.0;
        if(prevVal>=0){
            if(currVal>=prevVal){
             diff=currVal-prevVal;
             if(diff<0)diff=-5.0;
            }
        }
        return diff;
    }

    /**
     * Runs two collections three seconds apart so the second has a baseline and prints real
     * differences.
     */
    public static void main( String[] args ) throws InterruptedException {

        SqlAzuWaitStTest gm = new SqlAzuWaitStTest(args);
        gm.debugComputeMeasures(new Hashtable(),false);

        Thread.sleep(3000);
        gm.debugComputeMeasures(new Hashtable(),false);
    }
}
