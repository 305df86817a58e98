package com.egurkha.util;

import com.eg.IniFile;

/**
 * The .ini file reader and writer as the com.egurkha.util classes name it; it reads and writes
 * the same files, the same way, as com.eg.IniFile.
 */
public class IniFile2 extends IniFile {

	public IniFile2(String fileName) {
		super(fileName);
	}

	public IniFile2(String fileName, boolean create) {
		super(fileName, create);
	}
}
