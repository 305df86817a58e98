/*
 * Runs a storage-array collection command through a generated wrapper script and splits the report
 * file it leaves behind into eight named sections of text lines. The constructor reads and
 * normalises the test parameters, writes the shell or batch wrapper under the install's lib
 * directory if it is missing, and builds the command line in cmd. setData holds the lock on
 * syncString, decides whether enough of the measure period has passed for this reporting name, and
 * calls getMeasures. getMeasures writes an optional password file, runs cmd on a HitachiUSPThread,
 * then buckets the first "pfm" file's lines by section header; setData stores the result in the
 * static final_measures table. The get...Data accessors read one section back from that table
 * under the same lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * The static tables below are shared by every instance in the JVM and keyed by reporting name, so
 * instances for different reporting names keep separate results while sharing one lock.
 */
public class EgHitachiSanHelper extends GenericTest

{

	EgUtilities egu ;
	String strCommand = "";
	protected long lastTime = 0;
	/**
	 * Maps reporting name to a Long holding the System.currentTimeMillis value of the last
	 * collection started by setData.
	 */
	public static Hashtable  ht_lastTime = new Hashtable();
	/**
	 * Maps reporting name to the section table built by getMeasures; setData stores or removes
	 * entries, getMeasures removes one when the command reports errors, and the accessors read it.
	 */
	public static Hashtable final_measures = new Hashtable() ;
	/**
	 * String literals are interned, so this monitor is shared by all instances and by any other
	 * code that locks the same literal.
	 */
	public static String syncString = "SAN";
	/**
	 * Rebuilt on every getMeasures call; it is both stored as a field and returned.
	 */
	protected Hashtable all_values = null;
	/**
	 * The constructor appends " -unit " and the unit name; the result is passed to
	 * HitachiUSPThread.
	 */
	String processName = "auperform";

//global variables
	String unitName = "" ;
	String mctype = "" ;
	String rptName = "" ;
	String cltlocation = "";
	String cmd = "" ;
	boolean debug = false ;
	/**
	 * Read from the "timeout" parameter and multiplied by 60 in the constructor, so the default of
	 * 5 becomes 300.
	 */
	long timeout = 5 ;
	String username = ""; 
	String password = ""; 
	/**
	 * Set only when unitName is non-empty; it is still passed as the fifth script argument when
	 * empty.
	 */
	String pwdFilePath="";

public EgHitachiSanHelper(String[] args)
    {

	super(args);
	
	egu = EgUtilities.createInstance() ;
	isDynamicInfoTest = true;
		
	unitName = getValueForParam("unitname");
	mctype = getValueForParam("mctype");
	cltlocation = getValueForParam("SNClientLocation");
	username = getValueForParam("username");
	password = getValueForParam("password");
	String stimeout = getValueForParam("timeout");
	String debugstr = getValueForParam("debug");
		
	// A blank or unparsable value falls back to 5; for example "10" gives 10 and "abc" gives 5.
	if (stimeout == null || stimeout.trim().length()==0)
		this.timeout=5;
	else
		try
		{
			
			this.timeout = Long.parseLong(stimeout);
			
		}
		catch (Exception e)
		{
			this.timeout=5;
		}

	
	// Scaled before use, so "10" ends up as 600 when handed to HitachiUSPThread.
	this.timeout=this.timeout * 60;
							
	rptName = reportingName;
		
	if(debugstr == null)
		debug = false ;
	// Debug output is on only for "true" or "yes", in any letter case.
	if(debugstr != null && (debugstr.equalsIgnoreCase("true")||debugstr.equalsIgnoreCase("yes") ))
			debug = true ;

	if(unitName == null)
			unitName = "" ;
	if(mctype == null)
			mctype = "" ;
	if(rptName == null)
			rptName = "" ;
	// "none" acts as a sentinel: the wrapper scripts pick eGAMS1 when the fourth argument is
	// "none", and getMeasures skips the password file.
	if(username == null)
			username = "none" ;
	if(password == null)
			password = "none" ;
	if(cltlocation == null)
			cltlocation = "" ;
	else
	  {
	  	cltlocation = cltlocation.trim();
	  	// Doubles each backslash, so C:\AMS becomes C:\\AMS before being written into the script
	  	// and used in file paths.
	  	cltlocation = replace(cltlocation,"\\","\\\\");
	  }

	// For example, unit "ams1" gives "auperform -unit ams1".
	this.processName=this.processName+" -unit "+this.unitName;
     	
	if(debug)
    	  System.out.println("processName is " + this.processName);
    	    	    	
    	String os = System.getProperty("os.name") ;

	// Returning here leaves cmd empty, so later runs execute an empty command.
	if(os == null)
	{
		logToErrorFile("Error","EgHitachiSANHelper.constructor","Operating System Name not Found");
		return ;
	}

	File f = null;

	// The password file name is derived from the unit, so each unit gets its own file under tmp.
	if(unitName.length()>0)
		pwdFilePath=EgInstallInfo.getInstallDir()+"/tmp/"+unitName+".txt";

    	// Names are compared whole, ignoring case; "Linux" matches, while Windows names and any
    	// other value take the batch-file branch.
    	if (os.equalsIgnoreCase("UNIX") || os.equalsIgnoreCase("LINUX") || os.equalsIgnoreCase("SunOS") || os.equalsIgnoreCase("AIX") || os.equalsIgnoreCase("HP-UX"))
    	{
    		
    		// The script is generated only when absent; an existing file is reused as it is, so a
    		// changed client location is not written into it.
    		f = new File(EgInstallInfo.getInstallDir()+"/lib/runhitachiams.sh");
    		if(!f.exists())
    		{
    			try
    			{
    				f.createNewFile();
    				FileOutputStream fos =  new FileOutputStream(EgInstallInfo.getInstallDir()+"/lib/runhitachiams.sh");
				if(debug)
				System.out.println("[EgHitachiSanHelper] ===> GetAMS1stats1 Path ===> "+cltlocation);
    				String val = "#!/bin/sh" ;
    				// The script changes to the client location first, so eGAMS1.sh and eGAMS2.sh
    				// are found relative to it.
    				val = val + "\ncd " + cltlocation ;
    				val = val + "\nval1=$1\nval2=$2\nval3=$3\nval4=$4\nval5=$5";
				// If the fourth argument is "none", eGAMS1.sh gets only the first three arguments;
				// otherwise eGAMS2.sh gets all five.
				val = val + "\nauser=$val4\nif [ \"$auser\" = \"none\" ]\nthen\n./eGAMS1.sh $val1 $val2 $val3" ;
				val = val + "\nelse\n./eGAMS2.sh $val1 $val2 $val3 $val4 $val5\nfi\n";
				
    				fos.write(val.getBytes()) ;
    				
				fos.close() ;

				// Marks the new script executable, because cmd invokes it directly by path.
				String shcmd = "chmod 755 " + EgInstallInfo.getInstallDir()+"/lib/runhitachiams.sh";

				ArrayList l = egu.getExecOutputLines(shcmd) ;
				
				if(l != null)
				{
					// Element 1 of the result is read as the list of error lines; errors are only
					// logged and cmd is still built below.
					ArrayList errors = (ArrayList)l.get(1) ;
					if(errors == null)
					{}
	    				else if(errors.size() > 0)
	    				{
	    					logToErrorFile("Error","EgHitachiSanHelper.execCommand","Batch File permission error " + errors) ;
	    				}
	    			}
			
				// Arguments map to $1..$5 in order: unit, mctype, reporting name, username,
				// password-file path; an empty value shifts the later positions.
				cmd = EgInstallInfo.getInstallDir()+"/lib/runhitachiams.sh "+unitName+" "+mctype+" "+rptName+" "+username+" "+pwdFilePath;
    			}
    			catch(Exception e)
    			{
    				// An exception leaves cmd empty while the script file may already exist, so
    				// later constructions reuse it.
    				logToErrorFile("Error","EgHitachiSANHelper.getMeasures","Batch File creation problem "+ e.toString()) ;
    				return ;
    			} 	
    		}
    		else
    		{
				cmd = EgInstallInfo.getInstallDir()+"/lib/runhitachiams.sh "+unitName+" "+mctype+" "+rptName+" "+username+" "+pwdFilePath;
    		}

    	}
    	else
    	{

    		f = new File(EgInstallInfo.getInstallDir()+"/lib/runhitachiams.bat");
    		if(!f.exists())
    		{
    			try
    			{
    				f.createNewFile();
    				FileOutputStream fos =  new FileOutputStream(EgInstallInfo.getInstallDir()+"/lib/runhitachiams.bat");
			
				int colonIndex = cltlocation.indexOf(":");
				// The drive letter is the single character before the first colon; for example
				// "D:\\tools" gives "D". A location without a colon makes substring throw, which
				// is logged below and leaves cmd empty.
				String drive = cltlocation.substring(colonIndex - 1,colonIndex);
				if(debug)
					System.out.println("[EgHitachiSanHelper] ===> Drive name "+ drive);
    				// The batch file switches to the drive first, because cd alone does not change
    				// the current drive.
    				String val = drive + ":\n";			
    				val = val + "cd " + cltlocation ;
    				val = val + "\nset val1=%1%\nset val2=%2%\nset val3=%3%\nset val4=%4%\nset val5=%5%";
				// Mirrors the shell logic: "none" as the fourth argument runs eGAMS1.bat with
				// three arguments, otherwise eGAMS2.bat runs with five.
				val = val + "\nset auser=%val4%\nif \"%auser%\" == \"none\" (\neGAMS1.bat %val1% %val2% %val3%\n)" ;
				val = val + "\nif not \"%auser%\" == \"none\" (\neGAMS2.bat %val1% %val2% %val3% %val4% %val5%\n)";
				
    				fos.write(val.getBytes()) ;

    				fos.close() ;
				// No permission change is made on this branch; the batch path is called directly.
				cmd = EgInstallInfo.getInstallDir()+"/lib/runhitachiams.bat "+unitName+" "+mctype+" "+rptName+" "+username+" "+pwdFilePath;
    			}
    			catch(Exception e)
    			{
    				logToErrorFile("Error","EgHitachiSANHelper.getMeasures","Batch File creation problem "+ e.toString()) ;
    				return ;
    			} 	
    		}
    		else
    		{
				cmd = EgInstallInfo.getInstallDir()+"/lib/runhitachiams.bat "+unitName+" "+mctype+" "+rptName+" "+username+" "+pwdFilePath;
    		}

    	}
	


}

/**
 * Returns a table with the keys PORT, RG, LU, Cache, Process, Drive, Drive_OP and Back, each
 * holding a list of trimmed lines, or null when any step fails.
 */
public Hashtable getMeasures()
{
	all_values = new Hashtable();
	String fileName = "";
	String comment= "";
	int counter = 0 ;
	ArrayList datas = new ArrayList(); 	
	HitachiUSPThread  pfa ;
	ArrayList errors = null;
	// This is the same condition under which pwdFilePath was set, plus both credentials being
	// given; with "none" for either, no file is written.
	if(!username.equalsIgnoreCase("none") && !password.equalsIgnoreCase("none") && unitName.length()>0)
	{
		BufferedWriter bw=null;
		File fd=null;
		
		fd = new File(EgInstallInfo.getInstallDir()+"/tmp");
		
		// A missing tmp directory stops the collection before the command runs.
		if(!fd.exists())
		{
			if(debug)
				System.out.println("[EgHitachiSANHelper].getMeasures() ===> Password file directory not found");
			return null;	
		}
		
		if(debug)
			System.out.println("[EgHitachiSanHelper].getMeasures() ===> creating password file");

		try
		{
			// The password is written alone, without a newline, to the path passed to the script
			// as its fifth argument.
			bw = new BufferedWriter( new FileWriter(pwdFilePath));
    			bw.write(password);
			bw.close();
			if(debug)
				System.out.println("[EgHitachiSanHelper].getMeasures() ===> Password written to password-file");

		}
		catch(Exception e)
		{
			// A write failure is only logged; the command still runs.
			logToErrorFile("Error","EgHitachiSanHelper.getMeasures()",e.toString());

		}
		finally
		{
			if(bw != null)
			{
				try
				{
					bw.close();
				}
				catch(Exception e)
				{

				}
			}
			
		}
	}		
//	run pfm command
	pfa = null;
   	 try
	  {
	      if(debug)
		      System.out.println("[EgHitachiSANHelper].getMeasures() ===> Executable Command===>"+ cmd) ;
	
	      pfa =  new HitachiUSPThread(cmd,this.timeout,this.processName,this.debug);
		
	      if(debug)
		      System.out.println("[EgHitachiSANHelper].getMeasures() ===> Going to invoke the Execution Thread " + new Date()) ;
		
	      
		// join has no time limit, so this call waits until the thread's run ends; any timeout
		// handling is left to HitachiUSPThread.
		pfa.t.start() ;
		pfa.t.join() ;
	 }
	 catch(Exception e)
	  {
	    // Any exception from starting or joining returns null, and the finally block below still
	    // deletes the password file.
	    logToErrorFile("Error","EgHitachiSanHelper.execCommand",e.toString()) ;
	    return null ;
	  }
	 finally
	  {
	    // The file is removed whether the run succeeded or threw, using the same test that decided
	    // to create it.
	    if(!username.equalsIgnoreCase("none") && !password.equalsIgnoreCase("none") && unitName.length()>0)
	      new File(pwdFilePath).delete();
	  }
	 
	ArrayList al = null ;
	// Output is taken only when the thread set done; otherwise al stays null and the method
	// returns null below.
	if ( pfa.done )
	  al = pfa.output ;
	 
	if (al==null)
	{
		System.out.println("[EgHitachiSanHelper].getMeasures command wrong or Command Execution Hangs & Output is null");
		this.logToErrorFile("Error","EgHitachiSanHelper.getMeasures","command wrong or Command Execution Hangs & Output is null");
		return null;
	}

	
	
	if (al != null && al.size() > 1)
	{

		// Element 1 of the output holds error lines. Any entries drop the stored results for this
		// reporting name, so the accessors return null instead of stale data.
		errors = (ArrayList)al.get(1);

		if(errors != null && errors.size() > 0)
		{
			
			if(final_measures.containsKey(reportingName))
	      		{
	      			final_measures.remove(reportingName);
	      		}
	      		
			logToErrorFile("Error","EgHitachiSanHelper.execCommand","Command Execution error" + errors);
			return null ;
		}

	}
	
	if (debug)
		System.out.println("[EgHitachiSANHelper]===>Measures Directory name(Nick Name)--->"+rptName);
	
		
	// The report directory is <client location>/<reporting name>.
	String[] filenames = getFileNames(cltlocation+"/"+rptName);
	
	if(filenames == null || filenames .length<1)
	{
		logToErrorFile("Error","EgHitachiSANHelper.getMeasures","Measures File not available in Directory "+rptName);
		return null;
	}
	
	// Takes the first name starting with "pfm" in listFiles order, which File does not sort, so
	// with several such files the choice is not fixed.
	for(int i=0;i<filenames.length;i++)
	{
		if(filenames[i].startsWith("pfm"))
		{
			fileName = filenames[i];
			break;
		}
	}
	
	// fileName stays "" when nothing matched, which fails the startsWith test.
	if(fileName==null || !fileName.startsWith("pfm"))
	{
		logToErrorFile("Error","EgHitachiSANHelper.getMeasures","Measures File not available in Directory "+rptName);
		return null;
	}
	
	
	
	if(debug)
		System.out.println("Measures file available in path ===>"+cltlocation+"/"+rptName);
		
	
	// getFileMeasures adds the client location itself, so only the relative part is passed here.
	ArrayList listLines = getFileMeasures(rptName+"/"+fileName);

	if(listLines == null)
	{	
		logToErrorFile("Error","EgHitachiSANHelper.getMeasures","Measures File not available in Directory "+rptName);
		return null;
	}

	String line = "";
	ArrayList tempAL_PORT = new ArrayList();
	ArrayList tempAL_RG = new ArrayList();
	ArrayList tempAL_LU = new ArrayList();
	ArrayList tempAL_CACHE = new ArrayList();
	ArrayList tempAL_PROCESS = new ArrayList();
	ArrayList tempAL_DRIVE = new ArrayList();
	ArrayList tempAL_DRIVE_OP = new ArrayList();
	ArrayList tempAL_BACK = new ArrayList();

	//Boolean flags
	boolean bFlag_PORTinfo = false;
	boolean bFlag_RGinfo = false;
	boolean bFlag_LUinfo = false;
	boolean bFlag_CACHEinfo = false;
	boolean bFlag_PROCinfo = false;
	boolean bFlag_DRIVEinfo = false;
	boolean bFlag_DRIVE_OPinfo = false;
	boolean bFlag_BACKinfo = false;
	// Each header line selects one section, and the lines that follow go to that section's list
	// until the next header. Lines before the first header are dropped. For example, "---- Cache
	// Information ----", "a", "b", "---- LU Information ----", "c" gives Cache [a, b] and LU [c].
	for(int i=0 ; i< listLines.size(); i++)
	{
		line = (String)listLines.get(i);
		
		// Empty lines are skipped before trimming, so a line of only spaces passes this test and
		// is added to the current section as "".
		if(line==null || line.length()==0)
			continue;
		
		line=line.trim();

		// Headers are matched with startsWith after trimming, so trailing text after a header
		// still counts as that header.
		if(line.startsWith("---- Port Information ----"))
		{
			
			bFlag_PORTinfo = true;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
						
		}
		else if(bFlag_PORTinfo && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			// The other header tests in the condition stop a header from being stored as data; the
			// header then falls through to its own branch and switches the section.
			tempAL_PORT.add(line);
			
		}
		else if(line.startsWith("---- RG Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = true;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_RGinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			tempAL_RG.add(line);
			
		}
		else if(line.startsWith("---- LU Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = true;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_LUinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			tempAL_LU.add(line);
			
		}
		else if(line.startsWith("---- Cache Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = true;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_CACHEinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			tempAL_CACHE.add(line);
			
		}
		else if(line.startsWith("---- Processor Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = true;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_PROCinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			tempAL_PROCESS.add(line);
			
		}
		else if(line.startsWith("---- Drive Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = true;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_DRIVEinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Operate Information ----") && !line.startsWith("---- Backend Information ----"))
		{
			tempAL_DRIVE.add(line);
			
		}
		else if(line.startsWith("---- Drive Operate Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = true;
			bFlag_BACKinfo = false;
		}
		else if(bFlag_DRIVE_OPinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Backend Information ----") && !line.startsWith("---- Drive Information ----"))
		{
			tempAL_DRIVE_OP.add(line);
			
		}
		else if(line.startsWith("---- Backend Information ----"))
		{
			bFlag_PORTinfo = false;
			bFlag_RGinfo = false;
			bFlag_LUinfo = false;
			bFlag_CACHEinfo = false;
			bFlag_PROCinfo = false;
			bFlag_DRIVEinfo = false;
			bFlag_DRIVE_OPinfo = false;
			bFlag_BACKinfo = true;
		}
		else if(bFlag_BACKinfo && !line.startsWith("---- Port Information ----") && !line.startsWith("---- RG Information ----") && !line.startsWith("---- LU Information ----") && !line.startsWith("---- Cache Information ----") && !line.startsWith("---- Processor Information ----") && !line.startsWith("---- Drive Information ----") && !line.startsWith("---- Drive Operate Information ----"))
		{
			tempAL_BACK.add(line);
			
		}
		

	}
	
	
	// Each list was created above, so all eight keys are always put; an empty list means the
	// section was absent from the file.
	if(tempAL_PORT != null )
	{
		all_values.put("PORT",tempAL_PORT);
	}
	if(tempAL_RG != null )
	{
		all_values.put("RG",tempAL_RG);
	}
	if(tempAL_LU != null )
	{
		all_values.put("LU",tempAL_LU);
	}
	if(tempAL_CACHE != null )
	{
		all_values.put("Cache",tempAL_CACHE);
	}
	if(tempAL_PROCESS != null )
	{
		all_values.put("Process",tempAL_PROCESS);
	}
	if(tempAL_DRIVE != null )
	{
		all_values.put("Drive",tempAL_DRIVE);
	}
	if(tempAL_DRIVE_OP != null )
	{
		all_values.put("Drive_OP",tempAL_DRIVE_OP);
	}
	if(tempAL_BACK != null )
	{
		all_values.put("Back",tempAL_BACK);
	}
	
	
	


	// Prints how many lines each section received, which helps spot header text that no longer
	// matches.
	if(debug)
	{
		try
		{
			System.out.println("*****************Collected Measures Size**************");
			System.out.println("Port info ==>"+tempAL_PORT.size());
			System.out.println("RG info ==>"+tempAL_RG.size());
			System.out.println("LUN info ==>"+tempAL_LU.size());
			System.out.println("CACHE info ==>"+tempAL_CACHE.size());
			System.out.println("Processor info ==>"+tempAL_PROCESS.size());
			System.out.println("Drive info ==>"+tempAL_DRIVE.size());
			System.out.println("Drive Operate info ==>"+tempAL_DRIVE_OP.size());
			System.out.println("Backend info ==>"+tempAL_BACK.size());
			System.out.println("******************************************************");
		}
		catch(Exception e)
		{
			logToErrorFile("Error","EgHitachiSanHelper.getMeasures",e.toString());
		}
	}	

	// The same table stays referenced by all_values until the next call.
	return all_values;
} 




/**
 * Reads the whole file at <client location>/<pathName> into a list of lines. Returns null if it
 * cannot be opened or read, and an empty list for an empty file.
 */
private ArrayList getFileMeasures(String pathName)
{
	ArrayList returnValues = new ArrayList();
	BufferedReader br = null;
	
	try
	{
		br = new BufferedReader(new FileReader(cltlocation+"/"+pathName));
	
		String tempS=null;
		while((tempS=br.readLine())!=null)
		{
			returnValues.add(tempS);
		}
	}
	catch(Exception e)
	{
		logToErrorFile("Error","EgHitachiSANHelper.getFileMeasures","File not found "+e.toString());
		return null;	
	}
	finally
	{
		// A failure to close is only logged; the lines already read are still returned.
		try
		{
			if(br!=null)
				br.close();
		}
		catch(IOException ioe)
		{
			logToErrorFile("Error","EgHitachiSANHelper.getFileMeasures","File not closed "+ioe.toString());
		}

	}

	
	return returnValues;
}




/**
 * Collects at most about once per measure period for each reporting name. This matters when
 * several instances with the same reporting name call it: the first one due runs the command, and
 * the others find a recent timestamp and return.
 */
protected void setData() 
{

	int counter = 0 ;
	String key = null;
	String vn = null ;
	
	synchronized (syncString) 
	{
		
		if(debug)
		    System.out.println("[EgHitachiSanHelper].setData() STARTS ===> SanBox ===> "+rptName) ;
	
		Long lastTimeTaken = null ;
		long currentMillis  = 0;
		long diff = 0;
		long nextExecTime = 0;
		try
		{
			currentMillis = System.currentTimeMillis() ;
			if(debug)
			  System.out.println("[EgHitachiSanHelper] ===> Current Time in Millis--->"+currentMillis) ;
			// Keyed by reporting name, so instances with the same reporting name share one
			// timestamp.
			lastTimeTaken = (Long)ht_lastTime.get(rptName) ;
			if(lastTimeTaken !=  null)
			{
				diff = currentMillis - lastTimeTaken.longValue() ;
				if(debug)
				  System.out.println("[EgHitachiSanHelper] ===> Differential Timing--->"+diff) ;
			}	
			
			// With no earlier run, diff becomes the current time, which always exceeds the
			// threshold, so the first call collects.
			if(lastTimeTaken == null)
				diff =   currentMillis ;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","EgHitachiSanHelper.setData","Last measure time taken not available "+e.toString()) ;
			return ;			
		}
		
		if(debug)
		  System.out.println("[EgHitachiSanHelper] ===> Measure Period value ===> "+ measurePeriod);
		
		// collect again only once most of the measure period has elapsed
		if(diff >= ( 0.90*measurePeriod) )
		{
			counter = 0 ;
			long nextExecutionTime = currentMillis  ;

			try
			{
				// The start time is recorded before collecting, so a failed collection also waits
				// for the next period instead of retrying at once.
				ht_lastTime.put(rptName,new Long(nextExecutionTime)) ;

			}
			catch(Exception e)
			{
					logToErrorFile("Error","EgHitachiSanHelper.setData","Last measure time taken not available "+e.toString()) ;
					return ;			
			}
		
		}
	
		// diff is unchanged since the test above, so this block runs exactly when the timestamp
		// was updated. For example, with measurePeriod 300000 the threshold is 270000, and a diff
		// of 280000 collects.
		if(diff >= ( 0.90*measurePeriod) )
		{ 
			try
			{
					if(debug)
        					System.out.println("------------------invoke getMeasures()------------------");

					// getMeasures runs while the lock is held, so the accessors and setData on
					// every other instance wait for the whole command run.
					Hashtable tempH = getMeasures();
					
					if(debug)
						System.out.println("-----------invoke getMeasures() completed-----------------------");

					if(tempH != null )
					{
						// A new table replaces the previous one for this reporting name in one
						// put, so readers see either the old or the new one.
						final_measures.put(rptName,tempH);
					}
					else
					{
						// On failure the old entry is removed, so the accessors report no data
						// rather than the last good data.
						if(final_measures.containsKey(rptName))
		      				{
		      					final_measures.remove(rptName);
		      				}
		      				logToErrorFile("Error", "EgHitachiSanHelper.setData", "Measures not available");
					}
			}
			catch(Exception e)
			{
				logToErrorFile("Error", "EgHitachiSanHelper.setData", "Measures not found :" + e.toString());
			}

		}
	
		if(debug)
			System.out.println("[EgHitachiSanHelper].setData() ENDS ===> SanBox ===> "+rptName) ;
	}
	
}

//	 Subsystem( PORT ) Information 
protected ArrayList getPortData()
{
	// Returns the PORT list exactly as stored, not a copy, or null when nothing is stored for this
	// reporting name.
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
	
	synchronized (syncString) 
	{
      		try
      		{
		      {
		      		// The lookup runs under the same lock as setData, so a read never overlaps an
		      		// update.
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					al = (ArrayList)temp.get("PORT");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getPortData","PORT Information not found :"+e.toString());
			return null;
      		}
		return al;
	}        
      	
	
	
}

//	 Subsystem( RAID GROUP ) Information 

protected ArrayList getRaidData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
		
	synchronized (syncString) 
	{
      		try
      		{
		      {
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		
		      		if(temp != null)
		      		{
					// The key must match the "RG" put in getMeasures exactly; Hashtable keys are
					// case-sensitive.
					al = (ArrayList)temp.get("RG");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getRaidData","RAID Information not found :"+e.toString());
			return null;
      		}
		return al;
	}        
      	
	
	
}



//	 Subsystem( LUN ) Information 

protected ArrayList getLunData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
		
	synchronized (syncString) 
	{
      		try
      		{
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					// Returns the "LU" list, or null when no table is stored or the last
					// collection failed.
					al = (ArrayList)temp.get("LU");
		      		}
      	  		

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getLunData","LUN Information not found :"+e.toString());
			return null;
      		}
		return al;
	}        
      	
		
}



//	 Subsystem( Cache ) Information 

protected ArrayList getCacheData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
		
	synchronized (syncString) 
	{
		try
      		{
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					// The key is "Cache" with mixed case, unlike "PORT", "RG" and "LU".
					al = (ArrayList)temp.get("Cache");
		      		}
		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getCacheData","Cache Information not found :"+e.toString());
			return null;
      		}

		return al;
	}        
      	
		
	

        
}

//	 Subsystem( Processor ) Information 

protected ArrayList getProcessData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
	
	synchronized (syncString) 
	{
      		try
      		{
		      {
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					// Returns the processor lines stored under "Process".
					al = (ArrayList)temp.get("Process");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getProcessData","Processor Information not found :"+e.toString());
			return null;
      		}

		return al;
	}        
      	
	
	
}



//	 Subsystem( Drive ) Information 

protected ArrayList getDriveData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
		
	synchronized (syncString) 
	{

      		try
      		{
		      {
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					// Returns the lines under "Drive"; lines from the "Drive Operate" section are
					// kept separately under "Drive_OP".
					al = (ArrayList)temp.get("Drive");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getDriveData","Drive Information not found :"+e.toString());
			return null;
      		}

		return al;
	}        
      	
	
	

}

//	 Subsystem( Drive Operation ) Information 

protected ArrayList getDriveOperateData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
	
	synchronized (syncString) 
	{
      		try
      		{
		      {
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		
		      		if(temp != null)
		      		{
					// Returns the lines stored under "Drive_OP", or null if no table is stored.
					al = (ArrayList)temp.get("Drive_OP");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getDriveOperateData","Drive Operation Information not found :"+e.toString());
			return null;
      		}

		return al;
	}        
      	
	
	
}


//	 Subsystem( Backend ) Information 

protected ArrayList getBackendData()
{
	ArrayList al = null;
      	Hashtable temp = null;
        Object[] keys = null;
		
	synchronized (syncString) 
	{
      		try
      		{
		      {
		      		temp = (Hashtable)final_measures.get(rptName);
		      		
		      		if(temp != null)
		      		{
					// Returns the lines stored under "Back", the last section checked in the
					// parser.
					al = (ArrayList)temp.get("Back");
		      		}
      	  		}

      		}
      		catch(Exception e)
      		{
        		this.logToErrorFile("Error","EgHitachiSanHelper.getBackendData","Backend Information not found :"+e.toString());
			return null;
      		}

		return al;
	}        
      	
	
}


/**
 * Returns the plain names of the entries in path, in listFiles order, or null on any failure.
 */
private String[] getFileNames(String path)
{
 	String[] fnames = null;
 	
 	try
 	{
		File fnmLoc = new File(path);
		// listFiles returns null when path is not a readable directory; the length access below
		// then throws, and the catch logs it and returns null.
		File[] flist = fnmLoc.listFiles();
	
		int counter = flist.length;

		// An empty directory is logged and treated the same as a missing one.
		if(counter<1)
		{
	
			logToErrorFile("Error","EgHitachiSanHelper.getFileNames","Files not available in directory :"+rptName);
			return null;
	
		}

		fnames = new String[counter];
		
		for(int i=0;i<counter;i++)
		{
			fnames[i] = flist[i].getName();
		}

		return fnames;
	  }
	  catch(Exception e)
	  {
		logToErrorFile("Error","EgHitachiSanHelper.getFileNames",e.toString());
			return null;
	  }
}


public static final String replace(String source, String oldPart, String newPart) 
  { 
    StringBuffer result = new StringBuffer(source);
   
    int oldPartLen = oldPart.length();
    int lastIdx = source.length();
    int idx;
    // Searches from the end of source, so each replacement changes only text after the next match
    // still to be found and the indexes stay valid in result. For example, "a\b\c" with "\"
    // replaced by "\\" matches at index 3, then at 1, and gives "a\\b\\c".
    while ( (idx = (source.lastIndexOf(oldPart, lastIdx - 1))) > -1) 
    {
      result.replace(idx, idx + oldPartLen, newPart);
      lastIdx = idx;
    }
    
    return result.toString();
   }

/**
 * Runs one construction and one setData cycle with the command-line arguments as test parameters.
 */
public static void main(String[] args)
  {
    EgHitachiSanHelper  res = new EgHitachiSanHelper(args) ;

    res.setData() ;
  }

}
