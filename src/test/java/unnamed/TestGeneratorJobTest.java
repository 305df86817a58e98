package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.eg.IniFile;

/**
 * EgMainAgent.testGenerator reading the agents file as processAgentsFile leaves it ("mode, args ,
 * period"): the arguments a tester gets and its period.
 */
public class TestGeneratorJobTest {

	/** The agent after testGenerator read an agents file giving HttpTest on 127.0.0.1 args and period 60. */
	private static EgMainAgent generated(Path dir, String args) throws Exception {
		Path agents = dir.resolve("eg_agents.ini");
		Files.writeString(agents, "[127.0.0.1]\nHttpTest:127.0.0.1:80=-auto, " + args + " , 60\n");
		EgMainAgent agent = TesterUploadTest.agentPastLicence("0");
		agent.currentTestNames = new ArrayList();
		try {
			// a mode other than java or jre records the test without starting a tester
			agent.testGenerator(new IniFile(agents.toString()), new String[] {"127.0.0.1"}, new String[] {"HttpTest"},
					new String[] {"GenericTester"}, new String[] {"none"}, new ArrayList(), new String[] {"HttpTest"});
		} finally {
			EgMainAgent.me = null;
		}
		return agent;
	}

	@Test
	void argumentsWithACommaReachTheTesterWholeWithTheirPeriod(@TempDir Path dir) throws Exception {
		EgMainAgent agent = generated(dir, "-url home:http://127.0.0.1/a?x=1,2 -egMeasHost 127.0.0.1 -egMeasPeriod 60");
		assertArrayEquals(new String[] {"-url home:http://127.0.0.1/a?x=1,2 -egMeasHost 127.0.0.1 -egMeasPeriod 60"},
				(String[]) agent.argumentsForTest.get("HttpTest"));
		assertEquals(Integer.valueOf(60000), agent.measurePeriodForTest.get("HttpTest"));
	}

	@Test
	void passwordLineWithQuotedValuesAndADashValueLastIsDecryptedWhole(@TempDir Path dir) throws Exception {
		EgMainAgent agent = generated(dir, "-label \"a b\" -password " + com.eg.EgCrypt.encrypt("secret") + " -note \"c d\" -offset -3");
		assertArrayEquals(new String[] {"-label \"a b\" -password secret -note \"c d\" -offset -3"},
				(String[]) agent.argumentsForTest.get("HttpTest"));
	}
}
