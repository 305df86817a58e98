/*
 * Defines a flow record as a set of getter and setter pairs covering addresses, ports, protocol,
 * packet and octet counters, and many session, channel, timing, HTTP and license fields. Every
 * setter here has an empty body and discards its argument. Every getter returns null for String or
 * TemplateType results and 0 for numeric ones. A subclass therefore overrides only the pairs for
 * the fields it actually stores, and inherits harmless defaults for the rest. getHeader is the
 * only abstract member, so each concrete subclass must supply it.
 */
package eg.netflow.flow.analyzer;

/**
 * Declares no fields, so all record state lives in subclasses. Being abstract, it cannot be
 * instantiated, even though every accessor except getHeader already has a body.
 */
public abstract class FlowRecord {

	/**
	 * A getter and its setter must be overridden together. If a subclass overrides only
	 * setRouterIP, the value is stored but getRouterIP still returns null, so a round trip
	 * silently loses data.
	 */
	public String getRouterIP(){return null;}
	public void setRouterIP(String RouterIP){}
	
	/**
	 * Calling setSrcAddress("x") on a subclass that does not override this pair, then calling
	 * getSrcAddress, yields null. No exception signals that the field is unsupported.
	 */
	public void setSrcAddress(String srcAddress)
	{
		
	}

	public String getSrcAddress()
	{
		return null;
		
	}
	
	public String getDstAddress(){	return null;}
	
	public void setDstAddress(String dstAddress){	}
	
	/**
	 * Numeric defaults of 0 mean a caller cannot tell an unsupported or unset field from a genuine
	 * zero reading.
	 */
	public int getInput() {		return 0;	}

	public void setInput(int input) {	}

	public int getOutput(){	return 0;}
	
	public void setOutput(int output) {	}

	/**
	 * The packet and octet counters are long, while ports, interfaces and protocol are int. The in
	 * and out counters are independent: nothing here keeps them consistent with each other.
	 */
	public long getInPkts() {		return 0;	}

	public void setInPkts(long dPkts) {	}

	public long getInOctets(){	return 0;}
	
	public void setInOctets(long dOctets){}

	public long getOutPkts() {		return 0;	}

	public void setOutPkts(long dPkts) {	}
	
	public long getOutOctets(){return 0;}
	
	public void setOutOctets(long dOctets) {	}

	public int getSrcPort(){return 0;}
	
	public void setSrcPort(int srcPort){ }
	
	public int getDstPort(){return 0;}

	public void setDstPort(int dstPort){ }

	/**
	 * getOutbytes is a separate accessor from getOutOctets. Both return 0 here, and no code in
	 * this class links the two values.
	 */
	public long getOutbytes() {return 0;}
	
	public void setOutbytes(long outbytes) { }
	
	public int getProtocol(){return 0;}
	
	public void setProtocol(int protocol){ }
	
	/**
	 * Not derived from the in and out octet counters: with inInOctets 100 and OutOctets 50 set in
	 * a subclass, this still returns 0 unless it is overridden as well.
	 */
	public long getTotalOctets(){return 0;}
	
	public void setTotalOctets(long totalOctets){ }
	
	/**
	 * The connection id is a long, so a subclass must not narrow it to int without risking
	 * overflow on large identifiers.
	 */
	public long getConnectionId()	{return 0;}
	
	public void setConnectionId(long ConnectionId){ }
	
	/**
	 * The session-related accessors from here on follow the same no-op pattern. String fields
	 * default to null and numeric fields default to 0, so consumers should null-check string
	 * results before using them.
	 */
	public void setNetscalerIcaSessionGuid(String netscalerIcaSessionGuid){	}

	public String getNetscalerIcaSessionGuid(){return null;}

	public void setICAApplicationName(String ICAApplicationName){ }

	public String getICAApplicationName(){return null;}
	
	public void setNetscalerIcaFlags(long netscalerIcaFlags){}
	
	public long getNetscalerIcaFlags(){return 0;}
	
	public void setNetscalerIcaSessionSetupTime(long netscalerIcaSessionSetupTime){}
	
	public long getNetscalerIcaSessionSetupTime(){ return 0;}
	
	public void setNetscalerIcaClientType(int netscalerIcaClientType){}
	
