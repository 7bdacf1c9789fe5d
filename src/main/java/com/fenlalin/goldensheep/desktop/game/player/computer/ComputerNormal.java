/*
 * Chooses a move by fixed priority rules rather than by search. calculateMove fetches the legal
 * moves from the rules and branches on whether this player is the predator side or the guardian
 * side. Each branch tries a chain of checks in order and returns the first move a check yields,
 * falling through to the next check when one yields nothing. Distances are shortest-path weights
 * on the shared playing field, limited to connections the predator may use. When every check fails
 * the branch returns null, and calculateMove then picks a random legal move instead.
 */
package com.fenlalin.goldensheep.desktop.game.player.computer;

import com.fenlalin.goldensheep.desktop.game.SheepPlayerUtil;
import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepState;
import com.fenlalin.goldensheep.desktop.game.move.ActivateGuardian;
import com.fenlalin.goldensheep.desktop.game.move.CloseGate;
import com.fenlalin.goldensheep.desktop.game.move.IToField;
import com.fenlalin.goldensheep.desktop.game.move.MovePrey;
import com.fenlalin.goldensheep.desktop.game.move.OpenGate;
import com.fenlalin.goldensheep.desktop.game.move.PreyEnterShelter;
import com.fenlalin.goldensheep.desktop.game.move.PreyLeaveShelter;
import com.fenlalin.goldensheep.desktop.game.move.RelocatePrey;
import com.fenlalin.goldensheep.desktop.game.move.RevealActionCard;

import hgb.lib.HGBaseTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import fenlalin.game.MoveInformation;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;

public class ComputerNormal extends SheepComputerPlayer {

    public ComputerNormal(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
        super(playerType, playerName, playerImage, pieceColor);
    }

    /**
     * An available OpenGate move wins outright. Otherwise a closed gate means heading for the
     * predator gate fields, and an open gate means playing as on the battleground.
     */
    private MoveInformation getBestPredatorWayMove(List<MoveInformation> possibleMoves) {

        return getFirstMoveOfClass(possibleMoves, OpenGate.class).orElseGet(() ->
                getState().isGateClosed() ?
                        getBestPredatorMoveTowardsGateMove(possibleMoves) :
                        getBestPredatorBattlegroundMove(possibleMoves)
        );
    }

    /**
     * Scores every move that has a target field by the path weight from that target to the nearest
     * predator gate field, passing true as the last connection flag. It returns the lowest-scoring
     * move, or null when no target field has any path.
     */
    private MoveInformation getBestPredatorMoveTowardsGateMove(List<MoveInformation> possibleMoves) {

        PlayingField playingField = SheepPlayingField.getPlayingField();
        SheepState gameState = getState();

        return (MoveInformation) getMoveTowardsPositions(
                getMovementMoves(possibleMoves),
                SheepPlayingField.getPredatorGateFields().stream().map(field -> field.getId()).collect(Collectors.toList()),
                (origin, target) -> SheepPlayingField.mayPredatorUseConnection(playingField, gameState, origin, target, true)
            ).orElse(null);
    }

