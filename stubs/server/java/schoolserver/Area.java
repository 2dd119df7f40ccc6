package schoolserver;

/** A group of the school server's endpoints (stand-in); registers its routes on the server. */
public interface Area {
    void register(SchoolServer s);
}
