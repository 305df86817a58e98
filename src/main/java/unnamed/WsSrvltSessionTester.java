/*
 * Subclass of EgHelperContext whose only member passes all six constructor arguments unchanged to
 * the superclass.
 */
package unnamed;

public class WsSrvltSessionTester extends EgHelperContext
{
  public WsSrvltSessionTester (ThreadGroup tg, String name, EgMainAgent agent, String testName,
    String testProgram, Long defaultInterval)
  {
    super (tg, name, agent, testName, testProgram, defaultInterval);
  }
}
