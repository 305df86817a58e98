/*
 * Builds a two-value measure for each virtual switch. Each switch key maps to a list of
 * "label:value" strings, from which the physical-adapter and port-group values are picked. "No
 * Adapters" and "-" are the fallbacks when these are missing. A missing collection, or a null or
 * empty switch table, sets configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmhSwitchInfo_cf extends VmEsxConfigBase {


  public VmhSwitchInfo_cf(String[] var_params) {
    super(var_params);
    setMeasureCount(3); // Set the max number of measures for this class.
    super.setConfigInfoTestFlag(true); // Host config test flag is set to true.
  }
  
  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;
    ArrayList<String> measureVals = null;
    String tPNic = "";
    String tPortGroup = "-";

    if (this.isDataCollected()==true){ 
      Hashtable hashMonSwitches = getHostVswitch();
      if (hashMonSwitches!=null){
        if (hashMonSwitches.size()>0){
          Enumeration keys = hashMonSwitches.keys();
          while(keys.hasMoreElements()){
            String measureName = (String)keys.nextElement();
            // Both values are reset for each switch, so one switch's adapters never appear under
            // the next.
            tPNic = "";
            tPortGroup = "-";
            ArrayList instances = (ArrayList)hashMonSwitches.get(measureName);
            for (int i=0; i<instances.size(); i++){
              String tData = (String)instances.get(i);
              // StringTokenizer drops empty tokens and only the second token is kept, so
              // "PortGroup:A:B" yields "A" and "PortGroup::A" also yields "A". An entry with just
              // one token is ignored.
              StringTokenizer stk = new StringTokenizer(tData, ":");
              if (stk!=null && (stk.countTokens()>1)){
                String tvName = stk.nextToken();
                if (tData.startsWith("Physical Adapters")){
                  // A later matching entry overwrites an earlier one, so only the last adapter or
                  // port-group entry survives.
                  tPNic = stk.nextToken();
                }
                else if (tData.startsWith("PortGroup")){
                  tPortGroup = stk.nextToken();
                }
              }
            }
            
            if (tPNic==null || tPNic.length()==0){
              tPNic = "No Adapters";
            }
            if (tPortGroup==null){
              tPortGroup = "-";
            }
            
            measureVals = new ArrayList<String>();
            measureVals.add(tPNic);
            measureVals.add(tPortGroup);
            addNewMeasure(measureName,measureVals);
          }
        }    
        else {
          super.configError=true;
        }
      } // this is a valid hash table
      else {
        super.configError=true;
      }
    } // this is a valid data collected
    else {
      super.configError=true;
    }
  }
  public static void main(String[] args) {
    String[] params = args;
    Hashtable mdata = new Hashtable();
    VmhSwitchInfo_cf cf= new VmhSwitchInfo_cf(params);
    cf.computeMeasures(mdata);
  }
}
