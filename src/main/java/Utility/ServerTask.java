/*
 * Runs ServerRequest.Call on a background thread with params[0]. It pairs that request string with
 * the response in a Tuple, which onPostExecute passes to the listener on the UI thread.
 */
package Utility;

import android.os.AsyncTask;

public class ServerTask extends AsyncTask<String, Integer, Tuple<String, Object>>
{
    public ServerRequest serverRequest = null;
    private IAsyncTaskCompleteListener callBackListener = null;

    public ServerTask(IAsyncTaskCompleteListener listener)
    {
        callBackListener = listener;
        serverRequest = new ServerRequest();
    }

    @Override
    protected Tuple<String, Object> doInBackground(String... params)
    {
        try
        {
            Object response = serverRequest.Call(params[0]);
            return new Tuple<String, Object>(params[0],response);
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
    }

    @Override
    protected void onPostExecute(Tuple<String, Object> result)
    {
        callBackListener.onAsyncTaskComplete(result);
    }
}
