/**
 * The limits of the game in play.
 */
public class GameState
{
	public static int primaryLimit;
	public static int secondaryLimit;
	public static int gameLimit;
	
	public static void reset()
	{
		primaryLimit = 0;
		secondaryLimit = 0;
		gameLimit = 0;
	}
}
