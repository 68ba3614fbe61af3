/*
 * Wraps a TunnelProfile for list display, using the profile's name as the row text.
 */
package unnamed;

public class ProfileListItem {
    public final TunnelProfile profile;

    public ProfileListItem(TunnelProfile profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return profile.name;
    }
}
