/*
 * Adds no behaviour; the constructor hands its parameter array unchanged to the parent.
 */
package unnamed;

public class UnityEvtLogsTest extends VNXeEvtLogsTest {
    public UnityEvtLogsTest(String[] TiaParms) {
        super(TiaParms);
    }
}
