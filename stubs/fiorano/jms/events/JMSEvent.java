// SKELETON
package fiorano.jms.events;

public class JMSEvent {
}
