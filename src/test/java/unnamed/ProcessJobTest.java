package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * ProcessGeneric, as ProcessTest runs it on a Linux host with top, on fixed command output.
 */
public class ProcessJobTest {

	@Test
	void cpuIsReadFromTheCpuColumnOfTop() {
		ProcessGeneric generic = new ProcessGeneric("ssh", "process-job-test-host", 22, "user", "pass", "none", "none",
				false, false) {
			public ArrayList execCommand(String cmd) {
				if (cmd.startsWith("cat /proc/cpuinfo"))
					return new ArrayList(Arrays.asList("1"));
				if (cmd.startsWith("top"))
					return new ArrayList(Arrays.asList(
							"top - 10:00:00 up 1 day,  1 user,  load average: 0.50, 0.40, 0.30",
							"  PID USER      PR  NI    VIRT    RES    SHR S  %CPU  %MEM     TIME+ COMMAND",
							" 4242 alice     20   0 2000000 400000  20000 S  50.0  10.0   1:02.03 java"));
				// ps -e -w -o pid,pcpu,pmem,args
				return new ArrayList(Arrays.asList("  PID %CPU %MEM COMMAND",
						" 4242  0.5 10.0 /usr/bin/java -jar app.jar"));
			}
		};
		generic.initValues(1, null, null, new String[] {"*java*"});
		generic.setnumprocs(true);

		ArrayList result = generic.getActualResultsOnLinuxFromTop();

		// count#cpu#mem: top's %CPU (50.0), not its %MEM (10.0)
		assertEquals("1#50.0#10.0", result.get(0));
	}
}
