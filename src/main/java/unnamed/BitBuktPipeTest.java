package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class BitBuktPipeTest extends GenericTest {
	protected static final String DEFAULT_SERVICE_URL="https://api.bitbucket.org/"; // 'bitbucket' api url 
	protected static String bitBucketVersion="2.0";     // 'bitbucket' api url 2.0
	protected static String resourcePath="/repositories/";
	protected static String pipelinepath="/pipelines/";    // pipeline api path
	protected static String pagelength="?pagelen=100";     //paging or pagination 100 pipeline builds
	protected static String page="&page=";                 // paging
	
	public Hashtable successhash=new Hashtable(); 
	public Hashtable failedhash=new Hashtable();
	public Hashtable pendinghash=new Hashtable();
	public Hashtable haltedhash=new Hashtable();
	public Hashtable stoppedhash=new Hashtable();
	
	JSONObject resultObj=null;

	private String user="";
	private String password="";
	private String excluded_repositories="none";

	/*'encodedAuth' declarations*/
	private String encodedAuth="";
	private String targetHost="";
	
	Long buildnumber=0l;
	String pipebuildTime="";
    String commitid="";
	String commitmessg="";
	 
	protected ArrayList excludedRepos_al=new ArrayList(); //default
	
	//constructor 
	public BitBuktPipeTest(String[] inArgs){
		super(inArgs);
		setMeasureCount(measureCount);
		needAgentlessDD=true;
		isNewDynamicInfoTest=true;
		
		try{
			user=getValueForParam("Username");
			password=getValueForParam("password");
			excluded_repositories=getValueForParam("excluded_repositories");
			
			//  Authentication header for bitbucket
			//  Encoding username and password in Base64.
			encodedAuth=new String(Base64.encode(user+":"+password));
			
			// "none", compared ignoring case and surrounding spaces, means that no repositories
			// are excluded.
			if(excluded_repositories!=null  && !excluded_repositories.trim().equalsIgnoreCase("none") ){
			   StringTokenizer st=new StringTokenizer(excluded_repositories,",");
				excludedRepos_al=new ArrayList();
			    while(st.hasMoreTokens()){
			    	String repname=st.nextToken();
			    	excludedRepos_al.add(repname);
			    }
			}
			
		}catch(Exception eee){
			String completeStackTrace=EgInstallInfo.getStackTraceAsString(eee);
            logToErrorFile("ERROR", entity,completeStackTrace);
		}
	}

	@Override
	public void computeMeasures(Hashtable computedHash){
		try{
			Date currentDate=new Date();
			ArrayList pipedd_al=null;
			
			 BitBuktHelper bhelper=new BitBuktHelper();
			 
			 //Gets repository list available in bitbucket specified 'Username'
			 Hashtable<String, String> repositories_hash=bhelper.getRepositoriesList(reportingName,user,encodedAuth);
			
			if(repositories_hash!=null){
				  Set<String> reposhash=repositories_hash.keySet();
				  Iterator<String> iterator1 = reposhash.iterator();
				 
				  /**
				   * Iterating the repository list
				   * repository list = Contains repository name and repository slug name.
				   */
				   while (iterator1.hasNext()) {
					 String repname=iterator1.next();
					 
					 //Excluding the repositories specified as ignore.
					 if(repname!=null && excludedRepos_al.contains(repname)) continue;
			
					// repository slug -> is bitbucket field name 
					 String repositoryslugName=repositories_hash.get(repname);
					 
					 ArrayList values_al=new ArrayList();
					 ArrayList success_al=new ArrayList();
					 ArrayList failed_al=new ArrayList();
					 ArrayList pending_al=new ArrayList();
					 ArrayList halted_al=new ArrayList();
					 ArrayList stopped_al=new ArrayList();
					 
					 String branchname="";
					 
					 //pagination or pagelength		
					 int pagelen=1;
					 int length=0;
					 
					 //pagination values
					 JSONArray finalarray = new JSONArray();
					 
					 /**
					  * do-while loop performs the paging or pagination tasks in REST call.
					  * Using pagination URL loop through all the pages and get all the pipeline build info.
					  * URL e.g "https://api.bitbucket.org/2.0/repositories/<owner>/<repo_slug>/pipelines/?pagelen=100&page=5"
					  */ 
				    do{
				      // Pages are requested from page 1 upward until a page returns an empty
				      // "values" array. If a request fails, getJsonObject returns null, so
				      // length stays 0 and the loop ends.
				      length=0;
				      JSONObject repositorypipe_obj = getJsonObject(DEFAULT_SERVICE_URL+bitBucketVersion+resourcePath+repositoryslugName+pipelinepath+pagelength+page+pagelen);
						
				      if(repositorypipe_obj!=null){
				    	  JSONArray valuearr = (JSONArray) repositorypipe_obj.get("values");
					      length=valuearr.size();
					      for (int i = 0; i < length; i++) {
					    	 JSONObject obj = (JSONObject) valuearr.get(i);
					    	 finalarray.add(obj);
					      }
				      }
						// The variable named pagelen is the page number, not the page size; the
						// page size is fixed at 100 by the pagelength query string.
						pagelen++;
				    }while(length!=0);
				    
				   //Declaration of double variables for uploading values.
				   double successcount=0;
			       double failedcount=0;
			       double pendingcount=0;
			       double haltedcount=0;
			       double stoppedcount=0;
			       double dummycount=0;
					 
				   /**
			        * Iterate through all the pipeline build details and gather state result values(SUCCESS/FAILED etc.), 
				    * commit details (message, id) and source branch etc. 
				    */
				   for(int count=0; count< finalarray.size();count++){				
						JSONObject pipelineobj=(JSONObject)finalarray.get(count);	
							
						/**
						 * skip 'null' entries to avoid exceptions 
						 */
						if(pipelineobj==null) continue;
			
						buildnumber=(Long)pipelineobj.get("build_number");

						 long l3=currentDate.getTime();
						 // The window is the range [now - measurePeriod, now], in the same
						 // millisecond units as Date.getTime().
						 long timesubtract=l3 - measurePeriod;
						 String cre_on=(String)pipelineobj.get("created_on");	
						 
					     //created date
					     pipebuildTime = Dateformat(cre_on.substring(0,19));
					     
					    // Only pipeline builds created within the last measure period
						 long ll1=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(pipebuildTime).getTime();
							if (ll1 >= timesubtract && ll1 <=l3) {
							   
						       //'target' data interface which gives you the source branch,  commit details
							   JSONObject target_obj= (JSONObject)pipelineobj.get("target");
							   if(target_obj!=null){
								   //  To get the branch name of this pipe-build. 
								   branchname=(String)target_obj.get("ref_name");
							   }
									
							  // target_obj is dereferenced here without a null check, although it
							  // is checked just above.
							  JSONObject commit_obj=(JSONObject)target_obj.get("commit");
							  
							  //Commit details
							  if(commit_obj!=null){
								  // commitid, commitmessg, buildnumber and pipebuildTime are
								  // instance fields. getPipeDD reads them, so they must be
								  // assigned before it is called.
								  commitid=(String)commit_obj.get("hash");
	                        
								  JSONObject links_obj=(JSONObject)commit_obj.get("links");
								  if(links_obj!=null){ 
								   JSONObject self_obj=(JSONObject)links_obj.get("self");
								   
								   if(self_obj!=null){
								      JSONObject commitdetail_obj = getJsonObject((String)self_obj.get("href")); 
								      
                                      if(commitdetail_obj!=null){
								         //Commit message 
								         commitmessg=(String)commitdetail_obj.get("message");
                                      }
								   }
								  }else{
									    // This skip only happens when a commit has no "links".
									    // Builds with no commit at all still get counted, but they
									    // keep commitid and commitmessg from the previous build.
									    continue;
								   }
								}
								
							   //Actual upload values come under this 'state -> result name'
							   String resultname="";
							   String statestage="";
							   JSONObject state_obj=(JSONObject)pipelineobj.get("state");
							   
							   if(state_obj!=null){
								   JSONObject state_result_obj=(JSONObject) state_obj.get("result");
								   JSONObject state_stage_obj=(JSONObject) state_obj.get("stage");
								   
								   /**
								    * This condition assigns the 'state.result.name' value to resultname otherwise assigns the working state.
								    * e.g "SUCCESS/FAILED/NOT_RUN/HALTED/PENDING/RUNNING/"
								    * in case of state retrieved is 'PENDING / IN_PROGRESS anything which are not FAILED,HALTED,SUCCESSFUL etc.'
								    */
							           if(state_result_obj!=null){
										  //BUILD RESULT
								    	  resultname=(String) state_result_obj.get("name");
									   }else if(state_stage_obj!=null){
									     //IN PROGRESS /pending case.
										   statestage=(String) state_stage_obj.get("name");
										}
							   
									   if(resultname.equalsIgnoreCase("SUCCESSFUL")){
										     successcount=successcount+1;
										     success_al.add(getPipeDD(pipelineobj));
										     // The key is repo:branch, and branchname comes from
										     // the current build. All branches share one list per
										     // repo, so the same list is re-put under each branch
										     // key, and every key sees every entry.
										     successhash.put(repname+":"+branchname,success_al);
									   }else if(resultname.equalsIgnoreCase("FAILED")){
											 failedcount=failedcount+1;
											 failed_al.add(getPipeDD(pipelineobj));
											 failedhash.put(repname+":"+branchname,failed_al);
									   }else if(resultname.equalsIgnoreCase("PENDING") || statestage.equalsIgnoreCase("RUNNING")){
										    pendingcount=pendingcount+1;
										    pending_al.add(getPipeDD(pipelineobj));
										    pendinghash.put(repname+":"+branchname,pending_al);
									   }else if(resultname.equalsIgnoreCase("HALTED") || statestage.equalsIgnoreCase("HALTED")){
										    haltedcount=haltedcount+1;
										    halted_al.add(getPipeDD(pipelineobj));
										    haltedhash.put(repname+":"+branchname,halted_al);
									   }else if(resultname.equalsIgnoreCase("STOPPED")){
										    stoppedcount=stoppedcount+1;
										    stopped_al.add(getPipeDD(pipelineobj));
										    stoppedhash.put(repname+":"+branchname,stopped_al);
									   }
							}
						}

					}
					
					/*Actual upload values */
					dummycount=successcount+failedcount+pendingcount+haltedcount+stoppedcount;
					// The order here is total, success, failed, pending, halted, stopped, and it
					// has to match the measure order of the test.
					values_al.add(dummycount);
					values_al.add(successcount);
					values_al.add(failedcount);
					values_al.add(pendingcount);
					values_al.add(haltedcount);
					values_al.add(stoppedcount);
					
					String reponame="";
					// The measure key uses the branch of the last build looked at, so it is
					// repo:branch when that build had a target ref, and just the repo name
					// otherwise.
					if(branchname==null || branchname.length()==0){
						reponame=repname;
					}else{
						reponame=repname+":"+branchname;
					}
					
					addNewMeasure(reponame,values_al);
			   }
						   
			}
		}catch(Exception ee){
			String completeStackTrace=EgInstallInfo.getStackTraceAsString(ee);
            logToErrorFile("ERROR", entity,completeStackTrace);
		}
	}
	
	
	/**
	 * free memories
	 */
	@Override
	public void freeTest(){
		// Fresh tables are created so that drill-down data from one run does not leak into the
		// next.
		successhash=new Hashtable();
		failedhash=new Hashtable();
		pendinghash=new Hashtable();
		haltedhash=new Hashtable();
		stoppedhash=new Hashtable();
	}
	
	
	/**
	 * 'totalrepodd_temp' arraylist contains the details in the given format:
	 * creator, commit id, commit message, trigger, build number, build time and duration in seconds.
	 */
	public ArrayList getPipeDD(JSONObject pipeliobj){
		 ArrayList totalrepodd_temp=new ArrayList();
		 String displayname="";
		 String sourcebranch="";
		try{
			 if(pipeliobj!=null){
				 
				//Duration  
				Long durationInseconds=(Long) pipeliobj.get("duration_in_seconds");		
			   				    
				JSONObject creator=(JSONObject) pipeliobj.get("creator");
				
				if(creator!=null){
					 displayname=(String)creator.get("display_name");
				}

				// The trigger's "name" is stored in the fourth slot, which getDDline reads as the
				// trigger.
				JSONObject target_obj=(JSONObject) pipeliobj.get("trigger");
				if(target_obj!=null){
					  sourcebranch=(String)target_obj.get("name");
				}
				 
				totalrepodd_temp.add(displayname);
			    totalrepodd_temp.add(commitid);
			    totalrepodd_temp.add(commitmessg);
			    totalrepodd_temp.add(sourcebranch);
			    totalrepodd_temp.add(buildnumber);
			    totalrepodd_temp.add(pipebuildTime);
			    totalrepodd_temp.add(durationInseconds);
			  }
		}catch(Exception ee){
			String completeStackTrace=EgInstallInfo.getStackTraceAsString(ee);
            logToErrorFile("ERROR", entity,completeStackTrace);
		}
		return totalrepodd_temp;
	}
	
	/**
	 * REST call
	 * 
	 * Based on the URL address entity returns entire string content and converted into JSONObject.
	 * 
	 * url -e.g "https://api.bitbucket.org/2.0/repositories/<owner>/<repo_slug>/"
	 * returns JsonObject of url
	 */
	public JSONObject getJsonObject(String url){
		String entityString="";
		resultObj=null;
		try{
			//Jersey Rest API
			Client client = Client.create();
			WebResource webResource = client
			   .resource(url);
			
			ClientResponse response = webResource.header("Authorization", "Basic "+encodedAuth)
	                .type("application/json")
	                .accept("application/json")
	                .get(ClientResponse.class);
			
			int statusCode = response.getStatus();
			entityString = response.getEntity(String.class);	
		   
			// resultObj is an instance field that is reset on every call. On a non-2xx status, or
			// on an exception, null is returned.
			if (statusCode == 201 || statusCode == 200) {
			  	   JSONParser parser=new JSONParser();
			  	   resultObj=(JSONObject)parser.parse(entityString.toString());
			    }else if(statusCode==401){ //Check for unauthorized user
				   logToErrorFile("Error",entity,"Invalid Username or Password -failed to get bitbucket metrics");
			    }
			
			// A 404 is logged and returns null. A 401 is logged and then falls through to return
			// null.
			if (statusCode==404) {
				logToErrorFile("Error",entity,"Invalid url or the specified repository does not exist.");
			    return null;
		    }
			
		}catch(Exception eee){
			String completeStackTrace=EgInstallInfo.getStackTraceAsString(eee);
            logToErrorFile("ERROR", entity,completeStackTrace);
		}
       return resultObj;
	}
	
	private String Dateformat(String gitDate) {
		String finalOutputDate = "";

		try {
			Locale usLocale = Locale.US;
        	
			// the pattern of the date
        	SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", usLocale);
        	Date dd = sdf.parse(gitDate);
        	
			// get current timeZone of calendar instance.
        	String timeZone = Calendar.getInstance().getTimeZone().getID();
        	
			/*
             * getOffset() Returns the offset of this time zone from UTC at the specified date.
             * If Daylight Saving Time is in effect at the specified date, the offset value is
             * adjusted with the amount of daylight saving.
             */
            long offset = TimeZone.getTimeZone(timeZone).getOffset(dd.getTime());
            // The parsed time is taken as UTC and shifted by the local offset. For example, 10:00
            // UTC at +05:30 becomes 15:30 local wall time.
            long dateInMillis = dd.getTime() + offset;
           
            Date final_date = new Date(dateInMillis);
            long nn=final_date.getTime();
            finalOutputDate=dateInfo.egetDate(nn);

		} catch (Exception ee) {
			ee.printStackTrace();
			String completeStackTrace=EgInstallInfo.getStackTraceAsString(ee);
            logToErrorFile("ERROR", entity,completeStackTrace);
		}
		return finalOutputDate;
	}
}
