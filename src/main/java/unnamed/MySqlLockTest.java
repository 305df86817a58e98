/*
 * Reports two table-lock measures for a MySQL server from successive status samples: the share of
 * lock events that had to wait, and how many waits occurred. Each call fetches the current
 * cumulative counters through getMySqlStatusMeasures and compares them with the values kept from
 * the previous call. The first successful sample only primes that state, so two calls are needed
 * before real values appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlLockTest extends EGMySqlStatTest {


   private String st_db                          = null;
   private String st_userName                    = null;
   private String st_password                    = null;
   /**
    * Counters from the previous sample; -1 in both means nothing has been stored yet, which the
    * next call treats as a first sample.
    */
   private double d_pTable_locks_immediate       = -1;
   private double d_pTable_locks_waited          = -1;

   public MySqlLockTest(String[] argv) {
      super(argv);
      setMeasureCount(2);

      st_db   = this.getValueForParam("db");
      st_userName   = this.getValueForParam("userName");
      st_password   = this.getValueForParam("password");
   }
   public void computeMeasures(Hashtable globals) {
      double   d_Table_locks_immediate       = 0;
      double   d_Table_locks_waited          = 0;

      ArrayList arlists = new ArrayList();

      arlists = this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"tableLockTest",measurePeriod);

      ArrayList retdata = new ArrayList();



      // A failed fetch emits -1 for both measures and resets the stored counters, so the next
      // successful call primes again instead of diffing against old values.
      if(arlists == null){
        d_pTable_locks_immediate = -1;
        d_pTable_locks_waited = -1;
        for(int i=0;i<2;i++){
                retdata.add(new Double(-1));
        }
        addNewMeasure(retdata);
        return;
      }

      d_Table_locks_immediate = (Double)arlists.get(0);
      d_Table_locks_waited = (Double)arlists.get(1);

      double  d_table_locks_immediate_perSec = -1;
      double  d_table_locks_waited_perSec = -1;
      double  total_table_lock_events  = -1;

      // First sample: store the counters and emit -5 for both measures, since no difference can be
      // taken yet.
      if(d_pTable_locks_immediate == -1 && d_pTable_locks_waited == -1 ){
        d_pTable_locks_immediate = d_Table_locks_immediate;
        d_pTable_locks_waited = d_Table_locks_waited;
        for(int i=0;i<2;i++){
                      retdata.add(new Double(-5));
        }
      }
      else {
        // Plain differences between consecutive counter readings; nothing here divides by elapsed
        // time.
        d_table_locks_immediate_perSec = d_Table_locks_immediate-d_pTable_locks_immediate;
        d_table_locks_waited_perSec = d_Table_locks_waited-d_pTable_locks_waited;
        total_table_lock_events = d_table_locks_immediate_perSec + d_table_locks_waited_perSec;
        // Waited share as a percentage, e.g. immediate 100→180 and waited 10→30 give 80+20=100
        // events and 20/100*100 = 20; a negative total (counters went backwards) yields -1.
        if(total_table_lock_events == 0)
                retdata.add(new Double(0));
        else if(total_table_lock_events < 0)
                retdata.add(new Double(-1));
        else  retdata.add(new Double((d_table_locks_waited_perSec/total_table_lock_events)*100));

        // A negative wait delta is reported as -1 rather than as a negative count.
        if(d_table_locks_waited_perSec >= 0)
             retdata.add(new Double(d_table_locks_waited_perSec));
        else retdata.add(new Double(-1));

        d_pTable_locks_immediate = d_Table_locks_immediate;
        d_pTable_locks_waited = d_Table_locks_waited;
      }
      addNewMeasure(retdata);

      arlists = null;
      retdata = null;
   }
}
