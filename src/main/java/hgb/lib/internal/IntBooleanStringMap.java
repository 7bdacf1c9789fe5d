package hgb.lib.internal;

import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A map of string keys to values that are read as strings, integers or booleans, stored in an XML
 * file of the form {@code <root><entry key="…" value="…"/>…</root>}; the tag and attribute names
 * are given by the caller.
 */
public class IntBooleanStringMap {
	private final Map<String, String> entries = new TreeMap<>();

	/**
	 * This method replaces the entries by those of a file.
	 * @return 0 or -1 if the file could not be read.
	 */
	public synchronized int fromFile(String fileName, String rootTag, String entryTag, String keyAttribute,
			String valueAttribute){
		Element root = HGBaseXMLTools.readXML(fileName);
		if(root == null){
			return -1;
		}
		entries.clear();
		return ChildNodeIterator.run(new ChildNodeIterator(root, rootTag, null, null){
			@Override
			protected int handleEntry(Element entry, String rootTag, String name, String language){
				if(entry.getTagName().equals(entryTag) && entry.hasAttribute(keyAttribute)){
					entries.put(entry.getAttribute(keyAttribute), entry.getAttribute(valueAttribute));
				}
				return 0;
			}
		});
	}

	/**
	 * This method writes all entries into a file.
	 * @return 0 or -1 if the file could not be written.
	 */
	public synchronized int toFile(String fileName, String rootTag, String entryTag, String keyAttribute,
			String valueAttribute){
		Document doc = HGBaseXMLTools.createDocument();
		if(doc == null){
			return -1;
		}
		Element root = doc.createElement(rootTag);
		doc.appendChild(root);
		for(Map.Entry<String, String> e : entries.entrySet()){
			Element entry = doc.createElement(entryTag);
			entry.setAttribute(keyAttribute, e.getKey());
			entry.setAttribute(valueAttribute, e.getValue());
			root.appendChild(entry);
		}
		return HGBaseXMLTools.writeXML(doc, fileName);
	}

	public synchronized boolean existsKey(String key){
		return entries.containsKey(key);
	}

	public synchronized String[] getKeys(){
		return entries.keySet().toArray(new String[0]);
	}

	/**
	 * @return the value or null if the key is unknown.
	 */
	public synchronized String get(String key){
		return entries.get(key);
	}

	public synchronized String get(String key, String defaultValue){
		String value = entries.get(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * @return the integer value or {@link HGBaseTools#INVALID_INT} for a missing or bad value.
	 */
	public int getInt(String key){
		return HGBaseTools.toInt(get(key));
	}

	public int getInt(String key, int defaultValue){
		int value = getInt(key);
		return value == HGBaseTools.INVALID_INT ? defaultValue : value;
	}

	/**
	 * @return the boolean value, false for a missing value.
	 */
	public boolean getBoolean(String key){
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue){
		String value = get(key);
		return HGBaseTools.hasContent(value) ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	/**
	 * @return true if the key was present.
	 */
	public synchronized boolean remove(String key){
		return entries.remove(key) != null;
	}

	public synchronized void set(String key, String value){
		entries.put(key, value != null ? value : "");
	}

	public void set(String key, int value){
		set(key, String.valueOf(value));
	}

	public void set(String key, boolean value){
		set(key, String.valueOf(value));
	}
}
