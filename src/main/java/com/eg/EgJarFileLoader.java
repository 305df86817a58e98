package com.eg;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Adds the jars of the install's lib directory (<install>/lib for type "agent") to the system
 * class loader at run time, through its addURL method, so that classes of jars put there after the
 * agent was installed can be loaded. Jars already on the class path are skipped. Where the system
 * class loader is not a URLClassLoader (Java 9 and later), nothing can be added this way: the
 * jars must then be on the class path the agent is started with, and a message says so.
 */
public class EgJarFileLoader
{
	private ArrayList existingList = new ArrayList();

	public EgJarFileLoader(String type)
	{
		String jarFilesPath = "";
		if (type != null && type.equals("agent"))
			jarFilesPath = EgInstallInfo.getInstallDir() + "/lib";
		if (jarFilesPath.length() == 0)
			return;
		existingList = getCurrentFilesInClassPath();
		ClassLoader sysLoader = ClassLoader.getSystemClassLoader();
		if (!(sysLoader instanceof URLClassLoader)) {
			System.out.println("[EgJarFileLoader] The system class loader can't take jars at run time; the jars of " + jarFilesPath + " are used only when they are on the class path");
			return;
		}
		File[] jarFiles = new File(jarFilesPath).listFiles();
		if (jarFiles == null || jarFiles.length == 0) {
			System.out.println("There no files in the directory " + jarFilesPath);
			return;
		}
		for (int i = 0; i < jarFiles.length; i++) {
			if (jarFiles[i].isFile() && jarFiles[i].getName().toLowerCase().endsWith(".jar"))
				addFileToClasspath((URLClassLoader) sysLoader, jarFiles[i]);
		}
	}

	private void addFileToClasspath(URLClassLoader sysLoader, File jar)
	{
		String path = jar.getAbsolutePath();
		if (existingList.contains(path))
			return;
		try {
			URL url = jar.toURI().toURL();
			Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] {URL.class});
			method.setAccessible(true);
			method.invoke(sysLoader, new Object[] {url});
			existingList.add(path);
			System.out.println("[EgJarFileLoader] " + path + " is included in the classpath");
		} catch (Exception e) {
			System.err.println("Error, could not add URL " + path + " to system classloader : " + e);
		}
	}

	private ArrayList getCurrentFilesInClassPath()
	{
		ArrayList files = new ArrayList();
		String cp = System.getProperty("java.class.path");
		if (cp == null)
			return files;
		StringTokenizer st = new StringTokenizer(cp, File.pathSeparator);
		while (st.hasMoreTokens())
			files.add(new File(st.nextToken()).getAbsolutePath());
		return files;
	}
}
