/*
 * Counts the stored entries for each configured trap and reports each count as a measure named
 * after that trap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsFusFailTest extends  EgLogSnmpTrapd{

  public DeltaUpsFusFailTest(String args[]){
    super(args);
    setMeasureCount(1);
    isNewDynamicInfoTest = true;
  }


  public void computeMeasures(Hashtable measureBeans){
    ArrayList valueArray[] = new ArrayList[oValue.length];
    double value = 0;

    // Must run before the loop, which reads al_StoreOutput; a missing table or slot is reported as
    // 0.
    storeOutputFromFile();

    // one measure per configured trap: the number of stored entries for it
    for(int i=0; i<oValue.length; i++){

          valueArray[i] = new ArrayList();
          value = 0;
          if(al_StoreOutput != null && al_StoreOutput[i] != null){
            value = al_StoreOutput[i].size();
          }
          valueArray[i].add(new Double(value));
          addNewMeasure(callName[i],valueArray[i]);
    }//end for

  }
}
