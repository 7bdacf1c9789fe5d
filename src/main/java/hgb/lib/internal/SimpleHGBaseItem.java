package hgb.lib.internal;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;

/**
 * An item whose id is also the code of its text.
 */
public class SimpleHGBaseItem implements HGBaseItem {
	private final String id;

	public SimpleHGBaseItem(String id){
		this.id = id;
	}

	@Override
	public String getId(){
		return id;
	}

	@Override
	public String toString(){
		return HGBaseText.getText(id);
	}
}
