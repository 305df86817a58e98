// SKELETON
package javax.wbem.cim;

public class UnsignedInt64 {
}
