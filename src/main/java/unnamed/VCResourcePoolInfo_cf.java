/*
 * Reports the configuration of each resource pool in each cluster, one measure row per pool, keyed
 * by cluster, pool and parent. computeMeasures fetches a Vector of six Hashtables and uses the
 * first three: htCpuvMS holds per-pool settings tables, while htCPUMS and htMEMVMS hold per-pool
 * Vectors. Entries three to five are merged into them when isClusterRps is "False". It then walks
 * htCpuvMS cluster by cluster, counting and naming each pool's Vector entries and appending twelve
 * settings from convertMeasures. The reservation and limit values depend on the flag read at the
 * start of each run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VCResourcePoolInfo_cf extends VCConfigBase {
    int measurecount = 19;

    /**
     * Replaces every occurrence of pattern in str by cutting the text after each match, and
     * returns str unchanged if any argument is null. Example: replace("#a#b", "#", "") appends ""
     * then "a", leaves "b" as the rest and returns "ab".
     */
    public String replace(String str, String pattern, String replace) {

        if (str == null || pattern == null || replace == null) {
            return str;
        }
        int s = 0;
        StringBuffer result = new StringBuffer();
        while (str.indexOf(pattern) > -1) {
            result.append(str.substring(s, str.indexOf(pattern)) + replace);
            str = str.substring(str.indexOf(pattern) + pattern.length(),
                    str.length());
        }
        if (str.length() > 0)
            result.append(str);

        return result.toString();
    }

    /**
     * Copied from EgMainAgent.vcClusterReservation at the start of every computeMeasures run; when
     * false, convertMeasures reports CPU and memory reservations and limits as "-".
     */
    boolean b_isToReportClusterReservation = false;

    public VCResourcePoolInfo_cf(String arg[]) {
        super(arg);
        setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hstmp) {
        Vector vtResult = new Vector();
        boolean bcollect = isDataCollected();
        b_isToReportClusterReservation = EgMainAgent.vcClusterReservation;

        // No collected data sets configError and stops; collected data with an empty or null
        // result Vector stops without setting it.
        if (bcollect == true) {
            vtResult = getClusterResourcePoolMeasures();
            if (vtResult == null || vtResult.size() == 0) {
                return;
            }
        } else {
            configError = true;
            return;
        }

        Hashtable htResult = new Hashtable();
        Hashtable htCPUResult = new Hashtable();
        Hashtable htMemResult = new Hashtable();
        Hashtable htCpuvMS = new Hashtable();       // 1
        Hashtable htCPUMS = new Hashtable();        // 2
        Hashtable htMEMVMS = new Hashtable();   //3

        Hashtable htCpuvMSMUltiple = new Hashtable(); // 4
        Hashtable htCPUMSMUltiple = new Hashtable();      //5
        Hashtable htMEMVMSMUltiple = new Hashtable();  //6

        // The result Vector must hold exactly six tables, else all three working tables stay empty
        // and the size check below sets configError. The same happens for an isClusterRps value
        // other than True or False, compared ignoring case.
        if (isClusterRps.equalsIgnoreCase("True")) {
            if (vtResult != null && vtResult.size() == 6) {
                htCpuvMS = (Hashtable) vtResult.get(0);
                htCPUMS = (Hashtable) vtResult.get(1);
                htMEMVMS = (Hashtable) vtResult.get(2);
            }
        } else if (isClusterRps.equalsIgnoreCase("False")) {
            if (vtResult != null && vtResult.size() == 6) {
                htCpuvMS = (Hashtable) vtResult.get(0);
                htCPUMS = (Hashtable) vtResult.get(1);
                htMEMVMS = (Hashtable) vtResult.get(2);
                htCpuvMSMUltiple = (Hashtable) vtResult.get(3);
                htCPUMSMUltiple = (Hashtable) vtResult.get(4);
                htMEMVMSMUltiple = (Hashtable) vtResult.get(5);
                // put everything in single table.
                htCpuvMS.putAll(htCpuvMSMUltiple);
                htCPUMS.putAll(htCPUMSMUltiple);
                htMEMVMS.putAll(htMEMVMSMUltiple);
            }
        }

        // All three tables must be non-null and non-empty, otherwise configError is set and
        // nothing is reported.
        if (htCpuvMS != null && htCPUMS != null && htMEMVMS != null) {
            if (htCpuvMS.size() > 0 && htCPUMS.size() > 0
                            && htMEMVMS.size() > 0) {
                // cpuvm objects
            } else {
                configError = true;
                return;
            }
        } else {
            configError = true;
            return;
        }

        String strClusterHashkey = "";
        int instancecount = 0;
        String strclusterkey = "";
        String strclusterName = "";
        String strrpsName = "";
        String strrpskey = "";
        String strpoolInstance = "";
        String strclustername = "";
        String[] arrstr = new String[2];

        // Clusters are driven by the keys of htCpuvMS; the same key is looked up in the other two
        // tables, and a cluster that is missing or empty in any of them gets no rows.
        Enumeration enumIntancename = htCpuvMS.keys();
        while (enumIntancename.hasMoreElements()) {
            strclusterkey = (String) enumIntancename.nextElement();
            arrstr = splitCluster(strclusterkey);
            if (arrstr != null && arrstr.length >= 2) {
                strclustername = arrstr[1];

                strClusterHashkey = arrstr[0];

                Hashtable htJCPUres = (Hashtable) htCpuvMS.get(strclusterkey);
                Hashtable htPCPUres = (Hashtable) htCPUMS.get(strclusterkey);
                Hashtable htPMemres = (Hashtable) htMEMVMS.get(strclusterkey);

                if (htJCPUres != null && htPCPUres != null && htPMemres != null) {
                    if (htJCPUres.size() > 0 && htPCPUres.size() > 0
                                    && htPMemres.size() > 0) {

                        //Child RPS objects

                        Enumeration enumer = htJCPUres.keys();

                        String CpuParams = "";
                        String MemParams = "";
                        String ParentParams = "";
                        String poolinstance = null;
                        Hashtable Childcpums = null;
                        // reset for each pool: a pool without its own settings is not reported
                        ArrayList arrlstMeasures = new ArrayList();
                        String poolParent = "";
                        String poolName = "";
                        String mappedParentRps = "";
                        String mappedChildRps = "";
                        String[] strposoolDet = new String[2];
                        // Each pool key of the settings table is also the key into the cluster's
                        // htCPUMS and htMEMVMS tables, whose Vectors may be absent.
                        while (enumer.hasMoreElements()) {
                            poolinstance = (String) enumer.nextElement();
                            Childcpums = (Hashtable) htJCPUres
                                            .get(poolinstance);
                            ArrayList arrlstTemp = new ArrayList();
                            Vector vtCPUMS = (Vector) htPCPUres
                                            .get(poolinstance);
                            Vector vtMemMS = (Vector) htPMemres
                                            .get(poolinstance);


                            // The key splits into pool name then parent; "resources" in either
                            // place, in any case, is shown as Root, and a pool with an empty name
                            // is skipped.
                            strposoolDet = splitRps(poolinstance);
                            if (strposoolDet != null && strposoolDet.length >= 2) {
                                poolName = strposoolDet[0];
                                poolParent = strposoolDet[1];

                                if (poolParent.equalsIgnoreCase("resources"))
                                    poolParent = "Root";
                                if (poolName.equalsIgnoreCase("resources"))
                                    poolName = "Root";

                                if (poolName.length() > 0) {
                                    String CpumsStr = "";
                                    String MemmsStr = "";

                                    // Example key: cluster hash key k, pool Pool1 and parent Root
                                    // give "k::Pool1::Root".
                                    strrpskey = strClusterHashkey + "::"
                                                    + poolName + "::"
                                                    + poolParent;

                                    int inCount = 0;
                                    int imemCount = 0;
                                    String strcpuCount = "";
                                    String strMemCount = "";
                                    if (vtCPUMS != null && vtCPUMS.size() > 0) {
                                        inCount = vtCPUMS.size();
                                    }
                                    if (vtMemMS != null && vtMemMS.size() > 0) {
                                        imemCount = vtMemMS.size();
                                    }
                                    // A null or empty Vector gives count "0" and names "-";
                                    // otherwise the Vector overload of splitRps joins the htCPUMS
                                    // entries and splitVms the htMEMVMS entries.
                                    strcpuCount = Integer.toString(inCount);
                                    strMemCount = Integer.toString(imemCount);


                                    if (vtCPUMS != null && inCount > 0)
                                        CpumsStr = splitRps(vtCPUMS);
                                    else
                                        CpumsStr = "-";
                                    if (vtMemMS != null && imemCount > 0)
                                        MemmsStr = splitVms(vtMemMS);
                                    else
                                        MemmsStr = "-";
                                    // Row layout: cluster name, pool name, htCPUMS count and
                                    // names, htMEMVMS count and names, followed by the twelve
                                    // settings appended below.
                                    arrlstTemp.add(strclustername);
                                    arrlstTemp.add(poolName);
                                    arrlstTemp.add(strcpuCount);
                                    arrlstTemp.add(CpumsStr);
                                    arrlstTemp.add(strMemCount);
                                    arrlstTemp.add(MemmsStr);
                                    arrlstMeasures = new ArrayList();
                                    if (Childcpums != null && Childcpums.size() > 0) {
                                        arrlstMeasures = convertMeasures(Childcpums);
                                    }
                                    if (arrlstMeasures != null && arrlstMeasures.size() > 0) {
                                        arrlstTemp.addAll(arrlstMeasures);
                                        // The two-argument addNewMeasure files this row under
                                        // strrpskey.
                                        addNewMeasure(strrpskey, arrlstTemp);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // This function splits rps into child rps and parent rps
    private String[] splitRps(String str) {
        // The first two "~" tokens, with '#' removed, become child and parent. Example:
        // "Pool1~resources" gives ["Pool1", "resources"]; with no tokens both slots stay null.
        StringTokenizer st = new StringTokenizer(str, "~");
        String[] parts = new String[2];
        String delimit = "";
        if (st.hasMoreTokens()) {
            parts[0] = replace(st.nextToken(), "#", "");

            parts[1] = replace(st.nextToken(), "#", "");
        }
        return parts;
    }

    /**
     * StringTokenizer treats each ':' as a delimiter, so "k::Prod" yields the two tokens k and
     * Prod. The array always has two slots, which stay null unless the key yields exactly two
     * tokens.
     */
    private String[] splitCluster(String cluster) {
        StringTokenizer st = new StringTokenizer(cluster, "::");
        String[] parts = new String[2];
        String str3 = "";
        if (st != null && st.countTokens() == 2) {
            parts[0] = st.nextToken();
            parts[1] = st.nextToken();
        }
        return parts;
    }

    /**
     * For each entry keeps the last "~" token with '#' removed and joins the results with commas.
     * Example: ["a~b", "c~d"] gives "b,d"; an empty Vector gives "".
     */
    private String splitRps(Vector mor) {
        String delimiter = null;
        String resultanttmp = "";

        if (mor != null && mor.size() > 0) {
            for (int i = 0; i < mor.size(); i++) {
                String moRef = (String) mor.get(i);
                StringTokenizer st = new StringTokenizer(moRef, "~");
                String name = "";
                while (st.hasMoreTokens()) {
                    name = replace(st.nextToken(), "#", "");
                }
                if (resultanttmp.length() == 0) {
                    resultanttmp = name;
                } else {
                    resultanttmp = resultanttmp + "," + name;
                }
            }
        }
        return resultanttmp;
    }

    /**
     * Same as the Vector overload of splitRps but keeps the first "~" token, so ["a~b", "c~d"]
     * gives "a,c".
     */
    private String splitVms(Vector mor) {
        String delimiter = null;
        String resultanttmp = "";

        if (mor != null && mor.size() > 0) {
            for (int i = 0; i < mor.size(); i++) {
                String moRef = (String) mor.get(i);
                StringTokenizer st = new StringTokenizer(moRef, "~");
                String name = "";
                if (st.hasMoreTokens()) {
                    name = replace(st.nextToken(), "#", "");
                }
                if (resultanttmp.length() == 0) {
                    resultanttmp = name;
                } else {
                    resultanttmp = resultanttmp + "," + name;
                }
            }
        }
        return resultanttmp;
    }

    /**
     * Returns twelve values for a non-empty table, CPU then memory: shares, reservation,
     * reservation type, limit, unreserved and reservation used, each "-" when its key is absent.
     * Example with the reporting flag on: CpuReservation "500" becomes "500 MHz", CpuLimit
     * "Unlimited" stays as is and "1000" becomes "1000 MHz". Memory values use MB.
     */
    private ArrayList convertMeasures(Hashtable htcpums) {
        ArrayList arrlst = new ArrayList();
        String cpumsval = "";
        if (htcpums != null && htcpums.size() > 0) {

            // shares

            if (htcpums.containsKey("CpuShares")) {
                cpumsval = (String) htcpums.get("CpuShares");
                // An empty shares string is shown as "-".
                if (cpumsval.length() == 0)
                    cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            //reservation


            if (htcpums.containsKey("CpuReservation")) {
                cpumsval = (String) htcpums.get("CpuReservation");
                cpumsval = cpumsval + " " + "MHz";
                // The unit is appended first, and the whole value is then replaced by "-" when the
                // flag is off.
                if (!b_isToReportClusterReservation)
                    cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            //ResType

            if (htcpums.containsKey("CpuReservationType")) {
                cpumsval = (String) htcpums.get("CpuReservationType");
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            //limit

            if (htcpums.containsKey("CpuLimit")) {
                cpumsval = (String) htcpums.get("CpuLimit");
                // The flag takes precedence over the value; "Unlimited", in any case, gets no
                // unit.
                if (!b_isToReportClusterReservation)
                    cpumsval = "-";
                else if (!cpumsval.equalsIgnoreCase("Unlimited"))
                    cpumsval = cpumsval + " " + "MHz";
                arrlst.add(cpumsval);

            } else
                arrlst.add("-");

            // unreserved - always reported as "-"

            if (htcpums.containsKey("CpuUnreserved")) {
                cpumsval = (String) htcpums.get("CpuUnreserved");
                if (cpumsval.equals("-1"))
                    cpumsval = "Unlimited";
                else
                    cpumsval = cpumsval + " " + "MHz";
                cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            // res used - always reported as "-"

            if (htcpums.containsKey("CpuReservationUsed")) {
                cpumsval = (String) htcpums.get("CpuReservationUsed");
                ;
                cpumsval = cpumsval + " " + "MHz";
                cpumsval = "-";
                arrlst.add(cpumsval);


            } else
                arrlst.add("-");

            // Memms object

            //shares

            if (htcpums.containsKey("MemoryShares")) {
                cpumsval = (String) htcpums.get("MemoryShares");

                if (cpumsval.length() == 0)
                    cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            //MemReservation

            if (htcpums.containsKey("MemoryReservation")) {
                cpumsval = (String) htcpums.get("MemoryReservation");
                cpumsval = cpumsval + " " + "MB";
                if (!b_isToReportClusterReservation)
                    cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            //MemResType

            if (htcpums.containsKey("MemoryReservationType")) {
                cpumsval = (String) htcpums.get("MemoryReservationType");
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");


            // Mem limt

            if (htcpums.containsKey("MemoryLimit")) {
                cpumsval = (String) htcpums.get("MemoryLimit");

                if (!b_isToReportClusterReservation)
                    cpumsval = "-";
                else if (!cpumsval.equalsIgnoreCase("Unlimited"))
                    cpumsval = cpumsval + " " + "MB";

                arrlst.add(cpumsval);

            } else
                arrlst.add("-");

            // unreserved - always reported as "-"

            if (htcpums.containsKey("MemoryUnreserved")) {
                cpumsval = (String) htcpums.get("MemoryUnreserved");
                if (cpumsval.equals("-1"))
                    cpumsval = "Unlimited";
                else
                    cpumsval = cpumsval + " " + "MB";
                cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");

            // res used - always reported as "-"

            if (htcpums.containsKey("MemoryReservationUsed")) {
                cpumsval = (String) htcpums.get("MemoryReservationUsed");
                cpumsval = cpumsval + " " + "MB";
                cpumsval = "-";
                arrlst.add(cpumsval);
            } else
                arrlst.add("-");
        }
        return arrlst;
    }

    // Test command
    public static void main(String arg[]) {
        // Test entry point: builds the test from command-line arguments and runs one
        // computeMeasures pass with an empty table.
        VCResourcePoolInfo_cf bmcrnd = new VCResourcePoolInfo_cf(arg);
        Hashtable hstmp = new Hashtable();
        bmcrnd.computeMeasures(hstmp);

    }
}
