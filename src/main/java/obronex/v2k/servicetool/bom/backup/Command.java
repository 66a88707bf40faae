package obronex.v2k.servicetool.bom.backup;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface Command {

	// this method should write the complete command information to the stream
	// including the command version and other necessary data
	public boolean backup(ObjectOutputStream out)throws IOException;

	// this method should prepare the restore ( read command version and other necessary data )
	// other than this the method should not do anything
	public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException;

	// this method should restore settings. This method is only called when
	// all commands have been successfully prepared
	public boolean restore();
}
