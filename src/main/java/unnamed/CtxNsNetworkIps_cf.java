/*
 * Builds display measures from the per-address rows that networkIpsHash holds under reportingName.
 * computeMeasures calls collectMetrics first, then fetches that table and walks its rows. Each row
 * has 26 positional cells. Cell 1 is a String array that is joined into one comma-separated
 * string. Three numeric cells become "-" when null or negative, and empty text becomes "-". The 26
 * normalised strings go to addNewMeasure under the row key. Any exception sets configError and
 * stops processing the remaining rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class CtxNsNetworkIps_cf.
 */

public class CtxNsNetworkIps_cf extends CtxNsConfigTestBase {


    /**
	 * Instantiates a new context ns network ips_cf.
	 *
	 * @param argv
	 *            the argv
	 */
    public CtxNsNetworkIps_cf(String argv[]) {
        super(argv);
        // The constructor passes the inherited measureCount to setMeasureCount and turns on the
        // config-info flag.
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable arguments) {
        try {
       
        	
        	
            // This runs before networkIpsHash is consulted, so the order of these two steps must
            // be kept.
            collectMetrics();

            Hashtable table = null;
            // If the outer hash is null or lacks reportingName, table stays null and the method
            // returns below.
            if (networkIpsHash != null && networkIpsHash.containsKey(reportingName)) {

                table = (Hashtable) networkIpsHash.get(reportingName);
            }

            // A missing or empty table returns with nothing added and configError untouched.
            if (table == null || table.size() == 0) {

                return;
            } 

            // Rows are visited in Hashtable key order, which is unspecified.
            Enumeration enumerator = table.keys();
            while (enumerator.hasMoreElements()) {

                String mKey = (String) enumerator.nextElement();

                ArrayList metricData = (ArrayList) table.get(mKey);

                // Rows that are null or have fewer than 26 cells are skipped silently; anything
                // beyond index 25 is ignored.
                if (metricData != null && metricData.size() >= 26) {

                    // Strings

                    String generalName = (String) metricData.get(0);
                    // Unlike the other cells, index 1 must be a String array. Any other non-null
                    // type throws ClassCastException, which is caught below.
                    String[] ipAddressesA = (String[]) metricData.get(1);
                    Long interfaceIndex = (Long) metricData.get(2);
                    String interfaceAddress = (String) metricData.get(3);
                    String netmaskInCidr = (String) metricData.get(4);
                    Long linkLocal = (Long) metricData.get(5);
                    String nameIpAddress = (String) metricData.get(6);
                    String nameSimple = (String) metricData.get(7);
                    String nameZone = (String) metricData.get(8);
                    String priDns = (String) metricData.get(9);
                    String secDns = (String) metricData.get(10);
                    String ter4Dns = (String) metricData.get(11);
                    String ter5Dns = (String) metricData.get(12);
                    Integer assignState = (Integer) metricData.get(13);
                    String assignType = (String) metricData.get(14);
                    String ipAddress = (String) metricData.get(15);
                    String netMask = (String) metricData.get(16);
                    String preferred = (String) metricData.get(17);
                    String primary = (String) metricData.get(18);
                    String srtLifeTime = (String) metricData.get(19);
                    String srtLifeTimeExp = (String) metricData.get(20);
                    String state = (String) metricData.get(21);
                    String status = (String) metricData.get(22);
                    String validLifeTime = (String) metricData.get(23);
                    String validLifeTimeExp = (String) metricData.get(24);
                    String lastValue = (String) metricData.get(25);

                    generalName = generalName == null || generalName.length() <= 0 ? "-" : generalName;
                    // The default "-" stays when the array is null or has no elements.
                    String ipAddressesStr = "-";
                    if (ipAddressesA != null && ipAddressesA.length >= 0) {

                        int length = ipAddressesA.length;
                        for (int i = 0; i < length; i++) {
                            if (i == 0) {
                                ipAddressesStr = ipAddressesA[i];
                            } else {
                                ipAddressesStr += "," + ipAddressesA[i];
                            }
                        }

                    }

                    // -5 means NULL/empty
                    long interfaceIndexL = interfaceIndex != null ? interfaceIndex.longValue() : -5L;
                    // Null maps to -5, so the single >= 0 test clears both null and negative
                    // indexes to null.
                    interfaceIndex = interfaceIndexL >= 0 ? interfaceIndex : null;

                    interfaceAddress = interfaceAddress == null || interfaceAddress.length() <= 0 ? "-" : interfaceAddress;
                    netmaskInCidr = netmaskInCidr == null || netmaskInCidr.length() <= 0 ? "-" : netmaskInCidr;

                    long linkLocalL = linkLocal != null ? linkLocal.longValue() : -5L;
                    // linkLocal follows the same rule: for example, 0 stays 0, while -1 or null
                    // becomes null.
                    linkLocal = linkLocalL >= 0 ? linkLocal : null;

                    nameIpAddress = nameIpAddress == null || nameIpAddress.length() <= 0 ? "-" : nameIpAddress;
                    nameSimple = nameSimple == null || nameSimple.length() <= 0 ? "-" : nameSimple;
                    nameZone = nameZone == null || nameZone.length() <= 0 ? "-" : nameZone;
                    priDns = priDns == null || priDns.length() <= 0 ? "-" : priDns;
                    secDns = secDns == null || secDns.length() <= 0 ? "-" : secDns;
                    ter4Dns = ter4Dns == null || ter4Dns.length() <= 0 ? "-" : ter4Dns;
                    ter5Dns = ter5Dns == null || ter5Dns.length() <= 0 ? "-" : ter5Dns;

                    // assignState is an Integer, not a Long. Null stays null, any negative value
                    // becomes null, and 0 or more is kept.
                    assignState = assignState == null ? null : assignState.intValue() < 0 ? null : assignState;
                    assignType = assignType == null || assignType.length() <= 0 ? "-" : assignType;
                    ipAddress = ipAddress == null || ipAddress.length() <= 0 ? "-" : ipAddress;
                    netMask = netMask == null || netMask.length() <= 0 ? "-" : netMask;
                    preferred = preferred == null || preferred.length() <= 0 ? "-" : preferred;
                    primary = primary == null || primary.length() <= 0 ? "-" : primary;
                    srtLifeTime = srtLifeTime == null || srtLifeTime.length() <= 0 ? "-" : srtLifeTime;
                    srtLifeTimeExp = srtLifeTimeExp == null || srtLifeTimeExp.length() <= 0 ? "-" : srtLifeTimeExp;
                    state = state == null || state.length() <= 0 ? "-" : state;
                    status = status == null || status.length() <= 0 ? "-" : status;
                    validLifeTime = validLifeTime == null || validLifeTime.length() <= 0 ? "-" : validLifeTime;
                    validLifeTimeExp = validLifeTimeExp == null || validLifeTimeExp.length() <= 0 ? "-" : validLifeTimeExp;
                    lastValue = lastValue == null || lastValue.length() <= 0 ? "-" : lastValue;

                    // End of Strings

                    ArrayList dataArray = new ArrayList();

                    // The output list mirrors the 26 input positions in order, with every entry a
                    // String.
                    dataArray.add(new String(generalName));
                    // Here the joined address string takes the place of the original array.
                    dataArray.add(new String(ipAddressesStr));
                    dataArray.add(interfaceIndex == null ? "-" : interfaceIndex.longValue() + "");
                    dataArray.add(new String(interfaceAddress));
                    dataArray.add(new String(netmaskInCidr));
                    dataArray.add(linkLocal == null ? "-" : linkLocal.longValue() + "");
                    dataArray.add(new String(nameIpAddress));
                    dataArray.add(new String(nameSimple));
                    dataArray.add(new String(nameZone));
                    dataArray.add(new String(priDns));
                    dataArray.add(new String(secDns));
                    dataArray.add(new String(ter4Dns));
                    dataArray.add(new String(ter5Dns));
                    // For example, an assignState of 2 becomes "2", and a cleared one becomes "-".
                    dataArray.add(assignState == null ? "-" : assignState.intValue() + "");
                    dataArray.add(new String(assignType));
                    dataArray.add(new String(ipAddress));
                    dataArray.add(new String(netMask));
                    dataArray.add(new String(preferred));
                    dataArray.add(new String(primary));
                    dataArray.add(new String(srtLifeTime));
                    dataArray.add(new String(srtLifeTimeExp));
                    dataArray.add(new String(state));
                    dataArray.add(new String(status));
                    dataArray.add(new String(validLifeTime));
                    dataArray.add(new String(validLifeTimeExp));
                    dataArray.add(new String(lastValue));

                    // Each measure is stored under the same key as its source row.
                    addNewMeasure(mKey, dataArray);
                }
           
            } // while

       
        } catch (Exception e) {

            // The failure is recorded only through configError. Rows already added before the
            // exception remain.
            configError = true;
        }

    }

    /**
	 * The main method.
	 *
	 * @param argv
	 *            the arguments
	 */
    public static void main(String argv[]) {



        // computeMeasures ignores its argument, so main runs one pass with an empty Hashtable.
        new CtxNsNetworkIps_cf(argv).computeMeasures(new Hashtable());
    }

   
}// End of Class
