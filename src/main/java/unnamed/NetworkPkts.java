/*
 * Holds interface names with per-interface receive and transmit packet tables plus their
 * difference tables, all as public fields that callers fill.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NetworkPkts {
    public ArrayList interfaceNames = null;
    public Hashtable rxPkts = null;
    public Hashtable txPkts = null;
    public Hashtable diffIpkts = null;
    public Hashtable diffOpkts = null;

    public NetworkPkts() {
        interfaceNames = new ArrayList();
        rxPkts = new Hashtable();
        txPkts = new Hashtable();
        diffIpkts = new Hashtable();
        diffOpkts = new Hashtable();
    }

    /**
     * After clear every field is null, so any later use throws NullPointerException unless the
     * field is reassigned.
     */
    public void clear() {
        interfaceNames = null;
        rxPkts = null;
        txPkts = null;
        diffIpkts = null;
        diffOpkts = null;
    }
}
