/*
 * Passes its thread group, test name, agent, environment, location and frequency unchanged to
 * EgHelperContext.
 */
package unnamed;

public  class OraSgaTester extends EgHelperContext
{
   public OraSgaTester(ThreadGroup tg,String testName,EgMainAgent dmDaemonThread,String environment,String location,Long frequency)
      {
	super(tg,testName,dmDaemonThread,environment,location,frequency);
      }
}
