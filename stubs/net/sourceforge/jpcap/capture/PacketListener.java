// Stand-in for jpcap (net.sourceforge.jpcap.capture): not served by any registry; receives each captured packet.
package net.sourceforge.jpcap.capture;

import net.sourceforge.jpcap.net.Packet;

public interface PacketListener {

	public void packetArrived(Packet packet);
}
