package unnamed;

public class EgO9iASHttpServerTest {
}