	public int getNetscalerIcaClientType(){return 0;}
	
	public void setNetscalerIcaClientVersion(String netscalerIcaClientVersion){}
	
	public String getNetscalerIcaClientVersion(){ return null;}
	
	public void setNetscalerIcaDomainName(String netscalerIcaDomainName){}
	
	public String getNetscalerIcaDomainName(){ return null;}
	
	public void setNetscalerServerName(String netscalerServerName){}
	
	public String getNetscalerServerName(){ return null;}
	
	public void setNetscalerIcaAppProcessID(long  netscalerIcaAppProcessID){}
	
	public long getNetscalerIcaAppProcessID(){ return 0;}
	
	public void setNetscalerIcaApplicationTerminationTime(long netscalerIcaApplicationTerminationTime){}
	
	public long getNetscalerIcaApplicationTerminationTime(){ return 0;}
	
	public void setNetscalerIcaApplicationStartupDuration(long netscalerIcaApplicationStartupDuration){}
	
	public long getNetscalerIcaApplicationStartupDuration(){ return 0;}
	
	public void setNetscalerIcaApplicationStartupTime(long netscalerIcaApplicationStartupTime){}
	
	public long getNetscalerIcaApplicationStartupTime(){ return 0;}
	
	public void setNetscalerIcaAppModulePath(String netscalerIcaAppModulePath){}
	
	public String getNetscalerIcaAppModulePath(){ return null;}
	
	/**
	 * The round-trip time, jitter, delay and count fields below are separate pairs for the client
	 * side and the server side. Overriding one side does not affect the other.
	 */
	public void setNetscalerIcaRTT(long netscalerIcaRTT){}
	
	public long getNetscalerIcaRTT(){return 0;}
	
	public void setNetscalerClientsideRXBytes(long netscalerClientsideRXBytes){}
	
	public long getNetscalerClientsideRXBytes(){ return 0;}
	
	public void setNetscalerServersideRXBytes(long netscalerServersideRXBytes){}
	
	public long getNetscalerServersideRXBytes(){ return 0;}
	
	public void setNetscalerClientsidePacketsRetransmit(int netscalerClientsidePacketsRetransmit){}
	
	public int getNetscalerClientsidePacketsRetransmit(){return 0;}
	
	public void setNetscalerServersidePacketsRetransmit(int netscalerServersidePacketsRetransmit){}
	
	public int getNetscalerServersidePacketsRetransmit(){return 0;}
	
	public void setNetscalerClientsideRTT(long netscalerClientsideRTT){}
	
	public long getNetscalerClientsideRTT(){return 0;}
	
	public void setNetscalerServersideRTT(long netscalerServersideRTT){}
	
	public long getNetscalerServersideRTT(){return 0;}
	
	public void setNetscalerClientsideJitter(long netscalerClientsideJitter){ }
	
	public long getNetscalerClientsideJitter(){return 0;}
	
	
	public void setNetscalerServersideJitter(long netscalerServersideJitter){ }
	
	public long getNetscalerServersideJitter(){return 0;}
	
	public void setNetscalerClientsideSRTT(long netscalerClientsideSRTT){}
	
	public long getNetscalerClientsideSRTT(){return 0;}
	
	public void setNetscalerServersideSRTT(long netscalerServersideSRTT){}
	
	public long getNetscalerServersideSRTT(){return 0;}
	
	public void setNetscalerClientsideDelay(long netscalerClientsideDelay){}
	
	public long getNetscalerClientsideDelay(){return 0;}
	
	public void setNetscalerServersideDelay(long netscalerServersideDelay){}
	
	public long getNetscalerServersideDelay(){return 0;}
	
	public void setNetscalerHostDelay(long netscalerHostDelay){}
	
	public long getNetscalerHostDelay(){return 0;}
	
	public void setNetscalerClientSideZeroWindowCount(int netscalerClientSideZeroWindowCount){}
	
	public int getNetscalerClientSideZeroWindowCount(){return 0;}
	
	public void setNetscalerServerSideZeroWindowCount(int netscalerServerSideZeroWindowCount){}
	
	public int getNetscalerServerSideZeroWindowCount(){return 0;}
	
