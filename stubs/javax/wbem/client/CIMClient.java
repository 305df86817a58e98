// SKELETON
package javax.wbem.client;

public class CIMClient {
}
