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
import hgb.lib.TriFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.MoveInformation;
import fenlalin.game.SimpleGameRules;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.lib.DiceUtil;

/**
 * This class provides all the rules and informations regarding the specific Golden Sheep game.
 */
public class SheepRules extends SimpleGameRules {
  
  /**
   * Gets whether the Guardian player has won the given game state.
   * @param gameState The game to check upon.
   * @return Whether the Guardian player has won.
   */
  public boolean hasGuardianWon(final SheepState gameState) 
  {
    return gameState.areAllPredatorCaught();
  }
  
  /**
   * Whether the Predator player has won the given game state.
   * @param gameState The game to check upon.
   * @return Whether the Predator player has won.
   */
  public boolean hasPredatorWon(final SheepState gameState) 
  {
    return gameState.isSpecialPreyCaught();
  }
  
  @Override
  public boolean isRoundFinished(final GameState gameState) 
  {
    // Either win condition ends the round.
    return hasGuardianWon((SheepState) gameState) 
        || hasPredatorWon((SheepState) gameState);
  }
  
  @Override
  public boolean isGameFinished(final GameState gameState) 
  {
    // The game lasts a single round, so it ends exactly when the round does.
    return isRoundFinished(gameState);
  }

  @Override
  public void doScoring(final GamePlayer[] playerToScore, final GameState gameState) 
  {
    Predicate<GamePlayer> playerFilter = null;
    
    // The Guardian win is tested before the Predator win. If both conditions hold at once, only
    // the Guardian side is scored.
    if (hasGuardianWon((SheepState) gameState)) {
      playerFilter = SheepPlayerUtil::isPlayerGuardian;
      
    } else if (hasPredatorWon((SheepState) gameState)) {
      playerFilter = SheepPlayerUtil::isPlayerPredator;
      
    } else {
      // The game has no winner
      return;
    }
    
    // Score to the winning player
    Stream.of(playerToScore)
        .filter(playerFilter)
        .forEach(player -> player.setScore(1, GamePlayer.SCORE_GAME));
  }

  @Override
  public boolean isValidMove(final MoveInformation move, final GameState gameState) 
  {
    // Dispatches on the concrete move class; any move type not listed here is rejected.
    if (move instanceof MovePredator) {
      return isValidMovePredatorMove((MovePredator) move);
      
    } else if (move instanceof MoveGuardian) {
      return isValidMoveGuardianMove((MoveGuardian) move, (SheepState) gameState);
      
    } else if (move instanceof MovePrey) {
      return isValidMovePreyMove((MovePrey) move, (SheepState) gameState);
        
    } else if (move instanceof RevealActionCard) {
      return isValidRevealActionCardMove((RevealActionCard) move, (SheepState) gameState);
      
    } else if (move instanceof PreyEnterShelter) {
      return isValidPreyEnterShelterMove((PreyEnterShelter) move, (SheepState) gameState);
      
    } else if (move instanceof PreyLeaveShelter) {
      return isValidPreyLeaveShelterMove((PreyLeaveShelter) move, (SheepState) gameState);
      
    } else if (move instanceof RelocatePrey) {
      return isValidRelocatePreyMove((RelocatePrey) move, (SheepState) gameState);
      
    } else if (move instanceof ActivateGuardian) {
      return isValidActivateGuardianMove((ActivateGuardian) move, (SheepState) gameState);
      
    } else if (move instanceof OpenGate) {
      return isValidOpenGateMove((OpenGate) move, (SheepState) gameState);
      
    } else if (move instanceof CloseGate) {
      return isValidCloseGateMove((CloseGate) move, (SheepState) gameState);
      
    } else {
      return false;
    }
  }
  
  private boolean isValidMovePredatorMove(final MovePredator move) 
  {
    // Only the target is checked here, with no game state. Reachability comes from the generator,
    // which builds targets from the rolled dice.
    if (move.getTo() != null) {
      return true;
      
    }
    
    return false;
  }
  
