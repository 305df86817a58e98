/*
 * Turns the per-interface rows for this reporting name into display measures. The constructor sets
 * up the base class, and computeMeasures does the rest. It first calls collectMetrics, then looks
 * up the table that networkInterfacesHash holds under reportingName. Each row of at least 13 cells
 * is read by position. Missing or empty text becomes "-", and missing or negative numbers become
 * "-". The 13 resulting strings are stored with addNewMeasure under the row's own key. Any
 * exception stops the pass and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class CtxNsNetworkIface_cf.
 */


public class CtxNsNetworkIface_cf extends CtxNsConfigTestBase {


    /**
	 * Instantiates a new context ns network iface_cf.
	 *
	 * @param argv
	 *            the argv
	 */
    public CtxNsNetworkIface_cf(String argv[]) {
        super(argv);
        // The inherited measureCount is handed back to setMeasureCount, and the config-info flag
        // is set to true for every instance.
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable arguments) {
        try {
        	
        	
            // collectMetrics is called before networkInterfacesHash is read, so the lookup below
            // sees whatever state that call leaves behind.
            collectMetrics();

            Hashtable table = null;
            // Both the null check and containsKey must pass before the table is used; otherwise
            // table stays null.
            if (networkInterfacesHash != null && networkInterfacesHash.containsKey(reportingName)) {

                table = (Hashtable) networkInterfacesHash.get(reportingName);
            }

            // A missing or empty table ends the method quietly: no measures are added and
            // configError is left unchanged.
            if (table == null || table.size() == 0) {

                return;
            
            }

            // Hashtable key enumeration has no defined order, so measures are added in no fixed
            // sequence.
            Enumeration enumerator = table.keys();
            while (enumerator.hasMoreElements()) {

                String mKey = (String) enumerator.nextElement();

                ArrayList metricData = (ArrayList) table.get(mKey);

                // Rows that are null or shorter than 13 cells are skipped without notice, and
                // cells past index 12 are ignored.
                if (metricData != null && metricData.size() >= 13) {

                    // Strings

                    String name = (String) metricData.get(0);
                    String nameSimple = (String) metricData.get(1);
                    String priDns = (String) metricData.get(2);
                    Long interfaceIndex = (Long) metricData.get(3);
                    String interfaceStatus = (String) metricData.get(4);
                    String interfaceType = (String) metricData.get(5);
                    String links = (String) metricData.get(6);
                    String mac = (String) metricData.get(7);
                    Long mtu = (Long) metricData.get(8);
                    Long interfaceSpeed = (Long) metricData.get(9);
                    Long retransmissionRate = (Long) metricData.get(10);
                    String duplexType = (String) metricData.get(11);
                    Long errors = (Long) metricData.get(12);

                    name = name == null || name.length() <= 0 ? "-" : name;
                    nameSimple = nameSimple == null || nameSimple.length() <= 0 ? "-" : nameSimple;
                    priDns = priDns == null || priDns.length() <= 0 ? "-" : priDns;

                    // -5 means NULL/empty

                    long interfaceIndexL = interfaceIndex != null ? interfaceIndex.longValue() : -5L;
                    // A null index is mapped to -5 so that one test, >= 0, handles both null and
                    // negative values. For example, -1 or null becomes null and later "-", while 7
                    // stays 7.
                    interfaceIndex = interfaceIndexL >= 0 ? interfaceIndex : null;

                    interfaceStatus = interfaceStatus == null || interfaceStatus.length() <= 0 ? "-" : interfaceStatus;
                    interfaceType = interfaceType == null || interfaceType.length() <= 0 ? "-" : interfaceType;
                    links = links == null || links.length() <= 0 ? "-" : links;
                    mac = mac == null || mac.length() <= 0 ? "-" : mac;

                    long mtuL = mtu != null ? mtu.longValue() : -5L;
                    mtu = mtuL >= 0 ? mtu : null;

                    long interfaceSpeedL = interfaceSpeed != null ? interfaceSpeed.longValue() : -5L;
                    interfaceSpeed = interfaceSpeedL >= 0 ? interfaceSpeed : null;

                    long retRateL = retransmissionRate != null ? retransmissionRate.longValue() : -5L;
                    retransmissionRate = retRateL >= 0 ? retransmissionRate : null;

                    duplexType = duplexType == null || duplexType.length() <= 0 ? "-" : duplexType;

                    long errorsL = errors != null ? errors.longValue() : -5L;
                    errors = errorsL >= 0 ? errors : null;

                    // End of Strings

                    ArrayList dataArray = new ArrayList();

                    // The output keeps the input's 13 positions in the same order, and every cell
                    // is a String, so numbers are converted with longValue() plus "".
                    dataArray.add(new String(name));
                    dataArray.add(new String(nameSimple));
                    dataArray.add(new String(priDns));
                    // For example, an index of 3 is stored as "3", and a cleared index is stored
                    // as "-".
                    dataArray.add(interfaceIndex == null ? "-" : interfaceIndex.longValue() + "");
                    dataArray.add(new String(interfaceStatus));
                    dataArray.add(new String(interfaceType));
                    dataArray.add(new String(links));
                    dataArray.add(new String(mac));
                    dataArray.add(mtu == null ? "-" : mtu.longValue() + "");
                    dataArray.add(interfaceSpeed == null ? "-" : interfaceSpeed.longValue() + "");
                    dataArray.add(retransmissionRate == null ? "-" : retransmissionRate.longValue() + "");
                    dataArray.add(new String(duplexType));
                    dataArray.add(errors == null ? "-" : errors.longValue() + "");

                    // The measure reuses the source row's key, so each input row yields at most
                    // one measure.
                    addNewMeasure(mKey, dataArray);
                }
         
            } // while

           
        } catch (Exception e) {

            // A cell of an unexpected type throws ClassCastException here. That ends the loop
            // early, but measures already added stay, and only configError records the failure.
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



        // computeMeasures never reads its argument, so an empty Hashtable is enough to run one
        // pass from the command line.
        new CtxNsNetworkIface_cf(argv).computeMeasures(new Hashtable());
    }

  
}// End of Class
