package kd.bos.entity;

/**
 * Stand-in for the host's entity type of a bill: only its name is kept.
 */
public class MainEntityType {

    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
