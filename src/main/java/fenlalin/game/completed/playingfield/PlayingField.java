package fenlalin.game.completed.playingfield;

import fenlalin.lib.ShortestPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * A board made of {@link SingleField}s and undirected connections between them.<br>
 * Fields and connections both carry properties; a connection answers the same way from either of
 * its ends. Fields keep the order of the board file.
 * 
 * @see PlayingFieldManager
 * 
 */
public class PlayingField {
	
// Constants & Variables
	
	/**
	 * Name of the playing field.
	 * 
	 */
	private final String name;
	
	/**
	 * All fields by id, in the order they were added.
	 * 
	 */
	private final Map<String, SingleField> fields = new LinkedHashMap<>();
	
	/**
	 * For each field its neighbours, each with the properties of the connection. Every connection
	 * is stored at both of its ends.
	 * 
	 */
	private final Map<SingleField, Map<SingleField, Map<String, String>>> connections = new HashMap<>();
	
	
	
// Constructors
	
	/**
	 * @param name Value for the variable {@link PlayingField#name name}
	 * 
	 */
	PlayingField(String name) {
		this.name = name;
	}
	
	
	
// Package methods
	
	/**
	 * Adds a field.
	 * 
	 * @param field The field; its id must not be taken yet
	 * @return {@code false} if a field with the same id exists already, which is kept
	 * 
	 */
	boolean addField(SingleField field) {
		if (fields.containsKey(field.getId())) {
			return false;
		}
		fields.put(field.getId(), field);
		connections.put(field, new LinkedHashMap<>());
		return true;
	}
	
	/**
	 * Joins two fields of this playing field by an undirected connection.
	 * 
	 * @param field1 One end of the connection
	 * @param field2 The other end of the connection
	 * @param properties Properties of the connection; the map is copied
	 * 
	 */
	void addConnection(SingleField field1, SingleField field2, Map<String, String> properties) {
		Map<String, String> copy = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
		connections.get(field1).put(field2, copy);
		connections.get(field2).put(field1, copy);
	}
	
	
	
// Public methods
	
	/**
	 * Returns the value of the variable {@link PlayingField#name name}.
	 * 
	 * @return Name of the playing field
	 * 
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns all fields.
	 * 
	 * @return Unmodifiable collection of the fields in file order
	 * 
	 */
	public Collection<SingleField> getFields() {
		return Collections.unmodifiableCollection(fields.values());
	}
	
	/**
	 * Returns the field with the given id.
	 * 
	 * @param id Id of the field, may be {@code null}
	 * @return The field, or {@code null} for a {@code null} or unknown id
	 * 
	 */
	public SingleField getField(String id) {
		return id == null ? null : fields.get(id);
	}
	
	/**
	 * Returns the first field, in file order, which has a property with the given value.
	 * 
	 * @param key Name of the property
	 * @param value Wanted value of the property
	 * @return The field, or {@code null} if no field matches
	 * 
	 */
	public SingleField getFirstFieldWithProperty(String key, String value) {
		Collection<SingleField> matches = getFieldsWithProperty(key, value);
		return matches.isEmpty() ? null : matches.iterator().next();
	}
	
	/**
	 * Returns all fields which have a property with the given value.
	 * 
	 * @param key Name of the property
	 * @param value Wanted value of the property
	 * @return New collection of the matching fields in file order
	 * 
	 */
	public Collection<SingleField> getFieldsWithProperty(String key, String value) {
		return getFieldsWithProperties(Collections.singletonMap(key, value));
	}
	
	/**
	 * Returns all fields which have every one of the given properties.
	 * 
	 * @param properties Names and wanted values of the properties
	 * @return New collection of the matching fields in file order
	 * 
	 */
	public Collection<SingleField> getFieldsWithProperties(Map<String, String> properties) {
		Collection<SingleField> matches = new ArrayList<>();
		for (SingleField field : fields.values()) {
			if (field.hasProperties(properties)) {
				matches.add(field);
			}
		}
		return matches;
	}
	
	/**
	 * Returns a property of the connection between two fields. The connection is undirected, so
	 * the order of the two fields does not matter.
	 * 
	 * @param origin One end of the connection
	 * @param target The other end of the connection
	 * @param key Name of the property
	 * @return Value of the property, or {@code null} if the fields are not connected or the
	 * connection has no such property
	 * 
	 */
	public String getConnectionProperty(SingleField origin, SingleField target, String key) {
		Map<String, String> properties = getNeighbours(origin).get(target);
		return properties == null ? null : properties.get(key);
	}
	
