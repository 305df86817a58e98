/*
 * Provides detailed diagnosis handlers for ShareFileAUTest: each method casts testPtr to that
 * class and reads one of its six dd user lists. It splits each "~!~" entry, adds one
 * fieldSep-joined line per user with addLine, then calls uploadResults. The employee and client
 * methods write name, login name and last-activity date; the active and inactive methods write
 * trimmed name, login name and email. A null or empty list returns before any upload, while a
 * failure during line building is logged and the upload still runs with the lines added so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ShareFileAUTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call; the methods do not otherwise act on it.
	 */
	boolean uploadStatus = false;
	
	public ShareFileAUTest_DD(String Script) {
		super(Script);
		
	}

	
	/**
	 * If testPtr is not a ShareFileAUTest, the cast throws, the catch logs it, and the upload
	 * below still runs.
	 */
	public void emp_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist=((ShareFileAUTest)testPtr).ddEmpUserList;
			// An empty list returns before uploadResults, so nothing is uploaded for this measure.
			if(alist==null ||(alist!=null && alist.size()==0) )return;
			int alistSize=alist.size();
			for(int k=0;k<alistSize;k++){
				String data=(String) alist.get(k);
				// The tokenizer splits on '~' and '!' individually, so a value holding either
				// character shifts the fields. A short entry throws NoSuchElementException, which
				// the catch below logs, and lines added before it are still uploaded.
				StringTokenizer st=new StringTokenizer(data,"~!~");
				String userName=st.nextToken();
				String userLoginName=st.nextToken();
				String userdEmailID=st.nextToken();
				String userDate=st.nextToken();
				// The email is skipped and the date kept whole: entry "U1~!~u1~!~mail~!~d1" yields
				// U1, u1 and d1 joined by fieldSep.
				String line = userName+fieldSep+userLoginName+fieldSep+userDate;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			// Both branches return, so the outcome is only kept in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAUTest Test");
			return;
		}
	}
	
	/**
	 * Same as emp_users_dd but over the client user list, with its own upload error text.
	 */
	public void client_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist=((ShareFileAUTest)testPtr).ddClientUserList;
			if(alist==null ||(alist!=null && alist.size()==0) )return;
			int alistSize=alist.size();
			for(int k=0;k<alistSize;k++){
				String data=(String) alist.get(k);
				StringTokenizer st=new StringTokenizer(data,"~!~");
				String userName=st.nextToken();
				String userLoginName=st.nextToken();
				String userdEmailID=st.nextToken();
				String userDate=st.nextToken();
				String line = userName+fieldSep+userLoginName+fieldSep+userDate;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAccountAndUsersTest Test");
			return;
		}
	}
	
	/**
	 * Reads the most active employee list; tokens are trimmed and any fourth token is ignored, so
	 * each entry needs at least three.
	 */
	public void active_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist=((ShareFileAUTest)testPtr).ddMostActiveEmpUserList;
			if(alist==null ||(alist!=null && alist.size()==0) )return;
			int alistSize=alist.size();
			for(int k=0;k<alistSize;k++){
				String data=(String) alist.get(k);
				StringTokenizer st=new StringTokenizer(data,"~!~");
				// trim removes spaces around each field, which emp_users_dd does not do.
				String userName = st.nextToken().trim();
				String userLoginName=st.nextToken().trim();
				String userEmailID= st.nextToken().trim();
				String line = userName+fieldSep+userLoginName+fieldSep+userEmailID;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAccountAndUsersTest Test");
			return;
		}
	}
	
	/**
	 * Same line layout as active_users_dd, over the least active employee list.
	 */
	public void inactive_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist12=((ShareFileAUTest)testPtr).ddLeastActiveEmpUserList;
			if(alist12==null ||(alist12!=null && alist12.size()==0) )return;
			int alistSize12=alist12.size();
			for(int k=0;k<alistSize12;k++){
				String data=(String) alist12.get(k);
				StringTokenizer st=new StringTokenizer(data,"~!~");
				String userName= st.nextToken().trim();
				String userLoginName=st.nextToken().trim();
				String userEmailID= st.nextToken().trim();
				String line = userName+fieldSep+userLoginName+fieldSep+userEmailID;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAccountAndUsersTest Test");
			return;
		}
	}
	
	/**
	 * Same line layout, over the most active client list.
	 */
	public void active_client_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist11=((ShareFileAUTest)testPtr).ddMostActiveClientUserList;
			if(alist11==null ||(alist11!=null && alist11.size()==0) )return;
			int alistSize11=alist11.size();
			for(int k=0;k<alistSize11;k++){
				String data=(String) alist11.get(k);
				StringTokenizer st=new StringTokenizer(data,"~!~");
				String userName=st.nextToken().trim();
				String userLoginName=st.nextToken().trim();
				String userEmailID=st.nextToken().trim();
				String line = userName+fieldSep+userLoginName+fieldSep+userEmailID;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAccountAndUsersTest Test");
			return;
		}
	}
	
	/**
	 * Same line layout, over the least active client list.
	 */
	public void inactive_client_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testPtr){
		try{
			ArrayList alist12=((ShareFileAUTest)testPtr).ddLeastActiveclientUserList;
			if(alist12==null ||(alist12!=null && alist12.size()==0) )return;
			int alistSize12=alist12.size();
			for(int k=0;k<alistSize12;k++){
				String data=(String) alist12.get(k);
				StringTokenizer st=new StringTokenizer(data,"~!~");
				String userName=st.nextToken().trim();
				String userLoginName=st.nextToken().trim();				
				String userEmailID=st.nextToken().trim();
				
				String line = userName+fieldSep+userLoginName+fieldSep+userEmailID;
				addLine(line);
			}//end for
		}catch(Exception e){
			logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
		}
		
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)return;
			else return;
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading ShareFileAccountAndUsersTest Test");
			return;
		}
	}
}
