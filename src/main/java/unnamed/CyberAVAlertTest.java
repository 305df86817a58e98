/*
 * Reports, for each callName entry, how many stored messages al_StoreOutput holds at the same
 * index; storeOutputFromFile runs before the count is taken.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Created for generating Statistics
 *
 */
public class CyberAVAlertTest extends EgLogSnmpTrapd {

  public CyberAVAlertTest(String[] argv) {
    super(argv);
    setMeasureCount(1);
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable paramTable) {
    ArrayList [] alArr = new ArrayList[oValue.length];
    double msgCount = 0;

    storeOutputFromFile();
    for(int i = 0; i < oValue.length; i++) {
      alArr[i] = new ArrayList();
      msgCount = 0;
      // A missing output array or slot counts as 0 instead of being skipped, so every index still
      // gets a measure.
      if ((al_StoreOutput != null) && (al_StoreOutput[i] != null)) {
	msgCount = al_StoreOutput[i].size();
      }
      alArr[i].add(new Double(msgCount));
      addNewMeasure(callName[i], alArr[i]);
    }
  }
}
