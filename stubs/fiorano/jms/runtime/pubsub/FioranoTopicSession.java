// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.pubsub): not served by any registry; a topic session that can also consume server events.
package fiorano.jms.runtime.pubsub;

import javax.jms.JMSException;
import javax.jms.TopicSession;

import fiorano.jms.runtime.events.JMSEventConsumer;

public interface FioranoTopicSession extends TopicSession {

	public JMSEventConsumer createEventConsumer(int eventMask) throws JMSException;
}
