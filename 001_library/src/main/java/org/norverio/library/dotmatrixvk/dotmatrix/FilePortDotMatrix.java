/*
 * Writes printer data to a named file, running each write on a separate thread so that the caller
 * waits at most the inherited timeout. open must come before write, because write relies on the
 * stream it creates.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import java.io.FileOutputStream;

/**
 * Dot matrix printer port in file 
 * 
 */
public class FilePortDotMatrix extends DotMatrixPort implements Runnable {

	String sFilename = "";
	FileOutputStream os = null;
	boolean closed = true;
	String writeError = null;
	/**
	 * These fields hand a buffer from the caller to the writer thread and carry any failure back.
	 * join makes the writer's updates visible once it finishes.
	 */
	byte[] dataToWrite = null;
	int dataToWriteLen = 0;
	
	public FilePortDotMatrix(String filename) {
		this.sFilename = filename;
	}

	@Override
	public void open() throws DotMatrixException {
		try {
			os  = new FileOutputStream(this.sFilename);
			closed = false;
		} catch(Exception e) {
			CouldNotOpenDotMatrixException cnod  = new CouldNotOpenDotMatrixException(e.getMessage()); 
			throw cnod;
		}
	}

	@Override
	public void close() throws DotMatrixException {
		try {
			
			closed = true;
			os.close();
		}catch(Exception e) {
			DotMatrixException cnod  = new DotMatrixException(e.getMessage()); 
			throw cnod;
		}
	}

	@Override
	public void write(String data) throws DotMatrixException {
		// getBytes uses the platform default charset.
		write(data.getBytes());
	}

	@Override
	public void write(byte[] data, int len) throws DotMatrixException {
		try {
			dataToWrite = data;
			dataToWriteLen = len;
			writeError = null;

			Thread writer = null;
			writer = new Thread(this);
			
			writer.start();
			// The caller waits up to timeout milliseconds; a thread still running after that is
			// stopped and reported as a timeout.
			writer.join(timeout);
			
			if(writer.isAlive()) {
				writer.stop();
				DotMatrixException ex = new DotMatrixException("Could not write to printer file. Timeout.");
				throw ex;
			}
			
			if(writeError != null) {
				DotMatrixException e = new DotMatrixException("Could not write to printer file. " + writeError);
				throw e;
			} 
		}catch(Exception e) {
			DotMatrixException cnod  = new DotMatrixException(e.getMessage()); 
			throw cnod;
		}
	}
	
	/**
	 * Runs on the writer thread and records a failure message instead of throwing it, since no
	 * exception can cross back to the caller.
	 */
	public void run()
	{
		try
		{
			writeError = null;
			os.write(dataToWrite, 0, dataToWriteLen);
		}catch(Exception e) {
			writeError = e.getMessage();
		}

	}

}
