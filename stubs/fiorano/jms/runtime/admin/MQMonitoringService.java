// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.admin): not served by any registry; turns a server's event monitors on and off.
package fiorano.jms.runtime.admin;

import javax.jms.JMSException;

public interface MQMonitoringService {

	public void startSystemEvents() throws JMSException;

	public void addMonitor(int eventType, long interval) throws JMSException;

	public void removeMonitor(int eventType) throws JMSException;
}
