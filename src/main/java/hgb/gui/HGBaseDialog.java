package hgb.gui;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Message dialogs of the application.
 */
public class HGBaseDialog {

	/**
	 * Shows the text of an error code.
	 * @param code is the text code.
	 * @param placeHolder replaces the place holders of the text.
	 * @param parent is the owner of the dialog.
	 */
	public static void printError(String code, String[] placeHolder, Component parent){
		String text = HGBaseText.getText(code, placeHolder);
		HGBaseLog.logError(text);
		if(!GraphicsEnvironment.isHeadless()){
			JOptionPane.showMessageDialog(parent, text, HGBaseSettings.get("appName", ""), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void printError(String code, Component parent){
		printError(code, null, parent);
	}

	public static void printError(int code, Component parent){
		printError(String.valueOf(code), null, parent);
	}

	/**
	 * @return the index of the chosen option, see {@link JOptionPane#showConfirmDialog}.
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType){
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType){
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	/**
	 * @param initial is the index of the option that gets the focus.
	 * @return the index of the chosen option or -1 if the dialog was closed.
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initial){
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
				options != null && initial >= 0 && initial < options.length ? options[initial] : null);
	}
}
