// SKELETON
package fiorano.jms.runtime.events;

public class JMSEventListener {
}
