package obronex.v2k.servicetool.bom.commands;

/**
 * A command queued at the DnBomCommandManager and run by its worker thread.
 */
public interface DnCommand {

	/**
	 * Runs the command.
	 * @return true when the command succeeded
	 */
	public boolean execute();

	/**
	 * @return 1 high, 2 medium or 3 low; the manager queues any other value as medium
	 */
	public int getPriority();

	/**
	 * @return the type of the command, used by DnBomCommandManager.clear to remove the queued
	 * commands of one type
	 */
	public int getCommandType();
}
