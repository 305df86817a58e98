// Stand-in for the Fiorano MQ client API (fiorano.jms.md): not served by any registry; the name of a queue on the server.
package fiorano.jms.md;

public class QueueMetaData {

	protected String name;

	public String getName() {
		return name;
	}
}
