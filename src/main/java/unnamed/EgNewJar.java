/*
 * Unpacks the entries of a jar into a target directory and prints whether extraction reached the
 * end. main picks the directory and then calls extractAllFiles. For each entry, extractAllFiles
 * rewrites the name with recreateFileName and checks that its canonical path stays inside the
 * target. createDirIfNeeded then makes the parent folders and filters out directory entries before
 * the bytes are copied.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Extracts all entries of a jar file into a directory. If no directory is given, or the given
 * one does not exist, the entries go to the 'lib' directory of the installation.
 */


public class EgNewJar 
{
	
	/**
	 * Set once by main from os.name. createDirIfNeeded reads it to turn backslashes into '/'
	 * before looking for the parent directory.
	 */
	private static boolean isWindows = false;
	private static String fileSeparator = System.getProperty("file.separator");


	public static void main(String[] args)
	{
		if (args.length < 1)
		{
			System.err.println("Usage: EgNewJar <JarFileName> <dirToExtractTo>");
			System.exit(-1);
		}
		
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) 
			isWindows = true;

		String dirToExtractTo = "";
		if(args.length > 1)
			dirToExtractTo = args[1];
		else
			dirToExtractTo = EgInstallInfo.getInstallDir() + fileSeparator + "lib";
		
		File file = new File(dirToExtractTo);
		// A missing directory is not created. The installation's lib directory is used instead,
		// even when the user supplied a path.
		if(!file.exists())
		{
			dirToExtractTo = EgInstallInfo.getInstallDir() + fileSeparator + "lib";
		}

		System.out.println(extractAllFiles(args[0], dirToExtractTo));
	}

	/**
	 * Splits only on backslashes, so a name like 'a\b\c.txt' becomes 'a/b/c.txt' on Unix, while
	 * '/'-separated jar names pass through unchanged. A name made only of backslashes, or an empty
	 * one, makes the first nextToken throw NoSuchElementException.
	 */
	private static String recreateFileName(String entryString)
	{
		StringTokenizer st = new StringTokenizer(entryString, "\\");
		StringBuffer buf = new StringBuffer();
		buf.append(st.nextToken());
		while(st.hasMoreTokens())
		{
			buf.append(fileSeparator);
			buf.append(st.nextToken());
		}
		return buf.toString();
	}

	/*
	Creates the parent directory of the given file path if it does not exist yet.
	Returns false for paths ending with '/' (directory entries), so no file is written for them.
	*/
	
	private static boolean createDirIfNeeded(String entryString)
	{
		if (isWindows)
			entryString = replace(entryString,"\\", "/");
		String tempEntry = entryString;
		if (entryString.endsWith("/"))
			return false;
		else
		{
			// Cuts at the last '/', so 'out/a/b.txt' yields 'out/a'. mkdirs creates every missing
			// level, and a false result makes the caller skip the entry.
			entryString = entryString.substring(0, entryString.lastIndexOf("/"));
			File dirFile = new File(entryString);
			if (!dirFile.exists())
				return dirFile.mkdirs();
			else
				return true;
		}
	}


	public static String replace(String string, String target, String replaceWith) {
		if (string == null || target == null || target.length() == 0
				|| replaceWith == null) {
			return string;
		}
		int i = 0;
		int j = string.indexOf(target, i);
		if (j < 0) {
			return string;
		}
		int k = target.length();
		int l = replaceWith.length() - k;
		if (l < 0) {
			l = 0;
		}
		// Pre-sizes the builder for up to 16 matches of a longer replacement. When the replacement
		// is not longer, l is 0 and the capacity equals the input length.
		int i1 = string.length() + 16 * l;
		StringBuilder stringbuilder = new StringBuilder(i1);
		for(; j >= 0; j = string.indexOf(target, i)) {
			stringbuilder.append(string, i, j).append(replaceWith);
			i = j + k;
		}
		stringbuilder.append(string, i, string.length());
		return stringbuilder.toString();
	}
	//Public static String to replace a pattern without StringBuffer and StringTokenizer Objects

	private static boolean extractAllFiles(String fileNm, String dirNm)
	{
		try 
		{
			JarEntry jarEntry;
			String baseDir = new File(dirNm).getCanonicalPath();
			if (!baseDir.endsWith(File.separator))
				baseDir = baseDir + File.separator;
			FileInputStream stream = new FileInputStream(fileNm);
			JarInputStream jarInStr = new JarInputStream(stream);
			while((jarEntry = jarInStr.getNextJarEntry()) != null)
			{
				fileNm = recreateFileName(jarEntry.getName());
				fileNm = dirNm + fileSeparator + fileNm;
				// Skips entries whose resolved path leaves the target directory, such as names
				// containing '..'. baseDir ends with a separator, so a sibling like 'lib2' does
				// not pass a prefix test for 'lib'.
				if (!new File(fileNm).getCanonicalPath().startsWith(baseDir))
					continue;
				boolean fileCreated = createDirIfNeeded(fileNm);
				if(!fileCreated)
					continue;
				File newFile = new File(fileNm);
				if (!newFile.exists())
					newFile.createNewFile();

				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newFile));
				int total = 0;
				byte data[] = new byte[1024];
				while ((total = jarInStr.read(data, 0, data.length)) != -1)
				{
					out.write(data, 0, total);
				}
				jarInStr.closeEntry();
				out.flush();
				out.close();
			}
			stream.close();
			jarInStr.close();
			return true;
		} 
		catch(FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
		}
		catch(IOException ioe) 
		{
			ioe.printStackTrace();
		}
		// Any I/O failure, including a missing jar, ends extraction early and reports false.
		// Entries already written stay on disk.
		return false;
	} //extractAllFiles()

}
