// SKELETON
package fiorano.jms.runtime.pubsub;

public class FioranoTopicSession {
}
