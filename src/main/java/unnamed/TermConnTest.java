/*
 * Runs the inherited TCP connection test, configured to report two measures.
 */
package unnamed;

public class TermConnTest extends TcpConnectionTest
{
  private int measureCount = 2;

  public TermConnTest(String[] args)
  {
    super(args);

    setMeasureCount(measureCount);
  }
}
