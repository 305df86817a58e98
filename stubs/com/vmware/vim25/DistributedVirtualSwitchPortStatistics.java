// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DistributedVirtualSwitchPortStatistics {
	private long packetsInMulticast;
	private long packetsOutMulticast;
	private long bytesInMulticast;
	private long bytesOutMulticast;
	private long packetsInUnicast;
	private long packetsOutUnicast;
	private long bytesInUnicast;
	private long bytesOutUnicast;
	private long packetsInBroadcast;
	private long packetsOutBroadcast;
	private long bytesInBroadcast;
	private long bytesOutBroadcast;
	private long packetsInDropped;
	private long packetsOutDropped;
	private long packetsInException;
	private long packetsOutException;

	public long getPacketsInMulticast() {
		return packetsInMulticast;
	}

	public long getPacketsOutMulticast() {
		return packetsOutMulticast;
	}

	public long getBytesInMulticast() {
		return bytesInMulticast;
	}

	public long getBytesOutMulticast() {
		return bytesOutMulticast;
	}

	public long getPacketsInUnicast() {
		return packetsInUnicast;
	}

	public long getPacketsOutUnicast() {
		return packetsOutUnicast;
	}

	public long getBytesInUnicast() {
		return bytesInUnicast;
	}

	public long getBytesOutUnicast() {
		return bytesOutUnicast;
	}

	public long getPacketsInBroadcast() {
		return packetsInBroadcast;
	}

	public long getPacketsOutBroadcast() {
		return packetsOutBroadcast;
	}

	public long getBytesInBroadcast() {
		return bytesInBroadcast;
	}

	public long getBytesOutBroadcast() {
		return bytesOutBroadcast;
	}

	public long getPacketsInDropped() {
		return packetsInDropped;
	}

	public long getPacketsOutDropped() {
		return packetsOutDropped;
	}

	public long getPacketsInException() {
		return packetsInException;
	}

	public long getPacketsOutException() {
		return packetsOutException;
	}
}
