package unnamed;

public class CtxXcXAUserTest {
}