    /**
     * Each step returns at once on success. Because the guardian filter runs after the two catch
     * checks, catching the special prey or the guardian is taken even onto a field the guardian
     * can reach. The later steps avoid such fields whenever any safe move remains.
     */
    private MoveInformation getBestPredatorBattlegroundMove(List<MoveInformation> possibleMoves) {

        Optional<MoveInformation> catchSpecialPreyMove = getPredatorCatchSpecialPreyMove(possibleMoves);
        if (catchSpecialPreyMove.isPresent()) {
            return catchSpecialPreyMove.get();
        }

        Optional<MoveInformation> catchGuardianMove = getPredatorCatchGuardianMove(possibleMoves);
        if (catchGuardianMove.isPresent()) {
            return catchGuardianMove.get();
        }

        // If the filter would remove every move, the unfiltered list is kept so the later steps
        // still have candidates.
        List<MoveInformation> safePossibleMoves = removeGuardianReachableFields(possibleMoves);
        if (!safePossibleMoves.isEmpty()) {
            possibleMoves = safePossibleMoves;
        }

        Optional<MoveInformation> catchPreyOnHiddenActionMove = getPredatorCatchPreyOnHiddenAction(possibleMoves);
        if (catchPreyOnHiddenActionMove.isPresent()) {
            return catchPreyOnHiddenActionMove.get();
        }

        Optional<MoveInformation> catchPreyMove = getPredatorCatchNormalPreyMove(possibleMoves);
        if (catchPreyMove.isPresent()) {
            return catchPreyMove.get();
        }

        // Last resort: the move whose target is closest by path weight to the special prey. It may
        // still be null, which calculateMove then replaces with a random move.
        return getPredatorMoveTowardsSpecialPreyMove(possibleMoves);
    }

    private Optional<MoveInformation> getPredatorCatchSpecialPreyMove(List<MoveInformation> possibleMoves) {
        return getMoveToPositionMove(possibleMoves, getState().getBattlegroundSpecialPreyPosition());
    }

    private Optional<MoveInformation> getPredatorCatchGuardianMove(List<MoveInformation> possibleMoves) {
        return getMoveToPositionMove(possibleMoves, getState().getGuardianPosition());
    }

    /**
     * With the guardian inactive, the list comes back unchanged. Otherwise only moves whose target
     * lies in the guardian-reachable set (built with argument 12) are dropped; moves without a
     * target field are always kept.
     */
    private List<MoveInformation> removeGuardianReachableFields(List<MoveInformation> possibleMoves) {

        SheepState gameState = getState();
        if (!gameState.isGuardianActive()) {
            return possibleMoves;
        }

        Collection<SingleField> reachableFields = SheepPlayingField.getGuardianReachableFields(getState(), 12);

        return possibleMoves.stream().filter(move -> !(move instanceof IToField) || !reachableFields.contains(((IToField) move).getTo())).collect(Collectors.toList());
    }

    private Optional<MoveInformation> getPredatorCatchPreyOnHiddenAction(List<MoveInformation> possibleMoves) {
        return getMoveToPositionsMove(possibleMoves, getState().getBattlegroundPreyOnHiddenAction());
    }

    private Optional<MoveInformation> getPredatorCatchNormalPreyMove(List<MoveInformation> possibleMoves) {
        // The normal prey positions are copied into a new list because the helper takes a List.
        return getMoveToPositionsMove(possibleMoves, new ArrayList<>(getState().getBattlegroundNormalPrey()));
    }

    private MoveInformation getPredatorMoveTowardsSpecialPreyMove(List<MoveInformation> possibleMoves) {

        PlayingField playingField = SheepPlayingField.getPlayingField();
        SheepState gameState = getState();

        return (MoveInformation) getMoveTowardsPosition(
                getMovementMoves(possibleMoves),
                getState().getBattlegroundSpecialPreyPosition(),
                (origin, target) -> SheepPlayingField.mayPredatorUseConnection(playingField, gameState, origin, target, true)
        ).orElse(null);
    }

    /**
     * The predator branch depends on whether the predator is still on the predator way or already
     * on the battleground.
     */
    private MoveInformation getBestPredatorMove(List<MoveInformation> possibleMoves) {

        return getState().isPredatorOnPredatorWay() ?
                getBestPredatorWayMove(possibleMoves) :
                getBestPredatorBattlegroundMove(possibleMoves);
    }

