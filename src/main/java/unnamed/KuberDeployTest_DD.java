/*
 * Turns the caller's per-deployment data into detailed-diagnosis lines and uploads them, one
 * handler per measure. Every handler strips a leading "+" from info to form the key and casts
 * theCaller to KuberDeployTest to reach its hashtables. It then adds nonblank trimmed strings with
 * addLine and calls uploadResults. Upload exceptions are logged to the error file, and any other
 * exception is only printed as a stack trace. The uploadStatus field and the caller's tables are
 * shared across calls, and Deploy_state_dd removes the entries it reads from deployStatusHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KuberDeployTest_DD extends EgTest_DD {
	/**
	 * Overwritten by every handler that reaches the upload step, so it reflects only the most
	 * recent upload and stays false until one succeeds.
	 */
	public boolean uploadStatus = false;
	public KuberDeployTest_DD(String iService) {
		super(iService);
	}

	/**
	 * Looks up an ArrayList of pod names in podsOn_deploy_DDHash and adds each nonblank name,
	 * trimmed, as one line in list order; for example [" web-1 ", "", "web-2"] adds "web-1" and
	 * "web-2". A missing table, missing key or empty list returns before uploading, so nothing is
	 * sent.
	 */
	public void No_pods_deploy_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		// info is the lookup key; a leading "+" is stripped before lookup, while the unstripped
		// info is still what gets passed to uploadResults.
		String tmpKey = info;
		// A null info, a caller that is not a KuberDeployTest, or a table value of the wrong type
		// throws inside this try; the exception is printed and no upload happens.
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable podsOn_deploy_DDHash = callerObj.podsOn_deploy_DDHash;
			if(podsOn_deploy_DDHash == null || podsOn_deploy_DDHash.size() == 0){
				return ;
			}
			ArrayList depPodList = (ArrayList)podsOn_deploy_DDHash.get(tmpKey);
			if(depPodList == null || depPodList.size() == 0){
				return ;
			}
			int size = depPodList.size();
			String pod = null;
			for(int i=0; i<size; i++){
				pod = (String)depPodList.get(i);
				if(pod == null || pod.trim().length() == 0){
					continue;
				}
				addLine(pod.trim());
			}
			// This inner try keeps upload failures apart from lookup failures, so only they are
			// written to the error file.
			try{
			// targetHost is never passed on; uploadResults takes methodName, measureName and reportingName through state.
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a single string from image_DDHash and adds it as one trimmed line. Only a missing or
	 * empty table stops the method early; a missing or blank entry still leads to an upload, just
	 * without a line from this call.
	 */
	public void Deployment_age_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		String tmpKey = info;
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable image_DDHash = callerObj.image_DDHash;
			if(image_DDHash == null || image_DDHash.size() == 0){
				return ;
			}
			String imageStr = (String)image_DDHash.get(tmpKey);
			if(imageStr != null && imageStr.trim().length() > 0){
				addLine(imageStr.trim());
			}
			try{
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as No_pods_deploy_dd, with the pod list taken from unavailPod_DDHash instead.
	 */
	public void UnAvail_replica_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		String tmpKey = info;
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable unavailPod_DDHash = callerObj.unavailPod_DDHash;
			if(unavailPod_DDHash == null || unavailPod_DDHash.size() == 0){
				return ;
			}
			ArrayList depPodList = (ArrayList)unavailPod_DDHash.get(tmpKey);
			if(depPodList == null || depPodList.size() == 0){
				return ;
			}
			int size = depPodList.size();
			String pod = null;
			for(int i=0; i<size; i++){
				pod = (String)depPodList.get(i);
				if(pod == null || pod.trim().length() == 0){
					continue;
				}
				addLine(pod.trim());
			}
			try{
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as Deployment_age_dd, with one string from replicaState_DDHash; a blank or missing
	 * entry still reaches the upload.
	 */
	public void Replica_state_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		String tmpKey = info;
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable replicaState_DDHash = callerObj.replicaState_DDHash;
			if(replicaState_DDHash == null || replicaState_DDHash.size() == 0){
				return ;
			}
			String replicaStateStr = (String)replicaState_DDHash.get(tmpKey);
			if(replicaStateStr != null && replicaStateStr.trim().length() > 0){
				addLine(replicaStateStr.trim());
			}
			try{
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as Deployment_age_dd, with one string from progressState_DDHash.
	 */
	public void Progress_state_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		String tmpKey = info;
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable progressState_DDHash = callerObj.progressState_DDHash;
			if(progressState_DDHash == null || progressState_DDHash.size() == 0){
				return ;
			}
			String progressStateStr = (String)progressState_DDHash.get(tmpKey);
			if(progressStateStr != null && progressStateStr.trim().length() > 0){
				addLine(progressStateStr.trim());
			}
			try{
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Uses deployStatusHash as a gate: each key's Double entry is consumed on first use, and
	 * details are uploaded only when its value truncates to zero. A missing table, empty table or
	 * absent key returns without touching anything else.
	 */
	public void Deploy_state_dd(String methodName,String measureName,String targetHost,
        	   String reportingName,String portNo,String siteName,
        	   String info,String msmtHost,String msmtTime,
        	   String state,EgTest theCaller){ 
		Object key = null;
		Object value = null;
		String tmpKey = info;
		try{
			if(tmpKey.startsWith("+")){
				tmpKey = tmpKey.substring(1);
			}
			KuberDeployTest callerObj = (KuberDeployTest)theCaller;
			Hashtable deployStatusHash = callerObj.deployStatusHash;
			if(deployStatusHash == null || deployStatusHash.size() == 0){
				return ;
			}
			Double valueDoubleObj = (Double)deployStatusHash.get(tmpKey);
			if(valueDoubleObj == null){
				return ;
			}
			// The comparison uses longValue, so fractions are truncated first: 1.0 gives 1, and
			// the entry is removed with no upload, while 0.4 gives 0 and falls through to build
			// the details.
			if(valueDoubleObj.longValue() != 0){
				(callerObj.deployStatusHash).remove(tmpKey);
				return ;
			}

			String deployStr = null;
			String progressStr = null;
			String replicaStr = null;
			// Any of the three tables may be null on its own; a null table or absent key just
			// skips that line. Lines are added in a fixed order: availability, then progress, then
			// replica state.
			if(callerObj.availState_DDHash == null){
				deployStr = null;
			}else{
				deployStr = (String)(callerObj.availState_DDHash).get(tmpKey);
			}
			if(callerObj.progressState_DDHash == null){
				progressStr = null;
			}else{
				progressStr = (String)(callerObj.progressState_DDHash).get(tmpKey);
			}
			if(callerObj.replicaState_DDHash == null){
				replicaStr = null;
			}else{
				replicaStr = (String)(callerObj.replicaState_DDHash).get(tmpKey);
			}
			if(deployStr != null && deployStr.trim().length() > 0){
				addLine(deployStr.trim());
			}
			if(progressStr != null && progressStr.trim().length() > 0){
				addLine(progressStr.trim());
			}
			if(replicaStr != null && replicaStr.trim().length() > 0){
				addLine(replicaStr.trim());
			}
			(callerObj.deployStatusHash).remove(tmpKey);
			// The gate entry is removed before uploading, so a failed upload does not restore it,
			// and a second call for the same key returns at the null check.
			try{
			uploadStatus = uploadResults(methodName,measureName,
					reportingName,portNo,siteName,
					info,msmtHost,msmtTime,
					state);
			if(uploadStatus){
			}
			}catch(Exception ex){ 
			 	logToErrorFile("Error","Exception while uploading"); 
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
