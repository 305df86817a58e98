/*
 * Template kinds a record can carry; SimpleGroupAggregator switches on the WEB_ constants, and
 * ProtocolRule checks WEB_CLIENT_TO_NETSCALER.
 */
package eg.netflow.flow.analyzer;

/**
 * Template Types present in the IPFIX/ NetFlow records
 */
public enum TemplateType {
	HDX_ICA_SESSION_SETUP,
	HDX_ICA_NETWORK_UPDATE,
	HDX_ICA_CHANNEL_UPDATE,
	HDX_ICA_APP_LAUNCH,
	HDX_ICA_APP_TEMINATION,
	HDX_ICA_SESSION_UPDATE,
	HDX_ICA_LICENSE,
	HDX_ICA_SESSION_END,
	
	WEB_CLIENT_TO_NETSCALER,
	WEB_NETSCALER_TO_SERVER,
	WEB_SERVER_TO_NETSCALER,
	WEB_NETSCALER_TO_CLIENT, 
	WEB_CLIENT_RENDER_INFO,
	WEB_CLIENT_LOADTIME_INFO,
	WEB_END_OF_TRANSACTION,
	
	UNKNOWN_TEMPLATE
	; 

}
