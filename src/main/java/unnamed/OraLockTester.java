/*
 * Helper context whose constructor passes its thread group, target, agent, helper class, arguments
 * and test id upward unchanged.
 */
package unnamed;

public class OraLockTester extends EgHelperContext
{

    /** 
     *Contructor
     */
    
    public OraLockTester(ThreadGroup gp, String target, EgMainAgent agent, String helperClass,  String tpArgs, Long testId) {
        super(gp,target, agent,helperClass,tpArgs,testId );
    }   
   

}
