package fenlalin.game.internal;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import fenlalin.game.GamePlayer;

/**
 * The remembered players: after a game each player is kept under its name and type, with image
 * and piece colour, in the file named by the setting {@code fileProfile}.
 */
public final class PlayerProfiles {
	private static final String SETTING_FILE = "fileProfile";
	private static final PlayerProfiles INSTANCE = new PlayerProfiles();

	private final Map<PlayerKey, GamePlayer> profiles = new LinkedHashMap<>();
	private boolean loaded = false;

	private PlayerProfiles() {
	}

	public static PlayerProfiles getInstance() {
		return INSTANCE;
	}

	/**
	 * @return {@code true} if a profile file is set, so profiles are kept.
	 */
	public boolean isRememberProfiles() {
		return HGBaseTools.hasContent(HGBaseSettings.get(SETTING_FILE));
	}

	public boolean existsPlayer(PlayerKey key) {
		return getProfiles().containsKey(key);
	}

	public boolean existsPlayer(GamePlayer player) {
		return existsPlayer(keyOf(player));
	}

	/** @return the remembered player or null. */
	public GamePlayer getPlayer(PlayerKey key) {
		return getProfiles().get(key);
	}

	/** @return all remembered players. */
	public Collection<GamePlayer> getPlayers() {
		return new ArrayList<>(getProfiles().values());
	}

	/**
	 * Remembers the players as they are now and writes the profile file. Network players are
	 * played by another program, which keeps their profiles; the new game dialog checks no profile
	 * for them.
	 */
	public synchronized void rememberPlayers(GamePlayer[] players) {
		if (isRememberProfiles()) {
			for (GamePlayer player : players) {
				if (!player.isNetwork()) {
					// a copy, since the new game dialog renames the players of the last game
					getProfiles().put(keyOf(player), PlayerFactory.getInstance().createPlayer(player.getType().getId(),
							player.getName(), player.getImage(), player.getPieceColor()));
				}
			}
			save();
		}
	}

	/**
	 * Forgets the profile of the player and writes the profile file.
	 */
	public synchronized void removeProfile(GamePlayer player) {
		if (getProfiles().remove(keyOf(player)) != null) {
			save();
		}
	}

	private static PlayerKey keyOf(GamePlayer player) {
		return new PlayerKey(player.getName(), player.getType() != null ? player.getType().getId() : null);
	}

	private synchronized Map<PlayerKey, GamePlayer> getProfiles() {
		if (!loaded && isRememberProfiles()) {
			loaded = true;
			Element root = HGBaseXMLTools.readXML(HGBaseSettings.get(SETTING_FILE));
			if (root != null) {
				ChildNodeIterator.run(new ChildNodeIterator(root, "profiles", null, null) {
					@Override
					protected int handleEntry(Element entry, String rootTag, String name, String language) {
						String image = entry.getAttribute("image");
						GamePlayer player = PlayerFactory.getInstance().createPlayer(entry.getAttribute("type"),
								entry.getAttribute("name"), HGBaseTools.hasContent(image) ? HGBaseGuiTools.loadImage(image) : null,
								entry.getAttribute("pieceColor"));
						if (player != null && player.getType() != null) {
							profiles.put(keyOf(player), player);
						}
						return 0;
					}
				});
			}
		}
		return profiles;
	}

	private void save() {
		Document doc = HGBaseXMLTools.createDocument();
		Element root = doc.createElement("profiles");
		doc.appendChild(root);
		for (GamePlayer player : profiles.values()) {
			Element entry = doc.createElement("profile");
			entry.setAttribute("name", player.getName());
			entry.setAttribute("type", player.getType().getId());
			entry.setAttribute("image", player.getImage() != null ? player.getImage().getDescription() : "");
			entry.setAttribute("pieceColor", player.getPieceColor());
			root.appendChild(entry);
		}
		HGBaseXMLTools.writeXML(doc, HGBaseSettings.get(SETTING_FILE));
	}
}
