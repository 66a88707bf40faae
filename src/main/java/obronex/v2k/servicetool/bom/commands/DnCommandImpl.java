package obronex.v2k.servicetool.bom.commands;

/**
 * Base of the commands: keeps the priority given at construction.
 */
public abstract class DnCommandImpl implements DnCommand {

	protected int m_priority;

	/**
	 * @param priority 1 high, 2 medium or 3 low
	 */
	public DnCommandImpl(int priority) {
		m_priority = priority;
	}

	public int getPriority() {
		return m_priority;
	}

	public abstract boolean execute();

	public abstract int getCommandType();
}
