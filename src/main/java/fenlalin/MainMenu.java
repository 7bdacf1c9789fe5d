/*
 * The application's menu bar: the constructor binds menu IDs to action objects, and onAction
 * routes each selected ID by prefix. Zoom IDs go to the zoom menu, state-panel IDs reposition the
 * state panel, game-speed IDs go to setGameSpeed, and all other IDs go to the inherited handler.
 * Two nested radio-menu classes supply option keys, values, defaults and shortcuts;
 * handleSpecialMenu builds their submenus and restores the stored choice from HGBaseConfig. File
 * commands are overridden so that a network game cannot be saved and closing a running network
 * game needs confirmation. While blockActions is set, onAction drops every event.
 */
package fenlalin;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseStatusBar;
import hgb.gui.config.HGBaseConfigMenuCheckBox;
import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.gui.menu.HGBaseMenu;
import hgb.gui.menu.HGBaseMenuItem;
import hgb.gui.menu.HGBaseMenuRadioButton;
import hgb.gui.menu.HGBaseMenuTools;
import hgb.gui.menu.HGBaseSeparator;
import hgb.gui.menu.HGBaseSubMenu;
import hgb.gui.menu.MenuBuilder;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.internal.GameStatistics;
import fenlalin.game.internal.PlayerProfiles;
import fenlalin.gui.GameDialogs;
import fenlalin.gui.NewGameDialog;
import fenlalin.gui.actions.RefreshPanelAction;
import fenlalin.gui.actions.ShowGameHintsDlgAction;
import fenlalin.gui.actions.ShowGameInfoDlgAction;
import fenlalin.gui.actions.ShowGameInstructionsDlgAction;
import fenlalin.gui.actions.ShowNetworkDlgAction;
import fenlalin.gui.actions.ShowPartsDlgAction;
import fenlalin.gui.actions.ShowProfilesDlgAction;
import fenlalin.gui.actions.ShowSoundSettingsDlgAction;
import fenlalin.gui.actions.ShowFenlalinDlgAction;
import fenlalin.gui.actions.FenlalinFileExitAction;
import fenlalin.gui.actions.FenlalinFileNewAction;
import fenlalin.gui.actions.FenlalinFileNextAction;
import fenlalin.gui.internal.GameDialogFactory;
import fenlalin.gui.internal.NetworkDlg;
import fenlalin.gui.internal.SpecialRadioMenu;
import fenlalin.gui.internal.ZoomMenu;

/**
 * Menu of the application
 */
public class MainMenu extends HGBaseMenu {

    // constants for menu-IDs
    public static final String MENU_ID_FILE_NEXT = "file.next";
    public static final String MENU_ID_FILE_GAMEINFO = "file.gameinfo";
    public static final String MENU_ID_FILE_PROFILES = "file.profiles";
    public static final String MENU_ID_HELP_FENLALIN = "help.fenlalin";
    public static final String MENU_ID_HELP_INSTRUCTIONS = "help.instructions";
    public static final String MENU_ID_HELP_GAMEHINTS = "help.gamehints";
    public static final String MENU_ID_SETTINGS_NETWORK = "settings.network";
    public static final String MENU_ID_SETTINGS_PARTS = "settings.parts";
    public static final String MENU_ID_SETTINGS_DRAWREFLECTIONS = "settings.drawreflections";
    public static final String MENU_ID_SETTINGS_DRAWSHADOWS = "settings.drawshadows";
    public static final String MENU_ID_SETTINGS_SOUNDS = "settings.sounds";
    private static final long serialVersionUID = 854371071L;

    // special menus
    static final StatePanelMenu STATEPANEL_MENU = new StatePanelMenu();
    /**
     * Shared instances of the two radio menus; handleSpecialMenu compares their menu types with
     * the requested type, and onAction uses the same strings as ID prefixes.
     */
    static final GameSpeedMenu GAMESPEED_MENU = new GameSpeedMenu();

