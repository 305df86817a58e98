/*
 * Installs a downloaded agent upgrade zip into an install directory and restarts the agent around
 * it. installThePackage drives the whole run. It checks the OS string and the archive, stops the
 * agent on Windows, then extracts every entry. Extraction uses either an UpgradeHelper class
 * shipped inside the zip or the built-in steps, which back up lib/eg_agent.jar and merge saved
 * classes back into the new one. Results are then recorded in agent/config/eg_counter.ini and the
 * agent is started again. All steps share the instance's install directory and the
 * isUpgradeSuccessful flag, which any step may clear but none sets back to true.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each instance handles one package. deletePackage, upgradeHelper and isUpgradeSuccessful are not
 * reset between calls, so a second installThePackage call on the same instance starts from
 * whatever the first one left.
 */
public class AgentPackageInstaller
{
	/**
	 * The zip being installed; its file name also supplies the helper class name and the
	 * full-package flag.
	 */
	private File agentPackage = null;
	private String os = null;
        /**
         * Always ends with the platform separator once the constructor has run, so paths below are
         * built by plain concatenation such as egInstallDir + "lib".
         */
        private String egInstallDir = null;
        /**
         * Static, so each new instance repoints it, and every instance afterwards logs into the
         * most recently constructed install directory.
         */
        public static String egAgentAutoUpgradeOut = null;
        private static String s_errorlog = "";
        /**
         * True only when the package file name ends with "F.zip", matched case-sensitively; it
         * decides which classes addICTestsToAgentJar carries over from the backup jar.
         */
        private boolean isItAFullPackage = false;
        /**
         * Cleared by any skipped or failed entry so the downloaded zip stays on disk; the package
         * is deleted after extraction only while this is still true.
         */
        private boolean deletePackage = true;
	private String fileSeparator = System.getProperty("file.separator");
	private boolean isChmodDone = false;
	private boolean useHelper = true;
	/**
	 * Set in extractAllFiles when the zip carries a loadable helper class; when set, its hooks
	 * replace preProcessing and postProcessing for every entry.
	 */
	private UpgradeHelper upgradeHelper = null;
	/**
	 * Starts true and is only ever set to false below; installThePackage returns it, so one
	 * failing step fails the whole upgrade even when later steps succeed.
	 */
	private boolean isUpgradeSuccessful = true;


	/**
	 * osType and egInstallDir must be non-null, since equalsIgnoreCase and endsWith are called on
	 * them directly. Example: "/opt/agent" becomes "/opt/agent/", and the upgrade log lands at
	 * "/opt/agent/agent/logs/autoupgrade.log".
	 */
	public AgentPackageInstaller(String packageName,String osType,String egInstallDir)
	{
		this.os = osType;
                this.egInstallDir = egInstallDir;
                if( !this.egInstallDir.endsWith(fileSeparator))
                        this.egInstallDir = this.egInstallDir + fileSeparator;
		agentPackage = new File(packageName);
                // "pkgF.zip" gives true; "pkgF.ZIP" and "pkg.zip" give false.
                isItAFullPackage = agentPackage.getName().endsWith("F.zip");
                egAgentAutoUpgradeOut = this.egInstallDir + "agent" + fileSeparator + "logs" + fileSeparator + "autoupgrade.log";
                s_errorlog = this.egInstallDir + "agent" + fileSeparator + "logs" + fileSeparator + "error_log";
        }

	// This is the method which will be called for installing the downloaded package
	public boolean installThePackage()
	{
		writeToAgentAutoUpgradeLog("","","==============================================================================");
		writeToAgentAutoUpgradeLog("","","Agent Auto Upgrade " + new EgDateInfo().egetDate());
		writeToAgentAutoUpgradeLog("","","==============================================================================");

		// Only these OS strings, compared ignoring case, are accepted; any other value ends the
		// call before the package is read or the agent stopped. Names starting with "win" take the
		// Windows service path below, and the six Unix names take restartAgentOnUnix.
		if (!os.equalsIgnoreCase("windows2000")         &&
		    !os.equalsIgnoreCase("windowsnt")           &&
		    !os.equalsIgnoreCase("Solaris")             &&
		    !os.equalsIgnoreCase("Linux")               &&
		    !os.equalsIgnoreCase("FreeBSD")             &&
		    !os.equalsIgnoreCase("HPUX")                &&
		    !os.equalsIgnoreCase("AIX")                 &&
		    !os.equalsIgnoreCase("OSF1") &&
			!os.equalsIgnoreCase("windows2003") &&
			!os.equalsIgnoreCase("windows2008") &&
			!os.equalsIgnoreCase("windows2012") &&
			!os.equalsIgnoreCase("windows2016") &&
			!os.equalsIgnoreCase("windows2019") 		)
		{
		        writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:installThePackage()","Invalid OS   " + os);
			return false;
		}
                // A corrupt package returns false before the agent is stopped, so a bad download
                // leaves the running agent alone.
                if(isPackageCorrupted())
                        return false;

		writeToAgentAutoUpgradeLog("","","************* Installation Process started  ***************");

	        // If the OS is windows, then stop the agent
	        // Because for UNIX, the stopping of agent will be done in java only
        	if (os.toLowerCase().startsWith("win"))
	        {
        	        // If the Windows service cannot be confirmed stopped, nothing is extracted and
        	        // the call returns false.
        	        if (stopAgentOnWindows() == false)
                	{

				writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:installThePackage()","Could not stop the agent. Can't upgrade agent");
                                logToErrorFile("ERROR","AgentPackageInstaller","Could not stop the agent. Can't upgrade agent");
        	                return false;
                	}
	        }
		// When extraction reports failure, the backup lib/eg_agent_old.jar is copied back over
		// lib/eg_agent.jar. LastUpgradedPackage and LastUpgradedTime are recorded only after a
		// successful extraction. The agent is restarted in either case.
		if(!extractAllFiles())
		{
		        writeToAgentAutoUpgradeLog("","","reuseBackupAgentJar()");

			reuseBackupAgentJar();
		}
		else
			updateCounterIni(agentPackage.getName());


		// Now start the agent
	        if (os.toLowerCase().startsWith("win"))
        	{
                	// After a successful start, this agent's UPGRADE_NOW entries are cleared even
                	// if the upgrade failed, but the upgrade counter is recomputed only on
                	// success. If the start fails, startAgentOnWindows has already cleared
                	// isUpgradeSuccessful, so the final return yields false.
                	if (startAgentOnWindows())
                	{
	                	resetUpgradeNowFlag();
				if(isUpgradeSuccessful)
				    updateCounterIni();

	                        return isUpgradeSuccessful;
        	        }
	        }
		else if ((os.equalsIgnoreCase("Solaris")    ||
		          os.equalsIgnoreCase("Linux")      ||
		          os.equalsIgnoreCase("FreeBSD")    ||
		          os.equalsIgnoreCase("OSF1")       ||
		          os.equalsIgnoreCase("HPUX")       ||
		          os.equalsIgnoreCase("AIX")) &&
		          restartAgentOnUnix())
		{
                        // Same handling as Windows. A failed stop or start in restartAgentOnUnix
                        // clears isUpgradeSuccessful, and control falls to the final return.
                        resetUpgradeNowFlag();
			if(isUpgradeSuccessful)
				updateCounterIni();

	                return isUpgradeSuccessful;
		}
		return isUpgradeSuccessful;
	}

