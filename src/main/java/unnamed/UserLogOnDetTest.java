package unnamed;

public class UserLogOnDetTest {
}
