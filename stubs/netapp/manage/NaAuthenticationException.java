// SKELETON
package netapp.manage;

public class NaAuthenticationException {
}
