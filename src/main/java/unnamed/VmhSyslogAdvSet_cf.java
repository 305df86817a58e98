package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Publishes each Syslog advanced setting with a non-empty name and value as its own measure, keyed
 * by the trimmed name behind the "##E##~M~" tag.
 */
public class VmhSyslogAdvSet_cf extends VmEsxConfigBase {
 

  public VmhSyslogAdvSet_cf(String[] var_params) {
    super(var_params);
    setMeasureCount(2); // Set the max number of measures for 
                        // this class.
    super.setConfigInfoTestFlag(true); // Host config test flag is set to true.
  }
  
  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;
    String multiMeasureTag = "";

    // A missing, null or empty settings table sets configError and adds no measures.
    if (this.isDataCollected()==true){
      Hashtable syslogSettings = getHostAdvSettings("Syslog");
      if (syslogSettings!=null){
        if (syslogSettings.size()>0){
          Enumeration syslogEnum = syslogSettings.keys();
          while(syslogEnum.hasMoreElements()){
            String measureName = (String)syslogEnum.nextElement();

            // Skip settings without a name or a value.
            if (measureName!=null && measureName.length()> 0){
              String measureValue = (String)syslogSettings.get(measureName);
              if (measureValue==null||measureValue.length()==0){
                // Entries with a null or empty value are skipped without flagging an error.
                continue;
              }

              // Create the Advanced Settings Value as the Array List for the 
              // measure.
              ArrayList alMeasureValues = new ArrayList();
              alMeasureValues.add(measureValue);

              // Add multi-instance tag here
              multiMeasureTag = "##E##~M~"; // Entity
              // Only the measure name is trimmed; the value is stored as read.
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
    VmhSyslogAdvSet_cf daset= new VmhSyslogAdvSet_cf(params);
    // Runs one collection with the command-line arguments; mdata is passed but never read.
    daset.computeMeasures(mdata);

  }
} // Class
