// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.admin): not served by any registry; an administration connection to a server.
package fiorano.jms.runtime.admin;

import javax.jms.JMSException;

public interface MQAdminConnection {

	public MQAdminService getMQAdminService() throws JMSException;

	public MQMonitoringService getMQMonitoringService() throws JMSException;

	public void close() throws JMSException;
}
