// Stand-in for jpcap (net.sourceforge.jpcap.net): not served by any registry; a captured packet.
package net.sourceforge.jpcap.net;

public class Packet {
}
