package fenlalin.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Writes collections and maps as one part of a network message. Elements are separated by ',',
 * a key from its value by ':', so neither may occur in the written values.
 */
public final class NetworkUtil {
	private static final String ELEMENT_SEPARATOR = ",";
	private static final String KEY_SEPARATOR = ":";

	private NetworkUtil() {
	}

	/**
	 * @return the elements as text, empty for an empty or null collection.
	 */
	public static <T> String fromCollection(Collection<T> collection, Function<T, String> writer) {
		StringJoiner text = new StringJoiner(ELEMENT_SEPARATOR);
		if (collection != null) {
			collection.forEach(element -> text.add(writer.apply(element)));
		}
		return text.toString();
	}

	/**
	 * Reads a text written by {@link #fromCollection}.
	 * @return a modifiable list of the elements, empty for an empty text.
	 */
	public static <T> Collection<T> toCollection(String text, Function<String, T> reader) {
		Collection<T> collection = new ArrayList<>();
		if (text != null && !text.isEmpty()) {
			for (String element : text.split(ELEMENT_SEPARATOR)) {
				collection.add(reader.apply(element));
			}
		}
		return collection;
	}

	/**
	 * @return the entries of the map as text, empty for an empty or null map.
	 */
	public static <K, V> String fromMap(Map<K, V> map, Function<K, String> keyWriter, Function<V, String> valueWriter) {
		StringJoiner text = new StringJoiner(ELEMENT_SEPARATOR);
		if (map != null) {
			map.forEach((key, value) -> text.add(keyWriter.apply(key) + KEY_SEPARATOR + valueWriter.apply(value)));
		}
		return text.toString();
	}

	/**
	 * Reads a text written by {@link #fromMap}.
	 * @return the map given by the factory, filled with the entries of the text.
	 */
	public static <K, V, M extends Map<K, V>> M toMap(String text, Supplier<M> factory, Function<String, K> keyReader,
			Function<String, V> valueReader) {
		M map = factory.get();
		if (text != null && !text.isEmpty()) {
			for (String entry : text.split(ELEMENT_SEPARATOR)) {
				String[] keyValue = entry.split(KEY_SEPARATOR, 2);
				map.put(keyReader.apply(keyValue[0]), valueReader.apply(keyValue.length > 1 ? keyValue[1] : ""));
			}
		}
		return map;
	}
}
