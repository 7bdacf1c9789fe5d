/*
 * Looks up fields of the board registered in PlayingFieldManager by their type property, and
 * decides where the current figure may move. Every query fetches the board again, so this class
 * keeps no state of its own. Movement starts at getReachableFields(SheepState), which picks the
 * predator, guardian or prey rule from the current player and the selection in SheepState. It then
 * asks the board for the fields reachable within the selected dice value, and one of the
 * may...UseConnection predicates vets each step between two fields.
 */
package com.fenlalin.goldensheep.desktop.game;

import hgb.lib.HGBaseTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.PlayingFieldManager;
import fenlalin.game.completed.playingfield.SingleField;

public class SheepPlayingField {
    private static final String PLAYING_FIELD_NAME = "goldensheep";
    /**
     * Key naming a field's kind and also a connection's kind; the FIELD_TYPE_ and CONNECTION_TYPE_
     * constants are its values.
     */
    public static final String PROPERTY_TYPE = "type";
    /**
     * Dice fields hold their one-based position under this key, read by getDiceField and
     * getDiceFieldOrder.
     */
    private static final String PROPERTY_ORDER = "order";
    public static final String FIELD_TYPE_HOME = "home";
    private static final String FIELD_TYPE_BATTLEGROUND = "battleground";
    private static final String FIELD_TYPE_BATTLEGROUND_GATE = "battleground_gate";
    private static final String FIELD_TYPE_SHELTER = "shelter";
    private static final String FIELD_TYPE_PREDATOR_WAY = "predator_way";
    private static final String FIELD_TYPE_PREDATOR_START = "predator_start";
    private static final String FIELD_TYPE_PREDATOR_GATE = "predator_gate";
    public static final String FIELD_TYPE_PREDATOR_RESERVE = "predator_reserve";
    public static final String FIELD_TYPE_DICE = "dice";
    public static final String FIELD_TYPE_CARD = "card";
    private static final String FIELD_TYPE_GATE = "gate";
    public static final String FIELD_TYPE_GATE_ACTION = "gate_action";
    public static final String FIELD_TYPE_BACK_BUTTON = "back";
    
    /**
     * Connection kinds read by the may...UseConnection predicates; of the three predicates, only
     * the guardian's accepts home links.
     */
    private static final String CONNECTION_TYPE_HOME = "home";
    private static final String CONNECTION_TYPE_VERTICAL = "vertical";
    private static final String CONNECTION_TYPE_HORIZONTAL = "horizontal";
    
    private SheepPlayingField(){
    }
    
    /**
     * Fetched from PlayingFieldManager on every call; each lookup below goes through this method.
     */
    public static PlayingField getPlayingField(){
        return PlayingFieldManager.getInstance().getField(PLAYING_FIELD_NAME);
    }
    
    public static SingleField getField(String id){
        return getPlayingField().getField(id);
    }
    
    /**
     * Orders by the numeric value of the id, so "10" sorts after "9" rather than after "1". Every
     * id in the list must parse as an int, or parseInt throws NumberFormatException.
     */
    private static void sortFieldsById(ArrayList<SingleField> fields){
        fields.sort(Comparator.comparingInt(field -> Integer.parseInt(field.getId())));
    }
    
    public static SingleField getGuardianHomeField(){
        return getGuardianHomeField(getPlayingField());
    }
    
