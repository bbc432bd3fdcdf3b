/*
 * Re-reads servers.json from the working directory on every call.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ServerConfigLoader {
	public final JsonObject getConfig(String name) {
		try {
			// Returns null when the file cannot be read or the name is absent; malformed JSON or a
			// non-object value throws instead.
			return JsonParser.parseString(Files.readString(Path.of("servers.json"))).getAsJsonObject().getAsJsonObject(name);
		} catch (IOException e) {
			return null;
		}
	}
}
