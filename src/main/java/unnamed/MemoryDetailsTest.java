/*
 * Reuses WinMemoryTest unchanged, passing the arguments straight to it.
 */
package unnamed;

public class MemoryDetailsTest extends WinMemoryTest {

    public MemoryDetailsTest(String[] args) {
        super(args);
    }
}