  private boolean isValidMoveGuardianMove(final MoveGuardian move, final SheepState gameState) 
  {
    // Guardian moves need an active Guardian as well as a target.
    if (move.getTo() != null && gameState.isGuardianActive()) {
      return true;
      
    }
    
    return false;
  }
  
  private boolean isValidMovePreyMove(final MovePrey move, final SheepState gameState) 
  {
    SingleField from = move.getFrom();
    
    // The move must start from a Prey on the battleground.
    if (from != null && gameState.isBattlegroundPrey(from.getId())
        && move.getTo() != null) { 
      return true;
    }
    
    return false;
  }
  
  private boolean isValidRevealActionCardMove(final RevealActionCard move, 
      final SheepState gameState) 
  {
    String fieldId = move.getFieldId();
    // The field must hold a battleground Prey with a hidden action still on it, and the chosen die
    // must exist in the current roll.
    if (fieldId != null 
        && gameState.isBattlegroundPrey(fieldId)
        && gameState.isHiddenActionLocated(fieldId) 
        && gameState.isDiceIndexValid(move.getDiceIndex())) {
      return true;
    }
    
    return false;
  }
  
  private boolean isValidPreyEnterShelterMove(final PreyEnterShelter move, 
      final SheepState gameState) 
  {
    SingleField from = move.getFrom();
    // Only normal Prey may enter the Shelter, and only while it has free space.
    if (from != null && gameState.isBattlegroundNormalPrey(from.getId())
        && gameState.isShelterEmptySpaceAvailable()) { 
      return true;
    }
    
    return false;
  }
  
  private boolean isValidPreyLeaveShelterMove(final PreyLeaveShelter move, 
      final SheepState gameState) 
  {
    SingleField to = move.getTo();
    // Needs a Prey waiting in the Shelter and an empty battleground target.
    if (gameState.isShelterPreyAvailable() && to != null 
        && gameState.isBattlegroundFieldEmpty(to.getId())) {
      return true;
    }
    
    return false;
  }
  
  private boolean isValidRelocatePreyMove(final RelocatePrey move, 
      final SheepState gameState) 
  {
    SingleField from = move.getFrom();
    SingleField to = move.getTo();
    if (from != null && gameState.isBattlegroundPrey(from.getId())
        && to != null && gameState.isBattlegroundFieldEmpty(to.getId())) { 
      return true;
    }
    
    return false;
  }
  
  private boolean isValidActivateGuardianMove(final ActivateGuardian move, 
      final SheepState gameState) 
  {
    // Valid only while the Guardian is inactive, so activation cannot repeat.
    return !gameState.isGuardianActive();
  }
  
  private boolean isValidOpenGateMove(final OpenGate move, final SheepState gameState) 
  {
    // The die must exist, and the open value carried by the move must satisfy isOpenGateAllowed.
    if (gameState.isDiceIndexValid(move.getDiceIndex()) 
        && gameState.isOpenGateAllowed(move.getOpenDiceValue())) {
      return true;
    }
    
    return false;
  }
  
