/*
 * Immutable holder of one value, the exit ad's placement group name.
 */
package exitad;

/** How the exit ad last ran: its placement. */
public final class ExitAdParams {
    public final String groupName;

    public ExitAdParams(String groupName) {
        this.groupName = groupName;
    }
}
