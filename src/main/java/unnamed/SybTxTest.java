package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// measure test class
public class SybTxTest extends EgSybaseTest {
  private static final String testName = "TransactionTest";
  private static final int measureCount = 5;

  // constructor
  public SybTxTest(String[] params) {
    super(params, testName);
    setMeasureCount(measureCount);
  }

  // computes the measures of this test
  @Override
  public void computeMeasures(Hashtable params) {
    // When getTransactionStats returns null, no measures are added. Otherwise the list becomes one
    // measure row.
    ArrayList list = getTransactionStats();
    if(list != null)
      addNewMeasure(list);  // add new measure
  }
}
