// Stand-in for the NetApp Manage ONTAP SDK (netapp.manage): not served by any registry; the exception raised when the filer refuses the login.
package netapp.manage;

public class NaAuthenticationException extends Exception {

	public NaAuthenticationException(String message) {
		super(message);
	}
}
