/*
 * Holds the fields of one flow record: the addresses, ports, protocol and byte count, followed by
 * many session, application, performance, virtual-channel, reconnect, user and license values,
 * each tagged with an IPFIX element ID. Callers fill it through setters and read it back through
 * getters, most of which override FlowRecord. String getters mostly turn null into "-", and
 * numeric fields read 0 until they are set. getHDXTemplateType turns the stored template-type text
 * into a TemplateType constant. toString writes one comma-separated row and getHeader writes the
 * matching column names, so the two must list their columns in the same order.
 */
package eg.netflow.flow.analyzer;

/**
 * A mutable holder with no constructor of its own, no validation and no locking. On a new instance
 * every reference field is null and every numeric field is 0. Nothing checks that a given setter
 * was called, so a row can mix received values with these defaults, and a default 0 looks the same
 * as a received 0.
 */
public class HdxAppFlowRecord extends FlowRecord {

    /* Net Flow Information */
    private String RouterIP;
    /**
     * Kept exactly as set. getSrcAddress shows a null as "-", but toString writes "NULL", so a
     * missing address looks different in the getter and in the CSV row.
     */
    private String srcAddress;
    /**
     * Handled like srcAddress: getDstAddress turns null into "-", while toString writes "NULL" for
     * the same case.
     */
    private String dstAddress;
    /**
     * Only setdOctets writes this field and only toString reads it, as the ninth CSV column under
     * the dOctets header.
     */
    private long dOctets;
    /**
     * Stored as an int with no range check. If it is never set, both getSrcPort and the CSV row
     * show 0.
     */
    private int srcPort;
    /**
     * Same rules as srcPort: no range check, and 0 when unset.
     */
    private int dstPort;
    /**
     * Stored as a raw number. An unset protocol and a real value of 0 give the same output.
     */
    private int protocol;

    /* ICA applicaton information */
    private long ConnectionId;
    /**
     * Unlike the address fields, a null GUID shows as "-" in both getNetscalerIcaSessionGuid and
     * toString.
     */
    private String netscalerIcaSessionGuid;
    /**
     * Always holds the trimmed form of what the setter received, so surrounding blanks never reach
     * the CSV row.
     */
    private String ICAApplicationName;      // IPFIX ID - 238
    /**
     * Kept as a whole long. No bit is tested or decoded anywhere in this class.
     */
    private long netscalerIcaFlags;         // IPFIX ID - 249

    /* ICA session information */
    private long netscalerIcaSessionSetupTime;      // IPFIX ID - 209
    /**
     * Kept as the raw number received. This class has no mapping from number to client kind.
     */
    private int netscalerIcaClientType;             // IPFIX ID - 202
    /**
     * Null shows as "-" in both the getter and the CSV row.
     */
    private String netscalerIcaClientVersion;       // IPFIX ID - 201
    private String netscalerIcaDomainName;          // IPFIX ID - 207
    /**
     * Null shows as "-" in both the getter and the CSV row, in the same way as the domain name
     * above it.
     */
    private String netscalerServerName;             // IPFIX ID - 210

    /* ICA Application Information */
    private long netscalerIcaAppProcessID;                   // IPFIX ID - 245
    /**
     * Like the other time and duration fields, this stays a raw long. No unit conversion or date
     * formatting is done here.
     */
    private long netscalerIcaApplicationTerminationTime;     // IPFIX ID - 241
    private long netscalerIcaApplicationStartupDuration;     // IPFIX ID - 236
    private long netscalerIcaApplicationStartupTime;         // IPFIX ID - 239
    /**
     * Written to the CSV without quoting, so a comma inside a path splits it into an extra column
     * for that row.
     */
    private String netscalerIcaAppModulePath;                // IPFIX ID - 246

    /* ICA performance information */
    private long netscalerIcaRTT;                            // IPFIX ID - 215
    /**
     * The byte counters and RTT values in this group are plain longs, copied in and out with no
     * arithmetic and no check for negative values.
     */
    private long netscalerClientsideRXBytes;                 // IPFIX ID - 216
    private long netscalerServersideRXBytes;                 // IPFIX ID - 217
    /**
     * Because the setter takes an int, any narrowing of a wider counter must happen before the
     * call.
     */
    private int netscalerClientsidePacketsRetransmit;       // IPFIX ID - 219
    private int netscalerServersidePacketsRetransmit;       // IPFIX ID - 220
    private long netscalerClientsideRTT;                     // IPFIX ID - 221
    private long netscalerServersideRTT;                     // IPFIX ID - 222
    private long netscalerClientsideJitter;                  // IPFIX ID - 243
    private long netscalerServersideJitter;                  // IPFIX ID - 244
    /**
     * Stored as given, next to the plain RTT fields. Nothing here works out one value from
     * another.
     */
    private long netscalerClientsideSRTT;                    // IPFIX ID - 256
    private long netscalerServersideSRTT;                    // IPFIX ID - 257
    private long netscalerClientsideDelay;                   // IPFIX ID - 258
    private long netscalerServersideDelay;                   // IPFIX ID - 259
    private long netscalerHostDelay;                         // IPFIX ID - 260
    /**
     * The zero-window and RTO counters are ints, like the retransmit counters, and read 0 until
     * set.
     */
    private int netscalerClientSideZeroWindowCount;         // IPFIX ID - 261
    private int netscalerServerSideZeroWindowCount;         // IPFIX ID - 262
    private int netscalerClientSideRTOCount;                // IPFIX ID - 263
    private int netscalerServerSideRTOCount;                // IPFIX ID - 264
    /**
     * The two L7 latency values come right after the RTO counts in the CSV. The session end time
     * follows them, even though it sits in this field group.
     */
    private long netscalerL7ClientLatency;                   // IPFIX ID - 265
    private long netscalerL7ServerLatency;                   // IPFIX ID - 266
    /**
     * Its CSV column comes after netscalerL7ServerLatency and before the first channel ID, so its
     * place in the row does not follow its IPFIX ID.
     */
    private long netscalerIcaSessionEndTime;        // IPFIX ID - 242

