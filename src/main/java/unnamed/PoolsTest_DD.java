/*
 * Supplies the detail rows behind the pool measures, one method per measure, each reading a table
 * that PoolsTest.computeMeasures filled on the same bean. Each method adds the pool's rows with
 * addLine, changing "#~#" to fieldSep where the rows use it. It then uploads them through
 * uploadResults and records the outcome in uploadStatus. The bean must be a PoolsTest, since every
 * method casts it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PoolsTest_DD extends EgTest_DD {

	public PoolsTest_DD(String id) {
		super(id);
	}

	/**
	 * Holds the result of the latest upload; it keeps its earlier value when a method returns
	 * before uploading or when uploadResults throws.
	 */
	public boolean uploadStatus =false;
	/**
	 * Adds each entitled-user entry for the pool unchanged; the upload still happens when the pool
	 * has no entry.
	 */
	public void TotalEntitledPool_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest uBean){

		Hashtable ddTbl = ((PoolsTest)uBean).totalEntitledUsers_DD;

		// info is assumed to carry a one-character prefix before the pool entity; an empty
		// value throws StringIndexOutOfBoundsException.
		String poolEntity         =  info.substring(1);

		if(ddTbl == null){
			return; 
		}
		if((ddTbl != null)&&(ddTbl.containsKey(poolEntity))){
			ArrayList ddList = (ArrayList)ddTbl.get(poolEntity);
			if(ddList != null){
				for(int i1=0;i1<ddList.size();i1++){
					addLine((String) ddList.get(i1));
				}
			}
		}
	 

		try {
			uploadStatus  = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
		}
		catch (Exception DDException) {
			DDException.printStackTrace();
		}
	}

	/**
	 * Remote rows are stored joined by "#~#" and are converted to fieldSep before being added.
	 */
	public void RemoteSessions_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest uBean){
		Hashtable ddTbl = ((PoolsTest)uBean).remoteSessionHash_DD;

		String poolEntity         =  info.substring(1);
		if(ddTbl == null){
			return; 
		}
		if((ddTbl != null)&&(ddTbl.containsKey(poolEntity))){
			ArrayList ddList = (ArrayList)ddTbl.get(poolEntity);
			if(ddList != null){
				for(int i1=0;i1<ddList.size();i1++){
					addLine(findAndReplace((String) ddList.get(i1),"#~#",fieldSep));
				}
			}
		}
		try {
			uploadStatus  = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime,state);
		}
		catch (Exception DDException) {
			DDException.printStackTrace();
		}
	}
	/**
	 * Local rows are added exactly as stored, without the fieldSep conversion that remote rows
	 * get.
	 */
	public void LocalSessions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest uBean){

		Hashtable ddTbl = ((PoolsTest)uBean).localSessionHash_DD;

		String poolEntity         =  info.substring(1);
		if(ddTbl == null){
			return; 
		}
		if((ddTbl != null)&&(ddTbl.containsKey(poolEntity))){
			ArrayList ddList = (ArrayList)ddTbl.get(poolEntity);
			if(ddList != null){
				for(int i1=0;i1<ddList.size();i1++){
					addLine((String) ddList.get(i1));
				}
			}
		}
	 
		try {
			uploadStatus  = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
		}
		catch (Exception DDException) {
			DDException.printStackTrace();
		}

	}
	/**
	 * The leading character is stripped only when it is '+', and nothing is uploaded when the
	 * desktop table or this pool's entry is empty.
	 */
	public void TotalDesktops_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest uBean){
 
		PoolsTest testBean = (PoolsTest)uBean;

		String poolName = info;
		if(poolName.startsWith("+")){
			poolName = poolName.substring(1);
		}

		Hashtable totalDesktopHash = testBean.totalDesktops_DD;
		if(totalDesktopHash==null||totalDesktopHash.size()==0)
			return ;
		Hashtable lineVector   = (Hashtable)totalDesktopHash.get(poolName);

		if(lineVector==null||lineVector.size()==0)
			return ;

		Enumeration keys = lineVector.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if(key == null || key.length() == 0){
				continue;
			}
			// Each value is one desktop row, and the Hashtable's key order decides the line order.
			addLine(findAndReplace((String)lineVector.get(key.trim()),"#~#",fieldSep));
		}
		try{
			uploadStatus  = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, info,msmtHost, msmtTime, state);
		}
		catch (Exception DDException) {
			DDException.printStackTrace();
		}
	}
}
