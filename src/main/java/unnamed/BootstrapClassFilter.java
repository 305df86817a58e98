/*
 * Filters file names in a directory listing. Selector 1 accepts exactly seven named class files,
 * matched case-sensitively; any other selector accepts every name ending in ".class".
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class BootstrapClassFilter implements FilenameFilter 
{
	/**
	 * Defaults to 0, which means the accept-all-class-files mode.
	 */
	private int selector = 0;
	
	public BootstrapClassFilter(int selector){
		this.selector = selector;
	}
	
	public boolean accept(File dir, String name){
		
		if(selector == 1){
			if(name.equals("EgAgentAutoUpgrade.class") || name.equals("AgentPackageInstaller.class") ||
					name.equals("EgCheckAgent.class") || name.equals("EgMainAgent.class") || 
					name.equals("EgInstallInfo.class") || name.equals("UploadAgentInfo.class") || 
					name.equals("BootstrapClassFilter.class")){
				
				return true;
			}	
			
			return false;
		}	
		
		return name.endsWith(".class");
	}	
	
}
