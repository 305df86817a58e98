/*
 * Runs one external command on its own thread and passes its output to an HttpTest for processing.
 * Each constructor starts the thread once its fields are set. run() takes the first element of the
 * command output as the response lines and calls processHttpResults, then removes this thread from
 * the shared list while holding thisTest's lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Vector;

public class EgHttpThread extends java.lang.Thread{
String execString;
String[] execArray;
HttpTest thisTest;
Vector	list;
String	url;
String	desc;

public EgHttpThread(HttpTest thisTest, String url, String desc, String execString, Vector list) {
    this.thisTest = thisTest;	
    this.execString = execString;
    this.url = url;
    this.desc = desc;
    this.list = list;
    start();
}
// The same for a command given as its arguments; execString then holds them joined by spaces.
public EgHttpThread(HttpTest thisTest, String url, String desc, String[] execArray, Vector list) {
    this.thisTest = thisTest;
    this.execArray = execArray;
    this.execString = String.join(" ", execArray);
    this.url = url;
    this.desc = desc;
    this.list = list;
    start();
}
public void run() {
        ArrayList execRes = execArray != null ? EgUtilities.createInstance().getExecOutputLines(execArray) : EgUtilities.createInstance().getExecOutputLines(execString);
        // The output needs at least two elements, the first a non-empty list; otherwise the
        // failure is appended to thisTest.errorMsg and the list removal below is skipped.
        if ((execRes == null) || (execRes.size() < 2)) {
            thisTest.errorMsg = thisTest.errorMsg + "Failed to run " + thisTest.getErrString(execString) + "\n";
            return;
        }
        ArrayList resp = (ArrayList) execRes.get(0);
        if ((resp == null) || (resp.size() <= 0)) {
            thisTest.errorMsg = thisTest.errorMsg + "Failed to run " + thisTest.getErrString(execString) + "\n";
            return;
        }
        thisTest.processHttpResults(resp, url, desc);

synchronized(thisTest) {
    // Remove yourself from the invoking threads list!
    int index = list.indexOf(this);
    if (index >= 0) list.remove(index);
    }
	}
	}
