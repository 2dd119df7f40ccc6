package schoolserver;

public class Inbox implements Area {
    public void register(SchoolServer s) { }
}
