/*
 * Turns the shared connection-queue statistics into seven measures per run, always in the same
 * order: queued now, newly queued since the last run, new overflows, max queued, tick difference
 * divided by 1000, that tick difference per newly queued connection, and peak queued. It first
 * calls getMetrics, which either refreshes the shared data or reuses what another test pulled.
 * Ever-growing counters become differences against values kept in fields, so the first run reports
 * -5 for those four measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSConnQueueTest extends SWSBaseTest {
  /**
   * Stays true until a run gets through every parse; while true, the difference measures are -5
   * because there is no earlier counter to subtract.
   */
  private boolean isFirstTime = true;
  public Hashtable connectionQueueInfo = null;
  private int last_count_Total_Queued = 0;
  private int last_count_Overflows = 0;
  private int last_ticks_Total_Queued;

  public SWSConnQueueTest(String[] jobParam) {
    super(jobParam);
    // Seven matches the number of values added on every path below.
    setMeasureCount(7);
  }

  @Override
  public void computeMeasures(Hashtable inparam) {
    ArrayList measures = new ArrayList();
    try {
      getMetrics(inparam);
      connectionQueueInfo = getConnectionQueueInfo();
      if(connectionQueueInfo == null || connectionQueueInfo.size() == 0) {
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        measures.add(new Double(-5));
        addNewMeasure(measures);
        return;
      }
      int count = 0;
      
      //Conn. Queue
      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.countQueued").toString());
      measures.add(new Double(count));
      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.countTotalQueued").toString());
      // temp keeps the raw total for the next run while count becomes the difference, e.g. a total
      // of 150 after 120 gives 30.
      int temp = count;
      count = count - last_count_Total_Queued;
      if(isFirstTime) {
        measures.add(new Double(-5));
      } else {
        measures.add(new Double(count));
      }
      last_count_Total_Queued = temp;
      
      // temp keeps the number of connections queued since the last run
      temp = count;
      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.countOverflows").toString());
      if(isFirstTime) {
        measures.add(new Double(-5));
      } else {
        measures.add(new Double(count - last_count_Overflows));
      }
      last_count_Overflows = count;

      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.maxQueued").toString());
      measures.add(new Double(count));

      double total_ticks_diff =0.0;
      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.ticksTotalQueued").toString());
      
      total_ticks_diff = count-last_ticks_Total_Queued;
      if(isFirstTime) {
        measures.add(new Double(-5));
      } else {                
        measures.add(new Double(total_ticks_diff/1000));
      }
      last_ticks_Total_Queued = count;
      
      double max_queue_time = 0.0;
      // Avoids dividing by zero when nothing was queued since the last run; otherwise a tick
      // difference of 6000 with 30 new connections gives 6000/(1000*30) = 0.2.
      if(temp == 0){
        max_queue_time = 0.0;
      }
      else {
        max_queue_time = total_ticks_diff/(1000*temp);
      }
      if(isFirstTime) {
        measures.add(new Double(-5));
      } else {
        measures.add(new Double(max_queue_time));
      }      
      
      count = Integer.parseInt(connectionQueueInfo
        .get("process.1.connectionQueue.1.peakQueued").toString());
      measures.add(new Double(count));
      
      isFirstTime = false;
      System.out.println("SWSConnQueueTest = " + measures);
      addNewMeasure(measures);  
    } catch (Exception e) {
      e.printStackTrace();
      // Clearing drops values added before the failure so exactly seven -5 values are reported.
      measures.clear();
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      System.out.println("SWSConnQueueTest = " + measures);
      addNewMeasure(measures);
    }
  }
}
