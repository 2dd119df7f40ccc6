package schoolserver;

public class DescriptiveExams implements Area {
    public void register(SchoolServer s) { }
}
