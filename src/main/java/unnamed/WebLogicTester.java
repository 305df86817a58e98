/*
 * Constructor only; passes its six arguments unchanged to EgHelperContext.
 */
package unnamed;

public class WebLogicTester extends EgHelperContext {

    public WebLogicTester(ThreadGroup agGroup, String ip, EgMainAgent agent, String user, String pwd, Long timeOut ) {
		super(agGroup, ip, agent, user, pwd, timeOut);
    }

}
