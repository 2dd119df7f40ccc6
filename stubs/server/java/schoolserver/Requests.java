package schoolserver;

public class Requests implements Area {
    public void register(SchoolServer s) { }
}