  private boolean isValidCloseGateMove(final CloseGate move, final SheepState gameState) 
  {
    if (gameState.isDiceIndexValid(move.getDiceIndex()) 
        && gameState.isCloseGateAllowed()) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Gives a list of all possible moves.
   * @param player The player the moves shall be found.
   * @param gameState The game the moves shall be generated upon.
   * @return A list of found moves.
   */
  public List<MoveInformation> getPossibleMoves(final GamePlayer player, 
      final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    PlayingField playingField = SheepPlayingField.getPlayingField(); 
    
    // The Predator gets figure and gate-opening moves. Every other player is treated as the
    // Guardian side and gets Guardian, Prey, action-card and gate-closing moves.
    if (SheepPlayerUtil.isPlayerPredator(player)) {
      moves.addAll(generateMovePredatorMoves(playingField, gameState));
      moves.addAll(generateOpenGateMoves(gameState));
       
    } else {
      moves.addAll(generateMoveGuardianMoves(playingField, gameState));
      moves.addAll(generateMovePreyMoves(playingField, gameState));
      moves.addAll(generateRevealActionCardMoves(gameState));
      moves.addAll(generateUseActionCardMoves(gameState));
      moves.addAll(generateCloseGateMoves(gameState));
      
    }
    
    // distinct() drops moves that compare equal. For example, two dice with the same value give
    // the same MovePredator targets twice, since that move keeps no dice index; such pairs
    // collapse where the move class compares by value.
    return moves.stream().distinct().collect(Collectors.toList());
  }
  
  // Flexible generator to prevent duplicated code
  private List<MoveInformation> generateFigureMoves(final PlayingField playingField, 
        final SheepState gameState, 
        final String figureFieldId,
        final Function<Integer, Collection<SingleField>> reachableFields,
        final TriFunction<SingleField, SingleField, Integer, MoveInformation> moveCreator) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    
    // A figure with no battleground position, such as an absent special Prey, yields no moves.
    if (figureFieldId == null) {
      return moves;
    }
      
    // Builds one candidate set per rolled die. Each die's value is the step count passed to
    // reachableFields, and every candidate must pass isValidMove.
    for (int diceIndex = 0; diceIndex < gameState.getCountRolledDice(); diceIndex++) {
      final int finalDiceIndex = diceIndex;
      moves.addAll(
          reachableFields.apply(gameState.getDiceValue(finalDiceIndex)).stream()
              .map(to -> moveCreator.apply(playingField.getField(figureFieldId), to, 
                  finalDiceIndex))
              .filter(move -> isValidMove(move, gameState))
              .collect(Collectors.toList()));
    }
    
    return moves;
  }
  
  private List<MoveInformation> generateMovePredatorMoves(final PlayingField playingField, 
      final SheepState gameState) 
  {
    return generateFigureMoves(playingField, gameState, 
        gameState.getPredatorPosition(), 
        steps -> SheepPlayingField.getPredatorReachableFields(gameState, steps), 
        (from, to, diceIndex) -> new MovePredator(to)); // from can be ignored here
  }
  
  private List<MoveInformation> generateMoveGuardianMoves(final PlayingField playingField, 
      final SheepState gameState) 
  {
    return generateFigureMoves(playingField, gameState, 
        gameState.getGuardianPosition(), 
        steps -> SheepPlayingField.getGuardianReachableFields(gameState, steps), 
        (from, to, diceIndex) -> new MoveGuardian(to, diceIndex));
  }
  
  private List<MoveInformation> generateMovePreyMoves(final PlayingField playingField, 
      final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    moves.addAll(generateMoveSpecialPreyMoves(playingField, gameState));
    moves.addAll(generateMoveNormalPreyMoves(playingField, gameState));
      
    return moves;
  }
  
  private List<MoveInformation> generateMoveSpecialPreyMoves(final PlayingField playingField, 
      final SheepState gameState) 
  {
    String preyPosition = gameState.getBattlegroundSpecialPreyPosition();
    return generateFigureMoves(playingField, gameState, 
        preyPosition, // Can be null 
        steps -> SheepPlayingField.getPreyReachableFields(gameState, preyPosition, steps), 
        MovePrey::new);
  }
  
  private List<MoveInformation> generateMoveNormalPreyMoves(final PlayingField playingField, 
      final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    
    gameState.getBattlegroundNormalPrey().forEach(position -> 
        moves.addAll(
            generateFigureMoves(playingField, gameState, 
              position, 
              steps -> SheepPlayingField.getPreyReachableFields(gameState, position, steps), 
              MovePrey::new)));
    
    return moves;
  }
  
  private List<MoveInformation> generateRevealActionCardMoves(final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    moves.addAll(generateSpecialPreyRevealActionCardMoves(gameState));
    moves.addAll(generateNormalPreyRevealActionCardMoves(gameState));
    
    return moves;
  }
  
  private List<MoveInformation> generateSpecialPreyRevealActionCardMoves(
      final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    String specialPreyPosition = gameState.getBattlegroundSpecialPreyPosition();
    if (specialPreyPosition == null) {
      return moves;
    }
    
    // Creates one candidate per rolled die. Validity also requires a hidden action on the field.
    for (int diceIndex = 0; diceIndex < gameState.getCountRolledDice(); diceIndex++) {
      RevealActionCard move = new RevealActionCard(specialPreyPosition, diceIndex);
      if (isValidRevealActionCardMove(move, gameState)) {
        moves.add(move);
      }
    }
    
    return moves;
  }
  
