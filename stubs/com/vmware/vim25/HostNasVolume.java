// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNasVolume extends HostFileSystemVolume {
	private String remoteHost;
	private String remotePath;
	private String userName;

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getRemotePath() {
		return remotePath;
	}

	public String getUserName() {
		return userName;
	}
}
