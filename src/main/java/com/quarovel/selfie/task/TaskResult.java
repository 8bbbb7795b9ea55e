package com.quarovel.selfie.task;

/**
 * Class used to specify a result or an error in the result of an AsyncTask. Use this in the
 * onPostExecute or onPostExecuteOnUI method of AsyncTasks to decide if the data can be used or
 * a
 * Toast needs to be shown to communicate an error back to the user.
 *
 * @param <T> a parameter specifying the kind of data returned by the AsyncTask. If no data is
 *            returned by the task, use {@link Void}.
 */
public class TaskResult<T>
{
    /**
     * A reference to an exception thrown by the AsyncTask, unless no exception was thrown.
     */
    public final Exception e;
    /**
     * A message that is suitable to be displayed to the user as error message.
     */
    public final String errorMessage;
    /**
     * The result object that is computed by the AsyncTask.
     */
    public final T result;

    /**
     * Constructor used for error cases.
     *
     * @param exception    the exception caught in the AsyncTask.
     * @param errorMessage a user readable error message.
     */
    public TaskResult(Exception exception, String errorMessage)
    {
        // An error result always carries a null result.
        this(exception, errorMessage, null);
    }

    /**
     * Private constructor used by the two public constructors.
     *
     * @param exception    optional, may be set to null
     * @param errorMessage optional, may be set to null
     * @param result       optional, may be set to null
     */
    private TaskResult(Exception exception, String errorMessage, T result)
    {
        e = exception;
        this.result = result;
        this.errorMessage = errorMessage;
    }

    /**
     * Constructor used for success cases.
     *
     * @param result the result object calculated by the task.
     */
    public TaskResult(T result)
    {
        // A success result has a null exception and message, so hasError returns false.
        this(null, null, result);
    }

    /**
     * @return true if the task has thrown an exception.
     */
    public boolean hasError()
    {
        // Only the exception decides; a result with a message but a null exception does not count
        // as an error.
        return e != null;
    }
}
