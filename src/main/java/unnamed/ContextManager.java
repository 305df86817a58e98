package unnamed;

public class ContextManager {
}
