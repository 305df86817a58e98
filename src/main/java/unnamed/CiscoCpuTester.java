/*
 * Adds no behaviour; its constructor passes every argument unchanged to the superclass.
 */
package unnamed;

public class CiscoCpuTester extends EgHelperContext {

    public CiscoCpuTester(ThreadGroup tGrp, String runName, EgMainAgent egMainObj, String testType, String className, Long nextRunTime) {
        super(tGrp, runName, egMainObj, testType, className, nextRunTime);

    }
}
