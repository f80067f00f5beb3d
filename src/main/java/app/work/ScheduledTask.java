package app.work;

/**
 * A piece of work run when its time comes.
 */
public interface ScheduledTask {

    void execute();
}
