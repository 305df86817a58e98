// SKELETON
package weblogic.management.runtime;

public class JoltConnectionPoolRuntimeMBean {
}
