/*
 * Lists the VirtualBox guests on a host and reports each one as a string of name, IP address, OS
 * and power state. VBoxManage runs either locally or over SSH. getTotalVms drives the work: it
 * parses the full and running machine lists through getVmListOutput, then queries guest properties
 * for each running machine through getValueList. Both helpers go through executeCommand, which
 * picks local or SSH execution from the flag set in the constructor and returns trimmed, non-empty
 * output lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraVMBoxGuestInfo {

    /**
     * The constructor replaces each of these defaults. sudoPath goes, followed by a space, in
     * front of every VBoxManage command, and the host, port, user and password are used only when
     * isAgentLess is true.
     */
    private String hostIp = "";
    private int sshPort = 22;
    private String user = "";
    private String pwd = "";
    private String sudoPath = "";
    private boolean isAgentLess = false;

    public OraVMBoxGuestInfo(String hostIp, int sshPort, String user, String pwd, String sudoPath, boolean isAgentLess) {

        this.hostIp = hostIp;
        this.sshPort = sshPort;
        this.user = user;
        this.pwd = pwd;
        this.sudoPath = sudoPath;
        this.isAgentLess = isAgentLess;

    }

    /**
     * Returns null when the full VM list is empty or unreadable, and otherwise a list with one
     * entry per machine. A machine in the full list but absent from the running list gets dashes
     * for IP and OS and the OFF state, so stopped machines come first and running ones follow.
     * Fields are written as Label:value and joined by ~!~, e.g. Machine Name:vm1~!~IP
     * Address:-~!~OS:-~!~State:VM_EXECUTION_STATE_OFF. An exception is printed and whatever was
     * collected so far is returned.
     */
    public ArrayList getTotalVms() {

        String vmListCmd = this.sudoPath + " " + "/usr/bin/VBoxManage --nologo list vms";
        String runvmListCmd = this.sudoPath + " " + "/usr/bin/VBoxManage --nologo list runningvms";
        String gpCmd = this.sudoPath + " " + "/usr/bin/VBoxManage --nologo guestproperty get";
        Hashtable finalResult = new Hashtable();
        ArrayList vmResult = new ArrayList();
        Hashtable hTable = new Hashtable();
        try {
            Hashtable vmListTable = getVmListOutput(vmListCmd);
            if ((vmListTable == null) || (vmListTable.size() == 0)) {
                return null;
            }
            // Running machines are keyed by name, so the containsKey check below skips them in the
            // first pass and they are reported once, with details, in the second pass.
            Hashtable tempVmListTable = getVmListOutput(runvmListCmd);
            Enumeration vmEnum = vmListTable.keys();
            String tempVmName = "";
            String singleResult = "";
            while (vmEnum.hasMoreElements()) {
                tempVmName = (String) vmEnum.nextElement();
                if ((tempVmName == null) || (tempVmName.trim().length() == 0)) {
                    continue;
                }
                tempVmName = tempVmName.trim();
                if ((tempVmListTable.containsKey(tempVmName))) {
                    continue;
                }
                singleResult = "Machine Name:" + tempVmName + "~!~IP Address:" + "-" + "~!~OS:" + "-" + "~!~State:" + "VM_EXECUTION_STATE_OFF";
                vmResult.add(singleResult);
            }
            if ((tempVmListTable != null) && (tempVmListTable.size() > 0)) {
                vmEnum = tempVmListTable.keys();
                while (vmEnum.hasMoreElements()) {
                    tempVmName = (String) vmEnum.nextElement();
                    if ((tempVmName == null) || (tempVmName.trim().length() == 0)) {
                        continue;
                    }
                    tempVmName = tempVmName.trim();
                    // The uuid, not the name, identifies the machine in the guestproperty
                    // commands; an entry whose uuid could not be parsed is left out of the result.
                    String uuid = (String) tempVmListTable.get(tempVmName);
                    if ((uuid == null) || (uuid.trim().length() == 0)) {
                        continue;
                    }
                    String osName = "";
                    String osCmd = gpCmd + " " + uuid + " " + "/VirtualBox/GuestInfo/OS/Product";
                    String netCountCmd = gpCmd + " " + uuid + " " + "/VirtualBox/GuestInfo/Net/Count";
                    String singleIpCmd = gpCmd + " " + uuid + " " + "/VirtualBox/GuestInfo/Net/";

                    // An empty string comes back when the property has no Value line, so the OS
                    // and IP fields of a running machine may be blank rather than dashes.
                    osName = getValueList(osCmd);


                    String soutput = getValueList(netCountCmd);
                    int count = 0;
                    if (soutput != null) {
                        soutput = soutput.trim();
                        try {
                            // A missing or non-numeric interface count is treated as 0.
                            count = Integer.parseInt(soutput);
                        } catch (Exception e) {
                            count = 0;
                        }
                    }
                    String cmd = "";
                    String singleIp = "";
                    // The IP is read from interface 0 when the guest reports exactly one
                    // interface; otherwise singleIp stays empty.
                    if (count == 1) {
                        cmd = singleIpCmd + "0/V4/IP";
                        singleIp = getValueList(cmd);
                    } else {
                        for (int i = 0; i < count; i++) {
                            cmd = singleIpCmd + i + "/V4/IP";
                        }

                    }


                    singleResult = "Machine Name:" + tempVmName + "~!~IP Address:" + singleIp + "~!~OS:" + osName + "~!~State:" + "VM_EXECUTION_STATE_ON";
                    vmResult.add(singleResult);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vmResult;
    }

    /**
     * Runs one command and returns the trimmed text after the first colon of the last line
     * containing Value:; for the line Value: 2 the result is 2. An empty string is returned when
     * there is no output, no such line, or an exception, which is printed.
     */
    private String getValueList(String cmd) {

        ArrayList output = null;
        String osName = "";
        try {
            output = executeCommand(cmd);
            if ((output == null) || (output.size() == 0)) {
                return osName;
            }
            int size = output.size();
            for (int i = 0; i < size; i++) {
                String line = (String) output.get(i);
                if ((line == null) || (line.trim().length() == 0)) {
                    continue;
                }
                line = line.trim();
                if ((line.startsWith("Value:")) || (line.indexOf("Value:") > -1)) {
                    int index = line.indexOf(":");
                    if (index > -1) {
                        osName = line.substring(index + 1);
                        osName = osName.trim();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osName;
    }

    /**
     * Parses a VBoxManage machine list into a table from name to uuid. For the line "vm1"
     * {1234-abcd} there is no (, so the split falls at the {, giving name vm1 and uuid 1234-abcd.
     * Returns an empty table when the command yields no lines and null on an exception.
     */
    private Hashtable getVmListOutput(String cmd) {
        Hashtable table = new Hashtable();
        ArrayList output = null;
        try {
            output = executeCommand(cmd);
            if ((output == null) || (output.size() <= 0)) {
                return table;
            }
            int size = output.size();
            for (int i = 0; i < size; i++) {
                String line = (String) output.get(i);
                if ((line == null) || (line.trim().length() == 0)) {
                    continue;
                }
                // The name ends at a "(" in the line, else at the "{" of the uuid; a line with
                // neither is skipped entirely.
                int index = line.indexOf("(");
                if (index < 0)
                    index = line.lastIndexOf("{");
                String name = "";
                String uuid = "";
                if (index > -1) {
                    String namePart = line.substring(0, index);
                    String uuidPart = line.substring(index);
                    if ((namePart == null) || (namePart.trim().length() == 0)) {
                        continue;
                    }
                    namePart = namePart.trim();
                    // The quotes around the name are removed.
                    if (namePart.startsWith("\"")) {
                        name = namePart.substring(1, namePart.length());
                        if (name.endsWith("\""))
                            name = name.substring(0, name.length() - 1);
                    }
                    // A uuid is kept only when the text after the { ends in }; otherwise the
                    // machine is still added with an empty uuid.
                    if (uuidPart.indexOf("{") > -1) {
                        index = uuidPart.indexOf("{");
                        if (index > -1) {
                            uuidPart = uuidPart.substring(index + 1);
                            if (uuidPart != null) {
                                uuidPart = uuidPart.trim();
                                if (uuidPart.endsWith("}")) {
                                    uuid = uuidPart.substring(0, uuidPart.length() - 1);
                                }
                            }
                        }
                    }
                    // A name part without a leading quote leaves name empty, so that machine is
                    // stored under the empty key, which getTotalVms skips; a later line with the
                    // same name replaces the earlier uuid.
                    table.put(name, uuid);
                }
            }
            return table;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs a command on this host through EgUtilities, or on the remote host through a new
     * EgJavaSSH connection when isAgentLess is set. Null is returned when the result has fewer
     * than two elements, the output is empty, any line starts with FATAL ERROR:, or an exception
     * occurs, so one fatal line discards all output.
     */
    private ArrayList executeCommand(String command) {

        ArrayList output = null;
        ArrayList result = null;
        try {
            if (!isAgentLess) {
                result = EgUtilities.createInstance().getExecOutputLines(command);
            } else {
                result = new EgJavaSSH(this.hostIp, this.sshPort, this.user, this.pwd).executeCommand(command);
            }
            // the first element holds the output lines
            if ((result == null) || (result.size() < 2)) {
                return null;
            }
            output = (ArrayList) result.get(0);
            if ((output == null) || (output.size() == 0)) {
                return null;
            }
            int size = output.size();
            ArrayList tableOutput = new ArrayList();
            for (int i = 0; i < size; i++) {
                String line = (String) output.get(i);
                if ((line == null) || (line.trim().length() == 0)) {
                    continue;
                }
                line = line.trim();
                if (line.startsWith("FATAL ERROR:")) {
                    return null;
                }
                tableOutput.add(line);
            }
            return tableOutput;
        } catch (Exception ex) {
            return null;
        }
    }

    public static void main(String[] s) {

        OraVMBoxGuestInfo oraInfo = new OraVMBoxGuestInfo("192.168.10.77", 22, "demo_user", "PASSWORD_PLACEHOLDER", "/usr/local/bin/sudo", false);
        oraInfo.getTotalVms();

    }
}
