/*
 * Updates or extracts jar archives from the command line. With -uf, the constructor collects
 * .class files found directly in the install's lib and lib/com/eg directories. It then passes
 * either that list to jar(ArrayList) or the single named class to jar(String); on Java 1.7 or
 * later, judged by comparing the java.version string, it calls the same-named jar method of
 * unnamed.EgJarNew by reflection instead. Both local jar methods write a temporary jar holding the
 * new class files followed by the old jar's other entries, copy it over the original, then delete
 * the temporary file and the added class files. With -xd, unJar extracts all entries into a
 * directory and aborts on any entry whose canonical path leaves it. The jar methods read jarName,
 * str_installDir and isWindowsOS, which only the constructor sets, so it must run first.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class EgJar
{
	/**
	 * jarName is the jar to update or extract, unJarPath the extraction directory, and class1 the
	 * class file to add; all three are taken from the command-line arguments.
	 */
	private String jarName, unJarPath, class1;
	private File file;
	private boolean isWindowsOS = false;
	/**
	 * Install directory derived from the jar path; on Windows the jar methods reassign it to its
	 * tmp subfolder, so after one call it no longer holds the install directory.
	 */
	private static String str_installDir;
	/**
	 * Bare .class file names found directly in lib; the com/eg paths are appended to it before
	 * jarring.
	 */
	private ArrayList libFilesList = new ArrayList();
	/**
	 * Absolute paths of .class files found directly in lib/com/eg.
	 */
	private ArrayList comEgFilesList = new ArrayList();
	/**
	 * Only its tmpDir field is read here, as the temp-file folder on non-Windows systems.
	 */
	private com.eg.EgConfigInfo configInfo ;
	 
	public static void main(String[] args)
	{
		new EgJar(args);		
	}

	public EgJar(String[] args)
	{
		// Operating System	   
		String osName = System.getProperty("os.name");
		osName = osName.toLowerCase();
		// Any os.name containing "win" after lower-casing selects the backslash path handling
		// below.
		int pos = osName.indexOf("win");
		if (pos >= 0) 
			isWindowsOS = true;

		configInfo = new com.eg.EgConfigInfo("agent");
		// Both modes need a flag plus two paths, so fewer than three arguments only prints the
		// usage text.
		if (args.length == 0 || args.length <= 2)
		{
			System.err.println("EgJar -uf <JarFile> <Class to Update>\nEgJar -xd <JarFile> <Source Directory to Extract>");
			return;
		}
		if (args[0].equalsIgnoreCase("-uf"))
		{
				jarName = args[1];				
				class1 = args[2];
				unJarPath = "";
				String str_jarEntries = "";
				String str_fp = "";
				String str_classFiles = "";
				if (isWindowsOS) {
					// Collapses doubled backslashes to single ones, e.g. C:\\app\\lib\\a.jar
					// becomes C:\app\lib\a.jar, so the \lib search below can match.
					jarName = replace(jarName,"\\\\","\\");
					str_installDir = jarName;
					// Keeps everything before the first \lib: C:\app\lib\a.jar gives C:\app. A
					// path without \lib makes indexOf return -1 and substring throw, ending the
					// constructor with that exception.
					str_installDir = str_installDir.substring(0,str_installDir.indexOf("\\lib"));
					EgInstallInfo.setInstallDir(str_installDir);					
				} else {
					File libFile = new File(jarName);
					String fullPath = libFile.getAbsolutePath();
					// Same cut on the absolute path: /base/lib/a.jar gives /base.
					str_installDir = fullPath.substring(0,fullPath.indexOf("/lib"));
				}
				
				String str_libDir = str_installDir+"/lib";				
				libFilesList = getFiles(str_libDir, false);
				comEgFilesList = getFiles(str_libDir+"/com/eg", true);
				
				boolean blnJava7 = false;
				String ver = System.getProperty("java.version");
				// Lexicographic string comparison: "1.8.0_292" is greater than "1.7" at the third
				// character, while "1.6.0" is smaller.
				if((ver.compareTo("1.7")) >= 0){
					blnJava7=true;
				}
				
				try
				{					
					if (comEgFilesList.size() > 0) 
					{
						libFilesList.addAll(comEgFilesList);
					}										
					
					// Two or more class files found means the whole list is jarred; with none or
					// one, only the class named on the command line is handled.
					if (libFilesList.size() > 1) 
					{
						

						if(blnJava7){
							try{
								// Loaded by name, so this class has no compile-time link to
								// EgJarNew; a missing class or method, or a failure inside it, is
								// printed and otherwise ignored.
								Class clazz = Class.forName("unnamed.EgJarNew");

								Object egJar = null; 
								Method method = null; 

								Object[] methodParams = new Object[3];
								Class[] methodParamClasses = new Class[3];

								methodParams[0] = libFilesList;
								methodParamClasses[0] = ArrayList.class;
								methodParams[1] = jarName;
								methodParamClasses[1] = String.class;
								methodParams[2] = str_installDir;
								methodParamClasses[2] = String.class;

								// newInstance needs a public no-argument constructor; getMethod
								// then needs a public jar(ArrayList, String, String).
								egJar = clazz.newInstance();
								method  = clazz.getMethod("jar",methodParamClasses);										
								method.invoke(egJar,methodParams);
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							jar(libFilesList);
						}
					} 
					else 
					{						
						File sFile = null;
						// A path containing ":\" or starting with "/" is treated as absolute and
						// used as is.
						if (class1.indexOf(":\\") >= 0 || class1.startsWith("/") )
						{
						 sFile = new File(class1);
						}
						else
						{
						 // Any other name is resolved under the install directory's lib folder.
						 sFile = new File(EgInstallInfo.getInstallDir()+System.getProperty("file.separator")+ "lib" + System.getProperty("file.separator")+class1);
						}
						if (sFile.exists())
						{
							// An empty class file is deleted rather than added; a file that does
							// not exist is skipped without any output.
							if (sFile.length() > 0)
							{
								System.out.println("To jar "+class1);
								
								if(blnJava7){
									try{
										Class clazz = Class.forName("unnamed.EgJarNew");

										Object egJar = null; 
										Method method = null; 

										Object[] methodParams = new Object[3];
										Class[] methodParamClasses = new Class[3];

										methodParams[0] = class1;
										methodParamClasses[0] = String.class;
										methodParams[1] = jarName;
										methodParamClasses[1] = String.class;
										methodParams[2] = str_installDir;
										methodParamClasses[2] = String.class;

										egJar = clazz.newInstance();
										method  = clazz.getMethod("jar",methodParamClasses);										
										method.invoke(egJar,methodParams);
									}catch(Exception e){
										e.printStackTrace();
									}
								}else{
									jar(class1);
								}
							}
							 else 
							{
							sFile.delete();
							}
						} 
						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		}
		else if (args[0].equalsIgnoreCase("-xd"))
		{
			jarName = args[1];
			unJarPath = args[2];
			class1 = "";
			// isPathAvailable checks this directory, so it must be set before unJar runs.
			file = new File(unJarPath);
			unJar();
		}
		else
			System.err.println("EgJar -uf <JarFile> <Class to Update>\nEgJar -xd <JarFile> <Source Directory to Extract>");
	}

	public boolean isPathAvailable()
	{
		// Returns true when no directory has been set, so only an existing or absent target
		// decides the result.
		if (file != null && !file.exists())
			return false;
		return true;
	}

	/**
	 * Returns true only when every entry was extracted; it returns false on a missing target,
	 * empty names, an entry escaping the directory, a directory that cannot be made, or a failed
	 * copy.
	 */
	public boolean unJar()
	{
		boolean bool = false;
		JarFile source = null;
		// parameters for source file
		JarEntry entry = null;
		Enumeration listEntries = null;
		InputStream fromInputStream = null;
		FileOutputStream fromOutputStream = null;
		String outputPath = "";

		if (isPathAvailable() == false)
			return false;

		try
		{
			if (jarName == null || jarName.length() == 0)
			{
				return false;
			}
			else if (unJarPath == null || unJarPath.length() == 0)
			{
				return false;
			}
			else
			{
				source = new JarFile(jarName);
				listEntries = source.entries();
				while (listEntries.hasMoreElements())
				{
					bool = false;
					entry = (JarEntry)listEntries.nextElement();
					entry.setCompressedSize(-1L);
					if (entry.isDirectory())
					{
						// Entry names always use "/", which java.io.File accepts on Windows too.
						String str = unJarPath + "/" + entry.getName();
						try
						{
							File handle = new File(str);
							// An entry that resolves outside unJarPath, for example through "../",
							// stops the whole extraction with false.
							if (!isInsideDir(new File(unJarPath), handle))
							{
								source.close();
								return false;
							}
							// A directory that already exists counts as success, so
							// extracting into an existing tree goes on.
							bool = handle.mkdirs() || handle.isDirectory();
							if (!bool)
							{
								bool = false;
								source.close();
								return bool;
							}
						}
						catch(Exception e)
						{
							bool = false;
							source.close();
							return bool;
						}
					}
					else
					{
						if (entry != null)
						{
							outputPath = "";
							// Parent directories are not created for file entries, so the parent
							// must already exist or come from an earlier directory entry;
							// otherwise FileOutputStream throws and the method returns false.
							outputPath = unJarPath + "/" + entry.getName();
							if (!isInsideDir(new File(unJarPath), new File(outputPath)))
							{
								source.close();
								return false;
							}
							try
							{
								fromInputStream = source.getInputStream(entry);
								fromOutputStream = new FileOutputStream(outputPath);
								try
								{
									byte[] bytes = new byte[1024];
									int read = 0;
									// Copies in 1024-byte chunks until read returns -1.
									while ((read = fromInputStream.read(bytes)) != -1)
										fromOutputStream.write(bytes, 0, read);
									bool = true;
								}
								catch(Exception e)
								{
									e.printStackTrace();
									bool = false;
								}
								finally
								{
									fromOutputStream.close();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								return false;
							}
							finally
							{
								fromInputStream.close();
							}
							// Files extracted before the failing entry are left on disk.
							if (bool == false)
							{
								return false;
							}
						}
					}
				}
				source.close();
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Appending the separator before the prefix test keeps a sibling such as /outx/a from matching
	 * base /out; the equals test lets the base itself pass, since "/out" plus separator equals
	 * "/out/".
	 */
	private boolean isInsideDir(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}

	/**
	 * Rebuilds jarName with each listed file added first and then every old entry not replaced,
	 * then copies the result over the original and deletes the added files; returns false on the
	 * first failure, having deleted the temp file where it was created.
	 */
	public boolean jar(ArrayList al) throws IOException
	{
		boolean bool = false;
		JarFile sourceJarFile = null;
		Manifest manifest = null;
		JarEntry entry = null;
		JarOutputStream target = null;
		int count = 0;
		String str = "";

		File sFile = null;
		File tmpFile = null;
		String destPathTmp = "";
		String ourDestFileName = "";
		ArrayList recentlyCopiedFiles = new ArrayList();
		try
		{
			System.out.println("Jar name "+jarName);
			sFile = new File(jarName);
			ourDestFileName = sFile.getAbsolutePath();
			System.out.println("sFile "+ourDestFileName);
			if (isWindowsOS) {
				
				// The temp jar goes in the install's tmp folder with backslash separators, e.g.
				// C:/app becomes C:\app\tmp.
				str_installDir = replace(str_installDir, "/", "\\") +"\\tmp";	
				tmpFile = File.createTempFile("temp", "tmp", new File(str_installDir));
			} else {
				tmpFile = File.createTempFile("temp", "tmp", new File(configInfo.tmpDir));
			}
			 
			destPathTmp = tmpFile.getAbsolutePath();
		}
		catch(Exception e)
		{
			System.out.println("Exception here TempFileObj creation time...");
			e.printStackTrace();
			return false;
		}

		/* Now reading the existing jar file */
		try
		{
			sourceJarFile = new JarFile(sFile);
			manifest = sourceJarFile.getManifest();
		}
		catch(Exception e)
		{
			if (sourceJarFile != null)
				sourceJarFile.close();
			System.out.println("Exception here2 ...");
			e.printStackTrace();
			return false;
		}

		try
		{
			/* Creating the JarOutputStream */
			target = new JarOutputStream(new FileOutputStream(tmpFile));
		}
		catch(Exception e)
		{
			if (sourceJarFile != null)
				sourceJarFile.close();
			try
			{
				if (tmpFile != null && tmpFile.exists())
					tmpFile.delete();
			}
			catch(Exception ex) { }
			System.out.println("Exception here 3 ...");
			e.printStackTrace();
			return false;
		}
		byte[] buffer = new byte[1024];

		for (int i = 0; i < al.size(); i++)
		{
			str = (String)al.get(i);

			if (str == null)
			{
				target.close();
				return false;
			}
			
			System.out.println("the className is =  "+str);
			
			if(str.equalsIgnoreCase("EgAgentRestart.class") || str.indexOf("EgAgentRestart.class")>=0){
				target.close();
				return true;
			}
 
			FileInputStream inputStreamObj = null;
			try
			{
				inputStreamObj = new FileInputStream(str);
			}
			catch(Exception e)
			{
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				System.out.println("Exception here ...");
				e.printStackTrace();
				return false;
			}

			try
			{
				entry = null;

				// A relative name becomes the entry name unchanged, so it must already be a path
				// inside the jar.
				if (str.indexOf(":\\")<0 && !str.startsWith("/") )
				{

					entry = new JarEntry(str);
				}
				else
				{
					
					File file = new File(str);
					String fileName=file.getName();
					String libPrefix=new String(EgInstallInfo.getInstallDir()+"/lib/");
					int length = libPrefix.length();
					// Strips the install lib prefix: /base/lib/com/eg/X.class minus "/base/lib/"
					// leaves com/eg/X.class, the folder part is cut at the file name, and
					// backslashes turn into "/", giving entry com/eg/X.class.
					String tobeappened = str.substring(length, str.length());
					tobeappened = tobeappened.substring(0, tobeappened.indexOf(fileName));
					tobeappened = replace(tobeappened, "\\", "/");
					str = tobeappened + fileName;
					entry = new JarEntry(str);
				}

				target.putNextEntry(entry);
				while ((count = inputStreamObj.read(buffer)) != -1)
				{
					target.write(buffer, 0, count);
				}

				// The entry name, not the file path, is recorded so the copy pass below skips the
				// old entry of that name; JarOutputStream rejects a second entry with the same
				// name with a ZipException.
				recentlyCopiedFiles.add(new String(str));
			}
			catch(Exception e)
			{
				System.out.println("Exception here 5  ...");
				e.printStackTrace();
				if (inputStreamObj != null)
					inputStreamObj.close();
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				return false;
			}
			try
			{
				if (inputStreamObj != null)
					inputStreamObj.close();
			}
			catch(Exception e) { }
		}

		InputStream inputStreamObj1 = null;
		try
		{
			/* Now write all the unchanged classes and resources to the temporary jar */
			/* Open the existing JAR file and read all the files and write to the new */
			Enumeration el = sourceJarFile.entries();
			while (el.hasMoreElements())
			{
				entry = (JarEntry)el.nextElement();
				// Clearing the stored compressed size lets JarOutputStream recompress the entry; a
				// size left over from the old jar would make it throw when its own deflate output
				// differs in length.
				entry.setCompressedSize(-1L);
	   
				if (!recentlyCopiedFiles.contains(entry.getName()))
				{
					inputStreamObj1 = sourceJarFile.getInputStream(entry);
					target.putNextEntry(entry);
					try
					{
						// Copies exactly getSize() bytes: 2500 copies 1024, 1024 and then 452;
						// entries of size 0, such as directories, get no data.
						int total = (int)entry.getSize();
						int n;
						for (; (total > 0) && (n = inputStreamObj1.read(buffer, 0, Math.min(buffer.length, total))) != -1; total -= n)
							target.write(buffer, 0, n);

					}
					catch(java.io.IOException e)
					{
						System.out.println("While reading ... "+e);
						e.printStackTrace();
						// Rethrown so the outer catch closes the streams and deletes the temp
						// file.
						throw e;
					}
				}
			}
			bool = true;
		}
		catch(Exception e)
		{
			if (inputStreamObj1 != null)
				inputStreamObj1.close();
			if (sourceJarFile != null)
				sourceJarFile.close();
			if (target != null)
				target.close();
			try
			{
				if (tmpFile != null && tmpFile.exists())
					tmpFile.delete();
			}
			catch(Exception ex) { }
			return false;
		}
		// Closing target writes the jar's central directory, which must happen before the temp
		// file is copied over the original.
		if (bool)
		{
			if (inputStreamObj1 != null)
				inputStreamObj1.close();
			if (sourceJarFile != null)
				sourceJarFile.close();
			if (target != null)
				target.close();
		}

		/* Now, that we have written all the files we copy the new JAR file on top of old jar */
		if (bool)
		{
			FileInputStream fin = null;
			BufferedOutputStream fout = null;
			bool = false;

			File myDestFile = new File(ourDestFileName);
			File myTmpFile = new File(destPathTmp);

			try
			{
				/* Creating FileInputStream to read the tmp file */
				fin = new FileInputStream(myTmpFile);
				/* Creating FileOutputStream to write in the destination file */
				fout = new BufferedOutputStream(new FileOutputStream(myDestFile));
				/* Copying the tmp file byte by byte to the destination file */
				int ch = 0;
				// Reads one byte at a time; the BufferedOutputStream batches the writes.
				while ((ch = fin.read()) != -1)
				{
					fout.write(ch);
				}
				/* Completing the write done by BufferedOutputStream */
				fout.flush();
				/* Closing the FileOutputStream and FileInputStream */
				fout.close();
				fin.close();

				/* Delete the temporary file */
				if (myTmpFile.exists())
				{
					myTmpFile.delete();
					// Deletes by the recorded entry names, so each is resolved against the working
					// directory.
					for (int j = 0; j < recentlyCopiedFiles.size(); j++)
					{
						/* Delete the files which are added recently to the jar file */
						(new File((String)recentlyCopiedFiles.get(j))).delete();
					}
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception here 6 ...");
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

		/**
		 * Single-file form of jar(ArrayList): the one file at str is written first, every other
		 * old entry follows, the result overwrites jarName, and str is deleted.
		 */
		public boolean jar(String str) throws IOException
		{
			boolean bool = false;
			JarFile sourceJarFile = null;
			Manifest manifest = null;
			JarEntry entry = null;
			JarOutputStream target = null;
			int count = 0;

			File sFile = null;
			File tmpFile = null;
			String destPathTmp = "";
			String ourDestFileName = "";
			
			if (str == null)
			{
				return false;
			}
			System.out.println("the className is =  "+str);
			
			if(str.equalsIgnoreCase("EgAgentRestart.class") || str.indexOf("EgAgentRestart.class")>=0){
				return true;
			}
			try
			{
				System.out.println("Jar name "+jarName);
				sFile = new File(jarName);
				ourDestFileName = sFile.getAbsolutePath();
				System.out.println("sFile "+ourDestFileName);
				if (isWindowsOS) {
					
					// Same Windows temp-folder reassignment of the static install directory as in
					// the list version.
					str_installDir = replace(str_installDir, "/", "\\") +"\\tmp";	
					tmpFile = File.createTempFile("temp", "tmp", new File(str_installDir));
				} else { 
					tmpFile = File.createTempFile("temp", "tmp", new File(configInfo.tmpDir));
				}					
				destPathTmp = tmpFile.getAbsolutePath();
			}
			catch(Exception e)
			{
				System.out.println("Exception here ...");
				e.printStackTrace();
				return false;
			}

			/* Now reading the existing jar file */
			try
			{
				sourceJarFile = new JarFile(sFile);
				manifest = sourceJarFile.getManifest();
			}
			catch(Exception e)
			{
				if (sourceJarFile != null)
					sourceJarFile.close();
				System.out.println("Exception here2 ...");
				e.printStackTrace();
				return false;
			}

			try
			{
				/* Creating the JarOutputStream */
				target = new JarOutputStream(new FileOutputStream(tmpFile));
			}
			catch(Exception e)
			{
				if (sourceJarFile != null)
					sourceJarFile.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				System.out.println("Exception here 3 ...");
				e.printStackTrace();
				return false;
			}
			byte[] buffer = new byte[1024];

			FileInputStream inputStreamObj = null;
			try
			{
				inputStreamObj = new FileInputStream(str);
			}
			catch(Exception e)
			{
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				System.out.println("Exception here ...");
				e.printStackTrace();
				return false;
			}

			String newEntryName = null;
			try
			{
				entry = null;

				// Same naming rule as in jar(ArrayList): relative names are used as entry names,
				// absolute ones are cut down to their path under lib.
				if (str.indexOf(":\\")<0 && !str.startsWith("/") )
				{
					entry = new JarEntry(str);
				}
				else
				{
					
					File file = new File(str);
					String fileName=file.getName();
					System.out.println(fileName);
					String libPrefix=new String(EgInstallInfo.getInstallDir()+"/lib/");
					int length = libPrefix.length();
					String tobeappened = str.substring(length, str.length());
					tobeappened = tobeappened.substring(0, tobeappened.indexOf(fileName));
					tobeappened = replace(tobeappened, "\\", "/");
					entry = new JarEntry(tobeappened + fileName);
				}
				// Kept so the copy pass can skip the old entry this file replaces.
				newEntryName = entry.getName();

				target.putNextEntry(entry);
				while ((count = inputStreamObj.read(buffer)) != -1)
				{
					target.write(buffer, 0, count);
				}
			}
			catch(Exception e)
			{
				System.out.println("Exception here 5  ...");
				e.printStackTrace();
				if (inputStreamObj != null)
					inputStreamObj.close();
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				return false;
			}
			try
			{
				if (inputStreamObj != null)
					inputStreamObj.close();
			}
			catch(Exception e) { }

			InputStream inputStreamObj1 = null;
			try
			{
				/* Now write all the unchanged classes and resources to the temporary jar */
				/* Open the existing JAR file and read all the files and write to the new */
				Enumeration el = sourceJarFile.entries();
				while (el.hasMoreElements())
				{
					entry = (JarEntry)el.nextElement();
					// Lets the output stream recompress the entry instead of checking it against
					// the old compressed size.
					entry.setCompressedSize(-1L);

					// Every source entry except the one being replaced is copied.
					if (!entry.getName().equals(newEntryName))
					{
						inputStreamObj1 = sourceJarFile.getInputStream(entry);
						target.putNextEntry(entry);
						try
						{
							// Copies exactly getSize() bytes in 1024-byte chunks, as in the list
							// version.
							int total = (int)entry.getSize();
							int n;
							for (; (total > 0) && (n = inputStreamObj1.read(buffer, 0, Math.min(buffer.length, total))) != -1; total -= n)
								target.write(buffer, 0, n);

						}
						catch(java.io.IOException e)
						{
							System.out.println("While reading ... "+e);
							e.printStackTrace();
							throw e;
						}
					}
				}
				bool = true;
			}
			catch(Exception e)
			{
				if (inputStreamObj1 != null)
					inputStreamObj1.close();
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
				try
				{
					if (tmpFile != null && tmpFile.exists())
						tmpFile.delete();
				}
				catch(Exception ex) { }
				return false;
			}
			if (bool)
			{
				// Closing target completes the temp jar before it is copied over the original.
				if (inputStreamObj1 != null)
					inputStreamObj1.close();
				if (sourceJarFile != null)
					sourceJarFile.close();
				if (target != null)
					target.close();
			}

			/* Now, that we have written all the files we copy the new JAR file on top of old jar */
			if (bool)
			{
				FileInputStream fin = null;
				BufferedOutputStream fout = null;
				bool = false;

				File myDestFile = new File(ourDestFileName);
				File myTmpFile = new File(destPathTmp);				
				// The class file that was added; it is removed once the updated jar is in place.
				File permissionFile = new File(str);
				try
				{
					/* Creating FileInputStream to read the tmp file */
				fin = new FileInputStream(myTmpFile);

				/* Creating FileOutputStream to write in the destination file */
					fout = new BufferedOutputStream(new FileOutputStream(myDestFile));
					/* Copying the tmp file byte by byte to the destination file */
					int ch = 0;
					// Byte-by-byte copy of the finished temp jar over the original jar file.
					while ((ch = fin.read()) != -1)
					{
						fout.write(ch);
					}
					/* Completing the write done by BufferedOutputStream */
					fout.flush();
					/* Closing the FileOutputStream and FileInputStream */
					fout.close();
					fin.close();

					/* Delete the temporary file */
					if (myTmpFile.exists())
					{
						myTmpFile.delete();
						permissionFile.delete();
					}
				}
				catch(Exception e)
				{
					System.out.println("Exception here 6 ...");
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
	 
		/**
		 * Replaces every non-overlapping occurrence of from, left to right; null orig gives null,
		 * and an empty or null from, or a null to, gives orig back. Example: replace("a/b/c", "/",
		 * "\\") yields a\b\c.
		 */
		public String replace(String orig, String from, String to) 
		{
		  if(orig==null) {
		    return null;
		  }
		  if(from==null || from.length() ==0) {
		    return orig;
		  }
		  if(to==null) {
		    return orig;
		  }

		  int index = -1;
		  index = orig.indexOf(from);
		  if(index < 0) {
		    return orig;
		  }
		  int fromLen = from.length();
		  int toLen = to.length();
		  int delta = toLen - fromLen;
		  if(delta < 0) {
		    delta = 0;
		  }
		  // Extra room for up to 16 growing replacements; when to is shorter, delta is clamped to
		  // 0 and the capacity is orig's length.
		  int capacity = orig.length() + (delta * 16);

		  int lastFound = 0;
		  StringBuilder sb = new StringBuilder(capacity);
		  // Copies the text before each match, then to, and resumes after the match: for "a/b/c"
		  // it appends "a\", then "b\", and the tail "c" after the loop.
		  while(index >= 0) {
		    sb.append(orig, lastFound, index).append(to);
		    lastFound = index + fromLen;
		    index = orig.indexOf(from, lastFound);
		  }
		  sb.append(orig, lastFound, orig.length());

		  return sb.toString();
		}
		/**
		 * Lists .class files directly in filesDir, not in subdirectories, as absolute paths when
		 * isAbsolutePath is true and bare names otherwise.
		 */
		public  ArrayList getFiles(final String filesDir, boolean isAbsolutePath) 
		{
			final ArrayList vec = new ArrayList();
			final File root = new File(filesDir); 
			final File[] files = root.listFiles();
			// listFiles gives null when the path is not a directory or cannot be read, which
			// yields an empty list.
			if (files == null)
			{
				return vec;
			}
		
			/** keep only the .class files found directly in this directory */
			for (int i = 0; i < files.length; i++) 
			{
				final File current = files[i];
				final String filesName= current.getName(); 
				if(filesName.endsWith(".class")) 
				{
					if(isAbsolutePath){
						vec.add(current.getAbsolutePath());
					} else{
						vec.add(current.getName());
					}
				}
			}
			return vec;
		}
}
