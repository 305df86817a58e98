/*
 * Runs an external executable and parses its text output into vCenter settings and per-service
 * details. runVcCommand picks where the program runs. On a non-agentless setup it runs locally
 * through methodForCmdExec. On an agentless perfmon setup it runs on the target host through an
 * XCmdGeneric bound to the host's NetBIOS name, and copies the executable there first if it is
 * absent. getVCDetails takes the resulting list of lines and sorts each "key== value" line into
 * one of ten lists by key prefix. It returns those lists inside a two-element list, and every
 * failure along the way yields empty lists rather than an exception.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCConfigInfo extends GenericTest {
	private ESX3iInfo esx = null;
	public String reportingName = null;
	/**
	 * Cached remote executor, reused across calls and set back to null after a failed NetBIOS
	 * lookup or a failed remote run, so that the next call builds a fresh one.
	 */
	XCmdGeneric xcmdG = null;
	/**
	 * Chosen once in the constructor from the os.name property, and read by runVcCommand to refuse
	 * to run anywhere but Windows.
	 */
	boolean isWindows = true;



	public VCConfigInfo(String[] args) {
		super(args);
		String os = System.getProperty("os.name");
		// A null os.name falls through to the else branch, so an unknown platform is treated as
		// Windows.
		if(os!=null && os.toLowerCase().indexOf("win") < 0){
			isWindows = false;
		}else{
			isWindows = true;

		}


	}

    /**
     * Returns the first output-line list of the executable, or null when not on Windows, when
     * agentless monitoring is on without perfmon, when the NetBIOS name is missing, when the run
     * yields fewer than two result entries, or when anything throws.
     */
    private ArrayList runVcCommand() {
        try {
            ArrayList output = null;
            if (!isWindows) {
                return null;
            }
            final String mwinstDir = EgInstallInfo.getInstallDir();
            // The path uses Windows separators, which is consistent with the early return for
            // non-Windows hosts above.
            final String exeFile = mwinstDir + "\\lib\\VcConfig.exe";
            // Without agentless monitoring the program runs on this machine, and its output is
            // whatever methodForCmdExec returns, possibly null.
            if (!meAgentless) {
                if (isWindows) {
                    output = this.methodForCmdExec(exeFile);
                }
                return output;
            }
            // Agentless mode without perfmon has no remote channel, so output is still null here.
            if (!isPerfmon) {
                return output;
            }
            // checkNbt is called for its effect on nbtName, which is read immediately afterwards
            // to decide whether a remote run is possible.
            this.checkNbt();
            if (this.nbtName == null) {
                this.errorMsg = "VCConfigInfo: Failed to get the NETBios name for  " + this.targetHost;
                setErrorMessage(this.errorMsg);
                this.xcmdG = null;
                return null;
            }
            // Built lazily from the NetBIOS name, so one executor serves repeated calls until a
            // failure clears it.
            if (this.xcmdG == null) {
                this.xcmdG = new XCmdGeneric(this.nbtName);
            }
            boolean present = false;
            // A failure in the presence check or the copy is only printed, and the remote run
            // below is still attempted.
            try {
                present = this.xcmdG.checkForExeOnRemote("VcConfig.exe");
                if (!present) {
                    this.xcmdG.copyExeToRemote(exeFile, true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            final String exename = "VcConfig.exe";
            ArrayList temp = this.xcmdG.executeRemoteCommand(exename);
            // The remote result must hold at least two entries, and only the first, the list of
            // output lines, is used.
            if (temp != null && temp.size() >= 2) {
                output = (ArrayList)temp.get(0);
            }
            else {
                System.out.println("Failed to run" + exeFile + " for " + this.nbtName);
                this.xcmdG = null;
                output = null;
            }
            return output;
        }
        catch (Exception e3) {
            System.out.println("Exception occured while collecting basic info's of vCenter server " + e3);
            return null;
        }
    }

    /**
     * Builds a two-element list: element 0 is a list of vCenter setting values in the order their
     * lines appear in the output, and element 1 is a Hashtable from nine service display names to
     * value lists. A null or empty output still returns this shape, with every list empty.
     */
    public ArrayList getVCDetails() {
        final ArrayList output = this.runVcCommand();
        ArrayList vCenterDetails = new ArrayList();
        final Hashtable vcServices = new Hashtable();
        final ArrayList vpxService = new ArrayList();
        final ArrayList webAccessService = new ArrayList();
        final ArrayList licenseService = new ArrayList();
        final ArrayList vmtoolsService = new ArrayList();
        final ArrayList vmvssService = new ArrayList();
        final ArrayList ufadService = new ArrayList();
        final ArrayList vmconverterService = new ArrayList();
        final ArrayList vmdiskHelperService = new ArrayList();
        final ArrayList vmcapacityPlannerService = new ArrayList();
        final ArrayList vcdetails = new ArrayList();
        // Each line is expected in the form "key== value". The key is everything before "==", and
        // the value starts three characters after the "==" index, which skips the separator and
        // one following character.
        if (output != null && output.size() > 0) {
            for (int i = 0; i < output.size(); ++i) {
                final String line = (String)output.get(i);
                final String[] nv = new String[2];
                String value = "";
                // Empty lines are skipped without error.
                if (line.length() > 0) {
                    final int index = line.indexOf("==");
                    // A line with no "==" carries no key, so it is ignored.
                    if (index < 0) {
                        continue;
                    }
                    nv[0] = line.substring(0, index);
                    nv[1] = line.substring(index + 3);
                    // Example: "Virtual Center\DbServerType== SQL" has "==" at index 27.
                    // substring(30) gives "SQL", and trimming keeps it as "SQL".
                    value = nv[1].trim();
                    // A blank value becomes "-" so that every matched key still adds one list
                    // entry.
                    if (value.length() == 0) {
                        value = "-";
                    }
                    // Matching is by prefix, and vCenterDetails takes values in output order
                    // rather than key order. A missing key therefore shifts the positions of every
                    // later value in that list.
                    if (line.startsWith("Virtual Center\\DbInstanceName")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\DbServerType")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\heartbeatPort")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\HttpProxyPort")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\HttpsProxyPort")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\InstallPath")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\LicenseEdition")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\SSLKeyPath")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\WebCenterPort")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Virtual Center\\EvaluationExpiryDate")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Vmware License Server\\InstallPath")) {
                        vCenterDetails.add(value);
                    }
                    else if (line.startsWith("Services\\vpxd\\ImagePath")) {
                        vpxService.add(value);
                    }
                    else if (line.startsWith("Services\\vpxd\\Start")) {
                        // A Start value of "Auto" in any case is rewritten to "Automatic", and
                        // other start types pass through unchanged. The same rewrite is repeated
                        // for every service below.
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vpxService.add(value);
                    }
                    else if (line.startsWith("Services\\vpxd\\Status")) {
                        vpxService.add(value);
                    }
                    else if (line.startsWith("Services\\vpxd\\ObjectName")) {
                        vpxService.add(value);
                    }
                    else if (line.startsWith("Services\\webAccess\\ImagePath")) {
                        webAccessService.add(value);
                    }
                    else if (line.startsWith("Services\\webAccess\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        webAccessService.add(value);
                    }
                    else if (line.startsWith("Services\\webAccess\\Status")) {
                        webAccessService.add(value);
                    }
                    else if (line.startsWith("Services\\webAccess\\ObjectName")) {
                        webAccessService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware License Server\\ImagePath")) {
                        licenseService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware License Server\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        licenseService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware License Server\\Status")) {
                        licenseService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware License Server\\ObjectName")) {
                        licenseService.add(value);
                    }
                    else if (line.startsWith("Services\\VMTools\\ImagePath")) {
                        vmtoolsService.add(value);
                    }
                    else if (line.startsWith("Services\\VMTools\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vmtoolsService.add(value);
                    }
                    else if (line.startsWith("Services\\VMTools\\Status")) {
                        vmtoolsService.add(value);
                    }
                    else if (line.startsWith("Services\\VMTools\\ObjectName")) {
                        vmtoolsService.add(value);
                    }
                    else if (line.startsWith("Services\\vmountVpx\\ImagePath")) {
                        vmvssService.add(value);
                    }
                    else if (line.startsWith("Services\\vmountVpx\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vmvssService.add(value);
                    }
                    else if (line.startsWith("Services\\vmountVpx\\Status")) {
                        vmvssService.add(value);
                    }
                    else if (line.startsWith("Services\\vmountVpx\\ObjectName")) {
                        vmvssService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-ufad-vci\\ImagePath")) {
                        ufadService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-ufad-vci\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        ufadService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-ufad-vci\\Status")) {
                        ufadService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-ufad-vci\\ObjectName")) {
                        ufadService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-converter\\ImagePath")) {
                        vmconverterService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-converter\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vmconverterService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-converter\\Status")) {
                        vmconverterService.add(value);
                    }
                    else if (line.startsWith("Services\\vmware-converter\\ObjectName")) {
                        vmconverterService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware Physical Disk Helper Service\\ImagePath")) {
                        vmdiskHelperService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware Physical Disk Helper Service\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vmdiskHelperService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware Physical Disk Helper Service\\Status")) {
                        vmdiskHelperService.add(value);
                    }
                    else if (line.startsWith("Services\\VMware Physical Disk Helper Service\\ObjectName")) {
                        vmdiskHelperService.add(value);
                    }
                    else if (line.startsWith("Services\\Collector\\ImagePath")) {
                        vmcapacityPlannerService.add(value);
                    }
                    else if (line.startsWith("Services\\Collector\\Start")) {
                        if (value.equalsIgnoreCase("Auto")) {
                            value = "Automatic";
                        }
                        vmcapacityPlannerService.add(value);
                    }
                    else if (line.startsWith("Services\\Collector\\Status")) {
                        vmcapacityPlannerService.add(value);
                    }
                    else {
                        // Lines that match none of the known prefixes fall through to here and are
                        // skipped.
                        if (!line.startsWith("Services\\Collector\\ObjectName")) {
                            continue;
                        }
                        vmcapacityPlannerService.add(value);
                    }
                }
            }
        }
        // All nine service entries are always put, even when a service produced no lines, so
        // callers can look up any of these names.
        vcServices.put("VMware VirtualCenter Server", vpxService);
        vcServices.put("VMware Infrastructure Web Access", webAccessService);
        vcServices.put("VMware License Server", licenseService);
        vcServices.put("VMTools", vmtoolsService);
        vcServices.put("VMware Mount Service for VirtualCenter", vmvssService);
        vcServices.put("VMware Update Manager Service", ufadService);
        vcServices.put("VMware Converter Enterprise Service", vmconverterService);
        vcServices.put("VMware Physical Disk Helper Service", vmdiskHelperService);
        vcServices.put("VMware Capacity Planner Service", vmcapacityPlannerService);
        // Order matters to callers: the settings list comes first and the services table second.
        vcdetails.add(vCenterDetails);
        vcdetails.add(vcServices);
        return vcdetails;
    }

    /**
     * Runs the command through EgUtilities and returns the first element of the result, which is
     * treated as the output-line list. Null is returned when the result has fewer than two
     * entries, or when the first entry is null or empty.
     */
    public ArrayList methodForCmdExec(final String command) {
        final EgUtilities eu = EgUtilities.createInstance();
        final ArrayList output = eu.getExecOutputLines(command);
        if (output != null && output.size() >= 2) {
            final ArrayList ll1 = (ArrayList)output.get(0);
            if (ll1 != null && ll1.size() > 0) {
                return ll1;
            }
            System.out.println("The command  " + command + " is not in expected format");
            return null;
        }
        else {
            System.out.println(command + "command failed to execute");
            return null;
        }
    }

    /**
     * Runs one parse and discards the result.
     */
    public static void main(final String[] args) {
        final VCConfigInfo srvcont = new VCConfigInfo(args);
        srvcont.getVCDetails();
	}



}
