// SKELETON
package weblogic.management.runtime;

public class EJBLockingRuntimeMBean {
}
