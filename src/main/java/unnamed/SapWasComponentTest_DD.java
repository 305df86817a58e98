/*
 * Writes the detail line for one component of a finished SapWasComponentTest run and then uploads
 * the results. The entity key is the part of userpassS after a leading "+", and it is looked up in
 * the test's ddHash.
 */
package unnamed;

import java.util.Hashtable;

public class SapWasComponentTest_DD extends EgTest_DD {
	  private SapWasComponentTest obj = null;
	  boolean uploadStatus = false; 
	  public SapWasComponentTest_DD(String arg0) {
	    super(arg0);
	    
	  }

	  public void Status_dd(String key1, String key2, String clusterNodeS, String clientS,
	              String userS,String passS,String userpassS,String eg_displayReportNameS,String eg_entityS,String testScriptS,EgTest p) {
	    try{
	      
	      obj = (SapWasComponentTest)p;
	      String entity = "";
	      // Without a leading "+", entity stays "" and the lookup uses the empty key.
	      if(userpassS.startsWith("+"))
	        entity = userpassS.substring(1,userpassS.length());
	      Hashtable ddHash = obj.ddHash;
	      // This return leaves the method before the second try block, so nothing is uploaded when
	      // ddHash is empty.
	      if(ddHash.size() == 0){
	        logToErrorFile("ERROR SapWasComponentTest_DD:","ddHash is empty");
	        return;
	      }
	      String info = null;
	      if(ddHash.size() != 0){
	        info = (String)ddHash.get(entity);
	        addLine(info);
	      }
	    }catch(Exception e){
	      logToErrorFile("Exception SapWasComponentTest_DD:", e.toString());
	    }

	    try{ 
	    	// Runs even if the lookup above threw, because that exception is caught separately.
	    	uploadStatus = uploadResults(key1, key2, clientS, userS, passS, userpassS, eg_displayReportNameS, eg_entityS, testScriptS);
	        System.out.println("Upload status :: " + uploadStatus);
	        if(uploadStatus)
	          ;
	        else
	          ;

	    }catch(Exception e){
	      logToErrorFile("Error", "Exception while uploading");
	      }
	  }
	}
