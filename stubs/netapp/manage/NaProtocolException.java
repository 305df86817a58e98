// SKELETON
package netapp.manage;

public class NaProtocolException {
}
