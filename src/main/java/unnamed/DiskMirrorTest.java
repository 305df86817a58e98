/*
 * Builds a sudo command prefix in its constructor from the use_sudo and sudo_path parameters, for
 * the metastat command, and marks itself as a new dynamic-info test.
 */
package unnamed;

import java.util.Hashtable;

public class DiskMirrorTest extends GenericTest {
	private static String cmd = "metastat";
	private String sudoCmd = "";
	
    public DiskMirrorTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
		String useSudo = getValueForParam("use_sudo");
		String sudoPath = getValueForParam("sudo_path");
		
		boolean flag = false;
		if(null!=useSudo)
		{
			// True or Yes in any case enables sudo; without use_sudo, sudo_path is ignored and
			// sudoCmd stays empty.
			if(useSudo.equalsIgnoreCase("True")||useSudo.equalsIgnoreCase("Yes"))
			{
				flag = true;
			}
			else
			{
				flag = false; 
			}
			String sudoPrefix = "";
			if (sudoPath != null){
				if (!sudoPath.equalsIgnoreCase("None") && !sudoPath.equalsIgnoreCase("Null")){
					// A trailing slash, then a trailing /sudo, are cut, so "/usr/local/bin/sudo/"
					// gives sudoCmd "/usr/local/bin/sudo ".
					if (sudoPath.endsWith("/")){
						sudoPath = sudoPath.substring(0, sudoPath.lastIndexOf("/"));
					}
					if (sudoPath.endsWith("/sudo")){
						sudoPath = sudoPath.substring(0, sudoPath.lastIndexOf("/"));
					}					
					sudoPrefix = sudoPath + "/";
				}
			}
	
			if (flag){
				sudoCmd = "sudo ";
				if (sudoPrefix != null){
					if (sudoPrefix.trim().length() > 0){
						sudoCmd = sudoPrefix + sudoCmd;
					}
				}
			}
			
		}		
    }
	
    public void computeMeasures(Hashtable ht) {
    }

    public static void main(String[] args) {
        new DiskMirrorTest(args).computeMeasures(new Hashtable());
    }
}
