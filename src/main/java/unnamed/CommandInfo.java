/*
 * Holds the settings for one command: its text, command file name, type, and flags for
 * availability checking, shell use, preparation, reading output from the error stream, and
 * overwriting, plus two timeouts taken from VmInfo by default. hasToOverwrite decides whether the
 * command file should be rewritten. It returns true if the flag is set. It also returns true
 * during a short window after a shared timestamp is renewed, if the named file, found under the
 * lib/vmgfiles subdirectories or in lib/vmgfiles/win/vmg64, was modified within howLong. Static
 * fields hold that timestamp, its lock and path caches shared by every instance.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;

public class CommandInfo{

	/**
	 * Milliseconds; shared by all instances and advanced at most once per fileSyncTimeout.
	 */
	public static long lastFileUpdate	= 0l;
	/**
	 * Lock object shared by all instances for updating lastFileUpdate.
	 */
	public static String sync			= new String ("alex");
	/**
	 * Caches found paths keyed by file name; only successful lookups are stored, so a missing file
	 * is searched for again on each call.
	 */
	private static Hashtable cmdFileMap	= new Hashtable ();
	private static Hashtable cmdx64FileMap	= new Hashtable ();
	/**
	 * 1 × EgConfigInfo.msecPerDay between renewals of lastFileUpdate.
	 */
	public static long fileSyncTimeout	= 1l*EgConfigInfo.msecPerDay; 
	/**
	 * 4 × msecPerDay: files modified more recently than this count as new.
	 */
	public static long howLong			= 4l*EgConfigInfo.msecPerDay; 
	/**
	 * 15 × msecPerMin after each renewal during which files are checked at all.
	 */
	private static long justUpdatedTime	= 15l*EgConfigInfo.msecPerMin;

	private String strCommand					= "";	
	private String strCommandFileName			= "";	
	private int type							= 0;
	private boolean bCheckAvailability			= true;
	private boolean bOverwrite					= false;
	private boolean bUseShell					= true;
	private int commandTimeOut					= VmInfo.commandTimeOut;
	private int lparCommandTimeOut				= VmInfo.lparCommandTimeOut;
        private boolean bPrepareCommand                                         = true;
        private boolean bOutputFromError                                        = false;

	public  CommandInfo(){
	}

	public CommandInfo( String strCommand, String strCommandFileName, int type, boolean bCheckAvailability ){
		this.strCommand					= strCommand;
		this.strCommandFileName			= strCommandFileName;
		this.type						= type;
		this.bCheckAvailability			= bCheckAvailability;
	}

	public void setCommand( String strCommand ){
		this.strCommand					= strCommand;
	}

	public String getCommand(){
		return strCommand;
	}

	public void setCommandFileName( String strCommandFileName ){
		this.strCommandFileName			= strCommandFileName;
	}

	public String getCommandFileName(){
		return strCommandFileName;
	}

	public void setType( int type ){
		this.type						= type;
	}

	public int getType(){
		return type;
	}

	public void checkAvailability( boolean bCheckAvailability ){
		this.bCheckAvailability			= bCheckAvailability;
	}

	public boolean hasToCheckAvailability(){
		return bCheckAvailability;
	}

	public void useShell( boolean bUseShell ){
		this.bUseShell					= bUseShell;
	}

	public boolean needToUseShell(){
		return bUseShell;
	}

	public void prepareCommand( boolean bPrepareCommand ){
		this.bPrepareCommand				= bPrepareCommand;
	}

	public boolean hasToPrepareCommand(){
		return bPrepareCommand;
	}
	public void outputFromError( boolean bOutputFromError ){
            this.bOutputFromError				= bOutputFromError;
	}

	public boolean hasToGetOutputFromError(){
            return bOutputFromError;
	}
	public void overwrite( boolean bOverwrite ){
		this.bOverwrite					= bOverwrite;
	}

	/**
	 * Example: the first call sets lastFileUpdate to now, since it starts at 0. Calls in the next
	 * 15 minutes check file ages, calls after that return the flag until fileSyncTimeout passes,
	 * and then the next call renews the window.
	 */
	public boolean hasToOverwrite(){
	
	if( bOverwrite ){
		return true;
	}
	// The time is checked again under the lock so that only one thread advances lastFileUpdate
	// when several reach this point together.
	if( System.currentTimeMillis() - lastFileUpdate >= fileSyncTimeout ){
		synchronized( sync ){
			long cTime = System.currentTimeMillis();
			if( cTime - lastFileUpdate >= fileSyncTimeout ){
				 lastFileUpdate = cTime;
			}
		}
	}

	long curTime1 = System.currentTimeMillis();
	if( ( curTime1 - lastFileUpdate ) < justUpdatedTime ) {
		if( strCommandFileName != null && strCommandFileName.length() > 0 ){

			String fName = (String)cmdFileMap.get( strCommandFileName );
			if( fName == null ) {
				String dirname = EgInstallInfo.getInstallDir() + "/lib/vmgfiles/";
				String[] dirList = new File( dirname ).list();
				if( dirList != null ) {
					// Every subdirectory is scanned without stopping, so when several contain the
					// file, the last one in File.list order wins the cache entry.
					for( int i = 0; i < dirList.length; i++ ) {
						String fileLocation = dirname + dirList[i];
						if( new File( fileLocation ).isDirectory() ) {
							fileLocation += "/" + strCommandFileName; 
							if( new File( fileLocation ).exists() ) {
								fName = fileLocation;
								cmdFileMap.put( strCommandFileName, fileLocation );
							}
						}
					}
				}
			}
			if( fName == null ) {
				// The flag is false here, since a true flag returned at the top.
				return bOverwrite;
			}
			long lastmod = ( new File( fName ) ).lastModified();
			if( curTime1 - lastmod < howLong ) {
				System.out.println( "[CommandInfo] Returning true for " + fName );
				return true;
			}
			// The 64-bit copy is only consulted when the main file is older than howLong.
			String fName64 = (String)cmdx64FileMap.get( strCommandFileName );
			if( fName64 == null ) {
				String fileloc = EgInstallInfo.getInstallDir() + "/lib/vmgfiles/win/vmg64";
				File fobjCmd = new File( fileloc );
				if( fobjCmd != null && fobjCmd.isDirectory() ) {
					String fileLocation = fileloc + "/" + strCommandFileName;
					if( new File( fileLocation ).exists() ) {
						fName64	= fileLocation;
						cmdx64FileMap.put( strCommandFileName, fName64 );
					}
				}
			}
			if( fName64 == null ) {
				return bOverwrite;
			}
			long lastmod64 = ( new File( fName64 ) ).lastModified();
			if( curTime1 - lastmod64 < howLong ) {
				System.out.println( "[CommandInfo] Returning 64 bit exe true for " + fName64 );
				return true;
			}
		}
	}
	return bOverwrite;
	}

	public void setCommandTimeOut( int commandTimeOut ){
		this.commandTimeOut			= commandTimeOut;
	}

	public int getCommandTimeOut(){
		return commandTimeOut ;
	}

	public void setLparCommandTimeOut( int timeout ){
		this.lparCommandTimeOut		= timeout;
	}

	public int getLparCommandTimeOut(){
		return lparCommandTimeOut;
	}

	public static void main(String args[]) {
		System.out.println("Hello World!");
	}
}
