package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.ProtectionDomain;

/**
 * Class loader that loads class files from the install directory
 * and falls back to the system class loader when a class file
 * is not found there.
 */
public class EgClassLoader extends ClassLoader {
	private String egInstallDir;

	public EgClassLoader(String dir) {
		super();

		// dir should end with '/'
		this.egInstallDir = dir;
	}

	/**
	 * The local install directory is tried before the system loader, so a class file there takes
	 * the place of the system copy of the same name.
	 */
	protected Class loadClass(String name, boolean resolve)
		throws ClassNotFoundException {

		Class klass = null;
		ProtectionDomain domain = null;

		byte[] data = loadClassData(name);

		if (data == null) {
			// didn't find class in the local directories
			// try with the system
			return findSystemClass(name);
		}

		klass = defineClass(name, data, 0, data.length);
		resolveClass(klass);

		return klass;
	}

	private byte[] loadClassData(String name) {
		// The class name is added to the directory as it stands, so a dotted package name is not
		// turned into subdirectories.
		File file = new File(egInstallDir + name + ".class");
		if (!file.exists()) {
			return null;
		}

		// The size is taken from the file length and cast to int.
		byte data[] = new byte[(int)file.length()];

		DataInputStream istr = null;
		try {
			istr = new DataInputStream(new FileInputStream(file));
			istr.readFully(data);
		} catch (IOException ex) {
			return null;
		} finally {
			try { if (istr != null) istr.close(); } catch (Exception e) {}
		}

		return data;
	}
}
