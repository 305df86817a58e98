/*
 * Collects per-server statistics strings through a native call, one for each shared id in the
 * inherited sharedIds array, and pairs them with the tests that map to those servers.
 * getApacheServerResults first checks that every valid Apache test maps to a virtual-host entry in
 * sharedIdPortIp, and calls populatePortIps if one does not. It then fetches all native results
 * and matches each test to a result index through validateTest. The resultFlag field links
 * getJniResults to the next collection call, which calls populatePortIps again after a failed
 * native call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
This class tests the apache server statistics by connecting to the server by JNI

**/

public class ApacheServerTest extends ApacheAdapterTest{
public String errorMsg="";
/**
 * Cleared by getJniResults when a native call returns null or throws; getApacheServerResults then
 * calls populatePortIps and sets it back to true.
 */
boolean resultFlag = true;
static {
          // Loads the library behind getApacheResult when the class initialises; if loading fails,
          // the class cannot be used.
          System.loadLibrary("ApacheServerTest");
        }
public double[] apacheResults;

int numOutputFields=10; 
int NONE=-1;

/**
 * Returns the statistics string for one shared id; getJniResults treats a null return or an
 * exception as a failure for that id.
 */
public native String getApacheResult(String sharedId);

public static void main(String[] args ) {
      ApacheServerTest a = new ApacheServerTest("D:\\Program Files\\SampleAgent\\agent\\config\\");
      a.getJniResults();
    }

    public ApacheServerTest(String configPath) {
       super(configPath);
       populatePortIps();
}

/**
* Collects the JNI results for the given apache tests.
* @param tests		Array of tests to be matched with the apache SHM Keys.
* @return 			vector holding the list of test names and the list of matching results, or null
**/

public Vector getApacheServerResults(EgTest tests[]){
       

       //Objects to be returned
       ArrayList testNames=null;
       ArrayList results=null;

       if( tests==null )
               return null;
       if( tests.length==0 )
               return null;

	// Runs before the native results are read, so the mappings are checked against the current
	// tests on every call.
	if(!checkForServerTestMapping(tests)) {
		populatePortIps();
	}


       // Indexed like sharedIds, and the index validateTest returns is used directly as a position
       // in this array.
       String[] jniResults=getJniResults();
       if (jniResults==null || jniResults.length==0)
             return null;

        int size=tests.length;
       int testIndex;
       testNames=new ArrayList();
       results=new ArrayList();

       for(int i=0;i<size;i++) {
               testIndex=-1;
               if(tests [i]==null||tests [i].isValid ==false)
                        continue; // The test is not valid or not currenlty enabled
               if(!tests [i].isApache )
                        continue;
               // Tests with no matching server (-1) or a null native result go into neither list,
               // so names and results stay the same length and aligned.
               testIndex=validateTest(tests [i].hostIpAddress,tests [i].portNo);
               if(testIndex==-1){
                        continue;
               }
               if(jniResults[testIndex]==null ){
                        continue;
               }
               // The key is built as reporting name and port; for example, "web1" and "80" give
               // "web1:80".
               testNames.add(tests [i].reportingName+":"+tests [i].portNo);
               results.add(jniResults[testIndex]);
        }

// Runs after matching, so this call still returns what it collected, and the refresh only affects
// later calls.
if(resultFlag==false) {
	populatePortIps();
	resultFlag=true;

}
     // Element 0 holds the names and element 1 holds the result strings, at matching positions.
     Vector toReturn=new Vector();
       toReturn.add(testNames);
       toReturn.add(results);
       return toReturn;


}

        public String[] getJniResults( )
        {
            if(sharedIds==null){
               return null;
            }
            if(sharedIds.length==0){
               return null;
            }
                int size=sharedIds.length;
                // Reset at the start of every pass, so only failures from this pass are reported.
                resultFlag=true;
                String []result=new String[size];

                for(int i=0;i<size;i++)
                {
						try{
							result[i]=getApacheResult(sharedIds[i]);
							if(result[i]==null) {
									resultFlag=false;
							}
					} catch(Exception e) {
							// A failing id leaves its slot null, and the loop moves on to the next
							// id.
							resultFlag=false;
							System.out.println("ApacheServerTest : Error for Jni sharedId = "+sharedIds[i]);
					}

                    
                }
                return result;
        }


    /**
     * Returns true only if every valid Apache test maps to an entry; a null or empty array gives
     * false.
     */
    public boolean checkForServerTestMapping(EgTest[] tests) {

	if(tests==null) {

		return false;
	}

	if(tests.length==0) {
		return false;
	}
	
	for(int i=0;i<tests.length;i++) {

		if (tests[i]==null || tests[i].isValid==false)
			continue;
		if(tests[i].isApache) {
			if( checkForTestMapping(tests[i].reportingName,tests[i].portNo)==false)
			return false;
		}	
	}
	return true;
	}


public boolean checkForTestMapping(String hostName,String portNo) {

	int size=sharedIdPortIp.size();
	if(size==0) {
		return false;
	}
	

	String [] sharedIds=new String[size];
	String [] portIps=new String[size];

	Enumeration keys=sharedIdPortIp.keys();
	int count=0;
	while(keys.hasMoreElements()) {
		String sharedId=(String)keys.nextElement();
		String portIp=(String)sharedIdPortIp.get(sharedId);
		sharedIds[count]=sharedId;
		portIps[count]=portIp;
		count++;
	}

	int portIpsLength=portIps.length;

	for(int i=0;i<portIpsLength;i++) {
		// Find out which port belongs to what virualHosts
		int index=portIps[i].indexOf(portNo);
		if(index==-1) {
			continue;
		}
		StringTokenizer apacheIps=new StringTokenizer(portIps[i],",");	
		int numApacheIps=apacheIps.countTokens();
		int colonIndex = -1;
		String tempIp;
		String tempPort;
		String currentToken="";
		

		for(int j=0;j<numApacheIps;j++) {

			currentToken=apacheIps.nextToken();
			// Each token must contain a colon, otherwise substring(0,-1) throws.
			colonIndex = currentToken.indexOf(":");
			tempIp = currentToken.substring(0,colonIndex);
			tempPort = currentToken.substring(colonIndex+1);
			//Default VirtualHost
			if (
			   (tempIp.equals("*")&& tempPort.equals(portNo)) ||
			   (tempIp.equals("_default_")&& tempPort.equals(portNo)) ||
			   (tempIp.equals(hostName) && tempPort.equals(portNo))
			){
			  //Successful Mapping
			  return true;
			}
		}
		  
	}
	return false;


}

}
