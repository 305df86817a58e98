/*
 * Reports eight MySQL query and handler-read measures from cumulative status counters sampled on
 * each call. Questions is turned into a per-second rate using timeSinceLastTest, and the other
 * seven are reported as raw differences from the previous call. The first successful call stores
 * the counters and emits -5 for all slots, and a failed fetch emits -1 and clears the stored
 * counters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlQueryTest extends EGMySqlStatTest {


   private String st_db                          = null;
   private String st_userName                    = null;
   private String st_password                    = null;
   /**
    * Counters from the previous call; all -1 marks the absence of a baseline.
    */
   private double d_pQuestions             = -1;
   private double d_pSlow_queries          = -1;
   private double d_pHandler_read_first    = -1;
   private double d_pHandler_read_key      = -1;
   private double d_pHandler_read_next     = -1;
   private double d_pHandler_read_prev     = -1;
   private double d_pHandler_read_rnd      = -1;
   private double d_pHandler_read_rnd_next = -1;

   public MySqlQueryTest(String[] argv) {
      super(argv);
      setMeasureCount(8);

      st_db   = this.getValueForParam("db");
      st_userName   = this.getValueForParam("userName");
      st_password   = this.getValueForParam("password");
   }
   public void computeMeasures(Hashtable globals) {
      double   d_Questions                   = 0;
      double   d_Slow_queries                = 0;
      double   d_Handler_read_first          = 0;
      double   d_Handler_read_key            = 0;
      double   d_Handler_read_next           = 0;
      double   d_Handler_read_prev           = 0;
      double   d_Handler_read_rnd            = 0;
      double   d_Handler_read_rnd_next       = 0;

      ArrayList arlists = new ArrayList();

      arlists = this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"queryTest",measurePeriod);

      ArrayList retdata = new ArrayList();



      // Resetting every stored counter makes the next successful call act as a first sample.
      if(arlists == null){
        d_pQuestions = -1;
        d_pSlow_queries = -1;
        d_pHandler_read_first = -1;
        d_pHandler_read_key = -1;
        d_pHandler_read_next = -1;
        d_pHandler_read_prev = -1;
        d_pHandler_read_rnd = -1;
        d_pHandler_read_rnd_next = -1;
        for(int i=0;i<8;i++){
                retdata.add(new Double(-1));
        }
        addNewMeasure(retdata);
        return;
      }

      // Position in the fetched list fixes the meaning of each value, and the output slots follow
      // the same order.
      d_Questions = (Double)arlists.get(0);
      d_Slow_queries = (Double)arlists.get(1);
      d_Handler_read_first = (Double)arlists.get(2);
      d_Handler_read_key = (Double)arlists.get(3);
      d_Handler_read_next = (Double)arlists.get(4);
      d_Handler_read_prev = (Double)arlists.get(5);
      d_Handler_read_rnd = (Double)arlists.get(6);
      d_Handler_read_rnd_next = (Double)arlists.get(7);

      double  d_Questions_perSec = -1;
      double  d_Slow_queries_perSec = -1;
      double  d_Handler_read_first_perSec = -1;
      double  d_Handler_read_key_perSec = -1;
      double  d_Handler_read_next_perSec = -1;
      double  d_Handler_read_prev_perSec = -1;
      double  d_Handler_read_rnd_perSec = -1;
      double  d_Handler_read_rnd_next_perSec = -1;

      // A first sample is detected only when all eight stored counters are -1.
      if(d_pQuestions == -1 && d_pSlow_queries == -1 && d_pHandler_read_first == -1 && d_pHandler_read_key == -1
                        && d_pHandler_read_next == -1 && d_pHandler_read_prev == -1 && d_pHandler_read_rnd == -1
                        && d_pHandler_read_rnd_next == -1){
         d_pQuestions = d_Questions;
         d_pSlow_queries = d_Slow_queries;
         d_pHandler_read_first = d_Handler_read_first;
         d_pHandler_read_key = d_Handler_read_key;
         d_pHandler_read_next = d_Handler_read_next;
         d_pHandler_read_prev = d_Handler_read_prev;
         d_pHandler_read_rnd = d_Handler_read_rnd;
         d_pHandler_read_rnd_next = d_Handler_read_rnd_next;

        for(int i=0;i<8;i++){
                retdata.add(new Double(-5));
        }
      }else{
        // Only Questions is divided by time, e.g. 1000→1600 over 60 seconds gives 10 per second;
        // without elapsed time, or if the counter fell, the slot is -1.
        if(timeSinceLastTest > 0){
          d_Questions_perSec = (d_Questions-d_pQuestions)/timeSinceLastTest;
          if(d_Questions_perSec >= 0)
                retdata.add(new Double(d_Questions_perSec));
          else
                retdata.add(new Double(-1));
        }else{
                retdata.add(new Double(-1));
        }
        // The remaining seven slots are differences between readings, with -1 in place of any
        // negative value.
        d_Slow_queries_perSec = (d_Slow_queries-d_pSlow_queries);
        if(d_Slow_queries_perSec >= 0)
                retdata.add(new Double(d_Slow_queries_perSec));
        else
                retdata.add(new Double(-1));

        d_Handler_read_first_perSec = (d_Handler_read_first-d_pHandler_read_first);
        if(d_Handler_read_first_perSec >= 0)
             retdata.add(new Double(d_Handler_read_first_perSec));
        else retdata.add(new Double(-1));

        d_Handler_read_key_perSec = (d_Handler_read_key-d_pHandler_read_key);
        if(d_Handler_read_key_perSec >= 0)
             retdata.add(new Double(d_Handler_read_key_perSec));
        else retdata.add(new Double(-1));

        d_Handler_read_next_perSec = (d_Handler_read_next-d_pHandler_read_next);
        if(d_Handler_read_next_perSec >= 0)
             retdata.add(new Double(d_Handler_read_next_perSec));
        else retdata.add(new Double(-1));

        d_Handler_read_prev_perSec = (d_Handler_read_prev-d_pHandler_read_prev);
        if(d_Handler_read_prev_perSec >= 0)
             retdata.add(new Double(d_Handler_read_prev_perSec));
        else retdata.add(new Double(-1));

        d_Handler_read_rnd_perSec = (d_Handler_read_rnd-d_pHandler_read_rnd);
        if(d_Handler_read_rnd_perSec >= 0)
             retdata.add(new Double(d_Handler_read_rnd_perSec));
        else retdata.add(new Double(-1));

        d_Handler_read_rnd_next_perSec = (d_Handler_read_rnd_next-d_pHandler_read_rnd_next);
        if(d_Handler_read_rnd_next_perSec >= 0)
             retdata.add(new Double(d_Handler_read_rnd_next_perSec));
        else retdata.add(new Double(-1));


        // Stored after output so the next call measures one interval.
        d_pQuestions = d_Questions;
        d_pSlow_queries = d_Slow_queries;
        d_pHandler_read_first = d_Handler_read_first;
        d_pHandler_read_key = d_Handler_read_key;
        d_pHandler_read_next = d_Handler_read_next;
        d_pHandler_read_prev = d_Handler_read_prev;
        d_pHandler_read_rnd = d_Handler_read_rnd;
        d_pHandler_read_rnd_next = d_Handler_read_rnd_next;
      }
      addNewMeasure(retdata);

      arlists = null;
      retdata = null;
   }
}
