// Stand-in for the Fiorano MQ client API (fiorano.jms.md): not served by any registry; the name of a topic on the server.
package fiorano.jms.md;

public class TopicMetaData {

	protected String name;

	public String getName() {
		return name;
	}
}
