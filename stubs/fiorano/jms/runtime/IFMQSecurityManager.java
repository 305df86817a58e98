// SKELETON
package fiorano.jms.runtime;

public class IFMQSecurityManager {
}
