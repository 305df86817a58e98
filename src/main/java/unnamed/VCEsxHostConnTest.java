package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCEsxHostConnTest extends VCTestBase {
    /**
     * Set at the start of each computeMeasures call from isDataCollected(); when false, that call
     * reports nothing.
     */
    boolean available = false;

    public VCEsxHostConnTest(String[] args) {
        super(args);
        // Passes the measureCount value as it stands after super(args) has run; that count later
        // decides whether the vSAN entry is appended.
        this.setMeasureCount( this.measureCount );
    }

    public static void main(String[] args) {
        VCEsxHostConnTest instance = new VCEsxHostConnTest(args);
        Hashtable result = new Hashtable();

        // The table passed in is not read by computeMeasures; results go out through
        // addNewMeasure, one call per host.
        instance.computeMeasures(result);
    }

    @Override
    public void computeMeasures(Hashtable result) {
        // Reassigned to a fresh list for every host, so no values carry over from the previous
        // host.
        ArrayList data = null;

	this.available = this.isDataCollected();
        if ( !this.available ) {
           return;
        }

        Hashtable hostsIndexedDetails = this.getAllVCEsxHostDetails();
        // A null or empty host map ends the call with no measures added.
        if (hostsIndexedDetails == null || hostsIndexedDetails.size() == 0) {
            return;
        }

        Enumeration enumKeys = hostsIndexedDetails.keys();
        while (enumKeys.hasMoreElements()) {
            // Keys must be Strings, or this cast throws ClassCastException.
            String key = (String)enumKeys.nextElement();

            Hashtable hostPropTable = (Hashtable)hostsIndexedDetails.get(key);
            // Null or empty property tables are skipped silently.
            if (hostPropTable != null && hostPropTable.size() != 0) {
                // The DNS name keys the measure, so a host without "hostdnsname" produces nothing.
                String hostDnsName = (String)hostPropTable.get("hostdnsname");
                if (hostDnsName == null) {
                    continue;
                }

                String hostStatus = null;
                // Every numeric state starts at -5.0, which is kept when the property is absent or
                // its text matches none of the cases below.
                double hostConnectionState = -5.0;
                String dasFdmState = null;
                Boolean maintenanceMode = null;
                String standbyMode = null;
                String hostPowerState = null;
                Boolean vSANEnabledBool = null;
                double hostVSANEnabled = -5.0;

                double hostDasFdmState = -5.0;
                double maintenanceModeState = -5.0;
                double standbyModeState = -5.0;
                double hostPowerStateValue = -5.0;
                double hostPowerStateDown = -5.0;

                //Now extract the various properties of this host
                if (hostPropTable.containsKey("hoststatus")) {
                    hostStatus = (String)hostPropTable.get("hoststatus");
                }

                if (hostPropTable.containsKey("hostdasfdmstate")) {
                    dasFdmState = (String)hostPropTable.get("hostdasfdmstate");
                }

                if (hostPropTable.containsKey("isInMaintenanceMode")) {
                    maintenanceMode = (Boolean)hostPropTable.get("isInMaintenanceMode");
                }

                if (hostPropTable.containsKey("standbyMode")) {
                    standbyMode = (String)hostPropTable.get("standbyMode");
                }

                if (hostPropTable.containsKey("hostPowerState")) {
                    hostPowerState = (String)hostPropTable.get("hostPowerState");
                }

                if (hostPropTable.containsKey("vSanServiceEnabled")) {
                    // The stored value must be a Boolean; a null value leaves hostVSANEnabled at
                    // -5.0, and true or false maps to 1.0 or 0.0.
                    vSANEnabledBool =  (Boolean)hostPropTable.get("vSanServiceEnabled");
                    if ( vSANEnabledBool != null ) {
                       if ( vSANEnabledBool.booleanValue() ) {
                           hostVSANEnabled =  1.0;
                       } else {
                           hostVSANEnabled =  0.0;
                       }
                    }
                }

                //Now processing the properties to arrive at the final decision
                if (hostStatus == null) {
                    //No status reported, keep the invalid value
                } else if (hostStatus.equalsIgnoreCase("connected")) {
                    // Matching ignores case, so "CONNECTED" also gives 1.0; a status such as
                    // "unknown" falls through every branch and stays -5.0.
                    hostConnectionState = 1.0;
                } else if (hostStatus.equalsIgnoreCase("disconnected")) {
                    hostConnectionState = 0.0;
                } else if (hostStatus.equalsIgnoreCase("notResponding")) {
                    hostConnectionState = 2.0;
                }

                if (maintenanceMode == null) {
                    // Missing gives -5.0, true gives 1.0, false gives 0.0; the 1.0 case later
                    // overrides the power-down code.
                    maintenanceModeState = -5.0;
                } else if (maintenanceMode.booleanValue()) {
                    maintenanceModeState = 1.0;
                } else {
                    //Host is not in maintenance mode
                    maintenanceModeState = 0.0;
                }

                if (standbyMode == null) {
                    standbyModeState = -5.0;
                } else if (standbyMode.equalsIgnoreCase("none")) {
                    // Standby text maps none, in, entering and exiting to 0.0 through 3.0; any
                    // other text stays -5.0.
                    standbyModeState = 0.0;
                } else if (standbyMode.equalsIgnoreCase("in")) {
                    standbyModeState = 1.0;
                } else if (standbyMode.equalsIgnoreCase("entering")) {
                    standbyModeState = 2.0;
                } else if (standbyMode.equalsIgnoreCase("exiting")) {
                    standbyModeState = 3.0;
                }

                if (hostPowerState == null) {
                    // Power state is reported on two scales: a value code (unknown 0, poweredOn 1,
                    // poweredOff 2, standBy 3) and a down code (poweredOn 1, unknown 2, poweredOff
                    // 3, standBy 4). For example, "poweredOff" yields 2.0 and 3.0.
                    hostPowerStateValue = -5.0;
                    hostPowerStateDown = -5.0;
                } else if (hostPowerState.equalsIgnoreCase("unknown")) {
                    hostPowerStateValue = 0.0;
                    hostPowerStateDown = 2.0;
                } else if (hostPowerState.equalsIgnoreCase("poweredOn")) {
                    hostPowerStateValue = 1.0;
                    hostPowerStateDown = 1.0;
                } else if (hostPowerState.equalsIgnoreCase("poweredOff")) {
                    hostPowerStateValue = 2.0;
                    hostPowerStateDown = 3.0;
                } else if (hostPowerState.equalsIgnoreCase("standBy")) {
                    hostPowerStateValue = 3.0;
                    hostPowerStateDown = 4.0;
                }

                if (dasFdmState == null || dasFdmState.length() <=0) {
                    // An empty string is treated like a missing FDM state.
                    hostDasFdmState = -5.0;
                } else if (dasFdmState.equalsIgnoreCase("master")) {
                    // Eleven recognised FDM states map to 0.0 through 9.0 in the order tested
                    // here, for example "networkIsolated" gives 7.0; other text stays -5.0.
                    hostDasFdmState = 0.0;
                } else if (dasFdmState.equalsIgnoreCase("connectedToMaster")) {
                    hostDasFdmState = 1.0;
                } else if (dasFdmState.equalsIgnoreCase("election")) {
                    hostDasFdmState = 2.0;
                } else if (dasFdmState.equalsIgnoreCase("uninitialized")) {
                    hostDasFdmState = 3.0;
                } else if (dasFdmState.equalsIgnoreCase("networkPartitionedFromMaster")) {
                    hostDasFdmState = 4.0;
                } else if (dasFdmState.equalsIgnoreCase("fdmUnreachable")) {
                    hostDasFdmState = 5.0;
                } else if (dasFdmState.equalsIgnoreCase("hostDown")) {
                    hostDasFdmState = 6.0;
                } else if (dasFdmState.equalsIgnoreCase("networkIsolated")) {
                    hostDasFdmState = 7.0;
                } else if (dasFdmState.equalsIgnoreCase("initializationError")) {
                    hostDasFdmState = 8.0;
                } else if (dasFdmState.equalsIgnoreCase("uninitializationError")) {
                    hostDasFdmState = 9.0;
                }

                //Report zero for the power-down state when the host
                //is in maintenance mode

                if (maintenanceModeState == 1.0) {
                    // This must run after the power mapping so that it replaces that result; for
                    // example, a host that is poweredOn in maintenance mode reports 1.0 and 0.0
                    // rather than 1.0 and 1.0.
                    hostPowerStateDown = 0.0;
                }


                //Now add all these extracted double values into a
                //list and add it as a measure for this host
                data = new ArrayList();
                // Positions are fixed: connection, FDM, maintenance, standby, power value, power
                // down, then the optional vSAN entry; reordering these shifts the meaning of every
                // later entry.
                data.add( new Double(hostConnectionState) );
                data.add( new Double(hostDasFdmState) );
                data.add( new Double(maintenanceModeState) );
                data.add( new Double(standbyModeState) );
                data.add( new Double(hostPowerStateValue) );
                data.add( new Double(hostPowerStateDown) );
                if ( this.measureCount >= 7 ) {
                   // The vSAN flag is appended only when measureCount is at least 7, so the list
                   // holds six or seven values.
                   data.add( new Double(hostVSANEnabled) );
                }


                // Adds one measure per host, keyed by its DNS name.
                this.addNewMeasure(hostDnsName, data);
            }
        }
        return;
    }
}
