/*
 * Downloads the file at the URL in params[0] on a background thread. It saves the file under the
 * name in params[1], in the app's external pictures folder. The result is 1 on success or when
 * there is nothing to do; on an exception it is the message followed by "@@__!!Error".
 * onPostExecute then hands the result to the listener on the UI thread.
 */
package Utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<String, Integer, Object>
{
    private IDonwloadTaskListener callBackListener = null;

    Context myContext;

    public FileDownloadTask(IDonwloadTaskListener listener, Context myContext)
    {
        callBackListener = listener;
        this.myContext = myContext;
    }

    @Override
    protected Object doInBackground(String... params)
    {
        Object result;
        try
        {
            // If either parameter is null or empty, nothing is fetched and the result is still 1.
            // Passing fewer than two parameters throws, and the caught exception becomes the error
            // string.
            if(params[1] != null && !params[1].equals("") && params[0] != null && !params[0].equals(""))
            {
                File f = new File(myContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), params[1]);

                // A file that already exists counts as downloaded and is not fetched again.
                if(!f.exists())
                {
                    // Only spaces are encoded; for example "a b.jpg" becomes "a%20b.jpg".
                    URL u = new URL(params[0].replaceAll(" ", "%20"));
                    URLConnection c = u.openConnection();
                    int contentLength = c.getContentLength();

                    DataInputStream stream = new DataInputStream(c.getInputStream());
                    byte[] buffer;
                    try
                    {
                        // When the server reports a length, readFully reads exactly that many
                        // bytes, and throws if the stream ends early. A length of -1 means
                        // unknown, so 8192-byte chunks are read until the end of the stream.
                        if(contentLength >= 0)
                        {
                            buffer = new byte[contentLength];
                            stream.readFully(buffer);
                        }
                        else
                        {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            byte[] chunk = new byte[8192];
                            int n;
                            while((n = stream.read(chunk)) != -1)
                                bos.write(chunk, 0, n);
                            buffer = bos.toByteArray();
                        }
                    }
                    finally
                    {
                        stream.close();
                    }

                    // The file is opened only after the whole body has been read into memory, so a
                    // failed read leaves no file behind.
                    DataOutputStream fos = new DataOutputStream(new FileOutputStream(f));
                    try
                    {
                        fos.write(buffer);
                        fos.flush();
                        fos.close();
                    }
                    catch (Exception writeEx)
                    {
                        try { fos.close(); } catch (Exception ignored) { }
                        // The partial file is deleted so that the exists check does not skip it on
                        // the next call.
                        f.delete();
                        throw writeEx;
                    }
                }
            }
            result = 1;
        }
        catch (Exception ex)
        {
            // A null message still gives "null@@__!!Error", so the suffix is always present.
            result = ex.getMessage()+"@@__!!Error";
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
    }

    @Override
    protected void onPostExecute(Object result)
    {
        callBackListener.onDownloadTaskComplete(result);
    }
}
