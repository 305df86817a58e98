// SKELETON
package javax.wbem.cim;

public class CIMProperty {
}
