package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Vector;

/**
 *	A thread that runs the given executable with HTTP:// as the argument.
 
 *
 */

public class EgMultiHttpThread extends Thread {
	String	url;
	String	desc;
	String 	execString;
	MultiHttpTest	thisTest;
	Vector	list;

	/**
	 *	Constructs an EgMultiHttpThread with the given command to run.
	 *	@param thisTest collector test for this macro.
	 *	@param url the URL to which a connect is being made.
	 *	@param desc tag for the URL which has been connected to.
	 *	@param execString command to execute.
	 *	@param list running threads; this thread removes itself when done.
	 */
	public EgMultiHttpThread(	MultiHttpTest thisTest,
				 		String url,
				 		String desc,
                         String execString,
				 		Vector list) {
		this.thisTest = thisTest;
		this.execString = execString;
		this.url = url;
		this.desc = desc;
		this.list = list;
		// The thread starts itself from the constructor, so every field must be assigned before
		// this call.
		start();
	}

	/**
	 *	Executes the command given to this EgMultiHttpThread object with HTTP://
	 *	as the argument.
	 */
	public void run() {
		// run the executable
		ArrayList outputResults = EgUtilities.createInstance().getExecOutputLines(execString);
		// The first element holds the output lines; fewer than two elements counts as a failed
		// run.
		if (outputResults == null || outputResults.size() < 2) {
			// errorMsg is appended without a lock, so parallel threads can interleave here.
			thisTest.errorMsg += "Failed to run " +	thisTest.getErrString(execString) + "\n";
			return;
		}
		ArrayList response = (ArrayList) outputResults.get(0);

		if ((response != null) && (response.size() > 0)) {
			// we have some data. let processing take place
			thisTest.processHttpResults(response, url, desc);
			// remove the thread from the list of threads
			synchronized (thisTest) {
				// Removal is locked on the test so it does not clash with other threads' updates;
				// a thread that failed stays in the list.
				int index = this.list.indexOf(this);
				if (index >= 0) {
					this.list.remove(index);
				}
			}
		} else {
			// uhoh... did not get any results!
			thisTest.errorMsg += "Failed to run " +	thisTest.getErrString(execString) + "\n";
		}
	}

}