        /**
         * Removes this agent's pending "upgrade now" requests. The section UPGRADE_NOW of
         * eg_autoupgrade.ini is used when it has entries, otherwise the same section of
         * eg_tests.ini. Only the file that was read is edited and saved. A missing AgentID leaves
         * both files untouched.
         */
        private void resetUpgradeNowFlag()
        {
                Properties p = EgCheckAgent.loadEgCounterIniFile();
                String agentID = p.getProperty("AgentID");
                if(agentID == null )
                        return;
                Vector agentIDs = new Vector();
                // AgentID is colon-separated and split by hand. Each part before a colon is
                // collected, and the text after the last colon is added after the loop: "a1:a2"
                // gives [a1, a2], "a1" gives [a1], and "a1:" gives [a1, ""].
                int index = agentID.indexOf(":");
                while(index > -1)
                {
                        agentIDs.add(agentID.substring(0,index));
                        agentID = agentID.substring(index+1);
                        index = agentID.indexOf(":");
                }
                agentIDs.add(agentID);

                // The ini files are located from EgInstallInfo.getInstallDir(), not from
                // egInstallDir, so they follow that value.
                String dir = EgInstallInfo.getInstallDir();
                dir =  dir + (dir.endsWith(System.getProperty("file.separator"))?"":System.getProperty("file.separator"));
                dir += "agent"+System.getProperty("file.separator")+"config"+System.getProperty("file.separator");
                IniFile testIni = new IniFile(dir+"eg_tests.ini");
                // 1 marks eg_autoupgrade.ini as the source and 0 marks eg_tests.ini; the delete
                // and the save below both go to the file this selects.
                int ininame = 1;
                IniFile auto_upgrade = new IniFile(dir+"eg_autoupgrade.ini");
                String[] variables = auto_upgrade.getVariables("UPGRADE_NOW");
                if(variables == null || variables.length <= 0)
                {
                        variables = testIni.getVariables("UPGRADE_NOW");
                        ininame = 0;

                }
                if( variables == null)
                        return;

                boolean modified = false;

                for(int i = 0;i<variables.length;i++)
                {
                        System.out.println(variables[i]);
                        // Only names that equal one of the agent IDs exactly are deleted
                        // (Vector.contains uses case-sensitive equals); entries for other agents
                        // stay.
                        if( agentIDs.contains(variables[i]) )
                        {
                                if( ininame == 0)
                                       testIni.deleteValue("UPGRADE_NOW",variables[i]);
                                else
                                       auto_upgrade.deleteValue("UPGRADE_NOW",variables[i]);
                                modified = true;
                        }
                }
                // Saving only when something was deleted means the file is not rewritten when this
                // agent had no pending request.
                if( modified )
                {
                        if( ininame == 0 )
                                testIni.saveFile();
                        else
                                auto_upgrade.saveFile();
                }
        }

	/**
	 * Recomputes UpgradeCounter from StartUpgradeProcessAt after a successful upgrade. An absent
	 * or empty StartUpgradeProcessAt returns before storeEgCounterIniFile, so even the
	 * GenerateUpgradeCounter change is not written. An unparsable value is replaced by a random
	 * value from 0 to 287, which is stored together with the counter.
	 */
	private boolean updateCounterIni()
	{
		Properties prop = loadEgCounterIniFile();
		prop.setProperty("GenerateUpgradeCounter", "false");
		int startUpgradeProcess = -1;
        	String spc = prop.getProperty("StartUpgradeProcessAt");
      		if (spc == null || spc.equals(""))
      		{
	          	return true;
      		}
		if(spc != null)
		{
			try
			{
				startUpgradeProcess = Integer.parseInt(spc);
			}
			catch(Exception e)
			{
				Random r = new Random();
				startUpgradeProcess = r.nextInt(288);
				prop.setProperty("StartUpgradeProcessAt", new Integer(startUpgradeProcess).toString());
			}
		}
		// The counter sits two below the start value and wraps by adding 288 when negative. Start
		// 10 gives 8, start 1 gives -1 + 288 = 287, and start 0 gives 286. The start value is not
		// range-checked, so "-300" gives -302 + 288 = -14.
		int  counter = startUpgradeProcess - 2;
		if ( counter  >= 0 )
		{
			prop.setProperty("UpgradeCounter", new Integer(counter).toString());
		}
		else
		{
			counter =  288 + counter;
			prop.setProperty("UpgradeCounter", new Integer(counter).toString());
		}
		storeEgCounterIniFile(prop);
		System.out.println("startCounter = " + startUpgradeProcess);
		System.out.println("UpgradeCounter = " + counter);
		return true;
	}
	
	/**
	 * Records which package was just extracted and when. fileType receives the package file name,
	 * and the time is the value returned by EgDateInfo.egetUTCDate(false), written as a decimal
	 * string.
	 */
	private boolean updateCounterIni(String fileType)
	{
		Properties prop = loadEgCounterIniFile();
		EgDateInfo eDate = new EgDateInfo();

                long lTime = eDate.egetUTCDate(false);
		prop.setProperty("LastUpgradedPackage", fileType);
		prop.setProperty("LastUpgradedTime", lTime+"");
		storeEgCounterIniFile(prop);
		return true;
	}
	
	 /**
	  * Reads agent/config/eg_counter.ini into a Properties object, creating an empty file first if
	  * it is absent. If egInstallDir was never set, it falls back to EgInstallInfo.getInstallDir()
	  * plus a separator. An IOException is swallowed and whatever was loaded is returned, possibly
	  * nothing, so callers never receive null.
	  */
	 public  Properties loadEgCounterIniFile()
        {
		if( egInstallDir == null || egInstallDir.equals(""))
		{
                	egInstallDir = EgInstallInfo.getInstallDir();
			egInstallDir += fileSeparator;
		}
                Properties p = new Properties();
                FileInputStream fis = null;
                try
                {
                        File f = new File(egInstallDir+"agent"+fileSeparator+"config"+fileSeparator+"eg_counter.ini");
                        if( !f.exists())
                                f.createNewFile();
                        fis = new FileInputStream(f);
                        // Loading a just-created empty file yields no keys, so later getProperty
                        // calls return null for every name.
                        p.load(fis);
                        fis.close();
                        fis = null;
                }
                catch(IOException e)
                {
                        if( fis != null )
                                try
                                {
                                        fis.close();
                                }
                                catch(Exception f ){};
                                fis = null;
                }
                return p;
        }

