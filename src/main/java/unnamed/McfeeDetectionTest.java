/*
 * Polls 34 numeric SNMP values each cycle and reports how much each one changed since the previous
 * cycle, not the raw readings. The constructor reads the SNMP settings from the command line. Each
 * computeMeasures call reads every OID through getMeasure, then subtracts the last cycle's
 * readings position by position and hands the 34 results to addNewMeasure. The raw readings are
 * kept in preList for the next cycle. The value -5 is the shared failure marker: getMeasure
 * returns it when a reading fails, and any position that holds it on either side is reported as
 * -5. The first cycle has nothing to compare against, so it reports -5 everywhere.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Relies on the superclass for the SNMP call (runSnmpCmdForOid), the lhs and rhs response arrays,
 * logging, the entity name and addNewMeasure. This class only chooses the OIDs and turns readings
 * into deltas.
 */
public class McfeeDetectionTest extends EgSnmpGenericTest {
    /**
     * Must equal the number of OIDs read and the number of list entries built in computeMeasures.
     * It sets the length of the first-cycle placeholder row and the bound of the masking loop, and
     * that loop indexes both lists up to this count.
     */
    private static final int Mcafee_Detection_MEASURE_COUNT = 34;
    /**
     * Raw readings from the current cycle, in the fixed OID order used throughout computeMeasures.
     */
    private ArrayList curList = new ArrayList();
    /**
     * Raw readings from the last cycle that finished without an exception. It starts empty, which
     * is what makes the first call take the placeholder branch.
     */
    private ArrayList preList = new ArrayList();

