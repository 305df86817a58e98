// SKELETON
package net.sourceforge.jpcap.capture;

public class PacketCapture {
}