        /**
         * Overwrites eg_counter.ini in full with p, so any key missing from p disappears from the
         * file, and Properties.store keeps neither the old file's comments nor its key order.
         * Failures are swallowed, so callers cannot tell that the write did not happen.
         */
        public void storeEgCounterIniFile(Properties p)
        {
                FileOutputStream fos = null;
                try
                {
                        fos = new FileOutputStream(new File(egInstallDir+"agent"+fileSeparator+"config"+fileSeparator+"eg_counter.ini"));
                        p.store(fos,null);
                        fos.close();
                        fos = null;
                }
                catch(Exception e)
                {
                        if( fos != null )
                                try
                                {
                                        fos.close();
                                }
                                catch(Exception f ){};
                                fos = null;
                }
        }
        // Check if the package is zipped properly or not
        private boolean isPackageCorrupted()
        {
	        // Returns true for "corrupt". An empty file is rejected without being opened.
	        // Otherwise each entry is stepped through with getNextEntry, which reads past the
	        // previous entry's data, so a truncated or malformed archive surfaces as an
	        // IOException (ZipException included) and counts as corrupt.
	        writeToAgentAutoUpgradeLog("","","Checking the downloaded package");

                if (agentPackage.length() == 0)
                {
        	        writeToAgentAutoUpgradeLog("","","Package size is 0 bytes. Can't install");
			return true;
                }

                try
                {
                        FileInputStream         fis = new FileInputStream(agentPackage);
                        ZipInputStream          zin = new ZipInputStream(fis);
                        ZipEntry                ze = null;

                        // To check the zip package fully or not
                        while ((ze = zin.getNextEntry()) != null);

                        zin.closeEntry();
                        zin.close();
                        fis.close();
	        	writeToAgentAutoUpgradeLog("","","Package is not corrupt");
			return false;
                }
                catch (IOException illegalFormatException)
                {
        		writeToAgentAutoUpgradeLog("","","Package is corrupt " + " " +illegalFormatException.toString());
			return true;
                }
        }


