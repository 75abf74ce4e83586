/*
 * Uses every PermissionChecker default: openSettings returns false and app details open the system
 * screen.
 */
package permission;

public final class DefaultPermissionChecker extends PermissionChecker {
}
