/*
 * Holds one flow record's fields behind FlowRecord's accessors and renders it as a comma-separated
 * row whose columns line up with getHeader. The router and address getters return "-" for null,
 * while toString writes "NULL", so the two views differ for unset values.
 */
package eg.netflow.flow.analyzer;

public class NetFlowRecord extends FlowRecord {

	private String RouterIP;

	private String srcAddress;
	private String dstAddress;

	private int input;
	private int output;
	private long in_Pkts;
	private long in_Octets;
	private long out_Pkts;
	private long out_Octets;
	private int srcPort;
	private int dstPort;
	private int protocol;
	/**
	 * Kept apart from out_Octets: getOutbytes and setOutbytes use only this field, and toString
	 * leaves it out.
	 */
	private long outBytes;
	/**
	 * Set and read only through the accessors below, which override nothing; toString leaves it
	 * out.
	 */
	private int flowDirection;


	private long totalOctets;

	@Override
	public String getRouterIP() {
		return RouterIP == null ? "-" : RouterIP;
	}

	@Override
	public void setRouterIP(String routerIP) {
		RouterIP = routerIP;
	}

	@Override
	public void setSrcAddress(String srcAddress) {
		this.srcAddress = srcAddress;
	}

	@Override
	public String getSrcAddress() {
		return srcAddress == null ? "-" : srcAddress;
	}

	@Override
	public String getDstAddress() {
		return dstAddress == null ? "-" : dstAddress;
	}

	@Override
	public void setDstAddress(String dstAddress) {
		this.dstAddress = dstAddress;
	}

	@Override
	public int getInput() {
		return input;
	}

	@Override
	public void setInput(int input) {
		this.input = input;
	}

	@Override
	public int getOutput() {
		return output;
	}

	@Override
	public void setOutput(int output) {
		this.output = output;
	}

	@Override
	public long getInPkts() {
		return in_Pkts;
	}

	@Override
	public void setInPkts(long in_Pkts) {
		this.in_Pkts = in_Pkts;
	}

	@Override
	public long getInOctets() {
		return in_Octets;
	}

	@Override
	public void setInOctets(long in_Octets) {
		this.in_Octets = in_Octets;
	}

	@Override
	public long getOutPkts() {
		return out_Pkts;
	}

	@Override
	public void setOutPkts(long out_Pkts) {
		this.out_Pkts = out_Pkts;
	}

	@Override
	public long getOutOctets() {
		return out_Octets;
	}

	@Override
	public void setOutOctets(long out_Octets) {
		this.out_Octets = out_Octets;
	}

	@Override
	public int getSrcPort() {
		return srcPort;
	}

	@Override
	public void setSrcPort(int srcPort) {
		this.srcPort = srcPort;
	}

	@Override
	public int getDstPort() {
		return dstPort;
	}

	@Override
	public void setDstPort(int dstPort) {
		this.dstPort = dstPort;
	}

	@Override
	public int getProtocol() {
		return protocol;
	}

	@Override
	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	@Override
	public long getOutbytes() {
		return outBytes;
	}

	@Override
	public void setOutbytes(long outBytes) {
		this.outBytes = outBytes;
	}

	public int getFlowDirection() {
		return flowDirection;
	}

	public void setFlowDirection(int flowDirection) {
		this.flowDirection = flowDirection;
	}
	

	@Override
	public long getTotalOctets() {
		return totalOctets;
	}

	@Override
	public void setTotalOctets(long totalOctets) {
		this.totalOctets = totalOctets;
	}

	@Override
	public String toString() {
		// Writes 13 values in header order: router, addresses, ports, protocol, interfaces, in
		// octets and packets, out octets and packets, then total.
		StringBuffer sb = new StringBuffer();

		sb.append(RouterIP == null ? "NULL" : RouterIP);
		sb.append(",");
		sb.append(srcAddress == null ? "NULL" : srcAddress);
		sb.append(",");
		sb.append(dstAddress == null ? "NULL" : dstAddress);
		sb.append(",");
		sb.append(srcPort);
		sb.append(",");
		sb.append(dstPort);
		sb.append(",");
		sb.append(protocol);
		sb.append(",");
		sb.append(input);
		sb.append(",");
		sb.append(output);
		sb.append(",");
		sb.append(in_Octets);
		sb.append(",");
		sb.append(in_Pkts);
		sb.append(",");
		sb.append(out_Octets);
		sb.append(",");
		sb.append(out_Pkts);
		sb.append(",");
		sb.append(totalOctets);
		

		return sb.toString();
	}

	@Override
	public String getHeader() {
		// Names the same 13 columns as toString, with no trailing newline; in_bytes and out_bytes
		// label the octet fields.
		return "RouterIP,srcAddress,dstAddress,srcPort,dstPort,protocol," + "inputInterface,outputInterface,in_bytes,in_Pkts," + "out_bytes,out_Pkts,Total Octets";
	}

}
