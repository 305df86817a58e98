/*
 * Runs a command on a background thread that the constructor starts, and passes the first group of
 * output lines to the owning test's processHttpResults. A failed or empty run is recorded by
 * appending a message to the test's errorMsg. A successful run removes this thread from the shared
 * list while holding the test's lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Vector;

public class EgHttpPostThread extends Thread {
    String execString; 
    HttpPostTest thisTest;
    Vector list; 
    String url=null;
    String desc=null;
    
    public EgHttpPostThread(HttpPostTest thisTest,String url,String desc,String execString,Vector list) {
        this.thisTest =  thisTest;
        this.execString = execString;
        this.url = url;
        this.desc=desc;
        this.list = list; 
        this.start();
    }
    
    public void run() {
        
        EgUtilities utils = EgUtilities.createInstance();
        ArrayList fullList = utils.getExecOutputLines(execString);
        
        // The run counts as successful only when getExecOutputLines returns at least two groups,
        // and even then only the first group is used.
        if((fullList == null)||(fullList.size() < 2)) {
          thisTest.errorMsg += "Failed to run "+thisTest.getErrString(execString)+"\n";
          return;
        }
        
        ArrayList innerList = (ArrayList)fullList.get(0);
        if((innerList != null)&&(innerList.size()  > 0 )) {
            thisTest.processHttpResults(innerList,url,desc);
            // The removal is synchronized on thisTest, so it coordinates with any other code that
            // holds the same test's lock while it uses this list.
            synchronized(thisTest) {
                int index = list.indexOf(this);
                if(index >= 0) 
                    list.remove(index);
            }
            return;
        }else {
           thisTest.errorMsg += "Failed to run "+thisTest.getErrString(execString)+"\n";
           return;
        }
     }
}