	public void setNetscalerClientSideRTOCount(int netscalerClientSideRTOCount){}
	
	public int getNetscalerClientSideRTOCount(){return 0;}
	
	public void setNetscalerServerSideRTOCount(int netscalerServerSideRTOCount){}
	
	public int getNetscalerServerSideRTOCount(){return 0;}
	
	public void setNetscalerL7ClientLatency(long netscalerL7ClientLatency){}
	
	public long getNetscalerL7ClientLatency(){return 0;}
	
	public void setNetscalerL7ServerLatency(long netscalerL7ServerLatency){}
	
	public long getNetscalerL7ServerLatency(){return 0;}
	
	public void setNetscalerIcaSessionEndTime(long netscalerIcaSessionEndTime){}
	
	public long getNetscalerIcaSessionEndTime(){return 0;}
	
	/**
	 * The channels are five fixed numbered pairs, each with an id and a byte count, rather than an
	 * indexed collection. Supporting another channel means adding a new pair here and in each
	 * subclass that stores it.
	 */
	public void setNetscalerIcaChannelId1(int netscalerIcaChannelId1){}
	
	public int getNetscalerIcaChannelId1(){return 0;}
	
	public void setNetscalerIcaChannelId1Bytes(long netscalerIcaChannelId1Bytes){}
	
	public long getNetscalerIcaChannelId1Bytes(){return 0;}
	
	public void setNetscalerIcaChannelId2(int netscalerIcaChannelId2){}
	
	public int getNetscalerIcaChannelId2(){return 0;}
	
	public void setNetscalerIcaChannelId2Bytes(long netscalerIcaChannelId2Bytes){}
	
	public long getNetscalerIcaChannelId2Bytes(){return 0;}
	
	public void setNetscalerIcaChannelId3(int netscalerIcaChannelId3){}
	
	public int getNetscalerIcaChannelId3(){return 0;}
	
	public void setNetscalerIcaChannelId3Bytes(long netscalerIcaChannelId3Bytes){}
	
	public long getNetscalerIcaChannelId3Bytes(){return 0;}
	
	public void setNetscalerIcaChannelId4(int netscalerIcaChannelId4){}
	
	public int getNetscalerIcaChannelId4(){return 0;}
	
	public void setNetscalerIcaChannelId4Bytes(long netscalerIcaChannelId4Bytes){}
	
	public long getNetscalerIcaChannelId4Bytes(){return 0;}
	
	public void setNetscalerIcaChannelId5(int netscalerIcaChannelId5){}
	
	public int getNetscalerIcaChannelId5(){return 0;}
	
	public void setNetscalerIcaChannelId5Bytes(long netscalerIcaChannelId5Bytes){}
	
	public long getNetscalerIcaChannelId5Bytes(){return 0;}
	
	public void setNetscalerNsicaSessionStatus(int netscalerNsicaSessionStatus){}

	public int getNetscalerNsicaSessionStatus(){return 0;}
	
	public void setNetscalerNsicaReconnectCount(int netscalerNsicaReconnectCount){}
	
	public int getNetscalerNsicaReconnectCount(){return 0;}
	
	public void setNetscalerNsicaACRCount(int netscalerNsicaACRCount){}
	
	public int getNetscalerNsicaACRCount(){return 0;}
	
	public void setNetscalerICAUserName(String netscalerICAUserName){}
	
	public String getNetscalerICAUserName(){return null;}
	
	/**
	 * Stores a count as int; the default of 0 cannot be told apart from a record that has no
	 * updates.
	 */
	public void setNoOfNetworkUpdateRecords(int noOfNetworkUpdateRecords){}
	
	public int getNoOfNetworkUpdateRecords(){return 0;}
	
	/**
	 * The setter takes a String, but getHDXTemplateType returns a TemplateType and
	 * getHdxTemplateTypeString returns a String. Any conversion between the two forms must happen
	 * in a subclass; here both getters return null.
	 */
	public void setHDXTemplateType(String HdxTemplateType){}
	
	public TemplateType getHDXTemplateType(){return null;}
	
	public String getHdxTemplateTypeString(){return null;}
	
	public void setNetscalerLicenseType(long netscalerLicenseType){}
	
	public long getNetscalerLicenseType(){return 0;}
	
