// Stand-in for the Fiorano MQ client API (fiorano.jms.events.system): not served by any registry; the thread figures a server reports in a thread event.
package fiorano.jms.events.system;

import fiorano.jms.events.JMSEvent;

public class JMSThreadEvent extends JMSEvent {

	protected long numberOfThreads;
	protected long idleNoOfThreads;

	public long getNumberOfThreads() {
		return numberOfThreads;
	}

	public long getIdleNoOfThreads() {
		return idleNoOfThreads;
	}
}
