package unnamed;

public class SolidFireBase {
}
