/*
 * Selects the record format, the data directory and the Aggregator method used for a flow.
 */
package eg.netflow.flow.analyzer;

public enum ComponentType
{
	NETFLOW,
	HDX_APPFLOW,
	WEB_APPFLOW;	
}
