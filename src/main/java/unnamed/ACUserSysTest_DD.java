/*
 * Supplies the drill-down rows for the three ACUserSysTest measures. Each method casts the passed
 * test object to ACUserSysTest and reads one of its public tables: userDDHash, successHash or
 * failedHash. It looks up the user named by info, with a leading "+" removed, adds one line per
 * stored key through addLine, then calls uploadResults. An empty table, or a missing or empty set
 * for that user, returns before uploadResults is called.
 */
package unnamed;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class ACUserSysTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

	public ACUserSysTest_DD(String paramFileName)
    {
        super(paramFileName);
    }//end of constructor

    public void user_ses_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest EgTestObj)
    {
    	try{
			String rpNameKey2 = info;

			Hashtable userDDHash = ((ACUserSysTest)EgTestObj).userDDHash;

			if(userDDHash == null || userDDHash.size() == 0){
				return;
			}

			// The key is info with its leading "+" removed, so "+jsmith" looks up "jsmith".
			if(info.startsWith("+")){
				rpNameKey2 = info.substring(1);
			}

			HashSet hs = (HashSet) userDDHash.get(rpNameKey2);

			if(hs == null || hs.size() == 0){
				return;
			}

			Iterator iter = hs.iterator();
			while(iter.hasNext()){
				String sessionKey = (String)iter.next();
				// StringTokenizer treats "~" and "!" each as a delimiter, so "dt~!~h1~!~w1" gives
				// dt, h1 and w1, but a field holding either character splits further.
				StringTokenizer stk = new StringTokenizer(sessionKey, "~!~");

				if(stk.countTokens() >= 3){
					String dttm     = stk.nextToken();
					String host     = stk.nextToken();
					String way      = stk.nextToken();

					// The third column is left empty, between host and way.
					String oneRowData = dttm + fieldSep + host + fieldSep + "" + fieldSep + way;

					addLine(oneRowData);
				}
			}

		}catch(Exception e){
			// After an error here, the upload below is still attempted with whatever lines were
			// already added.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

        try{
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

	        if(uploadStatus){
        		return;
	        }else{
	        	return;
	        }

        }catch(Exception e){
        	logToErrorFile("Error", "Exception while uploading ACPolicyTest Test");
        }
	}

    /**
     * Adds each stored launch key as one line, unchanged, with its dateTime, host, appName and way
     * still joined by "~!~" rather than by fieldSep.
     */
    public void success_a_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest EgTestObj)
    {
    	try{
			String rpNameKey2 = info;

			Hashtable successHash = ((ACUserSysTest)EgTestObj).successHash;

			if(successHash == null || successHash.size() == 0){
				return;
			}

			if(info.startsWith("+")){
				rpNameKey2 = info.substring(1);
			}

			HashSet hs = (HashSet) successHash.get(rpNameKey2);

			if(hs == null || hs.size() == 0){
				return;
			}

			Iterator iter = hs.iterator();
			while(iter.hasNext()){
				String oneRowString = (String)iter.next();

				addLine(oneRowString);
			}

		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

        try{
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

	        if(uploadStatus){
        		return;
	        }else{
	        	return;
	        }

        }catch(Exception e){
        	logToErrorFile("Error", "Exception while uploading ACApplicationTest Test");
        }
	}

    /**
     * Works like success_a_dd but reads failedHash, the failed application launches.
     */
    public void failed_a_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest EgTestObj)
    {
    	try{
			String rpNameKey2 = info;

			Hashtable failedHash = ((ACUserSysTest)EgTestObj).failedHash;

			if(failedHash == null || failedHash.size() == 0){
				return;
			}

			if(info.startsWith("+")){
				rpNameKey2 = info.substring(1);
			}

			HashSet hs = (HashSet) failedHash.get(rpNameKey2);

			if(hs == null || hs.size() == 0){
				return;
			}

			Iterator iter = hs.iterator();
			while(iter.hasNext()){
				String oneRowString = (String)iter.next();

				addLine(oneRowString);
			}

		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}

        try{
        	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

	        if(uploadStatus){
        		return;
	        }else{
	        	return;
	        }

        }catch(Exception e){
        	logToErrorFile("Error", "Exception while uploading ACApplicationTest Test");
        }
	}

}
