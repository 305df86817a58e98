// SKELETON
package net.sourceforge.jpcap.net;

public class Packet {
}
