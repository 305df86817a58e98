/*
 * Fetches VMware guest and VM details through a VmGetInfoReal delegate built from the connection
 * settings held here. getGuestInfo can also launch VmGetInfoReal as a separate java process; it
 * does so when the EgMainAgent flag matching meAgentless is set, and then returns the first list
 * from that process's parsed output. Every other getter checks that vm exists, creates it again if
 * it is null, and passes the call through. The constructor already creates vm, so that lazy
 * creation only runs if vm has been set to null.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

class VmGetInfo {
	
	protected String host 							= "";
    protected String userName 						= "";
    protected String password 						= "";	
    protected boolean isSsl 						= false;
    protected String strVirtualCenterIp 			= "";    
    /**
     * Chooses which EgMainAgent flag getGuestInfo reads: isVmwareExecForAgentless when true,
     * isVmwareExecForInternalAgent when false.
     */
    protected boolean meAgentless;
    /**
     * Passed unchanged both to VmGetInfoReal and to the child process as its -webPort argument.
     */
    protected String strWebPort 					= "default";
    ArrayList guestDetails 							= new ArrayList();
    
    
    /**
     * Delegate that does the real work; the constructor creates it eagerly.
     */
    VmGetInfoReal vm = null;
    
	public VmGetInfo(String host, String userName, String password,
			boolean isSsl, String strVirtualCenterIp, boolean meAgentless, String strWebPort) {
		this.host = host;
		this.userName = userName;
		this.password = password;
		this.isSsl = isSsl;
		this.strVirtualCenterIp = strVirtualCenterIp;
		this.meAgentless = meAgentless;
		this.strWebPort = strWebPort;
		vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp,strWebPort);
	}
	
	/**
	 * Returns null when the separate-process path fails, so callers must handle a null list.
	 */
	public ArrayList getGuestInfo() {
		boolean isExecReq = false;
		if (meAgentless && EgMainAgent.isVmwareExecForAgentless) {
			isExecReq = true;
		} else if (!meAgentless && EgMainAgent.isVmwareExecForInternalAgent) {
			isExecReq = true;
		}
		if (isExecReq) {
			String egurkahDir = EgInstallInfo.getInstallDir();
	    	String jdk16Opts = "";
	    	String os = System.getProperty("os.name").toLowerCase();
	    	String version = System.getProperty("java.version");
	    	String jdk16OptsDisablePid = null;
	    	boolean isWin = false;
	    	boolean isJavaOver15 = false;
	    	// Java version checks compare strings, not numbers. For example, "1.8.0_202" compared
	    	// with "10.0" is negative because '.' sorts before '0'. Compared with "1.7" it is
	    	// positive because '8' > '7', so that version picks the CreateMinidumpOnCrash options.
	    	if (version.compareTo("1.5") > 0) {
	    		isJavaOver15 = true;
	    	}
	    	if (os != null && (os.startsWith("win") || os.indexOf("win") >= 0 || os.indexOf("microsoft") >= 0)){
	    		isWin = true;
	    	}
	        // Classpath separator for the -cp list: ';' on Windows and ':' elsewhere.
	        String separator = ":";
	        if(isWin) {
	        	separator = ";";
	        }
	        // Sends the crash error file and heap dump to the null device (NUL on Windows), so the
	        // child process leaves no files in the install directory. The newest branch also turns
	        // off core dumps, the middle branch minidumps.
	        if (version.compareTo("10.0") > 0) {
	        	jdk16OptsDisablePid = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
	        	if(isWin) {
	        		jdk16OptsDisablePid = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
	        	}
	        } else if (version.compareTo("1.7") > 0) {
	        	jdk16OptsDisablePid = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
	        	if(isWin) {
	        		jdk16OptsDisablePid = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
	        	}
			}else if (version.compareTo("1.6") > 0) {
	        	jdk16OptsDisablePid = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
	        	if(isWin) {
	        		jdk16OptsDisablePid = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
	        	}
	        }
	        // The launcher is taken from the jre/bin directory under the install directory, with
	        // any crash options appended.
	        String java = "java";
	        if(jdk16OptsDisablePid != null) {
	        	java += " "+jdk16OptsDisablePid;
	        }
	        String command = "";
	        // AIX never gets -client. Every branch builds the same classpath and arguments, and
	        // the password goes through EgCrypt.encrypt before it is placed on the command line.
	        if (os.indexOf("aix") >= 0) {
				command = egurkahDir+"/jre/bin/"+java+" -cp "+egurkahDir+"/lib/vim.jar"+separator+egurkahDir+"/lib/eg_agent.jar"+separator+egurkahDir+"/lib/jaxrpc.jar"+
							separator+egurkahDir+"/lib/wsdl4j-a.jar"+separator+egurkahDir+"/lib/saaj.jar"+separator+egurkahDir+"/lib/axis-a.jar "+"unnamed.VmGetInfoReal"+
							" -host "+host+" -user "+userName+" -pass "+EgCrypt.encrypt(password)+" -ssl "+isSsl+" -vc "+strVirtualCenterIp + " -webPort "+strWebPort;
			} else if(isJavaOver15){
				boolean doesClientExists = true;
				// -client is left out only on Windows when jre/bin/client is missing; on other
				// systems it is always added.
				boolean exists = (new File(EgInstallInfo.getInstallDir()+"/jre/bin/client")).exists();
        		if (!exists) {
        			doesClientExists = false;
        		}
        		if (isWin && doesClientExists == false) {
					command = egurkahDir+"/jre/bin/"+ java +" -cp "+egurkahDir+"/lib/vim.jar"+separator+egurkahDir+"/lib/eg_agent.jar"+separator+egurkahDir+"/lib/jaxrpc.jar"+
					separator+egurkahDir+"/lib/wsdl4j-a.jar"+separator+egurkahDir+"/lib/saaj.jar"+separator+egurkahDir+"/lib/axis-a.jar "+"unnamed.VmGetInfoReal"+
					" -host "+host+" -user "+userName+" -pass "+EgCrypt.encrypt(password)+" -ssl "+isSsl+" -vc "+strVirtualCenterIp + " -webPort "+strWebPort;
				} else {
					command = egurkahDir+"/jre/bin/"+ java +" -client -cp "+egurkahDir+"/lib/vim.jar"+separator+egurkahDir+"/lib/eg_agent.jar"+separator+egurkahDir+"/lib/jaxrpc.jar"+
							separator+egurkahDir+"/lib/wsdl4j-a.jar"+separator+egurkahDir+"/lib/saaj.jar"+separator+egurkahDir+"/lib/axis-a.jar "+"unnamed.VmGetInfoReal"+
							" -host "+host+" -user "+userName+" -pass "+EgCrypt.encrypt(password)+" -ssl "+isSsl+" -vc "+strVirtualCenterIp + " -webPort "+strWebPort;
				}
			} else {
				command = egurkahDir+"/jre/bin/"+java+" -cp "+egurkahDir+"/lib/vim.jar"+separator+egurkahDir+"/lib/eg_agent.jar"+separator+egurkahDir+"/lib/jaxrpc.jar"+
				separator+egurkahDir+"/lib/wsdl4j-a.jar"+separator+egurkahDir+"/lib/saaj.jar"+separator+egurkahDir+"/lib/axis-a.jar "+"unnamed.VmGetInfoReal"+
				" -host "+host+" -user "+userName+" -pass "+EgCrypt.encrypt(password)+" -ssl "+isSsl+" -vc "+strVirtualCenterIp + " -webPort "+strWebPort;
			}
			// The child process's output replaces any in-process call, so vm is not used on this
			// path.
			return executeCommand(command);
		} else {
			// In-process path: the call runs on the delegate inside this JVM.
			if (vm == null) {
				vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
			}
			return vm.getGuestInfo();
		}
	}
	
	/**
	 * Each getter from here through getVmDiskSpaceDetails follows the same steps: recreate vm if
	 * it is null, then return the delegate's Hashtable unchanged.
	 */
	public Hashtable getVmRefs() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmRefs();
	}
	
	public Hashtable getAllVmRefs() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getAllVmRefs();
	}
	
	public Hashtable getDataStoreInfo() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getDataStoreInfo();
	}
	
	public Hashtable getVcDataStoreInfo() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVcDataStoreInfo();
	}
	
	public Hashtable getDiskInfo() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getDiskInfo();
	}
	
	public Hashtable getVmConfig() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmConfig();
	}
	
	public Hashtable getVmTempConfig() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmTempConfig();
	}
	
	public Hashtable getVmHardware() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmHardware();
	}
	
	public Hashtable getVCVmHardware() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVCVmHardware();
	}
	
	public Hashtable getVmConfigParam() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmConfigParam();
	}
	
	public Hashtable getVmSnapShot() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmSnapShot();
	}
	
	public Hashtable getVmNetworkDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmNetworkDetails();
	}
	public Hashtable getVmNetDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmNetDetails();
	}

	public Hashtable getHostAndVmDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getHostAndVmDetails();
	}

	public Hashtable getVmToolsDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmToolsDetails();
	}

	public Hashtable getVmSystemDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmSystemDetails();
	}

	public Hashtable getVmVirtualDiskIds() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmVirtualDiskIds();
	}

	/**
	 * Last delegating getter; it behaves the same as the ones above.
	 */
	public Hashtable getVmDiskSpaceDetails() {
		if (vm == null) {
			vm = new VmGetInfoReal(this.host, this.userName, this.password, this.isSsl,this.strVirtualCenterIp, strWebPort);
		}
		return vm.getVmDiskSpaceDetails();
	}

	/**
	 * Runs the command through EgUtilities.getExecOutputLines. The output must have at least two
	 * entries, but only the first is used, and that entry is itself the list returned. Any
	 * shortfall is logged to stdout and gives null.
	 */
	private ArrayList executeCommand(String command) {
        EgUtilities obj2 = EgUtilities.createInstance();
        ArrayList vc = obj2.getExecOutputLines(command);
        ArrayList vbList1 = null;
        if (vc == null || vc.size() < 2) {
            System.out.println("" + command + "command failed to execute");
            return null;
        }
        vbList1 = (ArrayList) vc.get(0);
        // An empty first list counts as malformed output, so it gives null rather than an empty
        // list.
        if (vbList1 == null || vbList1.size() <= 0) {
            System.out.println("The command  " + command + " is not in expected format");
            return null;
        }
        return vbList1;
    }
	
	/**
	 * Builds an agentless SSL instance with the default port and prints its guest info. Whether
	 * that runs in a child process depends on the EgMainAgent flag.
	 */
	public static void main(String args[]) {
	  VmGetInfo o = new VmGetInfo("192.168.10.181", "sampleuser", "<PASSWORD>", true, "192.168.10.162", true, "default");
		System.out.println(o.getGuestInfo());
	}
}
