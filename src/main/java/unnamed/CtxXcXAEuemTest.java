package unnamed;

public class CtxXcXAEuemTest {
}
