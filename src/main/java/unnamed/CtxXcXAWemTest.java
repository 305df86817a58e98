package unnamed;

public class CtxXcXAWemTest {
}
