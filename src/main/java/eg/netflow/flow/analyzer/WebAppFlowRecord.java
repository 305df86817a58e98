/*
 * Holds the fields of one web-application flow record as a FlowRecord subtype, filled through
 * setters and read back through getters that give "-" for unset text fields. getWebTemplateType
 * turns the short template code into a TemplateType constant, while getWebTemplateTypeString
 * returns the code itself. toString writes one comma-separated row whose 24 columns follow the
 * order of the names returned by getHeader, so the two must change together. Util creates an empty
 * instance with the end marker as router IP to signal the end of a stream.
 */
package eg.netflow.flow.analyzer;

/**
 * Every accessor overrides a FlowRecord member, so callers can work with the base type whatever
 * the component.
 */
public class WebAppFlowRecord extends FlowRecord {

    /**
     * Left null until set; the getter shows it as "-" while toString writes "NULL". Util stores
     * its end marker here.
     */
    private String RouterIP;
    private String srcAddress;
    private String dstAddress;
    /**
     * Backs the in-octets accessors, and toString and getHeader list it as dOctets.
     */
    private long dOctets;
    private int srcPort;
    private int dstPort;
    private int protocol;
    /**
     * The numeric fields stay 0 until set, and toString prints that 0 as is.
     */
    private long netscalerTransactionId;
    private int netscalerHttpRspStatus;
    private long netscalerHttpResRcvLB;
    private long netscalerHttpReqForwFB;
    private long netscalerRoundTripTime;
    private long netscalerAppNameAppId;
    private long netscalerHttpClientRenderStartTime;
    private long netscalerHttpClientRenderEndTime;
    private long netscalerHttpClientInteractionEndTime;
    private long netscalerHttpClientInteractionStartTime;
    private long netscalerFlowFlags;
    /**
     * The text fields stay null until set and are replaced by "-" or "NULL" on output.
     */
    private String netscalerHttpReqUserAgent;
    private String netscalerAppName;
    private String netscalerHttpReqMethod;
    private String netscalerHttpReqUrl;
    private String webTemplateType;
    private String webTemplateId;

    @Override
    public String getRouterIP() {
        // The "-" fallback means callers never get null, but an unset value cannot be told apart
        // from a stored "-".
        return (RouterIP == null) ? "-" : RouterIP;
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
        return (srcAddress == null) ? "-" : srcAddress;
    }

    @Override
    public String getDstAddress() {
        return (dstAddress == null) ? "-" : dstAddress;
    }

    @Override
    public void setDstAddress(String dstAddress) {
        this.dstAddress = dstAddress;
    }

    @Override
    public long getInOctets() {
        // Reads the dOctets field.
        return dOctets;
    }

