// SKELETON
package javax.wbem.cim;

public class CIMInstance {
}
