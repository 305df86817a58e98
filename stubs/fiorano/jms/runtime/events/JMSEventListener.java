// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.events): not served by any registry; receives server events.
package fiorano.jms.runtime.events;

import fiorano.jms.events.JMSEvent;

public interface JMSEventListener {

	public void onEvent(JMSEvent event);
}
