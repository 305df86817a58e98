/*
 * Gathers file system configuration from a remote host over ssh or rexec. It checks the
 * credentials, picks the FileSystemsGeneric method that matches alos, and adds one measure per
 * mount point holding that mount's five-value row. A null or empty result, an unrecognised OS
 * name, or an exception sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileSystems_cf  extends GenericTest{

	public FileSystems_cf(String[] args) {
	    super(args);
	    setMeasureCount(6);
	    setConfigInfoTestFlag(true);
	}
	public void computeMeasures(Hashtable groups){
	    // With neither protocol enabled the method returns without flagging an error.
	    if(!isSSH && !isRexec){
	        return;
	    }
	    if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
	        errorMsg = "FileSystem_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
	        logToErrorFile("ERROR", entity, errorMsg);
	        configError = true;
	        return;
	    }
	    String prot = "";
	    if(isSSH){
	        prot = "ssh";
	    }else if(isRexec){
	        prot = "rexec";
	    }
		// sshPort is passed whichever protocol was chosen.
		FileSystemsGeneric file = new FileSystemsGeneric(prot, targetHost, sshPort, aluser, alpassword);
		Hashtable fileSystemInfo=null;
		try {
            if (alos.equalsIgnoreCase("solaris")) {
                fileSystemInfo = file.getActualResultsOnSolaris();
            } else if (alos.equalsIgnoreCase("linux")) {
                fileSystemInfo = file.getActualResultsOnLinux();
            } else if (alos.equalsIgnoreCase("aix")) {
                fileSystemInfo = file.getActualResultsOnAix();
            } else if (alos.equalsIgnoreCase("hpux")) {
                fileSystemInfo = file.getActualResultsOnHpux();
            }
            if (fileSystemInfo != null && fileSystemInfo.size() != 0) {
                Enumeration enume = fileSystemInfo.keys();
                while (enume.hasMoreElements()) {
                    String path = (String) enume.nextElement();
                    addNewMeasure(path, (ArrayList) fileSystemInfo.get(path));
                }
            } else {
                configError = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            configError = true;
        }
	}

	public static void main(String[] args) throws Exception{
		new FileSystems_cf(args).computeMeasures(new Hashtable());
	}

}
