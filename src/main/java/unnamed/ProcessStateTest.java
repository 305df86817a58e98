/*
 * Declares a test with six measures marked as dynamic-info, but computeMeasures is empty, so main
 * produces no measures.
 */
package unnamed;

import java.util.Hashtable;

public class ProcessStateTest extends GenericTest
{
  public ProcessStateTest(String[] argv)
  {
    super(argv);

    setMeasureCount(6);

    this.isDynamicInfoTest = true;
  }

  public static void main(String[] argv)
  {
    ProcessStateTest pst = new ProcessStateTest(argv);
    pst.computeMeasures(new Hashtable());
  }

  public void computeMeasures(Hashtable ht)
  {
  }
}
