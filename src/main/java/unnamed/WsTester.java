/*
 * Subclass of EgHelperContext whose only member forwards all six constructor arguments unchanged.
 */
package unnamed;

public class WsTester extends EgHelperContext
{
  public WsTester (ThreadGroup tg, String name, EgMainAgent agent, String testName, String testProgram,
    Long defaultInterval)
  {
    super (tg, name, agent, testName, testProgram, defaultInterval);
  }
}
