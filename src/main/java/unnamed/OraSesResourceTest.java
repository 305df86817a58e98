package unnamed;

public class OraSesResourceTest {
}
