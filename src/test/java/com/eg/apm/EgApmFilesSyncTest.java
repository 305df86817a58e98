package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;

/** EgApmFilesSync, the one-thread-at-a-time hand-out of the agent's APM ini files. */
public class EgApmFilesSyncTest {

	/** A second thread asking for a file held for a second still waits, and gets it once it is released. */
	@Test
	void aFileHeldForASecondIsNotTakenOver(@TempDir Path dir) throws Exception {
		String file = dir.resolve("apm.ini").toString();
		IniFile held = EgApmFilesSync.getInstance(file);
		CompletableFuture<IniFile> other = CompletableFuture.supplyAsync(() -> {
			IniFile ini = EgApmFilesSync.getInstance(file);
			EgApmFilesSync.releaseInstance(ini);
			return ini;
		});
		Thread.sleep(1000);
		boolean takenOver = other.isDone();
		EgApmFilesSync.releaseInstance(held);
		assertNotNull(other.get(10, TimeUnit.SECONDS));
		assertFalse(takenOver, "the file was taken over while still held");
	}
}
