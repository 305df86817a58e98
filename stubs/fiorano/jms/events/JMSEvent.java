// Stand-in for the Fiorano MQ client API (fiorano.jms.events): not served by any registry; a server event and its type.
package fiorano.jms.events;

public class JMSEvent {

	protected int eventType;

	public int getEventType() {
		return eventType;
	}
}