    @Override
    public void setInOctets(long inOctets) {
        dOctets = inOctets;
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
    public void setNetscalerTransactionId(long netscalerTransactionId) {
        this.netscalerTransactionId = netscalerTransactionId;
    }

    @Override
    public long getNetscalerTransactionId() {
        return netscalerTransactionId;
    }

    @Override
    public void setNetscalerHttpReqMethod(String netscalerHttpReqMethod) {
        this.netscalerHttpReqMethod = netscalerHttpReqMethod;
    }

    @Override
    public String getNetscalerHttpReqMethod() {
        return (netscalerHttpReqMethod == null) ? "-" : netscalerHttpReqMethod;
    }

    /**
     * indexOf above zero means a "?" at position 0 leaves the whole string: "/app/page?id=7" keeps
     * "/app/page", while "?id=7" is stored unchanged.
     */
    @Override
    public void setNetscalerHttpReqUrl(String netscalerHttpReqUrl) {
        // keep the URL only up to the query string
        if (netscalerHttpReqUrl.indexOf("?") > 0)
            netscalerHttpReqUrl = netscalerHttpReqUrl.substring(0, netscalerHttpReqUrl.indexOf("?"));
        this.netscalerHttpReqUrl = netscalerHttpReqUrl;
    }

    @Override
    public String getNetscalerHttpReqUrl() {
        return (netscalerHttpReqUrl == null) ? "-" : netscalerHttpReqUrl;
    }

    @Override
    public void setNetscalerHttpRspStatus(int netscalerHttpRspStatus) {
        this.netscalerHttpRspStatus = netscalerHttpRspStatus;
    }

    @Override
    public int getNetscalerHttpRspStatus() {
        return netscalerHttpRspStatus;
    }

    @Override
    public void setNetscalerHttpReqUserAgent(String netscalerHttpReqUserAgent) {
        this.netscalerHttpReqUserAgent = netscalerHttpReqUserAgent;
    }

    @Override
    public String getNetscalerHttpReqUserAgent() {
        return (netscalerHttpReqUserAgent == null) ? "-" : netscalerHttpReqUserAgent;
    }

    @Override
    public void setNetscalerHttpReqForwFB(long netscalerHttpReqForwFB) {
        this.netscalerHttpReqForwFB = netscalerHttpReqForwFB;
    }

    @Override
    public long getNetscalerHttpReqForwFB() {
        return netscalerHttpReqForwFB;
    }

    @Override
    public void setNetscalerHttpResRcvLB(long netscalerHttpResRcvLB) {
        this.netscalerHttpResRcvLB = netscalerHttpResRcvLB;
    }

    @Override
    public long getNetscalerHttpResRcvLB() {
        return netscalerHttpResRcvLB;
    }

    @Override
    public void setNetscalerRoundTripTime(long netscalerRoundTripTime) {
        this.netscalerRoundTripTime = netscalerRoundTripTime;
    }

    @Override
    public long getNetscalerRoundTripTime() {
        return netscalerRoundTripTime;
    }

    @Override
    public void setWebTemplateId(String webTemplateId) {
        this.webTemplateId = webTemplateId;
    }

    @Override
    public String getWebTemplateId() {
        // Unlike the other text getters, this one returns null when the ID was never set.
        return webTemplateId;
    }

    @Override
    public void setWebTemplateType(String webTemplateType) {
        this.webTemplateType = webTemplateType;
    }

    /**
     * Matches the code exactly, case included: "C2N" gives WEB_CLIENT_TO_NETSCALER, while "c2n",
     * any unlisted code or an unset value gives UNKNOWN_TEMPLATE.
     */
    @Override
    public TemplateType getWebTemplateType() {
        // A switch on a null String throws NullPointerException, so null is handled before it.
        if (webTemplateType == null) {
            return TemplateType.UNKNOWN_TEMPLATE;
        } else {
            switch(webTemplateType) {
                case "C2N" :
                    return TemplateType.WEB_CLIENT_TO_NETSCALER;
                case "N2S" :
                    return TemplateType.WEB_NETSCALER_TO_SERVER;
                case "S2N" :
                    return TemplateType.WEB_SERVER_TO_NETSCALER;
                case "N2C" :
                    return TemplateType.WEB_NETSCALER_TO_CLIENT;
                case "CLIENT_RENDER":
                    return TemplateType.WEB_CLIENT_RENDER_INFO;
                case "CLIENT_LOAD" :
                    return TemplateType.WEB_CLIENT_LOADTIME_INFO;
                case "EOT" :
                    return TemplateType.WEB_END_OF_TRANSACTION;
                default:
                    return TemplateType.UNKNOWN_TEMPLATE;
            }
        }
    }

    @Override
    public String getWebTemplateTypeString() {
        // Returns the raw code; "-" stands for unset, and a code that getWebTemplateType maps to
        // UNKNOWN_TEMPLATE is still returned as stored.
        return (webTemplateType == null) ? "-" : webTemplateType;
    }

    @Override
    public void setNetscalerAppNameAppId(long netscalerAppNameAppId) {
        this.netscalerAppNameAppId = netscalerAppNameAppId;
    }

    @Override
    public long getNetscalerAppNameAppId() {
        return netscalerAppNameAppId;
    }

    @Override
    public void setNetscalerAppName(String netscalerAppName) {
        this.netscalerAppName = netscalerAppName;
    }

    @Override
    public String getNetscalerAppName() {
        return (netscalerAppName == null) ? "-" : netscalerAppName;
    }

    @Override
    public void setNetscalerHttpClientRenderEndTime(long netscalerHttpClientRenderEndTime) {
        this.netscalerHttpClientRenderEndTime = netscalerHttpClientRenderEndTime;
    }

    @Override
    public long getNetscalerHttpClientRenderEndTime() {
        return netscalerHttpClientRenderEndTime;
    }

    @Override
    public void setNetscalerHttpClientRenderStartTime(long netscalerHttpClientRenderStartTime) {
        this.netscalerHttpClientRenderStartTime = netscalerHttpClientRenderStartTime;
    }

    @Override
    public long getNetscalerHttpClientRenderStartTime() {
        return netscalerHttpClientRenderStartTime;
    }

    @Override
    public void setNetscalerHttpClientInteractionEndTime(long netscalerHttpClientInteractionEndTime) {
        this.netscalerHttpClientInteractionEndTime = netscalerHttpClientInteractionEndTime;
    }

    @Override
    public long getNetscalerHttpClientInteractionEndTime() {
        return netscalerHttpClientInteractionEndTime;
    }

    @Override
    public void setNetscalerHttpClientInteractionStartTime(long netscalerHttpClientInteractionStartTime) {
        this.netscalerHttpClientInteractionStartTime = netscalerHttpClientInteractionStartTime;
    }

    @Override
    public long getNetscalerHttpClientInteractionStartTime() {
        return netscalerHttpClientInteractionStartTime;
    }

    @Override
    public void setNetscalerFlowFlags(long netscalerFlowFlags) {
        this.netscalerFlowFlags = netscalerFlowFlags;
    }

    @Override
    public long getNetscalerFlowFlags() {
        return netscalerFlowFlags;
    }

    @Override
    public String toString() {
        // Columns follow the order of getHeader; values are written without quoting, so a comma
        // inside a value such as the user agent shifts every later column.
        final StringBuffer str = new StringBuffer();
        // Router IP, template ID and the two addresses print "NULL" when unset, while the other
        // text fields print "-".
        str.append((RouterIP==null) ? "NULL" : RouterIP).append(",");
        str.append(netscalerTransactionId).append(",");
        str.append((webTemplateId==null) ? "NULL" : webTemplateId).append(",");
        str.append((webTemplateType==null) ? "-" : webTemplateType).append(",");

        str.append((srcAddress==null) ? "NULL" : srcAddress).append(",");
        str.append((dstAddress==null) ? "NULL" : dstAddress).append(",");
        str.append(srcPort).append(",");
        str.append(dstPort).append(",");
        str.append(protocol).append(",");
        str.append(dOctets).append(",");
        str.append(netscalerFlowFlags).append(",");
        str.append((netscalerHttpReqMethod==null) ? "-" : netscalerHttpReqMethod).append(",");
        // The URL has already lost its query string in the setter.
        str.append((netscalerHttpReqUrl==null) ? "-" : netscalerHttpReqUrl).append(",");
        str.append((netscalerHttpReqUserAgent==null) ? "-" : netscalerHttpReqUserAgent).append(",");
        str.append(netscalerHttpRspStatus).append(",");
        str.append(netscalerAppNameAppId).append(",");
        str.append((netscalerAppName==null) ? "-" : netscalerAppName).append(",");
        str.append(netscalerRoundTripTime).append(",");
        str.append(netscalerHttpReqForwFB).append(",");
        str.append(netscalerHttpResRcvLB).append(",");
        str.append(netscalerHttpClientInteractionStartTime).append(",");
        str.append(netscalerHttpClientInteractionEndTime).append(",");
        str.append(netscalerHttpClientRenderStartTime).append(",");
        // The last column has no trailing comma, matching the header.
        str.append(netscalerHttpClientRenderEndTime);
        return str.toString();
    }

    @Override
    public String getHeader() {
        // Gives one name for each column of toString in the same order, 24 in all; adding a field
        // means adding it at the same position in both.
        final StringBuilder builder = new StringBuilder();
        builder.append("RouterIP,");
        builder.append("netscalerTransactionId_129,TemplateID,TemplateType,SrcAddr,dstAddr,srcPort,dstPort,protocol,");
        builder.append("dOctets,netscalerFlowFlags_132,netscalerHttpReqMethod_141,netscalerHttpReqUrl_130,");
        builder.append("netscalerHttpReqUserAgent_143,netscalerHttpRspStatus_144,netscalerAppNameAppId_151,");
        builder.append("netscalerAppName_152,netscalerRoundTripTime_128,");
        builder.append("netscalerHttpReqForwFB_156,netscalerHttpResRcvLB_169,");
        builder.append("netscalerHttpClientInteractionStartTime_163,netscalerHttpClientInteractionEndTime_168,");
        builder.append("netscalerHttpClientRenderStartTime_165,netscalerHttpClientRenderEndTime_164");
        return builder.toString();
    }
}
