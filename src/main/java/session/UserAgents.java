/*
 * Builds a User-Agent value from a fixed prefix and the running JVM's java.version property.
 */
package session;

public final class UserAgents {
	public static final String get() {
		return "Translate/1.0 (Java ".concat(System.getProperty("java.version")).concat(")");
	}
}
