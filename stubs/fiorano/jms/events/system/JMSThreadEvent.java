// SKELETON
package fiorano.jms.events.system;

public class JMSThreadEvent {
}
