package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.TruncateUnsigned;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents a filtered output stream which handles
 * the DLE stuffing.
 */
public class DleStuffingOutputStream extends FilterOutputStream implements DnDNIPconst
{
	/**
	 * Turned on after DLE 31 and off after DLE 23; while on, DLE bytes are doubled.
	 */
	boolean stuffing=false;
	int lastbyte;

	DleStuffingOutputStream(OutputStream out)
	{
		super(out);
	}
/**
 * Write one byte of data to the output stream.
 *
 * @param   b   the byte to be written.
 * @exception   IOException If an I/O error has occurred.
 */
	public void write(int b) throws IOException
{
	// 16 = DLE, 31 = start sequence, 23 = end sequence
	if (((lastbyte==DLE)&(b==SOF)&(!stuffing)))
	{
		// Setting lastbyte to -1 stops the check below from adding a DLE before the 31 of the
		// start marker.
		lastbyte=-1; // Escape DLE STX sequence
		stuffing=true;
	}
	else if ((lastbyte==DLE)&(b==EOF))
	{
		stuffing=false;
	}
	// The extra DLE goes out when the next byte arrives, so data 16 5 is sent as 16 16 5.
	if (stuffing & (lastbyte==DLE))
	{
		out.write(DLE);
	}
	out.write(b);
	// The check above must compare against the previous byte, not this one.
	lastbyte=b; // Must be after stuffing check
}
/**
 * Writes b.length bytes to the underlying output stream,
 * executing numerous single-byte write calls. This method
 * handes the DLE stuffing.
 * @param   b   the data to be written.
 * @exception   IOException If an I/O error has occurred.
 */
	public void write(byte b[]) throws IOException
{
	write(b,0,b.length);
}
/**
 * Writes len bytes of data to the stream, beginning
 * at the specified offset. This method handes
 * the DLE stuffing.
 * @param   b       the data.
 * @param   off     the start offset in the data.
 * @param   len     the number of bytes to write.
 * @exception   IOException If an I/O error has occurred.
 */
	public void write(byte b[], int off, int len) throws IOException
{
	int i=0;
	for(i=off;i<off+len;i++)
	{
		// Bytes go through write(int) one at a time, so the stuffing state carries across separate
		// calls.
		write(TruncateUnsigned.truncateUnsignedByte(b[i]));
	}
}

}
