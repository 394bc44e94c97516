/*
 * Receives the request string and its response once a ServerTask finishes.
 */
package Utility;

public interface IAsyncTaskCompleteListener
{
    void onAsyncTaskComplete(Tuple<String, Object> result);
}