    /**
     * Guardian priorities, in order: use a revealed action card, then catch the predator. Next, if
     * the special prey and then the guardian are within predator reach, try an escape move for
     * each. After that, close the gate, and finally make a general prey move. The result is null
     * only when all of these yield nothing.
     */
    private MoveInformation getBestGuardianMove(List<MoveInformation> possibleMoves) {

        PlayingField playingField = SheepPlayingField.getPlayingField();

        Optional<MoveInformation> actionCardMove = getBestActionCardMove(possibleMoves, playingField);
        if (actionCardMove.isPresent()) {
            return actionCardMove.get();
        }

        Optional<MoveInformation> catchPredatorMove = getGuardianCatchPredatorMove(possibleMoves, playingField);
        if (catchPredatorMove.isPresent()) {
            return catchPredatorMove.get();
        }

        // The predator-reachable set is computed once and shared by both catchability checks
        // below.
        Collection<SingleField> predatorReachableFields = getPredatorReachableFields();

        if (isSpecialPreyCatchable(predatorReachableFields, playingField)) {

            Optional<MoveInformation> moveSpecialPreyMove = getBestSpecialPreyEscapeMove(possibleMoves, playingField);
            if (moveSpecialPreyMove.isPresent()) {
                return moveSpecialPreyMove.get();
            }
        }

        if (isGuardianCatchable(predatorReachableFields, playingField)) {

            Optional<MoveInformation> moveGuardianMove = getBestGuardianEscapeMove(possibleMoves, playingField);
            if (moveGuardianMove.isPresent()) {
                return moveGuardianMove.get();
            }
        }

        return getCloseGateMove(possibleMoves).orElseGet(() ->
                getBestPreyMove(possibleMoves, playingField).orElse(null)
        );
    }

    /**
     * Acts only while an action card is revealed. The one- and two-prey variants of each card
     * share a helper. Any action not listed here yields empty, as does a helper that finds no
     * fitting move.
     */
    private Optional<MoveInformation> getBestActionCardMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        SheepState gameState = getState();

        if (!gameState.isActionCardRevealed()) {
            return Optional.empty();
        }

        switch (gameState.getRevealedAction()) {

            case ONE_PREY_LEAVE_SHELTER:
            case TWO_PREY_LEAVE_SHELTER:

                return getBestPreyLeaveShelterMove(possibleMoves, playingField);

            case ONE_PREY_ENTER_SHELTER:
            case TWO_PREY_ENTER_SHELTER:

                return getBestPreyEnterShelterMove(possibleMoves, playingField);

            case RELOCATE_PREY:

                return getBestRelocatePreyMove(possibleMoves, playingField);

            case ACTIVATE_GUARDIAN:

                return getFirstMoveOfClass(possibleMoves, ActivateGuardian.class);
        }

