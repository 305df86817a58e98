// Stand-in for the Fiorano MQ client API (fiorano.jms.runtime.admin): not served by any registry; reads a server's connections, destinations, subscriptions and message counts.
package fiorano.jms.runtime.admin;

import java.util.Enumeration;

import javax.jms.JMSException;

public interface MQAdminService {

	public int getNoOfActiveClientConnections() throws JMSException;

	public Enumeration elements(byte destinationType) throws JMSException;

	public Enumeration getDurableSubscribersForTopic(String topicName) throws JMSException;

	public long getNumberOfDeliverableMessages(String clientId, String subscriptionId) throws JMSException;

	public long getNumberOfDeliverableMessages(String queueName) throws JMSException;

	public long getNumberOfUndeletedMessages(String queueName) throws JMSException;

	public String getSubscriptionTopicName(String clientId, String subscriptionId) throws JMSException;
}
