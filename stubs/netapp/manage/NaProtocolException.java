// Stand-in for the NetApp Manage ONTAP SDK (netapp.manage): not served by any registry; the exception raised when the filer's reply breaks the ONTAPI protocol.
package netapp.manage;

public class NaProtocolException extends Exception {

	public NaProtocolException(String message) {
		super(message);
	}
}
