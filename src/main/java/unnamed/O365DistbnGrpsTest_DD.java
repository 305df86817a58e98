/*
 * Supplies the detail lines behind five group measures of O365DistbnGrpsTest: changed, newly
 * created, empty, orphaned and soft-deleted groups. Each handler casts the given test to
 * O365DistbnGrpsTest and turns info into a group-type key. It then writes every line stored for
 * that key in its map with addLine and calls uploadResults. The five differ only in the map they
 * read, so they depend on computeMeasures having filled the maps for the current period.
 */
package unnamed;

import java.util.ArrayList;

public class O365DistbnGrpsTest_DD extends EgTest_DD {

	/**
	 * Holds the status of the latest uploadResults call from any handler. A handler that returns
	 * early leaves it unchanged.
	 */
	boolean uploadStatus=false;
	public O365DistbnGrpsTest_DD(String entity) {
		super(entity);
	}
	
	/**
	 * Reads changeutcmap; targetHost is not used.
	 */
	public void Modified_groups_dd(String methodName,String measureName,String targetHost,String reportingName, 
			String portNo,String siteName,String info,String msmtHost, 
			String msmtTime,String state,EgTest test){
		try{
			String strInformationNew="";
			ArrayList alstUtcInfo=null;
			O365DistbnGrpsTest o365distbngoutTest=(O365DistbnGrpsTest) test;
			// The first character of info is dropped to form the key, so 'xSecurity' becomes
			// 'Security'. A null info leaves the key empty, and the empty key finds no list.
			if(info!=null &info!=""){
				strInformationNew=info.substring(1);
			}
			if(strInformationNew!=null &strInformationNew!="")
				alstUtcInfo = (ArrayList) o365distbngoutTest.changeutcmap.get(strInformationNew);
			// With no list or an empty one, the method returns before uploadResults, so nothing is
			// uploaded for that type.
			if(alstUtcInfo==null || alstUtcInfo.size()==0 ||alstUtcInfo.isEmpty()){
				return;
			}
			else{
				String strChangeUtcInfo="";
				// Lines are written as stored, in the order computeMeasures read them from the
				// script output.
				for(int counter=0;alstUtcInfo.size()>counter;counter++){
					String strUtcInfo=(String)alstUtcInfo.get(counter);
					strChangeUtcInfo=strUtcInfo;
					addLine(strChangeUtcInfo);
				}
			}
		}
		catch (Exception e) {
			// A failure while adding lines is logged with its stack trace, and the upload below
			// still runs with the lines added so far.
			String stack=com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stack);
		}
		try {
			// The upload follows the added lines. An exception here is only logged.
			uploadStatus=uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
			if(uploadStatus)
			{
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");
		}
	}
	
	/**
	 * Follows the same steps as Modified_groups_dd, but reads createutcmap.
	 */
	public void Newly_created_groups_dd(String methodName,String measureName,String targetHost,String reportingName, 
			String portNo,String siteName,String info,String msmtHost, 
			String msmtTime,String state,EgTest test){
		try{
			String strInformationNew="";
			ArrayList alstUtcInfo=null;
			O365DistbnGrpsTest o365distbngoutTest=(O365DistbnGrpsTest) test;
			if(info!=null &info!=""){
				strInformationNew=info.substring(1);
			}
			if(strInformationNew!=null &strInformationNew!="")
				alstUtcInfo = (ArrayList) o365distbngoutTest.createutcmap.get(strInformationNew);
			if(alstUtcInfo==null || alstUtcInfo.size()==0 ||alstUtcInfo.isEmpty()){
				return;
			}
			else{
				String strCreateUtcInfo="";
				for(int counter=0;alstUtcInfo.size()>counter;counter++){
					String strUtcInfo=(String)alstUtcInfo.get(counter);
					strCreateUtcInfo=strUtcInfo;
					addLine(strCreateUtcInfo);
				}
			}
		}
		catch (Exception e) {
			String stack=com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stack);
		}
		try {
			uploadStatus=uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
			if(uploadStatus)
			{
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");
		}
	}
	
