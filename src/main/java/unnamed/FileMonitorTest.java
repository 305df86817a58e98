/*
 * Measures, for each named directory, how many files match a file-name pattern and the age in
 * minutes of the oldest match, and keeps per-file details for a detail report. The constructor
 * reads the path, pattern, date, sub-directory, extension and debug parameters. computeMeasures
 * splits the path and pattern lists into per-info tables with getMultiPathInfo and lists each
 * directory into the shared allFiles list through getArchiveLogFiles. It tests each name with
 * getFilePatternMatch, which may first put today's date into the pattern via applyDatePattern and
 * getDateForm, and reports two values per info through addNewMeasure. The three public detail
 * tables are rebuilt on every computeMeasures call.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileMonitorTest extends GenericTest{

    /**
     * Comma-separated info@directory entries; the constructor trims the whole value and turns
     * every backslash into a forward slash.
     */
    String path = "";
    String  minsold = "";  //Minutes old file.

    String debugFlag = "";
    /**
     * Comma-separated info@pattern entries; getMultiPathInfo joins several entries with the same
     * info into one comma-separated pattern list.
     */
    String pattern =   "";
    /**
     * Raw Date_Pattern value; only true or yes, in any case, turns on isDatePattern, which makes
     * each pattern key pass through applyDatePattern.
     */
    String datepattern   = "";
    String pattname =   "";
    String currdate =   "";
    String filepatt =   "";
    String subDir =   "";
    /**
     * Upper-cased extension suffix; a file is skipped unless its upper-cased name ends with it,
     * tested before the extension is stripped.
     */
    String fileFilter = "";

    boolean debug = false;

    boolean isDatePattern = false;
    boolean isSubDir = false;
    boolean isFileFilter = false;

    /*
     * Files collected by getArchiveLogFiles
     */
    ArrayList allFiles = null;



	/**
	 * Detail tables read by FileMonitorTest_DD, keyed by the trimmed, upper-cased info. Each value
	 * is a list of strings, and the three lists for one key are parallel: entry n of each
	 * describes the same file (path, last-modified text, age in minutes).
	 */
	public  Hashtable ddFileName = new Hashtable();
	public  Hashtable ddLastmod = new Hashtable();
	public  Hashtable ddAge = new Hashtable();


   public FileMonitorTest(String args []) {

        super(args);
        // Two measures per info: the number of matching files, then the age in minutes of the
        // oldest match.
        setMeasureCount(2);
		this.path = getValueForParam("File_Path");
		this.pattern = getValueForParam("FileName_Pattern");
		this.datepattern = getValueForParam("Date_Pattern");
		this.subDir = getValueForParam("Include_Sub_Directory");
		this.fileFilter = getValueForParam("File_Extension");

		this.debugFlag = getValueForParam("debug");
		if( debugFlag == null ){
			this.debug = false;
		}
		// Any other value leaves debug false.
		if( debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes") ) ){
			this.debug = true;
		}

		if( subDir != null && (subDir.equalsIgnoreCase("true") || subDir.equalsIgnoreCase("yes") ) ){
			this.isSubDir = true;
		}
		if( datepattern != null && (datepattern.equalsIgnoreCase("true") || datepattern.equalsIgnoreCase("yes") ) ){
			this.isDatePattern = true;
		}
		// These defaults keep the trim and replace calls at the end from failing on an absent
		// parameter.
		if( this.path == null ){
			this.path = "";
		}
		if( this.pattern == null ){
			this.pattern = "";
		}
		// NONE, in any case, or an absent value turns extension filtering off.
		if( this.fileFilter == null || this.fileFilter.equalsIgnoreCase("NONE") ){

			this.fileFilter = "";
			this.isFileFilter = false;

		}else if( this.fileFilter != null ){

			// The length test runs before trimming, so a one-character value leaves filtering off
			// and the value unchanged.
			if( this.fileFilter.length() > 1 ){

				this.fileFilter = this.fileFilter.toUpperCase().trim();
				this.isFileFilter = true;
			}
		}

		if( this.debug )
		    {
			System.out.println("[FileMonitorTest].Constructor() Input Param File_Path    ===>"+this.path);
			System.out.println("[FileMonitorTest].Constructor() Input Param Pattern      ===>"+this.pattern);
			System.out.println("[FileMonitorTest].Constructor() Input Param Date_Pattern ===>"+this.datepattern);

			System.out.println();
			System.out.println();
		    }

		this.path 		= this.path.trim();
		this.pattern	= this.pattern.trim();
                // The Java literal holds a single backslash, so each backslash in the path becomes
                // a forward slash.
                this.path                  = replace(this.path,"\\","/");

    }	//Constructor

    /*-----------------------------------------------------------------------------*
    .Function Name 	: computeMeasures
    .Parameters in 	: old values
    .Return Type 	: void
    .Prototype      : void computeMeasures(Hashtable oldvals)
    *------------------------------------------------------------------------------*/
    @Override
    public void computeMeasures(Hashtable oldvals){

	/*
	* Local declaration
	*/
	Hashtable 	allPathInfo = null;
	Hashtable 	multiPath 	= null;
	Hashtable 	multiPatt 	= null;


	String 	  	currInfo = "";
	String 		currPath = "";
	String 		currPatt =  "";
	/*---------------------------------------------------*/
	/*---------------------------------------------------*/

		this.ddFileName = new Hashtable();
		this.ddLastmod = new Hashtable();
		this.ddAge = new Hashtable();


		// Null comes back when any entry lacks an @ or when the two lists give different numbers
		// of infos; nothing is measured then.
		allPathInfo = getMultiPathInfo(this.path,this.pattern);

		if( allPathInfo == null ){
			return;
		}

	   	multiPath =  (Hashtable)allPathInfo.get("path");
	   	multiPatt =  (Hashtable)allPathInfo.get("patt");

		if( multiPath == null || multiPatt == null ){
			return;
		}


		Enumeration enumeration = multiPath.keys();
	    while (enumeration.hasMoreElements()) {


			// The lookups use the info exactly as written in the parameters; only afterwards is it
			// trimmed and upper-cased to become the measure and detail key.
			currInfo = (String)enumeration.nextElement();
			currPath  = (String)multiPath.get(currInfo);
			currPatt   = (String)multiPatt.get(currInfo);

			currInfo = (currInfo.trim()).toUpperCase();

			if( this.debug )
			    {

				System.out.println("[FileMonitorTest].computeMeasures() currInfo ==> "+currInfo);
				System.out.println("[FileMonitorTest].computeMeasures() currPath ==> "+currPath);
				System.out.println("[FileMonitorTest].computeMeasures() currPatt ==> "+currPatt);
			    }


			// An info in the path list whose name is missing from the pattern list ends the whole
			// call here, so infos not yet visited get no measure this cycle.
			if( currPath == null || currPatt == null ){

				logToErrorFile("Error","FileMonitor.computeMeasures","Path Pattern Match Missing ==> Check config Input Params");
				return;
			}


			// getArchiveLogFiles appends into this shared list, so it must be fresh for each info
			// or the previous directory's files would be counted again.
			this.allFiles = new ArrayList();
			ArrayList  measureVect =   new ArrayList();

			ArrayList  ddfile =   new ArrayList();
			ArrayList  ddage =   new ArrayList();
			ArrayList  ddlastmod =   new ArrayList();

			String 	   fileName  =   "";
			String     filePath  =   "";


			int        numofFiles        =   0;
			long 	   initialmins       =   0;
			long       longestTimeMins   =   0;

			int 	   patternMatched		=	0;

			/*---------------------------------------------------*/

			try
		    	 {


				   File file = new File(currPath);

				   if (file.isDirectory())
	 	      	        {

					   //Get all the archive logs in array
					   File  logFiles[]    = null;
					   long  msTime        = 0;
					   long  currentTime   = 0;

					   numofFiles  = 0;

					   // Null comes back both when the tree holds no files and when listing
					   // throws.
					   logFiles   = getArchiveLogFiles(file);


					   if(logFiles == null || logFiles.length == 0 )
					       {
						   numofFiles  = 0;
						   // This is the same -5 marker as when files exist but none match.
						   longestTimeMins = -5;

							if(this.debug)
									System.out.println("[FileMonitorTest] No files in File_Path");

					       }
					   else
					       {

						   initialmins     = 0;
						   currentTime     = System.currentTimeMillis();



						   if (currentTime == 0)
						       {
							   logToErrorFile("Error","FileMonitor.computeMeasures","Current Time in Milli Secs not available");
							   return;
						       }

						   for (int i=0;i< logFiles.length;i++)
						       {
							 	 /*
							  	  * Get file name
							  	  */
									fileName  =  logFiles[i].getName();
							  	  	filePath  =  logFiles[i].getPath();

									// Upper-casing makes the extension filter and the pattern
									// keys, which are also upper-cased, compare without regard to
									// case.
									fileName  			= 	fileName.toUpperCase().trim();

								if( isFileFilter == true )
								    {
									/*
									 * Compare if this is intended file type, if not , Ignore this file
									 */
									if( fileName.endsWith(this.fileFilter) == false )
									   {
										continue;
									   }

								    }


									// With two or more dot-separated parts only the last extension
									// is cut, so APP.ERR.LOG becomes APP.ERR. With one part the
									// first dot cuts, so .PROFILE becomes empty and matches no key
									// except all.
									StringTokenizer stfilejunk = new StringTokenizer(fileName,".");
									int filejunk = stfilejunk.countTokens();

									int strindx = 	 0;

									if( filejunk > 1 )
									   {
										strindx = fileName.lastIndexOf(".");
									    }
									else
									   {
										strindx = fileName.indexOf(".");
									    }

									// Strip the extension before matching
									if( strindx > -1 )
									   {
										fileName = fileName.substring(0,strindx);
									   }

									boolean curPattrnMch			=	false;

									// The key all, in any case, accepts every file that passed the
									// extension filter without calling getFilePatternMatch.
									if( currPatt.equalsIgnoreCase("all") == true )
									   {
										curPattrnMch = true;
									   }
									else
									   {
										curPattrnMch = this.getFilePatternMatch(currPatt, fileName);
								    	    }

									if(debug)

										{

										System.out.println();
										System.out.println();
										System.out.println("[FileMonitorTest]===>Pattern val--->"  + 	currPatt	);
										System.out.println("[FileMonitorTest]===>File name--->" + 	fileName	);
										System.out.println("[FileMonitorTest]===>File pattern Match--->" + curPattrnMch);


										}




									if( curPattrnMch == true )
								    	    {
											try
										    	{

										  	patternMatched = 1;
										  	numofFiles++;

										  	msTime = logFiles[i].lastModified();

										  	// Age of the file in minutes
										  	long elapsedTime = (currentTime - msTime);


											// Integer division floors to whole minutes, so a file
											// 150000 ms old gives 2. A timestamp not in the past
											// keeps its raw non-positive millisecond value, and
											// because the maximum starts at 0 it never becomes the
											// longest age.
											if( elapsedTime > 0 )
										  	    {
											  	elapsedTime =  elapsedTime/60000L;
											    }


									     	  	if( elapsedTime > longestTimeMins )
										  	   {
											  	longestTimeMins =  elapsedTime ;
											   }

											Date lmod  = new Date(msTime);


											// The full path, not the stripped upper-cased name, is
											// kept for the detail report.
											ddfile.add(filePath);
											ddage.add(Long.toString(elapsedTime));
											ddlastmod.add(lmod.toString());


												if(this.debug)
												  {
													System.out.println("[FileMonitorTest] ==> File Pattern Matched successfully");
												  }

									     	     }
									    	    catch(Exception e)
								                    {

											e.printStackTrace();
											 logToErrorFile("Error","FileMonitor.computeMeasures",e.toString());

								                    }
								    	       }
							       }



						   if( patternMatched == 0)
						      {
							// -5 is reported when no file matches the pattern
							numofFiles = 0;
							longestTimeMins	= -5;
							if(this.debug)
						           logToErrorFile("Error","FileMonitor.computeMeasures","File Pattern not Matched");


						      }

					    } // else

				    }

				   else
				    {
					// A missing or non-directory path skips this info with no measure, and the
					// loop goes on to the next info.
					logToErrorFile("Error","FileMonitor.computeMeasures","Invalid path or Directory does not exist");
					continue;

				    }

				try
				{
				  // The count is added first and the longest age second.
				  measureVect.add(new Double(numofFiles));

				}
				catch(Exception e)
				{
				   measureVect.add( new Double("-5"));
				}


				try
				{

				     measureVect.add(new Double(longestTimeMins));

				}
				catch(Exception e)
				{
				    measureVect.add( new Double("-5"));
				}

				try
				{

				     /*
				      * Input for Detaild Descriptor
				      */

				     if( ddfile.size() > 0 && ddage.size() > 0 && ddlastmod.size() > 0 )
				         {

					     this.ddFileName.put(currInfo, ddfile);
					     this.ddAge.put(currInfo, ddage);
					     this.ddLastmod.put(currInfo, ddlastmod);

				         }
				}
				catch(Exception e)
				{
				    e.printStackTrace();
				}


				if( this.debug )
				    {
					System.out.println("[FileMonitorTest]===> "+currInfo+"===>"+measureVect);
					System.out.println("[FileMonitorTest]===> D.D File Names ===>"+this.ddFileName);
					System.out.println("[FileMonitorTest]===> D.D File Age in Mins ===>"+this.ddAge);
			                System.out.println("[FileMonitorTest]===> D.D File Last Modified ===>"+this.ddLastmod);
				    }


					// Reached for every directory info, including those with no match, which
					// report 0 and -5.
					addNewMeasure( currInfo, measureVect);

			 }
			catch( Exception ie)
		   	 {
	    		    // Any unexpected failure stops the loop, leaving later infos unmeasured this
	    		    // cycle.
	    		    ie.printStackTrace();
			    logToErrorFile("Error","FileMonitor.computeMeasures",ie.toString());
	     		    return;
			 }

	    }



	}	// computeMeasures()



  /**
   * Returns true as soon as one comma-separated key matches the upper-cased, extension-free file
   * name. Keys may be exact text, have one leading or trailing asterisk, have both, or have one
   * inner asterisk.
   */
  private boolean getFilePatternMatch(String pattern,String fileName){

	/*
	 *  Local reference
	 */
	 String key     			= "";
	 String lhstrType   		= "";
	 String rhstrType   		= "";

	 StringTokenizer strPattrn = null;
	 StringTokenizer strpatJun = null;

	 int plChk		= 0;
	 int pattlen		= 0;

	 strPattrn = new StringTokenizer(pattern,",");

	while( strPattrn.hasMoreTokens() )
	     {
		 	key = strPattrn.nextToken();
		 	// Equalize both for Date or any pattern
		 	key = key.toUpperCase().trim();
			// Kept so that a key with no recognised date token falls back to its literal text.
			String curKey = key;


		 	if( this.isDatePattern == true  )
			  {
		 		key = applyDatePattern(key);

				if( key == null )
				   {
					key = curKey;
					/*
					 * keep the original pattern if no date could be applied
					 */
				   }

				if(this.debug)
						System.out.println("[FileMonitorTest]===>Date Pattern Replaced Value-->"  + 	key	);

			  }

			// A blank key, such as the middle one in A*, ,B*, or an empty name returns false at
			// once, so keys after it are never tried.
			if( key == null ||
			    fileName == null ||
			    key.trim().length() == 0 ||
			    fileName.trim().length() == 0	)
			    {
				return false;
			    }

			lhstrType = "";
		    	rhstrType = "";

			plChk = key.indexOf("*");
			pattlen = key.length();

			// Counts the non-empty runs between asterisks: *WEB, WEB* and *WEB* give 1 and WEB*GIC
			// gives 2. A key made only of asterisks gives 0 and so never matches.
			strpatJun = new StringTokenizer(key,"*");
            		int zwjunk = strpatJun.countTokens();

			   if(debug)
				 {
					System.out.println("[FileMonitorTest].getFilePatternMatch() Index value ==> "+plChk);
					System.out.println("[FileMonitorTest].getFilePatternMatch() Length value ==> "+pattlen);
					System.out.println("[FileMonitorTest].getFilePatternMatch() Tokens count ==> "+zwjunk);
				 }


			try
			 {

				if( zwjunk == 1 )
				    {

						  // Leading asterisk only: *WEB matches names ending in WEB.
						  if( plChk == 0 && key.endsWith("*") == false	 )
						     {

								 String pattern1 = key.substring(1,pattlen);

								 if(debug)
								 	System.out.println("[FileMonitorTest].getFilePatternMatch() Key patt (*web) ==>"+pattern1);

				  	 	 	if (	fileName.endsWith(pattern1) 	== true)
								   {
									  return true;
								   }
						      }
						  else  if( plChk == pattlen -1 )
						      {

						         String pattern1 = key.substring(0,pattlen-1);

							if(debug)
							  	System.out.println("[FileMonitorTest].getFilePatternMatch() Key patt (web*) ==>"+pattern1);


									if (	fileName.startsWith(pattern1) 	== true   )
									   {
										  return true;
									   }
						      	    }
							else if(plChk == -1)
						      	{

								if (	fileName.equals(key)       == true   )
								   {

									if(debug)
							  	 		System.out.println("[FileMonitorTest].getFilePatternMatch() Key patt (weblogic) ==>"+key);

									return true;
								    }
						      	}

						else if( key.startsWith("*") &&  key.endsWith("*")  )
						      {

						       String pattern1 = key.substring( key.indexOf("*")+1,key.lastIndexOf("*"));

							if(debug)
							  	System.out.println("[FileMonitorTest].getFilePatternMatch() Key patt (*web*) ==>"+pattern1);

							if( fileName.indexOf(pattern1) >= 0  )
							  {
								return true;
							  }
						      }
				    }
				else if( zwjunk == 2 && plChk > 0 && plChk < pattlen  )
				    {

				       // WEB*GIC checks prefix WEB and suffix GIC, so WEBLOGIC matches; AB*BC also
				       // matches ABC because prefix and suffix may share characters. Other shapes,
				       // such as *A*B with three runs, match nothing.
				       String pattern1 = key.substring(0,plChk);
				       String pattern2 = key.substring(plChk+1,pattlen);

				       if(debug)
			  	 	 	  System.out.println("[FileMonitorTest].getFilePatternMatch() Key patt (web*gic) lhs & rhs ==>"+pattern1+" vs "+pattern2);


					if(  fileName.startsWith(pattern1)  == true &&
					     fileName.endsWith(pattern2)	== true )
					   {
						return true;
					   }

				    }
		    }
		catch(Exception intexp)
		   {
			logToErrorFile("Error","FileMonitor.getFilePatternMatch","This Pattern match not supported ==> "+key);
			return false;
		   }

	    }

	   return false;

  }


  /**
   * Builds two tables keyed by info, one holding the directory and one holding the pattern list,
   * and returns them under the keys path and patt.
   */
  private Hashtable getMultiPathInfo(String path,String pattern){

	  /*
	   * Local reference
	   */
	ArrayList  	multiPath =   new ArrayList();
	ArrayList 	multiPatt =   new ArrayList();

	Hashtable 	paths = new Hashtable();
	Hashtable 	patts = new Hashtable();
	Hashtable 	result = new Hashtable();
	String 		token = "";
	String 		token1 = "";
	String 		token2 = "";

	// Entries are split on commas only and are not trimmed, so an info must be spelled
	// identically, spaces included, in both parameters.
	StringTokenizer barPath  = new StringTokenizer(path,",");
	StringTokenizer barPatt  = new StringTokenizer(pattern,",");


	// Each path entry has the form info@path
	while( barPath.hasMoreTokens() == true )
	    {

		  token   =	barPath.nextToken();
		  int len =	token.length();
		  int idx = token.indexOf("@");


		  if( idx == -1 )
		     {
	  	       return null;
		     }


		  try
		  {

		  	token2 = token.substring(0,idx);

			idx = 	token2.length();

			// An entry starting with @ has an empty info and is dropped without a log entry.
			if( idx > 0 && len > idx )
			    {
				// A repeated info in the path list keeps only its last directory.
				paths.put( token2,  token.substring(idx+1, len));
			    }

		    }
		    catch( Exception e)
		    {
			  logToErrorFile("Error","FileMonitor.getMultiPathInfo",e.toString());
		  	  return null;
		    }

	    }

	// Each pattern entry has the form info@pattern; patterns of the same info are joined with ","
	while( barPatt.hasMoreTokens() == true )
	    {

		  token   =	barPatt.nextToken();
		  int idx = token.indexOf("@");
		  int len = token.length();


		  if( idx == -1 )
		     {
			  return null;
		     }

		  try
		  {


		  	token2		= token.substring(0,idx);
			idx = 		token2.length();

			if( idx > 0 && len > idx  )
			    {

				token1		= token.substring(idx+1, len);
				// Patterns for one info are concatenated, so A@LOG*,A@*ERR yields A -> LOG*,*ERR,
				// which getFilePatternMatch splits again.
				if( patts.containsKey(token2) == true )
				    {

					token1		= (String)patts.get(token2);
					token1		= token1+","+token.substring(idx+1, len);

				    }


				patts.put( token2, token1  );

			    }

		  }
		  catch( Exception e)
		  {
			logToErrorFile("Error","FileMonitor.getMultiPathInfo",e.toString());
		  	return null;
		  }


	    }

		if( 	debug == true 	)
		     {
			System.out.println("[FileMonitorTest].getMultiPathInfo() Path Hash values (Info + Path) ==>"+paths);
			System.out.println("[FileMonitorTest].getMultiPathInfo() Pattern table Hash values (Info + Pattern) ==>"+patts);
		     }

		int ddSize = paths.size();

		// Only the numbers of infos are compared, not the names; a name present in one list only
		// shows up later as a null lookup in computeMeasures.
		if( ddSize > 0 && ddSize == patts.size() )
		       {
			result.put("path", paths);
		        result.put("patt", patts);
		       }
		else
		       {
			logToErrorFile("Error","FileMonitor.getMultiPathInfo","Path and Pattern Info values not matched");
			return null;
		       }


	     return result;

	}




  /**
   * Finds which supported day-month-year token the pattern key contains and returns it as a
   * SimpleDateFormat pattern, or null if there is none.
   */
  private String getDateForm(String timeformat)
     {


		String retval				=	"";

		String yyyymmdd   			= 	"YYYYMMDD";
		String yyyyddmm  			= 	"YYYYDDMM";

		String ddmmyyyy   			= 	"DDMMYYYY";
		String ddyyyymm				=	"DDYYYYMM";
		String mmddyyyy				=	"MMDDYYYY";
		String mmyyyydd				=	"MMYYYYDD";

		String yymmdd   			= 	"YYMMDD";
		String yyddmm  				= 	"YYDDMM";

		String ddmmyy   			= 	"DDMMYY";
		String ddyymm				=	"DDYYMM";
		String mmddyy				=	"MMDDYY";
		String mmyydd				=	"MMYYDD";

		String curYMD = "";



	   // Four-digit-year forms are tested first because each two-digit form occurs inside one of
	   // them: YYYYMMDD contains YYMMDD, so testing YYMMDD first would replace only part of the
	   // token.
	   if( timeformat.indexOf(yyyymmdd)  != -1 )
			{

				curYMD = yyyymmdd;

	           }
		else  if( timeformat.indexOf(yyyyddmm)   != -1  )
		    {
				curYMD = yyyyddmm;

		     }
		else if( timeformat.indexOf(ddmmyyyy)  	!= -1 )
			{
				curYMD = ddmmyyyy;
	            }
		else if( timeformat.indexOf(ddyyyymm)   != -1 )
		    {
			curYMD = ddyyyymm;

	             }
		else  if( timeformat.indexOf(mmddyyyy)   != -1  )
		    {
				curYMD = mmddyyyy;


		     }
		else if( timeformat.indexOf(mmyyyydd)  	!= -1 )
			{
				curYMD = mmyyyydd;
	            }

		else  if( timeformat.indexOf(yymmdd)  != -1 )
			{

				curYMD = yymmdd;

	           }
		else  if( timeformat.indexOf(yyddmm)   != -1  )
		    {
				curYMD = yyddmm;

		     }
		else if( timeformat.indexOf(ddmmyy)  	!= -1 )
			{
				curYMD = ddmmyy;
	            }
		else if( timeformat.indexOf(ddyymm)   != -1 )
		    {
			curYMD = ddyymm;

	             }
		else  if( timeformat.indexOf(mmddyy)   != -1  )
		    {
				curYMD = mmddyy;


		     }
		else if( timeformat.indexOf(mmyydd)  	!= -1 )
			{
				curYMD = mmyydd;
	            }
		else
		   {
			if( debug )
				logToErrorFile("Error","FileMonitor.getDateForm","This Date format not supported by Acme Watch "+timeformat);
			return null;
		   }

	// Convert to a SimpleDateFormat pattern
	char chDatefrm [] = curYMD.toCharArray();

	// Y becomes y and D becomes d while M stays, so YYYYMMDD becomes yyyyMMdd; the m branch never
	// fires because curYMD is all upper case.
	for( int i = 0; i < chDatefrm.length; i++ )
	   {

		if( chDatefrm[i] == 'Y' )
	  	      chDatefrm[i] = 'y';
		else if( chDatefrm[i] == 'D' )
	  	      chDatefrm[i] = 'd';
		else if( chDatefrm[i] == 'm' )
	  	      chDatefrm[i] = 'M';


	   }

	 curYMD = new String(chDatefrm);

     return curYMD ;
     }


   /**
    * Returns the key with its date token replaced by today's date, or null when no token is found
    * or formatting fails, and the caller then keeps the key unchanged.
    */
   private String applyDatePattern(String datePatt)
     {


		String local	=	"";
		String reurnval	=	"";


		try{
		    String curpatt = datePatt;

				local = 	this.getDateForm(datePatt);

	  			if(local == null || local.trim().length() == 0 )
				   {
					return null;
				   }

		// Replace the date placeholder with today's date
		reurnval = this.replace(curpatt,local.toUpperCase(), new SimpleDateFormat(local).format(new Date()).toString());
		}
		   catch( Exception e)
		    {
			return null;
		    }

		return reurnval;


     }

       /*
	* Replaces every occurrence of oldpatt in str with newpatt
	*/
 	private static final String replace(String str,String oldpatt,String newpatt)
	{


		// Scanning from the end keeps the positions of earlier matches in the original string
		// valid in the buffer, even when the new text differs in length.
		StringBuffer buffer = new StringBuffer(str);
    		int oldlength = oldpatt.length();
    		int idx = str.length();

    		while ((idx = str.lastIndexOf(oldpatt, idx - 1)) > -1) {

        		buffer.replace(idx, idx + oldlength, newpatt);

    		}
		return buffer.toString();


	}

  /**
   * Adds every plain file under path to allFiles, descending into sub-directories only when
   * isSubDir is set, then copies the whole list into an array; allFiles must be created before the
   * first call.
   */
  private File[] getArchiveLogFiles(File path)

     {

	  File  logArchiveFiles[]    = null;
	  File 	all[]		   =null;


	try
	   {

	    	 // listFiles gives null for an unreadable or non-directory path, which is handled like
	    	 // an empty directory.
	    	 all  = path.listFiles();


	    	if( all != null  && all.length > 0 )
		  {

		    for (int i=0;i < all.length;i++)
		       {

		    	if( all[i].isFile() )
		    		allFiles.add(all[i]);
		    	else if( this.isSubDir && all[i].isDirectory()  )
			    {

				// The return value is ignored because the nested call adds straight into allFiles.
				getArchiveLogFiles(all[i]); // Recursive call here

			      }

		       }
		  }


		// An empty result gives null, not an empty array.
		if( allFiles != null && allFiles.size() > 0 )
		 {

			int cnt = allFiles.size();
	     	 	logArchiveFiles = new File[cnt];

	     	 	for( int ii = 0; ii < cnt; ii++ )
		   	    logArchiveFiles[ii] = (File)allFiles.get(ii);
		  }

	     return logArchiveFiles;

	}
	catch(Exception e)
	{
		logToErrorFile("Error","FileMonitor.getArchiveLogFiles",e.toString());
		return null;
	}


     }

   /**
    * Runs one measurement cycle from command-line parameters with an empty table of old values.
    */
   public static void main (String args[])
    {
      FileMonitorTest  fsmon = new FileMonitorTest(args);
      Hashtable oldVal = new Hashtable();
      fsmon.computeMeasures(oldVal);

    }

}//FileMonitor class