    /**
     * inner class for managing the "StatePanel"-menu
     */
    static class StatePanelMenu implements SpecialRadioMenu<String> {

        /**
         * Serves as the menu type, the HGBaseConfig key and the prefix of every option key (for
         * example "statepanel.bottom"), so onAction sends any ID beginning with "statepanel" to
         * the state panel.
         */
        private static final String STATEPANEL_CONFIG = "statepanel";
        private static final String STATEPANEL_BOTTOM = STATEPANEL_CONFIG + '.' + "bottom";
        private static final String STATEPANEL_TOP = STATEPANEL_CONFIG + '.' + "top";
        private static final String STATEPANEL_LEFT = STATEPANEL_CONFIG + '.' + "left";
        private static final String STATEPANEL_RIGHT = STATEPANEL_CONFIG + '.' + "right";
        private static final String STATEPANEL_NONE = STATEPANEL_CONFIG + '.' + "none";

        /**
         * LinkedHashMap keeps insertion order, so getOptions lists bottom, top, left, right, none
         * in the same order as the five entries of STATEPANEL_SHORTCUTS.
         */
        private static final Map<String, String> STATEPANEL_OPTIONS = new LinkedHashMap<>();
        static {
            STATEPANEL_OPTIONS.put(STATEPANEL_BOTTOM,  BorderLayout.SOUTH);
            STATEPANEL_OPTIONS.put(STATEPANEL_TOP,     BorderLayout.NORTH);
            STATEPANEL_OPTIONS.put(STATEPANEL_LEFT,    BorderLayout.WEST);
            STATEPANEL_OPTIONS.put(STATEPANEL_RIGHT,   BorderLayout.EAST);
            // "none" maps to null, meaning the option has no BorderLayout position.
            STATEPANEL_OPTIONS.put(STATEPANEL_NONE,    null);
        }
        private static final String STATEPANEL_SHORTCUTS = "Ctrl+1;Ctrl+2;Ctrl+3;Ctrl+4;Ctrl+5";
        /**
         * Holds the same string as STATEPANEL_BOTTOM, so the default is the bottom position.
         */
        private static final String STATEPANEL_DEFAULT = STATEPANEL_CONFIG + '.' + "bottom";

        @Override
        public String getMenuType() {
            return STATEPANEL_CONFIG;
        }

        @Override
        public String[] getOptions() {
            // Builds a new array in map order on each call, so callers may change the result
            // without touching the map.
            return STATEPANEL_OPTIONS.keySet().toArray(new String[STATEPANEL_OPTIONS.size()]);
        }

        @Override
        public String getValue(String option) {
            // Returns null both for "statepanel.none" and for any key that is not in the map, so
            // callers cannot tell these two cases apart.
            return STATEPANEL_OPTIONS.get(option);
        }

        @Override
        public String getDefaultOption() {
            return STATEPANEL_DEFAULT;
        }

        @Override
        public String getShortcuts() {
            return STATEPANEL_SHORTCUTS;
        }
    }

    /**
     * inner class for managing the "Game-speed"-menu
     */
    static class GameSpeedMenu implements SpecialRadioMenu<Double> {

        /**
         * Like STATEPANEL_CONFIG, this is the menu type, the config key and the prefix of every
         * option key that onAction routes to setGameSpeed.
         */
        private static final String GAMESPEED_CONFIG = "gamespeed";
        private static final String GAMESPEED_SLOW = GAMESPEED_CONFIG + '.' + "slow";
        private static final String GAMESPEED_NORMAL = GAMESPEED_CONFIG + '.' + "normal";
        private static final String GAMESPEED_FAST = GAMESPEED_CONFIG + '.' + "fast";

