/*
 * Writes detail rows for three counts of a PANResourceTest, read from its uplinks_DD, pools_DD and
 * mImage_DD lists. Each method adds lines and then uploads; a null or empty list returns before
 * the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PANResourceTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public PANResourceTest_DD(String egFilesHomeDir){
		super(egFilesHomeDir);
	}

	/**
	 * Each entry is split on whitespace, and its first two tokens are joined with fieldSep.
	 * Example: "up1 Ethernet" becomes up1, fieldSep, Ethernet. Entries with fewer than two tokens
	 * are skipped.
	 */
	public void Num_uplinks_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
    	Object paramsObj = null;

   	
		try{
			ArrayList uplinks = ((PANResourceTest)egTest).uplinks_DD;

			// Returning here also skips uploadResults, so nothing is uploaded for this call.
			if(uplinks == null || uplinks.size() == 0){
				return;
			}

			int size = uplinks.size();

			String record = "";

			for(int i = 0; i < size; i++){
				String upLink = (String)uplinks.get(i);

				if(upLink != null && upLink.trim().length() != 0){
					upLink = upLink.trim();
					StringTokenizer tok = new StringTokenizer(upLink);
					if(tok.countTokens() >= 2){
						String name = tok.nextToken();
						String type = tok.nextToken();

						record = name+fieldSep+type;
						addLine(record);
					}
				}
			}			
		}
		catch(Exception e){
			e.printStackTrace();
		}

	   	// The upload runs even if building rows threw, since that exception is caught and only
	   	// printed.
	   	try{
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus == false){
	    // nothing more is done here on failure
	    	}
	    	}catch(Exception e){
		    	// Upload exceptions are logged with a fixed message; the exception itself is not
		    	// recorded.
		    	logToErrorFile("Error","Exception while uploading");return;
		    }	
	}

	/**
	 * Works like Num_uplinks_dd. Example: "poolA 3" yields a row of poolA and 3 separated by
	 * fieldSep.
	 */
	public void Num_pools_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
    	Object paramsObj = null;

    	
		try{
			ArrayList pools = ((PANResourceTest)egTest).pools_DD;

			if(pools == null || pools.size() == 0){
				return;
			}

			int size = pools.size();
			String record = "";

			for(int i = 0; i < size; i++){
				String pl = (String)pools.get(i);

				if(pl != null && pl.trim().length() != 0){

					pl = pl.trim();
					StringTokenizer tok = new StringTokenizer(pl);
					// A row needs both the name and the count; entries lacking either are dropped.
					if(tok.countTokens() >= 2){
						String name = tok.nextToken();
						String numOfAv = tok.nextToken();

						record = name+fieldSep+numOfAv;
						addLine(record);
					}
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

	/**
	 * Adds each non-blank image name as its own single-field line; mImage_DD already holds trimmed
	 * names or "N/A".
	 */
	public void Num_med_image_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
    	Object paramsObj = null;

		try{
			ArrayList medImg = ((PANResourceTest)egTest).mImage_DD;

			if(medImg == null || medImg.size() == 0){
				return;
			}

			int size = medImg.size();

			for(int i = 0; i < size; i++){

				String mName = (String)medImg.get(i);

				if(mName != null && mName.trim().length() > 0){
					addLine(mName);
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
