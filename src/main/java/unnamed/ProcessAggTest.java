/*
 * Aggregate test that reports under the ProcessTest name and keeps measures for detailed
 * diagnosis; main does nothing.
 */
package unnamed;

public class ProcessAggTest extends EgAggregateTest
{
  public ProcessAggTest(String[] argv)
  {
    super(argv);

    this.testName = "ProcessTest";

    this.needToStoreMeasuresForDD = true;

    this.measureList = null;
  }

  public static void main(String[] argv)
  {
  }
}
