package schoolserver;

public class Reports implements Area {
    public void register(SchoolServer s) { }
}
