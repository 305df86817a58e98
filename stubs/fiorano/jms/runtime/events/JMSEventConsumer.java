// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.events): not served by any registry; hands the server events of a session to a listener.
package fiorano.jms.runtime.events;

import javax.jms.JMSException;

public interface JMSEventConsumer {

	public void setEventListener(JMSEventListener listener) throws JMSException;
}
