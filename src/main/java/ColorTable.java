/**
 * The colours of the level being played.
 */
public class ColorTable
{
	public static int[] detailColor = {90, 90, 90};
	public static int[] accentColor = {160, 160, 160};
	
	/** Hands the level's accent colour to what else paints with it. */
	public static void apply()
	{
		BaseCanvas.accentColor = accentColor;
	}
}
