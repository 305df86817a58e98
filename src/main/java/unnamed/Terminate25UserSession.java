/*
 * Ends this monitor's leftover vCenter sessions. It builds a /sdk/vimService URL from host, port
 * and SSL arguments and connects through Vm25Connection. It normalizes the login name and lists
 * the session manager's sessions. It then terminates every session of the same user that is not
 * the current session and whose key is stored in VmSessionInfo for this URL. Those keys are
 * removed from VmSessionInfo, and the connection is closed afterwards.
 */
package unnamed;

import com.eg.VmSessionInfo;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.UserSession;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class Terminate25UserSession{
	
	
	
	String vcIp = "" ;
	String vcUser = "" ;
	String vcPass = "" ;
	boolean isSsl = false ;
	String strWebPort = "default" ;
	public URL up ;

	/**
	 * Expects args in the order host, user, password, SSL flag and web port; index 4 must exist.
	 */
	public Terminate25UserSession(String args[]){
		
	
		vcIp =  args[0];
		vcUser = args[1] ;
		vcPass = args[2] ;
		String ssl = args[3];
		strWebPort = args[4];
		if(strWebPort == null || strWebPort.length() == 0)
			strWebPort = "default";
		// Only "yes" or "true" (any case) turns SSL on. Anything else, including "none" and null,
		// leaves it off.
		if(ssl == null || ssl.equalsIgnoreCase("none")){}
		else if(ssl.equalsIgnoreCase("yes") || ssl.equalsIgnoreCase("true"))
			isSsl = true ;
		String urlStr = "";
		if(strWebPort.equalsIgnoreCase("default")){
			urlStr = new StringBuffer().append("http://").append(vcIp).append("/sdk/vimService").toString(); 
		}else {
			urlStr = new StringBuffer().append("http://").append(vcIp).append(":").append(strWebPort).append("/sdk/vimService").toString();
		}
		if(isSsl){
			if(strWebPort.equalsIgnoreCase("default")){
				urlStr = new StringBuffer().append("https://").append(vcIp).append("/sdk/vimService").toString();
			}else{
				urlStr = new StringBuffer().append("https://").append(vcIp).append(":").append(strWebPort).append("/sdk/vimService").toString();
			}
		}
		try{
			up = new URL(urlStr);
		}catch(Exception e){
			up = null ;
		}
	}
	public Terminate25UserSession(URL up,String user,String pass){
			this.up = up ;
			vcUser = user ;
			vcPass = pass ;
		
	}
	
	public void doTheWork(){
		try{
			getEsxConnection(up, vcUser, vcPass);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		if(args.length < 5){
			System.out.println("Usage :java Terminate25UserSession <vcip> <user> <pass> <ssl> <webport>");
			return;
		}
		Terminate25UserSession s = new Terminate25UserSession(args);
		s.doTheWork();
		
	}
	/**
	 * Returns false when the connection fails, when no session manager is available, or on any
	 * exception; otherwise it returns true.
	 */
	public boolean getEsxConnection(URL url,String user,String pass){
		Vm25Connection con = new Vm25Connection();
		ManagedObjectReference sessionManager = null;
		
		boolean toReturn = false;
		toReturn = con.getEsxConnection(url, user, pass);
		try{
			if(!toReturn)
				return false;
			VCHelper helper = new VCHelper(con);
			UserSession us = null;
			
			String id = null;
			String urlStr = url.toString();
			if(helper!= null && helper.getServiceContent() != null)
				sessionManager= helper.getServiceContent().getSessionManager();
			if(sessionManager != null){
				// Reduces the login to a bare user name: "DOM\name" and "DOM/name" give "name",
				// and "name@dom" gives "name". This lets it match the session user names stripped
				// below.
				int backSlash = user.indexOf("\\");
				if(backSlash < 0){
					if(user.indexOf("/")>=0){
						int forwardSlash=user.indexOf("/")+1;
						if(forwardSlash<=user.length()){
							user=user.substring(forwardSlash);
						}
					}else if(user.indexOf("@")>=0){
						user=user.substring(0,user.indexOf("@"));
					}
					
				}else{
					user =  user.substring(backSlash+1);
				}
				
				List sessionList = (List)helper.getDynamicProperty(sessionManager, "sessionList");
				UserSession currentSession = (UserSession)helper.getDynamicProperty(sessionManager, "currentSession");
				ArrayList storedIds = VmSessionInfo.getVariables(urlStr);
				
				String currentId = "";
				if(currentSession != null){
					 currentId = currentSession.getKey();
				}
					
				if(sessionList != null){
					
					ArrayList toTerminate = new ArrayList();
					for(int i=0;i<sessionList.size();i++){
						us = (UserSession)sessionList.get(i);
						String userName = us.getUserName();
						// Session user names are stripped only of a "\" or "/" domain prefix
						// before the case-insensitive comparison.
						int userLen = userName.indexOf("\\");
						if(userLen < 0)
						{
							userLen=userName.indexOf("/");
						}
						if(userLen>=0){
							userName = userName.substring(userLen+1);
						}
						id = us.getKey();
						
						// A session is ended only if it belongs to the same user, is not this
						// connection's own session and has a key stored earlier for this URL. Its
						// stored key is deleted at the same time.
						if(userName.equalsIgnoreCase(user)){
							if(!currentId.equalsIgnoreCase(id)){
								if(storedIds.contains(id)){
									toTerminate.add(id);
									VmSessionInfo.deleteVariables(urlStr, id);
								}
							}
						}
					}
					// All matching sessions are terminated in one call.
					if(toTerminate != null && toTerminate.size() > 0){
						helper.getService().terminateSession(sessionManager, toTerminate);
						System.out.println(" [Terminate25UserSession] sessions terminated for "+user);
					}
					
				}
				toReturn = true;
			}else{
				toReturn = false;
			}
			con.disconnectEsx();  
		}catch(Exception e){
			System.out.println("Exception occured in [Terminate25UserSession] while terminating user sessions");
			con.disconnectEsx();
			e.printStackTrace();
			toReturn = false;
		}
		return toReturn;
	}
	
}
