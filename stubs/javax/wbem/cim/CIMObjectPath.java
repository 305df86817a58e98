// SKELETON
package javax.wbem.cim;

public class CIMObjectPath {
}
