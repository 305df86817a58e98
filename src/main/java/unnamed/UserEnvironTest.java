package unnamed;

public class UserEnvironTest {
}
