/*
 * Common base for the computer players. It casts the framework's rules and state to the game's own
 * types and offers filters over legal move lists. It also scores target fields by shortest-path
 * weight, and the subclasses shown override calculateMove and combine these helpers. Path weights
 * use Integer.MAX_VALUE for "no path", and both the towards and away searches depend on that
 * value.
 */
package com.fenlalin.goldensheep.desktop.game.player.computer;

import com.fenlalin.goldensheep.desktop.game.SheepPlayingField;
import com.fenlalin.goldensheep.desktop.game.SheepRules;
import com.fenlalin.goldensheep.desktop.game.SheepState;
import com.fenlalin.goldensheep.desktop.game.move.IToField;
import com.fenlalin.goldensheep.desktop.game.move.MoveGuardian;
import com.fenlalin.goldensheep.desktop.game.move.MovePrey;

import hgb.lib.HGBaseTools;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

import fenlalin.game.ComputerPlayer;
import fenlalin.game.MoveInformation;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.lib.ShortestPath;

public abstract class SheepComputerPlayer extends ComputerPlayer {

    /**
     * This value is returned through getTurnMinDuration as the minimum duration of a computer
     * turn.
     */
    private static final long MIN_TURN_DURATION = 500;

    protected SheepComputerPlayer(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
        super(playerType, playerName, playerImage, pieceColor);
    }

    @Override
    protected long getTurnMinDuration() {
        return MIN_TURN_DURATION;
    }

    /**
     * The cast throws ClassCastException if the framework holds rules of another type; the same
     * applies to the state below.
     */
    protected final SheepRules getRules() {
        return (SheepRules) getGameRules();
    }

    protected final SheepState getState() {
        return (SheepState) getGameState();
    }

    /**
     * Filters with Class.isInstance, so subclasses of the given class match too; the order of the
     * input list is kept.
     */
    protected final List<MoveInformation> getMoveOfClass(List<MoveInformation> moves, Class<?> clazz) {
        return moves.stream().filter(clazz::isInstance).collect(Collectors.toList());
    }

    protected final Optional<MoveInformation> getFirstMoveOfClass(List<MoveInformation> moves, Class<?> clazz) {
        return getMoveOfClass(moves, clazz).stream().findFirst();
    }

    /**
     * Matches by comparing the target field's id with the position string.
     */
    protected final Optional<IToField> getFirstMoveToPosition(List<IToField> moves, String position) {
        return moves.stream().filter(move -> move.getTo().getId().equals(position)).findFirst();
    }

    protected final List<IToField> getMovementMoves(List<MoveInformation> moves) {
        return moves.stream().filter(move -> move instanceof IToField).map(move -> (IToField) move).collect(Collectors.toList());
    }

    protected final List<MoveGuardian> getGuardianMovementMoves(List<MoveInformation> moves) {
        return getMoveOfClass(moves, MoveGuardian.class).stream().map(move -> (MoveGuardian) move).collect(Collectors.toList());
    }

    /**
     * Normal prey moves are told apart from the special prey only by their origin: any MovePrey
     * that does not start on the special prey's field counts as normal.
     */
    protected final List<MovePrey> getNormalPreyMovementMoves(List<MoveInformation> moves) {

        SingleField specialPreyPosition = SheepPlayingField.getField(getState().getBattlegroundSpecialPreyPosition());

        return getMoveOfClass(moves, MovePrey.class).stream().map(move -> (MovePrey) move)
                .filter(move -> move != null && !move.getFrom().equals(specialPreyPosition))
                .collect(Collectors.toList());
    }

    protected final List<MovePrey> getSpecialPreyMovementMoves(List<MoveInformation> moves) {

        SingleField specialPreyPosition = SheepPlayingField.getField(getState().getBattlegroundSpecialPreyPosition());

        return getMoveOfClass(moves, MovePrey.class).stream().map(move -> (MovePrey) move)
                .filter(move -> move != null && move.getFrom().equals(specialPreyPosition))
                .collect(Collectors.toList());
    }