    /* ICA Virtual Channel Details */
    private int netscalerIcaChannelId1;                  // IPFIX ID - 225
    /**
     * Each of the five channel slots pairs an ID field with a byte-count field, and the row writes
     * them pair by pair: ID1, ID1 bytes, ID2, and so on. There are exactly five slots; a sixth
     * channel has nowhere to go.
     */
    private long netscalerIcaChannelId1Bytes;            // IPFIX ID - 226
    private int netscalerIcaChannelId2;                  // IPFIX ID - 227
    private long netscalerIcaChannelId2Bytes;            // IPFIX ID - 228
    private int netscalerIcaChannelId3;                  // IPFIX ID - 229
    private long netscalerIcaChannelId3Bytes;            // IPFIX ID - 230
    private int netscalerIcaChannelId4;                  // IPFIX ID - 231
    private long netscalerIcaChannelId4Bytes;            // IPFIX ID - 232
    private int netscalerIcaChannelId5;                  // IPFIX ID - 233
    private long netscalerIcaChannelId5Bytes;            // IPFIX ID - 234

    /* ICA Reconnect */
    private int netscalerNsicaSessionStatus; // IPFIX ID - 320
    /**
     * The three reconnect counters are ints, read back with this. and 0 until set.
     */
    private int netscalerNsicaReconnectCount; // IPFIX ID - 324
    private int netscalerNsicaACRCount; //IPFIX ID - 325

    /* ICA User Information */
    private String netscalerICAUserName; // IPFIX ID - 250

    /* ICA LICENSE */
    private long netscalerLicenseType;  // IPFIX ID - 251
    /**
     * The license counts are longs, copied as given. No check keeps the consumed count at or below
     * the maximum.
     */
    private long netscalerMaxLicenseCount;  // IPFIX ID - 252
    private long netscalerCurrentLicenseConsumed;  // IPFIX ID - 253
    /**
     * Written and read through setNetscalerIcaNetworkUpdateStartTime and
     * getNetscalerIcaNetworkUpdateStartTime, not through accessors named after this field.
     */
    private long netscalerUpdateStartTime; // IPFIX ID - 254
    /**
     * Reached only through the NetworkUpdateEndTime accessors, and written as the last CSV column.
     */
    private long netscalerUpdateEndTime; // IPFIX ID - 255

    /**
     * The raw text chosen by the caller. getHDXTemplateType compares it case-sensitively against
     * eight fixed strings, and toString writes it as the third column.
     */
    private String HdxTemplateType; // IPFIX template Type received.
    /**
     * Kept as text, not as a number. Unlike most string fields, its getter returns null unchanged,
     * while toString writes "NULL" for it.
     */
    private String HdxTemplateId;

    /**
     * Just a count stored for the caller. Nothing else in this class reads or changes it.
     */
    private int noOfNetworkUpdateRecords;

    /**
     * @return the RouterIP
     */
    @Override
    public String getRouterIP() {
        // The getter falls back to "-", but toString writes "NULL" for the same null, so code
        // comparing the two outputs must allow for both placeholders.
        return RouterIP == null ? "-" : RouterIP;
    }

    /**
     * @param RouterIP the RouterIP to set
     */
    @Override
    public void setRouterIP(String RouterIP) {
        // Stored without any format check, so any string, or null, is accepted.
        this.RouterIP = RouterIP;
    }

    /**
     * @param srcAddress the srcAddress to set
     */
    @Override
    public void setSrcAddress(String srcAddress) {
        // Stored as given. The "-" fallback is applied only when the value is read.
        this.srcAddress = srcAddress;
    }

    /**
     * @return the srcAddress
     */
    @Override
    public String getSrcAddress() {
        // Returns "-" instead of null, so callers can concatenate or compare the result without a
        // null check.
        return srcAddress == null ? "-" : srcAddress;
    }

    /**
     * @return the dstAddress
     */
    @Override
    public String getDstAddress() {
        // Same fallback as getSrcAddress: "-" for null, otherwise the stored text.
        return dstAddress == null ? "-" : dstAddress;
    }

    /**
     * @param dstAddress the dstAddress to set
     */
    @Override
    public void setDstAddress(String dstAddress) {
        this.dstAddress = dstAddress;
    }

    /**
     * @param dOctets the dOctets to set
     */
    public void setdOctets(long dOctets) {
        // This is the only way to set dOctets. The class has no matching getter, so the value
        // comes back out only through toString.
        this.dOctets = dOctets;
    }

    /**
     * @return the srcPort
     */
    @Override
    public int getSrcPort() {
        // Returns 0 when the port was never set, which looks the same as a received port of 0.
        return srcPort;
    }

    /**
     * @param srcPort the srcPort to set
     */
    @Override
    public void setSrcPort(int srcPort) {
        // Any int is accepted, including negatives and values above the 16-bit port range.
        this.srcPort = srcPort;
    }

    /**
     * @return the dstPort
     */
    @Override
    public int getDstPort() {
        return dstPort;
    }

