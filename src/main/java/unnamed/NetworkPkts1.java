/*
 * Holds interface names with five per-interface counter tables (input, output and control
 * requests, input and output bytes) and a matching difference table for each, all as public fields
 * that callers fill.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NetworkPkts1 {
    public ArrayList interfaceNames = null;
    public Hashtable inputReqPkts = null;
    public Hashtable outputReqPkts = null;
    public Hashtable controlReqPkts = null;
    public Hashtable inputBytePkts = null;
    public Hashtable outputBytePkts = null;
    /**
     * One difference table per counter table, in the same order as the five counter fields above.
     */
    public Hashtable diffIpkts = null;
    public Hashtable diffOpkts = null;
    public Hashtable diffContpkts = null;
    public Hashtable diffInputByteOpkts = null;
    public Hashtable diffOutputBytepkts = null;

    public NetworkPkts1() {
        interfaceNames = new ArrayList();
        inputReqPkts = new Hashtable();
        outputReqPkts = new Hashtable();
        controlReqPkts = new Hashtable();
        inputBytePkts = new Hashtable();
        outputBytePkts = new Hashtable();
        diffIpkts = new Hashtable();
        diffOpkts = new Hashtable();
        diffContpkts = new Hashtable();
        diffInputByteOpkts = new Hashtable();
        diffOutputBytepkts = new Hashtable();
    }

    /**
     * Drops every reference instead of emptying the tables, so the instance cannot be reused after
     * clear unless its fields are reassigned.
     */
    public void clear() {
        interfaceNames = null;
        inputReqPkts = null;
        outputReqPkts = null;
        controlReqPkts = null;
        inputBytePkts = null;
        outputBytePkts = null;
        diffIpkts = null;
        diffOpkts = null;
        diffContpkts = null;
        diffInputByteOpkts = null;
        diffOutputBytepkts = null;
    }
}
