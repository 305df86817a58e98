package unnamed;

import java.io.FileInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Set of IP address ranges read from a geo location xml file. Each range
 * carries the geo location details for the addresses it contains.
 */
public class IPAddressRangeSet {

	/**
	 * Loose shape check only: four dot-separated digit runs of any length, so an octet like 999
	 * still passes.
	 */
	private static final Pattern ipv4Matcher = Pattern
	         .compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");

    private static final Pattern IPV6_STD_PATTERN =
        Pattern.compile("^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$");

    /**
     * Matches exactly one "::" with zero or more hex groups on either side; the group count is not
     * limited to eight in total.
     */
    private static final Pattern IPV6_HEX_COMPRESSED_PATTERN =
        Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::" +
                "[0-9A-Fa-f]{1,4})*)?)$");

	private static final String UNKNOWN_STRING = "Unknown";

	private static final String NIL_STRING = "NIL";

	private static final String ZERO_STRING = "0.0";

	/**
	 * Each thread keeps its own instance. getThreadInstance copies the master's arrays into it
	 * when the timestamps differ.
	 */
	static final ThreadLocal threadLocalInstance = new ThreadLocal();
	static final IPAddressRangeSet masterCopy = new IPAddressRangeSet();
	
	/**
	 * Replaced as a whole array by parseFile and never changed in place, so readers that still
	 * hold the old array see a complete set.
	 */
	private volatile IPAddressRange[] ranges = null;
	private long lastModifiedTime;
	private IPAddressRange defaultRange;
	
	/**
	 * Returned only while no file has been parsed. Its order is country, code, region, city,
	 * latitude, longitude, default flag, the same order parseLocation uses.
	 */
	private final static ArrayList defaultGeoList = new ArrayList();

	static {
		defaultGeoList.add(UNKNOWN_STRING);//country
		defaultGeoList.add(NIL_STRING);//countryCode
		defaultGeoList.add(UNKNOWN_STRING);//regionName
		defaultGeoList.add(UNKNOWN_STRING);//cityName
		defaultGeoList.add(ZERO_STRING);//latitude
		defaultGeoList.add(ZERO_STRING);//longitude
		defaultGeoList.add(Boolean.valueOf(true));//default flag
	}

	/**
	 * Return the master instance.
	 * @return the master IPAddressRangeSet
	 */
	public static IPAddressRangeSet getMasterInstance() {
		return masterCopy;
	}

	/**
	 * Return the ThreadLocal Instance for the current Thread 
	 * @return the IPAddressRangeSet for the thread
	 */
	public static IPAddressRangeSet getThreadInstance() {
		// Raw ThreadLocal, so the cast is needed. Every thread gets its instance on first use.
		IPAddressRangeSet thrInstance = (IPAddressRangeSet) threadLocalInstance.get();
		if (thrInstance == null) {
			thrInstance = new IPAddressRangeSet();
			threadLocalInstance.set(thrInstance);
		}

		// sync-ing the threadlocal instance with the master copy, if there any changes in it.
		if (IPAddressRangeSet.masterCopy.lastModifiedTime != thrInstance.lastModifiedTime) {
			// The array is shared by reference with the master and not copied.
			thrInstance.ranges = IPAddressRangeSet.masterCopy.ranges;
			thrInstance.defaultRange = IPAddressRangeSet.masterCopy.defaultRange;
			thrInstance.lastModifiedTime = IPAddressRangeSet.masterCopy.lastModifiedTime;
		}
		return thrInstance;
	}

	public IPAddressRangeSet() {
	}

	/**
	 * Refresh the IPAddressRangeSet with the file. It rebuilds range set with the new xml file  
	 * @param filePath path of the xml file
	 */
	public void refresh(String filePath) {
		parseFile(filePath);
	}

	/**
	 * Parse the geo location xml file and rebuild the ranges.
	 * @param filePath path of the xml file
	 */
	private void parseFile(String filePath) {
		Document document = null; 
		DocumentBuilderFactory documentBuilderFactory = new DocumentBuilderFactoryImpl();
		documentBuilderFactory.setNamespaceAware(false);
		documentBuilderFactory.setValidating(false);
		DocumentBuilder docBuilder = null;

		try{
			// do not resolve external entities or external DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docBuilder = documentBuilderFactory.newDocumentBuilder();
		}catch(Exception x){
			System.out.println("DocumentBuilder cannot be created which satisfies the configuration requested. ");
			x.printStackTrace();
		}
		FileInputStream fin = null;
		try{			
			fin = new FileInputStream(filePath);
			if(docBuilder != null){
				try{
					document = docBuilder.parse (fin);
				}catch(Exception x){
					System.out.println("Exception while parse the file: File Path:" + filePath);
					x.printStackTrace();
				}
			}else{
				System.out.println("DocumentBuilder is null. ");
			}
		}catch(Exception x){
			System.out.println("File not found. File Path: " + filePath);
			x.printStackTrace();
		}finally{
			if(fin != null){
				try{
					fin.close();
				}catch(Exception x){
					System.out.println("Not able to close the file." + filePath);
				}
			}
		}

		if(document == null ){
			System.out.println("Document is not created for File Name: " + filePath);
			return;
		}

		// If the file has several default locations, the last one wins.
		IPAddressRange tmpDefault = null;
		// A HashSet keeps no order, so the resulting array order, and so the first match in
		// getGeoLocDetails, is not the file order. The order attribute is set on each range, but
		// this array is never sorted by it.
		Set ranges = new HashSet();
		NodeList nList = document.getElementsByTagName("location");

		for(int i = 0; i < nList.getLength(); i++){
			Node n = nList.item(i);
			IPAddressRange locRange = null;
			try{
				// Parse errors from a single location are swallowed. They show up only as the
				// "Invalid location format" line below, and the rest of the file still loads.
				locRange = parseLocation((Element)n);
			}catch(Exception ex){
			}

			if(locRange != null){

				if(locRange.isDefault()){
					tmpDefault = locRange;
				}else{
					ranges.add(locRange);
				}

			}else{
				System.out.println("Invalid location format: " + n);
			}			

		}

		// The new ranges and the default are assigned one after the other and not atomically.
		// lastModifiedTime is set last, so threads resync only after both are in place.
		this.ranges = (IPAddressRange[])ranges.toArray(new IPAddressRange[ranges.size()]);
		this.defaultRange = tmpDefault;

		this.lastModifiedTime = System.currentTimeMillis();
	}

	/**
	 * Parses and creates an IPAddressRange 
	 * @param e
	 * 			Element having location details.
	 * @return IPAddressRange 
	 * 			the range for the location, or null if it is invalid
	 */
	private IPAddressRange parseLocation(Element e) throws UnknownHostException{

		String network = e.getAttribute("network");
		String subnetMask = e.getAttribute("subnet-mask");
		String start = e.getAttribute("start-ip-address");
		String end = e.getAttribute("end-ip-address");
		String orderStr = e.getAttribute("order");
		String isDefault = e.getAttribute("is-default");
		
		// Syntax is checked first so that a bad address rejects the whole location before any
		// range is built.
		if (network != null && network.trim().length() > 0 ) {					
			if ((!isValidIpv4Address(network)) && (!isValidIpv6Address(network))) {
				System.out.println(" [IPAddressRangeSet] [parseLocation] Invalid network address" +
				" configured in the local geo xml file : "+ network);
				return null;
			}
		}
		
		if (start != null && start.trim().length() > 0 && end != null &&
		                                          end.trim().length() > 0) {					
			// Both bounds must be the same family. A mix of IPv4 start and IPv6 end is rejected.
			if (!((isValidIpv4Address(start) && isValidIpv4Address(end)) ||
			                ((isValidIpv6Address(start) && isValidIpv6Address(end))))) {
				System.out.println(" [IPAddressRangeSet] [parseLocation] Invalid firstIp ["
				          + start + "] or lastIp["+ end + "] configured in the local geo xml file.."
				          + ".");
				return null;
			}
		}

		//Collect the location data into a list
		ArrayList geoList = new ArrayList();
		String country = getTextForFirstElementByTagName(e, "country", null);
		String countryCode = getTextForFirstElementByTagName(e, "country-code", null);
		String regionName = getTextForFirstElementByTagName(e, "region", null);
		String regionCode = getTextForFirstElementByTagName(e, "region-code", null);
		String cityName = getTextForFirstElementByTagName(e, "city", null);
		String longitude = getTextForFirstElementByTagName(e, "longitude", "0");
		String latitude = getTextForFirstElementByTagName(e, "latitude", "0");

		geoList.add(country);
		geoList.add(countryCode);
		geoList.add(regionName);
		geoList.add(cityName);
		geoList.add(latitude);
		geoList.add(longitude);
		geoList.add(Boolean.valueOf(getValidBoolean(isDefault, false)));
		
		IPAddressRange range = null;

		// A network with a subnet mask takes priority over start and end bounds. The family is
		// chosen by the IPv4 test, so anything else goes to the IPv6 builder.
		if (notNull(network) && notNull(subnetMask)) {
			if (isValidIpv4Address(network)) {
			    range = IPAddressRange.objectWithNetworkConfig(network, subnetMask, geoList);
			} else {
			    range = IPAddressRange.objectWithNetworkConfigForIPv6(network, subnetMask, geoList);
			}
		} else {
			if (notNull(start) && notNull(end)) {
				range = IPAddressRange.createWithIPBounds(start, end, geoList);
			} else if(notNull(isDefault) && Boolean.parseBoolean(isDefault)) {
				range = IPAddressRange.createDefault(geoList);
				range.setDefault(true);
			}
		}

		// Set the order.
		if (range != null && notNull(orderStr)) {
			try {
				// A non-numeric order leaves the range's own default order in place.
				range.setOrder(Integer.parseInt(orderStr));
			} catch (NumberFormatException nfe) {
				// Order remains the default order.
			}
		}

		return range;
	}

	/**
	 * Return the ArrayList having geolocation information for the IP Address specified.
	 * @param ipAdd ip address
	 * @return ArrayList	it contains geolocation information for the IP Address;
	 * the default list if no ranges are loaded, null if the ip address is null or no range matches
	 */
	public ArrayList getGeoLocDetails(String ipAdd) {
	
		if(ipAdd == null){
			System.out.println(" [IPAddressRangeSet] [getGeoLocDetails] Given ip address is null, returning null.");
			return null;
		}		

		// An input that is neither IPv4 nor IPv6 matches no range and falls through to the
		// default.
		boolean isValidIpv4 = isValidIpv4Address(ipAdd);
		boolean isValidIpv6 = isValidIpv6Address(ipAdd);
		// Before the first successful refresh, every non-null address gets the static Unknown
		// list.
		if (ranges == null){
			return defaultGeoList;
		}
		int[]ip = null;
		if (isValidIpv4) {
		    ip = IPAddressRange.split2ints(ipAdd);
		}
		// Linear scan; the first containing range wins, so overlapping ranges resolve by array
		// order.
		for (int i = 0; i < ranges.length; i++) {
			IPAddressRange range = ranges[i];
			if (isValidIpv4) {
    			if (range.contains(ip)) {
    				return range.getLocation();
    			}
			} else if (isValidIpv6) {
			    if (range.containsIpv6(ipAdd)) {
			        return range.getLocation();
			    }
			}
		}
		
		if (defaultRange != null) {
			return defaultRange.getLocation();
		}		
		
		return null;
	}
	
    private static boolean notNull(String val) {
         return val != null && !val.trim().equals("");
    }

	private String getTextForFirstElementByTagName(Element e, String tagName, String defaultStr){
		NodeList nList = e.getElementsByTagName(tagName);
		if(nList != null && nList.getLength() > 0){
			Element e2 = (Element)nList.item(0);
			// Double quotes are backslash-escaped, e.g. a"b becomes a\"b. Callers get the escaped
			// text.
			return e2.getTextContent().replace("\"","\\\""); // escape double quotes
		}else{
			return defaultStr;
		}
	}

	public static boolean isValidIpv4Address(String ipAddress) {    
        Matcher m1 = ipv4Matcher.matcher(ipAddress);
        return m1.matches();
	}

    public static boolean isIPv6StdAddress(String input) {
        return IPV6_STD_PATTERN.matcher(input).matches();
    }

    public static boolean isIPv6HexCompressedAddress(String input) {
        return IPV6_HEX_COMPRESSED_PATTERN.matcher(input).matches();
    }
    
   /**
    * Helper method to validate an IPv6 address in standard or
    * compressed form.
    *
    * @param input address string to check for validity
    * @return true if the input parameter is a valid IPv6 address, false otherwise
    */
    public static boolean isValidIpv6Address(String input) {
        return isIPv6StdAddress(input) || isIPv6HexCompressedAddress(input);
    }
    
    /**
     * An empty or blank value yields nullValue. Any other text is false unless it equals "true",
     * ignoring case.
     */
    public static boolean getValidBoolean(String value, boolean nullValue) {
		boolean newValue = nullValue; 
		if( notNull( value ) ) {
			try	{
				newValue = Boolean.parseBoolean( value ); 
			} catch( Exception ex ) { 
			} 
		}
		return newValue; 
	}
}