    public static SingleField getGuardianHomeField(PlayingField playingField){
        return playingField.getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_HOME);
    }
    
    /**
     * Objects.equals keeps this from throwing when the board has no home field; the result is then
     * false for any non-null field.
     */
    private static boolean isGuardianHomeField(PlayingField playingField, SingleField field){
        return Objects.equals(field, getGuardianHomeField(playingField));
    }
    
    private static Collection<SingleField> getBattlegroundGateFields(PlayingField playingField){
        return playingField.getFieldsWithProperty(PROPERTY_TYPE, FIELD_TYPE_BATTLEGROUND_GATE);
    }
    
    /**
     * The gate collection holds SingleField objects, so the id is first resolved on the same board
     * before comparing.
     */
    public static boolean isBattlegroundGateField(String fieldId){
        PlayingField playingField = getPlayingField();
        return getBattlegroundGateFields(playingField).contains(playingField.getField(fieldId));
    }
    
    /**
     * Battleground gates count as battleground fields too. The two type queries are merged in a
     * new list, and callers get it read-only.
     */
    private static Collection<SingleField> getBattlegroundFields(){
        PlayingField playingField = getPlayingField();
        Collection<SingleField> fields = new ArrayList<>(playingField.getFieldsWithProperty(PROPERTY_TYPE,
                FIELD_TYPE_BATTLEGROUND));
        fields.addAll(getBattlegroundGateFields(playingField));
        return Collections.unmodifiableCollection(fields);
    }
    
    /**
     * Matches by equals against the merged battleground and gate collection, which is rebuilt on
     * every call.
     */
    private static boolean isBattlegroundField(SingleField field){
        return getBattlegroundFields().stream().anyMatch((f) -> (f.equals(field)));
    }
    
    public static boolean isBattlegroundField(String fieldId){
        return isBattlegroundField(getField(fieldId));
    }
    
    /**
     * Whether a field is empty is decided by SheepState per field id, not by the board.
     */
    public static Collection<SingleField> getEmptyBattlegroundFields(SheepState gameState){
        return getBattlegroundFields().stream().filter((field) -> (gameState.isBattlegroundFieldEmpty(field.getId())))
                .collect(Collectors.toList());
    }
    
    /**
     * Draws from the list built by getEmptyBattlegroundFields, so battleground gate fields can be
     * chosen as well.
     */
    public static SingleField getRandomEmptyBattlegroundField(SheepState gameState){
        return HGBaseTools.pickRandomElement(getEmptyBattlegroundFields(gameState).toArray(new SingleField[0]));
    }
    
    /**
     * Returns a mutable list sorted by numeric id, so index 0 is the shelter with the smallest id.
     */
    public static Collection<SingleField> getShelterFields(PlayingField playingField){
        ArrayList<SingleField> shelterFields = new ArrayList<>(playingField.getFieldsWithProperty(PROPERTY_TYPE,
                FIELD_TYPE_SHELTER));
        sortFieldsById(shelterFields);
        return shelterFields;
    }
    
    public static int getCountShelterFields(){
        return getShelterFields(getPlayingField()).size();
    }
    
    private static Collection<SingleField> getPredatorGateFields(PlayingField playingField){
        return playingField.getFieldsWithProperty(PROPERTY_TYPE, FIELD_TYPE_PREDATOR_GATE);
    }
    
    public static Collection<SingleField> getPredatorGateFields(){
        return getPredatorGateFields(getPlayingField());
    }
    
    public static boolean isPredatorGateField(String fieldId){
        PlayingField playingField = getPlayingField();
        return getPredatorGateFields(playingField).contains(playingField.getField(fieldId));
    }
    
    public static SingleField getPredatorStartField(){
        return getPlayingField().getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_PREDATOR_START);
    }
    
    /**
     * The predator's path consists of the way fields plus the predator gate fields and the single
     * start field, returned read-only.
     */
    private static Collection<SingleField> getPredatorWayFields(PlayingField playingField){
        Collection<SingleField> fields = new ArrayList<>(playingField.getFieldsWithProperty(PROPERTY_TYPE,
                FIELD_TYPE_PREDATOR_WAY));
        fields.addAll(getPredatorGateFields(playingField));
        fields.add(getPredatorStartField());
        return Collections.unmodifiableCollection(fields);
    }
    
    public static boolean isPredatorWayField(String fieldId){
        PlayingField playingField = getPlayingField();
        return getPredatorWayFields(playingField).contains(playingField.getField(fieldId));
    }
    
    public static SingleField getPredatorReserveField(PlayingField playingField){
        return playingField.getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_PREDATOR_RESERVE);
    }
    
    /**
     * Returns a mutable list sorted by numeric id rather than by the order property.
     */
    public static Collection<SingleField> getDiceFields(PlayingField playingField){
        ArrayList<SingleField> diceFields = new ArrayList<>(playingField.getFieldsWithProperty(PROPERTY_TYPE,
                FIELD_TYPE_DICE));
        sortFieldsById(diceFields);
        return diceFields;
    }
    
    public static boolean isDiceField(PlayingField playingField, String fieldId){
        return getDiceFields(playingField).contains(playingField.getField(fieldId));
    }
    
    /**
     * The index is zero-based while the order property is one-based: index 0 looks for order "1",
     * and index 2 for "3". Returns the first match, or null when no dice field has that order.
     */
    public static SingleField getDiceField(int index){
        Map<String, String> properties = new HashMap<>();
        properties.put(PROPERTY_TYPE, FIELD_TYPE_DICE);
        properties.put(PROPERTY_ORDER, String.valueOf(index + 1));
        SingleField[] fields = getPlayingField().getFieldsWithProperties(properties).toArray(new SingleField[0]);
        return fields.length > 0 ? fields[0] : null;
    }
    
    public static SingleField getFirstDiceField(){
        return getDiceField(0);
    }
    
    /**
     * Gives the one-based order of a dice field; a field with order "3" yields 3. A null or empty
     * id, or an id with no field, yields 0. The field's order property must be numeric, since
     * parseInt throws otherwise.
     */
    public static int getDiceFieldOrder(String fieldId){
        if (!HGBaseTools.hasContent(fieldId)){
            return 0;
        }
        PlayingField playingField = getPlayingField();
        SingleField diceField = playingField.getField(fieldId);
        return diceField != null ? Integer.parseInt(diceField.getProperty(PROPERTY_ORDER)) : 0;
    }
    
    public static SingleField getActionCardField(PlayingField playingField){
        return playingField.getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_CARD);
    }
    
    /**
     * Compares ids, so the result is false when the board has no card field.
     */
    public static boolean isActionCardField(PlayingField playingField, String fieldId){
        SingleField actionCardField = getActionCardField(playingField);
        if (actionCardField != null && actionCardField.getId().equals(fieldId)){
            return true;
        }
        return false;
    }
    
    public static boolean isActionCardField(String fieldId){
        return isActionCardField(getPlayingField(), fieldId);
    }
    
    public static SingleField getGateField(PlayingField playingField){
        return playingField.getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_GATE);
    }
    
    public static SingleField getGateActionField(PlayingField playingField){
        return playingField.getFirstFieldWithProperty(PROPERTY_TYPE, FIELD_TYPE_GATE_ACTION);
    }
    
    public static boolean isGateActionField(SingleField field){
        return getGateActionField(getPlayingField()).equals(field);
    }
    
    /**
     * A predator turn is recognized from the current player alone. Otherwise the guardian's rule
     * applies only if the guardian is the selected figure, and any other selection is treated as a
     * prey moving from the selected field. All three rules use the selected dice value as the step
     * count.
     */
    public static Collection<SingleField> getReachableFields(SheepState gameState){
        Collection<SingleField> reachableFields;
        if (SheepPlayerUtil.isCurrentPlayerPredator()){
            reachableFields = getPredatorReachableFields(gameState, gameState.getSelectedDiceValue());
        } else if (gameState.isGuardianSelected()){
            reachableFields = getGuardianReachableFields(gameState, gameState.getSelectedDiceValue());
        } else {
            reachableFields = getPreyReachableFields(gameState, gameState.getSelectedFigureField(),
                    gameState.getSelectedDiceValue());
        }
        return Collections.unmodifiableCollection(reachableFields);
    }
    
    /**
     * Copies the board's result into a new ArrayList so that callers may add to it, as
     * getPredatorReachableFields does. The rule for discarding excess dice points is passed
     * through to the board's search, and condition receives the origin and target of each step.
     */
    private static Collection<SingleField> getReachableFields(PlayingField playingField, SingleField startPos,
            int steps, BiPredicate<SingleField, SingleField> condition){
        return new ArrayList<>(playingField.getReachableFields(startPos, steps,
                SheepRules.isDiscardingExcessDicePointsAllowed(), condition));
    }
    
    /**
     * Starts from the guardian's position in gameState, and each step is vetted by
     * mayGuardianUseConnection.
     */
    public static Collection<SingleField> getGuardianReachableFields(SheepState gameState, int steps){
        PlayingField playingField = getPlayingField();
        return getReachableFields(playingField, playingField.getField(gameState.getGuardianPosition()), steps,
                (origin, target) -> mayGuardianUseConnection(playingField, gameState, origin, target));
    }
    
    /**
     * sheepPosition is a field id, resolved on the board before the search.
     */
    public static Collection<SingleField> getPreyReachableFields(SheepState gameState, String sheepPosition,
            int steps){
        PlayingField playingField = getPlayingField();
        return getReachableFields(playingField, playingField.getField(sheepPosition), steps,
                (origin, target) -> mayPreyUseConnection(playingField, gameState, origin, target));
    }
    
    /**
     * The true argument makes the closed-gate rule apply throughout this search.
     */
    public static Collection<SingleField> getPredatorReachableFields(SheepState gameState, int steps){
        PlayingField playingField = getPlayingField();
        Collection<SingleField> reachableFields = getReachableFields(playingField,
                playingField.getField(gameState.getPredatorPosition()), steps,
                (origin, target) -> mayPredatorUseConnection(playingField, gameState, origin, target, true));
        // The predator's current field is added, so it is in the result whatever the dice value.
        reachableFields.add(playingField.getField(gameState.getPredatorPosition()));
        return reachableFields;
    }
    
    private static boolean mayGuardianUseConnection(PlayingField playingField, SheepState gameState,
            SingleField origin, SingleField target){
        String type = playingField.getConnectionProperty(origin, target, PROPERTY_TYPE);
        // A home link ending on the guardian's home field is accepted at once, even if that field
        // is occupied.
        if (CONNECTION_TYPE_HOME.equals(type) && isGuardianHomeField(playingField, target)){
            return true;
        }
        // Any other link must be horizontal, vertical or home; other or missing types are refused.
        if (!HGBaseTools.isOneOf(type, CONNECTION_TYPE_HORIZONTAL, CONNECTION_TYPE_VERTICAL,
                CONNECTION_TYPE_HOME)){
            return false;
        }
        // The guardian may step onto the predator's field even though a figure stands there; any
        // other occupied target is refused.
        if (gameState.isPredatorPosition(target.getId())){
            return true;
        }
        return !gameState.isFieldOccupiedByFigure(target.getId());
    }
    
    /**
     * Preys use only horizontal and vertical links, never home links, and only onto fields without
     * a figure.
     */
    private static boolean mayPreyUseConnection(PlayingField playingField, SheepState gameState, SingleField origin,
            SingleField target){
        if (!HGBaseTools.isOneOf(playingField.getConnectionProperty(origin, target, PROPERTY_TYPE),
                CONNECTION_TYPE_HORIZONTAL, CONNECTION_TYPE_VERTICAL)){
            return false;
        }
        return !gameState.isFieldOccupiedByFigure(target.getId());
    }
    
    /**
     * checkGateState lets callers switch off the closed-gate rule and test only the origin and
     * link type.
     */
    public static boolean mayPredatorUseConnection(PlayingField playingField, SheepState gameState,
            SingleField origin, SingleField target, boolean checkGateState){
        // Home links are closed to the predator.
        if (CONNECTION_TYPE_HOME.equals(playingField.getConnectionProperty(origin, target, PROPERTY_TYPE))){
            return false;
        }
        // Only the origin is checked here, so a field holding a battleground prey or the guardian
        // can end a step but can't start the next one, and the predator's path stops there.
        if (gameState.isBattlegroundPrey(origin.getId()) || gameState.isGuardianPosition(origin.getId())){
            return false;
        }
        // While the gate is closed and the predator is still on its way, steps into battleground
        // or battleground gate fields are refused. For example, with the gate closed a predator on
        // a way field can't reach any battleground field this turn.
        return !(checkGateState && gameState.isGateClosed() && gameState.isPredatorOnPredatorWay()
                && isBattlegroundField(target));
    }
}
