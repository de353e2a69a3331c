/*
 * Writes the bundled byte array to client.p12 in the application's files directory when
 * constructed, then notifies the supplied listener once the write succeeds; a private reader turns
 * that file back into a String.
 */
package com.telnovia.secondwatch.util.remote.https;

import com.telnovia.secondwatch.config.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteAndFile {
	// Bundled PKCS#12 client keystore, written out as client.p12 (placeholder)
	private byte[] client = new byte[]{ (byte) 0x00 /* CLIENT_P12_PLACEHOLDER */ };
    private MyApplication.fileCompleteListener mFileCompleteListener;
    
    /**
     * The listener is stored before the write starts because the write calls it on success.
     */
    public ByteAndFile(MyApplication.fileCompleteListener listener) {
        mFileCompleteListener = listener;
        getFileByByte();
    }
    
    private String getByteByFile() {
        InputStream input = null;
        File file = new File(MyApplication.getAppContext().getFilesDir(), "client.p12");
        byte[] dst = null;
        try {
            input = new FileInputStream(file);
            // Buffer size is taken from the file's length when the stream is opened.
            dst = new byte[(int) file.length()];
            input.read(dst);
            input.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(dst);
    }
    
    private void getFileByByte() {
        FileOutputStream fos = null;
        try {
            // Replaces any existing client.p12 each time an instance is built.
            fos = new FileOutputStream(new File(MyApplication.getAppContext().getFilesDir(), "client.p12"));
            fos.write(client);
            fos.flush();
            fos.close();
            // Runs only after write and close succeed; on an IOException the listener is never
            // called.
            mFileCompleteListener.onComplete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream if the write failed midway; after a successful close, closing a
            // FileOutputStream again has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
