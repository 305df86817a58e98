package com.egurkha.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.io.input.BoundedInputStream;

/**
 * Reads the lines a log file got since a byte offset.
 *
 * The size of the file is taken when the reader is made (getFileSize); the lines between the
 * offset and that size are read, so the size is the offset to give next time and bytes written
 * meanwhile are read on that next run. An offset at or past the size reads nothing.
 */
public class LogFileReader
{
	private File file = null;
	private long offset = 0;
	private String encoding = null;
	private long fileSize = 0;
	private BufferedReader reader = null;
	private boolean opened = false;

	public LogFileReader(String fileName, long offset) throws java.io.FileNotFoundException
	{
		this(new File(fileName), offset, null);
	}

	public LogFileReader(File file, long offset) throws java.io.FileNotFoundException
	{
		this(file, offset, null);
	}

	/**
	 * encoding is the charset of the file, for example "UTF-8" or "UTF-16LE"; null, "" or "none"
	 * reads it in the platform charset.
	 */
	public LogFileReader(String fileName, long offset, String encoding) throws java.io.FileNotFoundException
	{
		this(new File(fileName), offset, encoding);
	}

	public LogFileReader(File file, long offset, String encoding) throws java.io.FileNotFoundException
	{
		if (file == null || !file.isFile())
			throw new java.io.FileNotFoundException(String.valueOf(file));
		this.file = file;
		this.offset = (offset < 0) ? 0 : offset;
		this.encoding = encoding;
		if (file != null && file.exists())
			this.fileSize = file.length();
	}

	/**
	 * Size of the file, in bytes, when this reader was made.
	 */
	public long getFileSize()
	{
		return fileSize;
	}

	private boolean open()
	{
		if (opened)
			return reader != null;
		opened = true;
		if (file == null || !file.exists() || !file.isFile())
			return false;
		try {
			InputStream in = new FileInputStream(file);
			long skipped = 0;
			while (skipped < offset) {
				long n = in.skip(offset - skipped);
				if (n <= 0)
					break;
				skipped += n;
			}
			long toRead = fileSize - offset;
			if (toRead < 0)
				toRead = 0;
			in = BoundedInputStream.builder().setInputStream(in).setMaxCount(toRead).get();
			if (encoding != null && encoding.length() > 0 && !encoding.equalsIgnoreCase("none"))
				reader = new BufferedReader(new InputStreamReader(in, encoding));
			else
				reader = new BufferedReader(new InputStreamReader(in));
			return true;
		} catch (Exception e) {
			System.out.println("[LogFileReader] Could not read " + file + " : " + e);
			reader = null;
			return false;
		}
	}

	/**
	 * The next line, or null at the end of the new part (or when the file can't be opened).
	 */
	public String readLine() throws IOException
	{
		if (!open())
			return null;
		try {
			String line = reader.readLine();
			if (line == null)
				close();
			return line;
		} catch (IOException e) {
			System.out.println("[LogFileReader] Error reading " + file + " : " + e);
			close();
			return null;
		}
	}

	/**
	 * All the lines not read yet; null when the file does not exist or can't be read.
	 */
	public ArrayList readAllLines() throws IOException
	{
		if (!open())
			return null;
		ArrayList lines = new ArrayList();
		String line = null;
		while ((line = readLine()) != null)
			lines.add(line);
		return lines;
	}

	private void close()
	{
		try {
			if (reader != null)
				reader.close();
		} catch (Exception e) {
		}
		reader = null;
	}
}
