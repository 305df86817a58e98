// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.admin): not served by any registry; opens administration connections to a server.
package fiorano.jms.runtime.admin;

import javax.jms.JMSException;

public interface MQAdminConnectionFactory {

	public MQAdminConnection createMQAdminConnection(String user, String password) throws JMSException;
}
