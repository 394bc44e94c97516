/*
 * Receives the result that FileDownloadTask produces: 1, or an error string.
 */
package Utility;

public interface IDonwloadTaskListener
{
    void onDownloadTaskComplete(Object result);
}