        /**
         * Maps each option to the factor passed to GameConfig.setGameSpeedFactor: slow gives 2.0,
         * normal 1.0 and fast 0.5, so the slowest option has the largest factor.
         */
        private static final Map<String, Double> GAMESPEED_OPTIONS = new LinkedHashMap<>();
        static {
            GAMESPEED_OPTIONS.put(GAMESPEED_SLOW,   2.0);
            GAMESPEED_OPTIONS.put(GAMESPEED_NORMAL, 1.0);
            GAMESPEED_OPTIONS.put(GAMESPEED_FAST,   0.5);
        }
        /**
         * Three shortcuts, one per entry of GAMESPEED_OPTIONS in map order.
         */
        private static final String GAMESPEED_SHORTCUTS = "Alt+1;Alt+2;Alt+3";
        /**
         * Equal to GAMESPEED_NORMAL, so with no stored choice setGameSpeed applies the factor 1.0.
         */
        private static final String GAMESPEED_DEFAULT = GAMESPEED_CONFIG + '.' + "normal";

        @Override
        public String getMenuType() {
            return GAMESPEED_CONFIG;
        }

        @Override
        public String[] getOptions() {
            return GAMESPEED_OPTIONS.keySet().toArray(new String[GAMESPEED_OPTIONS.size()]);
        }

        @Override
        public Double getValue(String option) {
            // A key that is not one of the three options yields null, and setGameSpeed passes that
            // value on unchanged.
            return GAMESPEED_OPTIONS.get(option);
        }

        @Override
        public String getDefaultOption() {
            return GAMESPEED_DEFAULT;
        }

        @Override
        public String getShortcuts() {
            return GAMESPEED_SHORTCUTS;
        }
    }

    /** zoom-menu */
    private final ZoomMenu zoomMenu;
    /** flag for checking if actions should be performed */
    protected boolean blockActions = false;

    /**
     * Constructor
     * @param frame - reference on fenlalin main frame
     */
    public MainMenu(MainFrame frame) {
        super(frame);
        // The zoom menu is created after the base constructor and receives this menu, which it can
        // call back into.
        this.zoomMenu = new ZoomMenu(this);
        // register default actions
        this.registerAction(
                MENU_ID_SETTINGS_DRAWSHADOWS,
                new RefreshPanelAction(this));
        // Shadows and reflections each get their own RefreshPanelAction instance, so toggling
        // either one refreshes the panel.
        this.registerAction(
                MENU_ID_SETTINGS_DRAWREFLECTIONS,
                new RefreshPanelAction(this));
        this.registerAction(
                MENU_ID_SETTINGS_PARTS,
                new ShowPartsDlgAction(this));
        this.registerAction(
                MENU_ID_SETTINGS_NETWORK,
                new ShowNetworkDlgAction(this));
        this.registerAction(
                MENU_ID_SETTINGS_SOUNDS,
                new ShowSoundSettingsDlgAction(this));
        this.registerAction(
                MENU_ID_HELP_FENLALIN,
                new ShowFenlalinDlgAction(this));
        // Exit and new are registered with literal IDs rather than with constants from this class.
        this.registerAction(
                "file.exit",
                new FenlalinFileExitAction(this));
        this.registerAction(
                "file.new",
                new FenlalinFileNewAction(this));
        this.registerAction(
                MENU_ID_FILE_NEXT,
                new FenlalinFileNextAction(this));
        this.registerAction(
                MENU_ID_FILE_GAMEINFO,
                new ShowGameInfoDlgAction(this));
        this.registerAction(
                MENU_ID_FILE_PROFILES,
                new ShowProfilesDlgAction(this));
        this.registerAction(
                MENU_ID_HELP_INSTRUCTIONS,
                new ShowGameInstructionsDlgAction(this));
        this.registerAction(
                MENU_ID_HELP_GAMEHINTS,
                new ShowGameHintsDlgAction(this));
    }

    /** @return reference on {@link MainFrame} */
    public MainFrame getFenlalinMainFrame() {
        // The cast assumes that the frame passed to the constructor was a MainFrame.
        return (MainFrame)getMainFrame();
    }

