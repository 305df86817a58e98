/*
 * Adds a pool's stored detail line to the report for one measure and then uploads the result. The
 * detail table comes from the VNXeStrPoolsTest instance passed in as test, so that instance must
 * already have run collectMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VNXeStrPoolsTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
  	Hashtable ddHashtable =  null;
    	String className = this.getClass().getName();

    	public VNXeStrPoolsTest_DD(String name) {
			super(name);
        		System.out.println(className+" constructor");
    	}

       	public void healthStatus_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		try {
            		ddHashtable = ((VNXeStrPoolsTest) test).vnxeStrPoolDDHT;
	    		String PoolName = "";
	    		// The pool name is info without its leading "+". Without that prefix the lookup
	    		// uses "" and nothing is added.
	    		if(info.startsWith("+")) PoolName = info.substring(1, info.length());
            		// When the pool has no detail entry, the method returns before the upload, so
            		// no upload happens for it here. An exception in this block, by contrast, is
            		// logged and the upload still runs.
            		ArrayList DDList = (ArrayList)ddHashtable.get(PoolName);
            		if (DDList == null || DDList.size() < 1) return;
            		for(int ddfor=0;ddfor<DDList.size();ddfor++) {
				String DDListValue=(String)DDList.get(ddfor);
				this.addLine(DDListValue);
            		}
        	}catch(Exception ex) {
            		System.out.println("Exception in "+className+".healthStatus_dd():"+ex.toString());
            		ex.printStackTrace();
        	}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        		if(uploadStatus){
		 	}
		}catch(Exception ex){
                        logToErrorFile("Error", "Exception while uploading " + className);
                        ex.printStackTrace();
                }	
        }
}
