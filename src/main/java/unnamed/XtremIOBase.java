package unnamed;

public class XtremIOBase {
}
