/*
 * Scans application log lines for session launch records, groups successful and failed launches by
 * application id, and reports four measures per application plus a Total row through
 * addNewMeasure. computeMeasures runs collectMeasures, takes the line list stored under
 * reportingName in measureLogLinesHash and hands it to readLogFile, which does both a parsing pass
 * and a reporting pass. The parsing pass fills appLaunchHash_DD (app id to success and failure
 * lists) and the inherited appLaunchSesnHash_DD (session to server address and port). The
 * reporting pass reads appLaunchHash_DD and keeps the slowest launch per application in
 * maxTimeLaunchAppHash_DD. Both instance tables keep their entries until freeTest replaces them,
 * so a second run without freeTest counts earlier launches again.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports, per application, the number of successful launches, the maximum and average launch time in seconds
 * and the number of failed launches, plus a "Total" row.
 * A launch is treated as successful if a "Session request was successful" line is followed by a
 * "serverSessionState=Connected" line for the same session id; that line also carries the
 * "Start application map:" details (application, launch time and server details).
 * A launch is treated as failed if a "Session request failed" line is followed, within the next six lines,
 * by an "Application launch failed ... exception was:" line for the same session id.
 */
public class HrznAppLaunchTest extends HrznTestLogBase 
{	
	/**
	 * Maps each application id (the second comma-separated field inside the square brackets) to an
	 * inner Hashtable holding a "SuccessApp" list of seven-element launch records and/or a
	 * "FailedApp" list of three-element records; either key may be absent, but an entry always has
	 * at least one.
	 */
	public Hashtable appLaunchHash_DD=new Hashtable();
	/**
	 * Holds, per application id, the successful launch record with the longest launch time found
	 * in the reporting pass; a later equal time does not replace it because the comparison is
	 * strict.
	 */
	public Hashtable maxTimeLaunchAppHash_DD=new Hashtable();
    /**
     * Hands the arguments to the base class, then passes the inherited measureCount back through
     * setMeasureCount and sets isNewDynamicInfoTest; no log parsing happens until computeMeasures
     * is called.
     */
    public HrznAppLaunchTest(String args[]) 
    {	
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest=true;
    }
	/**
	 * Replaces both instance tables with empty ones so the next readLogFile pass counts from zero;
	 * the inherited appLaunchSesnHash_DD is not reset here and keeps its session entries.
	 */
	public void freeTest() {
		appLaunchHash_DD=new Hashtable();
		maxTimeLaunchAppHash_DD=new Hashtable();
	 }
     /**
      * Runs collectMeasures first because measureLogLinesHash is read only after it returns. When
      * that table is null, empty or has no entry for reportingName, readLogFile is not called and
      * this method adds no rows at all, not even Total. Any exception, including a value under
      * reportingName that is not an ArrayList, is caught and its stack trace written through
      * logToErrorFile.
      */
     public void computeMeasures(Hashtable envTbMachineHash){
            try{
                this.collectMeasures();
            if(this.isDebugOn)
            System.out.println("["+this.entity+"] measureLogLinesHash --->"+this.measureLogLinesHash);
            if(this.measureLogLinesHash!=null && this.measureLogLinesHash.size()!=0 && this.measureLogLinesHash.containsKey(this.reportingName)){
            ArrayList logFileLines_List=(ArrayList)this.measureLogLinesHash.get(this.reportingName);
            if(this.isDebugOn)
            System.out.println("["+this.entity+"] logFileLines_List --->"+logFileLines_List);
            this.readLogFile(logFileLines_List);
            }
          }  catch (Exception e) {
	            String stackTrace=EgInstallInfo.getStackTraceAsString(e);
		        this.logToErrorFile("ERROR", this.entity, stackTrace);
	        }
          }
        /**
         * Makes one forward pass over the lines that parses launch outcomes into appLaunchHash_DD,
         * then a reporting pass that turns that table into measure rows. A success consumes only
         * the very next line, while a failure searches up to six following lines; neither skips
         * the lines it looked at, so they are still examined on their own turn of the loop. Null
         * or empty input produces a single Total row of zeros.
         */
        void readLogFile(ArrayList logLines){
        try{
        	if(logLines!=null && logLines.size()>0){
        		int size=logLines.size();
        		for(int i=0;i<size;i++){
        			String appLaunchLine=(String)logLines.get(i);
        			if(appLaunchLine!=null && appLaunchLine.length()!=0){
        				// Lines are trimmed before the marker checks; null or empty entries are
        				// passed over.
        				appLaunchLine=appLaunchLine.trim();
        				// A success line needs all three markers; success is tested first, so a
        				// line that also contained "Session request failed" would only ever take
        				// this branch.
        				if(appLaunchLine.indexOf("[SessionLaunchContext]")>=0 && appLaunchLine.indexOf("Application=")>=0 && appLaunchLine.indexOf("Session request was successful")>=0){
        					if(this.isDebugOn)
        						System.out.println("["+this.entity+"] Application successfull line==>"+appLaunchLine);
        					int len=appLaunchLine.length();
        					// "[SessionLaunchContext]" is 22 characters, so +22+1 starts past the
        					// marker and the one character after it: in "x [SessionLaunchContext]
        					// (SESSION:42)" the marker starts at 2, so the substring starts at 25,
        					// the "(".
        					String appLine=appLaunchLine.substring(appLaunchLine.indexOf("[SessionLaunchContext]")+22+1, len);
        					if(appLine!=null && appLine.length()!=0){
        						appLine=appLine.trim();
                                // Only the first "(" and first ")" of the remainder are used, so
                                // the session id must sit in the first parenthesised group;
                                // "SESSION:" only has to appear somewhere in the remainder.
                                int sessionInx=appLine.indexOf("(");
                                int sessionLastinx=appLine.indexOf(")");
                                if(appLine.indexOf("SESSION:")>=0 && sessionInx>=0 && sessionLastinx>=0){
                                	String sesidS=appLine.substring(sessionInx, sessionLastinx+1);
                                	sesidS=sesidS.trim();
                                	if(sesidS!=null && sesidS.length()!=0){
                                		// Takes the text between the first ":" and the ")" of the
                                		// group, trims it and drops one trailing "]":
                                		// "(SESSION:42])" gives "42]" and then "42".
                                		String sessionId=sesidS.substring(sesidS.indexOf(":")+1, sesidS.indexOf(")"));
                                		if(sessionId!=null){
                                			sessionId=sessionId.trim();
                                			if(sessionId.endsWith("]"))
                                			sessionId=sessionId.substring(0,sessionId.length()-1);
                                			}
                                		// The success counts only if the immediately following
                                		// line contains the same session id and
                                		// "serverSessionState=Connected"; otherwise the success
                                		// line is dropped without being counted anywhere.
                                		String next2Line=(i+1<size)?(String)logLines.get(i+1):null;
                                		if(next2Line!=null && next2Line.indexOf(sessionId)>=0 && next2Line.length()!=0 && next2Line.indexOf("serverSessionState=Connected")>=0){
                                			next2Line=next2Line.trim();
                                			// The details start one character past the end of the
                                			// first occurrence of the session id in the next line.
                                			int skipId=sessionId.length()+1;
                                			int len2=next2Line.length();
                                			if(skipId>=0 && len2>=0 && skipId<=len2){
                                				String appConnInfo=next2Line.substring(next2Line.indexOf(sessionId)+skipId, len2);
                                				if(appConnInfo!=null && appConnInfo.length()!=0 ){
                                					appConnInfo=appConnInfo.trim();
                                					// At least two pieces from myTokenizer with the
                                					// "Start application map:" delimiter are required:
                                					// piece 0 must carry the bracketed name and id plus
                                					// the launch time in parentheses, piece 1 the server
                                					// details in braces; with fewer pieces the launch is
                                					// dropped.
                                					ArrayList appConnInfoAL=this.myTokenizer(appConnInfo, "Start application map:");
                                					if(appConnInfoAL!=null && appConnInfoAL.size()>=2){
                                						String appnameId=(String)appConnInfoAL.get(0);
                                						appnameId=appnameId.trim();
                                						if(appnameId!=null && appnameId.length()!=0){
                                							int sqr=appnameId.indexOf("[");
                                							int sqR=appnameId.indexOf("]");
                                							if(sqr>=0 && sqR>=0){
                                								// Only the text between the first "[" and the first
                                								// "]" is used; its first comma piece becomes the app
                                								// name and the second, after myStrTokonizer, the app
                                								// id that keys appLaunchHash_DD.
                                								String appnameIdS=appnameId.substring(sqr+1, sqR);
                                								if(appnameIdS!=null && appnameIdS.length()!=0){
                                									ArrayList appAndIdAL=this.myTokenizer(appnameIdS,",");
                                									if(appAndIdAL!=null && appAndIdAL.size()>=2){
                                										String appName=((String)appAndIdAL.get(0)).trim();
                                										String eachAppId=(String)appAndIdAL.get(1);
                                										eachAppId=this.myStrTokonizer(eachAppId.trim());
                                										if(appName!=null && appName.length()!=0){
                                											if(eachAppId!=null && eachAppId.length()!=0){
                                												// The lowercased name is only stored inside the
                                												// record; the table is keyed by id, so launches of
                                												// one id under different name spellings land in the
                                												// same row.
                                												appName=appName.toLowerCase();
                                												eachAppId=eachAppId.trim();
                                												// Stays 0.0 when there is no parenthesised time or
                                												// its unit is not "ms"; such launches still count as
                                												// successes and add nothing to the total time.
                                												double launchAppTime=0.0;
                                												int launch1=appnameId.indexOf("(");
                                												int launch2=appnameId.indexOf(")");
                                												if(launch1>=0 && launch2>=0){
                                													String appLaunchTimeS=appnameId.substring(launch1+1, launch2);
                                													appLaunchTimeS=appLaunchTimeS.trim();
                                													// Splits the time into its number and its last two
                                													// characters: "(1500ms)" gives "1500" and "ms", so
                                													// launchAppTime becomes 1500/1000 = 1.5 seconds.
                                													String launchTimeS=appLaunchTimeS.substring(0, appLaunchTimeS.length()-2);
                                													String lastTwoLetters=appLaunchTimeS.substring(appLaunchTimeS.length()-2, appLaunchTimeS.length());
                                													if( lastTwoLetters.equalsIgnoreCase("ms")){
                                														// launch time is logged in milliseconds, reported in seconds
                                														try{
                                															launchAppTime=EgLangInfo.getDoubleValue(launchTimeS)/1000;
                                														}catch(NumberFormatException e){
                                															// A non-numeric time is printed and logged here, and
                                															// the launch is still recorded with a time of 0.0.
                                															e.printStackTrace();
                                															String stackTrace=EgInstallInfo.getStackTraceAsString(e);
                                															this.logToErrorFile("ERROR", this.entity, stackTrace);
                                														}
                                													}
                                												}//end of app launch time
                                												String appstartDetails=(String)appConnInfoAL.get(1);
                                												appstartDetails=appstartDetails.trim();
                                												if(appstartDetails!=null && appstartDetails.length()!=0){
                                													// {serverAddress=..., serverProtocol=..., serverPort=..., serverDn=cn=...}
                                													int curlybr3=appstartDetails.indexOf("{");
                                													int curlybr4=appstartDetails.indexOf("}");
                                													// Both braces are needed; details with just "{" or
                                													// just "}" are skipped with their launch.
                                													if(curlybr3>=0 && curlybr4>=0){
                                														// Only the text between the first "{" and the first
                                														// "}" is scanned, split on commas; fields that are
                                														// not found stay empty strings.
                                														String appServerNames=appstartDetails.substring(curlybr3+1, curlybr4);
                                														StringTokenizer st=new StringTokenizer(appServerNames,",");
                                														String serverAddress="";
                                														String serverProtocol="";
                                														String serverPort="";
                                														String serverDn="";
                                														while(st.hasMoreTokens()){
                                															String nesserverDetails=st.nextToken();
                                															nesserverDetails=nesserverDetails.trim();
                                															// Each field is matched by its prefix; if a field
                                															// repeats, the last occurrence wins.
                                															if(nesserverDetails.startsWith("serverAddress="))
                                															serverAddress=this.myStrTokonizer(nesserverDetails);
                                															else if(nesserverDetails.startsWith("serverProtocol="))
                                															serverProtocol=this.myStrTokonizer(nesserverDetails);
                                															else if(nesserverDetails.startsWith("serverPort="))
                                															serverPort=this.myStrTokonizer(nesserverDetails);
                                															else if(nesserverDetails.startsWith("serverDn=cn=")){
                                															// Takes the third piece myTokenizer returns for "=";
                                															// a DN value is cut at its first comma because the
                                															// details were already split on commas above.
                                															ArrayList as=this.myTokenizer(nesserverDetails,"=");
                                															serverDn=(String)as.get(2);
                                															}
                                														}//end of while
                                														// The reporting pass reads index 2 of this record as
                                														// the launch time and skips any record with fewer
                                														// than seven elements.
                                														ArrayList fnalserverDetailALS=new ArrayList();
                                														fnalserverDetailALS.add(sessionId);  //0
                                														fnalserverDetailALS.add(appName);  //1
                                														fnalserverDetailALS.add(new Double( launchAppTime));//2
                                														fnalserverDetailALS.add(serverDn);   //3 
                                														fnalserverDetailALS.add(serverAddress);//4
                                														fnalserverDetailALS.add(serverPort);	//5													
                                														fnalserverDetailALS.add(serverProtocol);//6
                                														// The session-to-server entry is stored only when
                                														// both address and port are non-empty and neither is
                                														// "null" or "0"; the launch itself is counted either
                                														// way.
                                														if(serverAddress!=null && serverAddress.length()>0 && !serverAddress.equalsIgnoreCase("null") && !serverAddress.equalsIgnoreCase("0")){
                                															if(serverPort!=null && serverPort.length()>0 && !serverPort.equalsIgnoreCase("null") && !serverPort.equalsIgnoreCase("0")){
                                																if(appLaunchSesnHash_DD==null){
                                																	appLaunchSesnHash_DD=new Hashtable();
                                																}
                                																ArrayList serverAppnme=new ArrayList();
                                																serverAppnme.add(serverAddress);//0 serverAddress
                                																serverAppnme.add(serverPort);//1 serverPort
                                																// The key is reportingName, a colon and the session
                                																// id; a repeated session id under the same
                                																// reportingName overwrites the earlier address and
                                																// port.
                                																appLaunchSesnHash_DD.put(this.reportingName+":"+sessionId, serverAppnme);
                                															}
                                														}
                                														//successful launch
                                														if(appLaunchHash_DD==null){
                                															appLaunchHash_DD=new Hashtable();
                                														}
                                														// True whenever the id has no entry yet, since the
                                														// size test adds nothing beyond containsKey; the
                                														// first success creates an inner table holding only
                                														// "SuccessApp".
                                														if(!(appLaunchHash_DD!=null && appLaunchHash_DD.size()>0) || !appLaunchHash_DD.containsKey(eachAppId)){
                                                                                            ArrayList eachSessionD=new ArrayList();
                                                                                            eachSessionD.add(fnalserverDetailALS);
                                                                                            Hashtable sucFailedAppD=new Hashtable();
                                                                                            sucFailedAppD.put("SuccessApp",eachSessionD);
                                                                                            appLaunchHash_DD.put(eachAppId,sucFailedAppD);
                                														}else{
                                															// Existing entries are rebuilt: a new inner
                                															// Hashtable receives the extended success list and
                                															// the same "FailedApp" list object, then replaces
                                															// the old one. A repeated session id is appended
                                															// again rather than merged, so it counts twice.
                                															Hashtable preSucessHash=(Hashtable)appLaunchHash_DD.get(eachAppId);
                                															if(preSucessHash!=null && preSucessHash.size()>0 && preSucessHash.containsKey("SuccessApp")){
                                                                                            ArrayList sessionidS=(ArrayList)preSucessHash.get("SuccessApp");
                                                                                            if(sessionidS==null){
                                                                                            sessionidS=new ArrayList();
                                                                                            }
                                                                                            sessionidS.add(fnalserverDetailALS);
                                                                                            Hashtable sucFailedAppD2=new Hashtable();
                                                                                            sucFailedAppD2.put("SuccessApp",sessionidS);
                                                                                            
                                                                                            if(preSucessHash.containsKey("FailedApp")){
                                                                                            	sucFailedAppD2.put("FailedApp",(ArrayList)preSucessHash.get("FailedApp"));
                                                                                   			 }appLaunchHash_DD.put(eachAppId, sucFailedAppD2);
                                                                                        }else{
                                                                                        	// Reached when the id so far has only failures: a
                                                                                        	// fresh success list is started and the existing
                                                                                        	// failure list is carried over.
                                                                                        	ArrayList sessionidS=new ArrayList();
                                                                                            sessionidS.add(fnalserverDetailALS);
                                                                                            Hashtable sucessAppNameH=new Hashtable();
                                                                                            sucessAppNameH.put("SuccessApp",sessionidS);
                                                                                            if(preSucessHash!=null && preSucessHash.size()>0 && preSucessHash.containsKey("FailedApp")){
                                                                                            	sucessAppNameH.put("FailedApp",	(ArrayList)preSucessHash.get("FailedApp"));
                                                                                            }
                                                                                            
                                                                                            appLaunchHash_DD.put(eachAppId, sucessAppNameH);
                                                                                        }
                                														}
                                														
                                													}//end of server details
                                												}//end of app start details
                                											}//if values present
                                										}
                                									}
                                	        					}
                                							}
                                						}
                                					}
                                				}
                                				}
                                				}
                                			}
                                	}
                        			}
                        			}
                        			else if(appLaunchLine.indexOf("[SessionLaunchContext]")>=0 && appLaunchLine.indexOf("Application=")>=0 && appLaunchLine.indexOf("Session request failed")>=0){
        				//failed launch: [sessionId, appName, exception]
        				if(this.isDebugOn)
            			System.out.println("["+this.entity+"] Application failed line==>"+appLaunchLine);
						int len=appLaunchLine.length();
						// Same extraction as the success branch: skip the 22-character marker and
						// one character, then read the session id from the first parenthesised
						// group.
						String appLine=appLaunchLine.substring(appLaunchLine.indexOf("[SessionLaunchContext]")+22+1, len);
						if(appLine!=null && appLine.length()!=0){
    						appLine=appLine.trim();
                            int sessionInx=appLine.indexOf("(");
                            int sessionLastinx=appLine.indexOf(")");
                            if(appLine.indexOf("SESSION:")>=0 && sessionInx>=0 && sessionLastinx>=0){
                            	String sesidS=appLine.substring(sessionInx, sessionLastinx+1);
                            	sesidS=sesidS.trim();
                            	if(sesidS!=null && sesidS.length()!=0){
                            		String sessionId=sesidS.substring(sesidS.indexOf(":")+1, sesidS.indexOf(")"));
                            		if(sessionId!=null){
                            			sessionId=sessionId.trim();
                            			if(sessionId.endsWith("]"))
                            			sessionId=sessionId.substring(0,sessionId.length()-1);
                            			}
                            		// look for the launch failure of this session in the next six lines
                            		int t=i+1;int newT=t+6;
                            		// For a failed request at index 10 the loop checks indices 11
                            		// to 16, stopping early at the end of the list; lines that do
                            		// not match or do not parse are passed over and the search
                            		// goes on.
                            		for(int l=t;l<newT && l<size;l++){
                            			String next2Line=(String)logLines.get(l);
                            		if(next2Line!=null && next2Line.length()!=0 ){
                            			next2Line=next2Line.trim();
                            		// The match needs the same session id plus "Application=",
                            		// "Application launch failed" and "exception was:" on one
                            		// line; the first such line that parses fully ends the search
                            		// through one of the breaks below, so one failed request adds
                            		// at most one failure.
                            		if(next2Line.indexOf(sessionId)>=0 && next2Line.indexOf("Application=")>=0 && next2Line.indexOf("Application launch failed")>=0 && next2Line.indexOf("exception was:")>=0 && next2Line!=null && next2Line.length()!=0 ){
                            			next2Line=next2Line.trim();
                            			
                            			int skipId=sessionId.length()+1;
                            			int len2=next2Line.length();
                            			if(skipId>=0 && len2>=0 && skipId<=len2){
                            				String appConnInfo=next2Line.substring(next2Line.indexOf(sessionId)+skipId, len2);
                            				if(appConnInfo!=null && appConnInfo.length()!=0 ){
                            					appConnInfo=appConnInfo.trim();
                            					// Unlike the success branch, the bracketed name and
                            					// id are read straight from the text after the
                            					// session id, with no "Start application map:"
                            					// split.
                            					int sqr=appConnInfo.indexOf("[");
                    							int sqR=appConnInfo.indexOf("]");
                    							if(sqr>=0 && sqR>=0){
                    								String appnameIdS=appConnInfo.substring(sqr+1, sqR);
                    								if(appnameIdS!=null && appnameIdS.length()!=0){
                    									ArrayList appAndIdAL=this.myTokenizer(appnameIdS, ",");
                    									if(appAndIdAL!=null && appAndIdAL.size()>=2){
                    										String appName=((String)appAndIdAL.get(0)).trim();
                    										String eachAppId=(String)appAndIdAL.get(1);
                                    						eachAppId=this.myStrTokonizer(eachAppId.trim());
                                    						if(appName!=null && appName.length()!=0){
                                    							if(eachAppId!=null && eachAppId.length()!=0){
                                    								appName=appName.toLowerCase();
                                    								eachAppId=eachAppId.trim();
                                    								// "exception was:" is 14 characters, so +14+1 skips
                                    								// it and the character after it; the trimmed rest is
                                    								// the exception text, which stays empty when nothing
                                    								// follows or the label is absent from this
                                    								// substring.
                                    								int exp=appConnInfo.indexOf("exception was:");
                                    								int lenC=appConnInfo.length();
                                    								String exception="";
                                    								if(exp+14+1<=lenC && exp>=0)
                                    									exception=appConnInfo.substring(exp+14+1,lenC).trim();
                                    								ArrayList sessionappArr=new ArrayList();
                                    								sessionappArr.add(sessionId);//0
                                    								sessionappArr.add(appName); //1
                                    								sessionappArr.add( exception);   //2
                                    								if(appLaunchHash_DD==null){
                                    									appLaunchHash_DD=new Hashtable();
                                    								}
                                                                    // An id seen before keeps its success list; the
                                                                    // failure list is extended or started, and the
                                                                    // rebuilt inner table replaces the old one.
                                                                    if(appLaunchHash_DD!=null && appLaunchHash_DD.size()>0 && appLaunchHash_DD.containsKey(eachAppId)){
                                                                    	 Hashtable preSucessHash=(Hashtable)appLaunchHash_DD.get(eachAppId);
                                                                         if(preSucessHash!=null && preSucessHash.size()>0 && preSucessHash.containsKey("FailedApp")){
                                                                             ArrayList sessionidFS=(ArrayList)preSucessHash.get("FailedApp");
                                                                                if(sessionidFS==null){
                                                                                    sessionidFS=new ArrayList();
                                                                                }
                                                                                sessionidFS.add(sessionappArr);///[failedSessionID,failedApp,exception]
                                                                                Hashtable sucessAppNameH2=new Hashtable();
                                                                                sucessAppNameH2.put("FailedApp",sessionidFS);
                                                                                
                                                                                if(preSucessHash.containsKey("SuccessApp")){
                                                                                sucessAppNameH2.put("SuccessApp",(ArrayList)preSucessHash.get("SuccessApp"));
                                                                                }
                                                                                appLaunchHash_DD.put(eachAppId, sucessAppNameH2);
                                                                                // Each break here leaves only the six-line search
                                                                                // loop; the outer loop continues with the line after
                                                                                // the failed request.
                                                                                break;
                                                                        }else{
                                                                            ArrayList sessionidFS=new ArrayList();
                                                                            sessionidFS.add(sessionappArr);///[failedSessionID,failedApp,exception]
                                                                            Hashtable sucessAppNameH2=new Hashtable();
                                                                            sucessAppNameH2.put("FailedApp",sessionidFS);
                                                                            if(preSucessHash!=null && preSucessHash.size()>0 && preSucessHash.containsKey("SuccessApp")){
                                                                            	sucessAppNameH2.put("SuccessApp",(ArrayList)preSucessHash.get("SuccessApp"));
                                                                            }
                                                                            appLaunchHash_DD.put(eachAppId, sucessAppNameH2);
                                                                            break;
                                                                        }
                                                                       
                                                                        }//end of else
                                                                else{
                                                                    // First sighting of this id: the inner table holds
                                                                    // only "FailedApp", so the reporting pass gives it
                                                                    // zero successes and -5.0 times.
                                                                    ArrayList sessionidS=new ArrayList();
                                                                    sessionidS.add(sessionappArr);
                                                                    Hashtable sucessAppNameH=new Hashtable();
                                                                    sucessAppNameH.put("FailedApp",sessionidS);
                                                                    appLaunchHash_DD.put(eachAppId, sucessAppNameH);
                                                                    break;
                                                                }
                                                    
                            			                    }
                            			                }
                            			        }
                            				}
                            			}
                            		}
                            		}
                            			}}}}}}
                        			}}//end of failed
        					 }//end of for loop sucess and failed    
                     if(this.isDebugOn)
            	  System.out.println("["+this.entity+"] appLaunchHash_DD-->"+appLaunchHash_DD);
                    // Reporting pass: one row per app id key, not per lowercased name, holding
                    // successes, max time, average time and failures, then a Total row. Hashtable
                    // key enumeration has no defined order, so row order can vary between runs.
                    if(appLaunchHash_DD!=null && appLaunchHash_DD.size()>0 ){
                  // Running sums over all ids for the Total row.
                  double totalSessionIDs=0;double failedSession=0;
                 Enumeration eEachApp=appLaunchHash_DD.keys();
                 while(eEachApp.hasMoreElements()){
                     double numsuccessSess=0.0;double numFailedSess=0.0;
                     // Max stays -5.0 only when there are no successes; average stays -5.0 unless
                     // the total launch time is positive.
                     double avglaunchTime=-5.0;double maxLaunchTime=-5.0;double totalLaunchTime=0.0;
                     String appName=(String)eEachApp.nextElement();
                     if(appName!=null && appName.length()!=0){
                         Hashtable preSucessHash=(Hashtable)appLaunchHash_DD.get(appName);
                         if(preSucessHash!=null && preSucessHash.size()!=0){
                         
                         if(preSucessHash!=null && preSucessHash.size()>0 && preSucessHash.containsKey("SuccessApp")){
                         ArrayList sessionIdS=(ArrayList)preSucessHash.get("SuccessApp");
                         if(sessionIdS!=null && sessionIdS.size()>0){//each entry: [sessionId,appName,launchAppTime,serverDn,serverAddress,serverPort,serverProtocol]
                             // Counts every record in the success list, including any the loop
                             // below skips for having fewer than seven elements.
                             numsuccessSess=sessionIdS.size();
                             for(int i=0;i<numsuccessSess;i++){
                                 ArrayList eachSess=(ArrayList)sessionIdS.get(i);
                                 if(eachSess!=null && eachSess.size()>=7){
                                     // Worked example: times 1.5 and 2.5 give total 4.0, max 2.5
                                     // with that record stored in maxTimeLaunchAppHash_DD, and
                                     // below an average of 4.0/2 = 2.0. A success with time 0.0
                                     // still raises max from -5.0 to 0.0.
                                     double curr=((Double)eachSess.get(2)).doubleValue();
                                     totalLaunchTime=totalLaunchTime+curr;
                                     if(curr>maxLaunchTime){
                                         maxLaunchTime=curr;
                                         maxTimeLaunchAppHash_DD.put(appName, eachSess);
                                     }
                                 }
                             }
                         }}
                         if(preSucessHash!=null && preSucessHash.containsKey("FailedApp")){
                        	 ArrayList excepList=(ArrayList)preSucessHash.get("FailedApp");
                        	 if(excepList!=null && excepList.size()>0){
                        		 // Failures only contribute a count; the stored exception text is
                        		 // not reported.
                        		 numFailedSess=excepList.size();
                        	 }
                         }
                         
                         // With successes but zero total time, as when no time carried an "ms"
                         // unit, average stays -5.0 while max is 0.0.
                         if(totalLaunchTime>0 && numsuccessSess>0){  
                             avglaunchTime=totalLaunchTime/numsuccessSess;
                         }
                         ArrayList appMeasureList=new ArrayList();
                         appMeasureList.add(new Double(numsuccessSess));
                         appMeasureList.add(new Double(maxLaunchTime));
                         appMeasureList.add(new Double(avglaunchTime));
                         appMeasureList.add(new Double(numFailedSess));
                         if(this.isDebugOn)
                         System.out.println("["+this.entity+"] appName==>"+appName+" measureList-->"+appMeasureList);
                         // The row is named by the app id key taken from the table.
                         this.addNewMeasure(appName,appMeasureList);
                         if(numsuccessSess>0)
                        	 totalSessionIDs=totalSessionIDs+numsuccessSess;
                          if(numFailedSess>0)
                        	 failedSession=failedSession+numFailedSess;
                     	}
                     }
                 }//end of eachEnum
                 // The Total row sums successes and failures over all ids and always reports -5.0
                 // for both time measures.
                 ArrayList appMeasureList=new ArrayList();
                 appMeasureList.add(new Double(totalSessionIDs));
                 appMeasureList.add(new Double(-5.0));
                 appMeasureList.add(new Double(-5.0));
                 appMeasureList.add(new Double(failedSession));
                 if(this.isDebugOn)
                 System.out.println("["+this.entity+"] Total and measureList-->"+appMeasureList);
                 this.addNewMeasure("Total",appMeasureList);
                 if(this.isDebugOn)
                 System.out.println("["+this.entity+"] maxTimeLaunchAppHash_DD-->"+maxTimeLaunchAppHash_DD);
                
            }else{ //else if app launch hash size 0
            	 // An empty table after parsing, for example when no line matched, yields only a
            	 // Total row with zero counts and -5.0 times.
            	 ArrayList appMeasureList=new ArrayList();
                 appMeasureList.add(new Double(0.0));
                 appMeasureList.add(new Double(-5.0));
                 appMeasureList.add(new Double(-5.0));
                 appMeasureList.add(new Double(0.0));
                 if(this.isDebugOn)
                 System.out.println("["+this.entity+"] if appLaunchHash_DD null. so report only total -->"+appMeasureList);
                 this.addNewMeasure("Total",appMeasureList);
            }
           }else{ //no log lines
        	    // The same Total-only row is reported when the input list is null or empty.
        	    ArrayList appMeasureList=new ArrayList();
                appMeasureList.add(new Double(0.0));
                appMeasureList.add(new Double(-5.0));
                appMeasureList.add(new Double(-5.0));
                appMeasureList.add(new Double(0.0));
                if(this.isDebugOn)
                System.out.println("["+this.entity+"] if log list null. so report only total -->"+appMeasureList);
                this.addNewMeasure("Total",appMeasureList);
           }}catch(Exception e){
               // Any runtime error in either pass, such as a cast or substring error, abandons the
               // rest of the pass after the stack trace is printed and logged.
               e.printStackTrace();
               String stackTrace=EgInstallInfo.getStackTraceAsString(e);
		        this.logToErrorFile("ERROR", this.entity, stackTrace);
               }
	}
	/**
	 * Command-line entry point: builds the test from the arguments and runs one computeMeasures
	 * cycle with an empty machine table.
	 */
	public static void main(String args[]){
	HrznAppLaunchTest ma=new HrznAppLaunchTest(args);
	ma.computeMeasures(new Hashtable());
	}
}