    /**
     * Returns the first move onto the position only if it is also a MoveInformation; otherwise the
     * result is empty.
     */
    protected final Optional<MoveInformation> getMoveToPositionMove(List<MoveInformation> possibleMoves, String position) {

        Optional<IToField> moveToPosition = getFirstMoveToPosition(getMovementMoves(possibleMoves), position);

        return moveToPosition.isPresent() && moveToPosition.get() instanceof MoveInformation ? Optional.of((MoveInformation) moveToPosition.get()) : Optional.empty();
    }

    /**
     * Gives one move per position, in the order of the positions, and skips positions that have no
     * move. A repeated position yields the same move twice, which weights the random pick below
     * toward it.
     */
    protected final List<MoveInformation> getMoveToPositionsMoves(List<MoveInformation> possibleMoves, List<String> positions) {
        return positions.stream().map(position -> getMoveToPositionMove(possibleMoves, position))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * A null from the random pick is turned into an empty Optional.
     */
    protected final Optional<MoveInformation> getMoveToPositionsMove(List<MoveInformation> possibleMoves, List<String> positions) {

        MoveInformation move = HGBaseTools.pickRandomElement(getMoveToPositionsMoves(possibleMoves, positions), false);

        return move != null ? Optional.of(move) : Optional.empty();
    }

    /**
     * Computes the shortest path from the start field to each target with the connection
     * condition, passing 0 as the third argument. Targets without a path are skipped, and the
     * minimum weight is returned. When no target is reachable, the result is Integer.MAX_VALUE.
     */
    protected final int getLowestPathWeight(SingleField startField, List<String> targetPositions, PlayingField playingField, BiPredicate<SingleField, SingleField> condition) {

        return targetPositions.stream().map(playingField::getField)
                .map(targetPos -> playingField.getShortestPath(startField, targetPos, 0, condition))
                .filter(Objects::nonNull)
                .mapToInt(ShortestPath::getPathWeight)
                .min()
                .orElse(Integer.MAX_VALUE);
    }

    /**
     * Keeps the move with the strictly lowest weight, so ties go to the earlier move and
     * unreachable targets are never chosen. Example: weights 4, 2, 2 select the second move. The
     * result is empty when no target can reach any position.
     */
    protected final Optional<IToField> getMoveTowardsPositions(List<IToField> possibleMoves, List<String> positions, BiPredicate<SingleField, SingleField> condition) {

        PlayingField playingField = SheepPlayingField.getPlayingField();
        Optional<IToField> bestMove = Optional.empty();
        int lowestWeight = Integer.MAX_VALUE;

        for (IToField move : possibleMoves) {

            int weight = getLowestPathWeight(
                    move.getTo(),
                    positions,
                    playingField,
                    condition
            );

            if (weight < lowestWeight) {
                lowestWeight = weight;
                bestMove = Optional.of(move);
            }
        }

        return bestMove;
    }

    protected final Optional<IToField> getMoveTowardsPosition(List<IToField> possibleMoves, String position, BiPredicate<SingleField, SingleField> condition) {
        return getMoveTowardsPositions(possibleMoves, List.of(position), condition);
    }

    /**
     * Keeps the move with the strictly highest weight, and an unreachable target, weighted
     * Integer.MAX_VALUE, beats every reachable one. Example: weights 3, 7, 7 select the second
     * move. Because the search starts from Integer.MIN_VALUE, the result is empty only for an
     * empty move list.
     */
    protected final Optional<IToField> getMoveAwayFromPosition(List<IToField> possibleMoves, String position, PlayingField playingField, BiPredicate<SingleField, SingleField> condition) {

        Optional<IToField> bestMove = Optional.empty();
        int highestWeight = Integer.MIN_VALUE;

        for (IToField move : possibleMoves) {

            int weight = getLowestPathWeight(
                    move.getTo(),
                    List.of(position),
                    playingField,
                    condition
            );

            if (weight > highestWeight) {
                highestWeight = weight;
                bestMove = Optional.of(move);
            }
        }

        return bestMove;
    }
}
