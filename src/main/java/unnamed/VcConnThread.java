package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Each thread fires HTTP requests and update the Datastore
 */
public class VcConnThread extends Thread{

    String execString;
    VcConnTest thisTest;
    Vector list;
    Process process;
    String url;
    String desc;
    private EgUtilities egutil = null;

    /**
     * Constructor
     * @param thisTest Reference to VcConnTest
     * @param url Url field
     * @param desc Description field
     * @param execString Command line to run
     * @param list Running threads, this thread removes itself when done
     */
    public VcConnThread( VcConnTest thisTest, String url, String desc, String execString,Vector list ) {
	this.thisTest = thisTest;
	this.execString = execString;
	this.url = url;
	this.desc = desc;
	this.list = list;
	egutil = EgUtilities.createInstance();
	// The thread starts inside the constructor, so all fields must be assigned before this call.
	start();
    }

    /**
     *  Runs the EgHttpGet command and hands its output to the test.
     */
    @Override
    public void run() {
	ArrayList mainlistHT = null;
	ArrayList vect = null;
	mainlistHT = egutil.getExecOutputLines(execString);
	if (( mainlistHT == null ) || ( mainlistHT.size() < 2)) {	
	    // errorMsg is appended without a lock and other threads can append to it at the same time.
	    thisTest.errorMsg = thisTest.errorMsg + "VcConnThread - Failed to run " + execString + "\n";
	    removeFromList();
	    return;
	} 
	
	vect =  (ArrayList) mainlistHT.get(0); 

	if (( vect == null ) || ( vect.size() == 0 ))
	{
	    thisTest.errorMsg = thisTest.errorMsg + "VcConnThread - Failed to run " + execString + "\n";
	    removeFromList();
	    return;
	}

	try {
	    thisTest.processHttpResults( vect, url,desc);
	} catch(Exception ex) {
	    thisTest.errorMsg = thisTest.errorMsg + "Error in VcConnThread " + ex.toString() + "\n";
	}

	removeFromList();
    }

    //
    // Find myself in the vector and remove myself.
    //
    private void removeFromList() {
	// Uses the same lock the test holds when adding to the list.
	synchronized(thisTest) {
	    int ix = list.indexOf(this);
	    if ( ix >= 0 ) list.remove(ix);
	}
    }
  
}