  private List<MoveInformation> generateNormalPreyRevealActionCardMoves(
      final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    for (int diceIndex = 0; diceIndex < gameState.getCountRolledDice(); diceIndex++) {
      final int finalDiceIndex = diceIndex;
      moves.addAll(
          gameState.getBattlegroundNormalPrey().stream()
              .map(position -> new RevealActionCard(position, finalDiceIndex))
              .filter(move -> isValidRevealActionCardMove(move, gameState))
              .collect(Collectors.toList()));
    }
    
    return moves;
  }
  
  /**
   * Generates all moves, depending on the currently revealed action card.
   * @param gameState The game the move shall get generated upon.
   * @return A list of found moves.
   */
  private List<MoveInformation> generateUseActionCardMoves(final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    
    // Abort when no action card is revealed
    if (!gameState.isActionCardRevealed()) {
      return moves;
    }
    
    PlayingField playingField = SheepPlayingField.getPlayingField();
      
    switch (gameState.getRevealedAction()) {
      case ONE_PREY_LEAVE_SHELTER:
      // The one-Prey and two-Prey variants offer the same candidates here: one move per empty
      // battleground field.
      case TWO_PREY_LEAVE_SHELTER:
        moves.addAll(
            SheepPlayingField.getEmptyBattlegroundFields(gameState).stream()
                .map(PreyLeaveShelter::new)
                .filter(move -> isValidPreyLeaveShelterMove(move, gameState))
                .collect(Collectors.toList()));
         break;
          
      case ONE_PREY_ENTER_SHELTER:
      // Candidates are all normal battleground Prey; the validity check also needs free Shelter
      // space.
      case TWO_PREY_ENTER_SHELTER:
        moves.addAll(
            gameState.getBattlegroundNormalPrey().stream()
                .map(playingField::getField)
                .map(PreyEnterShelter::new)
                .filter(move -> isValidPreyEnterShelterMove(move, gameState))
                .collect(Collectors.toList()));
        break;
          
      case RELOCATE_PREY:
        // The empty fields are computed once and shared by both relocate generators.
        Collection<SingleField> emptyBattlegroundFields 
            = SheepPlayingField.getEmptyBattlegroundFields(gameState);
        moves.addAll(generateRelocateSpecialPreyMoves(gameState, 
            playingField, emptyBattlegroundFields));
        moves.addAll(generateRelocateNormalPreyMoves(gameState, 
            playingField, emptyBattlegroundFields));
        break;
          
      case ACTIVATE_GUARDIAN:
        MoveInformation activateGuardianMove = new ActivateGuardian();
        if (isValidMove(activateGuardianMove, gameState)) {
          moves.add(activateGuardianMove);
        }
        break;
          
      // Any other revealed action offers no moves.
      default:
        break;
    }
    
    return moves;
  }
  
  private List<MoveInformation> generateRelocateSpecialPreyMoves(final SheepState gameState, 
      final PlayingField playingField, final Collection<SingleField> emptyBattlegroundFields) 
  {
    SingleField positionSpecialPrey 
        = playingField.getField(gameState.getBattlegroundSpecialPreyPosition());
    
    // Each empty field is a candidate target. The validity check keeps only moves whose origin is
    // a battleground Prey and whose target is empty.
    return emptyBattlegroundFields.stream()
        .map(to -> new RelocatePrey(positionSpecialPrey, to))
        .filter(move -> isValidRelocatePreyMove(move, gameState))
        .collect(Collectors.toList());
  }
  
