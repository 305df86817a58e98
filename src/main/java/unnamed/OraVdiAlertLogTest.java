/*
 * Inherits all alert log monitoring from AlLogMonitorTest, adding only a constructor and main.
 */
package unnamed;

public class OraVdiAlertLogTest extends AlLogMonitorTest {

    public OraVdiAlertLogTest(String[] params) {
        super(params);

    }

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
