/*
 * Represents an inclusive address range tagged with a location list, for either IPv4 or IPv6. IPv4
 * bounds are kept as four octet ints plus dotted text, while IPv6 bounds are kept only as text and
 * are compared as unsigned BigIntegers. Factory methods build a range from explicit bounds, from
 * an IPv4 address and subnet mask, from an IPv6 CIDR prefix, or as a default with null bounds. The
 * constructor picks the family with IPAddressRangeSet.isValidIpv4Address. Because the other
 * family's fields stay null, contains is false for an IPv6 range and containsIpv6 is false for an
 * IPv4 range.
 */
package unnamed;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IPAddressRange {
  /**
   * When true, objectWithNetworkConfig builds binary renderings of the address, the mask and both
   * bounds.
   */
  public static boolean debug = true;

  /**
   * IP Address split by {.} into array 
   */
  private int[] firstIPAddress;
  private int[] lastIP;

  private String firstIpv4Address = null;
  private String lastIpv4Address = null;
  /**
   * The caller's list is stored as is, and getLocation returns that same list.
   */
  private ArrayList location;

  private String firstIpv6Address = null;
  private String lastIpv6Address = null;

  private String country;
  private String region;
  private String city;

  /**
   * Order, the default flag and the city, region and country fields are metadata held for callers.
   * contains and containsIpv6 never read them.
   */
  private int order;
  private boolean isDefault;

  private InetAddress inetAddress; 

  /**
   * Two valid IPv4 strings fill the octet arrays and the IPv4 text fields.
   */
  private IPAddressRange(String firstIpAddress, String lastIpAddress, ArrayList location) {
    if(firstIpAddress != null && lastIpAddress != null && 
          IPAddressRangeSet.isValidIpv4Address(firstIpAddress) && IPAddressRangeSet.isValidIpv4Address(lastIpAddress)) {
       firstIPAddress = split2ints(firstIpAddress);
       lastIP = split2ints(lastIpAddress);
       firstIpv4Address = firstIpAddress;
       lastIpv4Address = lastIpAddress;
    } else if(firstIpAddress == null || lastIpAddress == null){
      firstIPAddress = split2ints(firstIpAddress);
      lastIP = split2ints(lastIpAddress);
      firstIpv4Address = firstIpAddress;
      lastIpv4Address = lastIpAddress;
    } else {
      firstIpv6Address = firstIpAddress;
      lastIpv6Address = lastIpAddress;
    }
    this.location = location;
  }

  public boolean contains(String ipAddr) {
    return contains(split2ints(ipAddr));
  }

  public boolean containsIpv6(String ipv6Addr) {
    if(ipv6Addr != null && firstIpv6Address != null && lastIpv6Address != null) {
      try {

        // The signum of 1 treats the address bytes as an unsigned magnitude, so addresses with the
        // top bit set still compare above lower ones.
        BigInteger num = new BigInteger(1, InetAddress.getByName(ipv6Addr).getAddress());
        BigInteger startInt = new BigInteger(1, InetAddress.getByName(firstIpv6Address).getAddress());
        BigInteger endInt = new BigInteger(1, InetAddress.getByName(lastIpv6Address).getAddress());

        // Both bounds are inclusive.
        if((startInt.compareTo(num) == -1  || startInt.compareTo(num) == 0) 
           && ((num.compareTo(endInt) == -1) || (num.compareTo(endInt) == 0)) ) {
             return true;
           } else {
             return false;
           }
      } catch(Exception e){
        System.out.println("Exception occured while getting the IPv6 ranges...");
        return false;
      }
    } else {
      return false;
    }
  }

  /*
   * Checks whether the given IPv4 address lies within this range.
  */
  public boolean contains(int[] ipInt) {
    if(ipInt == null || firstIPAddress == null || lastIP == null) {
      return false;
    }
    if(ipInt.length != 4) {
      return false;
    }

    // The octets are turned back into dotted text and parsed by InetAddress.getByName, which
    // treats literal addresses as addresses and does not look them up.
    String curIp = convertToString(ipInt);
    String firstIp = convertToString(firstIPAddress);
    String lastIp = convertToString(lastIP);
    try{
      long begin = ipToLong(InetAddress.getByName(firstIp));
      long end = ipToLong(InetAddress.getByName(lastIp));

      long curIP = ipToLong(InetAddress.getByName(curIp));
      if ((curIP < begin) || (curIP > end)) {
          return false;
      } else {
        return true;
      }
    } catch(Exception e) {
      System.out.println("Exception occured while getting the IPv4 ranges...");
      return false;
    }
  }

  public static IPAddressRange objectWithNetworkConfig(String ipAddress,String subnetMask,ArrayList location) throws UnknownHostException{
   
    int[] ip = split2ints(ipAddress);
    int[] subnet = split2ints(subnetMask);
   
    if( ip.length != 4 || subnet.length != 4){
      throw new IllegalArgumentException("Wrong ip address or subnet mask");
    }
    
    int[] base = new int[4];
    base[0] = ip[0] & subnet[0];
    base[1] = ip[1] & subnet[1];
    base[2] = ip[2] & subnet[2];
    base[3] = ip[3] & subnet[3];
   
    int[] reverse_subnet = new int[4];
    
    // XOR with 255 flips each mask octet, which marks the host bits.
    reverse_subnet[0] = subnet[0] ^ 255;
    reverse_subnet[1] = subnet[1] ^ 255;
    reverse_subnet[2] = subnet[2] ^ 255;
    reverse_subnet[3] = subnet[3] ^ 255;
   
    int[] last = new int[4];
   
    // OR-ing the host bits into the base sets them all to 1, which gives the highest address in
    // the subnet.
    last[0] = base[0] | reverse_subnet[0];
    last[1] = base[1] | reverse_subnet[1];
    last[2] = base[2] | reverse_subnet[2];
    last[3] = base[3] | reverse_subnet[3];

    if( IPAddressRange.debug ){
      StringBuilder sb = new StringBuilder();
      sb.append( "ip          : " );
      printBinary( ip, sb );
      StringBuilder sb1 = new StringBuilder();
      sb1.append( "mask        : " );
      printBinary( subnet, sb1 );
      StringBuilder sb2 = new StringBuilder();
      sb2.append( "reverse mask: " );
      printBinary( reverse_subnet, sb2 );
      StringBuilder sb3 = new StringBuilder();
      sb3.append( "first ip    : " );
      printBinary( base, sb3 );
      StringBuilder sb4 = new StringBuilder();
      sb4.append( "last  ip    : " );
      printBinary( last, sb4 );
    }
    return createWithIPBounds( convertToString( base ), convertToString( last ), location);
  }
  
  /**
   * Creates a range from the first ip address and the last address of the given CIDR block (for IPv6).
   * @param firstIpRange first ip address of the range
   * @param prefixConfuration CIDR block used to compute the last ip address
   * @param location location of the range
   * @return the range
   * @throws UnknownHostException 
   */
  public static IPAddressRange objectWithNetworkConfigForIPv6(String firstIpRange, String prefixConfuration,ArrayList location) throws UnknownHostException {
        // The caller's first address is used unchanged, and only the upper bound comes from the
        // prefix. That bound is null when the prefix cannot be parsed.
        String lastIpRange =  getLastIpAddress(prefixConfuration);
        return createWithIPBounds(firstIpRange, lastIpRange, location);
  }
 
  public static IPAddressRange createWithIPBounds(String firstIp, String lastIp,ArrayList location){
    return new IPAddressRange(firstIp, lastIp, location);
  }

  public static IPAddressRange createDefault(ArrayList location) {
    return new IPAddressRange(null, null, location);
  }
  
  /**
   * Writes each octet as eight binary digits followed by a dot, so 10 becomes "00001010.".
   */
  private static void printBinary( int[] arr, StringBuilder sb ){
    for( int i = 0; i < arr.length; i++ ){
      String curStr = Integer.toBinaryString(arr[i]);
      sb.append( bufferZeroes( curStr, 8 ) + "." );
    }
  }
  /**
   * Pads on the left with zeros up to lim characters. Longer strings are returned unchanged.
   */
  private static String bufferZeroes( String str, int lim ){
    if( str.length() >= lim ){
      return str;
    }else{
      for( ; str.length() != lim; ){
        str = "0" + str;
      };
      return str;
    }
  }
  private static String convertToString( int[] arr ){ 
    StringBuilder sb = new StringBuilder();
    for( int i = 0; i < arr.length; i++ ){
      sb.append( arr[i] );
      if( i != ( arr.length - 1 ) ){
        sb.append( "." );
      }
    }
    return sb.toString();
  }

  public static int[] split2ints(String ipAddress){
    // Null or blank input gives an all-zero array.
    if (ipAddress == null || ipAddress.trim().equals("")) { return new int[] {0,0,0,0}; } 
    // The dot is escaped because split takes a regex. Missing trailing octets stay 0, so "10.1"
    // gives {10,1,0,0}.
    String[] arr = ipAddress.split("\\.");
    int[] intarr = { 0, 0, 0, 0 };
    for( int i = 0; i < arr.length; i++ ){
      intarr[i] = Integer.parseInt( arr[i] );
    }
    return intarr;
  }

  public void setOrder( int order ){
    this.order = order;
  }

  public void setDefault( boolean def ){
    isDefault = def;
  }

  public boolean isDefault() {
    return isDefault;
  }


  public int getOrder(){
    return order;
  }

  public String getCity(){
    return city;
  }
 
  public String getCountry(){
    return country;
  }
  
  public String getRegion(){
    return region;
  }

  public void setCity(String city){
    this.city = city;
  }

  public void setCountry(String country){
    this.country = country;
  }

  public void setRegion(String region){
    this.region = region;
  }

  public ArrayList getLocation(){
    return location;
  }

  private static long ipToLong(InetAddress ip) {
     byte[] octets = ip.getAddress();
     long result = 0;
     for (byte octet : octets) {
         result <<= 8;
         result |= octet & 0xff;
     }
     return result;
  }
  /**
   * Only loads the master range set and ignores any failure.
   */
  public static void main( String[] args ){
    try{
      IPAddressRangeSet.getMasterInstance();
    } catch (Exception ex) {
    }
  }
  /**
   * Returns the last ip address of the given CIDR block, or null if it cannot be computed.
   * @param prefixConfuration CIDR block, e.g. address/prefix length
   * @return the last ip address
   */
  private static String getLastIpAddress(String prefixConfuration) {
    // The input is split at its first '/' into an address and a prefix length. The result is null
    // when the input is null, has no slash, or cannot be parsed.
    String ipAdress = null;
    if(prefixConfuration == null) {
      return ipAdress;
    }
    if(prefixConfuration.contains("/")) {
      try {
        int index = prefixConfuration.indexOf("/");
        String addressParameter = prefixConfuration.substring(0, index);
        String networkParameter = prefixConfuration.substring(index + 1);
        ipAdress = calculate(InetAddress.getByName(addressParameter), Integer.parseInt(networkParameter));
      } catch(UnknownHostException e) {
        System.err.println("UnknownHostException occured in getLastIpAddress while getting the IPv6 last ip range...");
      } catch(Exception e) {
        System.err.println("Exception occured in getLastIpAddress while getting the IPv6 last ip range...");
      }
    } else {
      System.err.println("not an valid CIDR format!");
    }
    return ipAdress;
  }

  private static String calculate(InetAddress inetAddress, int netPart) {
      int length = 0;
      ByteBuffer maskBuffer;
      String ipAddress = null;
      try {
        // The address byte length picks the width: 4 bytes for IPv4, otherwise 16 for IPv6.
        if (inetAddress.getAddress().length == 4) {
          maskBuffer = ByteBuffer.allocate(4).putInt(-1);
          length = 4;
        } else {
          maskBuffer = ByteBuffer.allocate(16).putLong(-1L).putLong(-1L);
          length = 16;
        }
        // The all-ones value is inverted to a negative number, and the arithmetic right shift
        // fills netPart ones down from the sign. The mask therefore keeps the network bits and
        // clears the low host bits; for /24 its low byte is zero.
        BigInteger mask = (new BigInteger(1, maskBuffer.array())).not().shiftRight(netPart);
        ByteBuffer buffer = ByteBuffer.wrap(inetAddress.getAddress());
        BigInteger ipVal = new BigInteger(1, buffer.array());
        BigInteger netVal = ipVal.and(mask);
        BigInteger broadVal = netVal.add(mask.not());
        // toByteArray can add a leading sign byte or drop leading zero bytes, so the result is
        // normalized to exactly length bytes before InetAddress.getByAddress.
        byte[] netAddr = toBytes(netVal.toByteArray(), length);
        byte[] broadAddr = toBytes(broadVal.toByteArray(), length);
        InetAddress netAddress = InetAddress.getByAddress(netAddr);
        InetAddress broadcast = InetAddress.getByAddress(broadAddr);
        ipAddress = broadcast.getHostAddress();     
      } catch(UnknownHostException e ) {
          System.err.println("UnknownHostException occured in calculate while getting the IPv6 last ip range...");
      } catch(Exception e) {
          System.err.println("Exception occured in calculate while getting the IPv6 last ip range...");
      }
      return ipAddress;
   }

  /**
   * Keeps the lowest netMaskSize bytes of val and pads on the left with zeros. So
   * [0,192,168,1,255] becomes four bytes starting at 192, and a two-byte value gets two zero bytes
   * in front.
   */
  private static byte[] toBytes(byte[] val, int netMaskSize) {
    List<Byte> bytes = new ArrayList<Byte>();
    for (int i = 0; i < netMaskSize; i++) {
        int bytesArr = val.length - 1 - i;
        if (bytesArr >= 0) {
          bytes.add(0, val[bytesArr]);
        }
    }
    int diff = netMaskSize - bytes.size();
    for (int i = 0; i < diff; i++) {
        bytes.add(0, (byte) 0);
    }
    byte[] bytesResult = new byte[bytes.size()];    
    for (int i = 0; i < bytes.size(); i++) {
        bytesResult[i] = bytes.get(i);
    }
    return bytesResult;
 }
}
