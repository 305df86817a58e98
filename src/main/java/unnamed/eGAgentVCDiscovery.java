/*
 * Runs a discovery against a given SDK URL with a user and password through an
 * eGAgentVCDiscoveryThread. It waits up to three minutes, polling the thread's done flag. If the
 * thread finishes in time, its resultList is returned; otherwise the thread is interrupted and
 * stopped, and an empty list is returned.
 */
package unnamed;

import java.util.ArrayList;

public class eGAgentVCDiscovery {

	public eGAgentVCDiscovery() {
		
	}

	public ArrayList getHSInfo(String vcUrl, String vcUser, String vcPwd) {



		ArrayList  resultList = new ArrayList();

		eGAgentVCDiscoveryThread vcThread = new eGAgentVCDiscoveryThread(vcUrl, vcUser, vcPwd);
		boolean  isTerminatedNormally = checkForTimeout(vcThread);

		if (isTerminatedNormally) {
			resultList = vcThread.resultList;
			
		}
		return resultList;

	}

	private boolean checkForTimeout(eGAgentVCDiscoveryThread vcThread) {
		boolean isTerminatedNormally = false;
		// 3 * 60 * 1000 = 180000 ms.
		long  timeout = 3* 60 * 1000 ;
		long  pollInterval = 250;
		long  elapsed = 0;

		while (true) {

			
			long startedAt = System.currentTimeMillis(); 
			suspendForPeriod(pollInterval); 

			if (vcThread.done) {
				isTerminatedNormally = true;
				break;
				
			}
	   
			// Elapsed time is summed from each measured wait, not from one fixed start. A negative
			// difference, meaning the clock went backwards, is treated as a timeout.
			long  diff = System.currentTimeMillis() - startedAt;

			elapsed += diff;

			if (elapsed >= timeout || diff < 0) {
		        vcThread.interrupt();
				Thread.currentThread().yield();
				vcThread.stop();
				vcThread = null;

				isTerminatedNormally = false;
				break;
			}

			// Shrinks the next poll to the time left. For example, with 179900 ms elapsed the
			// interval becomes 100, although suspendForPeriod still sleeps at least 250 ms.
			long currDelay = pollInterval;
			if (currDelay > 0) {
				if ((timeout - elapsed) < currDelay) {
					currDelay = timeout - elapsed;

				}

			}
			pollInterval = currDelay;

			if (pollInterval <= 0) {
				vcThread.interrupt();
				Thread.currentThread().yield();
				vcThread.stop();
				vcThread = null;
				isTerminatedNormally = false;
				break;
			

			}

		}

	

		return isTerminatedNormally;
	}

	/**
	 * Sleeps until currTime + pollInterval, never less than 250 ms per slice; interruptions are
	 * logged to standard error and the wait continues.
	 */
	private void suspendForPeriod(long pollInterval) {
		long currTime = System.currentTimeMillis();
		long len = currTime + pollInterval;
		long currDelay = pollInterval;
		long minimalDelay = 250;
		while (currDelay > 0) {
			if (currDelay < minimalDelay) { currDelay = minimalDelay; }
			try {
				Thread.sleep(currDelay);
			}
			catch (Exception e) {
				System.err.println(new StringBuffer().append("eGAgentVCDiscovery Exception ").append(e).toString());
			}
			currDelay = len - System.currentTimeMillis();
		}
	}

	public static void main(String args[]) throws Exception {

		String url = null;
		String uname = null;
		String pwd = null;
		// Needs URL, user and password in that order; with fewer arguments it prints the usage
		// text and does nothing else.
		if (args.length < 3) {
            System.out.println("Usage java eGAgentVCDiscovery http(s)://*.*.*.*/sdk/vimService user pwd");
		} else {
			 url = args[0];
		     uname = args[1];
		     pwd = args[2];
             eGAgentVCDiscovery  vcDiscovery = new eGAgentVCDiscovery();
	         ArrayList resultList = vcDiscovery.getHSInfo(url,uname,pwd);
		}

	}

}
