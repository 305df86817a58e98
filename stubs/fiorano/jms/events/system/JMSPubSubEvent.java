// Stand-in for the Fiorano MQ client API (fiorano.jms.events.system): not served by any registry; the topic message counts a server reports in a publish-subscribe event.
package fiorano.jms.events.system;

import fiorano.jms.events.JMSEvent;

public class JMSPubSubEvent extends JMSEvent {

	protected long messageRead;
	protected long messageWrite;

	public long getMessageRead() {
		return messageRead;
	}

	public long getMessageWrite() {
		return messageWrite;
	}
}
