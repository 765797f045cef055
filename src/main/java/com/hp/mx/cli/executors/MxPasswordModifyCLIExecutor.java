/*
 * Changes the stored values of existing password keys for the modify form of the command. Each
 * queued pair must carry a value. Pairs without one, and keys the store does not define, are
 * collected; the rest are modified and confirmed one by one. After the loop a single
 * MxCLIException reports the problem keys, with the missing-value error checked before the
 * undefined-key error. The security notice is printed only when neither kind of failure occurred.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class is executed when mxpassword -modify is used
 */
public class MxPasswordModifyCLIExecutor extends MxPasswordCLIExecutor {

	private static final String TRACER_NAME = "MxPasswordModifyCLIExecutor";
	private static final MxTracer DEBUG = new MxTracer(MxPasswordGUICLIExecutor.class);
	private MxResourceBean myResBean = null;

    /**
     * The method executes the mxpassword -modify call
     */

	public void execute() throws MxException
	{
		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);
		myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

		String[] pair = (String[]) myKVPair.toArray(new String[0]);
		int len = pair.length;
		// No pairs is not an error: a notice is printed and the method returns.
		if(0 == len){
			myOutPrintWriter.println(myResBean.getString("MXPASSWORD_MSG_MISSING_PWKEY", "NO Password Key specified"));
			DEBUG.exit(METHOD_NAME);
			return;
		}

		String entity = myResBean.getString("MXPASSWORD_MSG_PWKEY", "Password Key");
		String updated = myResBean.getString("MXPASSWORD_MSG_UPDATED", "modified");
		boolean isNotJustOneNull = false;
		boolean isNotJustOneUndef = false;
		boolean isNullExceptionFlag = false;
		boolean isUnDefExceptionFlag = false;
		StringBuffer exceptionBuffer = new StringBuffer();
		try{
			for(int i = 0; i < len; i++)
			{
				String key = getKey(pair[i]);
				String value = getValue(pair[i]);
				// A pair without '=' such as "db" cannot be a modification, so its key is recorded
				// and the store is not touched.
				if(null == value)
				{
					if(isNullExceptionFlag)
					{
						exceptionBuffer.append(", ");
						isNotJustOneNull = true;
					}
					exceptionBuffer.append(key);
					isNullExceptionFlag = true;
				}
				else{
					try{
						myPassWord.modifyProperty(key, value);
						myOutPrintWriter.println(entity + " \"" + key + "\" " + updated);
					}
					catch(MxUndefinedPropertyException e)
					{
						// The second and later failures of this kind get a comma and make the
						// message plural, for example "a, b" with "Password Keys ... are".
						if(isUnDefExceptionFlag)
						{
							exceptionBuffer.append(", ");
							isNotJustOneUndef = true;
						}
						exceptionBuffer.append(key);
						isUnDefExceptionFlag = true;
					}
				}
			}
		}catch(Exception e){
			// Any other exception is printed and stops the remaining pairs, but the reports below
			// still run for the failures already seen.
			myErrPrintWriter.println(e.getLocalizedMessage());
		}

		// param[3] carries the security notice so that each error message can include it.
		String[] param = new String[4];
		param[3] = myResBean.getString("MXPASSWORD_MSG_SECURITY_STATEMENT", "\n\n Please close this command window immediately to prevent any clear text passwords from being exposed to unintended eyes.");
		if(isNullExceptionFlag)
		{
			param[0] = exceptionBuffer.toString();
			if(isNotJustOneNull)
			{
				param[1] = myResBean.getString("MXPASSWORD_MSG_PWKEYS", "Password Keys");
				param[2] = myResBean.getString("MXPASSWORD_MSG_VALUES", "values");
			}
			else
			{
				param[1] = entity;
				param[2] = myResBean.getString("MXPASSWORD_MSG_VALUE", "value");
			}
			throw new MxCLIException(param[0], "INVALID_ENTITY_VALUE_MESSAGE", param, 4);
		}
		if(isUnDefExceptionFlag)
		{
			param[0] = exceptionBuffer.toString();
			if(isNotJustOneUndef)
			{
				param[1] = myResBean.getString("MXPASSWORD_MSG_PWKEYS", "Password Keys");
				param[2] = myResBean.getString("MXPASSWORD_MSG_ARE", "are");
			}
			else
			{
				param[1] = entity;
				param[2] = myResBean.getString("MXPASSWORD_MSG_IS", "is");
			}
			throw new MxCLIException(param[0], "UNDEFINED_ENTITY_MESSAGE", param, 3);
		}
		myOutPrintWriter.println(param[3]);
		DEBUG.exit(METHOD_NAME);
	}

}
