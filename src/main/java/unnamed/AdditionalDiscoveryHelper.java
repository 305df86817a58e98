package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AdditionalDiscoveryHelper {

     
	 /** Checks the process list of a Linux host for a libvirtd daemon started by init without a terminal
	 */	 
	public boolean kvmDiscovery() {
		String osName = System.getProperty("os.name").toLowerCase();
		boolean isKVMHypervisorRunning=false;
		// The grep process itself matches this pattern, so the output always has a line even when
		// libvirtd is not running.
		String isKVMCommand="ps -aef | grep 'libvirtd -d'";
		   EgUtilities egUtilities = EgUtilities.createInstance();
		try{
			
			if((osName.indexOf("linux")) >= 0) 
			{	
			  ArrayList KMVProcessData= egUtilities.getCommandOutputLines(isKVMCommand);
			  // Each line must have at least 9 whitespace-separated tokens and a numeric PPID
			  // field; otherwise the exception ends the whole scan.
			  for(int i=0; i < KMVProcessData.size(); i++)
			  {			
				   String eachLine = ((String)KMVProcessData.get(i)).trim();
				   StringTokenizer st = new StringTokenizer(eachLine);
				   st.countTokens();
				   // UID
				   String uid = st.nextToken();
				   //PID
				   String pid = st.nextToken();
				   //PPID
				   int ppid=Integer.parseInt(st.nextToken());
				   //C
				   String cpu_utilization = st.nextToken();
				   //STIME
				   String stime = st.nextToken();
				   //TTY
				   String tty = st.nextToken();
				   //TIME
				   String time = st.nextToken();
				   //CMD
				   String cmd_title = st.nextToken();
				   String cmd_option = st.nextToken();
				   // Counts as running only when the parent is PID 1 and there is no controlling
				   // terminal ("?"), which excludes the grep line.
				   if(ppid==1 && tty.trim().equals("?")) 
				   {
					   isKVMHypervisorRunning=true;
				   }
				  }						  
			}
		}catch(Exception e){
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.kvmDiscovery():"+e.toString());
			e.printStackTrace();
		}
		return isKVMHypervisorRunning;	
	}
	
	  /** Checks whether docker is installed on a Linux host and its "docker info" output reports containers or images
	 */	 
	public boolean dockerDiscovery() {
		String osName = System.getProperty("os.name").toLowerCase();
		EgUtilities egUtilities = null;
		ArrayList containerData=null;
		String	containerLocation="";
		boolean isDockerRunning=false;
		try{
			egUtilities = EgUtilities.createInstance();
			
			if((osName.indexOf("linux")) >= 0) 
			{   // Get the location of docker and then get the command output from the docker info.
				// The paths are tried in order, and the first one that exists is used.
				if(new File("/usr/bin/docker").exists()){
				  	containerData=egUtilities.getCommandOutputLines("/usr/bin/docker info");
				} else if(new File("/usr/sbin/docker").exists())	{
					containerData=egUtilities.getCommandOutputLines("/usr/sbin/docker info");
				}else if(new File("/bin/docker").exists())	{
					containerData=egUtilities.getCommandOutputLines("/bin/docker info");
				}else{
					return false;
				}
				 if(containerData==null || containerData.size()==0) return false;
			     for(int i=0; i < containerData.size(); i++)
			     {			
				   String eachLine = ((String)containerData.get(i)).trim();
				   // The first line mentioning Containers: or Images: marks docker as running,
				   // even when the count is 0.
				   if(eachLine!=null && (eachLine.indexOf("Containers:") >= 0 || eachLine.indexOf("Images:") >= 0)){
					   isDockerRunning=true;
					   break;
				   }				    				   
			     } 
			}
		}catch(Exception e){
			System.out.println("Exception Occured in AdditionalDiscoveryHelper.dockerDiscovery():"+e.toString());
			e.printStackTrace();
		}
		return isDockerRunning;	
	}

	
}
