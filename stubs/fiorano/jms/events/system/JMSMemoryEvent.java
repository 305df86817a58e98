// Stand-in for the Fiorano MQ client API (fiorano.jms.events.system): not served by any registry; the memory figures a server reports in a memory event.
package fiorano.jms.events.system;

import fiorano.jms.events.JMSEvent;

public class JMSMemoryEvent extends JMSEvent {

	protected long consumedMemory;
	protected long freeMemory;
	protected long totalMemory;

	public long getConsumedMemory() {
		return consumedMemory;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public long getTotalMemory() {
		return totalMemory;
	}
}
