package unnamed;

public class VmgCtxXcXAWemTestHelper {
}
