package unnamed;

public class AzrRecvrySrvTest {
}
