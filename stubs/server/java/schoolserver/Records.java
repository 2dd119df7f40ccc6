package schoolserver;

public class Records implements Area {
    public void register(SchoolServer s) { }
}
