/*
 * Decides, for each VM guest that passes the OS, architecture, broker and descriptor checks,
 * whether any broker listed by a guest command accepts a TCP connection, and records a measure for
 * the guest's descriptor. computeMeasuresFor reads the logged-in user from one command and skips
 * the guest if that same user and id were already reported. It then pulls host:port entries from
 * lines containing "manager" in a second command's output and probes each one with a socket. It
 * reports a fixed measure when no broker connects or when no volume output exists; otherwise it
 * passes the attach-time and volume-detail outputs to VmgAppVolumeTestHelper. ddHash and
 * alreadyReportedHash are instance state shared across calls, and freeTest clears the other tables
 * but not alreadyReportedHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgAppVolumeTest extends VmgTestBase {

    /**
     * Maps a descriptor to the list of broker IPs, without ports, that accepted a connection;
     * written for every guest that reaches the probing loop, even when the list is empty.
     */
    public Hashtable ddHash = new Hashtable();
    public Hashtable appStackHash = new Hashtable();
    public Hashtable volumeAttachHash = new Hashtable();

    EgUtilities egUtil = null;
    /**
     * Maps a trimmed, lowercased VM name to the "user~!~id" string last reported for it, so the
     * same session is not reported twice; freeTest leaves it intact, so it carries across test
     * runs.
     */
    public Hashtable alreadyReportedHash = new Hashtable();
    public Hashtable errorHash = new Hashtable();

    public boolean isDebugOn = false;

    public VmgAppVolumeTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        VmInfo.bDebugEnabled = true;
        egUtil = EgUtilities.createInstance();
    }//EOM


    /**
     * Replaces four tables but deliberately keeps alreadyReportedHash, so the already-reported
     * check still works on the next run.
     */
    public void freeTest() {
        ddHash = new Hashtable();
        appStackHash = new Hashtable();
        errorHash = new Hashtable();
        volumeAttachHash = new Hashtable();
    }//EOM

    /**
     * Accepts any input without reading it and always reports success.
     */
    public boolean parse(ArrayList inpuLines, Hashtable params) {
        return true;
    }//EOM


    /**
     * Any exception thrown below, including a non-numeric port, ends processing for this guest
     * and is written to the error file; a failed socket connect only skips that broker.
     */
    public void computeMeasuresFor(VmGuest vmg) {
        try {

            if (this.validateVmGuest(vmg)) {

                if (!vmg.isOperatingSystem(0)) {
                    return;
                }


                String VmName = vmg.getVmName().trim().toLowerCase();
                String brokeredBy = "UnKnown";
                String osArch = null;

                if (vmg.getOsInfo() != null) {
                    osArch = vmg.getOsInfo().getOsArch();
                    brokeredBy = vmg.getOsInfo().getBrokeredBy();
                }

                // A guest is processed only when osArch is non-null, non-blank and not "-", and
                // its broker is neither "UnKnown" nor "citrix" (case-insensitive); otherwise the
                // method prints the value and returns without a measure.
                if (!(osArch == null || osArch.trim().length() == 0 || osArch.equalsIgnoreCase("-"))) {

                    brokeredBy = vmg.getOsInfo().getBrokeredBy();
                    if (brokeredBy.equalsIgnoreCase("UnKnown") || brokeredBy.equalsIgnoreCase("citrix")) {
                        System.out.println("[VmgAppVolumeTest]  " + VmName + " brokeredBy --->" + brokeredBy);
                        return;
                    }
                } else {
                    System.out.println("[VmgAppVolumeTest] " + VmName + " osArch --->" + osArch);
                    return;
                }

                String strDescriptor = getDescriptorToReport(vmg);

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " strDescriptor --->" + strDescriptor);
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " alreadyReportedHash --->" + alreadyReportedHash);
                }

                // Without "_on_" in the descriptor, the VM's reported mark is dropped, so the
                // guest is reported again once it qualifies later.
                if (strDescriptor == null || strDescriptor.indexOf("_on_") == -1) {
                    if (alreadyReportedHash != null && alreadyReportedHash.containsKey(VmName)) {
                        alreadyReportedHash.remove(VmName);
                    }
                    return;
                }

                strDescriptor = strDescriptor.trim();
                String userNameWithId = "";
                // cmdInfo first holds the client-names command; the variable is reused at the
                // connection-check step for a different command.
                CommandInfo cmdInfo = VmCommands.getTSClientNamesForLocalhost(vmg);
                ArrayList userdataList = null;

                // Commands run only for inside view "wmi" or "tcp"; for any other view
                // userdataList stays null, userNameWithId stays "" and the method returns below.
                if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
                    if (vmg.isOperatingSystem(0)) {
                        userdataList = getVmgTestResult(vmg, cmdInfo);
                    }
                }
                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest] userdataList =====>" + userdataList + " for the vm- >" + VmName);
                }
                if (userdataList != null && userdataList.size() > 0) {
                    userNameWithId = setUsernameWithID(userdataList);
                }

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " userNameWithId --->" + userNameWithId);
                }
                if (!(userNameWithId == null || userNameWithId.trim().length() == 0)) {
                    userNameWithId = userNameWithId.trim();
                } else {
                    return;
                }

                // Example: if the hash holds "svc~!~25451" for this VM and the current session
                // gives the same string (compared case-insensitively), nothing is reported; a new
                // user or session id lets the test continue.
                if (alreadyReportedHash != null && alreadyReportedHash.containsKey(VmName)) {
                    String userNameIdFromHash = (String) alreadyReportedHash.get(VmName);
                    if (isDebugOn) {
                        System.out.println("[VmgAppVolumeTest]  " + VmName + " userNameIdFromHash --->" + userNameIdFromHash);
                    }
                    if (userNameIdFromHash != null && userNameIdFromHash.trim().length() > 0 && userNameIdFromHash.trim().equalsIgnoreCase(userNameWithId)) {
                        //already reported
                        return;
                    }
                }

                CommandInfo cmdInfo1 = null;
                String bpd = null;
                String ldd = null;
                ArrayList outList = new ArrayList();
                String ipAddress = vmg.getIpAddress();

                cmdInfo = VmCommands.getVmgAppVolumeTestCommand(vmg);

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " cmdInfo --->" + cmdInfo.getCommand());
                }

                // outList starts as an empty list, so for any other inside view the size check
                // below returns without running the command.
                if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
                    if (vmg.isOperatingSystem(0)) {
                        outList = getVmgTestResult(vmg, cmdInfo);
                    }
                }//if

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " outList --->" + outList);
                }

                if (outList == null || outList.size() == 0) {
                    return;
                }
                ArrayList connctdMgrList = new ArrayList();
                boolean isConnected = false;

                int size = outList.size();
                String strLine = null;


                ArrayList brokerList = new ArrayList();

                for (int i = 0; i < size; i++) {
                    strLine = (String) outList.get(i);
                    if (isDebugOn) {
                        System.out.println("[VmgAppVolumeTest]  " + VmName + " line --->" + strLine);
                    }
                    if (strLine == null || strLine.trim().length() == 0) {
                        continue;
                    }

                    strLine = strLine.trim().toLowerCase();

                    if (strLine != null && strLine.indexOf("manager") > -1) {

                        StringTokenizer st = new StringTokenizer(strLine);
                        int count = st.countTokens();
                        if (count < 3) continue; //at least it should contain 3 tokens

                        String header = st.nextToken();
                        String header2 = st.nextToken();
                        String managerIp = st.nextToken();
                        if (isDebugOn) {
                            System.out.println("[VmgAppVolumeTest]  " + VmName + " managerIp --->" + managerIp);
                        }
                        if (managerIp != null && managerIp.trim().length() > 0) {
                            brokerList.add(managerIp.trim());
                        }
                        continue;
                    }
                }
                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " brokerList --->" + brokerList);
                }


                size = brokerList.size();

                // each broker entry is "host:port"; try to connect to it
                for (int i = 0; i < size; i++) {
                    String managerIp = (String) brokerList.get(i);

                    if (managerIp == null || managerIp.trim().length() == 0) {
                        continue;
                    }
                    managerIp = managerIp.trim();
                    // ip and port are set only when myTokenizer returns exactly two parts; any
                    // other result leaves ip as "" and the entry is skipped.
                    ArrayList ipAndPortList = myTokenizer(managerIp, ":");
                    String ip = "";
                    int mgrport = 0;
                    if (ipAndPortList != null && ipAndPortList.size() == 2) {
                        ip = (String) ipAndPortList.get(0);
                        mgrport = Integer.parseInt(((String) (ipAndPortList.get(1))).trim());
                    }
                    if (ip == null || ip.trim().length() == 0) {
                        continue;
                    }

                    // The Socket constructor either connects or throws; an unreachable broker
                    // is skipped and the remaining brokers are still tried.
                    Socket s = null;
                    try {
                        s = new Socket(ip, mgrport);
                    } catch (IOException ioe) {
                        continue;
                    }
                    try {
                        // Only the host part is recorded, and the socket is closed straight after
                        // the check, so each broker is only probed for reachability.
                        if (s != null && s.isConnected()) {
                            isConnected = true;
                            connctdMgrList.add(ip);

                        }
                    } finally {
                        s.close();
                    }
                }//for

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " connctdMgrList --->" + connctdMgrList);
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " isConnected --->" + isConnected);
                }

                // Stored before the branch below, so a descriptor with no reachable broker maps to
                // an empty list.
                ddHash.put(strDescriptor, connctdMgrList);

                // No broker reachable: a seven-value measure is added with 0 first and -5 in the
                // other six slots, and the VM is marked as reported for this user, so later runs
                // skip it until the user or session changes.
                if (isConnected == false) {

                    ArrayList thlds = new ArrayList();
                    thlds.add(new Double(0));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));

                    addNewMeasure(strDescriptor, thlds);
                    alreadyReportedHash.put(VmName, userNameWithId);
                    return;
                }

                // Both volume commands run only for the "wmi" or "tcp" inside view; otherwise both
                // lists stay null and the guest falls into the no-output case below.
                ArrayList volumeattachList = null;
                ArrayList volumeDetailList = null;
                CommandInfo cmdVolDetails = VmCommands.getVmgVolumeDetailsCmd(vmg);
                CommandInfo cmdAttachTime = VmCommands.getVmgAppVolumeAttachTimeCmd(vmg);

                if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
                    if (vmg.isOperatingSystem(0)) {
                        volumeattachList = getVmgTestResult(vmg, cmdAttachTime);
                        volumeDetailList = getVmgTestResult(vmg, cmdVolDetails);
                    }
                }//if

                if (isDebugOn) {
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " volumeDetailList --->" + volumeDetailList);
                    System.out.println("[VmgAppVolumeTest]  " + VmName + " attachTimeList --->" + volumeattachList);
                }

                // When both volume outputs are null or both are empty, the measure's first value
                // is 1 instead of 0, again with six -5 values, and the VM is marked as reported.
                if ((volumeattachList == null && volumeDetailList == null) || ((volumeattachList.size() == 0 && volumeDetailList.size() == 0))) {
                    ArrayList thlds = new ArrayList();
                    thlds.add(new Double(1));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));
                    thlds.add(new Double(-5));

                    addNewMeasure(strDescriptor, thlds);
                    alreadyReportedHash.put(VmName, userNameWithId);
                    return;
                }

                // The guest travels to the helper under the key "vmg", together with both raw
                // output lists, the descriptor and the user string; this method adds no measure or
                // reported mark on this path itself.
                Hashtable data = new Hashtable();
                data.put("vmg", vmg);
                new VmgAppVolumeTestHelper(this).parseWindowsOutput(data, volumeattachList, volumeDetailList, strDescriptor, userNameWithId);

            }//post check
        } catch (Exception ex) {
            // Any failure while processing this guest, including a non-numeric port, is logged
            // with its stack trace against the inherited entity, and the method returns normally.
            String str = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, str);
        }//catch
    }//EOM


    /**
     * The only check is for null; every non-null guest passes.
     */
    public boolean validateVmGuest(VmGuest vmg) {
        if (vmg == null) {
            System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
            return false;
        }
        return true;
    }

    /**
     * Builds "user~!~id" from lines of the form "id;x;user". Lines containing "Services", lines
     * that do not split into exactly three ';' tokens, and lines whose second token is "-" are
     * ignored. Because StringTokenizer drops empty tokens, "1;;b" gives two tokens and is skipped.
     * A later qualifying line overwrites an earlier one, so the last one wins. Example:
     * "25451;rdp;Admin" gives "admin~!~25451". An empty or null list returns "".
     */
    private String setUsernameWithID(ArrayList userdataList) {
        String userNameWithIdLcl = "";

        if (userdataList == null || userdataList.size() == 0) {
            System.out.println("Failed to run TSClientNames.exe");
            return "";
        }//if
        if (userdataList != null && userdataList.size() > 0) {
            int sz = userdataList.size();
            for (int i = 0; i < sz; i++) {
                String stToken = ((String) userdataList.get(i)).trim();
                if (stToken.indexOf("Services") > -1) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(stToken, ";");
                if (st.countTokens() == 3) {
                    String part1 = st.nextToken();
                    String token2 = st.nextToken();
                    if (token2.equalsIgnoreCase("-")) {
                        continue;
                    }
                    String userName = st.nextToken().toLowerCase();
                    userNameWithIdLcl = userName + "~!~" + part1;//userName~!~25451
                }
            }//for
        }
        System.out.println("[VmgAppVolumeTest] [setUsernameWithID ] userNameWithIdLcl =====>" + userNameWithIdLcl);

        return userNameWithIdLcl;
    }//EOM

}//EOC
