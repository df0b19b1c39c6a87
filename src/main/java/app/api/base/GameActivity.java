package app.api.base;

/**
 * Marks the activity that runs the game.
 */
public interface GameActivity {
}
