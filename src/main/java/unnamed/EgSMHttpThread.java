package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Runs the command of an SMHttpTest in a thread and passes its output to the test
 */
public class EgSMHttpThread extends Thread
{
	String execString;
	SMHttpTest thisTest;
	Vector list;
	String url;
	String desc;

	/**
	 * Constructor for the class
	 * @param test object
	 * @param url string
	 * @param desc string
	 * @param execString string
	 * @param list vector
	 */
	public EgSMHttpThread(SMHttpTest test, String url, String desc,String execString, Vector list)
	{
		this.thisTest = test;
		this.execString = execString;
		this.url = url;
		this.desc = desc;
		this.list = list;
		// The thread starts as soon as it is constructed.
		start();
	}

	/**
	 * Gets the process objects output and send to processHttpResults method of the test and updates the list.
	 */
	public void run()
	{
		ArrayList hmg = EgUtilities.createInstance().getExecOutputLines(execString);

		// Fewer than two entries means the command did not run; the failure is appended to the
		// test's errorMsg.
		if(hmg == null || hmg.size() < 2) {
			thisTest.errorMsg += "Failed to run "+thisTest.getErrString(execString)+"\n";
			return;
		}

		ArrayList url = (ArrayList)hmg.get(0);

		// Only the output lines at index 0 are passed on; error lines are not used.
		if(url != null && url.size() > 0) {
			thisTest.processHttpResults(url,this.url,this.desc);
		} else {
            	thisTest.errorMsg += "Failed to run "+thisTest.getErrString(execString)+"\n";
            	return ;
		}

		// Locks on the test while removing this thread from the shared list, after its results
		// have been processed.
		synchronized(thisTest)
		{
			int index = list.indexOf(this);

			if(index >= 0)
			{
				list.remove(index);
			}
		}
	}
}
