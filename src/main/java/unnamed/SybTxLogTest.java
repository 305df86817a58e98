package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// measure test class
public class SybTxLogTest extends EgSybaseTest {
  private static final String testName = "TransactionLogTest";
  private static final int measureCount = 8;

  // constructor
  public SybTxLogTest(String[] params) {
    super(params, testName);
    setMeasureCount(measureCount);
  }

  // computes the measures of this test
  @Override
  public void computeMeasures(Hashtable params) {
    // When getTransactionLogStats returns null, no measure row is added for this run.
    ArrayList list = getTransactionLogStats();
    if(list != null)
      addNewMeasure(list);  // add new measure
  }
}