	// This method extracts all the required files from the package and puts them
	// in the respective directories
	private boolean extractAllFiles()
	{
		// Returns isUpgradeSuccessful rather than just whether the loop finished, so a failed
		// backup or merge inside the per-entry hooks also makes it false. Each entry runs
		// pre-processing, then the write, then post-processing, in zip order. That order means the
		// eg_agent.jar backup exists before the jar is overwritten, and the merge sees the new
		// file.
		writeToAgentAutoUpgradeLog("","","Installing the package " + agentPackage);

		String helperClassName = agentPackage.getName();
		// Strips the last four characters, taken to be ".zip": package "pkgF.zip" makes the code
		// look for a root entry named "pkgF.class".
		helperClassName = helperClassName.substring(0,helperClassName.length()-4);
		boolean helperClassPresent = extractHelperClass(helperClassName);
		if(helperClassPresent)
		{
			try
			{
				// The helper needs a public constructor taking the install directory String and
				// must implement UpgradeHelper. Any load, construction or cast failure falls back
				// to the built-in processing.
				Class helperClass = new EgClassLoader(egInstallDir).loadClass(helperClassName);
				Constructor constructor = helperClass.getConstructor(Class.forName("java.lang.String"));
				upgradeHelper = (UpgradeHelper) constructor.newInstance(egInstallDir);
				System.out.println("EgClassLoader has successfully loaded "+helperClassName+".class");
			}
			catch(ClassNotFoundException cnfe){System.out.println(cnfe.toString());helperClassPresent = false;}
			catch(InstantiationException ie){System.out.println(ie.toString());helperClassPresent = false;}
			catch(ClassCastException cce){System.out.println(cce.toString());helperClassPresent = false;}
			catch(Exception e){System.out.println(e.toString());helperClassPresent = false;}
		}

		try
		{
			FileInputStream         fis = new FileInputStream(agentPackage);
			ZipInputStream          zin = new ZipInputStream(fis);
			ZipEntry                ze = null;

			// preInstallProcessing runs once before any entry is written. postInstallProcessing
			// runs once after the last entry, and only when no IOException has left the loop.
			if(helperClassPresent)
				upgradeHelper.preInstallProcessing();

			// The zip is split like lib... etc
			// Required directories are created if they do not exist in the
			// config/,bin/ & lib/ directories
			while ((ze = zin.getNextEntry()) != null)
			{
				writeToAgentAutoUpgradeLog("","","--------------------");
				// The target path is the install directory plus the normalized entry name, so
				// entry "lib\eg_agent.jar" lands in installdir/lib/eg_agent.jar.
				String zeName = recreateFileName(ze.getName());
			        String fileName = egInstallDir  + zeName;
				writeToAgentAutoUpgradeLog("","",fileName);

				// The per-OS manifest, for example "Linux_manifest.xml" when os is "Linux", is not
				// installed.
				if (zeName.equalsIgnoreCase(os+"_manifest.xml"))
				{
					continue;
				}

				// Forces the lower-case file name at the install root. After the write, the
				// NeedToUpgradeAgentmon flag is also set for this entry.
				if (zeName.equalsIgnoreCase("eg_agentmon.jar"))
				{
					fileName = egInstallDir + "eg_agentmon.jar";
				}

				// The check compares canonical paths. An entry such as "../x", or one that
				// resolves outside the install directory, is skipped, and the downloaded package
				// is kept.
				if (!isInsideInstallDir(fileName))
				{
					deletePackage = false;
					writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractAllFiles()","Skipping entry outside the install directory " + ze.getName());
					continue;
				}

				//Calls preProcessing to take backup of existing file
				if(helperClassPresent)
				{
					System.out.println("Going to call filePreProcessing on "+upgradeHelper.getClass().getName());
					System.out.println("Calling the upgradeHelper for the file : "+zeName);
					upgradeHelper.filePreProcessing(zeName);
				}
				else
					preProcessing(zeName);
				// A failed write of one entry does not stop the loop. It clears
				// isUpgradeSuccessful and keeps the package, and the remaining entries are still
				// installed.
				try
				{
					createDirIfNeeded(fileName);
					File f = new File(fileName);

					if(!f.exists())
						 f.createNewFile();
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f));
					final int BUFFER = 1024;
					byte writeData[] = new byte[BUFFER];
					int count = 0;
					// read returns -1 at the end of the current zip entry, not of the whole
					// archive, so exactly one entry's bytes are copied.
					while ((count = zin.read(writeData, 0, writeData.length)) != -1)
						fos.write(writeData, 0, count);

					zin.closeEntry();
					fos.flush();
					fos.close();

					writeToAgentAutoUpgradeLog("","",fileName + " has been copied");
				}
				catch (java.io.FileNotFoundException fnfe)
				{
					deletePackage = false;
					isUpgradeSuccessful = false;
					writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractAllFiles()", fnfe.toString());
				}
				catch (IOException ioe)
				{
					deletePackage = false;
					isUpgradeSuccessful = false;
					writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractAllFiles()",ioe.toString());
				}

				//Calls postProcessing to add back the IC tests which were there in the old file
			        if(helperClassPresent)
					upgradeHelper.filePostProcessing(zeName);
				else
					postProcessing(zeName);
								// This runs whether or not the write above succeeded. It sets the
								// flag through EgCheckAgent's counter-ini methods, not this
								// class's own.
								if(zeName.equalsIgnoreCase("eg_agentmon.jar"))
								{
                                                                        Properties p = EgCheckAgent.loadEgCounterIniFile();
                                                                        p.setProperty("NeedToUpgradeAgentmon","Yes");
                                                                        EgCheckAgent.storeEgCounterIniFile(p);
								}
			}
			fis.close();
			zin.close();
			if(helperClassPresent)
			{
				upgradeHelper.postInstallProcessing();
				// The zip is deleted only if no entry was skipped or failed. The logged boolean is
				// File.delete's result.
				if(deletePackage && agentPackage.exists())
		                	writeToAgentAutoUpgradeLog("","","Deleted the downloaded Package " + agentPackage.delete());
			}
			else if(deletePackage && agentPackage.exists())
		                writeToAgentAutoUpgradeLog("","","Deleted the downloaded Package " + agentPackage.delete());
		        writeToAgentAutoUpgradeLog("","","Installed the package");
		}
		catch (java.io.FileNotFoundException fnfe)
		{
			// An IOException while opening or reading the archive ends the loop early, so later
			// entries and postInstallProcessing are skipped.
			isUpgradeSuccessful = false;
			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractAllFiles()",fnfe.toString());
		}
		catch (IOException ioe)
		{
			isUpgradeSuccessful = false;
			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractAllFiles()",ioe.toString());
		}
                         return isUpgradeSuccessful;
	}

	
	/**
	 * Copies the entry named helperClassName + ".class" to the install directory root and returns
	 * whether it was found. The name must match exactly and case-sensitively, and only the first
	 * match is extracted. Any I/O error returns false, which makes extractAllFiles use the
	 * built-in processing.
	 */
	private boolean extractHelperClass(String helperClassName)
	{
		String zipEntryName = helperClassName + ".class";
		FileInputStream fis = null;
		ZipInputStream zin = null;
		try
		{
			fis = new FileInputStream(agentPackage);
			zin = new ZipInputStream(fis);
			ZipEntry zenew = null;
			boolean isFound = false;
			while((zenew = zin.getNextEntry()) != null)
			{
				if(zenew.getName().equals(zipEntryName))
				{
					String fileName = egInstallDir + zipEntryName;
					File f = new File(fileName);
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(f));
					final int BUFFER = 1024;
					byte writeData[] = new byte[BUFFER];
					int count = 0;
					while ((count = zin.read(writeData, 0, writeData.length)) != -1)
						fos.write(writeData, 0, count);

					zin.closeEntry();
					fos.flush();
					fos.close();

					writeToAgentAutoUpgradeLog("","","HelperClass, "+fileName + ", has been extracted");
					isFound = true;
					break;
				}
			}
			return isFound;
		}
		catch (java.io.FileNotFoundException fnfe)
		{
			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractHelperClass",fnfe.toString());
		}
		catch (IOException ioe)
		{
			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:extractHelperClass",ioe.toString());
		}
		finally
		{
			try
			{
					fis.close();
					zin.close();
		     }
		   catch(Exception e) {}

		}
		return false;
	}

	// If the zip file contains eg_agent.jar, preProcessing will be done on it.
	private void preProcessing(String zeName)
	{
		// The name is compared after recreateFileName, with the platform separator. On Unix an
		// entry stored as "lib/eg_agent.jar" matches; on Windows that same name does not. Every
		// other entry needs no backup.
		if (zeName.equalsIgnoreCase("lib"+fileSeparator+"eg_agent.jar"))
		{
	        	writeToAgentAutoUpgradeLog("","","File is eg_agent.jar. Doing pre-process");
			saveExistingAgentJar();
		}
	}

	//if zentry is eg_agent.jar then add the ic test (ClassName_ex) to the eg_agent.jar
	private void postProcessing(String zeName)
	{
		// Uses the same name rule as preProcessing. The merge runs after the new eg_agent.jar has
		// been written and relies on the backup made before that write.
		if (zeName.equalsIgnoreCase("lib"+fileSeparator+"eg_agent.jar"))
		{
	        	writeToAgentAutoUpgradeLog("","","   File is eg_agent.jar. Doing post-process");
         		addICTestsToAgentJar();
		}
	}

	// For windows, zip entries will be using "\"
	private String recreateFileName(String zeName)
	{
		// Splits only on backslashes and rejoins with the platform separator: on Unix
		// "lib\eg_agent.jar" becomes "lib/eg_agent.jar". Forward slashes pass through unchanged.
		// Empty tokens are dropped, so a doubled backslash collapses to one separator. A name with
		// nothing but backslashes has no first token, and nextToken throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(zeName,"\\");
		StringBuffer sb = new StringBuffer();
		sb.append(st.nextToken());
		while (st.hasMoreTokens())
		{
			sb.append(fileSeparator);
			sb.append(st.nextToken());
		}

		return (sb.toString());
	}

	// If there is any problem in upgrading, then reuse the backup eg_agent.jar
	private boolean reuseBackupAgentJar()
	{
         // Copies lib/eg_agent_old.jar back over lib/eg_agent.jar byte by byte; here agentOldFile
         // is the live jar and agentNewFile the backup. The live jar is deleted first only when
         // the backup exists. The method returns true in every case, including when the backup is
         // missing and opening it throws.
         String agentOldFile =  egInstallDir + "lib" + fileSeparator + "eg_agent.jar";
          String agentNewFile = egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar";
 	 writeToAgentAutoUpgradeLog("","","Agent upgrade is failed ,use the backup eg_agent.jar ");
                   
         FileInputStream fis = null;
         FileOutputStream fos = null;
         int val = 0;

         try
         {
		
                 fis = new FileInputStream(agentNewFile);
                 File f = new File(agentOldFile);
                 File f1 = new File(agentNewFile);

                 try
                 {
                         if (f1.exists())
                                 if (f.exists())
                                 {
                                          f.delete();
                                  }
                 }
                 catch (Exception e) {
                          System.out.println(e.toString());
                 }

           
                 fos = new FileOutputStream(agentOldFile);
                 while ((val = fis.read()) != -1)
                 {
                         fos.write(val);
                 }
                 fos.close();
		fis.close();
		return true;
         }
         catch (Exception e)
         {
		e.printStackTrace();
		try
		{
			if(fos != null)
				fos.close();
			if(fis != null)
				fis.close();
		}
		catch(Exception ex){}
		return true;
	 }
	}

	// This method makes a backup copy of the existing agent jar file
	private boolean saveExistingAgentJar()
	{
           // Copies lib/eg_agent.jar to lib/eg_agent_old.jar, replacing any earlier backup; here
           // too agentOldFile is the live jar and agentNewFile the backup. A failure clears
           // isUpgradeSuccessful, but extraction still overwrites eg_agent.jar afterwards.
           String agentOldFile =  egInstallDir + "lib" + fileSeparator + "eg_agent.jar";
          String agentNewFile = egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar";
           FileInputStream fis = null;
           FileOutputStream fos = null;
           int val = 0;
           
           try
           {
               fis = new FileInputStream(agentOldFile);
               File f = new File(agentNewFile);

               try
               {
                       if (f.exists())
                       {
                                f.delete();
                        }
               }
               catch (Exception e) {
                        System.out.println(e.toString());
               }

               fos = new FileOutputStream(agentNewFile);
               while ((val = fis.read()) != -1)
               {
                       fos.write(val);
               }
               fos.close();
               fis.close();
		return true;
	}
	catch (Exception e)
	{
		e.printStackTrace();
		try
		{
			if(fos != null)
				fos.close();
			if(fis != null)
				fis.close();
		}
		catch(Exception ex){}
		writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:saveExistingAgentJar()", "      Could not rename the existing eg_agent.jar");
                logToErrorFile("ERROR","AgentPackageInstaller:saveExistingAgentJar()", "      Could not rename the existing eg_agent.jar");

                 writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:saveExistingAgentJar()","All IC tests will be lost ");
                   logToErrorFile("ERROR","AgentPackageInstaller:saveExistingAgentJar()","All IC tests will be lost ");
		isUpgradeSuccessful = false;
		return false;
	}
	}

	// Copies the IC tests (*_ex classes) and, for partial packages, every entry missing from the
	// new eg_agent.jar out of the backup eg_agent_old.jar into the new agent jar file
	private boolean addICTestsToAgentJar()
	{
        // Builds lib/eg_agent_tmp.jar and copies it over lib/eg_agent.jar. From the backup it
        // takes only "_ex.class" names for a full package, or every entry the new jar lacks for a
        // partial one, then appends every entry of the new jar. On success the backup and the temp
        // jar are deleted. Every failure path ends at the last lines, which clear
        // isUpgradeSuccessful and return false.
        try
        {
               File agentTmpFile = new File(egInstallDir + "lib" + fileSeparator + "eg_agent_tmp.jar");

             if (!agentTmpFile.exists())
                                agentTmpFile.createNewFile();

            // Without the backup nothing can be merged, so the new jar stays exactly as extracted
            // and the upgrade is marked failed.
            if (!(new File(egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar")).exists())
            {
                   writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:addICTestsToAgentJar()","  eg_agent.jar.old does not exist");
                   logToErrorFile("ERROR","AgentPackageInstaller:addICTestsToAgentJar()","  eg_agent.jar.old does not exist");
                   isUpgradeSuccessful = false;
                        return false;
         }

        Manifest m = null;
        JarFile jar = null;
        try
        	{
                	// The temp jar reuses the backup jar's manifest. If it cannot be read, m stays
                	// null and the temp jar is written without one.
                	jar = new JarFile(new File(egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar"));
			m = jar.getManifest();

		}
		catch(Exception e)
		{
                        writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",""+e);
		   e.printStackTrace();
		}
		finally
		{
			try
			{
				if(jar != null)
				{
	                		jar.close();
					jar = null;
				}
			}
			catch(Exception f)
			{
			}
		}

         String icTestClassName=null;
         // Collects every entry name of the freshly extracted jar, used as a set (key equals
         // value) for the partial-package check. JarInputStream reads a leading
         // META-INF/MANIFEST.MF itself instead of returning it, so the manifest is not among these
         // names.
         JarInputStream ixy=new JarInputStream(new FileInputStream(egInstallDir + "lib" + fileSeparator + "eg_agent.jar"));
         Hashtable icTestTable=new Hashtable();
         JarEntry jarEntry=null;

         while((jarEntry=ixy.getNextJarEntry())!=null)
          {
                   icTestClassName=jarEntry.getName();
                   icTestTable.put(icTestClassName,icTestClassName);
                    ixy.closeEntry();

          }
                 ixy.close();

          JarInputStream fa=new JarInputStream(new FileInputStream(egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar"));
          JarOutputStream tmpJar = null;
          jarEntry=null;
          if (m != null)
                          tmpJar = new JarOutputStream( new FileOutputStream(egInstallDir + "lib" + fileSeparator + "eg_agent_tmp.jar"), m);
          else
                          tmpJar=new JarOutputStream(new FileOutputStream(egInstallDir + "lib" + fileSeparator + "eg_agent_tmp.jar"));

           while((jarEntry=fa.getNextJarEntry())!=null)
          {
                         icTestClassName=jarEntry.getName();
                         // For a full package, a backup entry such as "Foo_ex.class" is written
                         // ahead of the new jar's entries. If the new jar also holds that name,
                         // the second putNextEntry for it throws ZipException, an IOException, and
                         // the merge fails.
                         if (isItAFullPackage && icTestClassName.endsWith("_ex.class"))
                         {
                                  tmpJar.putNextEntry(new JarEntry(icTestClassName));
                                  final int BUFFER = 1024;
                                  byte writeData[] = new byte[BUFFER];
                                  int count = 0;
                                  while ((count = fa.read(writeData, 0, writeData.length)) != -1)
                                         tmpJar.write(writeData, 0, count);
                                  fa.closeEntry();
                                  tmpJar.closeEntry();

                        }
                        else if( !isItAFullPackage  && icTestTable.get(icTestClassName)==null)
                        {

                                 // For a partial package, every backup entry the new jar lacks is
                                 // kept, so classes not shipped in the package survive. Names
                                 // present in both come only from the new jar below.
                                 tmpJar.putNextEntry(new JarEntry(icTestClassName));
                                 final int BUFFER = 1024;
                                 byte writeData[] = new byte[BUFFER];
                                 int count = 0;

                                 while ((count = fa.read(writeData, 0, writeData.length)) != -1)
                                        tmpJar.write(writeData, 0, count);

                                 fa.closeEntry();
                                 tmpJar.closeEntry();
                         }
                }
                fa.close();
                 File jarPath = new File(egInstallDir + "lib" + fileSeparator + "eg_agent.jar");

                 JarInputStream finalEgJar=new JarInputStream(new FileInputStream(egInstallDir + "lib" + fileSeparator + "eg_agent.jar"));
                 jarEntry=null;
                 // Every entry of the new jar follows the backup entries. Only names and contents
                 // are carried over, since each one is written as a fresh JarEntry without the
                 // source entry's attributes.
                 while((jarEntry=finalEgJar.getNextJarEntry())!=null)
                 {
                         icTestClassName=jarEntry.getName();
                         tmpJar.putNextEntry(new JarEntry(icTestClassName));
                         final int BUFFER = 1024;
                         byte writeData[] = new byte[BUFFER];
                         int count = 0;

                        while ((count = finalEgJar.read(writeData, 0, writeData.length)) != -1)
                                tmpJar.write(writeData, 0, count);

                        finalEgJar.closeEntry();
                        tmpJar.closeEntry();
                 }
                 finalEgJar.close();
                 tmpJar.close();
          // atomicFileCopy runs an external copy command. When it reports failure, the temp jar is
          // copied in-process instead, deleting eg_agent.jar first.
          if(atomicFileCopy(egInstallDir + "lib" + fileSeparator + "eg_agent_tmp.jar", egInstallDir + "lib" + fileSeparator + "eg_agent.jar"))
          {
		System.out.println("atomicFileCopy --- condition.....");
                 boolean isDeleted=(new File(egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar")).delete();
                 writeToAgentAutoUpgradeLog("","","deleting eg_agent_old.jar file....."+isDeleted);
                	if(agentTmpFile.exists())
                        	agentTmpFile.delete();
                return true;
         	}
                 else
                 {
         FileInputStream fis = null;
         FileOutputStream fos = null;
         int val = 0;

         try
         {
                 fis = new FileInputStream(agentTmpFile.toString());
                 File f = new File(jarPath.toString());
                 try
                 {
                         if (f.exists())
                         {
                                  f.delete();
                          }
                 }
                 catch (Exception e) {
                          System.out.println(e.toString());
                 }


                 fos = new FileOutputStream(jarPath);
                 while ((val = fis.read()) != -1)
                 {
                         fos.write(val);
                 }
                 fos.close();
                 fis.close();

                 if(agentTmpFile.exists())
                         agentTmpFile.delete();
                 writeToAgentAutoUpgradeLog("","","deleting eg_agent_old.jar file....."+(new File(egInstallDir + "lib" + fileSeparator + "eg_agent_old.jar")).delete());
		return true;
         }
         catch (Exception e)
         {
                 e.printStackTrace();
                 try
                 {
                         if(fos != null)
                                 fos.close();
                         if(fis != null)
                                 fis.close();
                 }
                 catch(Exception e1){}
                 // After a failed in-process copy, control falls to the final lines. The method
                 // then returns false and leaves eg_agent_tmp.jar and eg_agent_old.jar in place.
                 writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:backupTheFile()", "Could not rename existing "+agentTmpFile);
                 writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:backupTheFile()", "Please manually update the file "+agentTmpFile);
         }
	}
        }
        catch (InterruptedIOException iioe)
        {
                writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",iioe.toString());
                logToErrorFile("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",iioe.toString());
         }
        catch (java.io.FileNotFoundException fnfe)
        {
                writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",fnfe.toString());
                logToErrorFile("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",fnfe.toString());

        }
        catch (IOException ioe)
        {
                writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",ioe.toString());
                logToErrorFile("ERROR","AgentPackageInstaller:addICTestsToAgentJar()",ioe.toString());

         }
      isUpgradeSuccessful = false;
      return false;
	}

	private boolean updateEgAgentJar()
	{
		try
		{
			String javaVersion = System.getProperty("java.version");
			String jvmOptions =null;

			if(javaVersion != null)
	                {
                        	if(javaVersion.compareTo("10.0")>0)
                        	{       jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
					if(os != null && os.toLowerCase().indexOf("win") >= 0)
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			
                        	}
				else if(javaVersion.compareTo("1.7")>0)
				{
					jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
					if(os != null && os.toLowerCase().indexOf("win") >= 0)
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
				}
				else if(javaVersion.compareTo("1.6")>0)
				{
					jvmOptions = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
					if(os != null && os.toLowerCase().indexOf("win") >= 0)
						jvmOptions = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
				}
                	}
			Runtime run = Runtime.getRuntime();
			Process proc = null;
			String command = null;
			String command1 = null;
			Vector v = new Vector();
			File update = new File(egInstallDir + "lib" + fileSeparator + "updateEgAgentJar.bat");
			if (!update.exists())
				update.createNewFile();

			BufferedWriter  out = new BufferedWriter(new FileWriter(update));
			if (os.toLowerCase().startsWith("win"))
			{
				v.addElement("cd " + egInstallDir + "lib");
				String cmd = "for %%f in (*_ex.class) do " + egInstallDir + "JRE" + fileSeparator + "bin" +  fileSeparator + "java.exe -cp " + egInstallDir + "lib" + fileSeparator + "eg_agent.jar unnamed.EgJar -uf " + egInstallDir + "lib" + fileSeparator + "eg_agent.jar %%f";
				if(jvmOptions != null)
					cmd = "for %%f in (*_ex.class) do " + egInstallDir + "JRE" + fileSeparator + "bin" +  fileSeparator + "java.exe " + jvmOptions + " -cp " + egInstallDir + "lib" + fileSeparator + "eg_agent.jar unnamed.EgJar -uf " + egInstallDir + "lib" + fileSeparator + "eg_agent.jar %%f";
				v.addElement(cmd);
				v.addElement("del *_ex.class");
				v.addElement("del eg_agent_old.jar");
				command1 = "cmd.exe /c ";
			}
			else if(os.equalsIgnoreCase("solaris"))
			{
				v.addElement("#!/bin/sh");
				v.addElement("cd $EG_HOME/lib");
				v.addElement("classFiles='ls *_ex.class'");
				v.addElement("for file in $classFiles");
				v.addElement("do");
				command = "$JAVA_HOME/bin/java -classpath $EG_HOME/lib/eg_agent.jar unnamed.EgJar -uf eg_agent.jar $file";
				if(jvmOptions != null)
					command = "$JAVA_HOME/bin/java " + jvmOptions + " -classpath $EG_HOME/lib/eg_agent.jar unnamed.EgJar -uf eg_agent.jar $file";
				v.addElement(command);
				v.addElement("done");
				v.addElement("rm -f *_ex.class");
				command1 = "";
			}
			Enumeration e = v.elements();
			while (e.hasMoreElements())
			{
				out.write((String) e.nextElement());
				out.newLine();
			}
			out.close();
			writeToAgentAutoUpgradeLog("","","Going to execute API " + command1 +  update.toString());
			// The script's output is read to end of stream, which returns once the process closes
			// its output; the exit code is never checked.
			proc = run.exec(command1 + update.toString());
			if(proc != null)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				if(br != null)
				{
					while(br.readLine() != null)
						;
				}
				br.close();
			}
		}
		catch (IOException ioe)
		{
			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:updateEgAgentJar()",ioe.toString());
			logToErrorFile("ERROR","AgentPackageInstaller:updateEgAgentJar()",ioe.toString());
			isUpgradeSuccessful = false;
		}
		return true;
	}


	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, so "installdir/lib/../x" is
	 * inside but "installdir/../x" is not. The trailing separator on base stops a sibling such as
	 * "/opt/agent2" from matching base "/opt/agent/". An IOException while resolving counts as
	 * outside.
	 */
	private boolean isInsideInstallDir(String fileName)
	{
		try
		{
			String base = new File(egInstallDir).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return new File(fileName).getCanonicalPath().startsWith(base);
		}
		catch (IOException ioe)
		{
			return false;
		}
	}

	/**
	 * Takes the text before the last platform separator as the directory: "/opt/agent/lib/x.jar"
	 * gives "/opt/agent/lib". Callers pass egInstallDir plus an entry name, and egInstallDir ends
	 * with the separator, so one is always found. The mkdirs result is returned, but
	 * extractAllFiles ignores it and lets the file open fail instead.
	 */
	private boolean createDirIfNeeded(String fileName)
	{
		String dirName = fileName.substring(0, fileName.lastIndexOf(fileSeparator));
		File f = new File(dirName);
		if (f.exists() == false)
			return (f.mkdirs());

		return true;
	}

	/**
	 * stopAgentOnWindows uses this to skip matching net stop's English messages. It first runs
	 * lib/eg_osinfo.exe and takes the value after "=" on a line starting "Primary Language Code";
	 * anything but ENU means non-English. Otherwise it reads "UI Language code" from section
	 * OS_INFO of lib/eg_lang_info.ini, where an empty or missing value counts as English. Any
	 * exception yields false.
	 */
	private boolean isNonEnglishOs()
	{
		String osInfoString = null;
		Runtime runtime = null;
		Process process = null;
		BufferedReader bufferedReader = null;
		boolean isNonEnglish = false;
		try
		{
			runtime = Runtime.getRuntime();
			process = runtime.exec("cmd.exe /c "+EgInstallInfo.getInstallDir()+ "/lib/eg_osinfo.exe");
			process.waitFor();
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((osInfoString = bufferedReader.readLine()) !=null)
			{
				if(osInfoString.startsWith("Primary Language Code"))
				{
					// "Primary Language Code=DEU" yields "DEU". The value is not trimmed, so "=
					// ENU" with a space would also count as non-English.
					String plc = osInfoString.substring(osInfoString.indexOf("=")+1);
					if(plc != null && !plc.equalsIgnoreCase("ENU"))
					{
						isNonEnglish = true;
						break;
					}
				}
			}
			if(isNonEnglish == false)
			{
				String installDir = EgInstallInfo.getInstallDir();
				installDir += (installDir.endsWith(System.getProperty("file.separator")) ? "" : System.getProperty("file.separator"));
				String filePath = installDir+"lib"+System.getProperty("file.separator");
				IniFile langIni = new IniFile(filePath+"eg_lang_info.ini");
				String laugCode = langIni.getValue("OS_INFO","UI Language code");
				writeToAgentAutoUpgradeLog("","AgentPackageInstaller:isNonEnglishOs()",laugCode);
				if(laugCode != null && laugCode.trim().length() > 0 && !laugCode.equalsIgnoreCase("ENU"))
					isNonEnglish = true;
			}
		}
		catch (Exception e)
		{
			 isNonEnglish = false;
		}
		finally
		{
			try
			{
				if(bufferedReader != null)
					bufferedReader.close();
				if(process != null)
					process = null;
				if(runtime != null)
					runtime = null;
			}
			catch(Exception e){};
		}
		return isNonEnglish;
	}


	// Stops the agent
	private boolean stopAgentOnWindows()
	{
	        // Stops the agent service with "net stop" and confirms the stop in up to three ways.
	        // If agent/config/eg_lang.ini exists or the OS is non-English, output is not parsed
	        // and success is assumed after 5 seconds. Otherwise stdout is scanned for the English
	        // success line, or stderr for "is not started" when stdout is empty. If still
	        // unconfirmed, "sc query" must show STATE as STOPPED. A confirmed stop waits 30 more
	        // seconds before returning true.
	        writeToAgentAutoUpgradeLog("","","stopAgentOnWindows");

		try
		{
                	Process proc = Runtime.getRuntime().exec("cmd.exe /c net stop eGurkhaAgent");
			proc.waitFor();
          		BufferedReader br = null;
	        	String s = null;
			boolean isFailed = true;
			// The presence of this file alone marks the OS as non-English, and the eg_osinfo.exe
			// check is then skipped.
			String configFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_lang.ini";
			File langFile = new File(configFile);
			boolean isNonEngOs = false;
			if(langFile.exists())
				isNonEngOs = true;
			else
				isNonEngOs = isNonEnglishOs();
			if(isNonEngOs)
			{
				writeToAgentAutoUpgradeLog("","","Non English OS ");
				isFailed = false;
				Thread.sleep(5000);
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				// Every line is read to the end, not just until the success line, so all of net
				// stop's output is consumed.
				s = br.readLine();
				if (s != null)
	                	{
					while(s != null)
					{
						System.out.println(s);
						if (s.trim().indexOf("The eGurkhaAgent service was stopped successfully.") > -1)
						{
							isFailed = false;
						}
						s = br.readLine();
					}
	                	}
	                	else
	                	{
	                        	br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		                        while ((s=br.readLine()) != null)
		                        {
						System.out.println(s);
						if (s.trim().indexOf("The eGurkhaAgent service is not started.") > -1)
                        		        {
							writeToAgentAutoUpgradeLog("","","The eGurkhaAgent service is not started");
                                			isFailed = false;
                        			}

					}
	                	}
				br.close();
			}

			// KillAgentExecProcesses from the bin directory runs after every net stop, whatever
			// its result. Its output is drained, and all errors here are ignored.
			if(true)
			{
				br = null;
				try
				{
					String kill = EgInstallInfo.getInstallDir() + "/bin/KillAgentExecProcesses";
					br = executeProgram("cmd.exe /c " + kill);
					if(br != null)
					{
						try
						{
							while(br.readLine() != null)
								;
							br.close();
						}
						catch(Exception ex)
						{
							try
							{
								if(br != null)
								{
									br.close();
									br = null;
								}
							}
							catch(Exception e){}
						}
					}
				}
				catch(Exception e){}
			}

			if(isFailed)
			{
				try
				{
					String command = "cmd.exe /c ";
					String service = "sc query eGurkhaAgent";
					command = command + service;
					br = null;
					s = "";
					br = executeProgram(command);
					if(br != null)
					{
						try
						{
							while((s = br.readLine()) != null)
							{
								if(s == null || s.trim().length() == 0)
									continue;
								s = s.trim();
								// A line such as "STATE : 1 STOPPED" counts. The index test can
								// use > 0 because a matching line begins with STATE.
								if(s.toUpperCase().startsWith("STATE") && s.toUpperCase().indexOf("STOPPED") > 0)
									isFailed = false;
							}
							br.close();
						}
						catch(Exception ex)
						{
							try
							{
	                					if(br != null)
        	        					{
                        					br.close();
	                                                	br = null;
                					}
							}
							catch(Exception e)
							{
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			if(!isFailed)
			{
				try
				{
					Thread.sleep(30000);
				}
				catch(InterruptedException ie)
				{
				}
		        	writeToAgentAutoUpgradeLog("","","Stopped the agent successfully");
				return true;
			}
		}
		catch (IOException ioe)
                {
        		writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:stopAgentOnWindows()",ioe.toString());
			logToErrorFile("ERROR","AgentPackageInstaller:stopAgentOnWindows()",ioe.toString());
		}
		catch (InterruptedException ie)
                {
       			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:stopAgentOnWindows()",ie.toString());
			logToErrorFile("ERROR","AgentPackageInstaller:stopAgentOnWindows()",ie.toString());
		}
		// Reached on an unconfirmed stop or an exception; installThePackage then returns without
		// extracting anything.
		isUpgradeSuccessful = false;
		return false;
	}

	/**
	 * Starts the command and returns a reader over its standard output, or null if exec fails. The
	 * process is not waited for; callers read to end of stream and close the reader.
	 */
	private static BufferedReader executeProgram(String command)
	{
		Runtime rtime = null;
		Process p = null;
		BufferedReader br = null;
		rtime = Runtime.getRuntime();
		try
		{
			p = rtime.exec(command);
			if (p == null)
			{
				return null;
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));
				return br;
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// Starts the agent
	private boolean startAgentOnWindows()
	{
       		// Starts the service with "net start" and blocks until it finishes. Exit code 0 is
       		// success; any other code or an exception clears isUpgradeSuccessful.
       		writeToAgentAutoUpgradeLog("","","Attempting to start the agent");

		try
		{
                	Process proc = Runtime.getRuntime().exec("cmd.exe /c net start eGurkhaAgent");
			proc.waitFor();
			if (proc.exitValue() == 0)
        		{
				writeToAgentAutoUpgradeLog("","","Started the agent successfully");
				return true;
			}
		}
		catch (IOException ioe)
                {
       			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:startAgentOnWindows()",ioe.toString());
			logToErrorFile("ERROR","AgentPackageInstaller:startAgentOnWindows()",ioe.toString());
		}
		catch (InterruptedException ie)
                {
       			writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:startAgentOnWindows()",ie.toString());
			logToErrorFile("ERROR","AgentPackageInstaller:startAgentOnWindows()",ie.toString());
		}

		isUpgradeSuccessful = false;

		return false;
	}

	/**
	 * Runs bin/stop_agent, then attempts a start whether or not the stop succeeded. The start uses
	 * the nohup start script when it exists and is non-empty, otherwise bin/start_agent. Both
	 * scripts must exit with 0 for true; otherwise isUpgradeSuccessful is cleared.
	 */
	private boolean restartAgentOnUnix()
	{
          writeToAgentAutoUpgradeLog("","","Attempting to restart the agent");
	  logToErrorFile("INFO","AgentPackageInstaller","Attempting to restart the agent");

          boolean isStopped		= false;
          boolean isStarted		= false;
	  try
          {
                        Runtime rtme = Runtime.getRuntime();
                        Process p = rtme.exec(egInstallDir+"bin/stop_agent");
			p.waitFor();

			if(p.exitValue() == 0)
                        {
				isStopped = true;
				 writeToAgentAutoUpgradeLog("","","   Stopped the agent successfully");
		               logToErrorFile("INFO","AgentPackageInstaller","Stopped the agent sucessfully");
                        }
                        else
                        {
                                 writeToAgentAutoUpgradeLog("WARNING","AgentPackageInstaller:restartAgentOnUnix()","   Failed to stop the agent");
                                 logToErrorFile("WARNING","AgentPackageInstaller:restartAgentOnUnix()","   Failed to stop the agent");
                        }

                                System.getProperty("os.name");
		                // egInstallDir already ends with a separator, so these paths contain a
		                // double slash, which Unix path resolution treats as one.
		                String start_agent_script = egInstallDir+"/bin/start_agent";
				String nohup_agent_script = egInstallDir+"/bin/nohup_eGagent";

				File nhp = new File(nohup_agent_script);
					
				// An empty nohup script file counts as absent, so start_agent is used instead.
				if ((nhp != null)&&(nhp.exists())&&(nhp.length() > 0))
					p = rtme.exec(nohup_agent_script);
				
				else
					p = rtme.exec(start_agent_script);

				p.waitFor();
                        if( p.exitValue() == 0)
                        {
				isStarted = true;
                                writeToAgentAutoUpgradeLog("","","   Started the agent successfully");
                                logToErrorFile("INFO","AgentPackageInstaller","   Started the agent successfully");
                        }
                        else
                        {
                                writeToAgentAutoUpgradeLog("WARNING","AgentPackageInstaller:restartAgentOnUnix()","   Failed to start the agent");
                                logToErrorFile("WARNING","AgentPackageInstaller:restartAgentOnUnix()","   Failed to start the agent");
                        }

          }
          catch(IOException ioe)
          {
                writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:restartAgentOnUnix()",ioe.toString());
                logToErrorFile("ERROR","AgentPackageInstaller:restartAgentOnUnix()",ioe.toString());
          }
	  catch(InterruptedException ie)
          {
                writeToAgentAutoUpgradeLog("ERROR","AgentPackageInstaller:restartAgentOnUnix()",ie.toString());
                logToErrorFile("ERROR","AgentPackageInstaller:restartAgentOnUnix()",ie.toString());
          }

	  if(!isStopped || !isStarted)
		isUpgradeSuccessful = false;

	  return (isStopped && isStarted) ? true : false;
	}

        // Writes to autoupgrade.log
        public synchronized void writeToAgentAutoUpgradeLog(String heading,String routineString,String str)
        {
                // Appends one line to the shared autoupgrade log, opening and closing the file on
                // each call; if it cannot be opened, the message is dropped with a note on stderr.
                // The line is heading, a space, then routine and message run together: ("ERROR",
                // "X:y()", "msg") writes "ERROR X:y()msg". synchronized locks only this instance,
                // while the log path is static.
                String date = new EgDateInfo().egetDate();
                EgConfigInfo configInfo = new EgConfigInfo("agent");
                PrintWriter pw = null;
                try
                {
                        pw = new PrintWriter(new FileWriter(egAgentAutoUpgradeOut, true));
                }
                catch (Exception e)
                {
                        System.err.println("writeToAgentAutoUpgradeLog: Cannot open log file ");
                        return;
                }
                pw.println(new String(heading + " " + routineString + str));
                pw.close();
        }

       	/**
       	 * Appends "date level className: message" to agent/logs/error_log, with the date from
       	 * EgDateInfo.egetDate(). Unlike the autoupgrade log writer, it is not synchronized.
       	 */
       	public void logToErrorFile(String level,String className,String string)
       	{
                String date = new EgDateInfo().egetDate();
                PrintWriter pw = null;
                try
                {
                        pw = new PrintWriter(new FileWriter(s_errorlog, true));
                }
                catch (Exception e)
                {
                        System.err.println("Cannot open log file ");
                        return;
                }
                pw.println(new String(date + " "+level+" "+className +": "+ string));
                pw.close();
       	}

	// On Windows the paths are converted to backslashes before running the copy command
	public  boolean atomicFileCopy(String from, String to)
	{
		// Copies a file with an external command: "copy /Y" on Windows after turning forward
		// slashes into backslashes, otherwise "nohup cp". Success means
		// EgUtilities.getExecOutputLines returned at least two elements and the second, an
		// ArrayList, is empty. A shorter or null result, or any exception, gives false.
		try
		{

			EgUtilities eu = EgUtilities.createInstance();
			boolean isWin = false;
                        // Any os starting with "win", ignoring case, takes the Windows branch; a
                        // null os takes the Unix branch.
                        if (os != null && os.toLowerCase().startsWith("win"))
                        	isWin = true;
			ArrayList al = null;
			if(isWin)
			{
                                from =  replace(from,"/","\\");
                                to =  replace(to,"/","\\");
                         	writeToAgentAutoUpgradeLog("","","COPY cmd is copy /Y "+from+" "+to);
				al = eu.getExecOutputLines("copy /Y "+from+" "+to);
				 System.out.println("AFTER COPY - al is "+al);
				if(al != null && al.size()>= 2)
				{
					ArrayList exit = null;
					exit = (ArrayList) al.get(1);
					if (exit != null && exit.size() <= 0)
						return true;
					else
						return false;
				}
				else
				{
					return false;
				}
			}
			else
			{
			writeToAgentAutoUpgradeLog("","","nohup cp "+from+" "+to);
				al = eu.getExecOutputLines("nohup cp "+from+" "+to);
				System.out.println("AFTER COPY - al is "+al);
				if(al != null && al.size()>= 2)
				{
					ArrayList exit = null;
					exit = (ArrayList) al.get(1);
                                        if (exit != null && exit.size() <= 0)
	                                        return true;
					else
						return false;
				}
				else
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Replaces every non-overlapping occurrence of from, scanning left to right: replace("C:/a/b",
	 * "/", "\\") gives "C:\a\b". A null argument or an empty from returns target unchanged. The
	 * builder is presized for sixteen growths of the replacement and expands beyond that as
	 * needed.
	 */
	public String replace(String target, String from, String to)
	{
		if (target != null && from != null && from.length() != 0 && to != null)
		{
			int searchFrom = 0;
			int i = target.indexOf(from, searchFrom);
			// When nothing matches, the same string instance is returned and no copy is built.
			if (i < 0) return target;
			int fromLength = from.length();
			int growth = to.length() - fromLength;
			if (growth < 0) growth = 0;
			int capacity = target.length() + 16 * growth;
			StringBuilder  result = new StringBuilder(capacity);
			for (; i >= 0; i = target.indexOf(from, searchFrom))
			{
				result.append(target, searchFrom, i).append(to);
				searchFrom = i + fromLength;
			}
			result.append(target, searchFrom, target.length());
			return result.toString();
		}
		return target;
	}
}
