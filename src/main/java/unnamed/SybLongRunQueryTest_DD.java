/*
 * Turns the detail rows that SybLongRunQueryTest collected for one database into output lines and
 * uploads them. Num_of_queries_dd finds the database's list in the test's ddHash by the info
 * string and splits each row into its 14 fields. It puts "-" in place of null markers, reformats
 * the start time and adds one line made of nine fields. uploadResults runs whether or not any line
 * was added or an error was caught.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybLongRunQueryTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private SybLongRunQueryTest obj = null;

	public SybLongRunQueryTest_DD(String timeStamp) {
		super(timeStamp);
	}

	public void Num_of_queries_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {

			// If test is not a SybLongRunQueryTest, the cast throws, the error is logged and the
			// upload still runs.
			obj = (SybLongRunQueryTest)test;
			Hashtable testHash = obj.ddHash;
			int listSize = 0;
			if (testHash != null){
				listSize = testHash.size();
			}

			if (listSize > 0) {
				String keyDb = new String(info);
				// A leading "+" is removed, so "+master" looks up "master".
				if(keyDb.trim().startsWith("+")){
					keyDb= keyDb.substring(1,keyDb.length());
				}
				
				ArrayList tempArr = (ArrayList)testHash.get(keyDb);
				int arrSize = 0;
				if (tempArr != null){
					arrSize = tempArr.size();
				}
				if(arrSize > 0){
					String spID="";
					String kpID="";
					String dbID="";
					String outdbName="";
					String userName="";
					String application="";
					String hostName="";
					String clientIP="";
					String clientOSPID="";
					String batchID="";
					String procedureID="";
					String startTime="";
					String elapsedTime="";
					String sqlQueryStr="";
					
					for (int arr = 0; arr < arrSize;arr++){
						String rowVal = (String) tempArr.get(arr);

						// Each of the characters '~' and '!' acts as a separator and empty tokens
						// are skipped. This is why a row must yield exactly 14 tokens; SQL text
						// that contains either character changes the count, and that row is not
						// output.
						StringTokenizer st = new StringTokenizer(rowVal,"~!~");
						int countTokens= 0;
						if (st != null){
							countTokens= st.countTokens() ;
						}

						if(countTokens == 14){     
							spID = st.nextToken();
							kpID = st.nextToken();
							dbID=st.nextToken();
							outdbName = st.nextToken();
							userName = st.nextToken();
							application = st.nextToken();
							hostName = st.nextToken();
							clientIP=st.nextToken();
							clientOSPID = st.nextToken();
							batchID = st.nextToken();
							procedureID = st.nextToken();
							startTime = st.nextToken();
							elapsedTime = st.nextToken();
							sqlQueryStr = st.nextToken();
							
							// "null" comes from joining null columns in the test; "(NULL)" is
							// treated the same way.
							if(outdbName == null || outdbName.equalsIgnoreCase("null") || outdbName.trim().equalsIgnoreCase("(NULL)")){
								outdbName="-";
							}
							if(userName == null || userName.equalsIgnoreCase("null") || userName.trim().equalsIgnoreCase("(NULL)")){
								userName="-";
							}
							if(application == null || application.equalsIgnoreCase("null") || application.trim().equalsIgnoreCase("(NULL)")){
								application="-";
							} 
							if(hostName == null || hostName.equalsIgnoreCase("null") || hostName.trim().equalsIgnoreCase("(NULL)")){
								hostName="-";
							}

							if(clientOSPID == null || clientOSPID.equalsIgnoreCase("null") || clientOSPID.trim().equalsIgnoreCase("(NULL)")){
								clientOSPID="-";
							}

							if(batchID == null || batchID.equalsIgnoreCase("null") || batchID.trim().equalsIgnoreCase("(NULL)")){
								batchID="-";
							}
							if(procedureID == null || procedureID.equalsIgnoreCase("null") || procedureID.trim().equalsIgnoreCase("(NULL)")){
								procedureID="-";
							}
							
							Date convDate =new Date();
							String formatTimeStr="";
							try{	    	  
								// If startTime does not match yyyy-MM-dd HH:mm:ss, formatTimeStr
								// stays empty and the row is still output.
								SimpleDateFormat sdfUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								convDate = sdfUS.parse(startTime);
								SimpleDateFormat sdfIN = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss");
								formatTimeStr = sdfIN.format(convDate);
								
							}catch(Exception ex){
								System.out.println("ERROR :["+getClass().getName()+"]=>"+ ex.toString());
							}

							userName = EgTest.getValidValue(userName,128);
							application = EgTest.getValidValue(application,128);
							procedureID = EgTest.getValidValue(procedureID,128);
							
							// dbID, the database name, host name, client IP and client OS PID are
							// left out of the output line.
							String outStr = spID+fieldSep+kpID+fieldSep+userName+fieldSep+application+fieldSep+batchID+fieldSep+procedureID+fieldSep+formatTimeStr+fieldSep+elapsedTime+fieldSep+sqlQueryStr;
							this.addLine(outStr);
						}
					}
				}
			}
		}catch (Exception e) {
			this.logToErrorFile("Error", "Exception SybLongRunQueryTest_DD " + e.toString() );
		}
		// Runs after the try block above, so results are uploaded even when parsing failed.
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) {
				return;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
}