	/**
	 * Returns the fields reachable from a start field. A connection from an origin to a target is
	 * taken only if {@code condition.test(origin, target)} holds.<br>
	 * With {@code discardAllowed} the result holds every field 1 to {@code steps} steps away;
	 * otherwise only the fields exactly {@code steps} steps away on a path which visits no field
	 * twice. The start field itself is never part of the result.
	 * 
	 * @param start Field to start from; {@code null} gives an empty result
	 * @param steps Number of steps
	 * @param discardAllowed Flag to indicate whether fewer steps than {@code steps} may be taken
	 * @param condition Condition a connection must meet to be taken
	 * @return New modifiable collection of the reachable fields, without duplicates
	 * 
	 */
	public Collection<SingleField> getReachableFields(SingleField start, int steps, boolean discardAllowed,
			BiPredicate<SingleField, SingleField> condition) {
		Set<SingleField> reachable = new LinkedHashSet<>();
		if (start == null) {
			return reachable;
		}
		if (discardAllowed) {
			Map<SingleField, SingleField> predecessors = searchBreadthFirst(start, null, steps, condition);
			reachable.addAll(predecessors.keySet());
			reachable.remove(start);
		} else {
			LinkedList<SingleField> path = new LinkedList<>();
			path.add(start);
			collectPathEnds(path, steps, condition, reachable);
		}
		return reachable;
	}
	
	/**
	 * Returns a shortest path between two fields. A connection from an origin to a target is taken
	 * only if {@code condition.test(origin, target)} holds.
	 * 
	 * @param start Field to start from
	 * @param target Field to reach
	 * @param maxSteps Largest number of steps to try; {@code 0} means no limit
	 * @param condition Condition a connection must meet to be taken
	 * @return The path, or {@code null} if there is none or a field is {@code null}; a start equal
	 * to the target gives a path of weight 0
	 * 
	 */
	public ShortestPath getShortestPath(SingleField start, SingleField target, int maxSteps,
			BiPredicate<SingleField, SingleField> condition) {
		if (start == null || target == null) {
			return null;
		}
		Map<SingleField, SingleField> predecessors = searchBreadthFirst(start, target,
				maxSteps > 0 ? maxSteps : Integer.MAX_VALUE, condition);
		if (!predecessors.containsKey(target)) {
			return null;
		}
		LinkedList<SingleField> path = new LinkedList<>();
		for (SingleField field = target; field != null; field = predecessors.get(field)) {
			path.addFirst(field);
		}
		return new ShortestPath(path);
	}
	
	/**
	 * Returns the field at a position of the board.
	 * 
	 * @param x X coordinate in board coordinates
	 * @param y Y coordinate in board coordinates
	 * @return The first field in file order whose rectangle contains the point, or {@code null}
	 * 
	 */
	public SingleField getFieldAtPosition(int x, int y) {
		for (SingleField field : fields.values()) {
			if (field.contains(x, y)) {
				return field;
			}
		}
		return null;
	}
	
	
	
// Private methods
	
	/**
	 * Returns the neighbours of a field with the properties of the connections.
	 * 
	 * @param field The field, may be {@code null}
	 * @return The neighbours; empty for {@code null} or a field of another playing field
	 * 
	 */
	private Map<SingleField, Map<String, String>> getNeighbours(SingleField field) {
		Map<SingleField, Map<String, String>> neighbours = field == null ? null : connections.get(field);
		return neighbours == null ? Collections.emptyMap() : neighbours;
	}
	
	/**
	 * Searches breadth-first from a start field over the connections the condition allows.
	 * 
	 * @param start Field to start from
	 * @param target Field at which the search may stop, or {@code null} to search everything
	 * @param maxSteps Largest number of steps
	 * @param condition Condition a connection must meet to be taken
	 * @return Every field found, mapped to the field it was reached from; the start maps to {@code null}
	 * 
	 */
	private Map<SingleField, SingleField> searchBreadthFirst(SingleField start, SingleField target, int maxSteps,
			BiPredicate<SingleField, SingleField> condition) {
		Map<SingleField, SingleField> predecessors = new LinkedHashMap<>();
		predecessors.put(start, null);
		List<SingleField> frontier = List.of(start);
		for (int step = 0; step < maxSteps && !frontier.isEmpty() && !predecessors.containsKey(target); step++) {
			List<SingleField> next = new ArrayList<>();
			for (SingleField origin : frontier) {
				for (SingleField neighbour : getNeighbours(origin).keySet()) {
					if (!predecessors.containsKey(neighbour) && condition.test(origin, neighbour)) {
						predecessors.put(neighbour, origin);
						next.add(neighbour);
					}
				}
			}
			frontier = next;
		}
		return predecessors;
	}
	
	/**
	 * Walks every path without repeated fields depth-first and collects the fields where paths of
	 * the wanted length end.
	 * 
	 * @param path The path walked so far, starting with the start field
	 * @param stepsLeft Number of steps still to take
	 * @param condition Condition a connection must meet to be taken
	 * @param ends Collection receiving the end fields
	 * 
	 */
	private void collectPathEnds(Deque<SingleField> path, int stepsLeft,
			BiPredicate<SingleField, SingleField> condition, Collection<SingleField> ends) {
		SingleField origin = path.getLast();
		if (stepsLeft <= 0) {
			if (path.size() > 1) {
				ends.add(origin);
			}
			return;
		}
		for (SingleField neighbour : getNeighbours(origin).keySet()) {
			if (!path.contains(neighbour) && condition.test(origin, neighbour)) {
				path.addLast(neighbour);
				collectPathEnds(path, stepsLeft - 1, condition, ends);
				path.removeLast();
			}
		}
	}
}
