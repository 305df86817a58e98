/*
 * Runs a command on a remote host over SSH by launching plink.exe through cmd.exe, and returns the
 * command's standard output lines, or null on any failure. main is a command-line driver with the
 * port fixed at 22.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.IOException;
import java.util.ArrayList;

public class EgSSHUtil{
	private static String installDir = EgInstallInfo.getInstallDir();
	public static ArrayList getExecResults( String host , int port , String username , String password , String comm){

		EgUtilities egu = EgUtilities.createInstance() ;
	    String finalComm = "" ;
	    try{
			// The user name may not start with a hyphen or contain whitespace, quotes or any of
			// &|<>^%; the host may hold only word characters, dots, colons, brackets and hyphens.
			if(username == null || host == null
					|| !username.matches("[^\\s\"&|<>^%-][^\\s\"&|<>^%]*")
					|| !host.matches("[\\w.:\\[\\]-]+")) {
				System.out.println("Invalid host or user name") ;
				return null ;
			}
			if(!comm.startsWith("\"")){
				comm = "\"" + comm + "\"";
			}

	  		finalComm = "cmd.exe /c "+ installDir+"\\bin\\plink.exe -ssh -P " + port
	    	+" -pw "+ password +"  "+username+"@"+ host +" "+comm;
			// The printed form of the command hides the password
			String logComm = "cmd.exe /c "+ installDir+"\\bin\\plink.exe -ssh -P " + port
	    	+" -pw ******  "+username+"@"+ host +" "+comm;
			System.out.println(logComm);

		   	ArrayList allres = egu.getExecOutputLines(finalComm);

			if(allres == null || allres.size() < 2) { // Error happened
				System.out.println("Failed to run" + logComm) ;
				return null ;
			}

			ArrayList result = (ArrayList)allres.get(0) ;
			ArrayList errorResult = (ArrayList)allres.get(1) ;

			if(result != null && result.size() > 0) {
				int size = result.size() ;
				for(int i=0; i<size; i++) {
					// Any output line starting with "FATAL ERROR:" makes the whole result null.
					if(((String)result.get(i)).startsWith("FATAL ERROR:")) {
						return null ;
					}
				}
			}

			return result ;
		}
		catch(Exception e){
                        e.printStackTrace();
}
		return null;
	}
	public static void main(String[] args) throws IOException{
		EgSSHUtil obj = null;

		// args[1] is not used; user, password and command come from args[2] to args[4].
		ArrayList hmg = obj.getExecResults(args[0],22,args[2],args[3],args[4]);

		int size = hmg.size() ;

		for(int i = 0 ; i < size; i++)
		{
			String str = (String)hmg.get(i);
			System.out.println(str);
		}
	}
}
