package com.cynovio.android.iap.galaxy.client;

/**
 * Exception raised when a DrariTix API fails.
 */
public class DrariTixException extends Exception
{
    private static final long serialVersionUID = -5774572700095929794L;

    private final DrariTixResult mResult;

    /**
     * Creates the exception.
     * @param result The error result from DrariTix.
     */
    public DrariTixException(DrariTixResult result)
    {
        // The message has the form "code:description". The result must not be null, since it is
        // read here before being stored.
        super(result.getCode() + ":" + result.getDescription());
        mResult = result;
    }

    public DrariTixResult getResult()
    {
        return mResult;
    }
}
