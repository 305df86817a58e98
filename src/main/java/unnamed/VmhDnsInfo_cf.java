/*
 * Turns the host DNS data from getHostDns() into configuration measures, one row per key of that
 * table. Each key maps to a list of "attribute:value" strings. computeMeasures splits each string
 * at its first colon, chooses the field by a case-sensitive prefix test, and stores the value in
 * one of eleven fields that start as "-". The eleven fields are then added in a fixed order as a
 * single row through addNewMeasure. Nothing is read unless isDataCollected() is true, and a null
 * or empty table adds no rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
* VmhDnsInfo_cf.
*
* This class used to collects the VmhDnsInfo DNS Information configuration details.
*/
public class VmhDnsInfo_cf extends VmEsxConfigBase {

	public VmhDnsInfo_cf( String[] argList ) {

		super(argList);
		setMeasureCount(11);
		setConfigInfoTestFlag(false);

	}//end : public VmhDnsInfo_cf( String[] argList )

	public void computeMeasures( Hashtable h_hash ) {

		
		if( isDataCollected() ) {

			Hashtable <String,ArrayList<String>>  hostDns = getHostDns();
			
			if( hostDns != null && hostDns.size() > 0 ) {
				
				// Get the key set
				Enumeration enum1 = hostDns.keys();
				String key = "" ;
				
				while( enum1.hasMoreElements() ) {
					
					// The defaults are reset for each key, so a field missing from one host's list
					// shows as "-" rather than a value left over from the previous key.
					String    dhcp              = "-";
	      	String    domainName        = "-";
	     		String    hostName          = "-";
	      	String    searchDomain      = "-";
	      	String    virtualNicDevice  = "-";
	      	String    defaultGateways   = "-";
	      	String    preferedIp        = "-";
	      	String    alternateIp       = "-";
	      	String    gatewayDevice     = "-";
	      	String    defaultGatewaysSc = "-";
	      	String    gatewaysDeviceSc  = "-";
					
					ArrayList dnsArray = null;
					
					key = (String) enum1.nextElement();
					dnsArray = hostDns.get( key );
					
					for( int i = 0 ; i < dnsArray.size();i++) {
						
						String data = (String) dnsArray.get(i);
						String attr  ="" ;
      			         	String value ="" ;

      			         	// Only a colon after the first character splits the string. With no
      			         	// colon, or a colon at index 0, value stays empty, so a matching
      			         	// attribute yields "" rather than "-". The text after the colon is
      			         	// kept as is, leading space included: "hostName: esx01" gives "
      			         	// esx01".
      			         	int index = data.indexOf(":");
					if (index > 0) {
             				attr = data.substring(0, index);
             				value = data.substring(index + 1, data.length());

     					}//end : 		if (index > 0) {
					
					if( data.startsWith("dhcp"))
						dhcp = value ;
					else if(data.startsWith("domainName"))
						domainName = value ;
					else if(data.startsWith("hostName"))
						hostName = value ;
					else if( data.startsWith("searchDomain")) {
						searchDomain = value ;
						// Drops one trailing comma: "a.com,b.com," becomes "a.com,b.com".
						if ( searchDomain.endsWith(",")) 
							searchDomain = searchDomain.substring(0, searchDomain.length()-1);
					}else if ( data.startsWith("virtualNicDevice"))
						virtualNicDevice = value ;
					else if( data.startsWith("Default Gateways"))
						defaultGateways = value ;
					else if( data.startsWith("preferedIp"))
						preferedIp = value ;
					else if( data.startsWith("AlternateIp"))
						alternateIp = value ;
					else if( data.startsWith("gateway device"))
						gatewayDevice = value ;
					else if(data.startsWith("default gateways(sc)"))
						defaultGatewaysSc = value ;
					else if(data.startsWith("gateways device(sc)"))
						gatewaysDeviceSc = value;

				}//end :		for( int i = 0 ; i < dnsArray.size();i++) {
				
				
				if(dhcp == null)
					dhcp = "-";
				// Of these checks, only domainName also turns an empty string into "-". Other
				// fields keep "" when their entry had no value.
				if(domainName == null || domainName.length() == 0)
					domainName = "-" ; 
				if(hostName == null )
					hostName = "-";
				if(searchDomain == null )
					searchDomain = "-";
				if(virtualNicDevice == null )
					virtualNicDevice = "-";
				if(defaultGateways == null )
					defaultGateways = "-";
				if(preferedIp == null )
					preferedIp = "-";
				if(alternateIp == null )
					alternateIp = "-";
				if(gatewayDevice == null )
					gatewayDevice = "-";
				if(defaultGatewaysSc == null )
					defaultGatewaysSc = "-";
				if(gatewaysDeviceSc == null )
					gatewaysDeviceSc = "-";
		
				// The eleven adds match setMeasureCount(11), and their order fixes the column
				// order.
				ArrayList row = new ArrayList();
			
				row.add(dhcp);
	     			row.add(domainName);
	     			row.add(hostName);
	     			row.add(searchDomain);
	      			row.add(virtualNicDevice);
	      			row.add(defaultGateways);
	     			row.add(preferedIp);
	     			row.add(alternateIp);
	     			row.add(gatewayDevice);
	     			row.add(defaultGatewaysSc);
	     			row.add(gatewaysDeviceSc);
							
				addNewMeasure(row);


				
				}// end :			while( enum1.hasMoreElements() ) {
				
				
			}// end :	if( hostDns != null && hostDns.size() > 0 ) {
			
		}//end if( isDataCollected() ) {

	}// end :	public void computeMeasures( Hashtable h_hash ) {

	/**
	 * Runs one collection pass from the command line, passing the arguments to the base
	 * constructor and an empty table to computeMeasures.
	 */
	public static void main( String[] argList ) {

		Hashtable ih_hash = new Hashtable();
		VmhDnsInfo_cf obj = new VmhDnsInfo_cf( argList);
		obj.computeMeasures(ih_hash);

	}//end :	public static void main( String[] argList ) {


}// end :public class VmhDnsInfo_cf extends VmEsxConfigBase {