    /** @return reference on {@link GameManager} */
    public GameManager getGameManager() {
        // Every game-related method here reaches the engine, configuration and statistics through
        // this manager.
        return ((MainFrame)this.getMainFrame()).getGameManager();
    }

    @Override
    protected boolean handleSpecialMenu(String menuType, HGBaseSubMenu subMenu, String shortcut) {
        // The base class gets the first chance; the two radio menus are checked only when it does
        // not handle the type, and unknown types return false.
        if (!super.handleSpecialMenu(menuType, subMenu, shortcut)) {
            if (STATEPANEL_MENU.getMenuType().equals(menuType)) {
                createSpecialRadioMenu(subMenu, STATEPANEL_MENU);
                return true;
            } else if (GAMESPEED_MENU.getMenuType().equals(menuType)) {
                createSpecialRadioMenu(subMenu, GAMESPEED_MENU);
                // Building the speed menu also applies the stored speed at once, so the game uses
                // the factor that matches the restored selection before any menu event arrives.
                setGameSpeed();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Create a special menu for a menubar with radio buttons
     * @param subMenu  - sub menu bar
     * @param radioMenu - interface for the special radio menu
     */
    public void createSpecialRadioMenu(HGBaseSubMenu subMenu, SpecialRadioMenu<?> radioMenu) {
        // create group
        String options = HGBaseTools.toStringText(radioMenu.getOptions(), ";");
        // The options are joined with ";", e.g. "gamespeed.slow;gamespeed.normal;gamespeed.fast",
        // and the builder also receives the menu type and the shortcut list.
        HGBaseConfigRadioGroup rbGroup = new MenuBuilder(this).buildRadioGroup(subMenu, options, radioMenu.getMenuType(), radioMenu.getShortcuts());
        // set actual value
        if (rbGroup != null) {
            // The selection comes from HGBaseConfig under the menu-type key and falls back to the
            // default option; when the builder returns no group, nothing is selected.
            rbGroup.setValue(HGBaseConfig.get(radioMenu.getMenuType(), radioMenu.getDefaultOption()));
        }
    }

    @Override
    public void setFileMenuStates() {
        // The base class sets the usual states first; for a network game the two save items are
        // then turned off, matching the refusal in onFileSave and onFileSaveAs.
        super.setFileMenuStates();
        // network: disable saving
        if (this.isNetworkGame()) {
            HGBaseMenuTools.setMenuItemEnabled(this.getMainFrame(), "file.save", false);
            HGBaseMenuTools.setMenuItemEnabled(this.getMainFrame(), "file.saveas", false);
        }
    }

    @Override
    public void onAction(String id, ActionEvent e) {
        // While blocked, every ID is ignored, including the file and help actions registered in
        // the constructor.
        if (!this.blockActions) {
            // The prefixes are tested in order: zoom, then state panel, then game speed, and
            // anything unmatched goes to the base handler.
            if (id.startsWith("zoom.")) {
                // zoom
                this.zoomMenu.onAction(id, e);
            } else if (id.startsWith(STATEPANEL_MENU.getMenuType())) {
                // state panel
                MainPanel panel = (MainPanel)getMainFrame().getPanel();
                // The cast assumes that the frame's panel is a MainPanel.
                panel.repositionStatePanel();
            } else if (id.startsWith(GAMESPEED_MENU.getMenuType())) {
                // game speed
                setGameSpeed();
            } else {
                // do default
                super.onAction(id, e);
            }
        }
    }

    /**
     * File new - next game.
     * @return true if the next game was successfully opened. And false in any other case.
     */
    public boolean onFileNext() {
        // A network client may not start the next game; it gets an error dialog and false.
        if (this.getGameManager().getGameEngine().isClientGame()) {
            // network clients can't start the next game
            HGBaseDialog.printError("err.networkclientnot", this.getMainFrame());
            return false;
        }
        // serverGame - calling logic to start a new game
        if (this.getGameManager().getGameEngine().isServerGame()) {
            // For a server, 0 means the next network game started; HGBaseTools.INVALID_INT returns
            // false without a dialog, and any other code is shown as an error.
            int ret = this.getGameManager().getGameEngine().nextNetworkGame();
            if (ret == 0) {
                return true;
            } else if (ret != HGBaseTools.INVALID_INT) {
                HGBaseDialog.printError(ret, this.getMainFrame());
            }
            return false;
        }
        // other games
        GamePlayer[] active = this.getGameManager().getGameEngine().getActivePlayers();
        if (active != null) {
            // The player array is copied before closing, so the new game starts with the same
            // players in the same order; the copy is shallow and holds the same player objects.
            GamePlayer[] newPlayer = active.clone();
            if (this.onFileClose()) {
                // The file is reset to an empty path, so the new game is not linked to the file of
                // the previous game.
                this.getMainFrame().setFile(new File(""));
                this.getGameManager().getGameEngine().setActivePlayers(newPlayer);
                // Only a return value of 0 from newGame counts as success.
                if (this.getGameManager().getGameEngine().newGame() == 0) {
                    return true;
                }
            }
        }
        // Reached when the engine has no active players, when the user refuses to close, or when
        // newGame fails.
        return false;
    }

    /**
     * Shows the network settings dialog.
     */
    public void showNetworkSettings() {
        GameConfig config = this.getGameManager().getGameConfig();
        // The dialog opens only for a positive port; otherwise the problem is only logged and no
        // dialog is shown.
        if (config.getNetworkPort() > 0) {
            NetworkDlg dlg = new NetworkDlg(this.getMainFrame());
            dlg.show();
        } else {
            HGBaseLog.logError("No valid network port defined!");
        }
    }

    /** Shows the game instructions dialog. */
    public void showGameInstructionsDialog() {
        // Each show method asks the factory for a new GameDialogs object.
        GameDialogs dlg = GameDialogFactory.getInstance().createGameDialogs();
        dlg.showGameInstructionsDialog((MainFrame)this.getMainFrame());
    }

    /** Shows the game hints dialog for a hint / analyse. */
    public void showGameHintsDialog() {
        GameDialogs dlg = GameDialogFactory.getInstance().createGameDialogs();
        GameConfig config = this.getGameManager().getGameConfig();
        GameEngine engine = this.getGameManager().getGameEngine();
        // The second argument is passed as null; the engine and the configuration supply the data
        // for the hint or analysis.
        dlg.showGameHintsDialog((MainFrame)this.getMainFrame(), null, engine, config);
    }

    /** Shows the dialog for editing the player profiles. */
    public void showProfilesDialog() {
        GameDialogs dlg = GameDialogFactory.getInstance().createGameDialogs();
        PlayerProfiles profiles = PlayerProfiles.getInstance();
        // The profile editor opens only when profiles are remembered; otherwise an error is logged
        // and nothing is shown.
        if (profiles.isRememberProfiles()) {
            dlg.showPlayerProfilesDialog((MainFrame)this.getMainFrame(), profiles);
        } else {
            HGBaseLog.logError("No valid path at fileProfile setting!");
        }
    }

    /** Shows the game info dialog. */
    public void showGameInfoDialog() {
        GameDialogs dlg = GameDialogFactory.getInstance().createGameDialogs();
        GameConfig config = this.getGameManager().getGameConfig();
        GameEngine engine = this.getGameManager().getGameEngine();
        // The state is taken from the engine when the dialog is opened, so the dialog shows the
        // game at that moment.
        GameState state = engine.getGameState();
        GameStatistics statistics = this.getGameManager().getGameStatistics();
        PlayerProfiles playerProfiles = this.getGameManager().getPlayerProfiles();
        dlg.showGameInfoDialog((MainFrame)this.getMainFrame(), config, engine, state, statistics, playerProfiles);
    }
    
    /**
     * Shows the new game dialog.
     * @return true if the dialog was confirmed and false in any other case
     */
    public boolean showNewGameDialog() {
        // The current game must be closed first; if the user cancels, no dialog opens.
        if (!this.onFileClose()) {
            return false;
        }
        // The file menu states are refreshed after closing, before the dialog opens.
        this.setFileMenuStates();
        NewGameDialog dlg = GameDialogFactory.getInstance().createNewDialog(this.getMainFrame());
        // A null dialog or a cancelled dialog gives false, and no profiles are removed.
        if ((dlg != null) && dlg.show()) {
            // remove deleted profiles
            PlayerProfiles profiles = this.getGameManager().getPlayerProfiles();
            GamePlayer[] remove = dlg.getProfilesToRemove();
            // The loop condition also guards against a null array, which simply removes nothing.
            for (int i = 0; (remove != null) && (i < remove.length); i++) {
                profiles.removeProfile(remove[i]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFileOpen() {
        // Opening a file first closes the current game; a refused close cancels the open.
        if (!this.onFileClose()) {
            return false;
        }
        return super.onFileOpen();
    }

    @Override
    public boolean askForSaving() {
        // The no-argument form always delegates with an initial value of 0.
        return this.askForSaving(0);
    }

    @Override
    protected boolean askForSaving(int initial) {
        // A network game is never saved: a running one asks for confirmation to close, and a
        // finished one closes without asking.
        if (this.isNetworkGame()) {
            if (this.getGameManager().getGameEngine().isActiveGame()) {
                int result = HGBaseDialog.showConfirmDialog(this.getMainFrame(),
                       HGBaseText.getText("dlg.fileclose", new String[0]),
                       HGBaseSettings.get("appName"),
                       JOptionPane.OK_CANCEL_OPTION);
                // Only OK closes the game; any other answer, including dismissing the
                // dialog, keeps the network game running.
                if (result == JOptionPane.OK_OPTION) {
                    // Yes - close game
                    return true;
                } else {
                    // No - continue network game
                    return false;
                }
            } else {
                // game is over
                return true;
            }
        } else {
            // Games that are not network games use the base class's save prompt with the given
            // initial value.
            return super.askForSaving(initial);
        }
    }

    @Override
    public boolean onFileSave() {
        // Saving a network game is refused with an error dialog and returns false.
        if (this.isNetworkGame()) {
            HGBaseDialog.printError("err.networksave", this.getMainFrame());
            return false;
        } else {
            return super.onFileSave();
        }
    }

    @Override
    public boolean onFileSaveAs() {
        // Save-as follows the same network rule as onFileSave.
        if (this.isNetworkGame()) {
            HGBaseDialog.printError("err.networksave", this.getMainFrame());
            return false;
        } else {
            return super.onFileSaveAs();
        }
    }

    /** @return true if the current game is a network game and false in any other case */
    protected boolean isNetworkGame() {
        // Asks the engine each time, so the answer always follows the engine's current game.
        return this.getGameManager().getGameEngine().isNetworkGame();
    }

    /**
     * Method to refresh the main panel
     */
    public void refreshMainPanel() {
        // The panel may be null, for example before one has been created; in that case only the
        // zoom step runs.
        MainPanel panel = this.getFenlalinMainFrame().getMainPanel();
        if (panel != null ) {
            panel.refresh();
        }
        // When "zoom.fitwindow" is set, the panel is refitted after the refresh so that the zoom
        // matches the window again.
        if (HGBaseConfig.getBoolean("zoom.fitwindow")) {
            this.setZoomFitToWindow();
        }
    }

    /**
     * Handling zoom changes.
     */
    public void onZoomChanged() {
        // The zoom value is updated only when the status bar is this application's MainStatusBar;
        // any other status bar is left alone.
        HGBaseStatusBar status = this.getMainFrame().getStatusBar();
        if (status instanceof MainStatusBar) {
            ((MainStatusBar)status).actualizeZoomValue();
        }
    }

    /** @return the actual zoom factor in percent */
    public int getZoom() {
        // The zoom menu holds the factor; this class only passes calls through to it.
        return this.zoomMenu.getZoom();
    }

    /** @param newZoom - zoom factor of the main panel */
    public void setZoom(int newZoom) {
        this.zoomMenu.setZoom(newZoom);
    }
    
    /** Does zoom in order to fit the main panel into the dimension of the main frame. */
    public void setZoomFitToWindow() {
        this.zoomMenu.onFitWindow();
    }

    /** @return inner zoom menu */
    public HGBaseSubMenu getZoomMenu() {
        return this.zoomMenu.getMenu();
    }

    /** @return the popup menu of a cloned zoom menu or null if there is no zoom menu */
    public JPopupMenu getZoomPopupMenu() {
        // The popup comes from a copy of the zoom menu, so the menu bar's zoom menu is left
        // unchanged; null is returned when there is no zoom menu.
        JMenu menu = cloneMenu(getZoomMenu());
        if (menu != null) {
            return menu.getPopupMenu();
        }
        return null;
    }
    
    /**
     * @param zoomMenu
     * @return the cloned zoom menu or null
     */
    private HGBaseSubMenu cloneMenu(HGBaseSubMenu zoomMenu) {
        if (zoomMenu != null) {
            // The submenu itself is cloned first; its entries are cloned one by one below and
            // added in their original order.
            HGBaseSubMenu menu = (HGBaseSubMenu)zoomMenu.clone();
            for (Component entry: zoomMenu.getMenuComponents()) {
                // cloning entries
                Component newItem = getMenuEntryComponent(entry);
                if (newItem != null) {
                    // register action listener
                    if (newItem instanceof JMenuItem) {
                        ((JMenuItem)newItem).addActionListener(this);
                    }
                    menu.add(newItem);
                }
            }
            return menu;
        }
        return null;
    }

    /**
     * @param entry
     * @return a clone of the menu component
     */
    private Component getMenuEntryComponent(Component entry) {
        // cloning
        if (entry instanceof HGBaseSubMenu) {
            // sub menu
            return (Component)((HGBaseSubMenu)entry).clone();
        } else if (entry instanceof HGBaseSeparator) {
            // separator
            return (Component)((HGBaseSeparator)entry).clone();
        } else if (entry instanceof HGBaseMenuRadioButton) {
            // radio button
            return (Component)((HGBaseMenuRadioButton)entry).clone();
        } else if (entry instanceof HGBaseConfigMenuCheckBox) {
            // check box
            return (Component)((HGBaseConfigMenuCheckBox)entry).clone();
        } else if (entry instanceof HGBaseMenuItem) {
            // menu item
            return (Component)((HGBaseMenuItem)entry).clone();
        } else if (entry instanceof JSeparator) {
            // separator
            return new JSeparator(((JSeparator)entry).getOrientation());
        }
        // The type tests run in order and the first match decides the clone; a plain JSeparator is
        // rebuilt with the same orientation, and any other component yields null and is left out
        // by cloneMenu.
        return null;
    }

    /**
     * @return true if internal actions should be blocked and false in any other case
     */
    protected boolean isBlockActions() {
        // onAction reads this flag directly; this getter and the setter below give subclasses
        // access to it.
        return this.blockActions;
    }

    /**
     * @param blockActions - set if actions should be blocked
     */
    protected void setBlockActions(boolean blockActions) {
        // Setting the flag to true makes onAction ignore every event until it is reset.
        this.blockActions = blockActions;
    }
    
    /**
     * Set game speed.
     */
    private void setGameSpeed() {
        // Reads the stored speed option and falls back to "gamespeed.normal" when none is stored.
        String option = HGBaseConfig.get(
                GAMESPEED_MENU.getMenuType(),
                 GAMESPEED_MENU.getDefaultOption());
        // The factor comes from the option map, for example "gamespeed.fast" gives 0.5; an unknown
        // stored option yields null.
        GameConfig.getInstance().setGameSpeedFactor(GAMESPEED_MENU.getValue(option));
    }
}
