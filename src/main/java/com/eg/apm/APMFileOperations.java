/*
 * Wraps common file-system work (creating, deleting, copying and testing files and directories),
 * ZIP packing and unpacking, GZIP compression to and from byte arrays and files, end-of-line
 * rewriting and setting Unix execute permission. Almost every method catches its own exceptions,
 * logs them through AgentStartupLogger with the class-name prefix, and then returns normally with
 * null, false or nothing written. The only shared state is the list that populateFilesList fills
 * and zipDirectory reads, so zipDirectory clears it before each use. The text conversions call
 * readFileContentForEOLConverion first and then doEOLConversion, which rewrites the same file in
 * place.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.jtm.BTMConstants;
import com.egurkha.util.EgUtilities;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class APMFileOperations {

	/**
	 * Absolute paths of every regular file under the directory being zipped, gathered recursively
	 * by populateFilesList and consumed by zipDirectory; it lives on the instance and carries over
	 * between calls, so zipDirectory must clear it before populating.
	 */
	List<String> filesListInDir = new ArrayList<>();

	/**
	 * Chunk size for extractFile's copy loop and for the character reads in decompress(byte[]);
	 * the other copy loops use their own 1024-byte arrays.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Prefix for every log line from this class, built from the simple class name, e.g.
	 * "[APMFileOperations]".
	 */
	protected static final String loggerDispStr = "[" + APMFileOperations.class.getSimpleName() + "]";

	/**
	 * This is for creating folder/directory
	 */
	public void createDirectory(String dirPathToCreate) {
		// mkdir creates only the last path element, so for "a/b/c" with "a/b" missing nothing is
		// made; its boolean result is not read, and the debug line is written either way.
		try {
			File dir = new File(dirPathToCreate);

			// if the directory does not exist, create it
			if (!dir.exists()) {
				try {
					dir.mkdir();
					AgentStartupLogger.logger.debug("{} Directory created:  {} [ {} ] ", loggerDispStr,	dir.getName(), dirPathToCreate);

				} catch (SecurityException se) {
					AgentStartupLogger.logger.error("{} Exception while creating folder :{}  [{} ] {}", loggerDispStr,dir.getName(), dirPathToCreate, se);
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty when creating directory {}", loggerDispStr, e.getMessage());
		}
	}

	/**
	 * This is for deleting folder/directory
	 */
	public boolean deleteDirectory(String dirPathToDelete) {
		try {
			File dir = new File(dirPathToDelete);

			try {
				// if the directory exist, delete it
				if (dir.exists()) {
					// deleteDirectory from commons-io removes the directory recursively, including
					// everything inside it.
					FileUtils.deleteDirectory(dir);
				}
				// The result is judged by a second existence check rather than by an exception, so
				// a path that never existed also returns true.
				if (dir.exists()) {
					return false;
				}
				AgentStartupLogger.logger.debug("{} Directory deleted : {} [ {} ] ", loggerDispStr,dir.getName(), dirPathToDelete);
				return true;

			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to delete folder : {} [ {} ] {}", loggerDispStr,	dir.getName(), dirPathToDelete, e);
				return false;
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty {}", loggerDispStr, e.getMessage());
			return false;
		}
	}

	public void deleteDirectoryContents(String dirPathToDelete) {
		try {
			File dir = new File(dirPathToDelete);

			try {
				// if the directory exist, delete its contents
				if (dir.exists()) {
					// Removes everything inside the directory but leaves the directory itself in
					// place; a missing path is skipped silently.
					FileUtils.cleanDirectory(dir);
					AgentStartupLogger.logger.debug("{} Directory contents deleted : {} [ {} ] ", loggerDispStr,dir.getName(), dirPathToDelete);
				}

			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to delete folder : {} [ {} ] {}", loggerDispStr,	dir.getName(), dirPathToDelete, e);
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty {}", loggerDispStr, e.getMessage());
		}
	}
	
	
	

	/**
	 * This is for creating the file
	 */
	public void createFile(String filePath) {
		try {
			File file = new File(filePath);

			// if the file does not exist, create it
			if (!file.exists()) {
				try {
					// createNewFile throws IOException when the parent directory is missing; the
					// inner catch logs it and the method returns normally.
					file.createNewFile();
					AgentStartupLogger.logger.debug("{} Config File created: {} [ {} ] ", loggerDispStr,file.getName(), filePath);
				} catch (Exception se) {
					AgentStartupLogger.logger.error("{} Exception while creating file : {} [{}] {}", loggerDispStr,file.getName(), filePath, se);
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty .{}", loggerDispStr, e.getMessage());
		}
	}

	/**
	 * This is for deleting the file
	 */
	public void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
            try {
	            if (file.exists()) {
	                // The boolean from delete() is not read, so the debug line below follows
	                // whether or not anything was removed.
	                file.delete();
	            }
				AgentStartupLogger.logger.debug("{} File deleted :{} [ {} ] ", loggerDispStr, file.getName(), filePath);
            } catch (Exception e) {
				AgentStartupLogger.logger.error("{} Exception while deleting file : {}  [ {} ] {}", loggerDispStr,file.getName(), filePath, e);
            }
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty .{}", loggerDispStr, e);
		}
	}

	/**
	 * This is for checking whether the file exists
	 */
	public boolean isExists(String filePath) {
		try {
			File file = new File(filePath);
            try {
	            // Returns true only when the path exists, whether it is a file or a directory;
	            // every other outcome falls through to the final false.
	            if (file.exists()) {
	                return true;
	            }
            } catch (Exception e) {
				AgentStartupLogger.logger.error("{} Exception while checking file : {} [{}] {}", loggerDispStr,file.getName(), filePath, e);
            }
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} File name is empty . {} ", loggerDispStr, e);
		}
		return false;
	}

	/**
	 * This method copies the folder with its contents
	 *
	 */
	public void copyDirectory(File srcDir, File destDir) {
		try {
			// Copies recursively and creates destDir if needed; failures such as a missing srcDir
			// are only logged.
			FileUtils.copyDirectory(srcDir, destDir);
			AgentStartupLogger.logger.debug("{} Folder copied!! to - {}", loggerDispStr ,destDir);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in [copyDirectory] {}:",loggerDispStr, e);
		}
	}

	/**
	 * This method copies the file
	 *
	 */
	public void copyFile(File srcFile, File destFile) {
		try {
			FileUtils.copyFile(srcFile, destFile);
			AgentStartupLogger.logger.debug("{} File copied!! to - {}",loggerDispStr ,destFile);
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in [copyFile] :{}  {}",loggerDispStr, destFile, e);
		}
	}

	/**
	 * This method will zip the given folder or directory
	 *
	 * @param dirToZip
	 *            - The folder or directory needs to be zipped
	 * @param zipPath
	 *            - The zip output file path with zip name eg. "C:/eGurkha/temp/somefolder/zippedfile.zip"
	 */
	public void zipDirectory(File dirToZip, String zipPath) {
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		try {
			// Must run before populateFilesList, because the list is an instance field and would
			// otherwise still hold paths from an earlier call.
			filesListInDir.clear();
			populateFilesList(dirToZip);

			// now zip files one by one
			// create ZipOutputStream to write to the zip file
			fos = new FileOutputStream(zipPath);
			zos = new ZipOutputStream(fos);

			// filesListInDir is an instance field; it is cleared above, so only the files gathered
			// by this call are packed.
			for (String filePath : filesListInDir) {
				AgentStartupLogger.logger.debug("{} Zipping  {} ", loggerDispStr, filePath);
				// for ZipEntry we need to keep only relative file path, so we used substring on absolute path
				ZipEntry ze = new ZipEntry(filePath.substring(dirToZip.getAbsolutePath().length() + 1, filePath.length()));
				zos.putNextEntry(ze);
				// read the file and write to ZipOutputStream
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(filePath);
	
					byte[] buffer = new byte[1024];
					int len;
					// Copies in 1024-byte chunks; a failure inside one file is logged and the loop
					// moves on to the next file.
					while ((len = fis.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
	
					// close the current zip entry
					zos.closeEntry();
				} catch (Exception e) {
					AgentStartupLogger.logger.error("{} Exception in [zipDirectory]:{} {}",loggerDispStr , zipPath, e);
				} finally {
					if (fis != null) {
						fis.close();
					}
				}
			}
			AgentStartupLogger.logger.info("{} APM files Zipped into ::  {}", loggerDispStr, zipPath);
		} catch (IOException ioe) {
			AgentStartupLogger.logger.error("{} Exception in [zipDirectory]:{} {}",loggerDispStr , zipPath, ioe);
		} finally {
			try {
				if (zos != null) {
					zos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close streams [zipDirectory]: {} {}", loggerDispStr , zipPath, e);
			}
		}

	}

	/**
	 * This method populates all the files in a directory to a List
	 */
	private void populateFilesList(File dir) {

		try {
			// listFiles returns null when dir is not a readable directory; the for-each then
			// throws, and the catch logs it without adding anything for that branch.
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					filesListInDir.add(file.getAbsolutePath());
				}
				else {
					// Anything that is not a regular file is treated as a directory and walked
					// recursively, so every file at any depth lands in the list, while empty
					// directories get no entry.
					populateFilesList(file);
				}
			}
		}catch (Exception e) {
			AgentStartupLogger.logger.error("{} unable to add files for Zipping operation {}", loggerDispStr,e);
		}
	}

	/**
	 * This method compresses the single file to zip format
	 *
	 * @param file
	 *            to be zipped
	 * @param zipFilePath
	 *            Output path of zipped file
	 */
	private void zipSingleFile(File file, String zipFilePath) {
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		try {

			fos = new FileOutputStream(zipFilePath);
			zos = new ZipOutputStream(fos);

			// The single entry is named after the file alone, with no directory part.
			ZipEntry ze = new ZipEntry(file.getName());
			zos.putNextEntry(ze);
			fis = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, len);
			}
			AgentStartupLogger.logger.debug("{}  {} is zipped to {}", loggerDispStr, file.getCanonicalPath(),
			        zipFilePath);
		} catch (IOException ioe) {
			AgentStartupLogger.logger.error("{} Exception in [zipSingleFile]: {} ", loggerDispStr , ioe);
		} finally {
			try {
				zos.closeEntry();
				zos.close();
				fis.close();
				fos.close();
			} catch (IOException e) {
				AgentStartupLogger.logger.error("{} Unable to close streams [zipSingleFile]: {}",loggerDispStr , e);
			}
		}

	}

	/**
	 * This method unzips the zipped file to destination directory
	 *
	 * @param zipfilePath
	 *            input zip file path
	 * @param destDir
	 *            zip file output folder eg. "C:/eGurkha/temp/somefolder"
	 * @throws IOException 
	 */
	public void unZip(String zipfilePath, String destDir) throws IOException
	 {
		ZipInputStream zipIn = null;
		try {
			File dir = new File(destDir);

			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The stream is opened only after the destination tree exists; mkdirs also creates any
			// missing parents.
			zipIn = new ZipInputStream(new FileInputStream(zipfilePath));
			ZipEntry entry = zipIn.getNextEntry();
			// iterates over entries in the zip file
			while (entry != null) {
				// Joins the destination and the entry name, e.g. destDir "/tmp/out" and entry
				// "conf/a.props" give "/tmp/out/conf/a.props".
				String filePath = destDir + File.separator + entry.getName();
				// skip entries that would resolve outside the destination directory
				if (!new File(filePath).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					AgentStartupLogger.logger.warn("{} Skipping zip entry outside destination: {}", loggerDispStr, entry.getName());
					zipIn.closeEntry();
					entry = zipIn.getNextEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					// Parent folders are created first because an archive may list a file before,
					// or without, its directory entry.
					new File(filePath).getParentFile().mkdirs();
					extractFile(zipIn, filePath);
				}
				else {
					File dir2 = new File(filePath);
					dir2.mkdir();
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in UnZip operation: {}", loggerDispStr ,e);
		} finally {
			if (zipIn != null) {
				zipIn.close();
			}
		}
	}

	/**
	 * This method extract a single file
	 */
	private void extractFile(ZipInputStream zipInputStream, String destFilePath) {
		BufferedOutputStream bos = null;
		try {
			// extractFile reads only up to the end of the current entry and closes just its own
			// output stream; unZip still owns zipIn and advances it to the next entry afterwards.
			bos = new BufferedOutputStream(new FileOutputStream(destFilePath));
			byte[] bytesIn = new byte[BUFFER_SIZE];
			int read = 0;
			// ZipInputStream.read returns -1 at the end of the current entry, not at the end of
			// the archive.
			while ((read = zipInputStream.read(bytesIn)) != -1) {
				bos.write(bytesIn, 0, read);
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in extractFile : {}",loggerDispStr , e);
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close stream in extractFile : {}",loggerDispStr , e);
			}
		}
	}

	/**
	 * GZip utility starts here
	 */
	public byte[] compress(String content) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = null;
		GZIPOutputStream gs = null;
		try {
			// The initial capacity is only a sizing hint; the buffer grows as needed.
			bos = new ByteArrayOutputStream(content.length());
			gs = new GZIPOutputStream(bos);
			// getBytes() uses the platform default charset, while decompress(byte[]) decodes as
			// UTF-8, so round trips match only when those two agree.
			gs.write(content.getBytes());
			// finish writes the GZIP trailer before toByteArray is read; without it the returned
			// bytes would be incomplete.
			gs.finish();
			bytes = bos.toByteArray();
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in GZip compress: {} ", loggerDispStr , e);
		} finally {
			try {
				if(gs!= null) {
					gs.close();
				}
				if(bos!= null) {
					bos.close();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.error("{} Unable to close stream  : {}", loggerDispStr, e);
			}
		}
		return bytes;
	}

	public byte[] readGzipFile(String file) {
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream zIn = null;
		try {

			zIn = new GZIPInputStream(new FileInputStream(file));
			byte buff[] = new byte[1024];
			// Reads until read returns -1, so a chunk that comes back with 0 bytes does not end
			// the loop early.
			int len = zIn.read(buff);
			while (len != -1) {
				baos.write(buff, 0, len);
				len = zIn.read(buff);
			}

			baos.flush();
			// On success the bytes are returned from here; the trailing return of bytes is reached
			// only after an exception and always yields null.
			return baos.toByteArray();
		} catch (Exception ex) {
			AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
		} finally {
			try {
				zIn.close();
			} catch (Exception ex) {
				AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
			}

		}
		return bytes;
	}

	public byte[] readFile(String file) {
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream zIn = null;
		try {
			// Same loop as readGzipFile but without decompression, returning the raw file bytes or
			// null on any failure.
			zIn = new FileInputStream(file);
			byte buff[] = new byte[1024];
			int len = zIn.read(buff);
			while (len != -1) {
				baos.write(buff, 0, len);
				len = zIn.read(buff);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (Exception ex) {
			AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
		} finally {
			try {
				zIn.close();
			} catch (Exception ex) {
				AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
			}

		}
		return bytes;
	}
	
	
	
	public byte[] readFile(File file) {
		byte[] bytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream zIn = null;
		try {
			// Overload taking a File; its behaviour matches readFile(String) step for step.
			zIn = new FileInputStream(file);
			byte buff[] = new byte[1024];
			int len = zIn.read(buff);
			while (len != -1) {
				baos.write(buff, 0, len);
				len = zIn.read(buff);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (Exception ex) {
			AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
		} finally {
			try {
				zIn.close();
			} catch (Exception ex) {
				AgentStartupLogger.logger.debug("Error while reading the data {}", ex);
			}

		}
		return bytes;
	}
	
	
	
	
	

	public String decompress(byte gzipdata[]) {
		StringBuilder content = null;
		ByteArrayInputStream bis = null;
		GZIPInputStream gs = null;
		BufferedReader br = null;
		String readLine = null;
		try {
			bis = new ByteArrayInputStream(gzipdata);
			gs = new GZIPInputStream(bis);
			// The decompressed stream is decoded as UTF-8.
			br = new BufferedReader(new InputStreamReader(gs, "UTF-8"));
			content = new StringBuilder();
			// The text is read as raw characters, so line endings are kept as they were.
			char[] chars = new char[BUFFER_SIZE];
			int n;
			// Reads in BUFFER_SIZE chunks of characters rather than lines, so the text comes back
			// exactly as stored.
			while ((n = br.read(chars)) != -1) {
				content.append(chars, 0, n);
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.error("{} Exception in GZip decompress: {}",loggerDispStr , e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (gs != null) {
					gs.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				AgentStartupLogger.logger.debug("Unable to close streams while  decompress {}", e);
			}
		}

		return content.toString();
	}

	void compress(String srcFilePath, String outPutzipFilePath) {

		byte[] buffer = new byte[1024];

		GZIPOutputStream gzos = null;
		FileInputStream in = null;
		try {

			// Streams srcFilePath into a new GZIP file at outPutzipFilePath; an existing output
			// file is overwritten.
			gzos = new GZIPOutputStream(new FileOutputStream(outPutzipFilePath));

			in = new FileInputStream(srcFilePath);

			int len;
			while ((len = in.read(buffer)) > 0) {
				gzos.write(buffer, 0, len);
			}

		} catch (IOException ex) {
			AgentStartupLogger.logger.error("{} Exception in GZip compress: {}", loggerDispStr, ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (gzos != null) {
					// finish writes the GZIP trailer before close; the input is closed first, and
					// closing it never depends on the output.
					gzos.finish();
					gzos.close();
				}
			} catch (IOException ex) {
				AgentStartupLogger.logger.debug("{} Unable to close streams while compress {}", loggerDispStr, ex);
			}

		}
	}

	void compress(String gzipFile, byte rawBytes[]) {

		byte[] buffer = new byte[1024];

		GZIPOutputStream gzos = null;
		FileOutputStream in = null;
		try {

			// The whole payload is compressed in memory first and only then written to the file in
			// a single write.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(rawBytes.length);
			gzos = new GZIPOutputStream(bos);
			gzos.write(rawBytes);
			gzos.finish();
			in = new FileOutputStream(gzipFile);
			// Writes the complete compressed bytes, already finished above, into gzipFile; the
			// stream named in is the output stream.
			in.write(bos.toByteArray());

		} catch (IOException ex) {
			AgentStartupLogger.logger.error("{} Exception in GZip compress : {} ", loggerDispStr, ex);
		} finally {
			try {

				if (in != null) {
					in.close();
				}
				if (gzos != null) {
					gzos.finish();
					gzos.close();
				}
			} catch (IOException ex) {
				AgentStartupLogger.logger.debug("Unable to close streams while compress {}", ex);
			}

		}
	}

	void decompress(final String gZipFile, String inputGzipFile) {
		byte[] buffer = new byte[1024];

		GZIPInputStream gZIPInputStream = null;
		FileOutputStream fos = null;
		try {
			 // Here the first parameter is the GZIP source and the second is the plain output
			 // path.
			 gZIPInputStream = new GZIPInputStream(new FileInputStream(gZipFile));
			fos = new FileOutputStream(inputGzipFile);
			int len;
			while ((len = gZIPInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}

		} catch (IOException e) {
			AgentStartupLogger.logger.error("{} Exception in GZip decompress: {}",loggerDispStr , e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (gZIPInputStream != null) {
					gZIPInputStream.close();
				}
			} catch (IOException ex) {
				AgentStartupLogger.logger.debug("Unable to close streams while decompress {} ", ex);
			}
		}
	}

	public void decompress(final byte[] gzipbytes, String outPutFile) {
		byte[] buffer = new byte[1024];

		GZIPInputStream gZIPInputStream = null;
		FileOutputStream fos = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(gzipbytes);
			gZIPInputStream = new GZIPInputStream(bis);
			fos = new FileOutputStream(outPutFile);
			int bytes_read;
			// The output file is created even when decompression fails partway, in which case it
			// holds whatever was written before the error.
			while ((bytes_read = gZIPInputStream.read(buffer)) > 0) {
				fos.write(buffer, 0, bytes_read);
			}

		} catch (IOException e) {
			AgentStartupLogger.logger.error("{}  Exception in GZip decompress: {}",loggerDispStr , e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (gZIPInputStream != null) {
					gZIPInputStream.close();
				}
			} catch (IOException ex) {
				AgentStartupLogger.logger.debug("Unable to close streams while decompress {} ", ex);
			}
		}
	}

	public String writeFile(String profileName, String dumpStr) {
		// Output goes under the install directory in agent/DumpData; unlike GZipAndWriteFile, this
		// method does not create that directory first.
		String dumpDir = EgInstallInfo.getInstallDir() + "/agent/DumpData/";
		FileOutputStream out = null;
		String file = null;
		try {
			String extn = ".gz";
			String time = String.valueOf(System.currentTimeMillis());
			String uniqueID = UUID.randomUUID().toString();
			String prefix = profileName + "_" + uniqueID + "_" + time;
			// For profile "p1" the name is "p1_" plus a random UUID, "_" and the current
			// milliseconds, ending in ".gz", e.g. "p1_<uuid>_1700000000000.gz".
			file = dumpDir + BTMConstants.fileSeperator + prefix + extn;
		
			File dumpfile = new File(file);
			// createNewFile fails with IOException when DumpData is missing; that is caught below
			// and the computed path is still returned.
			if (!dumpfile.exists())
				dumpfile.createNewFile();
		
			out = new FileOutputStream(dumpfile);
			// Writes the string's bytes in the platform default charset as-is, with no GZIP step
			// despite the extension.
			out.write(dumpStr.getBytes());
			out.flush();
			out.close();

			AgentStartupLogger.logger.debug(" File write done successfully");
		} catch (IOException ex) {
			AgentStartupLogger.logger.debug("Error while write the data {} ", ex);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				AgentStartupLogger.logger.debug("Error while write the data {} ", ex);
			}

		}
		return file;
	}

	public String GZipAndWriteFile(String profileName, String dumpStr) {
		String dumpDir = EgInstallInfo.getInstallDir() + "/agent/DumpData/";
		String file = null;
		try {
			String extn = ".gz";
			String time = String.valueOf(System.currentTimeMillis());
			String uniqueID = UUID.randomUUID().toString();
			String prefix = profileName + "_" + uniqueID + "_" + time;
			// The directory is created before the path is built, but with mkdir, so it appears
			// only if its parent already exists.
			createDirectory(dumpDir);
			// The extension is appended twice, so the name ends in ".gz.gz", e.g.
			// "p1_<uuid>_<millis>.gz.gz".
			file = dumpDir + BTMConstants.fileSeperator + prefix + extn +".gz";
			// compress(String, byte[]) logs its own failures, so this method returns the path even
			// if nothing was written.
			compress(file,dumpStr.getBytes());
			AgentStartupLogger.logger.debug(" File write done successfully");
		} catch (Exception ex) {
			AgentStartupLogger.logger.debug("Error while write the data {} ", ex);
		}
		return file;
	}

	
	/**
	 * This method will convert the DOS format of a file to UNIX format.
	 * <br>DOS: \r\n and UNIX \n
	 */
	public void dos2unix(String filePath) {
		try {
			// The result of the conversion is not used here, so the debug line is written even
			// when the file was missing or empty.
			if(textLineEOLConversion(filePath, "\n")){
			}
			AgentStartupLogger.logger.debug("{} Dos2Unix conversion done to {}", loggerDispStr, filePath);
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("{} {} - Unable to do doc2unix. {}", loggerDispStr, filePath, e.getMessage());
		}
	}
	
	/**
	 * This method will convert the UNIX format of a file to DOS format.
	 * <br> UNIX \n and DOS: \r\n
	 */
	public void unix2dos(String filePath) {
		try {
			// Logs success only when textLineEOLConversion returns true.
			if(textLineEOLConversion(filePath, "\r\n")){
				AgentStartupLogger.logger.debug("{} Unix2Doc conversion done to {}", loggerDispStr, filePath);
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("{} {} - Unable to do unix2doc. {}", loggerDispStr, filePath, e.getMessage());
		}
	}
	
	
	/**
	 * On non-Windows platforms, sets executable permission (chmod 755) to the given file.
	 */
	public void setExecutionPermissionForShFile(String filePath) {
		try {
			if(!EgInstallInfo.isWindows){
				// Output lines from the command are the only signal read; exceptions from running
				// it land in the warning below.
				ArrayList out = EgUtilities.createInstance().getCommandOutputLines("chmod 755 " +filePath);
				// An empty output list counts as success; a null or non-empty list is logged as a
				// warning together with the lines.
				if(out!=null && out.size() == 0){
					AgentStartupLogger.logger.debug("{} chmod 755 Execution permission added to {}", loggerDispStr, filePath);
				}else{
					AgentStartupLogger.logger.warn("{} Problem occuured while adding chmod 755 execution permission to {}, CommandOutputLines : {} ", loggerDispStr, filePath, out);
				}
			}
		} catch (Exception e) {
			AgentStartupLogger.logger.warn("{} {} - Unable to do chmod 755 execution permission setting. EgInstallInfo.isWindows - {} . {}", loggerDispStr, filePath, EgInstallInfo.isWindows, e.getMessage());
		}
	}
	
	
	private boolean textLineEOLConversion(String filePath, String eol) {
		
		// A missing file returns false before anything is read, so no empty file is created.
		if(!new File(filePath).exists()){
			AgentStartupLogger.logger.warn("{} {} - File not found ", loggerDispStr, filePath);
			return false;
		}
		ArrayList strList = null;
		
		/**Reading the file content in to the list */
		strList = readFileContentForEOLConverion(filePath);
		// A file with zero lines also returns false, so it is never rewritten.
		if (strList != null && strList.size() > 0){
			return doEOLConversion(filePath, strList, eol);
		}else
			return false;
	}
	
	/***
	 * This method will do the real EOL conversion.  We will write the lines in the same file, each followed by the given EOL.
	 * <br> UNIX \n and DOS: \r\n
	 */
	private boolean doEOLConversion(String filePath, ArrayList strList, String eol){
		
		// The remaining steps assume strList holds at least one line, which textLineEOLConversion
		// checks before calling here.
		if (strList == null && strList.size() <= 0){
			return false;
		}
		PrintWriter writer = null;
		try {
			// The file is truncated and rewritten as UTF-8, while it was read with the platform
			// default charset, so non-ASCII text survives only when the two match.
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath, false), "UTF-8"));
					
			// Every line, including the last one, gets eol appended, e.g. "a\r\nb" read as
			// ["a","b"] and written with "\n" becomes "a\nb\n".
			for ( int i = 0; i < strList.size(); i++) {
				writer.write(strList.get(i)+ eol);
			}
		}catch (UnsupportedEncodingException e) {
			AgentStartupLogger.logger.warn("{} {} Unable to close stream. {}", loggerDispStr, filePath, e.getMessage());
		}catch (FileNotFoundException e) {
			AgentStartupLogger.logger.warn("{} {} File not found. {}", loggerDispStr, filePath, e.getMessage());
		}catch (Exception e) {
			AgentStartupLogger.logger.warn("{} {} Unable to do EOL converion. {}", loggerDispStr, filePath, e.getMessage());
		}finally {
			if (writer != null) {
				writer.close();
			}
		}
		// Returns true whenever writing was attempted; exceptions caught above are logged, not
		// reported in the result.
		return true;
	}
	
	/***
	 * A generic where we will read each line and add them to a list.
	 */
	private ArrayList readFileContentForEOLConverion(String filePath) {
		
		String thisLine = "";
		BufferedReader br = null;
		ArrayList strList = new ArrayList();
		
		try {
			// FileReader decodes with the platform default charset.
			br = new BufferedReader(new FileReader(new File(filePath)));
		} catch (IOException e) {
			AgentStartupLogger.logger.warn("{} {} Cannot open file {}", loggerDispStr, filePath, e.getMessage());
		}
		
		try {
			// readLine strips "\n", "\r\n" and a lone "\r", so the list holds bare lines ready for
			// doEOLConversion to add the chosen ending.
			while ((thisLine = br.readLine()) != null) {
				strList.add(thisLine);
			}
		} catch (IOException e) {
			AgentStartupLogger.logger.warn("{} {} Unable to read a file. {}", loggerDispStr, filePath,e.getMessage());
		}finally{
			 try {
				br.close();
			}catch(IOException e) {
				AgentStartupLogger.logger.warn("{} {} Unable to close stream. {}", loggerDispStr, filePath, e.getMessage());
			}
		}
		return strList;
	}
	
	
	/**
	 * Runs a fixed sequence against hard-coded Windows paths: remove the old copy and zip, copy
	 * the source folder, copy one config file into it, then zip the result.
	 */
	public static void main(String[] args) throws IOException {

		APMFileOperations fileOperationsMain = new APMFileOperations();

		File sourceFolder = new File("C:/eGurkha/agent/APM props");
		File destinationFolder = new File("C:/eGurkha/lib/btm/APM props");

		fileOperationsMain.deleteDirectory("C:/eGurkha/lib/btm/APM props");
		fileOperationsMain.deleteFile("C:/eGurkha/lib/btm/SampleTomcat_1_9090/APM.zip");
		fileOperationsMain.copyDirectory(sourceFolder, destinationFolder);

		File sourceFile = new File("C:/eGurkha/lib/btm/SampleTomcat_1_9090/config.props");
		File destFile = new File("C:/eGurkha/lib/btm/APM props/config.props");
		fileOperationsMain.copyFile(sourceFile, destFile);

		File folderToZip = new File("C:/eGurkha/lib/btm/APM props");
		String zipOutPutPath = "C:/eGurkha/lib/btm/SampleTomcat_1_9090/APM.zip";

		fileOperationsMain.zipDirectory(folderToZip, zipOutPutPath);

	}

}
