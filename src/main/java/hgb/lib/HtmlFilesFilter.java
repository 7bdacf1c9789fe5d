/*
 * Accepts in directory listings only names whose extension, as HGBaseFileTools reads it, is html
 * or htm.
 */
package hgb.lib;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts HTML files only.
 */
public class HtmlFilesFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name){
		return HGBaseTools.isOneOf(HGBaseFileTools.getFileExtension(name), "html", "htm");
	}
}
