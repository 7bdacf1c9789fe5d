/*
 * Holds the whole changing state of a board game with prey, a guardian and a predator. This covers
 * prey on the battleground and in the shelter, the guardian and predator positions, the predator
 * reserve, hidden action cards on fields, the rolled dice, the current dice and figure selection,
 * a revealed card with its remaining activities, and a gate. The engine calls resetGame, then
 * resetMove before each move, which rolls the dice. changeState then sends each move type to a
 * perform method that updates positions, uses up a die or an activity, plays a sound and clears
 * the selection. Each selection change recomputes the reachable fields through SheepPlayingField,
 * which reads this state back. The state is saved to XML and sent as a semicolon-separated network
 * string, and moves are encoded with a short identifier.
 */
package com.fenlalin.goldensheep.desktop.game;

import com.fenlalin.goldensheep.desktop.game.move.ActivateGuardian;
import com.fenlalin.goldensheep.desktop.game.move.CloseGate;
import com.fenlalin.goldensheep.desktop.game.move.MoveGuardian;
import com.fenlalin.goldensheep.desktop.game.move.MovePredator;
import com.fenlalin.goldensheep.desktop.game.move.MovePrey;
import com.fenlalin.goldensheep.desktop.game.move.OpenGate;
import com.fenlalin.goldensheep.desktop.game.move.PreyEnterShelter;
import com.fenlalin.goldensheep.desktop.game.move.PreyLeaveShelter;
import com.fenlalin.goldensheep.desktop.game.move.RelocatePrey;
import com.fenlalin.goldensheep.desktop.game.move.RevealActionCard;

import hgb.lib.HGBaseTools;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.SoundUtil;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.lib.DiceUtil;
import fenlalin.lib.NetworkUtil;
import fenlalin.lib.PlayerUtil;

public class SheepState implements GameState
{
  /* VARIABLE DECLARATION */
  private static final String SOUNDSET_MOVE_PREY             = "moveprey";
  private static final String SOUND_MOVE_GUARDIAN            = "moveguardian";
  private static final String SOUNDSET_MOVE_PREDATOR         = "movepredator";
  private static final String SOUND_REVEAL_ACTION_CARD       = "revealactioncard";
  private static final String SOUND_ACTIVATE_GUARDIAN        = "activateguardian";
  private static final String SOUND_OPEN_GATE                = "opengate";
  private static final String SOUND_CLOSE_GATE               = "closegate";
  private static final String SOUNDSET_ROLL_DICE             = "rolldice";
  
  /**
   * Field ids of the normal prey on the battleground, one entry per prey; the special prey is kept
   * apart in positionSpecialPrey and never appears here.
   */
  private Collection<String>  battlegroundNormalPrey;
  private String              positionSpecialPrey;
  private int                 countShelterPrey;
  private String              positionGuardian;
  private boolean             guardianActive;
  private String              positionPredator;
  
  /**
   * Predators still waiting to enter; one is used each time the guardian catches the predator on
   * the board.
   */
  private int                 countPredatorReserve;
  /**
   * Maps a battleground field id to the face-down action card lying there; an entry is removed as
   * soon as its card is revealed.
   */
  private Map<String, HiddenAction> positionHiddenAction;
  
  /**
   * Values of the dice not yet used in this move; each move that spends a die removes it by index,
   * so later dice move down one index.
   */
  private List<Integer>       rolledDice;
  /**
   * Id of the selected dice field, not a dice index; getSelectedDiceIndex turns it into an index.
   */
  private String              selectedDiceField;
  
  /**
   * Cached result of SheepPlayingField.getReachableFields for the current selection, replaced on
   * every dice or figure selection change.
   */
  private Collection<SingleField> reachableFields;
  
  private String              selectedFigureField;
  private HiddenAction        revealedAction;
  /**
   * Activities left on the revealed card; reaching zero clears revealedAction through
   * decreaseAvailableActivitiesCounter.
   */
  private int                 availableActivitiesCounter;
  private boolean             gateClosed;
  
  public SheepState()
  {
  	initMembers();
  }
  
  /**
   * Gives the empty starting state used by the constructor and stopGame: no figures placed,
   * guardian active and gate closed. resetGame is what places pieces on the board.
   */
  private void initMembers()
  {
  	battlegroundNormalPrey = new ArrayList<>();
  	positionSpecialPrey = null;
  	countShelterPrey = 0;
    
    positionGuardian = null;
    guardianActive = true;
    positionPredator = null;
  	countPredatorReserve = 0;
  	positionHiddenAction = new HashMap<>();
    
  	rolledDice = new ArrayList<>();
  	selectedDiceField = null;
  	reachableFields = new ArrayList<>();
  	selectedFigureField = null;
    revealedAction = null;
    availableActivitiesCounter = 0;
  	gateClosed = true;
  }
  
  public Collection<String> getBattlegroundNormalPrey()
  {
    // A read-only view over the live list, so later moves show through it but callers cannot add
    // or remove prey.
    return Collections.unmodifiableCollection(battlegroundNormalPrey);
  }

  private int getCountBattlegroundNormalPrey()
  {
    // Guards against null because fromNetworkString leaves the list null when its part is missing.
    return (battlegroundNormalPrey != null ? battlegroundNormalPrey.size() : 0);
  }
  
  private void placeBattlegroundNormalPrey(String id)
  {
    battlegroundNormalPrey.add(id);
  }

  private void removeBattlegroundNormalPrey(String id)
  {
  	battlegroundNormalPrey.remove(id);
  }

  /**
   * Removes the first matching id and appends the target, so the moved prey ends up last in the
   * list.
   */
  private void moveBattlegroundNormalPrey(String from, String to)
  {
    removeBattlegroundNormalPrey(from);
    placeBattlegroundNormalPrey(to);
  }
  
  public String getBattlegroundSpecialPreyPosition()
  {
    return positionSpecialPrey;
  }

  private void placeBattlegroundSpecialPrey(String id)
  {
    // "^" is the marker toNetworkString writes for a missing position, so a received "^" becomes
    // null again; null stays null.
    positionSpecialPrey = "^".equals(id) ? null : id;
  }

  private void removeBattlegroundSpecialPrey()
  {
    positionSpecialPrey = null;
  }

