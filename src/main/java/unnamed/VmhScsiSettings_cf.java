/*
 * Turns each host advanced setting in the Scsi group into a one-value measure. computeMeasures
 * gets the group's name/value table from getHostAdvSettings and skips entries whose name or value
 * is null or empty. It registers each remaining value under the tag string followed by the trimmed
 * setting name. If no data was collected, or the table is null or empty, it only sets the
 * inherited configError flag. main runs one pass from the command line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhScsiSettings_cf extends VmEsxConfigBase {


  public VmhScsiSettings_cf(String[] var_params) {
    super(var_params);
    
    setMeasureCount(2); // Set the max number of measures for 
                        // this class. 
    setConfigInfoTestFlag(true);
  }

  
  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;
    String multiMeasureTag = "";



    // Each of the three else branches below sets configError and adds no measure.
    if (this.isDataCollected()==true){
      Hashtable scsiSettings = getHostAdvSettings("Scsi");
      if (scsiSettings!=null){
        if (scsiSettings.size()>0){
          Enumeration scsiEnum = scsiSettings.keys();
          while(scsiEnum.hasMoreElements()){
            String measureName = (String)scsiEnum.nextElement();

            // Skip settings without a name or a value.
            if (measureName!=null && measureName.length()> 0){
              String measureValue = (String)scsiSettings.get(measureName);
              if (measureValue==null||measureValue.length()==0){
                continue;
              }

              // Create the Advanced Settings Value as the
              // Array List for the measure.
              ArrayList alMeasureValues = new ArrayList();
              alMeasureValues.add(measureValue);

              // Add multi-instance tag here
              multiMeasureTag = "##E##~M~"; // Entity
              // Trimming comes after the length check, so a name made only of spaces passes it and
              // the measure name becomes the tag alone.
              measureName = measureName.trim();
              String newMeasureName = multiMeasureTag + measureName;
              this.addNewMeasure(newMeasureName,alMeasureValues);
            }
          }
        }
        else{
          super.configError=true;
        }
      }
      else {
        super.configError=true;
      }
    }
    else{
      super.configError=true;
    }
  }
  
  
  public static void main(String[] args) {

    String[] params = args;
    Hashtable mdata = new Hashtable();
    VmhScsiSettings_cf sscf= new VmhScsiSettings_cf(params);

    sscf.computeMeasures(mdata);
  }


} // Class
