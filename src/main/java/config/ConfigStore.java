/*
 * Holds the single shared, mutable list of entries, which Main fills at startup and each new
 * TransDialog copies into its list.
 */
package config;

import core.WordItem;

import java.util.ArrayList;
import java.util.List;

public final class ConfigStore {
	private static final ConfigStore instance= new ConfigStore();
	private final List<WordItem> items= new ArrayList<WordItem>();

	public static final ConfigStore getInstance() {
		return instance;
	}

	public final List<WordItem> getItems() {
		return items;
	}
}