    /**
     * Command-line parsing is left to the superclass. The SNMP port, version and community are
     * then looked up by name and stored in inherited fields that the SNMP call uses.
     */
    public McfeeDetectionTest(String cmdLine[]) {
        super(cmdLine);
        // Declares up front that each reported row has 34 values, the same count that both
        // branches of computeMeasures emit.
        setMeasureCount(Mcafee_Detection_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    /**
     * Builds a fixed argument array and runs a single cycle. A fresh instance has an empty
     * preList, so this one call only reaches the first-cycle branch and reports 34 placeholder
     * values of -5, with no deltas.
     */
    public static void main(String args[]) {

        String argv[] = {
                "-host", "192.168.8.247", "-port", "NULL",
                "snmpPort", "161",
                "snmpversion", "v1", "snmpCommunity", "public"
        };

        // A new instance each run, so no earlier readings carry over into this test.
        McfeeDetectionTest McfeeDetectionTest = new McfeeDetectionTest(argv);

        // Passes an empty Hashtable. computeMeasures does not read this argument.
        McfeeDetectionTest.computeMeasures(new Hashtable());

    }

    // *****************************************************************************
// * Compute Measures
    // *****************************************************************************
    public void computeMeasures(Hashtable hashtable) {
        // Any exception thrown in this block ends the cycle at the catch. Then no row is reported
        // and preList is not replaced, so the next cycle compares against the older sample.
        try {
            double mcfeedetect_mcfeedetecttmpcpuusage;
            double mcfeedetect_mcfeedetecttmpramkullanimkb;
            double mcfeedetect_mcfeedetecttmpramkullanimyu;
            double mcfeedetect_mcfeedetecttmptoplamrambytefree;
            double mcfeedetect_mcfeedetecttmptoplamrambytefreetmp;
            double mcfeedetect_mcfeedetecttmptoplamrambyteused;
            double mcfeedetect_mcfeedetecttmptoplamrambyteusedtmp;
            double mcfeedetect_AntispywareFileHash;
            double mcfeedetect_AntispywareFileHashtmp;
            double mcfeedetect_AntispywareFileHashfirstdetection;
            double mcfeedetect_AntispywareFileHashlastdetection;
            double mcfeedetect_AntispywareFileHashhostcount;
            double mcfeedetect_FileHashFileHash;
            double mcfeedetect_FileHashFileHashtmp;
            double mcfeedetect_FileHashFileHashfirstdetection;
            double mcfeedetect_FileHashFileHashlastdetection;
            double mcfeedetect_FileHashFileHashhostcount;
            double mcfeedetect_HostIPAddress;
            double mcfeedetect_HostIPAddresstmp;
            double mcfeedetect_HostOSAddress;
            double mcfeedetect_HostOSAddresstmp;
            double mcfeedetect_NetworkHostIPAddress;
            double mcfeedetect_NetworkHostIPAddresstmp;
            double mcfeedetect_NetworkHostIPmac;
            double mcfeedetect_NetworkHostIPmactmp;
            double mcfeedetect_NetworkHostCountmac;
            double mcfeedetect_NetworkHostCounttmp;
            double mcfeedetect_VirusScanHash;
            double mcfeedetect_VirusScanHashtmp;
            double mcfeedetect_VirusScanHashfirstdetection;
            double mcfeedetect_VirusScanHashlastdetection;
            double mcfeedetect_VirusScanHashhostcount;
            double mcfeedetect_VirusScanHashhostcount1;
            double mcfeedetect_VirusScanHashhostcount2;

            // Each call is a separate SNMP request, made in this fixed order. The list position of
            // a reading, not its variable name, is what lines it up with the previous cycle, so
            // adding or reordering OIDs means changing curList, the unpacking, the subtraction,
            // the output list and the count together.
            mcfeedetect_mcfeedetecttmpcpuusage = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.1");
            mcfeedetect_mcfeedetecttmpramkullanimkb = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.2");
            mcfeedetect_mcfeedetecttmpramkullanimyu = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.3");
            mcfeedetect_mcfeedetecttmptoplamrambytefree = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.4");
            mcfeedetect_mcfeedetecttmptoplamrambytefreetmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.5");
            mcfeedetect_mcfeedetecttmptoplamrambyteused = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.6");
            mcfeedetect_mcfeedetecttmptoplamrambyteusedtmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.7");
            mcfeedetect_AntispywareFileHash = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.8");
            mcfeedetect_AntispywareFileHashtmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.9");
            mcfeedetect_AntispywareFileHashfirstdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.10");
            mcfeedetect_AntispywareFileHashlastdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.11");
            mcfeedetect_AntispywareFileHashhostcount = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.12");
            mcfeedetect_FileHashFileHash = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.13");
            mcfeedetect_FileHashFileHashtmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.14");
            mcfeedetect_FileHashFileHashfirstdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.15");
            mcfeedetect_FileHashFileHashlastdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.16");
            mcfeedetect_FileHashFileHashhostcount = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.17");
            mcfeedetect_HostIPAddress = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.18");
            mcfeedetect_HostIPAddresstmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.19");
            mcfeedetect_HostOSAddress = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.20");
            mcfeedetect_HostOSAddresstmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.21");
            mcfeedetect_NetworkHostIPAddress = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.22");
            mcfeedetect_NetworkHostIPAddresstmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.23");
            mcfeedetect_NetworkHostIPmac = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.24");
            // The OID suffixes are not contiguous here. This position reads .27 after .24, so list
            // index 24 corresponds to that OID and not to the next number in sequence.
            mcfeedetect_NetworkHostIPmactmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.27");
            mcfeedetect_NetworkHostCountmac = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.28");
            // Some reads target deeper sub-identifiers under an earlier suffix, such as .28.1.1
            // under .28. They are still separate positions in the list.
            mcfeedetect_NetworkHostCounttmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.28.1.1");
            mcfeedetect_VirusScanHash = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.28.1.2");
            mcfeedetect_VirusScanHashtmp = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.29");
            mcfeedetect_VirusScanHashfirstdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.29.1.1");
            mcfeedetect_VirusScanHashlastdetection = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.29.1.2");
            mcfeedetect_VirusScanHashhostcount = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.30");
            mcfeedetect_VirusScanHashhostcount1 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.30.1.1");
            mcfeedetect_VirusScanHashhostcount2 = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.30.1.2");

            // A new list each cycle matters because preList still refers to the previous curList
            // object. Clearing and refilling that object instead would make both lists identical,
            // and every delta would come out as 0 or -5.
            curList = new ArrayList();
            curList.add(new Double(mcfeedetect_mcfeedetecttmpcpuusage));
            curList.add(new Double(mcfeedetect_mcfeedetecttmpramkullanimkb));
            curList.add(new Double(mcfeedetect_mcfeedetecttmpramkullanimyu));
            curList.add(new Double(mcfeedetect_mcfeedetecttmptoplamrambytefree));
            curList.add(new Double(mcfeedetect_mcfeedetecttmptoplamrambytefreetmp));
            curList.add(new Double(mcfeedetect_mcfeedetecttmptoplamrambyteused));
            curList.add(new Double(mcfeedetect_mcfeedetecttmptoplamrambyteusedtmp));
            curList.add(new Double(mcfeedetect_AntispywareFileHash));
            curList.add(new Double(mcfeedetect_AntispywareFileHashtmp));
            curList.add(new Double(mcfeedetect_AntispywareFileHashfirstdetection));
            curList.add(new Double(mcfeedetect_AntispywareFileHashlastdetection));
            curList.add(new Double(mcfeedetect_AntispywareFileHashhostcount));
            curList.add(new Double(mcfeedetect_FileHashFileHash));
            curList.add(new Double(mcfeedetect_FileHashFileHashtmp));
            curList.add(new Double(mcfeedetect_FileHashFileHashfirstdetection));
            curList.add(new Double(mcfeedetect_FileHashFileHashlastdetection));
            curList.add(new Double(mcfeedetect_FileHashFileHashhostcount));
            curList.add(new Double(mcfeedetect_HostIPAddress));
            curList.add(new Double(mcfeedetect_HostIPAddresstmp));
            curList.add(new Double(mcfeedetect_HostOSAddress));
            curList.add(new Double(mcfeedetect_HostOSAddresstmp));
            curList.add(new Double(mcfeedetect_NetworkHostIPAddress));
            curList.add(new Double(mcfeedetect_NetworkHostIPAddresstmp));
            curList.add(new Double(mcfeedetect_NetworkHostIPmac));
            curList.add(new Double(mcfeedetect_NetworkHostIPmactmp));
            curList.add(new Double(mcfeedetect_NetworkHostCountmac));
            curList.add(new Double(mcfeedetect_NetworkHostCounttmp));
            curList.add(new Double(mcfeedetect_VirusScanHash));
            curList.add(new Double(mcfeedetect_VirusScanHashtmp));
            curList.add(new Double(mcfeedetect_VirusScanHashfirstdetection));
            curList.add(new Double(mcfeedetect_VirusScanHashlastdetection));
            curList.add(new Double(mcfeedetect_VirusScanHashhostcount));
            curList.add(new Double(mcfeedetect_VirusScanHashhostcount1));
            curList.add(new Double(mcfeedetect_VirusScanHashhostcount2));


            if (curList == null || curList.size() <= 0) return;


            // preList is empty only until the first cycle that reaches the assignment at the end
            // of the try block. After that this branch is skipped for as long as the instance
            // lives.
            if (preList == null || preList.size() <= 0) {
                // first poll: no previous sample to diff against yet
                ArrayList dummyList = new ArrayList();
                // A full row of 34 values is emitted even though no deltas exist yet, so each
                // cycle reports the same number of measures as setMeasureCount declared.
                for (int ix = 0; ix < Mcafee_Detection_MEASURE_COUNT; ix++) {
                    dummyList.add(new Double(-5.0));
                }
                // The first cycle still reports a row, made only of failure markers. The real
                // readings are kept by the assignment after this if/else.
                addNewMeasure(dummyList);
            } else {

                // Index n here is the nth OID read above. The casts rely on every entry being a
                // Double, which holds because only Double objects are added.
                double cpu_usage_cur = ((Double) curList.get(0)).doubleValue();
                double ram_usage_kb_cur = ((Double) curList.get(1)).doubleValue();
                double ram_usage_percent_cur = ((Double) curList.get(2)).doubleValue();
                double ram_free_cur = ((Double) curList.get(3)).doubleValue();
                double ram_free_tmp_cur = ((Double) curList.get(4)).doubleValue();
                double ram_used_cur = ((Double) curList.get(5)).doubleValue();
                double ram_used_tmp_cur = ((Double) curList.get(6)).doubleValue();
                double atsf_cur = ((Double) curList.get(7)).doubleValue();
                double atsf_tmp_cur = ((Double) curList.get(8)).doubleValue();
                double atsf_fd_cur = ((Double) curList.get(9)).doubleValue();
                double atsf_ld_cur = ((Double) curList.get(10)).doubleValue();
                double atsf_hc_cur = ((Double) curList.get(11)).doubleValue();
                double fhf_cur = ((Double) curList.get(12)).doubleValue();
                double fhf_tmp_cur = ((Double) curList.get(13)).doubleValue();
                double fhf_fd_cur = ((Double) curList.get(14)).doubleValue();
                double fhf_ld_cur = ((Double) curList.get(15)).doubleValue();
                double fhf_hc_cur = ((Double) curList.get(16)).doubleValue();
                double hip_cur = ((Double) curList.get(17)).doubleValue();
                double hip_tmp_cur = ((Double) curList.get(18)).doubleValue();
                double hos_cur = ((Double) curList.get(19)).doubleValue();
                double hos_tmp_cur = ((Double) curList.get(20)).doubleValue();
                double nhip_cur = ((Double) curList.get(21)).doubleValue();
                double nhip_tmp_cur = ((Double) curList.get(22)).doubleValue();
                double nhi_mac_cur = ((Double) curList.get(23)).doubleValue();
                double nhi_mac_tmp_cur = ((Double) curList.get(24)).doubleValue();
                double nhc_mac_cur = ((Double) curList.get(25)).doubleValue();
                double nhc_mac_tmp_cur = ((Double) curList.get(26)).doubleValue();
                double vsh_cur = ((Double) curList.get(27)).doubleValue();
                double vsh_tmp_cur = ((Double) curList.get(28)).doubleValue();
                double vshfd_cur = ((Double) curList.get(29)).doubleValue();
                double vshld_cur = ((Double) curList.get(30)).doubleValue();
                double vshhc_cur = ((Double) curList.get(31)).doubleValue();
                double vshhc1_cur = ((Double) curList.get(32)).doubleValue();
                double vshhc2_cur = ((Double) curList.get(33)).doubleValue();

                // preList has the same 34-position layout as curList, since it is a curList from
                // an earlier cycle.
                double cpu_usage_pre = ((Double) preList.get(0)).doubleValue();
                double ram_usage_kb_pre = ((Double) preList.get(1)).doubleValue();
                double ram_usage_percent_pre = ((Double) preList.get(2)).doubleValue();
                double ram_free_pre = ((Double) preList.get(3)).doubleValue();
                double ram_free_tmp_pre = ((Double) preList.get(4)).doubleValue();
                double ram_used_pre = ((Double) preList.get(5)).doubleValue();
                double ram_used_tmp_pre = ((Double) preList.get(6)).doubleValue();
                double atsf_pre = ((Double) preList.get(7)).doubleValue();
                double atsf_tmp_pre = ((Double) preList.get(8)).doubleValue();
                double atsf_fd_pre = ((Double) preList.get(9)).doubleValue();
                double atsf_ld_pre = ((Double) preList.get(10)).doubleValue();
                double atsf_hc_pre = ((Double) preList.get(11)).doubleValue();
                double fhf_pre = ((Double) preList.get(12)).doubleValue();
                double fhf_tmp_pre = ((Double) preList.get(13)).doubleValue();
                double fhf_fd_pre = ((Double) preList.get(14)).doubleValue();
                double fhf_ld_pre = ((Double) preList.get(15)).doubleValue();
                double fhf_hc_pre = ((Double) preList.get(16)).doubleValue();
                double hip_pre = ((Double) preList.get(17)).doubleValue();
                double hip_tmp_pre = ((Double) preList.get(18)).doubleValue();
                double hos_pre = ((Double) preList.get(19)).doubleValue();
                double hos_tmp_pre = ((Double) preList.get(20)).doubleValue();
                double nhip_pre = ((Double) preList.get(21)).doubleValue();
                double nhip_tmp_pre = ((Double) preList.get(22)).doubleValue();
                double nhi_mac_pre = ((Double) preList.get(23)).doubleValue();
                double nhi_mac_tmp_pre = ((Double) preList.get(24)).doubleValue();
                double nhc_mac_pre = ((Double) preList.get(25)).doubleValue();
                double nhc_mac_tmp_pre = ((Double) preList.get(26)).doubleValue();
                double vsh_pre = ((Double) preList.get(27)).doubleValue();
                double vsh_tmp_pre = ((Double) preList.get(28)).doubleValue();
                double vshfd_pre = ((Double) preList.get(29)).doubleValue();
                double vshld_pre = ((Double) preList.get(30)).doubleValue();
                double vshhc_pre = ((Double) preList.get(31)).doubleValue();
                double vshhc1_pre = ((Double) preList.get(32)).doubleValue();
                double vshhc2_pre = ((Double) preList.get(33)).doubleValue();


//				  Calculation of new measures 

                double a_cpu_usage = -5;
                double a_ram_usage_kb = -5;
                double a_ram_usage_percent = -5;
                double a_ram_free = -5;
                double a_ram_free_tmp = -5;
                double a_ram_used = -5;
                double a_ram_used_tmp = -5;
                double a_atsf = -5;
                double a_atsf_tmp = -5;
                double a_atsf_fd = -5;
                double a_atsf_ld = -5;
                double a_atsf_hc = -5;
                double a_fhf = -5;
                double a_fhf_tmp = -5;
                double a_fhf_fd = -5;
                double a_fhf_ld = -5;
                double a_fhf_hc = -5;
                double a_hip = -5;
                double a_hip_tmp = -5;
                double a_hos = -5;
                double a_hos_tmp = -5;

                double a_nhip = -5;
                double a_nhip_tmp = -5;
                double a_nhi_mac = -5;
                double a_nhi_mac_tmp = -5;
                double a_nhc_mac = -5;
                double a_nhc_mac_tmp = -5;
                double a_vsh = -5;
                double a_vsh_tmp = -5;
                double a_vshfd = -5;
                double a_vshld = -5;
                double a_vshhc = -5;
                double a_vshhc1 = -5;
                double a_vshhc2 = -5;

                // Each reported value is the change since the previous poll, not the reading
                // itself. For example, a current value of 120 and a previous value of 100 give 20,
                // and a reading that did not move gives 0. A -5 failure value on either side is
                // reported as -5 below.
                a_cpu_usage = cpu_usage_cur - cpu_usage_pre;
                // Deltas can be negative. For example, a value that drops from 500 to 450 between
                // cycles is reported as -50. Nothing here divides by the poll interval, so a delta
                // is a raw difference per cycle, not a rate.
                a_ram_usage_kb = ram_usage_kb_cur - ram_usage_kb_pre;
                a_ram_usage_percent = ram_usage_percent_cur - ram_usage_percent_pre;
                a_ram_free = ram_free_cur - ram_free_pre;
                a_ram_free_tmp = ram_free_tmp_cur - ram_free_tmp_pre;
                a_ram_used = ram_used_cur - ram_used_pre;
                a_ram_used_tmp = ram_used_tmp_cur - ram_used_tmp_pre;
                a_atsf = atsf_cur - atsf_pre;
                a_atsf_tmp = atsf_tmp_cur - atsf_tmp_pre;
                a_atsf_fd = atsf_fd_cur - atsf_fd_pre;
                a_atsf_ld = atsf_ld_cur - atsf_ld_pre;
                a_atsf_hc = atsf_hc_cur - atsf_hc_pre;
                a_fhf = fhf_cur - fhf_pre;
                a_fhf_tmp = fhf_tmp_cur - fhf_tmp_pre;
                a_fhf_fd = fhf_fd_cur - fhf_fd_pre;
                a_fhf_ld = fhf_ld_cur - fhf_ld_pre;
                a_fhf_hc = fhf_hc_cur - fhf_hc_pre;
                a_hip = hip_cur - hip_pre;
                a_hip_tmp = hip_tmp_cur - hip_tmp_pre;
                a_hos = hos_cur - hos_pre;
                a_hos_tmp = hos_tmp_cur - hos_tmp_pre;
                a_nhip = nhip_cur - nhip_pre;
                a_nhip_tmp = nhip_tmp_cur - nhip_tmp_pre;
                a_nhi_mac = nhi_mac_cur - nhi_mac_pre;
                a_nhi_mac_tmp = nhi_mac_tmp_cur - nhi_mac_tmp_pre;
                a_nhc_mac = nhc_mac_cur - nhc_mac_pre;
                a_nhc_mac_tmp = nhc_mac_tmp_cur - nhc_mac_tmp_pre;
                a_vsh = vsh_cur - vsh_pre;
                a_vsh_tmp = vsh_tmp_cur - vsh_tmp_pre;
                a_vshfd = vshfd_cur - vshfd_pre;
                a_vshld = vshld_cur - vshld_pre;
                a_vshhc = vshhc_cur - vshhc_pre;
                a_vshhc1 = vshhc1_cur - vshhc1_pre;
                a_vshhc2 = vshhc2_cur - vshhc2_pre;

                // Entries must be added in exactly the order of curList, because the loop below
                // masks them by position.
                ArrayList list = new ArrayList();

                list.add(new Double(a_cpu_usage));
                list.add(new Double(a_ram_usage_kb));
                list.add(new Double(a_ram_usage_percent));
                list.add(new Double(a_ram_free));
                list.add(new Double(a_ram_free_tmp));
                list.add(new Double(a_ram_used));
                list.add(new Double(a_ram_used_tmp));
                list.add(new Double(a_atsf));
                list.add(new Double(a_atsf_tmp));
                list.add(new Double(a_atsf_fd));
                list.add(new Double(a_atsf_ld));
                list.add(new Double(a_atsf_hc));
                list.add(new Double(a_fhf));
                list.add(new Double(a_fhf_tmp));
                list.add(new Double(a_fhf_fd));
                list.add(new Double(a_fhf_ld));
                list.add(new Double(a_fhf_hc));
                list.add(new Double(a_hip));
                list.add(new Double(a_hip_tmp));
                list.add(new Double(a_hos));
                list.add(new Double(a_hos_tmp));
                list.add(new Double(a_nhip));
                list.add(new Double(a_nhip_tmp));
                list.add(new Double(a_nhi_mac));
                list.add(new Double(a_nhi_mac_tmp));
                list.add(new Double(a_nhc_mac));
                list.add(new Double(a_nhc_mac_tmp));
                list.add(new Double(a_vsh));
                list.add(new Double(a_vsh_tmp));
                list.add(new Double(a_vshfd));
                list.add(new Double(a_vshld));
                list.add(new Double(a_vshhc));
                list.add(new Double(a_vshhc1));
                list.add(new Double(a_vshhc2));
                // The masking has to run after the subtraction. Without it, a current failure of
                // -5 against a previous reading of 40 would be reported as -45. A valid pair whose
                // difference is exactly -5, such as 95 against 100, also reports -5, the same
                // value as the marker.
                for (int ix = 0; ix < Mcafee_Detection_MEASURE_COUNT; ix++) {
                    if (((Double) curList.get(ix)).doubleValue() == -5 || ((Double) preList.get(ix)).doubleValue() == -5) {
                        list.set(ix, new Double(-5));
                    }
                }


                // Reports the 34 deltas for this cycle, in OID order.
                addNewMeasure(list);

            }

            // Stores the raw readings, including any -5 failures. If index 3 fails in cycle 2 it
            // holds -5 here, so cycle 3 also reports -5 for index 3 even if that read succeeds.
            // That position only returns to a real delta in cycle 4.
            preList = curList;

        } catch (Exception e) {
            // Logs with the entity name and the exception text, and does not rethrow. The caller
            // sees a cycle with no row rather than an error.
            logToErrorFile("Error:", entity + "Test error occur in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    // returns the last value of the SNMP response parsed as a number, -5 on failure
    public double getMeasure(String OID) {
        // Stays -5 unless a parse succeeds. That covers a failed SNMP call and a response with no
        // entries.
        double measure = -5.0;
        // When the command does not succeed, lhs and rhs are not read at all and the marker is
        // returned.
        if (runSnmpCmdForOid(OID) == true) {
            String scalarVal = "";
            // The loop is bounded by lhs.length but reads rhs, so rhs must have at least as many
            // entries. If it is shorter, the array access throws outside the inner try and ends
            // the whole cycle in computeMeasures' catch.
            for (int count = 0; count < lhs.length; count++) {
                scalarVal = rhs[count];
                try {
                    // Each pass overwrites measure, so a multi-entry response yields only its last
                    // entry. If an earlier entry fails to parse and the last one parses, the last
                    // value is returned.
                    measure = Double.parseDouble(scalarVal);
                } catch (Exception e) {
                    // A non-numeric or null entry resets the result to the marker. If it is the
                    // last entry, the caller gets -5 even when earlier entries were numeric.
                    measure = -5.0;
                    logToErrorFile("Error:", entity + "Test error occur in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Either a parsed reading or -5. computeMeasures treats -5 from here as a failed reading
        // when it builds the deltas.
        return measure;
    }
}