        return Optional.empty();
    }

    /**
     * Only the enter-shelter move that starts on the normal prey nearest the predator is accepted;
     * the special prey is excluded by the false flag. Other enter-shelter moves are ignored even
     * when present.
     */
    private Optional<MoveInformation> getBestPreyEnterShelterMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        SingleField preyClosestToPredator = playingField.getField(getPreyPositionClosestToPredator(playingField, false));

        return getMoveOfClass(possibleMoves, PreyEnterShelter.class)
                .stream().map(move -> (PreyEnterShelter) move)
                .filter(move -> move != null && move.getFrom().equals(preyClosestToPredator))
                .findFirst().map(move -> (MoveInformation) move);
    }

    /**
     * Keeps only moves with a target field and picks the one whose target is farthest from the
     * predator by path weight, passing false as the connection flag. Since an unreachable target
     * scores Integer.MAX_VALUE, a field with no path from the predator ranks as farthest.
     */
    private Optional<MoveInformation> getMoveAwayFromPredator(List<MoveInformation> moves, PlayingField playingField) {

        SheepState gameState = getState();

        return getMoveAwayFromPosition(
                moves.stream().filter(move -> move instanceof IToField).map(move -> (IToField) move).collect(Collectors.toList()),
                gameState.getPredatorPosition(),
                playingField,
                (origin, target) -> SheepPlayingField.mayPredatorUseConnection(playingField, gameState, origin, target, false)
        ).map(move -> (MoveInformation) move);
    }

    private Optional<MoveInformation> getBestPreyLeaveShelterMove(List<MoveInformation> possibleMoves, PlayingField playingField) {
        return getMoveAwayFromPredator(getMoveOfClass(possibleMoves, PreyLeaveShelter.class), playingField);
    }

    /**
     * Unlike entering the shelter, relocation considers the special prey too. Among relocations of
     * the nearest prey, it takes the one landing farthest from the predator.
     */
    private Optional<MoveInformation> getBestRelocatePreyMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        SingleField preyClosestToPredator = playingField.getField(getPreyPositionClosestToPredator(playingField, true));

        List<MoveInformation> moves = getMoveOfClass(possibleMoves, RelocatePrey.class)
                .stream().filter(move -> ((RelocatePrey) move).getFrom().equals(preyClosestToPredator))
                .collect(Collectors.toList());

        return getMoveAwayFromPredator(moves, playingField);
    }

    /**
     * Picks the first guardian move whose target field is the predator's field.
     */
    private Optional<MoveInformation> getGuardianCatchPredatorMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        SingleField predatorPosition = playingField.getField(getState().getPredatorPosition());

        return getGuardianMovementMoves(possibleMoves)
                .stream().filter(move -> move.getTo().equals(predatorPosition))
                .map(move -> (MoveInformation) move)
                .filter(Objects::nonNull)
                .findFirst();
    }

    /**
     * The reachable set is built with argument 6, a different value from the 12 used for the
     * guardian filter.
     */
    private Collection<SingleField> getPredatorReachableFields() {
        return SheepPlayingField.getPredatorReachableFields(getState(), 6);
    }

    private boolean isSpecialPreyCatchable(Collection<SingleField> predatorReachableFields, PlayingField playingField) {
        return predatorReachableFields.contains(playingField.getField(getState().getBattlegroundSpecialPreyPosition()));
    }

    private Optional<MoveInformation> getBestSpecialPreyEscapeMove(List<MoveInformation> possibleMoves, PlayingField playingField) {
        return getBestPreyEscapeMove(getSpecialPreyMovementMoves(possibleMoves), playingField);
    }

    /**
     * An escape move is the prey move whose target ends up farthest from the predator; see
     * getMoveAwayFromPredator.
     */
    private Optional<MoveInformation> getBestPreyEscapeMove(List<MovePrey> possibleMoves, PlayingField playingField) {
        return getMoveAwayFromPredator(possibleMoves.stream().map(move -> (MoveInformation) move).collect(Collectors.toList()), playingField);
    }

    private boolean isGuardianCatchable(Collection<SingleField> predatorReachableFields, PlayingField playingField) {
        return predatorReachableFields.contains(playingField.getField(getState().getGuardianPosition()));
    }

    /**
     * A guardian move onto its home field is preferred. Only when there is none does it fall back
     * to the move that ends farthest from the predator.
     */
    private Optional<MoveInformation> getBestGuardianEscapeMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        List<IToField> moves = getGuardianMovementMoves(possibleMoves).stream().map(move -> (IToField) move).collect(Collectors.toList());

        Optional<MoveInformation> homeMove = getMoveGuardianHomeMove(moves, playingField);
        if (homeMove.isPresent()) {
            return homeMove;
        }

        return getMoveAwayFromPredator(
                moves.stream().map(move -> (MoveInformation) move).collect(Collectors.toList()),
                playingField
        );
    }

    private Optional<MoveInformation> getMoveGuardianHomeMove(List<IToField> guardianMoves, PlayingField playingField) {

        SingleField homeField = SheepPlayingField.getGuardianHomeField(playingField);

        return guardianMoves
                .stream().filter(move -> move.getTo().equals(homeField))
                .findFirst().map(move -> (MoveInformation) move);
    }

    private Optional<MoveInformation> getCloseGateMove(List<MoveInformation> possibleMoves) {
        return getMoveOfClass(possibleMoves, CloseGate.class).stream().findFirst();
    }

    /**
     * Tries three things in order: a random RevealActionCard move, then a random normal-prey move
     * onto a hidden action field, then the farthest escape for the prey nearest the predator. The
     * special prey counts as a candidate in this last step.
     */
    private Optional<MoveInformation> getBestPreyMove(List<MoveInformation> possibleMoves, PlayingField playingField) {

        MoveInformation revealActionCardMove = HGBaseTools.pickRandomElement(getMoveOfClass(possibleMoves, RevealActionCard.class), false);
        if (revealActionCardMove != null) {
            return Optional.of(revealActionCardMove);
        }

        MoveInformation moveToHiddenAction = HGBaseTools.pickRandomElement(getMoveNormalPreyToHiddenActionMoves(possibleMoves), false);
        if (moveToHiddenAction != null) {
            return Optional.of(moveToHiddenAction);
        }

        return getBestPreyEscapeMove(getPreyMoves(possibleMoves, getPreyPositionClosestToPredator(playingField, true), playingField), playingField);
    }

    /**
     * Compares each prey by the path weight from its field to the predator's field. Only a
     * strictly lower weight replaces the current pick, so ties keep the earlier prey. Example:
     * weights 5, 3, 3 pick the second prey. The result is null when there is no prey or when every
     * weight is Integer.MAX_VALUE, meaning no path.
     */
    private String getPreyPositionClosestToPredator(PlayingField playingField, boolean includeSpecialPrey) {

        SheepState gameState = getState();
        String predatorPosition = gameState.getPredatorPosition();
        Collection<String> preyPositions = includeSpecialPrey ?
                gameState.getBattlegroundPrey() : gameState.getBattlegroundNormalPrey();

        int lowestPathWeight = Integer.MAX_VALUE;
        String closestPreyPosition = null;

        for (String preyPosition : preyPositions) {

            int pathWeight = getLowestPathWeight(
                    playingField.getField(preyPosition),
                    List.of(predatorPosition),
                    playingField,
                    (origin, target) -> SheepPlayingField.mayPredatorUseConnection(playingField, gameState, origin, target, false)
            );

            if (pathWeight < lowestPathWeight) {
                lowestPathWeight = pathWeight;
                closestPreyPosition = preyPosition;
            }
        }

        return closestPreyPosition;
    }

    /**
     * Narrows the MovePrey moves to those starting on the given prey's field.
     */
    private List<MovePrey> getPreyMoves(List<MoveInformation> possibleMoves, String preyPosition, PlayingField playingField) {

        SingleField preyField = playingField.getField(preyPosition);

        return getMoveOfClass(possibleMoves, MovePrey.class)
                .stream().map(move -> (MovePrey) move)
                .filter(move -> move != null && move.getFrom().equals(preyField))
                .collect(Collectors.toList());
    }

    /**
     * Yields at most one move per hidden action position: the first normal-prey move whose target
     * is that field.
     */
    private List<MoveInformation> getMoveNormalPreyToHiddenActionMoves(List<MoveInformation> possibleMoves) {
        return getMoveToPositionsMoves(
                getNormalPreyMovementMoves(possibleMoves).stream().map(move -> (MoveInformation) move).collect(Collectors.toList()),
                new ArrayList<>(getState().getHiddenActionPositions())
        );
    }

    /**
     * Any null from the strategy falls back to a random legal move, so a decision is still
     * returned.
     */
    @Override
    protected MoveInformation calculateMove() {

        List<MoveInformation> possibleMoves = getRules().getPossibleMoves(this, getState());

        MoveInformation move = SheepPlayerUtil.isPlayerPredator(this) ?
                getBestPredatorMove(possibleMoves) : getBestGuardianMove(possibleMoves);

        return move != null ? move : HGBaseTools.pickRandomElement(possibleMoves, false);
    }
}