  private List<MoveInformation> generateRelocateNormalPreyMoves(final SheepState gameState, 
      final PlayingField playingField, final Collection<SingleField> emptyBattlegroundFields) 
  {   
    return gameState.getBattlegroundNormalPrey().stream()
        .map(playingField::getField)
        .flatMap(from -> 
            emptyBattlegroundFields.stream().map(to -> new RelocatePrey(from, to)))
        .filter(move -> isValidRelocatePreyMove(move, gameState))
        .collect(Collectors.toList());
  }
  
  private List<MoveInformation> generateOpenGateMoves(final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    
    for (int diceIndex = 0; diceIndex < gameState.getCountRolledDice(); diceIndex++) {
      // Each die gets its own fresh roll from DiceUtil.throwDice(). Validity depends on that roll,
      // so the list is random and can differ between calls on the same state.
      // getSelectedDiceValue() is the same for every index.
      OpenGate move = new OpenGate(
          diceIndex, 
          gameState.getSelectedDiceValue(),
          DiceUtil.throwDice());
      if (isValidOpenGateMove(move, gameState)) {
        moves.add(move);
      }
    }
    
    return moves;
  }
  
  private List<MoveInformation> generateCloseGateMoves(final SheepState gameState) 
  {
    List<MoveInformation> moves = new ArrayList<>();
    
    // Adds one CloseGate per rolled die, but only while closing is allowed.
    for (int diceIndex = 0; diceIndex < gameState.getCountRolledDice(); diceIndex++) {
      CloseGate move = new CloseGate(diceIndex);
      if (isValidCloseGateMove(move, gameState)) {
        moves.add(move);
      }
    }
    
    return moves;
  }
  
  /**
   * How many normal Prey shall be placed upon the battleground field initially.
   * @return How many normal Prey shall be placed upon the battleground field initially.
   */
  public static int getCountInitialBattlegroundNormalPrey() 
  {
    // 9 on the battleground plus 10 in the Shelter gives 19 normal Prey at setup.
    return 9;
  }
  
  /**
   * How many normal Prey shall be placed upon the Shelter field initially.
   * @return How many normal Prey shall be placed upon the Shelter field initially.
   */
  public static int getCountInitialShelterPrey() 
  {
    return 10;
  }
  
  /**
   * How many Predators shall be available for automatic re-placement initially.
   * @return How many Predators shall be available for automatic re-placement initially.
   */
  public static int getCountInitialPredatorReserve() 
  {
    return 2;
  }
  
  /**
   * How many different action cards shall be available for each type respectively.
   * @param type The type of the action card.
   * @return How many different action cards shall be available for each type respectively.
   */
  public static int getCountInitialHiddenAction(final HiddenAction type) 
  {
    // Returns the same count for every type; the type argument is not consulted.
    return 5;
  }
  
  /**
   * Get the proper count of hidden actions according to the quantity in the game.
   * @return The total count of hidden actions to be set up with.
   */
  public static int getTotalCountInitialHiddenAction() 
  {
    // This is a fixed total and does not call getCountInitialHiddenAction, so changing the
    // per-type count leaves this value unchanged.
    return 25;
  }
  
  /**
   * How many dice shall be rolled for the current turn of the given player and state.
   * @param gameState The game the dice shall be rolled for.
   * @param player The player the dice shall be rolled for.
   * @return The proper count of dice shall be rolled.
   */
  public static int getCountDiceToRoll(final SheepState  gameState, 
      final GamePlayer player) 
  {
    // The Predator always rolls one die. The Guardian side rolls two only while the Guardian is
    // active.
    if (SheepPlayerUtil.isPlayerPredator(player)) {
      return 1;
    }
    
    return gameState.isGuardianActive() ? 2 : 1;
  }
  
  /**
   * Whether excess dice points may be discarded.
   * @return Whether discarding excess dice points is allowed.
   */
  public static boolean isDiscardingExcessDicePointsAllowed() 
  {
    return true;
  }
  
  /**
   * Gets whether the given value is considered to open the gate.
   * @param diceValue The value to test upon.
   * @return Whether the given value is considered to open the gate.
   */
  public static boolean isOpenGateDiceValue(final int diceValue) 
  {
    // Even values open the gate: 4 opens, 3 does not.
    return HGBaseTools.isEven(diceValue);
  }
}
