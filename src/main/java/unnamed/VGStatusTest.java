/*
 * Builds a sudo command prefix from the use_sudo and sudo_path parameters when the test is
 * constructed. computeMeasures is empty, so main only constructs the test and calls
 * computeMeasures once with an empty table.
 */
package unnamed;

import java.util.Hashtable;

public class VGStatusTest extends GenericTest{
	private static String cmd = "vgdisplay -v";

	private String sudoCmd ="";

	/** Creates a new instance of VGStatusTest */
	public VGStatusTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		String strUseSudo = getValueForParam("use_sudo");
		String strSudoPath = getValueForParam("sudo_path");
		boolean useSudo = false;
		if(strUseSudo != null){
			if( strUseSudo.equalsIgnoreCase("True") || strUseSudo.equalsIgnoreCase("Yes") )
				useSudo = true;
		}
		String sudoPath ="";
		// A sudo_path of None or Null in any case is ignored; a trailing '/' and then a trailing
		// '/sudo' are stripped, so '/bin/sudo/' becomes '/bin' and sudoPath becomes '/bin/'.
		if(strSudoPath != null && !strSudoPath.equalsIgnoreCase("None") && !strSudoPath.equalsIgnoreCase("Null")) {
			//strSudoPath  will be like -> /bin/sudo
			if(strSudoPath.endsWith("/")){
				strSudoPath = strSudoPath.substring(0,strSudoPath.lastIndexOf("/"));
			}
			if(strSudoPath.endsWith("/sudo")){
				strSudoPath = strSudoPath.substring(0,strSudoPath.lastIndexOf("/"));
			}
			
			sudoPath = strSudoPath+"/";
		}
		if(useSudo) {
			// sudoCmd becomes 'sudo ', or '/bin/sudo ' when a path was given, and stays empty
			// unless use_sudo is True or Yes.
			sudoCmd = "sudo ";
			if(sudoPath != null && sudoPath.trim().length() > 0) {
				sudoCmd = sudoPath + sudoCmd;
			}
		}
	}


	public void computeMeasures(Hashtable baseline) {
	}




	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		VGStatusTest test = new VGStatusTest(args);
		Hashtable h = new Hashtable();
		test.computeMeasures(h); 
	}
}