  public boolean isSpecialPreyCaught()
  {
    // Capture is recorded only as the loss of a position: the predator landing on the special prey
    // clears positionSpecialPrey through removeBattlegroundPrey.
    return !HGBaseTools.hasContent(positionSpecialPrey);
  }

  private boolean isSpecialPreyAtField(String id)
  {
    if (id != null && id.equals(getBattlegroundSpecialPreyPosition()))
    {
      return true;
    }
    return false;
  }
  
  /**
   * The special prey is checked first because its field id is never held in the normal prey list.
   */
  private void removeBattlegroundPrey(String fieldId)
  {
    if (isSpecialPreyAtField(fieldId))
    {
      removeBattlegroundSpecialPrey();
    }
    else
    {
      removeBattlegroundNormalPrey(fieldId);
    }
  }
  
  public Collection<String> getBattlegroundPrey()
  {
    // Copies the normal prey and adds the special prey position; once the special prey is caught,
    // the added entry is null.
    Collection<String> preyFields = new ArrayList<>(getBattlegroundNormalPrey());
    preyFields.add(getBattlegroundSpecialPreyPosition());
    return Collections.unmodifiableCollection(preyFields);
  }

  public List<String> getBattlegroundPreyOnHiddenAction()
  {
  	// Returns an empty immutable list without streaming when no hidden cards are left or the map
  	// is null.
  	if (positionHiddenAction == null || positionHiddenAction.isEmpty())
  	{
  		return List.of();
  	}
  	
  	return getBattlegroundPrey().stream()
  															.filter(positionHiddenAction::containsKey)
  															.collect(Collectors.toList());
  }
  
	private void addPreyToShelter()
  {
    countShelterPrey++;
  }

  private void removePreyFromShelter()
  {
    countShelterPrey--;
  }

  public int getCountShelterPrey()
  {
    return countShelterPrey;
  }
  
