/*
 * Builds, for one host, a map from process ID to executable command line, plus per-process user
 * names and six process measures. It combines a 'tasklist /v /fo csv' listing with the output of
 * an AppPid helper: AppPid.exe or AppPid.vbs run locally, or AppPid.vbs copied over and run
 * through XCmdGeneric for other hosts. execute(host) gathers and parses both outputs under a
 * per-host lock and stores the three tables in static per-host caches with a timestamp.
 * execute(host, true) reuses those caches while they are younger than EgConfigInfo.msecPerMin
 * milliseconds, and fromCache points the public userHash and processMeasureHash fields at the
 * cached tables. Callers therefore read those fields from the same instance right after the call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class EgAppPid {
  private EgUtilities egutil = EgUtilities.createInstance();
  private String encodingFormat = null;
  // to store the userName of each process
  public java.util.Hashtable userHash= null;
  public java.util.Hashtable processMeasureHash= null;

  /**
   * The static state below is shared by all instances. The timing fields drive the sweep of old
   * output files, and the tables are keyed by host name.
   */
  private static boolean isFirstTime = true;
  private static long outFileLastCheckTime = System.currentTimeMillis();
  private static long outFileCheckTime = 1000 * 60 * 30; // 30 minutes
  /**
   * cache maps host to its PID-to-command table, and cacheTime holds the time that table was last
   * stored. syncString holds one lock string per host, and sync guards the creation of those lock
   * strings.
   */
  private static java.util.Hashtable cache= new java.util.Hashtable();
  private static java.util.Hashtable cacheTime= new java.util.Hashtable();
  private static java.util.Hashtable syncString= new java.util.Hashtable();
  private static String sync= new String("sync");
  private static java.util.Hashtable userCache= new java.util.Hashtable();
  private static java.util.Hashtable measureCache= new java.util.Hashtable();

  /**
   * Returns the cached PID-to-command table for host, or null if none is stored. As a side effect,
   * it replaces this instance's userHash and processMeasureHash with that host's cached tables,
   * which are null when absent.
   */
  private java.util.Hashtable fromCache(String host) {
    userHash = (java.util.Hashtable) userCache.get(host);
    processMeasureHash = (java.util.Hashtable) measureCache.get(host);
    return (java.util.Hashtable) cache.get(host);
  }

  public static void main(String arg[]) {
    new EgAppPid();
  } // End of the main method

  /**
   * Resolves the output encoding through EgLanguageHelper, at most once per JVM via its isDone
   * flag. A null or empty encoding makes later helper runs use getExecOutputLines without an
   * encoding.
   */
  public EgAppPid() {
    if (!EgLanguageHelper.isDone)
      EgLanguageHelper.getEncodingFormat();

    encodingFormat = EgLanguageHelper.encoding;
  }


  /**
   * Runs the given command and returns its output lines
   *
   */
  private  java.util.ArrayList executeScript(String strCmd)

 {		ArrayList returnList= EgUtilities.createInstance().getExecOutputLines(strCmd);
   // Fewer than two returned lists count as a failed run and give null; otherwise the first list,
   // the output lines, is returned.
   if (returnList==null || returnList.size()<2) {
		  System.out.println("Cannot run the executable : "+ strCmd);
		  return null;
		}
		return (java.util.ArrayList) returnList.get(0);
 }

  /**
   * With usecache false, data is always collected afresh. Otherwise a missing entry (treated as
   * time 0) or one older than EgConfigInfo.msecPerMin milliseconds triggers a new collection. The
   * age is checked again inside the host lock, so when several threads find the entry stale at
   * once, the first collects and the later ones read what it stored.
   */
  public java.util.Hashtable execute(String host,boolean usecache) {
    if (!usecache) {
      // no cache
      return execute(host);
    } else {
      // cache
      java.lang.Long ctime = (java.lang.Long) cacheTime.get(host);
      long _ctime=0;

      if (ctime!=null) _ctime = ctime.longValue();


      if ((System.currentTimeMillis() - _ctime) > EgConfigInfo.msecPerMin  ) {
        // time out
        String onesync = (String) syncString.get(host);
        // Double-checked creation of the per-host lock under the global sync lock, so every thread
        // for one host synchronizes on the same object. new String(host) makes that object
        // distinct from the host string passed in.
        if (onesync==null) {
          synchronized (sync) {
            onesync = (String) syncString.get(host);
            if (onesync==null) {
              onesync = new String(host);
              syncString.put(host,onesync);
            }
          }
        }

        synchronized (onesync) {
          ctime = (java.lang.Long) cacheTime.get(host);
          if (ctime!=null) _ctime = ctime.longValue();
          else _ctime = 0;
          if ((System.currentTimeMillis() - _ctime) > EgConfigInfo.msecPerMin  ) {
            return execute(host);
          } else {
            return fromCache(host);
          }
        }

      } else {
        return fromCache(host);
      }
    }
  }

  public java.util.Hashtable execute(String host) {
    String onesync = (String) syncString.get(host);
    if (onesync==null){
      synchronized(sync){
        onesync = (String) syncString.get(host);
        if (onesync==null){
          onesync = new String(host);
          syncString.put(host,onesync);
        }
      }
    }


    // Holding the per-host lock for the whole collection keeps two collections for the same host
    // from running at once.
    synchronized (onesync) {
      // setup
      XCmdGeneric xcmdgen = null;
      String installDir = EgInstallInfo.getInstallDir();

      String strCScriptOptionalParamters = "cscript.exe  //Nologo \"" + installDir + "/lib/AppPid.vbs\"";

      String tasklistCommandArry = "tasklist /v /fo csv";

      //Hashtable used to keep track of PID and application names
      java.util.Hashtable returnHashTable = new java.util.Hashtable();

      //Array to store return output from vbscript
      java.util.ArrayList scriptOutputArray = null;

      //Arraylist to store the return output from tasklist
      java.util.ArrayList tasklistOutputArray = null;
      
      int winOSIdentified=0;
      
      // Hashtable to store the user names of each process
      userHash = new Hashtable();
      
      // Hashtable to store the measures of each process with user name
      processMeasureHash = new Hashtable();


      // Only the name 'localhost', in any letter case, is collected locally; any other name,
      // including a local address, goes through XCmdGeneric.
      if (host.equalsIgnoreCase("localhost"))
        winOSIdentified=1;

      

      // now gather the data
      if (winOSIdentified!=0) {
    	  //local 
    	  boolean isAppPidOptimization =  EgMainAgent.isAppPidOptimization;

    	  long currtime =  System.currentTimeMillis();
    	  // The output file is named by the current time in milliseconds and passed to the helper
    	  // as its only argument.
    	  String outputFilePath =  installDir + "/tmp/AppPidOutput_" + currtime + ".txt";
 
    	  String strOutVBCommand = strCScriptOptionalParamters + " \"" + outputFilePath + "\"";
    	  String strOutEXCommand =  "\"" + installDir + "/lib/AppPid.exe\" \"" + outputFilePath + "\"";
 
    	  // Sweeps old output files on the first local collection and afterwards at most once per
    	  // outFileCheckTime.
    	  if(currtime - outFileLastCheckTime >= outFileCheckTime || isFirstTime)
    	  { 	  
    		  deleteOutFiles();
    		  outFileLastCheckTime = currtime;
    		  isFirstTime=false;
    	  }
    	  
    	  tasklistOutputArray =  egutil.getExecOutputLines(tasklistCommandArry);
    	  // The helper runs with the resolved encoding when one is known. isAppPidOptimization
    	  // chooses the executable over the VBScript.
    	  if (encodingFormat !=null && encodingFormat.length() > 0)
    	  {
    		if (isAppPidOptimization)
          		scriptOutputArray = egutil.getExecOutputLines(strOutEXCommand , encodingFormat);
          	else
          		scriptOutputArray = egutil.getExecOutputLines(strOutVBCommand , encodingFormat);
    	  }
    	  else 
    	  {
    		if (isAppPidOptimization)
    		  scriptOutputArray =  egutil.getExecOutputLines(strOutEXCommand);
    		else
    		  scriptOutputArray =  egutil.getExecOutputLines(strOutVBCommand);
    	  }
    	  try
    	  {
    		File outputFile = new File(outputFilePath);
    		// When the helper's file has lines, they replace the captured console output. They are
    		// wrapped as [lines, empty list] to match the shape of getExecOutputLines and pass the
    		// size check below. The file is deleted after reading, even when it is empty.
    		if (outputFile.exists())
    		{
    		  ArrayList outputLogFileLines = readFromLogFile(outputFilePath,0);
    		  if ( outputLogFileLines != null && outputLogFileLines.size() > 0)
    		  {
    			java.util.ArrayList tmplist = new java.util.ArrayList();
    			tmplist.add(outputLogFileLines);
    			tmplist.add(new java.util.ArrayList());
    			scriptOutputArray = tmplist;
    		  }
    		  outputFile.delete();	
    		} 
    		else
    		{
    			System.out.println("[EgAppPid] output file does not exists "+outputFilePath);
    		}
    	  }
    	  catch(Exception e)
    	  {
    		e.printStackTrace();
    	  }
    	  
		} else {
	        // remote
          try {
              // The VBScript is copied only when checkForExeOnRemote does not find it on the
              // remote host. It then runs with the argument 'none' in place of an output path.
              if (xcmdgen == null) {
                  xcmdgen = new XCmdGeneric(host);
                }
                
                boolean checkStatus = xcmdgen.checkForExeOnRemote("AppPid.vbs");
                if (checkStatus == false)
                {
                   xcmdgen.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/AppPid.vbs", true);
                }
            
                tasklistOutputArray = xcmdgen.executeRemoteCommand(tasklistCommandArry);                
                scriptOutputArray = xcmdgen.executeRemoteCommand("cscript.exe  //Nologo " + EgMainAgent.strCScriptOptionalParamters +  " " + EgInstallInfo.getXCmdRemoteDirectory() + "AppPid.vbs none"   );
                
            } catch (Exception e) {
              e.printStackTrace();
    		  // Any remote failure clears both outputs, so the check below treats the run as
    		  // failed.
    		  scriptOutputArray = null;
    		  tasklistOutputArray = null;
            }
		}

		// If either command fails or returns too short an output, the host's PID table and
		// timestamp are dropped, so the next cached call collects again, and null is returned.
		if(scriptOutputArray == null || scriptOutputArray.size() < 2)
		{
			System.out.println("[EgAppPid] Failed to run AppPid.vbs ");
			//Some error in running command, so remove from id Cache and return
			cache.remove(host);
			cacheTime.remove(host);
			return null;
		}
	
        java.util.Hashtable fullUNToPID=new java.util.Hashtable();
		if(tasklistOutputArray == null || tasklistOutputArray.size() < 2)
		{
			String tmpstr = "[EgAppPid] Failed to run"+tasklistCommandArry;
			System.out.println(tmpstr);
			//Some error in running command, so remove from id Cache and return
			cache.remove(host);
			cacheTime.remove(host);
			return null;
		}		
		try
        {
			java.util.ArrayList returnArraylist = (java.util.ArrayList) tasklistOutputArray.get(0);
			
			if (returnArraylist !=null && returnArraylist.size()>0 ) {
	  		       int len = returnArraylist.size();
		  		    for(int iIndex =0 ; iIndex < len ; iIndex++){
		  		    	//Tokanize the output row with "#,#" delimiters
		  		        String arrVal = ((String) returnArraylist.get(iIndex)).trim();
		  		        // Skips blank lines, the CSV header, and status lines that start with 'Ok'
		  		        // or 'EgDone 0(0x0)'.
		  		        if((arrVal == null) ||
					    (arrVal.length() == 0) ||
					    arrVal.startsWith("Ok") ||
					    arrVal.startsWith("EgDone 0(0x0)") ||
					    arrVal.indexOf("Image Name") >= 0)
	                       continue;
		  		        
		  		        // Quotes become '#', so '"app.exe","1234",...' turns into
		  		        // '#app.exe#,#1234#,...' and splits on '#,#'. The first and last fields
		  		        // keep a stray '#', and neither is used.
		  		        if (arrVal.indexOf((char)34) >=0) {
	                         arrVal = arrVal.replace('"', '#');
                         } 
		  		        
		  		        java.util.ArrayList arrIP = myTokenizer(arrVal,"#,#");

		  		        // Field 1 is the PID and field 6 the User Name column of 'tasklist /v'.
		  		        // Rows with fewer than nine fields are ignored.
		  		        if (arrIP!=null && arrIP.size()>=9) {
		  		             String pid = (String) arrIP.get(1);
		  		             String UserName = (String) arrIP.get(6);
		  		             UserName = UserName.trim();
		  		             
		  		             fullUNToPID.put(pid.trim(),UserName);
		  		        }   
		  		     }
			} else {
        	    System.out.println("[EgAppPid] No output from AppPid.vbs");
        	    System.out.println("[EgAppPid] AppPid.vbs Command returned " + scriptOutputArray);
			}
				
        }catch(Exception e)
        {
        	e.printStackTrace();
        	// A parse error discards all tasklist user names, so user names then come from the
        	// helper output.
        	fullUNToPID=new java.util.Hashtable();
        }
		try
        {
	  		java.util.ArrayList returnArraylist = (java.util.ArrayList) scriptOutputArray.get(0);

	  		if (returnArraylist !=null && returnArraylist.size()>0 ) {
  		       int len = returnArraylist.size();
	  		    for(int iIndex =0 ; iIndex < len ; iIndex++){
	  		    	//Tokanize the output row with "#~#" delimiters
	  		        String arrVal = ((String) returnArraylist.get(iIndex)).trim();
		  		     // Helper rows split on '#~#' into command line, PID and user name, optionally
		  		     // followed by six measures in fields 3 to 8.
		  		     java.util.ArrayList arrIP = myTokenizer(arrVal,"#~#");

		              if (arrIP!=null && arrIP.size() >=3) {
		                String exeName = (String) arrIP.get(0);
		                String pid = (String) arrIP.get(1);
		                String UserName = (String) arrIP.get(2);
		                UserName = UserName.trim();
		                
		                exeName = exeName.trim().replace("\"","");
		                
		                
		                // Masks the value after '/pwd:' up to the next space in command lines that
		                // contain 'egremote'. For example, 'egremote.exe /pwd:abc /x' becomes
		                // 'egremote.exe /pwd:**** /x', and a value at the very end leaves just
		                // '/pwd:****'. Nothing is masked when '/pwd:' sits at index 0.
		                if (exeName.toLowerCase().indexOf("egremote")>=0) {
		                  int j = exeName.indexOf("/pwd:");
		                  if (j>0) {
		                  	j = j + "/pwd:".length();
		                  	String sub1 = exeName.substring(0,j);
		                  	sub1 = sub1 + "****";
		                  	String sub2 = exeName.substring(j);
		                  	sub2 = sub2.trim();
		                  	j = sub2.indexOf(" ");

		                  	sub2 = (j >= 0) ? sub2.substring(j) : "";
		                  	sub1 = sub1 + sub2;
		                  	exeName = sub1;

		                  }
		                }
                        exeName = exeName.trim();
                        pid = pid.trim();
		                // A repeated PID overwrites the earlier entry.
		                returnHashTable.put(pid,exeName); 
		               
		                //if the six process measures are available
		                if(arrIP.size() >= 9)
		                {
			                String priv_bytes = (String) arrIP.get(3);
			                String thread_count = (String) arrIP.get(4);
			                String virt_bytes = (String) arrIP.get(5);
			                String pctProcTime = (String) arrIP.get(6);
			                String kernalTime = (String) arrIP.get(7);
			                String userTime = (String) arrIP.get(8);
			                if (priv_bytes == null )
			                	priv_bytes = "";
			                if (thread_count == null )
			                	thread_count = "";
			                if (virt_bytes == null )
			                	virt_bytes = "";
			                if (pctProcTime == null )
			                	pctProcTime = "";
			                if (kernalTime == null )
			                	kernalTime = "";
			                if (userTime == null )
			                	userTime = "";
			                
			                // The measures are kept as raw strings in field order 3 to 8, so the
			                // list is read by position.
			                java.util.ArrayList al = new java.util.ArrayList();
			                al.add(priv_bytes); 	
			                al.add(thread_count);
			                al.add(virt_bytes);
			                al.add(pctProcTime);
			                al.add(kernalTime);
			                al.add(userTime);
			                
			                processMeasureHash.put(pid,al);
		                } //End if(arrIP.size() >= 9)
		              
                      // When tasklist supplied any user names, only a PID that tasklist also
                      // listed gets a user entry, and that entry comes from tasklist. The helper's
                      // own user name is used only when tasklist gave no names at all.
                      if(fullUNToPID != null && fullUNToPID.size() >0)
		        	  {
			        	java.util.Enumeration enupid =fullUNToPID.keys();
			        	while(enupid.hasMoreElements())
			        	{
			        		String tmppid = (String)enupid.nextElement();
			        		String tmpUser=(String)fullUNToPID.get(tmppid);
			        		if (tmppid.equals(pid)) {
			        			userHash.put(tmppid,tmpUser);
			        		}
			        	}	        	
		        	  }
		        	  else
		        	  {
		        		  userHash.put(pid,UserName);
		        	  }

		            }
	           }          		
 		} else {
            
        	System.out.println("[EgAppPid] No output from AppPid.vbs");
        	System.out.println("[EgAppPid] AppPid.vbs Command returned " + scriptOutputArray);
        	
		} //End if(scriptOutputArray[0] !=null && scriptOutputArray[0].size() >0))

        
		} catch (Exception e) {
			e.printStackTrace();
			// Even after a parse error, an empty PID table is cached with a fresh timestamp, and
			// cached calls return it until it ages out.
			returnHashTable = new java.util.Hashtable();
		}
       

        //pass the hashtable to upper level
        cache.put(host,returnHashTable);
        userCache.put(host,userHash);
        measureCache.put(host,processMeasureHash);
        // The timestamp is written only on this path, after all three tables are stored.
        cacheTime.put(host,new java.lang.Long(System.currentTimeMillis()));
        return returnHashTable;
    } 
    
  } 
  /**
   * Splits s on every occurrence of the multi-character delimiter and trims each piece. For
   * example, 'a #,# b#,#' gives ['a', 'b', ''], and a string without the delimiter gives a single
   * token. Null or empty input gives an empty list, never null.
   */
  private static java.util.ArrayList myTokenizer(String s, String delimeter) 
  {
    if (s == null || s.length() == 0) return new java.util.ArrayList();
    java.util.ArrayList al =  new java.util.ArrayList();
    String token = null; 
    int j;

    j=0;
    int k = s.indexOf(delimeter);

    while (k >= 0 ) {
      token = s.substring(j,k);
      token = token.trim();
      al.add(token);
      j = k + delimeter.length();
      k = s.indexOf(delimeter, j);
    }
    token = s.substring(j);
    token = token.trim();
    al.add(token);
    return(al);
  } //End of myTokenizer
  
  /**
   * Reads all lines of the file as UTF-8 from the given offset. Any failure is printed and returns
   * null, which the caller treats as no lines.
   */
  private ArrayList readFromLogFile(String filename,long offset)
  {
    LogFileReader logFileReader = null;
    ArrayList lstReturn = null;
     
    try
    {
      logFileReader = new LogFileReader(filename,offset,"UTF-8"); 
      lstReturn = logFileReader.readAllLines();
    }
    catch(Exception e)
    {
      e.printStackTrace(); 
    }
    return lstReturn;
  }
  
  /**
   * Deletes files in the install's tmp directory whose names start with 'AppPidOutput_' and whose
   * last modification is at least outFileCheckTime old; newer files are kept.
   */
  private void deleteOutFiles()
  {
    long currTime = System.currentTimeMillis();
    
    String installDir = EgInstallInfo.getInstallDir();
    String fpath = installDir+"/tmp";
    File dirList = new File(fpath);
    if(dirList!=null && dirList.exists())
    {
      File[] listFiles = dirList.listFiles();
      if(listFiles!=null)
      {
        File listFile = null;
        String fname = "";
        for(int index=0;index < listFiles.length ;index++)
        {
          listFile = listFiles[index];
          if(listFile!=null && listFile.exists())
          {
            fname = listFile.getName();
            if(fname!=null && fname.trim().length()!=0)
            {
              fname = fname.trim();
              if(fname.startsWith("AppPidOutput_") && (currTime-listFile.lastModified())>=outFileCheckTime)
              {
                listFile.delete();
              }
            }
          }
        } 
      }
    }    
  }
}
