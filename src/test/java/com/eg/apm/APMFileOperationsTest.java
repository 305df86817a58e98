package com.eg.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The zip and unzip round trip by which the agent builds a component's BTM folder (BTMBase).
 */
public class APMFileOperationsTest {

	@Test
	void zipAndUnzipKeepFilesInSubfolders() throws Exception {
		Path src = Files.createTempDirectory("apm-zip-src");
		Files.createDirectories(src.resolve("lib"));
		Files.write(src.resolve("lib/agent.properties"), "a=1".getBytes(StandardCharsets.UTF_8));
		Path out = Files.createTempDirectory("apm-zip-out");
		APMFileOperations operations = new APMFileOperations();
		String zip = out.resolve("btm.zip").toString();
		operations.zipDirectory(src.toFile(), zip);
		operations.unZip(zip, out.resolve("final").toString());
		assertEquals("a=1", new String(Files.readAllBytes(out.resolve("final/lib/agent.properties")), StandardCharsets.UTF_8));
	}
}
