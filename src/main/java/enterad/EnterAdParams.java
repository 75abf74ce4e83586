/*
 * Carries the splash ad's group name and a mutable executed flag that can be set after creation.
 */
package enterad;

/** How the start-up (splash) ad last ran: its placement and whether it was carried out. */
public final class EnterAdParams {
    public final String groupName;
    public boolean executed;

    public EnterAdParams(String groupName, boolean executed) {
        this.groupName = groupName;
        this.executed = executed;
    }
}
