/*
 * Walks a directory tree with the java.nio file-visitor API and returns five figures in a fixed
 * order: total size in bytes, file count, subdirectory count, modified-file count, and the
 * modified paths joined with "@#@". The visitor's callbacks add to AtomicLong counters and a
 * StringBuffer captured from the enclosing method. The list is built only after the walk
 * completes. If the walk throws, an empty list is returned, and DirTest checks for this.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

public class DirTestHelper {
	public ArrayList getDirectoryDetails(final String pDirPath, final boolean pIsRecursivePath, final long pLastSeenTime) throws IOException {
		Path wrkPath = Paths.get(pDirPath);
		final AtomicLong totalSize = new AtomicLong(0);
		final AtomicLong noOfFiles = new AtomicLong(0);
		final AtomicLong noOfFaildFiles = new AtomicLong(0);
		final AtomicLong noOfSubDirs = new AtomicLong(0);
		final AtomicLong noOfModifiedFiles = new AtomicLong(0);
		
		final StringBuffer modifiedFilesStr = new StringBuffer();
		final long lastSeenTime = pLastSeenTime;
		final boolean isRecursivePath = pIsRecursivePath;
		
		ArrayList listResults = new ArrayList();
		
		try {
			//first get sum
			int depth = 1; //2 for current dir and its sub-dirs
			// With a depth of 1, the walk visits only the directory's direct entries.
			// Subdirectories at that depth are passed to visitFile rather than preVisitDirectory.
			if(isRecursivePath) {
				depth = Integer.MAX_VALUE;
			}
			Files.walkFileTree(wrkPath, Collections.<FileVisitOption>emptySet(), depth, 
					new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					totalSize.addAndGet(attrs.size());
					if(!isRecursivePath) {
						if(attrs.isDirectory()) {
							noOfSubDirs.addAndGet(1);
						}
					}
					if(!attrs.isDirectory()) {
						noOfFiles.addAndGet(1);
						FileTime fileModifiedTime = attrs.lastModifiedTime();
						if(fileModifiedTime.toMillis() > lastSeenTime) {
							modifiedFilesStr.append(file.toString() + "@#@");
							noOfModifiedFiles.addAndGet(1);
						}
					}
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) {
					if(isRecursivePath) {
						noOfSubDirs.addAndGet(1);
					}
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult visitFileFailed(final Path file, final IOException exc) {
					System.out.println("[DirTestHelper] skipped: " + file + "; exception = " + exc);
					noOfFaildFiles.addAndGet(1);
					return FileVisitResult.CONTINUE;
				}
			}); //end walkFileTree api
			
			String modfiedFilesStrPatt = modifiedFilesStr.toString();
			// DirTest reads these entries by position: indices 0 to 3 as Long values and index 4
			// as the joined path string.
			listResults.add(new Long(totalSize.get()));
			listResults.add(new Long(noOfFiles.get()));
			listResults.add(new Long(noOfSubDirs.get()));
			listResults.add(new Long(noOfModifiedFiles.get()));
			listResults.add(modfiedFilesStrPatt);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return listResults;
	}
}
