/*
 * Tests the board that the program loads under the name "goldensheep". The board is read once and
 * shared by all tests, which only read it. The battleground fields are given column and row
 * numbers by sorting them by position. The tests check moves by dice, shortest paths, which field
 * a click finds, and what fields the board holds and how they connect.
 */
package fenlalin.game.completed.playingfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.lib.HGBaseSettings;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import fenlalin.game.completed.GameConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayingFieldTest {

	/**
	 * Lets every step through, so no field is blocked.
	 */
	private static final BiPredicate<SingleField, SingleField> ANY = (origin, target) -> true;

	private static PlayingField board;

	/** The game configuration names the board file, as at the start of the program. */
	@BeforeAll
	static void readBoard() throws Exception {
		// Settings are read before the game configuration, and the configuration is read before
		// the manager is asked for the board.
		HGBaseSettings.readSettings("/xml/settings.xml");
		GameConfig.readConfig();
		board = PlayingFieldManager.getInstance().getField("goldensheep");
	}

	/** The battleground field in a column and row, both counted from 0. */
	private SingleField cell(int column, int row) {
		// The prefix also matches "battleground_gate", so the list holds 40 + 2 = 42 fields, which
		// is six rows of seven.
		List<SingleField> cells = board.getFields().stream()
				.filter(f -> f.getProperty("type").startsWith("battleground")).collect(Collectors.toList());
		// Sorts by top edge, then by left edge, so the fields of one row lie next to each other
		// from left to right; this needs every field of a row to share the same y.
		cells.sort((a, b) -> a.getBounds().y != b.getBounds().y ? a.getBounds().y - b.getBounds().y
				: a.getBounds().x - b.getBounds().x);
		// The list is in row order, so cell(2, 3) is index 3 * 7 + 2 = 23.
		return cells.get(row * 7 + column);
	}

	/**
	 * The arguments are read as column, row pairs; an odd count makes the last read fall outside
	 * the array.
	 */
	private Set<SingleField> cells(int... columnsAndRows) {
		Set<SingleField> result = new HashSet<>();
		for (int i = 0; i < columnsAndRows.length; i += 2) {
			result.add(cell(columnsAndRows[i], columnsAndRows[i + 1]));
		}
		return result;
	}

	@Test
	void diceMovesOfferTheRightFields() {
		SingleField start = cell(2, 3);
		Collection<SingleField> reachable = board.getReachableFields(start, 2, true, ANY);
		// With the flag true, the result holds the four neighbours one step away and the eight
		// fields two steps away, but not the start itself.
		assertEquals(cells(1, 3, 3, 3, 2, 2, 2, 4, 0, 3, 4, 3, 2, 1, 2, 5, 1, 2, 3, 2, 1, 4, 3, 4),
				Set.copyOf(reachable));
		// The set comparison would hide duplicates, so the size is checked on the collection
		// itself: 4 + 8 = 12.
		assertEquals(12, reachable.size());
		assertFalse(reachable.contains(start));

		SingleField blocked = cell(3, 3);
		// The check refuses stepping onto (3, 3), so (4, 3), which lies behind it in a straight
		// line, is lost; (3, 2) is still reached through (2, 2).
		reachable = board.getReachableFields(start, 2, true, (origin, target) -> target != blocked);
		assertFalse(reachable.contains(blocked));
		assertFalse(reachable.contains(cell(4, 3)));
		assertTrue(reachable.contains(cell(3, 2)));

		// With the flag false, only the eight fields exactly two steps away are left.
		reachable = board.getReachableFields(start, 2, false, ANY);
		assertEquals(cells(0, 3, 4, 3, 2, 1, 2, 5, 1, 2, 3, 2, 1, 4, 3, 4), Set.copyOf(reachable));
		assertTrue(board.getReachableFields(null, 2, true, ANY).isEmpty());
	}

	@Test
	void shortestPathsCountSteps() {
		// From (0, 0) to (3, 5) is 3 columns plus 5 rows, so the path weighs 8 steps.
		assertEquals(8, board.getShortestPath(cell(0, 0), cell(3, 5), 0, ANY).getPathWeight());
		assertEquals(0, board.getShortestPath(cell(2, 2), cell(2, 2), 0, ANY).getPathWeight());
		// When every step is refused, no path exists and the result is null.
		assertNull(board.getShortestPath(cell(0, 0), cell(3, 5), 0, (origin, target) -> false));
		assertNull(board.getShortestPath(cell(0, 0), cell(3, 5), 5, ANY));
	}

	@Test
	void clicksFindTheField() {
		SingleField field = cell(4, 2);
		Rectangle bounds = field.getBounds();
		// A point 5 pixels inside the lower left corner of the field's bounds must map back to
		// that same field object.
		assertSame(field, board.getFieldAtPosition(bounds.x + 5, bounds.y + bounds.height - 5));
		assertNull(board.getFieldAtPosition(-10, -10));
		// The point lies 65 pixels right of the left edge of the top right field and is expected
		// to hit no field.
		assertNull(board.getFieldAtPosition(cell(6, 0).getBounds().x + 65, cell(6, 0).getBounds().y + 30));
	}

	@Test
	void boardHasTheExpectedMakeUp() {
		// Each pair is a field type and its expected count; the type is passed as the failure
		// message.
		String[][] counts = { { "battleground", "40" }, { "battleground_gate", "2" }, { "shelter", "12" },
				{ "dice", "2" }, { "card", "1" }, { "gate", "1" }, { "gate_action", "1" }, { "predator_reserve", "1" },
				{ "home", "1" }, { "predator_start", "1" }, { "predator_gate", "2" } };
		for (String[] count : counts) {
			assertEquals(Integer.parseInt(count[1]), board.getFieldsWithProperty("type", count[0]).size(), count[0]);
		}
		assertTrue(board.getFieldsWithProperty("type", "predator_way").size() >= 6);
		// The two dice fields are told apart by their "order" property.
		assertEquals(1, board.getFieldsWithProperties(Map.of("type", "dice", "order", "1")).size());
		assertEquals(1, board.getFieldsWithProperties(Map.of("type", "dice", "order", "2")).size());

		for (SingleField gate : board.getFieldsWithProperty("type", "predator_gate")) {
			assertTrue(board.getFieldsWithProperty("type", "battleground_gate").stream()
					.anyMatch(f -> "gate".equals(board.getConnectionProperty(gate, f, "type"))));
		}
		SingleField home = board.getFirstFieldWithProperty("type", "home");
		// The home link is checked in both directions, so it must be reported from either end.
		assertEquals("home", board.getConnectionProperty(cell(3, 5), home, "type"));
		assertEquals("home", board.getConnectionProperty(home, cell(3, 5), "type"));

		for (SingleField field : board.getFields()) {
			// The call throws, and so fails the test, if an id is not a whole number.
			Integer.parseInt(field.getId());
			assertNotNull(field.getProperty("type"), field.getId());
			for (SingleField other : board.getFields()) {
				// Compares every ordered pair, including a field with itself; since the start is
				// never among its own reachable fields, a field may have no typed connection to
				// itself.
				boolean joined = board.getReachableFields(field, 1, true, ANY).contains(other);
				assertEquals(joined, board.getConnectionProperty(field, other, "type") != null);
			}
		}
	}
}
