/*
 * Runs as a command-line tool in one of two modes. With -xd it extracts a jar into a directory
 * that must already exist. With -uf it writes class files from an install's lib directory into a
 * jar. For -uf, the install directory is the jar path up to its lib segment. The .class files
 * lying directly in lib and in lib/com/eg are gathered, and then either the whole list or the
 * single named class is added. An update copies the jar to a temp file, edits that copy through a
 * zip file system and copies it back over the original, so a failure while editing leaves the
 * original as it was. Extraction rejects any entry whose canonical path leaves the target
 * directory.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class EgJarNew {

	private String jarName;
	private String unJarPath;
	private File file;
	private boolean isWindowsOS = false;
	/**
	 * Static, so it is shared across instances. It is set by the -uf constructor path and read by
	 * getFiles and by the short jar overloads, so it must be set before they run.
	 */
	private static String str_installDir;
	private String className;	
	private com.eg.EgConfigInfo configInfo;
	private ArrayList libFilesList = new ArrayList();
	/**
	 * Holds paths relative to lib, such as com/eg/A.class, for class files lying directly in
	 * lib/com/eg.
	 */
	private ArrayList comEgFilesList = new ArrayList();
	
	public EgJarNew(){
		
	}
	
	public EgJarNew(String[] args){
		
		if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
			isWindowsOS = true;			
		}
		configInfo = new com.eg.EgConfigInfo("agent");		
		
		// Both modes need three arguments: a flag, the jar and a class or directory.
		if (args.length == 0 || args.length<=2){
			System.err.println("EgJarNew -uf <JarFile> <Class to Update>\nEgJarNew -xd <JarFile> <Source Directory to Extract>");
			return;
		}
		
		if (args[0].equalsIgnoreCase("-uf")){
			jarName = args[1];
			className = args[2];

			unJarPath = "";
			String str_classPath = "";
			String classNameSplit="";			
			if(isWindowsOS){
				// Collapses each doubled backslash into one before the lib segment is searched
				// for.
				jarName = this.replace(jarName, "\\\\", "\\");
				str_installDir = jarName;
				// The install directory is everything before the first \lib, so
				// C:\eg\lib\agent.jar gives C:\eg. It is registered with EgInstallInfo, which
				// doTheJarWork and the single-class path read.
				str_installDir = str_installDir.substring(0,str_installDir.indexOf("\\lib"));
				EgInstallInfo.setInstallDir(str_installDir);				
			}else{
				// Takes the absolute path first so that a relative jar name still yields a full
				// install directory.
				File f = new File(jarName);
				str_installDir = f.getAbsolutePath();
				str_installDir = str_installDir.substring(0,str_installDir.indexOf("/lib"));				
			}

			String path_lib = str_installDir+"/lib";
			libFilesList = getFiles(path_lib,false);
			comEgFilesList = getFiles(path_lib + "/com/eg",true);				
	        try {
	        	if(comEgFilesList.size()>0){
	        		libFilesList.addAll(comEgFilesList);
	        	}
	        	
	        	// With two or more class files the whole list is jarred and className is ignored.
	        	// With zero or one file, only the named class is handled.
	        	if(libFilesList.size()>1){
					jar(libFilesList);				
	        	}else{
	        		
	        		File f = null;
		        	// A name containing ":\" or starting with "/" counts as absolute. Any other
		        	// name is resolved inside the install's lib directory.
		        	if (className.indexOf(":\\") >= 0 || className.startsWith("/")){
		        		f = new File( className );
		        	}else{
		        		f = new File( EgInstallInfo.getInstallDir()+System.getProperty("file.separator")+"lib"+ System.getProperty("file.separator")+ className );
		        	}
		        	
					// A missing file is skipped without output, and an empty file is deleted
					// instead of being jarred.
					if ( f.exists() ){
						if ( f.length() > 0 ){
							System.out.println("To jar "+className);
							jar(className);
						}else{
							f.delete();
						}
					}
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (args[0].equalsIgnoreCase("-xd")){
			jarName = args[1];
			unJarPath = args[2];
			className = "";
			// Stored so that unJar's isPathAvailable check can require the target directory to
			// exist beforehand.
			file = new File(unJarPath);			

			unJar();			
		}else{
			System.err.println("EgJarNew -uf <JarFile> <Class to Update>\nEgJarNew -xd <JarFile> <Source Directory to Extract>");
		}
	}


	/**
	 * Returns false only when a target directory is set but absent. It returns true when none is
	 * set or it exists.
	 */
	public boolean isPathAvailable() {

		boolean retValue = true;
		if ((file != null) && (!file.exists())) {
			retValue = false;
		}
		return (retValue);
	}

	/**
	 * This method directly uncompresses from a Jar file
	 */
	public boolean unJar() {
		java.util.jar.JarFile jar = null;
		JarEntry jarEntry = null;
		FileOutputStream fos = null;
		String dirPath = "";
		InputStream ins = null;
		byte[] buffer = null;

		if (!isPathAvailable()) {
			return (false);
		}

		try {
			if ((jarName == null) || (jarName.length() == 0)) {
				return (false);
			}

			if ((unJarPath == null) || (unJarPath.length() == 0)) {
				return (false);
			}

			jar = new java.util.jar.JarFile(jarName);

			Enumeration enums = jar.entries();

			while (enums.hasMoreElements()) {
				jarEntry = (JarEntry) enums.nextElement();
				jarEntry.setCompressedSize(-1);

				if (jarEntry.isDirectory()) {
					// Entry names use "/" and are appended to the target, so target /out with
					// entry com/eg/ gives /out/com/eg/.
					dirPath = unJarPath + "/" +jarEntry.getName();
					try {
						// The containment check runs before mkdirs, so no directory outside the
						// target is ever created.
						if (!isInsideUnJarPath(dirPath)) {
							jar.close();
							return(false);
						}
						boolean status = (new File(dirPath)).mkdirs();
						// mkdirs returns false when the directory already exists, so an existing
						// directory is accepted as well.
						if (!status && !(new File(dirPath)).isDirectory()){
							jar.close();
							return(false);
						}
					}catch(Exception ex){
						jar.close();
						return(false);
					}
					continue;
				}

				if (null != jarEntry) {
					buffer = new byte[1024];
					int nLength;
					dirPath = "";
					dirPath = unJarPath + "/" +jarEntry.getName();
					// One escaping file entry stops the whole extraction with false, and entries
					// already written stay on disk.
					if (!isInsideUnJarPath(dirPath)) {
						jar.close();
						return(false);
					}
					boolean status = true;
					try {
						ins = jar.getInputStream(jarEntry);
						
						// The parent directory must already exist, made by an earlier directory
						// entry. Otherwise the open throws and unJar returns false.
						fos = new FileOutputStream(dirPath);

						try {
							while ((nLength = ins.read(buffer)) != -1) {
								fos.write(buffer, 0, nLength);
							}
						} catch (Exception e) {
							status = false;
							e.printStackTrace();
						} finally {
							fos.close();
						}
						// Entry written completely: go on with the next one
						if (status)
							continue;
					}catch (Exception e) {
						e.printStackTrace();
						return(false);
					}finally {
						ins.close();	  
					}
					// This line is reached only when copying failed (status false), so the first
					// failed entry ends the extraction.
					return(status);
				}
			}
			jar.close();
			return(true);
		} catch (Exception e) {
			e.printStackTrace();
			return(false);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The separator suffix
	 * stops a sibling sharing the prefix from passing: with base /out, /out/a passes but /out2/a
	 * does not.
	 */
	private boolean isInsideUnJarPath(String path) throws IOException {
		String base = new File(unJarPath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	

	/**
	 * Relies on jarName and str_installDir having been set by the -uf constructor path.
	 */
	public boolean jar(ArrayList classNameList) throws IOException {
		return jar(classNameList,jarName,str_installDir);
	}
	/**
	 * Adds the given class files to the jar through a temporary copy
	 * and deletes them afterwards.
	 */

	public boolean jar(ArrayList classNameList,String jarName,String str_installDir) throws IOException {
		if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
			isWindowsOS = true;			
		}
				
		configInfo = new com.eg.EgConfigInfo("agent");
		
		java.util.jar.JarFile jar = null;
		JarEntry jarEntry = null;
		FileOutputStream fos = null;
		String dirPath = "";
		InputStream ins = null;
		byte[] buffer = null;
		long ts = 0;
		String tmpName = "";
		String tmpClassName = "";	
		
		ArrayList tmpClassNameList = new ArrayList();
		
		boolean flag = true;

		String sFile;
		String tFile;
		try {
			System.out.println("Jar name ________[EgJarNew]________ "+jarName);
			File sf = new File( jarName);
			sFile = sf.getAbsolutePath();
			System.out.println("sFile "+sFile);

			// Work on a temporary copy of the jar
			File tf;
	        // On Windows the temp jar goes into <installDir>\tmp, elsewhere into
	        // configInfo.tmpDir. That directory must exist, or createTempFile throws and false is
	        // returned.
	        if(isWindowsOS){
				String path1 = str_installDir + "\\tmp";
				path1 = this.replace(path1, "/", "\\");
	    		tf = File.createTempFile("temp", ".jar", new File( path1) );
	        }else{
	        	tf = File.createTempFile("temp", ".jar", new File( configInfo.tmpDir ) );
	        }			
			tFile = tf.getAbsolutePath();		
			
			EgInstallInfo.atomicFileCopy(sFile, tFile );

		} catch (Exception e) {
			System.out.println( "Exception here ..." );
			e.printStackTrace();
			return(false);
			
		}					 

        // A failure inside doTheJarWork leaves the original jar and the class files untouched.
        try {
        	doTheJarWork( tFile, classNameList );
        } catch (RuntimeException e) {
        	// Deletes the partly edited temp copy before failure is reported.
        	new File( tFile ).delete();
        	return(false);
        }
		
			if(flag){
				
				java.io.File file;				
				File mv_newJAR_destJAR = null;				
				File mv_jarName = null;
				// Move Jar file
				int status = 1;
								

				try {

					mv_newJAR_destJAR = new File(sFile);
					file = new File( tFile );
					
					// Writes the edited copy back over the original jar.
					EgInstallInfo.atomicFileCopy(tFile, sFile);
					
				    if(file.exists()){
				    	file.delete();
				    	// The list holds names relative to lib, as getFiles returns them, so these
				    	// deletes resolve against the process working directory.
				    	for (int iii = 0; iii < classNameList.size(); iii++) {
							File dd = new File( (String) classNameList.get(iii));
						dd.delete();
						}
				    	
				    }
																			
				} catch (Exception e) {
					System.out.println( "Exception here 6 ..." );
					e.printStackTrace();
					return(false);
				}
			}

	
		
		return(true);
	}
	
	/**
	 * Adds one class file to the temp jar and then deletes that file from lib. The "create" option
	 * lets the zip file system make the jar if it is absent. Edits reach the file on disk when the
	 * file system closes at the end of the try.
	 */
	private void doTheJarWork( String tFile, String className ) {
		tFile = this.replace(tFile, "\\" , "/");
		
		Map<String, String> env = new HashMap<>(); 

        env.put("create", "true");
        URI uri = URI.create("jar:" + Paths.get(tFile).toUri());

        try
		{

			try(FileSystem zipfs = FileSystems.newFileSystem(uri, env))
			{
				if (className.indexOf("\\") >  -1)
					className	= this.replace(className, "\\", "/");
				
				String rootPath = this.replace(new String(EgInstallInfo.getInstallDir() + "/lib/"), "\\", "/");
				// The source is the class path as given, before the prefix is cut.
				Path externalTxtFile = Paths.get(className);
				// Only a path under lib is shortened: with install dir /opt/eg,
				// /opt/eg/lib/com/eg/A.class becomes the entry /com/eg/A.class. A relative name is
				// used unchanged as the entry path.
				if (className.indexOf(rootPath) > -1)
					className = className.substring(rootPath.length());
				
		        Path pathInZipfile = zipfs.getPath("/" + className );            
		        // Creates any missing parent folders inside the jar so that Files.copy has a
		        // target directory.
		        if (pathInZipfile.getParent() != null)
		        	Files.createDirectories( pathInZipfile.getParent() );
		        Files.copy(externalTxtFile, pathInZipfile, StandardCopyOption.REPLACE_EXISTING);
		        File fff = new File(rootPath + className);
		        fff.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure is rethrown unchecked so that the jar overloads can drop the temp copy.
			throw new RuntimeException(e);
		}
        
	}

	/**
	 * Works like the single-class version, except the source path is built after the lib prefix is
	 * removed. Relative names such as com/eg/A.class are therefore read from the process working
	 * directory. Sources are not deleted here.
	 */
	private void doTheJarWork( String tFile, ArrayList classNameList ) {
		tFile = this.replace(tFile, "\\" , "/");
		
		Map<String, String> env = new HashMap<>(); 

        env.put("create", "true");

        URI uri = URI.create("jar:" + Paths.get(tFile).toUri());
        	
        try		
		{

			try(FileSystem zipfs = FileSystems.newFileSystem(uri, env))
			{
				for (int iii = 0; iii < classNameList.size(); iii++)
				{
					String className = (String) classNameList.get(iii);
					if (className.indexOf("\\") >  -1)
						className	= this.replace(className, "\\", "/");
					
					String rootPath = this.replace(new String(EgInstallInfo.getInstallDir() + "/lib/"), "\\", "/");
					if (className.indexOf(rootPath) > -1)
						className = className.substring(rootPath.length());
					
					Path externalTxtFile = Paths.get(className);
                    
					Path tmp = zipfs.getPath("/" + className );
                    tmp.getParent();

                    if (tmp.getParent() != null)
                    	Files.createDirectories( tmp.getParent() );
                    Files.copy(externalTxtFile, tmp, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		catch (Exception e)
		{
				e.printStackTrace();
				throw new RuntimeException(e);
		}
	}
	
	public boolean jar(String className) throws IOException {
		return jar(className,jarName,str_installDir);
	}
	/**
	 * Adds the given class file to the jar through a temporary copy.
	 */

	public boolean jar(String className,String jarName,String str_installDir) throws IOException {
		if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0){
			isWindowsOS = true;			
		}
				
		configInfo = new com.eg.EgConfigInfo("agent");
		
		java.util.jar.JarFile jar = null;
		JarEntry jarEntry = null;
		FileOutputStream fos = null;
		String dirPath = "";
		InputStream ins = null;
		byte[] buffer = null;
		long ts = 0;
		String tmpName = "";
		String tmpClassName = "";		
		
		boolean flag = true;
		
		if ( className == null )
			return(false);

		System.out.println("the className is =  "+className);
		// EgAgentRestart.class is never added: any name containing it returns true without
		// touching the jar.
		if ( ( className.equalsIgnoreCase("EgAgentRestart.class")) || ( className.indexOf("EgAgentRestart.class") >= 0 ) )
			return(true);

		String sFile;
		String tFile;
		try {
			System.out.println("Jar name "+jarName);
			File sf = new File( jarName);
			sFile = sf.getAbsolutePath();
			System.out.println("sFile "+sFile);

			// Work on a temporary copy of the jar
			File tf;
	        if(isWindowsOS){
				String path1 = str_installDir + "\\tmp";
				path1 = this.replace(path1, "/", "\\");
	    		tf = File.createTempFile("temp", ".jar", new File( path1) );
	        }else{
	        	tf = File.createTempFile("temp", ".jar", new File( configInfo.tmpDir ) );
	        }			
			tFile = tf.getAbsolutePath();		
			
			EgInstallInfo.atomicFileCopy(sFile, tFile );

		} catch (Exception e) {
			System.out.println( "Exception here ..." );
			e.printStackTrace();
			return(false);
			
		}					 

        try {
        	doTheJarWork( tFile, className );
        } catch (RuntimeException e) {
        	new File( tFile ).delete();
        	return(false);
        }
		
			if(flag){
				
				java.io.File file;				
				File mv_newJAR_destJAR = null;				
				File mv_jarName = null;
				// Move Jar file
				int status = 1;

				mv_newJAR_destJAR = new File(sFile);
				file = new File( tFile );
				
				// By this point doTheJarWork has already deleted the class file from lib.
				EgInstallInfo.atomicFileCopy(tFile, sFile);
			}

	
		
		return(true);
	}
	
	

	public static void main(String args[]) {
		new EgJarNew(args);
	}



	
	/**
	 * Replaces every non-overlapping occurrence of pattern, scanning left to right. Null arguments
	 * or an empty pattern return str unchanged.
	 */
	public String replace(String str, String pattern, String replace) {
		
		if ( str == null || pattern == null || pattern.length() == 0 || replace == null )
			return str;
		
		int s = 0;
		int e = 0;
		int pLength = pattern.length();     // cache the pattern length
		int rLength = replace.length();     // cache the replacement pattern length
		int nLength = 0;                    // length of new buffer (16 extra chars) 
		StringBuilder result = new StringBuilder();

		// Locate the FIRST occurrence of the pattern in the target string.
		// 's' is set to the position of the first occurrence or -1 meaning the
		// pattern does not exist. If the pattern does NOT exist, skip replacing.
		s = str.indexOf(pattern, e);
		if ( s < 0 )
			return str;
			
		// 'nLength' represents the number of extra characters needed per
		// occurrence of the pattern. If we are replacing text with a smaller 
		// string (pLength > rLength) then the length could be negative. So we adjust
		// 'nLength' so that it is always a positive number.
		nLength = rLength - pLength;
		
		if ( nLength < 0 )
			nLength = 0;
		
		// Allocate memory
		// Memory = the size of the target string + nLength * 16.
		// The new SB object will expand on demand if our calculations are off.
		
		result.ensureCapacity( str.length() + (nLength) * 16 );

		// Worked example with "a.b.c", "." and "/": s=1 appends "a/" and sets e=2; s=3 appends
		// "b/" and sets e=4; s=-1 ends the loop and "c" is appended, giving "a/b/c".
		while ( s >= 0 ) {
			// append everything before the pattern and the new replacement
			// string to the result StringBuilder object.
			
			result.append(str, e, s).append( replace );
			
			// Starting 'e' at the previous loops position in 's' + the patterns length
			e = s + pLength;
			s  = str.indexOf(pattern, e);
		}
		result.append(str, e, str.length());	// add trailing string 
		return result.toString();				// convert StringBuilder to string object
	}
	/**
	 * Lists the .class files of a directory; with chekPath the path relative
	 * to the lib directory is returned, otherwise only the file name.
	 */
	
	public ArrayList getFiles(String s_path, boolean chekPath){
		ArrayList fileList = new ArrayList(); 
		File directory = new File(s_path);
		File[] fList = directory.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read, and an empty
		// list is returned then.
		if (fList == null)
			return fileList;
		String libDir = this.replace(str_installDir + "/lib", "\\", "/");
		
		for (int i=0; i<fList.length ; i++) {
			File f1 = fList[i];
			if(f1.getName().endsWith(".class")){
				if(chekPath){
					String p1 = this.replace(f1.getAbsolutePath(),"\\", "/");
					if(p1.indexOf(libDir) >= 0){
						// Cuts off the lib directory and its slash, so /opt/eg/lib/com/eg/A.class
						// becomes com/eg/A.class.
						p1 = p1.substring(libDir.length()+1);
					}
					fileList.add(p1);					
				}else{
					fileList.add(f1.getName());
				}
			}					
		}
		return fileList;
	}
	
}
