/*
 * Shares one view of the registry INI file, whose path comes from EgConfigInfo, across the
 * process. All state is static: the parsed IniFile, the File handle and the last seen modification
 * time and length. Each read method calls checkForUpdate first, which reparses the file when
 * either value has changed, so callers see current contents.
 */
package com.eg;

import java.io.File;
import java.util.Vector;

public class EgRegistryInfo {
    private static IniFile registryFilePtr ;
    private static File registryFile;
    private static String registryFileName;
    private static String whoami = null;
    private static long lastSize = 0;
    public static long lastModifiedTime;
    public static String strClassName=null;
    private static EgRegistryInfo instance = null;

    /**
     * Only the first caller's invoker is recorded; later callers get the same instance whatever
     * they pass.
     */
    public static synchronized EgRegistryInfo getInstance(String invoker){
        if(instance==null){
            instance = new EgRegistryInfo(invoker);
        }
        return instance;
    }

    // Constructor method for EgRegistryInfo
    private EgRegistryInfo(String invoker){
	strClassName=this.getClass().getName();
        // whoami acts as the loaded flag and is checked again inside the lock, so only one run
        // reads the file.
        if (whoami == null) {
	    synchronized(strClassName){
		if (whoami == null) {
		    registryFileName = new EgConfigInfo().getRegistryFile();
		    registryFilePtr=null;
		    registryFilePtr = new IniFile(registryFileName);
		    registryFile = new File(registryFileName);
		    lastModifiedTime = registryFile.lastModified();
		    lastSize = registryFile.length();
		    whoami = invoker;
		}
	    }
        }
    }

    public static void main(String args[]) {
    }
    
public long lastModified(){
	return registryFile.lastModified();
    }
public long lastSize(){
	return registryFile.length();
    }

public boolean checkForUpdate(){
synchronized(strClassName){
	long fileUpdateTime = registryFile.lastModified();
	long fileSize = registryFile.length();
	// A change in either value, e.g. same time but a new length, replaces registryFilePtr with a
	// freshly parsed IniFile and returns true.
	if((fileUpdateTime!=lastModifiedTime) || (fileSize!=lastSize) ){
	     lastModifiedTime = registryFile.lastModified();
	     lastSize = registryFile.length();
	     registryFilePtr = new IniFile(registryFileName);
	   return true;
	}else{
	   return false;
	}
	}// synchronized end
}

    public Vector getAllValues(final String subjectName) {
	checkForUpdate();
        return registryFilePtr.getAllValues(subjectName);
    }
    
    public String[] getSubjects() {
	checkForUpdate();
        return registryFilePtr.getSubjects();
    }
    
    public String[] getVariables(final String subjectName) {
	checkForUpdate();
        return registryFilePtr.getVariables(subjectName);
    }
    
}