	public void setNetscalerMaxLicenseCount(long netscalerMaxLicenseCount){}
	
	public long getNetscalerMaxLicenseCount(){return 0;}
	
	public void setNetscalerCurrentLicenseConsumed(long netscalerCurrentLicenseConsumed){}
	
	public long getNetscalerCurrentLicenseConsumed(){return 0;}
	
	public void setNetscalerTransactionId(long netscalerTransactionId){} 

	public long getNetscalerTransactionId(){return 0;}

    public void setNetscalerHttpReqMethod(String netscalerHttpReqMethod) { }

    public String getNetscalerHttpReqMethod(){return null;}

    public void setNetscalerHttpReqUrl(String netscalerHttpReqUrl){}

    public String getNetscalerHttpReqUrl(){return null;}

    /**
     * The response status is an int, so 0 here means no value was supplied, not a real status.
     */
    public void setNetscalerHttpRspStatus(int netscalerHttpRspStatus) { }

    public int getNetscalerHttpRspStatus(){return 0;}

    public void setNetscalerHttpReqUserAgent(String netscalerHttpReqUserAgent) { }

    public String getNetscalerHttpReqUserAgent(){return null;}

    public void setNetscalerHttpReqForwFB(long netscalerHttpReqForwFB){}

    public long getNetscalerHttpReqForwFB(){return 0;}

    public void setNetscalerHttpResRcvLB(long netscalerHttpResRcvLB){}

    public long getNetscalerHttpResRcvLB(){return 0;}

    public void setNetscalerRoundTripTime(long netscalerRoundTripTime){}

    public long getNetscalerRoundTripTime(){return 0;}

    /**
     * Mirrors the template-type trio above: a String setter, a TemplateType getter, and a String
     * getter, all no-ops in this base.
     */
    public void setWebTemplateType(String webTemplate) { }

    public TemplateType getWebTemplateType(){return null;}

    public String getWebTemplateTypeString(){return null;}

    public void setNetscalerAppNameAppId(long netscalerAppNameAppId){}

    public long getNetscalerAppNameAppId(){return 0;}

    public void setNetscalerAppName(String netscalerAppName){}

    public String getNetscalerAppName(){return null;}

    public void setNetscalerHttpClientRenderEndTime(long netscalerHttpClientRenderEndTime){}

    public long getNetscalerHttpClientRenderEndTime(){return 0;}

    public void setNetscalerHttpClientRenderStartTime(long netscalerHttpClientRenderStartTime){}

    public long getNetscalerHttpClientRenderStartTime(){return 0;}

    public void setNetscalerHttpClientInteractionEndTime(long netscalerHttpClientInteractionEndTime){}

    public long getNetscalerHttpClientInteractionEndTime(){return 0;}

    public void setNetscalerHttpClientInteractionStartTime(long netscalerHttpClientInteractionStartTime){}

    public long getNetscalerHttpClientInteractionStartTime(){return 0;}
    
    /**
     * Template ids are held as String, separate from the template type, and default to null.
     */
    public void setHdxTemplateId(String tId){}
    
    public String getHdxTemplateId(){return null;}
    
    public void setWebTemplateId(String tId){}
    
    public String getWebTemplateId(){return null;}

    /**
     * The flags are returned as one long. Decoding individual bits is not done here.
     */
    public void setNetscalerFlowFlags(long netscalerFlowFlags){}
    
    public long getNetscalerFlowFlags(){return 0;}

    /**
     * The only abstract method, so any concrete subclass must implement it. No default is given,
     * unlike every other accessor in the class.
     */
    public abstract String getHeader();

	/**
	 * These network-update time accessors follow the same defaults as the rest, with a setter that
	 * discards its value and a getter that returns 0. A subclass must override both the start and
	 * end pairs to keep them round-tripping.
	 */
	public void setNetscalerIcaNetworkUpdateStartTime(long netscalerUpdateStartTime) {}

	public void setNetscalerIcaNetworkUpdateEndTime(long netscalerUpdateEndTime) {}

	public long getNetscalerIcaNetworkUpdateStartTime() {return 0;}

	public long getNetscalerIcaNetworkUpdateEndTime() {return 0;}

}
