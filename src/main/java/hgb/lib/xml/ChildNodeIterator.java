package hgb.lib.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Visits the child elements of a root element. The root must carry the expected tag.
 */
public abstract class ChildNodeIterator {
	private final Element root;
	private final String rootTag;
	private final String name;
	private final String language;

	/**
	 * @param root is the element whose children are visited.
	 * @param rootTag is the tag the root must have, null accepts any.
	 * @param name is handed on to each entry.
	 * @param language is handed on to each entry.
	 */
	public ChildNodeIterator(Element root, String rootTag, String name, String language){
		this.root = root;
		this.rootTag = rootTag;
		this.name = name;
		this.language = language;
	}

	/**
	 * Handles one child element.
	 * @return 0 to go on, any other value stops the iteration and is returned by {@link #run}.
	 */
	protected abstract int handleEntry(Element entry, String rootTag, String name, String language);

	/**
	 * Runs the iterator over all child elements of its root.
	 * @param iterator is the iterator to run.
	 * @return 0, the first non-zero result of an entry, or -1 if the root is missing or has
	 * another tag.
	 */
	public static int run(ChildNodeIterator iterator){
		Element root = iterator.root;
		if(root == null || (iterator.rootTag != null && !iterator.rootTag.equals(root.getTagName()))){
			return -1;
		}
		for(Node child = root.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child instanceof Element){
				int result = iterator.handleEntry((Element)child, iterator.rootTag, iterator.name, iterator.language);
				if(result != 0){
					return result;
				}
			}
		}
		return 0;
	}
}
