/*
 * Turns one snapshot of host and virtual machine data into status measures: host counts by
 * connection state, hosts new since the previous call, and, when measureCount allows, VM counts by
 * category. computeMeasures first files every VM name in the global VM table under one category,
 * then walks each host's own VM table and files "name#~#dns#~#ip" entries into the curr_ vectors,
 * checking both the global list and the per-host flags. The curr_ host tables are compared with
 * the prev_ snapshots kept from the last call, so results depend on call order and on firstTime.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class VCHostsStatusTest extends VCTestBase {

    /**
     * Set from isDataCollected on each computeMeasures call; when false the call returns before
     * any field is reset or measure is added.
     */
    boolean available = false;

    /**
     * Keys are "dnsName#~#hostName" (dnsName "-" when missing) and values are host IPs; the
     * connected, disconnected and not-responding tables use the same key form.
     */
    Hashtable curr_htTotalEsxServerDt = new Hashtable();

    Hashtable curr_htConnectedEsxServerDt = new Hashtable();

    Hashtable curr_htDisConnectedEsxServerDt = new Hashtable();

    Hashtable curr_htNotResponseEsxServerDt = new Hashtable();

    /**
     * The five curr_htNew tables are filled only by the diff against the prev_ tables, so they
     * stay empty on the first call and whenever sizes match.
     */
    Hashtable curr_htNewTotalEsxServerDt = new Hashtable();

    Hashtable curr_htNewRemovedEsxServerDt = new Hashtable();

    Hashtable curr_htNewConnectedEsxServerDt = new Hashtable();

    Hashtable curr_htNewDisConnectedEsxServerDt = new Hashtable();

    Hashtable curr_htNewNotResponseEsxServerDt = new Hashtable();

    Vector curr_VmDetails = new Vector();//Stores all non-template VMs

    Vector curr_TemplateDetails = new Vector();//Stores all templates

    Vector curr_OrphandDetails = new Vector();//Stores all orphaned VMs

    Vector curr_disconnectedVmDetails = new Vector();//Stores only disconnected VMs

    Vector curr_invalidVmDetails = new Vector();//Stores Invalid VMs

    Vector curr_inaccessVmDetails = new Vector();//Stores Inaccessible VMs

    /**
     * Shallow copies of the current host tables taken at the end of each computeMeasures; the next
     * call diffs against them.
     */
    Hashtable prev_htTotalEsxServerDt = new Hashtable();

    Hashtable prev_htConnectedEsxServerDt = new Hashtable();

    Hashtable prev_htDisConnectedEsxServerDt = new Hashtable();

    Hashtable prev_htNotResponseEsxServerDt = new Hashtable();

    /**
     * Set only from the "Show_vms_in_dd" parameter, case-insensitive "yes" or "true"; an absent
     * parameter keeps false.
     */
    public boolean showDDForVM = false;

    /**
     * Cleared after the first call that gets past the data check, which then reports -5 for the
     * five new-host measures.
     */
    private boolean firstTime = true;

    /**
     * Passes the inherited measureCount to setMeasureCount; computeMeasures later reads
     * measureCount to decide whether the six VM measures are appended.
     */
    public VCHostsStatusTest(String testArgs[]) {
        super(testArgs);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        String showDD = getValueForParam("Show_vms_in_dd");
        if (showDD != null) {
            if (showDD.equalsIgnoreCase("yes") || showDD.equalsIgnoreCase("true")) {
                showDDForVM = true;
            } else {
                showDDForVM = false;
            }
        }
    }

    /**
     * Runs a single computation, so firstTime is still set and the new-host measures come out as
     * -5.
     */
    public static void main(String args[]) {
        VCHostsStatusTest VCHostsStatusTest1 = new VCHostsStatusTest(args);
        VCHostsStatusTest1.computeMeasures(new Hashtable());
    }

    /**
     * Clears only the curr_ collections; prev_ snapshots and firstTime are kept, so the next
     * computeMeasures still diffs against the last run.
     */
    public void freeTest() {
        curr_VmDetails = new Vector();
        curr_TemplateDetails = new Vector();
        curr_OrphandDetails = new Vector();
        curr_disconnectedVmDetails = new Vector();
        curr_invalidVmDetails = new Vector();
        curr_inaccessVmDetails = new Vector();
        curr_htTotalEsxServerDt = new Hashtable();
        curr_htConnectedEsxServerDt = new Hashtable();
        curr_htDisConnectedEsxServerDt = new Hashtable();
        curr_htNotResponseEsxServerDt = new Hashtable();
        curr_htNewTotalEsxServerDt = new Hashtable();
        curr_htNewRemovedEsxServerDt = new Hashtable();
        curr_htNewConnectedEsxServerDt = new Hashtable();
        curr_htNewDisConnectedEsxServerDt = new Hashtable();
        curr_htNewNotResponseEsxServerDt = new Hashtable();
    }


    /**
     * Runs a first pass over the global VM table, then a pass over hosts, then the host diff, and
     * finally adds the measure list and stores the snapshots; each step reads what the one before
     * it filled.
     */
    public void computeMeasures(Hashtable readings) {
        Hashtable hstVCEsxHosts = null;
        Hashtable hstVCVmDetails = null;

        // Returning here leaves the previous call's curr_ and prev_ data in place.
        available = isDataCollected();
        if (!available) return;

        //hstVCEsxHosts maps host names to hashtables holding
        //hoststatus,hostdnsname,hostip and hostvmdetails

        hstVCEsxHosts = getAllVCEsxHostDetails();

        //hstVCVmDetails holds per-VM hashtables with the name and the
        //TemplateVm,OrphanedVm,ConnectedVm,DisconnectedVm,InvalidVm and InaccessibleVm flags

        hstVCVmDetails = getAllVCVmDetails();

        //resetting VC host details
        curr_htTotalEsxServerDt = new Hashtable();

        curr_htConnectedEsxServerDt = new Hashtable();

        curr_htDisConnectedEsxServerDt = new Hashtable();

        curr_htNotResponseEsxServerDt = new Hashtable();

        // The new-host tables must start empty because the diff below only adds to them and never
        // removes.
        curr_htNewTotalEsxServerDt = new Hashtable();

        curr_htNewRemovedEsxServerDt = new Hashtable();

        curr_htNewConnectedEsxServerDt = new Hashtable();

        curr_htNewDisConnectedEsxServerDt = new Hashtable();

        curr_htNewNotResponseEsxServerDt = new Hashtable();

        //Resetting virtual machine information
        curr_VmDetails = new Vector();

        curr_TemplateDetails = new Vector();

        curr_OrphandDetails = new Vector();

        curr_disconnectedVmDetails = new Vector();

        curr_invalidVmDetails = new Vector();

        curr_inaccessVmDetails = new Vector();


        //virtual machine related measure declarations

        //measures related to VMs
        double vmCount = -5;
        double templateVms = -5;
        double orphdVms = -5;
        double disconnectedVms = -5;
        double invalidVms = -5;
        double inaccessibleVms = -5;


        //Populate temporary arrays containing template, connected, disconnected, invalid, orphaned and inaccessible VMs
        Vector connectedVmArr = new Vector();
        //Stores only disconnected VMs
        Vector discontdVmArr = new Vector();
        //Stores all templates
        Vector templateVmArr = new Vector();
        //Stores all orphaned VMs
        Vector orphandVmArr = new Vector();
        //Stores Invalid VMs
        Vector invalidVmArr = new Vector();
        //Stores Inaccessible VMs
        Vector inAccessibleVmArr = new Vector();


        // First pass: each VM name goes into at most one temporary vector, which the host pass
        // then checks by name.
        if (hstVCVmDetails != null && hstVCVmDetails.size() > 0) {
            Enumeration objSet = hstVCVmDetails.keys();
            while (objSet.hasMoreElements()) {
                //Hashtable for vm details
                Hashtable htVmIp = (Hashtable) hstVCVmDetails.get((String) objSet.nextElement());
                // Entries without a table or a "name" are skipped and take no part in the host
                // pass.
                if (htVmIp == null) {
                    continue;
                }

                String vmName = (String) htVmIp.get("name");
                if (vmName == null) continue;

                // A flag missing from the table stays false. When several flags are true, the
                // chain below files the name only under the first of template, orphaned,
                // connected, disconnected, invalid, inaccessible, so a VM flagged both orphaned
                // and disconnected goes only to orphandVmArr.
                boolean isTemplate = false, isOrphaned = false, isConnected = false,
                        isDisconnected = false, isInvalid = false, isInaccessible = false;

                //is vm template
                Boolean flag = (Boolean) htVmIp.get("TemplateVm");
                if (flag != null) {
                    isTemplate = flag.booleanValue();
                }

                //is vm orphaned
                flag = (Boolean) htVmIp.get("OrphanedVm");
                if (flag != null) {
                    isOrphaned = flag.booleanValue();
                }

                //is connected vm
                flag = (Boolean) htVmIp.get("ConnectedVm");
                if (flag != null) {
                    isConnected = flag.booleanValue();
                }

                //is disconnected
                flag = (Boolean) htVmIp.get("DisconnectedVm");
                if (flag != null) {
                    isDisconnected = flag.booleanValue();
                }

                //is invalid
                flag = (Boolean) htVmIp.get("InvalidVm");
                if (flag != null) {
                    isInvalid = flag.booleanValue();
                }

                //is inaccessible vm
                flag = (Boolean) htVmIp.get("InaccessibleVm");
                if (flag != null) {
                    isInaccessible = flag.booleanValue();
                }

                //Add the vm into the appropriate vector
                if (isTemplate)
                    templateVmArr.add(vmName);
                else if (isOrphaned)
                    orphandVmArr.add(vmName);
                else if (isConnected)
                    connectedVmArr.add(vmName);
                else if (isDisconnected)
                    discontdVmArr.add(vmName);
                else if (isInvalid)
                    invalidVmArr.add(vmName);
                else if (isInaccessible)
                    inAccessibleVmArr.add(vmName);
            }
        }

        //Generic measures on hosts details
        double totalhosts = -5;
        double connectedhosts = -5;
        double disconnedhosts = -5;
        double notRespondingHosts = -5;

        //Calc of NEW measures
        double totalnewhosts = -5;
        double removedhosts = -5;
        double newconnhosts = -5;
        double newdisconhosts = -5;
        double newnotreshosts = -5;

        // With no hosts, every measure is 0; the new-host values are still overwritten below by
        // the firstTime branch, so a first call gives -5 for them.
        if (hstVCEsxHosts == null || hstVCEsxHosts.size() <= 0) {
            totalhosts = 0;
            connectedhosts = 0;
            disconnedhosts = 0;
            notRespondingHosts = 0;
            totalnewhosts = 0;
            removedhosts = 0;
            newconnhosts = 0;
            newdisconhosts = 0;
            newnotreshosts = 0;
            vmCount = 0;
            templateVms = 0;
            orphdVms = 0;
            disconnectedVms = 0;
            invalidVms = 0;
            inaccessibleVms = 0;
        } else {
            totalhosts = 0;
            connectedhosts = 0;
            disconnedhosts = 0;
            notRespondingHosts = 0;
            Enumeration phyHostsEnum = hstVCEsxHosts.keys();
            while (phyHostsEnum.hasMoreElements()) {
                //physical hosts details
                String hostName = (String) phyHostsEnum.nextElement();
                Hashtable vmHashtable = (Hashtable) hstVCEsxHosts.get(hostName);
                //vmHashtable contains hoststatus,hostdnsname,hostip and hostvmdetails
                if (vmHashtable == null || vmHashtable.size() == 0) continue;
                String hostStatus = (String) vmHashtable.get("hoststatus");
                String hostDnsName = (String) vmHashtable.get("hostdnsname");
                String hostIP = (String) vmHashtable.get("hostip");
                Hashtable vmDetails = (Hashtable) vmHashtable.get("hostvmdetails");

                // A missing DNS name becomes "-", so it shows up as "-" in VM entries and host
                // keys.
                if (hostDnsName == null || hostDnsName.length() == 0) hostDnsName = "-";
                //collection of virtual machine details begins

                if (vmDetails != null && vmDetails.size() > 0) {
                    Enumeration vmSetEnum = vmDetails.keys();
                    while (vmSetEnum.hasMoreElements()) {
                        String vmName = (String) vmSetEnum.nextElement();
                        if (vmName == null) continue;
                        // Hashtable for vms information
                        Hashtable vmInfo = (Hashtable) vmDetails.get(vmName);
                        //vm is connected,template,orphaned,disconnected,inaccessible or invalid. By default all false, until set to true
                        boolean connectedvm = false, templatevm = false,
                                orphandvm = false, inaccessiblevm = false,
                                invalidvm = false, disconnectedvm = false;
                        // With no per-host info every flag stays false, so only the first-pass
                        // lists can classify the VM.
                        if (vmInfo != null && vmInfo.size() > 0) {
                            //is vm connected
                            Boolean flag = (Boolean) vmInfo.get("ConnectedVm");
                            if (flag != null) connectedvm = flag.booleanValue();
                            //is vm template
                            flag = (Boolean) vmInfo.get("TemplateVm");
                            if (flag != null) templatevm = flag.booleanValue();
                            //is vm orphaned
                            flag = (Boolean) vmInfo.get("OrphanedVm");
                            if (flag != null) orphandvm = flag.booleanValue();
                            //is vm Inaccessible
                            flag = (Boolean) vmInfo.get("InaccessibleVm");
                            if (flag != null) inaccessiblevm = flag.booleanValue();
                            //is vm invalid
                            flag = (Boolean) vmInfo.get("InvalidVm");
                            if (flag != null) invalidvm = flag.booleanValue();
                            //is vm disconnected
                            flag = (Boolean) vmInfo.get("DisconnectedVm");
                            if (flag != null) disconnectedvm = flag.booleanValue();
                        }

                        //consolidate all virtual machines from template, connected, disconnected, orphanedinaccessible or invalid categories
                        //Calculate Template vms, orphaned vms, connected vm, disconnected vm, invalid vm and inaccessible vm
                        if ((templateVmArr != null && templateVmArr.contains(vmName)) || templatevm == true) {
                            //template vm detected
                            String tempvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_TemplateDetails.add(tempvm);
                        } else if ((orphandVmArr != null && orphandVmArr.contains(vmName)) || orphandvm == true) {
                            //orphaned vm detected
                            String orphvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_OrphandDetails.add(orphvm);
                        } else if ((discontdVmArr != null && discontdVmArr.contains(vmName)) || disconnectedvm == true) {
                            //disconnected vm detected
                            String discdvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_disconnectedVmDetails.add(discdvm);
                        } else if ((invalidVmArr != null && invalidVmArr.contains(vmName)) || invalidvm == true) {
                            //invalid vm detected
                            String ivmvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_invalidVmDetails.add(ivmvm);
                        } else if ((inAccessibleVmArr != null && inAccessibleVmArr.contains(vmName)) || inaccessiblevm == true) {
                            //inaccessible vm detected
                            String inaccessvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_inaccessVmDetails.add(inaccessvm);
                        }
                        //every virtual machine that is not a template is counted
                        if ((templateVmArr != null && !templateVmArr.contains(vmName)) || templateVmArr == null) {
                            // Only the first pass's template list decides this, so a VM whose
                            // per-host TemplateVm flag is set but whose name was not filed as a
                            // template goes into both curr_TemplateDetails and curr_VmDetails. A
                            // VM listed under two hosts is added once for each.
                            String tempvm = vmName + "#~#" + hostDnsName + "#~#" + hostIP;
                            curr_VmDetails.add(tempvm);
                        }
                    }
                    //end of vm details collection
                }
                // Counted for every host with details, whatever its status; a status outside the
                // three matched below adds only to this total.
                totalhosts++;
                // Appending the host name keeps two hosts with the same DNS name, or both "-",
                // apart, e.g. "-#~#esx1" and "-#~#esx2".
                hostDnsName = hostDnsName + "#~#" + hostName;
                // Hashtable refuses null values, so a host without a "hostip" entry makes this put
                // throw NullPointerException.
                curr_htTotalEsxServerDt.put(hostDnsName, hostIP);
                //collect connected, disconnected and not-responding server details

                if (hostStatus != null) {
                    // Status matching ignores case, and not-responding hosts are accepted in both
                    // the "notResponding" and "NOT_RESPONDING" spellings.
                    if (hostStatus.equalsIgnoreCase("connected")) {
                        connectedhosts++;
                        curr_htConnectedEsxServerDt.put(hostDnsName, hostIP);
                    } else if (hostStatus.equalsIgnoreCase("disconnected")) {
                        disconnedhosts++;
                        curr_htDisConnectedEsxServerDt.put(hostDnsName, hostIP);
                    } else if (hostStatus.equalsIgnoreCase("notResponding") || hostStatus.equalsIgnoreCase("NOT_RESPONDING")) {
                        notRespondingHosts++;
                        curr_htNotResponseEsxServerDt.put(hostDnsName, hostIP);
                    }
                }
            }
        }
        // There are no prev_ snapshots to compare with yet, so the five new-host measures are
        // reported as -5 on this call only.
        if (this.firstTime) {
            totalnewhosts = -5;
            removedhosts = -5;
            newconnhosts = -5;
            newdisconhosts = -5;
            newnotreshosts = -5;
            this.firstTime = false;
        } else {
            // Later calls start from 0, so a run with no changes reports zeros rather than -5.
            totalnewhosts = 0;
            removedhosts = 0;
            newconnhosts = 0;
            newdisconhosts = 0;
            newnotreshosts = 0;
            // Hosts are compared only when the total count changed. Swapping one host for another,
            // prev {A,B} to curr {A,C}, gives 0 new and 0 removed.
            if (this.curr_htTotalEsxServerDt != null &&
                    this.prev_htTotalEsxServerDt != null &&
                    this.curr_htTotalEsxServerDt.size() != this.prev_htTotalEsxServerDt.size()) {
                Enumeration e1 = this.curr_htTotalEsxServerDt.keys();

                while (e1.hasMoreElements()) {
                    String hostName = (String) e1.nextElement();

                    String hostIP = (String) this.curr_htTotalEsxServerDt.get(hostName);

                    // Example: prev {A,C}, curr {A,B,D} counts B and D as new (totalnewhosts = 2).
                    if (!this.prev_htTotalEsxServerDt.containsKey(hostName)) {
                        totalnewhosts++;
                        this.curr_htNewTotalEsxServerDt.put(hostName, hostIP);
                    }
                }


                // Removed hosts are searched only when the table shrank. With prev {A,B,C} and
                // curr {A,D}, B and C count as removed (2) and D as new (1). With prev {A,C} and
                // curr {A,B,D}, C is not reported as removed.
                if (this.prev_htTotalEsxServerDt.size() > this.curr_htTotalEsxServerDt.size()) {
                    e1 = this.prev_htTotalEsxServerDt.keys();

                    while (e1.hasMoreElements()) {
                        String hostName = (String) e1.nextElement();

                        String hostIP = (String) this.prev_htTotalEsxServerDt.get(hostName);

                        if (!this.curr_htTotalEsxServerDt.containsKey(hostName)) {
                            removedhosts++;
                            this.curr_htNewRemovedEsxServerDt.put(hostName, hostIP);
                        }
                    }

                }
            }


            // The connected, disconnected and not-responding tables follow the same size-gated
            // check but only count additions; hosts that left a state are not reported.
            if (this.curr_htConnectedEsxServerDt != null &&
                    this.prev_htConnectedEsxServerDt != null &&
                    this.curr_htConnectedEsxServerDt.size() != this.prev_htConnectedEsxServerDt.size()) {
                Enumeration e1 = this.curr_htConnectedEsxServerDt.keys();

                while (e1.hasMoreElements()) {
                    String hostName = (String) e1.nextElement();

                    String hostIP = (String) this.curr_htConnectedEsxServerDt.get(hostName);

                    if (!this.prev_htConnectedEsxServerDt.containsKey(hostName)) {
                        newconnhosts++;
                        this.curr_htNewConnectedEsxServerDt.put(hostName, hostIP);
                    }
                }
            }


            if (this.curr_htDisConnectedEsxServerDt != null &&
                    this.prev_htDisConnectedEsxServerDt != null &&
                    this.curr_htDisConnectedEsxServerDt.size() != this.prev_htDisConnectedEsxServerDt.size()) {
                Enumeration e1 = this.curr_htDisConnectedEsxServerDt.keys();

                while (e1.hasMoreElements()) {
                    String hostName = (String) e1.nextElement();

                    String hostIP = (String) this.curr_htDisConnectedEsxServerDt.get(hostName);

                    if (!this.prev_htDisConnectedEsxServerDt.containsKey(hostName)) {
                        newdisconhosts++;
                        this.curr_htNewDisConnectedEsxServerDt.put(hostName, hostIP);
                    }
                }
            }

            if (this.curr_htNotResponseEsxServerDt != null &&
                    this.prev_htNotResponseEsxServerDt != null &&
                    this.curr_htNotResponseEsxServerDt.size() != this.prev_htNotResponseEsxServerDt.size()) {
                Enumeration e1 = this.curr_htNotResponseEsxServerDt.keys();

                while (e1.hasMoreElements()) {
                    String hostName = (String) e1.nextElement();

                    String hostIP = (String) this.curr_htNotResponseEsxServerDt.get(hostName);

                    if (!this.prev_htNotResponseEsxServerDt.containsKey(hostName)) {
                        newnotreshosts++;
                        this.curr_htNewNotResponseEsxServerDt.put(hostName, hostIP);
                    }
                }
            }

        }

        // Fixed order: total, new, removed, connected, new connected, disconnected, new
        // disconnected, not responding, new not responding, then the six VM measures.
        ArrayList arrlst = new ArrayList(measureCount);

        arrlst.add(new Double(totalhosts));
        arrlst.add(new Double(totalnewhosts));
        arrlst.add(new Double(removedhosts));
        arrlst.add(new Double(connectedhosts));
        arrlst.add(new Double(newconnhosts));
        arrlst.add(new Double(disconnedhosts));
        arrlst.add(new Double(newdisconhosts));
        arrlst.add(new Double(notRespondingHosts));
        arrlst.add(new Double(newnotreshosts));

        //Populate virtual machine detail measures
        if (measureCount >= 15) {
            // The vectors are never null here, so each VM measure takes its vector's size in place
            // of the initial -5.
            if (curr_VmDetails != null) vmCount = curr_VmDetails.size();
            if (curr_TemplateDetails != null) templateVms = curr_TemplateDetails.size();
            if (curr_OrphandDetails != null) orphdVms = curr_OrphandDetails.size();
            if (curr_disconnectedVmDetails != null)
                disconnectedVms = curr_disconnectedVmDetails.size();
            if (curr_invalidVmDetails != null) invalidVms = curr_invalidVmDetails.size();
            if (curr_inaccessVmDetails != null) inaccessibleVms = curr_inaccessVmDetails.size();
            arrlst.add(new Double(vmCount));
            arrlst.add(new Double(templateVms));
            arrlst.add(new Double(orphdVms));
            arrlst.add(new Double(disconnectedVms));
            arrlst.add(new Double(invalidVms));
            arrlst.add(new Double(inaccessibleVms));
        }
        // Adds the list as built: nine values, or fifteen when measureCount is at least 15.
        addNewMeasure(arrlst);
        // Snapshots are taken only after the diff above has read the old ones; clone gives shallow
        // copies of the tables.
        this.prev_htTotalEsxServerDt = (Hashtable) this.curr_htTotalEsxServerDt.clone();
        this.prev_htConnectedEsxServerDt = (Hashtable) this.curr_htConnectedEsxServerDt.clone();
        this.prev_htDisConnectedEsxServerDt = (Hashtable) this.curr_htDisConnectedEsxServerDt.clone();
        this.prev_htNotResponseEsxServerDt = (Hashtable) this.curr_htNotResponseEsxServerDt.clone();
    }
}