	/**
	 * Follows the same steps, but reads emptygrpmap.
	 */
	public void Empty_groups_dd(String methodName,String measureName,String targetHost,String reportingName, 
			String portNo,String siteName,String info,String msmtHost, 
			String msmtTime,String state,EgTest test){
		try{
			String strInformationNew="";
			ArrayList alstUtcInfo=null;
			O365DistbnGrpsTest o365distbngoutTest=(O365DistbnGrpsTest) test;
			if(info!=null &info!=""){
				strInformationNew=info.substring(1);
			}
			if(strInformationNew!=null &strInformationNew!="")
				alstUtcInfo = (ArrayList) o365distbngoutTest.emptygrpmap.get(strInformationNew);
			if(alstUtcInfo==null || alstUtcInfo.size()==0 ||alstUtcInfo.isEmpty()){
				return;
			}
			else{
				String strEmptyUtcInfo="";
				for(int counter=0;alstUtcInfo.size()>counter;counter++){
					String strUtcInfo=(String)alstUtcInfo.get(counter);
					strEmptyUtcInfo=strUtcInfo;
					addLine(strEmptyUtcInfo);
				}
			}
		}
		catch (Exception e) {
			String stack=com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stack);
		}
		try {
			uploadStatus=uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
			if(uploadStatus)
			{
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");
		}
	}
	
	/**
	 * Follows the same steps, but reads orphndgrpmap.
	 */
	public void Orphaned_groups_dd(String methodName,String measureName,String targetHost,String reportingName, 
			String portNo,String siteName,String info,String msmtHost, 
			String msmtTime,String state,EgTest test){
		try{
			String strInformationNew="";
			ArrayList alstUtcInfo=null;
			O365DistbnGrpsTest o365distbngoutTest=(O365DistbnGrpsTest) test;
			if(info!=null &info!=""){
				strInformationNew=info.substring(1);
			}
			if(strInformationNew!=null &strInformationNew!="")
				alstUtcInfo = (ArrayList) o365distbngoutTest.orphndgrpmap.get(strInformationNew);
			if(alstUtcInfo==null || alstUtcInfo.size()==0 ||alstUtcInfo.isEmpty()){
				return;
			}
			else{
				String strOrphnUtcInfo="";
				for(int counter=0;alstUtcInfo.size()>counter;counter++){
					String strUtcInfo=(String)alstUtcInfo.get(counter);
					strOrphnUtcInfo=strUtcInfo;
					addLine(strOrphnUtcInfo);
				}
			}
		}
		catch (Exception e) {
			String stack=com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stack);
		}
		try {
			uploadStatus=uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
			if(uploadStatus)
			{
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");
		}
	}
	
	/**
	 * Follows the same steps, but reads deletedgrpmap, which freeTest does not replace.
	 */
	public void Soft_deleted_groups_dd(String methodName,String measureName,String targetHost,String reportingName, 
			String portNo,String siteName,String info,String msmtHost, 
			String msmtTime,String state,EgTest test){
		try{
			String strInformationNew="";
			ArrayList alstUtcInfo=null;
			O365DistbnGrpsTest o365distbngoutTest=(O365DistbnGrpsTest) test;
			if(info!=null &info!=""){
				strInformationNew=info.substring(1);
			}
			if(strInformationNew!=null &strInformationNew!="")
				alstUtcInfo = (ArrayList) o365distbngoutTest.deletedgrpmap.get(strInformationNew);
			if(alstUtcInfo==null || alstUtcInfo.size()==0 ||alstUtcInfo.isEmpty()){
				return;
			}
			else{
				String strDeletedUtcInfo="";
				for(int counter=0;alstUtcInfo.size()>counter;counter++){
					String strUtcInfo=(String)alstUtcInfo.get(counter);
					strDeletedUtcInfo=strUtcInfo;
					addLine(strDeletedUtcInfo);
				}
			}
		}
		catch (Exception e) {
			String stack=com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",stack);
		}
		try {
			uploadStatus=uploadResults(methodName, measureName,  reportingName,  portNo,  siteName,  info,  msmtHost,  msmtTime,  state);
			if(uploadStatus)
			{
				return ;
			}
		} catch (Exception e) {
			logToErrorFile("Error","Error Occured in O365DistbnGrpsTest_DD");
		}
	}
}
