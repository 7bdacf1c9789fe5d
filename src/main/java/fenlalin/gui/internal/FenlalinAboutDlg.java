package fenlalin.gui.internal;

import hgb.gui.HGBaseAboutDlg;
import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseHTMLPage;
import hgb.lib.HGBaseText;

import java.net.URL;

import javax.swing.JOptionPane;

/**
 * About Frame for FenlaLin.
 *
 * <pre>
 * i18n for
 *    messages
 * </pre>
 */

public class FenlalinAboutDlg
{
   /*****************************************************************************
   *** FenlaLinAboutDlg methods
   *****************************************************************************/

   private FenlalinAboutDlg ()
   {
   }

   /**
    * Shows an HTML about dialog with the fenlalin logo and the shared link images, titled with the
    * localized about text.
    */
   public static void show (HGBaseFrame pane)
   {
      // vars
      URL     urlPath;

      String  infoTitle;
      String  infoText;

      HGBaseHTMLPage    html;

      // The leading slash resolves the image from the classpath root, so the package of pane's
      // class does not matter.
      urlPath     = pane.getClass().getResource ("/fenlalin/gui/gfx/tjgers.jpg");

      infoTitle  = HGBaseText.getText ("help.abouttitle");
      infoTitle  += " " + "fenlalin";

      infoText  = "<html>";
         infoText  += "<div>";
         infoText  += "<table width=\"100%\"><tr><td valign=top><img src=\"" + urlPath + "\"></td></tr></table>";
         infoText  += HGBaseAboutDlg.getHtmlForLinkImages (pane);
         infoText  += "</div>";
         infoText  += "</html>";

      html = new HGBaseHTMLPage (infoText);

      // call dialog
      HGBaseDialog.showMessageDialog (pane, html, infoTitle, JOptionPane.PLAIN_MESSAGE);
   }

}
