package unnamed;

/**
 * Description:
 *      Log monitoring test for RHEV Manager, based on AlLogMonitorTest.
 *
 */
public class RHEVMLogTest extends AlLogMonitorTest
{

  /**
   * This instantiates a RHEVMLogTest object
   *
   * @param args command line arguments
   */
  public RHEVMLogTest(String[] args)
  {   super(args); }

  /**
  * Command line entry point; does nothing.
  * @param args Command line arguments.
  */
  public static void main(String[] args)
  {
  }//main
}
