package hgb.lib.xml;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reading and writing of XML files and nodes.
 */
public final class HGBaseXMLTools {
	private static final String TAG_ENTRY = "entry";
	private static final String TAG_KEY = "key";
	private static final String TAG_VALUE = "value";

	private HGBaseXMLTools(){
	}

	/**
	 * @return a new empty document or null.
	 */
	public static Document createDocument(){
		try{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}catch(Exception e){
			HGBaseLog.logError("Could not create XML document: " + e.getMessage());
			return null;
		}
	}

	/**
	 * This method reads an XML file.
	 * @param fileName is the file, a leading slash names a resource of the classpath, a relative
	 * name is taken from the current directory.
	 * @return the root element or null if the file could not be read.
	 */
	public static Element readXML(String fileName){
		if(!HGBaseTools.hasContent(fileName)){
			return null;
		}
		InputStream in = HGBaseFileTools.openApplicationFileStream(fileName, new HGBaseXMLTools());
		if(in == null){
			return null;
		}
		try{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}catch(Exception e){
			HGBaseLog.logError("File '" + fileName + "' is no valid XML: " + e.getMessage());
			return null;
		}finally{
			HGBaseFileTools.closeStream(in);
		}
	}

	/**
	 * This method writes a document into a file.
	 * @param doc is the document.
	 * @param fileName is the file, a relative name is taken from the current directory.
	 * @return 0 or -1 if the file could not be written.
	 */
	public static int writeXML(Document doc, String fileName){
		OutputStream out = null;
		try{
			out = new FileOutputStream(HGBaseFileTools.getAbsolutePath(fileName));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return 0;
		}catch(Exception e){
			HGBaseLog.logError("File '" + fileName + "' could not be written: " + e.getMessage());
			return -1;
		}finally{
			HGBaseFileTools.closeStream(out);
		}
	}

	/**
	 * @return the first child element with the given tag or null.
	 */
	public static Element getChildElement(Node parent, String tag){
		for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child instanceof Element && ((Element)child).getTagName().equals(tag)){
				return (Element)child;
			}
		}
		return null;
	}

	/**
	 * @return the value of the attribute or null if the node has no such attribute.
	 */
	public static String getAttributeValue(Node node, String name){
		if(node instanceof Element && ((Element)node).hasAttribute(name)){
			return ((Element)node).getAttribute(name);
		}
		return null;
	}

	/**
	 * @return the integer value of the attribute or {@link HGBaseTools#INVALID_INT}.
	 */
	public static int getAttributeIntValue(Node node, String name){
		return HGBaseTools.toInt(getAttributeValue(node, name));
	}

	public static int getAttributeIntValue(Node node, String name, int defaultValue){
		int value = getAttributeIntValue(node, name);
		return value == HGBaseTools.INVALID_INT ? defaultValue : value;
	}

	public static boolean getAttributeBooleanValue(Node node, String name, boolean defaultValue){
		String value = getAttributeValue(node, name);
		return HGBaseTools.hasContent(value) ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	/**
	 * @return the text content of the node.
	 */
	public static String getNodeValue(Node node){
		return node.getTextContent();
	}

	public static void setNodeValue(Node node, String value){
		node.setTextContent(value);
	}

	/**
	 * Writes a collection as {@code <tag><elementTag>…</elementTag>…</tag>} below the parent.
	 * @param writer writes one element into its node.
	 */
	public static <T> void writeCollection(Document doc, Node parent, String tag, String elementTag,
			Collection<T> collection, BiConsumer<Node, T> writer){
		Element collectionNode = doc.createElement(tag);
		parent.appendChild(collectionNode);
		if(collection != null){
			for(T element : collection){
				Element elementNode = doc.createElement(elementTag);
				writer.accept(elementNode, element);
				collectionNode.appendChild(elementNode);
			}
		}
	}

	/**
	 * Reads a collection written by {@link #writeCollection}.
	 * @return the filled collection, empty if the parent has no such node.
	 */
	public static <T, C extends Collection<T>> C readCollection(Node parent, String tag, String elementTag,
			Supplier<C> factory, Function<Node, T> reader){
		C collection = factory.get();
		Element collectionNode = getChildElement(parent, tag);
		if(collectionNode != null){
			for(Node child = collectionNode.getFirstChild(); child != null; child = child.getNextSibling()){
				if(child instanceof Element && ((Element)child).getTagName().equals(elementTag)){
					collection.add(reader.apply(child));
				}
			}
		}
		return collection;
	}

	/**
	 * Writes a map as {@code <tag><entry><key>…</key><value>…</value></entry>…</tag>} below the
	 * parent.
	 */
	public static <K, V> void writeMap(Document doc, Node parent, String tag, Map<K, V> map,
			BiConsumer<Node, K> keyWriter, BiConsumer<Node, V> valueWriter){
		Element mapNode = doc.createElement(tag);
		parent.appendChild(mapNode);
		if(map != null){
			for(Map.Entry<K, V> entry : map.entrySet()){
				Element entryNode = doc.createElement(TAG_ENTRY);
				Element keyNode = doc.createElement(TAG_KEY);
				Element valueNode = doc.createElement(TAG_VALUE);
				keyWriter.accept(keyNode, entry.getKey());
				valueWriter.accept(valueNode, entry.getValue());
				entryNode.appendChild(keyNode);
				entryNode.appendChild(valueNode);
				mapNode.appendChild(entryNode);
			}
		}
	}

	/**
	 * Reads a map written by {@link #writeMap}.
	 * @return the filled map, empty if the parent has no such node.
	 */
	public static <K, V, M extends Map<K, V>> M readMap(Node parent, String tag, Supplier<M> factory,
			Function<Node, K> keyReader, Function<Node, V> valueReader){
		M map = factory.get();
		Element mapNode = getChildElement(parent, tag);
		if(mapNode != null){
			for(Node child = mapNode.getFirstChild(); child != null; child = child.getNextSibling()){
				if(child instanceof Element && ((Element)child).getTagName().equals(TAG_ENTRY)){
					map.put(keyReader.apply(getChildElement(child, TAG_KEY)),
							valueReader.apply(getChildElement(child, TAG_VALUE)));
				}
			}
		}
		return map;
	}
}
