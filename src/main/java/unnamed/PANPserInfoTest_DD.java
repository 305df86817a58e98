/*
 * Supplies detail lines for two measures of a PANPserInfoTest. Each method looks up the node named
 * by info in a table of per-node line lists, adds every non-blank line and then uploads. Lookup
 * and upload use separate try blocks, so the upload still runs after a lookup exception. An early
 * return on an empty table or a missing node skips the upload as well.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PANPserInfoTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public PANPserInfoTest_DD(String egFilesHomeDir){
		super(egFilesHomeDir);
	}


    /**
     * info names the node; a leading "+" is removed before looking up its lines in
     * vnicTable_DD. A null info throws and is caught, so only the upload runs.
     */
    public void Num_vnic_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
    	Object paramsObj = null;
    		
		String pnName = null;
		pnName = info;
		try{
			if(pnName.startsWith("+")){pnName = pnName.substring(1);}

			Hashtable vnicHT = ((PANPserInfoTest)egTest).vnicTable_DD;

			if(vnicHT == null || vnicHT.size() == 0){
				return;
			}

			ArrayList vnDet = (ArrayList)vnicHT.get(pnName);

			if(vnDet == null || vnDet.size() == 0){
				return;
			}

			int size = vnDet.size();
			
			for(int k = 0; k < size; k++){
				String temp = (String)vnDet.get(k);
				// Lines are added untrimmed; only null or blank entries are skipped.
				if(temp != null && temp.trim().length() != 0){
					addLine(temp);
				}
			}			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}

	   	try{
	    	// The upload receives the original info, with any leading "+", not the stripped name.
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus == false){
	    // nothing more is done here on failure
	    	}
	    	}
		    catch(Exception e){
		    	logToErrorFile("Error","Exception while uploading");
		    	return;
		    }
	}

    /**
     * Follows the same steps as Num_vnic_dd but reads vhbaTable_DD. A leading "+" on info is
     * dropped for the lookup, and a null info throws, is caught, and leaves only the upload.
     */
    public void Num_vhba_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
    	Object paramsObj = null;

		String pnName = null;
		pnName = info;
		try{
			if(pnName.startsWith("+")){pnName = pnName.substring(1);}

			Hashtable vhbaHT = ((PANPserInfoTest)egTest).vhbaTable_DD;

			if(vhbaHT == null || vhbaHT.size() == 0){
				return;
			}

			ArrayList vhDet = (ArrayList)vhbaHT.get(pnName);

			if(vhDet == null || vhDet.size() == 0){
				return;
			}

			int size = vhDet.size();
			for(int k = 0; k < size; k++){
				String temp = (String)vhDet.get(k);
				if(temp != null && temp.trim().length() != 0){
					addLine(temp);
				}
			}
			
			
		}
		catch(Exception e){
			e.printStackTrace();
		}

	   	try{
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus == false){
	    // nothing more is done here on failure
	    	}
	    	}catch(Exception e){
		    	logToErrorFile("Error","Exception while uploading");return;
		    }	    	
	}

}
