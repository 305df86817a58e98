/*
 * Formats the per-server values that CtxNsLBTest keeps in its public ddHash into field-separated
 * lines, then uploads them. Each handler casts the passed test to CtxNsLBTest, strips a leading +
 * from info to get the ddHash key, builds lines with addLine and then calls uploadResults. A
 * failure while building the lines is logged, and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsLBTest_DD extends EgTest_DD {
    /**
     * Holds the result of the latest uploadResults call; both branches after it simply return.
     */
    boolean uploadStatus = false;
    /**
     * Holds the test from the most recent call; each handler overwrites it before reading ddHash.
     */
    private CtxNsLBTest obj = null;

    public CtxNsLBTest_DD(String uniqID) {
        super(uniqID);
    }

    public void Server_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        try{
            obj = (CtxNsLBTest) test;
            Hashtable ddHash = obj.ddHash;

            // An empty ddHash returns from inside the first block, so uploadResults is not called
            // at all in that case.
            if(ddHash == null || ddHash.size() == 0) return;
            
            String keyVal = info;
            // A leading "+" on info is stripped so it matches the plain server names used
            // as ddHash keys.
            if(info.startsWith("+"))
    			keyVal = info.substring(1, info.length());

            ArrayList ddDetailsArr = (ArrayList) ddHash.get(keyVal);

            // Only the first three ddHash items are used here, and a null becomes -. Weight 40,
            // state 1 and a null cache type give 40, 1 and - joined by fieldSep.
            if(ddDetailsArr != null && ddDetailsArr.size() >= 3){
                String bdagweight = (String) ddDetailsArr.get(0);
                Integer bdagcurstate = (Integer) ddDetailsArr.get(1);
                String cachetype = (String) ddDetailsArr.get(2);
                if(bdagweight == null) bdagweight = "-";
                String bdagcurstateStr = "-";
                if(bdagcurstate != null)
                	bdagcurstateStr = bdagcurstate.intValue() + "";
                if(cachetype == null) cachetype = "-";
                
                addLine(bdagweight + fieldSep + bdagcurstateStr + fieldSep + cachetype);
            }
        }catch(Exception e){
            logToErrorFile("Error", " CtxNsLBTest_DD " + e.toString());
            e.printStackTrace();
        }

        try{
            // A null info makes startsWith throw in the first block. That is logged, and this
            // upload still runs with the same arguments.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) return;
            else return;
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
    
    
    public void Vserver_health_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
            String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
        try{
            obj = (CtxNsLBTest) test;
            Hashtable ddHash = obj.ddHash;

            if(ddHash == null || ddHash.size() == 0) return;
            
            String keyVal = info;
            if(info.startsWith("+"))
    			keyVal = info.substring(1, info.length());

            ArrayList ddDetailsArr = (ArrayList) ddHash.get(keyVal);

            // Needs all five ddHash items; the detail table is at index 3 and the format string at
            // index 4.
            if(ddDetailsArr != null && ddDetailsArr.size() >= 5){
				Hashtable bdagServviceDetailtable = (Hashtable)ddDetailsArr.get(3);
				String bdagFormatInfo = (String)ddDetailsArr.get(4);
				
				// Only the format info is available: add a placeholder row
				if((bdagServviceDetailtable == null || bdagServviceDetailtable.size() == 0) && bdagFormatInfo != null && bdagFormatInfo.length() != 0){
                	// Five dashes stand in for the key and the four per-entry fields, which keeps
                	// the six-column layout.
                	addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" +  fieldSep + bdagFormatInfo);
                }
                if(bdagServviceDetailtable != null){
               // Hashtable enumeration order is unspecified, so rows for different keys can come
               // out in any order.
               Enumeration enums = bdagServviceDetailtable.keys();
                while (enums.hasMoreElements()) 
                {
					String key = (String) enums.nextElement();
					ArrayList bdagArray = (ArrayList) bdagServviceDetailtable.get(key);
			            // Each detail entry needs at least four items; shorter or null entries are
			            // skipped, and null fields become -.
			            if(bdagArray != null && bdagArray.size() >= 4){
		                     
		                     String serSumSvrState = (String) bdagArray.get(0);
		                     Integer svrppeState = (Integer) bdagArray.get(1);
		                     String svrstateDown = (String) bdagArray.get(2);
		                     String svrstateTransition = (String) bdagArray.get(3);
		                     

		               		if(serSumSvrState == null) serSumSvrState = "-";
		               		String svrppeStateVal = "-";
		               		if(svrppeState != null)
		               			svrppeStateVal = svrppeState.intValue() + "";
		               		if(svrstateDown == null) svrstateDown = "-";
		               		if(svrstateTransition == null) svrstateTransition = "-";
                		
                			addLine(key + fieldSep + serSumSvrState + fieldSep + svrppeStateVal + fieldSep + svrstateDown + fieldSep + svrstateTransition + fieldSep + bdagFormatInfo);
					   }
					}
                }
              }
        }catch(Exception e){
            logToErrorFile("Error", " CtxNsLBTest_DD " + e.toString());
            e.printStackTrace();
        }

        try{
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) return;
            else return;
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
