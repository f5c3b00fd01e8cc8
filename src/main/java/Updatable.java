/**
 * Hears what happens to the entities it owns: their behaviours' reports, timed events, ends and
 * per-tick hooks.
 */
public interface Updatable
{
	/** A behaviour of entity reached a bound on axis 15 (x) or 16 (y); false: handled here. */
	boolean onActorKey(Entity entity, int axis, int code);
	
	void onActorData(Entity entity, Object data);
	
	/** A frame set of entity ran out and handed over to frames. */
	void onAnimationFinished(Entity entity, FrameSet frames);
	
	/** The event set by setSequence came due. */
	void onActorEvent(Entity entity, int event);
	
	/** The entity ended or was removed. */
	void onActorState(Entity entity);
	
	/** Runs each tick before the entity's behaviours move it. */
	boolean steerTargets(Entity entity);
	
	/** Runs each tick after the entity's behaviours moved it. */
	boolean resolveCollision(Entity entity);
	
	/** Runs once a tick for the screen that is this receiver. */
	boolean tick();
}
