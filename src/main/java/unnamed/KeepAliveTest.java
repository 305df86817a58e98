/*
 * Reports six iPlanet keep-alive counters as a single measure row. computeValues fills perfline,
 * and the "KeepAliveInfo" entry supplies the six values in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class KeepAliveTest extends IPlanetBaseTest {
  int keepAcount, totalAcount, keepAHits, keepAFlushes,
      keepATOuts, keepATimeout;

  private int measureCount = 6;

  public KeepAliveTest(String[] args) {
    super(args);
    isDynamicInfoTest = true;
    // The value -5 marks a counter that has not been read. These values remain until the first
    // non-empty perfline.
    keepAcount = -5;
    totalAcount = -5;
    keepAHits = -5;
    keepAFlushes = -5;
    keepATOuts = -5;
    keepATimeout = -5;
    setMeasureCount(measureCount);
  }

  public void computeMeasures(Hashtable parms) {
    ArrayList myValues = new ArrayList();
    Vector obj = null;

    computeValues();
    obj = null;
    if(!perfline.isEmpty()) {
      // A missing KeepAliveInfo entry leaves obj null, and the next line throws. The vector must
      // hold six Integers in this order.
      obj = (Vector) perfline.get("KeepAliveInfo");

      keepAcount = ( (Integer) obj.get(0)).intValue();
      totalAcount = ( (Integer) obj.get(1)).intValue();
      keepAHits = ( (Integer) obj.get(2)).intValue();
      keepAFlushes = ( (Integer) obj.get(3)).intValue();
      keepATOuts = ( (Integer) obj.get(4)).intValue();
      keepATimeout = ( (Integer) obj.get(5)).intValue();

      // The values are added in the same order as read, so the column order follows indexes 0 to 5
      // of the vector.
      myValues.add(new Double(keepAcount));
      myValues.add(new Double(totalAcount));
      myValues.add(new Double(keepAHits));
      myValues.add(new Double(keepAFlushes));
      myValues.add(new Double(keepATOuts));
      myValues.add(new Double(keepATimeout));

      addNewMeasure(myValues);

    }
  }
}
