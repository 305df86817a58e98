/*
 * Adds every .jar file in the install's lib/Azure directory to the JVM's system class loader at
 * run time by calling URLClassLoader.addURL through reflection. The constructor first records the
 * loader's current file entries. loadLibraryFile then lists the directory and passes each jar to
 * addFileToClasspath, which skips paths already recorded and records each one it adds. Failures
 * are printed, not thrown.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public class EgAzureJarFileLoader {
	/**
	 * Parameters of the method to add an URL
	 */
	static Class urlClass, urlClassLoaderClass;
	/**
	 * The argument types used to look up addURL: a single URL class, resolved once into the static
	 * urlClass.
	 */
	private static final Class[] parameters = new Class[] { (urlClass == null) ? (urlClass = classForName("java.net.URL"))
			: urlClass };
	private ArrayList existingList = new ArrayList();
	private URLClassLoader sysLoader = null;
	private Class sysclass = null;

	/**
	 * Only the type 'Azure' sets a directory; any other value leaves the path empty, so listFiles
	 * returns null and only a message is printed. If the system loader is not a URLClassLoader,
	 * the cast throws, and the constructor prints an error and loads nothing.
	 */
	public EgAzureJarFileLoader(String type) {
		String jarFilesPath = "";
		if ((type != null) && (type.equals("Azure"))) {
			jarFilesPath = (new StringBuffer()).append(EgInstallInfo.getInstallDir()).append("/lib/Azure").toString();
		}
		try {
			sysLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			sysclass = (urlClassLoaderClass == null) ? (urlClassLoaderClass = classForName("java.net.URLClassLoader"))
					: urlClassLoaderClass;
			existingList = getCurrentFilesInClassPath();
			loadLibraryFile(jarFilesPath);

		} catch (Exception e) {
			System.err.println("Unable to load the library files in the classpath ...");
		}
	}

	private void loadLibraryFile(String jarFilesPath) {
		try {
			File jarFiles = new File(jarFilesPath);
			File jarFile[] = jarFiles.listFiles();
			if (jarFile != null && jarFile.length > 0) {
				for (int i = 0; i < jarFile.length; i++) {
					if (jarFile[i].isFile()) {
						String fileName = jarFile[i].getName();
						String absoluteJarFileName = jarFile[i].getAbsolutePath();
						if (fileName.toLowerCase().endsWith(".jar")) {
							addFileToClasspath(absoluteJarFileName);
						}
					}
				}
			} else {
				System.out.println((new StringBuffer()).append("There no files in the directory ").append(jarFilesPath)
						.toString());
			}
		} catch (Exception me) {
			System.err.println((new StringBuffer()).append("Exception in [EgJarFileLoader][getJarsAndZips] : ")
					.append(me.getMessage()).toString());
		}
	}

	public void addFileToClasspath(String filepath) {
		// The check compares exact path strings, so the same jar written a different way is not
		// recognized as present.
		if (existingList.contains(filepath)) {
			System.out.println((new StringBuffer()).append(" ").append(filepath)
					.append(" is already available in the system classpath").toString());
		} else {
			boolean status = false;
			URL uri = null;
			try {
				uri = (new File(filepath)).toURL();
				System.out.println((new StringBuffer()).append("url ->").append(uri).toString());
				// addURL is protected on URLClassLoader, so it is looked up as a declared method
				// and made accessible before being invoked on the system loader.
				Method method = sysclass.getDeclaredMethod("addURL", parameters);
				if (method != null) {
					method.setAccessible(true);
					method.invoke(sysLoader, new Object[] { uri });
					status = true;
				}
				if (status) {
					System.out.println((new StringBuffer()).append(" Azure jar file ==>").append(filepath)
							.append(" is successfully included in the classpath").toString());
					if (existingList.contains(filepath) != true)
						existingList.add(filepath);
				}
			} catch (Exception me) {
				System.err.println((new StringBuffer()).append("Error, could not add URL ").append(uri)
						.append(" to system classloader ").toString());
				return;
			}
			return;
		}
	}

	private ArrayList getCurrentFilesInClassPath() {
		ArrayList files = new ArrayList();
		String tmpfile = null;
		try {
			URL urls[] = sysLoader.getURLs();
			for (int i = 0; i < urls.length; i++) {
				tmpfile = urls[i].toString();
				// Keeps only file: URLs and drops their first six characters, so
				// 'file:/C:/lib/a.jar' is stored as 'C:/lib/a.jar'.
				if (tmpfile.startsWith("file:")) {
					files.add(tmpfile.substring(6));
				}
			}

		} catch (Exception e) {
			System.err.println("Cann't get Current System Classpath list");
		}
		return files;
	}

	public void printClasspathDetails() {
		ArrayList details = getCurrentFilesInClassPath();
		for (int i = 0; i < details.size(); i++) {
			System.out.println((new StringBuffer()).append(i).append(" : ").append(details.get(i)).toString());
		}
	}

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the method can be
	 * used in static field initializers.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
