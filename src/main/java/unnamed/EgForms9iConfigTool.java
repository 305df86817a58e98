package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Interactive and batch tool that adds Forms trace settings to Forms configuration files, sets
 * FORMS90_TRACE_PATH in their env files, and records each configured file in the eG forms ini file
 * so -removeall can undo it later.
 */
public class EgForms9iConfigTool
{
	//file name specific to Forms server
	private String s_forms_runtime=null;
	private String s_forms_xlate=null;
	private String s_eg_forms90_ini=null;
	private String s_eg_install_dir=null;
	/**
	constructor that does operations based on the argument passed
	*/
	public EgForms9iConfigTool(String ar[])
	{
		if(ar.length==0)
		{
			printUsage();
			return;
		}
		// Exactly five arguments are required: option, runtime executable name, Xlate jar name, eG
		// forms ini file name, eG install dir. Any other count only prints usage.
		if(ar.length!=5)
		{
			printUsage();
			return;
		}
		s_forms_runtime=ar[1];
		s_forms_xlate=ar[2];
		s_eg_forms90_ini=ar[3];
		s_eg_install_dir=ar[4];
		EgInstallInfo.setInstallDir(s_eg_install_dir);
		// decide the operation based on the requested option.
		if(ar[0].toLowerCase().startsWith("-menu"))
		{
			System.out.println("\t\t eG Oracle Forms9i Configuration tool\n");
			BufferedReader buf=new BufferedReader(new InputStreamReader(System.in));
			startConfig(buf);
		}
		else if(ar[0].toLowerCase().startsWith("-removeall"))
			removeAll();
		else
			printUsage();
	}
	/**
	 Standard usage printed
	*/
	private void printUsage()
	{
		System.out.println("Options:");
		System.out.println("	-removeall");
		System.out.println("	-menu");
	}
	/**
	 main menu is printed using this routine
	*/
	private void printMenu()
	{
		System.out.println("\nEnter your choice");
		System.out.println("-----------------");
		System.out.println("1. Configure forms server");
		System.out.println("2. Remove forms server Configuration ");
		System.out.println("3. Quit");
		System.out.print("\n> ");
	}
	/**
	Prints the main menu and gets the choices from the user to do the selected operations
	 */
	private void startConfig(BufferedReader buf)
	{
		boolean done=false;
		do
		{
			printMenu();
			try
			{
				String command=buf.readLine();
				// A null from readLine at end of input ends the menu loop, as "3" does.
				if(command==null)
				{
					done=true;
					continue;
				}
				if(command.trim().startsWith("1")) // configure forms server
				{
					System.out.print("\nPlease enter Oracle home location for the Forms Server : ");
					String orLoc=buf.readLine().trim().toLowerCase();
					if(checkOracleHome(orLoc))
					{
						System.out.print("Please enter Forms Working directory : ");
						String fdir=buf.readLine().trim().toLowerCase();
						if(checkFormsWorkingDir(fdir))
						{
							boolean morefile=true;
							do
							{
								System.out.print("Please enter the Forms configuration file along with the path : ");
								String configfile=buf.readLine();
								configure(orLoc,fdir,configfile);
								System.out.print("\nDoes the forms server use another configuration file?[Yes/No]:");
								String tempcmd=buf.readLine();
								if(tempcmd.toUpperCase().startsWith("Y"))
									morefile=true;
								else
									morefile=false;
							}while(morefile);
						}
					}
				}
				else if(command.trim().startsWith("2")) // remove forms server configuration
				{
					System.out.print("\nPlease enter Oracle home location for the Forms Server : ");
					String orLoc=buf.readLine().trim().toLowerCase();
					if(checkOracleHome(orLoc))
					{
						boolean morefile=true;
						do
						{
							System.out.print("Please enter location for the Forms configuration file : ");
							String configfile=buf.readLine();
							remove(orLoc,configfile);
							System.out.print("\nDoes the forms server use another configuration file?[Yes/No]:");
							String tempcmd=buf.readLine();
							if(tempcmd.toUpperCase().startsWith("Y"))
								morefile=true;
							else
								morefile=false;
						}while(morefile);
					}
				}// remove forms server configuration
				else if(command.trim().startsWith("3"))
					done=true;
				else if(command.trim().startsWith("4"))
				{
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}while(!done);
		try
		{
			if(buf!=null) buf.close();
		}catch(Exception e){}
	}
	/**
	Introduces the trace settings into the given forms configuration file.
	The original file is renamed to a .egbak backup unless such a backup already exists,
	and the modified lines produced by doTraceSettings() are saved in its place.
	Saves the configured file in the eG forms ini file.
	*/
	private boolean configure(String orLoc,String fdir,String configfile)
	{
		boolean fsuccess=false;
		String configfileToDo=configfile.trim().toLowerCase();
		// Xlate.bat is created only once per install; if it already exists fdir is not checked
		// here.
		if(!createXlate(fdir)) // this will create a file <eGInstallDir>/lib/Xlate.bat
		{
			System.out.println("\nConfiguration failed..Unable to create a file <eGInstallDir>/lib/Xlate.bat");
			return false;
		}
		File efile=new File(configfileToDo);
		if(!efile.exists())
		{
			System.out.println("The specified configuration file does not exist");
			return false;
		}
		Vector lb=readLines(efile);
		// The env file is updated and backed up before the configuration file is touched, so a
		// failure here leaves the configuration file unchanged.
		if(!configureEnvFile(lb,efile,fdir)) return false;
		Vector lb1=doTraceSettings(lb);
		File backup=new File(configfileToDo+".egbak");
		// An existing .egbak is kept as the backup of the unmodified file, so configuring twice
		// does not overwrite it with an already traced copy.
		if(backup.exists())
		{
			saveFile(lb1,configfileToDo);
			fsuccess=true;
		}
		else
		{
			// rename the original file to a backup file and save the eg file with modifications
			if(EgInstallInfo.fileRename(efile,backup))
			{
				saveFile(lb1,configfileToDo);
				fsuccess=true;
			}
		}
		// update the eg forms ini file
		String tinifile=s_eg_install_dir+"/agent/config/"+s_eg_forms90_ini;
		IniFile f=new IniFile(tinifile,true);
		// Keys use the lowercased Oracle home; orLoc is already lowercased when read from the
		// menu.
		f.setValue(orLoc.toLowerCase(),"FormsWorkingDir",fdir);
		String value=f.getValue(orLoc,"ConfigFiles");
		String formatedFile=configfileToDo.replace('\\','/');
		if(value==null || value.trim().length()==0)
			value=formatedFile;
		else
		{
			// ConfigFiles is a ';' separated list; a file is appended only when its path is not
			// already a substring of the list.
			if(value.indexOf(formatedFile)==-1) value=value+";"+formatedFile;
		}
		f.setValue(orLoc,"ConfigFiles",value);
		f.saveFile();
		return fsuccess;
	}
	/**
	Removes the trace settings from the given forms configuration file
	and drops the file from the eG forms ini file.
	*/
	private boolean remove(String orLoc,String configfile)
	{
		boolean fsuccess=false;
		int found=0;
		String configfileToDo=configfile.trim().toLowerCase();
		File efile=new File(configfileToDo.trim());
		if(!efile.exists() || !efile.isFile())
		{
			System.out.println("\nThe specified configuration file does not exist");
			return false;
		}
		Vector lb=readLines(efile);
		Vector lb1=removeTraceSettings(lb);
		// now save the file
		saveFile(lb1,configfileToDo);
		fsuccess=true;
		// now update the eg ini file
		String tinifile=s_eg_install_dir+"/agent/config/"+s_eg_forms90_ini;
		IniFile f=new IniFile(tinifile,true);
		String formatedFile=configfileToDo.replace('\\','/');
		String value=f.getValue(orLoc,"ConfigFiles");
		String newvalue="";
		if(value!=null && value.trim().length()!=0)
		{
			StringTokenizer st=new StringTokenizer(value,";");
			String temp="";
			while(st.hasMoreTokens())
			{
				temp=st.nextToken();
				// Tokens of one character or less are skipped, so stray separators do not survive
				// the rewrite.
				if(temp.trim().length()>1)
				{
					if(!temp.equalsIgnoreCase(formatedFile))
						newvalue+=temp+";";
				}
			}
			// When no file remains for this Oracle home, the whole section is dropped instead of
			// leaving an empty ConfigFiles key.
			if(newvalue==null || newvalue.trim().length()==0)
				f.deleteSubject(orLoc);
			else
				f.setValue(orLoc,"ConfigFiles",newvalue.substring(0,newvalue.length()-1));
		}
		f.saveFile();
		return fsuccess;
	}
	/**
	save's the Data in Vector into his file.
	*/
	private void saveFile(Vector data,String fileName)
	{
		try
		{
			// Lines are always written with "\n" and the platform default charset, whatever the
			// original file used.
			BufferedWriter buf=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName)));
			int tsize=data.size();
			for(int i=0;i<tsize;i++)
			{
				buf.write((String)data.elementAt(i));
				buf.write("\n");
			}
			buf.close();
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	get all the lines of the configuration file on to a vector.
	*/
	private Vector readLines(File efile)
	{
		BufferedReader buf=null;
		Vector lb=new Vector();
		try
		{
			buf=new BufferedReader(new InputStreamReader(new FileInputStream(efile)));
			String tmp=null;
			while((tmp=buf.readLine())!=null)
				lb.add(tmp);
		}catch(Exception e){	e.printStackTrace();	}
		finally
		{
			try
			{
				if(buf!=null) buf.close();
			}catch(Exception e){e.printStackTrace();}
		}
		return lb;
	}
	/**
	Sets the Trace Setting for the configuration file. 
	1. sets RECORD=FORMS in OTHERPARAMS=
	2. removes LOG= from OTHERPARAMS=
	3. sets tracegroup=64-67,98-101,133,135-137
	4. Sets EM_MODE=1
	Missing otherparams/em_mode lines are added at the end of a section.
	*/
	private Vector doTraceSettings(Vector lb)
	{
		// otheparams and emmode track whether the current section already has those keys; they
		// reset at each "[...]" header.
		boolean lastline=false,otheparams=false,emmode=false,sectionstart=false;
		int tsize=lb.size(); // total vector size;
		String tmpString="";
		Vector egv=new Vector(tsize);
		try
		{
			//search for the otherparams=
			for(int i=0;i<tsize;i++)
			{
				tmpString=(String)lb.elementAt(i);
				if(tmpString==null || tmpString.trim().length()<=0) {egv.addElement(tmpString);continue;}
				// does this represent starting of a section?
				if(tmpString.startsWith("[") && tmpString.endsWith("]"))
				{
					sectionstart=true;
					otheparams=false;
					emmode=false;
				}
				// does this represent end of a section?
				int k=i;
				lastline=false;
				// Looks ahead past blank lines to find whether the current line is the last
				// non-blank line of its section: the end of the list or just before the next
				// header.
				while(sectionstart)
				{
					if(k==tsize-1)
					{
						lastline=true;
						break;
					}
					String tmp1=(String)lb.elementAt(k+1);k++;
					if(tmp1!=null && tmp1.trim().length()!=0)
					{
						if(tmp1.startsWith("[") && tmp1.endsWith("]"))
							lastline=true;
						break;
					}
				}
				if(tmpString.toLowerCase().startsWith("otherparams"))
				{
					//create the data and replace the old one
					tmpString=tmpString.trim();
					// Each replacement goes up to the next space, so for "otherparams=record=x
					// log=y" the result is "otherparams=record=forms log=y" before log= is
					// deleted.
					tmpString=replaceString(tmpString,"record=","record=forms");
					tmpString=replaceString(tmpString,"tracegroup=","tracegroup=64-67,98-101,133,135-137");
					tmpString=deleteString(tmpString,"log=");
					otheparams=true;
				}
				else if(tmpString.toLowerCase().startsWith("em_mode"))
				{
					tmpString="em_mode=1";
					emmode=true;
				}
				// The missing keys are appended after the section's last non-blank line, so they
				// stay inside that section and before any trailing blank lines.
				if(lastline)
				{
					egv.addElement(tmpString);
					if(!otheparams)
						egv.addElement("otherparams=record=forms tracegroup=64-67,98-101,133,135-137");
					if(!emmode)
						egv.addElement("em_mode=1");
				}
				else
					egv.addElement(tmpString);
			}
		}catch(Exception e){e.printStackTrace();}
		return egv;
	}
	/**
	<p>Replace the lines of otherparams and em mode with the old stuffs. This is accomplished by this routine.
	Outside a section record=,tracegroup=,log= are set back to their placeholders;
	inside a section record= and tracegroup= are taken out and em_mode lines are dropped.</p>
	*/
	private Vector removeTraceSettings(Vector lb)
	{ // search for the lines with em_mode
		boolean sectionStart=false;
		int tsize=lb.size(); // total vector size;
		String tmpString="";
		Vector egv=new Vector(tsize);
		try
		{
			//search for the otherparams=
			for(int i=0;i<tsize;i++)
			{
				tmpString=(String)lb.elementAt(i);
				if(tmpString==null || tmpString.trim().length()<=0) {egv.addElement(tmpString);continue;}
				// does this represent starting of a section?
				if(tmpString.startsWith("[") && tmpString.endsWith("]"))
				{
					sectionStart=true;
				}
				if(tmpString.toLowerCase().startsWith("otherparams"))
				{
					// Lines before the first section get placeholder values back; inside sections
					// the added keys are stripped.
					if(!sectionStart)
					{
						tmpString=replaceString(tmpString,"record=","record=%record%");
						tmpString=replaceString(tmpString,"tracegroup=","tracegroup=%tracegroup%");	
						tmpString=replaceString(tmpString,"log=","log=%log%");
					}
					else
					{
						tmpString=deleteString(tmpString,"record=");
						tmpString=deleteString(tmpString,"tracegroup=");
						// An otherparams line left with nothing but the key, which doTraceSettings
						// adds, is dropped entirely.
						if(tmpString.trim().equalsIgnoreCase("otherparams="))
							continue;
					}
				}
				else if(tmpString.toLowerCase().startsWith("em_mode"))
				{
					// Inside sections em_mode lines are removed; only one before any section is
					// reset to 0.
					if(sectionStart)
						continue;
					tmpString="em_mode=0";
				}
				egv.addElement(tmpString);
			}
		}catch(Exception e){e.printStackTrace();}
		return egv;
	}
	private String getParamValue(Vector lines,String param)
	{
		int tsize=lines.size();
		String temp=null;
		String value=null;
		for(int i=0;i<tsize;i++)
		{
			temp=(String)lines.elementAt(i);
			if(temp==null || temp.trim().length()<=0) continue;
			if(temp.toLowerCase().startsWith(param))
			{
				value=temp.substring(temp.indexOf("=")+1);break;
			}
		}
		return value;
	}
	private boolean doEnvSettings(String envFile,String tempPath)
	{
		// Rewrites the env file with FORMS90_TRACE_PATH pointing at tempPath, adding the key at
		// the end if absent.
		boolean fsuccess=false,param=false;;
		File efile=new File(envFile);
		Vector lb=readLines(efile);
		int tsize=lb.size();
		String tmpString="";
		try
		{
			for(int i=0;i<tsize;i++)
			{
				tmpString=(String)lb.elementAt(i);
				// Blank lines are skipped here but left in the list, so they are written back
				// unchanged.
				if(tmpString==null || tmpString.trim().length()<=0) continue;
				if(tmpString.toUpperCase().startsWith("FORMS90_TRACE_PATH"))
				{
					tmpString="FORMS90_TRACE_PATH="+tempPath;param=true;
				}
				lb.setElementAt(tmpString,i);
			}
			if(!param)
				lb.add("FORMS90_TRACE_PATH="+tempPath);
			File backup=new File(envFile+".egbak");
			// Unlike configure, the env backup is replaced every time, so it holds the state just
			// before the latest run.
			if(backup.exists())
				backup.delete();
			if(EgInstallInfo.fileRename(efile,backup))
			{
				saveFile(lb,envFile);
				fsuccess=true;
			}
		}catch(Exception e){e.printStackTrace();}
		return fsuccess;
	}
	/**
	Utility functions
	*/
	private String replaceString(String data,String lowTostring,String replacement)
	{
		try
		{
			StringBuffer sb=null;
			// Matching is case insensitive only if lowTostring is lowercase; the positions found
			// are used on the original string.
			int place=data.toLowerCase().indexOf(lowTostring);
			if(place==-1)
			{
				// When the key is absent it is appended after a space.
				data=data+" "+replacement;return data;
			}
			else
			{
				int end=data.indexOf(" ",place);
				if(end==-1) end=data.length();
				sb=new StringBuffer(data);
				sb.replace(place,end,replacement);
				data=sb.toString();
			}
		}catch(Exception e){e.printStackTrace();}
		return data;
	}
	private String deleteString(String data,String toDelete)
	{
		try
		{
			StringBuffer sb=null;
			int place=data.toLowerCase().indexOf(toDelete);
			if(place==-1)
				return data;
			// Deletion ends at the next space but leaves that space, so one extra blank can
			// remain.
			int end=data.indexOf(" ",place);
			if(end==-1) end=data.length();
			sb=new StringBuffer(data);
			sb.delete(place,end);
			data=sb.toString();
		}catch(Exception e){e.printStackTrace();}
		return data;
	}
	/**
	removes the configuration as a whole
	*/
	private void removeAll()
	{
		// now read the eg ini file
		String tinifile=s_eg_install_dir+"/agent/config/"+s_eg_forms90_ini;
		IniFile f=new IniFile(tinifile,true);
		if(f==null)
			return;
		String files[]=f.getSubjects();
		if(files==null) return;
		for(int i=0;i<files.length;i++)
		{
			String value=f.getValue(files[i],"ConfigFiles");
			// break the value field with ";"
			StringTokenizer st=new StringTokenizer(value,";");
			String tFileName="";
			while(st.hasMoreTokens())
			{
				tFileName=st.nextToken();
				if(tFileName.trim().length()<=1) continue;
				File filetodo=new File(tFileName.trim());
				if(!filetodo.exists()) continue;
				Vector lb=removeTraceSettings(readLines(filetodo));
				// Uses a separate .egconfbak backup and File.renameTo, leaving any .egbak from
				// configure untouched.
				File backup=new File(tFileName+".egconfbak");
				if(backup.exists())
					backup.delete();
				if(filetodo.renameTo(backup))
					saveFile(lb,tFileName);
			}
			f.deleteSubject(files[i]);
		}
		f.saveFile();
	}
	/**
	creates <eGInstallDir>/lib/Xlate.bat, which converts the forms trace files to xml
	*/
	private boolean createXlate(String fdir)
	{
		boolean success=false;
		// Backslashes are normalised once here, and the field keeps the new form for later ini
		// paths.
		s_eg_install_dir=s_eg_install_dir.replace('\\','/');
		String tlibdir=s_eg_install_dir+"/lib";
		if(new File(s_eg_install_dir+"/lib/Xlate.bat").exists())
			return true;
		fdir=fdir.replace('\\','/');
		fdir=fdir+("/java/"+s_forms_xlate);
		if(!new File(fdir).exists())
		{
			System.out.println("invalid forms working directory..");
			return false;
		}
		String tClassPath="SET CLASSPATH="+fdir+";%CLASSPATH%";
		BufferedWriter buf=null;
		try
		{
			buf=new BufferedWriter(new FileWriter(tlibdir+"/Xlate.bat"));
			buf.write("@echo off");buf.newLine();
			buf.write(tClassPath);buf.newLine();
			buf.write("set TracePath=%1");buf.newLine();
			buf.write(":nxtarg");buf.newLine();
			buf.write("shift");buf.newLine();
			buf.write(":: any more arguments?");buf.newLine();
			// Xlate.bat takes the trace directory first, then one id per further argument,
			// converting Forms_<id>_temp.trc into Forms_<id>.xml.
			buf.write("if %1.==. goto end_process");buf.newLine();
			buf.write(s_eg_install_dir+"/JRE/bin/java oracle.forms.diagnostics.Xlate datafile=%TracePath%/Forms_%1_temp.trc xmlfile=%TracePath%/Forms_%1.xml");buf.newLine();
			buf.write("goto nxtarg");buf.newLine();
			buf.write(":end_process");
			success=true;
		}
		catch(Exception e){e.printStackTrace();}
		finally
		{
			try
			{
				if(buf!=null)
					buf.close();
			}catch(Exception e){e.printStackTrace();}
		}
		return success;
	}
	/**
	 validates the oracle home direcory and return decision
	*/
	private boolean checkOracleHome(String orLoc)
	{
		if(!new File(orLoc).exists())
		{
			System.out.println("Oracle home directory does not exist");
			return false;
		}
		// check for the Forms server 
		if(!new File(orLoc+"/bin/"+s_forms_runtime).exists())
		{
			System.out.println("Forms server is not installed in this oracle home");
			return false;
		}
		return true;
	}
	/**
	checks the validity of the forms working directory
	*/
	private boolean checkFormsWorkingDir(String fdir)
	{
	
		if(!new File(fdir).exists())
		{
			System.out.println("Forms working directory does not exist");
			return false;
		}
		String ff=fdir+"/java/"+s_forms_xlate;
		if(!new File(ff).exists())
		{
			System.out.println("The specified forms working directory is not valid");
			return false;
		}
		return true;
	}
	/**
	configures the env file
	*/
	private boolean configureEnvFile(Vector lb,File formFile,String fdir)
	{
		int tsize=lb.size(); // total vector size;
		String tmpString=null;
		for(int i=0;i<tsize;i++)
		{
			tmpString=(String)lb.elementAt(i);
			if(tmpString==null || tmpString.trim().length()<=0) continue;
			if(tmpString.toLowerCase().startsWith("envfile"))
			{
				tmpString=tmpString.substring(tmpString.indexOf("=")+1);
				if(tmpString==null || tmpString.trim().length()==0) continue;
				// A value with no path separator is taken relative to the configuration file's
				// directory.
				if(tmpString.indexOf("/")==-1 && tmpString.indexOf("\\")==-1)
					tmpString=formFile.getParent()+"/"+tmpString; // envfile might have given with relative path
				File envFile=new File(tmpString);
				if(!envFile.exists() || !envFile.isFile())
				{
					System.out.println("\nConfiguration failed...envfile configured does not exist");
					System.out.println("Please configure a valid envfile and proceed");
					return false;
				}
				// now create a temp location to store the trace
				String tfile=fdir+"/trace";
				File tempPath=new File(tfile);
				if(!tempPath.exists() || !tempPath.isDirectory())
				{
					System.out.println(tfile+" directory does not exist");
					System.out.println("creating "+tfile);
					if(!tempPath.mkdir())
					{
						System.out.println("\nConfiguration failed...Unable to create trace directory "+tfile);
						System.out.println("Please create the directory "+tfile+" manually and proceed..");
						return false;
					}
				}
				String tfile1=fdir+"/em";
				File tempPath1=new File(tfile1);
				if(!tempPath1.exists() || !tempPath1.isDirectory())
				{
					System.out.println(tfile1+" directory does not exist");
					System.out.println("creating "+tfile1);
					if(!tempPath1.mkdir())
					{
						System.out.println("Configuration failed...Unable to create em directory "+tfile1);
						System.out.println("Please create the directory "+tfile1+" manually and proceed..");
						return false;
					}
				}
				if(!doEnvSettings(tmpString,tfile))
				{
					System.out.println("Unable to configure envfile "+tmpString);
					return false;
				}
			} 
		}// for
		return true;
	}
	/**
	Help
	*/
	private void displayHelp()
	{
		StringBuffer sb=new StringBuffer("\n--------------------------\n");
		sb.append(" Forms configuration help\n");
		sb.append("--------------------------\n");
		sb.append("\n----End of help----\n");
		System.out.println(sb.toString());
	}
	/**
	Main method
	*/
	public static void main(String args[])
	{
		new EgForms9iConfigTool(args);
	}
}
