package schoolserver;

public class McqExams implements Area {
    public void register(SchoolServer s) { }
}