  public boolean isShelterPreyAvailable()
  {
    if (getCountShelterPrey() > 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Free shelter places are the shelter field count minus the prey in it; with 6 fields and 4 prey
   * this gives 2.
   */
  private int getCountShelterEmptySpace()
  {
    return (SheepPlayingField.getCountShelterFields() - getCountShelterPrey());
  }

  public boolean isShelterEmptySpaceAvailable()
  {
    if (getCountShelterEmptySpace() > 0)
    {
      return true;
    }
    return false;
  }

  public String getGuardianPosition()
  {
    return positionGuardian;
  }

  private void placeGuardian(String id)
  {
    positionGuardian = "^".equals(id) ? null : id;
  }
  
  private void setGuardianActive(boolean active)
  {
    guardianActive = active;
  }
  
  private void activateGuardian()
  {
    setGuardianActive(true);
  }
  
  /**
   * Deactivation also sends the guardian back to its home field; performMovePredator calls it when
   * the predator lands on the guardian.
   */
  private void deactivateGuardian()
  {
    setGuardianActive(false);
    
    positionGuardian = SheepPlayingField.getGuardianHomeField()
                                        .getId();
  }
  
  public boolean isGuardianActive()
  {
    return guardianActive;
  }

  public boolean isGuardianPosition(String fieldId)
  {
    if (HGBaseTools.hasContent(fieldId) && fieldId.equals(positionGuardian))
    {
      return true;
    }
    return false;
  }
  
  private boolean isGuardianInGatePosition()
  {
    return SheepPlayingField.isBattlegroundGateField(getGuardianPosition());
  }

  public String getPredatorPosition()
  {
    return positionPredator;
  }

  private void placePredator(String id)
  {
    positionPredator = "^".equals(id) ? null : id;
  }

  /**
   * Clears the position, so isPredatorOnPlayingField turns false; with an empty reserve,
   * areAllPredatorCaught then turns true.
   */
  private void removePredator()
  {
    placePredator(null);
  }

  public boolean isPredatorPosition(String fieldId)
  {
    if (HGBaseTools.hasContent(fieldId) && fieldId.equals(positionPredator))
    {
      return true;
    }
    return false;
  }

  private boolean isPredatorOnPlayingField()
  {
    return HGBaseTools.hasContent(positionPredator);
  }

  private boolean isPredatorInGatePosition()
  {
    return SheepPlayingField.isPredatorGateField(getPredatorPosition());
  }
  
  public boolean isPredatorOnPredatorWay()
  {
    return  SheepPlayingField.isPredatorWayField(getPredatorPosition());
  }
  
  private void setCountPredatorReserve(int countPredatorReserve)
  {
  	this.countPredatorReserve = countPredatorReserve;
  }
  
	/**
	 * Stops at zero, so the reserve never goes negative.
	 */
	private void decreaseCountPredatorReserve()
  {
  	if (countPredatorReserve > 0)
  	{
  		countPredatorReserve--;
  	}
  }
	
	private boolean isReservePredatorAvailable()
	{
		if (countPredatorReserve > 0)
		{
			return true;
		}
		
		return false;
	}
	
  public int getCountPredatorReserve()
  {
  	return countPredatorReserve;
  }

  /**
   * All predators are caught only when none is left in reserve and none stands on the board.
   */
  public boolean areAllPredatorCaught()
  {
  	if (!isReservePredatorAvailable() && !isPredatorOnPlayingField())
  	{
  		return true;
  	}
  	
  	return false;
  }
  
	public Set<String> getHiddenActionPositions()
  {
  	return (positionHiddenAction != null ? positionHiddenAction.keySet()
  																			: Collections.emptySet());
  }

	public HiddenAction getHiddenAction(String fieldId)
  {
  	return (positionHiddenAction != null ? positionHiddenAction.get(fieldId)
  																			 : null);
  }
	
  public boolean isHiddenActionLocated(String fieldId)
  {
  	if (positionHiddenAction != null && positionHiddenAction.containsKey(fieldId))
  	{
  		return true;
  	}
  	
  	return false;
  }

  private void placeHiddenAction(String fieldId, HiddenAction action)
  {
  	positionHiddenAction.put(fieldId, action);
  }

  private void removeHiddenAction(String fieldId)
  {
  	positionHiddenAction.remove(fieldId);
  }
  
  /**
   * True when a prey stands on a field that still holds an unrevealed card.
   */
  private boolean isPreyOnHiddenAction(String fieldId)
  {
  	if (getHiddenActionPositions().contains(fieldId) &&
  		  getBattlegroundPrey().contains(fieldId))
  	{
  		return true;
  	}
  	
  	return false;
  }
  
  private boolean isSelectedPreyOnHiddenAction()
  {
  	return isPreyOnHiddenAction(getSelectedFigureField());
  }
  
  /**
   * Used to identify if reveal action card move is available.
   * 
   * @return true if action card can be revealed, false if not allowed
   */
  public boolean isActionCardRevealable()
  {
  	// Needs both a selected die and a selected prey on a card field; performRevealActionCard then
  	// spends that die.
  	if (isDiceSelected() && isSelectedPreyOnHiddenAction())
  	{
  		return true;
  	}
  	
  	return false;
  }
  
  public Collection<Integer> getRolledDice()
  {
    // Returns the live list, not a copy or view.
    return rolledDice;
  }
  
  public void setRolledDice(List<Integer> rolledDice)
  {
    this.rolledDice = rolledDice;
  }

  private boolean isRolledDiceAvailable()
  {
  	if (rolledDice != null && !rolledDice.isEmpty())
  	{
  		return true;
  	}
  	return false;
  }

  public int getCountRolledDice()
  {
    return (rolledDice != null ? rolledDice.size() : 0);
  }

	private void addRolledDice(int value)
  {
    rolledDice.add(value);
  }

  private void removeRolledDice(int index)
  {
    // The int parameter picks List.remove(int index), so this removes by position and not by die
    // value.
    rolledDice.remove(index);
  }

  public boolean isDiceSelected()
  {
  	return HGBaseTools.hasContent(selectedDiceField);
  }

  public boolean isSelectedDiceField(String fieldId)
  {
    if (fieldId != null && fieldId.equals(selectedDiceField))
    {
      return true;
    }
    return false;
  }

  public boolean isDiceIndexValid(int index)
  {
  	if (rolledDice != null && (index >= 0 && index < rolledDice.size()))
  	{
  		return true;
  	}
  	return false;
  }
  
  public int getDiceValue(int index)
  {
    // An invalid index gives 0 instead of throwing.
    return (isDiceIndexValid(index) ? rolledDice.get(index) : 0);
  }

  public int getSelectedDiceIndex()
  {
    // Dice field order counts from 1 and dice indices from 0, so the field with order 2 maps to
    // index 1.
    return (SheepPlayingField.getDiceFieldOrder(selectedDiceField) - 1);
  }
  
  public int getSelectedDiceValue()
  {
    return getDiceValue(getSelectedDiceIndex());
  }
  
  public void setSelectedDiceField(String fieldId)
  {
    // Toggles the selection: passing the already selected id clears it, and any other id replaces
    // it. Reachable fields are recomputed afterwards because SheepPlayingField reads the new
    // selection from this state.
    selectedDiceField = (fieldId != null && fieldId.equals(selectedDiceField) ? null : fieldId);
    setReachableFields(SheepPlayingField.getReachableFields(this));
  }
  
  private void setSelectedDiceField(SingleField field)
  {
    setSelectedDiceField(field != null ? field.getId() : null);
  }

  /**
   * Maps a dice index to its dice field and selects that field, with the same toggle rule.
   */
  public void setSelectedDiceField(int diceIndex)
  {
    setSelectedDiceField(SheepPlayingField.getDiceField(diceIndex));
  }
  
  private void preSelectDice()
  {
    // Selects only when exactly one die is left, using the first dice field. Because selection
    // toggles, a die already selected there would be deselected, so callers clear the selection
    // first.
    if (rolledDice != null && rolledDice.size() == 1)
    {
      SingleField field = SheepPlayingField.getFirstDiceField();
    	setSelectedDiceField(field != null ? field.getId() : null);
    }
  }
  
  private void setReachableFields(Collection<SingleField> reachableFields)
  {
    this.reachableFields = reachableFields;
  }

  public Collection<SingleField> getReachableFields()
  {
    return reachableFields;
  }
  
  public boolean isFieldReachable(SingleField field)
  {
  	if (reachableFields != null && reachableFields.contains(field))
  	{
  		return true;
  	}
  	
  	return false;
  }
  
  public String getSelectedFigureField()
  {
    return selectedFigureField;
  }

  public void setSelectedFigureField(String fieldId)
  {
    // Same toggle as dice selection: choosing the selected figure again deselects it.
    selectedFigureField = (isSelectedFigureField(fieldId) ? null : fieldId);
    setReachableFields(SheepPlayingField.getReachableFields(this));
  }

  public void setGuardianSelected()
  {
    // Goes through the toggle too, so calling it while the guardian is selected deselects the
    // guardian.
    setSelectedFigureField(getGuardianPosition());
  }
  
  public boolean isSelectedFigureField(String fieldId)
  {
    if (fieldId != null && fieldId.equals(selectedFigureField))
    {
      return true;
    }
    return false;
  }

  public boolean isFigureSelected()
  {
  	return HGBaseTools.hasContent(selectedFigureField);
  }

  public boolean isGuardianSelected()
  {
    if (selectedFigureField != null && selectedFigureField.equals(positionGuardian))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Empty means a battleground field with no prey, guardian, predator or hidden card. Fields
   * outside the battleground are never empty.
   */
  public boolean isBattlegroundFieldEmpty(String fieldId)
  {
    if (!SheepPlayingField.isBattlegroundField(fieldId))
    {
      return false;
    }
    if (isFieldOccupiedByFigure(fieldId))
    {
    	return false;
    }
  	if (positionHiddenAction != null && positionHiddenAction.containsKey(fieldId))
  	{
  		return false;
  	}
    
    return true;
  }

	public boolean isFieldOccupiedByFigure(String fieldId)
  {
  	// A field is occupied when it holds normal or special prey or equals the guardian or predator
  	// position.
  	if (!isBattlegroundPrey(fieldId) &&
  			!HGBaseTools.isOneOf(fieldId, positionGuardian, positionPredator))
  	{
  		return false;
  	}
  	
  	return true;
  }

  public boolean isBattlegroundNormalPrey(String fieldId)
  {
    if (battlegroundNormalPrey != null && battlegroundNormalPrey.contains(fieldId))
    {
      return true;
    }
    return false;
  }
  
  public boolean isBattlegroundPrey(String fieldId)
  {
    if (!isBattlegroundNormalPrey(fieldId) && !isSpecialPreyAtField(fieldId))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Check if it is allowed to select field at fieldID.
   * Note that dependent on the selection mode (figure or dice), the allowed selected field must
   * be evaluated individually
   * 
   * @param fieldId the field to check
   * @return true if selected field is selectable, false if not allowed
   */
  public boolean isSelectableFigureGuardian(String fieldId)
  {
    // Prey can always be selected, but the guardian can be selected only while active. A
    // deactivated guardian waits on its home field until an ACTIVATE_GUARDIAN card restores it.
    if (!isBattlegroundPrey(fieldId) &&
    	  !(isGuardianPosition(fieldId) && isGuardianActive()))
    {
    	return false;
    }
    
    return true;
  }

	/**
	 * Limits the card's activity count to what can actually be done now. For example, a card
	 * allowing 2 shelter entries with 5 normal prey but 1 free shelter place gives min(2, min(5,
	 * 1)) = 1. Card types not listed here give 0.
	 */
	private int getActionActivitiesCounter(HiddenAction action)
  {
  	if (action == null)
  	{
  		return 0;
  	}
  	
  	int activitiesCounter = action.getActivitiesCounter();
  	
  	switch (action)
  	{
  	case ONE_PREY_LEAVE_SHELTER:
  	case TWO_PREY_LEAVE_SHELTER:
  		// Both activities - set to shelter prey count if there are less than that
  		return (Math.min(activitiesCounter, getCountShelterPrey()));
  				
  	case ONE_PREY_ENTER_SHELTER:
  	case TWO_PREY_ENTER_SHELTER:
  		// Do not set more counters as prey or shelter fields are available
  		return (Math.min(activitiesCounter, Math.min(getCountBattlegroundNormalPrey(), getCountShelterEmptySpace())));

  	case RELOCATE_PREY:
  		// Nothing to do
  		return (activitiesCounter);

  	case ACTIVATE_GUARDIAN:
  		// Guardian already active - do not allow move
  		return (isGuardianActive() ? 0 : activitiesCounter);
  		
  	default:
  		return (0);
  	}
  }
  
  /**
   * Set action card to be revealed
   * 
   * @param revealedAction the revealed action card
   */
  private void setRevealedAction(HiddenAction revealedAction)
  {
  	// A count of 0 drops the card at once, so a card that cannot be used is never shown as
  	// revealed. Passing null also sets the counter to 0.
  	int counter = getActionActivitiesCounter(revealedAction);
  	setAvailableActivitiesCounter(counter);
    this.revealedAction = (counter > 0 ? revealedAction : null);
  }
  
  public boolean isActionCardRevealed()
  {
    if (revealedAction != null)
    {
      return true;
    }
    return false;
  }
  
  public HiddenAction getRevealedAction()
  {
    return revealedAction;
  }

	/**
	 * Decides which fields the player may click while a card is active; with no revealed card no
	 * field qualifies.
	 */
	public boolean isActionCardActivityField(String fieldId)
  {
  	if (revealedAction == null)
  	{
  		return false;
  	}
  	
  	switch (revealedAction)
  	{
  	case ONE_PREY_LEAVE_SHELTER:
  	case TWO_PREY_LEAVE_SHELTER:
			// Check if field is free battleground
  		return (isBattlegroundFieldEmpty(fieldId));
  		
  	case ONE_PREY_ENTER_SHELTER:
  	case TWO_PREY_ENTER_SHELTER:
			// Check if field is battleground prey
  		return (isBattlegroundNormalPrey(fieldId));

  	case RELOCATE_PREY:
  		// If no figure is selected, allow special and normal prey.
  		// If any figure is selected, only allow free battleground fields.
  		return (isFigureSelected() ? isBattlegroundFieldEmpty(fieldId) : isBattlegroundPrey(fieldId));

  	case ACTIVATE_GUARDIAN:
  		// All action card fields are allowed to be selected
  		return (SheepPlayingField.isActionCardField(fieldId));
  		
  	default:
  		return (false);
  	}
  }
  
  private void setAvailableActivitiesCounter(int availableActivitiesCounter)
  {
    this.availableActivitiesCounter = availableActivitiesCounter;
  }

  /**
   * Decrease available activities counter.
   * If counter is 0, action card is ended
   */
  private void decreaseAvailableActivitiesCounter()
  {
    // Counts down without going below zero, and the last activity ends the card. For example, a
    // counter of 1 becomes 0 and revealedAction is cleared.
    if (availableActivitiesCounter > 0)
    {
      availableActivitiesCounter--;
    }
    if (availableActivitiesCounter == 0)
    {
      setRevealedAction(null);
    }
  }
  
  private boolean areActivitiesLeft()
  {
    if (availableActivitiesCounter > 0)
    {
      return true;
    }
    return false;
  }
  
  private void setGateState(boolean closed)
  {
    gateClosed = closed;
  }
  
	private void openGate()
  {
    setGateState(false);
  }

  private void closeGate()
  {
    setGateState(true);
  }

  public boolean isGateClosed()
  {
    return gateClosed;
  }

  public boolean isCloseGateAllowed()
  {
    // Closing needs all of these together: the gate open, a die selected, the guardian selected
    // and standing on a battleground gate field, and the predator on the predator way.
    if (!isGateClosed() &&
    		 isDiceSelected() &&
    		 isGuardianInGatePosition() &&
    		 isGuardianSelected() &&
    		 isPredatorOnPredatorWay())
    {
      return true;
    }
    
    return false;
  }
  
  public boolean isOpenGateAllowed(int diceValue)
  {
    // Opening needs a closed gate, a die value that SheepRules accepts for opening, and the
    // predator on its gate field.
    if (isGateClosed() &&
    		SheepRules.isOpenGateDiceValue(diceValue) &&
    		isPredatorInGatePosition())
    {
      return true;
    }
    
    return false;
  }

  /**
   * Uses the selected die, so it depends on a valid dice selection; an invalid index yields value
   * 0.
   */
  public boolean isOpenGateAllowed()
  {
    return (isOpenGateAllowed(getSelectedDiceValue()));
  }

  /**
   * A move ends at once when either side has won. Otherwise it ends only when no dice and no card
   * activities are left.
   */
  private boolean isPlayerMoveCompletedIntern(MoveInformation move)
  {
  	SheepRules rules = (SheepRules)GameManager.getInstance().getGameRules();
  	
		// Check if game is over
  	if (!rules.hasGuardianWon(this) && !rules.hasPredatorWon(this))
  	{
			// Check if dice are left
  		if (isRolledDiceAvailable())
  		{
  			return false;
  		}
  		
  		// Check if action card is revealed and activities left
  		if (areActivitiesLeft())
  		{
  			return false;
  		}
  	}
  	
  	// Move completed 
  	// - End of game reached
  	// - All dice used
  	// - Action card activities are ended
  	return true;
  }
  
	/**
	 * Fetches the current state from GameManager and casts it, so the active game state must be a
	 * SheepState.
	 */
	public static boolean isPlayerMoveCompleted(MoveInformation move)
  {
    SheepState state = (SheepState)GameManager.getInstance().getGameState();
    return state.isPlayerMoveCompletedIntern(move);
  }

  @Override
  public void resetGame(GameEngine engine)
  {
  	// Later steps ask SheepPlayingField for the empty fields of this state, so this order decides
  	// which pieces claim fields first: cards, then prey, then the guardian.
  	initHiddenActions();
  	initPrey();
  	initGuardian();
  	initPredator();
    
  	// The dice stay null until resetMove rolls them.
  	rolledDice = null;
  	// The cast selects the String overload, because a bare null would match both the String and
  	// the SingleField versions.
  	setSelectedDiceField((String)null);
  	setSelectedFigureField(null);
    // Set after the two selection calls, because each of those recomputed the reachable fields.
    setReachableFields(null);
    setRevealedAction(null);
  	closeGate();
  }
  
  private List<HiddenAction> createHiddenActionStack()
  {
  	List<HiddenAction> stack = new ArrayList<>();
  	
  	// Builds a deck holding each action as many times as SheepRules gives for it; with a count of
  	// 3 for RELOCATE_PREY the deck holds three RELOCATE_PREY cards.
  	Stream.of(HiddenAction.values()).forEach(action -> stack.addAll(Collections.nCopies(SheepRules.getCountInitialHiddenAction(action), action)));
  	
  	return (stack);
  }
  
  private void initHiddenActions()
  {
  	positionHiddenAction = new HashMap<>();
  	
  	// Create action stack
  	List<HiddenAction> actionStack = createHiddenActionStack();
  	// Get all empty battleground fields from playing field - fields must be unique
  	Collection<SingleField> battlegroundFields = SheepPlayingField.getEmptyBattlegroundFields(this);
  	// Stops after the total card count or when the empty fields run out, whichever comes first.
  	int count = SheepRules.getTotalCountInitialHiddenAction();
  	for (int i = 0; i < count && !battlegroundFields.isEmpty(); ++i)
  	{
  		// Pick random field from copy (which is changed) to get unique fields
  		SingleField field = HGBaseTools.pickRandomElement(battlegroundFields.toArray(new SingleField[0]));
  		// Remove field from battleground. This ensures that fields are not used twice for hidden actions
  		battlegroundFields.remove(field);
  		// Pick random action card from copy (which is changed) to ensure number of action cards is used
  		HiddenAction action = HGBaseTools.pickRandomElement(actionStack, true);
  	
    	placeHiddenAction(field.getId(), action);
  	}
  }
  
  private void initPrey()
  {
  	placeInitialBattlegroundPrey();
  	initShelterPrey();
  }

  private void placeInitialBattlegroundPrey()
  {
  	placeInitialBattlegroundSpecialPrey();
  	placeInitialBattlegroundNormalPrey();
  }

  private void placeInitialBattlegroundNormalPrey()
  {
  	battlegroundNormalPrey = new ArrayList<>();
  	
  	// Get all empty battleground fields from playing field
  	Collection<SingleField> battlegroundFields = SheepPlayingField.getEmptyBattlegroundFields(this);
  	// Like the hidden cards, placement stops early when fewer empty fields remain than prey to
  	// place.
  	int countBattlegroundPrey = SheepRules.getCountInitialBattlegroundNormalPrey();
  	for (int preyIndex = 0; preyIndex < countBattlegroundPrey && !battlegroundFields.isEmpty(); ++preyIndex)
  	{
  		// Pick random field from copy (which is changed) to get unique fields
  		SingleField field = HGBaseTools.pickRandomElement(battlegroundFields.toArray(new SingleField[0]));
  		// Remove field from battleground. This ensures that fields are not used twice for prey
  		battlegroundFields.remove(field);
  		
  		placeBattlegroundNormalPrey(field.getId());
  	}
  }

  private void placeInitialBattlegroundSpecialPrey()
  {
  	// When no empty field is left, this step places no special prey.
  	SingleField field = SheepPlayingField.getRandomEmptyBattlegroundField(this);
  	if (field != null)
  	{
  		placeBattlegroundSpecialPrey(field.getId());
  	}
  }
  
  private void initShelterPrey()
  {
  	countShelterPrey = SheepRules.getCountInitialShelterPrey();
  }

  private void initGuardian()
  {
  	// The guardian starts on a random empty battleground field and is active from the start.
  	SingleField field = SheepPlayingField.getRandomEmptyBattlegroundField(this);
  	if (field != null)
  	{
  		placeGuardian(field.getId());
      activateGuardian();
  	}
  }

  private void initPredator()
  {
  	placePredatorOnStartField();
  	setCountPredatorReserve(SheepRules.getCountInitialPredatorReserve());
  }

  private void placePredatorOnStartField()
  {
  	// Also used after a capture, to bring a reserve predator into play.
  	placePredator(SheepPlayingField.getPredatorStartField().getId());
  }

  @Override
	public void resetRound(GameEngine engine)
  {
		// Not used
	}

	@Override
	public void resetTurn(GameEngine engine)
	{
		// Not used
	}

	@Override
	public void resetMove(GameEngine engine, boolean continued)
	{
    // On a new move the selection and card are cleared and fresh dice are rolled. A continued move
    // keeps its remaining dice and card.
    if (!continued)
    {
      setSelectedDiceField((String)null);
      setSelectedFigureField(null);
      setRevealedAction(null);
      rollDice(engine);
    }
    
    // Dice are preselected only for a human player at this machine.
    if (PlayerUtil.isHumanPlaying(engine))
    {
    	preSelectDice();
    }
	}
  
  private void rollDice(GameEngine engine)
  {
    rolledDice = new ArrayList<>();

    // The number of dice comes from the rules and may depend on this state and the current player.
    int countDice = SheepRules.getCountDiceToRoll(this, engine.getCurrentPlayer());
    for (int i = 0; i < countDice; i++)
    {
      addRolledDice(DiceUtil.throwDice());
    }
    SoundUtil.playSoundSetRandomSound(GameConfig.getInstance().getSoundSet(SOUNDSET_ROLL_DICE, SOUNDSET_ROLL_DICE));
  }

	@Override
	public void stopGame()
	{
  	initMembers();
	}

  @Override
  public void changeState(GamePlayer player, MoveInformation move, GameEngine engine)
  {
  	// Checks the move type in order and performs it. An unknown move changes nothing here but
  	// still clears the selection below.
  	if (move instanceof MovePrey)
  	{
  		performMovePrey((MovePrey)move);
  	}
  	else if (move instanceof MoveGuardian)
  	{
  		performMoveGuardian((MoveGuardian)move);
  	}
  	else if (move instanceof MovePredator)
  	{
  		performMovePredator((MovePredator)move);
  	}
  	else if (move instanceof RevealActionCard)
  	{
  		performRevealActionCard((RevealActionCard)move);
  	}
  	else if (move instanceof PreyEnterShelter)
  	{
  		performPreyEnterShelter((PreyEnterShelter)move);
  	}
  	else if (move instanceof PreyLeaveShelter)
  	{
  		performPreyLeaveShelter((PreyLeaveShelter)move);
  	}
  	else if (move instanceof RelocatePrey)
  	{
  		performRelocatePrey((RelocatePrey)move);
  	}
  	else if (move instanceof ActivateGuardian)
  	{
  		performActivateGuardian((ActivateGuardian)move);
  	}
  	else if (move instanceof OpenGate)
  	{
  		performOpenGate((OpenGate)move);
  	}
  	else if (move instanceof CloseGate)
  	{
  		performCloseGate((CloseGate)move);
  	}
  	
  	// Clearing both selections after every move also recomputes the reachable fields for the new
  	// state.
  	setSelectedDiceField((String)null);
  	setSelectedFigureField(null);
  }

  private void performMovePrey(MovePrey move)
  {
		// The special prey is checked first because moveBattlegroundNormalPrey only handles ids in
		// the normal list. Moving prey spends the die given by the move.
		if (isSpecialPreyAtField(move.getFrom().getId()))
		{
			placeBattlegroundSpecialPrey(move.getTo().getId());
		}
		else
		{
			moveBattlegroundNormalPrey(move.getFrom().getId(), move.getTo().getId());
		}
  	removeRolledDice(move.getDiceIndex());
  	
  	SoundUtil.playActiveSoundSetRandomSound(SOUNDSET_MOVE_PREY);
  }
  
  private void performMoveGuardian(MoveGuardian move)
  {
  	String targetFieldId = move.getTo().getId();
  	placeGuardian(targetFieldId);
  	removeRolledDice(move.getDiceIndex());
  	
		// A guardian landing on the predator catches it. With a reserve, the reserve drops by one
		// and a new predator starts on the start field; otherwise the predator leaves the board.
		// For example, reserve 1 becomes 0 with a predator at start, and the next catch removes
		// it.
		if (isPredatorPosition(targetFieldId))
		{
			if (isReservePredatorAvailable())
			{
				decreaseCountPredatorReserve();
				placePredatorOnStartField();
			}
			else
			{
				removePredator();
			}
		}
  	SoundUtil.playActiveSound(SOUND_MOVE_GUARDIAN);
  }
  
  private void performMovePredator(MovePredator move)
  {
  	String targetFieldId = move.getTo().getId();
  	// Predator moves spend no die. Landing on the guardian deactivates it, and landing on prey
  	// captures that prey.
  	placePredator(targetFieldId);
  	
  	if (isGuardianPosition(targetFieldId))
  	{
  		deactivateGuardian();
  	}
  	else
  	{
  		if (isBattlegroundPrey(targetFieldId))
  		{
  			removeBattlegroundPrey(targetFieldId);
  		}
  	}
  	SoundUtil.playActiveSoundSetRandomSound(SOUNDSET_MOVE_PREDATOR);
  }
  
  private void performRevealActionCard(RevealActionCard move)
  {
  	String fieldId = move.getFieldId();
    // The card is read before removeHiddenAction deletes it, and its activity count is worked out
    // from the state before this move.
    setRevealedAction(getHiddenAction(fieldId));
    removeRolledDice(move.getDiceIndex());
    
    removeHiddenAction(fieldId);
    setSelectedFigureField(null);
    
    SoundUtil.playSound(SOUND_REVEAL_ACTION_CARD, SOUND_REVEAL_ACTION_CARD);
  }
  
  private void performPreyEnterShelter(PreyEnterShelter move)
  {
		// Only normal prey can enter the shelter; the card then loses one activity.
		removeBattlegroundNormalPrey(move.getFrom().getId());
		addPreyToShelter();

  	decreaseAvailableActivitiesCounter();
  	
  	SoundUtil.playActiveSoundSetRandomSound(SOUNDSET_MOVE_PREY);
  }

  private void performPreyLeaveShelter(PreyLeaveShelter move)
  {
  	removePreyFromShelter();
		// A prey leaving the shelter goes to the empty field chosen by the move, as a normal prey.
		placeBattlegroundNormalPrey(move.getTo().getId());
  	
  	decreaseAvailableActivitiesCounter();
  	
  	SoundUtil.playActiveSoundSetRandomSound(SOUNDSET_MOVE_PREY);
  }
  
  private void performRelocatePrey(RelocatePrey move)
  {
		if (isSpecialPreyAtField(move.getFrom().getId()))
		{
			placeBattlegroundSpecialPrey(move.getTo().getId());
		}
		else
		{
			moveBattlegroundNormalPrey(move.getFrom().getId(), move.getTo().getId());
		}
  
  	// Relocation spends a card activity, not a die.
  	decreaseAvailableActivitiesCounter();
  	
  	SoundUtil.playActiveSoundSetRandomSound(SOUNDSET_MOVE_PREY);
  }
  
  private void performActivateGuardian(ActivateGuardian move)
  {
    activateGuardian();
    
    decreaseAvailableActivitiesCounter();
    SoundUtil.playSound(SOUND_ACTIVATE_GUARDIAN, SOUND_ACTIVATE_GUARDIAN);
  }
  
  private void performOpenGate(OpenGate move)
  {
  	// Spends the chosen die, opens the gate and replaces all remaining dice with the single
  	// rerolled value carried by the move.
  	removeRolledDice(move.getDiceIndex());
  	
  	openGate();
  	// Modifiable list, as the rerolled dice is removed again when it is used
  	setRolledDice(new ArrayList<>(List.of(Integer.valueOf(move.getRerolledDiceValue()))));
    SoundUtil.playActiveSound(SOUND_OPEN_GATE);
  }

  private void performCloseGate(CloseGate move)
  {
  	// Closing spends the chosen die; the other dice stay.
  	removeRolledDice(move.getDiceIndex());
    
    closeGate();
    SoundUtil.playActiveSound(SOUND_CLOSE_GATE);
  }

	@Override
	public void undoMove(GamePlayer player, MoveInformation move)
	{
	}

  @Override
  public int save(Document doc, Element root)
  {
    root.setAttribute("positionSpecialPrey", positionSpecialPrey);
    root.setAttribute("countShelterPrey", String.valueOf(countShelterPrey));

    root.setAttribute("positionGuardian", positionGuardian);
    root.setAttribute("guardianActive", String.valueOf(guardianActive));
    root.setAttribute("positionPredator", positionPredator);

		root.setAttribute("countPredatorReserve", String.valueOf(countPredatorReserve));
		
    // Empty selections are written as "" rather than left out.
    root.setAttribute("selectedDiceField", Objects.toString(selectedDiceField, ""));
    
    root.setAttribute("selectedFigureField", Objects.toString(selectedFigureField, ""));
    root.setAttribute("availableActivitiesCounter", String.valueOf(availableActivitiesCounter));
    root.setAttribute("gateClosed", String.valueOf(gateClosed));
    root.setAttribute("revealedAction", (revealedAction != null ? revealedAction.name()
    																														: ""));
    
    // Collections and the card map are written as child elements, with cards stored by enum name.
    HGBaseXMLTools.writeCollection(doc, root, "battlegroundNormalPrey", "position", battlegroundNormalPrey, HGBaseXMLTools::setNodeValue);
    HGBaseXMLTools.writeCollection(doc, root, "rolledDice", "value", rolledDice, (node, value) -> HGBaseXMLTools.setNodeValue(node, String.valueOf(value)));
    HGBaseXMLTools.writeMap(doc, root, "positionHiddenAction", positionHiddenAction, HGBaseXMLTools::setNodeValue, (valueNode, action) -> HGBaseXMLTools.setNodeValue(valueNode, action.name()));

    return 0;
  }

  @Override
  public int load(Node node)
  {
    // Positions go through the place methods, so "^" or null both load as no position.
    placeBattlegroundSpecialPrey(HGBaseXMLTools.getAttributeValue(node, "positionSpecialPrey"));
    countShelterPrey = HGBaseXMLTools.getAttributeIntValue(node, "countShelterPrey", 0);
    
    placeGuardian(HGBaseXMLTools.getAttributeValue(node, "positionGuardian"));
    setGuardianActive(HGBaseXMLTools.getAttributeBooleanValue(node, "guardianActive", true));
    placePredator(HGBaseXMLTools.getAttributeValue(node, "positionPredator"));
    
  	setCountPredatorReserve(HGBaseXMLTools.getAttributeIntValue(node, "countPredatorReserve", 0));
    
    setSelectedFigureField(HGBaseXMLTools.getAttributeValue(node, "selectedFigureField"));
    setGateState(HGBaseXMLTools.getAttributeBooleanValue(node, "gateClosed", true));

    battlegroundNormalPrey = HGBaseXMLTools.readCollection(node, "battlegroundNormalPrey", "position", ArrayList::new, HGBaseXMLTools::getNodeValue);
    // setRevealedAction works the activities counter out from the state loaded so far, so it
    // follows the prey, and the saved counter replaces that value.
    setRevealedAction(HiddenAction.valueOfSecure(HGBaseXMLTools.getAttributeValue(node, "revealedAction")));
    setAvailableActivitiesCounter(HGBaseXMLTools.getAttributeIntValue(node, "availableActivitiesCounter"));
    // Dice are loaded before the dice selection so that the selection and reachable fields see the
    // loaded dice.
    rolledDice = HGBaseXMLTools.readCollection(node, "rolledDice", "value", ArrayList::new, elementNode -> Integer.valueOf(HGBaseXMLTools.getNodeValue(elementNode)));
    
    setSelectedDiceField(HGBaseXMLTools.getAttributeValue(node, "selectedDiceField"));

    // Card names pass through valueOfSecure when read back.
    positionHiddenAction = HGBaseXMLTools.readMap(node, "positionHiddenAction", HashMap<String, HiddenAction>::new, HGBaseXMLTools::getNodeValue, valueNode -> HiddenAction.valueOfSecure(HGBaseXMLTools.getNodeValue(valueNode)));

    return 0;
  }
    
  @Override
  public String toNetworkString()
  {
    // Writes twelve parts in a fixed order: special prey, shelter count, guardian, guardian
    // active, predator, reserve, activities, gate closed, card, normal prey, dice and hidden
    // cards. A missing position or card is written as "^", for example
    // "^;3;f4;true;f9;2;0;true;^;...".
    StringBuilder data = new StringBuilder();
    data.append(positionSpecialPrey != null ? positionSpecialPrey : "^");
    data.append(";");
    data.append(countShelterPrey);
    data.append(";");
    data.append(positionGuardian != null ? positionGuardian : "^");
    data.append(";");
    data.append(guardianActive);
    data.append(";");
    data.append(positionPredator != null ? positionPredator : "^");
    data.append(";");
  	data.append(countPredatorReserve);
    data.append(";");
    data.append(availableActivitiesCounter);
    data.append(";");
    data.append(gateClosed);
    data.append(";");
    data.append(revealedAction != null ? revealedAction.name() : "^");
    data.append(";");
    data.append(NetworkUtil.fromCollection(battlegroundNormalPrey, Function.identity()));
    data.append(";");
    data.append(NetworkUtil.fromCollection(rolledDice, String::valueOf));
    data.append(";");
    data.append(NetworkUtil.fromMap(positionHiddenAction, Function.identity(), Enum::name));
    return data.toString();
  }

  @Override
  public boolean fromNetworkString(String data)
  {
    // The limit -1 keeps trailing empty parts, so empty collections arrive as empty parts. Every
    // missing part falls back to a default, and the three collections are then left null.
    String[] parts = data.split(";", -1);
    int countParts = parts.length;
    // A whole new state replaces the local selection, so the preselection below cannot toggle a
    // die that was selected before off again.
    setSelectedDiceField((String)null);
    setSelectedFigureField(null);
    placeBattlegroundSpecialPrey(countParts > 0 ? parts[0] : null);
    // Part indices must match toNetworkString. A non-numeric count part makes Integer.parseInt
    // throw NumberFormatException, which is not caught here.
    countShelterPrey = (countParts > 1 ? Integer.parseInt(parts[1]) : 0);
    placeGuardian(countParts > 2 ? parts[2] : null);
    setGuardianActive(countParts > 3 ? Boolean.parseBoolean(parts[3]) : true);
    placePredator(countParts > 4 ? parts[4] : null);
    setCountPredatorReserve(countParts > 5 ? Integer.parseInt(parts[5]) : 0);
    setGateState(countParts > 7 ? Boolean.parseBoolean(parts[7]) : true);
    battlegroundNormalPrey = countParts > 9 ? NetworkUtil.toCollection(parts[9], Function.identity()) : null;
    // setRevealedAction works the activities counter out from the state received so far, so it
    // follows the prey, and the received counter replaces that value.
    setRevealedAction(countParts > 8 ? HiddenAction.valueOfSecure(parts[8]) : null);
    setAvailableActivitiesCounter(countParts > 6 ? Integer.parseInt(parts[6]) : 0);
    rolledDice = countParts > 10 ? (List<Integer>)NetworkUtil.toCollection(parts[10], Integer::valueOf) : null;
    positionHiddenAction = countParts > 11 ? NetworkUtil.toMap(parts[11], HashMap<String, HiddenAction>::new, Function.identity(), HiddenAction::valueOfSecure)
    																			 : null;
    // Preselect the dice if only one dice is left
    preSelectDice();
    
    // Reports success for any input that parses without an exception.
    return true;
  }
  
  @Override
  public String toNetworkStringMove(MoveInformation move)
  {
  	// Each move type writes its own network form, and an unknown type gives null.
  	if (move instanceof OpenGate)
  	{
  		return (((OpenGate)move).toNetworkString());
  	}
  	else if (move instanceof CloseGate)
  	{
  		return (((CloseGate)move).toNetworkString());
  	}
  	else if (move instanceof MoveGuardian)
  	{
  		return (((MoveGuardian)move).toNetworkString());
  	}
  	else if (move instanceof MovePredator)
  	{
  		return (((MovePredator)move).toNetworkString());
  	}
  	else if (move instanceof MovePrey)
  	{
  		return (((MovePrey)move).toNetworkString());
  	}
  	else if (move instanceof PreyEnterShelter)
  	{
  		return (((PreyEnterShelter)move).toNetworkString());
  	}
  	else if (move instanceof PreyLeaveShelter)
  	{
  		return (((PreyLeaveShelter)move).toNetworkString());
  	}
  	else if (move instanceof RelocatePrey)
  	{
  		return (((RelocatePrey)move).toNetworkString());
  	}
  	else if (move instanceof ActivateGuardian)
  	{
  		return (((ActivateGuardian)move).toNetworkString());
  	}
  	else if (move instanceof RevealActionCard)
  	{
  		return (((RevealActionCard)move).toNetworkString());
  	}
  	
  	return (null);
  }
  
  private String getMoveNetworkIdentifier(String data)
  {
    if (!HGBaseTools.hasContent(data))
    {
    	return ("");
    }
    
  	// The identifier is the text before the first ";", so "MG;..." gives "MG". Empty or null data
  	// gives "".
  	String[] args = data.split(";");
  	return (args.length > 0 ? args[0] : "");
  }
  
  @Override
  public MoveInformation fromNetworkStringMove(String data)
  {
  	// The selection is cleared before decoding because several decoders receive this state.
  	setSelectedDiceField((String)null);
  	setSelectedFigureField(null);
  	
  	// Identifiers map to move types: MP prey, MG guardian, MPD predator, RAC card reveal, PES
  	// shelter entry, PLS shelter exit, RP relocation, AG guardian activation, OG gate open, CG
  	// gate close. Any other identifier decodes to null.
  	switch (getMoveNetworkIdentifier(data))
  	{
  	case "MP":
  		return (MovePrey.fromNetworkString(data, this));
  	case "MG":
  		return (MoveGuardian.fromNetworkString(data, this));
  	case "MPD":
  		return (MovePredator.fromNetworkString(data, this));
  	case "RAC":
  		return (RevealActionCard.fromNetworkString(data));
  	case "PES":
  		return (PreyEnterShelter.fromNetworkString(data));
  	case "PLS":
  		return (PreyLeaveShelter.fromNetworkString(data));
  	case "RP":
  		return (RelocatePrey.fromNetworkString(data));
  	case "AG":
  		return (ActivateGuardian.fromNetworkString(data));
  	case "OG":
  		return (OpenGate.fromNetworkString(data, this));
  	case "CG":
  		return (CloseGate.fromNetworkString(data, this));
  	}
  	
  	return (null);
  }
    
  @Override
  public Object clone()
  {
    return null;
  }
}
