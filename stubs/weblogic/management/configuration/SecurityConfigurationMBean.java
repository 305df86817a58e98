// SKELETON
package weblogic.management.configuration;

public class SecurityConfigurationMBean {
}
