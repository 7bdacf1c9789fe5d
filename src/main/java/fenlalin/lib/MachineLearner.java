package fenlalin.lib;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseTools;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import fenlalin.MainFrame;
import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;

/**
 * Helper class that manages the machine learning.
 */
public class MachineLearner implements GameStateListener
{

	/**
	 * Player setup and the game settings happen only once per learning run; a game outside
	 * learning mode makes the next learning game set up again.
	 */
	private boolean isFirstGame = true;
	private boolean machineLearningMode = false;

	private int maxTurnsBeforeRestart = 0;	// 0 means infinite


	// Mapping from current game player to win counter
	private Map<GamePlayer, WinCounter> currentPlayers = new LinkedHashMap<>();


	private static Random valueRandom = new Random( new Date().getTime() );


	public MachineLearner( int maxTurnsBeforeRestart )
	{
		this.maxTurnsBeforeRestart = maxTurnsBeforeRestart;
	}


	@Override
	public void newGameStarted( GameState state, GameEngine engine )
	{
		initMachineLearning( engine );
	}

	protected void initMachineLearning( GameEngine engine )
	{
		GamePlayer[] players = engine.getActivePlayers();

		// The mode is checked again at every new game, so a change of players turns learning on or
		// off.
		checkForMachineLearningMode( players );

		if ( isMachineLearningMode() )
		{
			if (isFirstGame)
			{
				// First game initializes all players
				isFirstGame = false;

				// Map order follows the active player order of this first game, and later rankings
				// use this order. Players of an earlier learning run are dropped.
				currentPlayers.clear();
				for (int i=0; i<players.length; i++)
				{
					// change initial evaluation values for players
					((MachineLearningPlayer)players[i]).changeInitialEvaluationValues(i);

					// add players to internal map (keep order!)
					currentPlayers.put( players[i], new WinCounter() );
				}

				// Settings for machine learning
				GameConfig config = GameConfig.getInstance();
				// With no delays, dialogs or interruptions, games run one after another without
				// waiting for the user.
				config.setDelayMove(0);
				config.setDelayTurn(0);
				config.setDelayRound(0);
				config.setDelayPlayer(0);
				// do not show a dialog at end of a turn, round and game
				config.setDialogAfterTurn(false);
				config.setDialogAfterRound(false);
				config.setDialogAfterGame(false);
				config.setInterruptAfterRound(false);
			}
		}
		else
		{
			// not in machine learning mode, no special processing
			isFirstGame = true;
		}
	}

	protected void checkForMachineLearningMode( GamePlayer[] players )
	{
		// Cleared first, so fewer than two players or any player that is not a
		// MachineLearningPlayer leaves the mode off.
		machineLearningMode = false;
		if (players != null && players.length >= 2)
		{
			// All players must implement MachineLearningPlayer
			for (GamePlayer p :players)
			{
				if ( p instanceof MachineLearningPlayer )
				{
					// do nothing
				}
				else
				{
					// interrupt immediately
					return;
				}
			}
			// Okay, all players support machine learning
			machineLearningMode = true;
		}
	}

	protected boolean isMachineLearningMode()
	{
		return machineLearningMode;
	}

	protected GamePlayer[] getCurrentPlayers()
	{
		return currentPlayers.keySet().toArray( new GamePlayer[ currentPlayers.size() ] );
	}

	protected WinCounter getGamesWon( GamePlayer player )
	{
		return currentPlayers.get(player);
	}


