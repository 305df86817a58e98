// SKELETON
package weblogic.management;

public class WebLogicObjectName {
}
