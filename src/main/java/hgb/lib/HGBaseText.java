package hgb.lib;

import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.UIManager;

import org.w3c.dom.Element;

/**
 * This class holds access to the Textcontent.
 */
public final class HGBaseText {
	private static final String KEY_LANGUAGE = "language";
	private static final String DEFAULT_LANGUAGE = "lan.en";

	private static final String KEY_MESSAGES = "messages";
	private static final String KEY_MSG = "msg";
	private static final String KEY_CODE = "code";
	private static final String KEY_STRING = "string";
	private static final String KEY_NAME = "name";
	private static final String KEY_FILE = "file";
	private static final String KEY_INCLUDE = "include";
	private static final String KEY_FILE_MESSAGES = "fileMessages";

	static Map<String, String> messages = new HashMap<>();
	static String actLanguage = null;
	private static Map<String, String> keysToReplace = new HashMap<>();
	private static ArrayList<String> availableLanguages = new ArrayList<>();
	
	private HGBaseText(){
	}

	public static int setLanguage(){
		// set to unknown language
		actLanguage = null;
		String language = HGBaseConfig.get(KEY_LANGUAGE, DEFAULT_LANGUAGE);
		messages.clear();
		readMessageFile(HGBaseSettings.get(KEY_FILE_MESSAGES), language);
		return (actLanguage == null) ? -10707 : 0;
	}
	
	/**
	 * This method adds a language to the list of available languages.
	 * @param language is the language to add to available list.
	 */
	public static void addAvailableLanguage(String language){
		if(!availableLanguages.contains(language)){
			availableLanguages.add(language);
		}
	}
	
	static void readMessageFile(String fileName, String language){
		Element root = HGBaseXMLTools.readXML(fileName);
		if(root != null){
			ChildNodeIterator.run(new ChildNodeIterator(root, KEY_MESSAGES, null, language){
				@Override
				protected int handleEntry(Element entry, String rootTag, String name, String language){
					// only handle entries...
					if(entry.getTagName().equals(KEY_MSG)){
						// Example <msg code="xyz"><en>text</en><de>Text</de></msg>
						// first get the correct language...
						Element mes = HGBaseXMLTools.getChildElement(entry, language);
						if(mes == null){
							// found no message, try the default laguage instead!
							language = DEFAULT_LANGUAGE;
							mes = HGBaseXMLTools.getChildElement(entry, language);							
						}
						// now if there is a message string, get the code and set the new text...
						if(mes != null){
							actLanguage = language;
							addAvailableLanguage(mes.getAttribute(KEY_NAME));
							String msgCode = entry.getAttribute(KEY_CODE);
							if(msgCode != null){
								messages.put(msgCode, HGBaseTools.removeOuterSpaces(mes.getAttribute(KEY_STRING)));
							}
						}
					}else if(entry.getTagName().equals(KEY_INCLUDE)){
						String includeFile = entry.getAttribute(KEY_FILE);
						if(includeFile != null){
							readMessageFile(includeFile, language);
						}
					}
					return 0;
				}
			});
		}
	}

	public static String getLanguage(){
		return actLanguage;
	}
	
	public static String[] getAvailableLanguages(){
		return availableLanguages.toArray(new String[0]);
	}
	
	/**
	 * This method returns a language string depending on the given code and the
	 * language configuration setting.
	 * @param code is the unique code of the text.
	 * @param placeHolder is the place holder for the string format arguments. Each place holder will be
	 * replaced with its respective position in this place holder array. If you don't want a place holder
	 * to be replaced you can just give null at its respective position, the prefix '%s' will be removed.
	 * @return the string in the corresponding language.
	 */
	public static String getText(int code, String... placeHolder){
		return getText(String.valueOf(code), placeHolder);
	}
	
	/**
	 * This method returns a language string depending on the given code and the
	 * language configuration setting.
	 * @param code is the unique code of the text.
	 * @param placeHolder is the place holder for the string format arguments. Each place holder will be
	 * replaced with its respective position in this place holder array. If you don't want a place holder
	 * to be replaced you can just give null at its respective position, the prefix '%s' will be removed.
	 * @return the string in the corresponding language.
	 */
	public static String getText(String code, String... placeHolder){
		String s;
		// take the actual language
		String language = (actLanguage == null) ? HGBaseConfig.get(KEY_LANGUAGE) : actLanguage;
		if(HGBaseTools.hasContent(language)){
			// now find the code and return the corresponding text for the language.
			s = getMessageForCode(code);
			if(s == null){
				if(code != null && code.startsWith("laf.")){
					// codes 'laf.<index>' fall back to the name of the installed look and feel
					int lafIndex = HGBaseTools.toInt(code.replaceFirst("laf.", ""));
					List<UIManager.LookAndFeelInfo> lafInfo = HGBaseSettings.getLafInfo();
					if(lafIndex >= 0 && lafIndex < lafInfo.size()){
						return lafInfo.get(lafIndex).getName();
					}
				}
				return "?: \"" + code + "\"";
			}
		}else{
			// unknown the language...
			return "?!?: \"" + code + "\"";
		}
		if(placeHolder != null){
			for(int i = 0; i < placeHolder.length; i++){
				String replace = (placeHolder[i] != null) ? placeHolder[i] : "";
				s = s.replaceFirst("%s", Matcher.quoteReplacement(replace));
			}
		}
		return s;
	}

	/**
	 * This method gets the message for the given message code.
	 * It takes replacements into account.
	 * @param code is the code to get the message for.
	 */
	private static String getMessageForCode(String code){
		String replacementCode = keysToReplace.get(code);
		// check if there is an replecment
		String codeToUse = (replacementCode == null) ?
					code :
					replacementCode;
		// now use the code...
		return messages.get(codeToUse);
	}
	
	/**
	 * This method checks if a code exists in the language file.
	 * @param code is the code to search for
	 * @return true if there's an entry for the given code
	 */
	public static boolean existsText(String code){
		if(actLanguage != null && messages.containsKey(code)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * This method can be used to replace a code with another one. It will
	 * always return the text for the replaced code.
	 * @param originalCode is the code to replace.
	 * @param replacementCode is the code that will be used instead. This code replaces
	 * always the replaced code. If replacementCode is null, the given originalCode will
	 * be cleared and no replacement is used.
	 */
	public static void replaceCode(String originalCode, String replacementCode){
		if(replacementCode == null){
			clearCodeReplacement(originalCode);
		}else{
			keysToReplace.put(originalCode, replacementCode);
		}
	}
	
	/**
	 * This method clears the replacements for the given originalCode.
	 */
	public static void clearCodeReplacement(String originalCode){
		keysToReplace.remove(originalCode);
	}
}
