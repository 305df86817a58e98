// Stand-in for the NetApp Manage ONTAP SDK (netapp.manage): not served by any registry; the exception raised when the filer answers an API call with a failure, with its error number.
package netapp.manage;

public class NaAPIFailedException extends Exception {

	private int errno = 0;

	public NaAPIFailedException(int errno, String reason) {
		super(reason);
		this.errno = errno;
	}

	public int getErrno() {
		return errno;
	}
}
