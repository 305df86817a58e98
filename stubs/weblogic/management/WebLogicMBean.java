// SKELETON
package weblogic.management;

public class WebLogicMBean {
}
