/*
 * Passes the thread group, name, agent, command, content and timeout straight to EgHelperContext,
 * adding nothing.
 */
package unnamed;

public class ProcessTester extends EgHelperContext
{
  public ProcessTester(ThreadGroup tg, String name, EgMainAgent mainAgent, String oscmd, String content, Long timeout)
  {
    super(tg, name, mainAgent, oscmd, content, timeout);
  }
}
