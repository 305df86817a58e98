// SKELETON
package weblogic.jndi;

public class Environment {
}
