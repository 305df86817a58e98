// SKELETON
package weblogic.management;

public class MBeanHome {
}
