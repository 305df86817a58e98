// Stand-in for jpcap (net.sourceforge.jpcap.net): not served by any registry; a captured TCP packet: addresses, ports, flags, sequence number and payload length.
package net.sourceforge.jpcap.net;

public class TCPPacket extends Packet {

	protected String sourceAddress;
	protected String destinationAddress;
	protected int sourcePort;
	protected int destinationPort;
	protected long sequenceNumber;
	protected int payloadDataLength;
	protected boolean urg;
	protected boolean ack;
	protected boolean psh;
	protected boolean rst;
	protected boolean syn;
	protected boolean fin;

	public String getSourceAddress() {
		return sourceAddress;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public int getDestinationPort() {
		return destinationPort;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public int getPayloadDataLength() {
		return payloadDataLength;
	}

	public boolean isUrg() {
		return urg;
	}

	public boolean isAck() {
		return ack;
	}

	public boolean isPsh() {
		return psh;
	}

	public boolean isRst() {
		return rst;
	}

	public boolean isSyn() {
		return syn;
	}

	public boolean isFin() {
		return fin;
	}
}
