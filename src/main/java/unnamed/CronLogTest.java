/*
 * Sets its measure count and flags itself as a new dynamic-info test, yet its computeMeasures adds
 * no measures.
 */
package unnamed;

import java.util.Hashtable;

public class CronLogTest extends GenericTest {
  
  public CronLogTest(String[] args_InputFromFile) {
    super(args_InputFromFile);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }
  
  @Override
  public void computeMeasures(Hashtable tableRead) {
    // Intentionally empty
  }

}
