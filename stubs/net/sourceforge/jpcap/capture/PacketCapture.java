// Stand-in for jpcap (net.sourceforge.jpcap.capture): not served by any registry; capturing needs the native libpcap library and a capture device, which are not behind this stand-in, so looking up or opening a device fails with IOException.
package net.sourceforge.jpcap.capture;

import java.io.IOException;
import java.util.Vector;

public class PacketCapture {

	private String device = null;
	private Vector listeners = new Vector();

	public PacketCapture() {
	}

	public static String[] lookupDevices() throws IOException {
		throw new IOException("No capture devices: the native packet capture library (libpcap) is not available");
	}

	public void open(String device, int snaplen, boolean promiscuous, int timeout) throws IOException {
		this.device = device;
		throw new IOException("Cannot open capture device " + device + ": the native packet capture library (libpcap) is not available");
	}

	public void setFilter(String filter, boolean optimize) throws IOException {
		throw new IOException("Capture device " + device + " is not open");
	}

	public void addPacketListener(PacketListener listener) {
		listeners.add(listener);
	}

	public void capture(int count) throws IOException {
		throw new IOException("Capture device " + device + " is not open");
	}

	public void close() {
	}
}