	@Override
	public void gameFinished( boolean normal )
	{
		if ( normal && isMachineLearningMode() )
		{
			// Players come from the map filled in the first game, not from the engine.
			GamePlayer[] players = currentPlayers.keySet().toArray( new GamePlayer[ currentPlayers.size() ] );

			// Find winner and loser
			int[] ranks = ScoreUtil.getScoreRanking( players, GamePlayer.SCORE_GAME );
			players = ScoreUtil.getPlayersInRankingOrder( players, ranks );

			GamePlayer winner = players[0];
			GamePlayer loser = players[players.length - 1];

			// If the best and worst player have the same score, it is a draw and no win counter
			// changes.
			if ( winner.getScore( GamePlayer.SCORE_GAME )
					 == loser.getScore( GamePlayer.SCORE_GAME ) )
			{
				printGameResult( "DRAW GAME" );
			}
			else
			{
				// increase win counter
				WinCounter wonGames = getGamesWon(winner);
				wonGames.increaseWins();
				WinCounter wonGamesOfLoser = getGamesWon(loser);

				// Create text representation of current result
				String gameResultText = createGameResultsText( winner, wonGames, true );

				// Check if the loser must change its values for the evaluation function
				if ( shallChangeEvaluationValuesOfLoser( wonGames, wonGamesOfLoser ) )
				{
					// change evaluation values for loser
					for (GamePlayer player :currentPlayers.keySet() )
					{
						// Every current count restarts, so the next comparison starts fresh
						// against the loser's new values.
						currentPlayers.get(player).resetCurrentWins();
					}

					wonGamesOfLoser.resetWins();

					((MachineLearningPlayer)loser).changeEvaluationValuesOfLoser();

					// add result for changed values
					gameResultText += "\n" + createGameResultsText( loser, wonGamesOfLoser, false );
				}

				printGameResult( gameResultText );
			}

			// A new game starts after draws as well as after wins.
			startNewGame();
		}
	}

	protected String createDrawGameText()
	{
		return "DRAW GAME";
	}

	protected String createGameResultsText( GamePlayer player, WinCounter wonGames, boolean isWinner )
	{
		StringBuilder text = new StringBuilder();
		text.append( isWinner ? "WINNER " : "LOSER " );
		text.append( player.toString() )
				.append( " (" ).append( wonGames.getCurrentWins() )
				.append( "/" ).append( wonGames.getTotalWins() )
				.append( " games won): ")
				.append( ((MachineLearningPlayer)player).toEvaluationValuesString() );

		return text.toString();
	}

	protected boolean shallChangeEvaluationValuesOfLoser( WinCounter wonGamesOfWinner, WinCounter wonGamesOfLoser )
	{
		// Example: the loser has 2 current wins, so the limit is (2 + 0.5) * 2 = 5. The loser must
		// change once the winner has more than 5 wins or leads by 5 or more. If the loser has 0
		// wins, the winner's second win is enough.
		if ( wonGamesOfWinner.getCurrentWins()
				 <= (int)( ( wonGamesOfLoser.getCurrentWins() + 0.5 ) * 2.0 )
				&& wonGamesOfWinner.getCurrentWins() - wonGamesOfLoser.getCurrentWins() < 5 )
		{
			// winner is not clearly ahead => keep the two players for next game
			return false;
		}
		else
		{
			// winner is clearly ahead => loser must change his values
			return true;
		}
	}

	protected void printGameResult( String message )
	{
		if ( HGBaseTools.hasContent(message) )
		{
			System.out.println( message );
		}
	}


	@Override
	public void newTurnStarted( GameState state, GameEngine engine )
	{
		// Abort current game if machine learning is running and max turns are elapsed; only the
		// first turn past the limit requests the next game.
		if (    isMachineLearningMode()
				 && maxTurnsBeforeRestart > 0
				 && engine.getCurrentTurn() == maxTurnsBeforeRestart + 1 )
		{
			startNewGame();
		}
	}

	// Starts the next game in a separate thread after a short delay
	private void startNewGame()
	{
		// A separate thread lets this listener return first, and the 500 ms delay comes before the
		// next game is requested from the menu.
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				HGBaseTools.delay(500);
				((MainFrame)HGBaseFrame.getInstance()).getMainMenu().onFileNext();
			}
		}).start();
	}

	@Override
	public void newRoundStarted( GameState state, GameEngine engine )
	{
		// not used
	}
	@Override
	public void gameStateBeforeMove( GameState state, GameEngine engine )
	{
		// not used
	}
	@Override
	public void gameStateAfterMove( GameState state, GameEngine engine )
	{
		// not used
	}


	/**
	 * Helper class for internal win counting.
	 */
	private static final class WinCounter
	{

		/**
		 * Both counters reset when the loser changes its values; only the total counter survives
		 * resets that follow another player's change.
		 */
		private int currentWins;
		private int totalWins;

		public WinCounter()
		{}

		public int getCurrentWins()
		{
			return currentWins;
		}

		public int getTotalWins()
		{
			return totalWins;
		}

		public void increaseWins()
		{
			this.currentWins++;
			this.totalWins++;
		}

		public void resetWins()
		{
			this.currentWins = 0;
			this.totalWins = 0;
		}

		public void resetCurrentWins()
		{
			this.currentWins = 0;
		}

	}

}
