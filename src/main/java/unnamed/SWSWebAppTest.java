/*
 * Turns the per-application value lists from the parent's pull into nine measures per application,
 * keyed by "<vs>-<webapp>" taken from positions 10 and 9 of each list. Five counters are reported
 * as the change since the previous poll, whose readings are kept in lastData; the other four are
 * reported as read. On the first call, or for a key with no stored readings, the change slots hold
 * -5. When no data arrives or any exception is thrown, a single row of nine -5 values is added
 * instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SWSWebAppTest  extends SWSVirtualServerTest
{
  /**
   * Stays true until one computeMeasures run finishes its loop; while true, every change slot is
   * -5.
   */
  private boolean isFirstTime = true;
  public ArrayList webappInfo = null;
  /**
   * Maps each key to five strings: the last readings at positions 1, 2, 3, 4 and 5, in that order.
   */
  private Hashtable lastData = null;
  
  public SWSWebAppTest(String [] args)
  {
      super(args);
      // Nine matches both the values built per application and the -5 placeholder rows.
      setMeasureCount(9);
      lastData = new Hashtable();
      isDynamicInfoTest=true;
  }


  @Override
  public void computeMeasures(Hashtable data) 
  {
    

    try{
      
      ArrayList al_vsData = getWebAppMetrics(data);
      
      // An empty pull still adds one row so a measure is reported.
      if(al_vsData==null || al_vsData.size() == 0){
           measures.add(new Double(-5));
           measures.add(new Double(-5));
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

      for(int i = 0; i < al_vsData.size(); i++)
      {

        
        int classes_oldVal=0; 
        int req_oldval = 0;
        int reqt_oldval = 0;
        int resp_oldval = 0;
        int err_oldval = 0;
        
        ArrayList vals= new ArrayList();

        // Lists shorter than 11 values throw on get(10), and the outer catch then adds a -5 row.
        webappInfo = (ArrayList)al_vsData.get(i);
        
        if(webappInfo.size() == 0)
            continue;

        String vs_id = webappInfo.get(10).toString();
        String webapp = webappInfo.get(9).toString();
        
        String key =  vs_id + "-" +webapp;
        // A key with no stored baseline is treated as a first poll for that application.
        boolean isFirstTime = this.isFirstTime || !lastData.containsKey(key);

        // Baselines are read only when the key has a stored list; otherwise every old value stays
        // 0.
        if(!isFirstTime && lastData.size()!= 0 ){
  
          ArrayList al_last = (ArrayList)lastData.get(key);
          
        System.out.println("al_last: " + al_last);

        // slot order matches the list stored into lastData below
        if(al_last != null && al_last.size() != 0){
          req_oldval = Integer.parseInt(al_last.get(0).toString());
          reqt_oldval = Integer.parseInt(al_last.get(1).toString());
          classes_oldVal  = Integer.parseInt(al_last.get(2).toString());
          err_oldval = Integer.parseInt(al_last.get(3).toString());
          resp_oldval = Integer.parseInt(al_last.get(4).toString());
          
        }
        
        }
      
        // Example: if position 2 read 100 last poll and 130 now, this slot gets 130 - 100 = 30.
        int reqt_value = Integer.parseInt(webappInfo.get(2).toString());
        
        if(!isFirstTime)
        vals.add(new Double(reqt_value-reqt_oldval));
        else
        vals.add(new Double(-5)); 
        
        // The old variables are overwritten with current readings so that al_tmp stores them as
        // the next baseline.
        reqt_oldval = reqt_value;
        
        int errr_value = Integer.parseInt(webappInfo.get(4).toString());
       
        if(!isFirstTime)
        vals.add(new Double(errr_value - err_oldval));
        else
        vals.add(new Double(-5)); 
        
        err_oldval = errr_value;

        int srvt_value = Integer.parseInt(webappInfo.get(5).toString());
        if(!isFirstTime)
        vals.add(new Double(srvt_value-resp_oldval));
        else
        vals.add(new Double(-5)); 
        
        resp_oldval = srvt_value;
        
        // Positions 0, 6, 7 and 8 are reported as read, never as changes.
        int svet_value = Integer.parseInt(webappInfo.get(0).toString());
        vals.add(new Double(svet_value));
        
        int act_value = Integer.parseInt(webappInfo.get(6).toString());
        vals.add(new Double(act_value));
        
        int nconnOpen_value = Integer.parseInt(webappInfo.get(3).toString());
        if(!isFirstTime)
        vals.add(new Double(nconnOpen_value-classes_oldVal));
        else
        vals.add(new Double(-5)); 
        
        classes_oldVal = nconnOpen_value;
        
        int nreq_value = Integer.parseInt(webappInfo.get(1).toString());
        if(!isFirstTime)
        vals.add(new Double(nreq_value-req_oldval));
        else
        vals.add(new Double(-5)); 
        
        req_oldval = nreq_value;
        
        
        int respt_value = Integer.parseInt(webappInfo.get(7).toString());
        vals.add(new Double(respt_value));
        
        int nresp_value = Integer.parseInt(webappInfo.get(8).toString());
        vals.add(new Double(nresp_value));

        // Order must match the reads from al_last above: positions 1, 2, 3, 4, 5.
        ArrayList al_tmp = new ArrayList();
        al_tmp.add(req_oldval+"");
        al_tmp.add(reqt_oldval+"");
        al_tmp.add(classes_oldVal+"");
        al_tmp.add(err_oldval+"");
        al_tmp.add(resp_oldval+"");
        
        lastData.put(key,al_tmp);

        System.out.println("SWSWebAppTest = " + key + " " + vals);

        addNewMeasure(key,vals);
      }

      // The loop-local isFirstTime is out of scope here, so this clears the field; it is reached
      // only when no exception occurred.
      isFirstTime = false;
      
    }catch(Exception e ){

      // Any exception, such as a value that is not an integer, adds a -5 row; rows already added
      // for earlier applications remain, and the field stays true.
      e.printStackTrace();

      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      measures.add(new Double(-5));
      
      System.out.println("SWSWebAppTest = " + measures);
            
      addNewMeasure(measures);
     }


  }

}
