/*
 * Lazily creates one shared instance whose construction opens a server socket on
 * EgMainAgent.remoteAgentPort and hands it to a new EgVmAgentPushThread. getInstance is
 * synchronized, so only the first call builds it; an exception while opening is printed and not
 * retried.
 */
package unnamed;

import java.net.ServerSocket;

public class EgAgentSocketOpen {

	private EgAgentSocketOpen(){
		if (firstTime) {
			synchronized (sync) {
				if(firstTime) {
					if (ss==null) {
						try {
							ss = new ServerSocket(EgMainAgent.remoteAgentPort);
							new EgVmAgentPushThread(ss);
						} catch(Exception ex) {
							System.err.println("Exception occured in EgAgentSocketOpen while opening server socket in agent");
							ex.printStackTrace();
						}
						firstTime=false;
					}
				}
			}
		}
	}
	
	public static synchronized EgAgentSocketOpen getInstance() {
		if(sockOpen==null) {
			sockOpen = new EgAgentSocketOpen();
		}
		return sockOpen;
	}
	
	public static void main(String[] args) {
		EgAgentSocketOpen.getInstance();
	}
	
	private static EgAgentSocketOpen sockOpen = null;
	private static ServerSocket ss = null;
	private static String sync = new String("vmcloud");
	private static boolean firstTime = true;
}
