package com.renrinix.freeflight.core.academy.model;

import java.util.HashMap;

/**
 * Error enumeration
 */
public enum ARACADEMY_ERROR_ENUM
{
	/**
	 * Returned by getFromValue for any code not listed here. Integer.MIN_VALUE keeps it apart from
	 * every real code, which all lie between -6000 and 0.
	 */
	eARACADEMY_ERROR_UNKNOWN_ENUM_VALUE(Integer.MIN_VALUE, "Dummy value for all unknown cases"),
	/** no error */
	ARACADEMY_OK(0, "No error"),

	/** unknown generic error */
	ARACADEMY_ERROR(-1000, "Unknown generic error"),

	/** memory allocation error */
	ARACADEMY_ERROR_ALLOC(-999, "Memory allocation error"),

	/** bad parameters */
	ARACADEMY_ERROR_BAD_PARAMETER(-998, "Bad parameters"),

	/** system error */
	ARACADEMY_ERROR_SYSTEM(-997, "System error"),

	/** mutex initialization error */
	ARACADEMY_ERROR_MUTEX_INIT(-996, "Mutex initialization error"),

	//-> request error
	/** unknown request error */
	ARACADEMY_ERROR_REQUEST(-2000, "request error"),

	/** request canceled */
	ARACADEMY_ERROR_REQUEST_CANCELED(-1999, "the request has be canceled"),

	/** HTTP return code not expected */
	ARACADEMY_ERROR_REQUEST_HTTP_CODE(-1998, "http return code not expected"),

	/** bad authentication */
	ARACADEMY_ERROR_REQUEST_AUTHENTICATION(-1997, "bad authentication"),

	/** bad request */
	ARACADEMY_ERROR_REQUEST_BAD_REQUEST(-1996, "bad request"),

	/** curl error : can't connect to the server */
	ARACADEMY_ERROR_REQUEST_CONNECTION(-1995, "Couldn't connect to server"),

	/** curl error : generic error during perform */
	ARACADEMY_ERROR_REQUEST_CURL_PERFORM(-1994, "curl perform generic error"),

	/** curl error	: a condition was not ok (HTTP 412 only when "if-match" or/and "if-none-match" headers is
	 specified) */
	ARACADEMY_ERROR_REQUEST_PRECONDITION_FAILED(-1993, "curl perform precondition failed"),


	//-> manager error
	/** unknown manager error */
	ARACADEMY_ERROR_MANAGER(-3000, "manager error"),

	/** manager is not initialized correctly */
	ARACADEMY_ERROR_MANAGER_INIT(-2999, "manager is not correctly initialized"),

	/** request id not found in manager lists */
	ARACADEMY_ERROR_MANAGER_REQUEST_ID_NOT_FOUND(-2998, "request ID not found"),

	/** wrong context content provided in the callback function. The context is canceled or destroyed */
	ARACADEMY_ERROR_MANAGER_CALLBACK_CONTEXT(-2997, "bad context in callback"),

	/** output length is too small */
	ARACADEMY_ERROR_MANAGER_OUTPUT_LENGTH(-2996, "the length of the output is to small"),

	/** no authenticated user */
	ARACADEMY_ERROR_MANAGER_AUTHENTICATION(-2995, "no authenticated user"),

	/** Impossible to parse the json */
	ARACADEMY_ERROR_MANAGER_JSON_PARSSING(-2994, "error durring the parsing of a json"),

	//->JNI ERROR
	/** JNi generic error */
	ARACADEMY_ERROR_JNI(-4000, "JNI error"),

	/** Jni virtual machine is not initialized */
	ARACADEMY_ERROR_JNI_VM(-3999, "JNI virtual machine, not initialized"),

	/** Jni environment is null */
	ARACADEMY_ERROR_JNI_ENV(-3998, "null JNI environment"),

	/** Jni Callback listener is null */
	ARACADEMY_ERROR_JNI_CALLBACK_LISTENER(-3997, "null jni callback listener"),

	/** Jni Error durring conversion */
	ARACADEMY_ERROR_JNI_STRING_TO_CHAR_ARRAY(-3996, "error in jni during conversion to String to char*"),

	//-> model error
	/** unknown model error */
	ARACADEMY_ERROR_MODEL(-5000, "model error"),

	/** output length is too small */
	ARACADEMY_ERROR_MODEL_OUTPUT_LENGTH(-4999, "the length of the output is to small"),



	//-> upload error
	/** unknown uploader error */
	ARACADEMY_ERROR_UPLOADER(-6000, "uploader error"),

	/** the file data is wrongly formatted */
	ARACADEMY_ERROR_UPLOADER_WRONG_JSON_FORMAT(-5999, "the file data is wrongly formatted"),

	/**
	 * Thread have been canceled
	 */
	ARACADEMY_ERROR_UPLOADER_CANCELED(-5998, "uploader thread canceled"),

	/**
	 * Thread is already running
	 */
	ARACADEMY_ERROR_UPLOADER_THREAD_ALREADY_RUNNING(-5997, "uploader thread already running"),

	/**
	 * Error durring HTTP request
	 */
	ARACADEMY_ERROR_UPLOADER_HTTP(-5996, "uploader HTTP error");
	
    /**
     * Codes are grouped by thousands. 0 is success, and each family starts at a catch-all base
     * (-1000 generic, -2000 request, -3000 manager, -4000 JNI, -5000 model, -6000 uploader).
     * Members count upward from the base, e.g. -1999 is a request cancel.
     */
    private final int value;
    private final String comment;

    /**
     * Leaves comment null, so toString falls back to the constant name. Every constant shown uses
     * the two-argument form.
     */
    ARACADEMY_ERROR_ENUM(int value)
    {
        this.value = value;
        this.comment = null;
    }

    ARACADEMY_ERROR_ENUM(int value, String comment)
    {
        this.value = value;
        this.comment = comment;
    }

    public int getValue()
    {
        return this.value;
    }

    /**
     * Code-to-constant lookup, filled on the first getFromValue call and reused afterwards.
     */
    static HashMap<Integer, ARACADEMY_ERROR_ENUM> valuesList;

    /**
     * Maps an integer code back to its constant. An unlisted code, e.g. -7000, gives
     * eARACADEMY_ERROR_UNKNOWN_ENUM_VALUE, never null. Values must stay unique: with a duplicate,
     * the constant declared later overwrites the earlier one in the map.
     */
    public static ARACADEMY_ERROR_ENUM getFromValue(int value)
    {
        if (null == valuesList)
        {
            ARACADEMY_ERROR_ENUM[] valuesArray = ARACADEMY_ERROR_ENUM.values();
            valuesList = new HashMap<Integer, ARACADEMY_ERROR_ENUM>(valuesArray.length);
            for (ARACADEMY_ERROR_ENUM entry : valuesArray)
            {
                valuesList.put(entry.getValue(), entry);
            }
        }
        ARACADEMY_ERROR_ENUM retVal = valuesList.get(value);
        if (null == retVal)
        {
            retVal = eARACADEMY_ERROR_UNKNOWN_ENUM_VALUE;
        }
        return retVal;
    }

    /**
     * Gives the readable text when one was supplied, else the constant name.
     */
    @Override
    public String toString()
    {
        return (null != this.comment) ? this.comment : super.toString ();
    }
}
