/*
 * Builds one start/stop measure for the host from a table of named settings. Unlike its sibling
 * readers, it turns the config-info test off and never sets configError when data is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmhStartStopConfig_cf extends VmEsxConfigBase {
 
  public VmhStartStopConfig_cf(String[] var_params) {
    super(var_params);
    this.setMeasureCount(4); // Set the max number of measures for 
                             // this class.
    super.setConfigInfoTestFlag(false); // Host config test flag is set to false.
  }


  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;
    String multiMeasureTag = "";
    // When nothing was collected, or the table is null or empty, the method returns without adding
    // a measure.
    if (this.isDataCollected()==true){
      Hashtable startStopHt = getHostStartStop();
      if (startStopHt!=null){
        String tVal = null;
        if (startStopHt.size()>0){
          ArrayList<String> measureVals = new ArrayList<String>();
  
          // A missing IsEnabled key yields "Disabled", so the list always starts with one entry.
          // Start, Stop and Action add nothing when absent, which shifts the later entries left.
          if (startStopHt.containsKey("IsEnabled")){
            tVal = (String)startStopHt.get("IsEnabled");
            measureVals.add(tVal); 
          } else{
            tVal = "Disabled";
            measureVals.add(tVal);
          }
          
          if (startStopHt.containsKey("Start")){
            tVal = (String)startStopHt.get("Start");
            // Start and Stop values get a unit suffix, for example "120" becomes "120 Seconds".
            measureVals.add((tVal+" Seconds"));
          } 
          
          if (startStopHt.containsKey("Stop")){
            tVal = (String)startStopHt.get("Stop");
            measureVals.add((tVal)+" Seconds");
          }
          
          if (startStopHt.containsKey("Action")){
            tVal = (String)startStopHt.get("Action");
            measureVals.add(tVal); 
          }
  
          if (measureVals !=null){
             addNewMeasure(measureVals);
          }
        } // set of startstop values in startstop    
      }
    }
  }
  
  /**
   * Joins the list with commas, so ["a","b"] gives "a,b", and a null or empty list gives "-". An
   * empty first entry is replaced without a comma, so ["","b"] gives "b".
   */
  private String convertString(ArrayList measureVals){
    String ret_val = "-";
    String tval = "";
    
    if ((measureVals!=null)&&(measureVals.size()>0)) {
      tval = "";
      for (int i=0; i< measureVals.size(); i++){
        if (tval.length()==0){
          tval = (String)measureVals.get(i);
        }
        else {
          tval = tval+","+(String)measureVals.get(i);
        }
      }
      ret_val = tval;
    }
    return ret_val;
  }
  
  
  public static void main(String[] args) {
    String[] params = args;
    Hashtable mdata = new Hashtable();
    VmhStartStopConfig_cf cf= new VmhStartStopConfig_cf(params);
    cf.computeMeasures(mdata);
  }


} // Class
