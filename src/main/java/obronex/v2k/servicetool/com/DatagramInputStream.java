package obronex.v2k.servicetool.com;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents a filtered input stream for datagram data.
 * Bytes are passed through from the underlying stream unchanged.
 */
public class DatagramInputStream extends FilterInputStream implements DnUDPconst
{
	/**
	 * Never read or written by any method shown here.
	 */
	private int buf = -1;

	DatagramInputStream(InputStream in)
	{
		super(in);
	}
/**
 * Read the next byte of data from the input stream.
 * The value byte is returned as an int in the range
 * 0 to 255.
 * This method blocks until input data is available,
 * the end of the stream is detected, or an exception
 * is thrown.
 *
 * @return     the next byte of data, or -1 if the end of the
 *             stream is reached.
 * @exception  IOException  if an I/O error occurs.
 */
	public int read() throws IOException
{
	// Bytes pass through unchanged; -1 from the wrapped stream means end of stream.
	return in.read();
}
/**
 * Read some number of bytes from the input stream and stores
 * them into the buffer array b. The number of bytes
 * actually read is returned as an integer.  This method
 * blocks until input data is available,
 * end of file is detected, or an exception is thrown.
 *
 * <p> If b is null, a NullPointerException is thrown.
 * If the length of b is zero, then no bytes are read and
 * 0 is returned; otherwise, there is an attempt to read
 * at least one byte. If no byte is available because the
 * stream is at end of file, the value -1 is returned;
 * otherwise, at least one byte is read and stored into b.
 *
 * <p> The first byte read is stored into element b[0], the
 * next one in to b[1], and so on. The number of bytes read
 * is, at most, equal to the length of b. Let k be the
 * number of bytes actually read; these bytes will be stored
 * in b[0] through b[k-1], leaving elements b[k] through
 * b[b.length-1] unaffected.
 *
 * <p> The read(b) method has the same effect as:<br>
 * read(b, 0, b.length)
 *
 * @param      b   the buffer into which the data is read.
 * @return     the total number of bytes read into the buffer, or
 *             -1 is there is no more data because the end of
 *             the stream has been reached.
 * @exception  IOException  if an I/O error occurs.
 */
	public int read(byte b[]) throws IOException
{
	return read(b, 0, b.length);
}
/**
 * Read up to len bytes of data from the input stream into
 * an array of bytes.  An attempt is made to read as many
 * as len bytes, but a smaller number may be read,
 * possibly zero. The number of bytes actually read is
 * returned as an integer.
 *
 * <p> This method blocks until input data is available,
 * end of file is detected, or an exception is thrown.
 *
 * <p> If len is zero, then no bytes are read and 0 is returned;
 * otherwise, there is an attempt to read at least one byte.
 * If no byte is available because the stream is at end of
 * file, the value -1 is returned; otherwise, at least one
 * byte is read and stored into b.
 *
 * <p> The first byte read is stored into element b[off], the
 * next one int b[off+1], and so on. The number of bytes read
 * is, at most, equal to len. Let k be the number of bytes
 * actually read; these bytes will be stored in elements
 * b[off] through b[off+k-1], leaving elements b[off+k] through
 * b[off+len-1] unaffected.
 *
 * <p> In every case, elements b[0] through b[off] and elements
 * b[off+len] through b[b.length-1] are unaffected.
 *
 * @param      b     the buffer into which the data is read.
 * @param      off   The start offset in array b at which the
 *			 data is written.
 * @param      len   the maximum number of bytes to read.
 * @return     the total number of bytes read into the buffer, or
 *             -1 if there is no more data because the end of
 *             the stream has been reached.
 * @exception  IOException  if an I/O error occurs.
 */
	public int read(byte b[], int off, int len) throws IOException
{
	int c=-1;
		int i=0;

		// This check comes before the null and bounds checks, so read(null, 0, 0) returns 0
		// instead of throwing.
		if (len==0) return 0;

		if (b==null)
		{
			throw new NullPointerException("Array is null");
		}

		if (off<0)
		{
			throw new IndexOutOfBoundsException("off negative");
		}

		if (len<0)
		{
			throw new IndexOutOfBoundsException("len negative");
		}

		if ((off+len)>b.length)
		{
			throw new IndexOutOfBoundsException("off+len is greater than the length of the b array");
		}

		// Each byte comes from read(), so a subclass that overrides read() changes this method
		// too. The loop stops early only at end of stream. Otherwise it blocks until len bytes
		// have arrived.
		for(i=off;i<off+len;i++)
		{
			c=read();
			if (c==-1)
			{
				// End of stream on the first byte gives -1. Later in the loop it gives the count
				// of bytes stored so far.
				if (i==off)
				{
					return -1;
				}
				else
				{
					break;
				}
			}
			else
			{
				// The cast keeps the low 8 bits, so 255 is stored as the byte -1.
				b[i]=(byte)c;
			}
		}
		// For example, off=2 with three bytes read before end of stream leaves i=5, so 3 is
		// returned.
		return i-off;
}

}
