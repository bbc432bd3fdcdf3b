/*
 * Is the preferences node shared by the program; Session stores the user ID here.
 */
package settings;

import java.util.prefs.Preferences;

public final class Settings {
	public static final Preferences prefs= Preferences.userRoot().node("translate");
}
