/*
 * Copies every host service entry into a one-value measure named by the service key. Unlike the
 * advanced-settings readers, it does not filter out empty or null values. A missing collection, a
 * null table or an empty table sets configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhServices_cf extends VmEsxConfigBase {


  public VmhServices_cf(String[] var_params) {
    super(var_params);
    
    setMeasureCount(2); // Set the max number of measures for 
                        // this class. 
    setConfigInfoTestFlag(true);
  }


  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;



    if (this.isDataCollected()==true){
      Hashtable hostServices = getHostServices();
      if (hostServices!=null){
        if (hostServices.size()>0){
          Enumeration serviceEnum = hostServices.keys();
          while(serviceEnum.hasMoreElements()){
            ArrayList alMeasureValues = new ArrayList(); // Array List.
            String measureName = (String)serviceEnum.nextElement();
            // The value is cast to String, so the table must hold only Strings; a null value is
            // added to the list as it is.
            alMeasureValues.add((String)hostServices.get(measureName));
           
            this.addNewMeasure(measureName,alMeasureValues);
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
    VmhServices_cf sscf= new VmhServices_cf(params);

    sscf.computeMeasures(mdata);
  }

} // Class
