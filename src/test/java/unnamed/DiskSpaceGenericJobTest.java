package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * DiskSpaceGeneric reading a Solaris "df -k" report in which df wraps a long device name onto a
 * line of its own.
 */
public class DiskSpaceGenericJobTest {

	@Test
	void aVolumeWhoseDeviceNameWrapsIsReported() {
		DiskSpaceGeneric solaris = new DiskSpaceGeneric("ssh", "127.0.0.1", 22, "monitor", "secret", null, null, false);
		ArrayList rows = solaris.getActualResultsOnSolaris(new ArrayList(Arrays.asList(
				"Filesystem            kbytes    used   avail capacity  Mounted on",
				"/dev/dsk/c0t0d0s0    4194304 1048576 3145728    25%    /",
				"rpool/export/home/a-long-dataset-name",
				"                     2097152  524288 1572864    25%    /export/home")));
		assertEquals(Arrays.asList("/#4096.0#1024.0#3072.0#25.0",
				"/export/home#2048.0#512.0#1536.0#25.0"), rows);
	}
}
