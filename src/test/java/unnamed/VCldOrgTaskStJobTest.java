package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * vCldOrgTaskStTest_DD's sorting of the task detail lines it builds: eight fields joined by the
 * agent's field separator.
 */
public class VCldOrgTaskStJobTest {

	@Test
	void anErrorMessageWithACharacterOfTheSeparatorKeepsEachTaskOnItsLine(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		vCldOrgTaskStTest_DD dd = new vCldOrgTaskStTest_DD("vCldOrgTaskStTest");
		String sep = EgTest_DD.fieldSep;
		String first = String.join(sep, "deploy", "org1", "error", "admin", "-", "-", "-", "Disk full! Retry later");
		String second = String.join(sep, "undeploy", "org1", "success", "admin", "-", "-", "-", "-");
		Vector sorted = dd.sortTaskTime(new Vector(Arrays.asList(first, second)));
		assertEquals(Arrays.asList(first, second), sorted);
	}
}
