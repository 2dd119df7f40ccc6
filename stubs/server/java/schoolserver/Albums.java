package schoolserver;

public class Albums implements Area {
    public void register(SchoolServer s) { }
}