    /**
     * @param dstPort the dstPort to set
     */
    @Override
    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }

    /**
     * @return the protocol
     */
    @Override
    public int getProtocol() {
        // Returns 0 until setProtocol is called.
        return protocol;
    }

    /**
     * @param protocol the protocol to set
     */
    @Override
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
	
    /**
     * @return the ConnectionId
     */
    @Override
    public long getConnectionId() {
        // Read back as the tenth CSV column, which getHeader labels ConnectionID(133).
        return ConnectionId;
    }

    /**
     * @param ConnectionId the ConnectionId to set
     */
    @Override
    public void setConnectionId(long ConnectionId) {
        this.ConnectionId = ConnectionId;
    }

    /**
     * Stores the GUID text as given, with no trimming and no format check.
     */
    @Override
    public void setNetscalerIcaSessionGuid(String netscalerIcaSessionGuid) {
        this.netscalerIcaSessionGuid = netscalerIcaSessionGuid;
    }

    @Override
    public String getNetscalerIcaSessionGuid() {
        // A null GUID comes back as "-", and toString uses the same placeholder for it.
        return this.netscalerIcaSessionGuid == null ? "-" : this.netscalerIcaSessionGuid;
    }

    /**
     * @param ICAApplicationName the ICAApplicationName to set, trimmed
     */
    @Override
    public void setICAApplicationName(String ICAApplicationName) {
        // trim removes leading and trailing whitespace, so "  Editor " is stored as "Editor".
        // Because trim is called on the argument, passing null throws a NullPointerException and
        // the field keeps its old value.
        this.ICAApplicationName = ICAApplicationName.trim();
    }

    /**
     * @return the ICAApplicationName
     */
    @Override
    public String getICAApplicationName() {
        // Returns "-" only if the setter has never run, since a successful setter call always
        // stores a non-null value.
        return ICAApplicationName == null ? "-" : ICAApplicationName;
    }

    /**
     * @param netscalerIcaFlags the netscalerIcaFlags to set
     */
    @Override
    public void setNetscalerIcaFlags(long netscalerIcaFlags) {
        // The whole long is stored. Any single flags must be masked out by the caller.
        this.netscalerIcaFlags = netscalerIcaFlags;
    }

    /**
     * @return the netscalerIcaFlags
     */
    @Override
    public long getNetscalerIcaFlags() {
        return netscalerIcaFlags;
    }

    /**
     * @param netscalerIcaSessionSetupTime the
     * netscalerIcaSessionSetupTime to set
     */
    @Override
    public void setNetscalerIcaSessionSetupTime(long netscalerIcaSessionSetupTime) {
        // Stored as the raw long received, with no conversion of units or epoch.
        this.netscalerIcaSessionSetupTime = netscalerIcaSessionSetupTime;
    }

    /**
     * @return the netscalerIcaSessionSetupTime
     */
    @Override
    public long getNetscalerIcaSessionSetupTime() {
        return netscalerIcaSessionSetupTime;
    }

    /**
     * @param netscalerIcaClientType the netscalerIcaClientType to set
     */
    @Override
    public void setNetscalerIcaClientType(int netscalerIcaClientType) {
        // Any int is accepted. The value is written to the CSV as a number, not as a label.
        this.netscalerIcaClientType = netscalerIcaClientType;
    }

    /**
     * @return the netscalerIcaClientType
     */
    @Override
    public int getNetscalerIcaClientType() {
        return netscalerIcaClientType;
    }

    /**
     * @param netscalerIcaClientVersion the netscalerIcaClientVersion to set
     */
    @Override
    public void setNetscalerIcaClientVersion(String netscalerIcaClientVersion) {
        this.netscalerIcaClientVersion = netscalerIcaClientVersion;
    }

    /**
     * @return the netscalerIcaClientVersion
     */
    @Override
    public String getNetscalerIcaClientVersion() {
        // Null becomes "-", otherwise the version text is returned unchanged.
        return netscalerIcaClientVersion == null ? "-" : netscalerIcaClientVersion;
    }

    /**
     * @param netscalerIcaDomainName the netscalerIcaDomainName to set
     */
    @Override
    public void setNetscalerIcaDomainName(String netscalerIcaDomainName) {
        this.netscalerIcaDomainName = netscalerIcaDomainName;
    }

    /**
     * @return the netscalerIcaDomainName
     */
    @Override
    public String getNetscalerIcaDomainName() {
        // Null becomes "-", otherwise the domain text is returned unchanged.
        return netscalerIcaDomainName == null ? "-" : netscalerIcaDomainName;
    }

    /**
     * @param netscalerServerName the netscalerServerName to set
     */
    @Override
    public void setNetscalerServerName(String netscalerServerName) {
        this.netscalerServerName = netscalerServerName;
    }

    /**
     * @return the netscalerServerName
     */
    @Override
    public String getNetscalerServerName() {
        // Null becomes "-", otherwise the server name is returned unchanged.
        return netscalerServerName == null ? "-" : netscalerServerName;
    }

    /**
     * @param netscalerIcaAppProcessID the netscalerIcaAppProcessID to set
     */
    @Override
    public void setNetscalerIcaAppProcessID(long netscalerIcaAppProcessID) {
        // Kept as a long, so process IDs above the int range fit without being cut off.
        this.netscalerIcaAppProcessID = netscalerIcaAppProcessID;
    }

    /**
     * @return the netscalerIcaAppProcessID
     */
    @Override
    public long getNetscalerIcaAppProcessID() {
        return netscalerIcaAppProcessID;
    }

    /**
     * @param netscalerIcaApplicationTerminationTime the
     * netscalerIcaApplicationTerminationTime to set
     */
    @Override
    public void setNetscalerIcaApplicationTerminationTime(long netscalerIcaApplicationTerminationTime) {
        // Stored as given. No check compares it with the startup time or the startup duration.
        this.netscalerIcaApplicationTerminationTime = netscalerIcaApplicationTerminationTime;
    }

    /**
     * @return the netscalerIcaApplicationTerminationTime
     */
    @Override
    public long getNetscalerIcaApplicationTerminationTime() {
        return netscalerIcaApplicationTerminationTime;
    }

    /**
     * @param netscalerIcaApplicationStartupDuration the
     * netscalerIcaApplicationStartupDuration to set
     */
    @Override
    public void setNetscalerIcaApplicationStartupDuration(long netscalerIcaApplicationStartupDuration) {
        // Held separately from the startup time. This class never works out one from the other.
        this.netscalerIcaApplicationStartupDuration = netscalerIcaApplicationStartupDuration;
    }

    /**
     * @return the netscalerIcaApplicationStartupDuration
     */
    @Override
    public long getNetscalerIcaApplicationStartupDuration() {
        return netscalerIcaApplicationStartupDuration;
    }

    /**
     * @param netscalerIcaApplicationStartupTime the
     * netscalerIcaApplicationStartupTime to set
     */
    @Override
    public void setNetscalerIcaApplicationStartupTime(long netscalerIcaApplicationStartupTime) {
        this.netscalerIcaApplicationStartupTime = netscalerIcaApplicationStartupTime;
    }

    /**
     * @return the netscalerIcaApplicationStartupTime
     */
    @Override
    public long getNetscalerIcaApplicationStartupTime() {
        return netscalerIcaApplicationStartupTime;
    }

    /**
     * @param netscalerIcaAppModulePath the netscalerIcaAppModulePath to set
     */
    @Override
    public void setNetscalerIcaAppModulePath(String netscalerIcaAppModulePath) {
        // Stored exactly as given, with no trimming, unlike the application name.
        this.netscalerIcaAppModulePath = netscalerIcaAppModulePath;
    }

    /**
     * @return the netscalerIcaAppModulePath
     */
    @Override
    public String getNetscalerIcaAppModulePath() {
        // Returns "-" for a null path. toString applies the same placeholder.
        return netscalerIcaAppModulePath == null ? "-" : netscalerIcaAppModulePath;
    }

	/**
     * @param netscalerIcaRTT the netscalerIcaRTT to set
     */
    @Override
    public void setNetscalerIcaRTT(long netscalerIcaRTT) {
        // Copied in without any unit change, so the meaning of the number is up to whoever sets
        // it.
        this.netscalerIcaRTT = netscalerIcaRTT;
    }

    /**
     * @return the netscalerIcaRTT
     */
    @Override
    public long getNetscalerIcaRTT() {
        return netscalerIcaRTT;
    }

    /**
     * @param netscalerClientsideRXBytes the netscalerClientsideRXBytes to set
     */
    @Override
    public void setNetscalerClientsideRXBytes(long netscalerClientsideRXBytes) {
        this.netscalerClientsideRXBytes = netscalerClientsideRXBytes;
    }

    /**
     * @return the netscalerClientsideRXBytes
     */
    @Override
    public long getNetscalerClientsideRXBytes() {
        return netscalerClientsideRXBytes;
    }

    /**
     * @param netscalerServersideRXBytes the netscalerServersideRXBytes to set
     */
    @Override
    public void setNetscalerServersideRXBytes(long netscalerServersideRXBytes) {
        this.netscalerServersideRXBytes = netscalerServersideRXBytes;
    }

    /**
     * @return the netscalerServersideRXBytes
     */
    @Override
    public long getNetscalerServersideRXBytes() {
        return netscalerServersideRXBytes;
    }

    /**
     * @param netscalerClientsidePacketsRetransmit the
     * netscalerClientsidePacketsRetransmit to set
     */
    @Override
    public void setNetscalerClientsidePacketsRetransmit(int netscalerClientsidePacketsRetransmit) {
        // Takes an int, so a retransmit count larger than Integer.MAX_VALUE cannot be stored here.
        this.netscalerClientsidePacketsRetransmit = netscalerClientsidePacketsRetransmit;
    }

    /**
     * @return the netscalerClientsidePacketsRetransmit
     */
    @Override
    public int getNetscalerClientsidePacketsRetransmit() {
        return netscalerClientsidePacketsRetransmit;
    }

    /**
     * @param netscalerServersidePacketsRetransmit the
     * netscalerServersidePacketsRetransmit to set
     */
    @Override
    public void setNetscalerServersidePacketsRetransmit(int netscalerServersidePacketsRetransmit) {
        this.netscalerServersidePacketsRetransmit = netscalerServersidePacketsRetransmit;
    }

    /**
     * @return the netscalerServersidePacketsRetransmit
     */
    @Override
    public int getNetscalerServersidePacketsRetransmit() {
        return netscalerServersidePacketsRetransmit;
    }

    /**
     * @param netscalerClientsideRTT the netscalerClientsideRTT to set
     */
    @Override
    public void setNetscalerClientsideRTT(long netscalerClientsideRTT) {
        this.netscalerClientsideRTT = netscalerClientsideRTT;
    }

    /**
     * @return the netscalerClientsideRTT
     */
    @Override
    public long getNetscalerClientsideRTT() {
        return netscalerClientsideRTT;
    }

    /**
     * @param netscalerServersideRTT the netscalerServersideRTT to set
     */
    @Override
    public void setNetscalerServersideRTT(long netscalerServersideRTT) {
        this.netscalerServersideRTT = netscalerServersideRTT;
    }

    /**
     * @return the netscalerServersideRTT
     */
    @Override
    public long getNetscalerServersideRTT() {
        return netscalerServersideRTT;
    }

    /**
     * @param netscalerClientsideJitter the netscalerClientsideJitter to set
     */
    @Override
    public void setNetscalerClientsideJitter(long netscalerClientsideJitter) {
        this.netscalerClientsideJitter = netscalerClientsideJitter;
    }

    /**
     * @return the netscalerClientsideJitter
     */
    @Override
    public long getNetscalerClientsideJitter() {
        return netscalerClientsideJitter;
    }

    /**
     * @param netscalerServersideJitter the netscalerServersideJitter to set
     */
    @Override
    public void setNetscalerServersideJitter(long netscalerServersideJitter) {
        this.netscalerServersideJitter = netscalerServersideJitter;
    }

    /**
     * @return the netscalerServersideJitter
     */
    @Override
    public long getNetscalerServersideJitter() {
        return netscalerServersideJitter;
    }

    /**
     * @param netscalerClientsideSRTT the netscalerClientsideSRTT to set
     */
    @Override
    public void setNetscalerClientsideSRTT(long netscalerClientsideSRTT) {
        // Stored as given, beside the plain client-side RTT. No smoothing is done in this class.
        this.netscalerClientsideSRTT = netscalerClientsideSRTT;
    }

    /**
     * @return the netscalerClientsideSRTT
     */
    @Override
    public long getNetscalerClientsideSRTT() {
        return netscalerClientsideSRTT;
    }

    /**
     * @param netscalerServersideSRTT the netscalerServersideSRTT to set
     */
    @Override
    public void setNetscalerServersideSRTT(long netscalerServersideSRTT) {
        this.netscalerServersideSRTT = netscalerServersideSRTT;
    }

    /**
     * @return the netscalerServersideSRTT
     */
    @Override
    public long getNetscalerServersideSRTT() {
        return netscalerServersideSRTT;
    }

    /**
     * @param netscalerClientsideDelay the netscalerClientsideDelay to set
     */
    @Override
    public void setNetscalerClientsideDelay(long netscalerClientsideDelay) {
        this.netscalerClientsideDelay = netscalerClientsideDelay;
    }

    /**
     * @return the netscalerClientsideDelay
     */
    @Override
    public long getNetscalerClientsideDelay() {
        return netscalerClientsideDelay;
    }

    /**
     * @param netscalerServersideDelay the netscalerServersideDelay to set
     */
    @Override
    public void setNetscalerServersideDelay(long netscalerServersideDelay) {
        this.netscalerServersideDelay = netscalerServersideDelay;
    }

    /**
     * @return the netscalerServersideDelay
     */
    @Override
    public long getNetscalerServersideDelay() {
        return netscalerServersideDelay;
    }

    /**
     * @param netscalerHostDelay the netscalerHostDelay to set
     */
    @Override
    public void setNetscalerHostDelay(long netscalerHostDelay) {
        // One value for the host, with no client or server split, unlike the delay fields above.
        this.netscalerHostDelay = netscalerHostDelay;
    }

    /**
     * @return the netscalerHostDelay
     */
    @Override
    public long getNetscalerHostDelay() {
        return netscalerHostDelay;
    }

    /**
     * @param netscalerClientSideZeroWindowCount the
     * netscalerClientSideZeroWindowCount to set
     */
    @Override
    public void setNetscalerClientSideZeroWindowCount(int netscalerClientSideZeroWindowCount) {
        // Any int is accepted, and the count is stored without accumulating earlier values.
        this.netscalerClientSideZeroWindowCount = netscalerClientSideZeroWindowCount;
    }

    /**
     * @return the netscalerClientSideZeroWindowCount
     */
    @Override
    public int getNetscalerClientSideZeroWindowCount() {
        return netscalerClientSideZeroWindowCount;
    }

    /**
     * @param netscalerServerSideZeroWindowCount the
     * netscalerServerSideZeroWindowCount to set
     */
    @Override
    public void setNetscalerServerSideZeroWindowCount(int netscalerServerSideZeroWindowCount) {
        this.netscalerServerSideZeroWindowCount = netscalerServerSideZeroWindowCount;
    }

    /**
     * @return the netscalerServerSideZeroWindowCount
     */
    @Override
    public int getNetscalerServerSideZeroWindowCount() {
        return netscalerServerSideZeroWindowCount;
    }

    /**
     * @param netscalerClientSideRTOCount the netscalerClientSideRTOCount to set
     */
    @Override
    public void setNetscalerClientSideRTOCount(int netscalerClientSideRTOCount) {
        this.netscalerClientSideRTOCount = netscalerClientSideRTOCount;
    }

    /**
     * @return the netscalerClientSideRTOCount
     */
    @Override
    public int getNetscalerClientSideRTOCount() {
        return netscalerClientSideRTOCount;
    }

    /**
     * @param netscalerServerSideRTOCount the netscalerServerSideRTOCount to set
     */
    @Override
    public void setNetscalerServerSideRTOCount(int netscalerServerSideRTOCount) {
        this.netscalerServerSideRTOCount = netscalerServerSideRTOCount;
    }

    /**
     * @return the netscalerServerSideRTOCount
     */
    @Override
    public int getNetscalerServerSideRTOCount() {
        return netscalerServerSideRTOCount;
    }

    /**
     * @param netscalerL7ClientLatency the netscalerL7ClientLatency to set
     */
    @Override
    public void setNetscalerL7ClientLatency(long netscalerL7ClientLatency) {
        // Overwrites any earlier latency value rather than adding to it.
        this.netscalerL7ClientLatency = netscalerL7ClientLatency;
    }

    /**
     * @return the netscalerL7ClientLatency
     */
    @Override
    public long getNetscalerL7ClientLatency() {
        return netscalerL7ClientLatency;
    }

    /**
     * @param netscalerL7ServerLatency the netscalerL7ServerLatency to set
     */
    @Override
    public void setNetscalerL7ServerLatency(long netscalerL7ServerLatency) {
        this.netscalerL7ServerLatency = netscalerL7ServerLatency;
    }

    /**
     * @return the netscalerL7ServerLatency
     */
    @Override
    public long getNetscalerL7ServerLatency() {
        return netscalerL7ServerLatency;
    }

    /**
     * @param netscalerIcaSessionEndTime the netscalerIcaSessionEndTime to set
     */
    @Override
    public void setNetscalerIcaSessionEndTime(long netscalerIcaSessionEndTime) {
        // Stored as given, with no check against netscalerIcaSessionSetupTime.
        this.netscalerIcaSessionEndTime = netscalerIcaSessionEndTime;
    }

    /**
     * @return the netscalerIcaSessionEndTime
     */
    @Override
    public long getNetscalerIcaSessionEndTime() {
        return netscalerIcaSessionEndTime;
    }

    /**
     * @param netscalerIcaChannelId1 the netscalerIcaChannelId1 to set
     */
    @Override
    public void setNetscalerIcaChannelId1(int netscalerIcaChannelId1) {
        // Slot one of five. The caller decides which channel goes in which slot, and this class
        // keeps each ID with its byte count only by position.
        this.netscalerIcaChannelId1 = netscalerIcaChannelId1;
    }

    /**
     * @return the netscalerIcaChannelId1
     */
    @Override
    public int getNetscalerIcaChannelId1() {
        return netscalerIcaChannelId1;
    }

    /**
     * @param netscalerIcaChannelId1Bytes the netscalerIcaChannelId1Bytes to set
     */
    @Override
    public void setNetscalerIcaChannelId1Bytes(long netscalerIcaChannelId1Bytes) {
        // Belongs to slot one. Setting only the ID or only the bytes leaves the other one at 0.
        this.netscalerIcaChannelId1Bytes = netscalerIcaChannelId1Bytes;
    }

    /**
     * @return the netscalerIcaChannelId1Bytes
     */
    @Override
    public long getNetscalerIcaChannelId1Bytes() {
        return netscalerIcaChannelId1Bytes;
    }

    /**
     * @param netscalerIcaChannelId2 the netscalerIcaChannelId2 to set
     */
    @Override
    public void setNetscalerIcaChannelId2(int netscalerIcaChannelId2) {
        this.netscalerIcaChannelId2 = netscalerIcaChannelId2;
    }

    /**
     * @return the netscalerIcaChannelId2
     */
    @Override
    public int getNetscalerIcaChannelId2() {
        return netscalerIcaChannelId2;
    }

    /**
     * @param netscalerIcaChannelId2Bytes the netscalerIcaChannelId2Bytes to set
     */
    @Override
    public void setNetscalerIcaChannelId2Bytes(long netscalerIcaChannelId2Bytes) {
        this.netscalerIcaChannelId2Bytes = netscalerIcaChannelId2Bytes;
    }

    /**
     * @return the netscalerIcaChannelId2Bytes
     */
    @Override
    public long getNetscalerIcaChannelId2Bytes() {
        return netscalerIcaChannelId2Bytes;
    }

    /**
     * @param netscalerIcaChannelId3 the netscalerIcaChannelId3 to set
     */
    @Override
    public void setNetscalerIcaChannelId3(int netscalerIcaChannelId3) {
        this.netscalerIcaChannelId3 = netscalerIcaChannelId3;
    }

    /**
     * @return the netscalerIcaChannelId3
     */
    @Override
    public int getNetscalerIcaChannelId3() {
        return netscalerIcaChannelId3;
    }

    /**
     * @param netscalerIcaChannelId3Bytes the netscalerIcaChannelId3Bytes to set
     */
    @Override
    public void setNetscalerIcaChannelId3Bytes(long netscalerIcaChannelId3Bytes) {
        this.netscalerIcaChannelId3Bytes = netscalerIcaChannelId3Bytes;
    }

    /**
     * @return the netscalerIcaChannelId3Bytes
     */
    @Override
    public long getNetscalerIcaChannelId3Bytes() {
        return netscalerIcaChannelId3Bytes;
    }

    /**
     * @param netscalerIcaChannelId4 the netscalerIcaChannelId4 to set
     */
    @Override
    public void setNetscalerIcaChannelId4(int netscalerIcaChannelId4) {
        this.netscalerIcaChannelId4 = netscalerIcaChannelId4;
    }

    /**
     * @return the netscalerIcaChannelId4
     */
    @Override
    public int getNetscalerIcaChannelId4() {
        return netscalerIcaChannelId4;
    }

    /**
     * @param netscalerIcaChannelId4Bytes the netscalerIcaChannelId4Bytes to set
     */
    @Override
    public void setNetscalerIcaChannelId4Bytes(long netscalerIcaChannelId4Bytes) {
        this.netscalerIcaChannelId4Bytes = netscalerIcaChannelId4Bytes;
    }

    /**
     * @return the netscalerIcaChannelId4Bytes
     */
    @Override
    public long getNetscalerIcaChannelId4Bytes() {
        return netscalerIcaChannelId4Bytes;
    }

    /**
     * @param netscalerIcaChannelId5 the netscalerIcaChannelId5 to set
     */
    @Override
    public void setNetscalerIcaChannelId5(int netscalerIcaChannelId5) {
        // Slot five is the last. The CSV row has no column for more channels.
        this.netscalerIcaChannelId5 = netscalerIcaChannelId5;
    }

    /**
     * @return the netscalerIcaChannelId5
     */
    @Override
    public int getNetscalerIcaChannelId5() {
        return netscalerIcaChannelId5;
    }

    /**
     * @param netscalerIcaChannelId5Bytes the netscalerIcaChannelId5Bytes to set
     */
    @Override
    public void setNetscalerIcaChannelId5Bytes(long netscalerIcaChannelId5Bytes) {
        this.netscalerIcaChannelId5Bytes = netscalerIcaChannelId5Bytes;
    }

    /**
     * @return the netscalerIcaChannelId5Bytes
     */
    @Override
    public long getNetscalerIcaChannelId5Bytes() {
        return netscalerIcaChannelId5Bytes;
    }

    /**
     * @param netscalerNsicaSessionStatus the netscalerNsicaSessionStatus to set
     */
    @Override
    public void setNetscalerNsicaSessionStatus(int netscalerNsicaSessionStatus) {
        // Stored as an int code. Nothing in this class interprets the status values.
        this.netscalerNsicaSessionStatus = netscalerNsicaSessionStatus;
    }

    /**
     * @return the netscalerNsicaSessionStatus
     */
    @Override
    public int getNetscalerNsicaSessionStatus() {
        return this.netscalerNsicaSessionStatus;
    }

    /*
    * @param netscalerNsicaReconnectCount
    */
    @Override
    public void setNetscalerNsicaReconnectCount(int netscalerNsicaReconnectCount) {
        // Overwrites any earlier count rather than adding to it.
        this.netscalerNsicaReconnectCount = netscalerNsicaReconnectCount;
    }

    /*
    * @return the netscalerNsicaReconnectCount
    */
    @Override
    public int getNetscalerNsicaReconnectCount() {
        return this.netscalerNsicaReconnectCount;
    }

    /*
    * @param netscalerNsicaACRCount
    */
    @Override
    public void setNetscalerNsicaACRCount(int netscalerNsicaACRCount) {
        // Stored as given and written after the reconnect count in the CSV row.
        this.netscalerNsicaACRCount = netscalerNsicaACRCount;
    }

    /*
    * @return netscalerNsicaACRCount
    */
    @Override
    public int getNetscalerNsicaACRCount() {
        return this.netscalerNsicaACRCount;
    }

    /**
     * @param netscalerICAUserName the netscalerICAUserName to set
     */
    @Override
    public void setNetscalerICAUserName(String netscalerICAUserName) {
        // Stored as given, with no trimming. Null is replaced with "-" only when the value is
        // read.
        this.netscalerICAUserName = netscalerICAUserName;
    }

    /**
     * @return the netscalerICAUserName
     */
    @Override
    public String getNetscalerICAUserName() {
        // Null becomes "-" both here and in toString.
        return this.netscalerICAUserName == null ? "-" : this.netscalerICAUserName;
    }

    /**
     * Stores a count for callers. toString does not write this field.
     */
    @Override
    public void setNoOfNetworkUpdateRecords(int noOfNetworkUpdateRecords) {
        this.noOfNetworkUpdateRecords = noOfNetworkUpdateRecords;
    }

    @Override
    public int getNoOfNetworkUpdateRecords() {
        return this.noOfNetworkUpdateRecords;
    }

    /**
     * Assigns the template ID text directly, and null is accepted.
     */
    @Override
    public void setHdxTemplateId(String tId) {
        HdxTemplateId = tId;
    }

    /**
     * Unlike most string getters, this one returns the stored value unchanged, null included, so
     * callers must handle null themselves.
     */
    @Override
    public String getHdxTemplateId() {
        return HdxTemplateId;
    }

    /**
     * The exact spelling stored here decides what getHDXTemplateType returns. For example,
     * "nwUpdate" matches a constant, while "NwUpdate" falls through to UNKNOWN_TEMPLATE.
     */
    @Override
    public void setHDXTemplateType(String HdxTemplateType) {
        this.HdxTemplateType = HdxTemplateType;
    }

    /**
     * Maps the stored template-type text to a TemplateType constant. There are eight exact
     * matches, and every other non-null string gives UNKNOWN_TEMPLATE.
     */
    @Override
    public TemplateType getHDXTemplateType() {

        // A Java switch on a null String throws a NullPointerException. That means
        // setHDXTemplateType must be called with a non-null value before this method runs.
        switch (this.HdxTemplateType) {
            // Matching is exact and case-sensitive. "sessionSetup" gives HDX_ICA_SESSION_SETUP,
            // but "SessionSetup" reaches the default branch.
            case "sessionSetup": {
                return TemplateType.HDX_ICA_SESSION_SETUP;
            }
            case "nwUpdate": {
                return TemplateType.HDX_ICA_NETWORK_UPDATE;
            }
            case "channelUpdate": {
                return TemplateType.HDX_ICA_CHANNEL_UPDATE;
            }
            case "sessionUpdate": {
                return TemplateType.HDX_ICA_SESSION_UPDATE;
            }
            // These two labels start with a capital letter, unlike the other session labels, so
            // callers must pass "AppLaunch" and "AppTerminate" exactly.
            case "AppLaunch": {
                return TemplateType.HDX_ICA_APP_LAUNCH;
            }
            case "AppTerminate": {
                return TemplateType.HDX_ICA_APP_TEMINATION;
            }
            case "sessionEnd": {
                return TemplateType.HDX_ICA_SESSION_END;
            }
            // The only label written with an underscore. "licenseTemplate" would not match it.
            case "license_template": {
                return TemplateType.HDX_ICA_LICENSE;
            }
            // Any text outside the eight labels, including an empty string, lands here instead of
            // throwing.
            default: {
                return TemplateType.UNKNOWN_TEMPLATE;
            }
        }
    }

    /**
     * Gives the raw text, or "-" for null, so it can be called safely before any type is set,
     * unlike getHDXTemplateType.
     */
    @Override
    public String getHdxTemplateTypeString() {
        return this.HdxTemplateType == null ? "-" : this.HdxTemplateType;
    }

    @Override
    public void setNetscalerLicenseType(long netscalerLicenseType) {
        // Stored as a long code. This class does not interpret the value.
        this.netscalerLicenseType = netscalerLicenseType;
    }

    @Override
    public long getNetscalerLicenseType() {
        return this.netscalerLicenseType;
    }
	
    @Override
    public void setNetscalerMaxLicenseCount(long netscalerMaxLicenseCount) {
        this.netscalerMaxLicenseCount = netscalerMaxLicenseCount;
    }

    @Override
    public long getNetscalerMaxLicenseCount() {
        return this.netscalerMaxLicenseCount;
    }

    @Override
    public void setNetscalerCurrentLicenseConsumed(long netscalerCurrentLicenseConsumed) {
        this.netscalerCurrentLicenseConsumed = netscalerCurrentLicenseConsumed;
    }

    @Override
    public long getNetscalerCurrentLicenseConsumed() {
        return this.netscalerCurrentLicenseConsumed;
    }

    /**
     * Fills netscalerUpdateStartTime. The method name and the field name differ, so search for
     * both when tracing this value.
     */
    @Override
    public void setNetscalerIcaNetworkUpdateStartTime(long netscalerUpdateStartTime) {
        this.netscalerUpdateStartTime = netscalerUpdateStartTime;
    }

    /**
     * Fills netscalerUpdateEndTime, which is written as the last CSV column.
     */
    @Override
    public void setNetscalerIcaNetworkUpdateEndTime(long netscalerUpdateEndTime) {
        this.netscalerUpdateEndTime = netscalerUpdateEndTime;
    }

    @Override
    public long getNetscalerIcaNetworkUpdateStartTime() {
        return netscalerUpdateStartTime;
    }

    @Override
    public long getNetscalerIcaNetworkUpdateEndTime() {
        return netscalerUpdateEndTime;
    }

    /**
     * Builds one comma-separated row of 63 values, in the same order as the 63 names from
     * getHeader. Any field added, removed or moved here must be changed there in the same way.
     */
    @Override
    public String toString() {
        // The buffer is local, so each call builds a new row from the current field values.
        StringBuffer sb = new StringBuffer();
        // The first two columns and the address columns use "NULL" for missing values, while the
        // other string columns use "-". Parsers of the row must accept both.
        sb.append(this.RouterIP == null ? "NULL" : this.RouterIP);
        sb.append(",");
        sb.append(this.HdxTemplateId == null ? "NULL" : this.HdxTemplateId);
        sb.append(",");
        // Written as the raw text, so an unknown label appears unchanged here even though
        // getHDXTemplateType reports UNKNOWN_TEMPLATE for it.
        sb.append(this.HdxTemplateType == null ? "-" : this.HdxTemplateType);
        sb.append(",");
        // Reads the fields directly, not the getters, which is why a null address shows as "NULL"
        // here but "-" from getSrcAddress.
        sb.append(this.srcAddress == null ? "NULL" : srcAddress);
        sb.append(",");
        sb.append(this.dstAddress == null ? "NULL" : dstAddress);
        sb.append(",");
        // Numeric fields are written as decimal text with no placeholder, so an unset field shows
        // as 0.
        sb.append(this.srcPort);
        sb.append(",");
        sb.append(this.dstPort);
        sb.append(",");
        sb.append(this.protocol);
        sb.append(",");
        // The ninth column, and the only place where dOctets is read.
        sb.append(this.dOctets);
        sb.append(",");
        // From this column on, each value lines up with a header name that carries its IPFIX ID in
        // parentheses, starting with ConnectionID(133).
        sb.append(this.ConnectionId);
        sb.append(",");
        sb.append(this.netscalerIcaSessionGuid == null ? "-" : this.netscalerIcaSessionGuid);
        sb.append(",");
        // String values are written without quotes or escaping, so a comma inside one adds an
        // extra column to that row.
        sb.append(this.ICAApplicationName == null ? "-" : this.ICAApplicationName);
        sb.append(",");
        sb.append(this.netscalerIcaFlags);
        sb.append(",");
        sb.append(this.netscalerIcaSessionSetupTime);
        sb.append(",");
        sb.append(this.netscalerIcaClientType);
        sb.append(",");
        sb.append(this.netscalerIcaClientVersion == null ? "-" : this.netscalerIcaClientVersion);
        sb.append(",");
        sb.append(this.netscalerIcaDomainName == null ? "-" : this.netscalerIcaDomainName);
        sb.append(",");
        sb.append(this.netscalerServerName == null ? "-" : this.netscalerServerName);
        sb.append(",");
        sb.append(this.netscalerIcaAppProcessID);
        sb.append(",");
        sb.append(this.netscalerIcaApplicationTerminationTime);
        sb.append(",");
        sb.append(this.netscalerIcaApplicationStartupDuration);
        sb.append(",");
        sb.append(this.netscalerIcaApplicationStartupTime);
        sb.append(",");
        sb.append(this.netscalerIcaAppModulePath == null ? "-" : this.netscalerIcaAppModulePath);
        sb.append(",");
        sb.append(this.netscalerIcaRTT);
        sb.append(",");
        sb.append(this.netscalerClientsideRXBytes);
        sb.append(",");
        sb.append(this.netscalerServersideRXBytes);
        sb.append(",");
        sb.append(this.netscalerClientsidePacketsRetransmit);
        sb.append(",");
        sb.append(this.netscalerServersidePacketsRetransmit);
        sb.append(",");
        sb.append(this.netscalerClientsideRTT);
        sb.append(",");
        sb.append(this.netscalerServersideRTT);
        sb.append(",");
        sb.append(this.netscalerClientsideJitter);
        sb.append(",");
        sb.append(this.netscalerServersideJitter);
        sb.append(",");
        sb.append(this.netscalerClientsideSRTT);
        sb.append(",");
        sb.append(this.netscalerServersideSRTT);
        sb.append(",");
        sb.append(this.netscalerClientsideDelay);
        sb.append(",");
        sb.append(this.netscalerServersideDelay);
        sb.append(",");
        sb.append(this.netscalerHostDelay);
        sb.append(",");
        sb.append(this.netscalerClientSideZeroWindowCount);
        sb.append(",");
        sb.append(this.netscalerServerSideZeroWindowCount);
        sb.append(",");
        sb.append(this.netscalerClientSideRTOCount);
        sb.append(",");
        sb.append(this.netscalerServerSideRTOCount);
        sb.append(",");
        sb.append(this.netscalerL7ClientLatency);
        sb.append(",");
        sb.append(this.netscalerL7ServerLatency);
        sb.append(",");
        // Column 44. It sits between the L7 latency columns and the first channel ID, matching the
        // header order rather than the field-declaration order.
        sb.append(this.netscalerIcaSessionEndTime);
        sb.append(",");
        // Columns 45 to 54 are the five channel slots, written as ID, then bytes, for each slot in
        // turn.
        sb.append(this.netscalerIcaChannelId1);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId1Bytes);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId2);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId2Bytes);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId3);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId3Bytes);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId4);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId4Bytes);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId5);
        sb.append(",");
        sb.append(this.netscalerIcaChannelId5Bytes);
        sb.append(",");
        // The three reconnect-related counters take columns 55 to 57.
        sb.append(this.netscalerNsicaSessionStatus);
        sb.append(",");
        sb.append(this.netscalerNsicaReconnectCount);
        sb.append(",");
        sb.append(this.netscalerNsicaACRCount);
        sb.append(",");
        // Column 58, where a null user name is written as "-".
        sb.append(this.netscalerICAUserName == null ? "-" : this.netscalerICAUserName);
        sb.append(",");
        sb.append(this.netscalerLicenseType);
        sb.append(",");
        sb.append(this.netscalerMaxLicenseCount);
        sb.append(",");
        sb.append(this.netscalerCurrentLicenseConsumed);
        sb.append(",");
        sb.append(this.netscalerUpdateStartTime);
        sb.append(",");
        // The last column has no comma after it, so the row has exactly one fewer comma than it
        // has columns.
        sb.append(this.netscalerUpdateEndTime);

        // Returns a new String each time. Later setter calls do not change a row that has already
        // been returned.
        return sb.toString();
    }

    /**
     * Builds the column-name line for the rows that toString produces. It is fixed text that does
     * not depend on field values, so every call returns the same string.
     */
    @Override
    public String getHeader() {

        StringBuilder sb = new StringBuilder();
        // The first nine names carry no IPFIX ID. Every later name adds its ID in parentheses, for
        // example netscalerIcaRTT(215) over column 24, which holds netscalerIcaRTT.
        sb.append("RouterIP,")
            .append("TemplateID,")
            .append("TemplateType,")
            .append("SrcAddr,")
            .append("dstAddr,")
            .append("srcport,")
            .append("dstport,")
            .append("prot,")
            .append("dOctets,")
        .append("ConnectionID(133),")
        .append("netscalerIcaSessionGuid(200),")
        .append("netscalerIcaApplicationName(238),")
        .append("netscalerIcaFlags(249),")
        .append("netscalerIcaSessionSetupTime(209),")
        .append("netscalerIcaClientType(202),")
        .append("netscalerIcaClientVersion(201),")
        .append("netscalerIcaDomainName(207),")
        .append("netscalerServerName(210),")
        .append("netscalerIcaAppProcessID(245),")
        .append("netscalerIcaApplicationTerminationTime(241),")
        .append("netscalerIcaApplicationStartupDuration(236),")
        .append("netscalerIcaApplicationStartupTime(239),")
        .append("netscalerIcaAppModulePath(246),")
        .append("netscalerIcaRTT(215),")
        .append("netscalerClientsideRXBytes(216),")
        .append("netscalerServersideRXBytes(217),")
        .append("netscalerClientsidePacketsRetransmit(219),")
        .append("netscalerServersidePacketsRetransmit(220),")
        .append("netscalerClientsideRTT(221),")
        .append("netscalerServersideRTT(222),")
        .append("netscalerClientsideJitter(243),")
        .append("netscalerServersideJitter(244),")
        .append("netscalerClientsideSRTT(256),")
        .append("netscalerServersideSRTT(257),")
        .append("netscalerClientsideDelay(258),")
        .append("netscalerServersideDelay(259),")
        .append("netscalerHostDelay(260),")
        .append("netscalerClientSideZeroWindowCount(261),")
        .append("netscalerServerSideZeroWindowCount(262),")
        .append("netscalerClientSideRTOCount(263),")
        .append("(netscalerServerSideRTOCount(264),")
        .append("netscalerL7ClientLatency(265),")
        .append("netscalerL7ServerLatency(266),")
        .append("netscalerIcaSessionEndTime(242),")
        .append("netscalerIcaChannelId1(225),")
        .append("netscalerIcaChannelId1Bytes(226),")
        .append("netscalerIcaChannelId2(227),")
        .append("netscalerIcaChannelId2Bytes(228),")
        .append("netscalerIcaChannelId3(229),")
        .append("netscalerIcaChannelId3Bytes(230),")
        .append("netscalerIcaChannelId4(231),")
        .append("netscalerIcaChannelId4Bytes(232),")
        .append("netscalerIcaChannelId5(233),")
            .append("netscalerIcaChannelId5Bytes(234),")
            .append("netscalerNsicaSessionStatus(320),")
            .append("netscalerNsicaReconnectCount(324),")
            .append("netscalerNsicaACRCount(325),")
            .append("netscalerICAUserName(250),")
            .append("netscalerLicenseType(251),")
            .append("netscalerMaxLicenseCount(252),")
            .append("netscalerCurrentLicenseConsumed(253),")
            .append("netscalerIcaNetworkUpdateStartTime(254),")
            .append("netscalerIcaNetworkUpdateEndTime(255)");
        // Like toString, the text ends without a trailing comma, so splitting a header line and a
        // row line on commas gives lists of the same length.
        return sb.toString();
    }
}
