/*
 * Declares only a constructor that passes its six arguments unchanged to EgHelperContext.
 */
package unnamed;

public class WebLogicJdbcTester extends EgHelperContext {

    public WebLogicJdbcTester(ThreadGroup agGroup, String ip, EgMainAgent agent, String user, String pwd, Long timeOut ) {
		super(agGroup, ip, agent, user, pwd, timeOut);
    }

}
